/*
 * Implements GeoTiffAccessor by forwarding each call to the GeoTIFF decoder classes, holding no
 * state of its own. configure sets whether the decoder strips extra bands, createModel builds a
 * raster reference from one TIFF directory's tags, and createReference resolves a pixel domain
 * from all directories.
 */
package com.luciad.format.raster;

import com.luciad.band.PixelDomain;
import com.luciad.format.raster.reference.RasterReference;
import com.luciad.format.raster.reference.RasterReferencer;
import com.luciad.internal.format.raster.GeoTiffAccessor;
import com.luciad.model.ILcdModelReference;
import com.sun.media.imageioimpl.plugins.tiff.TIFFIFD;

import java.io.IOException;

/**
 * Enables GeoTiff decoder API for classes in the {@code raster} package.
 */
class GeoTiffDecoderBridge implements GeoTiffAccessor {

  @Override
  public void configure(TLcdGeoTIFFModelDecoder aDecoder, boolean aStripExtraBands) {
    aDecoder.setStripExtraBands(aStripExtraBands);
  }

  @Override
  public RasterReference createModel(RasterReferencer aReferencer, ILcdModelReference aUserRef, int aRefID, int aSampleModel, TIFFIFD aIFD, PixelDomain aDomain) throws IOException, IllegalArgumentException {
    return TLcdGeoTIFFRasterReferenceDecoder.buildReferenceFromTags(aReferencer, aUserRef, aRefID, aSampleModel, aIFD, aDomain);
  }

  @Override
  public PixelDomain createReference(TIFFIFD[] aDirectories) throws IOException {
    return TLcdGeoTIFFModelDecoder.resolveSamplingMode(aDirectories);
  }
}
