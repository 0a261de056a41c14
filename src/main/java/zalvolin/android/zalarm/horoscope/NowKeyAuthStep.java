/*
 * Asks whether the plugin named by R.string.pkgPluginNOW grants access in the same way as
 * NowAuthStep, but with subPlugin "2" and the "nowk" counter, and then requests a key from the
 * auth endpoint. The reply has three parts separated by "|!|". requestNowKey stores them in
 * changes.toneDefault, headline and details and appends them to changes.text as a section tagged
 * "6:". With the plugin installed, execute blocks on lock until NowKeyAuthHandler fills nowEnabled
 * and nowBundle. The static fields are shared by every instance.
 */
package zalvolin.android.zalarm.horoscope;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.os.Bundle;
import android.os.Messenger;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.AlarmChanges;
import zalvolin.android.zalarm.model.ToggleState;
import zalvolin.android.zalarm.utils.HttpLibrary;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

public class NowKeyAuthStep extends BaseStep {

    /**
     * Static, so each constructor replaces it for every instance.
     */
    private static Context appContext;
    public int language = 0;
    /**
     * Set true by NowKeyAuthHandler when arg1 is 1 and never reset there, so a later refusal
     * leaves an earlier true in place.
     */
    static boolean nowEnabled = false;
    static final Object lock = new Object();
    private static Messenger nowMessenger;
    static Bundle nowBundle;


    public NowKeyAuthStep(Context c) {
        appContext = c;
    }

    /**
     * Posts up to 7 times, 5 seconds apart, until the reply has at least two characters or the
     * thread is interrupted, and writes the parsed parts into changes itself. It returns only the
     * details part or the last reply. An empty or null reply is retried, and "expired" zeroes the
     * "nowk" counter and retries.
     */
    private String requestNowKey(AlarmChanges changes) {

        String jsonResponse = "";
        int ite = 0;

        try {

            while((jsonResponse == null || (jsonResponse.length() < 2 && !Thread.interrupted())) && ite < 7) {

                if (ite > 0) {
                    if (Thread.interrupted()) return jsonResponse;
                    // wait before retrying
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException ioe) {
                        Thread.currentThread().interrupt();
                        return jsonResponse;
                    }
                    if (Thread.interrupted()) return jsonResponse;
                }

                ite++;

                Map<String, String> postVals = new HashMap<String, String>();
                postVals.put("plugin", appContext.getString(R.string.pkgPluginNOW));
                postVals.put("subPlugin", "2");

                boolean pexists = SharedLibUtils.isPackageInstalled(appContext.getString(R.string.pkgPluginNOW), appContext);

                if (pexists) {
                    postVals.put("sign", nowBundle.getString("sign"));
                    postVals.put("resp", nowBundle.getString("resp"));
                    postVals.put("pvc", nowBundle.getString("pvc"));
                }

                postVals.put("avc", ""+AppUtils.getVersionCode(appContext));
                postVals.put("aid", SharedLibUtils.getAndroidId(appContext.getContentResolver()));
                postVals.put("im", SharedLibUtils.getDeviceId(appContext));
                postVals.put("lang", ""+language);

                jsonResponse = HttpLibrary.postRequest("https://auth.example/app/auth2.php", postVals, null, 200, null, null, 0, 20000);

                if (jsonResponse != null && jsonResponse.length() > 0) {
                    if (jsonResponse.equals("expired")) {
                        PreferencesHelper.getInstance(appContext).putValueCommit("nowk", Integer.valueOf(0), true);
                        jsonResponse = "";
                    } else {
                        // reduce available credits if plugin not installed
                        if(!SharedLibUtils.isPackageInstalled(appContext.getString(R.string.pkgPluginNOW), appContext))
                            PreferencesHelper.getInstance(appContext).putValueCommit("nowk", Integer.valueOf(((Integer)PreferencesHelper.getInstance(appContext).get("nowk", 40)).intValue()-1), true);

                        // response is split by "|!|" into three parts
                        changes.toneDefault = jsonResponse.substring(0, jsonResponse.indexOf("|!|"));
                        // For example, "calm|!|Title|!|Body" gives toneDefault "calm", headline
                        // "Title" and details "Body", and details keep any later "|!|". A reply
                        // with fewer than two separators makes substring throw, which ends the
                        // loop through the catches below.
                        jsonResponse = jsonResponse.substring(jsonResponse.indexOf("|!|")+"|!|".length());
                        changes.headline = jsonResponse.substring(0, jsonResponse.indexOf("|!|"));
                        jsonResponse = jsonResponse.substring(jsonResponse.indexOf("|!|")+"|!|".length());
                        // jsonResponse now holds only the details, so details shorter than two
                        // characters make the loop post again and append another "6:" section.
                        changes.details = jsonResponse;

                        // A tone longer than two characters appears uppercased above the headline,
                        // "calm" becoming "CALM" followed by a blank line; a shorter tone is left
                        // out of the text.
                        if (changes.toneDefault.length() > 2) {
                            changes.text = changes.text + "6:" + changes.toneDefault.toUpperCase() + "\n\n" + changes.headline + "|+|" + changes.details + "||.||";
                        } else {
                            changes.text = changes.text + "6:"+changes.headline+"|+|"+changes.details+"||.||";
                        }
                    }
                }
            }

        } catch(MalformedURLException me) {
            AppUtils.logError("WAD-Step", "eccezzione", me);
            CrashReporter.logException(me);
        } catch(SocketException se) {
            AppUtils.logError("WAD-Step", "eccezzione", se);
            CrashReporter.logException(se);
        } catch(UnknownHostException uhe) {
            AppUtils.logError("WAD-Step", "eccezzione", uhe);
        } catch(ParseException pe) {
            AppUtils.logError("WAD-Step", "eccezzione", pe);
        } catch(IOException ioe) {
            AppUtils.logError("WAD-Step", "eccezzione", ioe);
        } catch (Exception e) {
            CrashReporter.logException(e);
            AppUtils.logError("WAD-Step", "eccezzione", e);
        }

