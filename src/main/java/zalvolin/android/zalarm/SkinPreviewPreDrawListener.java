/*
 * Draws a skin preview once the image view has been laid out, because the gradients are sized from
 * its height and width. onPreDraw first sets the image named by skinName as the preview layout's
 * background, showing a toast and reporting on failure. It then paints imageView by
 * backgroundType: 2 gives a gradient, 1 a plain firstValue color, and other values leave it alone.
 * Finally it unregisters itself, so this runs on one pre-draw pass only.
 */
package zalvolin.android.zalarm;

import android.graphics.drawable.ShapeDrawable;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import uk.co.chrisjenx.calligraphy.ZUtils;
import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class SkinPreviewPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    /**
     * Parameters map in order to the fields below: i to backgroundType, j to orientation, rgb1,
     * rgb2 and stopCR to the three values, and string2 to fileName.
     */
    SkinPreviewPreDrawListener(final SelectImageActivity selectImageActivity, final String string, final int i,
            final int j, final ImageView img1, final int rgb1, final int rgb2,
            final int stopCR, final String string2) {
        activity = selectImageActivity;
        skinName = string;
        backgroundType = i;
        orientation = j;
        imageView = img1;
        firstValue = rgb1;
        secondValue = rgb2;
        thirdValue = stopCR;
        fileName = string2;
    }

    final SelectImageActivity activity;
    final String skinName;
    final int backgroundType;
    final int orientation;
    final ImageView imageView;
    final int firstValue;
    final int secondValue;
    final int thirdValue;
    final String fileName;

    @Override
    public boolean onPreDraw() {
        try {
            // An empty skinName skips the image step, leaving only the color or gradient step.
            if (skinName.length() > 0) {
                AppUtils.logDebug("WAD-SelectImageActivity", "provo con " + ZUtils.getSkinResources(skinName, SelectImageActivity.instance.getApplicationContext()).getAbsolutePath());
                AppUtils.logDebug("WAD-SelectImageActivity", "provo2 con " + (activity.findViewById(R.id.selectImagePreviewLayout) == null));
                SharedLibUtils.setBackgroundImage(activity.findViewById(R.id.selectImagePreviewLayout), ZUtils.getSkinResources(skinName, SelectImageActivity.instance.getApplicationContext()).getAbsolutePath());
            }
        } catch (final Exception e) {
            Toast.makeText(SelectImageActivity.instance.getApplicationContext(), R.string.problemaconimmagine, Toast.LENGTH_LONG).show();
            AppUtils.logError("WAD-SelectImageActivity", "eccezzione", e);
            CrashReporter.logException(e);
        }
        if (backgroundType == 2) {
            // Orientation 1 gives a radial gradient over the view's full height and width. Any
            // other orientation gives a linear one from 0,0 to 0 and half the height, so a
            // 400-pixel-tall view ends the gradient at y 200.
            if (orientation == 1) {
                SharedLibUtils.setBackground(imageView, SharedLibUtils.createRadialGradient(imageView.getHeight(), imageView.getWidth(), -1, -1, firstValue, secondValue, thirdValue, fileName, SelectImageActivity.instance.getApplicationContext()));
            } else {
                final ShapeDrawable gd = SharedLibUtils.createLinearGradient(0, 0, 0, imageView.getHeight() / 2, firstValue, secondValue, fileName);
                SharedLibUtils.setBackground(imageView, gd);
            }
        } else if (backgroundType == 1) {
            imageView.setBackgroundColor(firstValue);
        }

        // Removing the listener inside the callback makes it run once; without this the gradient
        // would be rebuilt on every pre-draw pass. Returning true lets the current draw go ahead.
        imageView.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    };
}
