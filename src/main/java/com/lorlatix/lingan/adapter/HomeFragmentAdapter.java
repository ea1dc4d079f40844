/*
 * Backs a RecyclerView of devices: onCreateViewHolder inflates one item layout and caches its
 * icon, label and clickable container in a ViewHolder. onBindViewHolder then picks the icon from
 * the device type and state, and the label from the device name or a per-type default string.
 * Click and long-click callbacks are optional, and they only reach rows bound after they are set,
 * because binding attaches handlers only when a listener is already present. The list given to the
 * constructor is kept by reference, so the caller's changes show once the adapter is notified.
 */
package com.lorlatix.lingan.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlatix.lingan.R;
import com.lorlatix.lingan.mode.EFDevice;
import com.lorlatix.lingan.mode.EFDeviceYaoKongItem;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.List;

public class HomeFragmentAdapter extends RecyclerView.Adapter<HomeFragmentAdapter.ViewHolder> {

    /**
     * Device list shared with the caller; getItemCount reads its size, and a null list counts as
     * empty.
     */
    private List<EFDevice> mlist;
    /**
     * Only rows bound after this call get a click handler; rows already on screen keep their old
     * handler until they are bound again.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Like the click setter, this takes effect only for rows bound after the call.
     */
    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    //构造参数，通常用来传入数据集
    public HomeFragmentAdapter( List<EFDevice> mlist) {
        this.mlist = mlist;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the RecyclerView's layout params apply
        // and the RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext ()).inflate (R.layout.item_homefragmet_adpter, parent, false );
        return new ViewHolder (itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // With an empty list nothing is bound, not even the click handlers.
        if (mlist.size ()>0){
            EFDevice efDevice=mlist.get (position);
            // A null entry sets no icon or text, so a reused holder keeps the previous row's
            // picture and label; click handlers are still attached below.
            if (efDevice != null) {
                // A device type not listed here also sets neither icon nor text, leaving whatever
                // the reused holder last showed.
                switch (efDevice.getDeviceType()){
                    // Type 23 uses the lamp icons: state 1 is normal, 0 is closed, and anything
                    // else is stateless. A null name falls back to the light string.
                    case 23:
                        switch (efDevice.getDeviceState ()){
                            case 1:
                                holder.imageView.setImageResource (R.drawable.item_lamp_content_normal);
                                break;
                            case 0:
                                holder.imageView.setImageResource (R.drawable.item_lamp_content_close);
                                break;
                            default:
                                holder.imageView.setImageResource (R.drawable.item_lamp_content_stateless);
                                break;
                        }
                        if (efDevice.getDeviceName() != null)
                            holder.textView.setText(efDevice.getDeviceName());
                        else
                            holder.textView.setText ( R.string.light);
                        break;
                    // Type 24 uses the power strip icons: -1 is stateless, 0 and 1 are closed, and
                    // 30, 31 and every other value are normal, so state 5 shows the normal icon.
                    case 24:
                        switch (efDevice.getDeviceState ()){
                            case -1:
                                holder.imageView.setImageResource (R.drawable.item_plat_content_stateless);
                                break;
                            case 31:
                            case 30:
                                holder.imageView.setImageResource (R.drawable.item_plat_content_normal);
                                break;
                            case 0:
                            case 1:
                                holder.imageView.setImageResource (R.drawable.item_plat_content_close);
                                break;
                              default:
                                  holder.imageView.setImageResource (R.drawable.item_plat_content_normal);
                                  break;

                        }
                        if (efDevice.getDeviceName() != null)
                            holder.textView.setText(efDevice.getDeviceName());
                        else
                            holder.textView.setText ( R.string.wifi_power_strip);
                        break;

                    // Type 26 always shows the set-top-box icon, whatever its state.
                    case 26:
                        holder.imageView.setImageResource (R.drawable.item_stb_content_norma);
                        if (efDevice.getDeviceName () != null)
                            holder.textView.setText ( efDevice.getDeviceName ());
                        else
                            holder.textView.setText ( R.string.stb);
                        break;
                    // Type 27 uses the infrared icons: state 1 is normal, 0 is closed, and any
                    // other value is stateless.
                    case 27:
                        switch (efDevice.getDeviceState ()){
                            case 0:
                                holder.imageView.setImageResource (R.drawable.item_infrared_content_close);
                                break;
                            case 1:
                                holder.imageView.setImageResource (R.drawable.item_infrared_content_normal);
                                break;
                            default:
                                holder.imageView.setImageResource (R.drawable.item_infrared_content_stateless);
                                break;
                        }
                        if (efDevice.getDeviceName () != null)
                            holder.textView.setText ( efDevice.getDeviceName ());
                        else
                            holder.textView.setText ( R.string.telecontroller_test);
                        break;
                    // Types 25 and 30 share the socket icons and the outlet default label.
                    case 25:
                    case 30:
                        switch (efDevice.getDeviceState ()){
                            case 0:
                                holder.imageView.setImageResource (R.drawable.item_socket_content_close);
                                break;
                            case 1:
                                holder.imageView.setImageResource (R.drawable.item_socket_content_normal);
                                break;
                            default:
                                holder.imageView.setImageResource (R.drawable.item_socket_content_stateless);
                                break;
                        }
                        if (efDevice.getDeviceName() != null)
                            holder.textView.setText(efDevice.getDeviceName());
                        else
                            holder.textView.setText ( R.string.outlet);
                        break;
                    // An entry with type -27 must be an EFDeviceYaoKongItem instance; the cast
                    // throws ClassCastException for any other class.
                    case -27:
                        //红外线遥控模拟器
                        EFDeviceYaoKongItem yaoKongItem= (EFDeviceYaoKongItem) efDevice;
                        // The sub-type picks the icon, and an unlisted sub-type sets none, so a
                        // reused holder keeps its old one. 0xFE000000 is a negative int literal
                        // and is matched as that int value.
                        switch (yaoKongItem.getETDeviceType ()){
                            case 0x2000:
                                holder.imageView.setImageResource (R.drawable.item_tv_content_normal);
                                break;
                            case 0x4000:
                                holder.imageView.setImageResource (R.drawable.item_stb_content_norma);
                                break;
                            case 0x6000:
                                holder.imageView.setImageResource (R.drawable.item_dvd_content_normal);
                                break;
                            case 0x8000:
                                holder.imageView.setImageResource (R.drawable.item_fan_content_normal);
                                break;
                            case 0xA000:
                                holder.imageView.setImageResource (R.drawable.item_projector_content_normal);
                                break;
                            case 0xC000:
                                holder.imageView.setImageResource (R.drawable.item_air_content_normal);
                                break;
                            case 0xFE000000:
                                holder.imageView.setImageResource (R.drawable.item_diy_content_normal);
                                break;
                            case 0x2100:
                                holder.imageView.setImageResource (R.drawable.item_iptv_content_norma);
                                break;
                            case 0x2B00:
                                holder.imageView.setImageResource (R.drawable.item_switch_content_normal);
                                break;
                        }
                        // Unlike the other types there is no default label here; the name is
                        // passed on even when it is null.
                        holder.textView.setText (yaoKongItem.getDeviceName ());
                        break;
                }


            }
            // The handler reads getLayoutPosition at click time rather than capturing the bound
            // position, so the index it reports stays correct after items move without a rebind.
            if (onItemClickListener!=null){
                holder.relativeLayout.setOnClickListener (new View.OnClickListener () {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getLayoutPosition ();
                        onItemClickListener.onItemClick (holder.itemView, position);
                    }
                });
            }
            // Returning true consumes the long press, so no ordinary click is delivered after it.
            if (onItemLongClickListener!=null){
                holder.relativeLayout.setOnLongClickListener (new View.OnLongClickListener () {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = holder.getLayoutPosition ();
                        onItemLongClickListener.onItemLongClick (holder.itemView, position);
                        return true;
                    };
                });
            }

        }


    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so onBindViewHolder is not reached for it.
        return mlist!=null ? mlist.size () :0;

    }
    /**
     * Receives the row's root view and its layout position at the moment of the click.
     */
    public static interface OnItemClickListener{
        void onItemClick(View view,int posion);

    }
    public static interface OnItemLongClickListener{
        void onItemLongClick(View view,int posion);

    }


    /**
     * Looks up the icon, label and clickable container once per created row. The container is cast
     * to PercentRelativeLayout, so the item layout must use that class for this id.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{

        //创建ViewHolder，通常用来获得布局文件中的控件，减少后期调用findview（）的次数，优化性能
        private final ImageView imageView;
        private final TextView textView;
        private final PercentRelativeLayout relativeLayout;
        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById (R.id.iv_item_homefragment_rv);
            textView = (TextView) itemView.findViewById (R.id.tv_item_homefragment_rv);
            relativeLayout= (PercentRelativeLayout) itemView.findViewById (R.id.prl_item_homefragment_rv);

        }
    }
}
