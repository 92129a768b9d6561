package com.luciad.fusion.client;

import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.model.TLfnTileStoreModelDecoder;
import com.luciad.internal.fusion.client.TLinClientEnvironment;
import com.luciad.internal.fusion.client.transport.TLinApacheHttpTransportFactory;
import com.luciad.io.transport.ILcdTransport;
import com.luciad.io.transport.ILcdTransportFactory;

import java.io.IOException;
import java.net.URI;
import java.util.Objects;

/**
 * <p>This factory is used to create Fusion LTS clients.</p>
 * <p>
 *   In order to use the TLfnClientFactory, one should create an <b>{@link ALfnClientEnvironment}</b>.
 * </p>
 *
 * Example usage:
 * <pre>
 *   // Create the client environment from an existing core environment.
 *   ALfnClientEnvironment clientEnvironment = ALfnClientEnvironment.newInstance(environment);
 *
 *   // Create the client factory.
 *   TLfnClientFactory clientFactory = new TLfnClientFactory(clientEnvironment);
 *
 *   // Create the lts client.
 *   TLfnLTSClient ltsClient = clientFactory.createLTSClient(URI.create(URL));
 * </pre>
 *
 */
@SuppressWarnings({"unused", "EmptyMethod"})
public class TLfnClientFactory {

  /**
  * Use a default transport to create the client
  */
  @SuppressWarnings("WeakerAccess")
  public static final String TRANSPORT_TYPE_DEFAULT = "TRANSPORT_TYPE_DEFAULT";

  // Kept as the internal type because TLfnLTSClient and the model decoder are built from it.
  private final TLinClientEnvironment clientEnvironment;
  // Null until setTransportFactory is called; the setter rejects null, so once set it cannot be
  // cleared.
  private ILcdTransportFactory transportFactory;

  /**
   * Creates a new client factory.
   *
   * @param aClientEnvironment the client environment which is required as input
   * to create Fusion LTS clients.
   */
  public TLfnClientFactory(ALfnClientEnvironment aClientEnvironment) {
    // Throws ClassCastException for any environment that is not a TLinClientEnvironment, such as
    // one not created by ALfnClientEnvironment.newInstance.
    this.clientEnvironment = (TLinClientEnvironment) aClientEnvironment;
  }

  /**
   * Creates a LTS client for the LTS service at the given URL.
   *
   * @param aUri URI for the LTS service, for example "http://myserver/fusion/1/myservice"
   * @param aTransport transport that delivers data
   * @return a LTS client for the LTS service at the given URL.
   * @throws IOException when a connection problem occurs
   * @throws TLfnServiceException when the LTS service is not available
   */
  public TLfnLTSClient createLTSClient(
      URI aUri,
      ILcdTransport aTransport
  ) throws IOException, TLfnServiceException {
    // Passes false, so the caller keeps ownership of the transport and must dispose it.
    return createLTSClient(aUri, aTransport, false);
  }

  /**
   * Creates a LTS client for a remote LTS service in the Fusion Server.
   *
   * @param aUri URL of the LTS service location connection path.
   * @param aTransport transport that delivers data
   * @param aOwnsTransport flag indicating whether the client takes ownership of the
   *                       transport and is responsible for disposing it.
   *
   * @return a LTS client for the LTS service at the given URL.
   * @throws IOException when a connection problem occurs
   * @throws TLfnServiceException when the LTS service is not available
   */
  public TLfnLTSClient createLTSClient(
      URI aUri,
      ILcdTransport aTransport,
      boolean aOwnsTransport
  ) throws IOException, TLfnServiceException {
    String scheme = aUri.getScheme();

    // A URI without a scheme, such as "myserver/fusion/1/myservice", is rejected here before any
    // connection is attempted.
    if (scheme == null) {
      // An owned transport is disposed before throwing, because no client exists through which it
      // could be released later. The single-argument overload relies on this for the transport it
      // creates.
      if(aOwnsTransport) {
        aTransport.dispose();
      }
      throw new IllegalArgumentException("Invalid uri (no scheme)");
    }
    return new TLfnLTSClient(
        clientEnvironment,
        aUri,
        aTransport,
        aOwnsTransport);
  }

