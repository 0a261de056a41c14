package zalvolin.android.zalarm;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Listener dell'annullamento del color picker in relazione al colore iniziale nella selezione del gradiente.
 */
class StartColorCancelListener implements OnClickListener {
    final GradientStartColorClickListener owner;

    StartColorCancelListener(GradientStartColorClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
