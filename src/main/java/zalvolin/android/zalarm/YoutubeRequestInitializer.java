/*
 * Supplies the HttpRequestInitializer that the YouTube client builder requires; initialize does
 * nothing, so requests go out with the client's defaults.
 */
package zalvolin.android.zalarm;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

class YoutubeRequestInitializer implements HttpRequestInitializer {

    final YoutubeSearchFragment fragment;

    YoutubeRequestInitializer(YoutubeSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void initialize(HttpRequest request) {

    }
}
