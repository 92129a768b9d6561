package com.luciad.fusion.common;

import com.luciad.io.transport.TLcdTransportAccessPoint;

import java.util.Collections;
import java.util.List;

/**
 * An object representing a single operation and its service.
 */
public class TLfnLTSOperation {

  private final String fName;
  private final List<TLcdTransportAccessPoint> accessPoints;

  public TLfnLTSOperation(String aName,
                          List<TLcdTransportAccessPoint> aAccessPoints) {
    fName = aName;
    // An unmodifiable view, not a copy: callers cannot change it, but changes to aAccessPoints
    // still show. A null list throws NullPointerException here.
    accessPoints = Collections.unmodifiableList(aAccessPoints);
  }

  /**
   * Returns the operation name
   *
   * @return the operation name.
   */
  public String getName() {
    return fName;
  }

  /**
   * Returns an unmodifiable list of access points.
   *
   * @return an unmodifiable list of access points.
   */
  public List<TLcdTransportAccessPoint> getHttpAccessPoints() {
    return accessPoints;
  }

  @Override
  public String toString() {
    // The name is followed directly by the list's toString, with no separator.
    return fName + accessPoints;
  }
}
