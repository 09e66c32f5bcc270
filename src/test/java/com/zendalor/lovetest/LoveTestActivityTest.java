package com.zendalor.lovetest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.DatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoveTestActivityTest {
    @Test
    public void firstLaunch() {
        LoveTestActivity a = Robolectric.buildActivity(LoveTestActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.addInfoLayout).getVisibility());
        DatePicker p = a.findViewById(R.id.picker_birthday);
        assertEquals(1995, p.getYear());
    }
}
