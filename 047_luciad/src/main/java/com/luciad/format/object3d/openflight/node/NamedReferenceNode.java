/*
 * Tree node that keeps a name given at construction, returned by both getName3 and toString, plus
 * an unchecked int type and a hidden flag.
 */
package com.luciad.format.object3d.openflight.node;

public class NamedReferenceNode extends MatrixNode {

  /**
   * setType does not check its argument against these values.
   */
  public final static int VALUE_0 = 0;
  public final static int VALUE_1 = 1;
  public final static int VALUE_2 = 2;
  public final static int VALUE_3 = 3;
  public final static int VALUE_4 = 4;
  public final static int VALUE_5 = 5;
  public final static int VALUE_6 = 6;
  public final static int VALUE_7 = 7;

  private String name;
  private int type;

  private boolean hidden;

  /**
   * The name is stored as given, so a null name makes toString return null.
   */
  public NamedReferenceNode(Node2 aParent, String name) {
    super(aParent);
    this.name = name;
  }

  public String getName3() {
    return name;
  }

  @Override
  public String toString() {
    return name;
  }

  public int getType() {
    return type;
  }

  public void setType(int aType) {
    type = aType;
  }

  public boolean isHidden() {
    return hidden;
  }

  public void setHidden(boolean aHidden) {
    hidden = aHidden;
  }

  @Override
  public void accept(NodeVisitor aVisitor) {
    aVisitor.visit(this);
  }

}
