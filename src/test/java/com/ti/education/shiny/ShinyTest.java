/*
 * Checks Shiny's look cycle through RecordingShiny. Its finder returns a copy of the answer list
 * that the test sets, and its hooks and close() push strings into a blocking queue. Tests change
 * answer while the background looks run, then read the queue in order. An added address gives
 * "added"; a removed one gives "closed" then "removed"; stop() closes what is still open. Each
 * read waits at most five seconds, so a missing event fails the test instead of hanging it.
 */
package com.ti.education.shiny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ti.education.shiny.network.interfaces.IShinyNetworkInterface;
import com.ti.education.shiny.networkinterfacesfinder.INetInterfacesFinder;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ShinyTest {

	/**
	 * A Shiny whose finder answers what the test sets, and whose interfaces only record events.
	 */
	private static class RecordingShiny extends Shiny {
		/**
		 * The finder thread reads this list while the test thread edits it. CopyOnWriteArrayList
		 * lets both go on without a lock, and the finder copies it so that one look sees one
		 * snapshot.
		 */
		final List<InetAddress> answer = new CopyOnWriteArrayList<InetAddress>();
		final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		final Set<InetAddress> failOnce = new HashSet<InetAddress>();
		final AtomicInteger looks = new AtomicInteger();

		RecordingShiny(int interval) {
			// simulating is true, so start() asks for LOOPBACK_INTERFACE, which the finder
			// override below asserts.
			super("shinyTest", true, interval, 1000);
		}

		protected String getShinyRole() {
			return "Test";
		}

		protected INetInterfacesFinder createINetInterfacesFinder(int interfaceToUse) {
			assertEquals(INetInterfacesFinder.LOOPBACK_INTERFACE, interfaceToUse);
			return new INetInterfacesFinder() {
				public List<InetAddress> findInetAddresses() {
					looks.incrementAndGet();
					return new ArrayList<InetAddress>(answer);
				}
			};
		}

		protected IShinyNetworkInterface createFromInetAddress(final InetAddress anAddress) throws IOException {
			// remove returns true only the first time. So the first open of an address throws
			// IOException, Shiny logs it and leaves the address out, and the next look opens it.
			if (failOnce.remove(anAddress)) {
				throw new IOException("cannot open " + anAddress);
			}
			return new IShinyNetworkInterface() {
				public void close() {
					events.add("closed " + anAddress.getHostAddress());
				}

				public String toString() {
					return anAddress.getHostAddress();
				}
			};
		}

		protected void handleNewShinyNetworkInterfaceAdded(IShinyNetworkInterface networkInterface) {
			events.add("added " + networkInterface);
		}

		protected void handleNewShinyNetworkInterfaceRemoved(IShinyNetworkInterface networkInterface) {
			events.add("removed " + networkInterface);
		}

		String next() throws InterruptedException {
			return events.poll(5, TimeUnit.SECONDS);
		}
	}

	private static InetAddress address(int last) throws IOException {
		return InetAddress.getByAddress(new byte[] { 127, 0, 0, (byte) last });
	}

	@Test
	public void opensAndClosesInterfacesAsTheFinderAnswerChanges() throws Exception {
		RecordingShiny shiny = new RecordingShiny(20);
		shiny.start();
		// Waits at most 500 × 10 ms = 5 s for three looks with an empty answer, showing the 20 ms
		// schedule repeats.
		for (int i = 0; (i < 500) && (shiny.looks.get() < 3); i++) {
			Thread.sleep(10);
		}
		assertTrue("it keeps looking", shiny.looks.get() >= 3);
		// poll() without a timeout: an empty answer must have produced no event at all.
		assertNull("nothing found, nothing opened", shiny.events.poll());

		shiny.answer.add(address(1));
		assertEquals("added 127.0.0.1", shiny.next());
		shiny.answer.add(address(2));
		assertEquals("added 127.0.0.2", shiny.next());
		// Shiny closes a vanished interface before calling the removal hook, so "closed" comes
		// before "removed".
		shiny.answer.remove(address(1));
		assertEquals("closed 127.0.0.1", shiny.next());
		assertEquals("removed 127.0.0.1", shiny.next());

		shiny.stop();
		assertEquals("closed 127.0.0.2", shiny.next());
		assertEquals("removed 127.0.0.2", shiny.next());
		// stop() shuts the executor down and clears it, so no look is scheduled afterwards and the
		// count must stay the same over the next 100 ms.
		int looks = shiny.looks.get();
		Thread.sleep(100);
		assertEquals("no look after stop", looks, shiny.looks.get());
	}

	@Test
	public void triesAnAddressAgainWhenItCouldNotBeOpened() throws Exception {
		RecordingShiny shiny = new RecordingShiny(20);
		shiny.answer.add(address(3));
		shiny.failOnce.add(address(3));
		shiny.start();
		assertEquals("added 127.0.0.3", shiny.next());
		shiny.stop();
	}

	@Test
	public void looksOnceWhenTheIntervalIsNotPositive() throws Exception {
		// Interval 0 takes the execute branch of start(): one look, nothing scheduled.
		RecordingShiny shiny = new RecordingShiny(0);
		shiny.answer.add(address(4));
		shiny.start();
		assertEquals("added 127.0.0.4", shiny.next());
		shiny.answer.add(address(5));
		Thread.sleep(200);
		// address(5) is added after the single look, so it is never seen and looks stays at 1.
		assertEquals(1, shiny.looks.get());
		shiny.stop();
		assertEquals(Arrays.asList("closed 127.0.0.4", "removed 127.0.0.4"), Arrays.asList(shiny.next(), shiny.next()));
	}

	@Test
	public void qualifiesABareServiceTypeOnly() {
		assertEquals("_ti-navigator._tcp.local.", Shiny.toFullQualifiedServiceType("ti-navigator"));
		// An already qualified type comes back unchanged instead of being wrapped a second time.
		assertEquals("_ti-navigator._tcp.local.", Shiny.toFullQualifiedServiceType("_ti-navigator._tcp.local."));
	}
}
