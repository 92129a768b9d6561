package com.luciad.internal.lucy.style.codec;

import com.luciad.internal.lucy.util.StyledLayerFilters;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;

import java.util.ArrayList;

/**
 * <p>
 * This implementation of <code>LayerStylePropertiesCodec</code> allows a developer to create a composite codec
 * for a layer.<br/>
 * As an example, a developer implements a codec that encodes/decodes the styling of <code>TLcdGXYPainterStyle</code> and
 * a codec that encodes/decodes the visibility. The developer can combine the two codecs by using this class.
 * </p>
 */
public class CompositeLayerStylePropertiesCodec<T extends ILcdLayer> implements LayerStylePropertiesCodec<T> {

  /**
   * Codecs run in the order they were added, both for decode and for encode.
   */
  private ArrayList<FilteredLayerStylePropertiesCodec<T>> layerCodecs = new ArrayList<FilteredLayerStylePropertiesCodec<T>>();

  /**
   * Adds a codec that is used for all layers.
   * @param aLayerStylePropertiesCodec a codec for the layer
   */
  public void addCodec(LayerStylePropertiesCodec<T> aLayerStylePropertiesCodec) {
    // A codec added here is wrapped with an accept-all filter.
    layerCodecs.add( new FilteredLayerStylePropertiesCodec<T>( aLayerStylePropertiesCodec, StyledLayerFilters.ACCEPT_ALL));
  }

  /**
   * Adds a codec that is only used for the layers accepted by the <code>aLayerFilter</code> parameter.
   * @param aLayerStylePropertiesCodec the codec
   * @param aLayerFilter the filter
   */
  public void addFilteredCodec(LayerStylePropertiesCodec<T> aLayerStylePropertiesCodec, ILcdFilter aLayerFilter) {
    layerCodecs.add( new FilteredLayerStylePropertiesCodec<T>( aLayerStylePropertiesCodec, aLayerFilter));
  }

  /**
   * Removes the codec from the list of codecs
   * @param aLayerStylePropertiesCodec the codec to remove
   */
  public void removeCodec( LayerStylePropertiesCodec<T> aLayerStylePropertiesCodec ) {
    // Matching uses only the wrapped codec's equals, so this removes the first entry for that
    // codec, including one added through addFilteredCodec. The filter of the temporary wrapper
    // plays no part in the match.
    layerCodecs.remove( new FilteredLayerStylePropertiesCodec<T>( aLayerStylePropertiesCodec, StyledLayerFilters.ACCEPT_ALL ) );
  }

  @Override
  public void decode(T aLayer, String aPrefix, ALcyProperties aConfigurationSFCT ) {
    // Every codec receives the same prefix, so two codecs that use the same key names overwrite
    // each other's properties.
    for (FilteredLayerStylePropertiesCodec<T> stylePropertiesCodec : layerCodecs) {
      stylePropertiesCodec.decode( aLayer, aPrefix, aConfigurationSFCT );
    }
  }

  @Override
  public void encode(T aLayerSFCT, String aPrefix, ALcyProperties aConfiguration) {
    for (FilteredLayerStylePropertiesCodec<T> stylePropertiesCodec : layerCodecs) {
      stylePropertiesCodec.encode( aLayerSFCT, aPrefix, aConfiguration );
    }
  }

  /** <p>
   * Is used to add a filter to a layer style codec.
   * </p>
   */
  private static class FilteredLayerStylePropertiesCodec<T extends ILcdLayer> {
    ILcdFilter filter;
    LayerStylePropertiesCodec<T> codec;

    FilteredLayerStylePropertiesCodec( LayerStylePropertiesCodec<T> aCodec, ILcdFilter aFilter ) {
      filter = aFilter;
      codec = aCodec;
    }

    /**
     * Layers rejected by the filter are skipped silently; nothing is decoded for them and no error
     * is raised.
     */
    public void decode( T aLayer, String aPrefix, ALcyProperties aStylePropertiesSFCT ) {
      if (filter.accept( aLayer )) {
        codec.decode( aLayer, aPrefix, aStylePropertiesSFCT );
      }
    }

    public void encode( T aLayerSFCT, String aPrefix, ALcyProperties aStyleProperties ) {
      if (filter.accept( aLayerSFCT ) ) {
        codec.encode( aLayerSFCT, aPrefix, aStyleProperties );
      }
    }

    @Override
    public boolean equals( Object obj ) {
      // The filter is left out on purpose so that removeCodec can find a wrapper from the codec
      // alone. The hashCode below follows the same rule.
      return obj instanceof FilteredLayerStylePropertiesCodec && codec.equals( ( (FilteredLayerStylePropertiesCodec) obj ).codec );
    }

    @Override
    public int hashCode() {
      return codec.hashCode();
    }
  }
}
