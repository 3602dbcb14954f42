package GartaRia;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmefen.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for nearby stops showing distance and connecting routes, with no filtering. The caller's
 * list is kept by reference.
 */
public class BusStopsClosedByAdapter extends BaseAdapter {
    // declaring our List of items
    private List<BusStop> _Data;
    private int resource;
    private Context context;

    /* the list passed in is the list of nearby bus stops to display,
    * each shown with its distance and connecting routes.
    */
    public BusStopsClosedByAdapter(Context cContext, int resource, List<BusStop> data)
    {
        this.resource = resource;
        if (data != null)
        {
            _Data = data;
        } else
        {
            _Data = new ArrayList<BusStop>();
            }

        this.context = cContext;
    }

    @Override
    public int getCount() {
        return _Data.size();
    }

    @Override
    public Object getItem(int position) {
        return _Data.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id.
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
            // The row is wrapped in a LinearLayout so that a recycled view can be cast back below.
            stopView = new LinearLayout(this.context);
            vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi.inflate(this.resource, stopView, true);
        } else {
            stopView = (LinearLayout) v;
        }

        TextView stopTitle = (TextView) stopView.findViewById(R.id.tvTitle);
        TextView stopDescription = (TextView) stopView.findViewById(R.id.tvDescription);
        // The int cast truncates rather than rounds, so 0.4567 km shows as "456 m".
        TextView Distance = (TextView) stopView.findViewById(R.id.tvDistance);

        // distance is kept in kilometres, shown in metres
        Distance.setText(String.valueOf((int)(currentBusStop.getDistance() * 1000)) + " m");

        stopTitle.setText(currentBusStop.getName().trim() );
        // The connecting routes string is rendered as HTML.
        stopDescription.setText(Html.fromHtml(currentBusStop.GetConnectingRoutesString()));

        return stopView;
    }

}
