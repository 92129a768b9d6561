/*
 * Holds the set of presentation styles assigned together. The set is typed by the style-select
 * interface, so different kinds of style can share one set. accept calls the style-assignment
 * visitor callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * <code>IfcPresentationStyleAssignment
 *    ENTITY ;
 *             Styles                                  : SET [1:?] OF IfcPresentationStyleSelect;
 *    END_ENTITY;
 * </code>
 */
public class TLinIfcPresentationStyleAssignment  extends ALinIfc {

  private Set<ILinIfcPresentationStyleSelect> styles;

  public Set<ILinIfcPresentationStyleSelect> getStyles() {
    return styles;
  }

  public void setStyles(Set<ILinIfcPresentationStyleSelect> aStyles) {
    styles = aStyles;
  }

  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPresentationStyleAssignment(this);
  }
}
