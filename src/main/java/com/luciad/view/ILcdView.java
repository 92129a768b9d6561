package com.luciad.view;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdPropertyChangeSource;

/**
 * A view is the most generic view interface defined to view a model. The
 * view is only concerned with the {@link ILcdModel} interface and therefore
 * it is possible to implement views showing objects from very different
 * modeling concepts.
 * <p/>
 * It is not in the intent of a view to provide painting methods. The only thing that this
 * interface allows, is to couple models to the view. Concrete implementations
 * define the necessary API to paint the model on e.g. a canvas.
 */
public interface ILcdView extends ILcdPropertyChangeSource {

  /**
   * Adds a model to this view.
   *
   * @param aModel the model to be added to this view.
   */
  public void addModel( ILcdModel aModel );

  /**
   * Removes a model from this view.
   * @param aModel the model to be removed from this view.
   */
  public void removeModel( ILcdModel aModel );

  /**
   * Requests the view to repaint itself.
   *
   * @param aSynchronous true if the view should be redrawn
   * immediately, false if slower/faster updates are OK.
   * @param aSource The source object.
   * @param aHint An object describing the part that needs
   * repainting or describes the type of update that is necessary.
   */
  void invalidate( boolean aSynchronous,
                   Object aSource,
                   String aHint );

  /**
   * Returns whether this view is in auto update mode or not.
   */
  public boolean isAutoUpdate();

  /**
   * Setting the auto update mode.
   * @param aAutoUpdate the auto update mode for this view.
   */
  public void setAutoUpdate( boolean aAutoUpdate );
}
