/*
 * Adds every candidate it is applied to into a caller-owned set, so the caller can test membership
 * later.
 */
package com.luciad.internal.view.gxy.labeling;

import com.luciad.util.ILcdFunction;
import com.luciad.view.ObjectLocator;

import java.util.Set;

class DomainObjectCollector implements ILcdFunction {
  final Set domainObjects;

  final LabelPainter owner;

  DomainObjectCollector(LabelPainter aOwner, Set aDomainObjects) {
    owner = aOwner;
    domainObjects = aDomainObjects;
  }

  public boolean applyOn(Object inCandidate) throws IllegalArgumentException {
    // A candidate that is not an ObjectLocator throws ClassCastException.
    domainObjects.add((ObjectLocator) inCandidate);
    return true;
  }
}
