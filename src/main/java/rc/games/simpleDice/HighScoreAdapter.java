/*
 * Feeds a list of HighScore entries to a list view. Each row shows name, total, moves and undos in
 * the theme's system text colour. The entry flagged as current gets a highlight background. Rows
 * are built on demand in getView, reusing recycled views when the list offers them.
 */
package rc.games.simpleDice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class HighScoreAdapter extends BaseAdapter {
    private List<HighScore> elements;
    private Context c;
    /**
     * Read once when the adapter is constructed, so a later theme colour change shows only in a
     * newly created adapter.
     */
    private int textColor = ApplicationTheme.getSystemTextColor();

    //---------------------------------------------------------
    public HighScoreAdapter(Context c, List<HighScore> someHighScores){
    //---------------------------------------------------------
        super();
        // The list is kept by reference, not copied, so rows reflect its contents at the moment
        // the list view asks for them.
        this.elements = someHighScores;
        this.c = c;
    }

    //---------------------------------------------------------
    public int getCount() {
    //---------------------------------------------------------
        return elements.size();
    }
  
    //---------------------------------------------------------
    public Object getItem(int position){
    //---------------------------------------------------------
        return elements.get(position);
    }

    //---------------------------------------------------------
    public long getItemId(int position){
    //---------------------------------------------------------
        return position;
    }

    //---------------------------------------------------------
    public void Remove(int id) {
    //---------------------------------------------------------
        notifyDataSetChanged();
    }

    //---------------------------------------------------------
    public View getView(int position, View convertView, ViewGroup parent) {
    //---------------------------------------------------------
        View v;
        final HighScore item = elements.get(position);
        if (convertView == null) {
            // Passing parent with attachToRoot false gives the row the parent's layout parameters
            // while leaving the list view to attach it.
            v = LayoutInflater.from(c).inflate(R.layout.high_score_item, parent, false);
        } else {
            v = convertView;
        }
        TextView nameTextView = (TextView) v.findViewById(R.id.name);
        nameTextView.setText(item.name());
        nameTextView.setTextColor(textColor);

        TextView totalTextView = (TextView) v.findViewById(R.id.total);
        totalTextView.setText(String.valueOf(item.total()));
        totalTextView.setTextColor(textColor);

        TextView movesTextView = (TextView) v.findViewById(R.id.moves);
        movesTextView.setText(String.valueOf(item.moves()));
        movesTextView.setTextColor(textColor);

        TextView undosTextView = (TextView) v.findViewById(R.id.undos);
        undosTextView.setText(String.valueOf(item.undos()));
        undosTextView.setTextColor(textColor);

        // Resource 0 clears the background, so a recycled row that was highlighted loses the
        // highlight when it is reused for a non-current entry.
        v.setBackgroundResource(item.isCurrent() ? R.drawable.default_selected : 0);
        return v;
    }
}
