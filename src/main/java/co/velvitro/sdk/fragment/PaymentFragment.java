/*
 * Shows the stored payment method as a line of text and shows the card view only for the
 * credit-card case. Once setAbleToChoose has been called, tapping that text opens
 * PaymentOptionDialogFragment. This fragment is the dialog's listener, so it saves the picked
 * index through PaymentUtils and redraws. Views, layout and strings are all found by name in the
 * host app's package rather than through generated resource constants.
 */
package co.velvitro.sdk.fragment;

import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.velvitro.shared.utils.FontManager;
import co.velvitro.shared.utils.PaymentUtils;

public class PaymentFragment extends BaseFragment implements View.OnClickListener, PaymentOptionDialogFragment.PaymentOptionDialogListener{
	private TextView paidBy;
	private View cardView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		int resourceId = getResources().getIdentifier("co_velvitro_fragment_payment_form", "layout", getActivity().getPackageName());
		View view = inflater.inflate(resourceId, container, false);		

		Typeface typeface = FontManager.getInstance(getActivity()).getBrownRegular();
		paidBy = (TextView) view.findViewById(findResourceId("paid_by"));
		TextView payment = (TextView) view.findViewById(findResourceId("payment"));
		cardView = view.findViewById(findResourceId("card"));
		paidBy.setTypeface(typeface);
		payment.setTypeface(typeface);

		// This must come after paidBy and cardView are assigned above, since updatePaymentMethod
		// writes to both.
		updatePaymentMethod();

		return view;
	}

	/**
	 * Call only after onCreateView, because paidBy is null until then. Taps do nothing until this
	 * listener is attached.
	 */
	public void setAbleToChoose() {
		paidBy.setOnClickListener(this);
	}

	private void updatePaymentMethod() {
		// Only the exact strings "PayPal" and "Alipay" hide the card view; any other stored value,
		// including "Credit Card", takes the credit-card branch.
		String paymentMethod = PaymentUtils.getPaymentMethod(getActivity());		
		String methodName;

		if (paymentMethod.equals("PayPal")) {
			cardView.setVisibility(View.GONE);
			methodName = getResources().getString(getResources().getIdentifier("pay_pal", "string", getActivity().getPackageName()));
		} else if (paymentMethod.equals("Alipay")){
			cardView.setVisibility(View.GONE);
			methodName = getResources().getString(getResources().getIdentifier("co_velvitro_alipay", "string", getActivity().getPackageName()));
		} else {
			cardView.setVisibility(View.VISIBLE);
			methodName = getResources().getString(getResources().getIdentifier("co_velvitro_credit_card", "string", getActivity().getPackageName()));
		}

		// Compose the text describing the selected payment method
		String displayText = getResources().getString(getResources().getIdentifier("pay_by", "string", getActivity().getPackageName()), methodName);
		paidBy.setText(displayText);
	}

	@Override
	public void onClick(View v) {
		// The id is resolved by name here too, so it matches the view found in onCreateView.
		if (v.getId() == findResourceId("paid_by")) {
			showDialog();
		}
	}

	private void showDialog() {
		PaymentOptionDialogFragment dialog = new PaymentOptionDialogFragment();
		// This fragment is the listener, so the user's pick comes back through onOptionSelected
		// below.
		dialog.setListener(this);
		dialog.show(getFragmentManager(), "payments");		
	}

	@Override
	public void onOptionSelected(DialogFragment dialog, int which) {
		// Indices follow the order of co_velvitro_payments_array: 0 is PayPal, 1 is Alipay, and any
		// other index is credit card.
		if (which == 0) {
			PaymentUtils.setPaymentMethod(getActivity(), "PayPal");
		} else if (which == 1) {
			PaymentUtils.setPaymentMethod(getActivity(), "Alipay");
		} else {
			PaymentUtils.setPaymentMethod(getActivity(), "Credit Card");
		}
		// Redraw so the text and card visibility follow the saved choice; for example, index 1
		// stores "Alipay" and hides cardView.
		updatePaymentMethod();
	}

	/**
	 * getIdentifier returns 0 when no resource of that name and type exists in the package.
	 */
	private int findResourceId(String id) {
		return getResources().getIdentifier(id, "id", getActivity().getPackageName());
	}
}
