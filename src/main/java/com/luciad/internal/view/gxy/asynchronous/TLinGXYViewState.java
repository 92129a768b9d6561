/*
 * Captures a view's size, origins, scale, rotation, background, default pen and world reference in
 * final fields, so painting can later use that fixed geometry. applyToView pushes these values
 * onto an asynchronous view and then replays its queued layer events, so the painted layer list
 * matches the applied state.
 */
package com.luciad.internal.view.gxy.asynchronous;

import com.luciad.internal.view.gxy.TLinGXYViewUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdRotationCapableGXYView;

import java.awt.Color;
import java.awt.Point;

public class TLinGXYViewState {

  private final Color background;
  private final ILcdGXYPen defaultPen;
  private final int fHeight;
  private final int fWidth;
  private final ILcdPoint worldOrigin;
  private final ILcdXYWorldReference xyWorldReference;
  private final double scaleX;
  private final double scaleY;
  private final Point viewOrigin;
  private final double fRotation;

  /**
   * Passes clones of the origins, pen and world reference, so later edits to the live view's
   * objects do not reach the snapshot. Views without rotation support get rotation 0.
   */
  public TLinGXYViewState(ILcdGXYView aView) {
    this(
        aView.getHeight(),
        aView.getWidth(),
        (ILcdPoint) aView.getWorldOrigin().clone(),
        (Point) aView.getViewOrigin().clone(),
        aView instanceof ILcdRotationCapableGXYView ? ((ILcdRotationCapableGXYView) aView).getRotation() : 0,
        TLinGXYViewUtil.getScaleX(aView),
        TLinGXYViewUtil.getScaleY(aView),
        aView.getBackground(),
        (ILcdGXYPen) aView.getDefaultPen().clone(),
        (ILcdXYWorldReference) aView.getXYWorldReference().clone()
    );
  }

  /**
   * Height comes before width here. The other arguments are stored as given, without copying.
   */
  public TLinGXYViewState(int aHeight, int aWidth,
                          ILcdPoint aWorldOrigin, Point aViewOrigin, double aRotation,
                          double aScaleX, double aScaleY, Color aBackground,
                          ILcdGXYPen aDefaultPen, ILcdXYWorldReference aXYWorldReference) {
    fHeight = aHeight;
    fWidth = aWidth;
    worldOrigin = aWorldOrigin;
    viewOrigin = aViewOrigin;
    fRotation = aRotation;
    scaleX = aScaleX;
    scaleY = aScaleY;
    background = aBackground;
    defaultPen = aDefaultPen;
    xyWorldReference = aXYWorldReference;
  }

  public Color getBackground() {
    return background;
  }

  public ILcdGXYPen getDefaultPen() {
    return defaultPen;
  }

  public int getHeight() {
    return fHeight;
  }

  public int getWidth() {
    return fWidth;
  }

  public ILcdPoint getWorldOrigin() {
    return worldOrigin;
  }

  public ILcdXYWorldReference getXYWorldReference() {
    return xyWorldReference;
  }

  public double getScaleX() {
    return scaleX;
  }

  public double getScaleY() {
    return scaleY;
  }

  public Point getViewOrigin() {
    return viewOrigin;
  }

  public double getRotation() {
    return fRotation;
  }

  /**
   * checkLayers runs last, after all geometry, so the layer list is current whenever a view state
   * is applied.
   */
  public void applyToView(TLinGXYAsynchronousView aView) {
    aView.setHeight(fHeight);
    aView.setWidth(fWidth);
    aView.setDefaultPen(defaultPen);
    TLinGXYViewUtil.setScale(aView, scaleX, scaleY, false, true);
    aView.setViewOrigin(viewOrigin);
    aView.setWorldOrigin(worldOrigin);
    aView.setXYWorldReference(xyWorldReference);
    aView.setRotation(fRotation);
    aView.setBackground(background);
    // also ensure all layer modifications are applied in the view, so we paint the correct layer list
    aView.checkLayers();
  }

}
