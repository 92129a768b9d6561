package com.luciad.view.gxy.touch;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.PathIcon;
import com.luciad.gui.ShxBuilder;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.UndoableSource;
import com.luciad.gui.UserAction;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.SnapSet;
import com.luciad.view.graphics.ViewWorldTransformation;
import com.luciad.view.gxy.controller.AbstractInteractionController;
import com.luciad.view.gxy.controller.EditControllerModel;
import com.luciad.view.gxy.interaction.GXYController;
import com.luciad.view.gxy.interaction.SelectControllerModel;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

/**
 * <p>
 * A combined controller for editing and selecting, using touch input. It
 * wraps a <code>TouchSelectController</code> and a <code>RulerEditController</code>,
 * and forwards their undo and status events.
 * </p>
 */
public class TouchEditSelectController extends AbstractInteractionController implements UndoableSource {

  /**
   * Listeners registered here receive only the edit controller's undoables; the select
   * controller's undo events are not relayed.
   */
  ShxBuilder undoSupport = new ShxBuilder(this);

  private TouchSelectController selectController;
  private RulerEditController editController;

  /**
   * Creates a new <code>TouchEditSelectController</code> with default select and edit models.
   */
  public TouchEditSelectController() {
    // The move threshold of 1 passed here is overwritten with 10 at the end of the three-argument
    // constructor.
    this(1);
  }

  /**
   * Creates a new <code>TouchEditSelectController</code> with default select and edit models.
   *
   * @param moveDeltaThreshold the threshold in pixels passed to the edit controller.
   */
  public TouchEditSelectController(int moveDeltaThreshold) {
    this(
        new SelectControllerModel(),
        new EditControllerModel(),
        moveDeltaThreshold
    );
    // increase the sensitivity of both models
    getSelectControllerModel().setSensitivity(15);
    // The sensitivity is set after construction, so it applies only to the default models created
    // here and not to models passed in directly.
    getEditControllerModel().setSensitivity(15);
  }

  /**
   * Creates a new <code>TouchEditSelectController</code>, with the given
   * edit and select controller models.
   *
   * @param selectGXYControllerModel the <code>GXYControllerModel</code> to use for selection
   * @param editGXYControllerModel   the <code>GXYControllerModel</code> to use for editing
   * @param moveDeltaThreshold       the threshold in pixels passed to the edit controller.
   */
  public TouchEditSelectController(SelectControllerModel selectGXYControllerModel,
                                   EditControllerModel editGXYControllerModel,
                                   int moveDeltaThreshold) {
    super();
    selectController = new TouchSelectController(selectGXYControllerModel, this);
    editController = new RulerEditController(editGXYControllerModel, moveDeltaThreshold, this);

    // Events reach the select controller first and then pass to the edit controller; the next
    // controller for this wrapper is appended after the edit controller.
    selectController.setNextGXYController(editController);

    // Forward undo events from editController.
    editController.addUndoableListener(new TouchEditSelectUndoRelay(this));

    // Forward status events from editController and selectController.
    TouchEditSelectStatusRelay relay = new TouchEditSelectStatusRelay(this);
    selectController.addStatusListener(relay);
    // The same relay is shared, so status events from both controllers appear with this controller
    // as source.
    editController.addStatusListener(relay);

    setName("Touch Edit/Select Controller");
    setIcon(new PathIcon("images/gui/touchicons/select_32.png"));
    setShortDescription("Edit and select using touch input");
    // This overrides any moveDeltaThreshold given to the constructor for both wrapped controllers.
    setMoveThreshold(10);
  }

  public boolean isHaloEnabled() {
    return selectController.isHaloEnabled();
  }

  public void setHaloEnabled(boolean aEnabled) {
    selectController.setHaloEnabled(aEnabled);
  }

  public int getRectangleLineWidth() {
    return selectController.getRectangleLineWidth();
  }

  public void setRectangleLineWidth(int aWidth) {
    selectController.setRectangleLineWidth(aWidth);
  }

  public Color getRectangleColor() {
    return selectController.getRectangleColor();
  }

  public void setRectangleColor(Color aColor) {
    selectController.setRectangleColor(aColor);
  }

  public Color getHaloColor() {
    return selectController.getHaloColor();
  }

  public void setHaloColor(Color aColor) {
    selectController.setHaloColor(aColor);
  }

