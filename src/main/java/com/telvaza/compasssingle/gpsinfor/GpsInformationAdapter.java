/*
 * Binds the activity's row list to a RecyclerView, each row showing a label and a value taken from
 * the same list instance the activity changes. The activity edits a value in place and then calls
 * a notify helper; the helpers only mark positions as changed, so the next bind reads the new
 * text.
 */
package com.telvaza.compasssingle.gpsinfor;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvaza.compasssingle.R;

import java.util.ArrayList;
import java.util.List;

public class GpsInformationAdapter extends RecyclerView.Adapter<GpsInformationAdapter.ViewHolder> {

    private static String TAG = "GpsInformationAdapter";
    private List<ListItemDto> mList;

    public GpsInformationAdapter(List<ListItemDto> list) {
        this.mList = list;
    }
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_gps_information_list_item, parent, false);
        return new ViewHolder(inflate);
    }
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder,  int position) {
        // Name and value are read at bind time, so a row shows whatever the list holds when
        // RecyclerView rebinds it.
        holder.textview1.setText(mList.get(position).name);
        holder.textview2.setText(mList.get(position).value);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Only the entry at position 1 triggers a notify, using its id as the position; the loop reads
     * mList at the same indices, so mList must be at least as long as list.
     */
    public void toUpdataList(ArrayList<ListItemDto> list){
        for(int i=0;i<list.size();i++){
            String value = mList.get(i).value;
            String valueNew = list.get(i).value;
            if(i == 1){
                Log.i(TAG,"value="+value + " valueNew"+valueNew);
                notifyItemChanged(list.get(i).id);
            }

        }
    }
    public void toUpdataIndex(int index){
        notifyItemChanged(index);
    }
    /**
     * Redraws rows 0 to 6 except row 3.
     */
    public void toUpdataIndexMutil(){
        notifyItemChanged(0);
        notifyItemChanged(1);
        notifyItemChanged(2);
        notifyItemChanged(4);
        notifyItemChanged(5);
        notifyItemChanged(6);
    }

    public static  class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout linearLayout;
        private final TextView textview1;
        private final TextView textview2;

        public ViewHolder(View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.linearLayout);
            textview1 = itemView.findViewById(R.id.textview1);
            textview2 = itemView.findViewById(R.id.textview2);
        }
    }


}
