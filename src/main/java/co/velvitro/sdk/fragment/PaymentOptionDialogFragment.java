/*
 * Builds a titled list dialog of payment options, with its title and items taken from resources
 * found by name in the host app's package. A tap passes this fragment and the item's index to the
 * listener given through setListener.
 */
package co.velvitro.sdk.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class PaymentOptionDialogFragment extends DialogFragment {
	private PaymentOptionDialogListener mListener;

	public interface PaymentOptionDialogListener {
		public void onOptionSelected(DialogFragment dialog, int which);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {	
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		int titleResourceId = getResources().getIdentifier("co_velvitro_payment", "string", getActivity().getPackageName());
		String dialogTitle = getResources().getString(titleResourceId);
		
		int paymentArrayResourceId = getResources().getIdentifier("co_velvitro_payments_array", "array", getActivity().getPackageName());
		// The order of this array sets the indices that PaymentFragment.onOptionSelected turns
		// into method names, so reordering it changes which method an index saves.
		String[] items = getResources().getStringArray(paymentArrayResourceId);
		
		builder.setTitle(dialogTitle).setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With no listener set, the tap closes the dialog and the choice is lost.
				if (mListener != null) {
					mListener.onOptionSelected(PaymentOptionDialogFragment.this, which);
				}				
			}
		});
		return builder.create();
	}

	public void setListener(PaymentOptionDialogListener listener) {
		mListener = listener;
	}	
}
