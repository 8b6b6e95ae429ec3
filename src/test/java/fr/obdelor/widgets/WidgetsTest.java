/*
 * Tests GraphView, MaskImageView and the two images managers. The graph is drawn onto
 * RecordingCanvas, which keeps each drawn text and each circle centre, so the axis labels and the
 * touch mark can be compared as plain values. The masked image test checks pixels of a resized
 * bitmap and of a drawn bitmap. The managers fetch an image from the test server and are checked
 * for which calls give back the fallback bitmap and how often the observer runs.
 */
package fr.obdelor.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.garberia.widgets.MaskImageView;
import com.ixralor.business.AppTestBase;
import com.ixralor.business.R;

import fr.obdelor.images.HardImagesManager;
import fr.obdelor.images.ImagesManager;
import fr.obdelor.images.SoftImagesManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 18: the graph, the masked images and the images managers. */
public class WidgetsTest extends AppTestBase {

	private final Context context = RuntimeEnvironment.getApplication();

	/** Keeps the texts and circles drawn on it. */
	static class RecordingCanvas extends Canvas {
		final List<String> texts = new ArrayList<String>();
		/**
		 * Only each circle's centre is kept; the radius is dropped.
		 */
		final List<float[]> circles = new ArrayList<float[]>();

		RecordingCanvas() {
			super(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
		}

		@Override
		public void drawCircle(float x, float y, float radius, Paint paint) {
			circles.add(new float[] { x, y });
		}
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void theGraphDrawsItsAxesFromTheRangeAndMarksTheTouchedValue() {
		GraphView graph = new GraphView(context);
		// With 20 px of top and bottom padding on a 300 px view, the plot area is 260 px tall. A
		// top space of 52 leaves 208 px for the values, whose range is 140 - 100 = 40.
		graph.setPadding(40, 20, 10, 20);
		graph.setTopSpace(52);
		ArrayList<GraphView.GraphPlot> plots = new ArrayList<GraphView.GraphPlot>();
		// The three dates are 86,400,000 ms apart, so the graph has one label per day.
		plots.add(graph.new GraphPlot(100, new Date(1765800000000L)));
		plots.add(graph.new GraphPlot(140, new Date(1765886400000L)));
		plots.add(graph.new GraphPlot(120, new Date(1765972800000L)));
		graph.setPlots(plots);
		graph.layout(0, 0, 300, 300);

		RecordingCanvas canvas = new RecordingCanvas();
		graph.draw(canvas);
		// 260px of plot with 52px of headroom: the top label is min + range * 260 / 208.
		assertEquals("[150.0, 125.0, 100.0, 15/12, 16/12, 17/12]", canvas.texts.toString());
		assertEquals(1, canvas.circles.size());

		// The press at x = 150 is nearest the second plot, whose value is 140.
		graph.onTouch(graph, MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 150, 100, 0));
		RecordingCanvas touched = new RecordingCanvas();
		graph.draw(touched);
		float[] mark = touched.circles.get(1);
		assertEquals(plots.get(1).x, mark[0], 0.01f);
		// The mark is circle 1, drawn after the one circle the untouched graph draws. Its y is 20
		// + 260 - (140 - 100) * 208 / 40 = 72.
		assertEquals(20 + 260 - 40 * 208f / 40, mark[1], 0.01f);

		// The text size is in pixels, for the paint and the touch bubbles alike.
		graph.setTextSize(30);
		// Under xhdpi the density is 2, so a size taken as dp would give 60. Getting 30 shows that
		// the value is used as pixels.
		assertEquals(30f, ((TextView) graph.getChildAt(0)).getTextSize(), 0.01f);

		// Without plots or a text for them, nothing is drawn; one plot, of a single date and a
		// single value, sits at the bottom left.
		GraphView single = new GraphView(context);
		single.layout(0, 0, 300, 300);
		RecordingCanvas empty = new RecordingCanvas();
		single.draw(empty);
		assertEquals(0, empty.texts.size());
		ArrayList<GraphView.GraphPlot> one = new ArrayList<GraphView.GraphPlot>();
		one.add(single.new GraphPlot(7, new Date(1765800000000L)));
		single.setPlots(one);
		RecordingCanvas point = new RecordingCanvas();
		single.draw(point);
		// A single plot has no spread in either value or date, and this view has no padding, so
		// the point lands at x 0 and y 300.
		assertEquals("[0.0, 300.0]", Arrays.toString(point.circles.get(0)));
	}

