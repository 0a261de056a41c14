/*
 * Holds the fragment class and arguments the pager adapter uses to build one tab's page.
 */
package zalvolin.android.zalarm;

import android.os.Bundle;

final class TabInfo3 {
	final TabPagerAdapter2 adapter;
	final Class<?> fragmentClass;
	final Bundle args;
	TabInfo3(TabPagerAdapter2 pAdapter, String tag, Class clss, Bundle pArgs) {
		adapter = pAdapter;
		fragmentClass = clss;
		args = pArgs;
	}
}
