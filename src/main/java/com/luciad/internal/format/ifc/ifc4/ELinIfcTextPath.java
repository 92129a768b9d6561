/*
 * Four direction constants with no NOTDEFINED fallback; the order LEFT, RIGHT, UP, DOWN sets the
 * ordinals.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * @exclude
 */
public enum ELinIfcTextPath {
  LEFT,
  RIGHT,
  UP,
  DOWN;
}
