package zalvolin.android.zalarm;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Listener dell'annullamento del color picker del colore di sfondo.
 */
class DialogCancelListener implements OnClickListener {
    final BackgroundOptionsClickListener owner;

    DialogCancelListener(BackgroundOptionsClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
