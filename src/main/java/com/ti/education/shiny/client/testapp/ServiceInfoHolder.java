/*
 * Identifies a discovered service by host, port and real name, compared without regard to case.
 * Its toString returns the display name, so a JList of holders shows display names.
 */
package com.ti.education.shiny.client.testapp;

import java.util.Arrays;
import java.util.Locale;

public class ServiceInfoHolder {
	private final String host;
	private final int port;
	private final String serviceInHostRealname;
	private final String serviceInHostDisplayname;
	private final int objectHashCode;

	public ServiceInfoHolder(String host, int port,
			String serviceInHostRealname, String serviceInHostDisplayname) {
		this.host = host;
		this.port = port;
		this.serviceInHostDisplayname = serviceInHostDisplayname;
		this.serviceInHostRealname = serviceInHostRealname;
		// The hash is computed once, from the lowercased host, the lowercased real name and the
		// port, so names that differ only in case hash alike. The host and realname must be
		// non-null because they are dereferenced here.
		objectHashCode = Arrays.hashCode(host.toLowerCase(Locale.US).getBytes())
				+ Arrays.hashCode(serviceInHostRealname.toLowerCase(Locale.US)
						.getBytes()) + port;
	}

	String getHostName() {
		return host;
	}

	int getPort() {
		return port;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		// The display name is ignored, so a lost event with a different display name still matches
		// the stored entry.
		if (o instanceof ServiceInfoHolder) {
			ServiceInfoHolder holder = (ServiceInfoHolder) o;
			result = host.equalsIgnoreCase(holder.host)
					&& port == holder.port
					&& serviceInHostRealname
							.equalsIgnoreCase(holder.serviceInHostRealname);
		}
		return result;
	}

	@Override
	public int hashCode() {
		return objectHashCode;
	}

	@Override
	public String toString() {
		return this.serviceInHostDisplayname;
	}
}
