/*
 * Decodes sub-tiles of JPEG2000 images by forwarding each call to a single generic decoder that is
 * built at construction with the shared image factory. The public constructor leaves that decoder
 * to open images by itself, while the package-private constructor binds it to one image that is
 * already open.
 */
package com.luciad.format.raster;

import com.luciad.internal.format.raster.jpeg2000.TLcdGenericJPEG2000ImageDecoder;
import com.luciad.internal.format.raster.jpeg2000.TLinJPEG2000Image;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.TLcdCodecException;

import java.net.URL;

/**
 * <p>
 * JPEG2000 image decoder for access to single JPEG2000 tiles.
 * </p>
 */
public class TLcdJPEG2000ImageDecoder implements ILcdTileDecoder {

  /**
   * Package-private so that the closeable subclass in this package can close it.
   */
  final TLcdGenericJPEG2000ImageDecoder fDelegate;

  /**
   * Initializes a new JPEG2000 image decoder.
   */
  public TLcdJPEG2000ImageDecoder() {
    fDelegate = new TLcdGenericJPEG2000ImageDecoder(TLinJPEG2000Image.IMAGE_FACTORY);
  }

  TLcdJPEG2000ImageDecoder(TLinJPEG2000Image aJPEG2000Image) {
    fDelegate = new TLcdGenericJPEG2000ImageDecoder(TLinJPEG2000Image.IMAGE_FACTORY, aJPEG2000Image);
  }

  /**
   * Reads the sub-tile at the given row and column, with the given sub-tile size and scale factor,
   * from the image at the URL into aBuffer.
   */
  public ILcdTileInfo readTile(
      URL aURL,
      int aScaleFactor,
      int aSubTileWidth,
      int aSubTileHeight,
      int aSubTileRowIndex,
      int aSubTileColumnIndex,
      ILcdBuffer aBuffer) throws TLcdCodecException {
    return fDelegate.readTile(
        aURL, aScaleFactor, aSubTileWidth, aSubTileHeight, aSubTileRowIndex, aSubTileColumnIndex, aBuffer);
  }

  /**
   * Works like the URL variant, but addresses the image by file name and takes an image index in
   * place of the scale factor.
   */
  public ILcdTileInfo readTile(
      String aFileName,
      int aImageIndex,
      int aSubTileWidth,
      int aSubTileHeight,
      int aSubTileRowIndex,
      int aSubTileColumnIndex,
      ILcdBuffer aBuffer) throws TLcdCodecException {
    return fDelegate.readTile(
        aFileName, aImageIndex, aSubTileWidth, aSubTileHeight, aSubTileRowIndex, aSubTileColumnIndex, aBuffer);
  }
}
