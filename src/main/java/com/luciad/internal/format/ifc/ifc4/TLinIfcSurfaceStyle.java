package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

/**
 * Entity Type
 */
public class TLinIfcSurfaceStyle extends ALinIfcPresentationStyle implements ILinIfcPresentationStyleSelect {

  /**
   * When null, the side is equivalent to BOTH; no default is filled in here, so readers of this
   * field must apply that themselves.
   */
  private ELinIfcSurfaceSide side;

  private Set<ILinIfcSurfaceStyleElementSelect> styles;

  /**
   * Declares from which side of a surface, the presentation is applicable. If not assigned, it is equivalent to side value BOTH.
   */
  public ELinIfcSurfaceSide getSide() {
    return this.side;
  }

  public void setSide(ELinIfcSurfaceSide aSide) {
    side = aSide;
  }

  public Set<ILinIfcSurfaceStyleElementSelect> getStyles() {
    return this.styles;
  }

  /**
   * The set is stored as given, not copied, so later changes by the caller show through this
   * style.
   */
  public void setStyles(Set<ILinIfcSurfaceStyleElementSelect> aStyles) {
    styles = aStyles;
  }

  /**
   * Double dispatch: the visitor chooses its handling by this concrete type, so each subclass
   * overrides this with its own visit method.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSurfaceStyle(this);
  }
}
