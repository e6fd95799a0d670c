/*
 * Holds, in one place, the names the SDK uses to find its bundled material: asset paths for
 * images, sounds and a GIF, integer view ids, ARGB colour ints, a few size numbers and the keys of
 * localized strings. Most asset paths are built when the class loads, by joining the "assets/"
 * root, a feature folder and a file name, so a constant such as drawable.draw_store_bg holds a
 * full path like "assets/store/draw_store_bg.png". The string keys are resolved through getString.
 * On first use, getString loads the bundled localize.xml into the LocalizeUtil singleton, then
 * asks that singleton for the value of a key. isLanguageKey compares a given locale with the JVM
 * default locale in language_country form.
 */
package com.obtalor.gamecenter.sdk.offline;

import android.content.Context;

import com.obtalor.gamecenter.sdk.offline.utils.LocalizeUtil;
import com.obtalor.gamecenter.sdk.offline.utils.Log;

import java.io.InputStream;
import java.util.Locale;

/**
 * A holder of constants plus two static helpers. Every field is static final, so the class keeps
 * no mutable state of its own.
 */
public class Res {
    /**
     * This is the root prefix shared by the asset paths below. Because each path is a constant
     * expression, javac folds the concatenation into one literal and inlines it into every reader,
     * so changing this root needs those readers recompiled, not only this class.
     */
    private static final String PATH_RES = "assets/";
	/**
	 * Evaluates to "assets/pic/". It is the folder for the general images at the top of the
	 * drawable class, such as the buttons, toast pieces and confirm dialog parts.
	 */
	public static final String PATH_DRAWABLE = PATH_RES + "pic/";

	/**
	 * These are bare folder names with no root, and each ends in "/". The same folder text is
	 * typed again in the matching PATH_DRAWABLE_* literal further down, and nothing here ties the
	 * two copies together, so renaming an asset folder means editing both lines.
	 */
	public static final String PATH_MSGIMG = "msgImg/";
	public static final String PATH_ADIMG = "adImg/";
	public static final String PATH_STOREIMG = "store/";
	public static final String PATH_EXITIMG = "exit/";
	public static final String PATH_MAIL = "mail/";
	public static final String PATH_ACTIVITY = "activity/";
	public static final String PATH_SHAKE = "shake/";
	public static final String PATH_CODE = "code/";
	public static final String PATH_CENTER = "center/";
	public static final String PATH_NEARBY = "nearby/";
	public static final String PATH_ICON  = "checkIcon/";
	public static final String PATH_LOTTERY =  "lottery/";
	public static final String PATH_ANIMATION =  "animation/";
	public static final String PATH_TREE =  "tree/";
	public static final String PATH_DOWNLOAD =  "download/";
	public static final String PATH_RANK =  "rank/";
	public static final String PATH_SIGN =  "sign/";
	
	/**
	 * Like the folder names above, these density folder names end in a slash, so one can be placed
	 * directly before a file name with no extra separator.
	 */
	public static final String PATH_HDPI = "hdpi/";
	public static final String PATH_XHDPI = "xhdpi/";
	
	/**
	 * Each of these full folder paths is PATH_RES plus one feature folder; for example,
	 * PATH_DRAWABLE_STORE evaluates to "assets/store/". The trailing slash lets a file name be
	 * appended directly.
	 */
	public static final String PATH_DRAWABLE_MSG = PATH_RES + "msgImg/";
	public static final String PATH_DRAWABLE_AD = PATH_RES + "adImg/";
	public static final String PATH_DRAWABLE_STORE = PATH_RES + "store/";
	public static final String PATH_DRAWABLE_EXIT = PATH_RES + "exit/";
	public static final String PATH_DRAWABLE_MAIL = PATH_RES + "mail/";
	public static final String PATH_DRAWABLE_ACTIVITY = PATH_RES + "activity/";
	public static final String PATH_DRAWABLE_SHAKE = PATH_RES + "shake/";
	public static final String PATH_DRAWABLE_CODE = PATH_RES + "code/";
	public static final String PATH_DRAWABLE_CENTER = PATH_RES + "center/";
	public static final String PATH_DRAWABLE_NEARBY = PATH_RES + "nearby/";
	public static final String PATH_DRAWABLE_ICON = PATH_RES + "checkIcon/";
	public static final String PATH_DRAWABLE_LOTTERY = PATH_RES + "lottery/";
	public static final String PATH_DRAWABLE_ANIMATION = PATH_RES + "animation/";
	public static final String PATH_DRAWABLE_TREE = PATH_RES + "tree/";
	public static final String PATH_DRAWABLE_DOWNLOAD = PATH_RES + "download/";
	public static final String PATH_DRAWABLE_RANK = PATH_RES + "rank/";
	public static final String PATH_DRAWABLE_SIGN = PATH_RES + "sign/";
	
	
	
	
	/**
	 * This non-static inner class holds only String constants. Under pre-16 Java rules an inner
	 * class may declare static fields only when they are compile-time constants, so a static field
	 * computed at run time would not compile here on older language levels.
	 */
	public final class drawable {
		/**
		 * Traced: "assets/" + "pic/" + "draw_btn_back_bg.png" gives
		 * "assets/pic/draw_btn_back_bg.png", and that literal is what every reader of this field
		 * sees.
		 */
		public static final String draw_btn_back_bg = PATH_DRAWABLE + "draw_btn_back_bg.png";
		/**
		 * The field name and the file name differ here: this constant points at
		 * draw_btn_ck_bg.png. When tracing which file a screen loads, search for the literal text,
		 * not the field name.
		 */
		public static final String draw_btn_background_bg = PATH_DRAWABLE + "draw_btn_ck_bg.png";
		public static final String draw_btn_yellow_ck = PATH_DRAWABLE + "draw_btn_yellow_ck.png";
		public static final String draw_btn_yellow = PATH_DRAWABLE + "draw_btn_yellow.png";
		public static final String draw_top_bg = PATH_DRAWABLE + "draw_top_bg.png";
		/**
		 * The three toast pieces sit in the pic folder, but their file names drop the "draw_"
		 * prefix that the field names carry, e.g. "assets/pic/toast_top.png".
		 */
		public static final String draw_toast_bottom = PATH_DRAWABLE + "toast_bottom.png";
		public static final String draw_toast_center_v = PATH_DRAWABLE + "toast_center_v.png";
		public static final String draw_toast_top = PATH_DRAWABLE + "toast_top.png";
		public static final String draw_pb_bg = PATH_DRAWABLE + "draw_pb_bg.png";
		public static final String draw_btn_confirm_cancel = PATH_DRAWABLE + "draw_btn_confirm_cancel.png";
		public static final String iv_home = PATH_DRAWABLE + "iv_home.png";
		public static final String draw_iv_refresh = PATH_DRAWABLE + "draw_iv_refresh.png";
		public static final String draw_score_btn = PATH_DRAWABLE + "draw_score_btn.png";
		/**
		 * This entry lives in the pic folder, while the other ad images use PATH_DRAWABLE_AD, so
		 * it resolves to "assets/pic/draw_ad_top.png" rather than to a path under adImg.
		 */
		public static final String draw_ad_top = PATH_DRAWABLE + "draw_ad_top.png";
		public static final String draw_browser = PATH_DRAWABLE + "draw_browser.png";

