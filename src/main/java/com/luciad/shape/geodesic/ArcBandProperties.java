package com.luciad.shape.geodesic;


import com.luciad.shape.shape3D.ILcd3DEditableShape;
/**
 * Interface providing setters for all properties of an Arcband.
 */
public interface ArcBandProperties
    extends ILcd3DEditableShape, ArcBandState {

  /**
   * Set the x center of the ArcBand.
   * @param x the x value
   */
  public void setX( double x );

  /**
   * Set the y center of the ArcBand.
   * @param y the y value
   */
  public void setY( double y );

  /**
   * Set the z center of the ArcBand.
   * @param z the z value
   */
  public void setZ( double z );

  /**
   * Written value is read back through ArcBandState.getRotationAngle.
   */
  public void setRotationAngle( double rotAngle );

  public void setMinX( double axis_1 );

  public void setMinY( double axis_2 );

  /**
   * Together with setMaxZ this sets the range reported by getMinZ and getMaxZ.
   */
  public void setMinZ( double minZ );

  public void setMaxZ( double maxZ );


}
