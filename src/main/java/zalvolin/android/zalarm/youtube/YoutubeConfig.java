package zalvolin.android.zalarm.youtube;

import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;

/**
 * Transport and JSON factory shared by the YouTube Data API clients.
 */
public class YoutubeConfig {
    /**
     * One of each for the whole process, created when the class is first used.
     */
    public static final HttpTransport HTTP_TRANSPORT = new NetHttpTransport();
    public static final JsonFactory JSON_FACTORY = new GsonFactory();
}
