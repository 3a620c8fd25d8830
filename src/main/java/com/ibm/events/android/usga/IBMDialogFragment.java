/*
 * Shows a sponsor dialog or a live video schedule dialog, chosen by the "type" argument.
 * newInstance packs the type and the schedule text into the arguments, and getType and getSchedule
 * read them back, so instances must be created through it. onCreate counts a page view once, and
 * onCreateView picks and fills a layout for the type. The schedule string is split into rows on
 * "||", and each row into a name and a time on "|".
 */
package com.ibm.events.android.usga;

import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ibm.events.android.core.PersistApplication;

public class IBMDialogFragment extends DialogFragment {
	
	/**
	 * Type codes passed to newInstance and compared in onCreateView; each maps to a layout and
	 * content.
	 */
	public static int TYPE_IBM = 0;
	public static int TYPE_AMEX = 1;
	public static int TYPE_AMEX_RADIO = 2;
	public static int TYPE_LIVE_SCHEDULE = 3;

    private int type = -1;

    public static IBMDialogFragment newInstance(int type, String schedule) {
		IBMDialogFragment f = new IBMDialogFragment();
		Bundle b = new Bundle();

		b.putInt("type", type);
        b.putString("schedule", schedule);

		f.setArguments(b);

		return f;
	}

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
	public int getTheme() {
        return R.style.ThemeCustomDialog;
            }

    @Override
    public void onDismiss(DialogInterface dialog) {
        trackDismiss();
        super.onDismiss(dialog);
    }

    /**
     * Reports the view with the type code as its label, for example "1" for the AMEX dialog.
     * Errors from the application or the measurement object are ignored.
     */
    public void trackPageView() {
        try {
            ((PersistApplication)getActivity().getApplication()).getMeasurementObject().doTrackPageView(this.getClass(),""+getType());
        } catch (Exception ex) {
        }
    }

    public void trackDismiss() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; recreation from saved state, such as after rotation, does not
        // count a second view.
        if (savedInstanceState == null) {
            trackPageView();
        }
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ThemeCustomDialog);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;

        // TYPE_AMEX_RADIO falls through to the dialog_ibm layout but is then filled with the same
        // names and logos as TYPE_AMEX.
        if (getType()==TYPE_AMEX)
            view = inflater.inflate(UsgaApplication.overrideResourceSelection(R.layout.dialog_amex,getActivity()),container);
        else if (getType()== TYPE_LIVE_SCHEDULE)
            view = inflater.inflate(UsgaApplication.overrideResourceSelection(R.layout.dialog_liveschedule,getActivity()),container);
        else
            view = inflater.inflate(UsgaApplication.overrideResourceSelection(R.layout.dialog_ibm,getActivity()),container);


        try {
            if (getType() == TYPE_IBM) {
                ((TextView)view.findViewById(R.id.dialog_names)).setText(getResources().getString(R.string.dialog_USGAIBM));
                ((TextView)view.findViewById(R.id.dialog_info)).setText(getSchedule());
                ((ImageView)view.findViewById(R.id.dialog_logos)).setImageDrawable(getResources().getDrawable(R.drawable.ibm_and_usga_logos));
            }
            else if (getType() == TYPE_AMEX) {
                ((TextView)view.findViewById(R.id.dialog_names)).setText(getResources().getString(R.string.dialog_USGAAMEX));
                ((TextView)view.findViewById(R.id.dialog_info)).setText(getSchedule());
                ((ImageView)view.findViewById(R.id.dialog_logos)).setImageDrawable(getResources().getDrawable(R.drawable.amex_and_usga_logos));
            }
            else if (getType() == TYPE_AMEX_RADIO) {
                ((TextView)view.findViewById(R.id.dialog_names)).setText(getResources().getString(R.string.dialog_USGAAMEX));
                ((TextView)view.findViewById(R.id.dialog_info)).setText(getSchedule());
                ((ImageView)view.findViewById(R.id.dialog_logos)).setImageDrawable(getResources().getDrawable(R.drawable.amex_and_usga_logos));
            }
            else if (getType()==TYPE_LIVE_SCHEDULE) {
                parseLiveSchedule(view, getSchedule());
            }

            // Colour 0 is fully transparent, so only the layout's own background shows. Because
            // this runs inside the try, a failure earlier in the block skips it.
            getDialog()
                .getWindow()
                .setBackgroundDrawable(new ColorDrawable(0));

        } catch (Exception ex) {}
        return view;

    }

    private void parseLiveSchedule(View v, String schedule)
    {
        VideoScheduleListAdapter la = new VideoScheduleListAdapter(getSchedule(),null);
        // The layout must contain a ListView with the android.R.id.list id.
        ListView lv = (ListView) v.findViewById(android.R.id.list);
        lv.setAdapter(la);
    }

    public void onClick(View v) {

    }

	/**
	 * Both getters read the arguments set by newInstance; "type" defaults to 0, TYPE_IBM, if it is
	 * absent.
	 */
	public int getType() {
        return getArguments().getInt("type");
    }

    public String getSchedule()
    {
      return getArguments().getString("schedule");
    }

    public class VideoScheduleListAdapter implements ListAdapter {
        private String[] items = null;

        public VideoScheduleListAdapter(String pipestring, Typeface typeface) {
            // For example, "Round 1|8:00||Round 2|9:00" gives two rows: "Round 1|8:00" and "Round
            // 2|9:00".
            items = pipestring.split("\\|\\|");
        }

        public int getCount() { return items.length; }
        public Object getItem(int position) { return items[position]; }
        public boolean areAllItemsEnabled() { return true; }
        public boolean isEnabled(int position) { return true; }
        public long getItemId(int position) { return 0;  }
        public int getItemViewType(int position) {
            return 0 ;
        }

        public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
            View v = null;

            try {
                if (v == null) {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_liveschedule_list_item,parent, false);
                }
                // "Round 1|8:00" becomes the name "Round 1" and the time "8:00". A row without "|"
                // throws on item[1], leaving the time blank in the returned row.
                String[] item = getItem(position).toString().split("\\|");
                TextView tv = (TextView) v.findViewById(R.id.video_schedule);
                tv.setText(item[0]);
                TextView tv1 = (TextView) v.findViewById(R.id.video_time);
                tv1.setText(item[1]);
            }
            catch (Exception ex) {}

            return v;

        }

            /**
             * The rows are fixed when the adapter is built, so observers are never notified.
             */
            @Override
            public void registerDataSetObserver(DataSetObserver dataSetObserver) {

            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

            }

            public int getViewTypeCount() {return 1; }
        public boolean isEmpty() {  return false; }

            @Override
            public boolean hasStableIds() {
                return false;
            }

        }
}
