/*
 * Wraps a shape in a featured object that carries the features of another featured object.
 * copyShape chooses the wrapper class through an ordered instanceof chain on the shape, with a
 * second level of dispatch for ILcdComplexPolygon. verifyFeatures then compares the wrapper's
 * features with the source and logs an error on a mismatch without throwing. A shape that matches
 * no branch yields null and is not verified.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.shape.ILcdShape;
import com.luciad.shape.ad;
import com.luciad.shape.b.N;
import com.luciad.shape.b.O;
import com.luciad.shape.b.P;
import com.luciad.shape.b.R;
import com.luciad.shape.b.S;
import com.luciad.shape.b.T;
import com.luciad.shape.b.W;
import com.luciad.shape.b.X;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.b.ak;
import com.luciad.shape.b.al;
import com.luciad.shape.shape2D.I;
import com.luciad.shape.shape2D.J;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.M;
import com.luciad.shape.shape2D.aJ;
import com.luciad.shape.shape2D.aP;
import com.luciad.shape.shape2D.aQ;
import com.luciad.shape.shape2D.aT;
import com.luciad.shape.shape2D.af;
import com.luciad.shape.shape2D.ag;
import com.luciad.shape.shape2D.ao;
import com.luciad.shape.shape2D.ap;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.ar;
import com.luciad.shape.shape2D.ay;
import com.luciad.util.TLcdFeatureArray;
import com.luciad.util.logging.ILcdLogger;

import java.util.Arrays;

/**
 * Copies a shape together with the features of a featured object.
 */
abstract class ShapeCopier {

  /**
   * Shared by all calls; verifyFeatures reports mismatches here instead of throwing.
   */
  private static ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger( ShapeCopier.class.getName() );

