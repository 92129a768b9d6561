/*
 * Supplies per-category transformations from a stereographic grid reference centred on the
 * category's origin to a geodetic reference. Origins come from source items that are both active
 * and enabled and are fixed at construction; a category without one uses the point (0, 0, 0).
 * Method a builds each category's transformation on first request and returns the cached one
 * afterwards.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.ALcdASTERIXTransformationProvider;
import com.luciad.geodesy.A;
import com.luciad.model.ILcdModel;
import com.luciad.projection.TLcdStereographic;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.b.R;
import com.luciad.transformation.j;

import java.util.HashMap;
import java.util.List;

final class TrackTransformationProvider extends ALcdASTERIXTransformationProvider {

  /**
   * One geodetic target reference shared by every transformation this class creates.
   */
  private static final com.luciad.reference.a geodeticReference = new TLcdGeodeticReference( new A() );

  private final ILcdPoint origin;
  private HashMap<Integer, ILcdPoint> originsByCategory;
  private HashMap<Integer, com.luciad.transformation.a> transformationsByCategory;

  public TrackTransformationProvider( List<SourceItem> sources ) {
    this.origin = new R( 0, 0, 0 );
    originsByCategory = new HashMap<Integer, ILcdPoint>();
    transformationsByCategory = new HashMap<Integer, com.luciad.transformation.a>();
    registerOrigins( sources );
  }

  private void registerOrigins( List<SourceItem> sources ) {
    for ( SourceItem item : sources ) {
      if ( item.isActive() && item.isEnabled() ) {
        // When several active, enabled items share a category, the later item's origin replaces
        // the earlier one.
        originsByCategory.put( item.getCategory(), item.getOrigin() );
      }
    }
  }

  public com.luciad.transformation.a a( int category, ILcdModel model, Object o ) {
    // The cache is keyed only by category, so every model of a category shares one transformation.
    com.luciad.transformation.a transformation = transformationsByCategory.get( category );
    if ( transformation == null ) {
      ILcdPoint categoryOrigin = originsByCategory.get( category );

      // use origin from category if available, otherwise use our default
      if ( categoryOrigin != null ) {
        transformation = createTransformation( categoryOrigin );
      }
      else {
        transformation = createTransformation( origin );
      }
      transformationsByCategory.put( category, transformation );
    }
    return transformation;
  }

  private com.luciad.transformation.a createTransformation( ILcdPoint origin ) {
    // The projection is centred on the given origin, so categories with different origins get
    // different transformations.
    TLcdGridReference sourceReference = new TLcdGridReference( new A(), new TLcdStereographic( origin ), 0, 0, 1, 1, 0 );
    return new j( sourceReference, geodeticReference );
  }
}
