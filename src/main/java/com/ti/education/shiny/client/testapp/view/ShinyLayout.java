/*
 * Builds GridBagConstraints templates once so panels can add components row by row to a container
 * that uses GridBagLayout. addField places a leading cell that does not stretch, addLastField ends
 * the row by spanning the remaining columns, and addCell places a component at explicit grid
 * coordinates.
 */
package com.ti.education.shiny.client.testapp.view;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;

/*
 * Helper class which simulates some GridBagLayout functionality used
 * extensively in all GUI containers
 */
public class ShinyLayout {
    private GridBagConstraints rowConstraint = null;
    private GridBagConstraints firstConstraint = null;
    private GridBagConstraints lastConstraint = null;
    private GridBagConstraints cellConstraint = null;

    public ShinyLayout() {
        rowConstraint = new GridBagConstraints();
        rowConstraint.fill = GridBagConstraints.BOTH;
        rowConstraint.weightx = 1.0;
        rowConstraint.weighty = 0.5;

        lastConstraint = new GridBagConstraints();
        lastConstraint.fill = GridBagConstraints.HORIZONTAL;
        lastConstraint.anchor = GridBagConstraints.LINE_START;
        lastConstraint.weightx = 1.0;
        lastConstraint.gridwidth = GridBagConstraints.REMAINDER;
        lastConstraint.insets = new Insets(1, 1, 1, 1);

        // The clone keeps the fill, anchor and insets; weightx 0 keeps the leading column from
        // taking spare width, and gridwidth 1 keeps the next component on the same row.
        firstConstraint = (GridBagConstraints) lastConstraint.clone();
        firstConstraint.weightx = 0.0;
        firstConstraint.gridwidth = 1;

        cellConstraint = (GridBagConstraints) lastConstraint.clone();
        cellConstraint.weightx = 0.5;
        cellConstraint.gridwidth = 1;
    }

    public void addField(Component c, Container container) {
        container.add(c, firstConstraint);
    }

    public JLabel addField(String labelString, Container container) {
        JLabel l = new JLabel(labelString);
        addField(l, container);
        return l;
    }

    /* Add a component whose width will take up the remainder of the column grid */
    public void addLastField(Component c, Container container) {
        // A gridwidth of REMAINDER closes the row, so the next add starts a new row.
        container.add(c, lastConstraint);
    }

    /* Add a component to a particular cell (x, y) */
    public void addCell(int x, int y, Component c, Container container) {
        // This template is shared by every addCell call, so both coordinates are set each time to
        // replace the previous call's values.
        cellConstraint.gridx = x;
        cellConstraint.gridy = y;
        container.add(c, cellConstraint);
    }

}
