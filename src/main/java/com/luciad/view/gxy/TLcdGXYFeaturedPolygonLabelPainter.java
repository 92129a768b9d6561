package com.luciad.view.gxy;

import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShapeList;
import com.luciad.util.ILcdFeatured;

/**
 * <p>
 * This class is a ILcdGXYLabelPainter supporting ILcdFeatured domain objects.
 * It stores the feature indices. At the method <code>retrieveLabels</code>, it
 * uses the features at these indices as labels. When it is not an ILcdFeatured domain object,
 * it is handled as a TLcdGXYPolygonLabelPainter.
 * </p>
 *
 * @see com.luciad.util.ILcdFeatured
 * @see com.luciad.view.gxy.TLcdGXYPolygonLabelPainter
 */
public class TLcdGXYFeaturedPolygonLabelPainter
    extends TLcdGXYPolygonLabelPainter
    implements ILcdGXYLabelPainter {

  /**
   * Reused buffer returned by retrieveLabels and overwritten on every call.
   */
  private String[] featureLabels = new String[0];
  private int[] featureIndices = null;

  public TLcdGXYFeaturedPolygonLabelPainter() {
    super();
  }

  public TLcdGXYFeaturedPolygonLabelPainter(TLcdGXYFeaturedPolygonLabelPainter aGXYLabelPainterFeaturedPolygon) {
    super(aGXYLabelPainterFeaturedPolygon);
    this.featureLabels = new String[aGXYLabelPainterFeaturedPolygon.featureLabels.length];
    for (int i = 0; i < featureLabels.length; i++) {
      featureLabels[i] = aGXYLabelPainterFeaturedPolygon.featureLabels[i];
    }
    if (aGXYLabelPainterFeaturedPolygon.featureIndices != null) {
      this.featureIndices = new int[aGXYLabelPainterFeaturedPolygon.featureIndices.length];
      for (int i = 0; i < featureIndices.length; i++) {
        featureIndices[i] = aGXYLabelPainterFeaturedPolygon.featureIndices[i];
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
  protected ILcdPolygon retrievePolygon() {
    ILcdPolygon polygon = null;
    // For a shape list only the first shape is labeled; it must be a polygon or complex polygon,
    // or the cast fails.
    if (getObject() instanceof ILcdShapeList) {
      ILcdShapeList featured_shape = (ILcdShapeList) getObject();
      if (featured_shape.getShape(0) instanceof ILcdComplexPolygon) {
        // For a complex polygon the label is placed on the largest of its polygons.
        polygon = retrieveLargestPolygon((ILcdComplexPolygon) featured_shape.getShape(0));
      } else {
        polygon = (ILcdPolygon) featured_shape.getShape(0);
      }
    } else if (getObject() instanceof ILcdComplexPolygon) {
      polygon = retrieveLargestPolygon((ILcdComplexPolygon) getObject());
    } else {
      // Any other object must itself be an ILcdPolygon, or this cast throws.
      polygon = ((ILcdPolygon) getObject());
    }
    return polygon;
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
        // Null features become empty strings; unlike the plain featured painter, an all-empty
        // result is still returned rather than null.
        featureLabels[i] = (label == null) ? "" : label.toString();
      }
      return featureLabels;
    } else {
      return super.retrieveLabels(aMode, aGXYContext);
    }
  }

  @Override
  public Object clone() {
    TLcdGXYFeaturedPolygonLabelPainter clone = (TLcdGXYFeaturedPolygonLabelPainter) super.clone();
    clone.featureLabels = new String[featureLabels.length];
    System.arraycopy(featureLabels, 0, clone.featureLabels, 0, featureLabels.length);
    // Cleared first so the clone never shares the original's index array.
    clone.featureIndices = null;
    if(featureIndices != null) {
      clone.featureIndices = new int[featureIndices.length];
      System.arraycopy(featureIndices, 0, clone.featureIndices, 0, featureIndices.length);
    }else {
      // Resets this painter's field, which is already null in this branch.
      featureIndices = null;
    }
    return clone;
  }
}
