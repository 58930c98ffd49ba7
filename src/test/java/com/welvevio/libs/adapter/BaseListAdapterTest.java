package com.welvevio.libs.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The adapter changes the very list it was given: appending, replacing and removing rows. */
@RunWith(RobolectricTestRunner.class)
public class BaseListAdapterTest {

    private List<String> callerList;
    private BaseListAdapter<String> adapter;

    @Before
    public void setUp() {
        callerList = new ArrayList<String>(Arrays.asList("a", "b"));
        adapter = new BaseListAdapter<String>(RuntimeEnvironment.getApplication(), callerList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }
        };
    }

    @Test
    public void updateListAppendsAPageAndReplaceDropsOldRows() {
        adapter.updateList(Arrays.asList("c"));
        assertEquals(Arrays.asList("a", "b", "c"), callerList);
        assertEquals(3, adapter.getCount());

        adapter.updateListRemoveOldData(Arrays.asList("x"));
        assertEquals(Arrays.asList("x"), callerList);
        assertEquals("x", adapter.getItem(0));
    }

    @Test
    public void replacingWithItsOwnListKeepsTheRows() {
        callerList.add("c");
        adapter.updateReplace(callerList);
        assertEquals(Arrays.asList("a", "b", "c"), adapter.getList());
    }

    @Test
    public void removeTakesOutOneRowAndIgnoresPositionsOutside() {
        adapter.remove(5);
        adapter.remove(0);
        assertEquals(Arrays.asList("b"), callerList);
    }
}
