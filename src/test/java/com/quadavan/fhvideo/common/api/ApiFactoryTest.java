/*
 * Checks the Retrofit-style service that ApiFactory builds by pointing it at a local
 * MockWebServer. Each test queues one canned JSON reply, makes one call and then inspects the
 * recorded request. The inspection covers the method, the path under "/api/", the form-encoded
 * fields and the session uid and token added as query parameters. The first helper subscribes a
 * TestSubscriber and waits until a value arrives, because the reply is delivered on the main
 * thread.
 */
package com.quadavan.fhvideo.common.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.quadavan.fhvideo.AppTestSupport;
import com.quadavan.fhvideo.FhvideoApplication;
import com.quadavan.library.BaseApplication;
import com.quadavan.library.net.response.HttpResponse;
import com.quadavan.library.net.response.StateResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.Observable;
import rx.observers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class ApiFactoryTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A new server is created for each test and shut down after it, so queued replies and recorded
     * requests never carry over.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Port 0 lets the system choose a free port on the loopback address.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // The base URL is set before ApiFactory builds its service, so the calls go to this
        // server.
        FhvideoApplication.baseUrl = server.url("/api/").toString();
        // These are the session values the tests expect in every request's query string.
        BaseApplication.uid = "42";
        BaseApplication.token = "secret";
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * follow(77) must send a POST to "/api/follow". The target uid 77 goes in the form body, while
     * the session's uid 42 and token "secret" go in the query. The two uids show the fields kept
     * apart.
     */
    @Test
    public void callReachesItsPathWithTheCallersFieldsAndTheSession() throws Exception {
        // The reply has code 0 and data.state 1, and both must be parsed into the HttpResponse.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"state\":1}}"));

        HttpResponse<StateResponse> response = first(ApiFactory.getInstance(context).getService().follow(77L));

        assertEquals(0, response.code);
        assertEquals(1, response.data.state);
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/api/follow", request.getRequestUrl().encodedPath());
        assertEquals("uid=77", request.getBody().readUtf8());
        assertEquals("42", request.getRequestUrl().queryParameter("uid"));
        assertEquals("secret", request.getRequestUrl().queryParameter("token"));
    }

    @Test
    public void replyCallSendsItsFieldsToItsPath() throws Exception {
        // The reply's data is a bare string, which comes back as "ok".
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":\"ok\"}"));

        ApiService service = ApiFactory.getInstance(context).getService();
        assertEquals("ok", first(service.addReply(5L, 6L, "hi there", 7L)).data);

        RecordedRequest request = server.takeRequest();
        assertEquals("/api/addReply", request.getRequestUrl().encodedPath());
        // The fields are form-encoded in parameter order, and the space in "hi there" becomes %20.
        assertEquals("aid=5&commentId=6&text=hi%20there&replyUserId=7", request.getBody().readUtf8());
    }

    /** The answer arrives on the main thread, which the test has to run. */
    private static <T> T first(Observable<T> call) {
        // TestSubscriber records each onNext, so the value can be read after delivery.
        final TestSubscriber<T> subscriber = new TestSubscriber<>();
        call.subscribe(subscriber);
        // Polling goes through AppTestSupport.await until at least one value has arrived, since
        // the reply is not synchronous.
        AppTestSupport.await(() -> !subscriber.getOnNextEvents().isEmpty());
        // Only the first value is returned, and any later ones are ignored.
        return subscriber.getOnNextEvents().get(0);
    }
}
