package com.luciad.format.s52.view;

import com.luciad.format.s57.FeatureView;
import com.luciad.util.ILcdFunction;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.awt.Graphics;

/**
 * Paints features passing the class and attribute test with the painter set last. Graphics, paint
 * mode and painter must be set before a query.
 */
class ObjectPaintFilter implements ILcdFunction {

  /**
   * Same codes as MaskCutFilter, so the features hatched here are the ones cut out there.
   */
  private static final int TARGET_CLASS_CODE = 302;
  private static final int TARGET_ATTRIBUTE_CODE = 18;

  final OverscaleGXYLayer layer;

  private Graphics graphics;
  private int paintMode;
  private ILcdGXYPainter featurePainter;

  ObjectPaintFilter(OverscaleGXYLayer layer) {
    this.layer = layer;
  }

  /**
   * Sets the graphics and paint mode context
   *
   * @param aGraphics the graphics to paint on
   * @param aPaintMode the paint mode
   */
  public void setGraphicsContext(Graphics aGraphics, int aPaintMode) {
    graphics = aGraphics;
    paintMode = aPaintMode;
  }

  /**
   * Defines the painter to use on the S57 object
   *
   * @param aFeaturePainter the painter
   */
  public void setFeaturePainter(ILcdGXYPainter aFeaturePainter) {
    featurePainter = aFeaturePainter;
  }

  /**
   * Paints matching S-57 features with the feature painter.
   *
   * @param aObject the object to apply on
   * @return always <code>true</code>
   */
  @Override
  public boolean applyOn(Object aObject) throws IllegalArgumentException {
    if (aObject instanceof FeatureView) {
      FeatureView feature = (FeatureView) aObject;
      if (feature.getObjectClass().getCode() == TARGET_CLASS_CODE &&
          feature.getObjectClass().getAttribute(TARGET_ATTRIBUTE_CODE).getIntValue() == 1) {
        featurePainter.setObject(feature);
        // Uses the layer's paintContext, which the caller resets for the view first.
        featurePainter.paint(graphics, paintMode, layer.paintContext);
      }
    }
    // True for every object, painted or not.
    return true;
  }
}
