/*
 * Receives item clicks from BuildingTaskThridActivity's house grid and keeps a reference to that
 * activity; the click handler's body is empty.
 */
package com.welvevio.suishouzhuan.market.activity;

import android.view.View;
import android.widget.AdapterView;

class HouseClickListener implements AdapterView.OnItemClickListener {
    private final BuildingTaskThridActivity activity;

    HouseClickListener(BuildingTaskThridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
