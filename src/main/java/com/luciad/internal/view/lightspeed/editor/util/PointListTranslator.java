package com.luciad.internal.view.lightspeed.editor.util;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;

import org.hiranabe.vecmath.AxisAngle4d;
import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector3d;
import org.hiranabe.vecmath.Vector4d;

/**
 * Translates an ILcd2DEditablePointList on Ellipsoid, taking into account ILcdCurve.getInterpolation()
 */
public class PointListTranslator {

  /**
   * World distance in the ellipsoid's geocentric units; below it the great-circle rotation axis is
   * treated as unreliable.
   */
  private static final double MIN_DISTANCE = 100.0;

  private PointListTranslator() {
  }

  /**
   * Translates a ILcd2DEditablePointList. In case of an Ellipsoid, the curve type is taken into account.
   *
   * @param aGrid             true if in grid mode, false otherwise
   * @param aPreviousPoint    the point that indicates the translation's starting point
   * @param aNextPoint        the point that indicates the translation's end point
   * @param aRelativeMovement the relative movement to apply
   * @param aEllipsoid        the ellipsoid
   * @param aPointListSFCT    the point list to be translated
   */
  public static void translatePointList(boolean aGrid, ILcdPoint aPreviousPoint, ILcdPoint aNextPoint, ILcdPoint aRelativeMovement, ILcdEllipsoid aEllipsoid, ILcd2DEditablePointList aPointListSFCT) {
    // A zero movement returns early, leaving the list, and any points with NaN, untouched.
    if ( aRelativeMovement.getX() == 0.0 && aRelativeMovement.getY() == 0.0 && aRelativeMovement.getZ() == 0.0 ) {
      // just don't translate
      return;
    }

    // The rotation path is used only for a latitude change off grid on an ellipsoid, with both
    // reference points and a non-rhumb curve; everything else is a plain lon/lat shift.
    if ( !aGrid && ( aEllipsoid != null ) && ( aPreviousPoint != null ) && ( aNextPoint != null ) &&
         ( aRelativeMovement.getY() != 0.0 ) &&
         !isRhumb( aPointListSFCT ) ) {
      // calculate pan from location using current longitude
      ILcd2DEditablePoint nextPoint = aNextPoint.cloneAs2DEditablePoint();
      // For shapes, the focus point replaces aPreviousPoint as the start, and the end is the focus
      // point plus the movement.
      if ( aPointListSFCT instanceof ILcdShape ) {
        ILcdPoint focusPoint = ((ILcdShape) aPointListSFCT).getFocusPoint();
        aPreviousPoint = focusPoint;
        nextPoint.move2D( focusPoint );
        nextPoint.translate2D( aRelativeMovement.getX(), aRelativeMovement.getY() );
      }

      ILcd2DEditablePoint relativeMovement = aRelativeMovement.cloneAs2DEditablePoint();
      // Only the latitude part is handled by the rotation; the longitude part is added afterwards
      // with a plain translate.
      relativeMovement.move2D( 0.0, relativeMovement.getY() );
      // Giving the end point the start's longitude makes the rotation a pure north-south move
      // along a meridian.
      nextPoint.move2D( aPreviousPoint.getX(), nextPoint.getY() );

      translateAlongGreatCircle( aPreviousPoint, nextPoint, relativeMovement, aEllipsoid, aPointListSFCT );
      // take the longitude translation into account
      aPointListSFCT.translate2D( aRelativeMovement.getX(), 0.0 );
    } else {
      // plain translation of the point list
      aPointListSFCT.translate2D( aRelativeMovement.getX(), aRelativeMovement.getY() );
    }
  }

  /**
   * Rhumb curves are moved by plain translation, since rotating along a great circle would not
   * keep their constant-bearing legs.
   */
  private static boolean isRhumb(ILcd2DEditablePointList aPointList) {
    if ( aPointList instanceof ILcdCurve ) {
      return "rhumb".equals( ((ILcdCurve) aPointList).getInterpolation() );
    }
    return false;
  }

