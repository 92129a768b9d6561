/*
 * Wraps an AWT RenderedImage as a basic image. Constructors that omit width, height or semantics
 * take them from the image. The configuration uses the image's own tile size. Construction then
 * checks that the visible area lies inside the image's pixel bounds and that the semantics match
 * its sample model. The hash is computed once from bounds, image and configuration, and equals
 * compares it first as a quick rejection. dispose is forwarded to the image when it is disposable.
 */
package com.luciad.internal.imaging.image;

import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdDisposable;

import java.awt.Rectangle;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.util.List;

public class TLinAWTImage extends ALinBasicImage implements ILcdDisposable {

  private final RenderedImage fRenderedImage;
  private final int cachedHash;

  public TLinAWTImage( ILcdModelReference aImageReference, ILcdBounds aBounds, ELcdImageSamplingMode aSamplingMode, RenderedImage aRenderedImage ) {
    this( aImageReference, aBounds, aSamplingMode, aRenderedImage, aRenderedImage.getWidth(), aRenderedImage.getHeight(), TLinImageSemanticsUtil.getSemantics( aRenderedImage ) );
  }

  public TLinAWTImage( ILcdModelReference aImageReference, ILcdBounds aBounds, ELcdImageSamplingMode aSamplingMode, RenderedImage aRenderedImage, List<ALcdBandSemantics> aSemantics ) {
    this( aImageReference, aBounds, aSamplingMode, aRenderedImage, aRenderedImage.getWidth(), aRenderedImage.getHeight(), aSemantics );
  }

  public TLinAWTImage( ILcdModelReference aImageReference, ILcdBounds aBounds, ELcdImageSamplingMode aSamplingMode, RenderedImage aRenderedImage, int aWidth, int aHeight ) {
    this( aImageReference, aBounds, aSamplingMode, aRenderedImage, aWidth, aHeight, TLinImageSemanticsUtil.getSemantics( aRenderedImage ) );
  }

  public TLinAWTImage( ILcdModelReference aImageReference, ILcdBounds aBounds, ELcdImageSamplingMode aSamplingMode, RenderedImage aRenderedImage, int aWidth, int aHeight, List<ALcdBandSemantics> aSemantics ) {
    super( ALcdBasicImage.Configuration.newBuilder()
                        .bounds( aBounds )
                        .width( aWidth )
                        .height( aHeight )
                        .semantics( aSemantics )
                        .imageReference( aImageReference )
                        .samplingMode( aSamplingMode )
                        .tileWidth( aRenderedImage.getTileWidth() )
                        .tileHeight( aRenderedImage.getTileHeight() )
                        .build() );
    fRenderedImage = aRenderedImage;

    // The visible region always starts at 0,0. An image with minX 10 therefore fails, because
    // pixels 0 to 9 do not exist. With minX 0 and image width 100, aWidth 100 passes and aWidth
    // 101 throws.
    Rectangle pixelBounds = new Rectangle( aRenderedImage.getMinX(), aRenderedImage.getMinY(), aRenderedImage.getWidth(), aRenderedImage.getHeight() );
    Rectangle visibleRegion = new Rectangle( 0, 0, aWidth, aHeight );
    if ( !pixelBounds.contains( visibleRegion ) ) {
      throw new IllegalArgumentException( "Attempting to construct ALcdBasicImage which extends beyond available pixel data" );
    }

    // The message repeats the data type that compatibleSemantics derived, so a mismatch in band
    // count or type can be read from the exception.
    if ( !compatibleSemantics( aSemantics, aRenderedImage ) ) {
      SampleModel sm = aRenderedImage.getSampleModel();
      ALcdBandSemantics.DataType smDataType = TLinImageSemanticsUtil.getDataType(TLinImageSemanticsUtil.getBandTransferType( sm ));
      throw new IllegalArgumentException( "Semantics does not match RenderedImage: got " + aSemantics + " but RenderedImage has SampleModel " + sm + " with data type " + smDataType );
    }

    // Computed last, after fRenderedImage is assigned and both checks have passed.
    cachedHash = computeHashCode();
  }

  /**
   * Requires exactly one semantics entry per band, and every entry's data type must equal the type
   * derived from the sample model's transfer type. A 3-band image with 4 entries fails on the
   * count before any type is checked. An empty list passes only for a 0-band sample model.
   */
  public static boolean compatibleSemantics( List<ALcdBandSemantics> aSemantics, RenderedImage aRenderedImage ) {
    SampleModel sm = aRenderedImage.getSampleModel();
    if ( aSemantics.size() != sm.getNumBands() ) {
      return false;
    }
    ALcdBandSemantics.DataType smDataType = TLinImageSemanticsUtil.getDataType(TLinImageSemanticsUtil.getBandTransferType( sm ));
    for ( ALcdBandSemantics bandSemantics : aSemantics ) {
      if ( bandSemantics.getDataType() != smDataType ) {
        return false;
      }
    }

    return true;
  }

  public RenderedImage getRenderedImage() {
    return fRenderedImage;
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }
    if ( !( o instanceof TLinAWTImage ) ) {
      return false;
    }

    TLinAWTImage that = (TLinAWTImage) o;

    // Differing cached hashes reject quickly, before the image and configuration comparisons.
    if ( cachedHash != that.cachedHash ) {
      return false;
    }
    if ( !fRenderedImage.equals( that.fRenderedImage ) ) {
      return false;
    }
    if ( !getConfiguration().equals( that.getConfiguration() ) ) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return cachedHash;
  }

  private int computeHashCode() {
    int result = getBounds().hashCode();
    result = 31 * result + fRenderedImage.hashCode();
    result = 31 * result + getConfiguration().hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "TLinAWTImage{" +
           "RenderedImage=" + fRenderedImage +
           ", Config=" + getConfiguration() +
           '}';
  }

  @Override
  public void dispose() {
    // Only the wrapped image is disposed; the configuration is left as it is.
    if ( fRenderedImage instanceof ILcdDisposable ) {
      ( (ILcdDisposable) fRenderedImage ).dispose();
    }
  }
}
