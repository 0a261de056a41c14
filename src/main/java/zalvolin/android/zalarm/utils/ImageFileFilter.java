/*
 * Accepts .jpg, .jpeg, .png or .bmp names in any letter case, only when dir is a directory.
 */
package zalvolin.android.zalarm.utils;

import java.io.File;
import java.io.FilenameFilter;

public class ImageFileFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String name) {
		name = name.toLowerCase();
		return (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".bmp")) && dir.isDirectory();
	}
}
