package com.luciad.lucy.addons.drawing.opengl;

import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.view.opengl.painter.ILcdGLPainter;

/**
 * This class wraps an ALcyDomainObjectSupplier and creates an ILcdGLPainter for its objects.
 *
 * @see ALcyDomainObjectSupplier
 * @see ILcdGLPainter
 */
public abstract class ALcyGLDomainObjectSupplier {

  /**
   * The wrapped supplier is kept exactly as passed and never checked, so getDomainObjectSupplier
   * returns null if null was given.
   */
  private final ALcyDomainObjectSupplier domainObjectSupplier;

  public ALcyGLDomainObjectSupplier( ALcyDomainObjectSupplier aDomainObjectSupplier ) {
    domainObjectSupplier = aDomainObjectSupplier;
  }

  /**
   * Returns the wrapped domainObjectSupplier.
   *
   * @return the wrapped domainObjectSupplier.
   */
  public ALcyDomainObjectSupplier getDomainObjectSupplier() {
    return domainObjectSupplier;
  }

  /**
   * Creates a new ILcdGLPainter to paint OpenGL shapes on the view.
   *
   * @return a new ILcdGLPainter
   */
  public abstract ILcdGLPainter createGLPainter();
}
