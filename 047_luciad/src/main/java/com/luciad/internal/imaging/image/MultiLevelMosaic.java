package com.luciad.internal.imaging.image;

import com.luciad.band.BandSemantics;
import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.band.ImageKind;
import com.luciad.band.ImagePyramid;
import com.luciad.band.ImageStack;
import com.luciad.band.MosaicImage;
import com.luciad.band.PixelDomain;
import com.luciad.band.PyramidDescriptor;
import com.luciad.format.raster.RasterLevel;
import com.luciad.format.raster.RasterLevelSet;
import com.luciad.format.raster.RasterModel;
import com.luciad.internal.imaging.image.adapter.raster.RasterAdapters;
import com.luciad.internal.imaging.raster.RasterSemantics;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.util.Arrays;
import java.util.List;

/**
 * Wraps a list of {@link MosaicImage} levels.
 */
public class MultiLevelMosaic extends ImageSet {

  private final List<MosaicImage> _levels;
  private final ImageKind _levelRelationship;

  /**
   * Constructs a new MultiLevelImageMosaic with the given levels and relationship.
   *
   * @param levels            The mosaics that should constitute the levels of this MultiLevelImageMosaic.
   * @param levelRelationship Describes the relationship between the levels.
   * @see ImageKind
   */
  public MultiLevelMosaic( List<MosaicImage> levels, ImageKind levelRelationship ) {
    this( levels, levelRelationship, true );
  }

  /**
   * Constructs a new MultiLevelImageMosaic with the given levels and relationship.
   * <p/>
   * If {@code establishParentChild} is {@code true}, underlying PagedImages get this mosaic set as their owner.
   *
   * @param levels               The mosaics that should constitute the levels of this MultiLevelImageMosaic.
   * @param levelRelationship    Describes the relationship between the levels.
   * @param establishParentChild true to call {@code setOwner} on each PagedImage level, false to omit this step.
   * @see ImageKind
   */
  public MultiLevelMosaic( List<MosaicImage> levels, ImageKind levelRelationship, boolean establishParentChild ) {
    // Levels must be non-empty: element 0 supplies semantics and model reference. The builder
    // calls throw IllegalArgumentException on differing semantics, on differing bounds for
    // OVERVIEW, or on an unsupported kind.
    super( PyramidDescriptor.builder()
                            .setSemantics( commonSemantics( levels, "multi-level mosaic" ) )
                            .setModelReference( levels.get( 0 ).getMosaicDescriptor().getModelReference() )
                            .setBounds( boundsOf( levels, levelRelationship, "multi-level mosaic" ) )
                            .setLevelCount( levels.size() )
                            .setKind( levelRelationship )
                            .build() );
    this._levels = levels;
    this._levelRelationship = levelRelationship;

    // Each PagedImage level is told its index in this mosaic. The levels list is kept as passed.
    if ( establishParentChild ) {
      for ( int level = 0; level < this._levels.size(); level++ ) {
        MosaicImage mosaic = this._levels.get( level );
        if ( mosaic instanceof PagedImage ) {
          ( (PagedImage) mosaic ).setOwner( this, level );
        }
      }
    }
  }

  /**
   * Ensures that all of the levels use the same set of BandSemantics and returns that band-set.
   *
   * @param images  The images to check.
   * @param context A descriptive name of the caller's context. This is used to make exception messages more readable.
   *                For example, if the semantics are not the same, {@code commonSemantics()} throws an exception with message
   *                "All levels in the " + context + " must have the same semantics".
   * @return The bandSet that all of the images share.
   * @throws IllegalArgumentException If the BandSemantics are not the same.
   */
  public static List<BandSemantics> commonSemantics( List<? extends ImageBase> images, String context ) {
    // Comparison uses List.equals, so the same bands in a different order count as different
    // semantics.
    if ( !hasCommonSemantics( images ) ) {
      throw new IllegalArgumentException( "All levels in the " + context + " must have the same semantics" );
    }
    return images.get( 0 ).getDescriptor().getSemantics();
  }

  /**
   * Returns true if all of the images use the same set of BandSemantics.
   *
   * @param images The images to check.
   * @return True if the BandSemantics are equal.  False otherwise.
   */
  public static boolean hasCommonSemantics( List<? extends ImageBase> images ) {
    // An empty list fails here with IndexOutOfBoundsException rather than returning true.
    List<BandSemantics> first = images.get( 0 ).getDescriptor().getSemantics();
    for ( int i = 1; i < images.size(); i++ ) {
      List<BandSemantics> candidate = images.get( i ).getDescriptor().getSemantics();
      if ( !first.equals( candidate ) ) {
        return false;
      }
    }
    return true;
  }

