/*
 * Hatch elements that a pattern combines; BACKGROUND fills behind the lines.
 */
package com.luciad.view.graphics;

public enum HatchStyle {
  HORIZONTAL, VERTICAL, SLASH, BACK_SLASH, BACKGROUND
}
