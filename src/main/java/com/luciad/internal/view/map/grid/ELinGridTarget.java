/*
 * Three grid targets; the MGRS style types look up their paint representation by the constant name
 * of their target.
 */
package com.luciad.internal.view.map.grid;

/**
 * The part of a grid that a style applies to: its lines (body), the labels along its lines, or
 * the overlay labels on top of the view.
 */
public enum ELinGridTarget {
  BODY,
  LABEL,
  OVERLAY
}
