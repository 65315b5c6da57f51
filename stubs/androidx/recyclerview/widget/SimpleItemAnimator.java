// Stand-in for androidx.recyclerview.widget.SimpleItemAnimator: an item animator with the change-animation switch.
package androidx.recyclerview.widget;

public class SimpleItemAnimator extends RecyclerView.ItemAnimator {
    /** Real: mSupportsChangeAnimations. */
    public boolean g = true;
}
