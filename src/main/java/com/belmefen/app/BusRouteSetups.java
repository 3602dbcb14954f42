/*
 * Lists every setup from the database. When one is tapped, it is stored in the application
 * instance and the routes screen opens for it. LoadSetups builds the list and its click handler;
 * it runs in onCreate and again on each onStart, so the list is rebuilt from the database whenever
 * the screen comes back into view. The private adapter turns each setup into a row with a plain
 * title and an HTML-rendered description. Lite builds also place an ad in the main layout.
 */
package com.belmefen.app;

import GartaRia.Setup;
import GartaRia.Setups;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class BusRouteSetups extends CBBActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_route_setups);
        setupActionBar();

        LoadSetups();

        if (CBBApplication.IsLite(this)) {
            LinearLayout mainLayout = (LinearLayout)findViewById(R.id.mainLayout);
            this.CreateAd(mainLayout);
        }
    }


    @Override
    protected void onStart(){
        super.onStart();

        // Rebuilds the list and adapter on every start; on first launch this repeats the load
        // already done in onCreate.
        LoadSetups();
    }


    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
    }


    @Override
    public void onDestroy(){
        super.onDestroy();
    }


    private void LoadSetups() {

        List<Setup> data = Setups.GetAll(getDatabaseHelper());

        ListView lvSetups = (ListView) findViewById(R.id.lSetups);

        // An empty result triggers the database check, but the list is still bound below and
        // simply shows no rows.
        if (data.size() == 0) {
            this.CheckDatabaseInitialized();
        }

        final SetupsAdapter dataAdapter = new SetupsAdapter(this, R.layout.l_setup_details, data);

        lvSetups.setAdapter(dataAdapter);

        lvSetups.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Get the setup at the clicked row
                Setup selectedSetup = (Setup) parent.getItemAtPosition(position);

                BusRouteSetups.this.showToast(selectedSetup.getTitle());

                // The tapped setup becomes the shared selection that BusRoutes reads through
                // getSetup.
                CBBApplication.getInstance().setSetup(selectedSetup);

                NavigateTo(BusRoutes.class);
            }

            public void onNothingSelected(AdapterView arg0) {
            }
        });
    }


    /**
     * Read-only adapter over the list passed in; row ids are simply the positions.
     */
    private class SetupsAdapter extends BaseAdapter {

        private int resource;
        private final List<Setup> data;
        private String response;
        private Context context;

        public SetupsAdapter(Context cContext, int resource, List<Setup> data) {
            this.resource = resource;
            this.data = data;
            this.context = cContext;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Get the current setup object
            Setup currentSetup = (Setup) getItem(position);

            // Inflate the view
            LinearLayout setupsView;
            // A recycled row is reused as is. A new row wraps the inflated layout in a fresh
            // LinearLayout, and the cast on reuse relies on that wrapper type.
            if (convertView == null) {
                setupsView = new LinearLayout(context);
                String inflater = Context.LAYOUT_INFLATER_SERVICE;
                LayoutInflater li;
                li = (LayoutInflater) context.getSystemService(inflater);
                li.inflate(resource, setupsView, true);
            } else {
                setupsView = (LinearLayout) convertView;
            }

            // Set the text
            TextView setupTitle = (TextView) setupsView.findViewById(R.id.tvTitle);
            TextView setupDescription = (TextView) setupsView.findViewById(R.id.tvDescription);
            setupTitle.setText(currentSetup.getTitle());
            // The description is parsed as HTML, so any markup in it is rendered rather than shown
            // as text.
            setupDescription.setText(Html.fromHtml(currentSetup.getDescription()));

            return setupsView;
        }
    }
}
