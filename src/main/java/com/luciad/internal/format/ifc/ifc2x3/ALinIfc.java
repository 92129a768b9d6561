/*
 * Base of the entity classes. It holds the numeric id an entity has in the file, which is 0 until
 * set, and declares the visitor dispatch every entity implements.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Root of the IFC entity classes. The loader gives every entity the id under which it stands in
 * the file (the number after '#'), through {@link #setEntityId(int)}.
 */
public abstract class ALinIfc {

  private int entityId;

  public int getEntityId() {
    return entityId;
  }

  public void setEntityId(int aEntityId) {
    entityId = aEntityId;
  }

  /**
   * Calls the visit method of the visitor that matches the concrete type of this entity.
   */
  public abstract void accept(ILcdModelVisitor aVisitor);

  /**
   * Drops the first four characters of the class name: for example, a TLinIfcWall with id 12
   * prints as IfcWall#12.
   */
  @Override
  public String toString() {
    //drop common prefix
    return getClass().getSimpleName().substring( 4 ) + "#" + entityId;
  }
}
