/*
 * Robolectric tests, with native graphics so bitmaps hold real pixels, for the profile picture
 * screen and the crop overlay it uses. start_And_Pick mounts shared storage, opens the screen,
 * registers a generated JPEG under a content URI and answers the picker intent with it. Tests then
 * check profile.jpg in the home folder, the PhotoView's on-screen bounds and the crop window's
 * static Edge coordinates. Touch helpers build multi-finger events to pinch and drag. Other tests
 * rotate, save, cancel, and draw the overlay on its own.
 */
package mhc.com.mysundaymissal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import com.selririo.photocrop.cropoverlay.CropOverlayView;
import com.selririo.photocrop.cropoverlay.edge.Edge;
import com.selririo.photocrop.photoview.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Activity_Select_Picture_Test {

    /**
     * Set by each call to start_And_Pick; the helpers read views from it.
     */
    private Activity_Select_Picture activity;
    /**
     * The JPEG handed to the screen. The copy test compares profile.jpg byte for byte against it.
     */
    private byte[] picked;

    /** Opens the screen as the app does, then picks a 400x300 JPEG (left half red, right half blue). */
    private File start_And_Pick(int result) {
        // A phone's shared storage is mounted (Robolectric's default is "removed").
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(Activity_Select_Picture.class).setup().get();
        // Robolectric's setup does not report window focus, so it is given here before the pick,
        // as a device would.
        activity.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bmp = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // Blue fills the whole canvas. Clipping to the left 200 columns then lets the red fill
        // cover only the left half.
        canvas.drawColor(Color.BLUE);
        canvas.clipRect(0, 0, 200, 300);
        canvas.drawColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps colours close to pure despite JPEG loss, which the pixel checks in the
        // save test rely on.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        picked = out.toByteArray();
        Uri uri = Uri.parse("content://pictures/picked.jpg");
        // The screen's content resolver read of this URI returns the picked bytes.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picked));
        activity.findViewById(R.id.btn_Select_Pic).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        // The data URI is attached even for RESULT_CANCELED, so the cancel test checks that the
        // result code alone decides.
        shadowOf(activity).receiveResult(started.intent, result, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
        return new File(Utils.get_Home_Folder(activity), "profile.jpg");
    }

    private RectF shown() {
        PhotoView pv = activity.findViewById(R.id.iv_Photo);
        // Maps the drawable's intrinsic bounds through the image matrix to get the rectangle
        // actually drawn.
        RectF r = new RectF(0, 0, pv.getDrawable().getIntrinsicWidth(), pv.getDrawable().getIntrinsicHeight());
        pv.getImageMatrix().mapRect(r);
        return r;
    }

    private void assert_Window_Covered() {
        RectF r = shown();
        // Tolerance for float rounding in the matrix mapping.
        float e = 0.01f;
        // Covered means the picture reaches to or past every edge of the crop window.
        assertTrue(r.toString(), r.left <= Edge.LEFT.getCoordinate() + e && r.top <= Edge.TOP.getCoordinate() + e
                && r.right >= Edge.RIGHT.getCoordinate() - e && r.bottom >= Edge.BOTTOM.getCoordinate() - e);
    }

    /** Sends one touch event with a finger at each x,y pair. */
    private void touch(int action, float... xy) {
        // Coordinates come in x,y pairs, so n is the finger count, and each finger's pointer id
        // equals its index.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
            pc[i].pressure = 1;
        }
        long t = SystemClock.uptimeMillis();
        // Sent straight to the PhotoView with a touchscreen source.
        activity.findViewById(R.id.iv_Photo).dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, pp, pc, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
        // Advances the clock between events, so consecutive events carry different times.
        SystemClock.sleep(20);
    }

    /** Two fingers on a line through (x, y), their gap going from one span to the other. */
    private void pinch(float x, float y, float from, float to) {
        touch(MotionEvent.ACTION_DOWN, x - from / 2, y);
        // The gap steps by a quarter of the change, so 120 to 280 gives 160, 200, 240 and 280. The
        // first event puts down the second finger at pointer index 1, and the later events are
        // moves.
        for (float s = from; (from < to) ? s <= to : s >= to; s += (to - from) / 4) {
            touch(s == from ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE, x - s / 2, y, x + s / 2, y);
        }
        // The second finger lifts first, then the first finger ends the gesture.
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - to / 2, y, x + to / 2, y);
        touch(MotionEvent.ACTION_UP, x - to / 2, y);
    }

    private void drag(float dx, float dy) {
        // One down and five moves from (100, 100), each a fifth of the way.
        for (int i = 0; i <= 5; i++) { touch(i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100 + dx * i / 5, 100 + dy * i / 5); }
        touch(MotionEvent.ACTION_UP, 100 + dx, 100 + dy);
    }

    @Test
    public void select_Copies_The_Picture_And_Shows_It_Covering_The_Window() throws Exception {
        File profile = start_And_Pick(Activity.RESULT_OK);
        assertArrayEquals(picked, Files.readAllBytes(profile.toPath()));
        // The shorter side just covers the window: 300 px high drawn one pixel past its side.
        assertEquals(Edge.getHeight() + 1, shown().height(), 0.01f);
        assert_Window_Covered();
    }

    @Test
    public void zoom_And_Pan_Move_The_Picture_But_Never_Uncover_The_Window() {
        start_And_Pick(Activity.RESULT_OK);
        // Half the crop window's width and height.
        float cx = Edge.getWidth() / 2, cy = Edge.getHeight() / 2;
        RectF before = shown();
        // Spreading the fingers from 120 to 280 must enlarge the picture.
        pinch(cx, cy, 120, 280);
        RectF zoomed = shown();
        assertTrue(zoomed.width() > before.width());
        assert_Window_Covered();
        // The 2000-pixel drags go far past the picture's edges, yet coverage must still hold
        // afterwards.
        drag(2000, 2000);
        assertNotEquals(zoomed, shown());
        assert_Window_Covered();
        // Pinching in near the right edge shrinks the picture, but not enough to uncover the
        // window.
        pinch(Edge.getWidth() - 10, cy, 280, 100);
        assertTrue(shown().width() < zoomed.width());
        assert_Window_Covered();
        drag(-2000, -2000);
        assert_Window_Covered();
    }

    @Test
    public void rotate_Turns_A_Quarter_Each_Tap() throws Exception {
        File profile = start_And_Pick(Activity.RESULT_OK);
        View rotate = activity.findViewById(R.id.btn_Rotate_Pic);
        // EXIF orientation values for a quarter, half and three-quarter turn clockwise, then
        // upright again.
        int[] orientations = {6, 3, 8, 1};
        for (int i = 0; i < 4; i++) {
            rotate.performClick();
            assertEquals(orientations[i], new ExifInterface(profile.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
            PhotoView pv = activity.findViewById(R.id.iv_Photo);
            // 400x300 stands upright after a quarter or three quarters.
            assertEquals(i % 2 == 0, pv.getDrawable().getIntrinsicHeight() > pv.getDrawable().getIntrinsicWidth());
            assert_Window_Covered();
        }
    }

    @Test
    public void rotate_When_The_Picture_File_Cannot_Be_Read_Keeps_The_Screen() {
        File profile = start_And_Pick(Activity.RESULT_OK);
        // With the file gone, rotate cannot read it, and the screen must stay open.
        assertTrue(profile.delete());
        activity.findViewById(R.id.btn_Rotate_Pic).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void save_Writes_The_Framed_Square_Which_The_Splash_Shows_And_The_Reading_Menu_Removes() {
        File profile = start_And_Pick(Activity.RESULT_OK);
        activity.findViewById(R.id.btn_Save_Pic).performClick();
        assertTrue(activity.isFinishing());
        Bitmap saved = BitmapFactory.decodeFile(profile.getPath());
        // The saved bitmap is exactly the size of the crop window.
        assertEquals((int) Edge.getWidth(), saved.getWidth());
        assertEquals((int) Edge.getHeight(), saved.getHeight());
        // The window frames the picture's middle: red on its left, blue on its right.
        int left = saved.getPixel(5, saved.getHeight() / 2), right = saved.getPixel(saved.getWidth() - 5, saved.getHeight() / 2);
        // The loose thresholds allow for JPEG colour shift while still telling red from blue.
        assertTrue(Color.red(left) > 200 && Color.blue(left) < 60);
        assertTrue(Color.blue(right) > 200 && Color.red(right) < 60);

        Activity splash = Robolectric.buildActivity(Activity_Display_Splash.class).setup().get();
        splash.onWindowFocusChanged(true);
        // Five seconds of looper time lets the splash load and show the saved picture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Drawable shown = ((ImageView) splash.findViewById(R.id.iv_Profile_Picture)).getDrawable();
        // Matching widths show that the splash loaded the saved square.
        assertEquals(saved.getWidth(), ((BitmapDrawable) shown).getBitmap().getWidth());

        // The Sunday reading screen is given a country code and internet status before it is set
        // up.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefFree", 0).edit()
                .putString(activity.getString(R.string.key_country_code), "UK").putInt(activity.getString(R.string.key_internet_status), 2).apply();
        Activity reading = Robolectric.buildActivity(Activity_Reading_Sunday.class).setup().get();
        // The menu item must delete profile.jpg.
        shadowOf(reading).clickMenuItem(R.id.action_remove_profile_image);
        assertFalse(profile.exists());
    }

    @Test
    public void cancelling_The_Picker_Finishes_Without_Change() throws Exception {
        File profile = new File(Utils.get_Home_Folder(RuntimeEnvironment.getApplication()), "profile.jpg");
        // These bytes must survive a cancelled pick unchanged.
        Files.write(profile.toPath(), new byte[]{1, 2, 3});
        start_And_Pick(Activity.RESULT_CANCELED);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(profile.toPath()));
    }

    @Test
    public void set_Length_Centres_The_Square_Window_And_Darkens_Only_Outside_It() {
        CropOverlayView overlay = new CropOverlayView(RuntimeEnvironment.getApplication(), null);
        // For a 300x500 overlay, a length of 200 gives a left edge of (300 - 200) / 2 = 50 and a
        // right edge of 250. The top is 0 and the bottom is 200, so only the horizontal position
        // is centred.
        overlay.layout(0, 0, 300, 500);
        overlay.setLength(RuntimeEnvironment.getApplication(), 200);
        assertArrayEquals(new float[]{50, 0, 250, 200, 200, 200}, new float[]{Edge.LEFT.getCoordinate(), Edge.TOP.getCoordinate(),
                Edge.RIGHT.getCoordinate(), Edge.BOTTOM.getCoordinate(), Edge.getWidth(), Edge.getHeight()}, 0f);
        Bitmap bmp = Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(bmp));
        // A pixel inside the window stays fully transparent.
        assertEquals(0, Color.alpha(bmp.getPixel(150, 100)));
        // Pixels left of the window (20, 100) and below it (150, 300) are tinted with some alpha.
        assertTrue(Color.alpha(bmp.getPixel(20, 100)) > 0 && Color.alpha(bmp.getPixel(150, 300)) > 0);
    }
}
