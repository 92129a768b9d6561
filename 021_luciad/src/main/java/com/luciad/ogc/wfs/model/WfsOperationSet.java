package com.luciad.ogc.wfs.model;

public class WfsOperationSet extends WfsStringListBase {
  /**
   * Adds an operation to the set.
   *
   * @param operation the operation
   */
  public void addOperation(WfsOperation operation) {
    // Stores only the name, so getOperation must map it back through forName.
    getStrings().add(operation.toString());
  }

  /**
   * Returns the number of operations in the set.
   *
   * @return the number of operations
   */
  public int getOperationCount() {
    return getStrings().size();
  }

  /**
   * Removes an operation from the set.
   *
   * @param idx index of the operation
   */
  public void removeOperation(int idx) {
    // Shifts later indices down by one.
    getStrings().remove(idx);
  }

  /**
   * Returns the indicated operation.
   *
   * @param idx index of the operation
   * @return the operation
   */
  public WfsOperation getOperation(int idx) {
    // Returns null for stored names that are not predefined operations.
    return WfsOperation.forName(getStrings().get(idx));
  }
}
