package com.ti.education.shiny.client.testapp.view;

import java.awt.Component;

import javax.swing.JButton;

/**
 * Contract for the panel holding the start button and the started state.
 */
public interface ShinyStartPanel {

    /**
     * The started flag is stored separately from the button, so callers must keep the button label
     * and the flag in step themselves.
     */
    public Component getStartPanelReference();

    /*
     * Get the button used to start the Shiny Client session.
     */
    public JButton getStartButton();

    /*
     * Get the the value whether the Shiny Client session is in the started state.
     */
    public boolean isClientStarted();

    /*
     * Set the the value whether the Shiny Client session is in the started state.
     */
    public void setClientStarted(boolean flag);
}
