package com.oo.zensadex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensadex.R;
import com.oo.zensadex.model.DrawerItem;

import java.util.ArrayList;

/**
 * Drawer menu adapter whose layout, divider and badge depend on fixed positions in the item list.
 */
public class DrawerAdapter extends BaseAdapter {
	
	private final Context context;
    private final ArrayList items;
    
    private final SharedPreferences preferences;

  
    public DrawerAdapter(Context context, ArrayList list) {
        this.context = context;
        this.items = list;
        preferences = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Positions 3 and 4 have their own layout, so a row is only reused at a position of its kind. */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return (position != 3 && position != 4) ? 0 : 1;
    }

    /**
     * Rows are inflated with a null parent, which is what the suppressed lint warning is about.
     */
    @SuppressLint("InflateParams")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
        	LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        	// Positions 3 and 4 use the history layout; every other position uses the standard
        	// item layout.
        	if (position != 3 && position != 4)
        		convertView = inflater.inflate(R.layout.drawer_list_item, null);
        	else 
        		convertView = inflater.inflate(R.layout.drawer_history_list_item, null);
        }

        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.drawerItemIcon);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.drawerItemTitle);
        
        // Positions 2 and 3 hide their bottom divider; the others show it, also on a reused row.
        if (position == 2 || position == 3)
        	convertView.findViewById(R.id.dividerBottom).setVisibility(View.GONE);
        else
        	convertView.findViewById(R.id.dividerBottom).setVisibility(View.VISIBLE);
        
        if (position == 2) {
        	// Unread count from shared preferences, 0 when the key is missing.
        	int new_count = preferences.getInt("answers_new", 0);
        	
        	// Values of zero or below hide the badge, which a reused row may still show.
        	if (new_count > 0) {
        		TextView tvNew = (TextView) convertView.findViewById(R.id.tvDrawerItemNew);
        		tvNew.setVisibility(View.VISIBLE);
        		// The badge is capped: 73 shows "50+", while 50 shows "50".
        		if (new_count > 50)
	    			tvNew.setText(String.valueOf(50) + "+");
	    		else
	    			tvNew.setText(String.valueOf(new_count));
        	}
        	else
        		convertView.findViewById(R.id.tvDrawerItemNew).setVisibility(View.GONE);
        }
        // Only position 2 has a badge, which a row reused from there may still show.
        else
        	convertView.findViewById(R.id.tvDrawerItemNew).setVisibility(View.GONE);

        // Items must be DrawerItem instances or the cast throws ClassCastException.
        imgIcon.setImageResource(((DrawerItem) items.get(position)).getIconResId());
        txtTitle.setText(((DrawerItem) items.get(position)).getTitle());

        return convertView;
    }
}
