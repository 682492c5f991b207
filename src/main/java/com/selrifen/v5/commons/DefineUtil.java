/*
 * Maps a module name (from the float button settings, a popup or a web page) to a user center
 * tab: 0 profile, 1 inbox, 2 information (news and events), 3 invite code, 4 support.
 */
package com.selrifen.v5.commons;

public class DefineUtil {

    public static int positionModule(String type, GamotaPreferencesHelper preferenceHelper) {
        if (type == null) {
            return 0;
        }
        switch (type) {
            case "inbox":
                return preferenceHelper.getFloatButtonInboxStatus() ? 1 : 0;
            case "news":
            case "event":
                return preferenceHelper.getFloatButtonNewsStatus() && preferenceHelper.getFloatButtonEventStatus() ? 2 : 0;
            case "invite_code":
                return preferenceHelper.getFloatButtonInviteCodeStatus() ? 3 : 0;
            case "support":
                return 4;
            default:
                return 0;
        }
    }

    /** The page inside the information tab: 0 news, 1 events. */
    public static int positionTabInfomation(String type) {
        return "event".equals(type) ? 1 : 0;
    }
}
