/*
 * Lets the user pick an image through a content chooser, copies it into a profile.jpg file, shows
 * it in a zoomable view under a crop overlay, and writes the cropped area back over that same
 * file. pick_Image starts the chooser. onActivityResult copies the picked stream and calls init to
 * load and scale the picture. rotate_Image rewrites the file's EXIF orientation and reloads it,
 * and save_Image crops what is drawn on screen and hands the path back to the caller. The crop
 * rectangle is shared through the static Edge coordinates, which onWindowFocusChanged sizes and
 * the crop and scale code read. A boolean preference records whether a pick succeeded.
 */
package mhc.com.mysundaymissal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.exifinterface.media.ExifInterface;

import com.selririo.photocrop.cropoverlay.CropOverlayView;
import com.selririo.photocrop.cropoverlay.edge.Edge;
import com.selririo.photocrop.cropoverlay.utils.ImageViewUtil;
import com.selririo.photocrop.photoview.PhotoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Activity_Select_Picture extends Activity
{
    private PhotoView mImageView;
    private final Context context = this;
    private final Activity activity = this;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private Button btn_select_pic;
    private Button btn_save_pic;
    private Button btn_rotate_pic;

    private int int_Screen_Width;
    private int int_Screen_Height;
    private int int_Px_Per_DP;

    /**
     * Set only after a successful pick, so null means nothing has been selected yet; rotate_Image
     * relies on this.
     */
    private String mImagePath;
    private final Bitmap.CompressFormat mOutputFormat = Bitmap.CompressFormat.JPEG;
    /**
     * Left null until a pick succeeds, and save_Output reports failure while it is null.
     */
    private Uri mSaveUri = null;
    private Uri mImageUri = null;

    /**
     * Built in onCreate from the home folder, then rebuilt by create_Profile_Picname on every
     * activity result, which can switch it to internal storage.
     */
    private File fil_Profile_Pic;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler, so it covers every thread that has no handler
        // of its own, not just this activity.
        Thread.setDefaultUncaughtExceptionHandler(new Exception_Handler(activity, context));
        setContentView(R.layout.layout_select_picture);
        Utils.show_Override_Methods(context, Thread.currentThread().getStackTrace()[2].getMethodName());

        prefs = getApplicationContext().getSharedPreferences("MyPrefFree", MODE_PRIVATE);
        editor = prefs.edit();

        String home_folder = Utils.get_Home_Folder(context);
        fil_Profile_Pic = new File(home_folder, "profile.jpg");

        mImageView= findViewById(R.id.iv_Photo);
        btn_save_pic = findViewById(R.id.btn_Save_Pic);
        btn_rotate_pic = findViewById(R.id.btn_Rotate_Pic);
        btn_select_pic = findViewById(R.id.btn_Select_Pic);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int_Screen_Width = metrics.widthPixels;
        int_Screen_Height = metrics.heightPixels;
        // The cast truncates, so a density of 2.625 gives 2, and every dp-based gap below then
        // uses 2 px per dp.
        int_Px_Per_DP = (int) metrics.density;

        // Registers two callbacks on the photo view. The first yields no rectangle. The second
        // yields the crop overlay's bounds, read from the static Edge coordinates each time it is
        // called, so it follows the overlay as it changes.
        mImageView.addListener(() ->
        {
            return null;
        });
        mImageView.addListener(() ->
        {
            return new Rect( (int) Edge.LEFT.getCoordinate(),(int) Edge.TOP.getCoordinate(),
                             (int) Edge.RIGHT.getCoordinate(),(int) Edge.BOTTOM.getCoordinate() );
        });

        btn_select_pic.setOnClickListener((View v) -> pick_Image());
        btn_save_pic.setOnClickListener((View v) -> save_Image());
        btn_rotate_pic.setOnClickListener((View v) -> rotate_Image());

        // Cleared at start so the flag stays false unless a pick in this session succeeds.
        editor.putBoolean(getString(R.string.key_select_picture_made),false);
        editor.apply();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // Layout work is done only when focus is gained, once the buttons have measured sizes;
        // losing focus does nothing.
        if (!hasFocus) {     return;    }
        Utils.show_Override_Methods(context, Thread.currentThread().getStackTrace()[2].getMethodName());

        Button btn_select_pic = findViewById(R.id.btn_Select_Pic);
        int btn_width = btn_select_pic.getWidth();
        int btn_height = btn_select_pic.getHeight();
        int int_Status_Bar_Height = Utils.get_Statusbar_Height(this);
        int int_ActionBar_Height = Utils.get_Actionbar_Height(this);

        // Leaves room for the bars, one button row and a 20 dp gap. For example, a 1920 px high
        // screen with bars of 63 and 147, a 126 px button and 2 px per dp gives 1920-63-147-126-40
        // = 1544.
        int length = int_Screen_Height - int_Status_Bar_Height - int_ActionBar_Height - btn_height - (20 * int_Px_Per_DP);
        // Capped at the screen width, so the 1544 above becomes 1080 on a 1080 px wide screen.
        if (length>int_Screen_Width)
        {
            length=int_Screen_Width;
        }

        ((CropOverlayView) findViewById(R.id.crop_overlay)).setLength(this, length);

        // Arrange buttons.
        int int_Select_Button_Top = Math.round(Edge.BOTTOM.getCoordinate()) + (20 * int_Px_Per_DP);

        // Each button keeps its measured size and is positioned only by its left and top margins.
        RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(btn_width, btn_height);
        // Centres the row of three buttons with two 10 dp gaps: width 1080, buttons 300 and 2 px
        // per dp give (1080-900-40)/2 = 70, then 390 and 710 for the next two, leaving 70 px on
        // the right.
        int int_Button_Left = (int_Screen_Width - (btn_width * 3) - (20 * int_Px_Per_DP)) / 2;
        rlp1.setMargins(int_Button_Left, int_Select_Button_Top, 0, 0);
        btn_select_pic.setLayoutParams(rlp1);

        RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(btn_width, btn_height);
        int int_Save_Button_Left = int_Button_Left + btn_width+(10 * int_Px_Per_DP);
        rlp2.setMargins(int_Save_Button_Left, int_Select_Button_Top, 0, 0);
        btn_save_pic.setLayoutParams(rlp2);

        RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(btn_width, btn_height);
        int int_Rotate_Button_Left = int_Save_Button_Left + btn_width+(10 * int_Px_Per_DP);
        rlp3.setMargins(int_Rotate_Button_Left, int_Select_Button_Top, 0, 0);
        btn_rotate_pic.setLayoutParams(rlp3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Runs before any branch, so the target file is chosen again on every result.
        create_Profile_Picname();

        // 2 is the request code that pick_Image uses.
        if (requestCode == 2)
        {
            // Check result.
            if (resultCode == RESULT_CANCELED)
            {
                String sysmsg = ">>> User cancelled";
                Utils.sysMsg(sysmsg);
                // user_Cancelled only requests finish, so the flag write below still runs.
                user_Cancelled();
                editor.putBoolean(getString(R.string.key_select_picture_made), false);
                editor.apply();
            }
            else if (resultCode == RESULT_OK)
            {
                // A null intent or any I/O failure in the copy or in init lands in the catch
                // below, which reports it and clears the flag.
                try
                {
                    // Copy the picked image into the profile picture file.
                    InputStream inputStream = null;
                    FileOutputStream fileOutputStream = null ;

                    try
                    {
                        // With no data URI nothing is copied, but the path is still set and init
                        // loads whatever the file already holds.
                        if (intent.getData() != null)
                        {
                            inputStream = getContentResolver().openInputStream(intent.getData());
                            fileOutputStream = new FileOutputStream(fil_Profile_Pic);
                            if (inputStream != null) { copy_Stream(inputStream, fileOutputStream);   }
                        }
                    }
                    finally
                    {
                        // The finally closes both streams even if the copy throws; that exception
                        // then reaches the outer catch.
                        if (fileOutputStream != null) {  fileOutputStream.close();  }
                        if (inputStream != null) { inputStream.close();    }
                    }

                    mImagePath = fil_Profile_Pic.getPath();
                    // Both URIs come from the same path, so a save overwrites the copied file with
                    // the crop.
                    mSaveUri = Utils.get_Image_Uri(mImagePath);
                    mImageUri = Utils.get_Image_Uri(mImagePath);

                    init();
                    editor.putBoolean(getString(R.string.key_select_picture_made), true);
                    editor.apply();
                }
                catch (Exception e)
                {
                    String app_id = prefs.getString(getString(R.string.key_appid), "NOID");
                    Utils.upload_Exception_Error_Report(context,app_id,e,"");
                    editor.putBoolean(getString(R.string.key_select_picture_made), false);
                    editor.apply();
                }
            }
            else
            {
                String sys_msg = "Sorry. Error encountered when trying to get selected profile picture image. Result is neither CANCELLED or OK.";
                Toast.makeText(context, sys_msg, Toast.LENGTH_SHORT).show();
                String app_id = prefs.getString(getString(R.string.key_appid), "NOID");
                Utils.upload_Soft_Error_Report(context,app_id,sys_msg, "ERROR SELECT PROFILE IMAGE");
                editor.putBoolean(getString(R.string.key_select_picture_made), false);
                editor.apply();
            }
        }
        else
        {
            // Any other request code also clears the flag.
            editor.putBoolean(getString(R.string.key_select_picture_made), false);
            editor.apply();
        }
    }

    private void rotate_Image()
    {
        if (mImagePath != null) { rotate_By_90(mImagePath); }
        else {  Toast.makeText(context, "Unable to Rotate Image. No selection yet!", Toast.LENGTH_SHORT).show(); }
    }

    private void save_Image()
    {
        String msg;
        // On success the result carries the file path under "image-path"; the toast is still shown
        // after finish is requested.
        if (save_Output())
        {
            Intent intent = new Intent();
            intent.putExtra("image-path", mImagePath);
            setResult(RESULT_OK, intent);
            finish();
            msg = "Profile picture saved.";
        }
        else { msg = "Unable to save image. No selection yet!"; }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    private void pick_Image()
    {
        // Request code 2 routes the chooser's answer to the copy branch in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        try { startActivityForResult(intent, 2);  }
        catch (ActivityNotFoundException ex)
        { Toast.makeText(context, "No image source available", Toast.LENGTH_SHORT).show(); }
    }

    private void init()
    {
        Bitmap mBitmap = null;
        try
        {
            // An IOException only prints its trace, leaving mBitmap null for the drawable below.
            mBitmap = decodeBitmap(mImageUri);
        }
        catch (IOException e) { e.printStackTrace(); }
        Drawable drawable = new BitmapDrawable(getResources(), mBitmap);

        int drawable_Height = drawable.getIntrinsicHeight();
        int drawable_Width = drawable.getIntrinsicWidth();

        float width = Edge.getWidth();
        float height = Edge.getHeight();

        float scale;
        // Scales the shorter side to the crop size plus one pixel so the image covers the crop: a
        // 1024x768 image and a 1000 px crop give 1001/768 ≈ 1.30.
        if (drawable_Height <= drawable_Width) { scale = (height + 1) / (float) drawable_Height; }
        else { scale = (width + 1) / (float) drawable_Width; }
        // Zoom is bounded between that covering scale and three times it, with double as the
        // middle step.
        mImageView.setMaximumScale(scale * 3);
        mImageView.setMediumScale(scale * 2);
        mImageView.setMinimumScale(scale);

        mImageView.setImageDrawable(drawable);
        mImageView.setScale(scale);
    }


    /**
     * Decodes in two passes: first only the bounds, then the pixels with a power-of-two sample
     * size. Each pass opens and closes its own stream.
     */
    public Bitmap decodeBitmap(Uri uri) throws IOException
    {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;

        // Decode dimensions
        try (InputStream in = getContentResolver().openInputStream(uri)) { BitmapFactory.decodeStream(in, null, o); }
        final int THUMBNAIL_SIZE = 1024;
        int samples = 1;
        // Images up to 1024 px on both sides decode at full size.
        if (o.outHeight > THUMBNAIL_SIZE || o.outWidth > THUMBNAIL_SIZE)
        {
            // Picks 2 raised to round(log2(largest side / 1024)): 4000 px gives log2(3.91) ≈ 1.97,
            // rounded to 2, so sample 4 and 1000 px; 1500 px gives sample 2; 1100 px rounds to 0
            // and stays at 1.
            samples = ((int) Math.pow(2d, (int) Math.round(Math.log(THUMBNAIL_SIZE /
                            (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5d))));
        }

        // Decode bitmap with sample size set
        o = new BitmapFactory.Options();
        // Fresh options drop inJustDecodeBounds, so this pass decodes pixels.
        o.inSampleSize = samples;
        try (InputStream in = getContentResolver().openInputStream(uri)) { return BitmapFactory.decodeStream(in, null, o); }

    }

    private void create_Profile_Picname()
    {
        // External storage must be mounted to use the home folder; otherwise the app's internal
        // files directory holds the picture.
        if ( Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())  )
        {
            String profile_Pic_Path = Utils.get_Home_Folder(context) + File.separator + "profile.jpg";
            fil_Profile_Pic = new File (profile_Pic_Path);
        }
        else
        {
            fil_Profile_Pic = new File(getFilesDir(),"profile.jpg");
        }
    }

    public void user_Cancelled()
    {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    private static void copy_Stream(InputStream input, OutputStream output) throws IOException
    {

        // Copies in 1 KB chunks until read returns -1; neither stream is closed here, the caller
        // owns both.
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1)
        {
            output.write(buffer, 0, bytesRead);
        }
    }

    private boolean save_Output()
    {
        // The crop is cut from a snapshot of the view, so current zoom and pan are what get saved.
        Bitmap croppedImage = get_Cropped_Image();

        if (mSaveUri != null)
        {

            OutputStream outputStream = null;
            try
            {
                outputStream = getContentResolver().openOutputStream(mSaveUri);
                // Written as JPEG at quality 90 to the same file that was picked and copied.
                if (outputStream != null) { croppedImage.compress(mOutputFormat, 90, outputStream); }
            }
            catch (IOException ex) { ex.printStackTrace(); return false; }
            finally
            {
                if (outputStream != null)
                {
                    try { outputStream.close(); }
                    catch (IOException ex) {  ex.printStackTrace(); }
                }
            }
            // The cropped bitmap is recycled after writing and must not be used again.
            croppedImage.recycle();
            return true;
        }
        else { return false; }
    }

    public Bitmap get_Cropped_Image()
    {
        Bitmap currentDisplayedBitmap = get_Current_Displayed_Image();
        // Maps crop edges from view coordinates into snapshot pixels by subtracting the image
        // rectangle's origin and multiplying by the snapshot-to-rectangle ratio: a 2160 px wide
        // snapshot in a 1080 px rectangle gives scale 2, so a left edge 100 px past the rectangle
        // starts at x = 200.
        Rect viewRect = ImageViewUtil.getBitmapRectCenterInside(currentDisplayedBitmap, mImageView);
        float widthScale = (float) currentDisplayedBitmap.getWidth() / viewRect.width();
        float heightScale = (float) currentDisplayedBitmap.getHeight() / viewRect.height();

        return Bitmap.createBitmap( currentDisplayedBitmap,
                (int) (widthScale * (Edge.LEFT.getCoordinate() - viewRect.left)),
                (int) (heightScale * (Edge.TOP.getCoordinate() - viewRect.top)),
                (int) (widthScale * Edge.getWidth()), (int) (heightScale * Edge.getHeight()) );

    }

    /** Get the current displayed bitmap **/
    // This is the bitmap that should be edited!
    private Bitmap get_Current_Displayed_Image()
    {

        // Needs the view laid out; a zero width or height makes createBitmap throw. RGB_565 stores
        // no alpha.
        Bitmap viewBmp = Bitmap.createBitmap(mImageView.getWidth(),
                mImageView.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(viewBmp);
        mImageView.draw(canvas);
        return viewBmp;
    }

    /** Image should be rotated on screen and saved directly onto disk  **/
    public void rotate_By_90(String imagePath)
    {
        ExifInterface exifInterface = null;
        File fil_Exif = new File(imagePath);
        // If the file's EXIF cannot be read, nothing changes and nothing is redisplayed.
        try { exifInterface = new ExifInterface(fil_Exif.getPath()); }
        catch (IOException e) {  e.printStackTrace(); return; }
        // A missing orientation tag is treated as normal.
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
        boolean normal =  (orientation == ExifInterface.ORIENTATION_NORMAL |   // 1
                            orientation == ExifInterface.ORIENTATION_UNDEFINED);// 0

        // Advances one quarter turn per call through 1 or 0, 6, 3, 8 and back to 1; mirrored
        // orientations match no branch and are written back unchanged.
        if (normal)
        { exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, "6"); }
        else if (orientation == ExifInterface.ORIENTATION_ROTATE_90)// 6
        { exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, "3");  }
        else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) //3
        { exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, "8"); }
        else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)  // 8
        { exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, "1");  }

        // Only the EXIF tag in the file changes, not the pixels; the reload below still happens if
        // saving fails.
        try { exifInterface.saveAttributes();   }
        catch (IOException e) { e.printStackTrace();  }
        // get_Bitmap applies the stored orientation when decoding, so the view shows the turned
        // image; it may be null after an error.
        mImageView.setImageBitmap(get_Bitmap(imagePath));
    }

    private Bitmap get_Bitmap(String imagePath)
    {

        Bitmap bitmap = null;
        try
        {
            int rotate = 0;
            BitmapFactory.Options bitmapoptions = new BitmapFactory.Options();
            bitmapoptions.inJustDecodeBounds = true;
            Matrix matrix = new Matrix();

            ExifInterface exifInterface = new ExifInterface(imagePath);

            // A missing tag yields -1, which matches no case and leaves rotate at 0.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,-1);
            switch (orientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_90: { rotate = 90; } break;
                case ExifInterface.ORIENTATION_ROTATE_180: { rotate = 180; } break;
                case ExifInterface.ORIENTATION_ROTATE_270: { rotate = 270; } break;
            }


            matrix.postRotate(rotate);
            bitmap = null;

            try
            {
                // The screen size is the target box, so the result fits the display.
                bitmap = load_Bitmap(imagePath, rotate, int_Screen_Width, int_Screen_Height);
            }
            catch(OutOfMemoryError ooe)
            {
                String msg1 = "Insufficient memory to complete task.";
                Toast.makeText(context,msg1,Toast.LENGTH_SHORT).show();

                String app_id = prefs.getString(getString(R.string.key_appid), "NOID");
                String msg2 = "Insufficient memory to complete this task. \nSystem message: " + ooe.getMessage();
                Utils.upload_Soft_Error_Report(context,app_id,msg2, "ERROR INSUFFICIENT MEMORY");
            }
            System.gc();
        }
        catch(Exception e)
        {
            // Any other failure, including a failed decode inside load_Bitmap, is reported and
            // yields null.
            String app_id = prefs.getString(getString(R.string.key_appid), "NOID");
            String msg1 = "Sorry. Error encountered while trying to get bitmap for profile picture.";
            Toast.makeText(context,msg1,Toast.LENGTH_SHORT).show();
            Utils.upload_Exception_Error_Report(context,app_id,e,msg1);
            bitmap = null;
        }

        return bitmap;
    }

    public Bitmap load_Bitmap(String image_Path, int rotate, int destWidth, int destHeight)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the dimensions; no pixels are allocated.
        BitmapFactory.decodeFile(image_Path, options);
        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;

        // A quarter turn swaps width and height, so the fit check uses the rotated size.
        if (rotate == 90 || rotate == 270)
        {
            srcWidth = options.outHeight;
            srcHeight = options.outWidth;
        }

        Bitmap bitmap;
        if (srcWidth > destWidth || srcHeight > destHeight)
        {
            float widthRatio = ((float)srcWidth) / ((float) destWidth);
            float heightRatio = ((float)srcHeight) / ((float) destHeight);
            float maxRatio = Math.max(widthRatio, heightRatio);
            options.inJustDecodeBounds = false;
            // The largest ratio is truncated and BitmapFactory rounds the sample down to a power
            // of two: 3000x4000 into 1080x1920 gives ratios 2.78 and 2.08, sample 2, decoding
            // 2000x1500 before rotation.
            options.inSampleSize = (int) maxRatio;
            bitmap = BitmapFactory.decodeFile(image_Path, options);
        }
        else
        {
            bitmap = BitmapFactory.decodeFile(image_Path);
        }

        // Rotates the decoded pixels by the EXIF angle, producing 1500x2000 in the example.
        if (rotate > 0)
        {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Scales by the larger ratio to fit inside the target while keeping aspect: 1500x2000
        // against 1080x1920 gives 1.39, so 1080x1440. Smaller images are enlarged the same way,
        // 540x960 becoming 1080x1920.
        if (width != destWidth || height != destHeight)
        {
            float widthRatio = ((float)width) / ((float) destWidth);
            float heightRatio = ((float)height) / ((float) destHeight);
            float maxRatio = Math.max(widthRatio, heightRatio);

            width = (int) (((float) width) / maxRatio);
            height = (int) (((float) height) / maxRatio);
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }

        return bitmap;
    }
}
