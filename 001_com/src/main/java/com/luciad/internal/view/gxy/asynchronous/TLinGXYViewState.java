/*
 * Captures the painting-related settings of a GXY view in final fields, so that applyToView can
 * later reproduce them on an asynchronous view. The view-based constructor clones the view's world
 * origin, view origin, default pen and world reference instead of keeping the view's own objects.
 * The field-based constructor stores its arguments as given, which BorderedPaintBufferSet uses to
 * build an enlarged state.
 */
package com.luciad.internal.view.gxy.asynchronous;

import com.luciad.internal.view.gxy.TLinGXYViewUtil;
import com.luciad.internal.view.TLinViewUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdRotationCapableGXYView;

import java.awt.Color;
import java.awt.Point;

/**
 * A state of an ILcdGXYView.
 */
public class TLinGXYViewState {

  private final Color background;
  private final ILcdGXYPen defaultPen;

  private final int fHeight;
  private final int fWidth;
  private final ILcdPoint worldOrigin;
  private final ILcdXYWorldReference xyWorldReference;
  private final double scaleX;
  private final double scaleY;
  private final double densityFactor;
  private final Point viewOrigin;
  private final double fRotation;
  private final boolean antiAliased;

  /**
   * Rotation is 0 for views that are not rotation capable, and the density factor is read from the
   * view's current graphics at capture time.
   */
  public TLinGXYViewState(ILcdGXYView aView) throws CloneNotSupportedException {
    this(
        aView.getHeight(),
        aView.getWidth(),
        (ILcdPoint) aView.getWorldOrigin().clone(),
        (Point) aView.getViewOrigin().clone(),
        aView instanceof ILcdRotationCapableGXYView ? ((ILcdRotationCapableGXYView) aView).getRotation() : 0,
        TLinGXYViewUtil.getScaleX(aView),
        TLinGXYViewUtil.getScaleY(aView),
        TLinViewUtil.graphicsDensityFactor(aView.getGraphics()),
        aView.getBackground(),
        (ILcdGXYPen) aView.getDefaultPen().clone(),
        (ILcdXYWorldReference) aView.getXYWorldReference().clone(),
        aView.isAntiAliased()
    );
  }

  /**
   * Height comes before width; arguments are stored as given, with no copying or checks.
   */
  public TLinGXYViewState(int aHeight, int aWidth,
                          ILcdPoint aWorldOrigin, Point aViewOrigin, double aRotation,
                          double aScaleX, double aScaleY, double aDensityFactor,
                          Color aBackground, ILcdGXYPen aDefaultPen,
                          ILcdXYWorldReference aXYWorldReference, boolean aAntiAliased) {

    fHeight = aHeight;
    fWidth = aWidth;
    worldOrigin = aWorldOrigin;
    viewOrigin = aViewOrigin;
    fRotation = aRotation;
    scaleX = aScaleX;
    scaleY = aScaleY;
    densityFactor = aDensityFactor;
    background = aBackground;
    defaultPen = aDefaultPen;
    xyWorldReference = aXYWorldReference;
    antiAliased = aAntiAliased;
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


  /**
   * Density-scaled size, truncated: a height of 601 with factor 1.5 gives 901.
   */
  public int getScaledHeight() {
    return (int) (fHeight * densityFactor);
  }

  public int getScaledWidth() {
    return (int) (fWidth * densityFactor);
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

  public double getDensityFactor() {
    return densityFactor;
  }

  public Point getViewOrigin() {
    return viewOrigin;
  }

  public double getRotation() {
    return fRotation;
  }

  public boolean isAntiAliased() {
    return antiAliased;
  }

  /**
   * Width, height and density are set first and the remaining settings follow. checkLayers runs
   * last, so queued layer changes are applied in the same step that brings the view to this state.
   */
  public void applyToView(TLinGXYAsynchronousView aView) {
    aView.setHeight(getHeight());
    aView.setWidth(getWidth());
    aView.setDensityFactor(densityFactor);
    aView.setDefaultPen(defaultPen);
    TLinGXYViewUtil.setScale(aView, scaleX, scaleY, false, true);
    aView.setViewOrigin(viewOrigin);
    aView.setWorldOrigin(worldOrigin);
    aView.setXYWorldReference(xyWorldReference);
    aView.setRotation(fRotation);
    aView.setBackground(background);
    aView.setAntiAliased(antiAliased);
    aView.checkLayers();
  }
}
