/*
 * Discovers the network services of one configured type, keeps the list of currently announced
 * ones and tells registered listeners when each appears or disappears, then builds Hessian proxies
 * over HTTPS to the hosts found. Network interfaces created by the inherited Shiny machinery get
 * this object as their discovery handler, so their serviceAdded and serviceRemoved calls update
 * the shared list and fire listener callbacks under one lock. Proxies go through a custom
 * connection factory that routes every URL through a stream handler using this client's SSL
 * settings. That factory also wraps each connection so its final HTTP status is recorded per URL.
 * Callers read that status back with getLastKnownStatus4Connection2Url.
 */
package com.ti.education.shiny.client;

import com.caucho.hessian.client.HessianConnection;
import com.caucho.hessian.client.HessianConnectionException;
import com.caucho.hessian.client.HessianProxyFactory;
import com.caucho.hessian.client.HessianRuntimeException;
import com.caucho.hessian.client.HessianURLConnectionFactory;
import com.ti.education.shiny.Shiny;
import com.ti.education.shiny.ShinyServiceUtils;
import com.ti.education.shiny.client.network.interfaces.IShinyClientNetworkInterface;
import com.ti.education.shiny.client.network.interfaces.desktop.JMdnsClientINetworkInterface;
import com.ti.education.shiny.client.network.services.IDiscoveredService;
import com.ti.education.shiny.client.network.services.INetworkServiceDiscoveryHandler;
import com.ti.education.shiny.network.interfaces.IShinyNetworkInterface;
import com.ti.education.shiny.network.services.INetworkService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509ExtendedTrustManager;

/**
 * <pre>
 * Client side of Shiny: discovers the hosts publishing the listened service type,
 * notifies the registered listeners and creates Hessian proxies to talk to them.
 * </pre>
 * @see Shiny
 */
public class ShinyClient extends Shiny implements INetworkServiceDiscoveryHandler {
	
	/**
	 * Client identifier appended to every host url built by this client.
	 */
	private final byte[] clientID;
	/**
	 * Text form of clientID, computed on the first getClientIDString call and reused afterwards.
	 */
	private String clientIDAsString;
	
	/**
	 * Whether the shiny object has to resolve the hosts by their
	 * ip address or using their names.
	 */
	private final boolean useIP;
	
	/**
	 * When true, listener display names get the host and port appended, as built in
	 * getDisplayName2UseForINetworkService.
	 */
	private final boolean identifyHost;
	
	/**
	 * Created in configureNetwork during construction; the timeout, credential and proxy methods
	 * below all go through it.
	 */
	public HessianProxyFactory factory;
	
	/**
	 * Holds entries only for URLs whose last destroyed connection returned a status other than
	 * 200; a later 200 removes the entry again.
	 */
	private final Map<String, Integer> url2LastKnowConnectionStatusCode;
	
	/**
	 * Already converted by toFullQualifiedServiceType in the constructor, and returned as is by
	 * getFullQualifiedServiceType.
	 */
	private final String serviceType2Listen2;
	/**
	 * Guards the discovered list and the listener list together, so a new listener's replay of
	 * known services and live add or remove events never interleave.
	 */
	private final Object hostFindingListenersFiringLock = new Object();
	/**
	 * Contains only the services that have been added and not yet removed; it is changed and read
	 * only while holding hostFindingListenersFiringLock.
	 */
	private final List<IDiscoveredService> discoveredHosts; 
	private final List<ServiceInHostListener> serviceInHostListeners;
	
	/**
	 * Set by configureSecurity and used only on the connections this client opens.
	 */
	private SSLSocketFactory sslSocketFactory;
	/**
	 * Set together with sslSocketFactory by configureSecurity and applied to HTTPS connections by
	 * the stream handler below.
	 */
	private HostnameVerifier hostnameVerifier;
	
	public ShinyClient(String loggerName, boolean simulating, int findNetInterval, int connectionTimeMs, byte[] clientID, boolean useIP,
			boolean identifyHost, String serviceType2Listen2) {
		super(loggerName, simulating, findNetInterval, connectionTimeMs);
		this.url2LastKnowConnectionStatusCode = Collections.synchronizedMap(new HashMap<String, Integer>());
		discoveredHosts = Collections.synchronizedList(new LinkedList<IDiscoveredService>());
		serviceInHostListeners = Collections.synchronizedList(new ArrayList<ServiceInHostListener>());		
		// Normalizes the given type once, so every log message and getFullQualifiedServiceType use
		// the same form.
		this.serviceType2Listen2 = toFullQualifiedServiceType(serviceType2Listen2);		
		// Copies the caller's array, so later changes to it do not alter the id appended to host
		// URLs; a null clientID fails here with a NullPointerException.
		byte[] clientIDBuffer = new byte[clientID.length];
		System.arraycopy(clientID, 0, clientIDBuffer, 0, clientID.length);
		this.clientID = clientIDBuffer;
		this.useIP = useIP;
		this.identifyHost = identifyHost;
		// Runs last because the factory reads the connection timeout that the superclass
		// constructor received.
		configureNetwork();
	}

