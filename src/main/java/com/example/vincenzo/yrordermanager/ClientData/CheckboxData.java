package com.example.vincenzo.yrordermanager.ClientData;

import java.io.Serializable;

/**
 * One entry of a client's checklist: its text and whether it is ticked.
 */
public class CheckboxData implements Serializable {
    public boolean checked;
    public String name;

    public CheckboxData(boolean checked, String name) {
        this.checked = checked;
        this.name = name;
    }
}
