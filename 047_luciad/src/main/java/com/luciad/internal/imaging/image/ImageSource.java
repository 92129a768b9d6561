package com.luciad.internal.imaging.image;

import com.luciad.band.BasicImage;
import com.luciad.band.MosaicDescriptor;

/**
 * Presents a single {@link BasicImage} as a one-tile {@link com.luciad.band.MosaicImage mosaic}.
 */
public class ImageSource extends PagedImage {

  private final BasicImage tile;

  /**
   * Constructs a new {@code ImageSource} that wraps the given {@link BasicImage}.
   *
   * @param image The image to wrap.
   */
  public ImageSource( BasicImage image ) {
    // The grid has exactly one column and one row, with bounds, sampling and pixel sizes copied
    // from the image, so the single tile covers the whole mosaic.
    super( MosaicDescriptor.builder()
                           .setSemantics( image.configuration().getSemantics() )
                           .setBounds( image.getBounds() )
                           .setModelReference( image.configuration().getModelReference() )
                           .setSamplingMode( image.configuration().samplingMode() )
                           .setColumnCount( 1L )
                           .setRowCount( 1L )
                           .setPixelSizeX( image.configuration().pixelSizeX() )
                           .setPixelSizeY( image.configuration().pixelSizeY() )
                           .build() );
    // The tile sits at grid index (0, 0), the only index getTile answers.
    this.tile = createMosaicTile( 0L, 0L, image, 0 );
  }

  /**
   * Constructs a new {@code ImageSource} that wraps the given {@link BasicImage}.
   *
   * @param image The image to wrap.
   * @param owner The owner element
   * @param id    The identifier for the given owner element
   */
  public ImageSource( BasicImage image, ImageSet owner, int id ) {
    // Unlike the other constructor, this one takes the model reference from the owner's pyramid
    // descriptor, not from the image.
    super( MosaicDescriptor.builder()
                           .setSemantics( image.configuration().getSemantics() )
                           .setBounds( image.getBounds() )
                           .setModelReference( owner.getPyramidDescriptor().getModelReference() )
                           .setSamplingMode( image.configuration().samplingMode() )
                           .setRowCount( 1L )
                           .setColumnCount( 1L )
                           .setPixelSizeX( image.configuration().pixelSizeX() )
                           .setPixelSizeY( image.configuration().pixelSizeY() )
                           .build(), owner, id );
    this.tile = createMosaicTile( 0L, 0L, image, 0 );
  }

  @Override
  public BasicImage getTile( long x, long y ) {
    // Any index other than (0, 0) yields null instead of an exception.
    return x == 0 && y == 0 ? tile : null;
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }
    if ( !( o instanceof ImageSource ) ) {
      return false;
    }
    if ( !super.equals( o ) ) {
      return false;
    }
    ImageSource that = (ImageSource) o;
    if ( this.tile != null ? !this.tile.equals( that.tile ) : that.tile != null ) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + ( this.tile != null ? this.tile.hashCode() : 0 );
    return result;
  }
}
