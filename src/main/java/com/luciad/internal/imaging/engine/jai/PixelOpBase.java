/*
 * Runs a FloatArrayTransform on every pixel of a rectangle. computeRect reads each source pixel's
 * bands into one array and lets the transform fill a second array sized to the destination band
 * count. It then stores that array in the destination, so band counts may differ.
 */
package com.luciad.internal.imaging.engine.jai;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Map;

import javax.media.jai.ImageLayout;
import javax.media.jai.PointOpImage;
import javax.media.jai.RasterAccessor;
import javax.media.jai.RasterFormatTag;

/**
 * A PixelOpBase is a point operation that applies the same FloatArrayTransform to each pixel.
 * <p/>
 * The source image may have different bandcount and dataType than that of the target image (specified by the layout).
 */
public class PixelOpBase extends PointOpImage {

  private final FloatArrayTransform transform;

  public PixelOpBase(RenderedImage aSource,
                     ImageLayout aLayout,
                     Map aConfig,
                     FloatArrayTransform aTransform) {
    super(aSource,
          aLayout,
          aConfig,
          true);
    transform = aTransform;
  }

  @Override
  protected void computeRect(Raster[] aSources, WritableRaster aDest, Rectangle aDestRect) {
    RasterFormatTag[] formatTags = getFormatTags();
    // mapDestRect gives the source area that belongs to the destination rectangle for this point
    // operation.
    Rectangle srcDestRect = mapDestRect(aDestRect, 0);

    RasterAccessor dnode = new RasterAccessor(aDest,
                                              aDestRect,
                                              formatTags[1],
                                              getColorModel());

    RasterAccessor source = new RasterAccessor(aSources[0],
                                               srcDestRect,
                                               formatTags[0],
                                               getSourceImage(0).getColorModel());

    int dataWidth = dnode.getWidth();
    int dataHeight = dnode.getHeight();

    // Get destination parameters
    int dnodeScanlineStride = dnode.getScanlineStride();
    int dnodePixelStride = dnode.getPixelStride();
    int[] dnodeBandOffsets = dnode.getBandOffsets();
    float[][] dnodeDataArrays = dnode.getFloatDataArrays();
    // Both arrays are reused for every pixel. A destPx entry the transform leaves unset keeps the
    // previous pixel's value.
    float[] destPx = new float[dnode.getNumBands()];

    // Get source parameters
    int srcScanlineStride = source.getScanlineStride();
    int srcPixelStride = source.getPixelStride();
    int[] srcBandOffsets = source.getBandOffsets();
    float[][] srcDataArrays = source.getFloatDataArrays();
    float[] srcPx = new float[source.getNumBands()];

    int dStartOffset = 0;
    int sStartOffset = 0;

    for (int y = 0; y < dataHeight; y++) {
      int dOffset = dStartOffset;
      int sOffset = sStartOffset;

      for (int i = 0; i < dataWidth; i++) {
        for (int b = 0; b < srcPx.length; b++) {
          // Sample b sits at the pixel's offset plus that band's offset, as each accessor
          // describes its own layout.
          srcPx[b] = srcDataArrays[b][sOffset + srcBandOffsets[b]];
        }
        transform.transform(srcPx, destPx);
        for (int b = 0; b < destPx.length; b++) {
          dnodeDataArrays[b][dOffset + dnodeBandOffsets[b]] = destPx[b];
        }
        // Within a row the offsets advance by the pixel stride, and row starts advance by the
        // scanline stride, separately for each raster.
        dOffset += dnodePixelStride;
        sOffset += srcPixelStride;
      }

      dStartOffset += dnodeScanlineStride;
      sStartOffset += srcScanlineStride;
    }

    // This step is needed when the accessor holds a copy rather than aDest's own data.
    dnode.copyDataToRaster();
  }

}