	protected void configureNetwork() {
		factory = createAndConfigureHessianProxyFactory();
		configureSecurity();
	}
	
	
	protected HessianProxyFactory createAndConfigureHessianProxyFactory() {
		HessianProxyFactory hessianProxyFactory = new HessianProxyFactory();
		ShinyHessianURLConnectionFactory connectionFactory = new ShinyHessianURLConnectionFactory();
		connectionFactory.setHessianProxyFactory(hessianProxyFactory);
		hessianProxyFactory.setConnectionFactory(connectionFactory);
		// Overloading lets proxies call service methods that share a name but take different
		// parameters.
		hessianProxyFactory.setOverloadEnabled(true);
		long connectionTime = getConnectionTimeOutms();
		// One value from the superclass serves as both the connect and read timeout, so a slow
		// reply fails after the same delay as a slow connect.
		hessianProxyFactory.setConnectTimeout(connectionTime);
		hessianProxyFactory.setReadTimeout(connectionTime);		
		return hessianProxyFactory;
	}
	
	protected void configureSecurity() {
		final TrustManager[] trustAllCerts = new TrustManager[]{
			    new X509ExtendedTrustManager() {
			      public X509Certificate[] getAcceptedIssuers() {
			        return new X509Certificate[0];
			    }
			    public void checkClientTrusted(final X509Certificate[] chain,
			        final String authType) throws CertificateException {
			    	//nothing to do, trust everything...
			    }
			    public void checkServerTrusted(final X509Certificate[] chain,
			        final String authType) throws CertificateException {
			    	//nothing to do, trust everything...
			    }
				@Override
				public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket)
						throws CertificateException {
					//nothing to do
				}
				@Override
				public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine)
						throws CertificateException {
					// nothing to do
				}
				@Override
				public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket)
						throws CertificateException {
					//nothing to do
				}
				@Override
				public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine)
						throws CertificateException {
					//nothing to do
				}
		}};
		try {
			SSLContext sc = SSLContext.getInstance("SSL");
			  sc.init(null, trustAllCerts, new SecureRandom());
			  sslSocketFactory = sc.getSocketFactory();
			  hostnameVerifier =
			    new HostnameVerifier(){
			      @Override
			      public boolean verify(String host, SSLSession session){
			          return true;
			      }
			    };
		  } catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "Security has not been initialized", ex);
		  }
		
	}

	
	public String getBasicAuth(){
		return factory.getBasicAuth();
	}
	
	 
	public long getConnectTimeout(){
		return factory.getConnectTimeout();
	}
	
	/**
	 * Uses the timeout specified in parameter to establish 
	 * the communication with the Proxy...
	 */
	
	public void setConnectTimeout(long aValue){
		// The factory is a public field that can be replaced, so a null check guards the write.
		if ( null == factory ) {
			throw new IllegalStateException("Factory is null...");
		}
		factory.setConnectTimeout(aValue);
	}
				
	@Override
	protected String getShinyRole() {
		return "Client";
	}

	@Override
	protected IShinyNetworkInterface createFromInetAddress(InetAddress anAddress) throws IOException {
		return new JMdnsClientINetworkInterface(anAddress);
	}
	
	@Override
	protected void handleNewShinyNetworkInterfaceAdded(IShinyNetworkInterface networkInterface) {
		// Only client-side interfaces can accept a discovery handler; a null or other interface is
		// rejected with IllegalArgumentException rather than ignored.
		if ( ( null != networkInterface ) && ( networkInterface instanceof IShinyClientNetworkInterface ) ) {
			LOGGER.log(Level.INFO, "Adding service listener for service '" + serviceType2Listen2 + "' in " + networkInterface);
			((IShinyClientNetworkInterface) networkInterface).setNetworkServiceDiscoveryHandler(this);
		} else{
			throw new IllegalArgumentException("invalid shinyNetworkInterface argument !!!! ");
		}		
	}

	@Override
	protected void handleNewShinyNetworkInterfaceRemoved(IShinyNetworkInterface networkInterface) {
	}

	@Override
	public String getFullQualifiedServiceType() {
		return serviceType2Listen2;
	}

	@Override
	public void serviceAdded(IDiscoveredService service) {
		// The service is stored before listeners are told, so a listener added during the callback
		// path sees it in the replay.
		synchronized(hostFindingListenersFiringLock) {
			discoveredHosts.add(service);
			fireServiceInHostFound(service);
		}
	}

	private void fireServiceInHostFound(IDiscoveredService service) {
		for (ServiceInHostListener serviceInHostListener : serviceInHostListeners) {
			notifyServiceInHostListener4ServiceAdded(serviceInHostListener, service);
		}
	}
	
	/**
	 * Builds the same arguments as the added notification, so a listener can match a loss to its
	 * earlier find by host, address, port and names.
	 */
	private void notifyServiceInHostListener4ServiceRemoved(ServiceInHostListener serviceInHostListener, IDiscoveredService service) {
		String host = getHostName2UseForINetworkService(service);
		String ipAddr = service.getIPAddr();
		int port = service.getPort();
		String displayName2Use = getDisplayName2UseForINetworkService(service, host);
		serviceInHostListener.serviceInHostLost(host, ipAddr, port, service.getServiceName(), displayName2Use);
	}
	
	@Override
	public void serviceRemoved(IDiscoveredService service) {
		synchronized(hostFindingListenersFiringLock) {
			// Removal uses the service's equals; if no equal entry is stored, the list stays
			// unchanged but listeners are still notified of the loss.
			discoveredHosts.remove(service);
			fireServiceInHostLost(service);
		}
	}

	private void fireServiceInHostLost(IDiscoveredService service) {
		for (ServiceInHostListener serviceInHostListener : serviceInHostListeners) {
			notifyServiceInHostListener4ServiceRemoved(serviceInHostListener, service);
		}
	}

	/**
	 * Registers the new listener in order to be notified...
	 * Notifies the receiver with all the services currently known...
	 * @param serviceInHostListener
	 */
	
	public void addServiceInHostListener(ServiceInHostListener serviceInHostListener) {
		// Known services are replayed to the new listener before it joins the list. Because both
		// steps hold the lock, a discovery event arriving meanwhile waits and is then delivered
		// once through the normal fire path.
		synchronized (hostFindingListenersFiringLock) {
			for (IDiscoveredService service : discoveredHosts) {
				notifyServiceInHostListener4ServiceAdded(serviceInHostListener, service);
			}
			serviceInHostListeners.add(serviceInHostListener);
		}
	}

	/**
	 * Defaults to 200 when the URL has no entry. An entry exists only after a connection to that
	 * URL ended with another code, for example 401, until a later connection returns 200.
	 */
	public int getLastKnownStatus4Connection2Url(String url) {
		Integer lastKnownStatusCode = url2LastKnowConnectionStatusCode.get(url);
		int connectionStatus = HttpURLConnection.HTTP_OK;		
		if (null != lastKnownStatusCode) {
			connectionStatus = lastKnownStatusCode.intValue();
		} 		
		return connectionStatus;
	}
		
	/**
	 * Constructs and returns the corresponding url 
	 * @param hostName
	 * @param port
	 * @param serviceRoot
	 * @param serviceID
	 * @return the https url of the service, ending with this client's id
	 */
	public String getShinyHostUrl(final String hostName, final int port, final String serviceRoot, final String serviceID) {
		return "https://" + hostName + ":" + port + serviceRoot + serviceID + "/" + this.getClientIDString();
	}

	private String getClientIDString() {
		if ( null == clientIDAsString ) {
			this.clientIDAsString = ShinyServiceUtils.fromClientIDAsBytes(clientID);
		}
		return clientIDAsString;
	}

	/**
	 * Returns null instead of throwing when the URL cannot be parsed; the failure is only logged.
	 */
	public Object create(Class<?> interfacex, String url) {
		Object retValue = null;
		try {
			retValue =  factory.create(interfacex, url);
		} catch (MalformedURLException e) {
			LOGGER.log(Level.WARNING, "Exception while creating object in URL: " + url, e);
		}
		return retValue;
	}
		
	public void setUserInfo(String user, String passwd) {
		// User and password are passed through ShinyServiceUtils.encode before reaching the
		// factory.
		factory.setUser(ShinyServiceUtils.encode(user));
		factory.setPassword(ShinyServiceUtils.encode(passwd));
	}

	/**
	 * Notifies the listener of the discovery of a host publishing the listened service.
	 * @param serviceInHostListener
	 * @param service
	 */
	private void notifyServiceInHostListener4ServiceAdded(ServiceInHostListener serviceInHostListener, IDiscoveredService service) {
		String host = getHostName2UseForINetworkService(service);
		String ipAddr = service.getIPAddr();
		int port = service.getPort();
		String displayName2Use = getDisplayName2UseForINetworkService(service, host);
		serviceInHostListener.serviceInHostFound(host, ipAddr, port, service.getServiceName(), displayName2Use);
	}
	
	private String getDisplayName2UseForINetworkService(INetworkService service, String host) {
		return (identifyHost) ? service.getServiceDisplayName() + " @ " + host + ":" + service.getPort() : service.getServiceDisplayName(); 
	}
	
	private String getHostName2UseForINetworkService(IDiscoveredService service) {
		// Chooses the IP address or the host name according to useIP; the result is both the
		// listener's host argument and the host shown in display names.
		return (useIP) ? service.getIPAddr() : service.getHost();
	}

	/**
	 * Forwards every call to the wrapped connection, except that destroy also records the final
	 * status for the URL it was opened with.
	 */
	protected class ShinyHessianConnection implements HessianConnection {
		private final HessianConnection innerHessianConnection;
		/**
		 * Kept in the same string form that ShinyHessianURLConnectionFactory.open produces, so it
		 * matches the keys callers pass to getLastKnownStatus4Connection2Url.
		 */
		private final String url;
		public ShinyHessianConnection(HessianConnection innerHessianConnection, String url) {
			if ((null == innerHessianConnection)||(null == url)) {
				throw new IllegalArgumentException("innerHessianConnection cannot be null.... !!!!");
			}
			this.innerHessianConnection = innerHessianConnection;
			this.url = url;
		}

		@Override
		public void addHeader(String key, String value) {
			innerHessianConnection.addHeader(key, value);		
		}

		@Override
		public OutputStream getOutputStream() throws IOException {
			return innerHessianConnection.getOutputStream();
		}

		@Override
		public void sendRequest() throws IOException {
			innerHessianConnection.sendRequest();
		}

		@Override
		public int getStatusCode() {
			return innerHessianConnection.getStatusCode();
		}

		@Override
		public String getStatusMessage() {
			return innerHessianConnection.getStatusMessage();
		}

		public String getContentEncoding() {
			return null;
		}

		@Override
		public InputStream getInputStream() throws IOException {
			return innerHessianConnection.getInputStream();
		}

		@Override
		public void close() throws IOException {
			innerHessianConnection.close();
		}

		@Override
		public void destroy() throws IOException {
			innerHessianConnection.destroy();
			// Runs after the wrapped destroy, so the recorded status is the one reported at the
			// end of the exchange.
			updateStatusMap();
		}
		
		private void updateStatusMap() {
			int statusCode = innerHessianConnection.getStatusCode();
			if ( HttpURLConnection.HTTP_OK == statusCode) {					
				url2LastKnowConnectionStatusCode.remove(url); //no error now, so the url is known as OK again
			} else {
				url2LastKnowConnectionStatusCode.put(url, statusCode); //just update the value...
			}
		}
	}

	protected class ShinyHessianURLConnectionFactory extends HessianURLConnectionFactory {
		/**
		 * Opens the url's connection with this client's socket factory and host name verifier.
		 */
		private final URLStreamHandler shinyStreamHandler = new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL url) throws IOException {
				// Rebuilding the URL from its text gives it the platform's default handler, so
				// this call opens a normal connection instead of calling this handler again.
				URLConnection connection = new URL(url.toString()).openConnection();
				if (connection instanceof HttpsURLConnection) {
					((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
					((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
				}
				return connection;
			}
		};

		@Override
		public HessianConnection open(URL url) throws IOException {
			String externalForm = url.toString();
			// The URL is rebuilt with shinyStreamHandler, so the superclass's connection opening
			// goes through the handler above. The result is then wrapped to track status under the
			// original URL text.
			HessianConnection hc = super.open(new URL(null, externalForm, shinyStreamHandler));
			return new ShinyHessianConnection(hc, externalForm);
		}
	}		
	
	/**
	 * Turns a HessianRuntimeException into an IOException and a HessianConnectionException into an
	 * IllegalArgumentException, each with a fixed message. Any other exception is returned as it
	 * is, and the original cause is not attached to either replacement.
	 */
	public static Exception fromHessianException(Exception e) {
		Exception retValue = e;
		if ( e instanceof HessianRuntimeException) {
			retValue = new IOException("Connection lost in either host or client...");
					//connection lost
		} else if ( e instanceof HessianConnectionException) {
			retValue = new IllegalArgumentException("Authentication failed, wrong user name or password...");
			//authentication failed...
		}		
		return retValue;	
	}
			
}
