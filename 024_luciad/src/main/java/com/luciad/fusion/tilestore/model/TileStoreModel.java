package com.luciad.fusion.tilestore.model;

import com.luciad.model.ALcdModel;
import com.luciad.model.ILcdModelExtension;

import java.io.IOException;

/**
 * <p>A model for a tile store.</p>
 * <p>
 * The coverage to show is specified by the <code>coverageId</code> argument of <code>loadCoverage</code>.
 * </p>
 */
public abstract class TileStoreModel extends ALcdModel implements ILcdModelExtension {

  /**
   * Loads the coverage with the given ID.
   *
   * @param coverageId the coverage ID to be loaded.
   *
   * @throws IOException when an I/O error occurs
   */
  public abstract void loadCoverage(String coverageId) throws IOException;

  /**
   * Loads the first of the given coverages.
   *
   * @deprecated use {@link #loadCoverage(String)} instead.
   */
  @Deprecated
  public final void loadCoverages(String... coverageIds) throws IOException {
    // Only the first ID is used. An empty array throws ArrayIndexOutOfBoundsException.
    loadCoverage(coverageIds[0]);
  }
}
