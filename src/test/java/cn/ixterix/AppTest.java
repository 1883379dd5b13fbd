package cn.ixterix;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import cn.ixterix.data.UserData;
import cn.ixterix.http.HttpClient;
import cn.ixterix.http.HttpParams;
import cn.ixterix.util.PrefHelper;
import okhttp3.Response;
import stubs.server.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in API server and object store run on this machine for the whole run,
 * and the app's settings point at them. Activities are started the way the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final Servers servers = startServers();

    private static Servers startServers() {
        try {
            return Servers.start(0, 0).pointAppHere();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Set-up for screens behind the login: signs the mobile in at the API server with its login code, as
     * LoginConfirmCodeActivity does, and stores the user where the app keeps it.
     */
    protected static UserData loggedIn(String mobile) {
        HttpParams code = new HttpParams();
        code.add("user_mobile", mobile);
        code.add("country_code", "86");
        call("/user/code", code);
        HttpParams login = new HttpParams();
        login.add("user_type", 6);
        login.add("user_mobile", mobile);
        login.add("password", "");
        login.add("user_code", servers.api.lastCode(mobile));
        login.add("source", "official");
        login.add("uuid", "test");
        login.add("country_code", "86");
        UserData user = new com.google.gson.Gson().fromJson(call("/user/login", login).get("content"), UserData.class);
        PrefHelper.save("userData", user);
        return user;
    }

    /** One API call through the app's HttpClient; returns the whole reply. */
    protected static JsonObject call(String action, HttpParams params) {
        try (Response response = HttpClient.sendRequest(action, params)) {
            JsonObject reply = new JsonParser().parse(response.body().string()).getAsJsonObject();
            assertEquals(reply.toString(), 0, reply.get("result").getAsInt());
            return reply;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs what the test left queued on the main looper before the next test resets it: ButterKnife re-enables
     * clicks (a static flag shared by all tests) through a posted task, which a reset would drop.
     */
    @After
    public void settleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, letting background work and server calls finish, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The activity that `from` started last, checked to be of the given type, and started. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
