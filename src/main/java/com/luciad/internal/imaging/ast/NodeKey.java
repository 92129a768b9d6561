package com.luciad.internal.imaging.ast;

/**
 * A type safe and named reference to a child node.
 */
public class NodeKey<T extends AstNode> {

  private final String name;
  private final Class<T> type;

  /**
   * There is no equals or hashCode override, so two keys with equal name and type are still
   * different keys.
   */
  NodeKey(String name, Class<T> type) {
    this.name = name;
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public Class getType() {
    return type;
  }

  public String toString() {
    return name + '/' + type.getSimpleName();
  }
}
