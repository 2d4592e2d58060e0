/*
 * Robolectric tests that drive each public call of HttpRequest, and the helpers of UrlUtils,
 * against the server started by AppHost; requests to the example hosts show up in that server's
 * log. Async callbacks add their results to one shared list, and result(n) waits for the n-th of
 * them. The first test opens a session so that a cookie is stored, checks the method, encoding,
 * cookie and signature of every request from the log, then stops the server and expects the
 * network error from each kind of call. tearDown clears the process-wide cookie so later tests
 * start without it.
 */
package br.anime.tv.animetv.animes.online.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.anime.tv.animetv.animes.online.AppHost;
import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.entity.players;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stubserver.StubServer;

/** Every public call of HttpRequest against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private static final String CONFIG = "https://config.example/app-config.json";
    /**
     * Answered with a list of three players, the first for episode 101.
     */
    private static final String PLAYERS = "https://api.example/braFileV2/players?episodeId=101";
    private static final String MISSING = "https://api.example/nothing";

    private StubServer server;
    /**
     * Callbacks may add from another thread while the test thread reads, hence the synchronized
     * list.
     */
    private final List<HttpResult<?>> results = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // The session cookie belongs to the process: leave none behind for the other tests.
        java.lang.reflect.Field cookie = HttpManager.class.getDeclaredField("cookie");
        cookie.setAccessible(true);
        cookie.set(HttpManager.getInstance(), null);
    }

    private TypedHttpCallback<Object> typed() {
        return new TypedHttpCallback<Object>() {
            @Override
            public void onResult(HttpResult<Object> response) {
                results.add(response);
            }
        };
    }

    private RawHttpCallback<String> raw() {
        return new RawHttpCallback<String>() {
            @Override
            public void onResult(HttpResult<String> response) {
                results.add(response);
            }
        };
    }

    /** Waits for the n-th async result and gives it. */
    private HttpResult<?> result(int n) {
        // n counts from 1; the test fails when fewer than n results arrive within 15 s.
        assertTrue(AppHost.runUntil(() -> results.size() >= n, 15_000));
        return results.get(n - 1);
    }

    private static Map<String, String> params(String... kv) {
        Map<String, String> map = new LinkedHashMap<>();
        // Keys and values alternate; insertion order is kept, which the encoding checks below rely
        // on, and an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return map;
    }

    private static void assertNetworkError(HttpResult<?> res) {
        assertFalse(res.isSuccess());
        // The code "404" comes with the network_error text for a missing page and for an
        // unreachable server alike.
        assertEquals("404", res.getErrorCode());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_error), res.getErrorInfo());
    }

    @Test
    public void everyCallGoesOutSignedWithTheCookieAndFailsWhenServerIsDown() throws Exception {
        Map<String, String> a = params("q", "a b", "page", "1");
        Map<String, String> b = params("name", "ação & cia", "genre", "+18");
        // nanoTime makes the user unique, so the cookie seen later can only come from this
        // session.
        String user = "u" + System.nanoTime();

        // The session answer sets the cookie that every later request in the log must carry.
        HttpRequest.enqueueRaw("https://api.example/session?user=" + user, raw());
        assertEquals("{}", result(1).getData());
        HttpRequest.enqueueTyped(CONFIG, typed());
        assertEquals(1, result(2).getOnver());
        HttpRequest.enqueue(CONFIG, typed());
        HttpRequest.enqueueWithParams(CONFIG, a, typed());
        HttpRequest.enqueueWithParams(CONFIG, b, typed());
        HttpRequest.enqueueWithOptionalParams(CONFIG, a, true, typed());
        HttpRequest.enqueueWithOptionalParams(CONFIG, b, false, typed());
        for (int i = 3; i <= 7; i++) assertTrue(result(i).isSuccess());
        HttpRequest.requestNoResult(CONFIG, a);
        HttpRequest.requestNoResult(CONFIG, b);
        // requestNoResult gives no callback, so the wait is on the server log reaching 9 requests
        // instead.
        assertTrue(AppHost.runUntil(() -> server.requests().size() >= 9, 15_000));
        assertEquals(1, HttpRequest.fetchSync(CONFIG, a, Object.class).getOnver());
        assertEquals(1, HttpRequest.fetchSync(CONFIG, b, Object.class).getOnver());
        assertEquals(1, HttpRequest.fetchSync(CONFIG, Object.class).getOnver());
        HttpResult<List<players>> raw = HttpRequest.fetchSyncRaw(PLAYERS, a, players.class);
        assertEquals(101, raw.getData().get(0).getEpisodeId());
        HttpResult<List<players>> rawB = HttpRequest.fetchSyncRaw(PLAYERS, players.class);
        assertEquals(3, rawB.getData().size());

        List<String> log = server.requests();
        log.forEach(System.out::println);
        assertEquals(14, log.size());
        assertTrue(log.get(0).startsWith("GET /session?user=" + user));
        for (String line : log.subList(1, log.size())) {
            assertTrue(line, line.endsWith(" Cookie: session=" + user));
        }
        assertTrue(log.get(1).startsWith("GET /app-config.json "));
        long posts = log.stream().filter(l -> l.startsWith("POST ")).count();
        // Counting the 14 requests, the GETs are the session, enqueueTyped and the optional-params
        // call with false; the other 11 are POSTs.
        assertEquals(11, posts); // all but the session, enqueueTyped and the optional params left out
        String all = String.join("\n", log);
        assertTrue(all.contains("q=a+b"));
        assertTrue(all.contains("name=a%C3%A7%C3%A3o+%26+cia"));
        assertTrue(all.contains("genre=%2B18"));
        // The signed body: the caller's and the signer's parameters, sign = md5 of the rest in key order.
        String body = log.stream().filter(l -> l.contains("q=a+b")).findFirst().get().split(" ")[2];
        TreeMap<String, String> sent = new TreeMap<>();
        for (String pair : body.split("&")) {
            // The limit of 2 keeps any further '=' inside the value.
            String[] kv = pair.split("=", 2);
            sent.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), sent.get("app"));
        assertEquals("a b", sent.get("q"));
        String sign = sent.remove("sign");
        StringBuilder text = new StringBuilder();
        // The signed text is key=value& for every key but sign in sorted order, trailing '&'
        // included, with decoded values; %032x zero-pads the MD5 to 32 lowercase hex digits.
        sent.forEach((k, v) -> text.append(k).append('=').append(v).append('&'));
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), sign);
        // The caller's page and q plus app, timestamp and version, with nothing else sent.
        assertEquals("[app, page, q, timestamp, version]", sent.keySet().toString());

        // Server down: every result is the network error.
        server.stop();
        // Cleared so result() counts from 1 again.
        results.clear();
        HttpRequest.enqueueTyped(CONFIG, typed());
        assertNetworkError(result(1));
        HttpRequest.enqueueRaw(CONFIG, raw());
        assertNetworkError(result(2));
        HttpRequest.enqueueWithParams(CONFIG, a, typed());
        assertNetworkError(result(3));
        assertNetworkError(HttpRequest.fetchSync(CONFIG, a, Object.class));
        assertNetworkError(HttpRequest.fetchSyncRaw(PLAYERS, players.class));
    }

    @Test
    public void non200AndUnreadableAnswersGiveTheNetworkError() {
        assertNetworkError(HttpRequest.fetchSync(MISSING, Object.class));
        assertNetworkError(HttpRequest.fetchSyncRaw(MISSING, players.class));
        // The media path answers 200 with a body that is not JSON, so it is the unreadable case.
        assertNetworkError(HttpRequest.fetchSync("https://api.example/media/ep101.wav", Object.class));
        HttpRequest.enqueueTyped(MISSING, typed());
        assertNetworkError(result(1));
        HttpRequest.enqueueRaw(MISSING, raw());
        assertNetworkError(result(2));
        HttpRequest.enqueueTyped("https://api.example/media/ep101.wav", typed());
        assertNetworkError(result(3));
    }

    @Test
    public void urlUtilsEncodeAndParse() {
        // Spaces become '+', and '&' and '=' are percent-encoded, so values cannot break the pairs
        // apart.
        assertEquals("q=a+b&k=%26%3D", UrlUtils.encodeParams(params("q", "a b", "k", "&=")).toString());
        assertEquals("x=", UrlUtils.encodeParams(params("x", null)).toString());
        assertEquals("", UrlUtils.encodeParams(params()).toString());
        // With a repeated key the later value wins: b=2 then b=3 gives b=3.
        assertEquals("{a=1, b=3}", UrlUtils.parseQuery("x?b=2&a=1&b=3").toString());
        // "k=a=b" keeps only "a", the pair with an empty key is dropped, and "e" without '=' gets
        // an empty value.
        assertEquals("{e=, k=a}", UrlUtils.parseQuery("x?k=a=b&=1&e").toString());
        assertEquals("{}", UrlUtils.parseQuery("x").toString());
        assertEquals("/list", UrlUtils.stripQuery("/list?p=1"));
        // A '?' with nothing after it is kept as it is.
        assertEquals("a?", UrlUtils.stripQuery("a?"));
        assertEquals("/list?p=1&q=a+b", UrlUtils.appendParams("/list", params("p", "1", "q", "a b")));
        // A path that already has a query gets '&' instead of '?', and a null value is written as
        // an empty one.
        assertEquals("/list?p=1&q=", UrlUtils.appendParams("/list?p=1", params("q", null)));
    }
}
