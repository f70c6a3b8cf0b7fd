/*
 * Shows a list of names, each with the image resource at the same index, as grid cells in a
 * RecyclerView, and opens a screen when a cell is tapped. inflateViewHolder builds each holder
 * from the grid item layout. bindItem then fills its text and image for a position and installs an
 * ItemClickListener. The holder forwards both taps and long presses to that listener, which picks
 * the target activity from activityName and passes the tapped name as the "appName" extra. names
 * and imageIds are read by the same index, and names alone sets the item count.
 */
package com.dalvetix.emicalculator.b;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetix.emicalculator.R;
import com.dalvetix.emicalculator.activity.BankingCalculator;
import com.dalvetix.emicalculator.activity.EmiCalculator;
import com.dalvetix.emicalculator.activity.EmploymentCalculator;
import com.dalvetix.emicalculator.activity.InterestCalculator;
import com.dalvetix.emicalculator.activity.OtherCalculator;
import com.dalvetix.emicalculator.activity.TradingCalculator;
import com.dalvetix.emicalculator.activity.ValueForMoney;

import java.util.ArrayList;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.GridViewHolder> {

    Context context;
    /**
     * Chooses the activity every cell opens, so all cells of one adapter lead to the same screen
     * and differ only in the "appName" extra.
     */
    String activityName;

    ArrayList<String> names;
    /**
     * Indexed in parallel with names, so it needs at least as many entries, or binding a later
     * position throws IndexOutOfBoundsException.
     */
    ArrayList<Integer> imageIds;

    public GridAdapter(Context context,String activityName, ArrayList<String> names,
                       ArrayList<Integer> imageIds) {
        this.context = context;
        this.activityName=activityName;
        this.names = names;
        this.imageIds = imageIds;
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    @Override
    public GridAdapter.GridViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup , i);
    }

    @Override
    public void onBindViewHolder(GridAdapter.GridViewHolder gridViewHolder, int i) {
        bindItem(gridViewHolder , i);
    }

    /**
     * Runs on every bind, including when a recycled holder is reused. It replaces the holder's
     * listener each time, so only the newest listener is kept.
     */
    public void bindItem(final GridAdapter.GridViewHolder gridViewHolder, final int i) {

        gridViewHolder.nameText.setText(names.get(i));
        gridViewHolder.thumbnail.setImageResource(imageIds.get(i));

        // The listener ignores isLongClick, so a long press opens the same screen as a tap.
        gridViewHolder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos, boolean isLongClick) {

                Intent intent;
                // A null activityName throws NullPointerException here, because a switch on a
                // String dereferences it; any unlisted name falls through to the default.
                switch (activityName) {

                    case "EmiCalculator":
                        intent = new Intent(context, EmiCalculator.class);
                        break;

                    case "InterestCalculator":
                        intent = new Intent(context, InterestCalculator.class);
                        break;

                    case "ValueForMoney":
                        intent = new Intent(context, ValueForMoney.class);
                        break;

                    case "EmploymentCalculator":
                        intent = new Intent(context, EmploymentCalculator.class);
                        break;

                    case "BankingCalculator":
                        intent = new Intent(context, BankingCalculator.class);
                        break;

                    case "TradingCalculator":
                        intent = new Intent(context, TradingCalculator.class);
                        break;

                    case "OtherCalculator":
                        intent = new Intent(context, OtherCalculator.class);
                        break;

                    default:
                        intent = new Intent(context, EmiCalculator.class);
                        break;
                }

               // pos comes from getAdapterPosition at click time, not from the bound index i, so
               // the extra follows the holder's current position.
               intent.putExtra("appName",names.get(pos));
               context.startActivity(intent);
            }
        });
    }

    public GridAdapter.GridViewHolder inflateViewHolder(ViewGroup parent , int viewType)  {

        // attachToRoot is false because RecyclerView attaches the view itself; the parent is still
        // passed so the layout's own params are applied.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_item , parent , false);
        return new GridViewHolder(itemView);
    }

    /**
     * Caches the thumbnail and name views once per holder and registers itself as both the click
     * and the long-click handler of the whole cell.
     */
    public static class GridViewHolder extends RecyclerView.ViewHolder implements View
            .OnClickListener , View.OnLongClickListener {
        public TextView nameText;
        public ImageView thumbnail;
        /**
         * Set by bindItem on every bind; both click handlers forward to it.
         */
        private ItemClickListener listener;

        public GridViewHolder(View itemView) {
            super(itemView);

            thumbnail = (ImageView)itemView.findViewById(R.id.img_thumbnail);
            nameText = (TextView)itemView.findViewById(R.id.tv_species);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.listener = itemClickListener;
        }

        @Override
        public void onClick(View view) {
            this.listener.onItemClick(view , getAdapterPosition() , false);
        }

        @Override
        public boolean onLongClick(View view) {
            this.listener.onItemClick(view , getAdapterPosition() , true);
            // Returning true consumes the long press, so no ordinary click is also delivered after
            // it.
            return true;
        }
    }
}
