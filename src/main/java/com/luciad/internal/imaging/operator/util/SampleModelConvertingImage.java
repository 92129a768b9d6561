/*
 * Wraps a rendered image so that it reports a given sample model and color model and hands out
 * rasters in that sample model. Every raster from the superclass goes through convertRaster: short
 * data with component layouts on both sides is rewrapped as unsigned short over the same bank
 * arrays, and anything else is copied sample by sample into a new raster. copyData does the
 * opposite wrap so the source can write straight into an unsigned short target.
 * createMatchingSampleModel joins the data type of one sample model with the strides, offsets and
 * bank indices of another, so the same banks can be read as either type.
 */
package com.luciad.internal.imaging.operator.util;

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

class SampleModelConvertingImage extends ColorModelRenderedImage {
  /**
   * Reported by getSampleModel and used as the target layout of each converted raster, while the
   * superclass's own sample model describes the source data.
   */
  private final SampleModel sampleModel;

  public SampleModelConvertingImage(RenderedImage aRenderedImage, ColorModel aColorModel, SampleModel aSampleModel) {
    super(aRenderedImage, aColorModel);
    sampleModel = aSampleModel;
  }

  @Override
  public SampleModel getSampleModel() {
    return sampleModel;
  }

  @Override
  public Raster getTile(int tileX, int tileY) {
    return convertRaster(super.getTile(tileX, tileY));
  }

  @Override
  public Raster getData() {
    return convertRaster(super.getData());
  }

  @Override
  public Raster getData(Rectangle rect) {
    return convertRaster(super.getData(rect));
  }

  @Override
  public WritableRaster copyData(WritableRaster raster) {
    // Without a target, a raster with the full size of sampleModel is allocated at origin (0, 0).
    if (raster == null) {
      raster = WritableRaster.createWritableRaster(sampleModel, new Point(0, 0));
    }
    DataBuffer db = raster.getDataBuffer();
    // Source data type combined with the target's layout, so both views address the same elements.
    SampleModel sm = createMatchingSampleModel(super.getSampleModel(), raster.getSampleModel(), raster.getWidth(), raster.getHeight());
    // Both data buffers wrap the same short arrays, so the superclass fills the target with no
    // extra copy; reading a slot as short or as unsigned short only changes how its sign bit is
    // read.
    if (db instanceof DataBufferUShort && raster.getSampleModel() instanceof ComponentSampleModel && super.getSampleModel() instanceof ComponentSampleModel) {
      // Let the source image write directly into the target's banks, viewed as signed short data
      DataBufferShort dbShort = new DataBufferShort(((DataBufferUShort) db).getBankData(), db.getSize(), db.getOffsets());
      WritableRaster shortRaster = WritableRaster.createWritableRaster(sm, dbShort, new Point(raster.getMinX(), raster.getMinY()));
      super.copyData(shortRaster);
      return raster;
    } else {
      // Other cases fetch the area that covers the target bounds and copy it in with
      // setDataElements.
      Raster data = getData(raster.getBounds());
      raster.setDataElements(raster.getMinX(), raster.getMinY(), convertRaster(data));
    }
    return raster;
  }

