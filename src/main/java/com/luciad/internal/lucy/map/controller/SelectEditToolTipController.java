/*
 * Extends the library's edit controller with hover tool tips for the objects under the mouse.
 * Mouse enter, move and drag events store the cursor position and restart a Swing timer. After the
 * cursor has rested for the delay, the timer listener queries each tool-tippable layer that is
 * visible at the current scale, gathers the components it supplies for objects near the cursor,
 * and shows them in an undecorated window beside the pointer. The timer only starts between
 * startInteraction and terminateInteraction. The window is created with the controller, only
 * hidden when an interaction ends, and disposed when the controller is finalized; edits are
 * grouped into a view selection undoable.
 */
package com.luciad.internal.lucy.map.controller;

import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.internal.lucy.luciadx.view.ScaleRanges;
import com.luciad.internal.lucy.map.MapComponentInteractionDelegate;
import com.luciad.internal.lucy.undo.ViewSelectionUndoable;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyToolTippable;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdFunction;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.controller.TLcdGXYEditController;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Select/edit controller that shows tool tips for the objects under the mouse.
 *
 */
public class SelectEditToolTipController extends TLcdGXYEditController {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( SelectEditToolTipController.class.getName() );

  /** Set this flag to log tracing information */
  public static boolean TRACEON = false;

  /**
   * Idle time in milliseconds before the tool tip is computed, used as the timer's initial delay
   * on each restart and as its repeat delay through setDelay.
   */
  private int delay = 300;
  /**
   * Screen offset of the tool tip window from the cursor: 15 pixels to the right and none
   * downward.
   */
  private int fDeltaX = 15;
  private int fDeltaY = 0;

  /**
   * Half-size of the square handed to each layer for the candidate lookup: a radius of 10 gives a
   * 21 by 21 pixel rectangle centred on the cursor.
   */
  private int touchRadius = 10; // in screen pixels
  /**
   * Tolerance passed to each painter's isTouched test, which decides whether a candidate really
   * lies under the cursor.
   */
  private static final int touchTolerance = 3; // in screen pixels

  /**
   * A Swing timer repeats by default, but its listener stops it on every firing, so each start
   * produces one firing.
   */
  private Timer toolTipTimer = new Timer( delay, new ToolTipTimerListener() );
  /**
   * Mutated in place by updateMousePosition and read by the timer listener, in the view
   * component's coordinates.
   */
  private Point lastMousePoint = new Point( 0, 0 );
  private ToolTipWindow toolTipWindow = new ToolTipWindow();

  @Override
  public void finalize() throws Throwable {
    super.finalize();
    toolTipWindow.dispose();
  }

  /**
   * Shared result list, cleared and refilled on each timer firing and then handed to the window,
   * so every entry added by a layer must be an AWT Component.
   */
  private Vector touchedObjects = new Vector();
  private boolean toolTipsEnabled = true;
  /**
   * Set by startInteraction and cleared by terminateInteraction; startToolTipTimer does nothing
   * while it is false.
   */
  private boolean inInteraction = false;
  /**
   * Used to turn view coordinates into screen coordinates when placing the window; assigned only
   * when the view is a JComponent.
   */
  private JComponent viewComponent;
  private MapComponentInteractionDelegate interactionDelegate;

  /**
   * Creates the controller for the given map component and registers this instance.
   */
  public SelectEditToolTipController( ILcyMapComponent aMapComponent ) {
    this( aMapComponent, true );
  }

  /**
   * Whether to register this controller instance into the list of ILcdGXYController subclasses.
   *
   * @param aRegisterInstance false to not register this controller instance into the list of
   *                          ILcdGXYController subclasses and true to register. By default, aRegisterInstance is true.
   */
  public SelectEditToolTipController( ILcyMapComponent aMapComponent, boolean aRegisterInstance ) {
    // The registration flag goes straight to the edit controller's constructor, and the delegate
    // then receives the interaction, repaint and paint calls alongside the superclass.
    super( aRegisterInstance );
    interactionDelegate = new MapComponentInteractionDelegate( aMapComponent );
    setName( TLcyLang.getString( "Select / Edit" ) );
  }

  public boolean getToolTipsEnabled() {
    return toolTipsEnabled;
  }

  /**
   * Enabling only starts the timer while an interaction is active; disabling stops the timer and
   * hides any visible window.
   */
  public void setToolTipsEnabled( boolean aDisplayTooltips ) {
    toolTipsEnabled = aDisplayTooltips;
    if ( toolTipsEnabled ) {
      startToolTipTimer();
    } else {
      hideToolTips();
    }
  }

