package zalvolin.android.zalarm.utils;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by name, ignoring case.
 */
final class FileComparator implements Comparator<File> {
    FileComparator() {
    }

    @Override
    public int compare(File f1, File f2) {
        // Lower-casing uses the default locale; names that differ only in case compare as equal.
        return f1.getName().toLowerCase().compareTo(f2.getName().toLowerCase());
    }
}
