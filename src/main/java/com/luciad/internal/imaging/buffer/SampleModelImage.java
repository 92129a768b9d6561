/*
 * Presents a wrapped image through a supplied sample model and color model, and converts every
 * raster it hands out or copies. When the delegate's raster holds a DataBufferShort and both
 * layouts are component-based, the same bank arrays are rewrapped as DataBufferUShort. No samples
 * are copied, and a stored short of -1 reads back as 65535. copyData does the opposite rewrap, so
 * the superclass writes straight into an unsigned caller buffer. Any other combination is copied
 * sample by sample into a new raster built from the stored model.
 */
package com.luciad.internal.imaging.buffer;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BandedSampleModel;
import java.awt.image.ColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

class SampleModelImage extends ColorModelImage {

  /**
   * Reported by getSampleModel and used as the layout for rasters built in adaptRaster; a null
   * value makes equals, hashCode and the adapted reads throw.
   */
  private final SampleModel sampleModel;

  public SampleModelImage(RenderedImage aDelegate, ColorModel aColorModel, SampleModel aSampleModel) {
    super(aDelegate, aColorModel);
    sampleModel = aSampleModel;
  }

  @Override
  public SampleModel getSampleModel() {
    return sampleModel;
  }

  @Override
  public Raster getTile(int aTileX, int aTileY) {
    // Each read path passes the superclass's raster through adaptRaster, so callers get data typed
    // by sampleModel rather than by the delegate.
    return adaptRaster(super.getTile(aTileX, aTileY));
  }

  @Override
  public Raster getData() {
    return adaptRaster(super.getData());
  }

  @Override
  public Raster getData(Rectangle aRectangle) {
    return adaptRaster(super.getData(aRectangle));
  }

  @Override
  public WritableRaster copyData(WritableRaster aRaster) {
    // Without a destination, a raster in the stored layout is created at the origin, covering the
    // stored model's width and height.
    if (aRaster == null) {
      aRaster = WritableRaster.createWritableRaster(sampleModel, new Point(0, 0));
    }

    DataBuffer dataBuffer = aRaster.getDataBuffer();
    // The data type comes from the superclass's model, while strides, offsets and size come from
    // the destination, so the shared arrays are addressed as the caller's raster addresses them.
    SampleModel resultSampleModel = combineSampleModels(super.getSampleModel(), aRaster.getSampleModel(), aRaster.getSampleModel().getWidth(), aRaster.getSampleModel().getHeight());
    if (dataBuffer instanceof DataBufferUShort dataBufferUShort &&
        aRaster.getSampleModel() instanceof ComponentSampleModel &&
        super.getSampleModel() instanceof ComponentSampleModel) {
      // If the buffer type is found to be a DataBufferUShort, transform it to a DataBufferShort
      DataBuffer shortBuffer = new DataBufferShort(dataBufferUShort.getBankData(), dataBuffer.getSize(), dataBuffer.getOffsets());
      // Keeping the destination's translation maps each coordinate to the same array element in
      // both rasters.
      WritableRaster shortRaster = WritableRaster.createWritableRaster(resultSampleModel, shortBuffer, new Point(aRaster.getSampleModelTranslateX(), aRaster.getSampleModelTranslateY()));
      // The child limits the superclass's write to the destination's bounds, in the destination's
      // own coordinates.
      super.copyData(shortRaster.createWritableChild(
          aRaster.getMinX(), aRaster.getMinY(),
          aRaster.getWidth(), aRaster.getHeight(),
          aRaster.getMinX(), aRaster.getMinY(),
          null));
    } else {
      // Otherwise, fall back to the default approximation that will do the transformation slowly
      Raster data = getData(aRaster.getBounds());
      aRaster.setDataElements(aRaster.getMinX(), aRaster.getMinY(), adaptRaster(data));
    }

    return aRaster;
  }