  private static void translateAlongGreatCircle( ILcdPoint aPreviousPoint, ILcdPoint aNextPoint, ILcdPoint aRelativeMovement, ILcdEllipsoid aEllipsoid, ILcd2DEditablePointList aPointListSFCT ) {
    TLinVector3d worldPoint1 = new TLinVector3d();
    TLinVector3d worldPoint2 = new TLinVector3d();
    ILcd3DEditablePoint previousEllipsoidPoint = aPreviousPoint.cloneAs3DEditablePoint();
    ILcd3DEditablePoint nextEllipsoidPoint = aNextPoint.cloneAs3DEditablePoint();

    // Heights are zeroed so the rotation is derived from surface positions only.
    previousEllipsoidPoint.move3D( previousEllipsoidPoint.getX(), previousEllipsoidPoint.getY(), 0 );
    nextEllipsoidPoint.move3D( nextEllipsoidPoint.getX(), nextEllipsoidPoint.getY(), 0 );
    aEllipsoid.llh2geocSFCT( previousEllipsoidPoint, worldPoint1 );
    aEllipsoid.llh2geocSFCT( nextEllipsoidPoint, worldPoint2 );

    // Nearly equal points give an unstable cross product, so a plain translation is used instead.
    if (TLcdCartesian.distance3D( worldPoint1, worldPoint2 ) < MIN_DISTANCE) {
      //translate with aRelativeMovement.getY to approximate the rhumb line movement
      aPointListSFCT.translate2D( aRelativeMovement.getX(), aRelativeMovement.getY() );
      // At this point aRelativeMovement holds only the latitude change, its X having been set to 0
      // by the caller.
      return;
    }

    // Normalizing to unit vectors keeps the dot product within the range acos accepts, barring
    // rounding; for example a dot of 1.0 gives an angle of 0.
    worldPoint1.normalize();
    worldPoint2.normalize();

    Vector3d cross = new Vector3d();
    cross.cross( worldPoint1, worldPoint2 );
    cross.normalize();
    // The angle between the two directions, such as pi/2 for points a quarter turn apart.
    double angle = Math.acos( worldPoint1.dot( worldPoint2 ) );

    Matrix4d rotateMatrix = new Matrix4d();
    rotateMatrix.setIdentity();
    rotateMatrix.setRotation( new AxisAngle4d( cross, angle ) );

    TLcdLonLatHeightPoint newPoint = new TLcdLonLatHeightPoint();
    Vector4d newVector = new Vector4d();

    // pre-copy the point list coordinates into an array
    if ( aPointListSFCT.getPointCount() > 0 ) {
      // Coordinates are copied first so that moving point i cannot affect the points read later,
      // for lists where points share state.
      double[] points = new double[aPointListSFCT.getPointCount() * 3];
      for (int i = 0; i < aPointListSFCT.getPointCount(); i++) {
        ILcdPoint point = aPointListSFCT.getPoint( i );
        points[3 * i] = point.getX();
        points[3 * i + 1] = point.getY();
        points[3 * i + 2] = point.getZ();
      }

      // transform the coordinates
      ILcd3DEditablePoint oldPointListPoint = aPointListSFCT.getPoint( 0 ).cloneAs3DEditablePoint();
      for (int i = 0; i < aPointListSFCT.getPointCount(); i++) {
        oldPointListPoint.move3D( points[3 * i], points[3 * i + 1], points[3 * i + 2] );
        aEllipsoid.llh2geocSFCT( oldPointListPoint, worldPoint1 );
        newVector.set( worldPoint1.getX(), worldPoint1.getY(), worldPoint1.getZ(), 1.0 );
        rotateMatrix.transform( newVector );
        worldPoint1.move3D( newVector.x, newVector.y, newVector.z );
        aEllipsoid.geoc2llhSFCT( worldPoint1, newPoint );
        // Only longitude and latitude are written back; each point keeps its original height.
        aPointListSFCT.move2DPoint( i, newPoint.getX(), newPoint.getY() );
      }
    }
  }
}
