package com.example.vincenzo.yrordermanager.ClientSection;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.example.vincenzo.yrordermanager.ClientData.CheckboxData;
import com.example.vincenzo.yrordermanager.ClientData.Client;
import com.example.vincenzo.yrordermanager.ClientData.ClientData;
import com.example.vincenzo.yrordermanager.MainActivityYRO;
import com.example.vincenzo.yrordermanager.NotificationReceiver.NotificationChecker;
import com.example.vincenzo.yrordermanager.R;
import com.example.vincenzo.yrordermanager.VincenzosUtils;
import com.jjoe64.graphview.series.DataPoint;

import java.util.List;

/**
 * The detail of one client: her record (notes, birthday, phone, checklist), her name, and the
 * reward table of RewardTableActivityFragment, which reads the three statics below.
 */
public class ClientDetailFragment extends Fragment {

    public static ClientItem mItem;
    public static ClientData clientDataStored;
    public static String clientNameFT;

    /**
     * A client and her orders: one point per order, x the order's date in millis, y her total.
     */
    public static class ClientItem {
        public final String name;
        public final DataPoint[] dp_orders;

        ClientItem(String name, DataPoint[] dp_orders) {
            this.name = name;
            this.dp_orders = dp_orders;
        }
    }

    private Client client;
    private LinearLayout checklist;

    public ClientDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clientNameFT = getArguments().getString(ClientDetailActivity.CLIENT_NAME);
        clientDataStored = new ClientData().readClientData(getContext());
        client = clientDataStored.getClientDataGivenName(clientNameFT);
        List<Pair<Long, Float>> orders = NotificationChecker.computeOrderTotals(clientNameFT);
        DataPoint[] points = new DataPoint[orders.size()];
        for (int i = 0; i < points.length; i++) {
            points[i] = new DataPoint(orders.get(i).first, orders.get(i).second);
        }
        mItem = new ClientItem(clientNameFT, points);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_client_detail, container, false);
        final EditText nameEt = (EditText) rootView.findViewById(R.id.client_name);
        final EditText noteEt = (EditText) rootView.findViewById(R.id.client_note);
        final EditText giveawaysEt = (EditText) rootView.findViewById(R.id.client_note_giveaways);
        final EditText birthdayEt = (EditText) rootView.findViewById(R.id.client_birthday);
        final EditText phoneEt = (EditText) rootView.findViewById(R.id.client_phone);
        final EditText newCheckboxEt = (EditText) rootView.findViewById(R.id.new_checkbox_text);
        Switch birthdayNotification = (Switch) rootView.findViewById(R.id.birthday_notification);
        checklist = (LinearLayout) rootView.findViewById(R.id.checklist);

        nameEt.setText(clientNameFT);
        noteEt.setText(client.getNote());
        giveawaysEt.setText(client.getNoteGiveaways());
        birthdayEt.setText(client.getBirthday());
        phoneEt.setText(client.getPhoneNumber());
        birthdayNotification.setChecked(client.getBirthdaynotification());
        showChecklist();

        TextWatcher saveRecord = new MainActivityYRO.AfterTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                client.setNote(noteEt.getText().toString());
                client.setNoteGiveaways(giveawaysEt.getText().toString());
                client.setBirthday(birthdayEt.getText().toString().trim());
                client.setPhoneNumber(phoneEt.getText().toString().trim());
                save();
            }
        };
        noteEt.addTextChangedListener(saveRecord);
        giveawaysEt.addTextChangedListener(saveRecord);
        birthdayEt.addTextChangedListener(saveRecord);
        phoneEt.addTextChangedListener(saveRecord);
        birthdayNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                client.setBirthdaynotification(isChecked);
                save();
            }
        });
        rootView.findViewById(R.id.add_checkbox_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = newCheckboxEt.getText().toString().trim();
                if (text.isEmpty()) return;
                client.addCheckboxItem(text);
                newCheckboxEt.setText("");
                save();
                showChecklist();
            }
        });
        rootView.findViewById(R.id.rename_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rename(VincenzosUtils.formatClientString(nameEt.getText().toString()));
            }
        });

        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(R.id.reward_container, new RewardTableActivityFragment()).commit();
        }
        return rootView;
    }

    private void save() {
        clientDataStored.saveClientData(getContext(), clientDataStored);
    }

    /**
     * One CheckBox an entry: ticking it checks the entry, a long press removes it.
     */
    private void showChecklist() {
        checklist.removeAllViews();
        CheckboxData[] entries = client.getArrayOfCheckboxes();
        for (int i = 0; i < entries.length; i++) {
            final int index = i;
            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setText(entries[i].name);
            checkBox.setChecked(entries[i].checked);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    client.checkIthItem(index, isChecked);
                    save();
                }
            });
            checkBox.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    client.removeCheckbox(index);
                    save();
                    showChecklist();
                    return true;
                }
            });
            checklist.addView(checkBox);
        }
    }

    /**
     * Gives the client's items and record the new name, merging them into a client who already
     * has it, and reopens the detail under that name.
     */
    private void rename(String newName) {
        if (newName.isEmpty() || newName.equals(clientNameFT)) return;
        VincenzosUtils.modifyClientNameInAllTheOrders(getContext(), MainActivityYRO.newBeautyAdviser, clientNameFT, newName);
        MainActivityYRO.saveOrdersAndCodes(getContext());
        startActivity(new Intent(getContext(), ClientDetailActivity.class).putExtra(ClientDetailActivity.CLIENT_NAME, newName));
        getActivity().finish();
    }
}
