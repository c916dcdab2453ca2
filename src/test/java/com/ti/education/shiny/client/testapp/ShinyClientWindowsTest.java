/*
 * Drives the Swing test tool on the event thread against a ShinyHostStandIn host shared by the
 * whole class. It covers a client window opened from ShinyClientFactory and a
 * ShinyClientConfigPanel placed in a frame. Components are picked by type and position or by
 * button text, so reordering text fields or renaming buttons breaks these tests. Lists are polled
 * from the test thread through onEdt for up to 60 s, because discovery is asynchronous.
 */
package com.ti.education.shiny.client.testapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ti.education.shiny.host.ShinyHostStandIn;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The test tool's windows and the older form, run under Xvfb, on loopback against the stand-in.
 */
public class ShinyClientWindowsTest {

	private static final String TYPE = "shiny-gui-test";

	private static ShinyHostStandIn host;

	@BeforeClass
	public static void startHost() throws Exception {
		host = ShinyHostStandIn.start("GUI.Host", TYPE, "teacher", "secret", InetAddress.getByName("127.0.0.1"));
	}

	@AfterClass
	public static void stopHost() {
		host.stop();
	}

	/**
	 * invokeAndWait runs the task on the event thread and blocks until it is done. task.get() then
	 * rethrows any failure of the action, an AssertionError included, wrapped in an
	 * ExecutionException, so the test fails.
	 */
	private static <T> T onEdt(Callable<T> action) throws Exception {
		FutureTask<T> task = new FutureTask<T>(action);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	/**
	 * Searches depth-first in component order, so picks by index such as get(4) depend on layout
	 * order. A match that is itself a Container is searched as well.
	 */
	private static <T extends Component> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(find((Container) component, type));
			}
		}
		return found;
	}

	/**
	 * Returns the first button whose text matches exactly; if none matches, it throws an
	 * AssertionError naming the text.
	 */
	private static <T extends AbstractButton> T button(Container container, Class<T> type, String text) {
		for (T button : find(container, type)) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		throw new AssertionError("no button " + text);
	}

	private static void waitForListSize(final JList list, int size) throws Exception {
		// Waits up to 600 × 100 ms = 60 s. Each size read goes through the event thread, since
		// Swing models belong to it.
		for (int i = 0; i < 600 && size != listSize(list); i++) {
			Thread.sleep(100);
		}
		assertEquals(size, listSize(list));
	}

	private static int listSize(final JList list) throws Exception {
		return onEdt(new Callable<Integer>() {
			public Integer call() {
				return list.getModel().getSize();
			}
		});
	}

	/**
	 * Clicking "Create client" is expected to show a window titled "Shiny Client " plus the
	 * current ShinyClientTestApp.count. Matching that title picks the window just made, not one
	 * left open by another test.
	 */
	private static ShinyClientTestApp openClientWindow() throws Exception {
		return onEdt(new Callable<ShinyClientTestApp>() {
			public ShinyClientTestApp call() {
				ShinyClientFactory factory = new ShinyClientFactory();
				button(factory.getContentPane(), JButton.class, "Create client").doClick();
				for (Window window : Window.getWindows()) {
					if ((window instanceof ShinyClientTestApp) && window.isShowing()
							&& ((ShinyClientTestApp) window).getTitle().equals("Shiny Client " + ShinyClientTestApp.count)) {
						return (ShinyClientTestApp) window;
					}
				}
				throw new AssertionError("no client window opened");
			}
		});
	}

	@Test
	public void startListsTheHostServicesAndStopEmptiesTheList() throws Exception {
		final ShinyClientTestApp window = openClientWindow();
		final JList list = find(window, JList.class).get(0);
		onEdt(new Callable<Void>() {
			public Void call() {
				// The fifth text field is given the host's service type, so the host started for
				// this class is the one listed.
				find(window, JTextField.class).get(4).setText(TYPE);
				button(window, JCheckBox.class, "Use Localhost").setSelected(true);
				button(window, JCheckBox.class, "Identify Host").setSelected(true);
				button(window, JButton.class, "Start").doClick();
				return null;
			}
		});
		waitForListSize(list, 1);
		onEdt(new Callable<Void>() {
			public Void call() {
				// With Identify Host on, the entry is expected to start with the host's real name,
				// then " @ ".
				assertTrue(list.getModel().getElementAt(0).toString().startsWith("GUI.Host @ "));
				list.setSelectedIndex(0);
				// Selecting the entry must enable the no-auth test button.
				assertTrue(button(window, JButton.class, "Test No Auth Services").isEnabled());
				button(window, JButton.class, "Stop").doClick();
				return null;
			}
		});
		// Stop must empty the list again.
		waitForListSize(list, 0);
		window.dispose();
	}

	@Test
	public void blankAndUnparsableFieldsGetTheirDefaultsBack() throws Exception {
		final ShinyClientTestApp window = openClientWindow();
		List<String> fields = onEdt(new Callable<List<String>>() {
			public List<String> call() {
				List<JTextField> fields = find(window, JTextField.class).subList(0, 5);
				for (JTextField field : fields) {
					// Blanks the first five fields, then puts the unparsable "2.5s" in the second,
					// before Start is clicked.
					field.setText(" ");
				}
				fields.get(1).setText("2.5s");
				button(window, JCheckBox.class, "Use Localhost").setSelected(true);
				JButton start = button(window, JButton.class, "Start");
				start.doClick();
				List<String> texts = new ArrayList<String>();
				for (JTextField field : fields) {
					texts.add(field.getText());
				}
				texts.add(start.getText());
				return texts;
			}
		});
		// The window is disposed before the assertion runs, so a failure does not leave it open.
		window.dispose();
		// The expected texts are the title, 2500, 60000, 012345 and ti-navigator, then "Stop" on
		// the button. That last one shows Start went ahead despite the blank and bad input.
		assertEquals("[Shiny Client " + ShinyClientTestApp.count + ", 2500, 60000, 012345, ti-navigator, Stop]",
				fields.toString());
	}

	@Test
	public void configPanelListsWhatItsClientFinds() throws Exception {
		final ShinyClientConfigPanel panel = onEdt(new Callable<ShinyClientConfigPanel>() {
			public ShinyClientConfigPanel call() {
				ShinyClientConfigPanel panel = new ShinyClientConfigPanel(1);
				JFrame frame = new JFrame("Config");
				frame.add(panel);
				frame.pack();
				find(panel, JTextField.class).get(4).setText(TYPE);
				find(panel, JCheckBox.class).get(0).setSelected(true);
				button(panel, JButton.class, "Start").doClick();
				return panel;
			}
		});
		// Clicking Start must have created the panel's client.
		assertNotNull(panel.getShinyClient());
		waitForListSize(panel.getServicesList(), 1);
		onEdt(new Callable<Void>() {
			public Void call() {
				button(panel, JButton.class, "Stop").doClick();
				// Disposes the frame built above by reaching it as the panel's window ancestor.
				SwingUtilities.getWindowAncestor(panel).dispose();
				return null;
			}
		});
	}
}
