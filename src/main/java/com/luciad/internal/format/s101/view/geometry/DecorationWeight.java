package com.luciad.internal.format.s101.view.geometry;

/**
 * Clip setting; TextDecoration defaults to VisibleParts.
 */
public enum DecorationWeight {

  VisibleParts,
  Geographic

}