  public int getHaloThickness() {
    return selectController.getHaloThickness();
  }

  public void setHaloThickness(int aThickness) {
    selectController.setHaloThickness(aThickness);
  }

  @Override
  public void handleAWTEvent(AWTEvent aEvent) {
    // All input enters through the select controller, which chains on to the edit controller.
    selectController.handleAWTEvent(aEvent);
  }

  @Override
  public ILcdGXYView getGXYView() {
    // The view is held by the select controller, not by this wrapper, because setGXYView below
    // does not call the superclass method.
    return selectController.getGXYView();
  }

  @Override
  protected void setGXYView(ILcdGXYView aGXYView) {
    // The base setGXYView is not called, so getGXYView must be answered by the select controller.
    selectController.attachToView(aGXYView);
    editController.setViewFromOwner(aGXYView);
  }

  @Override
  protected ViewWorldTransformation retrieveGXYViewXYWorldTransformation() {
    return selectController.getWorldTransformation();
  }

  @Override
  public void startInteraction(ILcdGXYView aGXYView) {
    // The select controller starts before the base start, which in turn calls
    // startInteractionImpl.
    selectController.startInteraction(aGXYView);
    super.startInteraction(aGXYView);
  }

  @Override
  protected void startInteractionImpl(ILcdGXYView aGXYView) {
    selectController.startInteractionFromBase(aGXYView);
    editController.superStartInteractionImpl(aGXYView);
  }

  @Override
  public void terminateInteraction(ILcdGXYView aGXYView) {
    // The same ordering as startInteraction: the select controller first, then the base
    // termination.
    selectController.terminateInteraction(aGXYView);
    super.terminateInteraction(aGXYView);
  }

  @Override
  protected void terminateInteractionImpl(ILcdGXYView aGXYView) {
    selectController.terminateInteractionFromBase(aGXYView);
    editController.superTerminateInteractionImpl(aGXYView);
  }

  @Override
  public void paint(Graphics aGraphics) {
    // The edit controller paints before the base paint, which then calls paintImpl; selection is
    // painted under the edit feedback.
    editController.paint(aGraphics);
    super.paint(aGraphics);
  }

  @Override
  protected void paintImpl(Graphics aGraphics) {
    selectController.paintSelection(aGraphics);
    editController.paintWithEditFeedback(aGraphics);
  }

  @Override
  public void setNextGXYController(GXYController aGXYController) {
    // The chain continues after the edit controller, which is the last controller in the wrapped
    // pair.
    editController.setNextGXYController(aGXYController);
  }

  @Override
  public GXYController getNextGXYController() {
    return editController.getNextGXYController();
  }

  @Override
  public void appendGXYController(GXYController aGXYController) {
    editController.appendGXYController(aGXYController);
  }

