/*
 * Composites two float images into one that takes its bounds, and when needed its sample model,
 * from the first source. The second source is drawn over the first wherever it reaches.
 * computeTile decides for each tile which source covers which part, fetches that part with getData
 * and calls computeRect once per part. computeRect copies each band pixel by pixel, and later
 * calls overwrite earlier ones, so the second source wins where the two overlap.
 */
package com.luciad.internal.imaging.engine.jai;

import com.sun.media.jai.util.ImageUtil;
import com.sun.media.jai.util.JDKWorkarounds;

import java.awt.Rectangle;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.util.Map;
import java.util.Vector;

import javax.media.jai.ImageLayout;
import javax.media.jai.PlanarImage;
import javax.media.jai.PointOpImage;
import javax.media.jai.RasterAccessor;
import javax.media.jai.RasterFormatTag;

public class CompositeImage extends PointOpImage {

  /**
   * Unsetting the bounds keeps any bounds in the caller's layout from reaching the superclass. The
   * clone leaves the caller's layout as it is, and null passes through.
   */
  private static ImageLayout cloneWithoutBounds(ImageLayout aLayout, Vector<?> aSources, Map<?, ?> aConfiguration) {
    if ( aLayout != null ) {
      aLayout = (ImageLayout) aLayout.clone();
      aLayout.unsetImageBounds();
    }

    return aLayout;
  }

  public CompositeImage(RenderedImage aSource1, RenderedImage aSource2, Map<?, ?> aConfiguration, ImageLayout aLayout) {
    super( aSource1, aSource2,
           cloneWithoutBounds( aLayout, vectorize( aSource1, aSource2 ), aConfiguration ), aConfiguration, true );

    // Make sure that the number of bands and transfer type are correct, otherwise use the ones from source 0
    SampleModel firstSourceSampleModel = aSource1.getSampleModel();
    // If the layout led to a different transfer type or band count than the first source, a
    // compatible sample model is derived from that source at the current tile size. The colour
    // model is replaced only if it no longer fits that model.
    if ( sampleModel.getTransferType() != firstSourceSampleModel.getTransferType() || sampleModel.getNumBands() != firstSourceSampleModel.getNumBands() ) {
      this.sampleModel = firstSourceSampleModel.createCompatibleSampleModel( tileWidth, tileHeight );
      if ( colorModel != null && !JDKWorkarounds.areCompatibleDataModels( sampleModel, colorModel ) ) {
        colorModel = ImageUtil.getCompatibleColorModel( sampleModel, aConfiguration );
      }
    }

    // Bounds are set to the first source's, replacing whatever the superclass derived, so tiles
    // cover all of that source even where the second is absent.
    minX = aSource1.getMinX();
    minY = aSource1.getMinY();
    width = aSource1.getWidth();
    height = aSource1.getHeight();
  }

  public Raster computeTile(int aTileX, int aTileY) {
    WritableRaster writableRaster = createTile( aTileX, aTileY );
    // Clipping matters for edge tiles, which can extend past the image.
    Rectangle destRect = writableRaster.getBounds().intersection( getBounds() );

    PlanarImage firstSource = getSource( 0 );
    PlanarImage secondSource = getSource( 1 );

    Rectangle bounds1 = firstSource.getBounds();
    Rectangle bounds2 = secondSource.getBounds();

    Raster[] sourceRasters = new Raster[1];
    // Three cases: the second source covers the whole rectangle, only the first touches it, or
    // both share it. With the first at (0,0,100,100), the second at (50,0,100,100) and tile
    // (0,0,64,64), the tile is not inside the second but meets it. So the first fills the tile and
    // the second then overwrites columns 50 to 63.
    if ( bounds2.contains( destRect ) ) {
      sourceRasters[0] = secondSource.getData( destRect );
      computeRect( sourceRasters, writableRaster, destRect );
      if ( secondSource.overlapsMultipleTiles( destRect ) ) {
        // A raster fetched across several source tiles was assembled for this call, so it is
        // handed back for reuse once copied.
        recycleTile( sourceRasters[0] );
      }
    } else if ( bounds1.contains( destRect ) && !bounds2.intersects( destRect ) ) {
      sourceRasters[0] = firstSource.getData( destRect );
      computeRect( sourceRasters, writableRaster, destRect );
      if ( firstSource.overlapsMultipleTiles( destRect ) ) {
        recycleTile( sourceRasters[0] );
      }
    } else {
      Rectangle subdestRect = destRect.intersection( bounds1 );
      sourceRasters[0] = firstSource.getData( subdestRect );
      computeRect( sourceRasters, writableRaster, subdestRect );
      if ( firstSource.overlapsMultipleTiles( subdestRect ) ) {
        recycleTile( sourceRasters[0] );
      }
      if ( bounds2.intersects( destRect ) ) {
        subdestRect = destRect.intersection( bounds2 );
        sourceRasters[0] = secondSource.getData( subdestRect );
        computeRect( sourceRasters, writableRaster, subdestRect );
        if ( secondSource.overlapsMultipleTiles( subdestRect ) ) {
          recycleTile( sourceRasters[0] );
        }
      }
    }

    return writableRaster;
  }

