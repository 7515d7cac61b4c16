package com.peltabex.mediation.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.mopub.volley.VolleyError;
import com.mopub.volley.toolbox.HurlStack;
import com.mopub.volley.toolbox.Volley;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

import stubs.ApiServerStandIn;

/**
 * Each job of API, sent through the real request queue to the server's stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class APITest {

    /**
     * Fixed timestamp used both as a call argument and in the expected params, so the two always
     * agree; only their equality matters.
     */
    private static final long TS = 1765000000L;

    /**
     * Robolectric's application stands in for a device context, both for building the request
     * queue and for API's constructors.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String url;
    private API api;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, so the URL below must be built from the port
        // the server actually got.
        server = ApiServerStandIn.start(0);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // A fresh API per test, built on a fresh server, so no queued request or blocked type
        // carries over between tests.
        api = new API(context, new RequestBuilder(url));
    }

    @After
    public void tearDown() {
        // A delay of 0 closes the server at once, so the next test's start(0) does not wait on it.
        server.stop(0);
    }

    @Test
    public void session() throws Exception {
        // The null arguments have no key in the expected params; since assertSent compares whole
        // objects, the test requires that nothing is sent for them.
        assertSent("SESSION_START", "{model:'Pixel', sysver:'35', country:'NZ', language:'en', tz:'Pacific/Auckland', tzo:'+13:00',"
                        + " jb:false, e:true, opt_out:false, bundle:'com.example.game', android_id:'a1b2'}",
                answer(l -> api.startSession("Pixel", "35", null, "NZ", "en", "Pacific/Auckland", "+13:00", false, true, null, false, "com.example.game", "a1b2", l)));
        // Each assertSent here waits for its own answer before the next call, so answers cannot be
        // mixed up between calls.
        assertSent("RESUME_SESSION", "{tzo:'+13:00', need:'3,5', vast_precache_list:'[]'}",
                answer(l -> api.resumeSession(null, "+13:00", "3,5", "[]", l)));
        assertSent("SUSPEND_SESSION", "{}", answer(l -> api.suspendSession(l)));
        assertSent("SESSION_END", "{}", answer(l -> api.endSession(l)));
    }

    @Test
    public void adRequests() throws Exception {
        assertSent("GET_AD", "{zone_name:'rewarded', need:'3,5', tz:'UTC', tzo:'+00:00', vast_precache_list:'[]'}",
                answer(l -> api.getAds("rewarded", "3,5", "UTC", "+00:00", "[]", l)));
        assertSent("REQUEST_AD_BODY", "{tz:'UTC', tzo:'+00:00'}", answer(l -> api.requestAdBodies("UTC", "+00:00", l)));
    }

    @Test
    public void adDisplayReports() throws Exception {
        // Arguments given as null again have no expected key, while zero or false values elsewhere
        // do appear, so null is what drops a param.
        assertSent("NETWORK_AD_VIEW", "{ad_network:3, zone_id:7, asset_id:11, waterfall_position:2, waterfall:'3,5', t_action:1200, t_session:90000, timestamp:" + TS + "}",
                answer(l -> api.adDisplayed(3, 7, null, 11, null, 2, "3,5", 1200, 90000, TS, l)));
        assertSent("NETWORK_AD_VIEW_FAILED", "{ad_network:3, zone_id:7, waterfall_position:2, waterfall:'3,5', t_action:1200, t_session:90000, error:4, timestamp:" + TS + "}",
                answer(l -> api.adDisplayFailed(3, 7, 2, "3,5", 1200, 90000, 4, TS, l)));
        assertSent("NETWORK_AD_CLICK", "{ad_network:3, zone_id:7, seconds:1500, campaign_id:21, timestamp:" + TS + "}",
                answer(l -> api.adClicked(3, 7, 1500, null, 21, TS, l)));
        // These three reports take the same arguments and must send identical params, differing
        // only in the action name.
        String played = "{ad_network:3, zone_id:7, seconds:30000, timestamp:" + TS + "}";
        assertSent("NETWORK_AD_COMPLETE", played, answer(l -> api.adCompleted(3, 7, 30000, TS, l)));
        assertSent("NETWORK_VIDEO_SKIP", played, answer(l -> api.adSkipped(3, 7, 30000, TS, l)));
        assertSent("NETWORK_AD_CLOSE", played, answer(l -> api.adClosed(3, 7, 30000, TS, l)));
    }

    @Test
    public void adapterReports() throws Exception {
        // Shared fragments are pasted into several expectations, so each report checks the full
        // key set its method must send.
        String check = "zone_id:7, waterfall:'3,5', t_action:1200, t_session:90000";
        assertSent("NETWORK_CHECKAD_SUCCESS", "{" + check + "}", answer(l -> api.checkAdSuccess(7, "3,5", 1200, 90000, l)));
        assertSent("NETWORK_CHECKAD_FAIL", "{" + check + ", error:4}", answer(l -> api.checkAdFail(7, "3,5", 1200, 90000, 4, l)));
        String request = "{ad_network:3, zone_id:7, seconds:100}";
        assertSent("NETWORK_AD_REQUEST", request, answer(l -> api.adapterLoadRequested(3, 7, 100, l)));
        assertSent("NETWORK_NOT_READY", request, answer(l -> api.adapterNotReadyToLoad(3, 7, 100, l)));
        String load = "ad_network:3, zone_id:7, waterfall_position:2, " + check;
        assertSent("NETWORK_PROVIDER_LOADED", "{" + load + "}", answer(l -> api.adapterLoadSuccess(3, 7, 2, "3,5", 1200, 90000, l)));
        assertSent("NETWORK_PROVIDER_FAILED", "{" + load + ", error:4, metadata:'no fill'}",
                answer(l -> api.adapterLoadFail(3, 7, 2, "3,5", 1200, 90000, 4, "no fill", l)));
        // The stack trace string is passed through unchanged; the test only checks that the same
        // text comes back.
        assertSent("NETWORK_PROVIDER_INIT_FAILED", "{ad_network:3, adapter_version:'1.2', class_name:'com.example.Adapter', keys:'{\"id\":\"k\"}', stack_trace:'c3RhY2s=', timestamp:" + TS + "}",
                answer(l -> api.adapterInitFailed(3, null, "1.2", "com.example.Adapter", "{\"id\":\"k\"}", "c3RhY2s=", TS, l)));
    }

    @Test
    public void contentReports() throws Exception {
        assertSent("FUSE_AD_NETWORK_BODY_RECEIVED", "{ad_network:3, serve_id:'s1', targeted_zones:'7,8', t_session:90000}",
                answer(l -> api.reportAdBodyReceived(3, "s1", null, "7,8", 90000, l)));
        assertSent("FUSE_CONTENT_DISCARDED", "{ad_network:3, campaign_id:21, targeted_zone:'7', t_session:90000}",
                answer(l -> api.reportContentDiscarded(3, null, 21, "7", 90000, l)));
        // Both null arguments must leave no key, so only three params are expected.
        assertSent("CONTENT_EXPIRED", "{ad_network:3, serve_id:'s1', expiration_timestamp:" + TS + "}",
                answer(l -> api.contentExpired(3, "s1", null, TS, null, l)));
        assertSent("AD_ZONE_FILL", "{action_performed:1, result:0, zone_id:7, waterfall:'3,5', loaded_providers:'3', t_action:1200, t_session:90000, t_load:400}",
                answer(l -> api.reportFillRate(1, 0, 7, "3,5", "3", 1200, 90000, 400, l)));
    }

    @Test
    public void offersAndRewards() throws Exception {
        String offer = "ad_network:3, ad_zone_id:7, offer_id:9, seconds:500, timestamp:" + TS;
        assertSent("OFFER_VIEW", "{" + offer + "}", answer(l -> api.offerViewed(3, 7, 9, null, 500, TS, l)));
        assertSent("OFFER_CLICK", "{" + offer + ", content_id:12}", answer(l -> api.offerAccepted(3, 7, 9, 12, 500, TS, l)));
        assertSent("OFFER_CANCEL", "{" + offer + "}", answer(l -> api.offerRejected(3, 7, 9, null, 500, TS, l)));
        String reward = "ad_network:3, zone_id:7, seconds:500, timestamp:" + TS;
        assertSent("REWARDED_OFFER_ACCEPTED", "{" + reward + "}", answer(l -> api.rewardAccepted(3, 7, 500, TS, l)));
        assertSent("REWARDED_OFFER_DECLINED", "{" + reward + "}", answer(l -> api.rewardDeclined(3, 7, 500, TS, l)));
        assertSent("REWARDED_VIDEO_COMPLETED", "{" + reward + ", item_id:'coins', amount:50}",
                answer(l -> api.rewardEarned(3, 7, 500, null, "coins", 50, TS, l)));
    }

    @Test
    public void vastReports() throws Exception {
        assertSent("REGISTER_VAST_PROGRESS", "{provider:3, progress:50, timestamp:" + TS + "}", answer(l -> api.vastProgress(3, 50, TS, l)));
        assertSent("REGISTER_VAST_ERROR", "{provider:3, error:402, timestamp:" + TS + "}", answer(l -> api.vastError(3, 402, TS, l)));
        assertSent("REGISTER_VAST_SKIP", "{provider:3, timestamp:" + TS + "}", answer(l -> api.vastSkip(3, TS, l)));
        assertSent("REGISTER_VAST_REPLAY", "{provider:3, timestamp:" + TS + "}", answer(l -> api.vastReplay(3, TS, l)));
        assertSent("VAST_STATUS", "{ad_network:3, download_timestamp:'2026-12-17T10:00:00Z', download_duration:800, file_size:1.5, error:0,"
                        + " http_status_code:200, video_host_name:'cdn.example.com', video_path:'/v.mp4', campaign_id:'c21', serve_id:'s1',"
                        + " vast_caching_type:1, vast_precache_list:'[]'}",
                answer(l -> api.registerVastStatus(3, "2026-12-17T10:00:00Z", 800, 1.5f, 0, 200, "cdn.example.com", "/v.mp4", "c21", "s1", 1, "[]", l)));
        assertSent("VAST_DELETE", "{serve_id:'s1', current_cache_size:10.5, current_cache_limit:50, file_size:1.5, timestamp:" + TS
                        + ", download_timestamp:1764000000, last_updated_timestamp:1764500000, video_displayed:true, reason:2, vast_caching_type:1, vast_precache_list:'[]'}",
                answer(l -> api.registerVastDelete("s1", 10.5f, 50f, 1.5f, TS, 1764000000L, 1764500000L, true, 2, 1, "[]", l)));
    }

    @Test
    public void userProfile() throws Exception {
        assertSent("REGISTER_ID", "{account_id:'u1', type:2, account_alias:'', gender:1, access_token:''}",
                answer(l -> api.registerLoginID("u1", 2, "", 1, "", l)));
        assertSent("AGE_UPDATE", "{age:30}", answer(l -> api.registerUserAge(30, l)));
        // Age and birthday share the AGE_UPDATE action but send different single keys.
        assertSent("AGE_UPDATE", "{birthdate:'1996-05-04'}", answer(l -> api.registerUserBirthday("1996-05-04", l)));
        assertSent("GENDER_UPDATE", "{gender:2}", answer(l -> api.registerUserGender(2, l)));
        assertSent("USER_OPT_OUT", "{opt_out:true}", answer(l -> api.registerUserOptOut(true, l)));
        assertSent("REGISTER_PARENTAL_CONSENT", "{consent:false}", answer(l -> api.registerParentalConsent(false, l)));
    }

    @Test
    public void notifications() throws Exception {
        assertSent("TOKEN_RECEIVED", "{token:'tok'}", answer(l -> api.registerPushNotificationToken("tok", l)));
        assertSent("PUSH_NOTIFICATION_VIEW", "{notification_id:'n1', token:'tok'}", answer(l -> api.reportPushNotificationClicked("n1", "tok", l)));
        assertSent("NOTIFICATION_CLICK", "{message_id:5}", answer(l -> api.reportFuseNotificationClicked(5, l)));
        assertSent("NOTIFICATION_VIEW", "{message_id:5, shown_on_play:3}", answer(l -> api.reportFuseNotificationViewed(5, 3, l)));
    }

    @Test
    public void events() throws Exception {
        assertSent("ANALYTICS", "{event:'level_up'}", answer(l -> api.registerEvent("level_up", l)));
        assertSent("ANALYTICS", "{e1:'level_up', e2:'level', e3:'133', e4:'character_name', v:'x'}",
                answer(l -> api.registerEvent("level_up", "level", "133", "character_name", "x", l)));
        // A nested JSONObject argument must arrive as a nested object under dictionary, not as a
        // string.
        JSONObject dictionary = new JSONObject().put("mode", "hard");
        assertSent("ANALYTICS", "{e1:'level_up', e2:'level', e3:'133', dictionary:{mode:'hard'}}",
                answer(l -> api.registerEvent("level_up", "level", "133", dictionary, l)));
        assertSent("REGISTER_CUSTOM_EVENT", "{event_id:4, event_val:10}", answer(l -> api.registerCustomEvent(4, 10, l)));
        // The same action accepts a number or a string for event_val, and the echoed type must
        // match the expected literal's type.
        assertSent("REGISTER_CUSTOM_EVENT", "{event_id:4, event_val:'ten'}", answer(l -> api.registerCustomEvent(4, "ten", l)));
    }

    @Test
    public void purchases() throws Exception {
        assertSent("INAPP_PURCHASE", "{content_id:'gems_100', order_id:'o1', developer_payload:'dp', purchase_state:'purchased',"
                        + " purchase_time:1765000000000, purchase_token:'pt', price:0.99, currency:'USD', purchased_on_play:3}",
                answer(l -> api.registerInAppPurchase("gems_100", "o1", "dp", "purchased", 1765000000000L, "pt", 0.99f, "USD", 3, l)));
        assertSent("REGISTER_VIRTUAL_GOODS_PURCHASE", "{vg_id:8, amount:2, currency_id:1}", answer(l -> api.registerVirtualGoodsPurchase(8, 2, 1, l)));
    }

    @Test
    public void diagnostics() throws Exception {
        assertSent("GAME_CRASH", "{crash_name:'main', crash_info:'NPE', stack:'at Game.run', timestamp:1765000000, logs:'log'}",
                answer(l -> api.reportCrashInformation("main", "NPE", "at Game.run", 1765000000, "log", l)));
        assertSent("REGISTER_RESPONSE_TIME", "{a:12, t:340, st:0.25}", answer(l -> api.reportResponseTime(12, 340, 0.25f, l)));
        assertSent("REGISTER_RESOURCE", "{type:1, value:100}", answer(l -> api.registerResource(1, 100, l)));
        // The answer is kept so that it can be checked twice: once as an echo, and once for the
        // server's clock field.
        Object time = answer(l -> api.updateServerUTCTime(l));
        assertSent("FETCH_SERVER_UTC_TIME", "{}", time);
        assertEquals(System.currentTimeMillis() / 1000, ((JSONObject) time).getLong("utc_time"), 5);
    }

    @Test
    public void blockedTypeIsNotSentWhileOthersAre() throws Exception {
        ActionBlocker blocker = new ActionBlocker();
        blocker.block(ActionType.SESSION_END);
        // The five-argument constructor is what lets the test inject its own blocker; the
        // two-argument one gets a blocker that blocks nothing.
        API api = new API(context, Volley.newRequestQueue(context, new HurlStack()), new RequestBuilder(url), new Handler(Looper.getMainLooper()), blocker);
        // Waits its whole time for a second answer, so a request that should not be sent would come back in it.
        List<Object> answers = send(2, l -> {
            // Blocked: dropped inside the posted task, so its listener never hears anything.
            api.endSession(l);
            // Sent but unheard: with no listener the answer is discarded, so it cannot add to the
            // count.
            api.suspendSession(null);
            api.suspendSession(l);
        });
        // send asked for two answers and waited its full time; getting exactly one proves that the
        // blocked call neither got an answer nor failed.
        assertEquals(1, answers.size());
        assertSent("SUSPEND_SESSION", "{}", answers.get(0));
    }

    @Test
    public void failedPostReachesListener() throws Exception {
        // With the server stopped first, the POST cannot connect, and the error must still reach
        // the listener through onActionFailure.
        server.stop(0);
        Object failure = answer(l -> api.endSession(l));
        assertTrue(String.valueOf(failure), failure instanceof VolleyError);
    }

    /** Makes the calls with one listener, and idles the main looper until it has heard `expected` answers or three seconds pass. */
    private static List<Object> send(int expected, Consumer<Action.ActionListener> calls) throws InterruptedException {
        // The listener appends from main-looper tasks, which idle() runs on this same thread, so
        // the loop below sees each answer without locking.
        List<Object> answers = new ArrayList<>();
        calls.accept(new Action.ActionListener() {
            @Override
            public void onActionResponse(@NonNull JSONObject response) {
                answers.add(response);
            }

            @Override
            public void onActionFailure(@NonNull VolleyError error) {
                answers.add(error);
            }
        });
        // At most 300 rounds with a 10 ms sleep each, about three seconds, for answers to arrive
        // over the network.
        for (int i = 0; answers.size() < expected && i < 300; i++) {
            // Runs what is posted to the main looper: postAction's task that queues the request,
            // and Volley's delivery of the answer to the listener.
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives Volley's network thread time to finish; without it the loop would
            // use up its rounds before any answer could arrive.
            Thread.sleep(10);
        }
        // May hold fewer than expected answers after a timeout; callers check the size or the
        // type.
        return answers;
    }

    private static Object answer(Consumer<Action.ActionListener> call) throws InterruptedException {
        List<Object> answers = send(1, call);
        // null means nothing arrived in time, and assertSent then fails with a message showing
        // that.
        return answers.isEmpty() ? null : answers.get(0);
    }

    /** Checks that the answer is the server's, for an action of this type that carried just these params. */
    private static void assertSent(String type, String params, Object answer) throws JSONException {
        // The message shows what came instead, such as null or a VolleyError, when the call did
        // not get a JSON answer.
        assertTrue(String.valueOf(answer), answer instanceof JSONObject);
        JSONObject received = (JSONObject) answer;
        assertEquals(type, received.getString("action"));
        // Comparing the sorted strings ignores key order but still requires the same keys with
        // equal values and types.
        assertEquals(sorted(new JSONObject(params)), sorted(received.getJSONObject("params")));
    }

    /**
     * Only top-level keys are sorted; a nested object keeps its own order, which is safe while
     * nested expectations hold a single key.
     */
    private static String sorted(JSONObject object) throws JSONException {
        Map<String, Object> map = new TreeMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, object.get(key));
        }
        // TreeMap hands the keys to JSONObject in ascending order, so two objects with equal
        // content print the same string.
        return new JSONObject(map).toString();
    }
}
