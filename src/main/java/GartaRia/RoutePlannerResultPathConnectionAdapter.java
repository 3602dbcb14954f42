/*
 * Feeds the legs of one planned journey to an Android list view. Each row shows bold start and end
 * times beside the stop names and a bold duration. It also shows either a walking label with a
 * walking icon or the bold route name with a bus icon.
 */
package GartaRia;

import GartaRia.CBBHelpers.DateHelper;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmefen.app.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RoutePlannerResultPathConnectionAdapter extends BaseAdapter
{
	List<RoutePlannerResultPathConnection> Data;
	private String response;
	private Context context;

	public RoutePlannerResultPathConnectionAdapter(Context cContext, int resource, List<RoutePlannerResultPathConnection> data)
	{
		super();

		this.resource = resource;
		// A null list becomes an empty one, so the count and item lookups need no null check.
		if (data != null)
			Data = data;
		else
			Data = new ArrayList<RoutePlannerResultPathConnection>();
		context = cContext;

	}

	private int resource;

	@Override
	public int getCount() {

		return Data.size();

	}

	@Override
	public Object getItem(int position) {
		return Data.get(position);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		RoutePlannerResultPathConnection current = (RoutePlannerResultPathConnection) getItem(position);

		LinearLayout view;
		if (convertView == null)
		{
			view = new LinearLayout(context);
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater vi;
			vi = (LayoutInflater) context.getSystemService(inflater);
			vi.inflate(resource, view, true);
		}
		else
		{
			view = (LinearLayout) convertView;
		}

		TextView tvOrigin = (TextView) view.findViewById(R.id.tvOrigin);
		TextView tvDestination = (TextView) view.findViewById(R.id.tvDestination);
		TextView tvDuration = (TextView) view.findViewById(R.id.tvDuration);
		TextView tvBusRouteName = (TextView) view.findViewById(R.id.tvBusRouteName);

		// Builds markup with the time in bold before the stop name, which Html.fromHtml then turns
		// into styled text.
		String Origin = String.format("<b>%s</b> %s", DateHelper.GetTime(current.DepartingTime), current.OriginName);
		String Destination = String.format("<b>%s</b> %s", DateHelper.GetTime(current.ArrivalTime), current.DestinationName);

		tvOrigin.setText(Html.fromHtml(Origin));
		tvDestination.setText(Html.fromHtml(Destination));
		tvDuration.setText(Html.fromHtml("<b>"
				+ DateHelper.CalculateDuration(current.DepartingTime, current.ArrivalTime, new SimpleDateFormat("MM/dd/yyyy hh:mm aa",
						Locale.ENGLISH)) + "</b>"));

		// Icon and label are set in both branches because a recycled row may still carry the other
		// kind of leg's drawable and text.
		if (current.IsWalking)
		{
			tvBusRouteName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.walk24, 0, 0, 0);
			tvBusRouteName.setText(Html.fromHtml(context.getString(R.string.walking)));
		}
		else
		{
			tvBusRouteName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bus_stopblue, 0, 0, 0);
			tvBusRouteName.setText(Html.fromHtml("<b>" + current.RouteName + "</b>"));
		}

		return view;
	}
}