		/**
		 * These confirm dialog images also resolve under "assets/pic/"; the _ck entry is a second
		 * file, not a state of the first.
		 */
		public static final String draw_confirm_info_bg = PATH_DRAWABLE + "draw_confirm_info_bg.png";
		public static final String draw_confirm_info_confirm_btn = PATH_DRAWABLE + "draw_confirm_info_confirm_btn.png";
		public static final String draw_confirm_info_confirm_btn_ck = PATH_DRAWABLE + "draw_confirm_info_confirm_btn_ck.png";
		public static final String draw_confirm_info_cancel_btn = PATH_DRAWABLE + "draw_confirm_info_cancel_btn.png";

		/**
		 * Message-centre images, all under "assets/msgImg/". Names ending in ".9.png" follow
		 * Android's nine-patch naming, where a one-pixel border around the bitmap marks the
		 * stretchable and content areas.
		 */
		public static final String draw_award_gold = PATH_DRAWABLE_MSG + "award_gold.png"; 
		public static final String mc_list_bg = PATH_DRAWABLE_MSG + "mc_list_bg.9.png";
		public static final String mc_cell_bg = PATH_DRAWABLE_MSG + "mc_cell_bg.9.png";
		public static final String mc_bg = PATH_DRAWABLE_MSG + "mc_bg.9.png";
		public static final String mc_header_bg = PATH_DRAWABLE_MSG + "mc_header_bg.9.png";
		public static final String mc_header_title = PATH_DRAWABLE_MSG + "mc_header_title.png";
		public static final String mc_cb_select = PATH_DRAWABLE_MSG + "mc_cb_select.png";
		public static final String mc_cb_unselect = PATH_DRAWABLE_MSG + "mc_cb_unselect.png";
		public static final String mc_chakan = PATH_DRAWABLE_MSG + "mc_chakan.png";
		public static final String mc_lingqu = PATH_DRAWABLE_MSG + "mc_lingqu.png";
		public static final String mc_tiaozhan = PATH_DRAWABLE_MSG + "mc_tiaozhan.png";
		public static final String mc_nueta = PATH_DRAWABLE_MSG + "mc_nueta.png";
		public static final String mc_fuchou = PATH_DRAWABLE_MSG + "mc_fuchou.png";
		public static final String mc_delete = PATH_DRAWABLE_MSG + "mc_delete.png";
		public static final String mc_quanxuan = PATH_DRAWABLE_MSG + "mc_quanxuan.png";
		public static final String mc_close = PATH_DRAWABLE_MSG + "mc_close.png";
		public static final String mc_yilingqu = PATH_DRAWABLE_MSG + "mc_yilingqu.png";
		public static final String mc_yitiaozhan = PATH_DRAWABLE_MSG + "mc_yitiaozhan.png";
		public static final String mc_diamond = PATH_DRAWABLE_MSG + "mc_diamond.png";
		/**
		 * These two icons keep plain names without the "mc_" prefix used by most entries in this
		 * folder, e.g. "assets/msgImg/award_icon.png".
		 */
		public static final String draw_award_icon = PATH_DRAWABLE_MSG + "award_icon.png";
		public static final String draw_notice_icon = PATH_DRAWABLE_MSG + "notice_icon.png";
		/**
		 * Another name mismatch: draw_tk_bg resolves to "assets/msgImg/mc_tk_bg.9.png", a
		 * nine-patch file.
		 */
		public static final String draw_tk_bg = PATH_DRAWABLE_MSG + "mc_tk_bg.9.png";
		
		/**
		 * Ad dialog images under "assets/adImg/". Several fields differ from their files:
		 * draw_ad_bg points at ad_new_bg.png and draw_ad_close at chacha.png.
		 */
		public static final String draw_ad_baidian = PATH_DRAWABLE_AD + "ad_baidian.png";
		public static final String draw_ad_bg = PATH_DRAWABLE_AD + "ad_new_bg.png";
		public static final String draw_ad_bottom_9 = PATH_DRAWABLE_AD + "ad_bottom.9.png";
		public static final String draw_ad_heidian = PATH_DRAWABLE_AD + "ad_heidian.png";
		public static final String draw_ad_queding = PATH_DRAWABLE_AD + "ad_queding.png";
		public static final String draw_ad_top_9 = PATH_DRAWABLE_AD + "ad_top.9.png";
		public static final String draw_ad_close = PATH_DRAWABLE_AD + "chacha.png";
		public static final String draw_ad_xiangqing = PATH_DRAWABLE_AD + "ad_xiangqing.png";
		public static final String draw_ad_loading = PATH_DRAWABLE_AD + "ad_loading.png";
		public static final String draw_ad_title = PATH_DRAWABLE_AD + "ad_title.png";
		/**
		 * The landscape images are separate files with their own constants; nothing in this class
		 * derives them from the portrait ones.
		 */
		public static final String draw_ad_close_landscape = PATH_DRAWABLE_AD + "ad_close_landscape.png";
		public static final String draw_ad_content_landscape = PATH_DRAWABLE_AD + "ad_content_landscape.png";
		public static final String draw_ad_title_landscape = PATH_DRAWABLE_AD + "ad_title_landscape.png";
		/**
		 * Shares its name with color.translate, but this one is an image path,
		 * "assets/adImg/translate.png", not a colour value.
		 */
		public static final String draw_translate = PATH_DRAWABLE_AD + "translate.png";
		public static final String draw_browser_bg = PATH_DRAWABLE_AD + "draw_browser_bg.png";
		
		
		/**
		 * Score store images under "assets/store/".
		 */
		public static final String draw_store_bg = PATH_DRAWABLE_STORE + "draw_store_bg.png";
		public static final String draw_store_close = PATH_DRAWABLE_STORE + "draw_store_close.png";
		/**
		 * Unlike its neighbours, this value has no extension, so on its own it names no file. It
		 * resolves to "assets/store/draw_store_icon" and acts as the start of a longer name.
		 */
		public static final String draw_store_icon = PATH_DRAWABLE_STORE + "draw_store_icon";// prefix
		public static final String draw_store_item_bg = PATH_DRAWABLE_STORE + "draw_store_item_bg.png";
		public static final String draw_store_top_bg = PATH_DRAWABLE_STORE + "draw_store_top_bg.png";
		public static final String draw_store_exchange = PATH_DRAWABLE_STORE + "draw_store_exchange.png";
		public static final String draw_store_title = PATH_DRAWABLE_STORE + "draw_store_title.png";

