/*
 * Opens a small launcher frame whose button creates and remembers a new ShinyClientTestApp window
 * on each click. Closing the launcher disposes every remembered window, which stops their clients,
 * before the application exits.
 */
package com.ti.education.shiny.client.testapp;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;

class ShinyClientFactory extends JFrame {
	private static final long serialVersionUID = 1L;

	private List<ShinyClientTestApp> testApps;

	public ShinyClientFactory() {
		super("Shiny Client Factory");
		testApps = new LinkedList<ShinyClientTestApp>();
		setSize(new Dimension(500, 100));
		// Places the frame at the top edge, 650 px left of the screen's right edge; on a 1920 px
		// screen, for example, x is 1270. Test windows reuse this x.
		setLocation(Toolkit.getDefaultToolkit().getScreenSize().width - 650, 0);
		Container panel = getContentPane();
		JButton button = new JButton("Create client");
		button.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				ShinyClientTestApp testApp = new ShinyClientTestApp(
						ShinyClientFactory.this);
				// Kept so windowClosing can dispose it; entries are never removed, even for
				// windows the user has already closed.
				testApps.add(testApp);
				testApp.setVisible(true);
			}
		});
		panel.add(button);

		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.addWindowListener(new WindowListener() {

			@Override
			public void windowOpened(WindowEvent e) {

			}

			@Override
			public void windowIconified(WindowEvent e) {

			}

			@Override
			public void windowDeiconified(WindowEvent e) {

			}

			@Override
			public void windowDeactivated(WindowEvent e) {

			}

			// Listeners run before the frame's EXIT_ON_CLOSE handling, so these disposals happen
			// before the JVM exits.
			@Override
			public void windowClosing(WindowEvent e) {
				ShinyClientFactory.this.setCursor(Cursor
						.getPredefinedCursor(Cursor.WAIT_CURSOR));
				for (Iterator<ShinyClientTestApp> iterator = testApps.iterator(); iterator.hasNext();) {
					ShinyClientTestApp testApp = iterator.next();
					testApp.dispose();
				}
			}

			@Override
			public void windowClosed(WindowEvent e) {

			}

			@Override
			public void windowActivated(WindowEvent e) {

			}
		});

	}
}
