/*
 * Checks the main screen's path into the preview. One test picks photos through the picker and
 * lands on the first photo; the other checks the storage-permission gate, then copies a single
 * content pick into the app's image list. Both drive the real activities under Robolectric, using
 * Host to grant permissions and to feed the picker result.
 */
package com.gardavia.photoslide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.gardavia.photoslide.activity.ActMain;
import com.gardavia.photoslide.activity.ActPre;
import com.gardavia.photoslide.util.PermissionUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import tarkib.video.maker.R;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void threePickedPhotosOpenThePreviewOnTheFirst() throws Exception {
        ActPre pre = Host.startPreview(Host.photo(tmp.getRoot(), "a.png", 0xff0000),
                Host.photo(tmp.getRoot(), "b.png", 0x00ff00), Host.photo(tmp.getRoot(), "c.png", 0x0000ff));
        // With three picks the counter reads "( 3 )". The red first photo is drawn once Glide
        // delivers a drawable; getCurrent unwraps container drawables, and the centre pixel must
        // be near pure red.
        assertEquals("( 3 )", ((TextView) pre.findViewById(R.id.txt_image)).getText().toString());
        ImageView preview = pre.findViewById(R.id.previewImageView1);
        Host.idleUntil(() -> preview.getDrawable() != null);
        Drawable d = preview.getDrawable().getCurrent();
        Bitmap bitmap = d instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) d).getBitmap() : ((BitmapDrawable) d).getBitmap();
        int px = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        assertTrue(Color.red(px) > 240 && Color.green(px) < 16 && Color.blue(px) < 16);
    }

    @Test
    public void asksForStorageThenCopiesAContentPick() throws Exception {
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        assertArrayEquals(PermissionUtils.permissions, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // Discards whatever was started for result at launch, so the next check sees only what the
        // select button starts, and without the grant it starts nothing.
        shadowOf(main).getNextStartedActivityForResult();
        main.findViewById(R.id.btn_select).performClick();
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        Host.grantStorage();
        main.findViewById(R.id.btn_select).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        File photo = Host.photo(tmp.getRoot(), "p.png", 0x123456);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Serves the photo's bytes for a content URI and delivers that URI as plain data rather
        // than clip data; the app should copy those bytes to a file of its own and open the
        // preview.
        shadowOf(main.getContentResolver()).registerInputStream(uri, new FileInputStream(photo));
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        File copy = new File(MyApplication.getInstance().selectedImages.get(0).imagePath);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals(ActPre.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
