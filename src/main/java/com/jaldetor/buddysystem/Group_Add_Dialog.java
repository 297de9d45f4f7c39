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
 * Asks for the name of a new group. The host activity must implement Group_Add_Dialog_Listener,
 * because onAttach casts the context to it. The name is passed on as typed; the host ignores an
 * empty one.
 */
public class Group_Add_Dialog extends DialogFragment {

	Group_Add_Dialog_Listener mListener;

	public interface Group_Add_Dialog_Listener {
		void onDialogPositiveClick(DialogFragment dialog, String groupName);

		void onDialogNegativeClick(DialogFragment dialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = requireActivity().getLayoutInflater();
		View addGroup = inflater.inflate(R.layout.name_dialog, null);
		builder.setTitle(R.string.add_group).setView(addGroup);
		EditText name = addGroup.findViewById(R.id.box_name);

		builder.setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				mListener.onDialogPositiveClick(Group_Add_Dialog.this, name.getText().toString());
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				mListener.onDialogNegativeClick(Group_Add_Dialog.this);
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
		mListener = (Group_Add_Dialog_Listener) context;
	}
}
