/*
 * Keeps the operations in the order they are added and finds one by name with a linear scan that
 * stops at the first match.
 */
package com.luciad.ogc.ows.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The operations that an OGC web service offers (GetCapabilities, GetFeature, ...), as listed in
 * its capabilities.
 */
public class TLcdOWSOperationsMetadata {

  private final List<TLcdOWSOperation> operations = new ArrayList<>();

  public void addOperation(TLcdOWSOperation aOperation) {
    operations.add(aOperation);
  }

  public int getOperationCount() {
    return operations.size();
  }

  public TLcdOWSOperation getOperation(int aIndex) {
    return operations.get(aIndex);
  }

  /**
   * Returns the first operation with the given name, or null when the service lists none.
   */
  public TLcdOWSOperation getOperationByName(String aName) {
    for (TLcdOWSOperation operation : operations) {
      // Calling equals on aName tolerates stored operations with a null name, but a null aName
      // throws NullPointerException. The match is case-sensitive, so "getmap" does not find
      // "GetMap".
      if (aName.equals(operation.getName())) {
        return operation;
      }
    }
    return null;
  }
}
