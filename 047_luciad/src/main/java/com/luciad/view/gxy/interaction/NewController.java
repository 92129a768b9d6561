package com.luciad.view.gxy.interaction;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.gui.Action;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.UndoStack;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.internal.view.gxy.context.ContextModeUtil;
import com.luciad.internal.view.gxy.snap.SnapHelper;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.MutableAssociation;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.lifecycle.ResourceTracker;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.SnapSet;
import com.luciad.view.graphics.SnapSetImpl;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.Beans;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

/**
 * Mouse controller that builds one new object from successive releases: the first release starts
 * it, later releases add points, and finishing hands it to the controller model and records it for
 * undo. After finishing, a new object is prepared right away unless the finish action takes over.
 */
public class NewController extends GXYControllerBase implements MouseListener, MouseMotionListener {

  private static Logger logger = LoggerFactory.getLogger(NewController.class.getName());

  /**
   * Phase drives both performEdit and paint; only paint and finishNew move FINISHING back to IDLE.
   */
  private static final int STATE_IDLE = 0;
  private static final int STATE_FIRST_PRESS = 1;
  private static final int STATE_CREATING = 2;
  private static final int STATE_FINISHING = 3;

  /**
   * Read for design-time names only; nothing shown here increments it.
   */
  private static int instanceCount = 0;

  private Object newObject;   // The object created by the controller model
  /**
   * Anchor is the view position of the last accepted edit; edit deltas are measured from it, so
   * pan and zoom must shift it too.
   */
  private int anchorX = 0;
  private int anchorY = 0;
  /**
   * True until the first edit of the current object succeeds; it picks between the first-press and
   * the creating branch in mouseReleased.
   */
  private boolean firstPress = true;

  private MouseEvent hoverEvent = null;
  private MouseEvent pressEvent = null;

  private int phase = STATE_IDLE;

  private MouseEvent lastEvent = null;
  private MouseEvent previousEvent = null;

  private ILcdGXYLayer layer; // The layer involved

  private DeltaGXYContext deltaContext = new DeltaGXYContext();

  /**
   * Number of edits accepted on the current object, compared with the editor's creation click
   * count to decide when to finish.
   */
  private int editCount;

  // for undo-redo
  private transient UndoStack undoStack = new UndoStack();
  private transient UndoAction undoAction;
  private transient RedoAction redoAction;

  private Action finishAction;

  // Model for determining the target layer for the new object and initializing the object
  private NewControllerModel controllerModel;  // Set in constructor or property setter

  // Snap properties
  private SnapSet snappables = new SnapSetImpl();
  private SnapHelper snapHelper;
  private boolean trackPrevious = false;
  /**
   * Pixels added on every side of a repaint region, so a 10x10 painter bound becomes 14x14 with
   * the default of 2.
   */
  private int snapTolerance = 2;

  private ILcd2DEditableBounds bounds = new TLcdXYBounds();

  private SnapSetImpl snapCandidates = new SnapSetImpl();

  // <editor-fold defaultstate="collapsed" desc="Constructor">

  public NewController() {
    // The no-argument constructor leaves the model null; startInteraction throws until
    // setControllerModel is called.
    initialize();
  }

  /** public Constructor where we provide all used elements */
  public NewController(NewControllerModel model) {
    initialize();
    controllerModel = model;
  }

  //  Create a new controller, and optionally register it in
  // applicationResources as a controller instance.
  public NewController(boolean doRegisterInstance) {
    initialize();

    if (doRegisterInstance) {
      registerInstance();
    }

    if (Beans.isDesignTime()) {
      setName("newController" + instanceCount);
    }
  }

  // </editor-fold>

  @Override
  public void setTraceOn(boolean onOrOff) {
    logger = LogConfig.configureTrace(logger, this, onOrOff);
  }

  @Override
  public boolean isTraceOn() {
    return logger.isTraceEnabled();
  }

  private void initialize() {
    setName("New");
    setPanOnMouseDragExit(false);
    setPanOnMouseMoveExit(true);
    setIcon(new TLcdImageIcon("images/gui/i16_unknown.gif"));
    setShortDescription("New with the mouse ...");
    // Mode value must match the one updateDeltaContext sets after every reset.
    ContextModeUtil.setMode(deltaContext, 256);
  }

  // <editor-fold defaultstate="collapsed" desc="GXYController Implementation">

