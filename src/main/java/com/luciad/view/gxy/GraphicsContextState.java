package com.luciad.view.gxy;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * This class captures the state of the <code>java.awt.Graphics</code> object to be able to restore it
 * later. The Graphics2D specific state is kept by a {@link GraphicsState}.
 */
class GraphicsContextState {

  private Color color;
  private Font font;

  private final GraphicsState graphicsState = new GraphicsState();

  public GraphicsContextState() {
  }

  /**
   * Save the state of the <code>java.awt.Graphics</code> object. This is a color, the
   * font and the more complex state stored by the {@link GraphicsState}.
   * @param aGraphics the Graphics object that needs to be saved.
   */
  public void saveState( Graphics aGraphics ) {
    color = aGraphics.getColor();
    font = aGraphics.getFont();
    graphicsState.saveState( aGraphics );
  }

  /**
   * Restore the state of the <code>java.awt.Graphics</code> object. This is a color, the paint mode, the
   * font and the more complex state stored by the {@link GraphicsState}.
   * @param aGraphicsSFCT the Graphics object that needs to be restored.
   */
  public void restoreState( Graphics aGraphicsSFCT ) {
    // Always resets XOR mode to paint mode, since the paint mode is not saved.
    aGraphicsSFCT.setPaintMode();
    // Skipped when nothing was saved, so restoring before any save only resets the paint mode and
    // the 2D state saved earlier.
    if ( color != null ) {
      aGraphicsSFCT.setColor( color );
    }
    if ( font != null ) {
      aGraphicsSFCT.setFont( font );
    }
    graphicsState.restoreState( aGraphicsSFCT );
  }
}
