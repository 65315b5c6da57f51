// Stand-in for androidx.core.app.ActivityCompat (minified): holds its two permission-request interfaces.
package b.i.b;

public class b_2 {

    // RequestPermissionsRequestCodeValidator: the activity checks the request code first.
    public interface b_3 {
        void b(int requestCode);
    }

    // OnRequestPermissionsResultCallback: marks an activity that takes permission results.
    public interface a_2 {
    }
}
