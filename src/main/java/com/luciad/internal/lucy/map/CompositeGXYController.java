/*
 * Relays one controller's lifecycle, paint and AWT input callbacks to an ordered list of child
 * controllers. Children are added, read and removed by index. Lifecycle and paint calls run the
 * superclass behaviour first and then each child in list order. Input events go only to children
 * that implement the matching listener interface, and the others are skipped. The list is iterated
 * directly, so adding or removing a child from inside a dispatched callback makes the for-each
 * loop throw ConcurrentModificationException.
 */
package com.luciad.internal.lucy.map;

import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.ALcdGXYController;

import java.awt.Graphics;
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

public class CompositeGXYController extends ALcdGXYController implements ComponentListener, KeyListener, MouseListener, MouseMotionListener, MouseWheelListener {

  /**
   * List order is dispatch order. Nothing rejects duplicates, so a controller added twice receives
   * every call twice.
   */
  private final List<ILcdGXYController> controllers = new ArrayList<ILcdGXYController>();

  public CompositeGXYController() {
    setName( "CompositeController" );
    setShortDescription( "Composite controller" );
  }

  /**
   * Appends at the end, so the new child is called after all existing ones.
   */
  public void addGXYController( ILcdGXYController aGXYController ) {
    controllers.add( aGXYController );
  }

  /**
   * Throws IndexOutOfBoundsException unless 0 <= aIndex < getGXYControllerCount().
   */
  public ILcdGXYController getGXYController( int aIndex ) {
    return controllers.get( aIndex );
  }

  /**
   * Later children shift down one index. The removed controller gets no terminateInteraction call
   * here, even if interaction is active.
   */
  public void removeGXYController( int aIndex ) {
    controllers.remove( aIndex );
  }

  public int getGXYControllerCount() {
    return controllers.size();
  }


  @Override
  public void startInteraction( ILcdGXYView aGXYView ) {
    // The superclass starts first, so the composite's own view state is set before any child
    // starts.
    super.startInteraction( aGXYView );
    for ( ILcdGXYController fController : controllers ) {
      fController.startInteraction( aGXYView );
    }
  }

  @Override
  public void terminateInteraction( ILcdGXYView aGXYView ) {
    // Children are terminated in the same order they were started, not in reverse, and only after
    // the superclass has terminated.
    super.terminateInteraction( aGXYView );
    for ( ILcdGXYController fController : controllers ) {
      fController.terminateInteraction( aGXYView );
    }
  }

  /**
   * Dispatches the repaint.
   *
   * @param aGXYView the view that is going to be repainted.
   */
  @Override
  @SuppressWarnings("deprecation")
  public void viewRepaint( ILcdGXYView aGXYView ) {
    // Relays the deprecated repaint hook in the same order as startInteraction: the superclass
    // first, then each child.
    super.viewRepaint( aGXYView );
    for ( ILcdGXYController fController : controllers ) {
      fController.viewRepaint( aGXYView );
    }
  }

  @Override
  public void paint( Graphics aGraphics ) {
    // Children paint after the superclass in list order, so a later child's drawing lands on top
    // of an earlier one's.
    super.paint( aGraphics );
    for ( ILcdGXYController fController : controllers ) {
      fController.paint( aGraphics );
    }
  }

  ///////////////////////////////////////////////////////////
  // ComponentListener implementation

  @Override
  public void componentResized( ComponentEvent e ) {
    // The composite itself does nothing on component events. Only children that implement
    // ComponentListener see them, and the cast is guarded by the instanceof check.
    for ( ILcdGXYController controller : controllers ) {
      if ( controller instanceof ComponentListener ) {
        //noinspection CastToConcreteClass
        ( (ComponentListener) controller ).componentResized( e );
      }
    }
  }

  @Override
  public void componentMoved( ComponentEvent e ) {
    for ( ILcdGXYController controller : controllers ) {
      if ( controller instanceof ComponentListener ) {
        //noinspection CastToConcreteClass
        ( (ComponentListener) controller ).componentMoved( e );
      }
    }
  }

