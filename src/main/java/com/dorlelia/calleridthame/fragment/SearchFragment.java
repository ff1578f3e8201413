/*
 * Runs a phone-number search screen. It picks the country from a saved preference or, if none is
 * saved, from the mobile network, and it writes each later choice back to that preference. Each
 * search opens the result screen with the number and both country codes. A counter of started
 * searches gates the flow: at seven, a share prompt blocks searching until the user confirms it,
 * which resets the counter and opens a share chooser.
 */
package com.dorlelia.calleridthame.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dorlelia.calleridthame.R;
import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.activity.InterstitialAds;
import com.dorlelia.calleridthame.activity.number_rasult;
import com.dorlelia.calleridthame.dalilnumberbook.NetworkUtils;
import com.android.volley.toolbox.Volley;
import com.hbb20.CountryCodePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SearchFragment extends Fragment {
    SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{}));
    private View rootView;
    Button searchButton;
    EditText numberInput;
    CountryCodePicker countryPicker;
    String selectedCountryCode;

    /**
     * 1 while the share prompt blocks searching, 0 otherwise; it is set when the counter reaches
     * seven and cleared only by the dialog's confirm button.
     */
    int dialogShown = 0;

    ArrayList<String> items = new ArrayList<>();
    /**
     * Counts only searches that were started, meaning online and not blocked; it is compared with
     * seven before each start.
     */
    int searchCount = 0;
    ArrayList<String> selectedItems = new ArrayList<>();

    /**
     * Returns the upper-cased ISO country code of the current mobile network, got through the
     * system service named by the decoded string; it seeds the picker when no country is saved.
     */
    public static String getNetworkCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return tm.getNetworkCountryIso().toUpperCase();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and listener wiring run on the first call only; later calls return the same
        // view with its listeners and field contents intact.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_mainwr, container, false);
            Volley.newRequestQueue(getActivity());
            Volley.newRequestQueue(getActivity());
            ProgressDialog progressBar = new ProgressDialog(getActivity());

            searchButton = rootView.findViewById(R.id.btSearchNumber);

            LinearLayout norselt = rootView.findViewById(R.id.norselt);
            LinearLayout loadingh = rootView.findViewById(R.id.loadingh);

            numberInput = rootView.findViewById(R.id.etType);
            countryPicker = rootView.findViewById(R.id.ccpNumber);
            countryPicker.changeDefaultLanguage(CountryCodePicker.Language.ARABIC);


            // Private preference file that remembers the last chosen country name code between
            // launches.
            SharedPreferences lastLocation = getActivity().getSharedPreferences(StringDecoder.decode(new byte[]{}, new byte[]{}), Activity.MODE_PRIVATE);

            String ll = lastLocation.getString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));

            // If the stored value equals the decoded fallback, no choice was saved and the network
            // country is used. Otherwise the saved code is restored. Both the current and the
            // default country are set, so a reset in the picker lands on the same country.
            if (ll.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                countryPicker.setCountryForNameCode(getNetworkCountry(getActivity()));
                countryPicker.setDefaultCountryUsingNameCode(getNetworkCountry(getActivity()));

            } else {
                countryPicker.setCountryForNameCode(ll);
                countryPicker.setDefaultCountryUsingNameCode(ll);

            }

            // Each change is saved with apply(), which writes asynchronously, so the next
            // inflation restores this choice.
            countryPicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
                @Override
                public void onCountrySelected() {
                    SharedPreferences lastLocation = getActivity().getSharedPreferences(StringDecoder.decode(new byte[]{}, new byte[]{}), Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = lastLocation.edit();
                    editor.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), countryPicker.getSelectedCountryNameCode());
                    editor.apply();
                    SearchFragment.this.selectedCountryCode = countryPicker.getSelectedCountryNameCode();

                }
            });


            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty field shows a toast instead of searching.
                    if (numberInput.length() != 0) {
                        // This check runs before the increment below. After seven started
                        // searches, the eighth tap shows the dialog in place of a search, and
                        // every later tap shows it again until it is confirmed.
                        if (searchCount ==  7) {
                            dialogShown = 1;
                            SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), 4);
                            dialog.setTitleText(getString(R.string.word13));
                            dialog.setContentText(getString(R.string.word14));
                            dialog.setConfirmText(getString(R.string.word15));
                            dialog.setCustomImage(R.drawable.icon9);
                            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // Search is unblocked and the counter reset before the share
                                    // intent is built, so both still hold if building or starting
                                    // the chooser throws and the empty catch swallows the error.
                                    sDialog.cancel();
                                    searchCount = 0;
                                    dialogShown = 0;
                                    try {
                                        final String appPackageName = getActivity().getPackageName(); // getPackageName() from Context or Activity object

                                        Intent sharingIntent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                        sharingIntent.setType(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                        String shareBody = "" + getString(R.string.sharet1);
                                        sharingIntent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), shareBody);

                                        String shareSub = "\n";
                                        // The second share text is a formatted string resource
                                        // that takes the package name as its argument.
                                        shareSub = shareSub + getString(R.string.sharet2, appPackageName);
                                        sharingIntent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), shareSub);
                                        startActivity(Intent.createChooser(sharingIntent, StringDecoder.decode(new byte[]{}, new byte[]{})));
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            dialog.show();

                        }
                        boolean connected = NetworkUtils.isNetworkConnected(getActivity());


                        // Read after the block above, so a dialog raised on this same tap also
                        // stops this search.
                        if (dialogShown == 0) {
                            if (connected) {
                                // Counted only when a search actually starts, so offline taps do
                                // not move toward the prompt.
                                searchCount++;
                                hideKeyboard();
                                Intent intent12 = new Intent(getActivity(), number_rasult.class);
                                // The number is trimmed and all spaces are removed, so " 555 12 34
                                // " becomes "5551234". The dialing code and the ISO name code
                                // travel as separate extras.
                                intent12.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), numberInput.getText().toString().trim().replace(" ", ""));
                                intent12.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), countryPicker.getSelectedCountryCode());
                                intent12.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), countryPicker.getSelectedCountryNameCode());
                                startActivity(intent12);
                                // Called after the result screen is started.
                                InterstitialAds.showAdOrLoad(getActivity());
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.word5), Toast.LENGTH_LONG).show();
                            }
                        }

                    } else {
                        Toast.makeText(getActivity(), getString(R.string.word6), Toast.LENGTH_LONG).show();
                    }
                }
            });


        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Does nothing when no view in the activity has focus; otherwise it hides the soft keyboard
     * for that view's window.
     */
    public void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


}
