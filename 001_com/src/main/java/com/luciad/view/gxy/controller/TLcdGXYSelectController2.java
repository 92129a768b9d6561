package com.luciad.view.gxy.controller;

import com.luciad.gui.TLcdActionAtLocationEvent;
import com.luciad.gui.GraphicsUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class TLcdGXYSelectController2 extends TLcdGXYDragRectangleController implements ILcdGXYChainableController, MouseListener {

  // Instance members
  private ActionListener doubleClickListener;
  /**
   * Called with a "RightClickAction" event on a right-button release, only when the view is a
   * Component.
   */
  private ActionListener rightClickListener;
  private TLcdGXYSelectControllerModel2 selectControllerModel;
  /**
   * Shift by default. A press with this modifier turns on rectangle selection on drag, and events
   * with it are not passed on. A value of 0 means always.
   */
  private int consumeModifierMask = InputEvent.SHIFT_DOWN_MASK;
  private ILcdFilter<AWTEvent> awtFilter;
  private boolean selectOnDrag;
  private ILcdGXYChainableController nextController;
  /**
   * Set by a temporary selection listener during selectObjects and cleared on release. While set,
   * events are kept from the next controller.
   */
  private boolean selectionChanged;

  /**
   * Creates a new <code>TLcdGXYSelectController2</code>.
   */
  public TLcdGXYSelectController2() {
    this( new TLcdGXYSelectControllerModel2() );
  }

  /**
   * Creates a new <code>TLcdGXYSelectController2</code> with the given selection model.
   *
   * @param aSelectControllerModel the selection model underlying this select controller.
   */
  public TLcdGXYSelectController2( TLcdGXYSelectControllerModel2 aSelectControllerModel ) {
    awtFilter = null;
    setName( "Select" );
    setIcon( TLcdIconFactory.create( "arrow" ) );
    setShortDescription( "Select: click or drag to select objects" );
    setDragCentered( false );
    selectControllerModel = aSelectControllerModel;
  }

  /**
   * Gets the select controller model, responsible for the actual selection.
   *
   * @return the select controller model, responsible for the actual selection.
   * @see TLcdGXYSelectControllerModel2
   */
  public TLcdGXYSelectControllerModel2 getSelectControllerModel() {
    return selectControllerModel;
  }

  /**
   * Whether the given awtEvent signals a doubleClick.
   *
   * @param me the AWTEvent to test.
   *
   * @return {@code true} if the event is a double-click, {@code false} otherwise.
   */
  boolean isDoubleClick( AWTEvent me ) {
    // Requires a listener and a Component view, because the event fired needs a Component as its
    // source.
    return me instanceof MouseEvent &&
           ( (MouseEvent) me ).getClickCount() == 2 &&
           doubleClickListener != null &&
           getGXYView() instanceof Component;
  }

  /**
   * Whether the given event signals a click using the right mouse button.
   *
   * @param me the event to test
   *
   * @return {@code true} if the click used the right mouse button, {@code false} otherwise.
   */
  private boolean isRightClick( AWTEvent me ) {
    return me instanceof MouseEvent &&
           ( ( (MouseEvent) me ).getModifiers() & InputEvent.BUTTON3_MASK ) != 0 &&
           rightClickListener != null &&
           getGXYView() instanceof Component;
  }

  private void fireDoubleClick( MouseEvent me ) {
    if ( doubleClickListener != null && getGXYView() instanceof Component ) {
      ActionEvent action_event = new TLcdActionAtLocationEvent(
          this, (Component) getGXYView(), ActionEvent.ACTION_PERFORMED, "doubleClick", me.getModifiers(), me.getPoint()
      );
      doubleClickListener.actionPerformed( action_event );
    }
  }

  @Override
  public void mousePressed( MouseEvent me ) {
    if ( !accepts( me ) ) {
      return;
    }
    // Rectangle dragging is enabled only on a press that carries the modifier, or always when the
    // mask is 0.
    if ( consumeModifierMask == 0 || ( me.getModifiersEx() & consumeModifierMask ) != 0 ) {
      selectOnDrag = true;
    }
    // Called before the point selection so the drag rectangle starts at this press.
    super.mousePressed( me ); // start of rectangle dragging

    if ( isDoubleClick( me ) ) {
      fireDoubleClick( me );
    } else {
      // A 1x1 rectangle at the press point stands for a point selection.
      Rectangle bounds = new Rectangle( me.getX(), me.getY(), 1, 1 );
      ILcdGXYView view = getGXYView();

      int selectByWhatMode = selectByWhatMode( view, bounds, TLcdGXYSelectControllerModel2.INPUT_MODE_POINT, me );

      int selectHowMode = selectHowMode( view, bounds, TLcdGXYSelectControllerModel2.INPUT_MODE_POINT, me, selectByWhatMode );
      selectObjects(
          view,
          bounds,
          selectByWhatMode,
          selectHowMode,
          TLcdGXYSelectControllerModel2.INPUT_MODE_POINT,
          me
      );
    }

  }

  @Override
  public void trigger( MouseEvent aEvent, Rectangle aRectangleDragged ) {
    if ( !accepts( aEvent ) ) {
      return;
    }
    // Drags smaller than the sensitivity in both directions are ignored, because the press has
    // already done a point selection.
    if ( aRectangleDragged.width >= getMouseDraggedSensitivity() ||
         aRectangleDragged.height >= getMouseDraggedSensitivity()
      ) {
      ILcdGXYView view = getGXYView();
      int selectByWhatMode = selectByWhatMode( view, aRectangleDragged, TLcdGXYSelectControllerModel2.INPUT_MODE_RECTANGLE, aEvent );
      int selectHowMode = selectHowMode( view, aRectangleDragged, TLcdGXYSelectControllerModel2.INPUT_MODE_RECTANGLE, aEvent, selectByWhatMode );
      selectObjects(
          view,
          aRectangleDragged,
          selectByWhatMode,
          selectHowMode,
          TLcdGXYSelectControllerModel2.INPUT_MODE_RECTANGLE,
          aEvent
      );
    }
  }

  @Override
  public void mouseReleased( MouseEvent me ) {
    if ( !accepts( me ) ) {
      return;
    }
    // Cleared before super so no further drags are handled after the release.
    selectOnDrag = false;
    super.mouseReleased( me );
    // isRightClick has already checked the listener and that the view is a Component, so the cast
    // and call below cannot fail on those.
    if ( isRightClick( me ) ) {
      ActionEvent event = new TLcdActionAtLocationEvent(
          this, (Component) getGXYView(), ActionEvent.ACTION_PERFORMED, "RightClickAction", me.getModifiers(), me.getPoint()
      );
      rightClickListener.actionPerformed( event );
    }
    selectionChanged = false;
  }

  @Override
  public void mouseDragged( MouseEvent me ) {
    // Without a qualifying press the drag rectangle is never extended.
    if ( !selectOnDrag ) {
      return;
    }
    super.mouseDragged( me );
  }

  /**
   * Decide which selection filter to use for determining the selection candidates.
   * Override this method if you want to customize the selection behavior.
   * By default, the decision is delegated to the select controller model.
   *
   * @param aGXYView         the GXYView
   * @param aSelectionBounds either the point position for points, or the selection rectangle
   * @param aMouseMode       the flags which declare working in rectangle input mode, or point input mode.
   * @param aMouseEvent      the original mouse event
   *
   * @return an integer filter mode for doing the selection.
   */
  protected int selectByWhatMode(
      ILcdGXYView aGXYView,
      Rectangle aSelectionBounds,
      int aMouseMode,
      MouseEvent aMouseEvent ) {
    return selectControllerModel.selectByWhatMode( aGXYView, aSelectionBounds, aMouseMode, aMouseEvent );
  }

  /**
   * Decide how to apply the selection to the candidates.
   * Override this method if you want to customize the selection behavior.
   * By default, the decision is delegated to the select controller model.
   *
   * @param aGXYView         the GXYView
   * @param aSelectionBounds either the point position for points, or the selection rectangle
   * @param aMouseMode       the flags which declare working in rectangle or point mode.
   * @param aMouseEvent      the original mouse event
   * @param aSelectByWhatMode the select-by-what mode
   *
   * @return an integer to declare the mode for applying a selection to the candidates.
   */
  protected int selectHowMode(
          ILcdGXYView aGXYView,
          Rectangle aSelectionBounds,
          int aMouseMode,
          MouseEvent aMouseEvent,
          int aSelectByWhatMode ) {
    return selectControllerModel.selectHowMode( aGXYView, aSelectionBounds, aMouseMode, aMouseEvent, aSelectByWhatMode );
  }

  /**
   * Selects objects using the current input information from the mouse.
   *
   * @param aGXYView          the current GXYview component.
   * @param aMouseEvent       original mouse event.
   * @param aBounds           either the point position for points, or the selection rectangle
   * @param aSelectByWhatMode the select-by-what mode
   * @param aSelectHowMode    the select-how mode
   * @param aMouseMode        the flags which declare working in rectangle or point mode.
   */
  private void selectObjects(
          ILcdGXYView aGXYView,
          Rectangle aBounds,
          int aSelectByWhatMode,
    int aSelectHowMode,
          int aMouseMode,
          MouseEvent aMouseEvent ) {

    ILcdGXYLayerSubsetList involved = selectControllerModel.selectionCandidates(
            aGXYView, aBounds, aMouseMode, aMouseEvent, aSelectByWhatMode, aSelectHowMode
    );

    // Listens only while applySelection runs, so only changes made by this controller set the
    // flag.
    ILcdSelectionListener listener = aSelectionEvent -> selectionChanged = true;
    getGXYView().addLayerSelectionListener( listener );
    (selectControllerModel).applySelection(
            aGXYView, aBounds, aMouseMode, aMouseEvent, aSelectByWhatMode, aSelectHowMode, involved
    );
    getGXYView().removeLayerSelectionListener( listener );
  }

  boolean accepts( AWTEvent aButton ) {
    return awtFilter == null || awtFilter.accept( aButton );
  }

  @Override
  public void paint( Graphics aGraphics ) {
    super.paint( aGraphics );
    if ( getNextGXYController() != null ) {
      getNextGXYController().paint( aGraphics );
    }
  }

  @Override
  public void startInteraction( ILcdGXYView aGXYView ) {
    super.startInteraction( aGXYView );
    if ( getNextGXYController() != null ) {
      getNextGXYController().startInteraction( aGXYView );
    }
  }

  @Override
  public void terminateInteraction( ILcdGXYView aGXYView ) {
    super.terminateInteraction( aGXYView );
    if ( getNextGXYController() != null ) {
      getNextGXYController().terminateInteraction( aGXYView );
    }
  }

  /**
   * Returns the next controller in the controller chain.
   *
   * @return the next controller in the controller chain.
   */
  public ILcdGXYChainableController getNextGXYController() {
    return nextController;
  }

  /**
   * Sets the next controller in the controller chain.
   *
   * @param aNext the next controller in the controller chain.
   */
  public void setNextGXYController( ILcdGXYChainableController aNext ) {
    nextController = aNext;
  }

  /**
   * Appends a controller to the end of the chained controller.
   *
   * @param aEnd the controller to append.
   */
  @Override
  public void appendGXYController( ILcdGXYChainableController aEnd ) {
    if ( getNextGXYController() == null ) {
      setNextGXYController( aEnd );
    } else {
      getNextGXYController().appendGXYController( aEnd );
    }
  }

  //Methods of ILcdGXYChainableController.
  @Override
  public void handleAWTEvent( AWTEvent aEvent ) {
    ILcdGXYChainableController nextGXYController = getNextGXYController();
    // Read before handling, because handling the event may change the chain.
    AWTEvent awtEvent = handleAWTEventImpl( aEvent );
    if ( nextGXYController != null && awtEvent != null ) {
      nextGXYController.handleAWTEvent( awtEvent );
    }
  }

  AWTEvent handleAWTEventImpl( AWTEvent aEvent ) {
    // Kept so the release that clears the flag still counts a selection made earlier in the same
    // gesture.
    boolean selectionChangedBefore = selectionChanged;
    GraphicsUtil.dispatchEvent(aEvent, this);
    boolean selectEvent = aEvent.getID() == MouseEvent.MOUSE_PRESSED ||
                          aEvent.getID() == MouseEvent.MOUSE_DRAGGED ||
                          aEvent.getID() == MouseEvent.MOUSE_CLICKED ||
                          aEvent.getID() == MouseEvent.MOUSE_RELEASED;
    boolean consume = isDoubleClick( aEvent ) || isRightClick( aEvent ) ||
                      selectionChanged || selectionChangedBefore ||
                      consumeModifierMask == 0 ||
                      aEvent instanceof MouseEvent && ( ( (MouseEvent) aEvent ).getModifiersEx() & consumeModifierMask ) != 0;
    // Consumed mouse events return null and so do not reach the next controller; other events are
    // passed on unchanged.
    return selectEvent && consume ? null : aEvent;
  }

}
