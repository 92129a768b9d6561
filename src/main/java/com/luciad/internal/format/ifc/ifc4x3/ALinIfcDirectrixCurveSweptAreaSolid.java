/*
 * Abstract swept solid that follows a directrix curve between start and end parameters; subclasses
 * implement accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public abstract class ALinIfcDirectrixCurveSweptAreaSolid extends ALinIfcSweptAreaSolid
{
  private ALinIfcCurve directrix;
  /**
   * Both parameters use the curve measure select interface, so each can hold any measure type that
   * implements it, and each stays null until set.
   */
  private ILinIfcCurveMeasureSelect startParam;
  private ILinIfcCurveMeasureSelect endParam;

  public ALinIfcCurve getDirectrix()
  {
    return directrix;
  }

  public void setDirectrix(ALinIfcCurve directrix)
  {
    this.directrix = directrix;
  }

  public ILinIfcCurveMeasureSelect getStartParam()
  {
    return startParam;
  }

  public void setStartParam(ILinIfcCurveMeasureSelect startParam)
  {
    this.startParam = startParam;
  }

  public ILinIfcCurveMeasureSelect getEndParam()
  {
    return endParam;
  }

  public void setEndParam(ILinIfcCurveMeasureSelect endParam)
  {
    this.endParam = endParam;
  }

  public abstract void accept(ILcdModelVisitor visitor);
}
