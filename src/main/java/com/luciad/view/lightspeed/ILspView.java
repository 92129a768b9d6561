package com.luciad.view.lightspeed;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.view.ILcdPaintExceptionHandler;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdViewInvalidationListener;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.controller.ILspController;
import com.luciad.view.lightspeed.label.ILspLabelPlacer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.List;

/**
 * Interface for the main component in Lightspeed, the {@link com.luciad.view.lightspeed.ILspView }.
 * Layers can be added to an {@link ILspView}; the view determines the order in which the layers are painted.
 */
public interface ILspView extends ILcdTreeLayered, ILcdView {

  /**
   * Returns the layers of this view as {@link ILspLayer} instances.
   *
   * @return the layers of this view
   * @see #getLayer(int)
   * @see ILcdTreeLayered#layers()
   */
  @Override
  default List<ILspLayer> getLayers() {
    // Narrows the inherited list to ILspLayer; it relies on every layer of the view being an
    // ILspLayer.
    return ILcdTreeLayered.super.getLayers();
  }

  /**
   * Returns the services of this view.
   *
   * @return the services container
   */
  TLspViewServices getServices();

  /**
   * Defines whether or not the view system should update any changes happening to the models
   * automatically.
   */
  void setAutoUpdate(boolean aIsAutoUpdate);

  /**
   * Returns the value set through setAutoUpdate.
   */
  boolean isAutoUpdate();

  /**
   * Sets a layer factory for this view. Allows to define how layers are created for a specific model.
   *
   * @param aLayerFactory the {@link ILspLayerFactory layer factory} to be used by the view for the creation of layers for models.
   */
  void setLayerFactory(ILspLayerFactory aLayerFactory);

  /**
   * Returns the {@link ILspLayerFactory layer factory} that is currently used by this view for the creation of layers for models.
   *
   * @return the {@link ILspLayerFactory layer factory} that is currently used by this view for the creation of layers for models.
   */
  ILspLayerFactory getLayerFactory();

  /**
   * Adds the layer to the view. Allows to add a layer directly, regardless of a model.
   *
   * @param aLayer the {@link ILspLayer layer} to add to this view.
   */
  public void addLayer(ILspLayer aLayer);

  /**
   * Override that causes the retrieval of the correct specific implementation of {@link com.luciad.view.lightspeed.layer.ILspLayer}.
   *
   * {@inheritDoc}
   */
  @Override
  ILspLayer getLayer(int aIndex);

  /**
   * Adds layers of the appropriate type to this view for the given model.
   * @param aModel the model for which to add the layer(s).
   * @return The {@link ILspLayer layers} that have been added.
   *
   * @see ILspLayerFactory
   * @see #setLayerFactory(ILspLayerFactory)
   */
  Collection<ILspLayer> addLayersFor(ILcdModel aModel);

  /**
   * Returns the background color of this {@link ILspView view}.
   *
   * @return The background color of this {@link ILspView view}.
   * @see #setBackground(Color)
   */
  Color getBackground();

  /**
   * Sets the background color of this {@link ILspView view}
   *
   * @param aColor The color to set.
   * @see #getBackground()
   */
  void setBackground(Color aColor);

  /**
   * Returns the width of this {@link ILspView view} in pixels
   *
   * @return The width of this {@link ILspView view} in pixels
   */
  int getWidth();

  /**
   * Returns the height of this {@link ILspView view} in pixels
   *
   * @return The height of this {@link ILspView view} in pixels
   */
  int getHeight();

  /**
   * Sets the world reference of this view.
   *
   * @param aXYZWorldReference The new world reference.
   * @see #getXYZWorldReference()
   */
  void setXYZWorldReference(ILcdXYZWorldReference aXYZWorldReference);

  /**
   * Returns the world reference of this view.
   *
   * @return the world reference of this view.
   * @see #setXYZWorldReference(ILcdXYZWorldReference)
   */
  ILcdXYZWorldReference getXYZWorldReference();

  /**
   * Sets the transformation between view space and the world.
   *
   * @param aViewXYZWorldTransformation The new transformation to use in this view.
   * @see #getViewXYZWorldTransformation()
   * @see ALspViewXYZWorldTransformation
   */
  void setViewXYZWorldTransformation(ALspViewXYZWorldTransformation aViewXYZWorldTransformation);

  /**
   * Returns the current view-to-world transformation, whose width and height give the view size in
   * pixels.
   */
  ALspViewXYZWorldTransformation getViewXYZWorldTransformation();

