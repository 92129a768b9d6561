/*
 * Defines calls into GeoTIFF decoding. configure binds a TLcdGeoTIFFModelDecoder and a
 * fail-on-error flag. An array of image directories yields a PixelDomain, and one directory with
 * that domain and an image and sub-image index yields a RasterReference.
 */
package com.luciad.internal.format.raster;

import com.luciad.band.PixelDomain;
import com.luciad.format.raster.TLcdGeoTIFFModelDecoder;
import com.luciad.format.raster.reference.RasterReference;
import com.luciad.format.raster.reference.RasterReferencer;
import com.luciad.model.ILcdModelReference;
import com.sun.media.imageioimpl.plugins.tiff.TIFFIFD;

import java.io.IOException;

public interface GeoTiffAccessor {
  void configure(TLcdGeoTIFFModelDecoder aModelDecoder, boolean aFailOnError);

  PixelDomain createReference(TIFFIFD[] aImageIFDs) throws IOException;

  RasterReference createModel(RasterReferencer aDatasetReference, ILcdModelReference aModelReference, int aImageIndex, int aSubImgIndex,  TIFFIFD lIFD, PixelDomain aPixelDomain) throws IOException,
                                                                                                                                                   IllegalArgumentException;
}
