package com.luciad.internal.lucy.style.codec.lightspeed;

import com.luciad.internal.view.lightspeed.painter.label.style.TLinFeaturedLabelTextProviderStyle;
import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Codec for {@link TLinFeaturedLabelTextProviderStyle}</p>
 */
public class FeaturedLabelTextProviderStyleCodec extends AbstractCustomizableStyleContextCodec {

  /**
   * Creates a new {@link FeaturedLabelTextProviderStyleCodec}.
   */
  public FeaturedLabelTextProviderStyleCodec() {
    this("labelContents.featured.");
  }

  /**
   * Creates a new {@link FeaturedLabelTextProviderStyleCodec}.
   *
   * @param aPrefixCodec The prefix which has to be put in front of the encoded keys. It also contains the keys required for decoding.
   */
  protected FeaturedLabelTextProviderStyleCodec(String aPrefixCodec) {
    super(aPrefixCodec);
  }

  @Override
  public boolean supports(TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    // Requires the exact class, so subclasses of the style are left to other codecs.
    return super.supports(aCustomizableStyleContext) && TLinFeaturedLabelTextProviderStyle.class.equals(
        aCustomizableStyleContext.getStyle().getStyle().getClass());
  }

  @Override
  protected void encodeStyle(ALspStyle aStyle, String aPrefix, TLcyStringProperties aPropertiesSFCT, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    super.encodeStyle(aStyle, aPrefix, aPropertiesSFCT, aCustomizableStyleContext);
    TLinFeaturedLabelTextProviderStyle style = (TLinFeaturedLabelTextProviderStyle) aStyle;
    int[] featureIndices = style.getFeatureIndices();
    // A style without indices is written as an empty array, so the key is always present and
    // decoding never sees a missing value for a style that was encoded.
    if (featureIndices == null) {
      featureIndices = new int[0];
    }
    aPropertiesSFCT.putIntArray(aPrefix + getPrefix() + "indices", featureIndices);
  }

  /**
   * @param aPrefix The prefix where we search for keys. Useful in combination with maps, lists, ... Keys are resolved by adding {@code aPrefix} before the actual key.
   * @param aProperties The properties containing the data.
   * @param aStyleBuilderSFCT The builder which needs to be initialized with the decoded values in {@code aProperties}.
   * @param aCustomizableStyleContext The {@link TLcyLspCustomizableStyleContext} containing a lot of important information, such as the layer and (private) key mode.
   */
  protected void decodeStyle(String aPrefix, TLcyStringProperties aProperties, TLinFeaturedLabelTextProviderStyle.Builder aStyleBuilderSFCT, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    super.decodeStyle(aPrefix, aProperties, aStyleBuilderSFCT, aCustomizableStyleContext);
    // The builder is built only to read its current indices as a fallback; the built style itself
    // is discarded.
    TLinFeaturedLabelTextProviderStyle style = aStyleBuilderSFCT.build();
    // The value from the builder is the fallback when the key is absent, so decoding without the
    // key keeps what the style already had, still subject to the filtering below.
    int[] featureIndicesCandidate = aProperties.getIntArray(aPrefix + getPrefix() + "indices", style.getFeatureIndices());
    if (featureIndicesCandidate == null) {
      featureIndicesCandidate = new int[0];
    }
    // Out-of-range indices are dropped before defaulting, so a stored list that is entirely
    // invalid still ends up as the default rather than empty.
    featureIndicesCandidate = filterValidIndices(aCustomizableStyleContext, featureIndicesCandidate);
    // Falls back to index 0 only when nothing valid remains and the descriptor has at least one
    // feature; otherwise the result stays empty.
    featureIndicesCandidate = defaultIndices(aCustomizableStyleContext, featureIndicesCandidate);
    aStyleBuilderSFCT.featureIndices(featureIndicesCandidate);
  }

