package zalvolin.android.zalarm;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler per la ricezione di messaggi sul thread dell'interfaccia utente.
 * Il riferimento al servizio è debole, per permettere alla gc di liberare la memoria.
 */
@SuppressLint("HandlerLeak")
class ProfileServiceHandler extends Handler {
    /**
     * Held weakly so pending messages do not keep the service alive.
     */
    private final WeakReference<ProfileService> serviceRef;

    ProfileServiceHandler(ProfileService service) {
        super();
        serviceRef=new WeakReference<ProfileService>(service);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Message 3 stops the service, if it still exists.
            case 3:
                ProfileService service=serviceRef.get();
                if (service!=null)
                    service.stopSelf();
                break;
        }
    }
}