  /**
   * Computes the bounds of a set of related level Bounds.
   * <p/>
   * The exact meaning of the computed value depends on the level relationship.  If it is OVERVIEW,
   * all levels must share the same bounds and those bounds are returned.  If it is STACK, the union
   * of all level bounds is returned.
   *
   * @param modelNodes        The nodes to examine.
   * @param levelRelationship How the levels are related.
   * @param context           A descriptive name of the caller's context, used in exception messages.
   * @return See above.
   */
  public static ILcdBounds boundsOf( List<? extends ILcdBounded> modelNodes, ImageKind levelRelationship, String context ) {
    // Only OVERVIEW and STACK are supported; any other kind throws.
    switch ( levelRelationship ) {
      case OVERVIEW:
        return commonBounds( modelNodes, context );
      case STACK:
        return unionBounds( modelNodes );
      default:
        throw new IllegalArgumentException( "Invalid LevelRelationship: " + levelRelationship );
    }
  }

  private static ILcdBounds commonBounds( List<? extends ILcdBounded> modelNodes, String context ) {
    if ( !hasCommonBounds( modelNodes ) ) {
      throw new IllegalArgumentException( "All levels in the " + context + " must have the same bounds" );
    }
    return modelNodes.get( 0 ).getBounds();
  }

  /**
   * Returns true if all of the modelNodes share the same bounds.
   *
   * @param modelNodes The nodes to check.
   * @return See above.
   */
  public static boolean hasCommonBounds( List<? extends ILcdBounded> modelNodes ) {
    // Bounds must be equal by equals(), not merely overlapping; a single node always passes.
    ILcdBounds first = modelNodes.get( 0 ).getBounds();
    for ( int i = 1; i < modelNodes.size(); i++ ) {
      ILcdBounds bounds = modelNodes.get( i ).getBounds();
      if ( !bounds.equals( first ) ) {
        return false;
      }
    }
    return true;
  }

  private static ILcdBounds unionBounds( List<? extends ILcdBounded> modelNodes ) {
    // Cloned so that the first node's bounds are not modified. Example: [0,10]x[0,10] and
    // [5,20]x[0,5] give [0,20]x[0,10].
    ILcd2DEditableBounds modifiableBounds = modelNodes.get( 0 ).getBounds().cloneAs2DEditableBounds();
    for ( int i = 1; i < modelNodes.size(); i++ ) {
      ILcdBounds bounds = modelNodes.get( i ).getBounds();
      modifiableBounds.setTo2DUnion( bounds );
    }
    return modifiableBounds;
  }

  /**
   * Returns the level at the given index.
   *
   * @param i The index of the level in the list passed on construction.
   * @return The level at the given index.
   */
  @Override
  public MosaicImage getLevel2( int i ) {
    return _levels.get( i );
  }

  /**
   * Returns a String description of this MultiLevelImageMosaic.
   *
   * @return A String description containing relevant properties.
   */
  @Override
  public String toString() {
    return "TLinMultilevelImageMosaic{" +
           "LevelCount=" + getPyramidDescriptor().getLevelCount() +
           ", LevelRelationship=" + _levelRelationship +
           ", Bounds=" + getPyramidDescriptor().getBounds() +
           '}';
  }

  /**
   * Encapsulates the given {@link MosaicImage} in a {@link MultiLevelMosaic} that has one level attached
   * to it.
   *
   * @param level a mosaic
   * @return a single-level mosaic wrapping the given level
   */
  public static MultiLevelMosaic ofLevel( MosaicImage level ) {
    // One OVERVIEW level always has common bounds. Passing false leaves the level's existing owner
    // unchanged.
    return new MultiLevelMosaic( Arrays.asList( level ), ImageKind.OVERVIEW, false );
  }

  /**
   * Encapsulates the given {@link ImageStack} in a {@link MultiLevelMosaic} that has one single-tile
   * {@link com.luciad.band.MosaicImage} level per frame.
   *
   * @param imageStack an {@link ImageStack}
   * @return an image adapter
   */
  public static ImagePyramid ofMosaic( ImageStack imageStack ) {
    // One single-tile ImageSource level per frame; the level count and kind come from the stack
    // descriptor.
    MosaicImage[] levels = new MosaicImage[ imageStack.getStackDescriptor().getFrameCount() ];
    for ( int i = 0; i < levels.length; i++ ) {
      levels[ i ] = new ImageSource( imageStack.getFrame( i ) );
    }
    // Uses the three-argument constructor with true, so each new ImageSource gets this mosaic as
    // owner.
    return new MultiLevelMosaic( Arrays.asList( levels ), imageStack.getStackDescriptor().getKind() );
  }

