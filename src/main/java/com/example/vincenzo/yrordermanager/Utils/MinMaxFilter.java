package com.example.vincenzo.yrordermanager.Utils;

import android.text.InputFilter;
import android.text.Spanned;

public class MinMaxFilter implements InputFilter {    //class that allows to set a TextView having a specific inT min and max value
    private int mIntMin, mIntMax;
    //Constructor, as for now min and max number can be specified in order to set accepted digits' range
    public MinMaxFilter(int minValue, int maxValue) {
        this.mIntMin = minValue;
        this.mIntMax = maxValue;
    }
    public MinMaxFilter(String minValue, String maxValue) {
        this.mIntMin = Integer.parseInt(minValue);
        this.mIntMax = Integer.parseInt(maxValue);
    }
    //Method Override
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {

            int input = Integer.parseInt(dest.toString().substring(0, dstart) + source.subSequence(start, end) + dest.toString().substring(dend)); //Get the input value
            if (isInRange(mIntMin, mIntMax, input)) { //Accept the value if it's in the specified range

                return null;
            }
        } catch (NumberFormatException nfe) { }
        //Abort change otherwise
        return "";
    }
    private boolean isInRange(int a, int b, int c) { //Support method that is used to actually figure out if it's in range, because "a" may be greater than "b"
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
