/*
 * The constants follow the flow through a graph, so ordinal and compareTo rank inputs first and
 * outputs last.
 */
package com.luciad.internal.imaging.engine.opencl.graph;

/**
 * The role of a port of a kernel graph: it takes an input image, holds an intermediate result
 * between two kernels, or gives the graph's output.
 */
public enum PortKind {
  INPUT,
  INTERMEDIATE,
  OUTPUT
}
