package com.brivito.hud.library.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * 说明: 关闭流
 */
public class CloseUtils {

    /**
     * Closes each non-null argument; a failure to close one is logged and the rest are still
     * closed.
     */
    public static void closeIO(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