		/**
		 * Also a stem with no extension: "assets/store/draw_store_name".
		 */
		public static final String draw_store_name = PATH_DRAWABLE_STORE + "draw_store_name";// prefix
		public static final String draw_store_need = PATH_DRAWABLE_STORE + "draw_store_need.png";
		public static final String draw_store_confirm_bg = PATH_DRAWABLE_STORE + "draw_store_confirm_bg.png";
		public static final String draw_store_confirm_btn = PATH_DRAWABLE_STORE + "draw_store_confirm_btn.png";
		
		
		/**
		 * Exit dialog images; each resolves to "assets/exit/" plus the file name shown.
		 */
		public static final String draw_exit_game_back = PATH_DRAWABLE_EXIT + "draw_exit_game_back.png";
		public static final String draw_exit_game_bg = PATH_DRAWABLE_EXIT + "draw_exit_game_bg.png";
		public static final String draw_exit_game_close = PATH_DRAWABLE_EXIT + "draw_exit_game_close.png";
		public static final String draw_exit_game_line = PATH_DRAWABLE_EXIT + "draw_exit_game_line.png";
		public static final String draw_exit_game_quit = PATH_DRAWABLE_EXIT + "draw_exit_game_quit.png";
		public static final String draw_exit_game_title_bg = PATH_DRAWABLE_EXIT + "draw_exit_game_title_bg.png";

		/**
		 * Mail screen images under "assets/mail/". The detail button files each carry their own
		 * action word, and each is a separate file.
		 */
		public static final String draw_mail_bg = PATH_DRAWABLE_MAIL + "draw_mail_bg.png";
		public static final String draw_mail_bottom_bg = PATH_DRAWABLE_MAIL + "draw_mail_bottom_bg.png";
		public static final String draw_mail_clear_btn = PATH_DRAWABLE_MAIL + "draw_mail_clear_btn.png";
		public static final String draw_mail_close_btn = PATH_DRAWABLE_MAIL + "draw_mail_close_btn.png";
		public static final String draw_mail_detail_bg = PATH_DRAWABLE_MAIL + "draw_mail_detail_bg.png";
		public static final String draw_mail_detail_canyu_btn = PATH_DRAWABLE_MAIL + "draw_mail_detail_canyu_btn.png";
		public static final String draw_mail_detail_chakan_btn = PATH_DRAWABLE_MAIL + "draw_mail_detail_chakan_btn.png";
		public static final String draw_mail_detail_close_btn = PATH_DRAWABLE_MAIL + "draw_mail_detail_close_btn.png";
		public static final String draw_mail_detail_close = PATH_DRAWABLE_MAIL + "draw_mail_detail_close.png";
		public static final String draw_mail_detail_content_bg = PATH_DRAWABLE_MAIL + "draw_mail_detail_content_bg.png";
		public static final String draw_mail_detail_goumai_btn = PATH_DRAWABLE_MAIL + "draw_mail_detail_goumai_btn.png";
		public static final String draw_mail_detail_lingqu_btn = PATH_DRAWABLE_MAIL + "draw_mail_detail_lingqu_btn.png";
		public static final String draw_mail_detail_title = PATH_DRAWABLE_MAIL + "draw_mail_detail_title.png";
		public static final String draw_mail_detail_xiangqing_btn = PATH_DRAWABLE_MAIL + "draw_mail_detail_xiangqing_btn.png";
		public static final String draw_mail_item_bg = PATH_DRAWABLE_MAIL + "draw_mail_item_bg.png";
		public static final String draw_mail_item_read_bg = PATH_DRAWABLE_MAIL + "draw_mail_item_read_bg.png";
		public static final String draw_mail_title = PATH_DRAWABLE_MAIL + "draw_mail_title.png";
		
		/**
		 * Landscape counterparts for four of the mail images; the other mail entries have no
		 * landscape file here.
		 */
		public static final String draw_mail_bg_landscape = PATH_DRAWABLE_MAIL + "draw_mail_bg_landscape.png";
		public static final String draw_mail_bottom_bg_landscape = PATH_DRAWABLE_MAIL + "draw_mail_bottom_bg_landscape.png";
		public static final String draw_mail_item_bg_landscape = PATH_DRAWABLE_MAIL + "draw_mail_item_bg_landscape.png";
		public static final String draw_mail_item_read_bg_landscape = PATH_DRAWABLE_MAIL + "draw_mail_item_read_bg_landscape.png";
		
		/**
		 * Activity popup images under "assets/activity/".
		 */
		public static final String draw_activity_bg = PATH_DRAWABLE_ACTIVITY + "draw_activity_bg.png";
		public static final String draw_activity_close = PATH_DRAWABLE_ACTIVITY + "draw_activity_close.png";
		public static final String draw_activity_paopao = PATH_DRAWABLE_ACTIVITY + "draw_activity_paopao.png";
		public static final String draw_activity_get = PATH_DRAWABLE_ACTIVITY + "draw_activity_get.png";
		public static final String draw_activity_guang = PATH_DRAWABLE_ACTIVITY + "draw_activity_guang.png";
		public static final String draw_activity_chenghao = PATH_DRAWABLE_ACTIVITY + "draw_activity_chenghao.png";
		/**
		 * This stem already ends in "_0", so text appended to it follows that zero. The full stem
		 * is "assets/activity/draw_activity_shuzi_0".
		 */
		public static final String draw_activity_shuzi = PATH_DRAWABLE_ACTIVITY + "draw_activity_shuzi_0";// prefix
		/**
		 * The field drops the "_bg" suffix that the file has: it resolves to
		 * "assets/activity/draw_activity_libao_bg.png".
		 */
		public static final String draw_activity_libao = PATH_DRAWABLE_ACTIVITY + "draw_activity_libao_bg.png";
		
		
		/**
		 * Shake feature images under "assets/shake/". phone1 and phone2 are two distinct files.
		 */
		public static final String draw_shake_bg = PATH_DRAWABLE_SHAKE + "draw_shake_bg.png";
		public static final String draw_shake_back_bg = PATH_DRAWABLE_SHAKE + "draw_shake_back_bg.png";
		public static final String draw_shake_back = PATH_DRAWABLE_SHAKE + "draw_shake_back.png";
		public static final String draw_shake_phone1 = PATH_DRAWABLE_SHAKE + "draw_shake_phone1.png";
		public static final String draw_shake_phone2 = PATH_DRAWABLE_SHAKE + "draw_shake_phone2.png";
		public static final String draw_shake_setting = PATH_DRAWABLE_SHAKE + "draw_shake_setting.png";
		public static final String draw_shake_logo = PATH_DRAWABLE_SHAKE + "draw_shake_logo.png";
		public static final String draw_shake_title_bg = PATH_DRAWABLE_SHAKE + "draw_shake_title_bg.png";
		public static final String draw_shake_line = PATH_DRAWABLE_SHAKE + "draw_shake_line.png";
		/**
		 * This is the only nine-patch file in the shake folder.
		 */
		public static final String draw_shake_item = PATH_DRAWABLE_SHAKE + "draw_shake_item.9.png";
		/**
		 * A stem ending in "0" and carrying no extension: "assets/shake/draw_shake_icon0".
		 */
		public static final String draw_shake_icon = PATH_DRAWABLE_SHAKE + "draw_shake_icon0";// prefix
		
