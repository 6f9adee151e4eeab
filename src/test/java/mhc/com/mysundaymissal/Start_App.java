package mhc.com.mysundaymissal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric as the host launches the manifest's launcher activity, lets it run its course
 * and prints what the screen shows. Run with the README's start command; the default test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start_App {

    @Test
    public void start() throws Exception {
        stubs.Probe_Stand_In.switch_On();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));

        System.out.println("Screen:   " + activity.getLocalClassName());
        System.out.println("Title:    " + activity.getActionBar().getTitle());
        System.out.println("Subtitle: " + activity.getActionBar().getSubtitle());
        System.out.println("Tips:     " + ((TextView) activity.findViewById(R.id.tv_Tips)).getText());
    }
}
