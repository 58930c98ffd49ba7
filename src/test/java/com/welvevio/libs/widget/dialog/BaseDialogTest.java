package com.welvevio.libs.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Dialog buttons call back the button pressed; which press closes the dialog. */
@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {

    private Activity activity;
    private final StringBuilder pressed = new StringBuilder();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void eachButtonCallsItsOwnListenerAndOnlyTheListenerCloses() {
        final BaseDialog dialog = new BaseDialog(activity, 0);
        dialog.setTitleText("标题");
        dialog.setContentText("内容");
        dialog.setLeftButton("取消", new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                pressed.append("left;");
            }
        });
        dialog.setRightButton("确定", new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                pressed.append("right;");
                dialog.dismiss();
            }
        });
        dialog.show();

        assertEquals("标题", dialog.titleTextView.getText().toString());
        assertEquals(View.VISIBLE, dialog.contentTextView.getVisibility());
        dialog.leftButton.performClick();
        assertEquals("left;", pressed.toString());
        assertTrue(dialog.isShowing());

        dialog.rightButton.performClick();
        assertEquals("left;right;", pressed.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void singleButtonCallsBackThenCloses() {
        SingleButtonDialog dialog = new SingleButtonDialog(activity, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressed.append("ok;");
            }
        });
        dialog.setButtonText("知道了");
        dialog.show();

        dialog.bottomLayout.getChildAt(0).performClick();

        assertEquals("ok;", pressed.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void listItemReportsItsPositionAndCloses() {
        ListViewDialog dialog = new ListViewDialog(activity, 0, new String[]{"地上", "地下"},
                new ListViewDialog.DialogOnItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        pressed.append(position);
                    }
                });
        dialog.show();
        ShadowLooper.idleMainLooper();

        ListView listView = (ListView) dialog.middleLayout.getChildAt(0);
        listView.performItemClick(listView.getAdapter().getView(1, null, listView), 1, 1);

        assertEquals("1", pressed.toString());
        assertFalse(dialog.isShowing());
    }
}
