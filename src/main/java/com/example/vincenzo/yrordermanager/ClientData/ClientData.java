/*
 * Keeps every Client in a HashMap keyed by client name and stores the whole collection in one
 * file. Saving turns the object into JSON with Gson and writes that string through an
 * ObjectOutputStream. Reading reverses both steps and builds a new ClientData, so callers must
 * keep the returned object. The backup methods hand out the same JSON string and write it back
 * unchanged, so after importBackup the next readClientData loads the imported clients. The
 * birthday check walks all clients and lists the names whose birthday, moved back by a number of
 * days, falls on today.
 */
package com.example.vincenzo.yrordermanager.ClientData;

import android.content.Context;
import android.graphics.Color;

import com.example.vincenzo.yrordermanager.R;
import com.example.vincenzo.yrordermanager.VincenzosUtils;
import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class ClientData {
    /**
     * The key is the client's name and should match Client.clientName; renameClient keeps the two
     * in step.
     */
    HashMap<String, Client> clients;

    public ClientData(){
        clients = new HashMap<>();
    }

    /**
     * A missing name creates and stores an empty Client, so even a read adds an entry.
     * getClientDataOnlyIfPresentGivenName looks up without that side effect.
     */
    public Client getClientDataGivenName(String name){
        if(clients.containsKey(name)){
            return clients.get(name);
        } else {
            clients.put(name, new Client(name));
            return clients.get(name);
        }
    }

    public Client getClientDataOnlyIfPresentGivenName(String name){
        if(clients.containsKey(name)){
            return clients.get(name);
        } else {
            return null;
        }
    }

    public void addClientData(String name){
        // Replaces any existing record under the same name with a blank one.
        clients.put(name, new Client(name));
    }


    public ClientData readClientData(Context context){

        // The path is the files directory string with the file name appended directly. A missing
        // or unreadable file, or stored content that isn't a String, yields an empty ClientData.
        try (FileInputStream fis = new FileInputStream(context.getApplicationContext().getFilesDir()+"clientData.dat");
             ObjectInputStream input = new ObjectInputStream(fis)) {
            Gson gson = new Gson();
            String dataRead = (String) input.readObject();
            // Builds a new object from the JSON and leaves this instance unchanged.
            return gson.fromJson(dataRead, ClientData.class);
        } catch (ClassNotFoundException | IOException | ClassCastException e) {
            e.printStackTrace();
            return new ClientData();
        }
    }

    /**
     * Writes the whole object as JSON, replacing the file's previous contents. Returns false, after
     * showing an error, when it can't.
     */
    public boolean saveClientData(Context context, ClientData clientData){
        try {
            Gson gson = new Gson();
            FileOutputStream fos = new FileOutputStream(context.getApplicationContext().getFilesDir()+"clientData.dat");
            ObjectOutputStream output = new ObjectOutputStream(fos);
            // The argument, not this instance, is what gets written.
            String str = gson.toJson(clientData);
            output.writeObject(str);
            output.close();
            return true;
        } catch (IOException e) {
            VincenzosUtils.messageShow(context, context.getString(R.string.notAbleToSave)+e.toString(), Color.RED);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only day and month are compared, so the birth year is ignored. For example, a birthday of
     * 10/05/1990 with advance 3 moves to 07/05, and the client is listed on 07/05 of the current
     * year, but only if birthdaynotification is on.
     */
    public List<String> checkBirthdayWithAdvance(int advance){
        List<String> clientToNotify = new LinkedList<>();
        for (Client client : clients.values()) {

            // Uses the same dd/MM/yyyy pattern as Client.getBirthdayInDate, with a new formatter
            // and calendar for each client.
            DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALIAN);
            Calendar cal = Calendar.getInstance();
            Date date = cal.getTime();
            Date dateBirthDay = cal.getTime();
            try{
                dateBirthDay=formatter.parse(client.getBirthday());
            } catch(ParseException e){
                e.printStackTrace();
            }
            //todo: the subtraction of dates could be hurting the application
            Calendar currentDate = Calendar.getInstance();
            currentDate.setTime(date);
            Calendar birthdayDate = Calendar.getInstance();
            birthdayDate.setTime(dateBirthDay);
            // Counted back from the birthday of the current year, so a birth year of another
            // length shifts no day; set again for early January birthdays that go back a year.
            birthdayDate.set(Calendar.YEAR, currentDate.get(Calendar.YEAR));
            birthdayDate.add(Calendar.DAY_OF_YEAR, -advance);
            // For example 02/01 with advance 3 becomes 30/12 of last year, and this line makes it
            // 30/12 of the current year, so it matches on this year's 30 December.
            birthdayDate.set(Calendar.YEAR, currentDate.get(Calendar.YEAR));
            boolean dayOfYearEqual = currentDate.get(Calendar.DAY_OF_YEAR)==birthdayDate.get(Calendar.DAY_OF_YEAR);

            // A date match alone is not enough; the client's notification flag must also be on.
            if(dayOfYearEqual && client.birthdaynotification){
                clientToNotify.add(client.clientName);
            }
        }
        return clientToNotify;
    }

    public String provideClientDataBackup(Context context){
        try (FileInputStream fis = new FileInputStream(context.getApplicationContext().getFilesDir()+"clientData.dat");
             ObjectInputStream input = new ObjectInputStream(fis)) {
            // Returns the stored JSON text as is, without parsing it, so it can be passed straight
            // back to importBackup.
            return (String) input.readObject();
        } catch (ClassNotFoundException | IOException | ClassCastException e) {
            VincenzosUtils.messageShowLong(context, "non sono riuscito a leggere in memoria! "+e.toString(), Color.RED);
            e.printStackTrace();
            // On failure a long red message is shown and an empty string returned.
            return "";
        }
    }

    public void importBackup(Context context, String backupData){
        ObjectOutputStream output;
        try {
            FileOutputStream fos = new FileOutputStream(context.getApplicationContext().getFilesDir()+"clientData.dat");
            output = new ObjectOutputStream(fos);
            // Replaces the file's contents with the given string. Write errors are only printed,
            // and the caller gets no result to check.
            output.writeObject(backupData);
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean containsClient(String clientName){
        return clients.containsKey(clientName);
    }

    public void removeClient(String clientName){
        clients.remove(clientName);
    }

    /**
     * Gives the client's record the new name and files it under that name.
     */
    public void renameClient(String previousName, String newName){
        // Uses the creating lookup, so an unknown previousName ends with a fresh client filed
        // under newName.
        Client client = getClientDataGivenName(previousName);
        client.setName(newName);
        // Removing before putting keeps the record when both names are equal. A record already
        // under newName is replaced.
        clients.remove(previousName);
        clients.put(newName, client);
    }

    public Collection<Client> getClientList(){
        // A live view of the map, so later additions and removals show through it.
        return clients.values();
    }
}
