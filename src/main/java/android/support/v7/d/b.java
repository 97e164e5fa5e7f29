/*
 * Holds one int constant and nothing else; reading it needs no instance.
 */
package android.support.v7.d;

public final class b {
   public static final int item_touch_helper_max_drag_scroll_per_frame = 2131427470;
}
