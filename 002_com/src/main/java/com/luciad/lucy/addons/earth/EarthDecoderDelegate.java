/*
 * Converts models to terrain models, but only the models that the owner's on-the-fly terrain model
 * persister accepts. Any other model returns null. The filter is read once at construction, so the
 * owner's persister must already exist.
 */
package com.luciad.lucy.addons.earth;

import com.luciad.earth.terrain.conversion.TerrainModelConverter;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.conversion.ConversionException;
import com.luciad.util.conversion.ConversionNotSupportedException;
import com.luciad.util.conversion.ConvertedModel;
import com.luciad.util.conversion.ModelConverter;

import java.util.Map;

/**
 * Delegates to a terrain model converter, but only for models that are accepted
 * by the filter of the on-the-fly terrain model provider.
 */
class EarthDecoderDelegate implements ModelConverter {

  private final ModelConverter decoder;
  private final ILcdFilter filter;

  final TLcyEarthAddOn owner;

  EarthDecoderDelegate(TLcyEarthAddOn aTLcyEarthAddOn) {
    owner = aTLcyEarthAddOn;
    decoder = new TerrainModelConverter();
    // plugInto creates otfTerrainModelProvider before it creates this delegate, so the field is
    // set when it is read here.
    filter = owner.otfTerrainModelProvider.getObjectFilter();
  }

  @Override
  public ConvertedModel convert(ILcdModel aModel, Map<String, Object> aProperties,
                                                                 Map<String, Object> aParams)
          throws ConversionException, ConversionNotSupportedException {
    if (!filter.accept(aModel)) {
      // Null tells the caller that the model is not handled; no ConversionNotSupportedException is
      // thrown for it.
      return null;
    }
    return decoder.convert(aModel, aProperties, aParams);
  }
}
