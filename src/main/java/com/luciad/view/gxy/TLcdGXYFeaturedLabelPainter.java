package com.luciad.view.gxy;

import com.luciad.util.ILcdFeatured;

/**
 * <p>This class is a ILcdGXYLabelPainter supporting ILcdFeatured domain objects.
 * It stores the feature indices. At the method <code>retrieveLabels</code>, it
 * uses the features at these indices as labels. When it is not an ILcdFeatured domain object,
 * it is handled as a TLcdGXYLabelPainter.</p>
 *
 * @see com.luciad.util.ILcdFeatured
 * @see com.luciad.view.gxy.TLcdGXYLabelPainter
 */
public class TLcdGXYFeaturedLabelPainter
    extends TLcdGXYLabelPainter
    implements ILcdGXYLabelPainter {

  /**
   * Reused buffer: retrieveLabels writes into this array and returns it, so callers see it
   * overwritten on the next call.
   */
  private String[] featureLabels = new String[0];
  /**
   * Null means feature labels are off and the superclass labels are used.
   */
  private int[] featureIndices = null;

  public TLcdGXYFeaturedLabelPainter() {
    super();
  }

  public TLcdGXYFeaturedLabelPainter(TLcdGXYFeaturedLabelPainter aGXYLabelPainterFeatured) {
    super(aGXYLabelPainterFeatured);
    // The copy gets its own arrays so that the two painters never share label buffers.
    this.featureLabels = new String[aGXYLabelPainterFeatured.featureLabels.length];
    System.arraycopy(aGXYLabelPainterFeatured.featureLabels, 0, featureLabels, 0, featureLabels.length);
    if (aGXYLabelPainterFeatured.featureIndices != null) {
      this.featureIndices = new int[aGXYLabelPainterFeatured.featureIndices.length];
      System.arraycopy(aGXYLabelPainterFeatured.featureIndices, 0, featureIndices, 0, featureIndices.length);
    } else {
      this.featureIndices = null;
    }
  }

  /**
   * Create a new TLcdGXYFeaturedLabelPainter with a given ALcdGXYInteractiveLabelProvider.
   *
   * @param aGXYInteractiveLabelProvider an ALcdGXYInteractiveLabelProvider in case the user can edit the labels.
   */
  public TLcdGXYFeaturedLabelPainter(ALcdGXYInteractiveLabelProvider aGXYInteractiveLabelProvider) {
    super(aGXYInteractiveLabelProvider);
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
    // The array is stored without copying, so later changes by the caller change the indices used
    // here; the buffer is resized to match.
    featureIndices = newFeatureIndices;
    if (featureIndices != null) {
      featureLabels = new String[featureIndices.length];
    } else {
      featureLabels = new String[0];
    }
  }

  /**
   * Returns the labels associated with this domain object, or null if
   * all feature labels are empty.
   *
   * @param aMode     the mode.
   * @param aGXYContext the context.
   */
  @Override
  protected String[] retrieveLabels(int aMode,
                                    ILcdGXYContext aGXYContext) {
    boolean empty = true;
    // Both a non-null index array and an ILcdFeatured object are needed; otherwise the plain label
    // painter behavior applies.
    if ((featureIndices != null) && (getObject() instanceof ILcdFeatured)) {
      ILcdFeatured featured = (ILcdFeatured) getObject();
      for (int i = 0; i < featureIndices.length; i++) {
        Object label = featured.getFeature(featureIndices[i]);
        // A null feature becomes an empty string, so it counts as empty below.
        featureLabels[i] = (label == null) ? "" : label.toString();
        if (featureLabels[i].length() > 0) {
          empty = false;
        }
      }
      // Null is returned only when every feature is empty, e.g. features {null, ""} give null,
      // while {null, "A"} give ["", "A"].
      return empty ? null : featureLabels;
    }
    return super.retrieveLabels(aMode, aGXYContext);
  }

  @Override
  public Object clone() {
    TLcdGXYFeaturedLabelPainter clone = (TLcdGXYFeaturedLabelPainter) super.clone();
    clone.featureLabels = new String[featureLabels.length];
    System.arraycopy(featureLabels, 0, clone.featureLabels, 0, clone.featureLabels.length);
    if (featureIndices != null) {
      clone.featureIndices = new int[featureIndices.length];
      System.arraycopy(featureIndices, 0, clone.featureIndices, 0, clone.featureIndices.length);
    } else {
      // The else branch touches this painter, not the clone, whose indices stay as shallowly
      // copied by super.clone(), which is null here anyway.
      featureIndices = null;
    }
    return clone;
  }
}
