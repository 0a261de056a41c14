/*
 * Waits in the background for network access, then restarts the service's worker thread on the UI
 * thread. waitForConnection checks up to 10 times, sleeping 5 seconds after each failed check, so
 * it gives up after about 50 seconds. onConnectionChecked restarts and starts
 * ProfileService.chainThread whatever the result.
 */
package zalvolin.android.zalarm;

import android.os.AsyncTask;

import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class ProfileConnectionTask extends AsyncTask<Void, Void, Boolean> {
    final ProfileService service;

    ProfileConnectionTask(ProfileService parent) {
        super();
        service=parent;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return waitForConnection(voids);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onConnectionChecked(result);
    }

    protected Boolean waitForConnection(Void... voids) {
        //controllo connessione, al massimo 10 tentativi
        Boolean result=true;
        // Returns true at the first successful check; for example, success on the third pass
        // (count 2) comes after about 10 seconds of sleeping.
        for (int count=0; count<10; count++) {
        if (!SharedLibUtils.isNetworkAvailable(ProfileService.mContext,true)) {
            AppUtils.logDebug(ProfileService.LOG_TAG, "controllo connessione volta "+count+" NON PRESENTE, faccio sleep");
            //no connessione. dormi e torna a controllare
            try { Thread.sleep(5000L); } catch (Exception e) {}
        }
        else
        {
            AppUtils.logDebug(ProfileService.LOG_TAG, "controllo connessione volta "+count+" PRESENTE, parto con step");
            return result;
        }
        }
        result=false;
        return result;
    }

    protected void onConnectionChecked(Boolean result) {
        service.restartThread(true);
        // An exception from start, such as the thread having already been started, is logged
        // instead of thrown.
        try { ProfileService.chainThread.start(); } catch (Exception e) { AppUtils.logError(ProfileService.LOG_TAG, "eccezzione",e); }
    }
}
