/*
 * Save button of the skin preview dialog. Once storage permission is confirmed, it asks the list
 * task to download the previewed skin with mode 2, the same call that action index 2 makes.
 */
package zalvolin.android.zalarm;

import android.content.DialogInterface;

import zalvolin.android.zalarm.utils.SharedLibUtils;

class SkinSaveListener implements DialogInterface.OnClickListener {
    final SkinActionListener actionListener;

    SkinSaveListener(SkinActionListener cy1) {
        this.actionListener = cy1;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        if(SharedLibUtils.checkStoragePermission(actionListener.optionsListener.loader.activity)) {
            actionListener.optionsListener.loader.downloadSkin(2, actionListener.optionsListener.skins, actionListener.position);
        }
    }
}
