package com.lge.android.smartdiagnosis;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.lge.android.smartdiagnosis.activity.Main;
import com.lge.android.smartdiagnosis.us.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void startShowsGroups() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        LinearLayout hori = main.findViewById(R.id.horizonlinear);
        assertEquals(3, hori.getChildCount());
        assertEquals("Washer", ((TextView) hori.getChildAt(0).findViewById(R.id.txt_pgroup)).getText().toString());
    }
}
