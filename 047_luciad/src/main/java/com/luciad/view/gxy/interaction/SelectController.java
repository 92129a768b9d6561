/*
 * Turns mouse presses and drags on a view into selections and decides which events continue along
 * a chain of controllers. A press builds a one-pixel rectangle and a large enough drag builds a
 * full rectangle; both go through selectByWhatMode, selectHowMode and applySelection, which ask
 * the SelectControllerModel for candidates and then let it apply them. A listener attached only
 * while applying sets selectionChanged, which handleAWTEventImpl reads to consume the mouse events
 * of a selecting gesture; mouseReleased resets it. Escape is bound to clearing the selection while
 * interaction runs, and paint, start and terminate calls are forwarded to the next controller.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.gui.GraphicsUtil;
import com.luciad.gui.Icons;
import com.luciad.gui.LocatedActionEvent;
import com.luciad.util.ILcdFilter;
import com.luciad.util.SelectionListener;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.SnapSet;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Map controller to select model elements in the view.
 * This controller uses a model of type {@code SelectControllerModel}. When the user clicks or drags, the model
 * decides which model elements should be selected.
 * <p>
 * Pressing escape in the view clears the selection. An optional double click action and right click action
 * can be set on this controller.
 */
public class SelectController extends AbstractGXYController implements GXYController, MouseListener {

  /**
   * Key under which the clear action is put into the view's action map; startInteraction and
   * terminateInteraction must use the same key so the binding is removed again.
   */
  private static final String CLEAR_SELECTION_KEY = "TLcdGXYSelectController2.doClearSelection";

  private final Action clearSelectionAction;
  private ActionListener doubleClickAction;
  private ActionListener rightClickAction;

  private SelectControllerModel selectControllerModel;

  /**
   * Zero means no modifier is needed; otherwise one of the single masks accepted by
   * setMultiSelectModifierKey.
   */
  private int multiSelectModifierKey = InputEvent.SHIFT_DOWN_MASK;
  /**
   * Null accepts every event, see accepts.
   */
  private ILcdFilter<AWTEvent> awtFilter = null;
  /**
   * True only between a press that met the modifier rule and the next accepted release; while
   * false, drags are ignored so no rectangle selection starts.
   */
  private boolean pressed = false;
  /**
   * Rest of the chain; events this controller does not consume are passed to it.
   */
  private GXYController nextController;
  /**
   * Set by the temporary listener in applySelection and clearSelection and cleared on every
   * accepted release, so handleAWTEventImpl can tell that the current gesture changed the
   * selection.
   */
  private boolean selectionChanged = false;

  public SelectController() {
    this( new SelectControllerModel() );
  }

  public SelectController( SelectControllerModel aModel ) {
    setName( "Select" );
    setIcon( Icons.getIcon( "arrow" ) );
    setShortDescription( "Select: click or drag to select objects" );
    setDragCentered( false );
    this.selectControllerModel = aModel;
    // Created once so the same instance is put into the view's action map and later removed by its
    // key.
    clearSelectionAction = new ClearSelectionAction( this );
  }

  /**
   * Returns the select controller model of this controller.
   * @return the select controller model of this controller.
   */
  public SelectControllerModel getSelectControllerModel() {
    return selectControllerModel;
  }

  /**
   * Sets a {@link SelectControllerModel} in this controller.
   * The model will determine which objects should be selected upon interaction with this controller.
   * @param aSelectControllerModel an instance of the {@code SelectControllerModel}, must not be null.
   */
  public void setSelectControllerModel( SelectControllerModel aSelectControllerModel ) {
    if ( aSelectControllerModel == null ) {
      throw new IllegalArgumentException( "aSelectControllerModel must not be null" );
    }
    this.selectControllerModel = aSelectControllerModel;
  }

  /**
   * Returns the double click action of this controller.
   * @return the double click action of this controller.
   */
  public ActionListener getDoubleClickAction() {
    return doubleClickAction;
  }

  /**
   * Sets a double click action to this controller.
   * This action will be triggered when the user double-clicks in the view.
   * @param aDoubleClickAction the double click action to set to this controller.
   */
  public void setDoubleClickAction( ActionListener aDoubleClickAction ) {
    this.doubleClickAction = aDoubleClickAction;
  }

  /**
   * Returns the right click action of this controller.
   * @return the right click action of this controller.
   */
  public ActionListener getRightClickAction() {
    return rightClickAction;
  }

  /**
   * Sets the right click action of this controller.
   * This action will be triggered when the user releases the right mouse button.
   * @param aRightClickAction the right click action as an {@link ActionListener}.
   */
  public void setRightClickAction( ActionListener aRightClickAction ) {
    this.rightClickAction = aRightClickAction;
  }

