/*
 * Presents a view whose layer list holds just the ruler layer of a RulerSupport, while forwarding
 * nearly every other view operation to that support's GXY view. Layer queries such as count,
 * enumeration, lookup by index, by model or by identity answer from the ruler layer alone, and the
 * calls that would move or remove layers, remove the model or register layered listeners do
 * nothing. Layer selection listeners attach to the ruler layer itself. Everything else, including
 * adding layers, scale, origins, invalidation and listener registration, goes to the support's
 * view, which is fetched from the support on every call rather than kept in a field.
 */
package com.luciad.internal.view.gxy.controller.rulercontroller;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdPaintExceptionHandler;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdRotationCapableGXYView;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * This GXY view implementation passes most calls on to the GXY view of a
 * <code>RulerSupport</code>. The ruler layer of that ruler support is exposed
 * as the only layer of this view; layer management calls are ignored.
 */
public class RulerGXYView implements ILcdGXYView,
                                     ILcdRotationCapableGXYView {

  /**
   * Sole state; each delegating method dereferences it at call time, so it must be non-null before
   * any method of this view is used.
   */
  private RulerSupport rulerSupport;

  /**
   * Creates a new GXY view.
   * @param aRulerSupport the ruler support to delegate to
   */
  public RulerGXYView(RulerSupport aRulerSupport) {
    rulerSupport = aRulerSupport;
  }

  @Override
  public void pan(int aDeltaX, int aDeltaY, boolean aRepaint) {
    // Panning, like the scale and origin calls below, acts on the support's view itself, so the
    // change is seen by every user of that view.
    rulerSupport.getGXYView().pan(aDeltaX, aDeltaY, aRepaint);
  }

  @Override
  public void removeModel(ILcdModel aModel) {
    // The ruler model cannot be removed.
  }

  @Override
  public void addLayeredListener(ILcdLayeredListener aLayeredListener) {
    // Layered listeners are not supported.
  }

  @Override
  public void removeLayeredListener(ILcdLayeredListener aLayeredListener) {
    // Layered listeners are not supported.
  }

  @Override
  public int layerCount() {
    // Fixed at one whatever the support's view holds, which matches layers, getLayer and indexOf,
    // all of which report only the ruler layer.
    return 1;
  }

  @Override
  public Enumeration layers() {
    // A new enumeration is built for each call because SingleElementEnumeration is used up by
    // nextElement and cannot be reset; if the ruler layer is null the enumeration is empty from
    // the start.
    return new SingleElementEnumeration(rulerSupport.getRulerLayer());
  }

  @Override
  public Enumeration layersBackwards() {
    // With a single layer, backwards order is the same as forward order.
    return new SingleElementEnumeration(rulerSupport.getRulerLayer());
  }

  @Override
  public ILcdLayer getLayer(int aIndex) throws ArrayIndexOutOfBoundsException {
    // The index is not checked: any value, negative or too large, returns the ruler layer, so this
    // method does not throw ArrayIndexOutOfBoundsException.
    return rulerSupport.getRulerLayer();
  }

  @Override
  public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException {
    // Identity comparison: only the exact model instance of the ruler layer matches, and any other
    // model object throws, even one that is equal.
    if (aModel == rulerSupport.getRulerLayer().getModel()) {
      return rulerSupport.getRulerLayer();
    } else {
      throw new NoSuchElementException();
    }
  }

  @Override
  public int indexOf(ILcdLayer aLayer) throws NoSuchElementException {
    // Also identity-based; a match gives index 0, which is consistent with getLayer returning the
    // ruler layer for every index.
    if (rulerSupport.getRulerLayer() == aLayer) {
      return 0;
    } else {
      throw new NoSuchElementException();
    }
  }

  @Override
  public void moveLayerAt(int aIndex, ILcdLayer aLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    // The only layer cannot be moved.
  }

  @Override
  public void removeLayer(ILcdLayer aLayer) {
    // The ruler layer cannot be removed.
  }

  @Override
  public void removeAllLayers() {
    // Do nothing.
  }

  @Override
  public boolean containsLayer(ILcdLayer aLayer) {
    // Identity check against the ruler layer, so any other layer gives false, including one added
    // through addGXYLayer.
    return rulerSupport.getRulerLayer() == aLayer;
  }

  @Override
  public void putCornerIcon(ILcdIcon aCornerIcon, int aPosition) {
    rulerSupport.getGXYView().putCornerIcon(aCornerIcon, aPosition);
  }

  @Override
  public boolean addGXYLayer(ILcdGXYLayer aLayer) {
    // The layer goes into the support's view, not into this view's layer list; afterwards
    // layerCount and layers still report only the ruler layer.
    return rulerSupport.getGXYView().addGXYLayer(aLayer);
  }

  @Override
  public boolean addGXYLayer(ILcdGXYLayer aLayer, boolean aRepaint) {
    return rulerSupport.getGXYView().addGXYLayer(aLayer, aRepaint);
  }

  @Override
  public int getNumberOfCachedBackgroundLayers() {
    // Background caching is a setting of the support's view, so reading or changing it here
    // affects that view directly.
    return rulerSupport.getGXYView().getNumberOfCachedBackgroundLayers();
  }

  @Override
  public void setNumberOfCachedBackgroundLayers(int aNumberOfCachedBackgroundLayers) {
    rulerSupport.getGXYView().setNumberOfCachedBackgroundLayers(aNumberOfCachedBackgroundLayers);
  }

  @Override
  public Image getImage() {
    return rulerSupport.getGXYView().getImage();
  }

  @Override
  public int getWidth() {
    // Width and height come from the support's view, so this view always reports the same size as
    // it does.
    return rulerSupport.getGXYView().getWidth();
  }

  @Override
  public int getHeight() {
    return rulerSupport.getGXYView().getHeight();
  }

  @Override
  public Dimension getPreferredSize() {
    return rulerSupport.getGXYView().getPreferredSize();
  }

  @Override
  public void setCursor(Cursor aCursor) {
    rulerSupport.getGXYView().setCursor(aCursor);
  }

  @Override
  public Color getBackground() {
    return rulerSupport.getGXYView().getBackground();
  }

  @Override
  public void setScale(double aScale) {
    // Scale changes go straight to the support's view; the overload below forwards the repaint and
    // adjusting flags unchanged.
    rulerSupport.getGXYView().setScale(aScale);
  }

  @Override
  public void setScale(double aScale, boolean aRepaint, boolean aAdjusting) {
    rulerSupport.getGXYView().setScale(aScale, aRepaint, aAdjusting);
  }

  @Override
  public double getScale() {
    return rulerSupport.getGXYView().getScale();
  }

  @Override
  public double getMaxScale() {
    return rulerSupport.getGXYView().getMaxScale();
  }

  @Override
  public void setWorldOrigin(ILcdPoint aWorldOrigin) {
    rulerSupport.getGXYView().setWorldOrigin(aWorldOrigin);
  }

  @Override
  public void setWorldOrigin(ILcdPoint aWorldOrigin, boolean aRepaint) {
    rulerSupport.getGXYView().setWorldOrigin(aWorldOrigin, aRepaint);
  }

  @Override
  public void setWorldOrigin(ILcdPoint aWorldOrigin, boolean aRepaint, boolean aAdjusting) {
    rulerSupport.getGXYView().setWorldOrigin(aWorldOrigin, aRepaint, aAdjusting);
  }

  @Override
  public ILcdPoint getWorldOrigin() {
    return rulerSupport.getGXYView().getWorldOrigin();
  }

  @Override
  public void setViewOrigin(Point aViewOrigin) {
    rulerSupport.getGXYView().setViewOrigin(aViewOrigin);
  }

  @Override
  public void setViewOrigin(Point aViewOrigin, boolean aRepaint) {
    rulerSupport.getGXYView().setViewOrigin(aViewOrigin, aRepaint);
  }

  @Override
  public void setViewOrigin(Point aViewOrigin, boolean aRepaint, boolean aAdjusting) {
    rulerSupport.getGXYView().setViewOrigin(aViewOrigin, aRepaint, aAdjusting);
  }

  @Override
  public Point getViewOrigin() {
    return rulerSupport.getGXYView().getViewOrigin();
  }

  @Override
  public double getRotation() {
    // Rotation is available only when the support's view also implements the rotation-capable
    // interface; otherwise a fixed 0.0 is returned.
    if ( rulerSupport.getGXYView() instanceof ILcdRotationCapableGXYView ) {
      return ( (ILcdRotationCapableGXYView) rulerSupport.getGXYView() ).getRotation();
    }
    return 0.0;
  }

  @Override
  public ILcdGXYViewXYWorldTransformation getGXYViewXYWorldTransformation() {
    // The transformation is the support view's own object, so view/world conversions made through
    // this view match that view exactly.
    return rulerSupport.getGXYView().getGXYViewXYWorldTransformation();
  }

  @Override
  public void setXYWorldReference(ILcdXYWorldReference aXYWorldReference) {
    rulerSupport.getGXYView().setXYWorldReference(aXYWorldReference);
  }

  @Override
  public ILcdXYWorldReference getXYWorldReference() {
    return rulerSupport.getGXYView().getXYWorldReference();
  }

  @Override
  public void setGXYController(ILcdGXYController aGXYViewController) {
    // Installing a controller here installs it on the support's view, replacing whatever
    // controller that view had.
    rulerSupport.getGXYView().setGXYController(aGXYViewController);
  }

  @Override
  public ILcdGXYController getGXYController() {
    return rulerSupport.getGXYView().getGXYController();
  }

  @Override
  public ILcdGXYPen getDefaultPen() {
    return rulerSupport.getGXYView().getDefaultPen();
  }

  @Override
  public int getPaintingMode() {
    return rulerSupport.getGXYView().getPaintingMode();
  }

  @Override
  public void invalidate(boolean aRepaint, Object aSource, String aMessage) {
    // Invalidation requests keep their source and message and go to the support's view, which does
    // any repainting.
    rulerSupport.getGXYView().invalidate(aRepaint, aSource, aMessage);
  }

  @Override
  public void invalidateGXYLayer(ILcdGXYLayer aGXYLayer, boolean aRepaint, Object aSource, String aMessage) {
    rulerSupport.getGXYView().invalidateGXYLayer(aGXYLayer, aRepaint, aSource, aMessage);
  }

  @Override
  public void invalidateSelection(boolean aRepaint, Object aSource, String aMessage) {
    rulerSupport.getGXYView().invalidateSelection(aRepaint, aSource, aMessage);
  }

  @Override
  public void invalidateRegionSelection(Rectangle aClip, boolean aRepaint, Object aSource, String aMessage) {
    rulerSupport.getGXYView().invalidateRegionSelection(aClip, aRepaint, aSource, aMessage);
  }

  @Override
  public void setAutoUpdate(boolean aAutoUpdate) {
    rulerSupport.getGXYView().setAutoUpdate(aAutoUpdate);
  }

  @Override
  public boolean isAutoUpdate() {
    return rulerSupport.getGXYView().isAutoUpdate();
  }

  @Override
  public void setDrawOffScreenImageOnPaint(boolean aDrawOffScreenImageOnPaint) {
    rulerSupport.getGXYView().setDrawOffScreenImageOnPaint(aDrawOffScreenImageOnPaint);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    // Property change listeners register on the support's view and so receive that view's property
    // changes.
    rulerSupport.getGXYView().addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    rulerSupport.getGXYView().removePropertyChangeListener(listener);
  }

  @Override
  public void addModelListener(ILcdModelListener aModelListener) {
    // Model listeners register on the support's view, unlike the selection listeners below, which
    // go to the ruler layer.
    rulerSupport.getGXYView().addModelListener(aModelListener);
  }

  @Override
  public void removeModelListener(ILcdModelListener aModelListener) {
    rulerSupport.getGXYView().removeModelListener(aModelListener);
  }

  @Override
  public void addLayerSelectionListener(ILcdSelectionListener aSelectionListener) {
    // Selection listeners attach to the ruler layer rather than to the support's view, so they
    // follow that layer's selection.
    rulerSupport.getRulerLayer().addSelectionListener(aSelectionListener);
  }

  @Override
  public void removeLayerSelectionListener(ILcdSelectionListener aSelectionListener) {
    rulerSupport.getRulerLayer().removeSelectionListener(aSelectionListener);
  }

  @Override
  public void repaint() {
    rulerSupport.getGXYView().repaint();
  }

  @Override
  public void repaint(int aX, int aY, int aWidth, int aHeight) {
    rulerSupport.getGXYView().repaint(aX, aY, aWidth, aHeight);
  }

  @Override
  public Color getForeground() {
    return rulerSupport.getGXYView().getForeground();
  }

  @Override
  public Graphics getGraphics() {
    return rulerSupport.getGXYView().getGraphics();
  }

  @Override
  public ILcdPaintExceptionHandler getPaintExceptionHandler() {
    return rulerSupport.getGXYView().getPaintExceptionHandler();
  }

  @Override
  public ILcdLayerTreeNode getRootNode() {
    // The root node belongs to the support's view, so its contents may differ from layerCount,
    // which is fixed at one.
    return rulerSupport.getGXYView().getRootNode();
  }

  @Override
  public boolean isAsynchronousAllowed() {
    return rulerSupport.getGXYView().isAsynchronousAllowed();
  }

  @Override
  public boolean isAntiAliased() {
    return rulerSupport.getGXYView().isAntiAliased();
  }

  /**
   * One-shot Enumeration over a single object; it has no reset, so each layers call needs a new
   * instance.
   */
  private static class SingleElementEnumeration
      implements Enumeration {

    /**
     * Holds the element not yet returned; null means the enumeration is exhausted.
     */
    private Object element;

    /**
     * Creates a new SingleElementEnumeration.
     * @param aSingleElement the element that the enumeration should contain
     */
    public SingleElementEnumeration(Object aSingleElement) {
      element = aSingleElement;
    }

    @Override
    public boolean hasMoreElements() {
      // A null element passed to the constructor gives an enumeration that is empty from the
      // start.
      return element != null;
    }

    @Override
    public Object nextElement() {
      Object object = element;
      // Clearing the field marks the enumeration as exhausted, so hasMoreElements then returns
      // false and a later nextElement returns null.
      element = null;
      return object;
    }
  }
}
