package com.luciad.internal.lucy.gui;

import com.luciad.util.ILcdFeaturedDescriptor;

import javax.swing.tree.TreeCellRenderer;

/**
 * Interface for a <code>TreeCellRenderer</code> whose model descriptor can be set explicitly.
 */
public interface FeaturedTreeCellRenderer extends TreeCellRenderer {

  /**
   * Sets the descriptor to be used by this cell renderer.
   *
   * @param aDescriptor an <code>ILcdFeaturedDescriptor</code> that will be used to get feature icons.
   */
  public void setFeaturedDescriptor(ILcdFeaturedDescriptor aDescriptor);
}
