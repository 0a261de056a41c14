/*
 * HTTP helpers built on HttpURLConnection, plus small string utilities for query strings and HTML.
 * GET requests all go through requestPage, which can send a browser User-Agent, handles 301 and
 * 302 responses itself, picks the response charset and returns the body lines joined without
 * separators. postRequest sends form-encoded parameters built by encodeParams, with optional
 * cookies, and returns the body only when the status matches the code the caller names.
 * trustAllCertificates replaces the process-wide default socket factory used by HTTPS connections
 * created afterwards.
 */
package zalvolin.android.zalarm.utils;

import android.text.Html;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;

public class HttpLibrary {
    /**
     * Shared instance of the verifier that delegates to the default HttpsURLConnection verifier.
     */
    public static final HostnameVerifier allowAllHostnameVerifier = new AllowAllHostnameVerifier();

    /**
     * toglie tutti i tag html dalla stringa data
     *
     * @param textToClean vecchio html da pulire
     * @return <a class="orenuovo" <b>22:30</b></a>
     * diventa
     * 22:30 e come lui tutti i tag e gli inizi e i fine tag. toglie anche i \n
     */

    public static CharSequence stripHtml(String textToClean) {
        // replace \n so it'll be ignored
        return Html.fromHtml(textToClean)
                .toString()
                .replace('\n', ' ')
                // replace the object replacement character
                .replace('\ufffc', ' ')
                // replace the &nbsp;
                .replace('\u00a0', ' ')
                // trim white spaces
                .trim();
    }

    /**
     * Removing "b" from "h?a=1&b=2&c=3" keeps the prefix "h?a=1&", finds the next "&" in "b=2&c=3"
     * and appends "c=3", giving "h?a=1&c=3".
     */
    public static String removeQueryParam(String uri, String parametroDaTogliere) {
        String mioUriChiaro = uri;
        // A match at index 0 is ignored, so the name must follow some prefix such as "h?"; the
        // match is on the text "name=" anywhere in the string.
        if (uri.indexOf(parametroDaTogliere + "=") > 0) {
            mioUriChiaro = uri.substring(0, uri.indexOf(parametroDaTogliere + "="));
            String ilParametro = uri.substring(uri.indexOf(parametroDaTogliere + "="));
            if (ilParametro.indexOf("&") > 0) {
                int ultimoParametro = ilParametro.indexOf("&");
                String dopoParametro = ilParametro.substring(ultimoParametro + 1);
                mioUriChiaro += dopoParametro;
            } else {
                // Removing the only parameter, as "a" from "h?a=1", leaves "h?", and the trailing
                // "?" is dropped to give "h".
                if (mioUriChiaro.endsWith("?")) {
                    mioUriChiaro = mioUriChiaro.substring(0, mioUriChiaro.length() - 1);
                }
            }
            // When the last parameter was cut, such as "c" from "h?a=1&c=3", the prefix "h?a=1&"
            // loses its trailing "&".
            if (mioUriChiaro.endsWith("&")) {
                mioUriChiaro = mioUriChiaro.substring(0, mioUriChiaro.length() - 1);
            }
        }
        return mioUriChiaro;
    }

    public static String setQueryParam(String uri, String parametroDaSettare, String valoreNuovo) {
        String myUri = uri;

        // For "h?a=1&b=2" with "a" set to 5, the old segment "a=1" (cut at the next "&") is
        // replaced by "a=5", giving "h?a=5&b=2"; String.replace swaps every occurrence of that
        // segment text.
        if (uri.indexOf(parametroDaSettare + "=") > 0) {//c'è gia quel parametro e quindi lo modifico
            int inizioParametro = uri.indexOf(parametroDaSettare + "=");
            String ilParametro = uri.substring(inizioParametro);
            if (ilParametro.indexOf("&") > 0) {//c'è gli altri parametri
                int ultimoParametro = ilParametro.indexOf("&");
                ilParametro = ilParametro.substring(0, ultimoParametro);
            }
            //lo rimpiazzo nella stringa uri
            myUri = uri.replace(ilParametro, parametroDaSettare + "=" + valoreNuovo);
        } else {//non c'è ancora quel parametro e quindi lo aggiungo in coda alla uri
            // A missing parameter is appended with "&" when the URI has a "?" after position 0,
            // else with "?", so "h" plus page=2 becomes "h?page=2".
            if (uri.indexOf("?") > 0) {
                myUri += "&" + parametroDaSettare + "=" + valoreNuovo;
            } else {
                myUri += "?" + parametroDaSettare + "=" + valoreNuovo;
            }
        }
        return myUri;
    }

