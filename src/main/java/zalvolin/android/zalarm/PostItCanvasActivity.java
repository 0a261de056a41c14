/*
 * Builds the whole screen in code: a row of buttons above a ZeroCanvas that takes the remaining
 * height. Pen color and the pen and eraser widths come from preferences. A loaded drawing is
 * painted on the first gain of window focus. The color button and the eraser share this activity's
 * long-press handler, which edits the width of the current mode. The picture button shows a
 * blocking progress dialog while PostItLoadTask runs.
 */
package zalvolin.android.zalarm;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import zalvolin.android.zalarm.ui.ZeroCanvas;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

/**
 * Handwriting screen of a post-it. The drawing given in the "datipostit" extra is loaded for
 * editing; saving returns the serialized strokes in the same extra.
 */
public class PostItCanvasActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Widths of the pen and of the eraser, saved as "widthnormal" and "widtherase".
     */
    static class StrokeSettings {
        /**
         * Also the starting value of the width seek bar, whose range is 0 to 100.
         */
        int strokeWidth;
        int eraseWidth;
    }

    Activity mActivity;
    ZeroCanvas drawingView;
    StrokeSettings strokeSettings;
    /**
     * Changed only by toggleEraseMode; it decides which width a long press edits and which color
     * and width the canvas draws with.
     */
    boolean eraseMode = false;
    AlertDialog progressDialog;
    PostItSaveTask saveTask;
    PostItDelayTask delayTask;

    private Button colorButton;
    private ImageButton imageButton;
    /**
     * Starts true so that exactly one redraw happens, on the first gain of window focus.
     */
    private boolean redrawPending = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the views built below use it.
        setTheme(R.style.Activity);
        super.onCreate(savedInstanceState);
        mActivity = this;

        strokeSettings = new StrokeSettings();
        // The casts need Integer values in the preferences; the defaults are 5 for the pen and 30
        // for the eraser.
        strokeSettings.strokeWidth = (Integer) PreferencesHelper.getInstance(getApplicationContext()).get("widthnormal", 5);
        strokeSettings.eraseWidth = (Integer) PreferencesHelper.getInstance(getApplicationContext()).get("widtherase", 30);

        drawingView = new ZeroCanvas(this, null);
        // The canvas is reset before a saved drawing is loaded into it.
        drawingView.resetCanvas(true);
        drawingView.setDrawingColor((Integer) PreferencesHelper.getInstance(getApplicationContext()).get("colorargb", Color.RED));
        drawingView.setLineWidth(strokeSettings.strokeWidth);

        // an existing drawing is drawn once the view has its size
        String drawing = getIntent().getStringExtra("datipostit");
        if (drawing != null && drawing.length() > 0) {
            drawingView.loadStrokes(drawing, true);
        }

        // Each text button gets width 0 and weight 1, so the four share the row equally, while the
        // two image buttons keep their own width.
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        addButton(buttons, R.string.salva).setOnClickListener(new PostItSaveClickListener(this));
        // Kept in a field because onClick tells its buttons apart by comparing the view with
        // colorButton and imageButton.
        colorButton = addButton(buttons, R.string.colore);
        colorButton.setOnClickListener(this);
        colorButton.setOnLongClickListener(this);
        addButton(buttons, R.string.cancellare).setOnClickListener(new PostItClearClickListener(this));
        addButton(buttons, R.string.prova).setOnClickListener(new PostItStartTimerListener(this));

        ImageButton eraseButton = new ImageButton(this);
        eraseButton.setImageResource(R.drawable.btn_discard);
        eraseButton.setOnClickListener(new PostItSecondaryClickListener(this));
        // Long-pressing the eraser edits the width of the current mode, not always the eraser
        // width: in pen mode it changes the pen width.
        eraseButton.setOnLongClickListener(this);
        buttons.addView(eraseButton);

        imageButton = new ImageButton(this);
        imageButton.setImageResource(R.drawable.ic_action_picture);
        imageButton.setOnClickListener(this);
        buttons.addView(imageButton);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 lets the canvas fill all the height left below the button row.
        root.addView(drawingView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    /**
     * Returns the new button so the caller can attach its listeners.
     */
    private Button addButton(LinearLayout parent, int textId) {
        Button button = new Button(this);
        button.setText(textId);
        parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // the redraw also sets the board scale back to 100% for the new touches
        if (hasFocus && redrawPending) {
            // Cleared before the redraw, so later focus changes, such as a dialog closing, do not
            // draw the board again.
            redrawPending = false;
            drawingView.redraw();
        }
    }

    /**
     * The eraser draws in the background color with its own width; leaving it restores the saved
     * pen color and width.
     */
    final void toggleEraseMode() {
        eraseMode = !eraseMode;
        if (eraseMode) {
            // The eraser paints in the canvas's background color, so erased strokes still become
            // part of the drawing.
            drawingView.setDrawingColor(drawingView.backgroundColor);
            drawingView.setLineWidth(strokeSettings.eraseWidth);
        } else {
            // The pen color is read back from "colorargb" (red if unset), not from the color in
            // use before erasing.
            drawingView.setDrawingColor((Integer) PreferencesHelper.getInstance(getApplicationContext()).get("colorargb", Color.RED));
            drawingView.setLineWidth(strokeSettings.strokeWidth);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == colorButton) {
            // The picker starts at the current drawing color, which in erase mode is the
            // background color.
            SharedLibUtils.showDialog(ColorPickerDialogBuilder.with(this)
                    .setTitle(getString(R.string.sceglicolore))
                    .initialColor(drawingView.getDrawingColor())
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setOnColorSelectedListener(new PostItColorDialogListener(this))
                    .setPositiveButton(getString(R.string.ok), new PostItColorPickedListener(this))
                    .setNegativeButton(getString(R.string.annulla), new PostItEmptyDialogListener(this))
                    .build(), this);
        } else if (v == imageButton) {
            // saves the drawing to the gallery
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ActivityDialog);
            builder.setView(SharedLibUtils.createProgressBar(this));
            builder.setTitle(getString(R.string.waitingdrawing));
            // Not cancelable, so the user waits until the dialog is closed from elsewhere.
            builder.setCancelable(false);
            progressDialog = builder.create();
            progressDialog.show();
            // The task is started with an empty string as its only argument.
            new PostItLoadTask(this).execute("");
        }
    }

    /**
     * Long press on the color or eraser button: width of the current mode, with a preview line.
     */
    @Override
    public boolean onLongClick(View v) {
        SeekBar seekBar = new SeekBar(this);
        seekBar.setMax(100);
        ImageView preview = new ImageView(this);
        // The listener is attached before setProgress, so the preview also reacts to the starting
        // value.
        seekBar.setOnSeekBarChangeListener(new PostItWidthPreviewListener(this, preview));
        // Example: a pen width of 5 puts the bar at 5; a stored width above 100 is clamped by the
        // SeekBar to its maximum of 100.
        seekBar.setProgress(eraseMode ? strokeSettings.eraseWidth : strokeSettings.strokeWidth);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(preview);
        layout.addView(seekBar);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ActivityDialog);
        builder.setView(layout);
        // The confirm handler gets the seek bar so it can read the final value when OK is pressed.
        builder.setPositiveButton(R.string.ok, new PostItWidthConfirmListener(this, seekBar));
        builder.setNegativeButton(R.string.annulla, new PostItEmptyDialogListener(this));
        SharedLibUtils.showDialog(builder.create(), this);
        // Returning true consumes the long press, so the button's normal click does not also fire.
        return true;
    }
}
