/*
 * Replaces a thread's default crash handling. It builds an error report with the stack trace,
 * finishes the activity, starts the error reporter activity with the report in the "ER_Message"
 * extra, and then ends the process.
 */
package mhc.com.mysundaymissal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Exception_Handler implements Thread.UncaughtExceptionHandler {

    private final Activity activity;
    private final Context context;

    public Exception_Handler(Activity a, Context c) {
        activity = a;
        context = c;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        final String ERROR_REPORT;

        ERROR_REPORT = Utils.create_Exception_Error_Report_With_Stack_Trace(context, e);

        activity.finish();

        Intent intent = new Intent(context, Activity_Display_Error_Reporter.class);
        intent.putExtra("ER_Message", ERROR_REPORT);

        context.startActivity(intent);

        // The process ends here, right after the reporter is started. The handler does not pass
        // the exception on to any other handler.
        System.exit(0);
    }

}