  /**
   * The next restart also reads its initial delay from this field, so a new value applies from the
   * next mouse move.
   */
  public void setDelay( int aDelay ) {
    delay = aDelay;
    toolTipTimer.setDelay( delay );
  }

  private void startToolTipTimer() {
    if ( getToolTipsEnabled() && inInteraction ) {
      toolTipTimer.setInitialDelay( delay );
      toolTipTimer.start();
    }
  }

  private void hideToolTips() {
    toolTipTimer.stop();
    hideToolTipWindow();
  }


  /**
   * The delegate starts before the superclass, and the view component is captured before the timer
   * starts, so the first firing can compute a screen position.
   */
  public void startInteraction( ILcdGXYView aGXYView ) {
    interactionDelegate.startInteraction( aGXYView );
    super.startInteraction( aGXYView );
    if ( aGXYView instanceof JComponent ) {
      viewComponent = (JComponent) aGXYView;
    }
    inInteraction = true;
    startToolTipTimer();
  }

  /**
   * Stops the timer and hides the window before it clears the flag and ends the superclass and the
   * delegate, which reverses the order of startInteraction; the window itself is kept for the next
   * interaction.
   */
  public void terminateInteraction( ILcdGXYView aGXYView ) {
    hideToolTips();
    inInteraction = false;
    super.terminateInteraction( aGXYView );
    interactionDelegate.terminateInteraction( aGXYView );
  }

  public void viewRepaint( ILcdGXYView aGXYView ) {
    super.viewRepaint( aGXYView );
    interactionDelegate.viewRepaint( aGXYView );
  }

  public void paint( Graphics aGraphics ) {
    super.paint( aGraphics );
    interactionDelegate.paint( aGraphics );
  }

  public void mouseEntered( MouseEvent e ) {
    // Middle-button events return early, so neither the superclass nor the tool tip logic sees
    // them.
    if ( SwingUtilities.isMiddleMouseButton( e ) ) return;

    super.mouseEntered( e );

    if ( getToolTipsEnabled() ) {
      updateMousePosition( e );
    }
  }

  public void mouseExited( MouseEvent e ) {
    if ( SwingUtilities.isMiddleMouseButton( e ) ) return;

    super.mouseExited( e );

    // Leaving the view cancels any pending tool tip and hides the current one, even when tool tips
    // are disabled.
    toolTipTimer.stop();
    hideToolTipWindow();
  }

  public void mouseDragged( MouseEvent e ) {
    if ( SwingUtilities.isMiddleMouseButton( e ) ) return;

    super.mouseDragged( e );

    if ( getToolTipsEnabled() ) {
      updateMousePosition( e );
    }
  }

  public void mouseMoved( MouseEvent e ) {
    if ( SwingUtilities.isMiddleMouseButton( e ) ) return;

    super.mouseMoved( e );

    if ( getToolTipsEnabled() ) {
      updateMousePosition( e );
    }
  }

  public void mousePressed( MouseEvent aMouseEvent ) {
    if ( SwingUtilities.isMiddleMouseButton( aMouseEvent ) ) return;

    super.mousePressed( aMouseEvent );
  }

  public void mouseReleased( MouseEvent aMouseEvent ) {
    if ( SwingUtilities.isMiddleMouseButton( aMouseEvent ) ) return;

    super.mouseReleased( aMouseEvent );
  }

  public void mouseClicked( MouseEvent aMouseEvent ) {
    if ( SwingUtilities.isMiddleMouseButton( aMouseEvent ) ) return;

    super.mouseClicked( aMouseEvent );
  }

  /**
   * Each event restarts the full delay, so the tool tip appears only after the cursor has been
   * still for delay milliseconds; with 300, a move every 100 ms keeps it from firing at all.
   */
  private void updateMousePosition( MouseEvent me ) {
    lastMousePoint.move( me.getX(), me.getY() );
    toolTipTimer.stop();
    toolTipTimer.setInitialDelay( delay );
    toolTipTimer.start();
  }

  private Point getMousePoint() {
    return lastMousePoint;
  }

  private void hideToolTipWindow() {
    if ( toolTipWindow != null ) {
      toolTipWindow.setVisible( false );
    }
  }