  /**
   * Filter out invalid indices, i.e. indices outside the range of features of the feature descriptor.
   *
   * @param aCustomizableStyleContext The aCustomizableStyleContext containing the layer and hence model + model descriptor if present.
   * @param aIndices The indices for which one wants to filter out invalid indexes.
   * @return The valid indices. (sub array of {@code aIndices}
   */
  private int[] filterValidIndices(TLcyLspCustomizableStyleContext aCustomizableStyleContext, int[] aIndices) {
    List<Integer> filtered = new ArrayList<Integer>();
    // Without a layer, or with a descriptor that is not featured, every index is discarded,
    // because there is no feature count to check against.
    if (aCustomizableStyleContext.getLayer() != null) {
      ILspLayer layer = aCustomizableStyleContext.getLayer();
      ILcdModelDescriptor modelDescriptor = layer.getModel().getModelDescriptor();
      if (modelDescriptor != null && modelDescriptor instanceof ILcdFeaturedDescriptor) {
        ILcdFeaturedDescriptor featuredDescriptor = (ILcdFeaturedDescriptor) modelDescriptor;
        int featureCount = featuredDescriptor.getFeatureCount();
        for (int index : aIndices) {
          // Keeps indices in 0 to featureCount - 1 in their original order, duplicates included;
          // with 3 features, {2, 5, -1, 0} becomes {2, 0}.
          if (index < featureCount && index >= 0) {
            filtered.add(index);
          }
        }
      }
    }
    //copy the filtered array.
    int[] result = new int[filtered.size()];
    for (int i = 0; i < filtered.size(); i++) {
      Integer index = filtered.get(i);
      result[i] = index;
    }
    return result;
  }

  /**
   * Set the index to default if necessary.
   *
   * @param aCustomizableStyleContext The aCustomizableStyleContext containing the layer and hence model + model descriptor if present.
   * @param aIndices The indices to check.
   * @return If {@code aIndices} empty and a featured model descriptor with features present, then the 0th index, else {@code aIndices}.
   */
  private int[] defaultIndices(TLcyLspCustomizableStyleContext aCustomizableStyleContext, int[] aIndices) {
    if (aIndices.length > 0) {
      return aIndices;
    }
    // Reached only for an empty input; a featured descriptor with zero features also yields an
    // empty array.
    if (aCustomizableStyleContext.getLayer() != null) {
      ILspLayer layer = aCustomizableStyleContext.getLayer();
      ILcdModelDescriptor modelDescriptor = layer.getModel().getModelDescriptor();
      if (modelDescriptor != null && modelDescriptor instanceof ILcdFeaturedDescriptor) {
        ILcdFeaturedDescriptor featuredDescriptor = (ILcdFeaturedDescriptor) modelDescriptor;
        if (featuredDescriptor.getFeatureCount() > 0) {
          return new int[]{0};
        } else {
          return new int[0];
        }
      }
    }
    return new int[0];
  }

  /**
   * Creates a new featured label text provider style builder.
   *
   * @return A new featured label text provider style builder.
   */
  protected TLinFeaturedLabelTextProviderStyle.Builder createFeaturedBuilder() {
    return TLinFeaturedLabelTextProviderStyle.newBuilder();
  }

  @Override
  public String toString() {
    return "Customizable featured label text provider style context codec";
  }

  @Override
  protected ALspStyle.Builder createStyleBuilder() {
    // Delegates to the overridable factory so subclasses can supply their own builder type, which
    // the decoding cast depends on.
    return createFeaturedBuilder();
  }

  @Override
  protected void decodeStyle(String aPrefix, TLcyStringProperties aProperties, ALspStyle.Builder aStyleBuilderSFCT, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    // Narrows the generic builder to the typed overload; the cast relies on createStyleBuilder
    // returning a featured builder.
    decodeStyle(aPrefix, aProperties, (TLinFeaturedLabelTextProviderStyle.Builder) aStyleBuilderSFCT, aCustomizableStyleContext);
  }
}
