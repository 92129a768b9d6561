/*
 * Lets the user create a new object on a GXY view by releasing the mouse at successive points.
 * startInteraction requires a controller model, which picks the target layer and a fresh instance.
 * Each single-click release stores the event and an edit mode, and applyEdit passes it to the
 * layer's editor under a model write lock, counting accepted points. When isContinueEdit returns
 * false, finishEdit adds the object through the controller model, records it for undo, and then
 * either fires the after-creation action or prepares the next object. Mouse moves store a preview
 * event and request a repaint, so paint can draw the rubber band and snap targets.
 * pressedX/pressedY anchor the last accepted point and follow pans and zooms.
 */
package com.luciad.view.gxy.controller;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.TLcdUndoHistory;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.view.gxy.controller.SnapTargets;
import com.luciad.internal.view.gxy.painter.TLinGXYContextUtil;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.TLcdAssoc;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLayerSubsetList;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;

/**
 * <code>TLcdGXYNewController</code> class for editing currently created objects.
 * Objects of the supplied type will be added to the layer returned by the <code>ILcdGXYNewControllerModel</code>.
 * An ILcdAction can optionally be provided to be triggered after the newly created object has been added
 * to the appropriate layer.
 * Optional snapping capabilities (see <code>setSnappables</code>)
 */