  /**
   * Runs on the Swing event thread when the timer fires, and reuses one context and one collector
   * across firings.
   */
  class ToolTipTimerListener implements ActionListener {
    private TLcdGXYContext fWorkContext;
    private TouchedObjectCollector touchCollector = new TouchedObjectCollector();

    public void actionPerformed( ActionEvent aEvent ) {
      // Stopping the timer makes each start produce a single firing.
      if ( aEvent.getSource() instanceof Timer ) {
        ( (Timer) aEvent.getSource() ).stop();
      }
      // only update the tool tips when the mouse moved since the last time
      if ( fLastAWTPoint == null || !fLastAWTPoint.equals( getMousePoint() ) ) {
        touchedObjects.removeAllElements();
        collectTouchedObjects( getGXYView(), getMousePoint(), touchedObjects );
        if ( fLastAWTPoint == null ) {
          fLastAWTPoint = new Point();
        }
        // A copy is kept because lastMousePoint itself is mutated in place by later mouse events;
        // a firing at the same point leaves the window as it is.
        fLastAWTPoint.move( getMousePoint().x, getMousePoint().y );

        // An empty result hides the window instead of leaving earlier labels visible.
        if ( !touchedObjects.isEmpty() ) {
          if ( TRACEON ) {
            StringBuffer message = new StringBuffer( "Touched objects: " );
            for ( int i = 0; i < touchedObjects.size(); i++ ) {
              message.append( "\n   object[" ).append( i ).append( "] : " ).append( touchedObjects.elementAt( i ).toString() );
            }
            sLogger.trace( message.toString() );
          }
          toolTipWindow.setLabels( touchedObjects );
          // Screen position is the view origin on screen, plus the cursor position in the view,
          // plus the offset; a view at (100,200) with the cursor at (50,60) gives (165,260).
          toolTipWindow.setLocation( viewComponent.getLocationOnScreen().x + getMousePoint().x + fDeltaX,
                                     viewComponent.getLocationOnScreen().y + getMousePoint().y + fDeltaY );
          toolTipWindow.setVisible( true );
        } else {
          toolTipWindow.setVisible( false );
        }
      }
    }

    private Point fLastAWTPoint;

    /**
     * Walks the layers in index order, so the components are grouped by layer in that order, and
     * skips layers that are not tool-tippable or not visible at the view's current scale. The one
     * work context is reset for each layer and given the cursor position before the query.
     */
    private void collectTouchedObjects( ILcdGXYView aGXYView, Point aAWTPoint, Vector aTouchedObjectsSFCT ) {
      long total_delay = 0;
      if ( TRACEON ) {
        total_delay = System.currentTimeMillis();
      }
      if ( fWorkContext == null ) {
        fWorkContext = new TLcdGXYContext();
      }
      ILcdGXYLayer gxy_layer = null;
      //parse all layers/objects!
      for ( int i = 0; i < aGXYView.layerCount(); i++ ) {
        gxy_layer = (ILcdGXYLayer) aGXYView.getLayer( i );
        if ( gxy_layer instanceof ILcyToolTippable ) {
          ILcyToolTippable tool_tippable = (ILcyToolTippable) gxy_layer;
          if ( ScaleRanges.isLayerVisibleAtScale( gxy_layer, aGXYView.getScale() ) ) {
            fWorkContext.resetFor( gxy_layer, aGXYView );
            fWorkContext.setX( aAWTPoint.x );
            fWorkContext.setY( aAWTPoint.y );

            collectTouchedObjectsOnLayer( fWorkContext, tool_tippable, aTouchedObjectsSFCT );
          }
        }
      }

      if ( TRACEON ) {
        total_delay = System.currentTimeMillis() - total_delay;
        sLogger.trace( "DONE selectAt[" + aAWTPoint.getX() + "," + aAWTPoint.getY() + "] in " + total_delay + " ms", this );
      }
    }

    /**
     * Hands the layer a square search rectangle and lets the collector test each candidate; the
     * finally block releases the Graphics taken in setContext even if the layer query throws.
     */
    private void collectTouchedObjectsOnLayer( ILcdGXYContext aGXYContext, ILcyToolTippable aToolTippable, Vector aTouchedObjectsSFCT ) {
      try {
        touchCollector.setContext( aGXYContext );
        touchCollector.setToolTippable( aToolTippable );
        touchCollector.setTouchedObjects( aTouchedObjectsSFCT );

        // The rectangle starts touchRadius pixels left of and above the cursor and spans
        // 2*touchRadius+1 pixels, so the cursor pixel is its centre; a cursor at (50,60) gives
        // (40,50,21,21).
        Rectangle bounds =
            new Rectangle( aGXYContext.getX() - touchRadius,
                           aGXYContext.getY() - touchRadius,
                           2 * touchRadius + 1,
                           2 * touchRadius + 1 );
        aGXYContext.getGXYLayer().applyOnInteract( touchCollector,
                                                   bounds,
                                                   true, aGXYContext.getGXYView() );
      } finally {
        touchCollector.reset();
      }
    }