  @Override
  public void componentShown( ComponentEvent e ) {
    for ( ILcdGXYController controller : controllers ) {
      if ( controller instanceof ComponentListener ) {
        //noinspection CastToConcreteClass
        ( (ComponentListener) controller ).componentShown( e );
      }
    }
  }

  @Override
  public void componentHidden( ComponentEvent e ) {
    for ( ILcdGXYController controller : controllers ) {
      if ( controller instanceof ComponentListener ) {
        //noinspection CastToConcreteClass
        ( (ComponentListener) controller ).componentHidden( e );
      }
    }
  }

  ///////////////////////////////////////////////////////////
  // KeyListener implementation

  @Override
  public void keyTyped( KeyEvent e ) {
    for ( ILcdGXYController controller : controllers ) {
      // The pattern binding gives the child already cast as a KeyListener. Children that are not
      // key listeners never see key events.
      if ( controller instanceof KeyListener map ) {
        map.keyTyped( e );
      }
    }
  }

  @Override
  public void keyPressed( KeyEvent e ) {
    for ( ILcdGXYController controller : controllers ) {
      if ( controller instanceof KeyListener map ) {
        map.keyPressed( e );
      }
    }
  }

  @Override
  public void keyReleased( KeyEvent e ) {
    for ( ILcdGXYController controller : controllers ) {
      if ( controller instanceof KeyListener map ) {
        map.keyReleased( e );
      }
    }
  }

  ///////////////////////////////////////////////////////////
  // MouseListener implementation

  @Override
  public void mouseClicked( MouseEvent e ) {
    // A click reaches every MouseListener child in turn. Nothing stops propagation, even if an
    // earlier child consumes the event.
    for ( ILcdGXYController controller : controllers ) {
      if ( controller instanceof MouseListener map ) {
        map.mouseClicked( e );
      }
    }
  }

  @Override
  public void mousePressed( MouseEvent e ) {
    for ( ILcdGXYController controller : controllers ) {
      if ( controller instanceof MouseListener map ) {
        map.mousePressed( e );
      }
    }
  }

  @Override
  public void mouseReleased( MouseEvent e ) {
    for ( ILcdGXYController controller : controllers ) {
      if ( controller instanceof MouseListener map ) {
        map.mouseReleased( e );
      }
    }
  }

  @Override
  public void mouseEntered( MouseEvent e ) {
    for ( ILcdGXYController controller : controllers ) {
      if ( controller instanceof MouseListener map ) {
        map.mouseEntered( e );
      }
    }
  }

  @Override
  public void mouseExited( MouseEvent e ) {
    for ( ILcdGXYController controller : controllers ) {
      if ( controller instanceof MouseListener map ) {
        map.mouseExited( e );
      }
    }
  }

  ///////////////////////////////////////////////////////////
  // MouseMotionListener implementation

  @Override
  public void mouseDragged( MouseEvent e ) {
    // Drag and move events go only to children that implement MouseMotionListener, which is
    // separate from MouseListener.
    for ( ILcdGXYController controller : controllers ) {
      if ( controller instanceof MouseMotionListener map ) {
        map.mouseDragged( e );
      }
    }
  }

  @Override
  public void mouseMoved( MouseEvent e ) {
    for ( ILcdGXYController controller : controllers ) {
      if ( controller instanceof MouseMotionListener map ) {
        map.mouseMoved( e );
      }
    }
  }

  ///////////////////////////////////////////////////////////
  // MouseWheelListener implementation

  @Override
  public void mouseWheelMoved( MouseWheelEvent e ) {
    // Wheel events reach every child that implements MouseWheelListener, so two such children
    // would both act on the same rotation.
    for ( ILcdGXYController controller : controllers ) {
      if ( controller instanceof MouseWheelListener map ) {
        map.mouseWheelMoved( e );
      }
    }
  }
}
