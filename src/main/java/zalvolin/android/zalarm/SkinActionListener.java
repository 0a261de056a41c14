/*
 * Carries out the action picked from a skin's options list, using the item index i on the skin at
 * position. Index 0 opens a preview dialog that loads the skin's background with Picasso and
 * offers a save button. Indexes 1 and 2 ask the list task to download the skin once storage
 * permission is granted. Index 3 posts a vote for the skin in the background. Any other index
 * returns without doing anything.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import com.squareup.picasso.Picasso;
import zalvolin.android.zalarm.model.ClockStyle;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class SkinActionListener implements DialogInterface.OnClickListener {
	final SkinOptionsClickListener optionsListener;
	final int position;

	SkinActionListener(SkinOptionsClickListener cw1, int p) {
		this.optionsListener = cw1;
		this.position = p;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		switch (i) {
			default:
				return;
			case 0:
				AlertDialog.Builder builder = new AlertDialog.Builder(optionsListener.loader.activity, R.style.ActivityDialog);
				RelativeLayout rl = (RelativeLayout) optionsListener.loader.activity.getLayoutInflater().inflate(R.layout.dialog_skin_net_preview, null, false);
				SharedLibUtils.tintIndeterminate(optionsListener.loader.activity, (ProgressBar) rl.findViewById(R.id.selectImageProgress));
				builder.setView(rl);
				builder.setTitle(" ");
				// Saving from the preview goes through SkinSaveListener, which downloads this same
				// position with mode 2.
				builder.setPositiveButton(R.string.salva, new SkinSaveListener(this));
				builder.setCancelable(true);
				builder.setNegativeButton(R.string.chiudi, null);
				Picasso.with(optionsListener.loader.activity).load(((ClockStyle) optionsListener.skins.get(position)).backgroundName).into((ImageView) rl.findViewById(R.id.skin_net_preview));
				SharedLibUtils.showDialog(builder.create(), optionsListener.loader.activity, ClockActivity.fullscreen);
				break;

			case 1:
			// Both indexes reach downloadSkin with the index itself as the first argument, so the
			// list task can tell them apart.
			case 2:
				if (SharedLibUtils.checkStoragePermission(optionsListener.loader.activity)) {
					optionsListener.loader.downloadSkin(i, optionsListener.skins, position);
				}
				break;

			case 3:
				Map<String, String> postParams = new HashMap<String, String>();
				// The vote carries the skin's colorName together with two device identifiers taken
				// from SharedLibUtils.
				postParams.put("vote", ((ClockStyle) optionsListener.skins.get(position)).colorName);
				postParams.put("aid", SharedLibUtils.getAndroidId(optionsListener.loader.activity.getContentResolver()));
				postParams.put("im", SharedLibUtils.getDeviceId(optionsListener.loader.activity.getApplicationContext()));
				new VotePostTask(this,postParams).execute();
				break;

		}
		return;
	}
}
