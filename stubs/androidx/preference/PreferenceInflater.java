// Stand-in for androidx.preference.PreferenceInflater: builds preferences from XML by tag name.
package androidx.preference;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.InflateException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class PreferenceInflater {
    private final Context context;

    public PreferenceInflater(Context context, PreferenceManager manager) {
        this.context = context;
    }

    // The XML's root group with its children (the app passes no root).
    public Preference inflate(XmlResourceParser parser, PreferenceGroup root) {
        try {
            while (parser.next() != XmlPullParser.START_TAG) {
            }
            PreferenceGroup top = (PreferenceGroup) create(parser);
            inflateChildren(parser, top);
            return top;
        } catch (XmlPullParserException | IOException ex) {
            throw new InflateException(parser.getPositionDescription() + ": " + ex.getMessage(), ex);
        }
    }

    // Adds the elements inside the current one to parent, groups with their own children.
    private void inflateChildren(XmlResourceParser parser, PreferenceGroup parent) throws XmlPullParserException, IOException {
        int depth = parser.getDepth();
        int type;
        while ((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth) {
            if (type == XmlPullParser.START_TAG) {
                Preference child = create(parser);
                parent.addPreference(child);
                if (child instanceof PreferenceGroup) {
                    inflateChildren(parser, (PreferenceGroup) child);
                }
            }
        }
    }

    // A tag names a class in androidx.preference; each has a (Context, AttributeSet) constructor.
    private Preference create(XmlResourceParser parser) {
        String className = "androidx.preference." + parser.getName();
        try {
            return (Preference) Class.forName(className)
                    .getConstructor(Context.class, AttributeSet.class)
                    .newInstance(context, parser);
        } catch (ReflectiveOperationException ex) {
            throw new InflateException(parser.getPositionDescription() + ": cannot make a preference " + className, ex);
        }
    }
}
