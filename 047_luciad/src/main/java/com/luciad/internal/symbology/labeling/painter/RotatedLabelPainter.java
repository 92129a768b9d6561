package com.luciad.internal.symbology.labeling.painter;

import com.luciad.internal.symbology.common.view.canvas.CanvasStyle;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.PinLabelPainter;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.AffineTransform;

/**
 * A {@link PinLabelPainter} that can use a fixed anchor point and fixed labels.
 * <p>
 * Rotates the calculated label positions based on given rotation.
 * </p>
 */
public abstract class RotatedLabelPainter<SymbologyStyleType extends CanvasStyle> extends PinLabelPainter {
  /**
   * Null anchor, labels and zero rotation mean the defaults from PinLabelPainter are used;
   * setObject resets all three.
   */
  private Point anchorPoint = null;
  private double fRotation = 0;
  private String[] labels = null;

  public void setAnchorPoint(Point pAnchorPoint) {
    anchorPoint = pAnchorPoint;
  }

  public void setRotation(double pRotation) {
    fRotation = pRotation;
  }

  public void setLabels(String[] pLabels) {
    labels = pLabels;
  }

  @Override
  public void setObject(Object object) {
    // Per-object overrides are cleared on every object change, so setters must be called after
    // setObject.
    super.setObject(object);
    anchorPoint = null;
    labels = null;
    fRotation = 0;
  }

  @Override
  protected void anchorPointSFCT(Graphics graphics, int locationIndex, ILcdGXYContext pContext, Point anchorPoint) throws TLcdNoBoundsException {
    if (this.anchorPoint == null) {
      super.anchorPointSFCT(graphics, locationIndex, pContext, anchorPoint);
    } else {
      anchorPoint.setLocation(this.anchorPoint);
    }
  }

  @Override
  protected String[] retrieveLabels(int pItemIndex, ILcdGXYContext pContext) {
    // Returns the labels set through setLabels; after setObject this is null until they are set
    // again.
    return labels;
  }

  @Override
  protected double labelPositionForLocationIndexSFCT(int pLabelIndex, int pLocationIndex, int pSublabelIndex, Point pAnchorPoint, int pItemIndex, ILcdGXYContext pContext, Graphics pGraphics, Point pSetPosition) {
    // Without graphics no position is computed, and pSetPosition is left unchanged.
    if (pGraphics == null) {
      return 0;
    }

    Point fSetPosition = new Point(0, 0);
    // The offset is computed from a zero anchor so it can be rotated about the anchor before being
    // added back.
    super.labelPositionForLocationIndexSFCT(pLabelIndex, pLocationIndex, pSublabelIndex, new Point(0, 0), pItemIndex, pContext, pGraphics, fSetPosition);

    AffineTransform fAT = AffineTransform.getRotateInstance(fRotation);
    fAT.transform(fSetPosition, fSetPosition);

    pSetPosition.setLocation(pAnchorPoint);
    // Truncates the rotated offset to whole pixels.
    pSetPosition.translate((int) fSetPosition.getX(), (int) fSetPosition.getY());

    return fRotation;
  }

  public abstract void applyStyle(SymbologyStyleType pStyle);

}
