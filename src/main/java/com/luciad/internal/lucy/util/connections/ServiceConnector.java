package com.luciad.internal.lucy.util.connections;

/**
 * <p>
 * A service connector is responsible for forming a connection with a remotely accessible service
 * identified by a service url. It decides which urls it accepts, connects to the resource
 * specified by the service url and returns a handle representing the connection with the
 * server endpoint.
 * </p>
 *
 * <p>
 * For binding of services with a model implementation, please refer to a {@link ModelProvider}.
 * </p>
 *
 * @param <T> The type which represents a connection with a server.
 */
public interface ServiceConnector<T> {
  /**
   * Returns whether this resolver can connect with a server endpoint represented by a service url.
   *
   * @param serviceUrl A service url specified in the location manager.
   * @return true if and only if a connection can be formed with the server endpoint represented
   *         by the argument service url.
   */
  boolean canConnect(String serviceUrl);

  /**
   * Connects with a server endpoint represented by a service url.
   *
   * @param serviceUrl A service url specified in the location manager.
   * @return a connection with the server on the provided service url.
   */
  T connect(String serviceUrl);

  /**
   * Returns whether a connection with a server represented by a url is handled by this resolver.
   *
   * @param sourceUrl An arbitrary url.
   * @return true if and only if the url represented by the argument source is managed
   *         by this resolver, false otherwise.
   */
  boolean accepts(String sourceUrl);
}
