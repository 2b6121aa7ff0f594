/*
 * Shared constants: three integer request codes for taking, picking and cropping a photo, and
 * string keys for list items, a message attribute, change actions and account states.
 */
package mirenia.haozi.com.mirenia.utils;

public class Constant {
    // request code pick picture
    public static final int REQUESTCODE_PHOTO_TAKE = 0;
    /**
     * The request codes are distinct (0, 1, 2), so a result handler can tell which photo step
     * returned.
     */
    public static final int REQUESTCODE_PHOTO_PICK = 1;
    public static final int REQUESTCODE_PHOTO_CROP = 2;

    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String CHAT_ROBOT = "item_robots";

    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

    /**
     * Action strings are kept here so that the sender and receiver of a change notice match
     * exactly.
     */
    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
    public final static String ACCOUNT_REMOVED = "account_removed";
    public final static String ACCOUNT_CONFLICT = "conflict";
    public final static String ACCOUNT_FORBIDDEN = "user_forbidden";
    public static final String ACCOUNT_KICKED_BY_CHANGE_PASSWORD = "kicked_by_change_password";
    public static final String ACCOUNT_KICKED_BY_OTHER_DEVICE = "kicked_by_another_device";
}