  /*
   *  Whether the event is a double click for which the double click action should fire.
   */
  boolean isDoubleClick( AWTEvent event ) {
    // All four conditions must hold; without a double click action, or when the view is not an AWT
    // Component, a second click is handled by mousePressed as an ordinary point selection.
    return event instanceof MouseEvent
           && ( ( (MouseEvent) event ).getClickCount() == 2 )
           && ( doubleClickAction != null )
           && ( getGXYView() instanceof Component );
  }

  private boolean isRightClick( AWTEvent event ) {
    // Uses the legacy modifiers, where the right button bit is set in that button's release event;
    // a true result also guarantees the view can be cast to Component in mouseReleased.
    return event instanceof MouseEvent
           && ( ( (MouseEvent) event ).getModifiers() & InputEvent.BUTTON3_MASK ) != 0
           && ( rightClickAction != null )
           && ( getGXYView() instanceof Component );
  }

  private void fireDoubleClick( MouseEvent me ) {
    if ( doubleClickAction != null && getGXYView() instanceof Component ) {
      // The event carries the view as its component and the press location, so the action can work
      // out where the double click happened.
      ActionEvent ev = new LocatedActionEvent(
              this,
              (Component) getGXYView(),
              ActionEvent.ACTION_PERFORMED,
              "doubleClick",
              me.getModifiers(),
              me.getPoint() );
      doubleClickAction.actionPerformed( ev );
    }
  }

  /**
   * When no filter has been set, all events are accepted.
   */
  public void setAWTFilter( ILcdFilter<AWTEvent> aAWTFilter ) {
    this.awtFilter = aAWTFilter;
  }

  public ILcdFilter<AWTEvent> getAWTFilter() {
    return this.awtFilter;
  }

  /**
   * Returns the modifier down mask that is currently used to enable the multi select behavior.
   * @return the modifier down mask that is currently used to enable the multi select behavior.
   * @see  #setMultiSelectModifierKey(int)
   */
  public final int getMultiSelectModifierKey() {
    return multiSelectModifierKey;
  }

  /**
   * Sets the down mask to detect the multi select event.
   * Supported values are {@code InputEvent.SHIFT_DOWN_MASK}, {@code InputEvent.CTRL_DOWN_MASK},
   * {@code InputEvent.META_DOWN_MASK}, {@code InputEvent.ALT_DOWN_MASK}, or 0.
   * <p>With 0, dragging always selects; otherwise dragging only selects while the modifier is held down.</p>
   * @param aDownMask the down mask value to use in case of a multiple selection operation.
   * @see #getMultiSelectModifierKey()
   */
  public final void setMultiSelectModifierKey( int aDownMask ) {
    // Only single masks pass; a combination such as SHIFT_DOWN_MASK | CTRL_DOWN_MASK matches no
    // case and is rejected.
    switch ( aDownMask ) {
      case 0:
        //Fall-through
      case InputEvent.SHIFT_DOWN_MASK:
        //Fall-through
      case InputEvent.CTRL_DOWN_MASK:
        //Fall-through
      case InputEvent.META_DOWN_MASK:
        //Fall-through
      case InputEvent.ALT_DOWN_MASK:
        this.multiSelectModifierKey = aDownMask;
        break;
      default:
        throw new IllegalArgumentException( "Invalid down mask: " + aDownMask );
    }
  }

  @Override
  public void mousePressed( MouseEvent mouseEvent ) {
    // Filtered-out presses leave pressed and the selection unchanged.
    if ( !accepts( mouseEvent ) ) {
      return;
    }

    // With the default shift mask a plain press leaves pressed false, so a later drag is ignored,
    // while shift plus press arms the drag.
    if ( multiSelectModifierKey == 0 || ( mouseEvent.getModifiersEx() & multiSelectModifierKey ) != 0 ) {
      pressed = true;
    }

    super.mousePressed( mouseEvent );
    // A double click fires the action instead of selecting, so the second click does not change
    // the selection.
    if ( isDoubleClick( mouseEvent ) ) {
      fireDoubleClick( mouseEvent );
    }
    else {
      // One pixel at the press point, paired with the point input mode for the model calls below.
      Rectangle rect = new Rectangle( mouseEvent.getX(), mouseEvent.getY(), 1, 1 );
      ILcdGXYView gxyView = getGXYView();
      int inputMode = SelectControllerModel.INPUT_MODE_POINT;
      int whatMode = selectByWhatMode( gxyView, rect, inputMode, mouseEvent );
      int howMode = selectHowMode( gxyView, rect, inputMode, mouseEvent, whatMode );
      applySelection( gxyView, rect, whatMode, howMode, inputMode, mouseEvent );
    }
  }

