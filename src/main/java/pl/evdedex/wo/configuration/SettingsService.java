package pl.evdedex.wo.configuration;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import pl.evdedex.wo.debug.log.DpsLog;
import pl.evdedex.wo.debug.log.DpsLogCategory;

/**
 * The application's settings, read from assets/settings.xml. A key is the path of nested elements
 * below the root, such as "Endpoints/DirectEntitlement", and its value the text of that element.
 */
@Singleton
public class SettingsService {
    private static final String SETTINGS_FILE = "settings.xml";

    private final Map<String, String> _values = new ConcurrentHashMap<String, String>();

    @Inject
    public SettingsService(Context context) {
        try {
            InputStream stream = context.getAssets().open(SETTINGS_FILE);
            try {
                read(stream);
            } finally {
                stream.close();
            }
        } catch (IOException | XmlPullParserException e) {
            DpsLog.e(DpsLogCategory.UTILS, e, "Cannot read %s", SETTINGS_FILE);
        }
    }

    private void read(InputStream stream) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(stream, null);
        Deque<String> path = new ArrayDeque<String>();
        StringBuilder text = new StringBuilder();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String parent = path.peekLast();
                path.addLast(parent == null ? "" : (parent.isEmpty() ? "" : parent + "/") + parser.getName());
                text.setLength(0);
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                String key = path.removeLast();
                if (!key.isEmpty()) {
                    _values.put(key, text.toString().trim());
                }
                text.setLength(0);
            }
        }
    }

    /**
     * @return the value of the key, or null when the settings don't hold it
     */
    public String getString(String key) {
        return _values.get(key);
    }

    /**
     * @return the value of the key as a number, or 0 when the settings don't hold it
     */
    public int getInteger(String key) {
        String value = _values.get(key);
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    public boolean isAdobeContentViewer() {
        return Boolean.parseBoolean(_values.get("AdobeContentViewer"));
    }

    /**
     * Changes a value while the application runs.
     */
    public void setString(String key, String value) {
        _values.put(key, value);
    }
}
