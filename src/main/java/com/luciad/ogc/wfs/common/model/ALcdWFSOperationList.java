package com.luciad.ogc.wfs.common.model;

import java.util.ArrayList;
import java.util.List;

/**
 * JavaBean representation of the WFS OperationList data type.
 */
abstract class ALcdWFSOperationList {

  // Properties from wfs:OperationsType
  private final List<String> operation = new ArrayList<>();

  /**
   * The list is live, so operations are added through it, as there is no setter.
   */
  public List<String> getOperation() {
    return operation;
  }
}
