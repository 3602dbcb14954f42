/*
 * Lists bus routes in an Android list view and filters them by typed text. The adapter always
 * displays filteredData. On the first filter run it copies the list it was given into
 * originalData, and every run searches that copy. A query matches a route when the lowercased name
 * or description contains it. An empty query restores the whole copy.
 */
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

public class RoutesAdapter extends BaseAdapter implements Filterable {
	/**
	 * The list currently shown; it starts as the constructor's list and is replaced by each
	 * published filter result.
	 */
	List<BusRoute> filteredData;
	private List<BusRoute> originalData;
	private String response;
	private int resource;
	private Context context;

	public RoutesAdapter(Context cContext, int resource, List<BusRoute> data) {
		super();

		this.resource = resource;
		if (data != null)
			filteredData = data;
		else
			filteredData = new ArrayList<BusRoute>();
		context = cContext;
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

		BusRoute currentBusRoute = (BusRoute) getItem(position);

		LinearLayout routesView;
		if (convertView == null) {
			routesView = new LinearLayout(context);
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater vi;
			vi = (LayoutInflater) context.getSystemService(inflater);
			vi.inflate(resource, routesView, true);
		} else {
			routesView = (LinearLayout) convertView;
		}

		TextView routeTitle = (TextView) routesView.findViewById(R.id.tvTitle);
		TextView routeDescription = (TextView) routesView.findViewById(R.id.tvDescription);
		// Both texts are trimmed, and the description is rendered through Html.fromHtml, so tags
		// in it show as styling.
		routeTitle.setText(currentBusRoute.getName().trim());
		routeDescription.setText(Html.fromHtml(currentBusRoute.getDescription().trim()));

		return routesView;
	}

	@Override
	public Filter getFilter() {

		Filter filter = new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
				// notifyDataSetChanged makes the view redraw from the list just published.
				filteredData = (List<BusRoute>) results.values;
				if (filteredData.size() == 0 && originalData.size() != 0) {
				}
				notifyDataSetChanged();
			}

			@Override
			protected Filter.FilterResults performFiltering(CharSequence constraint) {

				Filter.FilterResults results = new Filter.FilterResults();

				List<BusRoute> FilteredList = new ArrayList<BusRoute>();

				// Keep a copy of the unfiltered list on first use
				if (originalData == null) {
					originalData = new ArrayList<BusRoute>(filteredData);
				}
				if (constraint == null || constraint.length() == 0) {
					results.count = originalData.size();
					// The copy itself is published, so after an empty query filteredData and
					// originalData are the same list object.
					results.values = originalData;
				} else {
					// Lowercasing the query and each name makes the match case-insensitive, so the
					// query BUS matches a route named Airport bus.
					constraint = constraint.toString().toLowerCase();

					for (int i = 0; i < originalData.size(); i++) {
						String title = originalData.get(i).getName();
						String description = originalData.get(i).getDescription();
						if (title.toLowerCase().contains(constraint.toString())
								|| description.toLowerCase().contains(constraint.toString())) {
							FilteredList.add(originalData.get(i));
						}
					}

					results.count = FilteredList.size();
					results.values = FilteredList;
				}
				return results;
			}
		};
		return filter;
	}

}
