/*
 * Combines the generic view and the tree of layers with the OpenGL parts that painters and
 * controllers use. These are the drawable to paint on, the camera that sets what is seen, the
 * world reference that fixes the world coordinates, and the lighting, fog and clipping planes used
 * while painting. Layers are ordered from index 0 at the bottom, and view listeners are called at
 * the stages of each paint.
 */
package com.luciad.view.opengl;

import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.collections.ILcdList;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdPaintExceptionHandler;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.controller.ILcdGLController;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * A 3D view that paints its {@link ILcdGLLayer}s with OpenGL, as seen by its
 * {@link ILcdGLCamera}, in the world coordinates of its XYZ world reference. It may light the
 * scene and add fog; the user works with it through its {@link ILcdGLController}.
 */
public interface ILcdGLView extends ILcdView, ILcdTreeLayered {

  /**
   * @return the drawable the view paints on
   */
  ILcdGLDrawable getGLDrawable();

  int getWidth();

  int getHeight();

  /**
   * Paints the view again.
   */
  void repaint();

  ILcdXYZWorldReference getXYZWorldReference();

  /**
   * Camera positions and layer bounds are expressed in the world coordinates of this reference.
   */
  void setXYZWorldReference(ILcdXYZWorldReference aXYZWorldReference);

  ILcdGLCamera getCamera();

  void setCamera(ILcdGLCamera aCamera);

  ILcdGLController getController();

  void setController(ILcdGLController aController);

  Cursor getCursor();

  void setCursor(Cursor aCursor);

  void addMouseListener(MouseListener aListener);

  void addMouseMotionListener(MouseMotionListener aListener);

  void removeMouseMotionListener(MouseMotionListener aListener);

  ILcdGLAltitudeExaggerator getAltitudeExaggerator();

  Color getBackground();

  void setBackground(Color aBackground);

  /**
   * Fog settings are changed on the fog object itself, which reports them as property changes;
   * setFog replaces the whole object.
   */
  ILcdGLFog getFog();

  void setFog(ILcdGLFog aFog);

  /**
   * @return the lights of the view, in order
   */
  ILcdList<ALcdGLLight> getLights();

  /**
   * @return the manager of the view's clipping planes
   */
  TLcdGLClippingPlaneManager getClippingPlaneManager();

  boolean isLightingEnabled();

  void setLightingEnabled(boolean aLightingEnabled);

  /**
   * Adds the layer on top of the other layers.
   */
  void addLayer(ILcdGLLayer aLayer);

  /**
   * Removal and lookup accept any ILcdLayer, while addLayer requires an ILcdGLLayer.
   */
  void removeLayer(ILcdLayer aLayer);

  void removeAllLayers();

  boolean containsLayer(ILcdLayer aLayer);

  /**
   * Moves the layer to the given index; index 0 is the bottom layer.
   */
  void moveLayerAt(int aIndex, ILcdLayer aLayer);

  /**
   * Sets the factory with which the view creates a layer for a model that is added to it.
   */
  void setLayerFactory(ILcdGLLayerFactory aLayerFactory);

  /**
   * View listeners receive the stage callbacks on every paint; extending ALcdGLViewAdapter lets a
   * listener implement only the stages it needs.
   */
  void addViewListener(ILcdGLViewListener aViewListener);

  void removeViewListener(ILcdGLViewListener aViewListener);

  /**
   * Adds a listener to the selection of all layers of the view.
   */
  void addLayerSelectionListener(ILcdSelectionListener aSelectionListener);

  /**
   * Selection listeners are registered once for all layers of the view, so they need not be added
   * to each layer separately.
   */
  void removeLayerSelectionListener(ILcdSelectionListener aSelectionListener);

  /**
   * @return what handles the exceptions that are thrown while the view paints
   */
  ILcdPaintExceptionHandler getPaintExceptionHandler();

  /**
   * Describes the OpenGL implementation the view draws with (vendor, renderer, version, extensions), as
   * {@link com.luciad.view.opengl.binding.TLcdGLInformationUtil#createGLInformation} gives it for the view's drawable.
   */
  java.util.Properties getGLInformation();
}