  private Raster adaptRaster(Raster aRaster) {
    DataBuffer buffer = aRaster.getDataBuffer();
    if (buffer instanceof DataBufferShort dataBufferShort &&
        sampleModel instanceof ComponentSampleModel &&
        aRaster.getSampleModel() instanceof ComponentSampleModel) {
      SampleModel resultSampleModel = combineSampleModels(sampleModel, aRaster.getSampleModel(), aRaster.getSampleModel().getWidth(), aRaster.getSampleModel().getHeight());
      DataBuffer dataBufferUShort = new DataBufferUShort(dataBufferShort.getBankData(), buffer.getSize(), buffer.getOffsets());
      // The new raster sits at the origin, and the child offset subtracts the translation to find
      // the source's first element. For example, minX 300 with translateX 256 starts at column 44
      // and still reports x 300.
      WritableRaster resultRaster = WritableRaster.createWritableRaster(resultSampleModel, dataBufferUShort, new Point(0, 0));
      return resultRaster.createWritableChild(
          aRaster.getMinX() - aRaster.getSampleModelTranslateX(),
          aRaster.getMinY() - aRaster.getSampleModelTranslateY(),
          aRaster.getWidth(), aRaster.getHeight(),
          aRaster.getMinX(), aRaster.getMinY(),
          null);
    } else {
      // Fall back to default approximation
      WritableRaster targetRaster = WritableRaster.createWritableRaster(sampleModel.createCompatibleSampleModel(aRaster.getWidth(), aRaster.getHeight()), new Point(aRaster.getMinX(), aRaster.getMinY()));
      for (int y = 0; y < targetRaster.getHeight(); y++) {
        for (int x = 0; x < targetRaster.getWidth(); x++) {
          for (int band = 0; band < targetRaster.getNumBands(); band++) {
            int rasterX = x + targetRaster.getMinX();
            int rasterY = y + targetRaster.getMinY();
            targetRaster.setSample(rasterX, rasterY, band, aRaster.getSample(rasterX, rasterY, band));
          }
        }
      }
      return targetRaster;
    }
  }

  /**
   * Uses the stored data type with the target's strides, bank indices and band offsets. Both
   * subclass checks must precede the ComponentSampleModel case, since those subclasses also match
   * it and would lose their specific type.
   */
  private SampleModel combineSampleModels(SampleModel aStoredSampleModel, SampleModel aTargetModel, int aWidth, int aHeight) {
    if (aStoredSampleModel instanceof PixelInterleavedSampleModel && aTargetModel instanceof PixelInterleavedSampleModel) {
      PixelInterleavedSampleModel storedSampleModel = (PixelInterleavedSampleModel) aStoredSampleModel;
      PixelInterleavedSampleModel targetModel = (PixelInterleavedSampleModel) aTargetModel;
      return new PixelInterleavedSampleModel(
          storedSampleModel.getDataType(),
          aWidth, aHeight,
          targetModel.getPixelStride(), targetModel.getScanlineStride(), targetModel.getBandOffsets());
    } else if (aStoredSampleModel instanceof BandedSampleModel && aTargetModel instanceof BandedSampleModel) {
      BandedSampleModel storedSampleModel = (BandedSampleModel) aStoredSampleModel;
      BandedSampleModel targetModel = (BandedSampleModel) aTargetModel;
      return new BandedSampleModel(
          storedSampleModel.getDataType(),
          aWidth, aHeight,
          targetModel.getScanlineStride(), targetModel.getBankIndices(), targetModel.getBandOffsets());
    } else if (aStoredSampleModel instanceof ComponentSampleModel && aTargetModel instanceof ComponentSampleModel) {
      ComponentSampleModel storedSampleModel = (ComponentSampleModel) aStoredSampleModel;
      ComponentSampleModel targetModel = (ComponentSampleModel) aTargetModel;
      return new ComponentSampleModel(
          storedSampleModel.getDataType(),
          aWidth, aHeight,
          targetModel.getPixelStride(), targetModel.getScanlineStride(), targetModel.getBankIndices(), targetModel.getBandOffsets());
    } else {
      // Other sample model types are not supported. Fall back to something safe
      return aStoredSampleModel.createCompatibleSampleModel(aWidth, aHeight);
    }
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof SampleModelImage)){
      return false;
    }

    if (!super.equals(other)) {
      return false;
    }

    SampleModelImage that = (SampleModelImage) other;
    if (!sampleModel.equals(that.sampleModel)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31*result + sampleModel.hashCode();
    return result;
  }
}
