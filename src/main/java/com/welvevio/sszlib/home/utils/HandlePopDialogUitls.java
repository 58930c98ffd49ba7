/*
 * Declares a static dialog hook that takes a Context and an info string.
 */
package com.welvevio.sszlib.home.utils;

import android.content.Context;

public class HandlePopDialogUitls {

    public static void handleDialog(Context context, String info) {
    }
}