    /**
     * Sends no User-Agent and gives no fallback charset.
     */
    public static String fetchPage(String uri) throws IOException {
        return requestPage(uri, null, "");
    }

	
	/*
     * metodo fecthPage ma con la possibilita' di mascherarsi con un agent
	 */

    public static String fetchPageWithAgent(String uri, boolean IsMascherato) throws IOException {
        return fetchPageWithCharset(uri, IsMascherato, "");
    }

    public static String fetchPageWithCharset(String uri, boolean IsMascherato, String charset) throws IOException {
        // When IsMascherato is true, a fixed browser User-Agent string is sent; otherwise none is
        // set.
        return requestPage(uri, (IsMascherato) ? "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.0; WOW64; Trident/4.0; SLCC1; .NET CLR 2.0.50727; Media Center PC 5.0; .NET CLR 3.5.21022; .NET CLR 3.5.30729; .NET CLR 3.0.30618; InfoPath.2; OfficeLiveConnector.1.3; OfficeLivePatch.0.0)" : null, charset);
    }

    private static String requestPage(String uri, String userAgent, String charset) throws IOException {
        String pagina = "";
        // Only spaces are escaped; every other character goes into the URL as given.
        uri = uri.replace(" ", "%20");
        URL url = new URL(uri);

        HttpURLConnection urlConnection;

        // Both branches yield an HttpURLConnection; an HTTPS one picks up the default socket
        // factory and hostname verifier in place when it is created.
        if (url.getProtocol().toLowerCase().equals("https")) {
            HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
            urlConnection = https;
        } else {
            urlConnection = (HttpURLConnection) url.openConnection();
        }

        // The connection follows redirects within the same protocol itself; 301 and 302 responses
        // that still come back, such as a switch between http and https, are handled in the switch
        // below.
        urlConnection.setInstanceFollowRedirects(true);
        if (userAgent != null)
            urlConnection.setRequestProperty("User-Agent", userAgent);

        // getResponseCode sends the request; an IOException from it propagates to the caller.
        int statusCode = urlConnection.getResponseCode();

        AppUtils.logDebug("WAD-httpLibrary", "getHtmlString su " + uri + " con status " + statusCode);

        InputStream in;
        // Statuses other than 200, 201, 301 and 302 leave the result as "".
        switch (statusCode) {
            case HttpURLConnection.HTTP_OK:
            case HttpURLConnection.HTTP_CREATED:
                BufferedReader reader;
                in = new BufferedInputStream(urlConnection.getInputStream());
                String headerContenuto = urlConnection.getHeaderField("Content-Type");
                // A response with no Content-Type header gives no arguments to scan.
                String[] args = (headerContenuto == null) ? new String[0] : headerContenuto.replace(" ", "").split(";");
                String charsetOfPage = null;
                // A header "text/html; charset=ISO-8859-1" loses its spaces and splits into
                // "text/html" and "charset=ISO-8859-1", so the charset becomes "ISO-8859-1".
                for (String arg : args) {
                    if (arg.startsWith("charset=")) {
                        String[] argCharset = arg.split("=", 2);
                        charsetOfPage = argCharset[1];
                        break;
                    }
                }

                AppUtils.logDebug("WAD-httpLibrary", "charset " + charsetOfPage);

                // Charset order: the value from the header first, then the caller's charset if not
                // empty, then the platform default.
                if (charsetOfPage != null) {
                    reader = new BufferedReader(new InputStreamReader(in, charsetOfPage));
                } else {
                    AppUtils.logDebug("WAD-httpLibrary", "charset prova " + charsetOfPage);

                    if (charset.length() > 0)
                        reader = new BufferedReader(new InputStreamReader(in, charset));
                    else//utf-8
                        reader = new BufferedReader(new InputStreamReader(in));
                }

                String line;
                // readLine drops line terminators, so lines are concatenated with nothing between
                // them.
                while ((line = reader.readLine()) != null)
                    pagina += line;

                if (reader != null)
                    reader.close();
                if (urlConnection != null)
                    urlConnection.disconnect();
                break;
            case HttpURLConnection.HTTP_MOVED_TEMP:
            case HttpURLConnection.HTTP_MOVED_PERM:
                String locRedirect = urlConnection.getHeaderField("Location");
                AppUtils.logDebug("WAD-httpLibrary", "redirect su " + locRedirect);
                // The redirect target is fetched recursively with the same User-Agent but an empty
                // fallback charset, so the caller's charset does not carry over.
                pagina = requestPage(locRedirect, userAgent, "");
                break;
        }
        return pagina;
    }

