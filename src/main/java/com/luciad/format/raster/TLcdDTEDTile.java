package com.luciad.format.raster;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.util.ILcdBuffer;

import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>This tile adds the functionality to get the DTEDCellDescriptor of a DTED tile.
 * To pick up the DTEDCellDescriptor of the tile you should use the getDTEDCellDescriptor() method.
 * </p>
 */
public class TLcdDTEDTile extends TLcdBufferedTile {

  /**
   * Adds the DTED cell descriptor, either given up front or decoded from the file the first time
   * it is requested.
   */
  private TLcdDTEDCellDescriptor cellDescriptor;
  private ILcdInputStreamFactory inputStreamFactory;

  public TLcdDTEDTile(String aFileName, int aImageIndex, int aWidth, int aHeight, int aSubTileWidth, int aSubTileHeight, ILcdTileDecoder aDecoder, ILcdBuffer aBuffer, int aPixelSize, int aDefaultValue,
                      ColorModel aColorModel, TLcdDTEDCellDescriptor aDTEDCellDescriptor, ILcdInputStreamFactory aInputStreamFactory) {
    super(aFileName, aImageIndex, aWidth, aHeight, aSubTileWidth, aSubTileHeight, aDecoder, aBuffer, aPixelSize, aDefaultValue, aColorModel);
    cellDescriptor = aDTEDCellDescriptor;
    inputStreamFactory = aInputStreamFactory;
  }

  /**
   * Creates a DTED tile with a predefined DTEDCellDescriptor.
   *
   * @param aFileName            the name of the file encoded by this tile.
   * @param aImageIndex          the index of the image to encoded in the file.
   * @param aWidth               the tiles width.
   * @param aHeight              the tiles height.
   * @param aSubTileWidth        the sub-tiles width.
   * @param aSubTileHeight       the sub-tiles height.
   * @param aDecoder             the decoder used to decode this tile.
   * @param aBuffer              the <code>ILcdBuffer</code> instance to be used for buffered decoding.
   * @param aPixelSize           the number of bits per pixel.
   * @param aDefaultValue        the default pixel value.
   * @param aColorModel          the color model of this tile.
   * @param aDTEDCellDescriptor  the predefined DTEDCellDescriptor.
   */
  public TLcdDTEDTile(String aFileName, int aImageIndex, int aWidth, int aHeight, int aSubTileWidth, int aSubTileHeight, ILcdTileDecoder aDecoder, ILcdBuffer aBuffer, int aPixelSize, int aDefaultValue,
                      ColorModel aColorModel, TLcdDTEDCellDescriptor aDTEDCellDescriptor) {
    // With no factory the descriptor is never read lazily, so the getter returns exactly what is
    // passed here, including null.
    this(aFileName, aImageIndex, aWidth, aHeight, aSubTileWidth, aSubTileHeight, aDecoder, aBuffer, aPixelSize, aDefaultValue,
         aColorModel, aDTEDCellDescriptor, null);
  }

  /**
   * Returns the associated DTEDCellDescriptor.
   *
   * @return the associated DTEDCellDescriptor.
   */
  public TLcdDTEDCellDescriptor getDTEDCellDescriptor() {
    // Decodes at most once. Success caches the descriptor, and an IOException clears the factory
    // so later calls return null without opening the file again. A failure to close is ignored
    // because the descriptor has already been read.
    if (cellDescriptor == null && inputStreamFactory != null) {
      try {
        InputStream inputStream = inputStreamFactory.createInputStream(getFileName());
        try {
          cellDescriptor = TLcdDTEDCellDescriptor.decode(inputStream);
        } finally {
          try {inputStream.close();} catch (IOException e) {}
        }
      } catch (IOException e) {
        //Don't try again.
        inputStreamFactory = null;
      }
    }
    return cellDescriptor;
  }
}
