/*
 * Base for statement nodes, defining the shared label key that subclasses list in their ChildKeys.
 */
package com.luciad.internal.imaging.ast;

public abstract class Statement extends AstNode {

  public static final NodeKey<Name> labelKey = newKey("Label", Name.class);

  protected Statement(ChildKeys keys) {
    super(keys);
  }

}
