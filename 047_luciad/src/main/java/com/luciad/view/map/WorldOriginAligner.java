package com.luciad.view.map;

import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.projection.ProjectionModel;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.transformation.GridProjectionTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.BoundsSource;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.ScreenProjector;

import java.awt.Point;

/**
 * Keeps the point at the center of the view at the center when the view switches to a new reference.
 * <p>
 * If the center point cannot be converted, the method does nothing.
 * </p>
 */
class WorldOriginAligner {

  private static Logger sLogger = LoggerFactory.getLogger( WorldOriginAligner.class.getName() );

  static void alignWorldOrigin(ILcdGXYView aView, BoundsSource aBoundsSource, ScreenProjector aProjector) {
    // Both casts throw ClassCastException for any other reference type; nothing changes when old
    // and new references are equivalent.
    ProjectedModelReference oldBoundsReference = (ProjectedModelReference) aView.getWorldReference();
    ProjectedModelReference newBoundsReference = (ProjectedModelReference) aBoundsSource;
    if ( !TLinReferenceUtil.equalForTransformation( oldBoundsReference, newBoundsReference ) ) {
      // Get the projection of the new reference:
      ProjectionModel projection = newBoundsReference.getProjection();
      // Checked before the conversion so a missing projection or datum throws instead of ending in
      // the ConversionException branch.
      if ( projection == null ) {
        throw new NullPointerException( "null ILcdProjection in ILcdGridReference" );
      }
      if ( newBoundsReference.getGeodeticDatum() == null ) {
        throw new NullPointerException( "null ILcdGeodeticDatum in ILcdGridReference" );
      }
      int w = aView.getWidth();
      int h = aView.getHeight();
      try {
        // Change CS:
        GridProjectionTransformation transformation = new GridProjectionTransformation();
        // Integer division: a width of 801 gives 400.
        int centerX = w / 2;
        int centerY = h / 2;
        MutablePoint2D centerModelPoint = new MutablePoint2D();
        // Uses the projector before the view changes, so the screen center is read in the old
        // reference.
        aProjector.projectScreenPoint( centerX, centerY, centerModelPoint );
        // Old model point - old model reference -> center geodetic
        GeodesicPoint geodeticPoint = new GeodesicPoint();
        // One transformation serves both steps; the old reference must be set before
        // modelPointToGeodetic, the new one before geodeticPointToModel.
        transformation.setGridReference( oldBoundsReference );
        transformation.modelPointToGeodetic( centerModelPoint, geodeticPoint );
        // center geodetic -> center new model
        MutablePoint2D newCenterModelPoint = new MutablePoint2D();
        transformation.setGridReference( newBoundsReference );
        transformation.geodeticPointToModel( geodeticPoint, newCenterModelPoint );
        // Turned off only for these two calls; finally restores it even when one of them throws.
        boolean oldSaveDataModelBounds = aView.isSaveDataModelBounds();
        try {
          aView.setSaveDataModelBounds( false );
          aView.setCenterPoint( new Point( centerX, centerY ) );
          aView.setVisibleArea( newCenterModelPoint );
        }
        finally {
          aView.setSaveDataModelBounds( oldSaveDataModelBounds );
        }
      }
      catch (TLcdOutOfBoundsException e) {
        // Only report for a view that has a size
        if ( w > 0 && h > 0 ) {
          sLogger.trace( "Cannot change world origin for new projection: " + projection, aView );
        }
      }
    }
  }

}
