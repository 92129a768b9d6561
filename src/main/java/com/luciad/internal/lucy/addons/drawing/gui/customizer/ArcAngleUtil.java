/*
 * Translates between an arc's stored start angle and signed arc angle, in degrees, and a
 * clockwise-from-north view made of an azimuth start, an unsigned sweep and an azimuth end, using
 * azimuth = 90 minus the stored angle. Shapes are reached through ArcAngleFacade, whose three
 * adapters forward every call to a circular arc, an arc or an arc band. Each setter first reads
 * the current displayed value through the facade, then shifts the stored angles by the difference.
 */
package com.luciad.internal.lucy.addons.drawing.gui.customizer;

import com.luciad.shape.shape2D.ILcd2DEditableArc;
import com.luciad.shape.shape2D.ILcd2DEditableArcBand;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcByCenterPoint;

/**
 * Utility class that can set and retrieve the start and arc angles
 * on objects that support this. An object that wants to have its
 * start and arc angles supported needs to implement the
 * ArcAngleFacade interface.
 */
class ArcAngleUtil {

  private ArcAngleUtil() {
  }

  /**
   * Wraps an angle into [0, 360] by adding or subtracting 360 one step at a time; 0 and 360 are
   * both returned as they are. Example: -30 becomes 330, and 725 becomes 365 and then 5.
   */
  static double clampAngle( double aAngleInDegrees ) {
    if ( aAngleInDegrees >= 0 && aAngleInDegrees <= 360 ) {
      return aAngleInDegrees;
    }
    if ( aAngleInDegrees < 0 ) {
      return clampAngle( aAngleInDegrees + 360 );
    }
    // aAngleInDegrees > 360
    return clampAngle( aAngleInDegrees - 360 );
  }

  /**
   * With a non-negative sweep, the stored arc runs counterclockwise from start to start+arc, so
   * its azimuth view begins at the stored end. With a negative sweep it begins at the stored
   * start. Example: start 0 and arc 90 give 90 - 90 = 0.
   */
  static double toAzimuthStartAngle( ArcAngleFacade aArcAngleFacade ) {
    if ( aArcAngleFacade.getArcAngle() >= 0 ) {
      double result = 90 - getEndAngle( aArcAngleFacade );
      return clampAngle( result );
    } else {
      double result = 90 - aArcAngleFacade.getStartAngle();
      return clampAngle( result );
    }
  }

  static double getAbsoluteArcAngle( ArcAngleFacade aArcAngleFacade ) {
    return clampAngle( Math.abs( aArcAngleFacade.getArcAngle() ) );
  }

  /**
   * Mirror of toAzimuthStartAngle: start 0 with arc 90 gives 90 - 0 = 90, and start 0 with arc -90
   * gives 90 - (-90) = 180.
   */
  static double toAzimuthEndAngle( ArcAngleFacade aArcAngleFacade ) {
    if ( aArcAngleFacade.getArcAngle() >= 0 ) {
      double result = 90 - aArcAngleFacade.getStartAngle();
      return clampAngle( result );
    } else {
      double result = 90 - getEndAngle( aArcAngleFacade );
      return clampAngle( result );
    }
  }

  /**
   * Rotates the whole arc and keeps its sweep, so the azimuth end moves too. Azimuth falls as the
   * stored angle rises, so the difference is negated. Example: start 0, arc 90 and new azimuth
   * start 30 give delta -30, and the new azimuth start is 90 - (-30 + 90) = 30.
   */
  static void setAzimuthStartAngle( double aNewStartAngleInDegrees, ArcAngleFacade aArcAngleFacadeSFCT ) {
    double currentAngle = toAzimuthStartAngle( aArcAngleFacadeSFCT );
    double newAngle = clampAngle( aNewStartAngleInDegrees );
    double delta = -1 * ( newAngle - currentAngle );
    aArcAngleFacadeSFCT.setStartAngle( aArcAngleFacadeSFCT.getStartAngle() + delta );
  }

