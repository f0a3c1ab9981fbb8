/*
 * Callbacks a countdown view implements to set up, refresh with an int and tear down.
 */
package com.example.vincenzo.yrordermanager.CountDownTask;

public interface ICountdownView {

    void initCountdownView();

    void destroyCountDownView();

    void updateCountdownView(int PERCENT);
}
