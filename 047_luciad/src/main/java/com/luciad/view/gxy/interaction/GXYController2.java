package com.luciad.view.gxy.interaction;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.gui.Icons;
import com.luciad.internal.samples.common.ModifierKeys;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.internal.view.overlay.ViewUtil;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.Association;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.SnapSet;
import com.luciad.view.graphics.SnapSetImpl;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.Beans;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>This controller enables the user to select objects by clicking on them.
 * The selection can be cleared by clicking on an empty region of the view.</p>
 * <p>Multiple objects can be selected by dragging a rectangle.</p>
 * <p>It is possible to change the interaction or set a listener to receive right click events
 * by using the respectively {@link #setSelectionStrategy(SelectionModeProvider)}
 * or {@link #setRightClickListener(java.awt.event.ActionListener)} method.</p>
 */
public class GXYController2 extends AbstractGXYController implements MouseListener {

  // Static member variables.
  static Logger sLogger = LoggerFactory.getLogger(GXYController2.class.getName());

  /**
   * These values are compared with the strategy's regionAt result, so they must match the values
   * the strategy returns.
   */
  private static final int TYPE_DEFAULT = 0;
  private static final int TYPE_TOGGLE = 1;
  private static final int TYPE_ADD = 2;

  private static int instanceCount = 1;

  // The Touch helper.
  protected DeltaGXYContext touchHelper;

  // The bounds of the selection
  private Rectangle selectionBounds;

  // The bounds of the selection touch during the last press/drag.
  protected Rectangle pressedBounds;

  // The pressed bounds of the previous press.
  private Rectangle previousPressedBounds;

  // The selection.
  protected SnapSetImpl selection = new SnapSetImpl();
  /**
   * Unlike selection, this set is emptied at the start of every selecting press, so its size shows
   * what that press selected.
   */
  SnapSetImpl interactionSelection = new SnapSetImpl();

  // The selection strategy.
  private SelectionModeProvider selectionStrategy = new SelectionPopup();

  // the touch radius
  private int touchRadius = 3;

  // interaction flag to optimize interactions
  private int interactionFlags;

  // dragEnabled flag.
  private boolean dragEnabled = true;

  // if the user has pressed the right mouse button, do not deselect
  private boolean rightPressed = false;

  // Action listener that receives the event that the right mouse button has been clicked.
  private ActionListener rightClickListener;

  // Action listener that receives the event that the mouse has been double clicked.
  private ActionListener doubleClickListener;

  // The object bounds of the object being interacted with.
  protected Rectangle objectBounds = new Rectangle();

  // The bounds shape.
  protected ILcd2DEditableBounds boundsShape = new TLcdXYBounds();

  /**
   * Not updated for a double-click press, which returns early.
   */
  private MouseEvent pressEvent;
  /**
   * Set on every release before any selection work, because selectInBounds reads it to ask the
   * strategy for the region.
   */
  private MouseEvent releaseEvent;

  // Visitor object to do object hit testing.
  private TouchSelectFilter objectHitTester = new TouchSelectFilter(this);

  // Visitor object to collect touched objects.
  private TouchCollector touchCollector = new TouchCollector(this);

  // Visitor object to do object rectangle selection.
  private ContainedSelectFilter rectangleVisitor = new ContainedSelectFilter(this);

  // The context used for rectangle selection.
  private DeltaGXYContext rectangleHelper;

  // Registered as GXYView Selection Listener to keep track of local selections.
  private SelectionListener selectionListener = new SelectionListener(this);

  // Registered as GXYView LayeredListener to keep track of layer removal.
  private LayerListener layerListener = new LayerListener(this);

  private boolean fullSelection = false;

  boolean inhibited = false;

  /**
   * Passed to each touch context as it is created. -1 stays in place until it is set.
   */
  private int sensitivity = -1;

  /**
   * Creates an empty GXYController2.
   */
  public GXYController2() {
    this(false);
  }

  public GXYController2(boolean registerController) {

    super(registerController);

    // At design time each bean gets a numbered name instead of the fixed display name.
    if (! Beans.isDesignTime()) {
      setName("Select");
    }
    else {
      setName("selectController" + instanceCount);
    }

    setShortDescription("Selects with the mouse...");
    setIcon(Icons.getIconFromUri("arrow"));
    setDragCentered(false);
    setForceToSquare(false);

    if (registerController) {
      registerInstance();
    }
  }

  /*----------------------------------------------------------------------*/
  /*-- Diagnostic support.                                               --*/
  /*----------------------------------------------------------------------*/

  @Override
  public void setTraceOn(boolean traceOn) {
    // The logger is static, so switching tracing on for one instance replaces the logger used by
    // every instance of this class.
    sLogger = LogConfig.withTracedObject(sLogger, this, traceOn);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /*----------------------------------------------------------------------*/
  /*-- Controller Interface.                                             --*/
  /*----------------------------------------------------------------------*/

  @Override
  public void undo() {
    sLogger.warn("Undo Not Supported By This Controller ...");
  }

  /**
   * Get the current selection.
   */
  public SnapSet getSelection() {
    return selection;
  }

  /**
   * Get the controller event associated to the active touch state initiation.
   *
   * @return the controller event associated to the active touch state initiation.
   */
  public MouseEvent getPressEvent() {
    return pressEvent;
  }

  /**
   * Get the controller event associated to the active touch state release.
   *
   * @return the controller event associated to the active touch state release.
   */
  public MouseEvent getReleaseEvent() {
    return releaseEvent;
  }

  /**
   * Returns the local selection added by this controller.
   *
   * @return the local selection added by this controller.
   */
  public SnapSet getInteractionSelection() {
    return interactionSelection;
  }

  /**
   * Sets the action listener which receive an event when the right mouse button has been clicked.
   *
   * @param rightClickListener Action Performed is launched only if the system detects that the
   *                           right click has been clicked.
   */
  public void setRightClickListener(java.awt.event.ActionListener rightClickListener) {
    this.rightClickListener = rightClickListener;
  }

  /**
   * Returns the RightClickListener
   *
   * @return the right click listener
   */
  public java.awt.event.ActionListener getRightClickListener() {
    return rightClickListener;
  }

  /**
   * Does this controller use full selection mode?
   *
   * @return true if controller use full selection mode false otherwise
   */
  public boolean isFullSelection() {
    return fullSelection;
  }

  /**
   * The controller will activate the full selection mode.
   *
   * @param fullSelection activate/deactivate full selection mode
   */
  public void setFullSelection(boolean fullSelection) {
    this.fullSelection = fullSelection;
  }

  /**
   * Get the sensitivity of this controller.
   *
   * @return The sensitivity of this controller.
   */
  public int getSensitivity() {
    return this.sensitivity;
  }

  /**
   * Sets the sensitivity of this controller
   *
   * @param sensitivity The sensitivity of this controller.
   */
  public void setSensitivity(int sensitivity) {
    this.sensitivity = sensitivity;
  }

  /**
   * Sets the action listener which receive an event when the mouse is double clicked.
   *
   * @param doublecClickListener Action Performed is launched only if a double click is detected.
   */
  public void setDoubleClickListener(java.awt.event.ActionListener doublecClickListener) {
    doubleClickListener = doublecClickListener;
  }

  /**
   * Returns the DoubleClickListener
   *
   * @return the double click listener
   */
  public java.awt.event.ActionListener getDoubleClickListener() {
    return doubleClickListener;
  }

  /**
   * Allow to enable/disable the drag mode.
   *
   * @param enabled : is dragging enabled?
   */
  public void setDragEnabled(boolean enabled) {
    dragEnabled = enabled;
  }

  /**
   * Returns the inhibited flag.
   */
  public boolean isInhibited() {
    return inhibited;
  }

  /**
   * Sets the inhibited flag.
   */
  public void setInhibited(boolean inhib) {
    inhibited = inhib;
  }

  /**
   * Is the drag mode enabled ?
   *
   * @return boolean.
   */
  public boolean isDragEnabled() {
    return dragEnabled;
  }

  /**
   * Retrieves the "rightPressed" flag for this controller.
   *
   * @return the "rightPressed" flag for this controller.
   */
  protected boolean isRightPressed() {
    return rightPressed;
  }

  /**
   * Allow the user to set a selection strategy.
   *
   * @param strategy a selection strategy
   */
  public void setSelectionStrategy(SelectionModeProvider strategy) {
    selectionStrategy = strategy;
  }

  /**
   * Returns the selection strategy for this controller.
   *
   * @return the selection strategy for this controller.
   */
  public SelectionModeProvider getSelectionStrategy() {
    return selectionStrategy;
  }

  /**
   * Allow the user to set the touch radius value
   *
   * @param touchRadius the touch radius value (in pixels)
   */
  public void setTouchRadius(int touchRadius) {
    this.touchRadius = touchRadius;
  }

  /**
   * Returns the touch radius.
   *
   * @return the touch radius
   */
  public int getTouchRadius() {
    return touchRadius;
  }

  /**
   * Listeners are added here and removed in terminateInteraction. The two must stay paired, or the
   * view keeps calling into this controller.
   */
  @Override
  public void startInteraction(ILcdGXYView view) {
    super.startInteraction(view);
    view.addSelectionListener(selectionListener);
    view.addLayeredListener(layerListener);

    // Bit value 2 of the render quality decides whether selections already in the view are copied
    // into both local sets. Otherwise both sets start empty.
    interactionFlags = view.getRenderQuality();

    // Both sets are cleared first, so restarting the interaction does not accumulate entries.
    selection.removeAllElements();

    interactionSelection.removeAllElements();

    if ((interactionFlags & 2) != 0) {
      // Add any currently selected object to the selection
      for (Enumeration e = getGXYView().layers(); e.hasMoreElements(); ) {
        ILcdGXYLayer layer = (ILcdGXYLayer) e.nextElement();

        if (layer.getSelectionCount() > 0) {
          for (Enumeration es = layer.selectedObjects(); es.hasMoreElements(); ) {
            Object object = es.nextElement();

            if (sLogger.isTraceEnabled()) {
              sLogger.trace("startInteraction: adding in local selection[" + object + "] on layer[" + layer.getLabel() + "]");
            }

            selection.addElement(object, layer);
            interactionSelection.addElement(object, layer);
          }
        }
      }
    }

  }

  @Override
  public void terminateInteraction(ILcdGXYView view) {
    super.terminateInteraction(view);
    view.removeSelectionListener(selectionListener);
    view.removeLayeredListener(layerListener);
  }

  /**
   * Return the current bounds of the selection.
   *
   * @return The current bounds of the selection
   */
  public Rectangle getSelectionBounds() {
    return selectionBounds;
  }

  /**
   * Return the bounds of the previous selection.
   *
   * @return The bounds of the previous selection.
   */
  public Rectangle getPreviousPressedBounds() {
    return previousPressedBounds;
  }

  /**
   * Obtain the total count of selected objects for all selectable layers in this view.
   *
   * @return int the count of selected objects.
   */
  protected int getSelectionCount() {
    // Counts across all layers, including layers that are not selectable or not visible.
    int selectionCount = 0;

    for (Enumeration e = getGXYView().layers(); e.hasMoreElements(); ) {
      selectionCount += ((ILcdGXYLayer) e.nextElement()).getSelectionCount();
    }

    return selectionCount;
  }

  /*
  ** Default interaction.
  */

  @Override
  public void mouseDragged(MouseEvent evt) {
    if (isDragEnabled()) {
      super.mouseDragged(evt);
    }
  }

  @Override
  public void mousePressed(MouseEvent evt) {
    // if a doubleclick notify doubleClickListener
    if (evt.getClickCount() == 2) {
      if (getDoubleClickListener() != null) {
        ActionEvent aEvt = new ActionEvent(this, ActionEvent.ACTION_FIRST,
                                           "doubleClick", evt.getModifiers());
        getDoubleClickListener().actionPerformed(aEvt);
      }
      // Returning here keeps the second click of a double click from changing the selection or
      // replacing pressEvent.
      return;
    }

    pressEvent = evt;
    // Reset on every press. fireRightClick sets it again only when a listener exists, and
    // mouseReleased skips all selection work while it is set.
    rightPressed = false;

    if (getInteractionType(evt) != TYPE_TOGGLE &&
        getInteractionType(evt) != TYPE_ADD && ((evt.getModifiers() & InputEvent.BUTTON2_MASK) != 0 ||
                                                (evt.getModifiers() & InputEvent.BUTTON3_MASK) != 0)) {

      // Right or middle button: record the press and notify the right click listener ...
      fXPressed = evt.getX();
      fYPressed = evt.getY();

      // No Drag ...
      fXReleased = -1;
      fYReleased = -1;

      fireRightClick(evt);
    }

    else if (getInteractionType(evt) != TYPE_TOGGLE &&
             getInteractionType(evt) != TYPE_ADD && evt.isShiftDown() && (evt.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {

      // Shift with the left button: only record the press ...
      fXPressed = evt.getX();
      fYPressed = evt.getY();

      // No Drag ...
      fXReleased = -1;
      fYReleased = -1;
    }

    else {
      // The prior press's bounds are kept before clearing, so getPreviousPressedBounds still
      // reports them. addToSelection rebuilds pressedBounds starting from null.
      previousPressedBounds = pressedBounds;
      pressedBounds = null;

      super.mousePressed(evt);

      // Emptied so that, after applySelection, its size shows whether this press selected
      // anything.
      interactionSelection.removeAllElements();

      // The count is taken before and after applySelection so that a press that only deselects
      // still triggers a repaint.
      int selectionCountBefore = getSelectionCount();

      applySelection(evt, getInteractionType(evt));

      if (getInteractionSelection().size() > 0 ||
          getSelectionCount() != selectionCountBefore) {
        getGXYView().logRegionDebug(null, false, this, "repaintSelection");
        getGXYView().repaint();
      }
    }
  }

  /**
   * rightPressed is set only when a listener received the event. Without a listener, the release
   * goes on as a normal click or drag.
   */
  protected void fireRightClick(MouseEvent evt) {
    if (getRightClickListener() != null) {
      ActionEvent aEvt = new ActionEvent(this, ActionEvent.ACTION_FIRST,
                                         "RightMouseButtonPressed", evt.getModifiers());
      getRightClickListener().actionPerformed(aEvt);
      rightPressed = true;
    }
  }

  @Override
  public void mouseReleased(MouseEvent evt) {
    releaseEvent = evt;
    // While rightPressed is set, the release skips all selection work. It still resets the press
    // and release coordinates and fires the collected selection changes.
    if (! isRightPressed()) {

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("mouseReleased ...");
      }

      super.mouseReleased(evt);

      Rectangle selRect = getCurrentRectangle();

      // A rectangle smaller than the drag sensitivity in both width and height counts as a click.
      // The selection was already applied on press, so only a repaint may follow. For example,
      // with sensitivity 4, a 3x10 rectangle counts as a drag, because only the width is below 4.
      if ((selRect.width < getMouseDraggedSensitivity()) && (selRect.height < getMouseDraggedSensitivity())) {
        if (isRepaintOnReleased() && interactionSelection.size() > 0) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("mouseReleased: repainting on mouseReleased ...");
          }
          getGXYView().logRegionDebug(null, true, this, "mouseReleased");
        }
      }
      else {
        // Remove the previous selection from this view if the current selection mode
        // is not toggling ...
        if (getSelectionCount() > 0 &&
            getInteractionType(evt) != TYPE_TOGGLE) {
          deselectAll(false);
        }

        if (isDragEnabled()) {
          selectInBounds(getCurrentRectangle());
          rectangleVisitor.selectMode = getInteractionType(evt);
        }

        if (isRepaintOnReleased()) {
          getGXYView().logRegionDebug(null, true, this, "mouseReleased");
        }
      }
    }

    // Reset after every release, including right-button ones, so the next press starts from a
    // clean state.
    fXPressed = -1;
    fYPressed = -1;
    fXReleased = evt.getX();
    fYReleased = evt.getY();

    rightPressed = false;

    // Always runs, even when nothing changed here, so the changes layers collected during press
    // and release are published together.
    fireSelectionChanges();
  }

  /**
   * A non-null strategy alone decides the type through regionAt. The modifier checks below run
   * only when no strategy is set. In that case shift plus shortcut gives TYPE_DEFAULT and Alt
   * gives TYPE_TOGGLE, so TYPE_ADD can only come from the strategy.
   */
  private int getInteractionType(MouseEvent evt) {
    if (getSelectionStrategy() != null) {
      return getSelectionStrategy().regionAt(evt);
    }

    if (evt.isShiftDown() && ModifierKeys.isPlatformModifierDown(evt)) {
      if (getSelectionStrategy() != null) {
        return TYPE_ADD;
      }
      else {
        return TYPE_DEFAULT;
      }
    }

    if (evt.isAltDown()) {
      return TYPE_TOGGLE;
    }

    return TYPE_DEFAULT;
  }

  /*----------------------------------------------------------------------*/
  /*-- Deselect.                                                         --*/
  /*----------------------------------------------------------------------*/

  /**
   * Removes all the objects from all layers.
   *
   * @param repaint false if the interaction should not be repainted
   */
  protected void deselectAll(boolean repaint) {

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("deselectAll ...");
    }

    for (Enumeration e = getGXYView().layers(); e.hasMoreElements(); ) {
      ILcdGXYLayer layer = (ILcdGXYLayer) e.nextElement();

      if (layer.getSelectionCount() > 0) {
        layer.clearSelection(1);
      }
    }

    selection.removeAllElements();
    interactionSelection.removeAllElements();

    if (repaint) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("deselectAll: repaintSelection ...");
      }
      getGXYView().logRegionDebug(null, true, this, "deselectAll");
    }

    // Only selectionBounds is reset; pressedBounds is kept, so the area touched by the current
    // press survives a deselect.
    selectionBounds = null;
  }

  /**
   * Add an object to the selection.
   *
   * @param painter The selected object's painter.
   * @param context The current object context.
   * @param object  The selected object.
   */
  protected void addToSelection(Object object,
                                ILcdGXYPainter painter,
                                ILcdGXYContext context) {
    Graphics graphics = getGXYView().getGraphics();
    try {
      // Synchronize the selected object model with the current selection ...
      context.getGXYLayer().selectObject(object, true, 1);

      // Add the element to the local selection model ...
      selection.addElement(object, context.getGXYLayer());
      interactionSelection.addElement(object, context.getGXYLayer());

      // Calculate the bounds (in view coords) for the added object ...
      painter.boundsSFCT(graphics, 35, context, boundsShape);
      boundsShape.copyToRectangle(objectBounds);

      // Include the object bounds into the dirty region ...
      if (pressedBounds == null) {
        // pressedBounds covers only the objects added since the last press, because mousePressed
        // nulls it. selectionBounds keeps growing until deselectAll or recomputeSelectionBounds
        // resets it.
        pressedBounds = new Rectangle(objectBounds);
      }
      else {
        pressedBounds = pressedBounds.union(objectBounds);
      }

      // Update the bounds for the current selection ...
      if (selectionBounds == null) {
        selectionBounds = new Rectangle(objectBounds);
      }
      else {
        selectionBounds = selectionBounds.union(objectBounds);
      }

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("addedInSelection: " + object + " on layer: " + context.getGXYLayer().getLabel() +
                      " objectclip [" + objectBounds.x + "," + objectBounds.y + "," + objectBounds.width + "," + objectBounds.height + "]" +
                      " clip [" + selectionBounds.x + "," + selectionBounds.y + "," + selectionBounds.width + "," + selectionBounds.height + "]");
      }
    }
    catch (Exception e) {
      // Any failure is logged and swallowed. The layer and the local sets may already have been
      // updated by then, so the bounds can lag behind the selection.
      sLogger.error("   select: " + e);
    }
    finally {
      if (graphics != null) {
        graphics.dispose();
      }
    }
  }


  /*----------------------------------------------------------------------*/
  /*-- Remove from selection.                                            --*/
  /*----------------------------------------------------------------------*/

  /**
   * Removes an object from the selection.
   *
   * @param painter The  selected object's painter.
   * @param context The current object context.
   * @param object  The selected object.
   */
  protected void removeFromSelection(Object object, ILcdGXYPainter painter, ILcdGXYContext context) {
    // This object is selected so remove it from the selection ...
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("removeFromSelection: " + object + " on layer: " + context.getGXYLayer().getLabel());
    }

    context.getGXYLayer().selectObject(object, false, 1);

    // Remove the object from the list of selected objects.
    selection.removeElement(object, context.getGXYLayer());
    interactionSelection.removeElement(object, context.getGXYLayer());

    // Bounds cannot be shrunk one object at a time, so they are rebuilt from every remaining
    // selected object.
    recomputeSelectionBounds();
  }


  /*----------------------------------------------------------------------*/
  /*-- Query the view model.                                             --*/
  /*----------------------------------------------------------------------*/
  private boolean isSelectedObjectTouched(int x, int y, boolean checkEditable) {
    int radius = 35;
    Graphics g = getGXYView().getGraphics();
    try {
      // Iterate over all layers in this view to check the Z-order ...
      ILcdGXYLayer gxyLayer;

      // Only objects that are already selected are tested, so this tells whether the point lies on
      // the current selection.
      for (Enumeration layers = getGXYView().layers(); layers.hasMoreElements(); ) {
        // Check all layers ...
        gxyLayer = (ILcdGXYLayer) layers.nextElement();

        if ((checkEditable && gxyLayer.isSelectable() && gxyLayer.isEditable()) || gxyLayer.isSelectable()) {
          // check visibility
          if (ViewUtil.isVisibleFor(getGXYView(), gxyLayer) && gxyLayer.getSelectionCount() > 0) {
            // This layer is both shown and selectable.
            touchHelper.reset(gxyLayer, getGXYView());
            touchHelper.setFirstLocationX(x);
            touchHelper.setFirstLocationY(y);

            // Give the painter a chance to check whether is has been touched ...
            for (Enumeration selected = gxyLayer.selectedObjects(); selected.hasMoreElements(); ) {
              // Check for object in the collection
              Object newSelected = selected.nextElement();
              ILcdGXYPainter painter = gxyLayer.getGXYPainter(newSelected);
              // When checkEditable is set, only objects that have an editor count as touched.
              if (!checkEditable || gxyLayer.getGXYEditor(newSelected) != null) {
                if (painter != null && painter.isTouched(g, radius, touchHelper)) {
                  g.dispose();
                  return true;
                }
              }
            }
          }
        }
      }
    }
    finally {
      if (g != null) {
        g.dispose();
      }
    }

    return false;
  }

  /**
   * True only when the point touches one of this layer's already selected objects. Unselected
   * objects are not considered.
   */
  private boolean isLayerTouched(ILcdGXYLayer layer, Graphics graphics, int x, int y) {
    int radius = 3;
    // check selectable
    if (layer.isSelectable()) {
      // check visibility
      if (ViewUtil.isVisibleFor(getGXYView(), layer) && layer.getSelectionCount() > 0) {
        // This layer is both shown and selectable.
        touchHelper.reset(layer, getGXYView());
        touchHelper.setFirstLocationX(x);
        touchHelper.setFirstLocationY(y);

        // Give the painter a chance to check whether is has been touched ...
        for (Enumeration selected = layer.selectedObjects(); selected.hasMoreElements(); ) {
          // Check for object in the collection
          ILcdGXYPainter painter = layer.getGXYPainter(selected.nextElement());
          if (painter != null && painter.isTouched(graphics, radius, touchHelper)) {
            return true;
          }
        }
      }
    }

    return false;
  }

  /**
   * TYPE_ADD collects every touched object and lets the strategy resolve them; if nothing is
   * touched, everything is deselected. All other types select directly at the point.
   */
  public void applySelection(MouseEvent evt, int type) {
    if (type == TYPE_ADD) {
      SnapSetImpl touched = new SnapSetImpl();
      collectTouched(evt.getX(), evt.getY(), touched);

      if ((getSelectionStrategy() != null) && (touched.size() > 0)) {
        getSelectionStrategy().handleMouse(touched, evt, getGXYView());
      }
      else {
        // Also reached when no strategy is set, so a caller passing TYPE_ADD without one clears
        // the selection.
        deselectAll(true);
      }
    }
    else {
      selectAt(evt, type);
    }
  }

  private void collectTouched(int x, int y, SnapSetImpl results) {
    long startTime = System.currentTimeMillis();

    // Created lazily and shared with selectAt and recomputeSelectionBounds. Its sensitivity is
    // fixed when it is created, so later setSensitivity calls do not reach it.
    if (touchHelper == null) {
      touchHelper = new DeltaGXYContext();
      touchHelper.setSensitivity(getSensitivity());
    }

    Graphics graphics = getGXYView().getGraphics();

    ILcdGXYLayer layer;

    try {
      for (Enumeration e = getGXYView().layers(); e.hasMoreElements(); ) {
        layer = (ILcdGXYLayer) e.nextElement();

        if (layer.isSelectable()) {
          if (ViewUtil.isVisibleFor(getGXYView(), layer)) {
            touchHelper.reset(layer, getGXYView());
            touchHelper.setFirstLocationX(x);
            touchHelper.setFirstLocationY(y);

            // The collector's fields are set for each layer and cleared in finally, so it holds no
            // graphics, layer or results between calls.
            touchCollector.helper = touchHelper;
            touchCollector.layer = layer;
            touchCollector.graphics = graphics;
            touchCollector.results = results;

            // A square query area centred on the point, with the touch radius used as the side
            // length. For example, radius 3 at (100,50) gives x=99, y=49 and a 3x3 square.
            Rectangle rect = new Rectangle(x - getTouchRadius() / 2, y - getTouchRadius() / 2, getTouchRadius(), getTouchRadius());
            layer.applyOnInteract(touchCollector, rect, fullSelection, getGXYView());
          }
        }
      }
    }
    finally {
      if (graphics != null) {
        graphics.dispose();
      }
      touchCollector.helper = null;
      touchCollector.layer = null;
      touchCollector.graphics = null;
      touchCollector.results = null;
    }

    long interval = System.currentTimeMillis() - startTime;
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("DONE retrieveTouchedAt[" + x + "," + y + "] in " + interval + " ms");
    }
  }

  private void selectAt(MouseEvent releaseEvent, int selectMode) {
    long startTime = System.currentTimeMillis();

    if (touchHelper == null) {
      touchHelper = new DeltaGXYContext();
      touchHelper.setSensitivity(getSensitivity());
    }

    boolean fullDeselection = true;
    int repaintRequests = 0;
    Graphics graphics;
    boolean hit = false;

    // clicking on an already selected object keeps the current selection
    if (selectMode == TYPE_DEFAULT && isSelectedObjectTouched(releaseEvent.getX(), releaseEvent.getY(), true)) {
      return;
    }

    graphics = getGXYView().getGraphics();

    try {
      // iterate over layer for finding the top layer to select
      for (Enumeration e = getGXYView().layersFromTop(); e.hasMoreElements(); ) {
        // Check all layers ...
        ILcdGXYLayer gxyLayer = (ILcdGXYLayer) e.nextElement();

        // In default mode, once a layer, scanning from the top, has a selected object under the
        // point, every lower selectable layer loses its selection instead of being hit-tested.
        if (selectMode == TYPE_DEFAULT && isLayerTouched(gxyLayer, graphics, releaseEvent.getX(), releaseEvent.getY())) {
          hit = true;
        }
        // we decided to stop the layered selection here
        else if (hit && gxyLayer.isSelectable() && gxyLayer.getSelectionCount() > 0) {
          // clear selection on this layer
          gxyLayer.clearSelection(1);
        }
        else if (gxyLayer.isSelectable()) {
          // otherwise, we organize the selection
          if (ViewUtil.isVisibleFor(getGXYView(), gxyLayer)) {
            touchHelper.reset(gxyLayer, getGXYView());
            touchHelper.setFirstLocationX(releaseEvent.getX());
            touchHelper.setFirstLocationY(releaseEvent.getY());

            if (applyObjectHit(touchHelper, selectMode)) {
              fullDeselection = false;
            }
            // Counts the selections left in the visited layers, so a miss clears everything only
            // if something was selected.
            repaintRequests += gxyLayer.getSelectionCount();
          }
        }

        // in default mode, stop once an object has been selected
        if (selectMode == TYPE_DEFAULT && !fullDeselection) {
          break;
        }
      }
    }
    finally {
      if (graphics != null) {
        graphics.dispose();
      }
    }

    // Toggle mode never deselects on a miss. Other modes clear everything only when a visible
    // selectable layer still held a selection.
    if (fullDeselection && repaintRequests > 0 && selectMode != TYPE_TOGGLE) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("NONE Touched: deselectAll [" + selection.size() + "] ...");
      }

      deselectAll(false);
    }

    long interval = System.currentTimeMillis() - startTime;
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("DONE selectAt[" + releaseEvent.getX() + "," + releaseEvent.getY() + "] in " + interval + " ms");
    }
  }

  /**
   * Configures the shared hit tester, runs it over the touch square and returns whether any object
   * was hit. Its painter, transformation and graphics are cleared afterwards, while selectMode and
   * touched keep their values.
   */
  protected boolean applyObjectHit(ILcdGXYContext context, int selectMode) {
    objectHitTester.transformation = context;
    objectHitTester.painter = context.getGXYLayer();
    objectHitTester.selectMode = selectMode;
    objectHitTester.touched = false;
    objectHitTester.graphics = getGXYView().getGraphics();

    try {
      // The same centred square as in collectTouched, built around the context's point.
      Rectangle rect = new Rectangle(context.getX() - getTouchRadius() / 2, context.getY() - getTouchRadius() / 2, getTouchRadius(), getTouchRadius());
      context.getGXYLayer().applyOnInteract(objectHitTester, rect, fullSelection, getGXYView());
    }
    finally {
      if (objectHitTester.graphics != null) {
        objectHitTester.graphics.dispose();
        objectHitTester.graphics = null;
      }

      objectHitTester.painter = null;
      objectHitTester.transformation = null;
    }

    return objectHitTester.touched;
  }

  /*----------------------------------------------------------------------*/
  /*-- Selection by rectangle.                                          --*/
  /*----------------------------------------------------------------------*/

  /**
   * Selects all objects which completely contained into the selection rectangle.
   *
   * @param selectBounds The reference bounds for selection by rectangle.
   */
  public void selectInBounds(Rectangle selectBounds) {
    ILcdGXYView view = getGXYView();
    long startTime = System.currentTimeMillis();

    if (rectangleHelper == null) {
      rectangleHelper = new DeltaGXYContext();
      setSensitivity(getSensitivity());
    }

    ILcdGXYLayer gxyLayer;

    // Check all layers ...
    for (Enumeration layers = view.layers(); layers.hasMoreElements(); ) {
      gxyLayer = (ILcdGXYLayer) layers.nextElement();

      // Graphics is obtained for every layer, including layers that are then skipped, and disposed
      // in finally.
      rectangleHelper.reset(gxyLayer, getGXYView());
      rectangleVisitor.area = selectBounds;
      rectangleVisitor.transformation = rectangleHelper;
      rectangleVisitor.graphics = view.getGraphics();

      try {
        // check selectable
        if (gxyLayer.isSelectable()) {
          // check visibility
          if (ViewUtil.isVisibleFor(getGXYView(), gxyLayer)) {
            rectangleVisitor.view = gxyLayer;

            gxyLayer.applyOnInteract(rectangleVisitor, selectBounds, fullSelection, getGXYView());
          }
        }
      }
      finally {
        if (rectangleVisitor.graphics != null) {
          rectangleVisitor.graphics.dispose();
        }

        rectangleVisitor.area = null;
        rectangleVisitor.transformation = null;
        rectangleVisitor.graphics = null;
        rectangleVisitor.view = null;
      }
    }

    // In add mode, the whole local selection is copied and handed to the strategy, which decides
    // the final result. The region is read from the last release event, not from selectBounds.
    if (getSelectionStrategy() != null &&
        getSelection().size() > 0 &&
        getSelectionStrategy().regionAt(getReleaseEvent()) == TYPE_ADD) {
      SnapSetImpl finalSelection = new SnapSetImpl();

      for (Enumeration e = getSelection().layers(); e.hasMoreElements(); ) {
        ILcdGXYLayer newTarget = (ILcdGXYLayer) e.nextElement();

        for (Enumeration es = getSelection().layerSubset(newTarget); es.hasMoreElements(); ) {
          finalSelection.addElement(es.nextElement(), newTarget);
        }
      }

      getSelectionStrategy().handleMouse(finalSelection, getReleaseEvent(), getGXYView());
    }

    long interval = System.currentTimeMillis() - startTime;

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("DONE selectInBounds[" + selectBounds.x + "," + selectBounds.y + "," + selectBounds.width + "," + selectBounds.height + "] in " + interval + " ms");
    }
  }

  /**
   * Auto-firing is turned off while layers publish their collected changes. It is restored to its
   * earlier value even if a layer throws.
   */
  protected void fireSelectionChanges() {
    boolean autofire = getGXYView().isAutoFireSelectionChanges();

    try {
      getGXYView().setAutoFireSelectionChanges(false);

      for (Enumeration e = getGXYView().layers(); e.hasMoreElements(); ) {
        ((ILcdGXYLayer) e.nextElement()).fireCollectedSelectionChanges();
      }
    }
    finally {
      getGXYView().setAutoFireSelectionChanges(autofire);
    }
  }

  /**
   * Rebuilds selectionBounds from the local selection, using one Graphics per object. It also
   * nulls pressedBounds, so the next addToSelection restarts it. Both stay null when nothing is
   * selected or no bounds could be computed.
   */
  final void recomputeSelectionBounds() {
    Association[] associations = this.selection.asAssocs();

    if (touchHelper == null) {
      touchHelper = new DeltaGXYContext();
      touchHelper.setSensitivity(getSensitivity());
    }

    this.pressedBounds = this.selectionBounds = null;

    int radius = 35;
    ILcdGXYLayer gxyLayer;
    Graphics graphics;

    for (int i = 0; i < associations.length; i++) {
      gxyLayer = (ILcdGXYLayer) associations[i].getKey();
      touchHelper.reset(gxyLayer, getGXYView());

      // Each association maps a layer to a Vector of that layer's selected objects.
      for (Enumeration selected = ((Vector) associations[i].getValue()).elements(); selected.hasMoreElements(); ) {
        ILcdGXYPainter painter = gxyLayer.getGXYPainter(selected.nextElement());

        if (painter != null) {
          graphics = getGXYView().getGraphics();
          try {
            if (this.selectionBounds == null) {
              painter.boundsSFCT(graphics, radius, touchHelper, boundsShape);
              this.selectionBounds = new Rectangle();
              boundsShape.copyToRectangle(this.selectionBounds);
            }
            else {
              painter.boundsSFCT(graphics, radius, touchHelper, boundsShape);
              boundsShape.copyToRectangle(objectBounds);
              this.selectionBounds = this.selectionBounds.union(objectBounds);
            }
          }
          catch (TLcdNoBoundsException e) {
            // objects whose bounds cannot be computed are skipped
          }
          finally {
            if (graphics != null) {
              graphics.dispose();
            }
          }
        }
      }
    }
  }
}
