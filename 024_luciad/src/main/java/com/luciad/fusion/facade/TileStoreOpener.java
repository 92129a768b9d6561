package com.luciad.fusion.facade;

import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.model.TLfnTileStoreModelDecoder;
import com.luciad.internal.fusion.client.ClientEnvironment;
import com.luciad.internal.fusion.client.request.RequestSettings;
import com.luciad.io.transport.Transport;
import com.luciad.io.transport.TransportFactory;

import java.io.IOException;
import java.net.URI;
import java.util.Objects;

/**
 * Opens tile stores through a {@link FusionSession}.
 */
public class TileStoreOpener {

  /**
   * The default transport type.
   */
  public static final String TRANSPORT_TYPE_DEFAULT_KEY = "TRANSPORT_TYPE_DEFAULT";

  private final ClientEnvironment client;

  /**
   * Null until setTransportFactory is called. After that it can be replaced but never reset to
   * null, because the setter rejects null.
   */
  private TransportFactory transportFactory;

  public TileStoreOpener(FusionSession fusionSession) {
    // Throws ClassCastException for any session that did not come from FusionSession.create.
    this.client = (ClientEnvironment) fusionSession;
  }

  /**
   * Opens the store identified by <code>uri</code> using the given transport.
   * Same as <code>openWith(uri, ta, false)</code>.
   *
   * @param uri a non-null resource identifier
   * @param ta  a non-null transport for the store
   * @return the connection to the store.
   * @throws IOException         when opening the store fails.
   * @throws TileStoreException  when opening the store fails.
   * @see #openWith(URI, Transport, boolean)
   */
  public StoreConnection open(URI uri, Transport ta) throws IOException, TileStoreException {
    return openWith(uri, ta, false);
  }

  /**
   * Opens the store identified by <code>uri</code> using the given transport.
   *
   * @param uri  a non-null resource identifier
   * @param ta   a non-null transport for the store
   * @param dispose Whether the transport is handed over to the connection; if so, it is also
   *                disposed when <code>uri</code> is rejected
   * @return the connection to the store.
   * @throws IOException              when opening the store fails.
   * @throws TileStoreException       when opening the store fails.
   * @throws IllegalArgumentException when <code>uri</code> has no scheme.
   */
  public StoreConnection openWith(URI uri, Transport ta, boolean dispose) throws IOException, TileStoreException {
    // A URI without a scheme is rejected before any connection is attempted. A handed-over
    // transport is disposed first, because no connection will exist to own and release it.
    if (uri.getScheme() == null) {
      if (dispose) {
        ta.dispose();
      }
      throw new IllegalArgumentException("Invalid uri (no scheme)");
    }
    return new StoreConnection(client, uri, ta, dispose);
  }

  /**
   * Opens the store identified by <code>uri</code> with a new default transport that is handed over
   * to the connection.
   *
   * @param uri a non-null resource identifier
   * @return the connection to the store.
   * @throws IOException         when opening the store fails.
   * @throws TileStoreException  when opening the store fails.
   * @see #openWith(URI, Transport, boolean)
   */
  public StoreConnection openOwned(URI uri) throws IOException, TileStoreException {
    // The default transport is created here and handed over, so the caller never holds it. Either
    // the connection or the rejection path in openWith disposes it.
    return openWith(uri, getDefaultTransport(), true);
  }

  /**
   * Creates a model decoder for tile store models that uses this opener.
   *
   * @return the model decoder.
   */
  public TLfnTileStoreModelDecoder createModelDecoder() {
    return new TLfnTileStoreModelDecoder(client.getCoreEnvironment(), this);
  }

  /**
   * Returns a transport using the default transport type.
   *
   * @return The resolved transport.
   * @see #resolveTransport(String type, Object transportToken)
   */
  public Transport getDefaultTransport() {
    // The token and the transport use the same key. Any other type would throw
    // IllegalArgumentException in both calls.
    return resolveTransport(TRANSPORT_TYPE_DEFAULT_KEY, createTransportToken(TRANSPORT_TYPE_DEFAULT_KEY));
  }

  /**
   * Returns a transport using the specified transport type. When a transport factory is set, that
   * factory creates the transport and <code>transportToken</code> is not used.
   *
   * @param type           The requested transport type
   * @param transportToken a token as returned by {@link #createTransportToken(String)}
   * @return The resolved transport.
   * @throws IllegalArgumentException when <code>type</code> is not {@link #TRANSPORT_TYPE_DEFAULT_KEY}.
   * @see #createTransportToken(String type)
   */
  public Transport resolveTransport(String type, Object transportToken) {
    if (TRANSPORT_TYPE_DEFAULT_KEY.equals(type)) {
      // A set factory takes precedence and the token is ignored, even though getDefaultTransport
      // has already asked RequestSettings to create one.
      if (transportFactory != null) {
        return transportFactory.createTransport();
      } else {
        return RequestSettings.getInstance().createTransport(transportToken);
      }
    } else {
      throw new IllegalArgumentException("Illegal transport type: " + type);
    }
  }

  /**
   * Returns a token for the specified transport type.
   *
   * @param type The requested transport type
   * @return An object that can be passed to {@link #resolveTransport}.
   * @throws IllegalArgumentException when <code>type</code> is not {@link #TRANSPORT_TYPE_DEFAULT_KEY}.
   * @see #resolveTransport(String type, Object transportToken)
   */
  public Object createTransportToken(String type) {
    if (TRANSPORT_TYPE_DEFAULT_KEY.equals(type)) {
      return RequestSettings.getInstance().createTransportToken();
    } else {
      throw new IllegalArgumentException("Illegal transport type: " + type);
    }
  }

  /**
   * Sets the factory that creates the default transports in {@link #resolveTransport}
   * instead of the {@link RequestSettings} singleton.
   *
   * @param transportFactory a non-null transport factory
   * @throws NullPointerException when <code>transportFactory</code> is null.
   */
  public void setTransportFactory(TransportFactory transportFactory) {
    // Rejecting null keeps the factory in place once set. The RequestSettings path applies only
    // while no factory has ever been set.
    Objects.requireNonNull(transportFactory, "The transport factory must not be null.");
    this.transportFactory = transportFactory;
  }

  /**
   * Gets the transport factory set with {@link #setTransportFactory(TransportFactory)}.
   *
   * @return A non-null instance if one is set, <b>null</b> otherwise.
   */
  public TransportFactory getTransportFactory() {
    return transportFactory;
  }
}
