/* Shows an error to the player. */
package com.selrifen.v5.commons;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.selrifen.v5.R;

/**
 * A short toast that goes by itself, or a dialog the player closes with OK.
 */
public class ErrorNotifier {

    public static void showErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showErrorDialog(Context context, String message) {
        // The dialog needs an Activity context to get a window.
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.ok, null).show();
    }
}