  /**
   * Creates a LTS client for a remote LTS service in Fusion Server.
   *
   * @param aUri TLfnResource URI of the LTS service location connection path.
   * @return a LTS client for the LTS service at the given URL.
   * @throws IOException when a connection problem occurs
   * @throws TLfnServiceException when the LTS service is not available
   */
  public TLfnLTSClient createLTSClient(
      URI aUri
  ) throws IOException, TLfnServiceException {
    // Comes from the set transport factory if there is one, otherwise from the Apache HTTP
    // factory.
    ILcdTransport transport = createTransport();
    // Passes true, so the client owns and disposes this transport, including when the URI is
    // rejected.
    return createLTSClient(aUri, transport, true);
  }

  /**
   * Returns an instance of {@link TLfnTileStoreModelDecoder}, that can be used to decode the
   * model descriptor of a tile store (e.g. obtained using {@link TLfnLTSClient#performRequest}).
   *
   * @return an instance of TLfnTileStoreModelDecoder.
   */
  public TLfnTileStoreModelDecoder createModelDecoder() {
    return new TLfnTileStoreModelDecoder(clientEnvironment.getEnvironment(), this);
  }

  /**
   * Instantiates the default transport.
   *
   * @return the default transport
   * @see #createTransport(String, Object)
   * @see #createTransportConfiguration(String)
   */
  public ILcdTransport createTransport() {
    // The configuration is built even when a transport factory is set, although it is then
    // ignored.
    return createTransport(TRANSPORT_TYPE_DEFAULT, createTransportConfiguration(TRANSPORT_TYPE_DEFAULT));
  }

  /**
   * Instantiates a transport of the given type and configuration.
   *
   * @param aTransportType the type of the pattern to be created.
   * @param aParameter the transport configuration. Ignored when a transport factory has been set.
   *
   * @return a transport.
   *
   * @see #createTransportConfiguration(String)
   */
  public ILcdTransport createTransport(String aTransportType, Object aParameter) {
    // TRANSPORT_TYPE_DEFAULT is the only supported type. Calling equals on the constant makes a
    // null type raise IllegalArgumentException, not NullPointerException.
    if (TRANSPORT_TYPE_DEFAULT.equals(aTransportType)) {
      if (transportFactory != null) {
        // The set factory takes no argument, so aParameter is dropped on this path.
        return transportFactory.createTransport();
      } else {
        return TLinApacheHttpTransportFactory.getInstance().createTransport(aParameter);
      }
    } else {
      throw new IllegalArgumentException("Illegal transport type: " + aTransportType);
    }
  }

  /**
   * Instantiates a configuration object for use with {@link #createTransport(String, Object)}.
   *
   * @param aTransportType the type of the pattern to be created.
   *
   * @return a configuration object.
   *
   * @see #createTransport(String, Object)
   */
  public Object createTransportConfiguration(String aTransportType) {
    // Always an Apache HTTP configuration, even when a custom transport factory is set.
    if (TRANSPORT_TYPE_DEFAULT.equals(aTransportType)) {
      return TLinApacheHttpTransportFactory.getInstance().createConfiguration();
    } else {
      throw new IllegalArgumentException("Illegal transport type: " + aTransportType);
    }
  }

  /**
   * Sets the transport factory used to create default transports. When no transport
   * factory is set, an Apache HTTP based transport is created.
   *
   * @param aTransportFactory the factory for creating transports.
   * @throws NullPointerException if <code>aTransportFactory</code> is <code>null</code>.
   */
  public void setTransportFactory(ILcdTransportFactory aTransportFactory) {
    // Null is rejected, so after this call there is no way back to the Apache HTTP default.
    Objects.requireNonNull(aTransportFactory, "The transport factory must not be null.");
    this.transportFactory = aTransportFactory;
  }

  /**
   * Returns the transportFactory.
   *
   * @return the transportFactory, or <code>null</code> if none has been set.
   */
  public ILcdTransportFactory getTransportFactory() {
    return transportFactory;
  }

}
