package com.luciad.internal.fusion.core;

import com.luciad.internal.fusion.core.model.TLinLTSExportResource;

/**
 * Internal model element representing a coverage.
 */
public class TLinExportCoverage extends TLinLTSExportResource {
  /**
   * The coverage is identified by aId through setId.
   */
  public TLinExportCoverage( String aId ) {
    setId( aId );
  }
}
