package cn.ixterix.main.order;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.ixterix.AppTest;
import static org.robolectric.Shadows.shadowOf;

public class ScratchTest extends AppTest {
    @Test
    public void alipay() throws Exception {
        android.app.Activity a = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(100));
        long t = System.currentTimeMillis();
        final Object[] r = new Object[1];
        Thread th = new Thread(() -> r[0] = new com.alipay.sdk.app.PayTask(a).payV2("app_id=1&biz_content=x", true));
        th.start();
        for (int i = 0; i < 300 && th.isAlive(); i++) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(100); }
        System.out.println("ALIPAY RESULT " + r[0] + " in " + (System.currentTimeMillis() - t) + "ms alive=" + th.isAlive());
        System.out.println("STARTED " + shadowOf(a).getNextStartedActivity());
    }
}
