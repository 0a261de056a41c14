/*
 * Redraws a width preview as the seek bar moves. A 400 by 100 bitmap, created once, is cleared to
 * opaque white on each change. A round-capped horizontal line in the current drawing colour, as
 * thick as the progress value, is then drawn across it and shown in the image view.
 */
package zalvolin.android.zalarm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.SeekBar;

class PostItWidthPreviewListener implements SeekBar.OnSeekBarChangeListener {
    final PostItCanvasActivity activity;
    final ImageView preview;
    Bitmap bitmap;
    Canvas canvas;

    PostItWidthPreviewListener(PostItCanvasActivity parent, ImageView imageView) {
        activity=parent;
        preview=imageView;

        //prepara immagine di anteprima
        bitmap=Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        canvas=new Canvas(bitmap);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        Paint paint=new Paint();
        paint.setColor(activity.drawingView.getDrawingColor());
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(i);
        bitmap.eraseColor(0xFFFFFFFF);
        // Round caps add half the width at each end; for example, width 60 makes the line span x 0
        // to 400.
        canvas.drawLine(30, 50, 370, 50, paint);
        preview.setImageBitmap(bitmap);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
