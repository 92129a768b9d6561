package com.luciad.view.gxy.controller;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.TLcdUndoHistory;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.view.gxy.TLinGXYCreationContext;
import com.luciad.internal.view.gxy.controller.SnapSupport;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdFunction;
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
import java.beans.Beans;
import java.beans.PropertyChangeListener;

/**
 * <p>
 * The {@code TLcdGXYNewController} class adds the ability to create new objects in a view.
 * </p>
 *
 * <p>
 * After the first mouse click, editing starts on a new object made by the controller model.
 * Editing continues until the editor's creation click count has been reached or, for editors
 * with a negative creation click count, until a double click or a click with the middle or
 * right mouse button.
 * </p>
 *
 * <p>
 * Note: The configuration of this class is done via the {@code ILcdGXYNewControllerModel} class.
 * </p>
 */
public class TLcdGXYNewController
    extends ALcdGXYSmartController
    implements MouseListener, MouseMotionListener {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYNewController.class.getName());

  /**
   * The user started the new operation by doing a single click, so the mouse is passive.
   */
  private static final int MODE_START = 1;

  /**
   * The user started a creation operation by doing a mouse press (so the mouse is active).
   */
  private static final int MODE_CONTINUE = 2;

  /**
   * The user finished the creation operation by releasing the mouse button after an active click.
   */
  private static final int MODE_FINISH = 3;
  
  /**
   * The user is in no specific mode
   */
  private static final int MODE_NONE = 0;
  
  /** The instance count. */
  private static int sInstanceCount = 0;

  private Object newObject;


  private int lastX = 0;
  private int lastY = 0;
  private boolean firstPress = true;
  private MouseEvent lastDragEvent = null;
  private MouseEvent pressEvent = null;
  private int interactionMode = MODE_NONE;

  private MouseEvent currentMouseEvent = null;
  private MouseEvent previousMouseEvent = null;
  
  private ILcdGXYLayer currentLayer;

  private TLcdGXYContext fWorkContext = new TLcdGXYContext();

  private int pointCount;

  private transient TLcdUndoHistory undoHistory = new TLcdUndoHistory();

  private transient RemoveElementFunction undoFunction;

  private transient AddElementFunction redoFunction;

  private ILcdAction actionAfterCreation;

  private ILcdGXYNewControllerModel controllerModel;
  private ILcdGXYLayerSubsetList snappables = new TLcdGXYLayerSubsetList();

  private SnapSupport snapEditor;

  private boolean useEditingBoundsForRepaint = false;
  private int editingBoundsForRepaintMargin= 2;
  private TLcdXYBounds editingBounds = new TLcdXYBounds();

  private TLcdGXYLayerSubsetList snapLayerSubset = new TLcdGXYLayerSubsetList();

  /**
   * a default constructor.
   * The controller made with this constructor is not registered as an instance controller.
   */
  public TLcdGXYNewController() {
    initialize();
  }


  /**
   * Construct a controller with the given controller model.
   * The controller made with this constructor is not registered as an instance controller.
   * @param aControllerModel a controller model for this controller.
   */
  public TLcdGXYNewController(ILcdGXYNewControllerModel aControllerModel) {
    initialize();
    this.controllerModel = aControllerModel;
  }


  /**
   * Construct a controller for creating new objects.
   * @param aRegisterInstance the switch for state "is this controller used as an instance controller".
   */
  public TLcdGXYNewController(boolean aRegisterInstance) {
    initialize();

    if (aRegisterInstance) {
      registerInstance();
    }

    // sInstanceCount is read here and is never incremented in this class.
    if (Beans.isDesignTime()) {
      setName("newController" + sInstanceCount);
    }
  }

  @Override
  public void setTraceOn(boolean aTraceOn) {
    // The logger is static, so switching trace on one instance affects every instance.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }


  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }


  /**
   * Initialize this controller.
   */
  private void initialize() {
    setName("New");

    setPanOnMouseDragExit(false);
    //mouse moved based controller
    setPanOnMouseMoveExit(true);

    setIcon(new TLcdGUIIcon((short) 1));
    setShortDescription("New with the mouse ...");
  }

  /**
   * Starts interaction: clears the undo history and the editing state and prepares a new object.
   * @param aGXYView the view for which interaction mode must be started.
   */
  @Override
  public void startInteraction(ILcdGXYView aGXYView) {
    // Every mouse handler relies on the controller model, so a missing one fails here instead of
    // on the first click.
    if (controllerModel == null) {
      throw new NullPointerException("Set a controller model on the new controller before using" +
                                     " it on a view.");
    }

    super.startInteraction(aGXYView);
    // Each activation starts with an empty undo history and a fresh object. Undo never reaches
    // objects made in an earlier session.
    undoHistory.removeAllElements();
    lastDragEvent = null;
    pressEvent = null;

    currentMouseEvent = null;
    previousMouseEvent = null;

    lastX = 0;
    lastY = 0;
    firstPress = true;
    pointCount = 0;
    // This may leave newObject null, for example when no layer is chosen. mouseReleased retries
    // and cancels if it still fails.
    prepareNewObject();
  }

  /**
   * Terminates interaction: clears the undo history and the remembered mouse events.
   * @param aGXYView the view for which interaction mode must be terminated.
   */
  @Override
  public void terminateInteraction(ILcdGXYView aGXYView) {
    undoHistory.removeAllElements();
    pressEvent = null;
    lastDragEvent = null;
    currentMouseEvent = null;
    previousMouseEvent = null;
    super.terminateInteraction(aGXYView);
  }

  /**
   * Returns true while more points are needed. An editor with a positive creation click count
   * stops once that many points are placed. An editor with a negative count (for example -2) keeps
   * going past |count| points until a double click or a middle or right button release.
   */
  protected boolean isContinueEdit(int aPointCount, MouseEvent aMouseEvent) {
    ILcdGXYEditor editor = currentLayer.getGXYEditor(newObject);
    if (!isWithinPointCount(aPointCount)) {
      return true;
    }

    // The object has reached its minimum number of points, but a negative count means a plain
    // single left click still adds points.
    if (editor.getCreationClickCount() < 0 &&
        aMouseEvent.getButton() != MouseEvent.BUTTON2 &&
        aMouseEvent.getButton() != MouseEvent.BUTTON3 &&
        aMouseEvent.getClickCount() < 2) {
      return true;
    }

    return false;
  }

  /**
   * True only when an editor and a new object both exist and the placed points reach the absolute
   * creation click count. With a count of 3, 2 points gives false and 3 gives true. With a count
   * of -2, 2 or more points gives true. A missing layer, editor or object gives false, so
   * isContinueEdit keeps editing.
   */
  private boolean isWithinPointCount(int aPointCount) {
    ILcdGXYEditor editor = currentLayer != null ? currentLayer.getGXYEditor(newObject) : null;

    if (editor == null || newObject == null) {
      return false;
    }

    return Math.abs(editor.getCreationClickCount()) <= aPointCount;
  }

  /**
   * The last point is kept in view pixels, so a pan shifts it by the same delta to keep later
   * deltas correct.
   */
  @Override
  protected void doPanGXYView(int aDeltaX, int aDeltaY) {
    super.doPanGXYView(aDeltaX, aDeltaY);
    lastX += aDeltaX;
    lastY += aDeltaY;
  }

  /**
   * Zoom by a factor.
   */
  @Override
  protected void doZoomGXYView(double aDoubleFactor) {
    // I - preparation
    /* figure out several values related to GXYView before the zoom */
    // Coordinates of the view origin in view coordinates.
    int vox = getGXYView().getViewOrigin().x;
    int voy = getGXYView().getViewOrigin().y;
    // Coordinates of the world origin in world coordinates.
    double wox = getGXYView().getWorldOrigin().getX();
    double woy = getGXYView().getWorldOrigin().getY();
    // The current zoom factor
    double scale = getGXYView().getScale();

    // II -- zoom

    /* --- main call ---- */
    super.doZoomGXYView(aDoubleFactor);

    // III - update the last press location after the zoom.
    Point new_point = new Point();
    // The new position is written into new_point.
    updateViewLocationAfterZoomSFCT(scale, vox, voy, wox, woy, lastX, lastY, new_point);

    lastX = new_point.x;
    lastY = new_point.y;

  }
  
  @Override
  public void mouseDragged(MouseEvent aMouseEvent) {
    super.mouseDragged(aMouseEvent);
  }

  /**
   * <p>Overridden to be implemented as a passive listener.
   * The view is repainted so the object being created follows the mouse.</p>
   *
   * @param aMouseEvent an event containing the current mouse position.
   */
  @Override
  public void mouseMoved(MouseEvent aMouseEvent) {
    super.mouseMoved(aMouseEvent);
    mouseMovedOrDragged(aMouseEvent);
  }

  protected void mouseMovedOrDragged(MouseEvent aMouseEvent) {
    // Move tracking only matters while an object is pending. Without one, no repaint is requested.
    if (newObject != null) {
      //keep track of the last 2 mouse events. They could be used in case:
      //- the object painter is capable of interacting with the mousecursor during painting
      //- a (smaller than the view clip rectangle) repaint bounds/clip rectangle could be determined
      //In that case, we could try to avoid a refresh of the full view area.
      previousMouseEvent = currentMouseEvent;

      lastDragEvent = aMouseEvent;
      currentMouseEvent = aMouseEvent;

      Rectangle clip_rectangle = null;

      if ( isUseEditingBoundsForRepaint() ){
        clip_rectangle = computeRepaintBounds( aMouseEvent );

        //to be sure we repaint the previous location as well, merge both bounds.
        if (clip_rectangle != null && previousMouseEvent != null ) {
          Rectangle rect = computeRepaintBounds(previousMouseEvent);
          if (rect != null) {
            clip_rectangle = clip_rectangle.union(rect);
          }
        }
      }

      // A null clip means bounds were not wanted or could not be computed, so the whole view
      // repaints.
      if (clip_rectangle != null ) {
        //add an extra margin of one pixel
        int margin = 1;
        // For example, a 10x10 box at (5,5) becomes 12x12 at (4,4). This adds one pixel on top of
        // the configured margin.
        clip_rectangle.setBounds(clip_rectangle.x-margin, clip_rectangle.y-margin, clip_rectangle.width+2*margin, clip_rectangle.height+2*margin);
        getGXYView().repaint(clip_rectangle.x, clip_rectangle.y, clip_rectangle.width, clip_rectangle.height);
      }
      else {
        getGXYView().repaint();
      }
    }

  }

  private Rectangle computeRepaintBounds( MouseEvent aMouseEvent ) {
     // Bounds only exist once a point is placed. Otherwise this returns null and the caller
     // repaints the full view.
     if ( pointCount > 0 && newObject != null ){
        Graphics graphics = getGXYView().getGraphics();
        try {
          fWorkContext.resetFor(currentLayer,getGXYView());
          fWorkContext.setX(aMouseEvent.getX());
          fWorkContext.setY(aMouseEvent.getY());
          fWorkContext.setDeltaX(aMouseEvent.getX() - lastX);
          fWorkContext.setDeltaY(aMouseEvent.getY() - lastY);

          ILcdGXYPainter painter = currentLayer.getGXYPainter(newObject);
          if (painter == null){
            return null;
          }

          int mode = 291;
          painter.boundsSFCT(graphics, mode, new TLinGXYCreationContext(fWorkContext, true), editingBounds);
          int margin = getEditingBoundsForRepaintMargin();
          // A box rounded from the editing bounds and grown by the margin on each side. With
          // margin 2, bounds at (10.4,20.6) sized 30x40 give (8,19) sized 34x44.
          return new Rectangle((int)Math.round(editingBounds.getLocation().getX())-margin,
                               (int)Math.round(editingBounds.getLocation().getY())-margin,
                               (int)Math.round(editingBounds.getWidth())+2*margin,
                               (int)Math.round(editingBounds.getHeight())+2*margin);
        }
        catch (TLcdNoBoundsException ex) {
          // no bounds available: the caller falls back to a full repaint
          return null;
        }
        finally {
          if (graphics != null) {
            graphics.dispose();
          }
        }
    }
    return null;
  }

  /**
   * Called by the system view when the view should be repainted
   *
   * @param aGraphics a back buffer to draw in.
   */
  @Override
  public void paint(Graphics aGraphics) {
    // pressEvent is cleared on first use, so the press feedback is drawn exactly once. Later
    // paints fall through to the drag branch.
    if (pressEvent != null) {
      int mode = getInteractionMode();
      pressEvent = null;
      ILcdGXYPainter painter = currentLayer.getGXYPainter(newObject);

      if (mode == MODE_START) {
        painter.paint(aGraphics, 2, new TLinGXYCreationContext(fWorkContext,
                                                               true));
      }
      else if (mode == MODE_CONTINUE) {
        painter.paint(aGraphics,
                      257,
                      new TLinGXYCreationContext(fWorkContext, true));
      }
      else if (mode == MODE_FINISH) {
        painter.paint(aGraphics,
                      257,
                      new TLinGXYCreationContext(fWorkContext, true));

        // creation finished: back to no mode
        setInteractionMode( MODE_NONE );
      }
    }

    // repaint in all cases for dynamic feedback
    else if (lastDragEvent != null) {
      MouseEvent me = lastDragEvent;
      int mode = getInteractionMode();
      // After finishing, the last move event is painted once more and then forgotten, so the
      // finished object stops following the mouse.
      if (mode == MODE_FINISH) {
        lastDragEvent = null;
      }

      fWorkContext.resetFor(currentLayer,getGXYView());
      fWorkContext.setX(me.getX());
      fWorkContext.setY(me.getY());

      // Before the first point there is no reference, so the deltas are left as reset instead of
      // being measured from (0,0).
      if (pointCount > 0) {
        fWorkContext.setDeltaX(me.getX() - lastX);
        fWorkContext.setDeltaY(me.getY() - lastY);
      }

      // snapping support
      if (getSnappables() != null) {
        if (snapEditor == null) {
          snapEditor = new SnapSupport();
        }

        // The subset is reused each paint and holds only the object being created, which is passed
        // to the snap support as the object being edited.
        snapLayerSubset.removeAllElements();
        snapLayerSubset.addElement(newObject, currentLayer);

        snapEditor.paintSnap( aGraphics,
                              getSnappables(), snapLayerSubset, fWorkContext.getGXYView(),
                          fWorkContext.getX(), fWorkContext.getY(), fWorkContext.getDeltaX(), fWorkContext.getDeltaY(),
                          -1, true, false );
      }

      if (pointCount > 0) {
        ILcdGXYPainter painter = currentLayer.getGXYPainter(newObject);
        painter.paint(aGraphics,
                      257,
                      new TLinGXYCreationContext(fWorkContext, true));
      }
    }
  }


  private void setInteractionMode(int aModeMouseReleased) {
    interactionMode = aModeMouseReleased;
  }


  private int getInteractionMode() {
    return interactionMode;
  }


  /**
   * Edits the new object for the last press event and modifies the model accordingly.
   *
   * @param aGraphics a back buffer to re-paint without a full re-paint (for example a jig)
   */
  private void performEdit(Graphics aGraphics) {

    boolean edit_status = false;

    MouseEvent me = pressEvent;
    int mode = getInteractionMode();

    // forget the remembered mouse events so the next repaint bounds start fresh
    if (isUseEditingBoundsForRepaint()){
      currentMouseEvent = null;
      previousMouseEvent = null;
    }


    if (mode == MODE_START) {
      fWorkContext.resetFor(currentLayer,getGXYView());
      fWorkContext.setX(me.getX());
      fWorkContext.setY(me.getY());

      if (getSnappables() != null) {
        TLcdAssoc assoc = new TLcdAssoc();
        if (snapEditor == null) {
          snapEditor = new SnapSupport();
        }

        // A snap target found here is stored in the work context before editing, so the editor can
        // place the first point on it. The deltas are 0 because there is no previous point yet.
        if (snapEditor.snapMouse(newObject, currentLayer, getSnappables(), getGXYView(), me, assoc,
                                      0, 0, -1, true)) {
          fWorkContext.setSnapTargetLayer((ILcdGXYLayer) assoc.getKey());
          fWorkContext.setSnapTarget(assoc.getValue());
        }
      }

      // clean old selection
      if (currentLayer.isSelectable()) {
        currentLayer.clearSelection(0);
      }

      // start the creation of the new object
      ILcdGXYEditor editor = currentLayer.getGXYEditor(newObject);
      // The model is changed under its write lock. The try-with-resources releases the lock even
      // if the editor throws.
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock(currentLayer.getModel())){
        edit_status = editor.edit(aGraphics, 512, new TLinGXYCreationContext(fWorkContext, true));
      }
    }
    else if (mode == MODE_CONTINUE) {
      fWorkContext.resetFor(currentLayer,getGXYView());
      fWorkContext.setX(me.getX());
      fWorkContext.setY(me.getY());

      if (getSnappables() != null) {
        TLcdAssoc assoc = new TLcdAssoc();
        // Deltas are measured from the last accepted point, the same reference used for painting
        // and for the move check in mouseReleased.
        int dx = me.getX() - lastX;
        int dy = me.getY() - lastY;
        if (snapEditor == null) {
          snapEditor = new SnapSupport();
        }

        if (snapEditor.snapMouse(newObject, currentLayer, getSnappables(), getGXYView(), me, assoc,
                                      dx, dy, -1, true)) {
          fWorkContext.setSnapTargetLayer((ILcdGXYLayer) assoc.getKey());
          fWorkContext.setSnapTarget(assoc.getValue());
        }
      }

      fWorkContext.setDeltaX(me.getX() - lastX);
      fWorkContext.setDeltaY(me.getY() - lastY);

      ILcdGXYEditor editor = currentLayer.getGXYEditor(newObject);
      // pointCount + 1 asks whether this click will be the final one. The final click is passed to
      // the editor in a different mode from an intermediate point.
      if (!isContinueEdit(pointCount + 1, me)) {
        try (TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock(currentLayer.getModel())){
          edit_status = editor.edit(aGraphics, 1024, new TLinGXYCreationContext(fWorkContext, true));
        }
      }
      else {
        try (TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock(currentLayer.getModel())){
          edit_status = editor.edit(aGraphics, 256, new TLinGXYCreationContext(fWorkContext, true));
        }
      }
    }

    if (edit_status) {
      ++pointCount;

      if (firstPress) {
        firstPress = false;
      }
    }

    // The count check runs after pointCount may have been incremented, so the click that places
    // the last required point also finishes the object.
    if (!isContinueEdit(pointCount, me)) {
      finishEdit(me);
      // Reset after finishEdit, which has already prepared the next object or triggered the
      // after-creation action, so the next click starts a fresh count.
      pointCount = 0;
      return;

    }


    // The reference point only moves when the editor accepted the edit. A rejected click leaves
    // deltas measured from the last accepted point.
    if (edit_status) {
      lastX = me.getX();
      lastY = me.getY();
    }

  }


  private void prepareNewObject() {
    currentLayer = getControllerModel().chooseGXYLayer(getGXYView());

    if (currentLayer != null) {
      newObject = getControllerModel().makeNewInstanceForGXYLayer(currentLayer, getGXYView());
    }
    else {
      newObject = null;
    }

  }


  /**
   * Finish the edit operation. This pushes the newly created object in the model and triggers
   * the action set with {@link #setActionToTriggerAfterCreation(ILcdAction)} when it is enabled;
   * otherwise a new object is prepared.
   * @param aMouseEvent the mouse event that finished the edit operation.
   */
  public void finishEdit(MouseEvent aMouseEvent) {
    // A null object, for example after a cancel, makes this a no-op with no model change and no
    // action.
    if (newObject != null) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("finishNew: adding [" + newObject + "] in layer[" + currentLayer.getLabel() + "] ...");
      }

      setInteractionMode( MODE_FINISH );

      // The object is added under MODE_FINISH. The mode is reset to none before this method
      // returns.
      controllerModel.addObjectInGXYLayer(newObject, currentLayer, getGXYView());

      // undo support
      undoHistory.addElement(new TLcdAssoc(newObject,
                                           currentLayer.getModel()));

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("finishEdit: stop editing ...");
      }
      setInteractionMode( MODE_NONE );
      lastX = 0;
      lastY = 0;
      firstPress = true;
      // The object is dropped before the action runs, so the action sees no pending object.
      newObject = null;

      ILcdAction afterCreation = getActionToTriggerAfterCreation();

      // Only one path runs. Either an enabled action runs or a new object is prepared, never both.
      // An action that wants to keep creating must make it possible itself.
      if (afterCreation != null && afterCreation.isEnabled()) {
        // The action event takes its source from the mouse event, so aMouseEvent must be non-null
        // whenever an action is set.
        ActionEvent action_event = new ActionEvent(aMouseEvent.getSource(),
                                                   ActionEvent.ACTION_PERFORMED,
                                                   "mouseReleased");
        afterCreation.actionPerformed(action_event);
      }
      else {
        prepareNewObject();
      }
    }

  }


  /**
   * Cancel the edit operation. This does not store the newly created object in the model and
   * triggers the action set with {@link #setActionToTriggerAfterCreation(ILcdAction)},
   * when defined and enabled; otherwise a new object is prepared.
   * @param aMouseEvent the mouse event that cancelled the edit operation.
   */
  public void cancelEdit(MouseEvent aMouseEvent) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("cancelEdit: stop editing ...");
    }
    setInteractionMode( MODE_NONE );
    lastX = 0;
    lastY = 0;
    firstPress = true;
    pointCount = 0;
    // Nothing is added to the model or to the undo history.
    newObject = null;

    ILcdAction afterCreation = getActionToTriggerAfterCreation();

    if (afterCreation != null && afterCreation.isEnabled()) {
      ActionEvent action_event = new ActionEvent(aMouseEvent.getSource(),
                                                 ActionEvent.ACTION_PERFORMED,
                                                 "mouseReleased");
      afterCreation.actionPerformed(action_event);
    }
    else {
      prepareNewObject();
    }

  }

  /**
   * Handles a mouse click: starts, continues or finishes the creation of the new object.
   */
  @Override
  public void mouseReleased(MouseEvent aMouseEvent) {
    super.mouseReleased(aMouseEvent);

    //---- Detect double-clicks ---
    if (aMouseEvent.getClickCount() > 1) {
      if (currentLayer != null && !isContinueEdit(pointCount, aMouseEvent)) {
        finishEdit(aMouseEvent);
        pointCount = 0;
      }

      return;
    }
    //---- Detect double-clicks ---

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("mousePressed: " + "aMouseEvent[" + aMouseEvent.getX() + "," + aMouseEvent.getY() + "]" +
                    " LastPressed["+ lastX + "," + lastY + "]");
    }

    ILcdGXYView gxyview = getGXYView();

    if (getControllerModel() != null && firstPress) { // first click: let's start the new object.
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("first mousePressed: start editing ...");
      }

      // new object is null if it has failed a previous time,
      // cancelEdit may have not been called
      if (newObject == null || currentLayer != getControllerModel().chooseGXYLayer(
          getGXYView())) {

        // we need to make a new object, the layer was changed.
        prepareNewObject();
      }

      // Tests layer and object created
      if (currentLayer == null) {
        sLogger.error("mousePressed: No layer to create new objects in: cancelling ...");
        cancelEdit(aMouseEvent);
        return;
      }

      if (!currentLayer.isEditable()) {
        sLogger.error("mousePressed: Found layer is not editable: cancelling ...");
        cancelEdit(aMouseEvent);
        return;
      }

      if (newObject == null) {
        sLogger.error("mousePressed: Cannot make new Object: cancelling ...");
        cancelEdit(aMouseEvent);
        return;
      }

      ILcdGXYPainter painter = currentLayer.getGXYPainter(newObject);
      if (painter == null) {
        sLogger.error("mousePressed: Cannot retrieve painter for object [" + newObject + "]: cancelling ...");
        cancelEdit(aMouseEvent);
        return;
      }

      ILcdGXYEditor editor = currentLayer.getGXYEditor(newObject);
      if (editor == null) {
        sLogger.error("mousePressed: Cannot retrieve editor for object [" + newObject + "]: cancelling ...");
        cancelEdit(aMouseEvent);
        return;
      }

      setInteractionMode( MODE_START );
      // paint() consumes pressEvent. Setting it before performEdit and repaint lets the next paint
      // draw the edit in the matching mode.
      pressEvent = aMouseEvent;

      // The view's Graphics may be null. It is disposed in finally because the controller owns
      // this copy.
      Graphics graphics = gxyview.getGraphics();
      try {
        performEdit(graphics);
      }
      finally {
        if (graphics != null) {
          graphics.dispose();
        }
      }
      gxyview.repaint();

    }
    else if (newObject != null) {
      // continue the creation with the next point, if the mouse moved
      int dx = aMouseEvent.getX() - lastX;
      int dy = aMouseEvent.getY() - lastY;
      // A release at exactly the last accepted point is ignored. This keeps a click on the same
      // spot from adding a duplicate point.
      if (dx != 0 || dy != 0) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("mousePressed: editing CREATING ...");
        }

        setInteractionMode( MODE_CONTINUE );
        pressEvent = aMouseEvent;

        Graphics graphics = gxyview.getGraphics();
        try {
          performEdit(graphics);
        }
        finally {
          if (graphics != null) {
            graphics.dispose();
          }
        }

        gxyview.repaint();
      }
    }
  }
  
  @Override
  public void mouseExited( MouseEvent me ) {
    // Edge panning on exit only applies while a creation mode is active.
    if ( MODE_NONE != getInteractionMode()){
      super.mouseExited( me );
    }  
  }


  // GET/SET

  /**
   * Set a new controller model for this controller.
   * @param aControllerModel the new model.
   */
  public void setControllerModel(ILcdGXYNewControllerModel aControllerModel) {
    this.controllerModel = aControllerModel;
  }


  /**
   * Get the current controller model.
   * @return the current controller model.
   */
  public ILcdGXYNewControllerModel getControllerModel() {
    return controllerModel;
  }


  // Undo


  public synchronized int getUndoLeft() {
    return undoHistory.getUndoLeft();
  }


  public synchronized int getRedoLeft() {
    return undoHistory.getRedoLeft();
  }


  public synchronized void resetUndoHistory() {
    undoHistory.removeAllElements();
  }


  class RemoveElementFunction
      implements ILcdFunction {
    @Override
    public boolean applyOn(Object aObject) throws IllegalArgumentException {
      // Entries are TLcdAssoc values whose key is the object and whose value is its model, as
      // added in finishEdit.
      TLcdAssoc assoc = (TLcdAssoc) aObject;
      ILcdModel model = (ILcdModel) assoc.getValue();
      model.removeElement(assoc.getKey(), 0);
      return true;
    }

  }


  class AddElementFunction
      implements ILcdFunction {
    @Override
    public boolean applyOn(Object aObject) throws IllegalArgumentException {
      TLcdAssoc assoc = (TLcdAssoc) aObject;
      ILcdModel model = (ILcdModel) assoc.getValue();
      model.addElement(assoc.getKey(), 0);
      return true;
    }

  }


  /**
   * The remove function is created lazily and reused. Synchronized with redo and the counters so
   * they share one consistent history.
   */
  public synchronized void undo() {
    if (undoFunction == null) {
      undoFunction = new RemoveElementFunction();
    }

    undoHistory.undo(undoFunction);

  }


  public synchronized void redo() {
    if (redoFunction == null) {
      redoFunction = new AddElementFunction();
    }

    undoHistory.redo(redoFunction);

  }


  //----------------------------------------------------------------------------------------------
  // Property change support
  //----------------------------------------------------------------------------------------------

  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    undoHistory.addPropertyChangeListener(aPropertyChangeListener);
  }


  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    undoHistory.removePropertyChangeListener(aPropertyChangeListener);
  }


  /**
   * Sets the action that is triggered after an object has been created or the creation has been cancelled.
   * @param aNewActionToTriggerAfterCreation the action to trigger, or {@code null}.
   */
  public void setActionToTriggerAfterCreation(ILcdAction aNewActionToTriggerAfterCreation) {
    this.actionAfterCreation = aNewActionToTriggerAfterCreation;
  }


  public ILcdAction getActionToTriggerAfterCreation() {
    return actionAfterCreation;
  }


  /**
   * These objects can be snapped to while creating.
   */
  public void setSnappables(ILcdGXYLayerSubsetList aNewSnappables) {
    this.snappables = aNewSnappables;
  }


  /**
   * These objects can be snapped to while creating.
   */
  public ILcdGXYLayerSubsetList getSnappables() {
    return snappables;
  }

  /**
   * Returns null when no object is pending.
   */
  protected Object getObject() {
    return newObject;
  }

  /**
   * Returns {@code true} if the repaint clip region will be set for each repaint.
   * @return {@code true} if the repaint clip region will be set for each repaint.
   */
  public boolean isUseEditingBoundsForRepaint() {
    return useEditingBoundsForRepaint;
  }

  /**
   * Whether to define the repaint clip region for each repaint, based on the editing bounds of the current object.
   * Defaults to 'false'.
   * @param aUseEditingBoundsForRepaint flag whether to compute and use the editing bounds for a more efficient paint operation.
   */
  public void setUseEditingBoundsForRepaint(boolean aUseEditingBoundsForRepaint) {
    this.useEditingBoundsForRepaint = aUseEditingBoundsForRepaint;
  }
  /**
   * Returns the margin to be applied on the computed editing bounds.
   * @return the margin to be applied on the computed editing bounds.
   */
  public int getEditingBoundsForRepaintMargin() {
    return editingBoundsForRepaintMargin;
  }


  /**
   * The margin to be applied on the computed editing bounds (defaults to '2').
   * @param aEditingBoundsForRepaintMargin the margin to be applied on the computed editing bounds.
   */
  public void setEditingBoundsForRepaintMargin(int aEditingBoundsForRepaintMargin) {
    this.editingBoundsForRepaintMargin = aEditingBoundsForRepaintMargin;
  }
}
