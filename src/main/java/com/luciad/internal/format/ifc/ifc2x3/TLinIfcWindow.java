package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Intermediate Format Object - IFC Model - IfcWindow Class.
 * <br/><br/>
 *
 * Definition from IAI: <div CLASS="ii"> 
 *   <div class="frame">A window is a wall or roof subelement that provides an opening in the wall or roof for light and ventilation and facilitates the view out of the building.A window consists of framing and glazing.For details refer to the IfcWindowProperties property set.<br/><br/> A formal propositions limits valid data to: <div CLASS="xsmallfont">WR1 : WindowHeight &gt; 0 WR2 : WindowWidth &gt; 0End: </div></div> 
 * </div><b>NOTE</b> Express specification: <small> <pre>ENTITY IfcWindow
 * SUBTYPE OF (ALinIfcBuildingElement);
 *   OverallHeight: OPTIONAL IfcPositiveLengthMeasure;
 *   OverallWidth: OPTIONAL IfcPositiveLengthMeasure;
 * WHERE
 *   WR1: OverallHeight: 0;
 *   WR2: OverallWidth: 0;
 * END_ENTITY;</pre>
 * </small><br/>Attribute definitions: <div CLASS="description"><p><b><a name="OverallHeight">OverallHeight</a></b>
 *   : M/A The height dimension of the entire window (frame, etc), this is also used as the height dimension of the element extrusion.
 * <i>Pset_WindowCommon.Height&#160;:&#160;  Height of rectangular window</i></p></div> 
 * <div CLASS="description"><p><b><a name="OverallWidth">OverallWidth</a></b>
 *   : M/A The width dimension of the entire window (frame, etc), this is also used as the width dimension of the element extrusion.
 * <i>Pset_WindowCommon.Width&#160;:&#160;  Width of rectangular window</i></p></div> </div> ENTITY: IfcWindow IE/BL: IfcBuildingElement.
 */
public class TLinIfcWindow extends ALinIfcBuildingElement
{

  /**
   * Both dimensions are optional and may be null; the schema rules require them to be greater than
   * zero when present, which is not checked here.
   */
  private TLinIfcPositiveLengthMeasure overallHeight;
  private TLinIfcPositiveLengthMeasure overallWidth;


  /**
   * Also used as the height of the element extrusion, so a null value leaves that extrusion
   * without a height.
   */
  public TLinIfcPositiveLengthMeasure getOverallHeight()
  {
    return this.overallHeight;
  }

  public void setOverallHeight( TLinIfcPositiveLengthMeasure pOverallHeight )
  {
    this.overallHeight = pOverallHeight;
  }

  /**
   * Also used as the width of the element extrusion.
   */
  public TLinIfcPositiveLengthMeasure getOverallWidth()
  {
    return this.overallWidth;
  }

  public void setOverallWidth( TLinIfcPositiveLengthMeasure pOverallWidth )
  {
    this.overallWidth = pOverallWidth;
  }

  public void accept( ILcdModelVisitor pModelVisitor )
  {
    pModelVisitor.visitIfcWindow( this );
  }

}
