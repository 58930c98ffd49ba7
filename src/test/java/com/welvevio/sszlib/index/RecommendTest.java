package com.welvevio.sszlib.index;

import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import com.welvevio.libs.utils.AppInfoUtils;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.home.activity.HomeActivity;
import com.welvevio.sszlib.index.activity.RecommendActivity;
import com.welvevio.sszlib.multitask.activity.DynamicTaskDetailActivity;
import java.io.Serializable;
import java.util.concurrent.TimeUnit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 10: the recommendation popup from the feed's banner slices of type 2: after the first-visit
 * mask is tapped away, or at once on later visits; closed with its button, or opening the slice's
 * page.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Phone phone = new Phone();

    private void openHome() throws Exception {
        Intent home = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        home.putExtra("versionInfo", (Serializable) null);
        phone.open(home);
        phone.settle();
    }

    /** The first-visit mask, a window of its own over Home. */
    private View mask() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            if (windows.getRootView(name) instanceof ImageView) {
                return windows.getRootView(name);
            }
        }
        return null;
    }

    @Test
    public void firstVisitShowsItOnceTheMaskIsTappedAway() throws Exception {
        openHome();
        assertTrue(phone.top() instanceof HomeActivity);
        View mask = mask();
        assertNotNull(mask);
        mask.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        phone.settle();
        assertTrue(phone.top() instanceof RecommendActivity);
        // One slice of type 2: one page, no dots.
        assertTrue(phone.find("img").isShown());
        assertEquals(View.GONE, phone.top().findViewById(R.id.linearlayout).getVisibility());

        phone.step("tap delete_markView");
        phone.settle();
        assertTrue(phone.top() instanceof HomeActivity);
    }

    @Test
    public void laterVisitsShowItWithTheFeedAndItsSliceOpensThePage() throws Exception {
        AppInfoUtils.updateFirstVisibleDivStatus(RuntimeEnvironment.getApplication(), "FIRST_PAGE_TYPE");
        openHome();
        assertTrue(phone.top() instanceof RecommendActivity);

        phone.step("tap img");
        phone.settle();
        assertTrue(phone.top() instanceof DynamicTaskDetailActivity);
        assertEquals(121, phone.top().getIntent().getIntExtra("TEMPLATE_ID", 0));
    }
}
