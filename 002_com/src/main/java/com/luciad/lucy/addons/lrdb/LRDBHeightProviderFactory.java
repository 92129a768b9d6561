/*
 * Creates height providers for LRDB models. Heights are read from the model's tile set in the
 * native reference of its imagery coverage, then converted to a reference given by the caller.
 */
package com.luciad.lucy.addons.lrdb;

import com.luciad.earth.tileset.TileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.height.TileSetHeightProvider;
import com.luciad.earth.tileset.height.TransformedHeightProvider;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.height.HeightProvider;
import com.luciad.util.height.HeightProviderFactory;
import com.luciad.util.height.MissingParameterException;
import com.luciad.util.height.UnknownParametersException;

import java.util.Map;

class LRDBHeightProviderFactory implements HeightProviderFactory {
  final TLcyLRDBFormat format;

  LRDBHeightProviderFactory(TLcyLRDBFormat aTLcyLRDBFormat) {
    format = aTLcyLRDBFormat;
  }

  @Override
  public HeightProvider createHeightProvider(final ILcdModel aModelContext, final Map<String, Object> aParameters,
                                             final Map<String, Object> aAllParameters) throws MissingParameterException, UnknownParametersException {
    // The model's first element must be a TileSet. An empty model fails inside the Enumeration,
    // and any other element type fails at the cast.
    TileSet container = (TileSet) aModelContext.elements().nextElement();
    ILcdEarthTileSetCoverage imageryCoverage = TLcyLRDBFormat.findImageryCoverage(container);
    // Without an imagery coverage, this factory returns null instead of a provider.
    if (imageryCoverage == null) {
      return null;
    }
    // The entry is removed from the caller's map, so after this step any key left in the map was
    // not understood.
    ILcdGeoReference modelReference = (ILcdGeoReference) aParameters.remove("geoReference");
    if (modelReference == null) {
      throw new MissingParameterException("geoReference");
    }
    // Any other parameter is rejected. For example, a map holding "geoReference" and "x" ends with
    // "x" left over, and the exception lists it.
    if (!aParameters.isEmpty()) {
      throw new UnknownParametersException(aParameters.keySet());
    }
    // Heights are sampled in the coverage's native reference and then transformed into the
    // requested model reference.
    return new TransformedHeightProvider(new TileSetHeightProvider(container, imageryCoverage.getNativeGeoReference()), modelReference);
  }
}
