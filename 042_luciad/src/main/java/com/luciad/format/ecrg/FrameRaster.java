package com.luciad.format.ecrg;

import com.luciad.format.nitf.TextExtension;
import com.luciad.format.raster.ImageTile;
import com.luciad.format.raster.PixelTile;
import com.luciad.util.Disposable;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.util.Collection;

/**
 * Wrapper around a NITF image tile that also keeps the frame revision and frame description
 * text extensions of the frame.
 */
public class FrameRaster implements ImageTile, Disposable {

  private final PixelTile raster;
  private final String frameRevision;
  private final String frameDescription;

  /**
   * Creates a new FrameRaster with the given raster and a collection of field values.
   *
   * @param aRaster                   The raster containing image data
   * @param aDenseExtensions          A collection of text extensions.
   *                                  TEXT_ID values "FRMREVI" and "FRMDESC" are looked at.
   *                                  If those fields can't be found, they will be null.
   */
  FrameRaster(PixelTile aRaster, Collection<TextExtension> aDenseExtensions) {
    // All ImageTile calls delegate to this tile, and dispose releases it.
    raster = aRaster;

    // A null collection is allowed and leaves both fields null.
    if (aDenseExtensions != null) {
      String tempFrameRevision = null;
      String tempFrameDescription = null;
      for (TextExtension denseTextExtension : aDenseExtensions) {
        // If an ID occurs more than once, the last occurrence wins.
        if (denseTextExtension.getId().equals("FRMREVI")) {
          tempFrameRevision = denseTextExtension.getText();
        } else if (denseTextExtension.getId().equals("FRMDESC")) {
          tempFrameDescription = denseTextExtension.getText();
        }
      }

      // Assign to final fields
      frameRevision = tempFrameRevision;
      frameDescription = tempFrameDescription;
    } else {
      frameRevision = null;
      frameDescription = null;
    }
  }

  public int getOriginX() {
    return raster.getOriginX();
  }

  public int getOriginY() {
    return raster.getOriginY();
  }

  @Override
  public int getWidth() {
    return raster.getWidth();
  }

  public int getHeight() {
    return raster.getHeight();
  }

  public int getType() {
    return raster.getType();
  }

  public int getPixelSize() {
    return raster.getPixelSize();
  }

  @Override
  public ColorModel getColorModel() {
    return raster.getColorModel();
  }

  public boolean isAllDefault() {
    return raster.isAllDefault();
  }

  public int retrieveValue(int aX, int aY) {
    return raster.retrieveValue(aX, aY);
  }

  public Image createImage() {
    return raster.createImage();
  }

  public Image createImage(ColorModel aColorModel) {
    return raster.createImage(aColorModel);
  }

  public Image createImage(int aStartCol, int aStartRow, int aEndCol, int aEndRow) {
    return raster.createImage(aStartCol, aStartRow, aEndCol, aEndRow);
  }

  public Image createImage(int aStartCol, int aStartRow, int aEndCol, int aEndRow, ColorModel aColorModel) {
    return raster.createImage(aStartCol, aStartRow, aEndCol, aEndRow, aColorModel);
  }

  /**
   * Disposes the wrapped tile, so a FrameRaster must not be used after this call.
   */
  public void dispose() {
    raster.dispose();
  }

  public String getFrameRevision() {
    return frameRevision;
  }

  public String getFrameDescription() {
    return frameDescription;
  }
}
