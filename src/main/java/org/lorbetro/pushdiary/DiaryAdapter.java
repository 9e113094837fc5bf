/*
 * Feeds a ListView from an in-memory list of DiaryItem. MainActivity fills it with addItem,
 * empties it with removeAll and calls notifyDataSetChanged itself. getView builds a row from the
 * item at each position and hides the people or location block when that field is empty.
 */
package org.lorbetro.pushdiary;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

//DiaryItem을 listView의 각 항목으로 연결해주기위한 클래스
class DiaryAdapter extends BaseAdapter {
    private MainActivity mainActivity;
    ArrayList<DiaryItem> items = new ArrayList<DiaryItem>();

    public DiaryAdapter(MainActivity activity) {
        mainActivity = activity;
    }

    public void removeAll() {
        try {
            // Removes from the end, so the remaining indices stay valid; the result is an empty
            // list.
            for (int i = items.size(); i > 0; i--) {
                items.remove(i - 1);
            }
        } catch (Exception e) {
            Log.e("seb-removeAll", "Exception in processing response.", e);
            e.printStackTrace();
        }
    }

    public int getCount() {
        return items.size();
    }

    public void addItem(DiaryItem item) {
        items.add(item);
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // The id is the position, so ids shift once the list is reloaded.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; each call inflates a new row with the application context.
        DiaryItemView view = new DiaryItemView(mainActivity.getApplicationContext());
        DiaryItem item = items.get(position);

        view.setDate(item.getDate());
        view.setPeople(item.getPeople());
        view.setLocation(item.getLocation());
        view.setMain(item.getMain());

        // Empty text hides the whole people block. The text is still set beforehand.
        if (item.getPeople().equals("")) {
            view.peopleGone();
        }

        if (item.getLocation().equals("")) {
            view.locationGone();
        }

        return view;
    }
}
