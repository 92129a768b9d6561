package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

/**
 * Specific implementation of DECOMPOSES for collections of instances of IfcObjectDefinition.
 * NOTE A specific kind of decomposition is the assignment or nesting of occurrence objects, e.g. elements and spatial structure elements.
 */
public class TLinIfcRelNests extends ALinIfcRelDecomposes {

  /**
   * Definition from IfcRelNests:
   * The object that nests the related objects.
   */
  private ALinIfcObjectDefinition relatingObject;

  /**
   * Definition from IfcRelNests:
   * Related objects representing objects that are nested.
   */
  private List<ALinIfcObjectDefinition> relatedObjects;

  public ALinIfcObjectDefinition getRelatingObject() {
    return relatingObject;
  }

  public void setRelatingObject(ALinIfcObjectDefinition aRelatingObject) {
    relatingObject = aRelatingObject;
  }

  /**
   * The list is returned as stored, not copied, so changes a caller makes to it show up in this
   * relation. It may be null until a setter runs.
   */
  public List<ALinIfcObjectDefinition> getRelatedObjects() {
    return relatedObjects;
  }

  /**
   * Keeps the caller's list itself, not a copy. A List keeps order and allows duplicates, unlike
   * the Set fields used by the other relations.
   */
  public void setRelatedObjects(List<ALinIfcObjectDefinition> aRelatedObjects) {
    relatedObjects = aRelatedObjects;
  }

  /**
   * Delegates the call to {@link ILcdModelVisitor#visitIfcRelNests(TLinIfcRelNests)} ,
   */
  public void accept(ILcdModelVisitor aVisitor) {
    // Double dispatch: the visitor chooses its handler from this concrete type, so each subclass
    // must override accept with its own visit method.
    aVisitor.visitIfcRelNests(this);
  }
}
