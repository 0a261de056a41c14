package zalvolin.android.zalarm.rss;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.List;

import zalvolin.android.zalarm.feed.FeedMessage;

/**
 * The feed reader used to test a typed URL; its items are the messages of feed.FeedReader.
 */
public class FeedReader extends zalvolin.android.zalarm.feed.FeedReader {

    public FeedReader(String url) {
        super(url);
    }

    public List<FeedMessage> getItems() throws IOException, XmlPullParserException {
        return fetchMessages();
    }
}
