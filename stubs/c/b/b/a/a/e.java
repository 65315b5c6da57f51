// Stand-in for the Mobile Ads AdRequest (minified) and its Builder a_2: an empty request.
package c.b.b.a.a;

public class e {

    public e(a_2 builder) {
    }

    public static class a_2 {
    }
}
