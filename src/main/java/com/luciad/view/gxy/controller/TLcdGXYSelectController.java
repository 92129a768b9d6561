package com.luciad.view.gxy.controller;

import com.luciad.gui.TLcdGUIIcon;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdAssoc;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLayerSubsetList;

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
 * <p>Selects objects in the selectable layers of an ILcdGXYView.</p>
 *
 * <p>
 * <u><strong>Selection and deselection of elements</strong></u><br>
 * Controller supports the selection based on mouse gestures:
 * </p>
 * <ul>
 *   <li>Press on a shape to select it.</li>
 *   <li>Press on a blank spot to deselect all.</li>
 *   <li>Drag a rectangle to add all shapes that are completely within this rectangle to the selection.</li>
 * </ul>
 * <p>The selection mode of a mouse event is determined by the {@link ILcdGXYSelectControllerModel}.</p>
 */
public class TLcdGXYSelectController extends TLcdGXYDragRectangleController implements MouseListener {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdGXYSelectController.class.getName() );

  // selection mode constants...
  private static final int FIRST_TOUCHED = 0;

  /**
   * Alternate selection mode (toggles the selection state of the touched elements...)
   */
  private static final int ALTERNATE = 1;

  /**
   * Choose between selected elements.
   *
   * @see #setStrictInteraction(boolean)
   * @see ILcdGXYSelectControllerModel
   */
  private static final int CHOOSE = 2;

  /**
   * {@code fLastSelectionClip} must not be used to
   * fill a painter buffer , it maybe not be up to date : used by selectAt ...
   */
  protected Rectangle fLastSelectionClip;

  /**
   * The union of the bounds of the currently selected objects.
   */
  private Rectangle selectionClip;

  /**
   * The previous union of all selected objects clips Up to the last 'selectAt'
   */
  private Rectangle previousSelectionClip;

  /**
   * The current selection ...
   */
  protected TLcdGXYLayerSubsetList fSelection = new TLcdGXYLayerSubsetList();

  /**
   * The set of objects selected during the last selection action.
   */
  private TLcdGXYLayerSubsetList lastSelection = new TLcdGXYLayerSubsetList();

  /**
   * This counter is only read for design-time names and is never incremented, so every such
   * instance is named "selectController1".
   */
  private static int fNextNumber = 1;

  /**
   * A working TLcdGXYContext
   */
  protected TLcdGXYContext fWorkContext;

  /**
   * A working rectangle
   */
  protected Rectangle fAWTWorkBounds = new Rectangle();

  /**
   * A working rectangle
   */
  protected TLcdXYBounds fXYWorkBounds = new TLcdXYBounds();

  /**
   * Used to actually select the elements...
   */
  private ILcdGXYSelectControllerModel selectControllerModel = new TLcdGXYSelectControllerModel();

  /**
   * Allows the user to specify a SensitivityRectangle for mouse picking...
   */
  private int mousePressedSensitivity = 3;

  /**
   * The last mouse pressed event.
   */
  private MouseEvent lastMousePressedEvent;

  /**
   * The last mouse released event.
   */
  private MouseEvent lastMouseReleasedEvent;

  /**
   * The GXYView painting mode.
   */
  private int paintingMode;

  private boolean selectInBoundsAllowed = true;

  /**
   * The listener which is activated when the right mouse button is pressed on the GXYView.
   */
  private ActionListener actionOnRightMouseButtonPressed;

  /**
   * Indicates whether the last processed mouseReleased event is associated to an action listener
   * performed when the right mouse button was pressed.
   */
  private boolean actionOnRightMouseButtonPerformed = false;

  /**
   * Fired when the user double clicks in the view.
   */
  private ActionListener actionOnDoubleClick;

  /**
   * Our layer selection function
   */
  private LayerSelectionFunction layerSelector = new LayerSelectionFunction();

  /**
   * Our layer touched collector function
   */
  private TouchedCollector touchedCollector = new TouchedCollector();

  /**
   * Our selection-in-bounds function...
   */
  private BoundsSelectionFunction boundsSelector = new BoundsSelectionFunction();

  /**
   * Our GXYContext for selection.
   */
  private TLcdGXYContext boundsContext;

  /**
   * Keeps the local selection in sync with the selection of the layers.
   */
  private SelectionSynchronizer selectionSynchronizer = new SelectionSynchronizer();

  /**
   * To synchronize layered event
   */
  private LayeredStateListener layeredStateListener = new LayeredStateListener();

  /**
   * Whether objects must be located entirely inside the interaction rectangle.
   *
   * @see #isStrictInteraction
   */
  private boolean strictInteraction = false;

  /**
   * Whether to invert the selection on an alternate mode drag operation ...
   */
  private boolean invertSelectionOnAlternateModeDrag = false;

  /**
   * Sensitivity of the working TLcdGXYContext.
   */
  private int sensitivity = -1;

  public TLcdGXYSelectController() {
    this(false);// do not register by default...
  }

  public TLcdGXYSelectController(boolean aRegisterInstance) {
    super(aRegisterInstance);
    if (!Beans.isDesignTime()) {
      setName("Select");
    } else{
      // Design-time instances get a distinct bean name, while runtime instances are all named
      // "Select".
      setName("selectController"+fNextNumber);
    }
    setShortDescription("Selects with the mouse...");

    setIcon(new TLcdGUIIcon((short) 2));

    // The drag rectangle is anchored at the press point and is not forced to a square, so it fits
    // any area the user wants to select.
    setDragCentered(false);
    setForceToSquare(false);
    if (aRegisterInstance) {
      registerInstance();
    }
  }

  @Override
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Returns the current selection.
   */
  public ILcdGXYLayerSubsetList selection() {
    return fSelection;
  }

  public MouseEvent getLastMousePressedEvent() {
    return lastMousePressedEvent;
  }

  public MouseEvent getLastMouseReleasedEvent() {
    return lastMouseReleasedEvent;
  }

  /**
   * Returns the set of objects selected during the last selection action.
   */
  public ILcdGXYLayerSubsetList lastSelected() {
    return lastSelection;
  }

  /**
   * Specifies the listener that will get fired when the right mouse button is pressed on the GXYView.
   *
   * @param aActionOnRightMouseButtonPressed an ActionListener.
   */
  public void setActionOnRightMouseButtonPressed(ActionListener aActionOnRightMouseButtonPressed) {
    actionOnRightMouseButtonPressed = aActionOnRightMouseButtonPressed;
  }

  /**
   * Returns the listener which gets fired when the right mouse button is pressed on the GXYView.
   *
   * @return an ActionListener.
   */
  public ActionListener getActionOnRightMouseButtonPressed() {
    return actionOnRightMouseButtonPressed;
  }

  /**
   * Returns the flag indicating if the interaction is allowed only if ALL the vertices of the object are
   * located inside the invalidation rectangle.
   *
   * @see ILcdGXYLayer#applyOnInteract
   */
  public boolean isStrictInteraction() {
    return strictInteraction;
  }

  /**
   * Set the flag indicating if the interaction is allowed only if ALL the vertices of the object are
   * located inside the invalidation rectangle.
   *
   * @param aStrictInteraction the strict interaction state...
   *
   * @see #isStrictInteraction
   */
  public void setStrictInteraction(boolean aStrictInteraction) {
    strictInteraction = aStrictInteraction;
  }

  /**
   * Returns the current working context sensitivity for selection.
   *
   * @see ILcdGXYContext#getSensitivity
   */
  public int getSensitivity() {
    return sensitivity;
  }

  /**
   * Sets the working GXYContext sensitivity for selection.
   *
   * @param aSensitivity the new sensitivity
   *
   * @see ILcdGXYContext#setSensitivity
   */
  public void setSensitivity(int aSensitivity) {
    sensitivity = aSensitivity;
  }

  /**
   * Specifies the listener that will get fired when the user double clicks. The ActionListener will
   * receive an "doubleClick" ActionEvent.
   *
   * @param aActionOnDoubleClick an ActionListener.
   */
  public void setActionOnDoubleClick(ActionListener aActionOnDoubleClick) {
    actionOnDoubleClick = aActionOnDoubleClick;
  }

  /**
   * Returns the listener which gets fired when the user double clicks. The ActionListener will
   * receive an "doubleClick" ActionEvent.
   *
   * @return an ActionListener.
   */
  public ActionListener getActionOnDoubleClick() {
    return actionOnDoubleClick;
  }

  /**
   * Specifies if selection is allowed inside a bounding rectangle by dragging
   * a rectangle.
   *
   * @param aSelectInBoundsAllowed whether selecting by dragging a rectangle is allowed
   */
  public void setSelectInBoundsAllowed(boolean aSelectInBoundsAllowed) {
    this.selectInBoundsAllowed = aSelectInBoundsAllowed;
  }

  /**
   * Returns whether the selection is to be inverted when dragging a rectangle in 'alternate''mode
   * (default is 'false')
   */
  public boolean isInvertSelectionOnAlternateModeDrag() {
    return invertSelectionOnAlternateModeDrag;
  }

  /**
   * Set the behavior when dragging a rectangle in 'alternate' selection mode ...
   */
  public void setInvertSelectionOnAlternateModeDrag(boolean aInvertSelectionOnAlternateModeDrag) {
    invertSelectionOnAlternateModeDrag = aInvertSelectionOnAlternateModeDrag;
  }

  /**
   * Returns whether the selection is allowed inside a bounding rectangle.
   *
   * @return a boolean.
   */
  public boolean isSelectInBoundsAllowed() {
    return selectInBoundsAllowed;
  }

  /**
   * Returns whether an ActionListener was executed after a right mouse button was pressed. This method can be used
   * to alter the TLcdGXYSelectController default behavior.
   *
   * @return True if an ActionListener was executed after a right mouse button was pressed, false otherwise.
   */
  protected boolean isActionOnRightMouseButtonPerformed() {
    return actionOnRightMouseButtonPerformed;
  }

  /**
   * The Controller's control model.
   */
  public void setGXYSelectControllerModel(ILcdGXYSelectControllerModel aGXYSelectControllerModel) {
    this.selectControllerModel = aGXYSelectControllerModel;
  }

  /**
   * Returns the Controller's control model.
   */
  public ILcdGXYSelectControllerModel getGXYSelectControllerModel() {
    return selectControllerModel;
  }

  /**
   * Sets the mousePressedSensitivity in real (canvas/viewport) coordinates...
   *
   * @param aMousePressedSensitivity the width and height, in pixels, of the picking rectangle
   *                                 centered on the mouse position
   */
  public void setMousePressedSensitivity(int aMousePressedSensitivity) {
    mousePressedSensitivity = aMousePressedSensitivity;
  }

  /**
   * Returns the mouse pressed picking sensitivity
   * in real (canvas/viewport) coordinates...
   */
  public int getMousePressedSensitivity() {
    return mousePressedSensitivity;
  }

  // =================================================
  // Some methods to implement the InteractController
  // interface...
  // =================================================
  @Override
  public void startInteraction(ILcdGXYView aGXYView) {
    super.startInteraction(aGXYView);
    // The listeners keep fSelection in step with selection changes made outside this controller.
    // They are removed again in terminateInteraction.
    aGXYView.addLayerSelectionListener(selectionSynchronizer);
    aGXYView.addLayeredListener(layeredStateListener);
    this.paintingMode = aGXYView.getPaintingMode();
    // For each layer, store the selection in the lastSelection
    // and the fSelection...
    fSelection.removeAllElements();
    lastSelection.removeAllElements();

    // The existing layer selections are copied into the local lists only when this bit of the
    // painting mode is set. Otherwise both lists start empty.
    if ((this.paintingMode & 2) != 0) {
      Enumeration e = getGXYView().layers();
      while (e.hasMoreElements()) {
        ILcdGXYLayer layer = (ILcdGXYLayer) e.nextElement();
        // Select all the selected elements of each layer ...
        if (layer.getSelectionCount() > 0) {
          Enumeration es = layer.selectedObjects();
          while (es.hasMoreElements()) {
            Object object = es.nextElement();
            if (sLogger.isTraceEnabled()) {
              sLogger.trace("startInteraction: adding in local selection[" + object + "] on layer[" + layer.getLabel() + "]");
            }
            fSelection.addElement(object, layer);
            lastSelection.addElement(object, layer);
          }
        }
      }
    }
  }

  @Override
  public void terminateInteraction(ILcdGXYView aGXYView) {
    super.terminateInteraction(aGXYView);
    aGXYView.removeLayerSelectionListener(selectionSynchronizer);
    aGXYView.removeLayeredListener(layeredStateListener);
  }

  /**
   * Returns the clip needed to paint with all the currently selected objects. This method doesn't
   * compute the selection clip.
   */
  public java.awt.Rectangle getSelectionClip() {
    return selectionClip;
  }

  /**
   * Returns the clip that was needed to paint with all the previously selected objects. This method
   * doesn't compute the selection clip.
   */
  public java.awt.Rectangle getPreviousSelectionClip() {
    return previousSelectionClip;
  }

  /**
   * Count the number of selected elements, on all layers
   *
   * @return the number of selected elements
   */
  protected int getSelectionCount() {
    int count = 0;
    Enumeration e = getGXYView().layers();
    while (e.hasMoreElements()) {
      ILcdGXYLayer layer = (ILcdGXYLayer) e.nextElement();
      count += layer.getSelectionCount();
    }
    return count;
  }

  // =====================================
  // MouseMotionListener dragged event.

  @Override
  public void mouseDragged(MouseEvent me) {
    // When bounds selection is off, drags never reach the rectangle controller, so no rectangle is
    // drawn.
    if (isSelectInBoundsAllowed()) {
      super.mouseDragged(me);
    }
  }

  /**
   * This mouse listener will deselect all elements if the point where the
   * mouse was pressed is not touched by any element of all the layers.
   * Else it adds the element to the selection (not singularily).
   */
  @Override
  public void mousePressed(MouseEvent me) {
    // A second click of a double-click fires the optional action and returns early. That press
    // therefore does not reset the right-button flag or record lastMousePressedEvent.
    if (me.getClickCount() == 2) {
      // on double-click, if the application defined an action on double click,
      // perform this now..
      if (getActionOnDoubleClick() != null) {
        ActionEvent action_event = new ActionEvent(this,
                                                   ActionEvent.ACTION_PERFORMED, "doubleClick", me.getModifiers());
        getActionOnDoubleClick().actionPerformed(action_event);
      }
      return;// no processing on double-click
    }
    this.lastMousePressedEvent = me;
    this.actionOnRightMouseButtonPerformed = false;

    // Button 2 or 3 outside ALTERNATE and CHOOSE modes records the press point and fires the
    // right-button action. It never changes the selection. A release of -1 marks that no release
    // has happened yet.
    if ((selectionMode(me) != ALTERNATE) && (selectionMode(me) != CHOOSE) && (((me.getModifiers() & InputEvent.BUTTON2_MASK) != 0) || (((me.getModifiers() & InputEvent.BUTTON3_MASK) != 0)))) {
      fXPressed = me.getX();
      fYPressed = me.getY();
      fXReleased = -1;
      fYReleased = -1;

      processRightMouseButtonPressed(me);
    } else if ( (selectionMode(me) != ALTERNATE)
                && (selectionMode(me) != CHOOSE)
                && (me.isShiftDown() && ((me.getModifiers() & InputEvent.BUTTON1_MASK) != 0)) ) { // if the button is shift  and the left mouse button is pressed
      // the press action is left to another controller
      fXPressed = me.getX();
      fYPressed = me.getY();
      fXReleased = -1;
      fYReleased = -1;
    } else {
      // save the last selection clip
      previousSelectionClip = fLastSelectionClip;
      fLastSelectionClip = null;
      super.mousePressed(me);

      // clear the previously selected objects (in the graphic context for this controller)
      lastSelection.removeAllElements();

      // The count is taken before the pick so that a selection that only got smaller, such as a
      // deselect-all, still triggers a repaint.
      int selection_count_before_select_at = getSelectionCount();

      selectAt(me, selectionMode(me));

      // Repaint if something was selected or if the number of selected objects changed
      if (lastSelected().size() > 0 || (getSelectionCount() != selection_count_before_select_at)) {
        getGXYView().invalidateRegionSelection(null, false, this, "repaintSelection");
        getGXYView().repaint();
      }
    }
  }

  protected void processRightMouseButtonPressed(MouseEvent e) {
    if (getActionOnRightMouseButtonPressed() != null) {
      ActionEvent event = new ActionEvent(this,
                                          ActionEvent.ACTION_PERFORMED, "RightMouseButtonPressed", e.getModifiers());
      getActionOnRightMouseButtonPressed().actionPerformed(event);
      actionOnRightMouseButtonPerformed = true;
    }
  }

  /**
   * This event is triggered after the select has been done.
   */
  @Override
  public void mouseReleased(MouseEvent me) {
    lastMouseReleasedEvent = me;

    if (!isActionOnRightMouseButtonPerformed()) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("mouseReleased ...");
      }

      super.mouseReleased(me);

      Rectangle current = getCurrentRectangle();
      // A rectangle smaller than the drag sensitivity in both directions counts as a click. The
      // selection was already made on press, so here it is only repainted.
      if (current.width < getMouseDraggedSensitivity()
          && current.height < getMouseDraggedSensitivity()) {

        if (isRepaintOnReleased()
            && lastSelection.size() > 0) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("mouseReleased: repainting on mouseReleased ...");
          }
          getGXYView().invalidateRegionSelection(null, true, this, "mouseReleased");
        }
      } else {
        // Dragged case...

        // Unless in alternate mode, deselectAll (cause new selection)...
        if (getSelectionCount() > 0) {
          if (selectionMode(me) != ALTERNATE) {
            deselectAll(false);// do not repaint
          }
        }

        // Now select in current rectangle (which is already translated to right absolute final position :
        if (isSelectInBoundsAllowed()) {
          selectInBounds(getCurrentRectangle());
          // remember the last selection mode:
          boundsSelector.selectionMode = selectionMode(me);
        }
        if (isRepaintOnReleased()) {
          getGXYView().invalidateRegionSelection(null, true, this, "mouseReleased");
        }
      }
    }

    // reset the mouse pressed coordinates so that the next mouse drag will not
    // be linked to some previous mouse actions
    fXPressed = -1;
    fYPressed = -1;

    //save the coordinates of the mouse
    fXReleased = me.getX();
    fYReleased = me.getY();

    // The flag is reset here and on every press, so a right-button action only suppresses the
    // release that follows it.
    actionOnRightMouseButtonPerformed = false;

    // Selection changes gathered on the layers during press and release are fired once here, after
    // both have finished.
    fireAllLayerCollectedSelectionChanges();
  }

  /**
   * Returns the selection mode for the given mouse event...
   */
  private int selectionMode(MouseEvent me) {
    // Once a model is set, it alone decides the mode. The built-in Shift+Ctrl and Alt rules apply
    // only when the model is null, and in that case the inner check makes Shift+Ctrl give
    // FIRST_TOUCHED.
    if (getGXYSelectControllerModel() != null) {
      return getGXYSelectControllerModel().selectionMode(me);
    } else if (me.isShiftDown() && me.isControlDown()) {
      if (getGXYSelectControllerModel() != null) {
        return CHOOSE;
      } else{
        return FIRST_TOUCHED;
      }

    }
    if (me.isAltDown()) {
      return ALTERNATE;
    } else{
      return FIRST_TOUCHED;
    }

  }

  protected void deselectAll(boolean updateView) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("deselectAll ...");
    }
    Enumeration e = getGXYView().layers();
    while (e.hasMoreElements()) {
      ILcdGXYLayer layer = (ILcdGXYLayer) e.nextElement();
      // Layers with nothing selected are skipped. The local lists are cleared even if a layer
      // keeps objects that are not shown.
      if (layer.getSelectionCount() > 0) {
        // Deselect all
        layer.clearSelection(1);
      }
    }
    // Clear the local selection lists
    fSelection.removeAllElements();
    lastSelection.removeAllElements();

    if (updateView) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("deselectAll: repaintSelection ...");
      }
      getGXYView().invalidateRegionSelection(null, true, this, "deselectAll");
    }
    // The clip is dropped without repainting the old area. Callers that pass false repaint it
    // themselves.
    selectionClip = null;
  }

  /**
   * Add an object in the GXY selection.
   */
  protected void addInSelection(Object aObject, ILcdGXYPainter aGXYPainter, ILcdGXYContext aGXYContext) {
    Graphics graphics = getGXYView().getGraphics();
    try {
      aGXYContext.getGXYLayer().selectObject(aObject
                                        , true /* do select ...*/, 1);
      fSelection.addElement(aObject, aGXYContext.getGXYLayer());
      lastSelection.addElement(aObject, aGXYContext.getGXYLayer());

      // compute a clip where to paint after selection ...
      int mode = 35;
      aGXYPainter.boundsSFCT(graphics, mode, aGXYContext, fXYWorkBounds);
      fXYWorkBounds.retrieveAWTRectangleSFCT(fAWTWorkBounds);
      // fLastSelectionClip collects the objects added by the current press. selectionClip collects
      // everything selected since it was last reset.
      if (fLastSelectionClip == null) {
        fLastSelectionClip = new Rectangle(fAWTWorkBounds);
      } else{
        fLastSelectionClip = fLastSelectionClip.union(fAWTWorkBounds);
      }
      // Selection clip:
      if (selectionClip == null) {
        selectionClip = new Rectangle(fAWTWorkBounds);
      } else{
        selectionClip = selectionClip.union(fAWTWorkBounds);
      }
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("addedInSelection: " + aObject + " on layer: " + aGXYContext.getGXYLayer().getLabel() + " objectclip [" + fAWTWorkBounds.x + "," + fAWTWorkBounds.y +
              "," + fAWTWorkBounds.width + "," + fAWTWorkBounds.height + "]" + " clip [" + selectionClip.x + "," + selectionClip.y +
              "," + selectionClip.width + "," + selectionClip.height + "]");
      }
    } catch (Exception ex) {
      sLogger.error(
            "   select: " + ex);
    }finally{
      if (graphics != null) {
        graphics.dispose();
      }
    }
  }

  /**
   * Remove an object from the GXY selection.
   */
  protected void removeFromSelection(Object aObject, ILcdGXYPainter aGXYPainter, ILcdGXYContext aGXYContext) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("removeFromSelection: " + aObject + " on layer: " + aGXYContext.getGXYLayer().getLabel());
    }
    aGXYContext.getGXYLayer().selectObject(aObject, false
                                      /* do not select ...*/, 1);
    fSelection.removeElement(aObject, aGXYContext.getGXYLayer());
    lastSelection.removeElement(aObject, aGXYContext.getGXYLayer());
    // Removing an object can shrink the area, so the clip is recomputed rather than adjusted.
    updateSelectionClip();
  }

  /**
   * Returns whether or not an already selected object is touched by the given x y screen view point.
   * This is used by the selectAt method of TLcdGXYSelectController.
   */
  private boolean isObjectTouchedAt(int aX, int aY, boolean aEditableObjectOnly) {
    Graphics graphics;

    int mode = 35;

    graphics = getGXYView().getGraphics();
    try {
      Enumeration enumeration = getGXYView().layers();
      ILcdGXYLayer gxy_layer;
      while (enumeration.hasMoreElements()) {
        gxy_layer = (ILcdGXYLayer) enumeration.nextElement();
        // Because of the trailing "|| isSelectable()", every selectable layer is tested whatever
        // the editable flag. Editability only filters objects through their editor.
        if ( (aEditableObjectOnly && gxy_layer.isSelectable() && gxy_layer.isEditable())
             || gxy_layer.isSelectable()) {
          // If the layer is in the current scale range ...
          if (isVisibleAtScale(gxy_layer, getGXYView().getScale())) {
            // test if a selected element is touched :
            if (gxy_layer.getSelectionCount() > 0) {
              Object object;
              ILcdGXYPainter gxy_painter;
              fWorkContext.resetFor(gxy_layer, getGXYView());
              fWorkContext.setX(aX);
              fWorkContext.setY(aY);
              Enumeration selection = gxy_layer.selectedObjects();
              while (selection.hasMoreElements()) {
                object = (selection.nextElement());
                gxy_painter = gxy_layer.getGXYPainter(object);

                // With aEditableObjectOnly set, only selected objects that have an editor count as
                // touched.
                if ( (!aEditableObjectOnly || gxy_layer.getGXYEditor(object) != null)
                    && gxy_painter != null && gxy_painter.isTouched(graphics, mode, fWorkContext)) {
                  // The Graphics is disposed here and then disposed again by the finally block.
                  graphics.dispose();
                  return true;
                }
              }
            }
          }
        }// isSelectable test
      }// while
    }finally{
      if (graphics != null) {
        graphics.dispose();
      }
    }
    return false;
  }

  /**
   * @param aGXYLayer a layer
   * @param aScale    a scale
   * @return true if the layer is visible at the given scale, false otherwise
   */
  private boolean isVisibleAtScale(ILcdGXYLayer aGXYLayer, double aScale) {
    return aGXYLayer.isVisible() && (aGXYLayer.getScaleRange() == null || aGXYLayer.getScaleRange().getMin() <= aScale && aGXYLayer.getScaleRange().
                                     getMax() >= aScale);
  }

  /**
   * Returns whether or not the given layer has at least one selected object touched by the given aX aY screen coordinate point
   */
  private boolean isLayerTouchedAt(ILcdGXYLayer aGXYLayer, Graphics aGraphics, int aX, int aY) {
    // The mode to be used for the touch test.
    int mode = 3;

    if (aGXYLayer.isSelectable() && isVisibleAtScale(aGXYLayer, getGXYView().getScale())) {
      // test if a selected element is touched :
      if (aGXYLayer.getSelectionCount() > 0) {
        Object object;
        ILcdGXYPainter gxy_painter;
        fWorkContext.resetFor(aGXYLayer, getGXYView());
        fWorkContext.setX(aX);
        fWorkContext.setY(aY);
        Enumeration selection = aGXYLayer.selectedObjects();
        while (selection.hasMoreElements()) {
          object = (selection.nextElement());
          gxy_painter = aGXYLayer.getGXYPainter(object);
          if (gxy_painter != null && gxy_painter.isTouched(aGraphics, mode, fWorkContext)) {
            return true;
          }
        }
      }
    }

    return false;// NO Object Touched
  }

  /**
   * Selects all the selectable elements touched at the given screen coordinate point.
   */
  public void selectAt(MouseEvent aMouseEvent, int aSelectionMode) {
    if (aSelectionMode == CHOOSE) {
      // build the set of potential selection...
      TLcdGXYLayerSubsetList potential_selection = new TLcdGXYLayerSubsetList();
      // CHOOSE collects every touched object on all selectable, visible layers and leaves the
      // choice to the model. With no model or no candidates, everything is deselected and
      // repainted.
      collectTouchedAt(aMouseEvent.getX(), aMouseEvent.getY(), potential_selection);

      // allow the controlModel to choose the selection
      if ((getGXYSelectControllerModel() != null) && (potential_selection.size() > 0)) {
        getGXYSelectControllerModel().chooseSelectionAt(potential_selection, aMouseEvent, getGXYView());
      } else{
        // Deselect all...
        deselectAll(true);
      }
      return;
    }

    selectTouchedObjects( aMouseEvent, aSelectionMode );
  }

  // ===============================================================
  //     Select the elements in the bound ...
  // ===============================================================

  /**
   * Retrieves all the selectable objects touched at the given x y screen view point, i.e. the
   * touched objects of all the selectable layers that are visible at the current scale.
   *
   * @param aX                         The view screen coordinate x
   * @param aY                         The view screen coordinate y
   * @param aGXYLayerSubsetListSFCT    The collection where to collect the result
   */
  private void collectTouchedAt(int aX, int aY, TLcdGXYLayerSubsetList aGXYLayerSubsetListSFCT) {
    // require cpu time
    long total_delay = System.currentTimeMillis();

    // create the working TLcdGXYContext if required.
    if (fWorkContext == null) {
      // The working context is created lazily, so a later setSensitivity call has no effect on it
      // once it exists.
      fWorkContext = new TLcdGXYContext();
      fWorkContext.setSensitivity(getSensitivity());
    }

    // getting the graphics
    Graphics graphics = getGXYView().getGraphics();
    try {
      Enumeration enumeration = getGXYView().layers();
      ILcdGXYLayer gxy_layer;
      while (enumeration.hasMoreElements()) {
        gxy_layer = (ILcdGXYLayer) enumeration.nextElement();
        // Collect the touched objects if the layer is visible and selectable
        if ((gxy_layer.isSelectable() && isVisibleAtScale(gxy_layer, getGXYView().getScale()))) {
          // Update the TLcdGXYContext working attribute ...
          fWorkContext.resetFor(gxy_layer, getGXYView());
          fWorkContext.setX(aX);
          fWorkContext.setY(aY);
          // reset the touched collector ...
          touchedCollector.context = fWorkContext;
          touchedCollector.gxyLayer = gxy_layer;
          touchedCollector.graphics = graphics;
          touchedCollector.collectedSelection = aGXYLayerSubsetListSFCT;

          // The pick rectangle is centred on the cursor. With the default sensitivity of 3 and a
          // cursor at (100,50), it is (99,49,3,3), because 3/2 rounds down to 1.
          Rectangle bounds = new Rectangle(aX - getMousePressedSensitivity() / 2, aY - getMousePressedSensitivity() / 2, getMousePressedSensitivity(),
                                           getMousePressedSensitivity());
          gxy_layer.applyOnInteract(touchedCollector, bounds, strictInteraction, getGXYView());
        } // layer is selectable and visble
      } // while(next GXY layer)
    }finally{
      if (graphics != null) {
        graphics.dispose();
      }
      // The shared collector is reset so that it does not keep the caller's list or a disposed
      // Graphics between calls.
      touchedCollector.context = null;
      touchedCollector.gxyLayer = null;
      touchedCollector.graphics = null;
      touchedCollector.collectedSelection = null;
    }
    // display total delay if in TRACE
    total_delay = System.currentTimeMillis() - total_delay;
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("DONE retrieveTouchedAt[" + aX + "," + aY + "] in " + total_delay + " ms");
    }
  }

  /**
   * Do the selection from the mouse pressed event ...
   */
  private void selectTouchedObjects(MouseEvent aMouseEvent, int aSelectionMode) {
    // If no object was selected at the end of function this boolean will stay still to true ...
    boolean none_touched = true;
    // to display selection time if in TRACE...
    long total_delay = System.currentTimeMillis();
    // create the working TLcdGXYContext if required.
    if (fWorkContext == null) {
      fWorkContext = new TLcdGXYContext();
      fWorkContext.setSensitivity(getSensitivity());
    }

    // number of selected objects on the processed layers
    int selection_count = 0;

    if (aSelectionMode == FIRST_TOUCHED) {
      // Nothing to do if an already selected editable object is touched
      if (isObjectTouchedAt(aMouseEvent.getX(), aMouseEvent.getY(), true)) {
        return;// QUICK SELECT
      }
    }
    // getting the graphics
    Graphics graphics;

    graphics = getGXYView().getGraphics();
    boolean deselect_remaining_gxy_layer = false;
    try {
      // The layers are processed in the reverse of the paint order, so the top-most layer comes first
      Enumeration enumeration = getGXYView().layersBackwards();

      ILcdGXYLayer gxy_layer;
      while (enumeration.hasMoreElements()) {
        gxy_layer = (ILcdGXYLayer) enumeration.nextElement();

        // In FIRST_TOUCHED mode, pressing on an already selected object keeps that layer's
        // selection and marks every later (lower) layer for clearing. The press then falls through
        // to the next layer without making a new selection on this one.
        if (aSelectionMode == FIRST_TOUCHED && isLayerTouchedAt(gxy_layer, graphics, aMouseEvent.getX(), aMouseEvent.getY())) {
          // A selected object is touched on this layer : the selection of the remaining layers is cleared
          deselect_remaining_gxy_layer = true;
          continue;// jump over
        } else if (deselect_remaining_gxy_layer
                   && gxy_layer.isSelectable() && (gxy_layer.getSelectionCount() > 0)) {
          gxy_layer.clearSelection(1);
          continue;
        }

        // Select the touched objects if the layer is visible and selectable
        if (gxy_layer.isSelectable() && isVisibleAtScale(gxy_layer, getGXYView().getScale())) {
          // Update the TLcdGXYContext working attribute ...
          fWorkContext.resetFor(gxy_layer, getGXYView());
          fWorkContext.setX(aMouseEvent.getX());
          fWorkContext.setY(aMouseEvent.getY());
          if (selectOnLayer(fWorkContext, aSelectionMode)) {
            none_touched = false;
          } // Select on gxyLayer
          selection_count += gxy_layer.getSelectionCount();
        } // layer is selectable and visible

        // FIRST_TOUCHED stops at the top-most layer where something was touched. ALTERNATE and the
        // other modes visit every layer, so one press can change the selection on several layers.
        if ((aSelectionMode == FIRST_TOUCHED) && !none_touched) {
          // In FIRST_TOUCHED mode, stop at the first layer with a touched object
          break;
        } else{
          // In the other modes, go through EACH GXYLayer ....
          continue;
        }

      } // while(next Layer)

    }finally{
      if (graphics != null) {
        graphics.dispose();
      }
    }
    // If not layer touched ...
    if (none_touched && (selection_count > 0)
        && (aSelectionMode != ALTERNATE)) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("NONE Touched: deselectAll [" + fSelection.size() + "] ...");
      }
      // Deselect all
      deselectAll(false);
    }

    // display total delay if in TRACE
    total_delay = System.currentTimeMillis() - total_delay;
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("DONE selectAt[" + aMouseEvent.getX() + "," + aMouseEvent.getY() + "] in " + total_delay + " ms");
    }
  }

  /**
   * Function that selects the touched objects of a layer.
   */
  class LayerSelectionFunction implements ILcdFunction {

    public ILcdGXYLayer gxyLayer;

    public boolean touched;

    public ILcdGXYContext context;

    public int selectionMode;

    public Graphics graphics;

    @Override
    public boolean applyOn(Object object) throws IllegalArgumentException {

      // The mode to be used for the selection TEST.
      int mode = 3;

      // Get the GXY Painter ...
      ILcdGXYPainter gxy_painter = gxyLayer.getGXYPainter(object);
      // Objects without a painter cannot be touch-tested, so they are skipped.
      if (gxy_painter == null) {
        return true;// jump to next
      }
      if (gxy_painter.isTouched(graphics, mode, context)) {
        touched = true;
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("selectOnLayer: isTouched: " + object);
        }
        //A. Select IF not already selected ...
        if (!gxyLayer.isSelected(object)) {
          // The object is touched but not selected ....
          //    -> FIRST_TOUCHED : we have to deselect all
          //    -> otherwise     : we have to add in selection
          if (selectionMode == FIRST_TOUCHED) {
            if (getSelectionCount() > 0) {
              // Deselect all prereq : if local selection
              deselectAll(false);
            }
            // Set the new selection in fSelection ...
            addInSelection(object, gxy_painter, context);
            // Returning false tells applyOnInteract to stop visiting objects on this layer. Only
            // the first touched object gets selected.
            return false;// stop applying stop touch test ...
          } else{
            addInSelection(object, gxy_painter, context);
          }
        } else{
          // The object is touched and already selected
          if (selectionMode == ALTERNATE) {
            // Deselect the selected object on this layer ...
            removeFromSelection(object, gxy_painter, context);
            return false;// stop test ...
          } else{
            // Reset the touched object as the last Selected Objects ...
            lastSelection.addElement(object, gxyLayer);
            // The first touched & selected is now the only selected
            if (selectionMode == FIRST_TOUCHED) {
              // update the selection clips
              updateSelectionClip();
              return false;// stop test ...
            } // & continue, maybe we will find unselected elements ...
          } //else  ... continue test
        } //else
      } // if touched

      // continue with the next object
      return true;
    }// TLcdFunction
  }

  /**
   * Function that collects the touched objects of a layer.
   */
  class TouchedCollector implements ILcdFunction {

    public ILcdGXYLayer gxyLayer;

    public ILcdGXYContext context;

    public Graphics graphics;

    public TLcdGXYLayerSubsetList collectedSelection;

    @Override
    public boolean applyOn(Object object) throws IllegalArgumentException {
      // The mode to be used for the selection TEST.
      int mode = 3;

      // Get the GXY Painter ...
      ILcdGXYPainter gxy_painter = gxyLayer.getGXYPainter(object);
      if (gxy_painter == null) {
        return true;// jump to next
      }
      if (gxy_painter.isTouched(graphics, mode, context)) {
        collectedSelection.addElement(object, gxyLayer);
      }

      // outgoing always true for collect ALL ...
      return true;
    }// TLcdFunction
  }

  /**
   * Selects the touched objects on the layer of the given context. This method can be overridden
   * to customize the selection for one or several layer classes.
   *
   * @return whether an object was touched
   */
  protected boolean selectOnLayer(ILcdGXYContext aGXYContext, int aSelectionMode) {
    // see the LayerSelection Fct class
    layerSelector.context = aGXYContext;
    layerSelector.gxyLayer = aGXYContext.getGXYLayer();
    layerSelector.selectionMode = aSelectionMode;
    // The layer selector is a single shared instance. Its fields are set for each call and cleared
    // afterwards, so the method must not be re-entered from the applied function.
    layerSelector.touched = false;
    
    // getting the graphics
    layerSelector.graphics = getGXYView().getGraphics();
    try{
      Rectangle bounds = new Rectangle(aGXYContext.getX() - getMousePressedSensitivity() / 2, aGXYContext.getY() - getMousePressedSensitivity() / 2,
                                       getMousePressedSensitivity(), getMousePressedSensitivity());

      aGXYContext.getGXYLayer().applyOnInteract(layerSelector, bounds, strictInteraction, getGXYView());
    }finally{
      if (layerSelector.graphics != null) {
        layerSelector.graphics.dispose();
        layerSelector.graphics = null;
      }
      layerSelector.gxyLayer = null;
      layerSelector.context = null;
    }
    // touched is read after the finally block, which resets only the layer, context and graphics
    // fields.
    return layerSelector.touched;
  }

  /**
   * Function that selects the objects lying within a bounding rectangle.
   */
  class BoundsSelectionFunction implements ILcdFunction {

    public ILcdGXYLayer gxyLayer;

    public ILcdGXYContext context;

    public Rectangle bounds;

    public Graphics graphics;

    public int selectionMode;

    @Override
    public boolean applyOn(Object object) throws IllegalArgumentException {
      try {
        // The mode to be used for the bounds computation.
        // The bounding rect is a simple axis alligned, unrotated rectangle.
        int mode = 1;

        ILcdGXYPainter gxy_painter = gxyLayer.getGXYPainter(object);
        if (gxy_painter == null) {
          return true;// jump to next
        }
        gxy_painter.boundsSFCT(graphics, mode, context, fXYWorkBounds);
        fXYWorkBounds.retrieveAWTRectangleSFCT(fAWTWorkBounds);

        // The object must be contained 100% in the bounds of the dragged rect...

        if (bounds != null
            && bounds.contains(fAWTWorkBounds.x, fAWTWorkBounds.y)
            && bounds.contains(fAWTWorkBounds.x + fAWTWorkBounds.width, fAWTWorkBounds.y)
            && bounds.contains(fAWTWorkBounds.x, fAWTWorkBounds.y + fAWTWorkBounds.height)
            && bounds.contains(fAWTWorkBounds.x + fAWTWorkBounds.width, fAWTWorkBounds.y + fAWTWorkBounds.height)) {

          // The selected state is only inverted when the option is on and the drag was in
          // ALTERNATE mode. Otherwise every enclosed object is added, including objects that are
          // already selected.
          if (selectionMode == ALTERNATE && invertSelectionOnAlternateModeDrag) {
            if (gxyLayer.isSelected(object)) {
              removeFromSelection(object, gxy_painter, context);
            } else{
              addInSelection(object, gxy_painter, context);// in any case
            }
          } else{
            addInSelection(object, gxy_painter, context);// in any case
          }
        }
        return true;
      } catch (TLcdNoBoundsException e1) {
        return true;
      }

    }// TLcdFunction
  }

  /**
   * Allows selecting all the objects in the given bound rectangle.
   */
  public void selectInBounds(java.awt.Rectangle aRectangle) {
    // selecting all elements in the current rectangle
    // As Dragged gives us an axis aligned rectangle, we do not have to make any transformation.

    ILcdGXYView gxy_view = getGXYView();

    // require cpu time
    long total_delay = System.currentTimeMillis();

    // create the working TLcdGXYContext if required.
    if (boundsContext == null) {
      boundsContext = new TLcdGXYContext();
      // This sets the stored sensitivity to its own value. boundsContext itself is left at its
      // default sensitivity.
      setSensitivity(getSensitivity());
    }

    ILcdGXYLayer gxy_layer;

    Enumeration enumeration = gxy_view.layers();
    while (enumeration.hasMoreElements()) {
      gxy_layer = (ILcdGXYLayer) enumeration.nextElement();
      // Update the TLcdGXYContext working attribute ...
      boundsContext.resetFor(gxy_layer, getGXYView());

      boundsSelector.bounds = aRectangle;
      boundsSelector.context = boundsContext;
      // A fresh Graphics is taken for every layer and disposed in the finally block. The selector
      // fields are also nulled so that no stale layer or graphics outlives the pass.
      boundsSelector.graphics = gxy_view.getGraphics();
      try{
        // Select the drawn objects if visible and layers are selectable
        if (gxy_layer.isSelectable() && isVisibleAtScale(gxy_layer, getGXYView().getScale())) {
          boundsSelector.gxyLayer = gxy_layer;
          gxy_layer.applyOnInteract(boundsSelector, aRectangle, strictInteraction, getGXYView());

        } // layer is selectable and visible
      }finally{
        if (boundsSelector.graphics != null) {
          boundsSelector.graphics.dispose();
        }
        boundsSelector.bounds = null;
        boundsSelector.context = null;
        boundsSelector.graphics = null;
        boundsSelector.gxyLayer = null;
      }
    } // while(next GXY layer)

    // allow the controlModel to choose the selection
    if ((getGXYSelectControllerModel() != null) && (selection().size() > 0)) {
      // The mode is read from the release event, because selectInBounds runs from mouseReleased.
      // In CHOOSE mode the model gets the whole accumulated selection, copied into a fresh list.
      int selection_mode = getGXYSelectControllerModel().selectionMode(getLastMouseReleasedEvent());
      if (selection_mode == CHOOSE) {
        TLcdGXYLayerSubsetList layer_sub_set_list = new TLcdGXYLayerSubsetList();
        Enumeration enum_layer = selection().layers();
        while (enum_layer.hasMoreElements()) {
          ILcdGXYLayer the_layer_for_subset = (ILcdGXYLayer) enum_layer.nextElement();
          Enumeration enum_selection_in_layer = selection().layerSubset(the_layer_for_subset);
          while (enum_selection_in_layer.hasMoreElements()) {
            layer_sub_set_list.addElement(enum_selection_in_layer.nextElement(),
                                          the_layer_for_subset);
          }
        }

        getGXYSelectControllerModel()
            .chooseSelectionAt(layer_sub_set_list, getLastMouseReleasedEvent(), getGXYView());
      }
    }

    // display total delay if in TRACE
    total_delay = System.currentTimeMillis() - total_delay;
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("DONE selectInBounds[" + aRectangle.x + "," + aRectangle.y + "," + aRectangle.width + "," + aRectangle.height + "] in " + total_delay + " ms");
    }
  }

  /**
   * Fires the collected selection changes of all the layers.
   */
  protected void fireAllLayerCollectedSelectionChanges() {
    // Disabling autoUpdate to repaint only at the end
    boolean auto_update = getGXYView().isAutoUpdate();
    try{

      getGXYView().setAutoUpdate(false);

      Enumeration enumeration = getGXYView().layers();
      ILcdGXYLayer gxy_layer;
      while (enumeration.hasMoreElements()) {
        gxy_layer = (ILcdGXYLayer) enumeration.nextElement();
        gxy_layer.fireCollectedSelectionChanges();
      }// while(GXYLayers)
    }finally{
      // Resetting to old autoUpdate
      getGXYView().setAutoUpdate(auto_update);
    }
  }

  /**
   * Recomputes the selection clip from all the objects of the current selection.
   */
  private void updateSelectionClip() {
    // build the vector of the associations (GXYLayer-object) selected

    ILcdAssoc assocs[] = fSelection.asAssocs();
    // create the working TLcdGXYContext if required.
    if (fWorkContext == null) {
      fWorkContext = new TLcdGXYContext();
      fWorkContext.setSensitivity(getSensitivity());
    }

    // Both clips are reset and rebuilt from scratch. If nothing is selected, or no selected object
    // has bounds, they stay null.
    fLastSelectionClip = null;
    selectionClip = null;
    int mode = 35;
    for (int index = 0; index < assocs.length; index++) {
      ILcdGXYLayer gxy_layer = (ILcdGXYLayer) assocs[index].getKey();
      fWorkContext.resetFor(gxy_layer, getGXYView());

      Vector vector = (Vector) assocs[index].getValue();

      Enumeration e = vector.elements();

      while (e.hasMoreElements()) {
        Object object = e.nextElement();
        ILcdGXYPainter gxy_painter = gxy_layer.getGXYPainter(object);
        if (gxy_painter != null) {
          Graphics graphics = getGXYView().getGraphics();
          try {
            // The first object with bounds seeds the clip, and later objects are unioned in.
            // Seeding with an empty Rectangle and unioning would instead stretch the clip to
            // include the origin.
            if (selectionClip == null) {

              gxy_painter.boundsSFCT(graphics, mode, fWorkContext, fXYWorkBounds);
              selectionClip = new Rectangle();
              fXYWorkBounds.retrieveAWTRectangleSFCT(selectionClip);
            } else{
              gxy_painter.boundsSFCT(graphics, mode, fWorkContext, fXYWorkBounds);
              fXYWorkBounds.retrieveAWTRectangleSFCT(fAWTWorkBounds);
              selectionClip = selectionClip.union(fAWTWorkBounds);
            }
          } catch (TLcdNoBoundsException e1) {
            // objects without bounds do not contribute to the clip
          }finally{
            if (graphics != null) {
              graphics.dispose();
            }
          }
        }
      } // while(objects)
    } // for(GXYLayers)
  }

  @Override
  public void undo() {
    sLogger.warn("Undo Not Supported By This Controller ...");
  }

  // =======================================
  // Layer selection listener
  // =======================================
  class SelectionSynchronizer implements ILcdSelectionListener {

    @Override
    public void selectionChanged(TLcdSelectionChangedEvent aSelectionEvent) {
      // Add in the selection all the objects selected
      Enumeration enum_selection = aSelectionEvent.selectedElements();
      while (enum_selection.hasMoreElements()) {
        Object domain_object = (enum_selection.nextElement());
        // fSelection and lastSelection are kept as sets, so an object already present is not added
        // a second time. The event's selection source is taken to be the GXY layer the objects
        // belong to.
        if (!fSelection.contains(domain_object)) {
          fSelection.addElement(domain_object, (ILcdGXYLayer) aSelectionEvent.getSelection());
        }
        // Do the same for lastSelection
        if (! (lastSelection.contains(domain_object))) {
          lastSelection.addElement(domain_object, (ILcdGXYLayer) aSelectionEvent.getSelection());
        }
      }

      // Remove from the selection the deselected elements
      enum_selection = aSelectionEvent.deselectedElements();
      while (enum_selection.hasMoreElements()) {
        Object domain_object = (enum_selection.nextElement());
        // A removal only happens when the object is present, so deselecting an object that was
        // never tracked leaves the lists unchanged.
        if (fSelection.contains(domain_object)) {
          fSelection.removeElement(domain_object, (ILcdGXYLayer) aSelectionEvent.getSelection());
        }
        // Do the same for lastSelection
        if ( (lastSelection.contains(domain_object))) {
          lastSelection.removeElement(domain_object, (ILcdGXYLayer) aSelectionEvent.getSelection());
        }

      }
    }

  }

  class LayeredStateListener implements ILcdLayeredListener {

    @Override
    public void layeredStateChanged(TLcdLayeredEvent e) {
      int id = e.getID();
      // Only two layered event ids are handled here. For the first, only the selected objects of
      // the layer the event names are dropped from fSelection. For the second, fSelection is
      // cleared completely. lastSelection is left unchanged in both cases.
      if (id == 5) {
        ILcdLayer layer = e.getLayer();
        // remove the objects for the layer touched.

        Enumeration enumeration = fSelection.layers();
        Enumeration enum2;
        Object o;
        while (enumeration.hasMoreElements()) {
          // Layers are compared by identity. The cast is only reached when the layer is already
          // present in fSelection, so it only ever sees layers that were stored as ILcdGXYLayer.
          if (layer == enumeration.nextElement()) {
            ILcdGXYLayer gxy_layer = (ILcdGXYLayer) layer;
            enum2 = fSelection.layerSubset(gxy_layer);
            while (enum2.hasMoreElements()) {
              o = enum2.nextElement();
              fSelection.removeElement(o, gxy_layer);
            }
          }
        }
      } else if (id == 17) {
        fSelection.removeAllElements();
      }
    }
  }
}
