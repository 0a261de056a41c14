/*
 * Initializes HTTP requests by leaving every request unchanged; it keeps a reference to the alarm
 * tab host but never reads it.
 */
package zalvolin.android.zalarm;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

class EmptyHttpInitializer implements HttpRequestInitializer
{
    final AlarmActivityTabHost host;

    EmptyHttpInitializer(AlarmActivityTabHost AlarmActivityTabHost){this.host=AlarmActivityTabHost;}
    @Override
    public void initialize(HttpRequest httpRequest) {}
};
