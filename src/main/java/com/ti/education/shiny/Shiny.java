package com.ti.education.shiny;

import com.ti.education.shiny.network.interfaces.IShinyNetworkInterface;
import com.ti.education.shiny.networkinterfacesfinder.INetInterfacesFinder;
import com.ti.education.shiny.networkinterfacesfinder.desktop.DesktopINetInterfacesFinder;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <pre>
 * Base of the Shiny objects: once started, it looks for the network interfaces to use, at once
 * and then every interval, opens one IShinyNetworkInterface for each address newly found and
 * closes the ones whose address is gone.
 * </pre>
 */
public abstract class Shiny {

	protected final Logger LOGGER;

	/**
	 * Whether only the loopback address is used.
	 */
	private final boolean simulating;

	/**
	 * Interval in ms between two looks for interfaces; zero or less looks once.
	 */
	private final int findNetInterval;

	private final int connectionTimeMs;

	/**
	 * The interfaces open now, by address; also the lock of every look, start and stop.
	 */
	private final Map<InetAddress, IShinyNetworkInterface> openInterfaces = new HashMap<InetAddress, IShinyNetworkInterface>();

	/**
	 * Runs the looks while started, null while stopped.
	 */
	private ScheduledExecutorService interfacesFinderExecutor;

	public Shiny(String loggerName, boolean simulating, int findNetInterval, int connectionTimeMs) {
		this.LOGGER = Logger.getLogger(loggerName);
		this.simulating = simulating;
		this.findNetInterval = findNetInterval;
		this.connectionTimeMs = connectionTimeMs;
	}

	public int getConnectionTimeOutms() {
		return connectionTimeMs;
	}

	/**
	 * Turns a bare type such as "x" into "_x._tcp.local."; a type already in that form is kept.
	 */
	public static String toFullQualifiedServiceType(String serviceType) {
		if (serviceType.startsWith("_") && serviceType.endsWith("._tcp.local.")) {
			return serviceType;
		}
		return "_" + serviceType + "._tcp.local.";
	}

	protected abstract String getShinyRole();

	protected abstract IShinyNetworkInterface createFromInetAddress(InetAddress anAddress) throws IOException;

	protected abstract void handleNewShinyNetworkInterfaceAdded(IShinyNetworkInterface networkInterface);

	protected abstract void handleNewShinyNetworkInterfaceRemoved(IShinyNetworkInterface networkInterface);

	protected INetInterfacesFinder createINetInterfacesFinder(int interfaceToUse) {
		return new DesktopINetInterfacesFinder(interfaceToUse);
	}

	/**
	 * Starts looking for interfaces on a background thread and returns at once.
	 */
	public void start() {
		final INetInterfacesFinder finder = createINetInterfacesFinder(simulating ? INetInterfacesFinder.LOOPBACK_INTERFACE
				: INetInterfacesFinder.MACHINE_INTERFACES);
		final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "Shiny " + getShinyRole() + " interfaces finder");
				thread.setDaemon(true);
				return thread;
			}
		});
		synchronized (openInterfaces) {
			interfacesFinderExecutor = executor;
		}
		Runnable look = new Runnable() {
			public void run() {
				lookForInterfaces(executor, finder.findInetAddresses());
			}
		};
		if (findNetInterval > 0) {
			executor.scheduleWithFixedDelay(look, 0, findNetInterval, TimeUnit.MILLISECONDS);
		} else {
			executor.execute(look);
		}
	}

	private void lookForInterfaces(ScheduledExecutorService executor, List<InetAddress> found) {
		synchronized (openInterfaces) {
			if (executor != interfacesFinderExecutor) {
				return; // stopped while the finder was looking
			}
			for (Iterator<Map.Entry<InetAddress, IShinyNetworkInterface>> it = openInterfaces.entrySet().iterator(); it.hasNext();) {
				Map.Entry<InetAddress, IShinyNetworkInterface> open = it.next();
				if (!found.contains(open.getKey())) {
					it.remove();
					LOGGER.log(Level.INFO, "Interface gone: " + open.getValue());
					open.getValue().close();
					handleNewShinyNetworkInterfaceRemoved(open.getValue());
				}
			}
			for (InetAddress address : found) {
				if (!openInterfaces.containsKey(address)) {
					try {
						IShinyNetworkInterface networkInterface = createFromInetAddress(address);
						openInterfaces.put(address, networkInterface);
						LOGGER.log(Level.INFO, "Interface found: " + networkInterface);
						handleNewShinyNetworkInterfaceAdded(networkInterface);
					} catch (IOException e) {
						LOGGER.log(Level.WARNING, "Interface for " + address + " could not be opened, trying again next look", e);
					}
				}
			}
		}
	}

	/**
	 * Stops looking for interfaces and closes every open one.
	 */
	public void stop() {
		synchronized (openInterfaces) {
			if (null != interfacesFinderExecutor) {
				interfacesFinderExecutor.shutdownNow();
				interfacesFinderExecutor = null;
			}
			for (IShinyNetworkInterface networkInterface : openInterfaces.values()) {
				networkInterface.close();
				handleNewShinyNetworkInterfaceRemoved(networkInterface);
			}
			openInterfaces.clear();
		}
	}
}
