/*
 * Activity shown as a dialog where the user enters or edits a title, a comment and an optional
 * photo for one form question, then stores it in the database. onCreate fills the fields from
 * FormularWebViewDialogGUI.clicked_question in edit mode and wires three click handlers. Tapping
 * the photo offers camera or gallery, and onActivityResult turns either result into JPEG bytes
 * kept in byteArray. Saving writes the question, reloads the rows for its name and puts a new
 * adapter on FormularWebViewDialogGUI's list before finishing. The camera path is stored in
 * mCurrentPhotoPath before capture and survives recreation through onSaveInstanceState.
 */
package com.velvimex.secinto.qparkswebview.GUIs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.api.client.util.Strings;
import com.velvimex.secinto.qparkswebview.API.VelviMexJavaScriptInterface;
import com.velvimex.secinto.qparkswebview.Adapters.WebViewDialogAdapter;
import com.velvimex.secinto.qparkswebview.Objekte.Configuration;
import com.velvimex.secinto.qparkswebview.Objekte.Question;
import com.velvimex.secinto.qparkswebview.R;
import com.velvimex.secinto.qparkswebview.Utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FormularWebViewDialogMoreGUI extends Activity {

    /**
     * Static, so it holds the intent of whichever instance ran onCreate last.
     */
    public static Intent mIntent;
    public Context context;
    TextView titleDialog, bildTitle, comment;
    ImageView photo_dialog;
    /**
     * JPEG bytes of the current photo, or null for no image; save passes this straight to the
     * question, and cancel or a successful create resets it.
     */
    byte[] byteArray;
    /**
     * mCurrentPhotoPath carries a "file:" prefix from createImageFile until onActivityResult
     * strips it.
     */
    String mCurrentPhotoPath, image_path;
    /**
     * Request code for the camera; gallery picks use Configuration.SELECT_PHOTO, so
     * onActivityResult can tell the two apart.
     */
    final static int REQUEST_TAKE_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation while the camera ran, its result needs the file's path.
        mCurrentPhotoPath = savedInstanceState == null ? null : savedInstanceState.getString("mCurrentPhotoPath");

        // Window features must be requested before setContentView, or Android throws when the
        // feature is added after the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = this;
        setContentView(R.layout.dialog_question);
        mIntent = getIntent();
        // Picks the mode: null or empty means create, question_edit means edit. Any other value
        // shows empty fields, and Save then does nothing, because neither branch of the save
        // handler matches.
        final String previousActivity = mIntent.getStringExtra(Configuration.from_activity);
        final EditText title = (EditText) findViewById(R.id.titleDialog);
        final EditText kommentar = (EditText) findViewById(R.id.kommentarDialogText);
        photo_dialog = (ImageView) findViewById(R.id.PhotoView);
        // Placeholder image, replaced below only when the edited question already has image bytes.
        photo_dialog.setImageResource(R.drawable.camera_withborder);
        titleDialog = (TextView) findViewById(R.id.titleDialogtext);
        comment = (TextView) findViewById(R.id.kommentarDialog);
        comment.setText(R.string.kommentar);
        bildTitle = (TextView) findViewById(R.id.bildDialog);
        bildTitle.setText(R.string.bild);
        if (!Strings.isNullOrEmpty(previousActivity)) {
            if (previousActivity.equals(Configuration.question_edit)) {
                title.setText(FormularWebViewDialogGUI.clicked_question.getQuestion_title());
                kommentar.setText(FormularWebViewDialogGUI.clicked_question.getQuestion_kommentar());
                // Loading the stored image into byteArray means a save without a new photo writes
                // the same image back instead of clearing it.
                byteArray = FormularWebViewDialogGUI.clicked_question.getImage();
                if(byteArray != null){
                    Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                    photo_dialog.setImageBitmap(bmp);
                }
            }
        }

        titleDialog.setTypeface(Utils.robotoFont);

        comment.setTypeface(Utils.robotoFont);

        Button abbrechen = (Button) findViewById(R.id.ButtonAbbrechen);
        abbrechen.setTypeface(Utils.robotoFont);
        abbrechen.setText(R.string.abbrechen_button);

        Button speichern = (Button) findViewById(R.id.ButtonSpeichern);
        speichern.setTypeface(Utils.robotoFont);
        speichern.setText(R.string.button_speichern);

        abbrechen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel drops any photo taken in this dialog; nothing is written to the database.
                byteArray = null;
                finish();
            }
        });
        photo_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooser with two text entries; the selection handler tells them apart by
                // comparing the label text.
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context,
                        android.R.layout.select_dialog_singlechoice);
                arrayAdapter.add(getString(R.string.bild_kamera));
                arrayAdapter.add(getString(R.string.bild_aus_galerie));

                builderSingle.setNegativeButton(getString(R.string.abbrechen_button),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                builderSingle.setAdapter(arrayAdapter,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final String strName = arrayAdapter.getItem(which);
                                // Matching is by string value, so both entries must keep different
                                // texts for the gallery branch to be reachable.
                                if (strName.equals(getString(R.string.bild_kamera))) {
                                    dispatchTakePictureIntent();
                                } else {
                                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                                    photoPickerIntent.setType(Configuration.pfad_galerie);
                                    // Request code SELECT_PHOTO marks a gallery pick, so onActivityResult
                                    // can tell it apart from REQUEST_TAKE_PHOTO.
                                    startActivityForResult(photoPickerIntent, Configuration.SELECT_PHOTO);
                                }
                            }
                        });
                builderSingle.show();
            }
        });
        speichern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same mode test as in onCreate, evaluated again on each click.
                if (!Strings.isNullOrEmpty(previousActivity)) {
                    if (previousActivity.equals(Configuration.question_edit)) {
                        FormularWebViewDialogGUI.clicked_question.setQuestion_title(title.getText().toString());
                        FormularWebViewDialogGUI.clicked_question.setQuestion_kommentar(kommentar.getText().toString());
                        // In edit mode byteArray is the loaded image, a newly taken or picked one,
                        // or null, and that value replaces the stored image.
                        FormularWebViewDialogGUI.clicked_question.setImage(byteArray);
                        // The update runs before getQuestionByName so the reloaded list already
                        // shows the edited values.
                        FirstPageGUI.database.updateQuestionForm(FormularWebViewDialogGUI.clicked_question);
                        // question_input is expected to hold "name=value". Element 0 is the question
                        // name used to look up the rows for the list. Create mode also reads element 1,
                        // empty for an unanswered question, so a string without "=" fails there.
                        String[] question_elements = VelviMexJavaScriptInterface.question_input.split("=");
                        ArrayList<Question> questions = FirstPageGUI.database.getQuestionByName(question_elements[0], FormularWebViewGUI.datumOfCreation);
                        // The list on the other screen is refreshed through its static fields, so
                        // that screen must have set context and mainListView before this dialog
                        // saves.
                        FormularWebViewDialogGUI.wvAdapter = new WebViewDialogAdapter(FormularWebViewDialogGUI.context, questions);
                        FormularWebViewDialogGUI.mainListView.setAdapter(FormularWebViewDialogGUI.wvAdapter);
                        finish();
                    }
                } else {
                    // Create mode needs a non-empty title; otherwise a toast appears and the
                    // dialog stays open with its input.
                    if (!Strings.isNullOrEmpty(title.getText().toString())) {
                        // A limit of -1 keeps trailing empty strings: "q7=" gives ["q7", ""],
                        // whereas split("=") would give ["q7"] and element 1 would throw.
                        String[] question_elements = VelviMexJavaScriptInterface.question_input.split("=", -1);
                        // The question is built from the name before "=", the entered title and
                        // comment, the current user's id, the form's creation date, the image
                        // bytes and the text after "=".
                        Question question = new Question(1, question_elements[0], title.getText().toString(), kommentar.getText().toString(), Utils.getCurrentUser().getUserId(), FormularWebViewGUI.datumOfCreation, byteArray, question_elements[1]);
                        FirstPageGUI.database.createQuestionForm(question);
                        // Cleared after create so the bytes are not reused by a later save in this
                        // instance.
                        byteArray = null;
                        ArrayList<Question> questions = FirstPageGUI.database.getQuestionByName(question_elements[0], FormularWebViewGUI.datumOfCreation);
                        FormularWebViewDialogGUI.wvAdapter = new WebViewDialogAdapter(FormularWebViewDialogGUI.context, questions);
                        FormularWebViewDialogGUI.mainListView.setAdapter(FormularWebViewDialogGUI.wvAdapter);
                        finish();
                    } else {
                        Toast.makeText(context, R.string.error_title_empty, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches end by setting byteArray and the preview; cancel and any other result code
        // only show a toast.
        if (requestCode == REQUEST_TAKE_PHOTO) {
            if (resultCode == RESULT_OK) {
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight in
                // bmOptions and returns no pixels.
                bmOptions.inJustDecodeBounds = true;

                // decodeFile expects a plain filesystem path, so the "file:" prefix added in
                // createImageFile is removed first.
                mCurrentPhotoPath = mCurrentPhotoPath.replace("file:", "");

                BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
                bmOptions.inJustDecodeBounds = false;
                bmOptions.inPurgeable = true;

                // Second pass decodes the full image from the file the camera wrote through
                // EXTRA_OUTPUT.
                Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Quality 50 of 100 trades detail for smaller bytes stored in the database.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                byteArray = stream.toByteArray();

                photo_dialog.setImageBitmap(bitmap);
                Log.e("OnActivityResult()", "image taken");

            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, R.string.error_bild_kamera_negative, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.error_bild_kamera_negative, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == Configuration.SELECT_PHOTO) {
            if (resultCode == RESULT_OK) {

                Uri pickedImage = data.getData();
                // Asks the media provider for the DATA column, the image's file path, for the
                // picked URI.
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(pickedImage, filePath, null, null, null);
                cursor.moveToFirst();
                String imagePath = cursor.getString(cursor.getColumnIndex(filePath[0]));
                cursor.close();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap;
                // A null path means there is no readable local file, so the content stream is
                // decoded instead.
                if (imagePath != null) {
                    bitmap = BitmapFactory.decodeFile(imagePath, options);
                } else {
                    // An image without a local file, kept in the cloud say, is read from its URI.
                    try (InputStream in = getContentResolver().openInputStream(pickedImage)) {
                        bitmap = BitmapFactory.decodeStream(in, null, options);
                    } catch (IOException e) {
                        Toast.makeText(this, R.string.error_bild_kamera_negative, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Same JPEG quality 50 as the camera branch, so both sources give comparable byte
                // sizes.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                photo_dialog.setImageBitmap(bitmap);

                byteArray = stream.toByteArray();


            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, R.string.error_bild_kamera_negative, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.error_bild_kamera_negative, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the read at the top of onCreate; without it the camera result after a
        // recreation would find mCurrentPhotoPath null.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    private File createImageFile() throws IOException {

        // Pattern yyyyMMdd_HHmmss gives a sortable name prefix; createTempFile adds a random part,
        // so two shots in the same second still get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // Photos go to the shared public Pictures directory rather than app-private storage.
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        // The stored path is what onActivityResult later decodes.
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // resolveActivity returns null when no app handles image capture; then the tap has no
        // effect and no message is shown.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Log.e("createImageFile", ex.toString());
                Toast.makeText(this, R.string.error_bild_kamera_negative, Toast.LENGTH_SHORT).show();
            }
            // If the file could not be created, the camera is not started.
            if (photoFile != null) {
                // With EXTRA_OUTPUT set, the camera writes the full image to this file, and
                // onActivityResult reads it from mCurrentPhotoPath instead of from the result
                // intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

}
