/*
 * Names where modifiers are placed on a line: along it, at either end, or once.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.stroke;

public enum ELinModifierLocation {
  ALONG_LINE,
  START_END_LINE,
  START_LINE,
  END_LINE,
  ONCE
}
