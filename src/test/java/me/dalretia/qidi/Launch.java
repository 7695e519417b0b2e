/*
 * Seeds three Qidi rows, starts MainActivity, lets it load, prints the texts of tv_name, tv_sub
 * and tv_tags and renders the whole window to target/launch.png. Native graphics mode and the 360
 * by 720 dp qualifiers give the bitmap real pixels at a fixed size.
 */
package me.dalretia.qidi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.bmob.v3.listener.SaveListener;

import java.io.FileOutputStream;

import me.dalretia.qidi.entity.Qidi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (mvn -q test -Dtest=Launch): puts a few Qidi on the Bmob replacement, as the service's
 * operator would, starts MainActivity, prints what the screen shows and writes target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class Launch {

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String[][] rows = { { "如何做出好的产品", "产品,设计" }, { "创业者的一天", "创业,故事" },
				{ "经济半小时：互联网", "经济,互联网" } };
		for (String[] row : rows) {
			Qidi qidi = new Qidi();
			qidi.setTitle(row[0]);
			qidi.setTags(row[1]);
			qidi.setContent("<p>" + row[0] + "</p>");
			qidi.setLarge("drawable://" + R.drawable.ic_launcher);
			qidi.setZans(0L);
			qidi.setStars(0L);
			qidi.save(app, new SaveListener() {
				@Override
				public void onSuccess() {
				}

				@Override
				public void onFailure(int code, String msg) {
					// Failures are only printed, so the launch goes on with whatever rows were
					// saved.
					System.out.println("save failed: " + msg);
				}
			});
		}
		shadowOf(Looper.getMainLooper()).idle();

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Twenty rounds of idle and a 100 ms sleep, two seconds in all, give work finishing on
		// other threads, such as image loading, time to post back to the main looper.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		for (int id : new int[] { R.id.tv_name, R.id.tv_sub, R.id.tv_tags }) {
			System.out.println(((TextView) activity.findViewById(id)).getText());
		}

		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Relative to the working directory; target/ exists when run through Maven.
		FileOutputStream out = new FileOutputStream("target/launch.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("target/launch.png");
	}
}
