/*
 * Saves the current clock look as a skin when the save button of the add-skin dialog is pressed.
 * It checks storage permission and builds a row from the typed name and the selected clock. It
 * then packs the theme preferences into a ClockStyle blob and inserts the row through the skin
 * content provider. If the share box is ticked, it either shows the sharing agreement or goes
 * straight to the activity's saveSkin with the new row id; AgreementAcceptListener resumes that
 * path after acceptance. Failures are reported by toast, log and crash report, and
 * OutOfMemoryError is handled separately.
 */
package zalvolin.android.zalarm;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import java.util.List;

import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.ClockStyle;
import zalvolin.android.zalarm.model.SkinContract;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;
import zalvolin.android.zalarm.utils.SystemUiFlags;

import app.diagnostics.CrashReporter;

class SaveSkinClickListener implements DialogInterface.OnClickListener {
    final AddSkinClickListener parent;
    final View dialogView;

    SaveSkinClickListener(AddSkinClickListener parent, View dialogView) {
        this.parent = parent;
        this.dialogView = dialogView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only OutOfMemoryError is caught at this level. The inner try below covers the insert and
        // everything after it.
        try {
            // Without storage permission nothing is written, and only a short toast is shown.
            if (SharedLibUtils.checkStoragePermission(ClockActivity.mActivity)) {
                //salvataggio skin
                ContentValues values = new ContentValues();
                EditText skinTitleText = (EditText) dialogView.findViewById(R.id.skinTitleText);
                values.put("name", skinTitleText.getText().toString());
                // Clock 2 is the default when no clock has been selected. Each get below likewise
                // supplies its own default and is cast to the type stored under that key.
                values.put("clock", (Integer) PreferencesHelper.getInstance(ClockActivity.mActivity).get("themeClockSelected", 2));

                //serializzo dati skin
                ClockStyle serializableObject = new ClockStyle();
                serializableObject.clockColor = (Integer) PreferencesHelper.getInstance(ClockActivity.mActivity).get("themeClockColorSelected", ContextCompat.getColor(ClockActivity.mActivity, R.color.defaultClockColor));
                serializableObject.clockType = (String) PreferencesHelper.getInstance(ClockActivity.mActivity).get("themeClockFontSelected", "zfonts/CaviarDreams.ttf");
                serializableObject.clockSkin = (String) PreferencesHelper.getInstance(ClockActivity.mActivity).get("themeFontSelected", "");
                serializableObject.textColor = (Integer) PreferencesHelper.getInstance(ClockActivity.mActivity).get("themeFontColorSelected", ContextCompat.getColor(ClockActivity.mActivity, R.color.white));
                serializableObject.dialStyle = (Integer) PreferencesHelper.getInstance(ClockActivity.mActivity).get("themeBackgroundSelected", 1);
                serializableObject.dialImage = (String) PreferencesHelper.getInstance(ClockActivity.mActivity).get("themeBackgroundImage", "");
                serializableObject.gradientStartColor = (Integer) PreferencesHelper.getInstance(ClockActivity.mActivity).get("themeBackgroundColor1", ContextCompat.getColor(ClockActivity.mActivity, R.color.opaqueBlack));
                serializableObject.gradientEndColor = (Integer) PreferencesHelper.getInstance(ClockActivity.mActivity).get("themeBackgroundColor2", ContextCompat.getColor(ClockActivity.mActivity, R.color.gradientEnd));
                // The gradient type, factor and tile preferences are stored in the opacity,
                // brightness and fontFamily fields. Code that reads the blob must use the same
                // mapping.
                serializableObject.opacity = (Integer) PreferencesHelper.getInstance(ClockActivity.mActivity).get("themeGradientType", 0);
                serializableObject.brightness = (Integer) PreferencesHelper.getInstance(ClockActivity.mActivity).get("themeGradientFactor", 50);
                serializableObject.fontFamily = (String) PreferencesHelper.getInstance(ClockActivity.mActivity).get("themeGradientTile", SystemUiFlags.tileModeName);

                // The whole ClockStyle goes into one blob column, so the row itself holds only the
                // name, the clock and this serialized form.
                values.put("blob", serializableObject.serialize());

                try {
                    //salvataggio scheda nel db
                    Uri uriInserted = ClockActivity.mActivity.getContentResolver().insert(SkinContract.CONTENT_URI, values);
                    // The second path segment of the inserted uri is parsed as the row id; for
                    // example, segments [table, 42] give rowId 42. A null uri, a missing segment
                    // or a non-numeric one throws into the catch below.
                    List<String> pathSegments = uriInserted.getPathSegments();
                    int rowId = Integer.parseInt(pathSegments.get(1));
                    //salvataggio completato
                    if (rowId > 0) {
                        CheckBox skinShareCheckBox = (CheckBox) dialogView.findViewById(R.id.skinShareCheckBox);

                        // An unticked share box ends the save here. The skin stays stored locally
                        // and saveSkin is not called.
                        if (!skinShareCheckBox.isChecked()) {
                            return;
                        }
                        // The agreement is shown while the skin_agreement flag is false. Only
                        // accepting sets the flag, so the agreement reappears on each share until
                        // it is accepted.
                        if (!(Boolean) PreferencesHelper.getInstance(ClockActivity.mActivity).get("skin_agreement", false)) {
                            AlertDialog.Builder agreementBuilder = new AlertDialog.Builder(ClockActivity.mActivity, R.style.ActivityDialog);
                            agreementBuilder.setTitle(parent.activity.getString(R.string.attenzione));
                            agreementBuilder.setMessage(Html.fromHtml(parent.activity.getString(R.string.skin_agreement)));
                            agreementBuilder.setNegativeButton(parent.activity.getString(R.string.nonaccetto), new AgreementCancelListener(this));
                            agreementBuilder.setPositiveButton(parent.activity.getString(R.string.accetto), new AgreementAcceptListener(this, serializableObject, values, rowId));
                            // The dialog is not cancelable, so the user must press a button. Only
                            // the accept button continues on to saveSkin.
                            agreementBuilder.setCancelable(false);
                            AlertDialog agreementDialog = agreementBuilder.create();
                            SharedLibUtils.showDialog(agreementDialog, ClockActivity.mActivity, ClockActivity.fullscreen);
                        } else {
                            parent.activity.saveSkin(serializableObject, values, rowId);
                        }
                    } else {
                        //visualizzo messaggio di errore
                        Toast.makeText(ClockActivity.mActivity.getApplicationContext(), R.string.erroresalvataggio, Toast.LENGTH_LONG).show();
                        // Throwing sends this case through the same catch as the other failures,
                        // so it is also logged and reported.
                        throw new Exception("db error");
                    }
                } catch (Exception e) {
                    //salvataggio non completato
                    Toast.makeText(ClockActivity.mActivity.getApplicationContext(), R.string.erroresalvataggio, Toast.LENGTH_LONG).show();
                    AppUtils.logError("WAD-ClockActivity", "eccezzione ", e);
                    CrashReporter.logException(e);
                }
            } else {
                Toast.makeText(parent.activity.getApplicationContext(), parent.activity.getString(R.string.permesso_negato), Toast.LENGTH_SHORT).show();
            }
        } catch (OutOfMemoryError e) {
            //memoria insufficiente
            Toast.makeText(ClockActivity.mActivity, R.string.errorememoriainsuff, Toast.LENGTH_LONG).show();
            // Logs the error's message and cause at debug level, then reports the throwable
            // through a separate call from the one used for ordinary exceptions.
            AppUtils.logDebug("WAD-ClockActivity", "outofmemory message: " + e.getMessage() + " | cause: " + e.getCause());
            CrashReporter.logThrowable(e);
        }
    }
}
