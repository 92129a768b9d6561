/*
 * Request carrying service and version plus a coverage id, fixed at construction and exposed
 * read-only.
 */
package com.luciad.internal.fusion.core;

public class TLinGetTransactionStatus extends TLinRequest {

  private final String coverageId;

  public TLinGetTransactionStatus(String aService, String aVersion, String aCoverageId) {
    super(aService, aVersion);
    this.coverageId = aCoverageId;
  }

  public String getCoverageId() {
    return coverageId;
  }
}
