/*
 * Runs the client test tool: main shows the launcher, and each window built here combines config,
 * start and service panels around one ShinyClient. The start button creates the client from config
 * panel values and hooks discovery callbacks that add and remove ServiceInfoHolder entries in the
 * service panel's list. Selecting an entry enables two buttons that build a proxy for a test
 * interface on that host and show its reply. Stopping or disposing the window stops the client.
 */
package com.ti.education.shiny.client.testapp;

import com.ti.education.shiny.client.ServiceInHostListener;
import com.ti.education.shiny.client.ShinyClient;
import com.ti.education.shiny.client.testapp.view.ShinyConfigPanel;
import com.ti.education.shiny.client.testapp.view.ShinyServicePanel;
import com.ti.education.shiny.client.testapp.view.ShinyStartPanel;
import com.ti.education.shiny.client.testapp.view.impl.ShinyConfigPanelImpl;
import com.ti.education.shiny.client.testapp.view.impl.ShinyServicePanelImpl;
import com.ti.education.shiny.client.testapp.view.impl.ShinyStartPanelImpl;
import com.ti.education.shiny.testApp.AuthTestInterface;
import com.ti.education.shiny.testApp.NoAuthTestInterface;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ShinyClientTestApp extends JFrame {

	private static final long serialVersionUID = 1L;

	private ShinyClient shinyClient;
	private ShinyConfigPanel configPanel;
	private ShinyServicePanel servicePanel;
	private ShinyStartPanel startPanel;
	/**
	 * Shared across windows and pre-incremented in the constructor, so the first window is titled
	 * "Shiny Client 1" and its config panel gets the same number.
	 */
	public static int count = 0;

	/**
	 * The launcher frame is created on the event dispatch thread, as Swing requires.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ShinyClientFactory factory = new ShinyClientFactory();
				factory.setVisible(true);
			}
		});
	}

	public ShinyClientTestApp(ShinyClientFactory factory) {
		super("Shiny Client " + ++count);
		// The panels are built before initUI, which places them, and before init, which wires
		// their listeners.
		configPanel = new ShinyConfigPanelImpl(count);
		servicePanel = new ShinyServicePanelImpl();
		startPanel = new ShinyStartPanelImpl();
		initUI(factory);
		init();
	}

	public void initUI(ShinyClientFactory factory) {
		// The left edge matches the launcher's x and the top edge equals the launcher's height
		// (100 px), so every window opens at the same spot just below it.
		setLocation((int) factory.getLocation().getX(), (int) factory.getSize()
				.getHeight());
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(configPanel.getConfigPanelReference(), BorderLayout.NORTH);
		panel.add(startPanel.getStartPanelReference(), BorderLayout.SOUTH);
		add(panel, BorderLayout.NORTH);
		add(servicePanel.getServicesPanelReference(), BorderLayout.CENTER);

		// pack sizes the window to the panels' preferred size; the width is then forced to 500
		// while the packed height is kept.
		pack();
		Dimension size = getSize();
		size.width = 500;
		setSize(size);
	}

	public void init() {

		servicePanel.getServicesListComponent().addListSelectionListener(
				new ListSelectionListener() {

					@Override
					public void valueChanged(ListSelectionEvent e) {
						// getSelectedIndex is -1 when nothing is selected, so both test buttons
						// are disabled whenever the selection is cleared.
						boolean enabled = false;
						if (servicePanel.getServicesListComponent()
								.getSelectedIndex() >= 0) {
							enabled = true;
						}
						servicePanel.getNoAuthServicesButton().setEnabled(
								enabled);
						servicePanel.getAuthServicesButton().setEnabled(
								enabled);
					}
				});

		startPanel.getStartButton().addActionListener(
				new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {

						// State flips before the client is built, so after a failed start the
						// button still reads Stop and the next click stops the client and clears
						// the list.
						if (!startPanel.isClientStarted()) {
							startPanel.setClientStarted(true);
							startPanel.getStartButton().setText("Stop");

							shinyClient = new ShinyClient(configPanel.getClientName(),
									configPanel.isUsingLocalhost(), configPanel.getFindNetIntervalTime(),
									configPanel.getConnectionTimeOut(),
									configPanel.getClientIdAsString().getBytes(), configPanel.isUsingIP(),
									configPanel.isUsingIdentifyHost(),
									configPanel.getServiceType());
							shinyClient
									.addServiceInHostListener(new ServiceInHostListener() {

										@Override
										public void serviceInHostLost(String host,
												String ipAddress, int port,
												String realname,
												String displayname) {
											// Matches by host and real name ignoring case, plus
											// port, so the lost event's display name need not
											// match; only the first equal entry is removed.
											servicePanel.getServicesList()
													.remove(new ServiceInfoHolder(host,
															port, realname,
															displayname));
											servicePanel.resetList();
										}

										@Override
										public void serviceInHostFound(String host,
												String ipAddress, int port,
												String realname,
												String displayname) {
											// Appended without a duplicate check.
											servicePanel.getServicesList()
													.add(new ServiceInfoHolder(host,
															port, realname,
															displayname));

											servicePanel.resetList();
										}
									});
							try {
								shinyClient.start();
							} catch (Exception e1) {
								JOptionPane.showMessageDialog(
										ShinyClientTestApp.this,
										"Unable to start shiny server: "
												+ e1.getMessage(), "Error",
										JOptionPane.ERROR_MESSAGE);
							}
						} else {
							startPanel.setClientStarted(false);
							startPanel.getStartButton().setText("Start");
							// Unlike the found and lost path, stopping also empties the list, so
							// entries from the stopped client do not linger.
							stopClient();
							servicePanel.getServicesList().clear();
							servicePanel.resetList();
						}
					}
				});

		// Connection for NoAuth services
		servicePanel.getNoAuthServicesButton().addActionListener(
				new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						// With no selection or no started client, the cast value or shinyClient is
						// null; the resulting exception is caught below and shown as an error
						// dialog, as is any failure of the remote call.
						try {
							ServiceInfoHolder info = (ServiceInfoHolder) servicePanel
									.getServicesListComponent().getSelectedValue();
							// The URL is built from the selected holder's host and port plus the
							// two path strings.
							String url = shinyClient.getShinyHostUrl(
									info.getHostName(), info.getPort(),
									"/testNoAuth",
									"/test");
							NoAuthTestInterface service = (NoAuthTestInterface) shinyClient
									.create(NoAuthTestInterface.class, url);

							JOptionPane.showMessageDialog(ShinyClientTestApp.this,
									"Test msg : " + service.getNameNoAuth(),
									"Test", JOptionPane.INFORMATION_MESSAGE);
						} catch (Exception e1) {
							JOptionPane
									.showMessageDialog(ShinyClientTestApp.this,
											"Unable to test service: "
													+ e1.getMessage(), "Error",
											JOptionPane.ERROR_MESSAGE);
						}
					}
				});

		// Connection for Auth Services
		servicePanel.getAuthServicesButton().addActionListener(
				new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							// Credentials are read from the service panel on every click and set
							// on the client before the proxy is created.
							shinyClient.setUserInfo(servicePanel.getUserNameTextFieldValue(),
									servicePanel.getUserPassTextFieldValue());

							ServiceInfoHolder info = (ServiceInfoHolder) servicePanel
									.getServicesListComponent().getSelectedValue();
							String url = shinyClient.getShinyHostUrl(
									info.getHostName(), info.getPort(),
									"/testAuth",
									"/test");
							AuthTestInterface service = (AuthTestInterface) shinyClient
									.create(AuthTestInterface.class, url);

							JOptionPane.showMessageDialog(ShinyClientTestApp.this,
									"Test msg : " + service.getNameAuth(),
									"Test", JOptionPane.INFORMATION_MESSAGE);
						} catch (Exception e1) {
							JOptionPane
									.showMessageDialog(ShinyClientTestApp.this,
											"Unable to test auth service: "
													+ e1.getMessage(), "Error",
											JOptionPane.ERROR_MESSAGE);
						}
					}
				});
	}

	@Override
	public void dispose() {
		// Runs on DISPOSE_ON_CLOSE and when the launcher closes, so the client is stopped however
		// the window goes away.
		stopClient();
		super.dispose();
	}

	private void stopClient() {
		// shinyClient is null until the first Start. After stop, the field still holds the old
		// client, so later calls stop it again.
		if (null != shinyClient) {
			shinyClient.stop();
		}
	}
}
