package com.luciad.view.gxy.controller;

import com.luciad.gui.TLcdActionAtLocationEvent;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Selects objects under a click or inside a dragged rectangle, delegating the selection rules to a
 * TLcdGXYSelectControllerModel2.
 */
public class TLcdGXYSelectController2
    extends TLcdGXYDragRectangleController
    implements MouseListener {

  private ActionListener doubleClickAction;
  private ActionListener rightClickAction;

  private TLcdGXYSelectControllerModel2 selectControllerModel;

  /**
   * Constructs a new TLcdGXYSelectController2.
   */
  public TLcdGXYSelectController2() {
    this( new TLcdGXYSelectControllerModel2() );
  }

  /**
   * The constructor stores the given model without a null check, unlike setSelectControllerModel.
   */
  public TLcdGXYSelectController2( TLcdGXYSelectControllerModel2 aSelectControllerModel ) {
    setName( "Select" );
    setIcon( new TLcdGUIIcon( (short) 2 ) );
    setShortDescription( "Select: click or drag to select objects" );
    // The rectangle is spanned from the press point rather than centered on it.
    setDragCentered( false );

    selectControllerModel = aSelectControllerModel;
  }

  public TLcdGXYSelectControllerModel2 getSelectControllerModel() {
    return selectControllerModel;
  }

  public void setSelectControllerModel( TLcdGXYSelectControllerModel2 aSelectControllerModel ) {
    // A null model is rejected because every selection call goes through it.
    if ( aSelectControllerModel == null ) {
      throw new IllegalArgumentException( "aSelectControllerModel must not be null" );
    }
    selectControllerModel = aSelectControllerModel;
  }

  /**
   * Returns which <code>ActionListener</code> will be called (if any) when a double click is detected.
   *
   * @return which <code>ActionListener</code> will be called (if any) when a double click is detected. <code>null</code> if none.
   */
  public ActionListener getDoubleClickAction() {
    return doubleClickAction;
  }

  /**
   * Sets the <code>ActionListener</code> that will be called (if any) when a double click is detected.
   *
   * @param aDoubleClickAction <code> ActionListener</code> to be notified for double click events. Set
   *                           to null to remove any <code>ActionListener</code> already registered
   *                           by the client.
   */
  public void setDoubleClickAction( ActionListener aDoubleClickAction ) {
    doubleClickAction = aDoubleClickAction;
  }

  /**
   * Returns which <code>ActionListener</code> will be called (if any) when a right click is detected.
   *
   * @return which <code>ActionListener</code> will be called (if any) when a right click is detected. <code>null</code> if none.
   */
  public ActionListener getRightClickAction() {
    return rightClickAction;
  }

  /**
   * Sets which <code>ActionListener</code> will be called (if any) when a right click is detected.
   *
   * @param aRightClickAction <code> ActionListener</code> to be notified for right click events. Set
   *                          to null to remove any <code>ActionListener</code> already registered
   *                          by the client.
   */
  public void setRightClickAction( ActionListener aRightClickAction ) {
    rightClickAction = aRightClickAction;
  }

  boolean isDoubleClick( MouseEvent me ) {
    // A double click only counts when a double click action is set.
    return me.getClickCount() == 2 && doubleClickAction != null;
  }

  private void fireDoubleClick( MouseEvent me ) {
    // Fires only when the view is an AWT Component, since the event needs it as its source
    // component.
    if ( doubleClickAction != null && getGXYView() instanceof Component ) {
      ActionEvent action_event = new TLcdActionAtLocationEvent(
          this, (Component) getGXYView(),
          ActionEvent.ACTION_FIRST, "doubleClick", me.getModifiers(), me.getPoint() );
      doubleClickAction.actionPerformed( action_event );
    }
  }

  public void mousePressed( MouseEvent me ) {
    super.mousePressed( me );

    // A double click fires the action and skips selection, so the second press does not change the
    // selection made by the first.
    if ( isDoubleClick( me ) ) {
      fireDoubleClick( me );
      return;
    }

    // A press is treated as a selection of a 1x1 pixel rectangle at the mouse location.
    Rectangle bounds = new Rectangle( me.getX(), me.getY(), 1, 1 );

    ILcdGXYView view = getGXYView();
    // The how-mode is derived after and from the by-what mode, so these two calls must stay in
    // this order.
    int selectByWhatMode = selectByWhatMode( view, bounds, TLcdGXYSelectControllerModel2.INPUT_MODE_POINT, me );
    int selectHowMode = selectHowMode( view, bounds, TLcdGXYSelectControllerModel2.INPUT_MODE_POINT, me,
                                       selectByWhatMode );
    applySelectionAt( view, bounds, selectByWhatMode, selectHowMode,
                      TLcdGXYSelectControllerModel2.INPUT_MODE_POINT, me );
  }

  public void trigger( MouseEvent aEvent, Rectangle aRectangleDragged ) {
    // Rectangles smaller than the drag sensitivity in both width and height are ignored, since the
    // press already made a point selection.
    if ( aRectangleDragged.width >= getMouseDraggedSensitivity()
         || aRectangleDragged.height >= getMouseDraggedSensitivity() ) {
      ILcdGXYView view = getGXYView();
      int selectByWhatMode = selectByWhatMode( view, aRectangleDragged,
                                               TLcdGXYSelectControllerModel2.INPUT_MODE_RECTANGLE, aEvent );
      int selectHowMode = selectHowMode( view, aRectangleDragged,
                                         TLcdGXYSelectControllerModel2.INPUT_MODE_RECTANGLE, aEvent, selectByWhatMode );
      applySelectionAt( view, aRectangleDragged, selectByWhatMode, selectHowMode,
                        TLcdGXYSelectControllerModel2.INPUT_MODE_RECTANGLE, aEvent );
    }
  }

  public void mouseReleased( MouseEvent me ) {
    super.mouseReleased( me );

    // The right click action fires on the release of a button with the button 3 mask set, and only
    // when the view is an AWT Component.
    if ( ( me.getModifiers() & InputEvent.BUTTON3_MASK ) != 0 && rightClickAction != null &&
         getGXYView() instanceof Component ) { // check if rightclick
      ActionEvent event = new TLcdActionAtLocationEvent(
          this, (Component) getGXYView(), ActionEvent.ACTION_FIRST, "RightClickAction",
          me.getModifiers(), me.getPoint() );
      rightClickAction.actionPerformed( event );
    }
  }

  protected int selectByWhatMode( ILcdGXYView aGXYView, Rectangle aSelectionBounds, int aMouseMode, MouseEvent aMouseEvent ) {
    return selectControllerModel.selectByWhatMode( aGXYView, aSelectionBounds, aMouseMode, aMouseEvent );
  }

  protected int selectHowMode( ILcdGXYView aGXYView, Rectangle aSelectionBounds, int aMouseMode, MouseEvent aMouseEvent,
                               int aSelectByWhatMode ) {
    return selectControllerModel.selectHowMode( aGXYView, aSelectionBounds, aMouseMode, aMouseEvent, aSelectByWhatMode );
  }

  private void applySelectionAt( ILcdGXYView aGXYView, Rectangle aBounds,
                                 int aSelectByWhatMode,
                                 int aSelectHowMode,
                                 int aMouseMode, MouseEvent aMouseEvent ) {
    // Candidates are gathered first and then passed to applySelection, so the model applies the
    // selection only to these candidates.
    ILcdGXYLayerSubsetList involved = selectControllerModel.selectionCandidates( aGXYView, aBounds, aMouseMode, aMouseEvent, aSelectByWhatMode, aSelectHowMode );
    selectControllerModel.applySelection( aGXYView, aBounds, aMouseMode, aMouseEvent, aSelectByWhatMode, aSelectHowMode, involved );
  }

}
