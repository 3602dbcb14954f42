package GartaRia;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmefen.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for favourite journeys. Filtering matches the comment or the "from to" text.
 */
public class FavoriteJourneyAdapter extends BaseAdapter implements Filterable {
    // declaring our List of items
    List<FavoriteJourney> filteredData;
    /**
     * Snapshot taken on the first filter call. All later filtering runs against it.
     */
    private List<FavoriteJourney> originalData;
    private String response;
    private int resource;
    private Context context;

    /* the list passed in is the list of favourite journeys to display.
    */
    public FavoriteJourneyAdapter(Context cContext, int resource, List<FavoriteJourney> data)
    {
        this.resource = resource;
        if (data != null)
        {
            filteredData = data;
        } else
        {
            filteredData = new ArrayList<FavoriteJourney>();
            }

        this.context = cContext;
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredData.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        LinearLayout journeysView;
        // first check to see if the view is null. if so, we have to inflate it.
        FavoriteJourney currentFavoriteJourney = (FavoriteJourney) getItem(position);

        if (v == null) {
            LayoutInflater vi;
            // The row is wrapped in a LinearLayout so that a recycled view can be cast back below.
            journeysView = new LinearLayout(this.context);
            vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi.inflate(this.resource, journeysView, true);
        } else {
            journeysView = (LinearLayout) v;
        }

        TextView journeyTitle = (TextView) journeysView.findViewById(R.id.tvTitle);
        TextView journeyDescription = (TextView) journeysView.findViewById(R.id.tvDescription);

        // Comment must be non-null.
        journeyTitle.setText(currentFavoriteJourney.Comment.trim() );
        // The first display of a row may load both stops from the database.
        journeyDescription.setText(Html.fromHtml(currentFavoriteJourney.getDescription(context.getString(R.string.from_to_format))));

        return journeysView;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {

                // An empty query publishes originalData itself, so the adapter then shares the
                // snapshot.
                filteredData = (List<FavoriteJourney>) results.values; // has the filtered values
                notifyDataSetChanged();  // notifies the data with new filtered values
            }

            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                Filter.FilterResults results = new Filter.FilterResults();        // Holds the results of a filtering operation in values
                List<FavoriteJourney> FilteredList = new ArrayList<FavoriteJourney>();

                if (originalData == null)
                {
                    originalData = new ArrayList<FavoriteJourney>(filteredData); // saves the original data in originalData
                }

                /********
                 *
                 *  If constraint(CharSequence that is received) is null or empty returns the originalData values
                 *  else does the Filtering and returns FilteredList(Filtered)
                 *
                 ********/

                if (constraint == null || constraint.length() == 0) {

                    // set the Original result to return
                    results.count = originalData.size();
                    results.values = originalData;
                } else {
                    // Both sides are lowercased, so matching ignores case.
                    constraint = constraint.toString().toLowerCase();

                    for (int i = 0; i < originalData.size(); i++) {
                        String title = originalData.get(i).Comment;
                        // The format is passed through Html.fromHtml first, so any markup is
                        // stripped and matching uses plain text. This may query the database on
                        // the filter's worker thread.
                        String description = originalData.get(i).getDescription(Html.fromHtml(context.getString(R.string.from_to_format)).toString());
                        // The description is only checked when the comment does not match, so each
                        // journey is added at most once.
                        if (title.toLowerCase().contains(constraint.toString())  ) {
                            FilteredList.add(originalData.get(i));
                        }
                        else if (description.toLowerCase().contains(constraint.toString()))
                        {
                            FilteredList.add(originalData.get(i));
                        }
                    }
                    // set the Filtered result to return
                    results.count = FilteredList.size();
                    results.values = FilteredList;
                }
                return results;
            }
        };
        return filter;
    }
}
