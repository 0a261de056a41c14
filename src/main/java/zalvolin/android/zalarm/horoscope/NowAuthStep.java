/*
 * Decides whether the plugin named by R.string.pkgPluginNOW allows access and, if so, posts an
 * auth request and appends the reply to changes.text as a section tagged "4:". Without the plugin
 * installed, the "nowb" preference counter decides, defaulting to 40. With it installed, the step
 * starts the plugin's service with a Messenger and blocks on lock until NowAuthHandler stores the
 * reply in nowEnabled and nowBundle. The fields are static, so every instance shares one context,
 * flag and bundle.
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

public class NowAuthStep extends BaseStep {

    /**
     * Static and replaced by each constructor, so the newest instance's context serves all of
     * them.
     */
    private static Context appContext;
    public int language = 0;
    /**
     * Shared with NowAuthHandler, which sets it true and fills nowBundle when the reply's arg1 is
     * 1; a reply with any other arg1 does not reset it, so an earlier true remains.
     */
    static boolean nowEnabled = false;
    static final Object lock = new Object();
    private static Messenger nowMessenger;
    static Bundle nowBundle;


    public NowAuthStep(Context c) {
        appContext = c;
    }

    /**
     * Posts to the auth endpoint up to 7 times, waiting 5 seconds before each retry, until the
     * reply has at least two characters or the thread is interrupted. An "expired" reply zeroes
     * the "nowb" counter and forces another try. Any other reply lowers the counter by one when
     * the plugin is absent, so one call can use several credits. An exception ends the loop and
     * the last reply is returned.
     */
    private String requestNowAuth() {

        String jsonResponse = "";
        int ite = 0;

        try {

            // ite runs from 0 to 6, and the interrupt test only counts while the reply is shorter
            // than two characters.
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
                postVals.put("subPlugin", "0");

                boolean pexists = SharedLibUtils.isPackageInstalled(appContext.getString(R.string.pkgPluginNOW), appContext);

                // These signature fields come from the plugin reply that execute waited for.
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

                if (jsonResponse.equals("expired")) {
                    PreferencesHelper.getInstance(appContext).putValueCommit("nowb", Integer.valueOf(0), true);
                    jsonResponse = "";
                } else {
                    // reduce available credits if plugin not installed
                    if(!SharedLibUtils.isPackageInstalled(appContext.getString(R.string.pkgPluginNOW), appContext))
                        PreferencesHelper.getInstance(appContext).putValueCommit("nowb", Integer.valueOf(((Integer)PreferencesHelper.getInstance(appContext).get("nowb", 40)).intValue()-1), true);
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
            AppUtils.logError("WAD-Step", "eccezzione", e);
            CrashReporter.logException(e);
        }

        return jsonResponse;
    }

    @Override
    public ToggleState execute(AlarmChanges changes) {

        ToggleState changeState = new ToggleState();

        try {

            if (!SharedLibUtils.isPackageInstalled(appContext.getString(R.string.pkgPluginNOW), appContext)) {
                // Read with default 40, so a fresh install starts with 40 uses; zero or less
                // disables the request.
                if(((Integer)PreferencesHelper.getInstance(appContext).get("nowb", 40)).intValue() > 0) {
                    nowEnabled = true;
                } else {
                    nowEnabled = false;
                }
            } else {
                Intent serviceConnTest = new Intent(appContext.getString(R.string.pkgPluginNOW)+".ACCESS");
                serviceConnTest.setComponent(new ComponentName(appContext.getString(R.string.pkgPluginNOW), appContext.getString(R.string.pkgPluginNOW)+".Service"));
                // Created once and reused, so every run shares one NowAuthHandler.
                if (nowMessenger == null) {
                    nowMessenger = new Messenger(new NowAuthHandler());
                }
                serviceConnTest.putExtra("handler", nowMessenger);

                // wait for the plugin's reply
                try {
                    synchronized(lock) {
                        // Asked under the lock, so the handler can only notify once this thread
                        // waits; there is no timeout, so if the plugin never replies the step only
                        // ends on interrupt.
                        appContext.startService(serviceConnTest);
                        lock.wait();
                    }
                } catch(InterruptedException ioe) {}
                catch(Exception e) {
                    AppUtils.logError("WAD-Step", "eccezzione", e);
                    CrashReporter.logException(e);
                }
            }

            if (nowEnabled) {

                changes.text = changes.text + "4:"+requestNowAuth()+"||.||";
            }

        } catch (Exception e) {
            AppUtils.logError("WAD-Step", "eccezzione", e);
            CrashReporter.logException(e);
        }

        // Reports and clears any pending interrupt; the level is always 0.
        changeState.enabled = Thread.interrupted();
        changeState.level = 0;

        return changeState;
    }
}
