package com.luciad.internal.format.s52.gxy;

import com.luciad.format.s57.ILcdS57Attribute;
import com.luciad.format.s57.ILcdS57Object;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;

/**
 * <p>
 * Painter that checks the scamin of its style or object against the display scale.
 * Based on the display scale the painter is rendered or not.
 * </p>
 */
class ScaminVisibility extends PointPainter {
  /**
   * S-57 attribute code read from the object when no explicit minimum scale has been set.
   */
  private static final int ATTRIBUTE_SCAMIN = 133;

  private double screenResolution;
  /**
   * NaN means no explicit minimum, so isScaleVisible falls back to the object's own attribute.
   */
  private double minScale = Double.NaN;


  /**
   * Set the screen resolution of the target screen.
   * Required to determine depending the set scale if the painter is visible.
   *
   * @param aScreenResolution The screen resolution in dpm
   */
  public void setScreenResolution(double aScreenResolution) {
    this.screenResolution = aScreenResolution;
  }

  /**
   * Sets the minimum scale this painter should be visible in.
   *
   * @param aScaMin the minimum scale this painter should be visible in.
   */
  public void setMinScale(double aScaMin) {
    minScale = aScaMin;
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aState, ILcdGXYContext aGXYContext) {
    // Hidden objects can never be touched. The scale test runs first, so the superclass is not
    // consulted for them.
    return isScaleVisible(aGXYContext) && super.isTouched(aGraphics, aState, aGXYContext);
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    if (!isScaleVisible(aGXYContext)) {
      // A hidden object reports no bounds at all, not empty bounds.
      throw TLcdNoBoundsException.getSharedInstance();
    }
    super.boundsSFCT(aGraphics, aMode, aGXYContext, aBoundsSFCT);
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    if (isScaleVisible(aGXYContext)) {
      super.paint(aGraphics, aMode, aGXYContext);
    }
  }

  /**
   * Returns whether this painter is visible at the scale set in the context.
   *
   * @param aGXYContext A context containing a view describing the current scale.
   * @return true if the display scale does not exceed the minimum scale.
   */
  public boolean isScaleVisible(ILcdGXYContext aGXYContext) {
    double min_scale = minScale;
    // This path needs getObject() to be an ILcdS57Object. The attribute is looked up again on
    // every call.
    if (Double.isNaN(minScale)) {
      //Find out what would be the actual minscale.
      ILcdS57Attribute attribute = ((ILcdS57Object) getObject()).getIdentifier().getS57AttributeForCode(ATTRIBUTE_SCAMIN);
      if (attribute != null) {
        min_scale = attribute.getFloatValue();
      } else {
        // Without the attribute there is no lower limit, so the object is visible at every scale.
        min_scale = Double.POSITIVE_INFINITY;
      }
    }
    //And check whether the current scale is valid.
    TLcdGridReference gridRef = (TLcdGridReference) aGXYContext.getGXYView().getXYWorldReference();
    // Example: resolution 4000, view scale 0.4 and unit of measure 1 give 1000 * 4000 / 0.4 =
    // 10,000,000. Zooming in raises the view scale and lowers this value. While the resolution is
    // still 0 the result is 0.
    double display_scale = 1000 * screenResolution / (aGXYContext.getGXYView().getScale() / gridRef.getUnitOfMeasure());
    return display_scale <= min_scale;
  }

}