		/**
		 * Code-entry screen images under "assets/code/"; the selected variants are separate files.
		 */
		public static final String draw_code_answer_bg = PATH_DRAWABLE_CODE + "draw_code_answer_bg.png";
		public static final String draw_code_answer_bg_selected = PATH_DRAWABLE_CODE + "draw_code_answer_bg_selected.png";
		public static final String draw_code_confirm_button_selected = PATH_DRAWABLE_CODE + "draw_code_confirm_button_selected.png";
		public static final String draw_code_confirm_button = PATH_DRAWABLE_CODE + "draw_code_confirm_button.png";
		public static final String draw_code_item_bg = PATH_DRAWABLE_CODE + "draw_code_item_bg.png";
		public static final String draw_code_input_bg = PATH_DRAWABLE_CODE + "draw_code_input_bg.png";
		public static final String draw_code_num_1_bg = PATH_DRAWABLE_CODE + "draw_code_num_1_bg.png";
		public static final String draw_code_num_2_bg = PATH_DRAWABLE_CODE + "draw_code_num_2_bg.png";
		/**
		 * The four payment images and charge.png drop the "draw_" prefix from their file names,
		 * e.g. "assets/code/wx_pay.png".
		 */
		public static final String draw_wx_pay = PATH_DRAWABLE_CODE + "wx_pay.png";
		public static final String draw_sms_pay = PATH_DRAWABLE_CODE + "sms_pay.png";
		public static final String draw_wx_pay_charge = PATH_DRAWABLE_CODE + "wx_pay_charge.png";
		public static final String draw_sms_pay_charge = PATH_DRAWABLE_CODE + "sms_pay_charge.png";
		public static final String draw_charge = PATH_DRAWABLE_CODE + "charge.png";
		
		/**
		 * This is the only image in the center folder:
		 * "assets/center/draw_activity_center_bg.png".
		 */
		public static final String draw_activity_center_bg = PATH_DRAWABLE_CENTER + "draw_activity_center_bg.png";
		
		/**
		 * Nearby-player images; the files drop the "draw_" prefix, e.g.
		 * "assets/nearby/nearby_bg.png".
		 */
		public static final String draw_nearby_bg = PATH_DRAWABLE_NEARBY + "nearby_bg.png";
		public static final String draw_nearby_bottom = PATH_DRAWABLE_NEARBY + "nearby_bottom.png";
		public static final String draw_nearby_item_bg = PATH_DRAWABLE_NEARBY + "nearby_item_bg.png";
		public static final String draw_nearby_left_btn_clicked = PATH_DRAWABLE_NEARBY + "nearby_left_btn_clicked.png";
		public static final String draw_nearby_left_btn  = PATH_DRAWABLE_NEARBY + "nearby_left_btn.png";
		public static final String draw_nearby_right_btn_clicked = PATH_DRAWABLE_NEARBY + "nearby_right_btn_clicked.png";
		public static final String draw_nearby_right_btn = PATH_DRAWABLE_NEARBY + "nearby_right_btn.png";
		
		/**
		 * checkIcon images under "assets/checkIcon/"; the file names have no "draw_" prefix.
		 */
		public static final String draw_check_icon_bg = PATH_DRAWABLE_ICON + "check_icon_bg.png" ;
		/**
		 * This entry carries no prefix marker, yet like the marked stems it ends in "_" and has no
		 * extension, so it also forms only the start of a file name:
		 * "assets/checkIcon/check_icon_".
		 */
		public static final String draw_check_icon = PATH_DRAWABLE_ICON + "check_icon_";
		public static final String draw_check_error = PATH_DRAWABLE_ICON + "check_error.png";
		public static final String draw_check_right = PATH_DRAWABLE_ICON + "check_right.png";
		public static final String draw_check_back_btn = PATH_DRAWABLE_ICON + "check_back_btn.png";
		public static final String draw_check_confirm_btn = PATH_DRAWABLE_ICON + "check_confirm_btn.png";
		
		/**
		 * Lottery images under "assets/lottery/"; the clicked button states are separate files.
		 */
		public static final String draw_lottery_go_btn_clicked = PATH_DRAWABLE_LOTTERY + "lottery_go_btn_clicked.png";
		public static final String draw_lottery_go_btn = PATH_DRAWABLE_LOTTERY + "lottery_go_btn.png";
		public static final String draw_lottery_item_bg = PATH_DRAWABLE_LOTTERY + "lottery_item_bg.png";
		public static final String draw_lottery_rule_btn_clicked = PATH_DRAWABLE_LOTTERY + "lottery_rule_btn_clicked.png";
		public static final String draw_lottery_rule_btn = PATH_DRAWABLE_LOTTERY + "lottery_rule_btn.png";
		public static final String draw_lottery_bg = PATH_DRAWABLE_LOTTERY + "lottery_bg.png";
		public static final String draw_lottery_red_line = PATH_DRAWABLE_LOTTERY + "lottery_red_line.png";
		public static final String draw_lottery_award_title = PATH_DRAWABLE_LOTTERY + "lottery_award_title.png";
		public static final String draw_lottery_guang = PATH_DRAWABLE_LOTTERY + "lottery_guang.png";
		
		/**
		 * Animation images under "assets/animation/".
		 */
		public static final String draw_animation_btn = PATH_DRAWABLE_ANIMATION + "draw_animation_btn.png";
		public static final String draw_animation_guang = PATH_DRAWABLE_ANIMATION + "draw_animation_guang.png";
		public static final String draw_animation_paopao = PATH_DRAWABLE_ANIMATION + "draw_animation_paopao.png";
		public static final String draw_animation_zuanshi = PATH_DRAWABLE_ANIMATION + "draw_animation_zuanshi.png";
		
		/**
		 * Four stems that end in "_" and have no extension. Note that draw_animation_center
		 * ("…/draw_animation_center_") and draw_animation_center_gif
		 * ("…/draw_animation_center.gif") share a base name but differ at the separator.
		 */
		public static final String draw_animation_font = PATH_DRAWABLE_ANIMATION + "draw_animation_font_";// prefix
		public static final String draw_animation_prop = PATH_DRAWABLE_ANIMATION + "draw_animation_prop_";// prefix
		public static final String draw_animation_fire = PATH_DRAWABLE_ANIMATION + "draw_animation_fire_";// prefix
		public static final String draw_animation_center = PATH_DRAWABLE_ANIMATION + "draw_animation_center_";// prefix
		/**
		 * This is the only GIF path in the class; the other complete image names end in ".png".
		 */
		public static final String draw_animation_center_gif = PATH_DRAWABLE_ANIMATION + "draw_animation_center.gif";
		
		
		/**
		 * Money-tree feature files under "assets/tree/".
		 */
		public static final String draw_money_tree_bg = PATH_DRAWABLE_TREE + "draw_money_tree_bg.png";
		public static final String draw_money_tree_hdgz = PATH_DRAWABLE_TREE + "draw_money_tree_hdgz.png";
		public static final String draw_money_tree_times_bg = PATH_DRAWABLE_TREE + "draw_money_tree_times_bg.png";
		public static final String draw_money_tree_tree = PATH_DRAWABLE_TREE + "draw_money_tree_tree.png";
		
		public static final String draw_money_tree_detail_bg = PATH_DRAWABLE_TREE + "draw_money_tree_detail_bg.png";
		public static final String draw_money_tree_detail_buy = PATH_DRAWABLE_TREE + "draw_money_tree_detail_buy.png";
		public static final String draw_money_tree_detail_get = PATH_DRAWABLE_TREE + "draw_money_tree_detail_get.png";
		public static final String draw_money_tree_back = PATH_DRAWABLE_TREE + "draw_money_tree_back.png";
		public static final String draw_money_tree_close = PATH_DRAWABLE_TREE + "draw_money_tree_close.png";
		
