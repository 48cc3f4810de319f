/*
 * Binds a list of verse HTML strings to RecyclerView rows, one verse_item layout per verse. Each
 * bind renders the string as HTML at MainActivity.textSize and picks the colour from the current
 * veda's highlight preferences.
 */
package app.veda.handlers;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvovex.veda.MainActivity;
import com.dorvovex.veda.R;

import java.util.ArrayList;

public class VerseAdapter extends RecyclerView.Adapter<VerseAdapter.ViewHolder> {
    /**
     * The list is held by reference, not copied; position n of the list is the verse whose
     * highlight key is "HiLi_n".
     */
    public ArrayList<String> verses;
    public Context context;


    public VerseAdapter(Context context, ArrayList<String> verses) {
        this.verses = verses;
        this.context = context;
    }

    // number of items
    @Override
    public int getItemCount() {
        return verses.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.verse_item, parent, false));
    }

    // The text colour is the highlight state that MainActivity.toggleHighlight reads back.
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.titleView.setText(Html.fromHtml(verses.get(position)));
        holder.titleView.setTextSize(MainActivity.textSize);
        // Highlights live in one preferences file per veda, "highlights_" plus currentVeda, and
        // only the key's presence counts. Example: a key HiLi_3 there colours row 3 with hilight;
        // otherwise it gets whitishText in dark mode or blackText.
        boolean highlighted = context.getSharedPreferences("highlights_" + MainActivity.currentVeda, Context.MODE_PRIVATE).contains("HiLi_" + position);
        int color = highlighted ? R.color.hilight : MainActivity.darkMode ? R.color.whitishText : R.color.blackText;
        holder.titleView.setTextColor(context.getResources().getColor(color));
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;


        public ViewHolder(View view) {
            super(view);

            // The item layout must hold title_name as a TextView, or this assignment throws.
            titleView = view.findViewById(R.id.title_name);

        }
    }


}
