/*
 * Reads a BCI descriptor through the shared descriptor reader, then builds one raster per IMAGE
 * line. The four numbers after the file name become the raster's bounds. The image file, read
 * whole with javax.imageio through the same input stream factory, becomes its single tile. Images
 * without an indexed palette are first redrawn into packed ARGB images. All rasters share the
 * descriptor's reference and go into one bounds-indexed model.
 */
package com.luciad.format.raster;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.TLcdStringUtil;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes BCI (compressed image) data sets: a description file (<code>*.dsc</code>, one image) or
 * directory file (<code>*.rep</code>, the images of a data set) names the reference and the images (see
 * {@link RasterDescriptorFile}), each line as
 * <pre>
 *   IMAGE file minX minY maxX maxY
 * </pre>
 * with the image's bounds in the reference. The images are compressed image files (PNG, JPEG, GIF, BMP,
 * TIFF: whatever <code>javax.imageio</code> reads). The model holds one raster per image.
 */
public class TLcdBCIRasterModelDecoder implements ILcdModelDecoder, ILcdInputStreamFactoryCapable {

  public static final String DISPLAY_NAME = "BCI";

  /**
   * Used both for the descriptor and for every image file, so replacing it redirects all reads of
   * a decode.
   */
  private ILcdInputStreamFactory fInputStreamFactory = new TLcdInputStreamFactory();

  /**
   * Creates a decoder.
   *
   * @param aBuffer the tile buffer of the file decoders; a compressed image is decoded whole into
   *                memory, outside the buffer
   */
  public TLcdBCIRasterModelDecoder(ILcdBuffer aBuffer) {
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    fInputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return fInputStreamFactory;
  }

  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    // These are the same extensions the GeoSPOT decoder accepts, so the file name alone does not
    // tell the two formats apart.
    return TLcdStringUtil.endsWithIgnoreCase(aSourceName, ".dsc") || TLcdStringUtil.endsWithIgnoreCase(aSourceName, ".rep");
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    // Fails before any model is built if the descriptor has an unknown keyword, a bad reference or
    // no IMAGE line.
    RasterDescriptorFile descriptor = RasterDescriptorFile.read(aSourceName, fInputStreamFactory);
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();
    model.setModelReference(descriptor.getModelReference());
    model.setModelDescriptor(new TLcdBCIRasterModelDescriptor(aSourceName, TLcdIOUtil.getFileName(aSourceName)));
    for (String[] image : descriptor.getImages()) {
      // An IMAGE line needs exactly the file name plus minX, minY, maxX and maxY; extra or missing
      // values fail the whole decode.
      if (image.length != 5) {
        throw new IOException("An IMAGE needs its file and bounds (minX minY maxX maxY) in " + aSourceName);
      }
      double minX = Double.parseDouble(image[1]), minY = Double.parseDouble(image[2]);
      // Width and height are maxima minus minima: minX 10, minY 20, maxX 30, maxY 50 give bounds
      // at 10, 20 sized 20 by 30.
      TLcdXYBounds bounds = new TLcdXYBounds(minX, minY, Double.parseDouble(image[3]) - minX, Double.parseDouble(image[4]) - minY);
      BufferedImage picture;
      try (InputStream in = fInputStreamFactory.createInputStream(image[0])) {
        picture = ImageIO.read(in);
      }
      // ImageIO.read returns null when no installed reader recognises the stream, and that case is
      // reported here.
      if (picture == null) {
        throw new IOException("Unreadable image " + image[0]);
      }
      if (!(picture.getColorModel() instanceof IndexColorModel)) {
        // Raster pixels are single int values: colour images get packed ARGB pixels.
        BufferedImage packed = new BufferedImage(picture.getWidth(), picture.getHeight(), BufferedImage.TYPE_INT_ARGB);
        // Drawing at the origin copies every pixel into the ARGB layout, alpha included.
        packed.createGraphics().drawImage(picture, 0, 0, null);
        picture = packed;
      }
      ILcdTile tile = new TLcdRenderedImageTile(picture);
      // The colour model is read after any conversion, so it matches the tile's pixels; zero is
      // the default value.
      model.addElement(new TLcdSingleTileRaster(bounds, tile, 0, picture.getColorModel()), ILcdModel.NO_EVENT);
    }
    return model;
  }
}
