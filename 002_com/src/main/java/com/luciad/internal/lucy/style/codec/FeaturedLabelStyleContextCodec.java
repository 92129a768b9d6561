/*
 * Saves and restores which feature indices a featured label style shows, on top of the base
 * CustomizableStyleCodec's keys. The indices are written as an int list under "indices". When they
 * are read back, they are first filtered against the feature count of the bound layer's model, and
 * an empty result then defaults to feature 0 if the model has any features.
 */
package com.luciad.internal.lucy.style.codec;

import com.luciad.internal.view.style.label.content.featured.FeaturedLabelStyle;
import com.luciad.internal.view.style.label.content.featured.FeaturedLabelStyleContext;
import com.luciad.lucy.map.binding.StyleLayerBinding;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.FeatureModelDescriptor;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.StyleContext;
import java.util.ArrayList;
import java.util.List;

public class FeaturedLabelStyleContextCodec extends CustomizableStyleCodec {

  /**
   * Create a new codec.
   */
  public FeaturedLabelStyleContextCodec() {
    this("labelContents.featured.");
  }

  protected FeaturedLabelStyleContextCodec(String aKeyPrefix) {
    super(aKeyPrefix);
  }

  @Override
  public boolean accepts( StyleLayerBinding aStyleLayerBinding ) {
    // Requires the style's class to be exactly FeaturedLabelStyle; the class check runs only when
    // the base accepts.
    return super.accepts( aStyleLayerBinding ) &&
           FeaturedLabelStyle.class.equals( aStyleLayerBinding.getStyle().getStyleInstance().getClass() );
  }

  @Override
  protected void writeProperties( ALspStyle aStyle, String aKeyPrefix, TLcyStringProperties aMapProperties, StyleLayerBinding aStyleLayerBinding ) {
    super.writeProperties( aStyle, aKeyPrefix, aMapProperties, aStyleLayerBinding );
    // The detour through Object lets the cast compile from ALspStyle.
    int[] indices = ( (FeaturedLabelStyle) (Object) aStyle ).getFeatureIndices();
    if ( indices == null ) {
      // A null index array is stored as an empty list so setInts always receives an array.
      indices = new int[0];
    }
    aMapProperties.setInts( aKeyPrefix + getKeyPrefix() + "indices", indices );
  }

  protected void readProperties( String aKeyPrefix, TLcyStringProperties aMapProperties, FeaturedLabelStyleContext aBuilder, StyleLayerBinding aStyleLayerBinding ) {
    super.readProperties( aKeyPrefix, aMapProperties, aBuilder, aStyleLayerBinding );
    FeaturedLabelStyle lineStyle = aBuilder.getFeaturedLabelStyle();
    // If the key is missing, the builder's current indices are the fallback; null from either
    // source becomes an empty array.
    int[] indices = aMapProperties.getInts( aKeyPrefix + getKeyPrefix() + "indices", lineStyle.getFeatureIndices() );
    if ( indices == null ) {
      indices = new int[0];
    }
    // Order matters: filtering can empty the array, and the default step then supplies {0}. For
    // example, {5, -1} with three features becomes {} and then {0}.
    indices = selectValidFeatures( aStyleLayerBinding, indices );
    indices = defaultFeatureIndices( aStyleLayerBinding, indices );
    aBuilder.setFeatureIndices( indices );
  }

  /**
   * Keeps indices in [0, featureCount) in their original order, duplicates included; with feature
   * count 4, {2, -1, 5, 2} yields {2, 2}.
   */
  private int[] selectValidFeatures( StyleLayerBinding aStyleLayerBinding, int[] aIndices ) {
    final List<Integer> validFeatures = new ArrayList<Integer>();
    // With no layer, or a model descriptor that is not a FeatureModelDescriptor, nothing is kept
    // and the result is empty.
    if ( aStyleLayerBinding.getLayer() != null ) {
      final ILcdModelDescriptor descriptor = aStyleLayerBinding.getLayer().getModel().getModelDescriptor();
      if ( descriptor != null && descriptor instanceof FeatureModelDescriptor ) {
        final FeatureModelDescriptor featureModelDesc = (FeatureModelDescriptor) descriptor;
        int featureCount = featureModelDesc.getFeatureCount();
        for ( int index : aIndices ) {
          if ( index < featureCount && index >= 0 ) {
            validFeatures.add( index );
          }
        }
      }
    }
    // Unboxes the kept indices into a primitive array of exactly the kept size.
    int[] result = new int[validFeatures.size()];
    for ( int i = 0; i < validFeatures.size(); i++ ) {
      result[i] = validFeatures.get( i );
    }
    return result;
  }

  private int[] defaultFeatureIndices( StyleLayerBinding aStyleLayerBinding, int[] aIndices ) {
    // A non-empty array passes through unchanged, so a user's valid choice is never replaced.
    if ( aIndices.length > 0 ) {
      return aIndices;
    }
    if ( aStyleLayerBinding.getLayer() != null ) {
      final ILcdModelDescriptor descriptor = aStyleLayerBinding.getLayer().getModel().getModelDescriptor();
      if ( descriptor != null && descriptor instanceof FeatureModelDescriptor ) {
        final FeatureModelDescriptor featureModelDesc = (FeatureModelDescriptor) descriptor;
        if ( featureModelDesc.getFeatureCount() > 0 ) {
          return new int[]{0};
        }
      }
    }
    // With no layer, no feature descriptor or zero features, the label gets no features.
    return new int[0];
  }

  protected FeaturedLabelStyleContext createFeaturedLabelStyleContext() {
    return FeaturedLabelStyle.createDefaultContext();
  }

  @Override
  public String toString() {
    return "Customizable featured label text provider style context codec";
  }

  @Override
  protected StyleContext createBuilder() {
    return createFeaturedLabelStyleContext();
  }

  @Override
  protected void readProperties( String aKeyPrefix, TLcyStringProperties aMapProperties, StyleContext aBuilder, StyleLayerBinding aStyleLayerBinding ) {
    // Casts to FeaturedLabelStyleContext to reach the typed overload; a different builder type
    // throws ClassCastException.
    readProperties( aKeyPrefix, aMapProperties, (FeaturedLabelStyleContext) aBuilder, aStyleLayerBinding );
  }

}
