/*
 * Four text directions, LEFT, RIGHT, UP and DOWN, with no undefined value.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcTextPath {
    LEFT,
    RIGHT,
    UP,
    DOWN
}
