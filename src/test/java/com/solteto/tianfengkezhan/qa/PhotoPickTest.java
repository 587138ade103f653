/*
 * Drives the photo picker that the post screen's add-photo cell starts, through the camera, album
 * and denied-permission paths. popup() logs in, opens the post screen from home, taps the add cell
 * and builds the picker from the intent the post screen started for a result. That intent is kept
 * in popupIntent so results can later be fed back to the post screen. Results travel back by hand:
 * each test passes one screen's result intent to the screen before it with receiveResult. Media
 * answers MediaStore image queries with the paths held in its static field.
 */
package com.solteto.tianfengkezhan.qa;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.widget.GridView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.PostActivity;
import com.solteto.tianfengkezhan.picture.AlbumActivity;
import com.solteto.tianfengkezhan.picture.Bimp;
import com.solteto.tianfengkezhan.picture.CropImageUIActivity;
import com.solteto.tianfengkezhan.picture.SelectPicPopupWindowActivity;
import com.solteto.tianfengkezhan.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PhotoPickTest extends QaCase {

    private PostActivity post;
    private Intent popupIntent;

    private SelectPicPopupWindowActivity popup() throws Exception {
        logIn("test");
        home().findViewById(R.id.ly_post).performClick();
        post = next(PostActivity.class);
        PostActivityTest.addCell(post).performClick();
        popupIntent = shadowOf(post).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SelectPicPopupWindowActivity.class, popupIntent).setup().get();
    }

    private int photos() {
        GridView grid = post.findViewById(R.id.post_grid);
        // The grid ends with the add cell, so its count minus one is the number of photos: one
        // photo plus the add cell gives 2 - 1 = 1.
        return grid.getAdapter().getCount() - 1;
    }

    /** The device's pictures, as MediaStore lists them. */
    public static class Media extends ContentProvider {
        /**
         * Must be set before the provider is queried; query() loops over it, so a null value would
         * throw.
         */
        static String[] paths;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // Returns one row per path in a single DATA column, ignoring the uri, projection,
            // selection and sort arguments.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String x : paths) c.addRow(new Object[]{x});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    // Q5
    @Test
    public void cameraShotIsCroppedIntoThePhotoSlot() throws Exception {
        // Both permissions are granted up front so the camera path runs without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SelectPicPopupWindowActivity pick = popup();
        pick.findViewById(R.id.btn_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(pick).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File shot = new File(Constants.TEMPIMG_PATH);
        // Writes a real JPEG at Constants.TEMPIMG_PATH, the file the crop intent names, so the
        // crop step has an image to open.
        photo(shot.getParentFile(), shot.getName());
        shadowOf(pick).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent cropIntent = shadowOf(pick).getNextStartedActivityForResult().intent;
        assertEquals(Constants.TEMPIMG_PATH, cropIntent.getStringExtra("filepath"));
        CropImageUIActivity crop = Robolectric.buildActivity(CropImageUIActivity.class, cropIntent).setup().get();
        crop.findViewById(R.id.picture_crop_ok).performClick();
        // Result code 7 marks a finished crop; the picker passes it on, and the post screen takes
        // the photo under the same code.
        assertEquals(7, shadowOf(crop).getResultCode());
        shadowOf(pick).receiveResult(cropIntent, 7, shadowOf(crop).getResultIntent());
        assertTrue(pick.isFinishing());
        String path = shadowOf(pick).getResultIntent().getStringExtra("path");
        assertTrue(new File(path).exists());
        shadowOf(post).receiveResult(popupIntent, 7, shadowOf(pick).getResultIntent());
        assertEquals(1, photos());
    }

    @Test
    public void albumPicksFillThePhotoSlots() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SelectPicPopupWindowActivity pick = popup();
        pick.findViewById(R.id.btn_pick_photo_more).performClick();
        assertTrue(pick.isFinishing());
        // The paths must be set and the provider registered under MediaStore.AUTHORITY before
        // next() builds the album, so the album's query finds both photos.
        Media.paths = new String[]{photo("x.jpg"), photo("y.jpg")};
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        AlbumActivity album = next(AlbumActivity.class);
        GridView grid = album.findViewById(R.id.picture_album_grid);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        album.findViewById(R.id.picture_album_done).performClick();
        assertTrue(album.isFinishing());
        // The album's picks arrive with RESULT_CANCELED and no data, yet the grid must show two
        // photos, so the post screen cannot be taking them from the result intent.
        shadowOf(post).receiveResult(popupIntent, Activity.RESULT_CANCELED, null);
        assertEquals(2, photos());
        assertEquals(3, Bimp.tempSelectBitmap.size());
    }

    @Test
    public void refusedCameraPermissionIsToldAndNothingOpens() throws Exception {
        SelectPicPopupWindowActivity pick = popup();
        pick.findViewById(R.id.btn_take_photo).performClick();
        // No permission was granted, so the denial is passed straight to
        // onRequestPermissionsResult under request code 100.
        pick.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(pick.getString(R.string.permission_camera_storage), toast());
    }
}
