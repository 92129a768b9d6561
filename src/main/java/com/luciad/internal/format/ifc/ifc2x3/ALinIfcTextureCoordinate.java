package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * <p>IfcTextureCoordinate defines how a texture is mapped onto a surface.</p>
 */
public abstract class ALinIfcTextureCoordinate extends ALinIfc {

  /**
   * <p>The annotation surfaces with which the texture mapping co-ordinates are associated.</p>
   */
  private Set<TLinIfcAnnotationSurface> annotatedSurface;


  /**
   * Returns the annotation surfaces with which the texture mapping co-ordinates are associated.
   *
   * @see #setAnnotatedSurface(Set)
   */
  public Set<TLinIfcAnnotationSurface> getAnnotatedSurface() {
    // Returns the live set; null if never assigned.
    return annotatedSurface;
  }

  /**
   * Sets the annotation surfaces with which the texture mapping co-ordinates are associated.
   *
   * @see #getAnnotatedSurface()
   */
  public void setAnnotatedSurface(Set<TLinIfcAnnotationSurface> annotatedSurface) {
    // Stores the reference as given; the surfaces are not updated to point back to this
    // coordinate.
    this.annotatedSurface = annotatedSurface;
  }

  /**
   * Each concrete texture coordinate must implement its own dispatch.
   */
  public abstract void accept(ILcdModelVisitor aLcdModelVisitor);
}
