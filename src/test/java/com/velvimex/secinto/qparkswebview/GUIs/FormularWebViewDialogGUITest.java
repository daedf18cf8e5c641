/*
 * Drives a question's comment dialog from start to finish under Robolectric. An answer passed to
 * the page's JavaScript bridge opens the comment list. The list's plus button opens the detail
 * screen, where a title, text and photo are entered and saved as a question row in the database.
 * The nested provider answers media store calls under MediaStore.AUTHORITY, so both the camera
 * path and the gallery path can finish. The single test depends on its order: each activity is
 * built from the intent its predecessor started, and the static path field must be set before the
 * gallery result arrives.
 */
package com.velvimex.secinto.qparkswebview.GUIs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.velvimex.secinto.qparkswebview.API.VelviMexJavaScriptInterface;
import com.velvimex.secinto.qparkswebview.AppTestSupport;
import com.velvimex.secinto.qparkswebview.Objekte.Question;
import com.velvimex.secinto.qparkswebview.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Calls without a qualifier, such as loginOnline, openForm, nextStarted and latestToast, resolve
 * to the inherited AppTestSupport helpers, and app and the shadows come from there too.
 */
public class FormularWebViewDialogGUITest extends AppTestSupport {

    /** The device's media store: registers the camera's file, hands out the path of a picked image. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so the test can set it before the provider instance is used. It stays null until
         * the gallery step sets it, so a query made during the camera step returns a row holding
         * null.
         */
        static String path;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection, but every row has exactly one value.
            // MatrixCursor.addRow throws IllegalArgumentException unless the projection has
            // exactly one column.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        /**
         * The provider only has to load and answer call and query; the write operations do nothing
         * and report no type, no URI and zero rows.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static void writeJpeg(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Try-with-resources closes the stream, so the whole JPEG is on disk before the app reads
        // the file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Taps the photo and chooses Kamera or Aus Galerie auswählen; returns the request it starts. */
    private static Intent choosePhoto(Activity more, int choice) {
        // Tapping the photo shows an item dialog; choice 0 is the camera and 1 is the gallery, as
        // the action checks at 123 and 148 confirm.
        more.findViewById(R.id.PhotoView).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        // Idling the main looper runs the work the item click posted, so the started intent exists
        // before it is read; getNextStartedActivity also removes it from the queue.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(more).getNextStartedActivity();
    }

    /**
     * Fails the test unless the query returned exactly one question, then unwraps it.
     */
    private static Question only(ArrayList<Question> questions) {
        assertEquals(1, questions.size());
        return questions.get(0);
    }

    private static boolean isJpeg(byte[] image) {
        // Checks for the JPEG start marker FF D8. Masking with 0xff turns the signed byte -1 into
        // 255 so it can equal 0xff, and the length check keeps short arrays from indexing out of
        // range.
        return image.length > 2 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8;
    }

    @Test
    public void commentsOfAQuestionAreCreatedWithAPhotoEditedAndDeleted() throws Exception {
        FirstPageGUI firstPage = loginOnline("anna", "schnee", 5000);
        FormularWebViewGUI form = openForm(firstPage, "Snowparks");
        // The object registered under the name Android is the one the page's script calls, so
        // calling it directly acts like the page would.
        VelviMexJavaScriptInterface android = (VelviMexJavaScriptInterface) shadowOf(form.webView).getJavascriptInterface("Android");
        assertFalse(android.isCommentAdded("q_kicker"));

        // A name=value pair for one question; the form answers it by starting the comment list,
        // which nextStarted(form) picks up on the next line.
        android.getHTMLInput("q_kicker=ja");
        ActivityController<FormularWebViewDialogGUI> list = Robolectric.buildActivity(FormularWebViewDialogGUI.class, nextStarted(form)).setup();
        ListView comments = list.get().findViewById(R.id.listViewDialogFormularWebView);
        assertEquals(0, comments.getAdapter().getCount());

        list.get().findViewById(R.id.moreImageButton).performClick();
        ActivityController<FormularWebViewDialogMoreGUI> moreScreen = Robolectric.buildActivity(FormularWebViewDialogMoreGUI.class, nextStarted(list.get())).setup();
        Activity more = moreScreen.get();
        // With the title still empty, saving shows the toast and leaves the screen open.
        more.findViewById(R.id.ButtonSpeichern).performClick();
        assertEquals("Titel darf nicht leer sein!", latestToast());
        assertFalse(more.isFinishing());

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "CameraActivity";
        // Registers an activity for ACTION_IMAGE_CAPTURE, so a package manager lookup for that
        // intent finds a match.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Choice 0 is the camera item.
        Intent takePicture = choosePhoto(more, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, takePicture.getAction());
        // The dialog is recreated, a rotation say, while the camera runs.
        more = moreScreen.recreate().get();
        writeJpeg(pictures.listFiles()[0], Color.RED);
        // The result carries no data intent, so the recreated screen can only get the photo from
        // the file written at 126.
        shadowOf(more).receiveResult(takePicture, Activity.RESULT_OK, null);

        ((EditText) more.findViewById(R.id.titleDialog)).setText("Kante");
        ((EditText) more.findViewById(R.id.kommentarDialogText)).setText("abgeschliffen");
        more.findViewById(R.id.ButtonSpeichern).performClick();
        assertTrue(more.isFinishing());
        // Reads the list through the static mainListView field of the list activity rather than
        // the view found at 104.
        comments = FormularWebViewDialogGUI.mainListView;
        assertEquals(1, comments.getAdapter().getCount());
        // The comment is stored as a question row under the open form's static creation stamp, and
        // it keeps the answer "ja" that was sent at 102.
        Question saved = only(FirstPageGUI.database.getQuestionByQaName(FormularWebViewGUI.datumOfCreation));
        assertEquals("q_kicker", saved.getQuestion_name());
        assertEquals("ja", saved.getData_value());
        assertTrue(isJpeg(saved.getImage()));
        assertTrue(android.isCommentAdded("q_kicker"));
        assertFalse(android.isCommentAdded("q_rails"));

        // Builds the row view fresh (convertView null) and taps its text, which opens the detail
        // screen again for editing.
        comments.getAdapter().getView(0, null, comments).findViewById(R.id.rowTextView).performClick();
        Activity edit = Robolectric.buildActivity(FormularWebViewDialogMoreGUI.class, nextStarted(list.get())).setup().get();
        assertEquals("Kante", ((EditText) edit.findViewById(R.id.titleDialog)).getText().toString());
        // Must be set before the gallery result is delivered, because the provider's query returns
        // this path as its single value.
        MediaStoreProvider.path = new File(app.getCacheDir(), "picked.jpg").getPath();
        writeJpeg(new File(MediaStoreProvider.path), Color.BLUE);
        Intent pick = choosePhoto(edit, 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The data URI matches the one the provider's call returns.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        ((EditText) edit.findViewById(R.id.kommentarDialogText)).setText("neu geschliffen");
        edit.findViewById(R.id.ButtonSpeichern).performClick();
        Question edited = only(FirstPageGUI.database.getQuestionByQaName(FormularWebViewGUI.datumOfCreation));
        assertEquals("neu geschliffen", edited.getQuestion_kommentar());
        assertTrue(isJpeg(edited.getImage()));
        // Red and blue images compress to different bytes, so this shows that the gallery photo
        // replaced the camera photo.
        assertFalse(java.util.Arrays.equals(saved.getImage(), edited.getImage()));

        // Tearing down the list activity makes the form load a javascript: URL that refreshes the
        // button of q_kicker.
        list.pause().stop().destroy();
        assertEquals("javascript:updateButtonImage('q_kicker');", shadowOf(form.webView).getLastLoadedUrl());

        android.getHTMLInput("q_kicker=ja");
        // Answering the same question again lists the comment saved earlier at position 0.
        FormularWebViewDialogGUI again = Robolectric.buildActivity(FormularWebViewDialogGUI.class, nextStarted(form)).setup().get();
        comments = again.findViewById(R.id.listViewDialogFormularWebView);
        comments.getAdapter().getView(0, null, comments).findViewById(R.id.removeItem).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, comments.getAdapter().getCount());
        assertFalse(android.isCommentAdded("q_kicker"));

        // A question that has no answer yet takes a comment as well.
        android.getHTMLInput("q_rails=");
        FormularWebViewDialogGUI rails = Robolectric.buildActivity(FormularWebViewDialogGUI.class, nextStarted(form)).setup().get();
        rails.findViewById(R.id.moreImageButton).performClick();
        more = Robolectric.buildActivity(FormularWebViewDialogMoreGUI.class, nextStarted(rails)).setup().get();
        ((EditText) more.findViewById(R.id.titleDialog)).setText("Rail");
        more.findViewById(R.id.ButtonSpeichern).performClick();
        // The row is looked up by question name, and the empty answer is stored as an empty
        // string.
        assertEquals("", only(FirstPageGUI.database.getQuestionByName("q_rails", FormularWebViewGUI.datumOfCreation)).getData_value());
    }
}