  @Override
  public void trigger( MouseEvent mouseEvent, Rectangle r ) {
    if ( !accepts( mouseEvent ) ) {
      return;
    }

    // Drags smaller than the sensitivity in both directions select nothing here, because the press
    // already made a point selection; with sensitivity 3 a 2x2 rectangle is skipped and a 3x1
    // rectangle selects.
    if ( ( r.width >= getMouseDraggedSensitivity() ) || ( r.height >= getMouseDraggedSensitivity() ) ) {
      ILcdGXYView gxyView = getGXYView();
      int inputMode = SelectControllerModel.INPUT_MODE_RECTANGLE;
      int whatMode = selectByWhatMode( gxyView, r, inputMode, mouseEvent );
      int howMode = selectHowMode( gxyView, r, inputMode, mouseEvent, whatMode );
      applySelection( gxyView, r, whatMode, howMode, inputMode, mouseEvent );
    }
  }

  @Override
  public void mouseReleased( MouseEvent mouseEvent ) {
    if ( !accepts( mouseEvent ) ) {
      return;
    }

    // Reset before the right click check, so the drag gate closes even when a right click action
    // runs.
    pressed = false;
    super.mouseReleased( mouseEvent );
    // The right click action fires on release only, after any selection the press made.
    if ( isRightClick( mouseEvent ) ) {
      ActionEvent ev = new LocatedActionEvent(
              this,
              (Component) getGXYView(),
              ActionEvent.ACTION_PERFORMED,
              "RightClickAction",
              mouseEvent.getModifiers(),
              mouseEvent.getPoint() );
      rightClickAction.actionPerformed( ev );
    }
    // Cleared last; handleAWTEventImpl saved the value from before this release, so the release
    // that ends a selecting gesture is still consumed.
    selectionChanged = false;
  }

  @Override
  public void mouseDragged( MouseEvent mouseEvent ) {
    // Drags that follow a press which did not arm selection never reach the base class.
    if ( !pressed ) {
      return;
    }

    super.mouseDragged( mouseEvent );
  }

  /**
   * Determines the flags that specify which objects take part in the selection.
   * By default this delegates to the select controller model.
   * @param aGXYView  the view to select in.
   * @param aRect the rectangle as specified by the events. If it is a {@code point} mode
   * (selection shot in one point), it contains only one pixel.
   * @param aInputMode the input mode, either point or rectangle mode.
   * @param aMouseEvent the mouse event that triggered the selection.
   * @return flags that specify which objects are selected.
   */
  protected int selectByWhatMode( ILcdGXYView aGXYView, Rectangle aRect, int aInputMode, MouseEvent aMouseEvent ) {
    // mousePressed and trigger always call this before selectHowMode, so an override changes the
    // selection flags without replacing the model.
    return selectControllerModel.selectByWhatMode( aGXYView, aRect, aInputMode, aMouseEvent );
  }

  /**
   * Determines the flags that specify how the objects are selected.
   * By default this delegates to the select controller model.
   * @param aGXYView  the view to select in.
   * @param aRect the rectangle as specified by the events. If it is a {@code point} mode
   * (selection shot in one point), it contains only one pixel.
   * @param aInputMode the input mode, either point or rectangle mode.
   * @param aMouseEvent the mouse event that triggered the selection.
   * @param aSelectByWhatMode the flags returned by {@link #selectByWhatMode}.
   * @return flags that specify how the objects are selected.
   */
  protected int selectHowMode( ILcdGXYView aGXYView, Rectangle aRect, int aInputMode, MouseEvent aMouseEvent, int aSelectByWhatMode ) {
    // Receives the result of selectByWhatMode, so the how flags can depend on what is being
    // selected.
    return selectControllerModel.selectHowMode( aGXYView, aRect, aInputMode, aMouseEvent, aSelectByWhatMode );
  }

  /**
   * Collects the selection candidates and lets the select controller model apply the selection,
   * recording whether the selection changed meanwhile.
   */
  private void applySelection( ILcdGXYView aGXYView, Rectangle aRect, int aSelectByWhatMode, int aSelectHowMode, int aInputMode, MouseEvent aMouseEvent ) {
    // Candidates are gathered before the listener is attached, so only changes made while applying
    // set selectionChanged.
    SnapSet touchedObjects = selectControllerModel.selectionCandidates( aGXYView, aRect, aInputMode, aMouseEvent, aSelectByWhatMode, aSelectHowMode );
    // The listener ignores the change details; any notification during the apply marks the gesture
    // as selecting.
    SelectionListener<Object> changeListener = change -> selectionChanged = true;
    getGXYView().addPaintListener( changeListener );
    selectControllerModel.applySelection( aGXYView, aRect, aInputMode, aMouseEvent, aSelectByWhatMode, aSelectHowMode, touchedObjects );
    // Removed right away so that later notifications from elsewhere do not mark a gesture.
    getGXYView().removePaintListener( changeListener );
  }

