package com.luciad.internal.view.painterwrapper;

import com.luciad.view.lightspeed.OpenGLProfile;
import com.luciad.view.lightspeed.painter.ILspPainter;

/**
 * Base class for painters that wrap another {@link ILspPainter}.
 * Property change events of the wrapped painter are forwarded with this wrapper as their source.
 */
public abstract class PainterWrapper extends PainterWrapperBase {

  private final ILspPainter painter;

  /**
   * Create a new painter wrapper instance. Property change events originating from the given painter will be
   * propagated.
   *
   * @param aPainter the painter to wrap, must not be null
   */
  protected PainterWrapper(ILspPainter aPainter) {
    if (aPainter == null) {
      throw new IllegalArgumentException("Cannot create painter wrapper for given painter: Given painter is [null]!");
    }
    painter = aPainter;
    // The forwarder refers to this wrapper only weakly, so the wrapped painter's listener list
    // does not keep the wrapper reachable. Once the wrapper is collected, the forwarder
    // unregisters itself on the painter's next event.
    painter.addPropertyChangeListener(createListener(aPainter));
  }

  @Override
  public ILspPainter getPainter() {
    return painter;
  }

  @Override
  public OpenGLProfile getRequiredOpenGLProfile() {
    return painter.getRequiredOpenGLProfile();
  }
}