  @Override
  public void startInteraction(ILcdGXYView gxyViewOrNull) {
    // Fails early, since refreshLayerAndObject below would otherwise dereference the missing
    // model.
    if (controllerModel == null) {
      throw new NullPointerException("Set a controller model on the new controller before using it on a view.");
    }
    super.startInteraction(gxyViewOrNull);

    // Undo history and per-gesture state belong to one activation; they are cleared so a new
    // session starts empty.
    undoStack.removeAllElements();
    hoverEvent = null;
    pressEvent = null;
    lastEvent = null;
    previousEvent = null;
    anchorX = 0;
    anchorY = 0;
    firstPress = true;
    editCount = 0;

    // Picks the target layer and prepares the first object before any click so hover painting has
    // something to draw.
    refreshLayerAndObject();
  }

  @Override
  public void terminateInteraction(ILcdGXYView gxyViewOrNull) {
    undoStack.removeAllElements();
    pressEvent = null;
    hoverEvent = null;
    lastEvent = null;
    previousEvent = null;
    super.terminateInteraction(gxyViewOrNull);
  }

  /**
   * Checks if a mouse event should result in continuing and adding more
   * clicks to the object.
   *
   * @param clickCount the number of clicks done already
   * @param _pressEvent the latest mouse event
   * @return true or false depending if more clicks can be done
   */
  protected boolean isContinueClick(int clickCount, MouseEvent _pressEvent) {
    ILcdGXYEditor gxyEditor = layer.getGXYEditor(newObject);
    if (!isWithinClickCount(clickCount)) {
      return true;    /* Always return true until clickcount reached */
    } else if ((gxyEditor.getCreationClickCount() < 0)
        && (!SwingUtilities.isMiddleMouseButton(_pressEvent))
        && (!SwingUtilities.isRightMouseButton(_pressEvent))
        && (_pressEvent.getClickCount() < 2)) {
      return true;    /* Total clickcount is negative, and double clicks are not accepted */
    } else {
      return false;
    }
  }

  private boolean isWithinClickCount(int clickCount) {
    ILcdGXYEditor gxyEditor = layer.getGXYEditor(newObject);
    boolean result;

    // A missing editor or object counts as out of range, which makes isContinueClick report the
    // object as still in progress.
    if ((gxyEditor == null) || (newObject == null)) {
      result = false;
    } else {
      result = (Math.abs(gxyEditor.getCreationClickCount()) <= clickCount);
    }
    return result;
  }

  @Override
  protected void doPanGXYView(int dx, int dy) {
    super.doPanGXYView(dx, dy);
    // Keeps the anchor fixed on the same map point while the view scrolls under it.
    anchorX += dx;
    anchorY += dy;
  }

  @Override
  protected void doZoomGXYView(double zoomFactor) {

    // View state before the zoom is captured so the anchor can be mapped to its new screen
    // position afterwards.
    int aX0 = getGXYView().getCenterPoint().x;
    int aY0 = getGXYView().getCenterPoint().y;
    double vX0 = getGXYView().getVisibleArea().getX();
    double vY0 = getGXYView().getVisibleArea().getY();
    double aScale = getGXYView().getScale();

    super.doZoomGXYView(zoomFactor);

    Point aPoint = new Point();
    updateViewLocationAfterZoomSFCT(aScale, aX0, aY0, vX0, vY0, anchorX, anchorY, aPoint);
    anchorX = aPoint.x;
    anchorY = aPoint.y;
  }


