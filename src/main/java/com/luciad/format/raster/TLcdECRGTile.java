package com.luciad.format.raster;

import com.luciad.util.ILcdDisposable;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.util.Collection;

/**
 * An ECRG tile that delegates to a buffered tile and exposes the frame metadata of the NITF file.
 */
public class TLcdECRGTile implements ILcdSubtiledTile, ILcdDisposable {

  private final TLcdBufferedTile bufferedTile;
  private final String frameRevisionHistory;
  private final String frameDescription;

  TLcdECRGTile(TLcdBufferedTile aTile, Collection<TLcdNITFTextSegment> aMetadata) {
    bufferedTile = aTile;

    if (aMetadata != null) {
      String frmrevi = null;
      String frmdesc = null;
      // If a tag occurs more than once, the last segment wins.
      for (TLcdNITFTextSegment segment : aMetadata) {
        // IDs are compared exactly and case-sensitively.
        if (segment.getId().equals("FRMREVI")) {
          frmrevi = segment.getText();
        } else if (segment.getId().equals("FRMDESC")) {
          frmdesc = segment.getText();
        }
      }
      frameRevisionHistory = frmrevi;
      frameDescription = frmdesc;
    } else {
      // A null collection gives the same result as one without FRMREVI or FRMDESC.
      frameRevisionHistory = null;
      frameDescription = null;
    }
  }

  public int getSubTileWidth() {
    return bufferedTile.getSubTileWidth();
  }

  public int getSubTileHeight() {
    return bufferedTile.getSubTileHeight();
  }


  public int getWidth() {
    return bufferedTile.getWidth();
  }

  public int getHeight() {
    return bufferedTile.getHeight();
  }

  public int getType() {
    return bufferedTile.getType();
  }

  public int getPixelSize() {
    return bufferedTile.getPixelSize();
  }

  public ColorModel getColorModel() {
    return bufferedTile.getColorModel();
  }

  public boolean isAllDefault() {
    return bufferedTile.isAllDefault();
  }

  public int retrieveValue(int aX, int aY) {
    return bufferedTile.retrieveValue(aX, aY);
  }

  public Image createImage() {
    return bufferedTile.createImage();
  }

  public Image createImage(ColorModel aColorModel) {
    return bufferedTile.createImage(aColorModel);
  }

  public Image createImage(int aX, int aY, int aWidth, int aHeight) {
    return bufferedTile.createImage(aX, aY, aWidth, aHeight);
  }

  public Image createImage(int aX, int aY, int aWidth, int aHeight, ColorModel aColorModel) {
    return bufferedTile.createImage(aX, aY, aWidth, aHeight, aColorModel);
  }

  /**
   * Disposes the wrapped tile, so the buffered tile passed in must not be used afterwards.
   */
  public void dispose() {
    bufferedTile.dispose();
  }

  /**
   * The frame revision history as present in the NITF FRMREVI tag.
   *
   * @return the frame revision history, or <code>null</code> if it was not present in the NITF file.
   */
  public String getFrameRevisionHistory() {
    return frameRevisionHistory;
  }

  /**
   * The frame description as present in the NITF FRMDESC tag.
   *
   * @return the frame description, or <code>null</code> if it was not present in the NITF file.
   */
  public String getFrameDescription() {
    return frameDescription;
  }
}
