/*
 * Holds a link between two features with an integer type and a label. Inside the package, setStart
 * and setEnd can re-point the endpoints, while the type and label stay fixed after construction.
 */
package com.luciad.format.s57;

/**
 * A link between two S57 features, with a type and a label.
 */
public class S57Edge implements Edge {
  private Feature start;
  private Feature end;
  private int fType;
  private String edgeName;

  public S57Edge( Feature start, Feature end, int fType, String edgeName ) {
    this.start = start;
    this.end = end;
    this.fType = fType;
    this.edgeName = edgeName;
  }

  @Override
  public Feature getStartNode() {
    return start;
  }

  @Override
  public Feature getEndNode() {
    return end;
  }

  @Override
  public int getType() {
    return fType;
  }

  @Override
  public String getLabel() {
    return edgeName;
  }

  void setStart( Feature aStart ) {
    start = aStart;
  }

  void setEnd( Feature aEnd ) {
    end = aEnd;
  }
}
