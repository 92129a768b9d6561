package com.luciad.view.lightspeed;

import com.luciad.view.lightspeed.ILspView.ViewType;

import com.luciad.model.EventCopier;
import com.luciad.model.ILcdModelListener;
import com.luciad.util.InteractionListener;
import com.luciad.view.ILcdView;
import com.luciad.view.LayerContainer;
import com.luciad.view.ViewChangeListener;
import com.luciad.view.ViewElement;
import com.luciad.view.ViewState;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.gl.drawable.PaintContext;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.controller.Controller;
import com.luciad.view.lightspeed.labeling.LabelingLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.ViewLayer;
import com.luciad.view.lightspeed.transform.RenderParams;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.List;

/**
 * A Lightspeed view: it holds layers, painters, listeners and a controller, and renders them.
 */
public interface LightspeedView2 extends ILcdView, LayerContainer {

  @Override
  default List<ViewLayer> getLayers() {
    // Uses LayerContainer's implementation explicitly for the list of layers.
    return LayerContainer.super.getLayers();
  }

  /**
   * Gets the low-level context of this view.
   *
   * @return The low-level context of this view.
   */
  LspViewHelper getRenderContext();

  /**
   * Enables or disables repainting of the view.
   *
   * @param enabled whether the view repaints.
   */
  void setRepaintEnabled(boolean enabled);

  /**
   * Returns whether the view supports overlays or not.
   * @return {@code true} for views that support overlays, {@code false} otherwise.
   */
  boolean isOverlayEnabled();

  /**
   * Adds a layer factory to the view's layer factory chain.
   *
   * @param aLspLayerFactory the layer factory to add.
   */
  void addLayerFactory(ILspLayerFactory aLspLayerFactory);

  /**
   * Gives the layer factory of the view.
   * @return The layer factory of the view.
   */
  ILspLayerFactory getLayerFactory();

  /**
   * Removes the specified layer from the view.
   *
   * @param aLayer the layer to be removed.
   */
  void removeLayer2(ViewLayer aLayer);

  /**
   * Gives the view layer with the given index in the view.
   * @param aIndex the layer index.
   * @return the layer at the given index.
   */
  ViewLayer getLayerAt(int aIndex);

  /**
   * Returns the view layers associated to a model.
   *
   * @param aModel the model for which the layer(s) are requested.
   * @return the layers associated to a model.
   */
  Collection<ViewLayer> getLayersFor(EventCopier aModel);

  /**
   * BackBufferPainter uses the alpha of this colour to choose between a premultiplied ABGR and an
   * opaque BGR back buffer.
   */
  Color getBackground();

  void setBackground(Color backgroundColor);

  /**
   * BackBufferPainter compares its buffer against this width and the height below, and reallocates
   * when either differs.
   */
  int getWidth();

  int getHeight();

  /**
   * Sets the world reference of this view. The world reference determines how to render the model
   * data.
   *
   * @param world2view the new {@link com.luciad.view.WorldReference} to set
   */
  void setXYZWorldReference(ILcdXYZWorldReference world2view);

  /**
   * Gets the world reference of this view. The world reference is used to render the model data.
   *
   * @return the world reference of this view.
   */
  ILcdXYZWorldReference getXYZWorldReference();

  /**
   * Sets the rendering parameters that can influence some details of how the data is rendered.
   *
   * @param aRenderParams The rendering parameters to use.
   */
  void setRenderStyle(RenderParams aRenderParams);

  /**
   * Gives the rendering parameters that this view uses to render the data.
   *
   * @return the rendering parameters used by this view.
   */
  RenderParams getRenderStyle();

  /**
   * Sets the controller that handles the user input of this view.
   *
   * @param aController The controller to use.
   */
  void setController(Controller aController);

  /**
   * Returns the controller that handles the user input of this view.
   *
   * @return the controller of this view.
   */
  Controller getController();

  /**
   * Register an {@link com.luciad.util.InteractionListener} with this view.
   * @param listener an InteractionListener.
   */
  void addInteractionListener(InteractionListener listener);

  /**
   * Unregister an {@link com.luciad.util.InteractionListener} with this view.
   * @param listener an InteractionListener.
   */
  void removeInteractionListener(InteractionListener listener);

  void addModelListener(ILcdModelListener aListener);

  void removeModelListener(ILcdModelListener aListener);

  void addPropertyChangeListener(PropertyChangeListener aListener);

  void removePropertyChangeListener(PropertyChangeListener aListener);

  /**
   * A painter may remove itself while its own postRender call runs; BackBufferPainter does exactly
   * that.
   */
  void addPainter(OverlayPainter paintingLayer);

  void removePainter(OverlayPainter paintingLayer);

  public void addViewChangeListener(ViewChangeListener listener);

  public void removeViewChangeListener(ViewChangeListener listener);

  /**
   * Invoked when the view is no longer used.
   */
  void destroy();

  RenderOptions getRenderOptions();

  void setRenderOptions(RenderOptions options);

  /**
   * Gets the zoom level of the view.
   * @return The zoom level of the view.
   */
  double getZoomLevel();

  /**
   * Sets the zoom level of the view.
   *
   * @param zoomLevel the zoom level of the view.
   */
  void setZoomLevel(double zoomLevel);

  void setInputHandler(LabelingLayer inputHandler);

  LabelingLayer getInputHandler();

  OpenGLRequirement getRequiredOpenGLProfile();

  ViewState getViewState();

  /**
   * Returns the UpdateManager of this view.
   */
  ViewType getUpdateManager();

  /**
   * Posts a Runnable to be executed later. Not supported by default.
   */
  default void invokeLater2(Runnable aRunnable) {
    // Implementations that support deferred execution must override this. Callers of the default
    // always get an UnsupportedOperationException.
    throw new UnsupportedOperationException("invokeLater() is not supported by " + getClass().getName());
  }

  /**
   * Returns the GL drawable of this view. Not available by default.
   */
  default ILcdGLDrawable getGLDrawable() {
    // The default throws rather than returning null. Code that needs a drawable, such as
    // getPixelScale, relies on an override.
    throw new UnsupportedOperationException("ILcdGLDrawable not available on this view.");
  }

  /**
   * Returns the pixel scale of this view's GL drawable, or 1.0 if there is no drawable.
   */
  default double getPixelScale() {
    ILcdGLDrawable drawable = getGLDrawable();
    // A null drawable yields a scale of 1.0. With the default getGLDrawable this line is never
    // reached, because that method throws instead.
    return drawable == null ? 1.0 : drawable.getPixelScale();
  }

  default ViewElement getViewLayerAt(int aIndex) throws ArrayIndexOutOfBoundsException {
    // Only renames getLayerAt; range checking is left to that method.
    return getLayerAt(aIndex);
  }

}
