/*
 * Event carrying an action code from Actions and a text payload held in Contern, such as toast
 * text.
 */
package com.quasanix.smart.musicplayer.event;

public class StartActivityEvent {

    private int Action;
    private String Contern;

    public int getAction() {
        return Action;
    }

    public void setAction(int action) {
        Action = action;
    }

    public String getContern() {
        return Contern;
    }

    public void setContern(String contern) {
        Contern = contern;
    }
}
