package com.luciad.internal.format.s101.view.geometry;

/**
 * Font slant; HaloStyle defaults to Upright, separate from its italic flag.
 */
public enum FontSlant {
  Upright,
  Italics
}
