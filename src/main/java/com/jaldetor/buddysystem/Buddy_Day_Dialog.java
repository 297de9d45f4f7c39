package com.jaldetor.buddysystem;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

/**
 * Asks for a buddy's new number of days between contacts. The host activity must implement
 * Buddy_Day_Dialog_Listener, because onAttach casts the context to it. An empty field reaches no
 * callback.
 */
public class Buddy_Day_Dialog extends DialogFragment {

	Buddy_Day_Dialog_Listener mListener;

	public interface Buddy_Day_Dialog_Listener {
		void onDialogPositiveClick(DialogFragment dialog, Integer days);

		void onDialogNegativeClick(DialogFragment dialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = requireActivity().getLayoutInflater();
		View changeDays = inflater.inflate(R.layout.buddy_day_dialog, null);
		builder.setTitle(R.string.days_between_contacts).setView(changeDays);
		EditText days = changeDays.findViewById(R.id.box_day_count);

		builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				if (!days.getText().toString().equals("")) {
					// A count too long for an int is ignored like an empty field.
					try {
						mListener.onDialogPositiveClick(Buddy_Day_Dialog.this, Integer.parseInt(days.getText().toString()));
					} catch (NumberFormatException e) {
						// Do nothing
					}
				}
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				mListener.onDialogNegativeClick(Buddy_Day_Dialog.this);
			}
		});
		return builder.create();
	}

	// Sets the colors of the buttons
	@Override
	public void onStart() {
		super.onStart();
		((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
		((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mListener = (Buddy_Day_Dialog_Listener) context;
	}
}
