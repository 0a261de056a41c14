/*
 * Accepts regular files whose names do not start with a dot, rejecting directories and hidden
 * entries.
 */
package zalvolin.android.zalarm.utils;

import java.io.File;
import java.io.FileFilter;

final class VisibleFileFilter implements FileFilter {
    VisibleFileFilter() {
    }

    @Override
    public boolean accept(File file) {
        String name = file.getName();
        return file.isFile() && !name.startsWith(".");
    }
}