		/**
		 * Two page images and two arrow images for the prop panel, each a full file name.
		 */
		public static final String draw_money_tree_prop_page_1 = PATH_DRAWABLE_TREE + "draw_money_tree_prop_page_1.png";
		public static final String draw_money_tree_prop_page_2 = PATH_DRAWABLE_TREE + "draw_money_tree_prop_page_2.png";
		public static final String draw_money_tree_prop_left = PATH_DRAWABLE_TREE + "draw_money_tree_prop_left.png";
		public static final String draw_money_tree_prop_right = PATH_DRAWABLE_TREE + "draw_money_tree_prop_right.png";
		
		/**
		 * Two stems ending in "_". Note that draw_money_tree_propId's file text is
		 * "draw_money_tree_prop_", which differs from its field name.
		 */
		public static final String draw_money_tree_chargeId = PATH_DRAWABLE_TREE + "draw_money_tree_chargeId_";// prefix
		public static final String draw_money_tree_propId = PATH_DRAWABLE_TREE + "draw_money_tree_prop_";// prefix
		/**
		 * MP3 audio files sit in the same tree folder. The drawable class therefore holds
		 * non-image assets too, and its name does not limit what it may contain.
		 */
		public static final String draw_money_tree_award_mp3 = PATH_DRAWABLE_TREE + "draw_money_tree_award.mp3";
		public static final String draw_money_tree_click_mp3 = PATH_DRAWABLE_TREE + "draw_money_tree_click.mp3";
		public static final String draw_money_tree_tree_mp3 = PATH_DRAWABLE_TREE + "draw_money_tree_tree.mp3"; 
		
		/**
		 * Download feature images under "assets/download/"; first, second and third bg are three
		 * separate files.
		 */
		public static final String draw_newyear_download_btn = PATH_DRAWABLE_DOWNLOAD + "draw_newyear_download_btn.png";
		public static final String draw_newyear_download_close_btn = PATH_DRAWABLE_DOWNLOAD + "draw_newyear_download_close_btn.png";
		public static final String draw_newyear_download_first_bg = PATH_DRAWABLE_DOWNLOAD + "draw_newyear_download_first_bg.png";
		public static final String draw_newyear_download_get_btn = PATH_DRAWABLE_DOWNLOAD + "draw_newyear_download_get_btn.png";
		public static final String draw_newyear_download_progress_bg = PATH_DRAWABLE_DOWNLOAD + "draw_newyear_download_progress_bg.png";
		public static final String draw_newyear_download_progress = PATH_DRAWABLE_DOWNLOAD + "draw_newyear_download_progress.png";
		public static final String draw_newyear_download_second_bg = PATH_DRAWABLE_DOWNLOAD + "draw_newyear_download_second_bg.png";
		public static final String draw_newyear_download_third_bg = PATH_DRAWABLE_DOWNLOAD + "draw_newyear_download_third_bg.png";
		
		/**
		 * Unlike every entry above, these newyear values have no folder prefix. They are bare file
		 * names, not paths under "assets/", so whatever reads them must supply the folder itself.
		 */
		public static final String draw_newyear_activity_bg =  "draw_newyear_activity_bg.png";
		public static final String draw_newyear_activity_btn_selected = "draw_newyear_activity_btn_selected.png";
		public static final String draw_newyear_activity_btn =  "draw_newyear_activity_btn.png";
		/**
		 * A stem ending in "_" with no extension; draw_newyear_activity_chargeId_bg on the next
		 * line is a separate, complete file name.
		 */
		public static final String draw_newyear_activity_chargeId =  "draw_newyear_activity_chargeId_";
		public static final String draw_newyear_activity_chargeId_bg = "draw_newyear_activity_chargeId_bg.png";
		public static final String draw_newyear_activity_ggl_baoxiang_selected =  "draw_newyear_activity_ggl_baoxiang_selected.png";
		public static final String draw_newyear_activity_ggl_baoxiang =  "draw_newyear_activity_ggl_baoxiang.png";
		public static final String draw_newyear_activity_ggl_bg = "draw_newyear_activity_ggl_bg.png";
		public static final String draw_newyear_activity_ggl_fu =  "draw_newyear_activity_ggl_fu.png";
		public static final String draw_newyear_activity_ggl_fu_bg = "draw_newyear_activity_ggl_fu_bg.png";
		public static final String draw_newyear_activity_ggl_shou = "draw_newyear_activity_ggl_shou.png";
		public static final String draw_newyear_activity_ggl_text_bg = "draw_newyear_activity_ggl_text_bg.png";
		public static final String draw_newyear_activity_ggl_rule_btn = "draw_newyear_activity_ggl_rule_btn.png";
		public static final String draw_newyear_activity_rule_bg = "draw_newyear_activity_rule_bg.png";
		public static final String draw_newyear_activity_rule_close = "draw_newyear_activity_rule_close.png";
		public static final String draw_newyear_activity_exchange_amount_bg = "draw_newyear_activity_exchange_amount_bg.png";
		public static final String draw_newyear_activity_exchange_bg = "draw_newyear_activity_exchange_bg.png";
		public static final String draw_newyear_activity_exchange_line = "draw_newyear_activity_exchange_line.png";
		public static final String draw_newyear_activity_exchange_detail_btn = "draw_newyear_activity_exchange_detail_btn.png";
		public static final String draw_newyear_activity_exchange_detail_bg = "draw_newyear_activity_exchange_detail_bg.png";
		
		//用户排行榜
		public static final String draw_rank_no = PATH_DRAWABLE_RANK + "draw_rank_no";
		//签到
		public static final String draw_sign_before_btn = PATH_DRAWABLE_SIGN + "draw_before_btn.png";
		/**
		 * Most sign field names add "sign", but most file names drop it. For example, draw_sign_bg
		 * is "assets/sign/draw_bg.png", while draw_sign_sign_btn is
		 * "assets/sign/draw_sign_btn.png".
		 */
		public static final String draw_sign_bg = PATH_DRAWABLE_SIGN + "draw_bg.png";
		public static final String draw_sign_bn_img = PATH_DRAWABLE_SIGN + "draw_bn_img.png";
		public static final String draw_sign_edit_bg = PATH_DRAWABLE_SIGN + "draw_edit_bg.png";
		public static final String draw_sign_exchange_bg = PATH_DRAWABLE_SIGN + "draw_exchange_bg.png";
		public static final String draw_sign_exchange_btn = PATH_DRAWABLE_SIGN + "draw_exchange_btn.png";
		public static final String draw_sign_last_btn = PATH_DRAWABLE_SIGN + "draw_last_btn.png";
		public static final String draw_sign_line = PATH_DRAWABLE_SIGN + "draw_line.png";
		public static final String draw_sign_paste_btn = PATH_DRAWABLE_SIGN + "draw_paste_btn.png";
		public static final String draw_sign_progress = PATH_DRAWABLE_SIGN + "draw_progress.png";
		public static final String draw_sign_progress_bg = PATH_DRAWABLE_SIGN + "draw_progress_bg.png";
		public static final String draw_sign_question_btn = PATH_DRAWABLE_SIGN + "draw_question_btn.png";
		public static final String draw_sign_sign_btn = PATH_DRAWABLE_SIGN + "draw_sign_btn.png";
		public static final String draw_sign_title_btn = PATH_DRAWABLE_SIGN + "draw_title_btn.png";
		/**
		 * A stem with no extension: "assets/sign/draw_sign_day_".
		 */
		public static final String draw_sign_day = PATH_DRAWABLE_SIGN + "draw_sign_day_";// prefix
		public static final String draw_sign_close = PATH_DRAWABLE_SIGN + "draw_close.png";
		public static final String draw_sign_award_btn = PATH_DRAWABLE_SIGN + "draw_sign_award_btn.png";
		public static final String draw_sign_left_logo = PATH_DRAWABLE_SIGN + "draw_left_logo.png";
		public static final String draw_sign_right_logo = PATH_DRAWABLE_SIGN + "draw_right_logo.png";
		/**
		 * Despite lacking "sign" in its field name, this image lives in the sign folder:
		 * "assets/sign/draw_finger.png".
		 */
		public static final String draw_finger = PATH_DRAWABLE_SIGN + "draw_finger.png";
	}

