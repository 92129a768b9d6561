/*
 * Specializes the printable map component to a GXY view, so callers can get the view already
 * typed.
 */
package com.luciad.lucy.addons.print;

import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;

/**
 * Printable map component for an {@link ILcdGXYView}.
 */
public class TLcyGXYViewPrintableComponent extends TLcyPrintableMapComponent<ILcdGXYView> {
  
  public TLcyGXYViewPrintableComponent( Component aComponent, ILcdGXYView aGXYView ) {
    super(aComponent, aGXYView);
  }

  /**
   * Returns the same object as getView(), with no cast needed.
   */
  public ILcdGXYView getGXYView() {
    return getView();
  }
}