  /* (non-Javadoc)
   * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
   */
  @Override
  public void mouseDragged(MouseEvent e) {
    super.mouseDragged(e);
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
   */
  @Override
  public void mouseMoved(MouseEvent e) {
    super.mouseMoved(e);
    repaintAround(e);
  }

  /**
   * Repaints only around the rubber band when previous-point tracking is on; otherwise, or when no
   * bounds are known, the whole view is repainted.
   */
  protected void repaintAround(MouseEvent mEvent) {
    if (newObject != null) {
      previousEvent = lastEvent;
      hoverEvent = mEvent;
      lastEvent = mEvent;

      Rectangle nextRectangle;
      Rectangle nextDirtyRect;
      Rectangle prevDirtyRect;
      nextDirtyRect = null;

      if (isTrackPrevious()) {
        nextRectangle = getDirtyRect(mEvent);
        nextDirtyRect = nextRectangle;
        if ((nextRectangle != null) && (previousEvent != null)) {
          prevDirtyRect = getDirtyRect(previousEvent);
          if (prevDirtyRect != null) {
            // Union of the old and new bounds clears the stale preview left at the previous mouse
            // position.
            nextRectangle = nextDirtyRect.union(prevDirtyRect);
            nextDirtyRect = nextRectangle;
          }
        }
      }

      if (nextDirtyRect != null) {

        // One extra pixel on each side avoids leftover edge pixels from rounding the double
        // bounds.
        int delta = 1;
        nextDirtyRect.setBounds(nextDirtyRect.x - delta, nextDirtyRect.y - delta,
            nextDirtyRect.width + 2 * delta, nextDirtyRect.height + 2 * delta);

        getGXYView().repaint(nextDirtyRect.x, nextDirtyRect.y,
                                    nextDirtyRect.width, nextDirtyRect.height);
      } else {
        getGXYView().repaint();
      }
    }
  }

  private Rectangle getDirtyRect(MouseEvent mEvent) {
    // Before the first accepted edit there is nothing anchored to measure, so null asks for a full
    // repaint.
    if ((editCount > 0) && (newObject != null)) {
      Graphics g = getGXYView().getGraphics();
      Rectangle retRectangle = null;

      try {
        updateDeltaContext(mEvent);
        deltaContext.setFirstDeltaX(mEvent.getX() - anchorX);
        deltaContext.setFirstDeltaY(mEvent.getY() - anchorY);
        ILcdGXYPainter painter = layer.getGXYPainter(newObject);
        // Returns null, meaning a full repaint, when the object has no painter.
        if (painter == null) {
          return retRectangle;
        }
        painter.boundsSFCT(g, 291, deltaContext, bounds);

        // Enlarge with tolerance
        int tolerance = getSnapTolerance();
        retRectangle = new Rectangle(
            (int) Math.round(bounds.getLocation().getX()) - tolerance,
            (int) Math.round(bounds.getLocation().getY()) - tolerance,
            (int) Math.round(bounds.getWidth()) + 2 * tolerance,
            (int) Math.round(bounds.getHeight()) + 2 * tolerance);
      } catch (TLcdNoBoundsException gxye) {
        return null;
      } finally {
        // The graphics come from getGraphics, so they are disposed here on every path, including
        // the early returns.
        if (g != null) {
          g.dispose();
        }
      }

      return retRectangle;
    } else {
      return null;
    }
  }


  private void updateDeltaContext(MouseEvent mEvent) {
    // Reset first, because the delta context carries values from the previous event; the mode is
    // re-applied after each reset.
    deltaContext.reset(layer, getGXYView());
    deltaContext.setFirstLocationX(mEvent.getX());
    deltaContext.setFirstLocationY(mEvent.getY());

    int editMask = 256;
    ContextModeUtil.setMode(deltaContext, editMask);
  }

  @Override
  public void paint(Graphics g) {
    if (pressEvent != null) {
      int intPhase = getPhase();
      // Consumed once so the next paint falls back to hover painting.
      pressEvent = null;
      ILcdGXYPainter painter = layer.getGXYPainter(newObject);
      if (intPhase == STATE_FIRST_PRESS) {
        painter.paint(g, 2, deltaContext);
      } else if (intPhase == STATE_CREATING) {
        painter.paint(g, 257, deltaContext);
      } else if (intPhase == STATE_FINISHING) {
        painter.paint(g, 257, deltaContext);
        // Ends the finishing phase once the final state has been drawn.
        setPhase(STATE_IDLE);
      }
    } else if (hoverEvent != null) {
      MouseEvent mouseEvent = hoverEvent;
      // While finishing, the hover event is used once and then dropped, so the finished object is
      // not drawn again as a preview.
      if (getPhase() == STATE_FINISHING) {
        hoverEvent = null;
      }

      // Update painter!
      updateDeltaContext(mouseEvent);

      // Plane ...
      if (editCount > 0) {
        deltaContext.setFirstDeltaX(mouseEvent.getX() - anchorX);
        deltaContext.setFirstDeltaY(mouseEvent.getY() - anchorY);
      }

      if (getSnappables() != null) {
        if (snapHelper == null) {
          snapHelper = new SnapHelper();
        }

        // The snap candidates list is reused and holds only the object under construction.
        snapCandidates.removeAllElements();
        snapCandidates.addElement(newObject, layer);
        snapHelper.paintSnapTarget(g, getSnappables(),
            snapCandidates, deltaContext.getGXYView(),
            deltaContext.getPointX(), deltaContext.getPointY(),
            deltaContext.getIndexX(), deltaContext.getIndexY(),
            -1, true, false);
      }


      // Before any accepted edit the object has no anchor, so only the snap target is drawn.
      if (editCount > 0) {
        layer.getGXYPainter(newObject).paint(g, 257, deltaContext);
      }
    }
  }

  private void setPhase(int _phase) {
    phase = _phase;
  }

  private int getPhase() {
    return phase;
  }

  /**
   Performs an edit action on the object depending on the state of the controller
   and on the last pressed mouse event.
   */
  private void performEdit(Graphics g) {
    boolean editOccurred = false;
    MouseEvent eventUsedToEdit = pressEvent;
    int intPhase = getPhase();

    // Forget tracked positions so the next hover does not union in a region from before this edit.
    if (isTrackPrevious()) {
      lastEvent = null;
      previousEvent = null;
    }

    if (intPhase == STATE_FIRST_PRESS) {
      updateDeltaContext(eventUsedToEdit);
      if (getSnappables() != null) {
        MutableAssociation association = new MutableAssociation();
        if (snapHelper == null) {
          snapHelper = new SnapHelper();
        }
        boolean condition
            = snapHelper.snap(newObject, layer, getSnappables(),
                getGXYView(), eventUsedToEdit, association, 0, 0, -1, true);
        // On a snap hit, the snapped layer and object are passed to the editor through the delta
        // context.
        if (condition == true) {
          deltaContext.setFirstLayer((ILcdGXYLayer) (association.getKey()));
          deltaContext.setFirstObject(association.getValue());
        }
      }

      if (layer.isSelectable()) {
        layer.clearSelection(0);
      }

      ILcdGXYEditor gxyEditor = layer.getGXYEditor(newObject);
      try (Releasable responsibility = ResourceTracker.lease(layer.getModel())) {
        if (gxyEditor.edit(g, 512, deltaContext)) {
          editOccurred = true;
        }
      }
    } else if (intPhase == STATE_CREATING) {
      updateDeltaContext(eventUsedToEdit);

      if (getSnappables() != null) {
        MutableAssociation association = new MutableAssociation();
        int intCurrentDeltaX = eventUsedToEdit.getX() - anchorX;
        int intCurrentDeltaY = eventUsedToEdit.getY() - anchorY;
        if (snapHelper == null) {
          snapHelper = new SnapHelper();
        }
        boolean condition
            = snapHelper.snap(newObject, layer,
                getSnappables(), getGXYView(), eventUsedToEdit,
                association, intCurrentDeltaX, intCurrentDeltaY, -1, true);
        if (condition == true) {
          deltaContext.setFirstLayer((ILcdGXYLayer) (association.getKey()));
          deltaContext.setFirstObject(association.getValue());
        }
      }

      deltaContext.setFirstDeltaX(eventUsedToEdit.getX() - anchorX);
      deltaContext.setFirstDeltaY(eventUsedToEdit.getY() - anchorY);

      ILcdGXYEditor gxyEditor = layer.getGXYEditor(newObject);

      // editCount + 1 asks whether this edit would be the last one, so the editor gets the
      // finishing mode instead of the continuing one.
      if (isContinueClick(editCount + 1, eventUsedToEdit) == false) {
        try (Releasable responsibility = ResourceTracker.lease(layer.getModel())) {
          if (gxyEditor.edit(g, 1024, deltaContext)) {
            editOccurred = true;
          }
        }
      } else {
        try (Releasable responsibility = ResourceTracker.lease(layer.getModel())) {
          if (gxyEditor.edit(g, 256, deltaContext)) {
            editOccurred = true;
          }
        }
      }
    }

    if (editOccurred) {
      editCount++;
      if (firstPress == true) {
        firstPress = false;
      }
    }

    // Test if editing should occur once more or has finished
    if (isContinueClick(editCount, eventUsedToEdit) == false) {
      finishNew(eventUsedToEdit);
      editCount = 0;
    } else if (editOccurred) {
      anchorX = eventUsedToEdit.getX();
      anchorY = eventUsedToEdit.getY();
    }
  }


  /**
   Causes the layer and the new object to be Refreshed.

   This forces the controller to actually retrieve latest values.
   */
  private void refreshLayerAndObject() {
    // Null layer also clears the object, and mouseReleased then cancels.
    layer = getControllerModel().getTargetLayer(getGXYView());
    if (layer != null) {
      newObject = getControllerModel().createObject(layer, getGXYView());
    } else {
      newObject = null;
    }
  }

  /**
   Completes the new object, hands it to the controller model and registers it for undo.
   */
  public void finishNew(MouseEvent mouseEvent) {
    // Does nothing without an object, so repeated calls after finishing are harmless.
    if (newObject != null) {
      if (logger.isTraceEnabled()) {
        logger.trace("finishNew: adding [" + newObject + "] in layer[" + layer.getLabel() + "] ...");
      }

      setPhase(STATE_FINISHING);
      controllerModel.finishObject(newObject, layer, getGXYView());

      // register for undo-redo
      undoStack.push(new MutableAssociation(newObject, layer.getModel()));

      if (logger.isTraceEnabled()) {
        logger.trace("finishEdit: stop editing ...");
      }
      setPhase(STATE_IDLE);
      anchorX = 0;
      anchorY = 0;
      firstPress = true;
      newObject = null;

      // An enabled finish action replaces creating the next object, so the controller stays idle
      // until it is used again.
      Action action = getFinishAction();
      if ((action != null) && (action.isEnabled())) {
        action.actionPerformed(new ActionEvent(mouseEvent.getSource(),
            ActionEvent.ACTION_PERFORMED, "mouseReleased"));
      } else {
        // Create a new object and proceed ...
        refreshLayerAndObject();
      }
    }
  }


  /**
   Cancels the new object establishes default state for the New Controller.
   */
  public void cancelNew(MouseEvent mouseEvent) {
    // Close editing of newObject without adding it
    if (logger.isTraceEnabled()) {
      logger.trace("cancelEdit: stop editing ...");
    }

    setPhase(STATE_IDLE);
    anchorX = 0;
    anchorY = 0;
    firstPress = true;
    editCount = 0;
    newObject = null;

    Action action = getFinishAction();
    if ((action != null) && (action.isEnabled())) {
      action.actionPerformed(new ActionEvent(mouseEvent.getSource(),
          ActionEvent.ACTION_PERFORMED, "mouseReleased"));
    } else {
      // Create a new object and proceed ...
      refreshLayerAndObject();
    }
  }


  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
   */
  @Override
  public void mouseReleased(MouseEvent mouseEvent) {
    super.mouseReleased(mouseEvent);

    // Check if we have enough clicks and in that case bail out
    if (mouseEvent.getClickCount() > 1) {

      if ((layer != null) && (isContinueClick(editCount, mouseEvent) == false)) {
        finishNew(mouseEvent);
        editCount = 0;
      }

      return;
    }

    if (logger.isTraceEnabled()) {
      logger.trace("mousePressed: aMouseEvent[" + mouseEvent.getX() + "," + mouseEvent.getY() + "] LastPressed[" + anchorX + "," + anchorY + "]");
    }

    ILcdGXYView view = getGXYView();
    boolean repainting = false;
    if ((getControllerModel() != null) && (firstPress == true)) {
      if (logger.isTraceEnabled()) {
        logger.trace("first mousePressed: start editing ...");
      }

      // Check if layer or object has become invalid
      if ((newObject == null) || (layer != getControllerModel().getTargetLayer(getGXYView()))) {
        refreshLayerAndObject();
      }
      if (layer == null) {
        logger.error("mousePressed: No layer to create new objects in: cancelling ...");
        cancelNew(mouseEvent);
        return;
      } else if (layer.isEditable() == false) {
        logger.error("mousePressed: Found layer is not editable: cancelling ...");
        cancelNew(mouseEvent);
        return;
      }

      if (newObject == null) {
        logger.error("mousePressed: Cannot make new Object: cancelling ...");
        cancelNew(mouseEvent);
        return;
      } else if (layer.getGXYPainter(newObject) == null) {
        logger.error("mousePressed: Cannot retrieve painter for object [" + newObject + "]: cancelling ...");
        cancelNew(mouseEvent);
        return;
      } else if (layer.getGXYEditor(newObject) == null) {
        logger.error("mousePressed: Cannot retrieve editor for object [" + newObject + "]: cancelling ...");
        cancelNew(mouseEvent);
        return;
      }

      setPhase(STATE_FIRST_PRESS);

      pressEvent = mouseEvent;
      Graphics g = view.getGraphics();
      try {
        performEdit(g);
      } finally {
        if (g != null) {
          g.dispose();
        }
      }
      repainting = true;
    } else if (newObject != null) {

      int currentDeltaX = mouseEvent.getX() - anchorX;
      int currentDeltaY = mouseEvent.getY() - anchorY;

      // A release at the anchor itself is ignored, so repeated clicks on one spot add no duplicate
      // points.
      if ((currentDeltaX != 0) || (currentDeltaY != 0)) {
        if (logger.isTraceEnabled()) {
          logger.trace("mousePressed: editing CREATING ...");
        }

        setPhase(STATE_CREATING);

        pressEvent = mouseEvent;
        Graphics g = view.getGraphics();
        try {
          performEdit(g);
        } finally {
          if (g != null) {
            g.dispose();
          }
        }
        repainting = true;
      }
    }

    if (repainting) {
      view.repaint();
    }

  }

  // </editor-fold>
  // <editor-fold defaultstate="collapsed" desc="Bean Properties">

  public void setControllerModel(NewControllerModel _controllerModel) {
    this.controllerModel = _controllerModel;
  }

  public NewControllerModel getControllerModel() {
    return controllerModel;
  }

  // </editor-fold>
  // <editor-fold defaultstate="collapsed" desc="Properties for Undo and Redo Actions">

  public synchronized int getUndoCount() {
    return undoStack.getUndoCount();
  }

  public synchronized int getRedoCount() {
    return undoStack.getRedoCount();
  }

  public synchronized void clearUndo() {
    undoStack.removeAllElements();
  }

  /**
   * The actions are created on first use and reused afterwards.
   */
  public synchronized void undo() {
    if (undoAction == null) {
      undoAction = new UndoAction(this);
    }
    undoStack.undo(undoAction);
  }

  public synchronized void redo() {
    if (redoAction == null) {
      redoAction = new RedoAction(this);
    }
    undoStack.redo(redoAction);
  }

  /**
   Adds a property change listener to the undo stack.
   */
  public void addPropertyChangeListener(PropertyChangeListener _aListener) {
    undoStack.addPropertyChangeListener(_aListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener _aListener) {
    undoStack.removePropertyChangeListener(_aListener);
  }

  // </editor-fold>
  // <editor-fold defaultstate="collapsed" desc="Property Finish Action">

  public void setFinishAction(Action _finishAction) {
    finishAction = _finishAction;
  }

  public Action getFinishAction() {
    return finishAction;
  }

  // </editor-fold>
  // <editor-fold defaultstate="collapsed" desc="Snap Properties">

  /**
   This SnapSet will be used to calculate snap points (or objects) when
   creating the new objects. If no snap set is set, the use of the snap will be
   disabled.

   Default this snap set is an empty set.
   */
  public void setSnappables(SnapSet _snappables) {
    // Null disables snapping completely; an empty set still runs the snap helper.
    snappables = _snappables;
  }

  /**
   This SnapSet will be used to calculate snap points (or objects) when
   creating the new objects. If no snap set is set, the use of the snap will be
   disabled.

   Default this snap set is an empty set.
   */
  public SnapSet getSnappables() {
    return snappables;
  }

  protected Object getObject() {
    return newObject;
  }

  /**
   Indicates if the information of the previous coordinate  is added to the
   redraw region.
   <p>
   This method will add the paint information from a previous point to the
   region that will be repainted. Default this value is false.

   @return true when the previous point is also tracked.
   */
  public boolean isTrackPrevious() {
    return trackPrevious;
  }

  public void setTrackPrevious(boolean _trackPrevious) {
    trackPrevious = _trackPrevious;
  }

  /**
   Indicates the tolerance by which the repaint region is enlarged.
   <p>
   This tolerance is indicated as number of pixels. Default this value is 2 pixels.

   @return the tolerance in pixels.
   */
  public int getSnapTolerance() {
    return snapTolerance;
  }

  public void setSnapTolerance(int _snapTolerance) {
    this.snapTolerance = _snapTolerance;
  }

  // </editor-fold>
  // <editor-fold defaultstate="collapsed" desc="mouseExited">

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
   */
  @Override
  public void mouseExited(MouseEvent mouseEvent) {
    // Edge-exit handling of the base class applies only while creating; in the idle phase leaving
    // the view is ignored.
    if (0 != getPhase()) {
      super.mouseExited(mouseEvent);
    }
  }

  // </editor-fold>
}
