/*
 * Builds a two-button confirmation for removing a buddy and passes the answer back to the host
 * activity. onAttach stores the host as mListener before the dialog is built, so each button calls
 * straight into the host. The dialog passes itself, so the host can tell which dialog answered.
 */
package com.jaldetor.buddysystem;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Asks to confirm deleting the buddy. The host activity must implement
 * Buddy_Delete_Dialog_Listener, because onAttach casts the context to it.
 */
public class Buddy_Delete_Dialog extends DialogFragment {

	/**
	 * Set only in onAttach; both click handlers depend on it.
	 */
	Buddy_Delete_Dialog_Listener mListener;

	public interface Buddy_Delete_Dialog_Listener {
		void onDialogPositiveClick(DialogFragment dialog);

		void onDialogNegativeClick(DialogFragment dialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.delete_buddy_question);

		builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				mListener.onDialogPositiveClick(Buddy_Delete_Dialog.this);
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				mListener.onDialogNegativeClick(Buddy_Delete_Dialog.this);
			}
		});
		return builder.create();
	}

	// Sets the colors of the buttons
	@Override
	public void onStart() {
		// The buttons exist only once the base class has shown the dialog here, so the colouring
		// has to follow this call.
		super.onStart();
		((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
		((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mListener = (Buddy_Delete_Dialog_Listener) context;
	}
}
