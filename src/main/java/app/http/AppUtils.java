/*
 * Static helpers that read app identity from an Android Context: the package name, a one-shot
 * first-launch flag kept in the private "Access_Preferences" store, and a version string built
 * from the installed package's versionName and versionCode. The stateful methods are synchronized,
 * so concurrent callers cannot both see the first launch or race on the version cache.
 */
package app.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

public final class AppUtils {

    /**
     * 获取应用ID
     * @param context 上下文
     * @return 应用包名
     */
    public static String getPackageName(Context context) {
        if (context == null) {
            return null;
        }
        return context.getPackageName();
    }

    /**
     * Returns true only once: the first call reads the default true and stores false, so later
     * calls return false. A null context returns false, and if an exception is thrown the value
     * read so far is returned.
     */
    public static synchronized boolean isFirstLaunch(Context aContext) {
        if (aContext == null) {
            return false;
        }

        boolean isNew = true;
        try {
            isNew = aContext.getSharedPreferences("Access_Preferences",
                    Context.MODE_PRIVATE).getBoolean("isNew", true);

            if (isNew) {
                SharedPreferences.Editor editor = aContext.getApplicationContext()
                        .getSharedPreferences("Access_Preferences",
                                Context.MODE_PRIVATE).edit();
                editor.putBoolean("isNew", false);
                // commit writes synchronously, so the flag is saved before the method returns.
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isNew;
    }


    /**
     * Set only when versionName is non-blank, so a result built from the code alone is rebuilt on
     * every call.
     */
    private static String cachedVersion = null; // static save app version string
    public static synchronized String getVersionString(Context context) {
        String versionString = "";
        if (cachedVersion != null) {
            return cachedVersion;
        }

        String packageName = getPackageName(context);
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(packageName,
                    0);
            String name = pinfo.versionName;
            int versionCode = pinfo.versionCode;

            // With no usable name the result is just the code, for example code 42 gives "42".
            if (name == null || name.trim().length() <= 0) {
                versionString = versionString + versionCode;
            } else {
                name = name.trim();

                name = name.replace('\n', ' ');
                name = name.replace('\r', ' ');
                // Line breaks become spaces and '|' becomes "%7C", so the result never contains
                // those characters.
                name = name.replace("|", "%7C");
                versionString = name;
                char[] chars = versionString.toCharArray();
                int count = 0;
                for (int i = 0; i < chars.length; i++) {
                    if (chars[i] == '.') {
                        ++count;
                    }
                }

                if (count < 3) {
                    versionString = versionString + "." + versionCode;
                }
                cachedVersion = versionString;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns "" if the lookup throws, including when the context is null.
        return versionString;
    }

}