  /**
   * Keeps the azimuth start fixed, so only the azimuth end moves. Example: start 0, arc 90 and new
   * sweep 120 give delta 30, so start becomes -30 and arc 120; the stored end stays 90.
   */
  static void setAbsoluteArcAngle( double aNewArcAngleInDegrees, ArcAngleFacade aArcAngleFacadeSFCT ) {
    double currentAngle = getAbsoluteArcAngle( aArcAngleFacadeSFCT );
    double newAngle = clampAngle( aNewArcAngleInDegrees );
    double delta = newAngle - currentAngle;
    //adjust the angles depending on whether the arc angle is positive or negative,
    //so that the azimuth start angle stays the same.
    if ( aArcAngleFacadeSFCT.getArcAngle() >= 0 ) {
      aArcAngleFacadeSFCT.setStartAngle( aArcAngleFacadeSFCT.getStartAngle() - delta );
      aArcAngleFacadeSFCT.setArcAngle( aArcAngleFacadeSFCT.getArcAngle() + delta );
    } else {
      aArcAngleFacadeSFCT.setArcAngle( aArcAngleFacadeSFCT.getArcAngle() - delta );
    }
  }

  /**
   * Works like setAzimuthStartAngle, so the sweep stays fixed and the azimuth start moves by the
   * same amount as the end.
   */
  static void setAzimuthEndAngle( double aNewEndAngleInDegrees, ArcAngleFacade aArcAngleFacadeSFCT ) {
    double currentAngle = toAzimuthEndAngle( aArcAngleFacadeSFCT );
    double newAngle = clampAngle( aNewEndAngleInDegrees );
    double delta = -1 * ( newAngle - currentAngle );
    aArcAngleFacadeSFCT.setStartAngle( aArcAngleFacadeSFCT.getStartAngle() + delta );
  }

  private static double getEndAngle( ArcAngleFacade aArcAngleFacade ) {
    return aArcAngleFacade.getStartAngle() + aArcAngleFacade.getArcAngle();
  }

  /**
   * Facade that provides access to reading and setting start and arc
   * angles, as an extension for the shape.
   */
  interface ArcAngleFacade {

    double getArcAngle();

    double getStartAngle();

    void setArcAngle( double aArcAngle );

    void setStartAngle( double aStartAngle );
  }

  /**
   * Each adapter forwards its calls to the wrapped shape, so its setters edit that shape directly.
   */
  static class CircularArcFacade implements ArcAngleFacade {

    private ILcd2DEditableCircularArcByCenterPoint circularArc;

    CircularArcFacade( ILcd2DEditableCircularArcByCenterPoint aArc ) {
      circularArc = aArc;
    }

    public double getArcAngle() {
      return circularArc.getArcAngle();
    }

    public double getStartAngle() {
      return circularArc.getStartAngle();
    }

    public void setArcAngle( double aArcAngle ) {
      circularArc.setArcAngle( aArcAngle );
    }

    public void setStartAngle( double aStartAngle ) {
      circularArc.setStartAngle( aStartAngle );
    }
  }

  static class ArcFacade implements ArcAngleFacade {

    private ILcd2DEditableArc arc;

    ArcFacade( ILcd2DEditableArc aArc ) {
      arc = aArc;
    }

    public double getArcAngle() {
      return arc.getArcAngle();
    }

    public double getStartAngle() {
      return arc.getStartAngle();
    }

    public void setArcAngle( double aArcAngle ) {
      arc.setArcAngle( aArcAngle );
    }

    public void setStartAngle( double aStartAngle ) {
      arc.setStartAngle( aStartAngle );
    }
  }

  static class ArcBandFacade implements ArcAngleFacade {

    private ILcd2DEditableArcBand arcBand;

    ArcBandFacade( ILcd2DEditableArcBand aArcBand ) {
      arcBand = aArcBand;
    }

    public double getArcAngle() {
      return arcBand.getArcAngle();
    }

    public double getStartAngle() {
      return arcBand.getStartAngle();
    }

    public void setArcAngle( double aArcAngle ) {
      arcBand.setArcAngle( aArcAngle );
    }

    public void setStartAngle( double aStartAngle ) {
      arcBand.setStartAngle( aStartAngle );
    }
  }
}
