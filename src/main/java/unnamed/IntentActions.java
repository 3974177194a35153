/*
 * Holds the intent action strings that the app broadcasts, plus the folder that VideoSaveThread
 * appends to the external storage path for saved videos. Senders and receivers are paired only by
 * exact string match, so both sides must use the same value. The fields are public and not final,
 * so any code may reassign them at runtime.
 */
package unnamed;

/**
 * Defines actions used for intents
 *
 */
public class IntentActions {
    /**
     * Sits between the storage root path and the file name, so it needs both its leading and its
     * trailing slash.
     */
    public static String videoFolder = "/VideoDownload/";
    public static String actionVideoRenameSuccess = "action.cever.ACTION_VIDEO_RENAME_SUCCESS";
    public static String actionVideoDeleteSuccess = "action.cever.ACTION_VIDEO_DELETE_SUCCESS";
    public static String actionForce = "action.cever.ACTION_FORCE";

    public static String actionSearchHistoryNull = "action.cever.INTENT_SEARCH_HISTORY_NULL";
    public static String actionSetVideoTuneDownload = "action.cever.INTENT_SETVIDEO_TUNE_DOWNLOAD";
    public static String actionProgressUpdateDownload = "action.cever.INTENT_PROGESS_UPDATE_DOWNLOAD";
    public static String actionSuccessDownload = "action.cever.INTENT_SUCCESS_DOWNLOAD";
    public static String actionFailDownload = "action.cever.INTENT_FAIL_DOWNLOAD";
    public static String actionReloadFileStore = "action.cever.INTENT_RELOAD_FILE_STORE";
    public static String actionChangeStyleColor = "action.cever.INTENT_CHANGE_STYLE_COLOR";
    public static String actionReloadTrending = "action.audio.ACTION_RELOAD_TRENDING";
    public static String actionReloadHistory = "action.audio.ACTION_RELOAD_HISTORY";
    public static String actionReloadBookmark = "action.audio.ACTION_RELOAD_BOOKMARK";
    public static String actionOpenUrlFromHistory = "action.audio.ACTION_OPEN_URL_FROM_HISTORY";

    public static String encodedValue = "aHR0cHM6Ly9nWa8Sb29nbGUuY29tL3NlYXJjaD9xPSVz";
}
