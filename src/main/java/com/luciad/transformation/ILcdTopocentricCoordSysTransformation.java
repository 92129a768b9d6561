package com.luciad.transformation;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

import java.io.Serializable;

/**
 * This interface defines a topocentric coordinate system in which coordinates can be converted into geocentric
 * or geographic coordinates, and back.
 */
public interface ILcdTopocentricCoordSysTransformation extends Serializable {

  /**
   * Return the LLH origin of this coordinate system.
   * @return the topocentric origin
   */
  public ILcdPoint getOrigin();

  /**
   * Return the ellipsoid used by this coordinate system.
   * @return the ellipsoid
   */
  public ILcdEllipsoid getEllipsoid();

  /**
   * Convert topocentric coordinates to geocentric coordinates.
   *
   * @param aLocalTopocentricPoint the point in the topocentric system
   * @param ainOutGeocentricPoint the output geocentric point
   */
  public void topoc2geocSFCT( ILcdPoint aLocalTopocentricPoint, ILcd3DEditablePoint ainOutGeocentricPoint );

  /**
   * Convert geocentric coordinates to topocentric coordinates.
   *
   * @param aLocalGeocentricPoint the point in the local geocentric system
   * @param ainOutTopocentricPoint the output topocentric point
   */
  public void geoc2topocSFCT( ILcdPoint aLocalGeocentricPoint, ILcd3DEditablePoint ainOutTopocentricPoint );

  /**
   * Convert geographic coordinates to topocentric coordinates.
   * 
   * @param aLLHPoint the point
   * @param ainOutTopocentricPoint the output topocentric point
   */
  public void llh2topocSFCT( ILcdPoint aLLHPoint, ILcd3DEditablePoint ainOutTopocentricPoint );

  /**
   * Convert topocentric coordinates to geographic coordinates.
   * 
   * @param aLocalTopocentricPoint the point in the topocentric system
   * @param ainOutLLHPoint the output geographic point
   */
  public void topoc2llhSFCT( ILcdPoint aLocalTopocentricPoint, ILcd3DEditablePoint ainOutLLHPoint );

}
