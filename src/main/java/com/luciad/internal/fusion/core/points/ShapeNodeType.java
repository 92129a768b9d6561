/*
 * Four node kinds: node, edge, face and text.
 */
package com.luciad.internal.fusion.core.points;

public enum ShapeNodeType {

  NODE,

  EDGE,

  FACE,

  TEXT;

}
