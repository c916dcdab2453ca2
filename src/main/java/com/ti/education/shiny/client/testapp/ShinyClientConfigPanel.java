/*
 * Builds a form of labelled fields for a ShinyClient. Its Start/Stop button creates, starts and
 * stops that client from the current field values. Discovery callbacks from the client add and
 * remove ServiceInfoHolder entries in the services list, and each change calls resetList, which
 * installs a fresh model over that list on the event thread. The services JList is not added to
 * this panel; it is reachable only through getServicesList. Stop only stops the client and leaves
 * the list as it was.
 */
package com.ti.education.shiny.client.testapp;

import com.ti.education.shiny.client.ServiceInHostListener;
import com.ti.education.shiny.client.ShinyClient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataListener;

public class ShinyClientConfigPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private JTextField clientNameTextField;
	private JCheckBox useLocalhost;
	private JTextField findNetIntervalTextField;
	private JTextField connectionTimeOutTextField;
	private JTextField clientIDTextField;
	private JCheckBox useIPCheckBox;
	private JCheckBox identifyHostCheckBox;
	private ShinyClient shinyClient;
	private JTextField serviceTypeTextField;
	/**
	 * Starts with an empty default model and afterwards shows whatever model resetList last
	 * installed.
	 */
	private JList servicesList;
	private JButton startStop;
	/**
	 * True from a Start click until the next click, and it alone decides which branch the button
	 * handler takes, whether or not the start succeeded.
	 */
	private boolean clientStarted;

	public ShinyClientConfigPanel(int clientNumber) {
		servicesList = new JList();
		setBorder(BorderFactory.createTitledBorder("Config Panel"));
		SpringLayout layout = new SpringLayout();
		this.setLayout(layout);
		JLabel studentLabel = new JLabel("Student");
		// Defaults are seeded from clientNumber: 3, for example, gives "shinyClient 3" and client
		// ID "xddlg-3", so several panels start with distinct values.
		clientNameTextField = new JTextField("shinyClient " + clientNumber, 10);
		this.add(studentLabel);
		this.add(clientNameTextField);
		JLabel useLocalhostLabel = new JLabel("Use Localhost");
		useLocalhost = new JCheckBox();
		this.add(useLocalhostLabel);
		this.add(useLocalhost);
		JLabel findNetIntervalLabel = new JLabel("Network Finder Interval (ms)");
		findNetIntervalTextField = new JTextField(2500 + "", 10);
		this.add(findNetIntervalLabel);
		this.add(findNetIntervalTextField);
		JLabel connectionTimeoutLabel = new JLabel("Connection timeout (ms)");
		connectionTimeOutTextField = new JTextField(60 * 1000 + "", 10);
		this.add(connectionTimeoutLabel);
		this.add(connectionTimeOutTextField);
		JLabel clientIdLabel = new JLabel("ClientID");
		clientIDTextField = new JTextField("xddlg-" + clientNumber, 10);
		this.add(clientIdLabel);
		this.add(clientIDTextField);
		JLabel useIPLabel = new JLabel("useIP");
		useIPCheckBox = new JCheckBox();
		this.add(useIPLabel);
		this.add(useIPCheckBox);
		JLabel identifyHostLabel = new JLabel("Identify Host");
		identifyHostCheckBox = new JCheckBox();
		this.add(identifyHostLabel);
		this.add(identifyHostCheckBox);
		JLabel serviceTypeLabel = new JLabel("Service Type");
		serviceTypeTextField = new JTextField("ti-navigator", 10);
		this.add(serviceTypeLabel);
		this.add(serviceTypeTextField);
		startStop = new JButton("Start");
		this.add(startStop);
		startStop.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The flag and label flip before any input is read, so after a failed start the
				// button still reads Stop and the next click runs the stop branch.
				if (!clientStarted) {
					clientStarted = true;
					startStop.setText("Stop");
					// Get ui information
					String clientName = clientNameTextField.getText().trim();
					// The text is already trimmed, so this catches a blank field and writes the
					// fallback name back so the form shows the value used.
					if (null == clientName
							|| clientName.trim().equalsIgnoreCase("")) {
						clientName = "Student";
						clientNameTextField.setText(clientName);
					}
					boolean useLocal = useLocalhost.isSelected();
					int findNetInterval = 2500;
					// Text that does not parse, such as "abc" or "", makes parseInt throw; the
					// 2500 default is kept and written back into the field. Negative numbers parse
					// and pass through unchanged.
					try {
						findNetInterval = Integer
								.parseInt(findNetIntervalTextField.getText()
										.trim());
					} catch (Exception e1) {
						findNetIntervalTextField.setText(findNetInterval + "");
					}
					// The timeout uses the same fallback: 60 * 1000 = 60000 ms unless the field
					// parses as an int.
					int connectionTimeout = 60 * 1000;
					try {
						connectionTimeout = Integer
								.parseInt(connectionTimeOutTextField.getText()
										.trim());
					} catch (Exception e1) {
						connectionTimeOutTextField.setText(connectionTimeout + "");
					}
					// Unlike the other fields, the client ID is not trimmed, so " 42 " is passed
					// with its spaces; only an all-blank value is replaced by 012345. Its bytes
					// come from getBytes with the platform default charset.
					String clientId = clientIDTextField.getText();
					if (null == clientId
							|| clientId.trim().equalsIgnoreCase("")) {
						clientId = "012345";
						clientIDTextField.setText(clientId);
					}
					boolean useIP = useIPCheckBox.isSelected();
					boolean identifyHost = identifyHostCheckBox.isSelected();
					String serviceType = serviceTypeTextField.getText().trim();
					if (null == serviceType
							|| serviceType.trim().equalsIgnoreCase("")) {
						serviceType = "ti-navigator";
						serviceTypeTextField.setText(serviceType);
					}
					// Instanciate shinyClient
					shinyClient = new ShinyClient(clientName, useLocal,
							findNetInterval, connectionTimeout,
							clientId.getBytes(), useIP, identifyHost,
							serviceType);
					// Every Start builds a new client with a new listener, replacing the previous
					// client object, while the services list keeps any entries already added.
					shinyClient
							.addServiceInHostListener(new ServiceInHostListener() {

								@Override
								public void serviceInHostLost(String host,
										String ipAddress, int port, String realname,
										String displayname) {
									// Removal uses equals (host and real name ignoring case, plus
									// port), and LinkedList.remove drops only the first match, so
									// a service reported found twice needs two lost events before
									// it disappears.
									services.remove(new ServiceInfoHolder(host,
											port, realname, displayname));
									resetList();
								}

								@Override
								public void serviceInHostFound(String host,
										String ipAddress, int port, String realname,
										String displayname) {
									// There is no duplicate check: each found event appends an
									// entry, even for a service already listed.
									services.add(new ServiceInfoHolder(host,
											port, realname, displayname));
									resetList();
								}
							});
					// A start failure is only reported in a dialog; shinyClient stays assigned, so
					// the stop branch can still call stop on it.
					try {
						shinyClient.start();
					} catch (Exception e1) {
						JOptionPane.showMessageDialog(
								ShinyClientConfigPanel.this,
								"Unable to start shiny server: "
										+ e1.getMessage(), "Error",
								JOptionPane.ERROR_MESSAGE);
					}
				} else {
					clientStarted = false;
					startStop.setText("Start");
					// shinyClient is null here when the constructor call above threw after
					// clientStarted had already been set.
					if (null != shinyClient) {
						shinyClient.stop();
					}
				}
			}
		});
		// Every label sits 7 px from the left edge and its field 20 px right of the label. Each
		// row is pinned below the one above: labels 15 px under the previous label, fields 7 to 15
		// px under the previous field.
		layout.putConstraint(SpringLayout.WEST, studentLabel, 7,
				SpringLayout.WEST, this);
		layout.putConstraint(SpringLayout.NORTH, studentLabel, 7,
				SpringLayout.NORTH, this);
		layout.putConstraint(SpringLayout.WEST, clientNameTextField, 20,
				SpringLayout.EAST, studentLabel);
		layout.putConstraint(SpringLayout.NORTH, clientNameTextField, 7,
				SpringLayout.NORTH, this);
		layout.putConstraint(SpringLayout.WEST, useLocalhostLabel, 7,
				SpringLayout.WEST, this);
		layout.putConstraint(SpringLayout.NORTH, useLocalhostLabel, 15,
				SpringLayout.SOUTH, studentLabel);
		layout.putConstraint(SpringLayout.WEST, useLocalhost, 20,
				SpringLayout.EAST, useLocalhostLabel);
		layout.putConstraint(SpringLayout.NORTH, useLocalhost, 7,
				SpringLayout.SOUTH, clientNameTextField);
		layout.putConstraint(SpringLayout.WEST, findNetIntervalLabel, 7,
				SpringLayout.WEST, this);
		layout.putConstraint(SpringLayout.NORTH, findNetIntervalLabel, 15,
				SpringLayout.SOUTH, useLocalhostLabel);
		layout.putConstraint(SpringLayout.WEST, findNetIntervalTextField, 20,
				SpringLayout.EAST, findNetIntervalLabel);
		layout.putConstraint(SpringLayout.NORTH, findNetIntervalTextField, 15,
				SpringLayout.SOUTH, useLocalhost);
		layout.putConstraint(SpringLayout.WEST, connectionTimeoutLabel, 7,
				SpringLayout.WEST, this);
		layout.putConstraint(SpringLayout.NORTH, connectionTimeoutLabel, 15,
				SpringLayout.SOUTH, findNetIntervalLabel);
		layout.putConstraint(SpringLayout.WEST, connectionTimeOutTextField, 20,
				SpringLayout.EAST, connectionTimeoutLabel);
		layout.putConstraint(SpringLayout.NORTH, connectionTimeOutTextField, 10,
				SpringLayout.SOUTH, findNetIntervalTextField);
		layout.putConstraint(SpringLayout.WEST, clientIdLabel, 7,
				SpringLayout.WEST, this);
		layout.putConstraint(SpringLayout.NORTH, clientIdLabel, 15,
				SpringLayout.SOUTH, connectionTimeoutLabel);
		layout.putConstraint(SpringLayout.WEST, clientIDTextField, 20,
				SpringLayout.EAST, clientIdLabel);
		layout.putConstraint(SpringLayout.NORTH, clientIDTextField, 10,
				SpringLayout.SOUTH, connectionTimeOutTextField);
		layout.putConstraint(SpringLayout.WEST, useIPLabel, 7,
				SpringLayout.WEST, this);
		layout.putConstraint(SpringLayout.NORTH, useIPLabel, 15,
				SpringLayout.SOUTH, clientIdLabel);
		layout.putConstraint(SpringLayout.WEST, useIPCheckBox, 20,
				SpringLayout.EAST, useIPLabel);
		layout.putConstraint(SpringLayout.NORTH, useIPCheckBox, 10,
				SpringLayout.SOUTH, clientIDTextField);
		layout.putConstraint(SpringLayout.WEST, identifyHostLabel, 7,
				SpringLayout.WEST, this);
		layout.putConstraint(SpringLayout.NORTH, identifyHostLabel, 15,
				SpringLayout.SOUTH, useIPLabel);
		layout.putConstraint(SpringLayout.WEST, identifyHostCheckBox, 20,
				SpringLayout.EAST, identifyHostLabel);
		layout.putConstraint(SpringLayout.NORTH, identifyHostCheckBox, 10,
				SpringLayout.SOUTH, useIPCheckBox);
		layout.putConstraint(SpringLayout.WEST, serviceTypeLabel, 7,
				SpringLayout.WEST, this);
		layout.putConstraint(SpringLayout.NORTH, serviceTypeLabel, 15,
				SpringLayout.SOUTH, identifyHostLabel);
		layout.putConstraint(SpringLayout.WEST, serviceTypeTextField, 20,
				SpringLayout.EAST, serviceTypeLabel);
		layout.putConstraint(SpringLayout.NORTH, serviceTypeTextField, 15,
				SpringLayout.SOUTH, identifyHostCheckBox);
		layout.putConstraint(SpringLayout.WEST, startStop, 7,
				SpringLayout.WEST, this);
		// The start button is pinned below the service type label, which is the last row.
		layout.putConstraint(SpringLayout.NORTH, startStop, 15,
				SpringLayout.SOUTH, serviceTypeLabel);
	}

	/**
	 * Field initializers run before the constructor body, so this list exists when the listeners
	 * above are created, even though it is declared later. The listener callbacks write it and
	 * resetList copies it; it is synchronized because those run on different threads.
	 */
	private List<ServiceInfoHolder> services = Collections.synchronizedList(new LinkedList<ServiceInfoHolder>());

	/**
	 * Rather than firing change events, this replaces the JList model on the event thread. The new
	 * model holds a copy of services taken there, so its size and elements always agree.
	 * Listener registration is ignored, so setting a fresh model is the only way the JList learns
	 * of changes.
	 */
	private void resetList() {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				final Object[] rows = services.toArray();
				servicesList.setModel(new ListModel() {

					@Override
					public void removeListDataListener(ListDataListener l) {

					}

					@Override
					public int getSize() {
						return rows.length;
					}

					@Override
					public Object getElementAt(int index) {
						// Returns the holder itself, which the JList renders through toString,
						// that is, as the display name.
						return rows[index];
					}

					@Override
					public void addListDataListener(ListDataListener l) {

					}
				});
			}
		});

	}

	public JList getServicesList() {
		return servicesList;
	}

	public ShinyClient getShinyClient() {
		return this.shinyClient;
	}

}
