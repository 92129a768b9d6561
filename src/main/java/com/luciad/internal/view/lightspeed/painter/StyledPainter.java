package com.luciad.internal.view.lightspeed.painter;

import com.luciad.internal.lightspeed.view.painter.StylerSupport;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.ILspEditableStyledPainter;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;

/**
 *
 * Implementation of the {@link ILspEditableStyledPainter} interface.
 */
public abstract class StyledPainter extends BasePainter implements ILspEditableStyledPainter, ILspStyleChangeListener {

  private StylerSupport stylerDelegate = new StylerSupport( this );

  /**
   * Creates a new styled painter.
   *
   */
  protected StyledPainter() {
  }

  /**
   * Returns the {@code ILspStyler} that will be used to generate a painter that will be responsible
   * for the actual paint.
   *
   * @return the current styler
   */

  @Override
  public ILspStyler getStyler( TLspPaintState aPaintState ) {
    return stylerDelegate.getStyler( aPaintState );
  }

  /**
   * Sets the {@code ILspStyler} that will be used to generate a painter that will be responsible
   * for the actual paint.
   *
   * @param aStyler the new styler.
   */
  @Override
  public void setStyler( TLspPaintState aPaintState, ILspStyler aStyler ) {
    // The old styler is read before replacing it, so the property change event carries both
    // values.
    ILspStyler old = getStyler( aPaintState );
    stylerDelegate.setStyler( aPaintState, aStyler );
    firePropertyChange( "styler", old, aStyler );

    // Notifies this painter as a style listener that everything may have changed, since the event
    // names no specific objects or styles.
    styleChanged( new TLspStyleChangeEvent( aStyler, null, null, null ) );
  }
}