public class TLcdGXYNewController
    extends ALcdGXYSmartController
    implements
    MouseListener,
    MouseMotionListener {
  /**
   * Static and replaced by setTraceOn, so enabling trace on one instance changes the logger that
   * every instance of this controller uses.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYNewController.class.getName());
  private static int instanceCount = 0;

  // The new Object that is currently being created.
  private Object newObject;
  // Common members
  private int pressedX = 0;
  /**
   * pressedX/pressedY are the view coordinates of the last accepted point; every edit, preview and
   * snap delta is measured from them.
   */
  private int pressedY = 0;
  /**
   * Stays true until the editor accepts a point; mouseReleased uses it to choose between starting
   * a new object and adding a point to the current one.
   */
  private boolean firstEdit = true;
  /**
   * Latest mouse-move event; paint redraws the preview from it until finishing mode clears it.
   */
  private MouseEvent previewEvent = null;
  /**
   * Set by mouseReleased just before applyEdit; paint paints it once and then clears it.
   */
  private MouseEvent pendingEditEvent = null;
  private int editMode = 0; // 0: idle, 1: first point, 2: next points, 3: finishing
  /**
   * The current and previous move events are kept so that the old and new rubber-band bounds can
   * be repainted together.
   */
  private MouseEvent currentMouseEvent = null;
  private MouseEvent previousMouseEvent = null;
  /**
   * Chosen by the controller model in prepareNewObject; may be null when the model offers no
   * layer.
   */
  private ILcdGXYLayer targetLayer;
  /**
   * One context reused for painting, bounds and editing; updateWorkContext resets it before each
   * use, so its values are valid only for the call that set them.
   */
  private TLcdGXYContext fWorkContext = new TLcdGXYContext();

  /**
   * Number of points the editor has accepted for the current object; finishEdit's callers and
   * cancelEdit set it back to 0.
   */
  private int editPointCount;

  /**
   * Each created object is paired with its layer's model; the history is emptied when interaction
   * starts and when it ends.
   */
  private transient TLcdUndoHistory undoHistory = new TLcdUndoHistory();
  /**
   * When non-null and enabled, it runs after each finish or cancel instead of preparing the next
   * object.
   */
  private ILcdAction actionAfterCreation;
  /**
   * Must be set before startInteraction, which throws otherwise.
   */
  private ILcdGXYNewControllerModel controllerModel;

  /**
   * LayerSubsetList fron which to query objects snapping to refpoint.
   */
  private ILcdGXYLayerSubsetList snappables = new TLcdGXYLayerSubsetList();
  // The object responsible for snapping.
  private SnapTargets snapper;
  /**
   * When true, mouse moves repaint only the union of the old and new preview bounds, each widened
   * by the margin below in pixels.
   */
  private boolean useEditingBoundsForRepaint = false;
  private int editingBoundsForRepaintMargin = 2;
  /**
   * Reused output holder for painter.boundsSFCT, so no new bounds object is allocated on each
   * mouse move.
   */
  private TLcdXYBounds workBounds = new TLcdXYBounds();
  /**
   * Rebuilt on each paint so that it holds only the object being created, with its layer.
   */
  private TLcdGXYLayerSubsetList snapLayerList = new TLcdGXYLayerSubsetList();

  /**
   * Create a <code>TLcdGXYNewController</code> object
   */
  public TLcdGXYNewController() {
    initialize();
  }

  @Override
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  private void initialize() {
    setName("New");
    setPanOnMouseDragExit(false);
    setPanOnMouseMoveExit(true);
    setIcon(new TLcdImageIcon("images/gui/i16_unknown.gif"));
    setShortDescription("New with the mouse ...");

    // updateWorkContext applies this same edit-mode constant again after each reset, so every use
    // of the context carries it.
    TLinGXYContextUtil.setEditMode(fWorkContext, 256);
  }

  @Override
  public void startInteraction(ILcdGXYView aGXYView) {

    // Fails fast here because prepareNewObject, called below, dereferences the controller model.
    if (controllerModel == null) {
      throw new NullPointerException("Set a controller model on the new controller before using it on a view.");
    }

    super.startInteraction(aGXYView);
    // Undo entries from an earlier session on a view are discarded.
    undoHistory.removeAllElements();
    previewEvent = null;
    pendingEditEvent = null;
    currentMouseEvent = null;
    previousMouseEvent = null;

    // Common members re-init.
    pressedX = 0;
    pressedY = 0;
    firstEdit = true;
    editPointCount = 0;

    // The layer and object are picked now so that previews can be painted before the first click;
    // both stay null if the model chooses no layer.
    prepareNewObject();
  }

  @Override
  public void terminateInteraction(ILcdGXYView aGXYView) {
    undoHistory.removeAllElements();
    pendingEditEvent = null;
    previewEvent = null;
    currentMouseEvent = null;
    previousMouseEvent = null;
    super.terminateInteraction(aGXYView);
  }

  /*
   * Returns true when:
   * - not enough points have been entered yet to create the object (or no editor is available)
   * - or the editor accepts an open number of points, neither the middle button nor the right button
   *   is used and the click count is below 2
   * @param aPointCount The number of entered points since last <code>finishEdit</code> call.
   * @param aMouseEvent the mouse event
   * @return whether the creation of the object should continue
   */
  protected boolean isContinueEdit(int aPointCount,
                                   MouseEvent aMouseEvent) {
    // Example: an editor returning -2 needs at least 2 points; after that, a single left click
    // continues the edit, while a double click or a middle or right click ends it. An editor
    // returning 3 ends the edit as soon as 3 points are accepted.
    ILcdGXYEditor editor = targetLayer.getGXYEditor(newObject);
    if (!hasEnoughPoints(aPointCount)) {
      return true;
    } else if (editor.getCreationClickCount() < 0 && !SwingUtilities.isMiddleMouseButton(aMouseEvent) && !SwingUtilities.isRightMouseButton(aMouseEvent) && aMouseEvent.getClickCount() < 2) {
      return true;
    } else {
      return false;
    }
  }

  private boolean hasEnoughPoints(int aPointCount) {
    ILcdGXYEditor editor = targetLayer.getGXYEditor(newObject);
    if (editor != null && newObject != null) {
      // Math.abs turns both fixed counts and open counts (negative) into a minimum, e.g. -2 or 2
      // both require 2 points.
      return Math.abs(editor.getCreationClickCount()) <= aPointCount;
    } else {
      return false;
    }
  }

  @Override
  protected void doPanGXYView(
      int aDeltaX,
      int aDeltaY) {
    super.doPanGXYView(aDeltaX, aDeltaY);
    // The anchor moves by the same pixel delta as the view content, so the next segment still
    // starts at the last accepted point.
    pressedX += aDeltaX;
    pressedY += aDeltaY;
  }

  @Override
  protected void doZoomGXYView(double aDoubleFactor) {
    // The view and world origins and the scale are captured before zooming, because
    // updateViewLocationAfterZoomSFCT needs the old transform to map the anchor to its new pixel.
    int vox = getGXYView().getViewOrigin().x;
    int voy = getGXYView().getViewOrigin().y;
    double wox = getGXYView().getWorldOrigin().getX();
    double woy = getGXYView().getWorldOrigin().getY();
    double scale = getGXYView().getScale();
    super.doZoomGXYView(aDoubleFactor);
    Point new_point = new Point();
    updateViewLocationAfterZoomSFCT(
        scale,
        vox, voy, wox, woy,
        pressedX, pressedY,
        new_point);
    pressedX = new_point.x;
    pressedY = new_point.y;
  }

  @Override
  public void mouseDragged(MouseEvent aMouseEvent) {
    super.mouseDragged(aMouseEvent);
  }

  @Override
  public void mouseMoved(MouseEvent aMouseEvent) {
    super.mouseMoved(aMouseEvent);
    // Only moves update the preview; drags are handled by the superclass alone.
    mouseMovedOrDragged(aMouseEvent);
  }

  protected void mouseMovedOrDragged(MouseEvent aMouseEvent) {
    if (newObject != null) {
      // The previous event is kept so that its bounds can be repainted to erase the old rubber
      // band.
      previousMouseEvent = currentMouseEvent;

      previewEvent = aMouseEvent;
      currentMouseEvent = aMouseEvent;

      Rectangle clip_rectangle = null;
      // A null clip from either bounds computation falls back to a full repaint below.
      if (isUseEditingBoundsForRepaint()) {
        clip_rectangle = computeRepaintBounds(aMouseEvent);
        if (clip_rectangle != null && previousMouseEvent != null) {
          Rectangle rect = computeRepaintBounds(previousMouseEvent);
          if (rect != null) {
            clip_rectangle = clip_rectangle.union(rect);
          }
        }

      }
      if (clip_rectangle != null) {
        // One more pixel on each side, on top of the margin already added in computeRepaintBounds.
        int margin = 1;
        clip_rectangle.setBounds(
            clip_rectangle.x - margin,
            clip_rectangle.y - margin,
            clip_rectangle.width + 2 * margin,
            clip_rectangle.height + 2 * margin);
        getGXYView().repaint(clip_rectangle.x,
                             clip_rectangle.y,
                             clip_rectangle.width,
                             clip_rectangle.height);
      } else {
        getGXYView().repaint();
      }
    }
  }

  /*
   * Computes the dirty region of the GXYView after the given mouse event occurs.
   * @param aMouseEvent the mouse event
   * @return the dirty region.
   */
  private Rectangle computeRepaintBounds(MouseEvent aMouseEvent) {
    // Before the first point there is nothing being dragged, so the caller repaints the whole
    // view.
    if (editPointCount <= 0) {
      return null;
    }
    if (newObject == null) {
      return null;
    }

    Graphics graphics = getGXYView().getGraphics();
    try {
      updateWorkContext(aMouseEvent);
      // The painter receives the offset from the anchor, so its bounds cover the segment being
      // dragged.
      fWorkContext.setDeltaX(aMouseEvent.getX() - pressedX);
      fWorkContext.setDeltaY(aMouseEvent.getY() - pressedY);

      ILcdGXYPainter painter = targetLayer.getGXYPainter(newObject);
      if (painter == null) {
        return null;
      }

      // Mode constant handed unchanged to the painter's bounds query.
      int mode = 291;

      painter.boundsSFCT(graphics, mode, fWorkContext, workBounds);
      int margin = getEditingBoundsForRepaintMargin();
      // Example: bounds at (10.4, 20.6) with size 30 x 40 and margin 2 give the rectangle (8, 19,
      // 34, 44).
      Rectangle rectangle = new Rectangle(
          (int) Math.round(workBounds.getLocation().getX()) - margin,
          (int) Math.round(workBounds.getLocation().getY()) - margin,
          (int) Math.round(workBounds.getWidth()) + 2 * margin,
          (int) Math.round(workBounds.getHeight()) + 2 * margin);
      return rectangle;
    } catch (TLcdNoBoundsException noBoundsException) {
      return null;
    } finally {
      // getGraphics may return null; a non-null copy is disposed on every path, including when an
      // exception is thrown.
      if (graphics != null) {
        graphics.dispose();
      }
    }
  }

  private void updateWorkContext(MouseEvent aMouseEvent) {
    // The context is reset for the current layer and view, and the edit mode is applied again
    // after the reset.
    fWorkContext.resetFor(targetLayer, getGXYView());
    fWorkContext.setX(aMouseEvent.getX());
    fWorkContext.setY(aMouseEvent.getY());
    TLinGXYContextUtil.setEditMode(fWorkContext, 256);
  }

  @Override
  public void paint(Graphics aGraphics) {

    // A pending edit wins over the preview and is painted once: mode 1 with constant 2, modes 2
    // and 3 with 257, and mode 3 also returns to idle.
    if (pendingEditEvent != null) {
      int mode = getEditMode();
      pendingEditEvent = null;

      ILcdGXYPainter painter = targetLayer.getGXYPainter(newObject);
      if (mode == 1) { // Only for the first point
        painter.paint(aGraphics,
                      2,
                      fWorkContext);
      } else if (mode == 2) { // Dragging, next points
        painter.paint(aGraphics,
                      257,
                      fWorkContext);
      } else if (mode == 3) { // End of edit
        painter.paint(aGraphics,
                      257,
                      fWorkContext);
        setEditMode(0);
      }

    } else if (previewEvent != null) {
      // The preview event is kept except in finishing mode, so later repaints keep drawing the
      // rubber band.
      MouseEvent me = previewEvent;
      int mode = getEditMode();
      if (mode == 3) {
        previewEvent = null;
      }

      updateWorkContext(me);

      // With no accepted point there is no anchor, so the deltas keep their reset values.
      if (editPointCount > 0) { // Paint preview features
        fWorkContext.setDeltaX(me.getX() - pressedX);
        fWorkContext.setDeltaY(me.getY() - pressedY);
      }

      if (getSnappables() != null) {
        // The snapper is created lazily and shared with applyEdit.
        if (snapper == null) {
          snapper = new SnapTargets();
        }
        snapLayerList.removeAllElements();
        snapLayerList.addElement(newObject, targetLayer);
        snapper.paintSnapTargets(
            aGraphics,
            getSnappables(),
            snapLayerList,
            fWorkContext.getGXYView(),
            fWorkContext.getX(),
            fWorkContext.getY(),
            fWorkContext.getDeltaX(),
            fWorkContext.getDeltaY(),
            -1,
            true,
            false
        );
      }

      if (editPointCount > 0) {
        ILcdGXYPainter painter = targetLayer.getGXYPainter(newObject);
        painter.paint(aGraphics,
                      257,
                      fWorkContext);
      }
    }
  }

  private void setEditMode(int aModeMouseReleased) {
    editMode = aModeMouseReleased;
  }

  private int getEditMode() {
    return editMode;
  }

  /**
   * Manages the edition of a new object.
   */
  private void applyEdit(Graphics aGraphics) {

    // Consumes the event and mode that mouseReleased stored just before calling this method.
    boolean object_changed = false;
    MouseEvent me = pendingEditEvent;
    int mode = getEditMode();

    // The move history is dropped so that the next move does not union with bounds from before
    // this edit.
    if (isUseEditingBoundsForRepaint()) {
      currentMouseEvent = null;
      previousMouseEvent = null;
    }

    if (mode == 1) {  //Only for the first point
      updateWorkContext(me);

      if (getSnappables() != null) {
        TLcdAssoc assoc = new TLcdAssoc();
        if (snapper == null) {
          snapper = new SnapTargets();
        }

        // The first point is snapped with a zero delta, because there is no anchor yet.
        if (snapper.findSnapTarget(
            newObject, targetLayer,
            getSnappables(),
            getGXYView(),
            me, assoc, 0, 0,
            -1,
            true)) {
          // The association's key is the snap target's layer and its value is the target object.
          fWorkContext.setSnapTargetLayer((ILcdGXYLayer) assoc.getKey());
          fWorkContext.setSnapTarget(assoc.getValue());
        }
      }

      if (targetLayer.isSelectable()) {
        // Any existing selection in the target layer is cleared before the first point is applied.
        targetLayer.clearSelection(0);
      }

      ILcdGXYEditor editor = targetLayer.getGXYEditor(newObject);

      // The model write lock is held only around the editor call; try-with-resources releases it
      // even if edit throws.
      try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(targetLayer.getModel())) {
        object_changed = editor.edit(
            aGraphics,
            512,
            fWorkContext);
      }
    } else if (mode == 2) { //Dragging, next points

      updateWorkContext(me);
      if (getSnappables() != null) {
        TLcdAssoc assoc = new TLcdAssoc();
        // The snapper is given the offset from the anchor, so it tests the point being added.
        int dx = me.getX() - pressedX;
        int dy = me.getY() - pressedY;

        if (snapper == null) {
          snapper = new SnapTargets();
        }

        if (snapper.findSnapTarget(
            newObject, targetLayer,
            getSnappables(),
            getGXYView(),
            me,
            assoc,
            dx, dy,
            -1,
            true)) {
          fWorkContext.setSnapTargetLayer((ILcdGXYLayer) assoc.getKey());
          fWorkContext.setSnapTarget(assoc.getValue());
        }
      }
      fWorkContext.setDeltaX(me.getX() - pressedX);
      fWorkContext.setDeltaY(me.getY() - pressedY);

      ILcdGXYEditor editor = targetLayer.getGXYEditor(newObject);

      // Checks whether this point would be the last one. Example: a 3-click editor with 2 accepted
      // points gives isContinueEdit(3) == false, so constant 1024 is used instead of 256.
      if (!isContinueEdit(editPointCount + 1, me)) {
        try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(targetLayer.getModel())) {
          object_changed = editor.edit(aGraphics,
                                       1024,
                                       fWorkContext);
        }
      } else {
        try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(targetLayer.getModel())) {
          object_changed = editor.edit(aGraphics,
                                       256,
                                       fWorkContext);
        }
      }
    }

    // Only edits the editor reports as changing the object count as points.
    if (object_changed) {
      editPointCount++;
      if (firstEdit) {
        firstEdit = false;
      }
    }
    // Example: a 2-click editor with editPointCount now 2 finishes; otherwise an accepted point
    // becomes the new anchor, so the next delta starts there.
    if (!isContinueEdit(editPointCount, me)) {
      finishEdit(me);
      editPointCount = 0;
    } else if (object_changed) {
      pressedX = me.getX();
      pressedY = me.getY();
    }
  }

  private void prepareNewObject() {
    // Called again after each finish or cancel, so a layer change in the model takes effect for
    // the next object.
    targetLayer = getControllerModel().chooseGXYLayer(getGXYView());
    if (targetLayer != null) {
      newObject = getControllerModel().makeNewInstanceForGXYLayer(targetLayer, getGXYView());
    } else {
      newObject = null;
    }
  }

