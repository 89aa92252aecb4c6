/*
 * Shows a modal loading dialog with a message and later dismisses it. showProgressDialog builds
 * the dialog and stores it in a field, and hideProgressDialog reads that field, so hide acts only
 * on the dialog from the latest show call.
 */
package pl.zennoto.supera.amoledpro.HelperClass;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import pl.zennoto.supera.amoledpro.R;

public class ProgressDialogHelperClass {
    /**
     * Null until the first showProgressDialog call, then the dialog from the most recent call.
     */
    AlertDialog alertDialog;
    AlertDialog.Builder dialogBuilder;
    Context context;

    public ProgressDialogHelperClass(Context context) {
        this.context = context;
    }

    /**
     * Builds a new dialog on every call. Calling it twice without hiding replaces the stored
     * reference, and the first dialog can then no longer be closed through hideProgressDialog.
     */
    public void showProgressDialog(String message) {
        this.dialogBuilder = new AlertDialog.Builder(this.context);
        View dialogView = LayoutInflater.from(this.context).inflate(R.layout.progresss_dialog_layout, null);
        TextView textView = dialogView.findViewById(R.id.loading_msg);
        // A null typeface with the normal style resets the text to the default, non-bold face.
        textView.setTypeface(null, Typeface.NORMAL);
        textView.setText(message);
        this.dialogBuilder.setView(dialogView);
        // Back presses and outside taps don't close it, so it stays up until it is dismissed in
        // code, as hideProgressDialog does.
        this.dialogBuilder.setCancelable(false);
        this.alertDialog = this.dialogBuilder.create();
        this.alertDialog.show();
    }

    public void hideProgressDialog() {
        // Does nothing if show was never called or the dialog is already closed.
        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
        }
    }
}
