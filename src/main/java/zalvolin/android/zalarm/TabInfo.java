/*
 * Holds one tab's Fragment class and arguments for TabPagerAdapter.getItem; the tag argument is
 * not stored.
 */
package zalvolin.android.zalarm;

import android.os.Bundle;

final class TabInfo {
  final TabPagerAdapter pager;
  Class<?> clss;
  Bundle args;
  
  TabInfo(TabPagerAdapter pager, String tag, Class _class, Bundle _args) {
    this.pager = pager;
    clss = _class;
    args = _args;
  }
}
