package com.jaldetor.buddysystem;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class BuddyAdapter extends RecyclerView.Adapter<BuddyAdapter.ViewHolder> {

	/**
	 * Holds the caller's list, not a copy, so changes to it need a notify call before they show.
	 */
	private final ArrayList<Buddy> buddyList;
	private final LayoutInflater inflater;
	private ItemClickListener clicker;

	// data is passed into the constructor
	BuddyAdapter(Context context, ArrayList<Buddy> buddies) {
		this.inflater = LayoutInflater.from(context);
		this.buddyList = buddies;
	}

	// inflates the row layout from xml when needed
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.buddy_line, parent, false);
		return new ViewHolder(view);
	}

	// binds the data to the textview in each row
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		String name = getBudName(position);
		holder.budName.setText(name);

		String days = getBudDays(position);
		holder.budDayz.setText(days);

		// Set Colors depending on count
		Integer numDays = buddyList.get(position).getDayCount();
		// 1000000 is the sentinel BootService keeps when no alarm applies. The count text is
		// hidden instead of shown. A recycled row gets it back for any other count.
		holder.budDayz.setAlpha(1);
		if (numDays == 1000000) // No notification trigger
			holder.budDayz.setAlpha(0);
		else if (numDays > 0) // More than a day left
			holder.budDayz.setTextColor(Color.GRAY);
		else if (numDays == 0) // day of
			holder.budDayz.setTextColor(Color.parseColor("#6f68d8"));
		else // After the day
			holder.budDayz.setTextColor(Color.parseColor("#e42550"));
	}

	// total number of rows
	@Override
	public int getItemCount() {
		return buddyList.size();
	}

	//Custom methods
	String getBudName(int pos) {
		return buddyList.get(pos).getName();
	}

	String getBudDays(int pos) {
		Integer numDays = buddyList.get(pos).getDayCount();
		// Examples: 5 gives "5 days left", 1 gives "1 day left", 0 gives "Today!", -1 gives "1 day
		// over!!" and -4 gives "4 days over!!".
		return numDays > 1 ? numDays.toString() + " days left" :
				numDays == 1 ? numDays.toString() + " day left" :
						numDays == 0 ? "Today!" :
								numDays == -1 ? Math.abs(numDays) + " day over!!" :
										Math.abs(numDays) + " days over!!";
	}

	Buddy getBud(int pos) {
		return buddyList.get(pos);
	}

	// get clicks on items
	void setClickListener(ItemClickListener clicker) {
		this.clicker = clicker;
	}

	// implemented to respond to click events
	public interface ItemClickListener {
		void onItemClick(View view, int position);
	}

	//Custom holder
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView budName;
		TextView budDayz;

		ViewHolder(View buddyView) {
			super(buddyView);
			budName = buddyView.findViewById(R.id.buddy_name);
			budDayz = buddyView.findViewById(R.id.buddy_days);
			buddyView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// getAdapterPosition can return RecyclerView.NO_POSITION while the row is being
			// removed.
			if (clicker != null)
				clicker.onItemClick(v, getAdapterPosition());
		}
	}
}
