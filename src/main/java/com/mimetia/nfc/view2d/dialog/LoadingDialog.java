/*
 * Builds a loading dialog whose content is a layout inflated once, in the builder's constructor.
 * The builder exposes that view through a public field and getView so callers can change it, and
 * build wraps it in a new non-cancelable dialog whose progress bar has its maximum set to 100.
 */
package com.mimetia.nfc.view2d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.agrmrm.carrace716.uc.R;

public class LoadingDialog extends Dialog {
  public LoadingDialog(Context context, int theme) {
    super(context,theme);
    // With setCancelable(false) the back key does not close the dialog; the key listener below
    // also swallows the search key.
    setCancelable(false);
    OnKeyListener keyListener = new OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true marks the search key as handled; every other key returns false and gets
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
          return true;
        } 
        return false;
      }
    };
    this.setOnKeyListener(keyListener);
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }
  
  public static class LoadingDialogBuilder {
    private Context context;
    public View view;

    public LoadingDialogBuilder(Context context) {
      this.context = context;

      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      view = (RelativeLayout) inflater.inflate(R.layout.loading, null);
    }
    
    private void setupDialog(Dialog dialog) {
      ProgressBar progressBar = (ProgressBar)view.findViewById(com.google.android.gms.R.id.progressBar);
      progressBar.setMax(100);

      dialog.setContentView(view);
    }
    
    public View getView(){
    	return view;
    }
    
    public LoadingDialog build() {
      LoadingDialog loadingDialog = new LoadingDialog(context, R.style.loding);
      
      setupDialog(loadingDialog);

      return loadingDialog;
    }

  }
}
