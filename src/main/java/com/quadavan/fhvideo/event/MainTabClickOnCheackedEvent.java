/*
 * Event value carrying a single tab string, fixed at construction and read through getTab.
 */
package com.quadavan.fhvideo.event;

public class MainTabClickOnCheackedEvent {
    private String tab;

    public MainTabClickOnCheackedEvent(String tab) {
        this.tab = tab;
    }

    public String getTab() {
        return tab;
    }
}