	/**
	 * A static nested class of plain ints; this class states no unit for them. list_key_value and
	 * list_normal_value also appear in color with colour values, so the class qualifier decides
	 * which one is read.
	 */
	public static final class dimen {
		public static final int list_key_value = 14;
		public static final int list_normal_value = 12;
		public static final int one_key_share_title = 18;
		public static final int one_key_share_content = 14;
	}

	/**
	 * View identifiers as plain ints, mostly grouped by their leading hex digit: 0x1xxx for lay_
	 * containers, 0x2xxx for lab_ labels, 0x3xxx for text, edit, button and image views, 0x4xxx
	 * for frm_ and rl_ containers, and 0x5xxx for feature views. Every value shown is distinct. A
	 * new id should take a number not used here, since two views sharing an id make a lookup by
	 * that id ambiguous.
	 */
	public final class id {
		/**
		 * The lay_ group runs consecutively from 0x1001 to 0x1019, so the next free number in this
		 * group is 0x101a.
		 */
		public static final int lay_notice = 0x1001;
		public static final int lay_content = 0x1002;
		
		public static final int lay_account = 0x1003;
		public static final int lay_email = 0x1004;
		public static final int lay_nickname = 0x1005;
		public static final int lay_sex = 0x1006;

		public static final int lay_pwd = 0x1007;
		public static final int lay_num = 0x1008;
		public static final int lay_chk = 0x1009;
		public static final int lay_btn = 0x100a;
		
		public static final int listview = 0x100b;
		
		public static final int lay_top = 0x100c;
		public static final int lay_top_head = 0x100d;
		public static final int lay_top_content = 0x100e;
		
		public static final int lay_center = 0x100f;
		public static final int lay_center_head = 0x1010;
		public static final int lay_center_content = 0x1011;
		
		public static final int lay_bottom = 0x1012;
		public static final int lay_bottom_head = 0x1013;
		public static final int lay_bottom_content = 0x1014;
		
		public static final int lay_pwd_head = 0x1015;
		public static final int lay_pwd_content = 0x1016;
		public static final int rl_top = 0x1017;
		public static final int lay_icon = 0x1018;
		public static final int lay_info = 0x1019;

		/**
		 * Only two label ids exist in the 0x2xxx range.
		 */
		public static final int lab_notice = 0x2001;
		public static final int lab_status = 0x2002;

		/**
		 * This range covers the profile, login, list-item and step views.
		 */
		public static final int tv_email = 0x3001;
		public static final int tv_nickname = 0x3002;
		public static final int et_nickname = 0x3003;
		public static final int et_email = 0x3004;
		public static final int rad_boy = 0x3005;
		public static final int rad_gril = 0x3006;
		public static final int btn = 0x3007;
		public static final int et_account = 0x3008;
		public static final int et_pwd = 0x3009;
		public static final int tv_num = 0x300a;
		public static final int tv_pwd = 0x300b;
		public static final int et_num = 0x300c;
		public static final int chk_login = 0x300d;
		public static final int chk_pwd = 0x300e;
		public static final int btn_login = 0x300f;
		public static final int btn_reg = 0x3010;
		public static final int iv_history = 0x3011;
		public static final int iv_cancel = 0x3012;
		public static final int item_content = 0x3013;
		public static final int item_icon = 0x3014;
		public static final int item_name = 0x3015;
		public static final int item_lab_sex = 0x3016;
		public static final int item_sex = 0x3017;
		public static final int item_lab_nickname = 0x3018;
		public static final int item_lab_joycoin = 0x3019;
		public static final int item_lab_account = 0x301a;
		public static final int item_account = 0x301b;
		public static final int item_lab_email = 0x301c;
		public static final int item_email = 0x301d;
		public static final int item_del = 0x301e;
		public static final int bottom_line = 0x030f;
		public static final int tab_title = 0x3020;
		public static final int item_tv_name = 0x3021;
		public static final int item_tv_time = 0x3022;
		public static final int item_tv_content = 0x3023;
		public static final int item_line_1 = 0x3024;
		public static final int item_line_2 = 0x3025;
		public static final int item_title = 0x3026;
		public static final int item_time = 0x3027;
		public static final int item_lab_pwd = 0x3028;
		public static final int item_pwd = 0x3029;
		public static final int tv_center1 = 0x302a;
		public static final int tv_center2 = 0x302b;
		public static final int tv_right1 = 0x302c;
		public static final int tv_right2 = 0x302d;
		public static final int tv_right3 = 0x302e;
		public static final int tv_right4 = 0x3030;
		public static final int tv_top  = 0x3031;
		public static final int iv_icon = 0x3032;
		public static final int tv_step1 = 0x3033;
		public static final int tv_step2 = 0x3034;
		public static final int tv_step3 = 0x3035;
		public static final int iv_line = 0x3036;
		public static final int rl_middle = 0x3037;
		public static final int tv_first = 0x3038;
		public static final int tv_second= 0x3039;
		public static final int tv_third = 0x303a;
		public static final int tv_bottom = 0x303b;
		public static final int iv_google = 0x303c;
		public static final int iv_facebook = 0x303d;
		public static final int iv_twitter = 0x303e;
		public static final int iv_line2 = 0x303f;
		public static final int iv_top = 0x3040;
		public static final int img_pre = 0x3041;
		public static final int img_next = 0x3042;
		public static final int id_dismiss = 0x3043;
		public static final int iv_flag = 0x3044;
		
		public static final int tv_honour = 0x3049;
		
		/**
		 * Frame and row container ids, numbered consecutively from 0x4001 to 0x400f.
		 */
		public static final int frm_layout = 0x4001;
		public static final int frm_top = 0x4002;
		public static final int frm_center = 0x4003;
		public static final int frm_bottom = 0x4004;
		
		public static final int frm_content = 0x4005;
		public static final int frm_top_btn_left = 0x4006;
		public static final int frm_top_btn_right = 0x4007;
		public static final int frm_top_tv_title = 0x4008;
		
		public static final int rl_bottom = 0x4009;
		public static final int rl_row = 0x400a;
		public static final int rl_left = 0x400b;
		public static final int rl_center = 0x400c;
		public static final int rl_right = 0x400d;
		