  /**
   * Copies the given shape into a featured object carrying the features of the given featured object.
   *
   * @param aShape the featured object whose features are copied
   * @param aDomainObject the shape to copy
   * @return a shape copy, null if the shape type is not supported
   */
  public static ILcdShape copyShape( com.luciad.util.ILcdFeatured aShape, ILcdShape aDomainObject ) {
    // Reads the feature values by index, so an object with zero features gives an empty array and
    // an empty provider.
    Object[] features = new Object[ aShape.getFeatureCount() ];
    for ( int i = 0; i < features.length; i++ ) {
      features[i] = aShape.getFeature( i );
    }
    // Arrays.copyOf duplicates only the array, so the provider holds the very same feature objects
    // as aShape, which lets the reference checks in verifyFeatures pass.
    TLcdFeatureArray provider = new TLcdFeatureArray( Arrays.copyOf( features, features.length ) );
    // Stays null when no branch below matches, and copyShape then returns null.
    com.luciad.util.ILcdFeatured domainObject = null;

    // The first matching type wins, so an object that is an instance of several listed types gets
    // the wrapper of the earliest branch. Reordering the branches changes the wrapper those
    // objects receive.
    if ( aDomainObject instanceof af ) {
      domainObject = new com.luciad.internal.lucy.feature.F( (af) aDomainObject, provider );
    }
    else if ( aDomainObject instanceof S ) {
      domainObject = new com.luciad.internal.lucy.feature.B( (S) aDomainObject, provider );
    }
    else if ( aDomainObject instanceof aP ) {
      domainObject = new com.luciad.internal.lucy.j.a.g( (aP) aDomainObject, provider );
    }
    else if ( aDomainObject instanceof ak ) {
      domainObject = new com.luciad.internal.lucy.j.a.m( (ak) aDomainObject, provider );
    }
    else if ( aDomainObject instanceof ag ) {
      domainObject = new com.luciad.internal.lucy.feature.G( (ag) aDomainObject, provider );
    }
    else if ( aDomainObject instanceof aQ ) {
      domainObject = new com.luciad.internal.lucy.j.a.h( (aQ) aDomainObject, provider );
    }
    else if ( aDomainObject instanceof T ) {
      domainObject = new com.luciad.internal.lucy.feature.C( (T) aDomainObject, provider );
    }
    else if ( aDomainObject instanceof al ) {
      domainObject = new com.luciad.internal.lucy.j.a.n( (al) aDomainObject, provider );
    }
    else if ( aDomainObject instanceof I ) {
      domainObject = new com.luciad.internal.lucy.j.a.o( (I) aDomainObject, provider );
    }
    else if ( aDomainObject instanceof ao ) {
      domainObject = new com.luciad.internal.lucy.j.a.L( (ao) aDomainObject, provider );
    }
    else if ( aDomainObject instanceof aT ) {
      domainObject = new com.luciad.internal.lucy.j.a.i( (aT) aDomainObject, provider );
    }
    else if ( aDomainObject instanceof com.luciad.internal.lucy.addons.drawing.e.c ) {
      domainObject = new com.luciad.internal.lucy.j.a.I( (com.luciad.internal.lucy.addons.drawing.e.c) aDomainObject, provider );
    }
    else if ( aDomainObject instanceof com.luciad.shape.shape2D.S ) {
      domainObject = new com.luciad.internal.lucy.j.a.u( (com.luciad.shape.shape2D.S) aDomainObject, provider );
    }
    else if ( aDomainObject instanceof ay ) {
      domainObject = new com.luciad.internal.lucy.j.a.e( (ay) aDomainObject, provider );
    }
    else if ( aDomainObject instanceof M ) {
      domainObject = new com.luciad.internal.lucy.j.a.s( (M) aDomainObject, provider );
    }
    else if ( aDomainObject instanceof ar ) {
      domainObject = new com.luciad.internal.lucy.j.a.c( (ar) aDomainObject, provider );
    }
    else if ( aDomainObject instanceof N ) {
      domainObject = new com.luciad.internal.lucy.j.a.w( (N) aDomainObject, provider );
    }
    else if ( aDomainObject instanceof TLcdXYZBounds ) {
      domainObject = new com.luciad.internal.lucy.j.a.j( (TLcdXYZBounds) aDomainObject, provider );
    }
    else if ( aDomainObject instanceof R ) {
      domainObject = new com.luciad.internal.lucy.feature.A( (R) aDomainObject, provider );
    }
    else if ( aDomainObject instanceof TLcdXYZPoint ) {
      domainObject = new com.luciad.internal.lucy.j.a.l( (TLcdXYZPoint) aDomainObject, provider );
    }
    else if ( aDomainObject instanceof J ) {
      domainObject = new com.luciad.internal.lucy.j.a.p( (J) aDomainObject, provider );
    }
    else if ( aDomainObject instanceof ap ) {
      domainObject = new com.luciad.internal.lucy.j.a.M( (ap) aDomainObject, provider );
    }
    else if ( aDomainObject instanceof com.luciad.internal.lucy.addons.drawing.e.d ) {
      domainObject = new com.luciad.internal.lucy.j.a.J( (com.luciad.internal.lucy.addons.drawing.e.d) aDomainObject, provider );
    }
    else if ( aDomainObject instanceof com.luciad.internal.lucy.addons.drawing.e.b ) {
      domainObject = new com.luciad.internal.lucy.feature.H( (com.luciad.internal.lucy.addons.drawing.e.b) aDomainObject, provider );
    }
    else if ( aDomainObject instanceof com.luciad.shape.shape2D.ab ) {
      domainObject = new com.luciad.internal.lucy.j.a.v( (com.luciad.shape.shape2D.ab) aDomainObject, provider );
    }
    else if ( aDomainObject instanceof aJ ) {
      domainObject = new com.luciad.internal.lucy.j.a.f( (aJ) aDomainObject, provider );
    }
    else if ( aDomainObject instanceof com.luciad.shape.shape2D.L ) {
      domainObject = new com.luciad.internal.lucy.j.a.r( (com.luciad.shape.shape2D.L) aDomainObject, provider );
    }
    else if ( aDomainObject instanceof O ) {
      domainObject = new com.luciad.internal.lucy.j.a.x( (O) aDomainObject, provider );
    }
    else if ( aDomainObject instanceof X ) {
      domainObject = new com.luciad.internal.lucy.feature.E( (X) aDomainObject, provider );
    }
    else if ( aDomainObject instanceof P ) {
      domainObject = new com.luciad.internal.lucy.j.a.z( (P) aDomainObject, provider );
    }
    else if ( aDomainObject instanceof W ) {
      domainObject = new com.luciad.internal.lucy.feature.D( (W) aDomainObject, provider );
    }
    else if ( aDomainObject instanceof com.luciad.shape.b.L ) {
      domainObject = new com.luciad.internal.lucy.j.a.a( (com.luciad.shape.b.L) aDomainObject, provider );
    }
    else if ( aDomainObject instanceof TLcdLonLatBounds ) {
      domainObject = new com.luciad.internal.lucy.j.a.q( (TLcdLonLatBounds) aDomainObject, provider );
    }
    else if ( aDomainObject instanceof TLcdXYBounds ) {
      domainObject = new com.luciad.internal.lucy.j.a.b( (TLcdXYBounds) aDomainObject, provider );
    }
    else if ( aDomainObject instanceof com.luciad.shape.ILcdComplexPolygon ) {
      // Complex polygons are tested after all the single-type branches and before ad, so one that
      // also matches an earlier type never reaches this block.
      com.luciad.shape.ILcdComplexPolygon aCollection = (com.luciad.shape.ILcdComplexPolygon) aDomainObject;
      // Marker types are tried first: j.d, j.e, j.b and j.c map to a.d, a.k, a.t and a.y. The
      // collection is passed in without a cast to the concrete type.
      if ( aDomainObject instanceof com.luciad.internal.lucy.j.d ) {
        domainObject = new com.luciad.internal.lucy.j.a.d( aCollection, provider );
      }
      else if ( aDomainObject instanceof com.luciad.internal.lucy.j.e ) {
        domainObject = new com.luciad.internal.lucy.j.a.k( aCollection, provider );
      }
      else if ( aDomainObject instanceof com.luciad.internal.lucy.j.b ) {
        domainObject = new com.luciad.internal.lucy.j.a.t( aCollection, provider );
      }
      else if ( aDomainObject instanceof com.luciad.internal.lucy.j.c ) {
        domainObject = new com.luciad.internal.lucy.j.a.y( aCollection, provider );
      }
      else {
        // Decide on the type of the first contained shape
        com.luciad.shape.ILcdPolygon firstShape = (aCollection.getPolygonCount() > 0) ? aCollection.getPolygon( 0 ) : null;
        // Only the first polygon is inspected, so a mixed collection gets the wrapper that suits
        // its first member. The mapping mirrors the marker branches: aP to a.d, ak to a.k, af to
        // a.t and S to a.y.
        if ( firstShape instanceof aP ) {
          domainObject = new com.luciad.internal.lucy.j.a.d( aCollection, provider );
        }
        else if ( firstShape instanceof ak ) {
          domainObject = new com.luciad.internal.lucy.j.a.k( aCollection, provider );
        }
        else if ( firstShape instanceof af ) {
          domainObject = new com.luciad.internal.lucy.j.a.t( aCollection, provider );
        }
        else if ( firstShape instanceof S ) {
          domainObject = new com.luciad.internal.lucy.j.a.y( aCollection, provider );
        }
        else {
          // Unknown polygon types and empty collections both end here. For example, a
          // getPolygonCount() of 0 leaves firstShape null, every instanceof test fails, and a.d is
          // used.
          domainObject = new com.luciad.internal.lucy.j.a.d( aCollection, provider );
        }
      }
    }
    else if ( aDomainObject instanceof ad ) {
      // ad is the last test, so it only catches objects that matched none of the more specific
      // types above.
      domainObject = new com.luciad.internal.lucy.feature.K( (ad) aDomainObject, provider );
    }
      
    // Only a created wrapper is verified; the null result for an unsupported shape skips
    // verification.
    if ( domainObject != null ) {
      verifyFeatures( aShape, domainObject );
      // The cast requires every wrapper class to be an ILcdShape, and otherwise throws
      // ClassCastException here.
      return (ILcdShape) domainObject;
    }
    else {
      return null;
    }
  }

  /**
   * A count mismatch flags an error without any value being compared. All mismatches set one flag,
   * so at most one log entry is written per call, and the caller still gets the wrapper.
   */
  private static void verifyFeatures( com.luciad.util.ILcdFeatured aShape, com.luciad.util.ILcdFeatured aDomainObject ) {
    boolean errorOccurred = false;
    if ( aShape.getFeatureCount() == aDomainObject.getFeatureCount() ) {
      for ( int i = 0; i < aShape.getFeatureCount(); i++ ) {
        // Strings use equals, so an equal but distinct String passes. A null on the copy's side
        // makes equals false and sets the flag.
        if ( aShape.getFeature( i ) instanceof String ) {
          if ( !aShape.getFeature( i ).equals( aDomainObject.getFeature( i ) ) ) {
            errorOccurred = true;
          }
        }
        else {
          // Every other value, null included, is compared by reference. The same Integer object
          // passes, while a new Integer with the same value sets the flag.
          if ( aShape.getFeature( i ) != aDomainObject.getFeature( i ) ) {
            errorOccurred = true;
          }
        }
      }
    }
    else {
      errorOccurred = true;
    }
    if ( errorOccurred ) {
      sLogger.error( "Error occurred by the copy operation of the features" );
    }
  }
}
