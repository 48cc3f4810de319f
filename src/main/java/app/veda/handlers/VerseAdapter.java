package app.veda.handlers;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvovex.veda.R;

import java.util.ArrayList;

public class VerseAdapter extends RecyclerView.f<VerseAdapter.ViewHolder> {
    public ArrayList<String> verses;
    public Context context;


    public VerseAdapter(Context context, ArrayList<String> verses) {
        // The caller's list is kept, not copied, so later changes to it change the item count.
        this.verses = verses;
        this.context = context;
    }

    // number of items
    @Override
    public int a() {
        return verses.size();
    }


    public class ViewHolder extends RecyclerView.c0 {
        public TextView titleView;


        public ViewHolder(View view) {
            super(view);

            // The item layout must hold title_name as a TextView, or this cast throws.
            titleView = (TextView) view.findViewById(R.id.title_name);

            LinearLayout layout = (LinearLayout) view.findViewById(R.id.parent_layout);

        }
    }


}
