package com.luciad.internal.io.transport;

import com.luciad.io.transport.TLcdTransportAccessPoint;

import java.util.Collections;
import java.util.List;

/**
 * <p>
 * Defines an operation that can be performed using a fixed set of access points. The access points are exposed as an
 * unmodifiable list.
 * </p>
 */
public class TransportOperation {

  private final String fName;
  private final List<TLcdTransportAccessPoint> accessPoints;

  public TransportOperation(String aName, List<TLcdTransportAccessPoint> aAccessPoints) {
    fName = aName;
    // Wraps the caller's list rather than copying it, so later changes to that list still show
    // through this view.
    accessPoints = Collections.unmodifiableList(aAccessPoints);
  }

  public String getName() {
    return fName;
  }

  public List<TLcdTransportAccessPoint> getHttpAccessPoints() {
    return accessPoints;
  }

  @Override
  public String toString() {
    // Concatenates the name directly with the list's bracketed form, e.g. "GetMap[...]".
    return fName + accessPoints;
  }
}
