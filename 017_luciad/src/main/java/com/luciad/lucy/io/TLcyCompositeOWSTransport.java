package com.luciad.lucy.io;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyGenericComposite;
import com.luciad.ogc.data.MimeResponseStream;
import com.luciad.ogc.data.OperationObject;
import com.luciad.ogc.data.RequestParams;
import com.luciad.ogc.data.ServiceException;
import com.luciad.ogc.data.ServiceProvider;
import com.luciad.ogc.data.Transport;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * This class is a composite version of a {@link Transport} object.
 * It delegates to all the registered implementations of {@link Transport}.
 */
public final class TLcyCompositeOWSTransport extends TLcyGenericComposite<Transport> implements Transport {
  public TLcyCompositeOWSTransport() {
    super();
  }

  public TLcyCompositeOWSTransport(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, Transport.class);
  }

  @Override
  public MimeResponseStream execute(OperationObject aOWSOperation, RequestParams aOWSRequest) throws ServiceException {
    for (Transport transport : this) {
      // Only the first transport that accepts the request is used. Its ServiceException
      // escapes directly, and later transports are never tried.
      if (transport.canHandle(aOWSOperation, aOWSRequest)) {
        return transport.execute(aOWSOperation, aOWSRequest);
      }
    }

    // No Transport implementation could perform the request.
    if (getList().isEmpty()) {
      throw new ServiceException("No Transport objects registered");
    } else {
      String message = String.format("Could not create a MimeResponseStream for operation [%s] and request [%s] using any of the available Transport instances", aOWSOperation, aOWSRequest);
      throw new ServiceException(message);
    }
  }

  @Override
  public boolean isHttpUri(URI aURI) {
    // Gives false when no transports are registered.
    return getList()
        .stream()
        .anyMatch(transport -> transport.isHttpUri(aURI));
  }

  @Override
  public ServiceProvider createServiceProvider(URI aURI) {
    // Null is rejected here, before any transport's isHttpUri sees it.
    Objects.requireNonNull(aURI, "A null URI is not supported");

    List<IllegalArgumentException> exceptions = new ArrayList<>();
    for (Transport transport : this) {
      try {
        // Incompatible transports are skipped without a record. Only an IllegalArgumentException
        // from isHttpUri or createServiceProvider is collected, and any other exception escapes at once.
        if (transport.isHttpUri(aURI)) {
          return transport.createServiceProvider(aURI);
        }
      } catch (IllegalArgumentException e) {
        exceptions.add(e);
      }
    }

    // All Transport implementations failed.
    // Re-throw the exception that has been thrown, or create a new exception with all thrown exceptions as suppressed.
    if (exceptions.isEmpty()) {
      throw new IllegalArgumentException("No Transport objects registered");
    } else if (exceptions.size() == 1) {
      // A single failure is rethrown unchanged to keep its original message.
      throw exceptions.get(0);
    } else {
      String message = String.format("Could not create a ServiceProvider for %s using any of the available Transport instances", aURI);
      IllegalArgumentException exception = new IllegalArgumentException(message);
      exceptions.forEach(exception::addSuppressed);
      throw exception;
    }
  }
}
