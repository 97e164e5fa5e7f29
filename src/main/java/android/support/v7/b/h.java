/*
 * Holds five int constants and nothing else; there are no methods or state, so callers only read
 * these fixed values.
 */
package android.support.v7.b;

public final class h {
   public static final int abc_config_activityDefaultDur = 2131296259;
   public static final int abc_config_activityShortDur = 2131296260;
   public static final int abc_max_action_buttons = 2131296257;
   public static final int cancel_button_image_alpha = 2131296261;
   public static final int status_bar_notification_info_maxnum = 2131296265;
}
