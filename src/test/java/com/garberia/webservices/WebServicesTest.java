/*
 * Drives the content web services against the local test server, after openSession() has set up
 * the session. The first test fires every content call, waits for the parsed lists, then checks
 * one field from each and the live stream filters. The other tests pin down how parser failures
 * arrive as type:code pairs, how a running request is seen and cancelled, and how the single
 * observer and added observers are notified. Errors is the shared recording observer, and Hidden
 * is a model the array parser cannot instantiate.
 */
package com.garberia.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.garberia.model.LiveNews;
import com.garberia.model.PodcastItem;
import com.ixralor.business.AppTestBase;

import fr.obdelor.webservices.Reachability;
import fr.obdelor.webservices.model.JSONParsable;
import fr.obdelor.webservices.observers.SimpleWebServiceObserver;
import fr.obdelor.webservices.parsers.WebServiceJSONArrayParser;
import fr.obdelor.webservices.parsers.WebServiceJSONObjectParser;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.NoRouteToHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 16: the content calls, and the parsers' error types and notifications they rest on. */
public class WebServicesTest extends AppTestBase {

	private WebServices webServices;
	private Context context = RuntimeEnvironment.getApplication();

	@Before
	public void session() {
		openSession();
		webServices = WebServices.getInstance(context);
	}

	@Test
	public void everyContentCallAnswersFromTheServer() {
		webServices.getEventHeadlines();
		webServices.getEventLastArticles();
		webServices.getArticleCategories("tech");
		webServices.getLiveNews();
		webServices.getPodcastCategories();
		webServices.getPodcasts("7");
		webServices.getLiveStreams("android", null);
		webServices.getPrograms();
		webServices.getContacts();
		webServices.getFrequencies();
		webServices.getContests();
		webServices.getBetCategories();
		webServices.getBets(5);
		webServices.getScoreCenterEvents();
		// getPodcastItems needs a podcast URL, so this first wait must see the podcast list before
		// the second round of calls starts.
		waitFor(() -> webServices.getPodcastsObjects().size() == 1 && webServices.getBetsObjects() != null && webServices.getScoreCenterEventsObjects().size() == 1
				&& webServices.getLiveStreamsObjects().size() == 2 && webServices.getArticleCategoriesObjects().size() == 1 && webServices.getContestsObjects().size() == 1
				&& !webServices.isGettingFrequencies());
		webServices.getPodcastItems(webServices.getPodcastsObjects().get(0).getUrl());
		webServices.getBlogPosts(server.getBaseUrl() + "/rss/blog.xml");
		waitFor(() -> webServices.getPodcastItemsObjects().size() == 2 && webServices.getBlogPostsObjects().size() == 1);

		assertEquals("Salon du cloud : le programme", webServices.getEventHeadlinesObjects().get(0).getTitle());
		assertEquals(1002, webServices.getEventLastArticlesObjects().get(0).getArticle());
		assertEquals("Mobilité", webServices.getArticleCategoriesObjects().get(0).getTitle());
		assertEquals("En direct : les DSI recrutent", webServices.getLiveNewsObjects().get(0).getTitle());
		assertEquals("Chroniques", webServices.getPodcastCategoriesObjects().get(0).getTitle());
		assertEquals("Le journal", webServices.getProgramsObjects().get(0).getTitle());
		assertEquals("Rédaction", webServices.getContactsObjects().get(0).getTitle());
		assertEquals("Paris", webServices.getFrequencesObjects().get(0).getCity());
		// An entry without a colour is kept, with none.
		assertEquals("Lyon", webServices.getFrequencesObjects().get(1).getCity());
		assertEquals(0, webServices.getFrequencesObjects().get(1).getColor());
		assertEquals("Tech", webServices.getBetCategoriesObjects().get(0).getTitle());
		assertEquals("Sortie du cloud souverain", webServices.getBetsObjects().get(0).getTitle());
		assertEquals("Salon du cloud", webServices.getScoreCenterEventsObjects().get(0).getTitle());
		PodcastItem item = webServices.getPodcastItemsObjects().get(0);
		assertEquals("Episode 2 : les salaires", item.getTitle());
		assertEquals("12:30", item.getDuration());
		assertEquals("Les coulisses de l'émission", webServices.getBlogPostsObjects().get(0).getTitle());

		// With both device and connection given, one stream matches. With a null device, the
		// connection filter alone returns two, and the second is for another device.
		webServices.getLiveStreams("android", "wifi");
		waitFor(() -> webServices.getLiveStreamsObjects().size() == 1);
		webServices.getLiveStreams(null, "wifi");
		waitFor(() -> webServices.getLiveStreamsObjects().size() == 2 && "ios".equals(webServices.getLiveStreamsObjects().get(1).getDevice()));
	}

