/*
 * Combines the registered OWS transports into one transport by delegating to them in the
 * composite's iteration order. Requests and DCP creation each go to the first transport that
 * accepts them, and URI compatibility holds when any transport accepts the URI. The methods read
 * the composite's contents on each call and keep no state of their own.
 */
package com.luciad.lucy.io;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyGenericComposite;
import com.luciad.ogc.data.MimeResponseStream;
import com.luciad.ogc.data.RequestParams;
import com.luciad.ogc.ows.model.ILcdOWSTransport;
import com.luciad.ogc.ows.model.TLcdOWSDCP;
import com.luciad.ogc.ows.model.TLcdOWSOperation;
import com.luciad.ogc.ows.model.TLcdOWSTransportException;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * This class is a composite version of a {@link ILcdOWSTransport} object.
 * It delegates to all the registered implementations of {@link ILcdOWSTransport}.
 */
public final class TLcyCompositeOWSTransport extends TLcyGenericComposite<ILcdOWSTransport> implements ILcdOWSTransport {
  public TLcyCompositeOWSTransport() {
    super();
  }

  public TLcyCompositeOWSTransport(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, ILcdOWSTransport.class);
  }

  @Override
  public MimeResponseStream performRequest(TLcdOWSOperation aOWSOperation, RequestParams aOWSRequest) throws TLcdOWSTransportException {
    // The first transport whose canPerformRequest returns true handles the request. Its result or
    // exception is passed on unchanged, and later transports are not tried.
    for (ILcdOWSTransport transport : this) {
      if (transport.canPerformRequest(aOWSOperation, aOWSRequest)) {
        return transport.performRequest(aOWSOperation, aOWSRequest);
      }
    }

    // No ILcdOWSTransport implementation could perform the request.
    if (getList().isEmpty()) {
      throw new TLcdOWSTransportException("No ILcdOWSTransport objects registered");
    } else {
      String message = String.format("Could not create a MimeResponseStream for operation [%s] and request [%s] using any of the available ILcdOWSTransport instances", aOWSOperation, aOWSRequest);
      throw new TLcdOWSTransportException(message);
    }
  }

  @Override
  public boolean isCompatibleURI(URI aURI) {
    // With no transports registered this yields false.
    return getList()
        .stream()
        .anyMatch(transport -> transport.isCompatibleURI(aURI));
  }

  @Override
  public TLcdOWSDCP createDCP(URI aURI) {
    Objects.requireNonNull(aURI, "A null URI is not supported");

    List<IllegalArgumentException> exceptions = new ArrayList<>();
    // A transport is only asked for a DCP after it accepts the URI. An IllegalArgumentException
    // from either call is recorded and the search moves on to the next transport.
    for (ILcdOWSTransport transport : this) {
      try {
        if (transport.isCompatibleURI(aURI)) {
          return transport.createDCP(aURI);
        }
      } catch (IllegalArgumentException e) {
        exceptions.add(e);
      }
    }

    // All ILcdOWSTransport implementations failed.
    // Re-throw the exception that has been thrown, or create a new exception with all thrown exceptions as suppressed.
    if (exceptions.isEmpty()) {
      throw new IllegalArgumentException("No ILcdOWSTransport objects registered");
    } else if (exceptions.size() == 1) {
      throw exceptions.get(0);
    } else {
      String message = String.format("Could not create a TLcdOWSDCP for %s using any of the available ILcdOWSTransport instances", aURI);
      IllegalArgumentException exception = new IllegalArgumentException(message);
      exceptions.forEach(exception::addSuppressed);
      throw exception;
    }
  }
}
