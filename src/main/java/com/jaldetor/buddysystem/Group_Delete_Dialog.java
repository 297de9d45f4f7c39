/*
 * Shows a confirmation for removing a group and forwards Delete or Cancel to the host activity
 * that onAttach stored. Nothing is kept between clicks; each button only calls the matching
 * listener method with this dialog.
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
 * Asks to confirm deleting the group. The host activity must implement
 * Group_Delete_Dialog_Listener, because onAttach casts the context to it.
 */
public class Group_Delete_Dialog extends DialogFragment {

	Group_Delete_Dialog_Listener mListener;

	public interface Group_Delete_Dialog_Listener {
		void onDialogPositiveClick(DialogFragment dialog);

		void onDialogNegativeClick(DialogFragment dialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.delete_group_question);

		// As with any AlertDialog button, pressing either one also dismisses the dialog once the
		// listener returns.
		builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				mListener.onDialogPositiveClick(Group_Delete_Dialog.this);
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				mListener.onDialogNegativeClick(Group_Delete_Dialog.this);
			}
		});
		return builder.create();
	}

	// Sets the colors of the buttons
	@Override
	public void onStart() {
		// The buttons are created when the base class shows the dialog, so they can only be
		// recoloured after this call.
		super.onStart();
		((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
		((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mListener = (Group_Delete_Dialog_Listener) context;
	}
}
