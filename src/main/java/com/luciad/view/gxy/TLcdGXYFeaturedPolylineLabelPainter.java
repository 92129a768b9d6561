package com.luciad.view.gxy;

import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShapeList;
import com.luciad.util.ILcdFeatured;

/**
 * <p>This class is a ILcdGXYLabelPainter supporting ILcdFeatured domain objects.
 * It stores the feature indices. At the method <code>retrieveLabels</code>, it
 * uses the features at these indices as labels. When it is not an ILcdFeatured domain object,
 * it is handled as a TLcdGXYPolylineLabelPainter.</p>
 *
 * @see com.luciad.util.ILcdFeatured
 * @see com.luciad.view.gxy.TLcdGXYPolylineLabelPainter
 */
public class TLcdGXYFeaturedPolylineLabelPainter
    extends TLcdGXYPolylineLabelPainter
    implements ILcdGXYLabelPainter {

  /**
   * Reused buffer returned by retrieveLabels and overwritten on every call.
   */
  private String[] featureLabels = new String[0];
  private int[] featureIndices = null;

  public TLcdGXYFeaturedPolylineLabelPainter() {
    super();
  }

  public TLcdGXYFeaturedPolylineLabelPainter(TLcdGXYFeaturedPolylineLabelPainter aGXYLabelPainterFeaturedPolyline) {
    super(aGXYLabelPainterFeaturedPolyline);
    this.featureLabels = new String[aGXYLabelPainterFeaturedPolyline.featureLabels.length];
    for (int i = 0; i < featureLabels.length; i++) {
      featureLabels[i] = aGXYLabelPainterFeaturedPolyline.featureLabels[i];
    }
    if (aGXYLabelPainterFeaturedPolyline.featureIndices != null) {
      this.featureIndices = new int[aGXYLabelPainterFeaturedPolyline.featureIndices.length];
      for (int i = 0; i < featureIndices.length; i++) {
        featureIndices[i] = aGXYLabelPainterFeaturedPolyline.featureIndices[i];
      }
    } else {
      this.featureIndices = null;
    }
  }

  /**
   * Gets the feature indices used for the text labels.
   */
  public int[] getFeatureIndices() {
    return featureIndices;
  }

  /**
   * Sets the feature indices used for the text labels.
   */
  public void setFeatureIndices(int[] newFeatureIndices) {
    // Stored without copying; the label buffer is resized so each index has a slot.
    featureIndices = newFeatureIndices;
    if (featureIndices != null) {
      featureLabels = new String[featureIndices.length];
    } else {
      featureLabels = new String[0];
    }
  }

  @Override
  protected ILcdPointList retrievePointList() {
    if (getObject() instanceof ILcdShapeList) {
      ILcdShapeList featured_shape = (ILcdShapeList) getObject();
      // Only the first shape of a list is labeled, and it must be an ILcdPointList or the cast
      // fails.
      return (ILcdPointList) featured_shape.getShape(0);
    }
    return (ILcdPointList) getObject();
  }

  /**
   * Returns the labels associated with this domain object.
   *
   * @param aMode     the mode.
   * @param aGXYContext the context.
   */
  @Override
  protected String[] retrieveLabels(int aMode,
                                    ILcdGXYContext aGXYContext) {
    if ((featureIndices != null) && (getObject() instanceof ILcdFeatured)) {
      ILcdFeatured featured = (ILcdFeatured) getObject();
      for (int i = 0; i < featureIndices.length; i++) {
        Object label = featured.getFeature(featureIndices[i]);
        // Null features become empty strings; an all-empty result is still returned rather than
        // null.
        featureLabels[i] = (label == null) ? "" : label.toString();
      }
      return featureLabels;
    } else {
      return super.retrieveLabels(aMode, aGXYContext);
    }
  }

  @Override
  public Object clone() {
    TLcdGXYFeaturedPolylineLabelPainter clone = (TLcdGXYFeaturedPolylineLabelPainter) super.clone();
    clone.featureLabels = new String[featureLabels.length];
    System.arraycopy(featureLabels, 0, clone.featureLabels, 0, featureLabels.length);
    // Cleared first so the clone never shares the original's index array.
    clone.featureIndices = null;
    if(featureIndices != null) {
      clone.featureIndices = new int[featureIndices.length];
      System.arraycopy(featureIndices, 0, clone.featureIndices, 0, featureIndices.length);
    }else {
      featureIndices = null;
    }
    return clone;
  }
}
