package uk.co.chrisjenx.calligraphy;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;

/**
 * Skin files and fonts of the app. Skin images and font files live in the app's files directory
 * or, when external storage is mounted, in its "zalarm" folder; asset fonts are under "zfonts/".
 */
public final class ZUtils {

    private ZUtils() {
    }

    /**
     * True when external storage is mounted; forWriting also excludes a read-only mount.
     */
    public static boolean isSdMounted(boolean forWriting) {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || (!forWriting && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state));
    }

    /**
     * The "zalarm" folder on external storage, created when forWriting, or the app's files
     * directory when external storage is not mounted.
     */
    public static File getMyStorageDirectory(boolean forWriting, Context context) {
        if (isSdMounted(forWriting)) {
            File dir = new File(Environment.getExternalStorageDirectory(), "zalarm");
            // When reading, the folder is returned even if it does not exist. When writing, a
            // folder that cannot be created falls back to the files directory.
            if (!forWriting || dir.isDirectory() || dir.mkdirs()) return dir;
        }
        return context.getFilesDir();
    }

    /**
     * The file of a skin resource: an absolute path as it is, else the name in the external
     * "zalarm" folder if it is there, else in the app's files directory.
     */
    public static File getSkinResources(String name, Context context) {
        // A leading "/" bypasses both storage folders.
        if (name.startsWith("/")) return new File(name);
        File file = new File(getMyStorageDirectory(false, context), name);
        // The files-directory file is returned even if it is missing there too, so callers must
        // check existence.
        return file.exists() ? file : new File(context.getFilesDir(), name);
    }

    /**
     * The typeface for a font name: an asset font "zfonts/..." (loaded and cached by Calligraphy),
     * a font file by absolute path or stored name, or the default typeface for any other name
     * ("", "Default").
     */
    public static Typeface getFont(String name, Context context) {
        // Null or empty names never reach the file lookup.
        if (name == null || name.length() == 0) return Typeface.DEFAULT;
        if (name.startsWith("zfonts/")) {
            Typeface typeface = TypefaceUtils.load(context.getAssets(), name);
            // A font that fails to load from assets falls back to the default.
            return typeface != null ? typeface : Typeface.DEFAULT;
        }
        File file = getSkinResources(name, context);
        // isFile() rejects missing files and directories, so any name with no stored font file
        // yields the default.
        return file.isFile() ? Typeface.createFromFile(file) : Typeface.DEFAULT;
    }

    public static void setCurrentFont(String name, TextView textView) {
        // The view's own context is used for asset and storage lookups.
        textView.setTypeface(getFont(name, textView.getContext()));
    }
}
