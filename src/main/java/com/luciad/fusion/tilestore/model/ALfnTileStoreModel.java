package com.luciad.fusion.tilestore.model;

import com.luciad.model.ALcdModel;
import com.luciad.model.ILcd2DBoundsIndexedModel;

import java.io.IOException;

/**
 * Model that provides access to a single coverage, as identified by its id, of a tile store.
 * <p>
 * This class does not support selecting multiple coverages: only the first of several given coverage ids is used.
 * </p>
 */
public abstract class ALfnTileStoreModel extends ALcdModel implements ILcd2DBoundsIndexedModel {

  /**
   * Only the first id is used and the rest are ignored; an empty array throws
   * ArrayIndexOutOfBoundsException before setCoverageId runs.
   */
  public final void setCoverageIds(String... aCoverageIds) throws IOException {
    setCoverageId(aCoverageIds[0]);
  }

  public abstract void setCoverageId(String aCoverageId) throws IOException;

}
