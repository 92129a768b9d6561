package com.luciad.internal.format.s101.view.geometry;

/**
 * Area placement mode; TextDecoration defaults to VisibleParts.
 */
public enum DecorationWeight {

  VisibleParts,
  Geographic

}
