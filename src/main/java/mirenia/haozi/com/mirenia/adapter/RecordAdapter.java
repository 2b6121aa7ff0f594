/*
 * Adapter for Entity rows on the platform's one-line item layout; each row shows only the item's
 * toString text.
 */
package mirenia.haozi.com.mirenia.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import mirenia.haozi.com.mirenia.bo.Entity;

/**
 * 提现记录列表 (the screen lists its rows with a NetJSONAdapter; this type is only declared there)
 */
public class RecordAdapter extends ArrayAdapter<Entity> {
    public RecordAdapter(Context context, List<Entity> data) {
        super(context, android.R.layout.simple_list_item_1, data);
    }
}
