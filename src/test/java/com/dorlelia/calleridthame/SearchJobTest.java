package com.dorlelia.calleridthame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlelia.calleridthame.activity.MainActivity;
import com.dorlelia.calleridthame.activity.number_rasult;
import com.hbb20.CountryCodePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Number search (search tab, number_rasult) and the search history tab. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    @Before
    public void freshStart() throws Exception {
        AppFlow.freshProcess();
    }

    private static MainActivity openTab(int button) {
        MainActivity main = AppFlow.openMain();
        main.findViewById(button).performClick();
        AppFlow.idle(100);
        return main;
    }

    @Test
    public void searchForNumberEndsAtNoNetworkToast() {
        MainActivity main = openTab(R.id.main_scrach);
        ((EditText) main.findViewById(R.id.etType)).setText("0100 123 4567");
        main.findViewById(R.id.btSearchNumber).performClick();
        // dalilnumberbook.NetworkUtils asks getSystemService("") (hidden name): no ConnectivityManager, "no network"
        assertEquals(main.getString(R.string.word5), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void emptyFieldToastAndChosenCountryStored() {
        MainActivity main = openTab(R.id.main_scrach);
        main.findViewById(R.id.btSearchNumber).performClick();
        assertEquals(main.getString(R.string.word6), ShadowToast.getTextOfLatestToast());

        ((CountryCodePicker) main.findViewById(R.id.ccpNumber)).setCountryForNameCode("EG");
        // stored in the preferences the search tab reads its country from (name and key are hidden "")
        assertEquals("EG", main.getSharedPreferences("", 0).getString("", null));
    }

    @Test
    public void lookupEndsInNoResultAndHistoryListsSearchesNewestFirst() throws Exception {
        MainActivity main = AppFlow.openMain();
        lookUp("0100111");
        lookUp("0100222");

        main.findViewById(R.id.main_rgstr).performClick();
        AppFlow.idle(100);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertEquals(View.GONE, noResultView(list));
        assertEquals(2, list.getAdapter().getItemCount());
        View newest = list.getChildAt(0);
        assertEquals("0100222", ((TextView) newest.findViewById(R.id.user_number)).getText().toString());
        assertEquals(main.getString(R.string.unknown), ((TextView) newest.findViewById(R.id.user_name)).getText().toString());

        newest.findViewById(R.id.rl_call).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals("0100222", dial.getData().toString());
        // the info button asks getSystemService("") for the TelephonyManager (hidden name): null, so it throws
        assertThrows(NullPointerException.class, () -> newest.findViewById(R.id.rv_more_info).performClick());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void emptyHistoryShowsNoResultView() {
        MainActivity main = openTab(R.id.main_rgstr);
        assertEquals(View.VISIBLE, noResultView(main.findViewById(R.id.recyclerView)));
    }

    // the history tab's own "no result" view (the search tab has one with the same id)
    private static int noResultView(View list) {
        return ((View) list.getParent()).findViewById(R.id.norselt).getVisibility();
    }

    // number_rasult as its callers start it: they put number, dialling code and country code all under the hidden
    // key "", so one value arrives. uitl's native library and the AES key are hidden: the lookup fails.
    private static void lookUp(String number) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), number_rasult.class).putExtra("", number);
        number_rasult screen = Robolectric.buildActivity(number_rasult.class, intent).setup().get();
        assertEquals(number, ((TextView) screen.findViewById(R.id.number_rasult_number)).getText().toString());
        View noResult = screen.findViewById(R.id.number_rasult_empty);
        for (int i = 0; i < 250 && noResult.getVisibility() != View.VISIBLE; i++) {
            AppFlow.idle(0);
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, noResult.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.number_rasult_progress).getVisibility());
    }
}