		public static final int rl_btn_area = 0x400e;
		public static final int draw_bottom_line =  0x400f;
		
		/**
		 * Feature ids for find, rate, progress, message, activity, shake, nearby and lottery views
		 * run consecutively from 0x5001 to 0x5014, so the next free number here is 0x5015.
		 */
		public static final int menu_find = 0x5001;
		
		public static final int rate = 0x5002;
		
		public static final int progress = 0x5003;
		
		public static final int user_msg_btn = 0x5004;
		public static final int user_msg_award_tv = 0x5005;
		
		public static final int user_msg_check_box = 0x5006;
		
		public static final int activity_libao = 0x5007;
		public static final int activity_title = 0x5008;
		public static final int activity_icon1 = 0x5009;
		public static final int activity_icon2 = 0x500a;
		public static final int activity_close = 0x500b;
		
		public static final int activity_center = 0x500c;
		public static final int activity_content = 0x500d;
		
		
		public static final int shake_back = 0x500e;
		public static final int shake_phone2 = 0x500f;
		public static final int shake_loading = 0x5010;
		public static final int shake_icon  = 0x5011;
		
		public static final int around_player_adapter_icon = 0x5012;
		public static final int around_player_dialog_title = 0x5013;
		
		public static final int lottery_start_btn = 0x5014;
		
	}
 
	/**
	 * Colours as packed 0xAARRGGBB ints, the layout android.graphics.Color uses, with alpha in the
	 * top byte. Hex literals above 0x7fffffff are legal int literals and are stored as negative
	 * values. Upper- and lower-case hex digits give the same number. Several names share a value
	 * (tab_bg, bg_yellow and item_no_read_sms are all 0xfff7f3e7), so changing one leaves the
	 * others as they are.
	 */
	public final class color {
		/**
		 * Each value is a separate constant inlined into its readers, so a changed colour takes
		 * effect only in classes recompiled against it.
		 */
		public static final int setting_item_dividing = 0xffc0cad0;
		public static final int item_has_not_read_sms = 0xffe9ddbc;
		public static final int item_no_read_sms = 0xfff7f3e7;
		public static final int tab_unclick_text = 0xff73afc5;
		public static final int tab_clicked_text = 0xff27b4dd;
		public static final int tab_bg = 0xfff7f3e7;
		public static final int bg_cray = 0xffc5ced5;
		public static final int bg_yellow = 0xfff7f3e7;
		public static final int bg_blue = 0xff4199d9;
		public static final int share_dialog_bg = 0xFFF6E8C4;
		public static final int divider = 0xFFC4B48E;
		public static final int set_share_font = 0xffad8a4a;
		public static final int set_title_bt = 0xffa18249;
		public static final int set_share_complete = 0xffc4ad80;
		public static final int set_pmd_bkgb = 0xff72c9f5;
		public static final int set_pmd_font = 0xfff2fcff;
		public static final int edit_lab = 0xff4b9edb;
		public static final int chk_lab = 0xff3289c9;
		public static final int change_info_btn = 0xff4b9edb;
		public static final int person_lab = 0xff4b9edb;
		public static final int person_value = 0xff3289c9;
		public static final int person_btn = 0xff3289c9;
		public static final int person_coin = 0xff947131;
		public static final int person_tab_title = 0xffffffff;
		public static final int list_key_value = 0xff3289c9;
		public static final int list_normal_value = 0xff4b9edb;
		public static final int person_tab = 0xff63b3ea;
		public static final int offerswall_lab = 0xff4b9edb;
		public static final int offerswall_value = 0xff3289c9;
		public static final int friend_name = 0xff947131;
		public static final int key_value_yellow = 0xff947131;
		public static final int normal_value_yellow = 0xffc4ad80;
		public static final int tab_text_compont = 0xffffffff;
		public static final int talk_detail_divider = 0xff7d8385;
		public static final int sys_detail_line = 0xff415464;
		public static final int all_my_friends = 0xff3289c9;
		public static final int invite_friend_name = 0xff947131;
		public static final int invite_outside_friend = 0xff3289c9;
		public static final int title = 0xffffffff;
		public static final int talk_detail_content = 0xff000000;
		public static final int talk_list_name = 0xff000000;
		public static final int talk_list_last_msg = 0xff000000;
		public static final int talk_list_last_msg_time = 0xff000000;
		public static final int sys_list_msg = 0xff000000;
		public static final int btn_add_friend = 0xffc4ad80;
		public static final int signature_toast = 0xffD8F4FF;
		public static final int alert_dialog_title = 0xff947131;
		public static final int alert_dialog_msg = 0xff947131;
		public static final int alert_dialog_btn = 0xff947131;
		public static final int alert_bg = 0xff947131;
		public static final int btn_cancel = 0xffA6A6A6;
		public static final int bangding_font = 0xff5AA9E6;
		public static final int alert_share_dialog_title = 0xff947131;
		public static final int sys_sms_detail_title = 0xff000000;
		public static final int sys_sms_detail_content = 0xff000000;
		public static final int sys_sms_detail_time = 0xff000000;

		public static final int float_panel_content = 0xff947131;
		public static final int float_panel_btn = 0xff000000;
		public static final int float_panel_tab = 0xff000000;
		public static final int float_panel_time = 0xff947131;
		public static final int one_key_share_divider = 0xffC4B48E;
		public static final int offerswall_divider_blue = 0xff86c2d7;
		public static final int offerswall_divider_yellow = 0xffb68b3d;
		public static final int share_info_text_on_pic = 0xffffffff;
		public static final int share_info_title = 0xff888888;
		public static final int share_info_desc = 0xff888888;
		public static final int search_friend_between = 0xffB7C3C7;
		public static final int toast_content = 0xFFDCF4FE;
		public static final int alert_dialog_content_blue = 0xFF56A4DD;
		public static final int friends_fotter_invite = 0xFF4B9EDB;
		public static final int update_dialog_notice = 0xFF000000;
		public static final int progress_dialog_text = 0xFFFFFFFF;
		public static final int login_edit_lab = 0xFF4B9EDB;
		public static final int alert_dialog_content_color_1 = 0xFF4B9EDB;
		public static final int alert_dialog_content_color_2 = 0xFF6C2C2C;
		public static final int alert_dialog_name_color = 0xFF573D0F;
		public static final int alert_dialog_title_color = 0xFFFF5552;
		public static final int score_store_money = 0xffFFF678;
		
		public static final int mail_btn = 0xFF5D2117;
		public static final int mail_title = 0xFF3B1607;
		public static final int mail_content = 0xFF985800;
		
		/**
		 * Its alpha byte is e0 rather than ff, so unlike most colours here it is not fully opaque.
		 */
		public static final int translate = 0xe0000000;
		
		public static final int activity_yellow = 0xffDED51B;
		
		public static final int lottery_line = 0xffDBE5F2;
		public static final int user_msg_award = 0xffFF6100;
	}

	public static final class Constants {
		
	}

	/**
	 * Same text as PATH_RES but a separate constant, so the two roots can change independently.
	 */
	private static final String PATH_XML = "assets/";

