package com.luciad.internal.format.s101.view.geometry;

/**
 * Font slant; HaloStyle defaults to Upright.
 */
public enum FontSlant {
  Upright,
  Italics
}
