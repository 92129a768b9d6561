/*
 * Turns an imaging-API image into a GPU image for a region. It first tries to reach an AWT
 * RenderedImage directly, from AWT images, from mosaic tiles by unwrapping, and from band-select
 * filters over those, which it rebuilds as JAI band selection. Packed pixels go through a
 * dedicated op, and non-interleaved component layouts are first re-expressed through private
 * sample-model wrappers. When no rendered image is reachable, it asks the imaging engine for a
 * read-only raster of the region and wraps that instead. Either way the type registry picks a
 * bridge from the image semantics and the sample model, and that bridge does the conversion.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.imaging.TLcdBandColorSemanticsBuilder;
import com.luciad.internal.imaging.engine.jai.TLinBandSelectPackedOp;
import com.luciad.internal.imaging.engine.jai.TLinImagingEngineJAI;
import com.luciad.internal.imaging.gpu.GpuImageBridge;
import com.luciad.internal.imaging.gpu.GpuImageBridge.GpuImage;
import com.luciad.internal.imaging.gpu.GpuImageTypeRegistry;
import com.luciad.internal.imaging.image.TLinAWTImage;
import com.luciad.internal.imaging.image.TLinFilteredImage;
import com.luciad.internal.imaging.image.TLinMosaicTileImage;
import com.luciad.internal.imaging.util.TLinAWTRasterRenderedImage;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.internal.imaging.util.TLinSimpleRenderedImageWrapper;
import com.luciad.util.ILcdDisposable;
import com.sun.media.imageioimpl.common.SimpleRenderedImage;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BandedSampleModel;
import java.awt.image.ColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.operator.BandSelectDescriptor;

public class ImageConverterEngine implements ILcdDisposable {

  private final GpuImageTypeRegistry converterProvider;
  private final ALcdImagingEngine imagingEngine;
  /**
   * True when this object owns the imaging engine; then dispose() releases it. The one-argument
   * constructor sets it because it creates its own JAI engine.
   */
  private final boolean disposeContext;

  public ImageConverterEngine(GpuImageTypeRegistry aConverterProvider) {
    this(aConverterProvider, new TLinImagingEngineJAI(), true);
  }

  public ImageConverterEngine(GpuImageTypeRegistry aConverterProvider, ALcdImagingEngine aImagingEngine, boolean aDisposeContext) {
    converterProvider = aConverterProvider;
    imagingEngine = aImagingEngine;
    disposeContext = aDisposeContext;
  }

  public GpuImage convertImage(ALcdBasicImage aImage, Rectangle aRegion) {
    RenderedImage renderedImage = getRenderedImage2(aImage);
    if (renderedImage != null) {
      return convertRendered(aImage, renderedImage, aRegion);
    }

    Raster imageData = imagingEngine.getImageDataReadOnly(aImage, aRegion);    // Now we have the readOnlyRaster. Take that data, wrap it in some kind of image and pass our conversion method.
    ColorModel colorModel = imagingEngine.createCompatibleColorModel(aImage);    // We need a color model.
    // The fetched raster covers only the region, so its origin is moved to 0,0 and the whole
    // raster is converted; e.g. a 256x256 region at 512,256 becomes a 256x256 image at 0,0.
    renderedImage = new TLinAWTRasterRenderedImage(imageData.createTranslatedChild(0, 0), colorModel);    // Wrap the raster so our converter can swallow it
    return convertRendered(aImage, renderedImage, new Rectangle(0, 0, renderedImage.getWidth(), renderedImage.getHeight()));
  }

  private GpuImage convertRendered(ALcdBasicImage aImage, RenderedImage aRenderedImage, Rectangle aRegion) {
    SampleModel sampleModel = aRenderedImage.getSampleModel();
    // The bridge depends on the original image's semantics and on the sample model actually
    // converted, which after band selection can differ from the source's.
    GpuImageBridge converter = converterProvider.createGLImageType(aImage.getConfiguration().getSemantics(), sampleModel);
    GpuImage gpuImage = converter.toGpuImage(aRenderedImage, aRegion);
    return gpuImage;
  }

  /**
   * Returns null when no RenderedImage can be reached without the imaging engine; it recurses
   * through mosaic tiles and through a band_select filter's source image.
   */
  private static RenderedImage getRenderedImage2(ALcdBasicImage aImage) {
    if (aImage instanceof TLinAWTImage) {
      return ((TLinAWTImage) aImage).getRenderedImage();
    } else if (aImage instanceof TLinMosaicTileImage) {
      return getRenderedImage2(((TLinMosaicTileImage) aImage).getImage());
    } else if (aImage instanceof TLinFilteredImage) {
      TLinFilteredImage image = (TLinFilteredImage) aImage;
      // Only the band_select kernel is recognised; parameter 0 is the source image and parameter 1
      // the int array of selected band indices.
      if (image.getKernel().getName().equals("band_select")) {
        Object[] params = image.getParameters();
        RenderedImage ri = getRenderedImage2((ALcdBasicImage) params[0]);
        if (ri != null) {
          int[] bands = (int[]) params[1];
          SampleModel sm = ri.getSampleModel();
          // Packed pixels are handled by a dedicated op that writes the selected bands into a
          // pixel-interleaved layout with the source's bounds and tile grid; this path returns
          // directly.
          if (sm instanceof SinglePixelPackedSampleModel) {
            ColorModel colorModel = TLinImageSemanticsUtil.getColorModelOrNull(aImage);
            // Subsetting first means only the selected bands' sample sizes decide the transfer
            // type.
            SampleModel sampleModel = createInterleavedSampleModel(sm.createSubsetSampleModel(bands), bands.length);
            return new TLinBandSelectPackedOp(ri, new ImageLayout(ri.getMinX(), ri.getMinY(), ri.getWidth(), ri.getHeight(),
                                                                  ri.getTileGridXOffset(), ri.getTileGridYOffset(),
                                                                  ri.getTileWidth(), ri.getTileHeight(),
                                                                  sampleModel, colorModel),
                                              JAI.getDefaultInstance().getRenderingHints(), bands);
          }

          // Component layouts that are not pixel-interleaved are rewrapped before JAI sees them:
          // with all bank indices 0 they become a PixelInterleavedSampleModel, otherwise a
          // BandSampleModel.
          if (BandSampleModel.isNonInterleaved(sm)) {
            // Convert this to a non banded sample model. Other samplemodels are already compatible with our code.
            ri = new SampleModelRenderedImage(ri, BandSampleModel.makeSafe(sm));
            sm = ri.getSampleModel();
          }
          RenderedImage bandSelected = BandSelectDescriptor.create(ri, bands, JAI.getDefaultInstance().getRenderingHints());
          // If a BandSampleModel survives JAI's band selection, the result is re-exposed as a
          // plain ComponentSampleModel so that later code sees a standard class.
          if (bandSelected.getSampleModel() instanceof BandSampleModel) {
            bandSelected = new SampleModelRenderedImage(bandSelected, ((BandSampleModel) bandSelected.getSampleModel()).toComponentSampleModel());
          }
          if (sm instanceof BandedSampleModel && !(ri instanceof SimpleRenderedImage)) {
            bandSelected = new TLinSimpleRenderedImageWrapper(bandSelected);
          }

          return bandSelected;
        }
      }
    }
    return null;
  }

  /**
   * Picks the smallest of byte, ushort or int that holds the widest band; e.g. sizes 5,6,5 give 6
   * bits and TYPE_BYTE, while 8 and 12 give TYPE_USHORT.
   */
  private static SampleModel createInterleavedSampleModel(SampleModel aSm, int aComponentCount) {
    int[] sampleSizes = aSm.getSampleSize();
    // An empty band selection leaves this array empty, and this index then throws.
    int maxSampleSize = sampleSizes[0];
    for (int sampleSize : sampleSizes) {
      maxSampleSize = Math.max(maxSampleSize, sampleSize);
    }
    int transferType;
    if (maxSampleSize <= 8) {
      transferType = DataBuffer.TYPE_BYTE;
    } else if (maxSampleSize <= 16) {
      transferType = DataBuffer.TYPE_USHORT;
    } else {
      transferType = DataBuffer.TYPE_INT;
    }
    return TLinImageSemanticsUtil.createPixelInterleavedSampleModel(
        transferType,
        aSm.getWidth(),
        aSm.getHeight(),
        aComponentCount);
  }

  @Override
  public void dispose() {
    if (disposeContext) {
      imagingEngine.dispose();
    }
  }

  // Simple RenderedImage wrapper that by default returns the same data in a different SampleModel.
  private static class SampleModelRenderedImage extends TLinSimpleRenderedImageWrapper {

    /**
     * Installs the given sample model in place of the wrapped one. An existing color model is
     * rebuilt from band color semantics built from it, and a null one stays null.
     */
    public SampleModelRenderedImage(RenderedImage aRi, SampleModel aSafeSampleModel) {
      super(aRi);
      sampleModel = aSafeSampleModel;
      if (colorModel != null) {
        colorModel = TLinImageSemanticsUtil.getColorModel(
            TLcdBandColorSemanticsBuilder.newBuilder().colorModel(colorModel).buildSemantics()
        );
      }
    }

    @Override
    public Raster getTile(int tileX, int tileY) {
      // Each tile keeps its data buffer and origin but is read through the replacement sample
      // model sized to the tile, so no pixel data is copied.
      Raster tile = super.getTile(tileX, tileY);
      return WritableRaster.createWritableRaster(
          sampleModel.createCompatibleSampleModel(tile.getWidth(), tile.getHeight()), tile.getDataBuffer(), new Point(tile.getMinX(), tile.getMinY())
      );
    }
  }

  /**
   * Marks component layouts that use several banks with a class of its own, so the band-select
   * step can recognise them after JAI and turn them back; its create methods keep returning this
   * type.
   */
  private static class BandSampleModel extends ComponentSampleModel {

    public static boolean isNonInterleaved(SampleModel aSm) {
      // True for any ComponentSampleModel that is not pixel-interleaved, including
      // BandedSampleModel and BandSampleModel itself.
      return (aSm instanceof ComponentSampleModel) && !(aSm instanceof PixelInterleavedSampleModel);
    }

    public static SampleModel makeSafe(SampleModel aSampleModel) {
      ComponentSampleModel csm = (ComponentSampleModel) aSampleModel;
      int[] bankIndices = csm.getBankIndices();
      // When every band lives in bank 0, the same strides and offsets fit a
      // PixelInterleavedSampleModel; e.g. bank indices {0,0,0} qualify and {0,1,2} do not.
      if (allZero(bankIndices)) {
        return new PixelInterleavedSampleModel(csm.getDataType(), csm.getWidth(), csm.getHeight(), csm.getPixelStride(), csm.getScanlineStride(), csm.getBandOffsets());
      } else {
        return new BandSampleModel(csm);
      }
    }

    /**
     * An empty array counts as all zero.
     */
    private static boolean allZero(int[] aValues) {
      for (int index : aValues) {
        if (index != 0) {
          return false;
        }
      }
      return true;
    }

    private BandSampleModel(ComponentSampleModel aCsm) {
      this(aCsm, aCsm.getPixelStride());
    }

    private BandSampleModel(ComponentSampleModel aCsm, int aPixelStride) {
      super(aCsm.getDataType(), aCsm.getWidth(), aCsm.getHeight(), aPixelStride, aCsm.getScanlineStride(), aCsm.getBankIndices(), aCsm.getBandOffsets());
    }

    @Override
    public SampleModel createCompatibleSampleModel(int w, int h) {
      // Takes the superclass's resized model but forces this model's pixel stride onto it, and
      // stays a BandSampleModel.
      return new BandSampleModel((ComponentSampleModel) super.createCompatibleSampleModel(w, h), getPixelStride());
    }

    @Override
    public SampleModel createSubsetSampleModel(int[] bands) {
      // Subsets also stay BandSampleModel, keeping the subset model's own pixel stride.
      return new BandSampleModel((ComponentSampleModel) super.createSubsetSampleModel(bands));
    }

    public SampleModel toComponentSampleModel() {
      // Copies every layout parameter into a plain ComponentSampleModel, so only the subclass type
      // is dropped.
      return new ComponentSampleModel(getDataType(), getWidth(), getHeight(), getPixelStride(), getScanlineStride(), getBankIndices(), getBandOffsets());
    }
  }

}
