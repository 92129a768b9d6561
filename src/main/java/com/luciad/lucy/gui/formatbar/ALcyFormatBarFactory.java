package com.luciad.lucy.gui.formatbar;

import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * Abstract factory interface using by Lucy to create {@link ALcyFormatBar}.
 * <p/>
 * Typically multiple factories/bars live in the application, and each one may support different formats.
 */
public abstract class ALcyFormatBarFactory {

  /**
   * Protected so only subclasses can be instantiated.
   */
  protected ALcyFormatBarFactory() {
  }

  /**
   * return true if the factory can create a valid FormatBar for the aLayer in aView, false otherwise
   *
   * @param aView  the view for the format bar
   * @param aLayer the layer for the format bar
   *
   * @return true if the factory knows a format as specified by the layer or view
   **/
  public abstract boolean canCreateFormatBar(ILcdView aView, ILcdLayer aLayer);

  /**
   * Method called to create a specialized tool bar for editing views and layers.
   * <p/>
   * This method will only be called when {@link #canCreateFormatBar(com.luciad.view.ILcdView,
   * com.luciad.view.ILcdLayer)} returns true
   *
   * @param aView  the view which is being edited
   * @param aLayer the layer for which the format bar is being created
   *
   * @return the format bar that can edit this view/layer, for a particular format
   */
  public abstract ALcyFormatBar createFormatBar(ILcdView aView, ILcdLayer aLayer);
}