	@Test
	public void maskedImagesAreCroppedToTheMiddleAndCutToTheMask() {
		MaskImageView view = new MaskImageView(context);
		// The green band covers x 50 to 149, which is exactly the middle square of this 200 by 100
		// bitmap.
		Bitmap landscape = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		landscape.eraseColor(Color.RED);
		for (int x = 50; x < 150; x++) {
			for (int y = 0; y < 100; y++) {
				landscape.setPixel(x, y, Color.GREEN);
			}
		}
		// Cropping the middle 100 by 100 keeps only the band, so both the left and right edges
		// come out green.
		Bitmap square = view.getResizedBitmap(landscape, 100, 100);
		assertEquals(Color.GREEN, square.getPixel(0, 50));
		assertEquals(Color.GREEN, square.getPixel(99, 50));
		Bitmap portrait = Bitmap.createBitmap(50, 100, Bitmap.Config.ARGB_8888);
		portrait.eraseColor(Color.BLUE);
		// The 50 by 100 portrait bitmap is blue throughout, so its bottom middle pixel is blue
		// after resizing.
		assertEquals(Color.BLUE, view.getResizedBitmap(portrait, 100, 100).getPixel(50, 99));

		view.setImageMask(R.drawable.list_item_photo_mask);
		view.setImageBitmap(landscape);
		view.layout(0, 0, 100, 100);
		Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shown));
		assertEquals(Color.GREEN, shown.getPixel(30, 30));
		// The mask leaves (30, 30) showing the image and makes (80, 80) fully transparent.
		assertEquals(0, Color.alpha(shown.getPixel(80, 80)));
	}

	@Test
	public void imagesAreDownloadedUnlessBusyAndCachedUntilTheyExpire() {
		String url = server.getBaseUrl() + "/media/article.png";
		Bitmap fallback = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		for (ImagesManager manager : new ImagesManager[] { HardImagesManager.getInstance(), SoftImagesManager.getInstance() }) {
			ImageView image = new ImageView(context);
			// The counter is created anew for each manager, so its counts cover only that
			// manager's calls.
			int[] bound = new int[1];
			ImagesManager.ImageObserver observer = () -> bound[0]++;

			assertSame(fallback, manager.get(image, url, -1, 60000, fallback, true, observer, ImagesManager.NO_ANIMATION));
			for (int i = 0; i < 20; i++) {
				// Each round lets queued work run and then sleeps 10 ms, so any download started
				// by the first call has about 200 ms to reach the observer.
				waitFor(() -> true);
				SystemClock.sleep(10);
			}
			assertEquals(0, bound[0]);

			assertSame(fallback, manager.get(image, url, fallback, observer));
			waitFor(() -> bound[0] == 1);
			Bitmap cached = manager.get(image, url, fallback, observer);
			// The second call returns the downloaded 120 px wide image and runs the observer
			// again, which brings the count to 2.
			assertEquals(120, cached.getWidth());
			assertEquals(2, bound[0]);

			assertSame(fallback, manager.get(image, url, -1, 0, fallback, true, observer, ImagesManager.NO_ANIMATION));
			assertSame(fallback, manager.get(image, url, -1, 60000, fallback, true, observer, ImagesManager.NO_ANIMATION));
			// Neither of these two calls runs the observer.
			assertEquals(2, bound[0]);
		}
	}
}
