package com.luciad.model;

import java.util.Enumeration;

/**
 * Interface for a model that is also a node in a tree containing other models.
 */
public interface ILcdModelTreeNode extends ILcdModel, ILcdModelContainer {

  /**
   * Redeclared because both parent interfaces contribute members; this node is still a model with
   * its own descriptor.
   */
  @Override
  public ILcdModelDescriptor getModelDescriptor();

  /**
   * Returns the number of child models of this node.
   *
   * @return the number of child models of this node.
   */
  @Override
  public int modelCount();

  /**
   * Returns an {@link java.util.Enumeration Enumeration} iterating over all the
   * models of this tree node.
   *
   * @return an {@link java.util.Enumeration Enumeration} referencing each model in this model tree node.
   */
  public Enumeration models();

  /**
   * Tells whether or not this <code>ILcdModelTreeNode</code> is empty.
   *
   * @return <code>true</code> if this model tree node is empty;
   *         <code>false</code> otherwise.
   */
  public boolean isEmpty();

}
