package com.luciad.format.raster;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.util.Buffer2;

import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.InputStream;

/**
 * A DTED tile.
 */
public class DtedTile extends TiledRaster {

  private UniformHeader header;
  private ILcdInputStreamFactory inputStreamFactory;
  private boolean headerLoaded;

  /**
   * Constructs a new DTED tile.
   *
   * @param aFileName            The location of the tile.
   * @param aOffset              The offset of the tiled image.
   * @param aWidth               The width of the tiled image.
   * @param aHeight              The height of the tiled image.
   * @param aSubWidth            The width of the tiled image for one block.
   * @param aSubHeight           The height of the tiled image for one block.
   * @param aDecoder             The decoder used to retrieve the image.
   * @param aBuffer              The buffer in which the image data is to be placed.
   * @param aBitsPerPixel        The number of bits per pixel in the tile.
   * @param aUnderborderValue    The value to be used if the underborder pixels have to be filled.
   * @param aColorModel          The color model.
   * @param aHeader              The DTED-header of this tile, or <code>null</code> to read it lazily.
   * @param aInputStreamFactory the inputstreamfactory to get a inputstream of the dted file
   */
  public DtedTile(String aFileName,
                  int aOffset,
                  int aWidth, int aHeight,
                  int aSubWidth, int aSubHeight,
                  ImageDecoder aDecoder, Buffer2 aBuffer,
                  int aBitsPerPixel, int aUnderborderValue,
                  ColorModel aColorModel, final UniformHeader aHeader, final ILcdInputStreamFactory aInputStreamFactory) {
    super(aFileName, aOffset, aWidth, aHeight, aSubWidth, aSubHeight, aDecoder, aBuffer, aBitsPerPixel, aUnderborderValue, aColorModel);
    header = aHeader;
    inputStreamFactory = aInputStreamFactory;
    // With a header given, the constructor sizes stand and loadHeader does nothing. With null, the
    // first size query reads the header and replaces the sizes.
    headerLoaded = header != null;
  }

  /**
   * Constructs a new DTED tile.
   *
   * @param aFileName         The location of the tile.
   * @param aOffset           The offset of the tiled image.
   * @param aWidth            The width of the tiled image.
   * @param aHeight           The height of the tiled image.
   * @param aSubWidth    The width of the tiled image for one block.
   * @param aSubHeight   The height of the tiled image for one block.
   * @param aDecoder          The decoder used to retrieve the image.
   * @param aBuffer           The buffer in which the image data is to be placed.
   * @param aBitsPerPixel     The number of bits per pixel in the tile.
   * @param aUnderborderValue The value to be used if the underborder pixels have to be filled.
   * @param aColorModel       The color model.
   * @param aHeader           The DTED-header of this tile.
   */
  public DtedTile(String aFileName,
                  int aOffset,
                  int aWidth, int aHeight,
                  int aSubWidth, int aSubHeight,
                  ImageDecoder aDecoder, Buffer2 aBuffer,
                  int aBitsPerPixel, int aUnderborderValue,
                  ColorModel aColorModel, UniformHeader aHeader) {
    // No stream factory is passed, so a null header here is never loaded and getHeader returns
    // null.
    this(aFileName, aOffset, aWidth, aHeight, aSubWidth, aSubHeight, aDecoder, aBuffer, aBitsPerPixel, aUnderborderValue, aColorModel, aHeader, null);
  }

  /**
   * Returns the <code>UniformHeader</code> of this tile.
   *
   * @return the <code>UniformHeader</code> of this tile.
   */
  public UniformHeader getHeader() {
    // The header is read on first use. On IOException the factory is dropped, so later calls
    // return null without retrying.
    if (header == null && inputStreamFactory != null) {
      try (InputStream stream = inputStreamFactory.createInputStream(getFileName())) {
        header = UniformHeader.read(stream);
      } catch (IOException e) {
        inputStreamFactory = null;
      }
    }
    return header;
  }

  /**
   * Runs once. When the header can be read, it replaces the sizes and picks blocks by the
   * DtedTileFactory.createTile rule: the whole tile up to 900, else 600. Otherwise the constructor
   * sizes remain.
   */
  private void loadHeader() {
    if (!headerLoaded) {
      UniformHeader h = getHeader();
      if (h != null) {
        fWidth = h.getTileWidth();
        fHeight = h.getTileHeight();
        fTileWidth = fWidth <= 900 ? fWidth : 600;
        fTileHeight = fHeight <= 900 ? fHeight : 600;
      }
      headerLoaded = true;
    }
  }

  /**
   * Each size accessor loads the header first, so callers see the header's sizes whenever it can
   * be read.
   */
  @Override
  public int getWidth() {
    loadHeader();
    return super.getWidth();
  }

  @Override
  public int getHeight() {
    loadHeader();
    return super.getHeight();
  }

  @Override
  public int getTileWidth() {
    loadHeader();
    return super.getTileWidth();
  }

  @Override
  public int getTileHeight() {
    loadHeader();
    return super.getTileHeight();
  }
}
