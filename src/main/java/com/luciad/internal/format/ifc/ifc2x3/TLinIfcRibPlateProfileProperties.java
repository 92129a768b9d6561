/*
 * Holds the thickness, rib height, rib width, rib spacing and direction of a ribbed plate profile.
 * These sit on top of the profile properties inherited from ALinIfcProfileProperties, and accept
 * passes the object to a model visitor.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRibPlateProfileProperties
  extends ALinIfcProfileProperties {

  /**
   * The four measures use the positive length type, but the setters store any value passed, null
   * included, so this class does not enforce positivity.
   */
  private TLinIfcPositiveLengthMeasure thickness;
  private TLinIfcPositiveLengthMeasure ribHeight;
  private TLinIfcPositiveLengthMeasure ribWidth;
  private TLinIfcPositiveLengthMeasure ribSpacing;
  /**
   * Enum value that stays null until setDirection is called.
   */
  private ELinIfcRibPlateDirectionEnum direction;

//
// Properties.
//

  public TLinIfcPositiveLengthMeasure getThickness() {
    return thickness;
  }

  public void setThickness(TLinIfcPositiveLengthMeasure aThickness) {
    thickness = aThickness;
  }

  public TLinIfcPositiveLengthMeasure getRibHeight() {
    return ribHeight;
  }

  public void setRibHeight(TLinIfcPositiveLengthMeasure aRibHeight) {
    ribHeight = aRibHeight;
  }

  public TLinIfcPositiveLengthMeasure getRibWidth() {
    return ribWidth;
  }

  public void setRibWidth(TLinIfcPositiveLengthMeasure aRibWidth) {
    ribWidth = aRibWidth;
  }

  public TLinIfcPositiveLengthMeasure getRibSpacing() {
    return ribSpacing;
  }

  public void setRibSpacing(TLinIfcPositiveLengthMeasure aRibSpacing) {
    ribSpacing = aRibSpacing;
  }

  public ELinIfcRibPlateDirectionEnum getDirection() {
    return direction;
  }

  public void setDirection(ELinIfcRibPlateDirectionEnum aDirection) {
    direction = aDirection;
  }

//
// Visitable.
//

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRibPlateProfileProperties(this);
  }
}
