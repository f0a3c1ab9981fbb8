/*
 * Holds one client's record: the name, a birthday kept as dd/MM/yyyy text, a phone number, two
 * free-text notes, a list of named checkbox items and two reward counters. Setters store values as
 * given, without parsing or checks. The getters for birthday, phone number and the checkbox list
 * turn a null field into an empty value, so records whose fields were never filled still return
 * usable values. Checkbox items are addressed by their position in the list, and an index at or
 * beyond the list size is answered with false instead of a change.
 */
package com.example.vincenzo.yrordermanager.ClientData;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class Client implements Serializable{
    String clientName;
    String birthday;
    public String note;
    public String note_giveaways;
    boolean birthdaynotification;
    /**
     * The constructor doesn't set this field, so it stays null until setPhoneNumber is called;
     * getPhoneNumber turns that into "".
     */
    String phoneNumber;
    LinkedList<CheckboxData> checkboxData;
    /**
     * Counts of completed and of notified reward tables. Both start at zero and change only
     * through the increment and set methods below.
     */
    int rewards;
    int rewardNotified;

    public Client(String name){
        clientName = name;
        note = "";
        note_giveaways = "";
        birthday = "";
        birthdaynotification = false;
        checkboxData = new LinkedList<>();
        rewards = 0;
        rewardNotified = 0;
    }

    public void setName(String name){
        clientName = name;
    }

    public String getClientName(){
        return clientName;
    }

    public boolean setBirthday(String birthday){
        this.birthday=birthday;
        // Stores the text as given without parsing it and always returns true. An unparseable
        // value shows up only later, in getBirthdayInDate or in the birthday check of ClientData.
        return true;
    }

    public void setPhoneNumber(String phoneNumber){
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber(){
        if(phoneNumber == null){
            return "";
        }
        return phoneNumber;
    }

    public void addCheckboxItem(String name){
        getListOfCheckboxes().add(new CheckboxData(false, name));
    }

    public boolean removeCheckbox(int i){
        // Going through getListOfCheckboxes creates a null list first, which is why the direct
        // field use below can't hit null.
        if(getListOfCheckboxes().size()<=i){
            return false;
        }
        checkboxData.remove(i);
        return true;
    }

    public void setNote(String aStringTW){
        note = aStringTW;
    }
    public String getNote(){
        return note;
    }

    public void setNoteGiveaways(String aStringTW){
        note_giveaways = aStringTW;
    }
    public String getNoteGiveaways(){
        return note_giveaways;
    }

    //todo: data should be an object, not string!
    public String getBirthday(){
        if(birthday==null){
            return "";
        } else {
            return birthday;
        }
    }

    public Date getBirthdayInDate(){
        if (birthday != null) {
            // Parses day/month/year, so "10/05/1990" gives 10 May 1990. If parsing fails, the
            // current moment taken just before is returned instead, and a null birthday returns
            // null.
            DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALIAN);
            Date date = Calendar.getInstance().getTime();
            try {
                date = formatter.parse(birthday);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return date;
        } else {
            return null;
        }
    }

    public void setBirthdaynotification(boolean b){
        birthdaynotification = b;
    }
    public boolean getBirthdaynotification(){
        return birthdaynotification;
    }

    public CheckboxData[] getArrayOfCheckboxes(){
        return getListOfCheckboxes().toArray(new CheckboxData[0]);
    }
    public List<CheckboxData> getListOfCheckboxes(){
        // The list is created on first use and stored, so a record whose list field is null still
        // gets an empty list. Callers may add to the returned list directly.
        if(checkboxData == null){
            checkboxData = new LinkedList<>();
        }
        return checkboxData;
    }
    public boolean checkIthItem(int i, boolean checked){
        if(i>=getListOfCheckboxes().size()){
            return false;
        }
        // The getListOfCheckboxes call in the check above has already made sure the field is
        // non-null.
        checkboxData.get(i).checked = checked;
        return true;
    }
    public void rewardTableCompleted(){
        rewards++;
    }
    public void rewardTableNotified(){
        rewardNotified++;
    }
    public void setRewardTableCompleted(int number){
        rewards = number;
    }
    public void setRewardTableNotified(int number){
        rewardNotified = number;
    }
    public int getCompletedRewardTableNumber(){
        return rewards;
    }
    public int getNotifiedRewardTableNumber(){
        return rewardNotified;
    }
}
