/*
 * Names how a line is stroked: patterned, plain, or not at all.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.stroke;

public enum ELinStrokeType {
  PATTERN,
  PLAIN,
  NONE
}
