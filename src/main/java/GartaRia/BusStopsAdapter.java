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
 * Adapter over bus stops with text filtering. The first filter takes a snapshot of the list, so
 * clearing the query brings back every stop.
 */
public class BusStopsAdapter extends BaseAdapter implements Filterable {
    // declaring our List of items
    private List<BusStop> filteredData;
    /**
     * Stays null until the first filter. After that it holds a copy of the list as it stood then,
     * and all later filtering runs against that copy.
     */
    private List<BusStop> originalData;
    private int resource;
    private Context context;
    private boolean _ShowNumber = false;
    private boolean _ShowImages = false;

    /* the list passed in is the list of bus stops to display;
    * showNumber prefixes each row with its position,
    * showImages marks the first, intermediate and last stop with an icon.
    */
    public BusStopsAdapter(Context cContext, int resource, List<BusStop> data, Boolean showNumber, Boolean showImages) {
        this.resource = resource;
        if (data != null) {
            // The caller's list is kept by reference, not copied, until a filter result replaces
            // it.
            filteredData = data;
        } else {
            filteredData = new ArrayList<BusStop>();
        }
        // Both flags are unboxed here, so a null Boolean throws NullPointerException.
        this._ShowNumber = showNumber;
        this._ShowImages = showImages;
        this.context = cContext;
    }

    public BusStopsAdapter(Context cContext, int resource, List<BusStop> data)
    {
        this(cContext, resource, data, false, false);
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
        // The position doubles as the id, so ids change when filtering reorders or drops rows.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        LinearLayout stopView;
        // first check to see if the view is null. if so, we have to inflate it.
        // to inflate it basically means to render, or show, the view.
        BusStop currentBusStop = (BusStop) getItem(position);

        if (v == null) {
            LayoutInflater vi;
            // Each row is wrapped in a new LinearLayout holding the inflated resource. A recycled
            // view can then be cast back to LinearLayout below.
            stopView = new LinearLayout(this.context);
            vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi.inflate(this.resource, stopView, true);
        } else {
            stopView = (LinearLayout) v;
        }

        TextView stopTitle = (TextView) stopView.findViewById(R.id.tvTitle);
        TextView stopDescription = (TextView) stopView.findViewById(R.id.tvDescription);

        // The number takes priority. When both flags are set, no icons are shown.
        if (_ShowNumber)
        {
            TextView Number = (TextView) stopView.findViewById(R.id.tvNumber);
            Number.setText(String.valueOf((position + 1)) + ".");
        }
        else if (_ShowImages)
        {
            TextView Number = (TextView) stopView.findViewById(R.id.tvNumber);
            // A single-item list gets the start icon, because this branch is tested before the
            // last-position one.
            if (position == 0)
            {
                Number.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fromstopblue, 0, 0, 0);
            }
            else if (this.getCount() - 1 == position)
            {
                // getCount() reads the current filtered list, so after filtering the finish icon
                // goes on the last matching row.
                Number.setCompoundDrawablesWithIntrinsicBounds(R.drawable.finish24, 0, 0, 0);
            }
            else
            {
                Number.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bus_stopblue, 0, 0, 0);
            }
        }


        stopTitle.setText(currentBusStop.getName().trim() );
        stopDescription.setText(Html.fromHtml(currentBusStop.GetLocationString()));

        return stopView;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {

                // On an empty query this is originalData itself, so the adapter then shares the
                // snapshot list.
                filteredData = (List<BusStop>) results.values; // has the filtered values
                notifyDataSetChanged();  // notifies the data with new filtered values
            }

            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                Filter.FilterResults results = new Filter.FilterResults();        // Holds the results of a filtering operation in values
                List<BusStop> FilteredList = new ArrayList<BusStop>();

                if (originalData == null)
                {
                    // Runs on the filter's worker thread. The snapshot is taken only once, on the
                    // first call.
                    originalData = new ArrayList<BusStop>(filteredData); // saves the original data in originalData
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
                    // Both sides are lowercased, so matching ignores case: "mak" matches
                    // "Makariou".
                    constraint = constraint.toString().toLowerCase();

                    for (int i = 0; i < originalData.size(); i++) {
                        String title = originalData.get(i).getName();
                        String description = originalData.get(i).getDescription();
                        // The description is only checked when the name does not match, so each
                        // stop is added at most once. Name and description must both be non-null.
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
