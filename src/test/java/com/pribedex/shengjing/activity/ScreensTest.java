/*
 * Checks three simple screens, each built directly with the intent extras it reads: the help
 * screen's return icon, the photo player, and the code-info screen. The photo is written to a
 * JUnit TemporaryFolder, which is removed after each test.
 */
package com.pribedex.shengjing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pribedex.shijing.bc500.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void helpReturnIconFinishes() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		help.findViewById(R.id.iv_Help_Return).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void photoPlayerShowsTheFileAndItsPanelOnATap() throws Exception {
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		File file = folder.newFile("photo1.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A 40 by 30 JPEG is written, and the shown Bitmap must keep that size, so the player
			// must not scale the image on decoding.
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		PhotoPlayer player = Robolectric.buildActivity(PhotoPlayer.class,
				new Intent().putExtra("path", file.getPath())).setup().get();
		ImageView image = player.findViewById(R.id.shijing_photoplay_imageview);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(40, shown.getWidth());
		assertEquals(30, shown.getHeight());

		View panel = player.findViewById(R.id.shijing_photoplay_operator);
		// The operator panel stays hidden until the image is tapped, and its close button finishes
		// the player.
		assertEquals(View.GONE, panel.getVisibility());
		image.performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		player.findViewById(R.id.shijing_dialogback_close).performClick();
		assertTrue(player.isFinishing());
	}

	@Test
	@Config(qualifiers = "w1920dp-h1080dp-mdpi")
	public void codeInfoShowsTheBundlesBitmapSizedToTheScreen() {
		Bitmap code = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		Bundle bundle = new Bundle();
		// The screen reads the Bitmap under "bitmap" inside the Bundle passed as the "barcodeinfo"
		// extra; sameAs compares pixels, not identity.
		bundle.putParcelable("bitmap", code);
		InforActivity info = Robolectric.buildActivity(InforActivity.class,
				new Intent().putExtra("barcodeinfo", bundle)).setup().get();
		ImageView image = info.findViewById(R.id.shijing_barcodeinfo_image);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) image.getLayoutParams();
		assertEquals(600, lp.width);
		assertEquals(426, lp.height);
		assertEquals(60, lp.leftMargin);
		assertEquals(42, lp.topMargin);
		assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(code));
	}
}
