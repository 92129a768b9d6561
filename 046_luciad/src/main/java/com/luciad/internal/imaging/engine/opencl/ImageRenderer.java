/*
 * Turns a RepresentationQuery into an LspImage built by an ImageTypeRegistry. It first tries to
 * reach a RenderedImage behind the query, unwrapping wrappers and applying band selections
 * directly to that image. Only when that fails does it read a raster from the RasterSource. In
 * both cases the registry picks an image type from the representation's bands and the image's
 * sample model, then builds it over the bounds.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.sun.media.imageioimpl.common.SimpleRenderedImage;

import java.awt.Rectangle;
import java.awt.image.BandedSampleModel;
import java.awt.image.ColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.operator.BandSelectDescriptor;

import com.luciad.raster.RasterSource;
import com.luciad.raster.RepresentationQuery;
import com.luciad.internal.imaging.conversion.ImageTypeRegistry;
import com.luciad.internal.imaging.conversion.LspImage;
import com.luciad.internal.imaging.engine.jai.BandSelectImage;
import com.luciad.internal.imaging.engine.jai.JaiRasterSource;
import com.luciad.internal.imaging.util.BandedTileImage;
import com.luciad.internal.imaging.util.ImageUtils;
import com.luciad.internal.imaging.util.TileImage;
import com.luciad.internal.imaging.image.ImageWrapper;
import com.luciad.internal.imaging.image.OperationImage;
import com.luciad.internal.imaging.image.RenderedImageHolder;
import com.luciad.util.Disposable;

public class ImageRenderer implements Disposable {
  private final ImageTypeRegistry tileFactory;
  private final RasterSource rasterSource;
  private final boolean ownsSource;

  public ImageRenderer(ImageTypeRegistry tileFactory) {
    // A renderer built this way owns its new JaiRasterSource and disposes it in dispose().
    this(tileFactory, new JaiRasterSource(), true);
  }

  public ImageRenderer(ImageTypeRegistry tileFactory, RasterSource rasterSource, boolean ownsSource) {
    this.tileFactory = tileFactory;
    this.rasterSource = rasterSource;
    this.ownsSource = ownsSource;
  }

  public LspImage render(RepresentationQuery query, Rectangle bounds) {
    RenderedImage image = extractImage(query);
    if (image != null) {
      return renderImage(query, image, bounds);
    }

    // On this path the bounds only select the raster. The raster is moved to origin 0,0 and the
    // build covers all of it, so bounds at (512,256) of size 256x256 become (0,0,256,256).
    Raster raster = rasterSource.getRaster(query, bounds);
    ColorModel colorModel = rasterSource.getColorModel(query);
    image = new TileImage(raster.createTranslatedChild(0, 0), colorModel);
    return renderImage(query, image, new Rectangle(0, 0, image.getWidth(), image.getHeight()));
  }

  private LspImage renderImage(RepresentationQuery query, RenderedImage image, Rectangle bounds) {
    SampleModel sampleModel = image.getSampleModel();
    return tileFactory.createImage(query.getRepresentation().getBands(), sampleModel).build(image, bounds);
  }

  /**
   * Returns null when the query is none of the three handled kinds, or when a band_select source
   * cannot itself be extracted. Recursion follows wrappers and nested band selections down to the
   * image.
   */
  private static RenderedImage extractImage(RepresentationQuery query) {
    if((Object) query instanceof RenderedImageHolder images) {
      return images.getRenderedImage();
    } else if(query instanceof ImageWrapper images) {
      return extractImage(images.getWrapped());
    } else if(query instanceof OperationImage operation  && operation.getOperationDescriptor().getName().equals("band_select")) {
      Object[] params = operation.getParameterValues();
      RenderedImage source = extractImage((RepresentationQuery)params[0]);
      if (source != null) {
        int[] bands = (int[]) params[1];
        SampleModel sampleModel = source.getSampleModel();
        if (sampleModel instanceof SinglePixelPackedSampleModel pixelModel) {
          ColorModel colorModel = ImageUtils.getColorModel(query);
          SampleModel subsetModel = createSampleModel(pixelModel.createSubsetSampleModel(bands), bands.length);
          // Packed pixels go to a BandSelectImage that keeps the source's bounds and tile grid but
          // uses a subset model rebuilt by createSampleModel and the query's color model.
          return new BandSelectImage(source, new ImageLayout(source.getMinX(), source.getMinY(), source.getWidth(), source.getHeight(), source.getTileGridXOffset(), source.getTileGridYOffset(), source.getTileWidth(), source.getTileHeight(), subsetModel, colorModel), JAI.getDefaultInstance().getRenderingHints(), bands);
        } else {
          if (ComponentSampleModelWrapper.isNonInterleaved(sampleModel)) {
            // A non-interleaved component layout is re-expressed first, as interleaved or as the
            // wrapper when any bank index is non-zero, and sampleModel is refreshed to the
            // converted model.
            source = new CompatibleTileImage(source, ComponentSampleModelWrapper.toInterleaved(sampleModel));
            sampleModel = source.getSampleModel();
          }
          RenderedImage target = BandSelectDescriptor.create(source, bands, JAI.getDefaultInstance().getRenderingHints());
          // A result that still carries the wrapper is re-wrapped with the equivalent plain
          // ComponentSampleModel.
          if (target.getSampleModel() instanceof ComponentSampleModelWrapper) {
            target = new CompatibleTileImage(target, ((ComponentSampleModelWrapper) target.getSampleModel()).toComponentSampleModel());
          }
          // Tested on the sample model as it stands after the conversion above. A banded model
          // with a source that is not a SimpleRenderedImage gets its result wrapped in a
          // BandedTileImage.
          if (sampleModel instanceof BandedSampleModel && !(source instanceof SimpleRenderedImage)) {
            target = new BandedTileImage(target);
          }
          return target;
        }
      }
    }
    return null;
  }

  /**
   * Puts band i at offset i, with pixel stride bandCount and scanline stride bandCount times
   * width; for example, 3 bands at width 100 give offsets {0,1,2} and stride 300.
   */
  private static SampleModel createComponentSampleModel(int bandCount, SinglePixelPackedSampleModel sampleModel) {
    int type = chooseDataType(sampleModel.getSampleSize());
    int[] bandOffsets = new int[bandCount];
    for (int i = 0; i < bandOffsets.length; i++) {
      bandOffsets[i] = i;
    }
    return new ComponentSampleModel(type, sampleModel.getWidth(), sampleModel.getHeight(), bandCount, bandCount * sampleModel.getWidth(), bandOffsets);

  }

  /**
   * Picks the narrowest type that holds the widest sample: sizes {5,6,5} give TYPE_BYTE, a 12-bit
   * band gives TYPE_USHORT, and anything over 16 bits gives TYPE_INT.
   */
  private static int chooseDataType(int[] sampleSize) {
    int size = sampleSize[0];
    for (int b = 0; b < sampleSize.length; ++b) {
      if (sampleSize[b] > size) {
        size = sampleSize[b];
      }
    }
    return size <= 8 ? DataBuffer.TYPE_BYTE : size <= 16 ? DataBuffer.TYPE_USHORT : DataBuffer.TYPE_INT;
  }

  /**
   * Applies the same width rule to the subset model's sample sizes, then delegates to ImageUtils
   * with its width, its height and the band count.
   */
  private static SampleModel createSampleModel(SampleModel sampleModel, int bands) {
    int[] sampleSize = sampleModel.getSampleSize();
    int maxBand = sampleSize[0];
    for (int channelSize : sampleSize) {
      maxBand = Math.max(maxBand, channelSize);
    }
    int type = maxBand <= 8 ? DataBuffer.TYPE_BYTE : maxBand <= 16 ? DataBuffer.TYPE_USHORT : DataBuffer.TYPE_INT;
    return ImageUtils.createSampleModel(type, sampleModel.getWidth(), sampleModel.getHeight(), bands);
  }

  @Override
  public void dispose() {
    // A source passed in with ownsSource false is left undisposed here.
    if (ownsSource) {
      rasterSource.dispose();
    }
  }
}
