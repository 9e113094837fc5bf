/*
 * The row view for the diary list. It inflates R.layout.diary_item into itself and caches four
 * text views and the people and location containers. Both constructors run init, so the fields are
 * filled before any setter is called. The setters write text; peopleGone and locationGone hide a
 * whole container.
 */
package org.lorbetro.pushdiary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

//DiaryItemView는 listView의 item
public class DiaryItemView extends LinearLayout {
    TextView textView_itemDate;
    TextView textView_itemPeople;
    TextView textView_itemLocation;
    TextView textView_itemMain;

    /**
     * These containers wrap the people and location text, so each block can be hidden as a unit.
     */
    LinearLayout layout_itemPeople;
    LinearLayout layout_itemLocation;

    public DiaryItemView(Context context) {
        super(context);
        init(context);
    }

    public DiaryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this LinearLayout and
        // findViewById below finds them.
        inflater.inflate(R.layout.diary_item, this, true);

        textView_itemPeople = findViewById(R.id.textView_itemPeople);
        textView_itemDate = findViewById(R.id.textView_itemDate);
        textView_itemLocation = findViewById(R.id.textView_itemLocation);
        textView_itemMain = findViewById(R.id.itemMain);

        layout_itemPeople = findViewById(R.id.layout_itemPeople);
        layout_itemLocation = findViewById(R.id.layout_itemLocation);
    }

    public void setPeople(String people) {
        textView_itemPeople.setText(people);
    }

    public void setDate(String date) {
        textView_itemDate.setText(date);
    }

    public void setLocation(String location) {
        textView_itemLocation.setText(location);
    }

    public void setMain(String main) {
        textView_itemMain.setText(main);
    }

    public void peopleGone() {
        // GONE, not INVISIBLE, so the block takes no space. Nothing here shows it again; this
        // holds because the adapter builds a new view for each row.
        layout_itemPeople.setVisibility(View.GONE);
    }

    public void locationGone() {
        layout_itemLocation.setVisibility(View.GONE);
    }
}