  /**
   * The fast path does no per-sample work because the new DataBufferUShort uses aData's bank
   * arrays as they are.
   */
  private Raster convertRaster(Raster aData) {
    DataBuffer db = aData.getDataBuffer();
    if (db instanceof DataBufferShort && sampleModel instanceof ComponentSampleModel && aData.getSampleModel() instanceof ComponentSampleModel) {
      // Sized to aData's whole sample model, not its bounds, because the parent raster must span
      // the full bank layout before a child is cut out of it.
      SampleModel sm = createMatchingSampleModel(sampleModel, aData.getSampleModel(), aData.getSampleModel().getWidth(), aData.getSampleModel().getHeight());
      // Share the short banks, viewed as unsigned short data
      DataBufferUShort dbUShort = new DataBufferUShort(((DataBufferShort) db).getBankData(), db.getSize(), db.getOffsets());
      WritableRaster writableRaster = WritableRaster.createWritableRaster(sm, dbUShort, new Point(0, 0));
      // The child starts where aData's area lies inside the shared layout, its min minus its
      // sample model translation, and is moved back to aData's coordinates; a tile with min x 256
      // and translate x 256 starts at parent x 0 and still reports min x 256.
      return writableRaster.createWritableChild(
          aData.getMinX() - aData.getSampleModelTranslateX(),
          aData.getMinY() - aData.getSampleModelTranslateY(),
          aData.getWidth(),
          aData.getHeight(),
          aData.getMinX(),
          aData.getMinY(),
          null);
    } else {
      // The fallback allocates a new raster of aData's size in the layout of sampleModel at
      // aData's position and copies every band of every pixel with setSample.
      SampleModel sm = sampleModel.createCompatibleSampleModel(aData.getWidth(), aData.getHeight());
      WritableRaster shortRaster = WritableRaster.createWritableRaster(sm, new Point(aData.getMinX(), aData.getMinY()));

      for (int y = 0; y < shortRaster.getHeight(); y++) {
        for (int x = 0; x < shortRaster.getWidth(); x++) {
          for (int b = 0; b < shortRaster.getNumBands(); b++) {
            int rx = x + shortRaster.getMinX();
            int ry = y + shortRaster.getMinY();
            shortRaster.setSample(rx, ry, b, aData.getSample(rx, ry, b));
          }
        }
      }
      return shortRaster;
    }
  }

  /**
   * PixelInterleavedSampleModel and BandedSampleModel are tested before the general
   * ComponentSampleModel branch because both extend it; the general branch also handles mixed
   * pairs of these. Any other pair falls back to a compatible model of aReferenceType, which keeps
   * none of aReferenceStructure's layout.
   */
  private SampleModel createMatchingSampleModel(SampleModel aReferenceType, SampleModel aReferenceStructure, int aWidth, int aHeight) {
    if (aReferenceType instanceof PixelInterleavedSampleModel && aReferenceStructure instanceof PixelInterleavedSampleModel) {
      PixelInterleavedSampleModel typePism = (PixelInterleavedSampleModel) aReferenceType;
      PixelInterleavedSampleModel structPism = (PixelInterleavedSampleModel) aReferenceStructure;
      return new PixelInterleavedSampleModel(typePism.getDataType(),
                                             aWidth, aHeight,
                                             structPism.getPixelStride(),
                                             structPism.getScanlineStride(),
                                             structPism.getBandOffsets()
      );
    } else if (aReferenceType instanceof BandedSampleModel && aReferenceStructure instanceof BandedSampleModel) {
      BandedSampleModel typeBsm = (BandedSampleModel) aReferenceType;
      BandedSampleModel structBsm = (BandedSampleModel) aReferenceStructure;
      return new BandedSampleModel(typeBsm.getDataType(),
                                   aWidth, aHeight,
                                   structBsm.getScanlineStride(),
                                   structBsm.getBankIndices(),
                                   structBsm.getBandOffsets()
      );
    } else if (aReferenceType instanceof ComponentSampleModel && aReferenceStructure instanceof ComponentSampleModel) {
      ComponentSampleModel typeCsm = (ComponentSampleModel) aReferenceType;
      ComponentSampleModel structCsm = (ComponentSampleModel) aReferenceStructure;
      return new ComponentSampleModel(typeCsm.getDataType(),
                                      aWidth, aHeight,
                                      structCsm.getPixelStride(),
                                      structCsm.getScanlineStride(),
                                      structCsm.getBankIndices(),
                                      structCsm.getBandOffsets()
      );
    } else {
      return aReferenceType.createCompatibleSampleModel(aWidth, aHeight);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof SampleModelConvertingImage)) return false;
    if (!super.equals(o)) return false;

    SampleModelConvertingImage that = (SampleModelConvertingImage) o;

    if (!sampleModel.equals(that.sampleModel)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + sampleModel.hashCode();
    return result;
  }
}
