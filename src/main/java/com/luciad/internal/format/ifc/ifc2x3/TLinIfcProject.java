/*
 * Top-level project object. It carries optional long-name and phase labels, the set of
 * representation contexts used in the project, and a unit assignment. Fields start null. accept
 * sends the object to the project visitor callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * <code>IfcProject = ENTITY
 *    SUBTYPE OF ( IfcObject);
 *             LongName                                : OPTIONAL IfcLabel;
 *             Phase                                   : OPTIONAL IfcLabel;
 *             RepresentationContexts                  : SET [1:?] OF IfcRepresentationContext;
 *             UnitsInContext                          : IfcUnitAssignment;
 *    END_ENTITY;
 * </code>
 */
public class TLinIfcProject extends ALinIfcObject {
  private TLinIfcLabel longName;
  private TLinIfcLabel phase;
  /**
   * The schema asks for at least one context, but the setter stores any set, including an empty
   * set or null.
   */
  private Set<TLinIfcRepresentationContext> representationContexts;
  /**
   * A single reference that the schema requires, yet it stays null until setUnitsInContext runs.
   */
  private TLinIfcUnitAssignment unitsInContext;


  public TLinIfcLabel getLongName() {
    return longName;
  }

  public void setLongName(TLinIfcLabel aLongName) {
    longName = aLongName;
  }

  public TLinIfcLabel getPhase() {
    return phase;
  }

  public void setPhase(TLinIfcLabel aPhase) {
    phase = aPhase;
  }

  public Set<TLinIfcRepresentationContext> getRepresentationContexts() {
    return representationContexts;
  }

  public void setRepresentationContexts(Set<TLinIfcRepresentationContext> aRepresentationContexts) {
    representationContexts = aRepresentationContexts;
  }

  public TLinIfcUnitAssignment getUnitsInContext() {
    return unitsInContext;
  }

  public void setUnitsInContext(TLinIfcUnitAssignment aUnitsInContext) {
    unitsInContext = aUnitsInContext;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcProject(this);
  }
}
