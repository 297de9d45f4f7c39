package com.jaldetor.buddysystem;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/*
Class for adapting the MainActivity's RecyclerView to display the groups that the user has.
Each "Group" entry must contain two things: name and days worth.
 */
public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ViewHolder>
{
    /**
     * Holds the caller's list itself, so later changes to that list show up the next time rows are
     * bound.
     */
    private final ArrayList<Groupie> groupList;
    private final LayoutInflater inflater;
    private GroupAdapter.ItemClickListener clicker;

    // data is passed into the constructor
    GroupAdapter(Context context, ArrayList<Groupie> data)
    {
        this.inflater = LayoutInflater.from(context);
        this.groupList = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public GroupAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.group_line, parent, false);
        return new GroupAdapter.ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(GroupAdapter.ViewHolder holder, int position)
    {
        String group = getGroupName(position);
        holder.groupName.setText(group);
        String days = getGroupDays(position);
        holder.groupDays.setText(days);

        // Changing the font color of the day display depending on if past or at the day.
        Integer dayChange = groupList.get(position).getGroupDayCount();
        // 1000000 is the "no count" value, and the day label is made invisible. A recycled row
        // gets it back for any other count.
        holder.groupDays.setAlpha(1);
        if(dayChange == 1000000)
        {
            holder.groupDays.setAlpha(0);
        }
        else if(dayChange > 0)
        {
            holder.groupDays.setTextColor(Color.GRAY);
        }
        else if(dayChange == 0)
        {
            holder.groupDays.setTextColor(Color.parseColor("#6f68d8"));
        }
        else
        {
            holder.groupDays.setTextColor(Color.parseColor("#e42550"));
        }
    }

    // total number of rows
    @Override
    public int getItemCount()
    {
        return groupList.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView groupName;
        TextView groupDays;

        ViewHolder(View itemView)
        {
            super(itemView);
            groupName = itemView.findViewById(R.id.group_name);
            groupDays = itemView.findViewById(R.id.group_days);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            if (clicker != null)
            {
                clicker.onItemClick(view, getAdapterPosition());
            }
        }
    }

    // convenience method for getting data at click position
    String getGroupName(int position)
    {
        // Returns the name of the group.
        return groupList.get(position).getGroupName();
    }

    // convenience method for getting data at click position
    String getGroupDays(int position)
    {
        Integer days = groupList.get(position).getGroupDayCount();
        // Same wording thresholds as Buddy_View.getBudDays; overdue days are shown as a positive
        // number.
        return days > 1? days.toString() + " days left" :
                days == 1? days.toString() + " day left" :
                      days == 0? "Today!" :
                            days == -1? Math.abs(days) + " day over!!" : Math.abs(days) + " days over!!";

    }

    Groupie getGroup(int position)
    {
        // Returns each individual Groupie object.
        return groupList.get(position);
    }


    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener)
    {
        this.clicker = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener
    {
        void onItemClick(View view, int position);
    }
}
