package zalvolin.android.zalarm;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Listener della pressione che avvia la scelta di una nuova immagine di sfondo.
 */
class RefreshClickListener implements OnClickListener {
    final ClockActivity owner;

    RefreshClickListener(ClockActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Every click delegates to the owner's image picker with no extra state.
        owner.openImagePicker();
    }
}
