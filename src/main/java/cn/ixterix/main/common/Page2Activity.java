package cn.ixterix.main.common;

/**
 * A second page screen, so a page opened from a page gets its own activity: the Weex and H5 bridges
 * open Page2Activity from PageActivity and PageActivity from Page2Activity. It behaves exactly like
 * PageActivity.
 */
public class Page2Activity extends PageActivity {
}
