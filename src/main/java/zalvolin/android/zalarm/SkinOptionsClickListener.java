/*
 * Opens an options dialog when a skin in the list is tapped. When the location spinner is at
 * position 2, the dialog only asks whether to apply the skin, through SkinApplyListener. Otherwise
 * it lists actions handled by SkinActionListener.
 */
package zalvolin.android.zalarm;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import java.util.List;

import zalvolin.android.zalarm.model.ClockStyle;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class SkinOptionsClickListener implements android.widget.AdapterView.OnItemClickListener {
	final SkinListDialogTask loader;
	final List skins;

	SkinOptionsClickListener(SkinListDialogTask cu1, List list) {
		loader = cu1;
		skins = list;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, final View view, final int p, long l) {
		AlertDialog.Builder builder = new AlertDialog.Builder(loader.activity, R.style.ActivityDialog);
		builder.setTitle(R.string.opzioni);
		if (((Spinner) loader.dialog.findViewById(R.id.skinLocationSpinner)).getSelectedItemPosition() == 2) {
			new AlertDialog.Builder(loader.activity, R.style.ActivityDialog).setTitle(R.string.skin);
			builder.setMessage(R.string.impostareskin);
			builder.setNegativeButton(R.string.annulla, null);
			builder.setPositiveButton(R.string.ok, new SkinApplyListener(this, p));
		} else {
			// SkinSaveTask sets visible to true after a save that is not mode 2, so a saved skin
			// gets the update action list on its next tap.
			if(((ClockStyle) skins.get(p)).visible) {
				builder.setItems(R.array.skin_action_update_list, new SkinActionListener(this, p));
			} else {
				builder.setItems(R.array.skin_action_list, new SkinActionListener(this, p));
			}
		}
		builder.setNegativeButton(R.string.annulla, null);
		SharedLibUtils.showDialog(builder.create(), loader.activity, ClockActivity.fullscreen);
		return;
	}
}
