package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.util.ILcdFeatured;

/**
 * Extends {@link PinLabelPainter} by displaying a label for feature index of a {@link FeatureSet} object,
 * or using the default implementation of {@link PinLabelPainter} when the painted object does not implement
 * {@link FeatureSet}.
 */
public class FeatureIndexLabelPainter extends PinLabelPainter implements GXYLabelPainter {

  /**
   * Null means normal labels from the superclass. When set, each index picks one feature of a
   * FeatureSet object.
   */
  private int[] featureIndices = null;

  public FeatureIndexLabelPainter() {
  }

  /**
   * Creates a copy of the given label painter.
   * @param aLabelPainter a label painter.
   */
  public FeatureIndexLabelPainter( FeatureIndexLabelPainter aLabelPainter ) {
    // The indices array is copied here, so later changes to the source painter's array do not
    // reach this painter.
    super( aLabelPainter );
    if ( aLabelPainter.featureIndices != null ) {
      featureIndices = new int[aLabelPainter.featureIndices.length];
      System.arraycopy( aLabelPainter.featureIndices, 0, featureIndices, 0, featureIndices.length );
    }
    else {
      featureIndices = null;
    }
  }

  /**
   * Creates a label painter that uses the given label template to draw labels.
   * @param aLabelTemplate a label template.
   */
  public FeatureIndexLabelPainter( LabelTemplate aLabelTemplate ) {
    super( aLabelTemplate );
  }

  /**
   * Returns the feature index or <code>null</code> when not used.
   * @return the feature index or <code>null</code> when not used.
   */
  public int[] getFeatureIndices() {
    // The internal array is returned as is, so changes made by the caller affect labels.
    return featureIndices;
  }

  /**
   * Sets the feature index or set it to <code>null</code> when it should not be used.
   * When set, labels will only be drawn with the name of the feature with the
   * matching index. Also make sure that the painted object implements {@link FeatureSet}.
   */
  public void setFeatureIndices( int[] aFeatureIndices ) {
    // The array is stored without a copy.
    featureIndices = aFeatureIndices;
  }

  @Override
  protected String[] retrieveLabels( int aMode, ILcdGXYContext aLabelContext ) {
    // Labels come from the superclass when no indices are set or when the painted object is not a
    // FeatureSet.
    if ( featureIndices == null || !( getObject() instanceof ILcdFeatured ) ) {
      return super.retrieveLabels( aMode, aLabelContext );
    }
    ILcdFeatured aFeatureSet = (ILcdFeatured) getObject();

    boolean empty = true;
    String[] labels = new String[featureIndices.length];
    for ( int i = 0; i < featureIndices.length; i++ ) {
      Object feature = aFeatureSet.getFeature( featureIndices[i] );
      // Null features become "" so every entry is non-null.
      labels[i] = feature == null ? "" : feature.toString(); //not null
      if ( labels[i].length() > 0 ) {
        empty = false;
      }
    }
    // When every feature is missing or its text is empty, null is returned instead of an array of
    // blanks. For example, indices {2,5} with both features null give null.
    return empty ? null : labels;
  }

  @Override
  public Object clone() {
    FeatureIndexLabelPainter clone = (FeatureIndexLabelPainter) super.clone();
    if ( featureIndices != null ) {
      // The clone gets its own copy of the indices array.
      clone.featureIndices = new int[featureIndices.length];
      System.arraycopy( featureIndices, 0, clone.featureIndices, 0, clone.featureIndices.length );
    }
    else {
      featureIndices = null;
    }

    return clone;
  }
}
