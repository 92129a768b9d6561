/*
 * Holds one set of presentation style selections, can be used wherever a style assignment select
 * is expected, and dispatches to the visitor's style-assignment method.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcPresentationStyleAssignment extends ALinIfc implements ILinIfcStyleAssignmentSelect {
  private Set<ILinIfcPresentationStyleSelect> styles;

  public Set<ILinIfcPresentationStyleSelect> getStyles() {
    return styles;
  }

  public void setStyles(Set<ILinIfcPresentationStyleSelect> styles) {
    this.styles = styles;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPresentationStyleAssignment(this);
  }
}
