/*
 * Passes only the context to LinearLayoutManager, so items lay out in its default vertical list.
 */
package melneren.shopuser.mobileapp.custom;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CustomLinearLayoutManager extends LinearLayoutManager {
    public CustomLinearLayoutManager(Context context) {
        super(context);
    }
}
