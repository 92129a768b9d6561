package com.luciad.internal.format.s57;

import com.luciad.format.s57.Vertex;

/**
 * Holds a reference to an s57 vertex/record together with three integer values.
 */
public class ReferenceEntry {
  private Vertex vertex;
  private int first;
  private int second;
  private int third;

  /**
   * Overwrites all four values together. The iterators reuse one instance, so anyone still holding
   * it sees the new values.
   */
  public void set(Vertex vertex, int first, int second, int third) {
    this.vertex = vertex;
    this.first = first;
    this.second = second;
    this.third = third;
  }

  public Vertex getRecord() {
    return vertex;
  }

  public int getFirst() {
    return first;
  }

  public int getSecond() {
    return second;
  }

  public int getThird() {
    return third;
  }
}