  /**
   * Encapsulates the given {@link BasicImage} in a {@link MultiLevelMosaic} having a single
   * {@link com.luciad.band.MosaicImage} level with the image as its only tile.
   *
   * @param image an {@link BasicImage}
   * @return an image adapter
   */
  public static ImagePyramid ofTile( BasicImage image ) {
    MosaicImage[] levels = new MosaicImage[]{ new ImageSource( image ) };
    return new MultiLevelMosaic( Arrays.asList( levels ), ImageKind.OVERVIEW );
  }

  /**
   * Encapsulates the given raster-based model into an {@link ImagePyramid}.
   *
   * @param model       a raster model
   * @param modelSource the model that provides the model reference and the band semantics
   * @return an image adapter
   */
  public static ImagePyramid ofModel( Object model, ILcdModel modelSource ) {
    return MultiLevelMosaic.fromSource( model, modelSource.getModelReference(), RasterSemantics.createRasterImageModel( modelSource ) );
  }

  /**
   * Encapsulates the given
   * {@link #ofTile(BasicImage) tile}, {@link #ofMosaic(ImageStack)}, {@link #ofLevel(MosaicImage) level},
   * raster or {@link ImagePyramid} into a {@link ImagePyramid} . If the supplied
   * source is already a pyramid, the source is returned without modification.
   *
   * @param source     The source image, tile, pyramid or raster
   * @param reference  The model reference
   * @param bandSource Provides the band semantics of rasters.
   * @return an image adapter
   * @throws IllegalArgumentException If the source is not supported.
   */
  public static ImagePyramid fromSource( final Object source, final ILcdModelReference reference, ImageBandSource bandSource ) {
    // The checks run from most to least specific, so a pyramid is returned as is and a MosaicImage
    // is wrapped as a level before the stack or tile checks apply.
    final ImageBase imageBase = ImageBase.cast( source );
    if ( imageBase instanceof ImagePyramid ) {
      return (ImagePyramid) imageBase;
    }

    if ( imageBase instanceof MosaicImage ) {
      return MultiLevelMosaic.ofLevel( (MosaicImage) imageBase );
    }

    if ( imageBase instanceof ImageStack ) {
      return MultiLevelMosaic.ofMosaic( (ImageStack) imageBase );
    }

    if ( imageBase instanceof BasicImage ) {
      return MultiLevelMosaic.ofTile( (BasicImage) imageBase );
    }

    // The raster branches test the raw source, not the cast result, and take band semantics from
    // bandSource.
    if ( source instanceof RasterModel ) {
      final RasterModel raster = (RasterModel) source;
      final List<BandSemantics> bandSet = bandSource.bandSemantics( raster );
      return RasterAdapters.adaptPyramid( raster, RasterAdapters.deriveType( raster ), reference, bandSet, PixelDomain.AREA );
    }
    if ( source instanceof RasterLevel ) {
      final RasterLevel raster = (RasterLevel) source;
      final List<BandSemantics> bandSet = bandSource.channelSemantics( raster );
      // A lone RasterLevel is wrapped in a one-level set with its own bounds, so both raster cases
      // share one adapter path.
      final RasterModel model = new RasterLevelSet( raster.getBounds(), new RasterLevel[]{ raster } );
      return RasterAdapters.adaptPyramid( model, RasterAdapters.deriveType( model ), reference, bandSet, PixelDomain.AREA );
    }

    throw new IllegalArgumentException( "Unsupported raster/image geometry: " + source );
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }
    if ( !( o instanceof MultiLevelMosaic ) ) {
      return false;
    }
    // Base state is compared first; then the relationship, then the levels, in list order.
    if ( !super.equals( o ) ) {
      return false;
    }
    MultiLevelMosaic that = (MultiLevelMosaic) o;
    if ( this._levelRelationship != that._levelRelationship ) {
      return false;
    }
    if ( this._levels != null ? !this._levels.equals( that._levels ) : that._levels != null ) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Combines the same fields as equals, so equal instances hash alike.
    int result = super.hashCode();
    result = 31 * result + ( _levels != null ? _levels.hashCode() : 0 );
    result = 31 * result + ( _levelRelationship != null ? _levelRelationship.hashCode() : 0 );
    return result;
  }
}
