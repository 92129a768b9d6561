/*
 * Base for objects that own a NodeArray; the no-argument constructor leaves it null for subclasses
 * to fill.
 */
package com.luciad.internal.g.topology;

public abstract class NodeHolder {

  protected NodeArray nodes;

  protected NodeHolder(){}

  public NodeHolder(NodeArray nodes){
    this.nodes = nodes;
  }

  public NodeArray getNodes() {
    return nodes;
  }
}
