/*
 * STAND-IN for the Shiny host, another program that can't be had here. It announces one service
 * with JmDNS, named and described as the client decodes it, and answers the two Hessian test
 * services over HTTPS with a throwaway self-signed key. Its answers are built from each request.
 * Start: ShinyHostStandIn [realName [serviceType [user [password [bindAddress]]]]]; Enter stops it.
 */
package com.ti.education.shiny.host;

import com.caucho.hessian.server.HessianSkeleton;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.ti.education.shiny.Shiny;
import com.ti.education.shiny.ShinyServiceUtils;
import com.ti.education.shiny.testApp.AuthTestInterface;
import com.ti.education.shiny.testApp.NoAuthTestInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ShinyHostStandIn {

	private final String realName;
	private final String user;
	private final String password;
	private final HttpsServer server;
	private final JmDNS jmdns;
	private final ServiceInfo serviceInfo;
	private boolean stopped;

	private ShinyHostStandIn(String realName, String serviceType, String user, String password, InetAddress address)
			throws Exception {
		this.realName = realName;
		this.user = user;
		this.password = password;
		server = HttpsServer.create(new InetSocketAddress(address, 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(createSelfSignedContext()));
		HttpHandler handler = new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		};
		server.createContext("/testNoAuth/test/", handler);
		server.createContext("/testAuth/test/", handler);
		server.start();
		jmdns = JmDNS.create(address);
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("service.realname", realName);
		properties.put("service.description", "Stand-in host " + realName);
		String name = realName.replace(".", "%2E") + "@" + address.getHostAddress().replace('.', '-');
		serviceInfo = ServiceInfo.create(Shiny.toFullQualifiedServiceType(serviceType), name, getPort(), 0, 0, properties);
		jmdns.registerService(serviceInfo);
	}

	public static ShinyHostStandIn start(String realName, String serviceType, String user, String password,
			InetAddress address) throws Exception {
		return new ShinyHostStandIn(realName, serviceType, user, password, address);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/**
	 * Unregisters the service, so clients are told it is lost, then closes everything.
	 */
	public synchronized void stop() {
		if (stopped) {
			return;
		}
		stopped = true;
		jmdns.unregisterService(serviceInfo);
		try {
			jmdns.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		final String clientId = clientIdFromHex(path.substring(path.lastIndexOf('/') + 1));
		Object service;
		Class<?> api;
		if (path.startsWith("/testAuth/")) {
			final String authenticatedUser = authenticatedUser(exchange.getRequestHeaders().getFirst("Authorization"));
			if (null == authenticatedUser) {
				exchange.sendResponseHeaders(HttpURLConnection.HTTP_UNAUTHORIZED, -1);
				exchange.close();
				return;
			}
			api = AuthTestInterface.class;
			service = new AuthTestInterface() {
				public String getNameAuth() {
					return realName + " authenticated " + authenticatedUser + " for client " + clientId;
				}
			};
		} else {
			api = NoAuthTestInterface.class;
			service = new NoAuthTestInterface() {
				public String getNameNoAuth() {
					return realName + " answers client " + clientId;
				}
			};
		}
		exchange.getResponseHeaders().set("Content-Type", "x-application/hessian");
		exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, 0);
		try {
			new HessianSkeleton(service, api).invoke(exchange.getRequestBody(), exchange.getResponseBody());
		} catch (Exception e) {
			throw new IOException(e);
		} finally {
			exchange.close();
		}
	}

	/**
	 * Reads back the client id that ShinyServiceUtils.fromClientIDAsBytes wrote in the url.
	 */
	private static String clientIdFromHex(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(bytes);
	}

	/**
	 * @return the user of a basic-auth header that carries the right user and password, else null
	 */
	private String authenticatedUser(String authorization) throws IOException {
		if ((null == authorization) || !authorization.startsWith("Basic ")) {
			return null;
		}
		String userAndPassword = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), "UTF-8");
		int separator = userAndPassword.indexOf(':');
		if (separator < 0) {
			return null;
		}
		String givenUser = URLDecoder.decode(userAndPassword.substring(0, separator), "UTF-8");
		String givenPassword = URLDecoder.decode(userAndPassword.substring(separator + 1), "UTF-8");
		return (user.equals(givenUser) && password.equals(givenPassword)) ? givenUser : null;
	}

	/**
	 * Makes a key for this run only with the JDK's keytool.
	 */
	private static SSLContext createSelfSignedContext() throws Exception {
		File keyStoreFile = File.createTempFile("shiny-host", ".p12");
		keyStoreFile.delete();
		char[] storePassword = UUID.randomUUID().toString().toCharArray();
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "host", "-keyalg", "RSA", "-keysize", "2048",
				"-dname", "CN=localhost", "-validity", "2", "-storetype", "PKCS12", "-keystore", keyStoreFile.getPath(),
				"-storepass", new String(storePassword), "-keypass", new String(storePassword)).inheritIO().start();
		if (0 != process.waitFor()) {
			throw new IOException("keytool failed");
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(keyStoreFile);
		try {
			keyStore.load(in, storePassword);
		} finally {
			in.close();
			keyStoreFile.delete();
		}
		KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagerFactory.init(keyStore, storePassword);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagerFactory.getKeyManagers(), null, null);
		return context;
	}

	public static void main(String[] args) throws Exception {
		String realName = (args.length > 0) ? args[0] : "Shiny Host";
		String serviceType = (args.length > 1) ? args[1] : "ti-navigator";
		String user = (args.length > 2) ? args[2] : "teacher";
		String password = (args.length > 3) ? args[3] : "secret";
		InetAddress address = InetAddress.getByName((args.length > 4) ? args[4] : "127.0.0.1");
		final ShinyHostStandIn host = start(realName, serviceType, user, password, address);
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				host.stop();
			}
		});
		System.out.println("Stand-in host '" + realName + "' announces " + Shiny.toFullQualifiedServiceType(serviceType)
				+ " on " + address.getHostAddress() + ":" + host.getPort() + "; press Enter to stop");
		if (null != new BufferedReader(new InputStreamReader(System.in)).readLine()) {
			host.stop();
		} else {
			Thread.currentThread().join(); // no input: runs until the process is ended
		}
	}
}
