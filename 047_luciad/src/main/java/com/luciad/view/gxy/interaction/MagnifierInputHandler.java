/*
 * Handles mouse and keyboard input on the magnifier's own view. A click hides the magnifier, and
 * entering it requests focus so that typed keys arrive. '+' and '-' resize it by 5, and '*' and
 * '/' change its scale factor by 0.25. Scale changes are only flagged while keys are typed and are
 * applied when a key is released.
 */
package com.luciad.view.gxy.interaction;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class MagnifierInputHandler extends AbstractController implements KeyListener, MouseListener
{
  private boolean scaleChanged = false;
  final Magnifier magnifier;

  MagnifierInputHandler( Magnifier aMagnifier )
  {
  magnifier = aMagnifier;
  }

  @Override
  public void mouseClicked( MouseEvent e )
  {
  magnifier.setVisible(false);
  }

  @Override
  public void mousePressed( MouseEvent e )
  {
  }

  @Override
  public void mouseReleased( MouseEvent e )
  {
  }

  /**
   * The cast assumes magnifierView is a Component. Without this focus request, the key handlers
   * below would not receive keys.
   */
  @Override
  public void mouseEntered( MouseEvent e )
  {
  ( (Component) magnifier.magnifierView ).requestFocus();
  }

  @Override
  public void mouseExited( MouseEvent e )
  {
  }

  @Override
  public void keyTyped(KeyEvent e)
  {
  if ( Magnifier.sLogger.isTraceEnabled() )
  {
    Magnifier.sLogger.debug( "Typed " + e.getKeyChar() );
  }
  if (e.getKeyChar() == '+')
  {
    magnifier.incrementSize( 5 );
  }
  if (e.getKeyChar() == '-')
  {
    magnifier.decrementSize( 5 );
  }
  if (e.getKeyChar() == '*')
  {
    magnifier.setScaleFactor( magnifier.getScaleFactor() + 0.25d );
    // The new scale is not applied here; the flag defers the rescale and notification to
    // keyReleased.
    scaleChanged = true;
  }
  if (e.getKeyChar() == '/')
  {
    magnifier.setScaleFactor( magnifier.getScaleFactor() - 0.25d );
    scaleChanged = true;
  }
 }

  @Override
  public void keyPressed(KeyEvent e)
  {
  }

  @Override
  public void keyReleased(KeyEvent e)
  {
  // The flag makes a key release rescale and notify only after '*' or '/' has been typed.
  if ( scaleChanged )
  {
    magnifier.updateMagnifierScale();
    magnifier.notifyUpdate( "Scale changed", true );
  }
 }
}
