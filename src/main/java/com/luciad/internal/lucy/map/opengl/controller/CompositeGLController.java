/*
 * Combines several GL controllers so they act as one. Paint, start and terminate calls go to every
 * child in insertion order. AWT component, key, mouse, motion and wheel events go only to children
 * that implement the matching listener interface, and other children skip them. Cursor, icon, name
 * and short description come from the first child, or are null when there are no children. The
 * list is changed only through the add and remove methods.
 */
package com.luciad.internal.lucy.map.opengl.controller;

import com.luciad.gui.ILcdIcon;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.controller.ILcdGLController;

import java.awt.Cursor;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.List;

public class CompositeGLController implements ILcdGLController, ComponentListener, KeyListener, MouseListener, MouseMotionListener, MouseWheelListener {

  /**
   * Ordered and allows duplicates; the order decides dispatch order and which child supplies the
   * descriptive properties.
   */
  private List<ILcdGLController> mControllers;

  public CompositeGLController() {
    mControllers = new ArrayList<ILcdGLController>();
  }

  /**
   * Adding the same controller twice makes it receive every call twice.
   */
  public void addController( ILcdGLController aGLController ) {
    mControllers.add( aGLController );
  }

  public ILcdGLController getController( int aIndex ) {
    return mControllers.get( aIndex );
  }

  /**
   * Later children shift down one index; an out-of-range index throws IndexOutOfBoundsException.
   */
  public ILcdGLController removeControllerAt( int aIndex ) {
    return mControllers.remove( aIndex );
  }

  /**
   * Removes only the first occurrence and returns false if the controller is absent.
   */
  public boolean removeController( ILcdGLController aGLController ) {
    return mControllers.remove( aGLController );
  }

  public int getControllerCount() {
    return mControllers.size();
  }

  /**
   * Each child paints in insertion order onto the same drawable.
   */
  public void paint( ILcdGLDrawable g ) {
    for ( ILcdGLController controller : mControllers ) {
      controller.paint( g );
    }
  }

  /**
   * Only the first child counts; for example, with a pan controller first and a ruler second, the
   * pan cursor is used.
   */
  public Cursor getCursor() {
    return !mControllers.isEmpty() ? mControllers.get( 0 ).getCursor() : null;
  }

  public ILcdIcon getIcon() {
    return !mControllers.isEmpty() ? mControllers.get( 0 ).getIcon() : null;
  }

  public String getName() {
    return !mControllers.isEmpty() ? mControllers.get( 0 ).getName() : null;
  }

  public String getShortDescription() {
    return !mControllers.isEmpty() ? mControllers.get( 0 ).getShortDescription() : null;
  }

  /**
   * Every child is started before the view's cursor is set from the first child; with no children
   * the view gets a null cursor.
   */
  public void startInteraction( ILcdGLView aGLView ) {
    for ( ILcdGLController controller : mControllers ) {
      controller.startInteraction( aGLView );
    }
    aGLView.setCursor( getCursor() );
  }

  /**
   * Stops every child in insertion order; the view's cursor is left as it is.
   */
  public void terminateInteraction( ILcdGLView aGLView ) {
    for ( ILcdGLController controller : mControllers ) {
      controller.terminateInteraction( aGLView );
    }
  }

  /**
   * Same dispatch pattern as every listener method below: each matching child receives the event
   * in insertion order, and consumption by an earlier child is not checked.
   */
  public void componentResized( ComponentEvent e ) {
    for ( ILcdGLController controller : mControllers ) {
      if ( controller instanceof ComponentListener ) {
        ( ( ComponentListener ) controller ).componentResized( e );
      }
    }
  }

  public void componentMoved( ComponentEvent e ) {
    for ( ILcdGLController controller : mControllers ) {
      if ( controller instanceof ComponentListener ) {
        ( ( ComponentListener ) controller ).componentMoved( e );
      }
    }
  }

  public void componentShown( ComponentEvent e ) {
    for ( ILcdGLController controller : mControllers ) {
      if ( controller instanceof ComponentListener ) {
        ( ( ComponentListener ) controller ).componentShown( e );
      }
    }
  }

  public void componentHidden( ComponentEvent e ) {
    for ( ILcdGLController controller : mControllers ) {
      if ( controller instanceof ComponentListener ) {
        ( ( ComponentListener ) controller ).componentHidden( e );
      }
    }
  }

  /**
   * Key events reach only children that are KeyListeners.
   */
  public void keyTyped( KeyEvent e ) {
    for ( ILcdGLController controller : mControllers ) {
      if ( controller instanceof KeyListener ) {
        ( ( KeyListener ) controller ).keyTyped( e );
      }
    }
  }

  public void keyPressed( KeyEvent e ) {
    for ( ILcdGLController controller : mControllers ) {
      if ( controller instanceof KeyListener ) {
        ( ( KeyListener ) controller ).keyPressed( e );
      }
    }
  }

  public void keyReleased( KeyEvent e ) {
    for ( ILcdGLController controller : mControllers ) {
      if ( controller instanceof KeyListener ) {
        ( ( KeyListener ) controller ).keyReleased( e );
      }
    }
  }

  /**
   * Button and enter/exit events reach only children that are MouseListeners.
   */
  public void mouseClicked( MouseEvent e ) {
    for ( ILcdGLController controller : mControllers ) {
      if ( controller instanceof MouseListener ) {
        ( ( MouseListener ) controller ).mouseClicked( e );
      }
    }
  }

  public void mousePressed( MouseEvent e ) {
    for ( ILcdGLController controller : mControllers ) {
      if ( controller instanceof MouseListener ) {
        ( ( MouseListener ) controller ).mousePressed( e );
      }
    }
  }

  public void mouseReleased( MouseEvent e ) {
    for ( ILcdGLController controller : mControllers ) {
      if ( controller instanceof MouseListener ) {
        ( ( MouseListener ) controller ).mouseReleased( e );
      }
    }
  }

  public void mouseEntered( MouseEvent e ) {
    for ( ILcdGLController controller : mControllers ) {
      if ( controller instanceof MouseListener ) {
        ( ( MouseListener ) controller ).mouseEntered( e );
      }
    }
  }

  public void mouseExited( MouseEvent e ) {
    for ( ILcdGLController controller : mControllers ) {
      if ( controller instanceof MouseListener ) {
        ( ( MouseListener ) controller ).mouseExited( e );
      }
    }
  }

  /**
   * Drag and move events reach only children that are MouseMotionListeners.
   */
  public void mouseDragged( MouseEvent e ) {
    for ( ILcdGLController controller : mControllers ) {
      if ( controller instanceof MouseMotionListener ) {
        ( ( MouseMotionListener ) controller ).mouseDragged( e );
      }
    }
  }

  public void mouseMoved( MouseEvent e ) {
    for ( ILcdGLController controller : mControllers ) {
      if ( controller instanceof MouseMotionListener ) {
        ( ( MouseMotionListener ) controller ).mouseMoved( e );
      }
    }
  }

  /**
   * Wheel events reach only children that are MouseWheelListeners.
   */
  public void mouseWheelMoved( MouseWheelEvent e ) {
    for ( ILcdGLController controller : mControllers ) {
      if ( controller instanceof MouseWheelListener ) {
        ( ( MouseWheelListener ) controller ).mouseWheelMoved( e );
      }
    }
  }
}
