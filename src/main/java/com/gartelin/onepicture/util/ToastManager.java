/*
 * Shows a short toast centred on screen that uses the download_toast layout instead of text; each
 * call builds and shows a new Toast.
 */
package com.gartelin.onepicture.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.gartelin.yitu.R;

public class ToastManager {

    public static void showDownLoadToast(Context c){
        Toast toast=new Toast(c);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        View v= LayoutInflater.from(c).inflate(R.layout.download_toast,null);
        toast.setView(v);
        toast.show();
    }
}
