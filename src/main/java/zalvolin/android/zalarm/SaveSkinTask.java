/*
 * Saves a clock skin in the background. A worker thread downloads each remote file the ClockStyle
 * names, swaps those references for local file names, serializes the style into the "blob" column,
 * and updates or inserts the row through the skin content provider. Back on the UI thread, it then
 * applies the skin and moves the wizard pager on, or shows an error toast. The context and views
 * come from the static Wizard.activity and Wizard.mPager, not from the wizard field.
 */
package zalvolin.android.zalarm;

import android.content.ContentValues;
import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;

import app.diagnostics.CrashReporter;
import uk.co.chrisjenx.calligraphy.ZUtils;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.ClockStyle;
import zalvolin.android.zalarm.model.SkinContract;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class SaveSkinTask extends AsyncTask<Void, Void, Boolean> {
    final WizardHost wizard;
    final ClockStyle media;
    final ContentValues values;
    /**
     * alarms holds ClockStyle entries, and index picks the one being saved; that entry's visible
     * flag decides between update and insert.
     */
    final List alarms;
    final int index;

    SaveSkinTask(WizardHost wizardVar, ClockStyle mediaVar, ContentValues valuesVar, List alarmsVar, int indexVar) {
        super();
        wizard = wizardVar;
        media = mediaVar;
        values = valuesVar;
        alarms = alarmsVar;
        index = indexVar;
    }

    /**
     * Runs on the AsyncTask worker thread; the Boolean is handed to onPostExecute on the UI
     * thread.
     */
    protected Boolean doInBackground(Void[] params) {
        return saveSkin(params);
    }

    protected void onPostExecute(Boolean presult) {
        showSaveResult(presult);
    }

    /**
     * Returns true only when every needed download and the provider write finish without throwing.
     * Any exception, logged or not, falls through to false.
     */
    protected Boolean saveSkin(Void[] params) {
        try {
            // dialImage is downloaded only when it is non-empty and not "none". The saved file is
            // then broadcast to the media scanner so it is indexed.
            if ( (media.dialImage.length()>0) && !media.dialImage.equals("none")) {
                File xfile = SharedLibUtils.downloadFile(media.dialImage, ZUtils.getMyStorageDirectory(true, Wizard.activity.getApplicationContext()));
                media.dialImage = xfile.getName();
                Wizard.activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(xfile)));
            }

            // The clockType file is fetched only for style 1 with a non-"Digital" type, and
            // clockType is replaced by the local file name.
            if (media.style == 1 && !media.clockType.equals("Digital")) {
                media.clockType = SharedLibUtils.downloadFile(media.clockType, ZUtils.getMyStorageDirectory(true, Wizard.activity.getApplicationContext())).getName();
            }

            // An empty clockSkin becomes "Default" and is not downloaded. "Default" is kept as is,
            // and any other value is downloaded and replaced by its local file name.
            if (media.clockSkin.equals("")) {
                media.clockSkin = "Default";
            } else if (!media.clockSkin.equals("Default")) {
                media.clockSkin = SharedLibUtils.downloadFile(media.clockSkin, ZUtils.getMyStorageDirectory(true, Wizard.activity.getApplicationContext())).getName();
            }

            // Serialization happens after every reference has been replaced, so the stored blob
            // names local files.
            values.put("blob", media.serialize());

            // update the existing skin or add it to the list of skins
            if (((ClockStyle) alarms.get(index)).visible) {
                // The existing row is matched by uid against the selected entry's colorName.
                Wizard.activity.getContentResolver().update(SkinContract.CONTENT_URI, values, "uid = ?", new String[]{((ClockStyle) alarms.get(index)).colorName });
            } else {
                Wizard.activity.getContentResolver().insert(SkinContract.CONTENT_URI, values);
            }

            return true;
        } catch (MalformedURLException ex) {
            CrashReporter.logException(ex);
        } catch (ConnectException ex) {
        } catch (SocketException e) {
            CrashReporter.logException(e);
        } catch (UnknownHostException e1) {
        } catch (ParseException pex) {
            CrashReporter.logException(pex);
            AppUtils.logError("WAD-Wizard", "eccezzione", pex);
        } catch (IOException e) {
        } catch (Exception gex) {
            CrashReporter.logException(gex);
            AppUtils.logError("WAD-Wizard", "eccezzione", gex);
        }

        return false;
    }

    /**
     * The values parameter is the Boolean result. On success the skin is applied first; any
     * failure in the following view updates is ignored, so the applied skin stays.
     */
    protected void showSaveResult(Boolean values) {
        if (values) {
            SharedLibUtils.applySkin(media, Wizard.activity.getApplicationContext());

            try {
                Wizard.activity.findViewById(R.id.listSkinLayout).setVisibility(View.VISIBLE);
                Wizard.activity.findViewById(R.id.skinProgress).setVisibility(View.GONE);
                // Page 2 of the six pages that WizardPagerAdapter supplies.
                Wizard.mPager.setCurrentItem(2);
            } catch (Exception ex) {
            }
        } else {
            Toast.makeText(Wizard.activity.getApplicationContext(), R.string.errorenelsalvareskin, Toast.LENGTH_LONG).show();
        }
    }
}