  final void clearSelection() {
    // Same temporary listener pattern as applySelection, so clearing with Escape also sets
    // selectionChanged until the next accepted release.
    SelectionListener<Object> changeListener = change -> selectionChanged = true;
    getGXYView().addPaintListener( changeListener );
    selectControllerModel.clearSelection( getGXYView() );
    getGXYView().removePaintListener( changeListener );
  }

  boolean accepts( AWTEvent aAWTEvent ) {
    // Guards every mouse handler except mouseDragged, which relies on pressed having been set by
    // an accepted press.
    return awtFilter == null || awtFilter.accept( aAWTEvent );
  }

  @Override
  public void paint( Graphics gc ) {
    super.paint( gc );
    // The next controller paints after this one, on top of it.
    if ( getNextGXYController() != null ) {
      getNextGXYController().paint( gc );
    }
  }

  @Override
  public void startInteraction( ILcdGXYView gxyView ) {
    super.startInteraction( gxyView );
    // Only Swing views get the Escape binding; other views get no keyboard clearing.
    if ( gxyView instanceof JComponent ) {
      JComponent jComponent = (JComponent) gxyView;
      jComponent.getActionMap().put(
              CLEAR_SELECTION_KEY,
              clearSelectionAction );
      // WHEN_IN_FOCUSED_WINDOW triggers on Escape whenever the view's window has focus, even when
      // the view itself does not.
      jComponent.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put(
              KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ),
              CLEAR_SELECTION_KEY
      );
    }
    // Forwarded so every controller in the chain starts on the same view.
    if ( getNextGXYController() != null ) {
      getNextGXYController().startInteraction( gxyView );
    }
  }

  @Override
  public void terminateInteraction( ILcdGXYView gxyView ) {
    // The binding is removed before the base class terminates, the reverse of the order in
    // startInteraction.
    if ( gxyView instanceof JComponent ) {
      JComponent jComponent = (JComponent) gxyView;
      jComponent.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).remove(
              KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ) );
      jComponent.getActionMap().remove( CLEAR_SELECTION_KEY );
    }
    super.terminateInteraction( gxyView );
    if ( getNextGXYController() != null ) {
      getNextGXYController().terminateInteraction( gxyView );
    }
  }

  @Override
  public GXYController getNextGXYController() {
    return nextController;
  }

  @Override
  public void setNextGXYController( GXYController nextGXYController ) {
    nextController = nextGXYController;
  }

  @Override
  public void appendGXYController( GXYController nextGXYController ) {
    // Recurses to the end of the chain, so appending keeps the earlier controllers and adds at the
    // tail.
    if ( getNextGXYController() == null ) {
      setNextGXYController( nextGXYController );
    }
    else {
      getNextGXYController().appendGXYController( nextGXYController );
    }
  }

  @Override
  public void handleAWTEvent( AWTEvent aAWTEvent ) {
    // Read before handling, so a change of the next controller during handling does not redirect
    // this event.
    GXYController nextController = getNextGXYController();
    AWTEvent awtResult = handleAWTEventImpl( aAWTEvent );
    // A null result means the event was consumed, and the rest of the chain never sees it.
    if ( nextController != null && awtResult != null ) {
      nextController.handleAWTEvent( awtResult );
    }
  }

  /*
   *  Handles the event in this controller and returns it for the next controller,
   *  or null when this controller consumed it.
   */
  AWTEvent handleAWTEventImpl( AWTEvent aAWTEvent ) {
    // Saved before dispatch because an accepted release resets selectionChanged to false during
    // dispatch.
    boolean oldSelectionChanged = selectionChanged;
    GraphicsUtil.dispatchToListener( aAWTEvent, this );

    // Only button and drag events can be consumed; moves, wheel and key events always go on.
    boolean mouseButtonOrDrag =
            ( aAWTEvent.getID() == MouseEvent.MOUSE_PRESSED )
                    || ( aAWTEvent.getID() == MouseEvent.MOUSE_RELEASED )
                    || ( aAWTEvent.getID() == MouseEvent.MOUSE_CLICKED )
                    || ( aAWTEvent.getID() == MouseEvent.MOUSE_DRAGGED );

    // A press that selects sets selectionChanged, so the press is consumed; its release still sees
    // oldSelectionChanged true and is consumed too, and the flag is then false for the next
    // gesture.
    boolean stillAClick = isDoubleClick( aAWTEvent ) || isRightClick( aAWTEvent ) || ( selectionChanged || oldSelectionChanged );
    // With mask 0 every button and drag event is consumed, so the next controller gets only other
    // events.
    boolean multiselectClick = multiSelectModifierKey == 0 || ( aAWTEvent instanceof MouseEvent && ( ( ( (MouseEvent) aAWTEvent ).getModifiersEx() & multiSelectModifierKey ) != 0 ) );
    boolean consumed = stillAClick || multiselectClick;

    if ( mouseButtonOrDrag && consumed ) {
      return null;
    }
    else {
      return aAWTEvent;
    }
  }
}
