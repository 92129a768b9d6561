/*
 * Adds a queryable flag, false until set, to the descriptor layer; a new instance has a null name
 * and no styles.
 */
package com.luciad.wms.sld.model;

/**
 * A layer that the server publishes, referred to by its name.
 */
public class TLcdSLDNamedLayer extends ALcdSLDLayer {

  private boolean fQueryable;

  /**
   * Creates a named layer without name or styles.
   */
  public TLcdSLDNamedLayer() {
  }

  /**
   * Returns whether feature information may be requested for this layer.
   */
  public boolean isQueryable() {
    return fQueryable;
  }

  public void setQueryable(boolean aQueryable) {
    fQueryable = aQueryable;
  }
}
