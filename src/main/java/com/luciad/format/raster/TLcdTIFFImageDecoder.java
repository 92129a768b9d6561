package com.luciad.format.raster;

/**
 * A decoder for TIFF images, with the behaviour of <code>TLcdGeoTIFFImageDecoder</code>.
 *
 */
public class TLcdTIFFImageDecoder extends TLcdGeoTIFFImageDecoder{}
