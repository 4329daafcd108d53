package com.tencent.bugly;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.tencent.bugly.service.ShakeDetector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The shake rules of service.ShakeDetector: samples stronger than the threshold, five of them, each
 * more than 110 ms after the last and at most 500 ms after the last strong one, at most one shake a
 * second. The detector's package is instrumented so that its clock is Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.bugly.service")
public class ShakeDetectorTest {
    private Context app;
    private Sensor accelerometer;
    private ShakeDetector detector;
    private int shakes;
    private float sum;
    private boolean up;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        detector = new ShakeDetector(app);
        detector.setShakeListener(() -> shakes++);
        feed(0, 10000); // a resting sample long after the start
    }

    @After
    public void restoreThreshold() {
        detector.setAccelerationThreshold(950);
    }

    /** After gapMs, a sample whose axis sum differs by change from the one before (up, then down). */
    private void feed(float change, long gapMs) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(gapMs));
        up = !up;
        sum += up ? change : -change;
        detector.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[]{sum, 0f, 0f});
    }

    private void feed(int count, float change, long gapMs) {
        for (int i = 0; i < count; i++) feed(change, gapMs);
    }

    @Test
    public void thresholdAndFiveSamples() {
        feed(10, 18f, 200); // a change of 18 in 200 ms scores 900, under 950
        assertEquals(0, shakes);
        feed(4, 20f, 200); // 1000 each
        assertEquals(0, shakes);
        feed(20f, 200);
        assertEquals(1, shakes);

        // a more sensitive setting lets the weaker samples count
        detector.setAccelerationThreshold(850);
        feed(18f, 1100); // a pause past the one-second wait
        feed(5, 18f, 200);
        assertEquals(2, shakes);
    }

    @Test
    public void samplesMustBeCloseButNotTooClose() {
        feed(10, 80f, 100); // within 110 ms: every other sample is dropped, the kept ones show no change
        assertEquals(0, shakes);
        feed(8, 80f, 600); // strong, but the count starts over after 500 ms
        assertEquals(0, shakes);
    }

    @Test
    public void oneShakeASecond() {
        feed(5, 20f, 200);
        assertEquals(1, shakes);
        feed(5, 20f, 200); // the fifth comes exactly 1000 ms after the shake
        assertEquals(1, shakes);
        feed(20f, 200);
        assertEquals(2, shakes);
    }

    @Test
    public void phoneWithoutAccelerometerIsTold() {
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).removeSensor(accelerometer);
        new ShakeDetector(app);
        assertEquals("你的手机不支持摇一摇操作！", ShadowToast.getTextOfLatestToast());
    }
}
