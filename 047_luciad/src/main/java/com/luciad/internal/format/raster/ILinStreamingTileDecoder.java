/*
 * Extends ImageDecoder with one call that opens a single raster of a source. The call takes a URL,
 * a sub-image index, integer longitude and latitude, a sample count and offset, a reusable buffer
 * and a listener. Being Closeable, the decoder is closed when done.
 */
package com.luciad.internal.format.raster;

import com.luciad.format.raster.DecodedRaster;
import com.luciad.format.raster.ImageDecoder;
import com.luciad.util.ApplicationException;
import com.luciad.util.Buffer2;

import java.io.Closeable;

/**
 * Image decoder that can open individual rasters of a source for streaming access.
 */
public interface ILinStreamingTileDecoder extends ImageDecoder, Closeable {
  DecodedRaster openRaster(String aUrl, int aSubImageIndex, int aLongitude, int aLatitude, int aNumberOfSamples, int aSampleOffset, Buffer2 aReusableBuffer, ImageLoadListener aListener) throws
                                                                                                                                                                                       ApplicationException;
}
