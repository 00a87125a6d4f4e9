/*
 * onCreate builds the list view, its empty view and one adapter over rows. Each onResume calls
 * refreshList, which rebuilds rows from AppDoc.mNoticeList, so the list is rebuilt each time the
 * screen comes forward. refreshList copies the notices, sorts them by show_date in descending
 * order, keeps only the first item for each nid and then tells the adapter its data changed.
 */
package melneren.shopuser.mobileapp.ui;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import melneren.shopuser.mobileapp.ProjectColor;
import melneren.shopuser.mobileapp.R;
import melneren.shopuser.mobileapp.databinding.LayoutToolbarSubBinding;
import melneren.shopuser.mobileapp.object.ObjNoticeList;
import melneren.shopuser.mobileapp.ui.base.BaseActivity;

/**
 * 공지사항 목록. Lists AppDoc.mNoticeList (head and date), most recent first. A notice read through
 * NoticeDialog is also inserted at the list's head, so each nid is shown once.
 */
public class NoticeListActivity extends BaseActivity {

    /**
     * The adapter holds this same list object, so refreshList changes it in place and never
     * replaces it.
     */
    public ArrayList<HashMap<String, String>> rows = new ArrayList<>();
    /**
     * Stays null when onCreate returns early; onResume checks this and then skips the refresh.
     */
    public SimpleAdapter adapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);

        if (!checkAppLife()) {
            checkAppErrorExit();
            return;
        }

        LayoutToolbarSubBinding toolbar = LayoutToolbarSubBinding.bind(findViewById(R.id.toolbar));
        toolbar.toolbarTitle.setText(R.string.title_activity_notice_list);
        toolbar.toolbarBtnBack.setOnClickListener(v -> finish());
        ProjectColor.setButtonTint(this, toolbar.viewBtnBack, getAppCore().getAppDoc().mSkin);

        ListView listView = findViewById(R.id.lvw_notice);
        listView.setEmptyView(findViewById(R.id.tvw_notice_empty));
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"head", "date"}, new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this call fills the list the first time too.
        if (adapter != null && checkAppLife()) {
            refreshList();
        }
    }

    public final void refreshList() {
        rows.clear();
        if (getAppCore().getAppDoc().mNoticeList != null) {
            // Sorting a copy leaves the order of AppDoc's own notice list unchanged.
            ArrayList<ObjNoticeList.Item> items = new ArrayList<>(getAppCore().getAppDoc().mNoticeList.getList());
            // show_date sorts as text (yyyy-MM-dd ...); the sort is stable, so equal dates keep their order.
            Collections.sort(items, (a, b) -> notNull(b.show_date).compareTo(notNull(a.show_date)));

            // add returns false for an nid already seen. Because the items are sorted newest
            // first, the row kept for a repeated nid is the one with the highest show_date; when
            // dates are equal, the one earlier in AppDoc's list is kept.
            HashSet<Long> shown = new HashSet<>();
            for (ObjNoticeList.Item item : items) {
                if (shown.add(item.nid)) {
                    HashMap<String, String> row = new HashMap<>();
                    row.put("head", item.head);
                    row.put("date", item.show_date);
                    rows.add(row);
                }
            }
        }
        // rows is cleared even when mNoticeList is null, so the list's empty view shows.
        adapter.notifyDataSetChanged();
    }

    /**
     * Mapping null to "" keeps compareTo from throwing. An empty date is smaller than any other,
     * so it sorts last in the descending order.
     */
    private static String notNull(String text) {
        return text == null ? "" : text;
    }
}
