/*
 * Shared keys and codes: integer status codes for service callbacks, a tag for the main fragment,
 * a static slot for the loaded ConfigModel, and string keys that name Intent and Bundle extras. An
 * extra is found only when sender and reader use the same key; for example VideosFragment puts the
 * feature's first data entry under INTENT_DATA and its result receiver under INTENT_RECEIVER_DATA.
 * The INTENT_ keys are not final, so reassigning one anywhere changes it for every caller.
 */
package com.tortenix.socialapp.utils;

public class GenericConstants {

    /**
     * Result codes passed to ServiceReceiver.onReceiveResult; the feature fragments switch on
     * exactly these three values.
     */
    public static final int SERVICE_STATUS_RUNNING = 0;
    public static final int SERVICE_STATUS_FINISHED = 1;
    public static final int SERVICE_STATUS_ERROR = 2;
    public static final String FRAGMENT_TAG_MAIN = "fragment_tag_main";
    /**
     * Process-wide holder for the parsed configuration; it is null until some code assigns it, so
     * readers must cope with null.
     */
    public static ConfigModel config = null;

    public static String INTENT_DATA = "intent_data";
    public static String INTENT_TITLE = "intent_title";
    public static String INTENT_CLASS_NAME = "intent_class_name";
    public static String INTENT_PARCELABLE_ARRAY_LIST = "intent_parcelableArrayList";
    public static String INTENT_PARCELABLE = "intent_parcelable";
    public static String INTENT_PARCELABLE_FILES = "intent_parcelable_files";
    public static String INTENT_PARCELABLE_FOLDERS = "intent_parcelable_folders";
    public static String INTENT_RECEIVER_DATA = "intent_receiver_data";
    public static String INTENT_FOLDER_NAME = "intent_folderName";
    public static String INTENT_SUBJECT = "intent_subject";
    public static String INTENT_BODY = "intent_body";

    /**
     * These share keys are filled by VideosFragment into the Bundle it passes to the video detail
     * screen, one group per channel.
     */
    public static String INTENT_TWEET = "intent_tweet";
    public static String INTENT_LINKEDIN_COMMENT_TEXT = "intent_linkedin_comment_text";
    public static String INTENT_LINKEDIN_TITLE = "intent_linkedin_title";
    public static String INTENT_LINKEDIN_DESC = "intent_linkedin_desc";
    public static String INTENT_LINKEDIN_LINK_URL = "intent_linkedin_link_url";
    public static String INTENT_LINKEDIN_IMAGE_URL = "intent_linkedin_image_url";

    public static String INTENT_FACEBOOK_TITLE = "intent_facebook_title";
    public static String INTENT_FACEBOOK_DESC = "intent_facebook_desc";
    public static String INTENT_FACEBOOK_LINK_URL = "intent_facebook_link_url";
    public static String INTENT_FACEBOOK_IMAGE_URL = "intent_facebook_image_url";

    /**
     * VideosFragment stores a share-on-wall text resource under this key.
     */
    public static String INTENT_FACEBOOK_SHARING = "intent_facebook_sharing";

    public static String INTENT_GOOGLE_PLUS_URL = "intent_google_plus_url";
    public static String INTENT_GOOGLE_PLUS_TEXT = "intent_google_plus_text";

    public static String INTENT_BOOLEAN = "intent_boolean";
    public static String INTENT_FEATURE = "intent_feature";
    public static String INTENT_FOLDERKEY = "intent_folder_key";
    public static String INTENT_PATH = "intent_path";
    public static String INTENT_LONG = "intent_long";
    public static String INTENT_OFFLINE_FILEPATH = "intent_offline_path";
    public static String INTENT_OFFLINE_FILENAME = "intent_offline_filename";
}
