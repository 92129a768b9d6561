/*
 * Label sides for line labels; CENTER applies no perpendicular offset from the path.
 */
package com.luciad.internal.view.d.offsetlabel;

public enum LabelPosition {
  CENTER, OUTSIDE, INSIDE, LEFT, RIGHT, ABOVE, BELOW;
}
