package zalvolin.android.zalarm;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Listener dell'annullamento della modifica del colore terminale della configurazione dello sfondo a gradiente.
 */
class EndColorCancelListener implements OnClickListener {
    final GradientEndColorClickListener owner;

    EndColorCancelListener(GradientEndColorClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
