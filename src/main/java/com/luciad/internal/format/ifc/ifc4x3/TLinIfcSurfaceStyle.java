/*
 * Holds a presentation style that pairs a side value with a set of surface style elements, and
 * passes itself to a visitor through accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcSurfaceStyle extends ALinIfcPresentationStyle {

  private ELinIfcSurfaceSide side;
  private Set<ILinIfcSurfaceStyleElementSelect> styles;

  public ELinIfcSurfaceSide getSide() {
    return side;
  }

  public void setSide(ELinIfcSurfaceSide side) {
    this.side = side;
  }

  /**
   * Returns the stored set itself, so changes made through it also show in this object.
   */
  public Set<ILinIfcSurfaceStyleElementSelect> getStyles() {
    return styles;
  }

  public void setStyles(Set<ILinIfcSurfaceStyleElementSelect> styles) {
    this.styles = styles;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcSurfaceStyle(this);
  }
}
