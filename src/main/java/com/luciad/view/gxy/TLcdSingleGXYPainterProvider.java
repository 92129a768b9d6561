package com.luciad.view.gxy;

/**
 * A TLcdSingleGXYPainterProvider is a simple implementation of the ILcdGXYPainterProvider interface.
 * It returns always the same component.
 *
 */
public class TLcdSingleGXYPainterProvider implements ILcdGXYPainterProvider {

  /**
   * Each getGXYPainter call resets this one painter's object, so earlier callers see it change. It
   * must be non-null, or both methods throw NullPointerException.
   */
  private ILcdGXYPainter painter;

  /**
   * Constructs a new TLcdSingleGXYPainterProvider with the given component.
   * @param aGXYPainter the component that has to be returned.
   */
  public TLcdSingleGXYPainterProvider( ILcdGXYPainter aGXYPainter ) {
    this.painter = aGXYPainter;
  }

  /**
   * Returns the given component.
   * @param aObject the object for which a component has to be returned.
   */
  @Override
  public ILcdGXYPainter getGXYPainter( Object aObject ) {
    painter.setObject( aObject );
    return painter;
  }

  /**
   * The painter is cloned here, so setObject calls made through the copy do not disturb the
   * original's painter.
   */
  @Override
  public Object clone() {
    try {
      TLcdSingleGXYPainterProvider clone = (TLcdSingleGXYPainterProvider) super.clone();
      // clone the painter
      clone.painter = (ILcdGXYPainter) painter.clone();
      return clone;
    }
    catch ( CloneNotSupportedException e ) {
      throw new InternalError( "Clone not supported for class " + getClass().getName() );
    }
  }

}
