/*
 * Drives GuideActivity's page flipper with button releases, swipes, taps and a double tap. It
 * checks that skipping, tapping the last page or swiping forward from it opens MainActivity and
 * finishes the guide. JUnit builds a new instance for each test, so each test starts with a
 * freshly set-up guide on its first page.
 */
package com.welrozo.racing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    private final GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
    private final ViewFlipper pages = guide.findViewById(R.id.ViewFlipper);

    private void release(int button) {
        // Only an ACTION_UP is dispatched, at (1,1) in the button's own coordinates.
        guide.findViewById(button).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private void touch(int action, long time, float x) {
        guide.onTouchEvent(MotionEvent.obtain(0, time, action, x, 100, 0));
    }

    /**
     * Down, a move to the midpoint, then up within 20 ms; 300 to 100 moves left and turns forward,
     * 100 to 300 turns back.
     */
    private void swipe(float fromX, float toX) {
        touch(MotionEvent.ACTION_DOWN, 0, fromX);
        touch(MotionEvent.ACTION_MOVE, 10, (fromX + toX) / 2);
        touch(MotionEvent.ACTION_UP, 20, toX);
    }

    private void assertOpensMain() {
        assertEquals(MainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void buttonsAndSwipesTurnPages() {
        release(R.id.nextButton1);
        assertEquals(1, pages.getDisplayedChild());
        release(R.id.preButton1);
        assertEquals(0, pages.getDisplayedChild());
        swipe(300, 100);
        assertEquals(1, pages.getDisplayedChild());
        swipe(100, 300);
        assertEquals(0, pages.getDisplayedChild());
    }

    @Test
    public void doubleTapTogglesAutoFlip() {
        for (int tap = 0; tap < 2; tap++) {
            // Two down-up pairs at the same spot, 100 ms apart, make a double tap, which starts
            // automatic flipping.
            touch(MotionEvent.ACTION_DOWN, 100 * tap, 100);
            touch(MotionEvent.ACTION_UP, 100 * tap + 50, 100);
        }
        assertTrue(pages.isFlipping());
    }

    @Test
    public void skipOpensMain() {
        guide.findViewById(R.id.btnSkip).performClick();
        assertOpensMain();
    }

    @Test
    public void tapOnLastPageOpensMain() {
        guide.findViewById(R.id.ivPage3).performClick();
        assertOpensMain();
    }

    @Test
    public void forwardSwipeOnLastPageOpensMain() {
        // Index 2 is the last of the guide's pages; the forward swipe opens MainActivity and
        // leaves the flipper there instead of wrapping to the first page.
        pages.setDisplayedChild(2);
        swipe(300, 100);
        assertOpensMain();
        assertEquals(2, pages.getDisplayedChild());
    }
}
