/*
 * Two font spacing choices: fixed-width MonoSpaced or Proportional.
 */
package com.luciad.internal.format.s101.view.geometry;

public enum FontSpacing {
  MonoSpaced,
  Proportional
}
