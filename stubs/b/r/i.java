// Stand-in for androidx.preference.PreferenceInflater: builds preferences from XML by tag name.
package b.r;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.InflateException;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class i {
    private final Context context;

    public i(Context context, j manager) {
        this.context = context;
    }

    // inflate(parser, root): the XML's root preference, or the given root with the XML's children added.
    public Preference c(XmlResourceParser parser, PreferenceGroup root) {
        try {
            int type;
            do {
                type = parser.next();
            } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);
            if (type != XmlPullParser.START_TAG) {
                throw new InflateException(parser.getPositionDescription() + ": no start tag found");
            }
            Preference top = create(parser);
            PreferenceGroup into = root != null ? root : top instanceof PreferenceGroup ? (PreferenceGroup) top : null;
            inflateChildren(parser, into);
            return root != null ? root : top;
        } catch (XmlPullParserException | IOException ex) {
            throw new InflateException(parser.getPositionDescription() + ": " + ex.getMessage(), ex);
        }
    }

    // Adds the elements inside the current one to parent; inside a plain preference they are skipped.
    private void inflateChildren(XmlResourceParser parser, PreferenceGroup parent) throws XmlPullParserException, IOException {
        int depth = parser.getDepth();
        int type;
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.START_TAG && parent != null) {
                Preference child = create(parser);
                parent.addPreference(child);
                inflateChildren(parser, child instanceof PreferenceGroup ? (PreferenceGroup) child : null);
            }
        }
    }

    // A tag without a dot names a class in androidx.preference; each has a (Context, AttributeSet) constructor.
    private Preference create(XmlResourceParser parser) {
        String tag = parser.getName();
        String className = tag.indexOf('.') < 0 ? "androidx.preference." + tag : tag;
        try {
            return Class.forName(className, true, Preference.class.getClassLoader())
                    .asSubclass(Preference.class)
                    .getConstructor(Context.class, AttributeSet.class)
                    .newInstance(context, parser);
        } catch (ReflectiveOperationException | ClassCastException ex) {
            throw new InflateException(parser.getPositionDescription() + ": cannot make a preference " + className, ex);
        }
    }
}
