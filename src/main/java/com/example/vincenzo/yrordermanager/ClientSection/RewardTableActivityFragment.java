package com.example.vincenzo.yrordermanager.ClientSection;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.example.vincenzo.yrordermanager.ClientData.ClientData;
import com.example.vincenzo.yrordermanager.R;
import com.example.vincenzo.yrordermanager.Utils.MinMaxFilter;
import com.example.vincenzo.yrordermanager.VincenzosUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**SECTION OF CLIENT DETAIL THAT SHOWS THE REWARD TABLE.*/
public class RewardTableActivityFragment extends Fragment {

    /**
     * 0 means no start date, so every order is counted.
     */
    long startingDate=0;
    long [] pattern = {0, 250, 0};
    int old_threshold=0;

    public RewardTableActivityFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        //INFLATE THE LAYOUT OF THIS SECTION
        View rootView = inflater.inflate(R.layout.fragment_reward_table, container, false);

        //SETUP THE SETTINGS FOR THE REWARD TABLE (LIKE ROWS AND COLUMN AND THRESHOLD..)
        setupETFields(rootView);

        //MAIN PART OF REWARD TABLE
        setupTableReward(rootView);
        setupTableRewardSettingButton(rootView);
        setupTableRewardHelpButton(rootView);

        //SHARE THE REWARD TABLE (AS A PICTURE)
        setupShareRewardTableButton(rootView);

        //PICK THE STARTING DATE OF REWARD TABLE
        setupShareRewardTableStartDate(rootView);

