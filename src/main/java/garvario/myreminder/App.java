/*
 * Application class built on MultiDexApplication. It also gives the app folder's path, which is
 * the external storage root plus "/MyReminder", and checkAppDir hands that path to
 * Functions.checkDir with true.
 */
package garvario.myreminder;

import android.content.Context;
import android.os.Environment;

import androidx.multidex.MultiDexApplication;

public class App extends MultiDexApplication {
    static final String AppFolder = "MyReminder";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public static String getAppDirPath() {
        return Environment.getExternalStorageDirectory() + "/" + AppFolder;
    }
    public static boolean checkAppDir(Context context)
    {
        String path = getAppDirPath();
        return Functions.checkDir(context, path, true);
    }
}
