/*
 * Adapter for Entity rows using the platform's one-line list item; ArrayAdapter fills each row
 * with the item's toString text.
 */
package mirenia.haozi.com.mirenia.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import mirenia.haozi.com.mirenia.bo.Entity;

/**
 * 充值记录列表 (the screen lists its rows with a NetJSONAdapter; this type is only declared there)
 */
public class RechargeRecordAdapter extends ArrayAdapter<Entity> {
    public RechargeRecordAdapter(Context context, List<Entity> data) {
        super(context, android.R.layout.simple_list_item_1, data);
    }
}