        return rootView;
    }

    //SETUP THE SETTINGS FOR THE REWARD TABLE (LIKE ROWS AND COLUMN AND THRESHOLD..)
    private void setupETFields(View rootView){
        SharedPreferences sp = rootView.getContext().getSharedPreferences("tablesettings", Context.MODE_PRIVATE);

        EditText rows_et = (EditText) rootView.findViewById(R.id.rows);
        EditText columns_et = (EditText) rootView.findViewById(R.id.columns);
        EditText threshold_et = (EditText) rootView.findViewById(R.id.threshold);
        EditText starting_date_et = (EditText) rootView.findViewById(R.id.starting_date_for_reward);

        try{
            //RETRIEVE SHARED PREFERENCE
            int columns = sp.getInt("table_cols", 5);
            int rows= sp.getInt("table_rows", 2);
            // Remembered so a later threshold change can be detected in setupTableRewardHelper.
            int threshold=old_threshold= sp.getInt("table_thresh", 2);
            String starting_date = sp.getString("table_starting_date","");

            //SETUP ET WITH THE SAVED SHARED PREFERENCE.
            rows_et.setText(""+rows);
            columns_et.setText(""+columns);
            threshold_et.setText(""+threshold);
            starting_date_et.setText(starting_date);

        }catch (Exception ignored){}

    }

    private void setupTableReward(final View rootView){
        final EditText rows_et = (EditText) rootView.findViewById(R.id.rows);
        final EditText columns_et = (EditText) rootView.findViewById(R.id.columns);
        final EditText threshold_et = (EditText) rootView.findViewById(R.id.threshold);
        final EditText starting_date_et = (EditText) rootView.findViewById(R.id.starting_date_for_reward);

        //SET A LIMIT WITH A MINFILTER ON EDITTEXT
        columns_et.setFilters(new InputFilter[]{new MinMaxFilter("1", "5")});
        threshold_et.setFilters(new InputFilter[]{new MinMaxFilter("1", "500")});


        // Draws the first grid from the values setupETFields put into the fields; the watchers
        // below are attached afterwards, so that filling step does not trigger them.
        setupTableRewardHelper(rootView,rows_et,columns_et,threshold_et);

        rows_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setupTableRewardHelper(rootView,rows_et,columns_et,threshold_et);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });


        columns_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setupTableRewardHelper(rootView,rows_et,columns_et,threshold_et);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });

        threshold_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setupTableRewardHelper(rootView,rows_et,columns_et,threshold_et);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });

        starting_date_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { setupTableRewardHelper(rootView,rows_et,columns_et,threshold_et);}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });

    }


    public void setupTableRewardHelper(final View rootView,EditText rows_et,EditText columns_et,EditText threshold_et){

        TableLayout tl = (TableLayout) rootView.findViewById(R.id.reward_table);
        // Every text change rebuilds the grid, so old rows are removed first to avoid stacking
        // copies.
        tl.removeAllViews();

        //SET VALUES TO ROW/COLUMN/THRESHOLD WITH THE USER DATA. IF WRONG KEEP THE DEFAULT
        int columns = 5;
        int threshold = 15;
        int rows = 2;
        try {
            // The fields parse in this order and the first failure skips the rest, so later values
            // keep the defaults 5 and 15 and nothing is saved.
            rows = Integer.parseInt(rows_et.getText().toString());
            //CHECK AVOID ROWS TO BE 0
            if (rows==0) rows=1;
            columns = Integer.parseInt(columns_et.getText().toString());
            threshold = Integer.parseInt(threshold_et.getText().toString());

            //CHECK AVOID THRESH TO BE 0
            if (threshold==0) threshold=1;

            //RETRIEVE FROM TEXT THE STARTING DATE
            EditText stringDate = (EditText) rootView.findViewById(R.id.starting_date_for_reward);
            // The date is read back from the text field on every rebuild, replacing whatever value
            // the date picker stored in startingDate.
            startingDate = VincenzosUtils.stringToLongDate(stringDate.getText().toString());

            //ADD THE DATA TO TABLESETTING SHARED PREFERENCE
            SharedPreferences sp = getContext().getSharedPreferences("tablesettings", Context.MODE_PRIVATE);
            SharedPreferences.Editor spe = sp.edit();
            spe.putInt("table_rows", rows);
            spe.putInt("table_cols", columns);
            spe.putInt("table_thresh", threshold);
            // Stored as text and turned back into a number by stringToLongDate on the next
            // rebuild, so both helpers must use the same format.
            spe.putString("table_starting_date",VincenzosUtils.longToDate(startingDate));
            spe.apply();
        }catch (Exception ignored) {}

        //EACH ORDER GIVES ITS AMOUNT DIVIDED BY THRESHOLD (ROUNDED DOWN) -> NUMBER OF ALL STAMPS (HEART) IN THIS MOMENT
        int tot_hearts=0;
        // Only orders dated strictly after startingDate count; a startingDate of 0 counts every
        // order.
        for (int x=0; x<ClientDetailFragment.mItem.dp_orders.length;x++)
            if (startingDate == 0 || ClientDetailFragment.mItem.dp_orders[x].getX()>startingDate)
                tot_hearts=tot_hearts+(int)ClientDetailFragment.mItem.dp_orders[x].getY()/threshold;

        //UNA VOLTA CHE CAMBIO LA SOGLIA ALLORA DEVO DIRE QUANTI SONO I TAVOLI COMPLETI NUOVAMENTE.
        if (old_threshold != threshold){
            // Rescales the count of already-notified tables from the old threshold to the new one,
            // rounded up, e.g. 3 notified at threshold 2 moved to threshold 4 gives 3*2/4 = 1.5, so 2.
            int rescaledNotified = (int) Math.ceil((double) ClientDetailFragment.clientDataStored.getClientDataGivenName(ClientDetailFragment.clientNameFT).getNotifiedRewardTableNumber()*old_threshold/threshold);
            ClientDetailFragment.clientDataStored.getClientDataGivenName(ClientDetailFragment.clientNameFT).setRewardTableNotified(rescaledNotified);
            old_threshold = threshold;
        }


        //RETRIEVE THE NUMBER OF COMPLETE TABLE (PRODUCT OF ROWS AND COLUMNS IS THE NUMBER OF STAMPS) AND ROUND THE RESULT.
        // rows*columns must be nonzero or both divisions throw; columns is limited to 1..5 by its
        // filter, rows is kept from 0 above. Example: 23 hearts on a 2x5 table gives 23/10 = 2
        // complete tables and 23%10 = 3 filled stamps on the current one.
        int tableHearts = tot_hearts % (rows * columns);
        final int completeTable = tot_hearts / (rows * columns);



        //UPDATE THE NUMBER OF TABLES COMPLETED AND SAVE.
        updateDataStructures(getContext(), completeTable, ClientDetailFragment.clientDataStored);

        //FINALLY CREATE THE TABLE. ROW BY ROW.
        for (int i = 0; i < rows; i++) {
            TableRow tr = new TableRow(rootView.getContext());
            tr.setGravity(Gravity.CENTER);
            //FOR EACH COLUMNS OF A SINGLE ROW...
            for (int j = 0; j < columns; j++) {

                // Stamps are numbered row by row, e.g. row 1, column 2 with 5 columns is 7, so the
                // first tableHearts positions are filled.
                int pos = i * columns + j;
                //HOWEVER IF THE POSITION OF STAMP IS LESS THEN NUMBER OF HEART I PUT A SPECIAL COLOR (PURPLE).
                if (pos < tableHearts) {
                    ImageButton myButton = new ImageButton(rootView.getContext());
                    myButton.setImageResource(R.drawable.ic_face_purple_500_36dp);
                    tr.addView(myButton);
                }//IF POSITION OF STAMP IS MORE THAN THE NUMBER OR COMPLETE TABLE I SHOW THE EMPTY ONE.
                else {
                    ImageButton myButton = new ImageButton(rootView.getContext());
                    myButton.setImageResource(R.drawable.ic_face_white_36dp);
                    tr.addView(myButton);
                }
            }
            tl.addView(tr);
        }

        //UPDATE THE TEXTVIEW WITH THE NUMBER OF TABLES COMPLETED
        TextView complete_tables = (TextView) rootView.findViewById(R.id.old_tables);
        complete_tables.setText(String.format("%s: %d",getResources().getString(R.string.completed_tables),completeTable));

        //PUT SPECIAL LISTENER TO REWARD TABLE COMPLETE BUTTON
        Button showComplete = (Button)rootView.findViewById(R.id.share_reward_button_completed);
        // With no completed table the button is hidden; otherwise a fresh touch listener replaces
        // the one set by the previous rebuild.
        if (completeTable==0)
            showComplete.setVisibility(View.INVISIBLE);
        else {
            showComplete.setVisibility(View.VISIBLE);
            showCompletedRewardTable(showComplete,rows,columns,rootView);
        }

    }

    private void showCompletedRewardTable(Button showComplete, final int rows, final int columns, final View rootView){
        showComplete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Acts on the press, not the release; returning true consumes every touch event,
                // so no click listener on this button fires.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    VincenzosUtils.vibrateOnClick(getContext());
                    AlertDialog.Builder b = new AlertDialog.Builder(getContext());
                    b.setTitle("Tessera completata");
                    final LinearLayout ll_parent = new LinearLayout(getContext());
                    final LinearLayout ll = new LinearLayout(getContext());
                    ll.setBackgroundColor(Color.WHITE);
                    ll.setOrientation(LinearLayout.VERTICAL);
                    ll.setPadding(20,20,20,20);
                    ll_parent.setGravity(Gravity.CENTER_HORIZONTAL);
                    CardView cd = new CardView(getContext());
                    cd.setCardBackgroundColor(getResources().getColor(R.color.client_detail_titlebar_light));
                    cd.setMaxCardElevation(6);
                    TableLayout tl = new TableLayout(getContext());


                    //AS IN THE MAIN TABLE, I JUST FILL THIS IMAGEBUTTON WITH (ROWS)x(COLUMNS)
                    for (int i = 0; i < rows; i++) {
                        TableRow tr = new TableRow(rootView.getContext());
                        tr.setGravity(Gravity.CENTER);
                        for (int j = 0; j < columns; j++) {
                            ImageButton myButton = new ImageButton(rootView.getContext());
                            myButton.setImageResource(R.drawable.ic_face_purple_500_36dp);
                            tr.addView(myButton);
                        }
                        tl.addView(tr);
                    }

                    TextView caption = new TextView(getContext());
                    caption.setText("\n"+"  Tessera completata di "+ClientDetailFragment.clientNameFT);
                    caption.setTextSize(18);
                    caption.setTextColor(getResources().getColor(R.color.client_detail_titlebar_light));
                    ll_parent.addView(ll);
                    ll.addView(cd);
                    ll.addView(caption);
                    cd.addView(tl);

                    b.setView(ll_parent);
                    //ADD BUTTONS WITH THEIR ON CLICK LISTENERS.
                    b.setPositiveButton("Condividi", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Draws the dialog content, card plus caption, into a bitmap of its
                            // current laid-out size; a zero width or height makes createBitmap
                            // throw.
                            Bitmap bitmap = Bitmap.createBitmap(ll_parent.getChildAt(0).getWidth(),
                                    ll_parent.getChildAt(0).getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas c = new Canvas(bitmap);
                            ll_parent.getChildAt(0).draw(c);
                            VincenzosUtils.shareBitmap(getContext(),bitmap,ClientDetailFragment.clientNameFT);
                        }
                    });
                    b.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    b.show();
                }

                return true;
            }
        });
    }

    private void updateDataStructures(Context context,int newCompleteTable, ClientData dataClient){
        dataClient.getClientDataGivenName(ClientDetailFragment.clientNameFT).setRewardTableCompleted(newCompleteTable);

        dataClient.saveClientData(context, dataClient);
    }

    //SHARE THE REWARD TABLE (AS A PICTURE)
    private void setupShareRewardTableButton(final View rootView){
        Button shareRewardTable = (Button) rootView.findViewById(R.id.share_reward_button);
        shareRewardTable.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Same press-only, consume-all behaviour as the completed-table button.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    VincenzosUtils.vibrateOnClick(getContext());
                    CardView cd = (CardView) rootView.findViewById(R.id.rt_card);

                    // Captures only the card's first child, which is the visible table content.
                    Bitmap bitmap = Bitmap.createBitmap(cd.getChildAt(0).getWidth(),
                            cd.getChildAt(0).getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(bitmap);
                    cd.getChildAt(0).draw(c);
                    VincenzosUtils.shareBitmap(getContext(),bitmap,"test");
                }
                return true;
            }
        });
    }

    private void setupTableRewardSettingButton(final View rootView){
        //SETUP THE SETTING BUTTON OF TABLE REWARD (clicking the small arrow you can see the settings)
        final ImageView rewardsettingsbutton = (ImageView) rootView.findViewById(R.id.reward_settings_button);
        rewardsettingsbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VincenzosUtils.vibrateOnClick(rootView.getContext());
                //ANIMATION OF THE SETTINGS SHOWING/HIDING
                ViewGroup transitionsContainer = (ViewGroup) rootView.findViewById(R.id.settings_ll);
                // Must be called before the visibility change so the show or hide animates.
                TransitionManager.beginDelayedTransition(transitionsContainer);

                LinearLayout settings_ll =(LinearLayout) rootView.findViewById(R.id.settings_ll);
                if (settings_ll.getVisibility() != View.VISIBLE)
                    settings_ll.setVisibility(View.VISIBLE);
                else
                    settings_ll.setVisibility(View.GONE);
            }
        });
    }

    private void setupTableRewardHelpButton(final View rootView){
        //SETUP THE LISTENER FOR HELP BUTTON (the questionmark)
        final ImageView rewardHelpButton = (ImageView) rootView.findViewById(R.id.reward_help_button);
        rewardHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VincenzosUtils.vibrateOnClick(rootView.getContext());
                VincenzosUtils.showAlertMessage(rootView.getContext(),"Un bollino viene aggiunto quando il cliente raggiunge la " +
                        "soglia sul singolo ordine.\nAd esempio, se la soglia per avere un bollino è di 10 euro, con un ordine di " +
                        "36 euro un cliente riceve 3 bollini. Se fa un ordine da 9 euro non riceve nessun bollino. In questo modo, " +
                        "se un cliente farà 3 ordini da 9 euro, nonostante un totale di 27 euro, non riceverà alcun bollino.","Funzionamento tessera punti:");
            }
        });
    }

    //PICK THE STARTING DATE OF REWARD TABLE WITH A DATE PICKER
    private void setupShareRewardTableStartDate(final View rootView){
        final EditText reward_starting_date = (EditText) rootView.findViewById(R.id.starting_date_for_reward);

        reward_starting_date.setTextIsSelectable(true);
        reward_starting_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today's date.
                final Calendar c = Calendar.getInstance(TimeZone.getDefault());
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), R.style.Theme_AppCompat_DayNight_Dialog, datePickerListenerForStarting, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                // The dialog can only be closed through its buttons.
                datePickerDialog.setCancelable(false);
                datePickerDialog.setTitle("Seleziona la data");
                datePickerDialog.show();
            }
        });
    }
    private DatePickerDialog.OnDateSetListener datePickerListenerForStarting = new DatePickerDialog.OnDateSetListener() {
        // ogni volta che l'utente seleziona una data, viene il metodo viene triggerato.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            String year = String.valueOf(selectedYear);
            // DatePicker months start at 0, so 1 is added for display and parsing.
            String month = String.valueOf(selectedMonth + 1);
            String day = String.valueOf(selectedDay);

            Date date = null;
            try {
                // Day and month are not zero-padded; the lenient dd/MM pattern still parses single
                // digits.
                SimpleDateFormat d = new SimpleDateFormat("dd/MM/yyyy");
                date = d.parse(day+"/"+month+"/"+year);

                // On a parse failure startingDate keeps its previous value, but the label below is
                // still updated.
                startingDate = date.getTime();

            } catch (ParseException e) {
                e.printStackTrace();
                //todo gestire questo errore
            }

            // set current date into dateview
            final TextView labelDate = (TextView) getActivity().findViewById(R.id.starting_date_for_reward);
            // Setting this text fires the watcher, which rebuilds the table and re-reads the date
            // from the field.
            labelDate.setText(day+"/"+month+"/"+year);
        }
    };



}
