package co.velvitro.sdk.fragment;

import android.app.Fragment;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Base fragment for all fragments in the app. Modifies the locale of the
 * fragment's resources to match the user's preference.
 * 
 */
public class BaseFragment extends Fragment {

	/**
	 * Applies the locale before super.onCreate so that resources read later by this fragment
	 * already use it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Locale locale = (Locale) getActivity().getIntent().getSerializableExtra("extra_language");
		// Without an extra_language locale the current configuration stays as it is.
		if (locale != null) {
			Resources res = getResources();
		    DisplayMetrics dm = res.getDisplayMetrics();
		    Configuration conf = res.getConfiguration();
		    conf.locale = locale;
		    res.updateConfiguration(conf, dm);
		}
		super.onCreate(savedInstanceState);
	}
}