  /**
   * Sets the controller of this layered component.
   *
   * @param aController The {@link ILspController controller}.
   * @see ILspController
   */
  void setController(ILspController aController);

  /**
   * Returns the {@link ILspController controller} of this view.
   *
   * @return The controller that belongs to this class.
   * @see ILspController
   */
  ILspController getController();

  /**
   * Registers the selection listener.
   */
  void addLayerSelectionListener(ILcdSelectionListener aSelectionListener);

  /**
   * Unregisters the selection listener.
   */
  void removeLayerSelectionListener(ILcdSelectionListener aSelectionListener);

  /**
   * Registers the model listener.
   */
  void addLayerModelListener(ILcdModelListener aModelListener);

  /**
   * Unregisters the model listener.
   */
  void removeLayerModelListener(ILcdModelListener aModelListener);

  /**
   * Adds the specified property change listener to this view.
   *
   * @param aListener The listener to add.
   * @see #removePropertyChangeListener(java.beans.PropertyChangeListener)
   */
  public void addPropertyChangeListener(PropertyChangeListener aListener);

  /**
   * Removes the specified property change listener from this view.
   *
   * @param aListener The listener to remove.
   * @see #addPropertyChangeListener(java.beans.PropertyChangeListener)
   */
  public void removePropertyChangeListener(PropertyChangeListener aListener);

  /**
   * Adds an {@link ILspViewListener} to this view.
   *
   * @param aViewListener The listener to add.
   * @see #removeViewListener(ILspViewListener)
   */
  public void addViewListener(ILspViewListener aViewListener);

  /**
   * Removes the specified {@link ILspViewListener} from this view.
   *
   * @param aViewListener The listener to remove.
   * @see #addViewListener(ILspViewListener)
   */
  public void removeViewListener(ILspViewListener aViewListener);

  /**
   * Add view invalidation listener for this view.
   *
   * @param aInvalidationListener the listener for view invalidations.
   */
  void addViewInvalidationListener(ILcdViewInvalidationListener aInvalidationListener);

  /**
   * Removes view invalidation listeners for this view.
   *
   * @param aInvalidationListener the listener for view invalidations.
   */
  void removeViewInvalidationListener(ILcdViewInvalidationListener aInvalidationListener);

  /**
   * Destroys this view, disposing the resources allocated by it.
   */
  void destroy();

  /**
   * Returns the painting order that will determine in which order the layers will be painted.
   * @return The current {@link ILspPaintingOrder paint order} of this {@link ILspView view}.
   */
  ILspPaintingOrder getPaintingOrder();

  /**
   * Sets the painting order that determines in which order the layers are painted.
   *
   * @param aPaintingOrder the comparator that determines how the layers are painted.
   */
  void setPaintingOrder(ILspPaintingOrder aPaintingOrder);

  /**
   * Sets the vertical exaggeration factor of the elevation.
   *
   * @param aVerticalExaggerationFactor the vertical exaggeration factor.
   */
  void setAltitudeExaggerationFactor(double aVerticalExaggerationFactor);

  /**
   * Returns the vertical exaggeration factor of the elevation.
   * @return the vertical exaggeration factor.
   */
  double getAltitudeExaggerationFactor();

  /**
   * Sets the label placer that will be used to avoid conflicts between labels.
   *
   * @param aPlacer the {@link ILspLabelPlacer label placer}.
   */
  void setLabelPlacer(ILspLabelPlacer aPlacer);

  /**
   * Returns the label placer that will be used to avoid conflicts between labels.
   *
   * @return the {@link ILspLabelPlacer label placer} that will be used to avoid conflicts between labels.
   */
  ILspLabelPlacer getLabelPlacer();

  /**
   * Returns the OpenGL profile required by this view.
   *
   * @return the required OpenGL profile.
   */

  TLspOpenGLProfile getRequiredOpenGLProfile();

  /**
   * The ILcdPaintExceptionHandler to use when an exception occurs while painting in the view
   *
   * @return the active {@link ILcdPaintExceptionHandler exception handler}
   */
  ILcdPaintExceptionHandler getPaintExceptionHandler();

  /**
   * Derived from the kind of view-to-world transformation in use, so it changes when that
   * transformation is replaced.
   */
  ViewType getViewType();

  /**
   * Only two kinds exist; anything not 2D is treated as 3D.
   */
  enum ViewType {
    VIEW_2D, VIEW_3D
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