    /**
     * Per-layer state is set through the setters before each query and released by reset
     * afterwards.
     */
    class TouchedObjectCollector implements ILcdFunction {
      private ILcdGXYLayer layer;
      private ILcdGXYContext context;
      private Vector touchedObjects;
      private ILcyToolTippable toolTippable;

      private Graphics graphics = null;

      public void setTouchedObjects( Vector aTouchedObjects ) {
        touchedObjects = aTouchedObjects;
      }

      public void setToolTippable( ILcyToolTippable aToolTippable ) {
        toolTippable = aToolTippable;
      }

      public void setContext( ILcdGXYContext aGXYContext ) {
        context = aGXYContext;
        layer = aGXYContext.getGXYLayer();
        // A fresh Graphics is taken from the view for the isTouched tests and must be disposed
        // through reset.
        graphics = aGXYContext.getGXYView().getGraphics();
      }

      /**
       * Adds the tool tip components of the given object when it is touched.
       *
       * @return true
       * @see ILcdFunction#applyOn
       */
      public boolean applyOn( Object aObject ) throws IllegalArgumentException {
        ILcdGXYPainter the_painter;
        // An object is reported only when the layer has a painter for it, a Graphics was obtained
        // and the painter reports a hit within touchTolerance pixels; returning true keeps the
        // layer going through the remaining candidates.
        if ( ( ( the_painter = layer.getGXYPainter( aObject ) ) != null ) && ( graphics != null ) &&
              the_painter.isTouched( graphics, touchTolerance, context ) ) {
          // let the toolTippable add its components
          toolTippable.addToolTipComponents( aObject, context, touchedObjects );
        }
        return true;
      }

      public void reset() {
        if ( graphics != null ) {
          graphics.dispose();
          graphics = null;
        }
      }

      public TouchedObjectCollector() {
      }
    }
  }


  static int count = 0;
  static ILcd2DEditableBounds tempBounds = new TLcdXYBounds();
  static ILcd2DEditablePoint tempPoint = new TLcdXYPoint();
  static ILcd3DEditablePoint tempPoint3D = new TLcdXYZPoint();

  /**
   * Undecorated window that stacks the supplied components in a single column; pack sizes it to
   * fit them.
   */
  class ToolTipWindow extends JWindow {

    public ToolTipWindow() {
      super();
      getContentPane().setLayout( new GridLayout( 0, 1 ) );
    }

    public void setLabels( Vector aLabels ) {
      // Old contents are removed first, so each firing shows only the current objects.
      getContentPane().removeAll();
      for ( int i = 0; i < aLabels.size(); i++ ) {
        getContentPane().add( ( (Component) aLabels.elementAt( i ) ) );
      }
      pack();
    }

    /**
     * Draws a one-pixel black frame along the edge, then lets the children paint inside it.
     */
    public void paint( java.awt.Graphics g ) {
      Dimension d = getSize();
      g.setColor( java.awt.Color.black );
      g.drawRect( 0, 0, d.width - 1, d.height - 1 );
      super.paint( g );
    }

    /**
     * One-pixel insets keep the laid-out children clear of the frame drawn by paint.
     */
    public Insets getInsets() {
      return new Insets( 1, 1, 1, 1 );
    }

    @Deprecated
    public Insets insets() {
      return getInsets();
    }
  }

  private boolean showOne = true;

  public void setShowOne( boolean aShowOne ) {
    showOne = aShowOne;
  }

  public boolean getShowOne() {
    return showOne;
  }

  /**
   * Replaces the base class's composite undoable with a ViewSelectionUndoable for the current
   * view, labelled with the translated "Edit Objects" text.
   */
  protected TLcdCompositeUndoable createCompositeUndoable() {
    return new ViewSelectionUndoable<>( TLcyLang.getString( "Edit Objects" ), getGXYView() );
  }
}
