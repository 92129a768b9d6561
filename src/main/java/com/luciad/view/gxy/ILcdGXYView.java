/*
 * Declares the view that owns the layers and the scale, origins and world reference behind
 * getGXYViewXYWorldTransformation, which every painter, pen and controller works through. Most
 * setters come in overloads that add aRepaint and aAdjusting flags. Invalidation comes in plain
 * and AndWait pairs with the same arguments.
 */
package com.luciad.view.gxy;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModelListener;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdPaintExceptionHandler;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdXYWorldReference;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;

/**
 * A view that paints ILcdGXYLayer objects in a 2D (XY) world: it holds the layers, the world
 * reference, the scale and origins that map world to view coordinates, the controller that handles
 * user input, and the label painter or placer that labels the layers.
 */
public interface ILcdGXYView extends ILcdView, ILcdTreeLayered {

  /**
   * Returns the root node of the layer tree of this view: the node that holds the view's layers.
   *
   * @return the root node of this view's layer tree
   */
  ILcdLayerTreeNode getRootNode();

  /**
   * Returns a boolean for whether the layer was added; the overload with aRepaint chooses whether
   * the view repaints at once.
   */
  boolean addGXYLayer(ILcdGXYLayer aGXYLayer);

  boolean addGXYLayer(ILcdGXYLayer aGXYLayer, boolean aRepaint);

  void addModelListener(ILcdModelListener aModelListener);

  void removeModelListener(ILcdModelListener aModelListener);

  void addLayerSelectionListener(ILcdSelectionListener aSelectionListener);

  void removeLayerSelectionListener(ILcdSelectionListener aSelectionListener);

  void putCornerIcon(ILcdIcon aCornerIcon, int aPosition);

  int getNumberOfCachedBackgroundLayers();

  void setNumberOfCachedBackgroundLayers(int aNumberOfCachedBackgroundLayers);

  Image getImage();

  Graphics getGraphics();

  void repaint();

  int getWidth();

  int getHeight();

  Dimension getPreferredSize();

  void setCursor(Cursor aCursor);

  void setBackground(Color aColor);

  Color getBackground();

  Color getForeground();

  /**
   * The shorter overloads leave the flags to the implementation. aAdjusting, which the origin and
   * world reference setters take too, marks a change as part of an ongoing adjustment.
   */
  void setScale(double aScale);

  void setScale(double aScale, boolean aRepaint, boolean aAdjusting);

  double getScale();

  double getMaxScale();

  /**
   * Changing this origin, the view origin or the scale changes what
   * getGXYViewXYWorldTransformation returns.
   */
  void setWorldOrigin(ILcdPoint aWorldOrigin);

  void setWorldOrigin(ILcdPoint aWorldOrigin, boolean aRepaint);

  void setWorldOrigin(ILcdPoint aWorldOrigin, boolean aRepaint, boolean aAdjusting);

  ILcdPoint getWorldOrigin();

  void setViewOrigin(Point aViewOrigin);

  void setViewOrigin(Point aViewOrigin, boolean aRepaint);

  void setViewOrigin(Point aViewOrigin, boolean aRepaint, boolean aAdjusting);

  Point getViewOrigin();

  /**
   * Moves the view by a pixel delta instead of setting an origin.
   */
  void pan(int aDeltaX, int aDeltaY, boolean aRepaint);

  ILcdGXYViewXYWorldTransformation getGXYViewXYWorldTransformation();

  void setXYWorldReference(ILcdXYWorldReference aXYWorldReference);

  ILcdXYWorldReference getXYWorldReference();

  /**
   * Replacing the controller ends the interaction of the old one and starts that of the new one.
   */
  void setGXYController(ILcdGXYController aGXYController);

  ILcdGXYController getGXYController();

  ILcdGXYPen getDefaultPen();

  int getPaintingMode();

  /**
   * Each invalidate method takes aSource and aMessage along with the layer, selection or region it
   * invalidates.
   */
  void invalidateGXYLayer(ILcdGXYLayer aGXYLayer, boolean aRepaint, Object aSource, String aMessage);

  void invalidateSelection(boolean aRepaint, Object aSource, String aMessage);

  void invalidateRegionSelection(Rectangle aClip, boolean aRepaint, Object aSource, String aMessage);

  void setDrawOffScreenImageOnPaint(boolean aDrawOffScreenImageOnPaint);

  Enumeration layersBackwards();

  void removeAllLayers();

  ILcdPaintExceptionHandler getPaintExceptionHandler();

  void paintGXYView(Graphics aGraphics);

  boolean hasValidImage();

  void repaint(int aX, int aY, int aWidth, int aHeight);

  void setForeground(Color aColor);

  void setScale(double aScale, boolean aRepaint);

  /**
   * The minimum and maximum are set separately, so a caller changing both must keep the minimum at
   * or below the maximum.
   */
  double getMinScale();

  void setMinScale(double aMinScale);

  void setMaxScale(double aMaxScale);

  void setXYWorldReference(ILcdXYWorldReference aXYWorldReference, boolean aRepaint);

  void setXYWorldReference(ILcdXYWorldReference aXYWorldReference, boolean aRepaint, boolean aAdjusting);

  void setPaintingMode(int aPaintingMode);

  void invalidateAndWait(boolean aRepaint, Object aSource, String aMessage);

  void invalidateRegion(Rectangle aClip, boolean aRepaint, Object aSource, String aMessage);

  void invalidateRegionAndWait(Rectangle aClip, boolean aRepaint, Object aSource, String aMessage);

  void invalidateGXYLayerAndWait(ILcdGXYLayer aGXYLayer, boolean aRepaint, Object aSource, String aMessage);

  void invalidateSelectionAndWait(boolean aRepaint, Object aSource, String aMessage);

  void invalidateRegionSelectionAndWait(Rectangle aClip, boolean aRepaint, Object aSource, String aMessage);

  boolean isDrawOffScreenImageOnPaint();

  ILcdGXYViewLabelPainter getGXYViewLabelPainter();

  boolean isPaintInBackground();

  /**
   * The background setting is a flag read back with isPaintInBackground.
   */
  void setPaintInBackground(boolean aPaintInBackground);

  /**
   * Returns whether painters may paint asynchronously, for instance request data in the background
   * and repaint the view when it arrives.
   */
  boolean isAsynchronousAllowed();

}
