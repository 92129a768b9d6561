package com.luciad.internal.bim.boolop;

/**
 * A triangle edge named by its vertex slots x, y, z, taken as 0, 1, 2.
 */
enum EdgeType {
  EDGE_01,
  EDGE_02,
  EDGE_12,
  EDGE_INVALID, // used to signal an invalid edge
}
