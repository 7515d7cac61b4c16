package com.peltabex.mediation.api;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.annotation.NonNull;

import com.mopub.volley.VolleyError;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library's example, outside the default test run; Robolectric plays the phone. Against a
 * server at the URL in the system property api.url:
 * mvn -B test -Dtest=ApiExample -Dapi.url=http://127.0.0.1:8090/
 */
@RunWith(RobolectricTestRunner.class)
public class ApiExample {

    private int heard;

    @Test
    public void sessionWithAnEvent() throws InterruptedException {
        API api = new API(RuntimeEnvironment.getApplication(), new RequestBuilder(System.getProperty("api.url")));
        Action.ActionListener printer = new Action.ActionListener() {
            @Override
            public void onActionResponse(@NonNull JSONObject response) {
                System.out.println("answer: " + response);
                heard++;
            }

            @Override
            public void onActionFailure(@NonNull VolleyError error) {
                System.out.println("failure: " + error);
                heard++;
            }
        };
        api.startSession("Pixel", "35", null, "NZ", "en", "Pacific/Auckland", "+13:00", false, false, 420, false, "com.example.game", "a1b2", printer);
        api.registerEvent("level_up", printer);
        api.endSession(printer);
        // Answers come on the main thread, which Robolectric runs only when asked.
        for (int i = 0; heard < 3 && i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
