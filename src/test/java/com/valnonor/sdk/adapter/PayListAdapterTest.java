package com.valnonor.sdk.adapter;

import static org.junit.Assert.*;

import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.valnonor.sdk.SdkTest;
import com.valnonor.sdk.domain.PayListResult.DataData.ListsData;
import com.valnonor.sdk.util.MResource;

import org.junit.Test;

import java.util.Arrays;

public class PayListAdapterTest extends SdkTest {

    @Test
    public void selectsExactlyOnePayType() {
        ListView lv = new ListView(RuntimeEnvironment.getApplication());
        PayListAdapter adapter = new PayListAdapter();
        lv.setAdapter(adapter);
        adapter.setItems(Arrays.asList(new Gson().fromJson("[{name:'支付宝'},{name:'平台币',yue:'12'},{name:'微信'}]", ListsData[].class)));
        assertNull(adapter.getSelectedItem());
        adapter.selectItem(1);
        adapter.selectItem(2);
        assertEquals("微信", adapter.getSelectedItem().getName());
        for (int i = 0; i < 3; i++) {
            assertEquals(i == 2, adapter.getView(i, null, lv).findViewById(MResource.getIdByName(lv.getContext(), "id", "iv_selector")).isSelected());
        }
        assertEquals(Arrays.asList("平台币（余额：12）"), texts(adapter.getView(1, null, lv)));
    }
}
