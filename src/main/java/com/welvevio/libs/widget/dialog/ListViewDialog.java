package com.welvevio.libs.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welvevio.libs.R;

/**
 * 列表选择Dialog：点击一项后回调其位置并关闭
 */
public class ListViewDialog extends BaseDialog {

    private ListView listView;
    private DialogOnItemClickListener onItemClickListener;

    public ListViewDialog(Context context, int theme, String[] items, DialogOnItemClickListener listener) {
        super(context, theme);
        this.onItemClickListener = listener;
        listView = new ListView(mContext);
        listView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.adq_dialog_list_item, R.id.textView, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(position);
                }
                dismiss();
            }
        });
        listView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setMiddleView(listView);
        // A list dialog has no buttons: tapping an item closes it.
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * 列表项点击回调
     */
    public interface DialogOnItemClickListener {
        void onClick(int position);
    }
}
