package com.luciad.gui;

import java.awt.Component;

/**
 * This interface provides programatic access to a set of <code>Component</code>
 * objects, organized in rows, each with an associated label.
 *
 * @see Icon2
 *
 * @deprecated This interface should no longer be used.
 */
@Deprecated
public interface RowProvider {

  /**
   * Returns the number of sub-components.
   *
   * @return the number of sub-components.
   */
  public int getRowCount();

  /**
   * A label that is associated with the component in row <code>n</code>.
   *
   * @param pRow the row index.
   *
   * @return a label that is associated with the component in row <code>n</code>.
   */
  public String getRowLabel(int pRow);

  /**
   * Returns the subcomponent at row <code>n</code>.
   *
   * @param pRow the row index.
   *
   * @return the subcomponent at row <code>n</code>.
   */
  public Component getComponent(int pRow);

}