	/**
	 * A static nested class whose only member is private.
	 */
	public static final class xml {
		/**
		 * Evaluates to "assets/localize.xml". Res.getString can read this private field because
		 * Java lets an enclosing class access its nested classes' private members. The name has no
		 * leading slash, which suits ClassLoader.getResourceAsStream, since that method treats
		 * names as relative to the class-path root.
		 */
		private static final String localize = PATH_XML + "localize.xml";
	}

	/**
	 * Each value equals its field name. getString passes the value, not the field name, to
	 * LocalizeUtil, so renaming a field leaves the lookup unchanged. Editing a value, including
	 * its exact spelling, changes which key is looked up in localize.xml.
	 */
	public final class string {
		/**
		 * Usage example: getString(context, Res.string.lab_wait) looks up the key "lab_wait".
		 */
		public static final String lab_wait = "lab_wait";
		public static final String lab_invite_msg_content = "lab_invite_msg_content";
		public static final String lab_game = "lab_game";

		public static final String lab_new_nickname = "lab_new_nickname";
		public static final String lab_cancel = "lab_cancel";
		public static final String lab_update_nickname_success = "lab_update_nickname_success";
		public static final String lab_update_nickname_failed = "lab_update_nickname_failed";
		public static final String change_nickname = "change_nickname";
		public static final String lab_nickname_can_not_empty = "lab_nickname_can_not_empty";
		public static final String lab_confirm = "lab_confirm";
		public static final String lab_not_login = "lab_not_login";
		public static final String lab_pic_large = "lab_pic_large";

		/**
		 * Keys for timeout, network and connection messages.
		 */
		public static final String request_time_out = "request_time_out";
		public static final String lab_net_error = "lab_net_error";
		public static final String connect_lose = "connect_lose";
		public static final String connect_close = "connect_close";
		public static final String connect_fail = "connect_fail";

		public static final String web_title_prize = "web_title_prize";
		public static final String web_title_rank = "web_title_rank";

		public static final String lab_share = "lab_share";
		public static final String title_personal_info = "title_personal_info";
		public static final String lab_more_game = "lab_more_game";
		public static final String lab_notice_download_gamebox = "lab_notice_download_gamebox";
		public static final String lab_not_use = "lab_not_use";

		public static final String lab_hot_weibo = "lab_hot_weibo";
		public static final String lab_share_success = "lab_share_success";
		public static final String lab_share_failed = "lab_share_failed";
		
		public static final String lab_next_step = "lab_next_step";
		public static final String lab_change_nickname_notice = "lab_change_nickname_notice";
		public static final String lab_is_view_detail = "lab_is_view_detail";
		
		public static final String lab_confirm_info = "lab_confirm_info";
		public static final String lab_score_info = "lab_score_info";

		public static final String lab_province = "lab_province";
		public static final String lab_update_province_success = "lab_update_province_success";
		public static final String lab_update_provice_failed = "lab_update_provice_failed";



		public static final String lab_select_province = "lab_select_province";
		public static final String lab_default_select_province = "lab_default_select_province";
		public static final String lab_upload_score_msg = "lab_upload_score_msg";

		public static final String lab_upload_score_success = "lab_upload_score_success";
		public static final String lab_upload_score_failed = "lab_upload_score_failed";
		public static final String lab_upload_score = "lab_upload_score";
		public static final String lab_select = "lab_select";

		public static final String title_update_app = "title_update_app";
		public static final String lab_function_no_use = "lab_function_no_use";
		public static final String lab_update = "lab_update";
		public static final String lab_update_info = "lab_update_info";
		public static final String title_update = "title_update";
		public static final String lab_is_downlaod_app = "lab_is_downlaod_app";

		public static final String title_energy = "title_energy";
		public static final String lab_energy_dialog_msg = "lab_energy_dialog_msg";
		public static final String lab_task_commit_success = "lab_task_commit_success";
		public static final String lab_task_commit_failed = "lab_task_commit_failed";

		public static final String lab_download_notic_tittle = "lab_download_notic_tittle";
		public static final String lab_download_start = "lab_download_start";
		public static final String lab_downloading = "lab_downloading";
		public static final String lab_download_finish = "lab_download_finish";
		
		/**
		 * Exit dialog keys; like the others, each value matches its field name exactly.
		 */
		public static final String exit_game_title = "exit_game_title";
		public static final String exit_game_message = "exit_game_message";
		public static final String exit_game_exit = "exit_game_exit";
		public static final String exit_game_cancel = "exit_game_cancel";
		public static final String exit_game_jptj = "exit_game_jptj";
		public static final String exit_game_jpyxtj = "exit_game_jpyxtj";
		public static final String exit_game_download_failed = "exit_game_download_failed";
		public static final String exit_game_market_failed = "exit_game_market_failed";

		public static final String game_ad_activity = "game_ad_activity";
		public static final String game_ad_notice = "game_ad_notice";
		public static final String user_msg_libao ="user_msg_libao";
	}

	/**
	 * Builds a language_country key from the JVM default locale and compares it with
	 * locale.toString(). Example: a default language of "en" and country of "US" give "en_US", so
	 * new Locale("en", "US") matches and the method returns true. A default locale with an empty
	 * country gives "en_", which never equals "en" from Locale("en").toString(), so the result is
	 * false. A locale with a variant, such as "en_US_POSIX", also fails, and a null locale throws
	 * NullPointerException from toString().
	 */
	public static final boolean isLanguageKey(Context context, Locale locale) {
		String languageKey = null;
		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();
		languageKey = language + "_" + country;

		// The comparison is exact and case-sensitive. Locale stores the language in lower case and
		// the country in upper case, so both sides come out in the same case.
		if (locale.toString().equals(languageKey)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the localized text for stringKey, or null when any Exception is thrown along the
	 * way. The LocalizeUtil singleton is looked up by context. When the lookup gives null, the
	 * bundled localize.xml is opened from the class path and handed to the two-argument
	 * getInstance, and the code then relies on the one-argument call returning an instance. Later
	 * calls find the instance already present and skip the load.
	 */
	public static final String getString(Context mContext, String stringKey) {
		String stringValue = null;
		// One try covers both loading and lookup, so any Exception from either is logged and
		// becomes a null return; callers must handle null.
		try {
			LocalizeUtil localizeUtil = LocalizeUtil.getInstance(mContext);
			if (localizeUtil == null) {
				// first use: load the localized strings from the bundled xml
				InputStream is = Res.class.getClassLoader().getResourceAsStream(xml.localize);
				// The stream is passed in open and closed on the next line, so this call must
				// finish reading it before it returns.
				localizeUtil = LocalizeUtil.getInstance(mContext, is);
				is.close();
			}
			// Fetches the singleton again instead of using localizeUtil, so the first call and
			// later calls reach getValueByKey through the same one-argument accessor.
			stringValue = LocalizeUtil.getInstance(mContext).getValueByKey(
					stringKey);
		} catch (Exception ex) {
			// This Log is the SDK's own utility class from the utils package, not
			// android.util.Log. The exception is logged and not rethrown.
			Log.printStackTrace(ex);
		}
		// Still null if anything above threw; otherwise it is whatever getValueByKey returned for
		// the key.
		return stringValue;
	}

}
