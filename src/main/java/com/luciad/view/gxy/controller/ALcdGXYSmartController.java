package com.luciad.view.gxy.controller;

import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.view.TLinSwingUtil;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYViewPanAction;
import com.luciad.view.gxy.TLcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.TLcdGXYViewZoomAction;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * <p>This abstract base class implements default mouse and key functionality for navigating through a
 * <code>ILcdGXYView</code>. Subclasses can merely implement their add-on functionality in
 * their <code>mouseMoved</code>, <code>mouseDragged</code>, <code>mousePressed</code>,
 * <code>mouseReleased</code>, <code>mouseClicked</code>, <code>keyPressed</code>,
 * <code>keyReleased</code>, and <code>keyTyped</code> methods.</p>
 */
public abstract class ALcdGXYSmartController
    extends ALcdGXYController
    implements ILcdUndoableSource, KeyListener, MouseListener, MouseMotionListener {

  /**
   * Not final because setTraceOn replaces it.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ALcdGXYSmartController.class.getName() );

  private final TLcdGXYViewPanAction panAction = new TLcdGXYViewPanAction();
  private final TLcdGXYViewZoomAction zoomAction = new TLcdGXYViewZoomAction();

  private final Action panUpAction;
  private final Action panDownAction;
  private final Action panLeftAction;
  private final Action panRightAction;
  private final Action zoomInAction;
  private final Action zoomOutAction;

  /**
   * Not validated. A negative value reverses every pan direction, and 0 disables keyboard and exit
   * panning.
   */
  private int panAbsDelta = 30; //pixels

  /**
   * Empty by default, so panning has no character bindings; the arrow key codes below provide the
   * defaults.
   */
  private String upPanChars = "";
  private String downPanChars = "";
  private String leftPanChars = "";
  private String rightPanChars = "";
  private String zoomInChars = "+";
  private String zoomOutChars = "-";

  private boolean panOnMouseMoveExit = false;
  private boolean panOnMouseDragExit = true;

  // Keep track whether the user currently drags the mouse.
  private boolean dragging = false;

  /**
   * This point is overwritten by every updateViewLocationAfterZoomSFCT call.
   */
  private TLcdXYPoint scratchPoint = new TLcdXYPoint(); // for scratch use
  private int[][] upPanCodes = new int[][]{
      {KeyEvent.VK_UP}
  };
  private int[][] downPanCodes = new int[][]{
      {KeyEvent.VK_DOWN}
  };
  private int[][] rightPanCodes = new int[][]{
      {KeyEvent.VK_RIGHT}
  };
  private int[][] leftPanCodes = new int[][]{
      {KeyEvent.VK_LEFT}
  };
  /**
   * Null means zoom has no key code bindings; it is reached only through zoomInChars and
   * zoomOutChars.
   */
  private int[][] zoomInCodes = null;
  private int[][] zoomOutCodes = null;

  private boolean requestFocusOnMouseEntered = false;
  private boolean requestFocusOnMousePressed = true;

  // Undoable support
  private final java.util.Vector<ILcdUndoableListener> undoableListeners = new java.util.Vector<ILcdUndoableListener>();
  /**
   * Each pan or zoom undoable is wrapped in a composite with this name and fired again with this
   * controller as its source.
   */
  private final CompositeUndoableListener zoomListener = new CompositeUndoableListener( "Zoom view" );
  private final CompositeUndoableListener panListener = new CompositeUndoableListener( "Pan view" );
  private boolean panUndoable = true;
  private boolean zoomUndoable = true;

  private TLcdGXYViewXYWorldTransformation worldTransformation = new TLcdGXYViewXYWorldTransformation();
  private final FocusListener focusListener = new FocusListener() {
    @Override
    public void focusGained( FocusEvent e ) {
    }

    @Override
    public void focusLost( FocusEvent e ) {
      // Losing focus ends the drag state. Otherwise a release missed outside the view would leave
      // dragging true, and a later exit would pan as a drag exit.
      stopDragging();
    }
  };

  /**
   * Creates a new ALcdGXYSmartController.
   */
  protected ALcdGXYSmartController() {
    // Both listeners start attached to match panUndoable and zoomUndoable being true by default.
    zoomAction.addUndoableListener( zoomListener );
    panAction.addUndoableListener( panListener );

    panUpAction = new AbstractAction() {
      @Override
      public void actionPerformed( ActionEvent aActionEvent ) {
        // A positive dy pans toward the top. This is the same sign tryPanGXYView uses when the
        // mouse leaves above the view (y < 0 gives dy = +delta).
        doPanGXYView( 0, getPanAbsDelta() );
      }
    };
    panDownAction = new AbstractAction() {
      @Override
      public void actionPerformed( ActionEvent aActionEvent ) {
        doPanGXYView( 0, -getPanAbsDelta() );
      }
    };
    panLeftAction = new AbstractAction() {
      @Override
      public void actionPerformed( ActionEvent aActionEvent ) {
        // A positive dx pans toward the left, as in tryPanGXYView for x < 0.
        doPanGXYView( getPanAbsDelta(), 0 );
      }
    };

    panRightAction = new AbstractAction() {
      @Override
      public void actionPerformed( ActionEvent aActionEvent ) {
        doPanGXYView( -getPanAbsDelta(), 0 );
      }
    };

    zoomInAction = new AbstractAction() {
      @Override
      public void actionPerformed( ActionEvent aActionEvent ) {
        // The zoom in and zoom out factors are reciprocal (2 × 0.5 = 1).
        doZoomGXYView( 2 );
      }
    };

    zoomOutAction = new AbstractAction() {
      @Override
      public void actionPerformed( ActionEvent aActionEvent ) {
        doZoomGXYView( .5 );
      }
    };
  }

  /**
   * Changes the trace status of this controller. When traceOn is set to true, this controller writes
   * out messages related to what is happening. This can be very useful in debugging.
   *
   * @param aTraceOn <code>true</code> to activate tracing; <code>false</code> otherwise
   */
  @Override
  public void setTraceOn( boolean aTraceOn ) {
    // sLogger is static, so turning trace on or off through any instance affects all instances of
    // this class.
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * Indicates whether this component generates trace output. This can be very useful in debugging.
   *
   * @return <code>true</code> if this component generates trace output; <code>false</code> otherwise
   */
  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Override
  public void startInteraction( ILcdGXYView aGXYView ) {
    // installKeyStrokes finds the view through getGXYView(), not aGXYView, so the superclass call
    // comes first.
    super.startInteraction( aGXYView );
    if ( aGXYView instanceof JComponent ) {
      JComponent component = (JComponent) aGXYView;
      // These action map keys must match the names that installKeyStrokes puts in the input map;
      // the same keys are removed in terminateInteraction.
      component.getActionMap().put( "ALcdGXYSmartController.doPanUp", panUpAction );
      component.getActionMap().put( "ALcdGXYSmartController.doPanDown", panDownAction );
      component.getActionMap().put( "ALcdGXYSmartController.doPanLeft", panLeftAction );
      component.getActionMap().put( "ALcdGXYSmartController.doPanRight", panRightAction );
      component.getActionMap().put( "ALcdGXYSmartController.doZoomIn", zoomInAction );
      component.getActionMap().put( "ALcdGXYSmartController.doZoomOut", zoomOutAction );
      installKeyStrokes();
      // Removing before adding keeps exactly one focus listener on the view when startInteraction
      // runs more than once.
      component.removeFocusListener( focusListener );
      component.addFocusListener( focusListener );
    }
  }

  @Override
  public void terminateInteraction( ILcdGXYView aGXYView ) {
    if ( aGXYView instanceof JComponent ) {
      JComponent component = (JComponent) aGXYView;
      component.getActionMap().remove( "ALcdGXYSmartController.doPanUp" );
      component.getActionMap().remove( "ALcdGXYSmartController.doPanDown" );
      component.getActionMap().remove( "ALcdGXYSmartController.doPanLeft" );
      component.getActionMap().remove( "ALcdGXYSmartController.doPanRight" );
      component.getActionMap().remove( "ALcdGXYSmartController.doZoomIn" );
      component.getActionMap().remove( "ALcdGXYSmartController.doZoomOut" );
      uninstallKeyStrokes();
      component.removeFocusListener( focusListener );
    }
    // Cleanup runs before the superclass call because uninstallKeyStrokes works on getGXYView(),
    // not on aGXYView.
    super.terminateInteraction( aGXYView );
  }

  /**
   * Bindings use WHEN_IN_FOCUSED_WINDOW, so they fire while any component in the view's window has
   * focus, not only the view. When the view is not a JComponent (or there is none yet), nothing is
   * bound.
   */
  private void installKeyStrokes() {
    if ( getGXYView() instanceof JComponent ) {
      JComponent component = (JComponent) getGXYView();

      KeyStroke[] keyStrokes = TLinSwingUtil.getKeyStrokes( upPanChars, upPanCodes );
      for ( KeyStroke keyStroke : keyStrokes ) {
        component.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( keyStroke, "ALcdGXYSmartController.doPanUp" );
      }
      keyStrokes = TLinSwingUtil.getKeyStrokes( downPanChars, downPanCodes );
      for ( KeyStroke keyStroke : keyStrokes ) {
        component.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( keyStroke, "ALcdGXYSmartController.doPanDown" );
      }

      keyStrokes = TLinSwingUtil.getKeyStrokes( rightPanChars, rightPanCodes );
      for ( KeyStroke keyStroke : keyStrokes ) {
        component.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( keyStroke, "ALcdGXYSmartController.doPanRight" );
      }
      keyStrokes = TLinSwingUtil.getKeyStrokes( leftPanChars, leftPanCodes );
      for ( KeyStroke keyStroke : keyStrokes ) {
        component.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( keyStroke, "ALcdGXYSmartController.doPanLeft" );
      }

      keyStrokes = TLinSwingUtil.getKeyStrokes( zoomInChars, zoomInCodes );
      for ( KeyStroke keyStroke : keyStrokes ) {
        component.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( keyStroke, "ALcdGXYSmartController.doZoomIn" );
      }
      keyStrokes = TLinSwingUtil.getKeyStrokes( zoomOutChars, zoomOutCodes );
      for ( KeyStroke keyStroke : keyStrokes ) {
        component.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( keyStroke, "ALcdGXYSmartController.doZoomOut" );
      }
    }
  }

  /**
   * Entries are removed by keystroke only, so any other binding on the same keystroke in this
   * input map is removed too.
   */
  private void uninstallKeyStrokes() {
    if ( getGXYView() instanceof JComponent ) {
      JComponent component = (JComponent) getGXYView();

      KeyStroke[] keyStrokes = TLinSwingUtil.getKeyStrokes( upPanChars, upPanCodes );
      for ( KeyStroke keyStroke : keyStrokes ) {
        component.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).remove( keyStroke );
      }
      keyStrokes = TLinSwingUtil.getKeyStrokes( downPanChars, downPanCodes );
      for ( KeyStroke keyStroke : keyStrokes ) {
        component.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).remove( keyStroke );
      }

      keyStrokes = TLinSwingUtil.getKeyStrokes( rightPanChars, rightPanCodes );
      for ( KeyStroke keyStroke : keyStrokes ) {
        component.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).remove( keyStroke );
      }
      keyStrokes = TLinSwingUtil.getKeyStrokes( leftPanChars, leftPanCodes );
      for ( KeyStroke keyStroke : keyStrokes ) {
        component.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).remove( keyStroke );
      }

      keyStrokes = TLinSwingUtil.getKeyStrokes( zoomInChars, zoomInCodes );
      for ( KeyStroke keyStroke : keyStrokes ) {
        component.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).remove( keyStroke );
      }
      keyStrokes = TLinSwingUtil.getKeyStrokes( zoomOutChars, zoomOutCodes );
      for ( KeyStroke keyStroke : keyStrokes ) {
        component.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).remove( keyStroke );
      }
    }
  }

  /**
   * Registers a listener that will be notified of the creation of undoable objects.
   * These objects encapsulate the operation that was performed and allow to undo that operation.
   *
   * @param aListener An object that wants to be informed of the creation of undoable objects.
   */
  @Override
  public void addUndoableListener( ILcdUndoableListener aListener ) {
    undoableListeners.addElement( aListener );
  }

  /**
   * Deregisters a listener that was notified of the creation of undoable objects.
   * These objects encapsulate the operation that was performed and allow to undo that operation.
   *
   * @param aListener An object that no longer wants to be informed of the creation of undoable objects.
   */
  @Override
  public void removeUndoableListener( ILcdUndoableListener aListener ) {
    undoableListeners.removeElement( aListener );
  }

  /**
   * Tests whether the pan actions are created with support for undo/redo functionality.
   * By default, undo support is enabled.
   * @return <code>true</code> if pan actions support undo; <code>false</code> otherwise.
   * @see #setPanUndoable(boolean)
   * @see #addUndoableListener(com.luciad.gui.ILcdUndoableListener)
   */
  public boolean isPanUndoable() {
    return panUndoable;
  }

  /**
   * Enables or disables undo/redo support for pan actions.
   * @param aPanUndoable <code>true</code> to enable undo support for pan actions;
   *                     <code>false</code> otherwise.
   * @see #isPanUndoable()
   * @see #addUndoableListener(com.luciad.gui.ILcdUndoableListener)
   */
  public void setPanUndoable( boolean aPanUndoable ) {
    // When the value changes, the listener is detached first and attached again only if undo is
    // enabled. This relies on the constructor having attached it to match the initial true value.
    if ( aPanUndoable != panUndoable ) {
      panAction.removeUndoableListener( panListener );
      if ( aPanUndoable ) {
        panAction.addUndoableListener( panListener );
      }
    }
    panUndoable = aPanUndoable;
  }

  /**
   * Tests whether the zoom actions are created with support for undo/redo functionality.
   * By default, undo support is enabled.
   * @return <code>true</code> if zoom actions support undo; <code>false</code> otherwise.
   * @see #setZoomUndoable(boolean)
   * @see #addUndoableListener(com.luciad.gui.ILcdUndoableListener)
   */
  public boolean isZoomUndoable() {
    return zoomUndoable;
  }

  /**
   * Enables or disables undo/redo support for zoom actions.
   * @param aZoomUndoable <code>true</code> to enable undo support for zoom actions;
   *                      <code>false</code> otherwise.
   * @see #isZoomUndoable()
   * @see #addUndoableListener(com.luciad.gui.ILcdUndoableListener)
   */
  public void setZoomUndoable( boolean aZoomUndoable ) {
    if ( aZoomUndoable != zoomUndoable ) {
      zoomAction.removeUndoableListener( zoomListener );
      if ( aZoomUndoable ) {
        zoomAction.addUndoableListener( zoomListener );
      }
    }
    zoomUndoable = aZoomUndoable;
  }

  /**
   * Fires an <code>TLcdUndoableEvent</code> to all registered listeners.
   *
   * @param aEvent The TLcdUndoableEvent
   */
  protected void fireUndoableEvent( TLcdUndoableEvent aEvent ) {
    // The listeners are iterated over a copy, so a listener may add or remove listeners while it
    // is being notified.
    Enumeration listeners = ( (Vector) undoableListeners.clone() ).elements();

    while ( listeners.hasMoreElements() ) {
      ILcdUndoableListener listener = (ILcdUndoableListener) listeners.nextElement();
      listener.undoableHappened( aEvent );
    }
  }

  /**
   * Returns the number of registered undoableListeners.
   *
   * @return The number of registered undoableListeners.
   */
  protected int getUndoableListenerCount() {
    return undoableListeners.size();
  }

  public void setUpPanChars( String aUpPanChars ) {
    // The old bindings must be removed while the field still holds the old value; otherwise they
    // would stay bound after the change. The same applies to every chars and codes setter below.
    uninstallKeyStrokes();
    upPanChars = aUpPanChars;
    installKeyStrokes();
  }

  public String getUpPanChars() {
    return upPanChars;
  }

  public void setUpPanCodes( int[][] aUpPanCodes ) {
    uninstallKeyStrokes();
    upPanCodes = aUpPanCodes;
    installKeyStrokes();
  }

  public int[][] getUpPanCodes() {
    return upPanCodes;
  }

  public void setDownPanChars( String aDownPanChars ) {
    uninstallKeyStrokes();
    downPanChars = aDownPanChars;
    installKeyStrokes();
  }

  public String getDownPanChars() {
    return downPanChars;
  }

  public void setDownPanCodes( int[][] aDownPanCodes ) {
    uninstallKeyStrokes();
    downPanCodes = aDownPanCodes;
    installKeyStrokes();
  }

  public int[][] getDownPanCodes() {
    return downPanCodes;
  }

  public void setRightPanChars( String aRightPanChars ) {
    uninstallKeyStrokes();
    rightPanChars = aRightPanChars;
    installKeyStrokes();
  }

  public String getRightPanChars() {
    return rightPanChars;
  }

  public void setRightPanCodes( int[][] aRightPanCodes ) {
    uninstallKeyStrokes();
    rightPanCodes = aRightPanCodes;
    installKeyStrokes();
  }

  public int[][] getRightPanCodes() {
    return rightPanCodes;
  }

  public void setLeftPanChars( String aLeftPanChars ) {
    uninstallKeyStrokes();
    leftPanChars = aLeftPanChars;
    installKeyStrokes();
  }

  public String getLeftPanChars() {
    return leftPanChars;
  }

  public void setLeftPanCodes( int[][] aLeftPanCodes ) {
    uninstallKeyStrokes();
    leftPanCodes = aLeftPanCodes;
    installKeyStrokes();
  }

  public int[][] getLeftPanCodes() {
    return leftPanCodes;
  }

  public void setZoomInChars( String aZoomInChars ) {
    uninstallKeyStrokes();
    zoomInChars = aZoomInChars;
    installKeyStrokes();
  }

  public String getZoomInChars() {
    return zoomInChars;
  }

  public void setZoomInCodes( int[][] aZoomInCodes ) {
    uninstallKeyStrokes();
    zoomInCodes = aZoomInCodes;
    installKeyStrokes();
  }

  public int[][] getZoomInCodes() {
    return zoomInCodes;
  }

  public void setZoomOutChars( String aZoomOutChars ) {
    uninstallKeyStrokes();
    zoomOutChars = aZoomOutChars;
    installKeyStrokes();
  }

  public String getZoomOutChars() {
    return zoomOutChars;
  }

  public void setZoomOutCodes( int[][] aZoomOutCodes ) {
    uninstallKeyStrokes();
    zoomOutCodes = aZoomOutCodes;
    installKeyStrokes();
  }

  public int[][] getZoomOutCodes() {
    return zoomOutCodes;
  }

  public void setPanOnMouseMoveExit( boolean aPanOnMouseMoveExit ) {
    panOnMouseMoveExit = aPanOnMouseMoveExit;
  }

  public boolean isPanOnMouseMoveExit() {
    return panOnMouseMoveExit;
  }

  public void setPanOnMouseDragExit( boolean aPanOnMouseDragExit ) {
    panOnMouseDragExit = aPanOnMouseDragExit;
  }

  public boolean isPanOnMouseDragExit() {
    return panOnMouseDragExit;
  }

  public boolean isRequestFocusOnMouseEntered() {
    return requestFocusOnMouseEntered;
  }

  /**
   * Sets whether or not the view should receive focus when the mouse enters it. By default, focus
   * is not requested when the mouse simply enters the view.
   *
   * @param aRequestFocusOnMouseEntered <code>true</code> to request focus when the mouse enters the view;
   *                                    <code>false</code> otherwise.
   */
  public void setRequestFocusOnMouseEntered( boolean aRequestFocusOnMouseEntered ) {
    requestFocusOnMouseEntered = aRequestFocusOnMouseEntered;
  }

  public boolean isRequestFocusOnMousePressed() {
    return requestFocusOnMousePressed;
  }

  /**
   * Sets whether or not the view should receive focus when the mouse is pressed on it. By default,
   * focus is requested when the mouse is pressed on the view.
   *
   * @param aRequestFocusOnMousePressed <code>true</code> to request focus when the mouse is pressed
   *                                    on the view; <code>false</code> otherwise.
   */
  public void setRequestFocusOnMousePressed( boolean aRequestFocusOnMousePressed ) {
    requestFocusOnMousePressed = aRequestFocusOnMousePressed;
  }

  private void requestFocus() {
    if ( getGXYView() instanceof Component ) {
      Component component = (Component) getGXYView();
      component.requestFocusInWindow();
    }
  }

  /*
   * Go back to standard state.
   */
  void stopDragging() {
    setIsDragging( false );
  }

  /*
   * Pan if the mouse is outside the GXYView.
   */
  private boolean panIfOutside( MouseEvent aMouseEvent ) {
    return tryPanGXYView(
        aMouseEvent.getX(),
        aMouseEvent.getY(),
        getPanAbsDelta( aMouseEvent )
    );
  }

  public void setPanAbsDelta( int aPanAbsDelta ) {
    panAbsDelta = aPanAbsDelta;
  }

  public int getPanAbsDelta() {
    return panAbsDelta;
  }

  /**
   * Returns the pan delta in GXYView pixels depending on whether the user pressed the shift, alt and ctrl
   * key. By default, this implementation always returns the absolute pan delta value.
   *
   * @param aMouseEvent The object describing the mouse event generated.
   * @return The relative pan move in GXYView pixels.
   */
  protected int getPanAbsDelta( MouseEvent aMouseEvent ) {
    // Subclasses can override this to scale the delta by the modifiers of the event; the value is
    // used only for panning when the mouse leaves the view.
    return getPanAbsDelta();
  }

  private boolean tryPanGXYView( int aMouseX, int aMouseY, int aDelta ) {
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "tryPanGXYView[" + aMouseX + "," + aMouseY + "]" );
    }

    int dx = 0;
    int dy = 0;

    // Only coordinates outside [0, width) and [0, height) cause a pan. With width 800 and delta
    // 30, x = 805 gives dx = -30 and x = -3 gives dx = 30. Both axes can be outside at once, which
    // gives a diagonal pan.
    if ( aMouseX < 0 ) {
      dx = aDelta;
    }
    else if ( aMouseX >= getGXYView().getWidth() ) {
      dx = -aDelta;
    }

    if ( aMouseY < 0 ) {
      dy = aDelta;
    }
    else if ( aMouseY >= getGXYView().getHeight() ) {
      dy = -aDelta;
    }

    //at least x or y was outside the GXYView

    if ( dx != 0 || dy != 0 ) {
      doPanGXYView( dx, dy );
      return true;
    }
    else {
      return false;
    }
  }

  protected void doPanGXYView( int aDeltaX, int aDeltaY ) {
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "doPanGXYView[" + aDeltaX + "," + aDeltaY + "]" );
    }
    panAction.doPan( aDeltaX, aDeltaY, getGXYView() );
  }

  protected void doZoomGXYView( double aZoomFactor ) {
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "doZoomGXYView[" + aZoomFactor + "]" );
    }
    zoomAction.doZoom( aZoomFactor, getGXYView() );
  }

  @Override
  public void keyTyped( KeyEvent aKeyEvent ) {
  }

  /**
   * Empty implementation of key pressed method.
   */
  @Override
  public void keyPressed( KeyEvent aKeyEvent ){
  }

  @Override
  public void keyReleased( KeyEvent aKeyEvent ) {
    // A JComponent view gets these keys through its input and action maps. Handling them here as
    // well would pan or zoom twice per key.
    if (getGXYView() instanceof JComponent) {
      return;
    }
    if ( sLogger.isTraceEnabled() ) {
      sLogger.debug( "keyReleased: e[" + aKeyEvent.getKeyChar() + "]:" +
          " Up[" + matchesChars( aKeyEvent, upPanChars ) + "]" +
          " Down[" + matchesChars( aKeyEvent, downPanChars ) + "]" +
          " Left[" + matchesChars( aKeyEvent, leftPanChars ) + "]" +
          " Right[" + matchesChars( aKeyEvent, rightPanChars ) + "]" +
          " ZoomIn[" + matchesChars( aKeyEvent, zoomInChars ) + "]" +
          " ZoomOut[" + matchesChars( aKeyEvent, zoomOutChars ) + "]"
      );
      sLogger.debug( "Mask modifier: " + aKeyEvent.getModifiers() );
      sLogger.debug( "KeyCode: [" + aKeyEvent.getKeyCode() + "]   [" + aKeyEvent.getKeyChar() + "]" );
    }
    // The order of the branches decides which action wins when one key matches several sets: up,
    // down, left, right, zoom in, then zoom out.
    if ( matchesChars( aKeyEvent, upPanChars ) || matchesCodes( aKeyEvent, upPanCodes ) ) {
      doPanGXYView( 0, getPanAbsDelta() );
    }
    else if ( matchesChars( aKeyEvent, downPanChars ) || matchesCodes( aKeyEvent, downPanCodes ) ) {
      doPanGXYView( 0, -getPanAbsDelta() );
    }
    else if ( matchesChars( aKeyEvent, leftPanChars ) || matchesCodes( aKeyEvent, leftPanCodes ) ) {
      doPanGXYView( getPanAbsDelta(), 0 );
    }
    else if ( matchesChars( aKeyEvent, rightPanChars ) || matchesCodes( aKeyEvent, rightPanCodes ) ) {
      doPanGXYView( -getPanAbsDelta(), 0 );
    }
    else if ( matchesChars( aKeyEvent, zoomInChars ) || matchesCodes( aKeyEvent, zoomInCodes ) ) {
      doZoomGXYView( 2 );
    }
    else if ( matchesChars( aKeyEvent, zoomOutChars ) || matchesCodes( aKeyEvent, zoomOutCodes ) ) {
      doZoomGXYView( .5 );
    }
  }

  private boolean matchesChars( KeyEvent aKeyEvent, String aString ) {
    // Null or empty strings never match.
    return aString != null && aString.indexOf( aKeyEvent.getKeyChar() ) != -1;
  }

  private boolean matchesCodes( KeyEvent aKeyEvent, int[][] aCodes ) {
    if ( aCodes != null ) {
      for ( int[] aCode : aCodes ) {
        if ( aCode != null ) {
          if ( aCode.length == 1 ) {
            if ( aKeyEvent.getKeyCode() == aCode[ 0 ] ) {
              return true;
            }
          }
          else if ( aCode.length == 2 ) {
            if ( aKeyEvent.getKeyCode() == aCode[ 0 ] ) {
              // A two-element entry is {keyCode, modifierMask}. It matches when any mask bit is
              // held, so {VK_UP, SHIFT_MASK} also matches Ctrl+Shift+Up. It also matches on exact
              // equality, so a mask of 0 matches only when no modifier is held. One-element
              // entries ignore modifiers, and entries of other lengths never match.
              if ( ( aKeyEvent.getModifiers() & aCode[ 1 ] ) != 0 || aKeyEvent.getModifiers() == aCode[ 1 ] ) {
                return true;
              }
            }
          }
        }
      }
    }
    return false;
  }

  /**
   * Updates the view translation after a zoom.
   * Computes a new transformation for the view such that the world point that is currently
   * under the view location stays under that view location after the zoom.
   *
   * @param aPreviousScale      the scale before zooming
   * @param aPreviousViewOriginX the view x coordinate for the view world point before zooming.
   * @param aPreviousViewOriginY the view y coordinate for the view world point before zooming.
   * @param aPreviousWorldOriginX the world x coordinate for the view world point before zooming.
   * @param aPreviousWorldOriginY the world y coordinate for the view world point before zooming.
   * @param aPreviousXCoord     the x view coordinate before zooming
   * @param aPreviousYCoord     the y view coordinate before zooming
   * @param aNewPointSFCT       the new view coordinates after zooming
   */
  protected void updateViewLocationAfterZoomSFCT(
      double aPreviousScale,
      int aPreviousViewOriginX,
      int aPreviousViewOriginY,
      double aPreviousWorldOriginX,
      double aPreviousWorldOriginY,
      int aPreviousXCoord,
      int aPreviousYCoord,
      Point aNewPointSFCT ) {

    // The previous transformation is rebuilt in a scratch object to map the old view point to
    // world. That world point is then mapped with the view's current transformation. Both
    // worldTransformation and scratchPoint are shared fields, so calls must not overlap.
    worldTransformation.setScale( aPreviousScale );
    worldTransformation.setWorldOrigin( aPreviousWorldOriginX, aPreviousWorldOriginY );
    worldTransformation.setViewOrigin( aPreviousViewOriginX, aPreviousViewOriginY );
    worldTransformation.viewXYPoint2worldSFCT( aPreviousXCoord, aPreviousYCoord, scratchPoint );

    getGXYView().getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT( scratchPoint, aNewPointSFCT );
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "updateViewLocationAfterZoomSFCT[" + aPreviousXCoord + "," + aPreviousYCoord + "] -> [" + aNewPointSFCT.x + "," + aNewPointSFCT.y + "]" );
    }
  }

  @Override
  public void mousePressed( MouseEvent aMouseEvent ) {
    if ( isRequestFocusOnMousePressed() ) {
      requestFocus();
    }
    // Pressing alone counts as dragging; a release, click or plain move clears it.
    dragging = true;
  }

  @Override
  public void mouseReleased( MouseEvent aMouseEvent ) {
    dragging = false;
  }

  @Override
  public void mouseMoved( MouseEvent aMouseEvent ) {
    // Moving without a held button means no drag is in progress.
    dragging = false;
  }

  /**
   * Keeps track of whether something is being dragged, but does nothing else. Implementations
   * should override this method if they wish to react to mouse dragged events.
   * @param aMouseEvent the mouse event
   */
  @Override
  public void mouseDragged( MouseEvent aMouseEvent ) {
    dragging = true;
  }

  @Override
  public void mouseClicked( MouseEvent aMouseEvent ) {
    dragging = false;
  }

  @Override
  public void mouseEntered( MouseEvent aMouseEvent ) {
    if ( isRequestFocusOnMouseEntered() ) {
      requestFocus();
    }
  }

  /**
   * Updates the <code>isDragging</code> value.
   * @param aIsDragging <code>true</code> if the mouse is being dragged;
   *                    <code>false</code> otherwise.
   */
  protected void setIsDragging( boolean aIsDragging ) {
    dragging = aIsDragging;
  }

  /**
   * Indicates whether the mouse is currently being dragged. This field
   * is set to <code>true</code> in the <code>mousePressed</code> and <code>mouseDragged</code> methods.
   * @return <code>true</code> if the mouse is being dragged; <code>false</code> otherwise
   */
  protected boolean isDragging() {
    return dragging;
  }

  /**
   * When the mouse exits the view, it pans the view if panning on drag exit or move exit is enabled.
   * @param aMouseEvent the mouse event
   */
  @Override
  public void mouseExited( MouseEvent aMouseEvent ) {
    // && binds tighter than ||, so with move-exit panning on, every exit pans, whether or not a
    // drag is in progress.
    if ( dragging && isPanOnMouseDragExit() ||
         isPanOnMouseMoveExit() ) {
      panIfOutside( aMouseEvent );
    }
  }

  /**
   * A listener for composite undoable support.
   */
  private class CompositeUndoableListener implements ILcdUndoableListener {
    private final String fMessage;

    public CompositeUndoableListener( String aMessage ) {
      fMessage = aMessage;
    }

    @Override
    public void undoableHappened( TLcdUndoableEvent aEvent ) {
      // Get the undoable from the undoable event
      ILcdUndoable undoable = aEvent.getUndoable();
      // Place the undoable in a composite
      TLcdCompositeUndoable composite = new TLcdCompositeUndoable( fMessage );
      // The composite shows its own message ("Pan view" or "Zoom view") instead of the wrapped
      // undoable's name.
      composite.setUseWrappedDisplayName(false);
      composite.addUndoable(undoable);
      // The composite is finished before it is fired, so listeners receive a complete undoable.
      composite.finish();
      // Fire composite undoable event
      fireUndoableEvent( new TLcdUndoableEvent(ALcdGXYSmartController.this, composite) );
    }
  }
}
