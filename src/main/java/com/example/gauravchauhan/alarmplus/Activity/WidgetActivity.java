/*
 * Shows widget settings where two buttons only raise a dialog pointing to a paid version, and a
 * third displays a sample widget image. The image path runs from the shared click listener through
 * a permission and storage check on API 23 and above. From there shareScreenshot copies a JPEG
 * bundled in the app's assets to a folder on external storage via copyStreamToFile and hands the
 * copy to an image viewer through openImageFile. That folder is wiped and recreated on every copy,
 * so it holds only the latest file, and the dialog keeps purchaseDialogShown true from opening
 * until a button is pressed.
 */
package com.example.gauravchauhan.alarmplus.Activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.gauravchauhan.alarmplus.drawables.AlarmScheduler;
import com.example.gauravchauhan.alarmplus.adapter.ViewStyler;
import com.mobitronix.gauravchauhan.alarmplus.free.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class WidgetActivity extends AppCompatActivity {
    private Button criticalityButton, categoryButton, screenshotButton;
    private ImageButton backButton;
    private AlertDialog proDialog;
    private ArrayList<String> pendingNames = new ArrayList<>();
    private ArrayList<CharSequence> itemLabels = new ArrayList<>();
    private ArrayList<String> selectedNames = new ArrayList<>();
    private ArrayList<String> excludedNames = new ArrayList<>();
    private ArrayList<String> filterNames = new ArrayList<>();
    private ArrayList<CharSequence> itemDescriptions = new ArrayList<>();
    private ArrayList<String> sortNames = new ArrayList<>();
    private ArrayList<String> lookupNames = new ArrayList<>();
    /**
     * Set when the upgrade dialog opens and cleared by either of its buttons; since the dialog
     * cannot be cancelled, those buttons are the only way it goes false again.
     */
    private boolean purchaseDialogShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated toolbar
        // and buttons pick it up.
        setTheme(R.style.ToolbarThemeWidget);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_settings);
        Toolbar toolbar = findViewById(R.id.toolbar_widget);
        setSupportActionBar(toolbar);
        backButton = findViewById(R.id.imageButton_navigate_back_widget_filters);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        criticalityButton = findViewById(R.id.button_widget_criticality);
        categoryButton = findViewById(R.id.button_widget_category);
        screenshotButton = findViewById(R.id.button_widget_screenshot);

        // All three buttons share one listener that dispatches on the view id, so another button
        // needs its own case there.
        criticalityButton.setOnClickListener(clickListener);
        categoryButton.setOnClickListener(clickListener);
        screenshotButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.button_widget_criticality:
                    showProVersionDialog();
                    break;
                case R.id.button_widget_category:
                    showProVersionDialog();
                    break;
                case R.id.button_widget_screenshot:
                    int permissionCheck = ContextCompat.checkSelfPermission(WidgetActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // Runtime permissions exist only from API 23; there the copy runs only when
                    // write access is already granted and the DCIM folder is usable, otherwise the
                    // permission is requested with request code 2 and nothing is copied on this
                    // tap.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (PackageManager.PERMISSION_GRANTED == permissionCheck) {
                            if (!isStorageAvailable(true)) {
                                return;
                            }
                            shareScreenshot();
                        } else {
                            ActivityCompat.requestPermissions(WidgetActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }
                    } else {
                        // Below API 23 the permission is granted at install time, and this path
                        // copies without the storage check.
                        shareScreenshot();
                    }
                    break;
            }
        }
    };

    /**
     * Copies the bundled asset image to external storage and opens it; each I/O failure is printed
     * and swallowed, so the user simply sees no viewer.
     */
    private void shareScreenshot() {
        AssetManager assetManager = getAssets();
        InputStream imageInputStream = null;
        try {
            // open file within the assets folder
            imageInputStream = assetManager.open("Widget Screenshot.jpg");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the asset could not be opened the stream is null here; BufferedInputStream then
        // throws an IOException on the first read inside the copy, which the catch below prints.
        BufferedInputStream buf = new BufferedInputStream(imageInputStream);
        try {
            File tempFile = copyStreamToFile(buf);
            openImageFile(tempFile);
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            try {
                // Closing the buffered wrapper also closes the asset stream under it, and doing so
                // in finally releases it whether or not the copy succeeded.
                buf.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Writes all bytes of the given stream to a fixed file in a fixed folder on external storage
     * and returns that file; the caller keeps ownership of the input stream and closes it.
     */
    private File copyStreamToFile(InputStream in) throws IOException {
        FileOutputStream out = null;
        File screenshotFolder = new File(Environment.getExternalStorageDirectory(),
                "Recurring task reminder - Widget screenshot");
        // have the object build the directory structure, if needed.
        if (!screenshotFolder.exists()) {
            screenshotFolder.mkdirs();
        } else {
            // An existing folder is deleted with its contents and recreated, so an earlier copy
            // never lingers beside the new one.
            deleteRecursively(screenshotFolder);
            screenshotFolder.mkdirs();
        }
        // create a new file, specifying the path, and the filename
        // which we want to save the file as.
        File output = new File(screenshotFolder, "Sample text file");

        byte[] buffer = new byte[2 * 1024];
        int read = 0;
        try {
            // The file name carries no extension, so openImageFile supplies the image type
            // explicitly in the intent.
            out = new FileOutputStream(output);
            // read returns -1 only at end of stream and each pass writes just the bytes read, so a
            // 5,000-byte image read in full buffers goes out as 2,048 + 2,048 + 904 bytes.
            while ((read = in.read(buffer)) > -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            // Copy errors are logged and passed on to the caller.
            e.printStackTrace();
            // Rethrowing keeps the declared type at IOException, because the try block itself can
            // only raise IOException.
            throw e;
        } finally {
            // out stays null if creating the file failed, so it is closed only when it was
            // actually opened.
            if (out != null)
                out.close();
        }

        return output;
    }

    /**
     * Launches a viewer for the copied file as a JPEG, also attaching it as a stream extra.
     */
    private void openImageFile(File tempFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri dataUri;
        // From API 24 a file URI handed to another app throws FileUriExposedException, so a
        // FileProvider content URI is used; its authority string must match a provider declared in
        // the manifest or getUriForFile throws IllegalArgumentException.
        if (Build.VERSION.SDK_INT > 23) {
            dataUri = FileProvider.getUriForFile(WidgetActivity.this, "com.your.package" + ".fileProvider", tempFile);
        } else {
            dataUri = Uri.fromFile(tempFile);
        }

        // The read grant lets the receiving app open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, dataUri);
        intent.setDataAndType(dataUri, "image/jpeg");
        // startActivity throws ActivityNotFoundException if no installed app can view image/jpeg.
        startActivity(intent);
    }

    /**
     * Deletes children first because File.delete fails on a non-empty directory; a null listing is
     * skipped and every delete result is ignored, so failures pass silently.
     */
    void deleteRecursively(File file) {
        boolean thisIsDirectory = file.isDirectory();
        if (thisIsDirectory && file.listFiles() != null) {
            File[] allFiles = file.listFiles();
            for (File f : allFiles) {
                deleteRecursively(f);
            }
        }
        file.delete();
    }

    /**
     * True only when external storage is mounted and, if check_dcim is set, a DCIM directory at
     * its root exists or can be created and is writable.
     */
    public static boolean isStorageAvailable(boolean check_dcim) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (check_dcim) {
                return isDcimWritable();
            } else {
                return true;
            }
        }
        return false;
    }

    private static boolean isDcimWritable() {
        final String path = Environment
                .getExternalStorageDirectory().toString()
                + "/DCIM";
        File directory = new File(path);
        // A missing DCIM directory is created as a side effect of this check; if that fails,
        // storage is reported unusable.
        if (!directory.isDirectory()) {
            if (!directory.mkdirs()) {
                return false;
            }
        }
        return directory.canWrite();
    }

    /**
     * Builds and shows the upgrade prompt, then restyles its title, message, window and buttons.
     */
    private void showProVersionDialog() {
        purchaseDialogShown = true;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.MaterialThemeAlertDialog);

        // Not cancelable, so back presses and outside taps do nothing and only the two buttons
        // close it.
        alertDialogBuilder.setTitle("PRO Version")
                .setMessage("This feature is not available on \"Free\" version.\n" +
                        "\nPlease purchase \"PRO\" version of this app to unlock all paid-only features (Ads will be disabled as well).\n\n\n\n")
                .setCancelable(false)
                .setPositiveButton("Buy PRO version", new DialogInterface.OnClickListener() {   //Purchase
                    public void onClick(DialogInterface dialog, int id) {
                        purchaseDialogShown = false;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The market scheme opens a store listing; with no app to handle it,
                        // startActivity throws ActivityNotFoundException.
                        intent.setData(Uri.parse("market://details?id=com.example.alarmplus.pro"));
                        startActivity(intent);
                    }
                });
        alertDialogBuilder.setNegativeButton("     CANCEL    ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                purchaseDialogShown = false;
            }
        });
        // Styling comes after show() because the dialog's views and buttons exist only once it is
        // shown; before that, findViewById and getButton return null.
        proDialog = alertDialogBuilder.show();
        TextView title = proDialog.findViewById(R.id.alertTitle);
        title.setTextColor(ContextCompat.getColor(WidgetActivity.this, R.color.colorOffWhite));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        ViewStyler.applyBoldFonts(WidgetActivity.this, title);

        LinearLayout titleParent = proDialog.findViewById(R.id.title_template);
        AlarmScheduler.setBackground(titleParent,
                ContextCompat.getDrawable(WidgetActivity.this, R.drawable.alert_dialog_title_background_purchase_pro_ver));
        TextView messageText = proDialog.findViewById(android.R.id.message);
        messageText.setTextColor((ContextCompat.getColor(WidgetActivity.this, R.color.colorPurchaseDialogtext)));
        ViewStyler.applyBoldFonts(WidgetActivity.this, messageText);

        proDialog.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_email_background);

        Button positiveButton = proDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = proDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextColor(ContextCompat.getColor(WidgetActivity.this, R.color.colorOffWhite));
        positiveButton.setTextColor(ContextCompat.getColor(WidgetActivity.this, R.color.colorOffWhite));
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        ContextCompat.getDrawable(WidgetActivity.this, R.drawable.alert_dialog_bg_buttons);

        AlarmScheduler.setBackground(positiveButton,
                (ContextCompat.getDrawable(WidgetActivity.this, R.drawable.alert_dialog_bg_positive_button_purchase_pro_ver)));
        // With 18 dp and density 2.0, this gives 18 * 2 = 36 px of horizontal padding.
        int px = dpToPixels(18);
        positiveButton.setPadding(px, 0, px, 0);
        AlarmScheduler.setBackground(negativeButton,
                (ContextCompat.getDrawable(WidgetActivity.this, R.drawable.alert_dialog_bg_negative_button_purchase_pro_ver)));

        ViewStyler.applyBoldFonts(WidgetActivity.this, positiveButton, negativeButton);
    }

    /**
     * Scales by the logical display density and rounds to the nearest pixel.
     */
    public int dpToPixels(int dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // For 18 dp at density 1.33 this gives 23.94, rounded to 24 px; at density 0.75, 13.5
        // rounds up to 14.
        int pixels = Math.round(dp * metrics.density);
        return pixels;
    }

}
