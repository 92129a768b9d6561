/*
 * Returns true only when the value from fvO() on the given object is an instance of e.c; a null
 * argument throws NullPointerException.
 */
package com.luciad.internal.lucy.addons.drawing.format;

public abstract class DrawingShapeChecks {

  public static boolean isDrawingShape( com.luciad.lucy.addons.drawing.format.D aDomainObject ) {
    return aDomainObject.fvO() instanceof com.luciad.internal.lucy.addons.drawing.e.c;
  }

}
