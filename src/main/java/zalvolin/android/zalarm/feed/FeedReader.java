/*
 * Turns feed XML into FeedMessage objects in one pull-parser pass. fetchMessages downloads the
 * page and hands its text to parse. parse opens a message on each item or entry start tag, fills
 * its fields from child elements via readText, and adds the message on the matching end tag.
 */
package zalvolin.android.zalarm.feed;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import zalvolin.android.zalarm.utils.HttpLibrary;

/**
 * Downloads a feed and reads its items: RSS "item" (title, description, pubDate or dc:date) and
 * Atom "entry" (title, summary or content, updated or published).
 */
public class FeedReader {

    /**
     * The first pattern that parses wins; the bare date comes last because parse need not consume
     * the whole text and would accept the start of any ISO timestamp.
     */
    private static final String[] DATE_FORMATS = {
            "EEE, dd MMM yyyy HH:mm:ss Z",
            "EEE, dd MMM yyyy HH:mm:ss zzz",
            "EEE, dd MMM yyyy HH:mm Z",
            "dd MMM yyyy HH:mm:ss Z",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd"};

    private final String url;

    public FeedReader(String url) {
        this.url = url;
    }

    public List<FeedMessage> fetchMessages() throws IOException, XmlPullParserException {
        return parse(HttpLibrary.fetchPage(url));
    }

    static List<FeedMessage> parse(String text) throws IOException, XmlPullParserException {
        List<FeedMessage> messages = new ArrayList<FeedMessage>();
        XmlPullParser parser = Xml.newPullParser();
        // With namespaces off, prefixed names such as dc:date and content:encoded reach the checks
        // below unchanged.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(new StringReader(text.trim()));

        FeedMessage current = null;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                // Lower-casing lets pubDate match "pubdate".
                String name = parser.getName().toLowerCase(Locale.US);
                if (name.equals("item") || name.equals("entry")) {
                    current = new FeedMessage();
                } else if (current != null) {
                    if (name.equals("title")) {
                        current.title = readText(parser);
                    } else if (name.equals("description") || name.equals("summary")
                            || (name.equals("content") && current.description.length() == 0)
                            || (name.equals("content:encoded") && current.description.length() == 0)) {
                        // description and summary always replace the text; the content forms fill
                        // it only while it is empty.
                        current.description = readText(parser);
                    } else if ((name.equals("pubdate") || name.equals("dc:date") || name.equals("updated")
                            || name.equals("published")) && current.dateText.length() == 0) {
                        // Only the first date element counts; if no pattern fits, date stays null
                        // and the item sorts last.
                        current.dateText = readText(parser);
                        current.date = parseDate(current.dateText);
                    }
                }
            } else if (event == XmlPullParser.END_TAG && current != null) {
                String name = parser.getName().toLowerCase(Locale.US);
                if (name.equals("item") || name.equals("entry")) {
                    messages.add(current);
                    current = null;
                }
            }
            // After readText the parser sits on the child's end tag, so this step moves past it.
            event = parser.next();
        }
        return messages;
    }

    /**
     * Reads the text of the current element, nested markup included as plain text, and leaves
     * the parser on its end tag.
     */
    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        // Depth starts at 1 for the open element, so the loop ends on its own end tag:
        // <title>a<b>c</b></title> gives depth 2 at b, 1 after it, 0 at /title, and text "ac".
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                // A truncated document would otherwise loop forever, since next keeps returning
                // END_DOCUMENT.
                break;
            }
        }
        return text.toString().trim();
    }

    private static java.util.Date parseDate(String text) {
        for (String format : DATE_FORMATS) {
            try {
                // The constructor is inside the try, so a pattern the platform rejects is skipped
                // like a failed parse.
                return new SimpleDateFormat(format, Locale.US).parse(text);
            } catch (Exception ignored) {
            }
        }
        return null;
    }
}