	@Test
	public void parserErrorsAreReportedByType() {
		Errors errors = new Errors();
		// API base on the test server, ending in the session token.
		String api = server.getBaseUrl() + "/YOUR_APP_ID/" + webServices.getSessionObject().getToken();

		// One failure is one error: an INVALID_VALUE answer...
		webServices.addGetArticlesObserver(errors);
		webServices.getArticles(99);
		errors.awaitEnd(() -> !webServices.isGettingArticles());
		// Category 99 gets that kind of answer, reported once as type 6 carrying code 200.
		assertEquals("6:200", errors.toString());

		// ...an HTTP status outside 200-205, which carries the status...
		errors.clear();
		webServices.addGetDetailedArticleObserver(errors);
		webServices.getDetailedArticle(9999);
		errors.awaitEnd(() -> !webServices.isGettingDetailedArticle());
		assertEquals("2:404", errors.toString());

		// A body that is not JSON.
		errors.clear();
		WebServiceJSONObjectParser objectParser = new WebServiceJSONObjectParser(40, Reachability.getInstance(context));
		objectParser.addObserver(errors);
		// The blog feed is XML, so parsing it as a JSON object gives type 3 with no code, shown as
		// -1.
		objectParser.load(server.getBaseUrl() + "/rss/blog.xml");
		errors.await(1);
		assertEquals("3:-1", errors.toString());

		// A model with no public constructor.
		errors.clear();
		WebServiceJSONArrayParser<Hidden> arrayParser = new WebServiceJSONArrayParser<Hidden>(41, Reachability.getInstance(context));
		arrayParser.addObserver(errors);
		// The private constructor stops instantiation, which gives type 4.
		arrayParser.load(Hidden.class, api + "/getLiveNewsList", "liveNews");
		errors.await(1);
		assertEquals("4:-1", errors.toString());

		// ...and an answer without the expected key, which posts nothing itself.
		errors.clear();
		arrayParser.load(Hidden.class, api + "/getLiveNewsList", "missing");
		// Waiting for the end and then idling confirms that nothing else follows the single type 3
		// error.
		errors.awaitEnd(() -> !arrayParser.isLoading());
		assertEquals("3:-1", errors.toString());

		// No route to the host.
		errors.clear();
		// The client's execute is overridden to throw, which gives type 1 without any request
		// going out.
		arrayParser.load(Hidden.class, api + "/getLiveNewsList", "liveNews", new DefaultHttpClient() {
			@Override
			public CloseableHttpResponse execute(HttpUriRequest request, HttpContext httpContext) throws IOException {
				throw new NoRouteToHostException();
			}
		}, null);
		errors.await(1);
		assertEquals("1:-1", errors.toString());

		// A request the client refuses: type 5 online, type 0 offline.
		errors.clear();
		// The client refuses a URL with no host. The type depends on reachability, so the network
		// is removed between the two loads.
		objectParser.load("http:///nowhere");
		errors.await(1);
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(Reachability.getInstance(context).isConnected());
		objectParser.load("http:///nowhere");
		errors.await(2);
		assertEquals("5:-1 0:-1", errors.toString());
	}

	@Test
	public void aRunningArticlesRequestIsSeenAndCanBeCancelled() throws Exception {
		// This socket never accepts the connection, so the request is still pending when it is
		// checked.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// Points the API base at the silent socket through the system property.
			System.setProperty("business.api.url", "http://127.0.0.1:" + silent.getLocalPort() + "/");
			webServices.setAppId("YOUR_APP_ID");
			Errors cancels = new Errors() {
				@Override
				public void onCancel(int id) {
					list.add("cancel " + id);
				}
			};
			webServices.addGetArticlesObserver(cancels);

			webServices.getArticles(21);
			assertTrue(webServices.isGettingArticles());
			webServices.cancelGetArticles();
			// Cancelling calls onCancel with the articles request id, 6.
			assertEquals("cancel 6", cancels.toString());
		}

