package com.luciad.view.lightspeed;

import com.luciad.model.ILcdModelListener;
import com.luciad.view.ILcdPaintExceptionHandler;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.controller.ILspController;
import com.luciad.view.lightspeed.label.ILspLabelPlacer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.beans.PropertyChangeListener;

/**
 * Globe or map view.
 */
public interface ILspView extends ILcdTreeLayered, ILcdView {

  /**
   * Returns the services available in this view.
   * @return the services available in this view.
   */
  TLspViewServices getServices();

  /**
   * @param aIsAutoUpdate whether auto-update is enabled.
   * @see #isAutoUpdate()
   */
  @Override
  void setAutoUpdate(boolean aIsAutoUpdate);

  /**
   * Returns whether auto-update is enabled.
   * @return whether auto-update is enabled.
   */
  @Override
  boolean isAutoUpdate();

  /**
   * Returns the layer at a given index.
   *
   * @param aIndex a given index.
   * @return the layer at a given index.
   */
  @Override
  ILspLayer getLayer(int aIndex);

  /**
   * Returns the width of this view.
   * @return the width of this view
   */
  int getWidth();

  /**
   * Returns the height of this view.
   * @return the heigth of this view
   */
  int getHeight();


  /**
   * Changes the current {@link ILcdXYZWorldReference} used in this view.
   * @param aXYZWorldReference the new {@link ILcdXYZWorldReference} for this view
   */
  void setXYZWorldReference(ILcdXYZWorldReference aXYZWorldReference);

  /**
   * Returns the world reference currently used by this view.
   */
  ILcdXYZWorldReference getXYZWorldReference();

  /**
   * Changes the view to world transformation for this view.
   * @param aViewXYZWorldTransformation the new view to world transformation for this view
   */
  void setViewXYZWorldTransformation(ALspViewXYZWorldTransformation aViewXYZWorldTransformation);

  /**
   * Returns the current view to world transform for this view.
   *
   * @return the current view to world transform for this view.
   */
  ALspViewXYZWorldTransformation getViewXYZWorldTransformation();

  /**
   * Changes the controller associated with this {@link ILspView view}.
   *
   * @param aController the new controller.
   */
  void setController(ILspController aController);

  /**
   * Returns the controller associated with this {@link ILspView view}.
   *
   * @return the controller associated with this {@link ILspView view}.
   */
  ILspController getController();

  /**
   * Adds a new model listener to this view.
   *
   * @param aModelListener The model listener.
   */
  void addLayerModelListener(ILcdModelListener aModelListener);

  /**
   * Removes a particular model listener from this view.
   *
   * @param aModelListener The model listener.
   */
  void removeLayerModelListener(ILcdModelListener aModelListener);

  /**
   * Adds a view listener.
   * @param aViewListener A {@link ILspViewListener} instance.
   */
  void addViewListener(ILspViewListener aViewListener);

  /**
   * Removes a view listener.
   * @param aViewListener A {@link ILspViewListener} instance.
   */
  void removeViewListener(ILspViewListener aViewListener);

  /**
   * Gets the order in which the various {@link ILspLayer layers} and elements of each layer are painted in this view.
   * @return the painting order used by this view
   */
  ILspPaintingOrder getPaintingOrder();

  /**
   * Returns the altitude exaggeration factor of this view.
   * @return the altitude exaggeration factor of this view.
   */
  double getAltitudeExaggerationFactor();

  /**
   * Sets the label placer to use in this view.
   * @param aPlacer the label placer to use in this view
   */
  void setLabelPlacer(ILspLabelPlacer aPlacer);

  /**
   * Returns the label placer used in this view.
   * @return the label placer used in this view.
   */
  ILspLabelPlacer getLabelPlacer();

  /**
   * Returns the {@link ILcdPaintExceptionHandler exception handler} for this view.
   * @return the {@link ILcdPaintExceptionHandler exception handler} for this view
   */
  ILcdPaintExceptionHandler getPaintExceptionHandler();

  /**
   * Adds a property change listener.
   * @param aListener the property change listener to add
   */
  @Override
  void addPropertyChangeListener(PropertyChangeListener aListener);

  /**
   * Removes the given property change listener that was added.
   * @param aListener the property change listener to remove
   */
  @Override
  void removePropertyChangeListener(PropertyChangeListener aListener);

  /**
   * Returns whether this view is a 2D or 3D view.
   */
  ViewType getViewType();

  /**
   * The type of this view.
   *
   * @see #getViewType()
   */
  enum ViewType {
    /**
     * getViewType reports VIEW_2D only for a 2D view-to-world transformation.
     */
    VIEW_2D,
    VIEW_3D,
  }

  /**
   * Returns the {@link ILcdGLDrawable drawable} used to draw this view.
   * By default, this throws an {@link UnsupportedOperationException}.
   *
   * @return the {@link ILcdGLDrawable drawable} used to draw this view
   */
  default ILcdGLDrawable getGLDrawable() {
    // Implementations that have a drawable override this; ALspAWTView returns null until a
    // drawable is attached.
    throw new UnsupportedOperationException("ILcdGLDrawable not available on this view.");
  }

  /**
   * Returns the DPI scale of the view, or 1.0 when there is no drawable.
   * @return The DPI scale of the view.
   */
  default double getDPIScale() {
    // A null drawable gives a scale of 1.0; an implementation that keeps the default getGLDrawable
    // throws here instead.
    ILcdGLDrawable d = getGLDrawable();
    return d == null ? 1.0 : d.getDPIScale();
  }
}
