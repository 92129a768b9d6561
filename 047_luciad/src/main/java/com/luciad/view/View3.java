package com.luciad.view;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdPropertyChangeSource;

/**
 * Interface for views that hold models and can be notified of changes.
 */
public interface View3 extends ILcdPropertyChangeSource {
  /**
   * Adds a model to this view.
   *
   * @param aModel the model to add
   */
  void addModel( ILcdModel aModel );

  /**
   * Removes a model from this view.
   *
   * @param aModel the model to remove
   */
  void removeModel( ILcdModel aModel );

  /**
   * Notify the view of changes in the properties of the view.
   *
   * @param aForcePaint whether the view should be repainted.
   * @param aRegion The region in world coordinates that needs to be repainted.
   * @param aReason   Reason for the change (i.e. which property has changed)
   */
  void notifyChange(boolean aForcePaint,
                    Object aRegion,
                    String aReason);

  /**
   * Returns whether the view is interactive.
   *
   * @return Whether the view is interactive or not.
   */
  boolean isInteractive();

    /**
     * Set whether the view is interactive or not.
     *
     * @param aInteractive Whether the view is interactive or not.
     *
     * @see #isInteractive()
     */
  void setInteractive( boolean aInteractive );
}
