/*
 * Kinds of hit a pointer test can report, including none.
 */
package com.luciad.view.gxy.editor;

enum HitType {
  NOTHING,
  BODY,
  POINT,
  POINT_WIDTH,
  OUTLINE_WIDTH,
}
