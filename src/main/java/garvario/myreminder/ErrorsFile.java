/*
 * Each writeError and writeInfo overload passes a LogType to log, using an empty method name when
 * none is given. log and clearFile have empty bodies and readFile returns an empty string, so
 * these calls record nothing and reading gives back no text.
 */
package garvario.myreminder;

import android.content.Context;

public class ErrorsFile {
    static final String filename = "applog.txt";
    enum LogType {
        ltError,
        ltInfo
    }

    public ErrorsFile() {
    }

    public static void writeError(Context context, String issue, String method) {
        log(context, LogType.ltError, issue, method);
    }

    public static void writeError(Context context, String issue) {
        log(context, LogType.ltError, issue, "");
    }

    public static void writeInfo(Context context, String issue, String method) {
        log(context, LogType.ltInfo, issue, method);
    }

    public static void writeInfo(Context context, String issue) {
        log(context, LogType.ltInfo, issue, "");
    }

    public static void clearFile(Context context) {
    }

    public static void log(Context context, LogType logType, String issue, String method) {
    }

    public static String readFile(Context context) {
        return "";
    }
}
