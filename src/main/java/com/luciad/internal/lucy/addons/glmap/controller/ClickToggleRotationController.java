package com.luciad.internal.lucy.addons.glmap.controller;

import com.luciad.view.ILcdXYZWorldReference;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * A single left click turns rotation off. A right click or a left double click turns it back on.
 * While rotation is off, press, drag and release are swallowed.
 */
public class ClickToggleRotationController extends RotationController {

  private boolean rotationEnabled = true;

  public ClickToggleRotationController( ILcdXYZWorldReference aReference ) {
    super( aReference );
  }

  @Override
  public void mouseReleased( MouseEvent aMouseEvent ) {
    if ( rotationEnabled ) {
      // The release that ends a single left click is consumed to disable rotation and is not
      // passed on.
      if ( SwingUtilities.isLeftMouseButton( aMouseEvent ) && aMouseEvent.getClickCount() == 1 ) {
        //disable rotation
        rotationEnabled = false;
      } else {
        super.mouseReleased( aMouseEvent );
      }
    } else {
      // Releases that do not re-enable rotation are dropped here, since rotation is off.
      if ( SwingUtilities.isRightMouseButton( aMouseEvent ) || ( SwingUtilities.isLeftMouseButton( aMouseEvent ) && aMouseEvent.getClickCount() == 2 ) ) {
        //enable rotation
        rotationEnabled = true;
      }
    }
  }

  @Override
  public void mousePressed( MouseEvent aMouseEvent ) {
    if ( rotationEnabled ) {
      super.mousePressed( aMouseEvent );
    }
  }

  @Override
  public void mouseDragged( MouseEvent aMouseEvent ) {
    if ( rotationEnabled ) {
      super.mouseDragged( aMouseEvent );
    }
  }
}
