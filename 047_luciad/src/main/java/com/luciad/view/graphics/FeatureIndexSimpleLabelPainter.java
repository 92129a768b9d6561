package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.util.ILcdFeatured;

/**
 * Extends {@link AlignedLabelPainter} by displaying a label for feature index of a {@link FeatureSet} object,
 * or using the default implementation of {@link AlignedLabelPainter} when the painted object does not implement
 * {@link FeatureSet}.
 */
public class FeatureIndexSimpleLabelPainter extends AlignedLabelPainter implements GXYLabelPainter {

  /**
   * Null means normal labels from the superclass. When set, each index picks one feature of a
   * FeatureSet object.
   */
  private int[] featureIndices = null;

  public FeatureIndexSimpleLabelPainter() {
  }

  public FeatureIndexSimpleLabelPainter( FeatureIndexSimpleLabelPainter aLabelPainter ) {
    super( aLabelPainter );
    // The indices array is copied element by element, so the copy does not share it with the
    // source painter.
    if ( aLabelPainter.featureIndices != null ) {
      featureIndices = new int[aLabelPainter.featureIndices.length];
      for ( int i = 0; i < featureIndices.length; i++ ) {
        featureIndices[ i ] = aLabelPainter.featureIndices[ i ];
      }
    }
    else {
      featureIndices = null;
    }
  }

  /**
   * Returns the feature index.
   * @return the feature index.
   */
  public int[] getFeatureIndices() {
    return featureIndices;
  }

  /**
   * Sets the feature index or set it to <code>null</code> when it should not be used.
   * When set, labels will only be drawn with the name of the feature with the
   * matching index. Also make sure that the painted object implements {@link FeatureSet}.
   */
  public void setFeatureIndices( int[] aFeatureIndices ) {
    featureIndices = aFeatureIndices;
  }

  @Override
  protected String[] retrieveLabels( int aMode, ILcdGXYContext aLabelContext ) {
    String[] labels;
    // Labels come from the superclass when no indices are set or when the painted object is not a
    // FeatureSet.
    if ( featureIndices == null || !( getObject() instanceof ILcdFeatured ) ) {
      labels = super.retrieveLabels( aMode, aLabelContext );
    }
    else {
      ILcdFeatured aFeatureSet = (ILcdFeatured) getObject();

      // One entry per index. Missing features give "". An all-blank array is still returned here.
      labels = new String[featureIndices.length];
      for ( int i = 0; i < featureIndices.length; i++ ) {
        Object feature = aFeatureSet.getFeature( featureIndices[i] );
        labels[i] = feature == null ? "" : feature.toString(); //not null
      }
    }
    return labels;
  }

  @Override
  public Object clone() {
    FeatureIndexSimpleLabelPainter clone = (FeatureIndexSimpleLabelPainter) super.clone();
    // The shared reference from the shallow super.clone is cleared, so the clone never shares the
    // array.
    clone.featureIndices = null;
    if ( featureIndices != null ) {
      clone.featureIndices = new int[ featureIndices.length ];
      System.arraycopy( featureIndices, 0, clone.featureIndices, 0, clone.featureIndices.length );
    }
    else {
      featureIndices = null;
    }

    return clone;
  }
}
