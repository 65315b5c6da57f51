// Stand-in for androidx.recyclerview.widget.SimpleItemAnimator: an item animator with the change-animation switch.
package androidx.recyclerview.widget;

public class SimpleItemAnimator extends RecyclerView.ItemAnimator {

    // The framework list has no change animations to turn off.
    public void setSupportsChangeAnimations(boolean supportsChangeAnimations) {
    }
}
