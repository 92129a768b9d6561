/*
 * Stands in as an ILspView for draping work. It reads layers, listeners, services, controller,
 * world reference and painting settings from the main view, and its own size, view transformation
 * and GL drawable. Through getMainView, code that holds the wrapper can reach the real view.
 * Changes made through the delegating methods act on the main view itself, so the wrapper keeps no
 * layer or listener state of its own.
 */
package com.luciad.internal.lightspeed.view.draping;

import com.luciad.internal.lightspeed.view.ILinLspViewWrapper;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdPaintExceptionHandler;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspPaintingOrder;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.ILspViewListener;
import com.luciad.view.lightspeed.TLspViewServices;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.controller.ILspController;
import com.luciad.view.lightspeed.label.ILspLabelPlacer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Dimension;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Wraps an {@link ILspView}. This class will forward all method invocations to the wrapped view, with the following exceptions:
 *
 * <ul>
 *   <li>{@link DrapingViewWrapper#getWidth()} and {@link DrapingViewWrapper#getHeight()}.</li>
 *   <li>{@link DrapingViewWrapper#getViewXYZWorldTransformation()} and {@link DrapingViewWrapper#getViewTransformation()}.</li>
 *   <li>{@link DrapingViewWrapper#getGLDrawable()}.</li>
 *   <li>{@link DrapingViewWrapper#setViewXYZWorldTransformation(ALspViewXYZWorldTransformation)} (no-op).</li>
 * </ul>
 */
public final class DrapingViewWrapper implements ILinLspViewWrapper {

  /**
   * Target of every delegated call; listeners added through the wrapper are registered on this
   * view.
   */
  private ILspView mainView;
  /**
   * Source of getWidth and getHeight, kept apart from the main view's size. It must be set before
   * either is called, or they throw a NullPointerException.
   */
  private Dimension size;
  private GlDrawableStub glDrawable;
  /**
   * Returned by both getViewTransformation and getViewXYZWorldTransformation, so callers see one
   * draping transformation whichever getter they use.
   */
  private DrapingViewTransformation viewTransformation;

  public ILspView getMainView() {
    return mainView;
  }

  @Override
  public ILcdGLDrawable getGLDrawable() {
    return (ILcdGLDrawable) glDrawable;
  }

  @Override
  public void addViewListener(ILspViewListener aViewListener) {
    mainView.addViewListener(aViewListener);
  }

  @Override
  public void removeViewListener(ILspViewListener aViewListener) {
    mainView.removeViewListener(aViewListener);
  }

  @Override
  public void removeModel(ILcdModel aILcdModel) {
    mainView.removeModel(aILcdModel);
  }

  @Override
  public void invalidate(boolean aFullRedraw, Object aSource, String aReason) {
    // Invalidating the wrapper invalidates the main view, with the same full-redraw flag, source
    // and reason.
    mainView.invalidate(aFullRedraw, aSource, aReason);
  }

  @Override
  public boolean isAutoUpdate() {
    return mainView.isAutoUpdate();
  }

  @Override
  public void setAutoUpdate(boolean aAutoUpdate) {
    // Changes the main view's auto-update setting, not a setting of the wrapper.
    mainView.setAutoUpdate(aAutoUpdate);
  }

  @Override
  public ILcdLayerTreeNode getRootNode() {
    return mainView.getRootNode();
  }

  @Override
  public int layerCount() {
    return mainView.layerCount();
  }

  @Override
  public Enumeration layers() {
    return mainView.layers();
  }

  @Override
  public Enumeration layersBackwards() {
    return mainView.layersBackwards();
  }

  /**
   * Layer lookups, removals and moves all act on the main view's layer list, so an index here is
   * an index in the main view.
   */
  @Override
  public ILspLayer getLayer(int aIndex) throws ArrayIndexOutOfBoundsException {
    return mainView.getLayer(aIndex);
  }

  @Override
  public int indexOf(ILcdLayer aILcdLayer) throws NoSuchElementException {
    return mainView.indexOf(aILcdLayer);
  }

  @Override
  public void removeLayer(ILcdLayer aILcdLayer) {
    mainView.removeLayer(aILcdLayer);
  }

  @Override
  public boolean containsLayer(ILcdLayer aILcdLayer) {
    return mainView.containsLayer(aILcdLayer);
  }

  @Override
  public void removeAllLayers() {
    mainView.removeAllLayers();
  }

  @Override
  public void addLayeredListener(ILcdLayeredListener aILcdLayeredListener) {
    mainView.addLayeredListener(aILcdLayeredListener);
  }

  @Override
  public void removeLayeredListener(ILcdLayeredListener aILcdLayeredListener) {
    mainView.removeLayeredListener(aILcdLayeredListener);
  }

  @Override
  public ILcdLayer layerOf(ILcdModel aILcdModel) throws NoSuchElementException {
    return mainView.layerOf(aILcdModel);
  }

  @Override
  public void moveLayerAt(int aIndex, ILcdLayer aILcdLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    mainView.moveLayerAt(aIndex, aILcdLayer);
  }

  @Override
  public int getWidth() {
    // Wrapper size, which may differ from the main view's size.
    return size.width;
  }

  @Override
  public int getHeight() {
    return size.height;
  }

  @Override
  public void setXYZWorldReference(ILcdXYZWorldReference aXYZWorldReference) {
    // Unlike the view transformation setter, this one forwards, so it changes the world reference
    // of the main view.
    mainView.setXYZWorldReference(aXYZWorldReference);
  }

  @Override
  public ILcdXYZWorldReference getXYZWorldReference() {
    return mainView.getXYZWorldReference();
  }

  @Override
  public void setViewXYZWorldTransformation(ALspViewXYZWorldTransformation aViewXYZWorldTransformation) {
    // Ignored, so nothing can replace the draping transformation through the view interface; the
    // getters keep returning viewTransformation.
    return;
  }

  @Override
  public ALspViewXYZWorldTransformation getViewXYZWorldTransformation() {
    return getViewTransformation();
  }

  /**
   * Same object as getViewXYZWorldTransformation, but typed as DrapingViewTransformation.
   */
  public DrapingViewTransformation getViewTransformation() {
    return viewTransformation;
  }

  @Override
  public void setController(ILspController aController) {
    mainView.setController(aController);
  }

  @Override
  public ILspController getController() {
    return mainView.getController();
  }

  @Override
  public void addLayerModelListener(ILcdModelListener aModelListener) {
    mainView.addLayerModelListener(aModelListener);
  }

  @Override
  public void removeLayerModelListener(ILcdModelListener aModelListener) {
    mainView.removeLayerModelListener(aModelListener);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    mainView.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    mainView.removePropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public ILspPaintingOrder getPaintingOrder() {
    return mainView.getPaintingOrder();
  }

  @Override
  public double getAltitudeExaggerationFactor() {
    // Terrain and shapes read through the wrapper use the main view's exaggeration factor.
    return mainView.getAltitudeExaggerationFactor();
  }

  @Override
  public ILspLabelPlacer getLabelPlacer() {
    return mainView.getLabelPlacer();
  }

  @Override
  public void setLabelPlacer(ILspLabelPlacer aPlacer) {
    mainView.setLabelPlacer(aPlacer);
  }

  @Override
  public TLspViewServices getServices() {
    // The wrapper has no services of its own, so terrain support obtained through it is the main
    // view's.
    return mainView.getServices();
  }

  @Override
  public ILcdPaintExceptionHandler getPaintExceptionHandler() {
    return mainView.getPaintExceptionHandler();
  }

  @Override
  public ILspView.ViewType getViewType() {
    return mainView.getViewType();
  }

  @Override
  public double getDPIScale() {
    return mainView.getDPIScale();
  }

  private class GlDrawableStub {
  }
}
