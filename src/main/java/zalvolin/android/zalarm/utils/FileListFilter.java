package zalvolin.android.zalarm.utils;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts only directories whose names do not start with a dot; the counterpart of
 * VisibleFileFilter.
 */
final class FileListFilter implements FileFilter {
    FileListFilter() {
    }

    @Override
    public boolean accept(File file) {
        // Plain files are rejected, and so are directories whose names start with a dot.
        return file.isDirectory() && !file.getName().startsWith(".");
    }
}
