package com.ti.education.shiny.client.testapp.view.impl;

import com.ti.education.shiny.client.testapp.view.ShinyStartPanel;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

/**
 * This code implements the Start Panel of the GUI/
 */
public class ShinyStartPanelImpl implements ShinyStartPanel {
    /**
     * One button serves both start and stop; only the "Start" text is set here.
     */
    private JButton startStop;
    private JPanel startPanel;
    private boolean startedflag;

    /**
     * Initializes the ShinyStartPanelImpl for later use.
     */
    public ShinyStartPanelImpl() {
        // The four constraints pin the button five pixels from the panel's west and north edges
        // and size the panel to the button plus five pixels on the east and south.
        SpringLayout panelLayout = new SpringLayout();

        startPanel = new JPanel();
        startPanel.setLayout(panelLayout);
        // An empty titled border draws only the frame line with no title.
        startPanel.setBorder(BorderFactory.createTitledBorder(""));

        //Add the start/stop button to the content pane
        startStop = new JButton("Start");
        startPanel.add(startStop);

        panelLayout.putConstraint(SpringLayout.WEST, startStop, 5, SpringLayout.WEST, startPanel);
        panelLayout.putConstraint(SpringLayout.NORTH, startStop, 5, SpringLayout.NORTH, startPanel);
        // Panel edges are tied to the button so the panel's preferred size follows the button
        // size.
        panelLayout.putConstraint(SpringLayout.EAST,  startPanel, 5, SpringLayout.EAST,  startStop);
        panelLayout.putConstraint(SpringLayout.SOUTH,  startPanel, 5, SpringLayout.SOUTH,  startStop);
    }

    /**
     * Getter for the start button.
     *
     * @return startStop The start button.
     */
    @Override
    public JButton getStartButton() {
        return startStop;
    }

    /**
     * Getter for the start panel.
     *
     * @return startPanel The start panel.
     */
    @Override
    public Component getStartPanelReference() {
        return startPanel;
    }

    /**
     * Get the the value whether the Shiny Client session is in the started state.
     *
     * @return startedflag The value whether the Shiny Client session is in the started state.
     */
    @Override
    public boolean isClientStarted() {
        return startedflag;
    }

    /**
     * Sets the value which is the started flag.
     *
     * @param isStarted The value to set the start flag to.
     */
    @Override
    public void setClientStarted(boolean isStarted) {
        // Only records the state; the button text and controls are not updated here.
        this.startedflag = isStarted;
    }
}
