/*
 * Presents the view held by a RulerSupport as a view that contains exactly one layer, the ruler
 * layer. Questions about layers (count, enumeration, index, lookup by model, containment) are
 * answered from rulerSupport.getRulerLayer() alone. Every other query or setting, such as scale,
 * origins, world reference, invalidation, painting, cursor and property or model listeners, is
 * forwarded to rulerSupport.getGXYView(). Calls that would change the layer set are ignored. Both
 * getters are called anew on every call and nothing is cached, so whatever RulerSupport returns at
 * that moment is what is used.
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
import com.luciad.view.gxy.ILcdGXYViewLabelPainter;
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

public class RulerGXYView implements ILcdGXYView, ILcdRotationCapableGXYView {

  /**
   * Source of both the forwarding target and the single layer. It is not null-checked in the
   * constructor, so every method that reads it fails if it is null.
   */
  private RulerSupport rulerSupport;

  public RulerGXYView(RulerSupport aRulerSupport) {
    rulerSupport = aRulerSupport;
  }

  public void pan(int aDeltaX, int aDeltaY, boolean aRepaint) {
    rulerSupport.getGXYView().pan(aDeltaX, aDeltaY, aRepaint);
  }

  /**
   * Draws whatever the underlying view paints with the given Graphics; nothing here limits
   * painting to the ruler layer.
   */
  public void paintGXYView(Graphics aGraphics) {
    rulerSupport.getGXYView().paintGXYView(aGraphics);
  }

  /**
   * Adding or removing a model does nothing, so models passed to this view never become layers.
   */
  public void addModel(ILcdModel aModel) {
  }

  public void removeModel(ILcdModel aModel) {
  }

  /**
   * Layered listeners are dropped rather than stored; this class never changes its layer set, so
   * it has no layer events to send them.
   */
  public void addLayeredListener(ILcdLayeredListener aLayeredListener) {
  }

  public void removeLayeredListener(ILcdLayeredListener aLayeredListener) {
  }

  /**
   * Always 1, however many layers the underlying view holds.
   */
  public int layerCount() {
    return 1;
  }

  /**
   * Builds a new one-shot enumeration on each call, so every caller can iterate independently; if
   * getRulerLayer() returns null, the enumeration is empty.
   */
  public Enumeration layers() {
    return new SingleElementEnumeration(rulerSupport.getRulerLayer());
  }

  /**
   * Same result as layers(), because a single element reads the same in either direction.
   */
  public Enumeration layersBackwards() {
    return new SingleElementEnumeration(rulerSupport.getRulerLayer());
  }

  /**
   * The index is ignored: any value, even negative or far out of range, returns the ruler layer,
   * so the declared exception is never thrown here.
   */
  public ILcdLayer getLayer(int aIndex) throws ArrayIndexOutOfBoundsException {
    return rulerSupport.getRulerLayer();
  }

  /**
   * Compares by identity with the ruler layer's model; any other model, even an equal but distinct
   * instance, gets NoSuchElementException.
   */
  public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException {
    if (aModel == rulerSupport.getRulerLayer().getModel()) {
      return rulerSupport.getRulerLayer();
    }
    throw new NoSuchElementException();
  }

  /**
   * The ruler layer, compared by identity, is always at index 0; any other layer throws.
   */
  public int indexOf(ILcdLayer aLayer) throws NoSuchElementException {
    if (rulerSupport.getRulerLayer() == aLayer) {
      return 0;
    }
    throw new NoSuchElementException();
  }

  /**
   * Moving layers is ignored; the single layer never changes position.
   */
  public void moveLayerAt(int aIndex, ILcdLayer aLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
  }

  /**
   * Removal is ignored, so the ruler layer stays in this view.
   */
  public void removeLayer(ILcdLayer aLayer) {
  }

  /**
   * Also a no-op, so layerCount() still returns 1 afterwards.
   */
  public void removeAllLayers() {
  }

  /**
   * Identity check only, matching indexOf and layerOf.
   */
  public boolean containsLayer(ILcdLayer aLayer) {
    return rulerSupport.getRulerLayer() == aLayer;
  }

  public void putCornerIcon(ILcdIcon aCornerIcon, int aPosition) {
    rulerSupport.getGXYView().putCornerIcon(aCornerIcon, aPosition);
  }

  /**
   * Unlike the no-op removal methods, adding is passed on, and the result comes from the
   * underlying view; layers() still reports only the ruler layer afterwards.
   */
  public boolean addGXYLayer(ILcdGXYLayer aLayer) {
    return rulerSupport.getGXYView().addGXYLayer(aLayer);
  }

  public boolean addGXYLayer(ILcdGXYLayer aLayer, boolean aRepaint) {
    return rulerSupport.getGXYView().addGXYLayer(aLayer, aRepaint);
  }

  public int getNumberOfCachedBackgroundLayers() {
    return rulerSupport.getGXYView().getNumberOfCachedBackgroundLayers();
  }

  public void setNumberOfCachedBackgroundLayers(int aNumberOfCachedBackgroundLayers) {
    rulerSupport.getGXYView().setNumberOfCachedBackgroundLayers(aNumberOfCachedBackgroundLayers);
  }

  public boolean hasValidImage() {
    return rulerSupport.getGXYView().hasValidImage();
  }

  public Image getImage() {
    return rulerSupport.getGXYView().getImage();
  }

  public int getWidth() {
    return rulerSupport.getGXYView().getWidth();
  }

  public int getHeight() {
    return rulerSupport.getGXYView().getHeight();
  }

  public Dimension getPreferredSize() {
    return rulerSupport.getGXYView().getPreferredSize();
  }

  public void setCursor(Cursor aCursor) {
    rulerSupport.getGXYView().setCursor(aCursor);
  }

  public void setBackground(Color aColor) {
    rulerSupport.getGXYView().setBackground(aColor);
  }

  public Color getBackground() {
    return rulerSupport.getGXYView().getBackground();
  }

  public void setScale(double aScale) {
    rulerSupport.getGXYView().setScale(aScale);
  }

  public void setScale(double aScale, boolean aRepaint) {
    rulerSupport.getGXYView().setScale(aScale, aRepaint);
  }

  /**
   * The adjusting flag is passed on unchanged, so the underlying view decides how to treat
   * intermediate scale changes.
   */
  public void setScale(double aScale, boolean aRepaint, boolean aAdjusting) {
    rulerSupport.getGXYView().setScale(aScale, aRepaint, aAdjusting);
  }

  public double getScale() {
    return rulerSupport.getGXYView().getScale();
  }

  public void setMinScale(double aMinScale) {
    rulerSupport.getGXYView().setMinScale(aMinScale);
  }

  public double getMinScale() {
    return rulerSupport.getGXYView().getMinScale();
  }

  public void setMaxScale(double aMaxScale) {
    rulerSupport.getGXYView().setMaxScale(aMaxScale);
  }

  public double getMaxScale() {
    return rulerSupport.getGXYView().getMaxScale();
  }

  public void setWorldOrigin(ILcdPoint aWorldOrigin) {
    rulerSupport.getGXYView().setWorldOrigin(aWorldOrigin);
  }

  public void setWorldOrigin(ILcdPoint aWorldOrigin, boolean aRepaint) {
    rulerSupport.getGXYView().setWorldOrigin(aWorldOrigin, aRepaint);
  }

  public void setWorldOrigin(ILcdPoint aWorldOrigin, boolean aRepaint, boolean aAdjusting) {
    rulerSupport.getGXYView().setWorldOrigin(aWorldOrigin, aRepaint, aAdjusting);
  }

  public ILcdPoint getWorldOrigin() {
    return rulerSupport.getGXYView().getWorldOrigin();
  }

  public void setViewOrigin(Point aViewOrigin) {
    rulerSupport.getGXYView().setViewOrigin(aViewOrigin);
  }

  public void setViewOrigin(Point aViewOrigin, boolean aRepaint) {
    rulerSupport.getGXYView().setViewOrigin(aViewOrigin, aRepaint);
  }

  public void setViewOrigin(Point aViewOrigin, boolean aRepaint, boolean aAdjusting) {
    rulerSupport.getGXYView().setViewOrigin(aViewOrigin, aRepaint, aAdjusting);
  }

  public Point getViewOrigin() {
    return rulerSupport.getGXYView().getViewOrigin();
  }

  /**
   * Rotation is supported only if the underlying view implements ILcdRotationCapableGXYView;
   * otherwise this reports 0.0.
   */
  public double getRotation() {
    if (rulerSupport.getGXYView() instanceof ILcdRotationCapableGXYView) {
      return ((ILcdRotationCapableGXYView) rulerSupport.getGXYView()).getRotation();
    }
    return 0.0;
  }

  /**
   * When the underlying view cannot rotate, the call is silently dropped, and getRotation() keeps
   * returning 0.0.
   */
  public void setRotation(double aRotation) {
    if (rulerSupport.getGXYView() instanceof ILcdRotationCapableGXYView) {
      ((ILcdRotationCapableGXYView) rulerSupport.getGXYView()).setRotation(aRotation);
    }
  }

  public void setRotation(double aRotation, boolean aAdjusting) {
    if (rulerSupport.getGXYView() instanceof ILcdRotationCapableGXYView) {
      ((ILcdRotationCapableGXYView) rulerSupport.getGXYView()).setRotation(aRotation, aAdjusting);
    }
  }

  public ILcdGXYViewXYWorldTransformation getGXYViewXYWorldTransformation() {
    return rulerSupport.getGXYView().getGXYViewXYWorldTransformation();
  }

  public void setXYWorldReference(ILcdXYWorldReference aXYWorldReference) {
    rulerSupport.getGXYView().setXYWorldReference(aXYWorldReference);
  }

  public void setXYWorldReference(ILcdXYWorldReference aXYWorldReference, boolean aRepaint) {
    rulerSupport.getGXYView().setXYWorldReference(aXYWorldReference, aRepaint);
  }

  public void setXYWorldReference(ILcdXYWorldReference aXYWorldReference, boolean aRepaint, boolean aIsAdjusting) {
    rulerSupport.getGXYView().setXYWorldReference(aXYWorldReference, aRepaint, aIsAdjusting);
  }

  public ILcdXYWorldReference getXYWorldReference() {
    return rulerSupport.getGXYView().getXYWorldReference();
  }

  public void setGXYController(ILcdGXYController aGXYViewController) {
    rulerSupport.getGXYView().setGXYController(aGXYViewController);
  }

  public ILcdGXYController getGXYController() {
    return rulerSupport.getGXYView().getGXYController();
  }

  public ILcdGXYPen getDefaultPen() {
    return rulerSupport.getGXYView().getDefaultPen();
  }

  /**
   * The requested mode is dropped, yet getPaintingMode() reads the underlying view, so a set
   * followed by a get returns the underlying view's mode, not aPaintingMode.
   */
  public void setPaintingMode(int aPaintingMode) {
  }

  public int getPaintingMode() {
    return rulerSupport.getGXYView().getPaintingMode();
  }

  public void invalidate(boolean aRepaint, Object aSource, String aMessage) {
    rulerSupport.getGXYView().invalidate(aRepaint, aSource, aMessage);
  }

  /**
   * The AndWait variants are forwarded as well, so any blocking happens in the underlying view.
   */
  public void invalidateAndWait(boolean aRepaint, Object aSource, String aMessage) {
    rulerSupport.getGXYView().invalidateAndWait(aRepaint, aSource, aMessage);
  }

  public void invalidateRegion(Rectangle aClip, boolean aRepaint, Object aSource, String aMessage) {
    rulerSupport.getGXYView().invalidateRegion(aClip, aRepaint, aSource, aMessage);
  }

  public void invalidateRegionAndWait(Rectangle aClip, boolean aRepaint, Object aSource, String aMessage) {
    rulerSupport.getGXYView().invalidateRegionAndWait(aClip, aRepaint, aSource, aMessage);
  }

  public void invalidateGXYLayer(ILcdGXYLayer aGXYLayer, boolean aRepaint, Object aSource, String aMessage) {
    rulerSupport.getGXYView().invalidateGXYLayer(aGXYLayer, aRepaint, aSource, aMessage);
  }

  public void invalidateGXYLayerAndWait(ILcdGXYLayer aGXYLayer, boolean aRepaint, Object aSource, String aMessage) {
    rulerSupport.getGXYView().invalidateGXYLayerAndWait(aGXYLayer, aRepaint, aSource, aMessage);
  }

  public void invalidateSelection(boolean aRepaint, Object aSource, String aMessage) {
    rulerSupport.getGXYView().invalidateSelection(aRepaint, aSource, aMessage);
  }

  public void invalidateSelectionAndWait(boolean aRepaint, Object aSource, String aMessage) {
    rulerSupport.getGXYView().invalidateSelectionAndWait(aRepaint, aSource, aMessage);
  }

  public void invalidateRegionSelection(Rectangle aClip, boolean aRepaint, Object aSource, String aMessage) {
    rulerSupport.getGXYView().invalidateRegionSelection(aClip, aRepaint, aSource, aMessage);
  }

  public void invalidateRegionSelectionAndWait(Rectangle aClip, boolean aRepaint, Object aSource, String aMessage) {
    rulerSupport.getGXYView().invalidateRegionSelectionAndWait(aClip, aRepaint, aSource, aMessage);
  }

  public void setAutoUpdate(boolean aAutoUpdate) {
    rulerSupport.getGXYView().setAutoUpdate(aAutoUpdate);
  }

  public boolean isAutoUpdate() {
    return rulerSupport.getGXYView().isAutoUpdate();
  }

  public void setDrawOffScreenImageOnPaint(boolean aDrawOffScreenImageOnPaint) {
    rulerSupport.getGXYView().setDrawOffScreenImageOnPaint(aDrawOffScreenImageOnPaint);
  }

  public boolean isDrawOffScreenImageOnPaint() {
    return rulerSupport.getGXYView().isDrawOffScreenImageOnPaint();
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    rulerSupport.getGXYView().addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    rulerSupport.getGXYView().removePropertyChangeListener(listener);
  }

  public ILcdGXYViewLabelPainter getGXYViewLabelPainter() {
    return rulerSupport.getGXYView().getGXYViewLabelPainter();
  }

  /**
   * Model listeners go to the underlying view, while layer selection listeners below go to the
   * ruler layer.
   */
  public void addModelListener(ILcdModelListener aModelListener) {
    rulerSupport.getGXYView().addModelListener(aModelListener);
  }

  public void removeModelListener(ILcdModelListener aModelListener) {
    rulerSupport.getGXYView().removeModelListener(aModelListener);
  }

  /**
   * Registers directly on the ruler layer, not on the underlying view, so these listeners are tied
   * to that one layer; if RulerSupport later returns another layer, removal must happen on the
   * same instance.
   */
  public void addLayerSelectionListener(ILcdSelectionListener aSelectionListener) {
    rulerSupport.getRulerLayer().addSelectionListener(aSelectionListener);
  }

  public void removeLayerSelectionListener(ILcdSelectionListener aSelectionListener) {
    rulerSupport.getRulerLayer().removeSelectionListener(aSelectionListener);
  }

  public void repaint() {
    rulerSupport.getGXYView().repaint();
  }

  public void repaint(int aX, int aY, int aWidth, int aHeight) {
    rulerSupport.getGXYView().repaint(aX, aY, aWidth, aHeight);
  }

  public Color getForeground() {
    return rulerSupport.getGXYView().getForeground();
  }

  public void setForeground(Color aColor) {
    rulerSupport.getGXYView().setForeground(aColor);
  }

  public Graphics getGraphics() {
    return rulerSupport.getGXYView().getGraphics();
  }

  public boolean isPaintInBackground() {
    return rulerSupport.getGXYView().isPaintInBackground();
  }

  public boolean isAsynchronousAllowed() {
    return rulerSupport.getGXYView().isAsynchronousAllowed();
  }

  public void setPaintInBackground(boolean aUpdateInBackground) {
    rulerSupport.getGXYView().setPaintInBackground(aUpdateInBackground);
  }

  public ILcdPaintExceptionHandler getPaintExceptionHandler() {
    return rulerSupport.getGXYView().getPaintExceptionHandler();
  }

  /**
   * Returns the underlying view's root node, which is not restricted to the single layer reported
   * by layers().
   */
  public ILcdLayerTreeNode getRootNode() {
    return rulerSupport.getGXYView().getRootNode();
  }

  /**
   * One-shot Enumeration over a single element: it yields the element once and is then exhausted.
   * For example, with layer L, hasMoreElements() is true, nextElement() returns L, and
   * hasMoreElements() is false from then on.
   */
  private static class SingleElementEnumeration implements Enumeration {
    private Object element;

    public SingleElementEnumeration(Object aSingleElement) {
      element = aSingleElement;
    }

    public boolean hasMoreElements() {
      // A null element means the enumeration is empty from the start, or has already been
      // consumed.
      return element != null;
    }

    public Object nextElement() {
      // The element is read before the field is cleared so it can still be returned; a further
      // call returns null rather than throwing.
      Object result = element;
      element = null;
      return result;
    }
  }
}