  @Override
  public void addUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.addUndoableListener(aUndoableListener);
  }

  @Override
  public void removeUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.removeUndoableListener(aUndoableListener);
  }

  /**
   * Returns the select mode on which the controller should act.
   * By default, the decision is made by the wrapped select controller.
   *
   * @param aSnapPoints the selection rectangle.
   * @param aMode       the default mode
   * @return the select mode on which the controller should act.
   */
  protected int selectByWhatMode(Rectangle aSnapPoints, int aMode) {
    return selectController.defaultSelectByWhatMode(aSnapPoints, aMode);
  }

  protected int selectHowMode(Rectangle aSnapPoints, int aMode, int aSelectByWhatMode) {
    return selectController.defaultSelectHowMode(aSnapPoints, aMode, aSelectByWhatMode);
  }

  /**
   * Returns the edit mode to use. By default, the decision is made by the wrapped edit controller.
   *
   * @param aPassivePoints the first list of points.
   * @param aActivePoints  the second list of points.
   * @param aEditMode   the default mode.
   * @return the edit mode to use.
   */
  protected int editWhatMode(List<Point> aPassivePoints, List<Point> aActivePoints, int aEditMode) {
    return editController.chooseEditMode(aPassivePoints, aActivePoints, aEditMode);
  }

  /**
   * Returns how to edit. By default, the decision is made by the wrapped edit controller.
   *
   * @param aUnselectedVotes the first list of points.
   * @param aSelectedVotes the second list of points.
   * @return the edit mode to use.
   */
  protected int editHowMode(List<Point> aUnselectedVotes, List<Point> aSelectedVotes) {
    return editController.defaultEditMode(aUnselectedVotes, aSelectedVotes);
  }

  /**
   * Returns the model used for selection.
   * @return the model used for selection
   */
  public SelectControllerModel getSelectControllerModel() {
    return selectController.getSelectControllerModel();
  }

  /**
   * Sets the model to be used for selection.
   * The model used by the edit controller remains unchanged.
   *
   * @param aSelectModel the model for selection
   * @throws NullPointerException if the model is <code>null</code>
   */
  public void setSelectControllerModel(SelectControllerModel aSelectModel) {
    // A null model is rejected here, before it can reach the select controller.
    if (aSelectModel == null) {
      throw new NullPointerException("The TLcdGXYSelectControllerModel2 must not be null");
    }
    selectController.setSelectControllerModel(aSelectModel);
  }

  /**
   * Returns the model used for editing.
   *
   * @return the model used for editing
   */
  public EditControllerModel getEditControllerModel() {
    return editController.getEditControllerModel();
  }

  /**
   * Sets the model to be used for editing.
   * The model used by the select controller remains unchanged.
   * @param aEditModel the model for editing
   */
  public void setEditControllerModel(EditControllerModel aEditModel) {
    editController.setEditControllerModel(aEditModel);
  }

  public void setSnappables(SnapSet snappables) {
    editController.setLocalSnappables(snappables);
  }

  public SnapSet getSnappables() {
    return editController.getLocalSnappables();
  }

  /**
   * Sets the move threshold of both the select and the edit controller.
   * @param aMoveDeltaThreshold the threshold in pixels.
   */
  public void setMoveThreshold(int aMoveDeltaThreshold) {
    selectController.setMoveThreshold(aMoveDeltaThreshold);
    // Both controllers get the same value, but getMoveThreshold reads only the select controller.
    editController.setMoveThreshold(aMoveDeltaThreshold);
  }

  /**
   * Returns the move threshold of the select controller.
   * @return the threshold in pixels.
   */
  public int getMoveThreshold() {
    return selectController.getMoveThreshold();
  }

  /**
   * Specifies if selection occurs by 'dragging' a selection rectangle.
   *
   * @param aDragRectangle the drag rectangle mode
   */
  public void setDragRectangle(boolean aDragRectangle) {
    selectController.setDragRectangle(aDragRectangle);
  }

  /**
   * Check if the controller responds on dragging a selection rectangle.
   *
   * @return if selection happens by 'dragging' a selection rectangle
   */
  public boolean isDragRectangle() {
    return selectController.isDragRectangle();
  }

  public UserAction getTouchAndHoldAction() {
    return selectController.getTouchAndHoldAction();
  }

  public void setTouchAndHoldAction(UserAction aTouchAndHoldAction) {
    selectController.setTouchAndHoldAction(aTouchAndHoldAction);
  }

  public ILcdIcon getTouchAndHoldIcon() {
    return selectController.getTouchAndHoldIcon();
  }

  public void setTouchAndHoldIcon(ILcdIcon aTouchAndHoldIcon) {
    selectController.setTouchAndHoldIcon(aTouchAndHoldIcon);
  }

  public UserAction getPostTouchAndHoldAction() {
    return selectController.getPostTouchAndHoldAction();
  }

  public void setPostTouchAndHoldAction(UserAction aPostTouchAndHoldAction) {
    selectController.setPostTouchAndHoldAction(aPostTouchAndHoldAction);
  }

  public int getTouchAndHoldDelay() {
    return selectController.getTouchAndHoldDelay();
  }

  public void setTouchAndHoldDelay(int aTouchAndHoldDelay) {
    selectController.setTouchAndHoldDelay(aTouchAndHoldDelay);
  }

  TouchSelectController getSelectController() {
    return selectController;
  }

  RulerEditController getEditController() {
    return editController;
  }

  /**
   * Sets whether the edit controller edits instantly.
   *
   * @param aInstantEditing true to edit instantly.
   */
  public void setInstantEditing(boolean aInstantEditing) {
    editController.setInstantEditing(aInstantEditing);
  }

  /**
   * Returns whether the edit controller edits instantly.
   *
   * @return true if editing happens instantly.
   */
  public boolean isInstantEditing() {
    return editController.isInstantEditing();
  }
}
