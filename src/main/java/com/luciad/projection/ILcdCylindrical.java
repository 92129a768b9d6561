/*
 * Declares the central-meridian accessors of a cylindrical projection.
 */
package com.luciad.projection;

public interface ILcdCylindrical extends ILcdProjection {

  public void setCentralMeridian(double aCentralMeridian);

  public double getCentralMeridian();

}
