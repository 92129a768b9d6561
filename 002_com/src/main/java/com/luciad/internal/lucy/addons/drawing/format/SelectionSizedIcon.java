/*
 * Ties the selection symbol's nw value to the regular icon: either setter takes the larger of the
 * icon's height and width and adds 2, so a 16x12 icon gives 18. The selection icon must be a
 * TLcdSymbol for the cast to succeed.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.gui.TLcdSymbol;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

class SelectionSizedIcon extends ak {

  @Override
  public void setSelectionIcon( com.luciad.gui.ILcdIcon aSelectionIcon ) {
    // The regular icon must already be set, because getIcon() is dereferenced here.
    int iWidth = Math.max( getIcon().getIconHeight(), getIcon().getIconWidth() );
    ( (TLcdSymbol) aSelectionIcon ).nw( ( iWidth + 2 ) );
    super.setSelectionIcon( aSelectionIcon );
  }

  @Override
  public void setIcon( com.luciad.gui.ILcdIcon aIcon ) {
    int iWidth = Math.max( aIcon.getIconHeight(), aIcon.getIconWidth() );
    ( (TLcdSymbol) getSelectionIcon() ).nw( ( iWidth + 2 ) );
    super.setIcon( aIcon );

  }
}
