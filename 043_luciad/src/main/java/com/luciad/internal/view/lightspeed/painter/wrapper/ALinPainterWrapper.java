/*
 * Abstract painter wrapper around one non-null wrapped painter: it reports that painter's OpenGL
 * profile and relays its property changes to this wrapper's own listeners.
 */
package com.luciad.internal.view.lightspeed.painter.wrapper;

import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.painter.ILspPainter;

public abstract class ALinPainterWrapper extends BasePainterWrapper {

  private final ILspPainter wrappedPainter;

  protected ALinPainterWrapper( ILspPainter aPainter ) {
    if ( aPainter == null ) {
      throw new IllegalArgumentException( "Cannot create painter wrapper for given painter: Given painter is [null]!" );
    }
    wrappedPainter = aPainter;
    // This works because the base class constructor runs first, so the change support that the
    // listener fires into already exists.
    wrappedPainter.addPropertyChangeListener( createPropertyChangeListener( aPainter ) );
  }

  @Override
  public ILspPainter getWrappedPainter() {
    return wrappedPainter;
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return wrappedPainter.getRequiredOpenGLProfile();
  }
}
