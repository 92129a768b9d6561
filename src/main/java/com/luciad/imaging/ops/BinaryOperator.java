/*
 * Names the six per-pixel operations that BinaryImageOp passes to its built-in kernel.
 */
package com.luciad.imaging.ops;

public enum BinaryOperator {
  ADD, SUBTRACT, MULTIPLY, DIVIDE, MIN, MAX;
}
