/*
 * Wraps one ProgressDialog per instance, bound to the activity passed in, plus a Snackbar helper.
 * Both show methods first dismiss any dialog still held in the shared field, so at most one dialog
 * from this instance is on screen. Either dismiss method closes whichever dialog is current, no
 * matter which show call created it. Errors while showing or dismissing are printed and swallowed,
 * so calling dismiss before any show, when the field is still null, does not crash.
 */
package com.zalravel.obesitycancer.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.zalravel.obesitycancer.R;

public class CustomProgressDialog {

    Activity activity;
    private ProgressDialog progressDialog;


    public CustomProgressDialog(Activity activity) {
        this.activity=activity;
    }


    public void  showProgressDialog(){
        {
            //show the progress dialog
            try {
                // The old dialog is closed before the reference is replaced, or it would stay open
                // with nothing left able to dismiss it.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                progressDialog = new ProgressDialog(this.activity);
                progressDialog.setMessage("Please wait....");
                progressDialog.show();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public void dismissProgressDialog(){

        try {
            progressDialog.dismiss();
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void snackBar(View view, String message)
    {
        Snackbar snack =  Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        View sbView = snack.getView();
        // Looks up the Snackbar's own text view by the support library's id so the message text
        // can be forced to white.
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snack.show();
    }

    public void  showDataSyncDialog(){
        {
            //show the progress dialog
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                progressDialog = new ProgressDialog(this.activity);
                progressDialog.setMessage("Data Syncing. Please wait....");
                progressDialog.show();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public void dismissDataSyncDialog(){

        try {
            progressDialog.dismiss();
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }





}
