package com.luciad.view.lightspeed.editor;

/**
 * Specifies the different modes of creation of geometries.
 */
public enum ELspCreationMode {

  /** Creation by clicking. */
  CLICK,

  /** Creation by pressing and dragging, combined with clicking. */
  FREEHAND_AND_CLICK,

  /** Creation by a single freehand swipe. */
  FREEHAND_SINGLE_SWIPE

}
