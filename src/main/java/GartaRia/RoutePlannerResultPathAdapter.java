/*
 * Feeds planned journeys to an Android list view, one row per RoutePlannerResultPath, showing
 * times, end stops, duration and the number of legs. A date row appears only when the departure
 * falls on a day other than the searched one. The searched date is parsed once in the constructor
 * with the device's date format.
 */
package GartaRia;

import GartaRia.CBBHelpers.DateHelper;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.belmefen.app.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RoutePlannerResultPathAdapter extends BaseAdapter
{
	List<RoutePlannerResultPath> Data;
	private String response;
	private Context context;
	Date searchDate;

	public RoutePlannerResultPathAdapter(Context cContext, int resource, List<RoutePlannerResultPath> data, String sDate)
	{
		super();

		this.resource = resource;
		// A null list becomes an empty one, so getCount and getItem need no null check.
		if (data != null)
			Data = data;
		else
			Data = new ArrayList<RoutePlannerResultPath>();
		
		context = cContext;
		searchDate=DateHelper.GetDateFromString(sDate, DateFormat.getDateFormat(context));
	}

	/**
	 * Layout inflated for each new row; it must contain every view ID looked up in getView, or the
	 * setText calls there fail.
	 */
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

		RoutePlannerResultPath current = (RoutePlannerResultPath) getItem(position);

		LinearLayout view;
		// A recycled row is reused as it is, since all its texts and the date row's visibility are
		// set again below.
		if (convertView == null) {
			view = new LinearLayout(context);
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater vi;
			vi = (LayoutInflater) context.getSystemService(inflater);
			vi.inflate(resource, view, true);
		} else {
			view = (LinearLayout) convertView;
		}

		TextView tvStartTime = (TextView) view.findViewById(R.id.tvStartTime);
		TextView tvEndTime = (TextView) view.findViewById(R.id.tvEndTime);
		TextView tvOrigin = (TextView) view.findViewById(R.id.tvOrigin);
		TextView tvDestination = (TextView) view.findViewById(R.id.tvDestination);
		TextView tvDuration = (TextView) view.findViewById(R.id.tvDuration);
		TextView tvChanges = (TextView) view.findViewById(R.id.tvChanges);
		TextView tvDate=(TextView) view.findViewById(R.id.tvDate);
		TableRow tableRowDate=(TableRow)view.findViewById(R.id.tableRowDate);
		
		// Only show the date row when the departure is not on the searched date
		if (DateHelper.AreDatesEqual(DateHelper.GetResultDate(current.DepartingTime), searchDate)) {
			tableRowDate.setVisibility(TableRow.GONE);
		} else {
			tableRowDate.setVisibility(TableRow.VISIBLE);
			tvDate.setText(DateHelper.GetDate(current.DepartingTime, context));
			
		}

		tvStartTime.setText(DateHelper.GetTime(current.DepartingTime));
		tvEndTime.setText(DateHelper.GetTime(current.ArrivalTime));
		tvOrigin.setText(current.OriginName);
		tvDestination.setText(current.DestinationName);
		// The time strings are parsed with the English pattern MM/dd/yyyy hh:mm aa, so AM and PM
		// markers must be in English whatever the device locale.
		tvDuration.setText(DateHelper.CalculateDuration(current.DepartingTime, current.ArrivalTime, new SimpleDateFormat(
				"MM/dd/yyyy hh:mm aa", Locale.ENGLISH)));
		// The changes resource is used as a format string, and its placeholder receives the number
		// of legs as text.
		tvChanges.setText(String.format(context.getString(R.string.changes), String.valueOf(current.Changes.size())));

		return view;
	}

}
