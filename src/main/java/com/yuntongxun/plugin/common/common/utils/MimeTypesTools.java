package com.yuntongxun.plugin.common.common.utils;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.net.URLConnection;
import java.util.Locale;

public class MimeTypesTools {

    /**
     * The MIME type of the file at path by its extension, as the system's table (else Java's)
     * knows it; the wildcard type when neither does, so that any viewer may be offered.
     */
    public static String getMimeType(Context context, String path) {
        String extension = DemoUtils.getExtensionName(path).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (TextUtil.isEmpty(type)) {
            type = URLConnection.guessContentTypeFromName("file." + extension);
        }
        return TextUtil.isEmpty(type) ? "*/*" : type;
    }
}
