/*
 * Collects a replacement buddy name in a text field and reports it to the host activity through
 * the listener cast in onAttach. The view comes from the same name layout the group dialogs
 * inflate. The field is read only when Save is pressed, so the host receives whatever text is
 * there at that moment.
 */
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
 * Asks for a new name for the buddy. The host activity must implement Buddy_Edit_Dialog_Listener,
 * because onAttach casts the context to it. An empty name reaches no callback.
 */
public class Buddy_Edit_Dialog extends DialogFragment {

	Buddy_Edit_Dialog_Listener mListener;

	public interface Buddy_Edit_Dialog_Listener {
		void onDialogPositiveClick(DialogFragment dialog, String name);

		void onDialogNegativeClick(DialogFragment dialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = requireActivity().getLayoutInflater();
		// With a null root the inflated view is attached to no parent here; the builder places it
		// as the dialog body.
		View editBuddy = inflater.inflate(R.layout.name_dialog, null);
		builder.setTitle(R.string.rename_buddy).setView(editBuddy);
		EditText name = editBuddy.findViewById(R.id.box_name);

		builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// Only an exactly empty string is filtered out; a name made of spaces still
				// reaches the host.
				if (!name.getText().toString().equals("")) {
					mListener.onDialogPositiveClick(Buddy_Edit_Dialog.this, name.getText().toString());
				}
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				mListener.onDialogNegativeClick(Buddy_Edit_Dialog.this);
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
		mListener = (Buddy_Edit_Dialog_Listener) context;
	}
}