    // installa il trust manager della piattaforma come predefinito per le connessioni https
    public static void trustAllCertificates() {
        try {
            // With null key and trust managers the TLS context uses the platform defaults; its
            // factory becomes the default only for HttpsURLConnection objects created afterwards,
            // and on failure the error is logged and reported and the previous default stays.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null,             // No KeyManager required
                    null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            AppUtils.logError("WAD-httpLibrary", "eccezzione", e);
            CrashReporter.logException(e);
        }
    }

    /**
     * postRequest con un tracciato di parametri con post
     */


    public static String postRequest(String uri, Map<String, String> postParams, List<String> cookies, int codice200, String userAgent, String charset, int timeOut, int timeReadOut) throws IOException {
        // As in requestPage, only spaces are escaped.
        uri = uri.replace(" ", "%20");

        String pagina = null;

        URL url = new URL(uri);

        HttpURLConnection conn;

        if (url.getProtocol().toLowerCase().equals("https")) {
            HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
            conn = https;
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }

        conn.setInstanceFollowRedirects(true);

        conn.setRequestMethod("POST");


        if (userAgent != null)
            conn.setRequestProperty("User-Agent", userAgent);

        // A read timeout below 1000 ms, including 0, becomes 3000 ms, and that one value serves as
        // both connect and read timeout.
        if (timeReadOut < 1000)
        timeReadOut = 1000 * 3;


        conn.setConnectTimeout(timeReadOut);
        conn.setReadTimeout(timeReadOut);

        //per usare il post
        conn.setDoInput(true);
        conn.setDoOutput(true);

        // Each cookie is cut at its first ";", dropping attributes, and the parts are joined with
        // "; ", so ["a=1; Path=/", "b=2"] gives "a=1; b=2".
        if (cookies != null) {
            int ncookies = cookies.size();

            if (ncookies > 0) {
                String mieiCookies = "";
                String unCookie;
                for (int i = 0; i < ncookies; i++) {
                    unCookie = cookies.get(i);
                    if (mieiCookies.length() > 0) {
                        mieiCookies += "; " + unCookie.split(";")[0];
                    } else {
                        mieiCookies = unCookie.split(";")[0];
                    }
                }
                conn.setRequestProperty("Cookie", mieiCookies);
            }
        }

        // A body is written only when there are parameters, as UTF-8 form data from encodeParams,
        // and its streams are closed before the status is read.
        if (postParams != null && postParams.size() > 0) {
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(encodeParams(postParams));

            writer.flush();
            writer.close();
            os.close();
        }

        int statusCode = conn.getResponseCode();

        // Only the exact status codice200 yields a body; any other status returns null, so callers
        // pass the code they expect, such as 200.
        if (statusCode == codice200) {
            String line;
            // No charset is given, so the body is decoded with the platform default, and lines are
            // joined without separators.
            BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            pagina = "";
            while ((line = rd.readLine()) != null) {
                AppUtils.logDebug("WAD-httpLibrary", "QUI PRENDO LINE " + line);
                pagina += line;
            }
        } else {
            AppUtils.logDebug("WAD-httpLibrary", "errore con code " + statusCode + " ma codeOk richiesto " + codice200 + " torno null");

        }

        return pagina;

    }

    /**
     * Builds form-encoded text in the map's iteration order: {"q": "a b", "n": "1"} gives
     * "q=a+b&n=1".
     */
    private static String encodeParams(Map<String, String> postParams) {
        StringBuilder result = new StringBuilder();
        boolean firstParam = true;

        // Encode each request parameter
        for (Map.Entry<String, String> entry : postParams.entrySet()) {
            if (firstParam)
                firstParam = false;
            else
                result.append("&");

            // A pair whose encoding throws is logged, reported and left out of the result.
            try {
                String key = URLEncoder.encode(entry.getKey(), "UTF-8");
                String value = URLEncoder.encode(entry.getValue(), "UTF-8");
                result.append(key);
                result.append("=");
                result.append(value);
            } catch (Exception e) {
                AppUtils.logError("WAD-httpLibrary", "eccezzione", e);
                CrashReporter.logException(e);
            }
        }

        return result.toString();
    }
}