// Public "start/stop (including coherency tests)" methods:

  /**
   * Finish the editing of the current object (if there is one).
   * Called when the creation is complete, but can be called directly also.
   */
  public void finishEdit(MouseEvent aMouseEvent) {
    // Does nothing when no object is being created, and leaves editPointCount for its callers to
    // reset.
    if (newObject != null) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("finishNew: adding [" + newObject + "] in layer["
                      + targetLayer.getLabel() + "] ...");
      }
      setEditMode(3);

      // Add the new object to a layer.
      controllerModel.addObjectInGXYLayer(newObject, targetLayer, getGXYView());
      // The object is recorded with its layer's model in the undo history.
      undoHistory.addElement(new TLcdAssoc(newObject,
                                           targetLayer.getModel()));

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("finishEdit: stop editing ...");
      }
      setEditMode(0);

      pressedX = 0;
      pressedY = 0;
      firstEdit = true;

      newObject = null;
      // If the action runs instead of prepareNewObject, newObject stays null, and the next
      // single-click release prepares a new object because firstEdit is true again.
      ILcdAction afterCreation = getActionToTriggerAfterCreation();
      if (afterCreation != null && afterCreation.isEnabled()) {
        // The mouse event's source becomes the action event's source, so aMouseEvent must be
        // non-null here.
        ActionEvent action_event = new ActionEvent(aMouseEvent.getSource(), ActionEvent.ACTION_PERFORMED, "mouseReleased");
        afterCreation.actionPerformed(action_event);
      } else {
        prepareNewObject();
      }

    }
  }

  /**
   * Cancel the current edition (if any).
   */
  public void cancelEdit(MouseEvent aMouseEvent) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("cancelEdit: stop editing ...");
    }

    // Unlike finishEdit, nothing is added to a layer or to the undo history; the partly built
    // object is dropped.
    setEditMode(0);

    pressedX = 0;
    pressedY = 0;
    firstEdit = true;
    editPointCount = 0;

    newObject = null;
    ILcdAction afterCreation = getActionToTriggerAfterCreation();
    if (afterCreation != null && afterCreation.isEnabled()) {
      ActionEvent action_event = new ActionEvent(aMouseEvent.getSource(), ActionEvent.ACTION_PERFORMED, "mouseReleased");
      afterCreation.actionPerformed(action_event);
    } else {
      prepareNewObject();
    }
  }

  @Override
  public void mouseReleased(MouseEvent aMouseEvent) {
    super.mouseReleased(aMouseEvent);

    // A multi-click release never adds a point; it only ends the edit when enough points exist.
    // Example: double-clicking an open polyline with 3 points finishes it.
    if (aMouseEvent.getClickCount() > 1) {
      if (targetLayer != null && !isContinueEdit(editPointCount, aMouseEvent)) {
        finishEdit(aMouseEvent);
        editPointCount = 0;
      }
      return;
    }
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("mousePressed: aMouseEvent[" + aMouseEvent.getX() + "," + aMouseEvent.getY() + "] LastPressed[" + pressedX + "," + pressedY + "]");
    }
    ILcdGXYView gxyview = getGXYView();
    // First point of a new object, taken only once the controller model has been set.
    if (getControllerModel() != null && firstEdit) {
      // Ask to startSetup some new work.
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("first mousePressed: start editing ...");
      }
      // A fresh object is made if none exists or if the model now picks a different layer than the
      // one prepared.
      if (newObject == null || targetLayer != getControllerModel().chooseGXYLayer(getGXYView())) {
        prepareNewObject();
      }

      // Each failed check below cancels, which also runs the after-creation action or prepares
      // another object.
      if (targetLayer == null) {
        sLogger.error("mousePressed: No layer to create new objects in: cancelling ...");
        cancelEdit(aMouseEvent);
        return;
      }
      if (!targetLayer.isEditable()) {
        sLogger.error("mousePressed: Found layer is not editable: cancelling ...");
        cancelEdit(aMouseEvent);
        return;
      }

      if (newObject == null) {
        sLogger.error("mousePressed: Cannot make new Object: cancelling ...");
        cancelEdit(aMouseEvent);
        return;
      }

      // Check necessary components ...
      ILcdGXYPainter painter = targetLayer.getGXYPainter(newObject);
      if (painter == null) {
        sLogger.error("mousePressed: Cannot retrieve painter for object ["
                      + newObject + "]: cancelling ...");
        cancelEdit(aMouseEvent);
        return;
      }
      ILcdGXYEditor editor = targetLayer.getGXYEditor(newObject);
      if (editor == null) {
        sLogger.error("mousePressed: Cannot retrieve editor for object ["
                      + newObject + "]: cancelling ...");
        cancelEdit(aMouseEvent);
        return;
      }
      // Editor and painter available...

      setEditMode(1);
      // Mode and event are stored before applyEdit, which reads them.
      pendingEditEvent = aMouseEvent;

      Graphics graphics = gxyview.getGraphics();
      try {
        applyEdit(graphics);
      } finally {
        if (graphics != null) {
          graphics.dispose();
        }
      }
      // A full repaint lets paint draw the pending edit.
      gxyview.repaint();

    } else if (newObject != null) { // Next points

      // A release at the exact pixel of the anchor is ignored, so no zero-length segment is added.
      int dx = aMouseEvent.getX() - pressedX;
      int dy = aMouseEvent.getY() - pressedY;

      if (dx != 0 || dy != 0) {
        // Draw this new part of the line.
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("mousePressed: editing CREATING ...");
        }
        setEditMode(2);
        pendingEditEvent = aMouseEvent;

        Graphics graphics = gxyview.getGraphics();
        try {
          applyEdit(graphics);
        } finally {
          if (graphics != null) {
            graphics.dispose();
          }
        }
        gxyview.repaint();

      }
    }
  }


  /**
   * Set the snapping targets.
   */
  public void setSnappables(ILcdGXYLayerSubsetList aNewSnappables) {
    // A null list turns off snapping for both editing and painting.
    snappables = aNewSnappables;
  }

  /**
   * Get the snapping targets.
   */
  public ILcdGXYLayerSubsetList getSnappables() {
    return snappables;
  }

  public void setControllerModel(ILcdGXYNewControllerModel aControllerModel) {
    controllerModel = aControllerModel;
  }

  public ILcdGXYNewControllerModel getControllerModel() {
    return controllerModel;
  }

  public ILcdAction getActionToTriggerAfterCreation() {
    return actionAfterCreation;
  }

  public boolean isUseEditingBoundsForRepaint() {
    return useEditingBoundsForRepaint;
  }

  public int getEditingBoundsForRepaintMargin() {
    return editingBoundsForRepaintMargin;
  }

  @Override
  public void mouseExited(MouseEvent me) {
    // Only pass on this event while an edit mode is active.
    if (0 != getEditMode()) {
      // With no edit active, exit events are not passed to the superclass.
      super.mouseExited(me);
    }
  }
}
