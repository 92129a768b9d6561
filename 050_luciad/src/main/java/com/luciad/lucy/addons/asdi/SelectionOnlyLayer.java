/*
 * Layer named after the model's display name plus " (only selection visible)"; it paints only when
 * the mode includes flag 2 and reports 0 for every interaction.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.internal.lucy.map.d_2;
import com.luciad.util.J;
import com.luciad.view.gxy.N;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * This class defines a layer that only paints selected items.
 */
class SelectionOnlyLayer extends d_2 {

  public SelectionOnlyLayer( com.luciad.model.ILcdModel model, String format ) {
    super( model, model.getModelDescriptor().getDisplayName() + " (only selection visible)", format );
  }

  @Override
  public int applyOnInteract( J aEvent, Rectangle aRectangle, boolean aTestForTouch, N aGXYContext ) {
    return 0;
  }

  @Override
  public void paint( Graphics g, int aMode, N aGXYContext ) {
    // A mode without flag 2, such as 1, paints nothing at all.
    if ( ( aMode & 2 ) != 0 ) {
      super.paint( g, aMode, aGXYContext );
    }
  }
}