  /**
   * Each call receives a single raster, and the source accessor uses the destination rectangle
   * because computeTile fetched exactly that area. The first format tag is applied to whichever
   * source is passed.
   */
  protected void computeRect(Raster[] aSources, WritableRaster aDest, Rectangle aDestRect) {
    RasterFormatTag[] formatTags = getFormatTags();

    Raster source = aSources[0];
    SampleModel sm = source.getSampleModel();
    RasterAccessor src = new RasterAccessor( source, aDestRect, formatTags[0], getSource( 0 ).getColorModel() );
    RasterAccessor dst = new RasterAccessor( aDest, aDestRect, formatTags[formatTags.length - 1], getColorModel() );
    int[] sourceBandOffsets = computeBandOffsets( sm, src.getBandOffsets(), src.getOffsetsForBands() );
    int[] destBandOffsets = computeBandOffsets( aDest.getSampleModel(), dst.getBandOffsets(), dst.getOffsetsForBands() );

    switch (dst.getDataType()) {
      case DataBuffer.TYPE_FLOAT:
        compositeFloat( src, dst, sourceBandOffsets, destBandOffsets );
        dst.copyDataToRaster();
        break;
      default:
        throw new IllegalArgumentException( "Only data buffer of type FLOAT is supported for compositing" );
    }
  }

  /**
   * For each band, adds the band's position inside a pixel, taken from the sample model, to the
   * accessor's band offset minus its offset for that band. Bit offsets {16,8,0} of a packed model
   * give positions {2,1,0}. With accessor offsets {12,11,10} and offsets-for-bands {2,1,0}, the
   * result is {12,11,10}. Other model types get positions 0, 1, 2 and so on.
   */
  private int[] computeBandOffsets(SampleModel aSampleModel, int[] aBandOffsets, int[] anOffsetsForBands) {
    int offsets[];
    if ( aSampleModel instanceof ComponentSampleModel ) {
      offsets = ((ComponentSampleModel) aSampleModel).getBandOffsets();
    } else if ( aSampleModel instanceof SinglePixelPackedSampleModel ) {
      int[] bitOffsets = ((SinglePixelPackedSampleModel) aSampleModel).getBitOffsets();
      offsets = new int[bitOffsets.length];
      for ( int i = 0; i < bitOffsets.length; i++ ) {
        offsets[i] = bitOffsets[i] / 8;
      }
    } else {
      offsets = new int[aSampleModel.getNumBands()];
      for ( int i = 0; i < aSampleModel.getNumBands(); i++ ) {
        offsets[i] = i;
      }
    }

    for ( int i = 0; i < offsets.length; i++ ) {
      offsets[i] = aBandOffsets[i] - anOffsetsForBands[i] + offsets[i];
    }

    return offsets;
  }

  private void compositeFloat(RasterAccessor aSource, RasterAccessor aTarget, int[] aSourceBandOffsets, int[] aDestBandOffsets) {
    final int w = aTarget.getWidth();
    final int h = aTarget.getHeight();
    final int b = aTarget.getNumBands();
    final int dstLineStride = aTarget.getScanlineStride();
    final int dstPixelStride = aTarget.getPixelStride();
    final int[] dstBandsOffsets = aDestBandOffsets;
    final float[][] dstData = aTarget.getFloatDataArrays();
    final int srcLineStride = aSource.getScanlineStride();
    final int srcPixelStride = aSource.getPixelStride();
    final int[] srcBandOffsets = aSourceBandOffsets;
    final float[][] srcData = aSource.getFloatDataArrays();

    int dstLineOffsetB;
    int srcLineOffsetB;
    // Copies one whole band at a time, row by row, so the source must have at least as many bands
    // as the destination.
    for ( int b1 = 0; b1 < b; b1++ ) {
      float[] dstDataOfBand = dstData[b1];
      float[] srcDataOfBand = srcData[b1];

      dstLineOffsetB = dstBandsOffsets[b1];
      srcLineOffsetB = srcBandOffsets[b1];

      for ( int h1 = 0; h1 < h; h1++ ) {
        int dstPixelOffsetB = dstLineOffsetB;
        int srcPixelOffsetB = srcLineOffsetB;
        dstLineOffsetB += dstLineStride;
        srcLineOffsetB += srcLineStride;

        for ( int w1 = 0; w1 < w; w1++ ) {
          dstDataOfBand[dstPixelOffsetB] = srcDataOfBand[srcPixelOffsetB];
          dstPixelOffsetB += dstPixelStride;
          srcPixelOffsetB += srcPixelStride;
        }
      }
    }
  }
}
