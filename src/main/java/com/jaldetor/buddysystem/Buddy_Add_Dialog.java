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
 * The host activity must implement Buddy_Add_Dialog_Listener, because onAttach casts the context
 * to it.
 */
public class Buddy_Add_Dialog extends DialogFragment {

	// Use this instance of the interface to deliver action events
	Buddy_Add_Dialog_Listener mListener;

	/* The activity that creates an instance of this dialog fragment must
	 * implement this interface in order to receive event callbacks.
	 * Each method passes the DialogFragment in case the host needs to query it. */
	public interface Buddy_Add_Dialog_Listener {
		void onDialogPositiveClick(DialogFragment dialog, String name, int days);

		void onDialogNegativeClick(DialogFragment dialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Get the layout inflater
		LayoutInflater inflater = requireActivity().getLayoutInflater();
		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		View addBuddy = inflater.inflate(R.layout.buddy_add_dialog, null);
		builder.setView(addBuddy);
		EditText name = addBuddy.findViewById(R.id.box_add_name);
		EditText dayz = addBuddy.findViewById(R.id.box_add_count);

		// Add action buttons
		builder.setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
			// With either field empty the button still closes the dialog, but no callback reaches
			// the host.
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// Check for empty fields
				if (name.getText().toString().equals("") || dayz.getText().toString().equals("")) {
					// Do nothing
				} else {
					// A count too long for an int is ignored like an empty field.
					try {
						Integer days = Integer.parseInt(dayz.getText().toString());
						// Send the positive button event back to the host activity
						mListener.onDialogPositiveClick(Buddy_Add_Dialog.this, name.getText().toString(), days);
					} catch (NumberFormatException e) {
						// Do nothing
					}
				}
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Send the negative button event back to the host activity
				mListener.onDialogNegativeClick(Buddy_Add_Dialog.this);
			}
		});
		return builder.create();
	}

	// Sets the colors of the buttons
	@Override
	public void onStart() {
		// super.onStart shows the dialog first. getButton returns null before the dialog is shown.
		super.onStart();
		((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
		((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
	}

	@Override
	public void onAttach(Context context) {
		// A host that does not implement the listener fails here with ClassCastException.
		super.onAttach(context);
		// Instantiate the Buddy_Add_Dialog_Listener so we can send events to the host
		mListener = (Buddy_Add_Dialog_Listener) context;
	}
}
