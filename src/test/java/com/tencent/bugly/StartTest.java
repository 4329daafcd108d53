/*
 * Drives the launcher screen in Robolectric with native graphics. On a first start it checks that
 * the launcher starts the what's-new screen, then the login screen, and finishes. It then swipes
 * the what's-new pager to show that a swipe on the first page closes nothing, while a swipe at
 * item 2 closes the screen and sets the shown flag. After login() it gathers the text of every
 * visible non-empty TextView, prints it, checks for the empty-list message, and draws the decor
 * view at 480 by 800 into target/launcher.png.
 */
package com.tencent.bugly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.tencent.bugly.ui.BuglyActivity_;
import com.tencent.bugly.ui.LoginActivity_;
import com.tencent.bugly.ui.view.WhatsNewActivity;
import com.tencent.bugly.util2.SettingsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The launcher screen and the README's start command: the screen printed and saved as target/launcher.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {

    @Test
    public void firstStartShowsWhatsNewThenLogin() {
        BuglyActivity_ launcher = Robolectric.buildActivity(BuglyActivity_.class).setup().get();
        // The two intents must come in this order, what's-new first and login second, since each
        // nextStarted call takes the next one.
        assertEquals(WhatsNewActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(LoginActivity_.class.getName(), nextStarted().getComponent().getClassName());
        // Without login() in this test, the launcher hands off and finishes, unlike
        // launcherScreen, where it stays open.
        assertTrue(launcher.isFinishing());

        // A separate what's-new activity is built because Robolectric only records the intent
        // started above and does not run it.
        WhatsNewActivity whatsNew = Robolectric.buildActivity(WhatsNewActivity.class).setup().get();
        ViewPager pager = (ViewPager) whatsNew.findViewById(R.id.viewpager);
        swipeLeft(whatsNew, pager);
        assertFalse("a swipe before the last page closes nothing", whatsNew.isFinishing());
        // Item 2 puts the pager on the page where a left swipe ends the screen.
        pager.setCurrentItem(2);
        swipeLeft(whatsNew, pager);
        assertTrue(whatsNew.isFinishing());
        assertTrue(SettingsUtil.isWhatsNewShown(app));
    }

    @Test
    public void launcherScreen() throws Exception {
        login();
        BuglyActivity_ launcher = Robolectric.buildActivity(BuglyActivity_.class).setup().get();
        assertFalse(launcher.isFinishing());
        View root = launcher.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Launcher screen texts:" + texts);
        assertTrue(texts.toString().contains("还没有提交过Bug"));

        // Measure and layout must run before draw, so the view tree is sized to the 480 by 800
        // bitmap it is drawn into; without them, views would be drawn at zero size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if no target
        // folder exists there.
        File png = new File("target/launcher.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Quality 100 has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }

    /**
     * A down at x 400 and then a move to x 200, 50 ms later on the same y, is a 200 px leftward
     * drag. It is fed straight to the activity's onTouch rather than dispatched through the view.
     */
    private static void swipeLeft(WhatsNewActivity activity, View view) {
        long now = SystemClock.uptimeMillis();
        activity.onTouch(view, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 300, 0));
        activity.onTouch(view, MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 200, 300, 0));
    }

    private static void collectTexts(View view, StringBuilder out) {
        // A hidden view is skipped along with its whole subtree, so only text a user could see is
        // collected.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out, and each kept text is put on its own indented line for the
        // printout.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }
}
