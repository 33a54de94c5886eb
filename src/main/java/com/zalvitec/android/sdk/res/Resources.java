/*
 * Groups the generated resource ids by kind into nested holder classes, so screen and row code can
 * name ids through one class. Each constant copies one R value, mostly under the same name and
 * sometimes under a camelCase alias, e.g. activityGooglePlay holds R.layout.activity_google_play.
 * Renaming or removing a resource breaks the build here, which is where the alias must then be
 * changed.
 */
package com.zalvitec.android.sdk.res;

import com.uu100.mlbb.gp.R;

/**
 * Resource ids of the channel SDK's screens and views (one holder for the names the code uses as
 * Resources, ResIds and SdkColors).
 */
public final class Resources {

    /**
     * The private constructor keeps the holder from being instantiated; all of its members are
     * static nested classes.
     */
    private Resources() {
    }

    /**
     * Layout ids for the SDK's full screens; the row and tab layouts of the gift fragments are
     * read from R directly and are not here.
     */
    public static final class LayoutIds {
        public static final int activityGooglePlay = R.layout.activity_google_play;
        public static final int activity_bind_third_login = R.layout.activity_bind_third_login;
        public static final int activity_account_recover = R.layout.activity_account_recover;
        public static final int facebook_share_activity = R.layout.facebook_share_activity;
    }

    /**
     * View ids looked up with findViewById; the last three are the row buttons that InviteFragment
     * and LikeFragment wire to their host, so changing them also changes which buttons in those
     * rows get click listeners.
     */
    public static final class ViewIds {
        public static final int fragment_container = R.id.fragment_container;
        public static final int info_text = R.id.info_text;
        public static final int choice_bar = R.id.choice_bar;
        public static final int back_button = R.id.back_button;
        public static final int share_button = R.id.share_button;
        public static final int claim_button = R.id.claim_button;
        public static final int like_award_button = R.id.like_award_button;
        public static final int invite_button = R.id.invite_button;
        public static final int invite_award_button = R.id.invite_award_button;
    }

    /**
     * Drawable ids, with snake_case names kept where they match the drawable and camelCase aliases
     * for the menu and upload-picture images.
     */
    public static final class DrawableIds {
        public static final int tab_background = R.drawable.tab_background;
        public static final int claim_next_time = R.drawable.claim_next_time;
        public static final int claim_available = R.drawable.claim_available;
        public static final int menuIcon = R.drawable.menu_icon;
        public static final int menuItemFirst = R.drawable.menu_item_first;
        public static final int menuItemSecond = R.drawable.menu_item_second;
        public static final int menuItemThird = R.drawable.menu_item_third;
        public static final int menuItemFourth = R.drawable.menu_item_fourth;
        public static final int menuBgNormal = R.drawable.menu_bg_normal;
        public static final int menuBgPressed = R.drawable.menu_bg_pressed;
        public static final int uploadPictureAdd = R.drawable.upload_picture_add;
        public static final int uploadPictureDelete = R.drawable.upload_picture_delete;
    }

    /**
     * String ids for dialogs, results and notices; most share their resource's name, while the
     * pay-exit and menu entries use camelCase aliases, e.g. payExitTitle holds
     * R.string.pay_exit_title.
     */
    public static final class StringIds {
        public static final int payExitTitle = R.string.pay_exit_title;
        public static final int payExitMessage = R.string.pay_exit_message;
        public static final int payExitConfirm = R.string.pay_exit_confirm;
        public static final int payExitContinue = R.string.pay_exit_continue;
        public static final int dialog_title = R.string.dialog_title;
        public static final int ok = R.string.ok;
        public static final int confirm = R.string.confirm;
        public static final int cancel = R.string.cancel;
        public static final int loading = R.string.loading;
        public static final int unbind_not_allowed = R.string.unbind_not_allowed;
        public static final int unbind_confirm_message = R.string.unbind_confirm_message;
        /**
         * Seven bind-conflict strings, each its own resource, so the text for one account kind can
         * change without touching the others.
         */
        public static final int facebook_bind_conflict = R.string.facebook_bind_conflict;
        public static final int google_bind_conflict = R.string.google_bind_conflict;
        public static final int naver_bind_conflict = R.string.naver_bind_conflict;
        public static final int twitter_bind_conflict = R.string.twitter_bind_conflict;
        public static final int line_bind_conflict = R.string.line_bind_conflict;
        public static final int vk_bind_conflict = R.string.vk_bind_conflict;
        public static final int play_game_bind_conflict = R.string.play_game_bind_conflict;
        public static final int claim_success = R.string.claim_success;
        public static final int service_connect_timeout = R.string.service_connect_timeout;
        public static final int login_success = R.string.login_success;
        public static final int login_cancel = R.string.login_cancel;
        public static final int login_error = R.string.login_error;
        public static final int share_success = R.string.share_success;
        public static final int share_cancel = R.string.share_cancel;
        public static final int share_error = R.string.share_error;
        public static final int like_success = R.string.like_success;
        public static final int unlike_success = R.string.unlike_success;
        public static final int like_cancel = R.string.like_cancel;
        public static final int like_error = R.string.like_error;
        public static final int invite_success = R.string.invite_success;
        public static final int invite_cancel = R.string.invite_cancel;
        public static final int invite_error = R.string.invite_error;
        public static final int not_gift_like = R.string.not_gift_like;
        public static final int gift_already_claimed = R.string.gift_already_claimed;
        public static final int like_not_completed = R.string.like_not_completed;
        public static final int gift_not_available = R.string.gift_not_available;
        public static final int menuLabelFirst = R.string.menu_label_first;
        public static final int menuLabelSecond = R.string.menu_label_second;
        public static final int menuLabelThird = R.string.menu_label_third;
        public static final int menuLabelFourth = R.string.menu_label_fourth;
    }

    /**
     * Color ids for menu text and for tab text in its normal and selected states.
     */
    public static final class ColorIds {
        public static final int menuText = R.color.menu_text;
        public static final int tabText = R.color.tab_text_color;
        public static final int tabTextSelected = R.color.selected_tab_text_color;
    }

    /**
     * A single dimension id, the padding around upload pictures.
     */
    public static final class DimenIds {
        public static final int uploadPicturePadding = R.dimen.upload_picture_padding;
    }
}
