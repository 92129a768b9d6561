/*
 * Point-order orientation; Boundary2D computes only POSITIVE or NEGATIVE, never UNDEFINED.
 */
package com.luciad.internal.bim.mesh;

public enum Winding {
  POSITIVE,
  NEGATIVE,
  UNDEFINED;
}
