/*
 * Builds a titled list dialog whose title and items are string resources looked up by name in the
 * host app's package at runtime. A tap on an item passes this fragment and the item's index to the
 * listener given through setListener.
 */
package co.velvitro.sdk.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class FaqOptionDialogFragment extends DialogFragment {
	private FaqOptionDialogListener mListener;

	public interface FaqOptionDialogListener {
		public void onOptionSelected(DialogFragment dialog, int which);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {	
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		int faqTitleResourceId = getResources().getIdentifier("co_velvitro_faq", "string", getActivity().getPackageName());
		String faqTitle = getResources().getString(faqTitleResourceId);
		
		int faqArrayResourceId = getResources().getIdentifier("co_velvitro_faq_array", "array", getActivity().getPackageName());
		String[] items = getResources().getStringArray(faqArrayResourceId);
		// The item's index in co_velvitro_faq_array is the value handed to the listener, so it
		// depends on that array's order.
		builder.setTitle(faqTitle).setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With no listener set, the tap still closes the list dialog, but the choice is
				// dropped.
				if (mListener != null) {
					mListener.onOptionSelected(FaqOptionDialogFragment.this, which);
				}				
			}
		});
		return builder.create();
	}

	public void setListener(FaqOptionDialogListener listener) {
		mListener = listener;
	}	
}
