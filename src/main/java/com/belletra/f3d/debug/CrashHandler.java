/*
 * Reports a crash from any thread: reduces the throwable to its innermost cause, hands that cause
 * to an optional listener, and builds a text report of class name, message and stack frames. A new
 * thread with its own Looper then shows the report in a non-cancelable alert whose only button
 * ends the process.
 */
package com.belletra.f3d.debug;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.WindowManager;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	
	private String report;
    private Context context;
    private CrashListener listener;
    
    public interface CrashListener {
    	void reportCrash(Context context, Throwable t);
    }
    
    public CrashHandler(Context context) {
        this.context = context;
    }
    
    public void setListener(CrashListener listener) {
    	this.listener = listener;
    }
    
    public void uncaughtException(Thread thread, final Throwable ex) {
        ex.printStackTrace();
        Throwable r = ex;
        // walk down to the root cause
        while (true) {
        	Throwable cause = r.getCause();
        	if (cause == null) {
        		break;
        	}
        	r = cause;
        }
        // Example: an IllegalStateException caused by an IOException gives the IOException.
        Throwable root = r;
    	if (listener != null) {
    		listener.reportCrash(context, root);
    	}
	    StackTraceElement[] trace = root.getStackTrace();
	    String errorReason = root.getMessage();
	    String errorName = root.getClass().toString().replace("class ", "");
	    
	    // Class.toString yields "class a.b.C", so that prefix is stripped; a null message becomes
	    // empty, giving "a.b.C: " as the first line.
	    this.report = errorName + ": " + (errorReason == null ? "" : errorReason) + "\n";
        for (StackTraceElement element:trace) {
        	report += element.toString() + "\n";
        }

        new Thread() {
            public void run() {
                try {
                	// The new thread needs a prepared Looper to build and show a Dialog;
                	// Looper.loop then blocks here and dispatches the dialog's events until the
                	// button calls System.exit.
                	Looper.prepare();
                    Dialog dialog = new AlertDialog.Builder(context)
                    .setTitle("很抱歉，游戏崩溃了:")
                    .setCancelable(false)
                    .setMessage(report)
                    .setNeutralButton("灭了它！",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int which) {
                            System.exit(0);
                        }

                    }).create();
                    WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                    wmlp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;      
                    dialog.getWindow().setAttributes(wmlp); 
                    dialog.show();
                    Looper.loop();
                } catch (Exception e) {
                    Logger.warn("异常捕捉器本身异常！");
                    e.printStackTrace();
                    System.exit(0);
                }
            }
        }.start();
    }

}
