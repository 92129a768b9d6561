package com.luciad.view;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdPropertyChangeSource;

/**
 * Defines the interface that views must implement.
 * A 'view' is the graphical representation of models.
 */
public interface ILcdView extends ILcdPropertyChangeSource {

  /**
   * Remove the given model from this view.
   */
  public void removeModel(ILcdModel aModel);

  /**
   * Invalidate the view, the rendering is to be repainted.
   *
   * @param aFullUpdate a value indicating if a full update is asked for
   * @param aLayer      the layer (model) whose representation is to be repainted
   * @param aReason     a String describing the reason for the update.
   */
  public void invalidate(boolean aFullUpdate, Object aLayer, String aReason);

  /**
   * Returns <code>true</code> if the auto update property is set,
   * <code>false</code> otherwise.
   */
  public boolean isAutoUpdate();

  /**
   * Specifies if the view must be updated when one of its layers changes, or
   * not.
   */
  public void setAutoUpdate(boolean b);
}