		// A request replaced while it still waits for its answer reports nothing when that wait
		// ends, and leaves the newer request loading.
		try (ServerSocket waiting = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			WebServiceJSONObjectParser parser = new WebServiceJSONObjectParser(43, Reachability.getInstance(context));
			Errors errors = new Errors();
			parser.addObserver(errors);
			// The first request's 300 ms timeout lets its wait end during the sleep below, while
			// the second request, with 30 s, is still waiting.
			parser.setTimeout(300);
			parser.load("http://127.0.0.1:" + waiting.getLocalPort() + "/first");
			try (Socket first = waiting.accept()) {
				parser.setTimeout(30000);
				parser.load("http://127.0.0.1:" + waiting.getLocalPort() + "/second");
				try (Socket second = waiting.accept()) {
					// The sleep outlasts the first timeout, and idling then delivers anything it
					// posted; nothing should arrive.
					Thread.sleep(1000);
					shadowOf(android.os.Looper.getMainLooper()).idle();
					assertTrue(parser.isLoading());
					assertEquals("", errors.toString());
					parser.cancel();
				}
			}
		}
	}

	@Test
	public void theSingleObserverAlsoGetsTheParametersAndWeakObserversCanBeRemoved() {
		WebServiceJSONObjectParser parser = new WebServiceJSONObjectParser(42, Reachability.getInstance(context));
		List<String> heard = new ArrayList<String>();
		// The single observer set here gets both onSuccess forms, the one with parameters first.
		// Added observers get only the plain form.
		parser.setObserver(new SimpleWebServiceObserver() {
			@Override
			public void onSuccess(int id, HashMap<String, Object> parameters) {
				heard.add("single " + id + " " + parameters.get("page"));
			}

			@Override
			public void onSuccess(int id) {
				heard.add("single " + id);
			}
		});
		SimpleWebServiceObserver weak = new SimpleWebServiceObserver() {
			@Override
			public void onSuccess(int id, HashMap<String, Object> parameters) {
				heard.add("weak with parameters");
			}

			@Override
			public void onSuccess(int id) {
				heard.add("weak " + id);
			}
		};
		Errors removed = new Errors();
		parser.addObserver(weak);
		parser.addObserver(removed);
		// A removed observer hears nothing, not even onStart.
		parser.removeObserver(removed);
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("page", 2);

		// The parameters map passed to load comes back in the single observer's onSuccess, so page
		// is 2.
		parser.load(server.getBaseUrl() + "/YOUR_APP_ID/", null, null, null, parameters);
		waitFor(() -> heard.size() == 3);

		assertEquals("[single 42 2, single 42, weak 42]", heard.toString());
		assertEquals(0, removed.started);
		// The parsed answer is kept as a JSONObject with a session key.
		assertTrue(((JSONObject) parser.getObject()).has("session"));
	}

	/** Records errors as type:code and counts starts. */
	static class Errors extends SimpleWebServiceObserver {
		final List<String> list = new ArrayList<String>();
		int started;

		@Override
		public void onStart(int id) {
			started++;
		}

		@Override
		public void onError(int id, int errorType, int errorCode) {
			list.add(errorType + ":" + errorCode);
		}

		void await(int count) {
			waitFor(() -> list.size() >= count);
		}

		/** Waits for the request's end, then for all it posted. */
		void awaitEnd(java.util.function.BooleanSupplier ended) {
			// Waits until there is at least one error and the end condition holds, then idles the
			// main looper so that anything posted late is recorded before the assertions.
			waitFor(() -> !list.isEmpty() && ended.getAsBoolean());
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}

		void clear() {
			list.clear();
		}

		@Override
		public String toString() {
			// Joins the entries with spaces, so two errors read as "5:-1 0:-1".
			return String.join(" ", list);
		}
	}

	public static class Hidden implements JSONParsable {
		/**
		 * With no public constructor, the array parser cannot create this model, which gives the
		 * type 4 error.
		 */
		private Hidden() {
		}

		@Override
		public void parse(JSONObject json) {
		}
	}
}
