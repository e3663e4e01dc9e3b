/*
 * Simulates a shake on the shake screen with Robolectric's sensor shadows. It registers an
 * accelerometer, feeds the screen two readings, and runs the main looper past the wobble. It then
 * checks that the result card shows a user of the chosen type and opens that user's page. Before
 * any shake, tapping the card starts nothing.
 */
package cn.melvirio.ggft.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import backend.Store;
import cn.melvirio.ggft.ScreenTest;
import cn.melvirio.ggft.activity.UserDetailsActivity;
import cn.melvirio.ggft.stu.R;
import cn.melvirio.ggft.stu.ui.third.activity.YaoYiYaoActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

/** G2 shake: an accelerometer shake, the wobble, a user of the chosen type on the card, the card opens the user page. */
public class ShakeTest extends ScreenTest {

    @Test
    public void shakeFindsPartner() {
        loginAs("1001");
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The shake screen finds an accelerometer only because this one is added to the shadow
        // sensor manager before the activity starts.
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(acc);
        YaoYiYaoActivity a = start(YaoYiYaoActivity.class, new Intent());
        click(a, R.id.rl_shake_result);
        assertNull(nextStarted(a));
        ((RadioButton) a.findViewById(R.id.btn_shake_type2)).setChecked(true);
        // Two readings 0.1 s apart (timestamps are in nanoseconds): x and y jump from 0 to 20
        // while z stays at gravity, a large enough change to count as a shake.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[]{0, 0, 9.8f}).setTimestamp(1_000_000_000L).build());
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[]{20, 20, 9.8f}).setTimestamp(1_100_000_000L).build());
        // Idling 2.1 s runs the wobble and the delayed search posted on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_shake_result).getVisibility());
        click(a, R.id.rl_shake_result);
        Intent page = nextStarted(a);
        assertOpens(UserDetailsActivity.class, page);
        assertEquals(1, page.getIntExtra("type", -1));
        JSONObject user = Store.byId("users", page.getStringExtra("id"));
        assertEquals("2", user.getString("sysType"));
        // The card's name reads the nickname followed by the nationality's name in brackets.
        assertEquals(user.getString("nickName") + "(" + user.getJSONObject("nationality").getString("name") + ")", text(a, R.id.tv_user_name));
        // The sensor manager still holds exactly one listener at the end.
        assertEquals(1, shadowOf(sm).getListeners().size());
    }
}
