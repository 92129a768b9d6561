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
  private boolean dragged = false;

  public ClickToggleRotationController( ILcdXYZWorldReference aReference ) {
    super( aReference );
  }

  @Override
  public void mouseReleased( MouseEvent aMouseEvent ) {
    if ( rotationEnabled ) {
      // The release that ends a single left click without a drag disables rotation; the release
      // is always passed on to end the interaction its press started.
      if ( SwingUtilities.isLeftMouseButton( aMouseEvent ) && aMouseEvent.getClickCount() == 1 && !dragged ) {
        //disable rotation
        rotationEnabled = false;
      }
      super.mouseReleased( aMouseEvent );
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
      dragged = false;
      super.mousePressed( aMouseEvent );
    }
  }

  @Override
  public void mouseDragged( MouseEvent aMouseEvent ) {
    if ( rotationEnabled ) {
      dragged = true;
      super.mouseDragged( aMouseEvent );
    }
  }
}
