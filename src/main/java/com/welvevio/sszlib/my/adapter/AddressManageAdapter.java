/*
 * Binds a list of user addresses into rows showing the receiver name, a formatted phone number and
 * the province, city and street address joined together, plus a checkbox and update and delete
 * buttons. The flag passed at construction picks one of two modes. In management mode the buttons
 * are shown and the checkbox follows each record's default flag. In gift-detail mode the buttons
 * are hidden and the checkbox follows a per-position selection map kept in the adapter. Row
 * actions change no data here; they post Messages to the caller's Handler, which is expected to do
 * the work and then call refresh.
 */
package com.welvevio.sszlib.my.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.sszlib.R;
import com.welvevio.vega.model.prize.UserAddressInfo;

import java.util.HashMap;
import java.util.List;

public class AddressManageAdapter extends BaseListAdapter<UserAddressInfo> {

    private Context mContext;
    private Handler mHandler;
    private ViewHolder holder;
    /**
     * Maps a row position to true while that row is checked; an absent key means unchecked, and
     * false is never stored. Keys are positions, not records, so they do not follow an item that
     * moves in the list.
     */
    private final HashMap<Integer, Boolean> mCheckedState = new HashMap<Integer, Boolean>();
    /**
     * Stays -1 until a default row is bound or refresh is called; it is sent as arg2 of every
     * set-default message as the previous selection.
     */
    private int lastPosition = -1;
    private boolean mIsFromGiftDetailActivity = false;

    static class ViewHolder {
        TextView tvReceiverName;
        TextView tvReceiverNumber;
        TextView tvDetailMsg;
        CheckBox cbSetDefaultAddress;
        Button btnUpdate;
        Button btnDelete;
    }

    public AddressManageAdapter(Context context, List<UserAddressInfo> list, Handler handler, boolean isFromGiftDetailActivity) {
        super(context, list);
        this.mContext = context;
        this.mHandler = handler;
        this.mIsFromGiftDetailActivity = isFromGiftDetailActivity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Copied into a final local because the click listeners below run later and must capture
        // this row's position.
        final int currentPosition = position;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.address_list_item, null);
            holder = new ViewHolder();
            holder.tvReceiverName = (TextView) convertView
                    .findViewById(R.id.tvReceiverName);
            holder.tvReceiverNumber = (TextView) convertView
                    .findViewById(R.id.tvReceiverNumber);
            holder.tvDetailMsg = (TextView) convertView
                    .findViewById(R.id.tvDetailMsg);
            holder.cbSetDefaultAddress = (CheckBox) convertView
                    .findViewById(R.id.cbSetDefaultAddress);
            holder.btnUpdate = (Button) convertView
                    .findViewById(R.id.btnUpdate);
            holder.btnDelete = (Button) convertView
                    .findViewById(R.id.btnDelete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final UserAddressInfo userAddressInfo = getList().get(currentPosition);
        holder.tvReceiverName.setText(userAddressInfo.getLinkman());
        holder.tvReceiverNumber.setText(StringUtils.formatPhone(userAddressInfo
                .getPhone()));
        holder.tvDetailMsg.setText(userAddressInfo.getProvince()
                + userAddressInfo.getCity() + userAddressInfo.getAddress());
        // In gift-detail mode the checkbox state is not taken from the record; it is restored from
        // the selection map further down.
        if (!mIsFromGiftDetailActivity) {
            holder.cbSetDefaultAddress.setChecked(userAddressInfo.isDefaultFlag());
            holder.btnUpdate.setVisibility(View.VISIBLE);
            holder.btnDelete.setVisibility(View.VISIBLE);
            //默认地址
            holder.cbSetDefaultAddress.setText(mContext.getString(R.string.set_default_address));
        } else {
            holder.btnUpdate.setVisibility(View.GONE);
            holder.btnDelete.setVisibility(View.GONE);
            //接受地址
            holder.cbSetDefaultAddress.setText(mContext.getString(R.string.set_receive_address));
        }

        // Set as a side effect of binding, so the value depends on which rows have been drawn. For
        // example, if row 3 carries the default flag, lastPosition becomes 3 when row 3 is bound.
        if (userAddressInfo.isDefaultFlag()) {
            lastPosition = position;
        }

        final HashMap<Integer, Boolean> state = mCheckedState;
        holder.cbSetDefaultAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In management mode, clicking a row that is already the default leaves the map
                // unchanged. Whichever branch runs, the set-default message below is still sent
                // for every click.
                if (!userAddressInfo.isDefaultFlag()&&!mIsFromGiftDetailActivity) {
                    if (((CheckBox) v).isChecked()) {
                        state.put(currentPosition, true);
                    } else {
                        state.remove(currentPosition);
                    }
                } else if(mIsFromGiftDetailActivity){
                    if (((CheckBox) v).isChecked()) {
                        state.put(currentPosition, true);
                    } else {
                        state.remove(currentPosition);
                    }
                }
                setDefaultAddress(userAddressInfo.getUdid(), currentPosition, lastPosition);
            }
        });
        // A recycled row keeps the previous row's check state, so gift-detail mode resets it from
        // the map; a null lookup means unchecked.
        if (mIsFromGiftDetailActivity) {
            holder.cbSetDefaultAddress.setChecked(state.get(currentPosition) != null);
        }
        holder.btnUpdate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                update(userAddressInfo.getUdid(), currentPosition);
            }
        });
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteDialog(userAddressInfo.getUdid(), currentPosition);
            }
        });
        return convertView;
    }

    /**
     * The delete message is sent only after the right-hand button confirms; cancelling just
     * dismisses the dialog.
     */
    private void deleteDialog(final long udid, final int position) {

        final BaseDialog backDialog = new BaseDialog(mContext, R.style.baseDialog);
        backDialog.setTitleText(mContext.getString(R.string.hint));
        backDialog.setContentText(mContext.getString(R.string.delete_address_hint));
        backDialog.setLeftButton(mContext.getString(R.string.cancel), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                backDialog.dismiss();
            }
        });
        backDialog.setRightButton(mContext.getString(R.string.ok), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                backDialog.dismiss();
                delete(udid, position);
            }
        });
        backDialog.show();
    }

    // Handler message codes: 513 update, 514 delete, 515 set default
    private void update(long udid, int position) {
        // The record id travels in obj as a boxed Long, and the row position in arg1.
        Message msg = new Message();
        msg.what = 513;
        msg.obj = udid;
        msg.arg1 = position;
        mHandler.sendMessage(msg);
    }

    private void delete(long udid, int position) {
        Message msg = new Message();
        msg.what = 514;
        msg.obj = udid;
        msg.arg1 = position;
        mHandler.sendMessage(msg);
    }

    /**
     * arg2 holds the previously known default position, which is -1 if no default row has been
     * bound yet.
     */
    private void setDefaultAddress(long udid, int position, int lastPosition) {
        Message msg = new Message();
        msg.what = 515;
        msg.obj = udid;
        msg.arg1 = position;
        msg.arg2 = lastPosition;
        mHandler.sendMessage(msg);
    }

    /**
     * Requests a redraw and then records the new default position. Rows bound afterwards may
     * overwrite it with the position of whichever row carries the default flag.
     */
    public void refresh(int currentPosition) {
        notifyDataSetChanged();
        lastPosition = currentPosition;
    }
}