        return jsonResponse;
    }

    @Override
    public ToggleState execute(AlarmChanges changes) {

        ToggleState changeState = new ToggleState();

        try {

            // Without the plugin, the "nowk" counter decides, read with default 40; zero or less
            // skips the request.
            if (!SharedLibUtils.isPackageInstalled(appContext.getString(R.string.pkgPluginNOW), appContext)) {
                if(((Integer)PreferencesHelper.getInstance(appContext).get("nowk", 40)).intValue() > 0) {
                    nowEnabled = true;
                } else {
                    nowEnabled = false;
                }
            } else {
                Intent serviceConnTest = new Intent(appContext.getString(R.string.pkgPluginNOW)+".ACCESS");
                serviceConnTest.setComponent(new ComponentName(appContext.getString(R.string.pkgPluginNOW), appContext.getString(R.string.pkgPluginNOW)+".Service"));
                // Built once and reused, so every run shares one NowKeyAuthHandler.
                if (nowMessenger == null) {
                    nowMessenger = new Messenger(new NowKeyAuthHandler());
                }
                serviceConnTest.putExtra("handler", nowMessenger);

                // wait for the plugin's reply
                try {
                    synchronized(lock) {
                        // Asked under the lock, so NowKeyAuthHandler can only notify once this
                        // thread waits, with no timeout; only an interrupt ends the wait early.
                        appContext.startService(serviceConnTest);
                        lock.wait();
                    }
                } catch(InterruptedException ioe) {}
                catch(Exception e) {
                    AppUtils.logError("WAD-Step", "eccezzione", e);
                }
            }

            if (nowEnabled) {

                // The return value is unused because requestNowKey writes its results into changes
                // directly.
                requestNowKey(changes);
            }

        } catch (Exception e) {
            AppUtils.logError("WAD-Step", "eccezzione", e);
        }

        // Reports and clears any pending interrupt; the level is always 0.
        changeState.enabled = Thread.interrupted();
        changeState.level = 0;

        return changeState;
    }
}
