package com.luciad.view.gxy.interaction;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.gui.Icons;
import com.luciad.gui.UndoableAction;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.UndoableSource;
import com.luciad.gui.GraphicsUtil;
import com.luciad.internal.samples.common.ModifierKeys;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.internal.view.gxy.interaction.EditUndoable;
import com.luciad.internal.view.gxy.interaction.ModelUndoable;
import com.luciad.internal.view.gxy.interaction.SelectionUndoable;
import com.luciad.internal.view.gxy.interaction.SnapHelper;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.Association;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.MutableAssociation;
import com.luciad.util.TLcdCompositeStringTranslator;
import com.luciad.util.lifecycle.ResourceTracker;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.graphics.SnapSet;
import com.luciad.view.graphics.SnapSetImpl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.Beans;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Controller that lets users edit the selected objects of editable layers with the mouse.
 * While dragging over the selection, the moved selection is painted; on release the edits
 * are applied to the objects, collected into one undoable and the affected layers are invalidated.
 */
public class EditController extends GXYController2 implements UndoableSource, KeyListener, MouseListener, MouseMotionListener {

  private static Logger sLogger = LoggerFactory.getLogger(EditController.class.getName());

  // Tracks state
  private static final int STATE_IDLE = 0;
  private static final int STATE_DRAGGING = 1;

  /**
   * Incremented nowhere in the code shown, so every design-time instance gets the name
   * "editController1".
   */
  private static int designCounter = 1;  //used at design time for the name

  // Tracks mouse interaction
  private int lastX = -1;
  private int lastY = -1;
  /**
   * When positive, mouseDragged consumes one drag event per call and returns before any other
   * handling.
   */
  private int skipCount = 0;
  /**
   * Position of the last handled drag; -1 marks "no drag yet", and applyEdits then falls back to
   * the press position.
   */
  private int prevX = -1;
  private int prevY = -1;
  /**
   * A copy of the previous handled drag event, used to compute the clip of the selection painted
   * on the previous frame.
   */
  private MouseEvent lastEvent;
  /**
   * The latest drag that was over the selection; paint uses it to draw the moved selection at its
   * offset.
   */
  private MouseEvent dragEvent;
  /**
   * Kept from mousePressed so hit tests during drag and release use the modifiers that were held
   * at press time.
   */
  private MouseEvent pressEvent;

  //Sensitivity of MouseDragged
  private int sensitivity = 3;

  /**
   * Read by mouseReleased through isRepaintOnReleased, but cleared by setRepaintOnReleased before
   * applyEdits runs.
   */
  private boolean repaintOnReleased = false;

  // Context Reused elements.  Avoids allocation during interaction.
  private Rectangle selectionBounds = new Rectangle();
  private SnapSet snappables = new SnapSetImpl();
  private SnapHelper snapHelper;
  /**
   * Filled by applyEdits with the layers that had at least one changed object, so mouseReleased
   * can invalidate only those layers.
   */
  private Vector editedLayers = new Vector();  //List<GXYLayer>

  /**
   * Cursor to restore when no painter of the selection offers one; only the public setCursor
   * updates it.
   */
  private Cursor savedCursor;

  /**
   * Constructs an edit controller that is not registered as instance.
   */
  public EditController() {
    this(false);
  }

  /**
   * Constructs an edit controller, optionally registering it as instance.
   */
  public EditController(boolean registerWithBuilder) {
    super(registerWithBuilder);
    if (!Beans.isDesignTime()) {
      setName("Edit");
    } else {
      setName("editController" + designCounter);
    }
    // Moved selections are painted in normal mode unless XOR mode is switched on later.
    setXORMode(false);
    setIcon(Icons.getIcon("arrow"));
    setShortDescription("Edit with the mouse...");
    if (registerWithBuilder) {
      registerInstance();
    }
  }

  /**
   * Enables or disables trace logging.
   *
   * @param aTraceOn boolean
   */
  @Override
  public void setTraceOn(boolean aTraceOn) {
    // The logger is static, so switching tracing on or off affects every EditController instance.
    sLogger = LogConfig.configure(sLogger, this, aTraceOn);
  }

  /**
   * Returns whether trace logging is enabled.
   *
   * @return boolean
   */
  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Returns the mode flags used for painting, touching and cursors of the selection.
   */
  public int getEditFlags(MouseEvent aME) {
    // Shortcut alone selects the 0xa3 flags; adding Shift or Alt, or no shortcut at all, selects
    // 0x63.
    if ((ModifierKeys.isPlatformModifierDown(aME) && !aME.isShiftDown() && !aME.isAltDown())) {
      return 0xa3;
    } else {
      return 0x63;
    }
  }

  /**
   * Returns the mode flags passed to the editors when applying an edit.
   */
  public int getSelectFlags(MouseEvent aME) {
    // Same modifier test as getEditFlags, with Alt and Shift checked in the opposite order; both
    // methods must change together to stay consistent.
    if ((ModifierKeys.isPlatformModifierDown(aME) && !aME.isAltDown() && !aME.isShiftDown())) {
      return 0x80;
    } else {
      return 0x40;
    }
  }

  /**
   * Always non-zero, so the "tolerance == 0 and not touched" checks in the clip, paint and edit
   * loops never skip an object.
   */
  private int getTolerance(MouseEvent aME) {
    return 1;
  }

  /**
   * Updates the cursor for the current mouse position.
   */
  @Override
  public void mouseMoved(MouseEvent aME) {
    // Plain movement ends any drag state left by an earlier interaction.
    setIsDragging(false);
    updateCursor(aME);
  }

  /**
   * Extends super implementation to update state for drawing and editing.
   * Called when user pans the view.
   */
  @Override
  protected void doPanGXYView(int aXOffset, int aYOffset) {
    super.doPanGXYView(aXOffset, aYOffset);

    // Update internal state for new position
    lastX += aXOffset;
    // Panning shifts the view under the press point, so the anchor moves by the same offset to
    // keep drag deltas relative to the same world spot.
    lastY += aYOffset;
  }

  /**
   * Extends super implementation to update state for drawing and editing when user zooms the
   * view.
   */
  @Override
  protected void doZoomGXYView(double aZoom) {
    //remember the view location before zooming.
    int x = getGXYView().getViewLocation().x;
    // View and world location and the scale must be read before the zoom; afterwards they give the
    // new mapping, and the anchor could no longer be recomputed.
    int y = getGXYView().getViewLocation().y;

    //remember the world location before zooming.
    double x1 = getGXYView().getWorldLocation().getX();
    double y1 = getGXYView().getWorldLocation().getY();

    //remember the old zoom, used in the calculations.
    double oldZoom = getGXYView().getScale();

    super.doZoomGXYView(aZoom);

    Point updatedViewPoints = new Point();

    // Update internal state for new position
    updateViewLocationAfterZoomSFCT(oldZoom, x, y,
                                    x1, y1,
                                    lastX, lastY,
                                    updatedViewPoints);

    // The anchor now points to the same world location at the new scale.
    lastX = updatedViewPoints.x;
    lastY = updatedViewPoints.y;
  }

  @Override
  public void mousePressed(MouseEvent aME) {
    super.mousePressed(aME);
    setIsDragging(false);
    // Update internal tracking state
    lastX = aME.getX();
    lastY = aME.getY();
    // For selection ...
    pressEvent = aME; //save this at press time
    if (!isLocked()) {
      // changedBounds holds the bounds left by the last applyEdits; they are copied so this press
      // starts from them. On the first press it is null and selectionBounds stays empty.
      if (changedBounds != null) {
        selectionBounds.x = changedBounds.x;
        selectionBounds.y = changedBounds.y;
        selectionBounds.width = changedBounds.width;
        selectionBounds.height = changedBounds.height;
      }
      if (sLogger.isTraceEnabled()) {
        sLogger.debug("mousePressed DONE at[" + lastX + "," + lastY + "] Selection[" + selection.size() + "]");
      }
    }

    updateCursor(aME);
  }

  /**
   * The cursor follows the mouse event's modifiers, because each painter receives the edit flags
   * taken from that event.
   */
  protected void updateCursor(MouseEvent aME) {
    Association assocs[] = selection.asAssocs();

    // The shared context is created lazily; several methods repeat this check because any of them
    // may run first.
    if (context == null) {
      context = new DeltaGXYContext();
      context.setSensitivity(getSensitivity());
    }

    // A fresh Graphics comes from the view and is disposed in finally, also on the early return
    // below.
    Graphics gfx = getGXYView().getGraphics();
    try {
      Cursor newCursor = null;
      // Use the first cursor offered by a painter of the selected objects
      outerloop:
      for (int i = 0; i < assocs.length; i++) {

        // The selection is stored as layer to object-Vector associations; non-editable layers
        // never give a cursor.
        ILcdGXYLayer layer = (ILcdGXYLayer) assocs[i].getKey();
        if (layer.isEditable()) {
          Vector objects = (Vector) assocs[i].getValue();

          context.reset(layer, getGXYView());
          context.setFirstLocationX(aME.getX());
          context.setFirstLocationY(aME.getY());

          for (Enumeration e = objects.elements(); e.hasMoreElements(); ) {
            ILcdGXYPainter p = layer.getGXYPainter(e.nextElement());
            Cursor cursor = p.getCursor(gfx, getEditFlags(aME), context);
            if (cursor != null) {
              newCursor = cursor;
              break outerloop;
            }
          }
        }
      }
      // A painter cursor is applied through applyCursor, so savedCursor still holds the default to
      // restore later.
      if (newCursor != null) {
        getGXYView().setCursor(newCursor);
        applyCursor(newCursor);
        return;
      }
    } finally {
      if (gfx != null) {
        gfx.dispose();
      }
    }
    // No painter cursor was found, so the cursor fall back to the last one set through the public
    // setter.
    setCursor(savedCursor);
    getGXYView().setCursor(getCursor());
  }

  /**
   * Sets the cursor without storing it as the saved cursor.
   *
   * @param aCursor Cursor
   */
  private void applyCursor(Cursor aCursor) {
    super.setCursor(aCursor);
  }

  /**
   * Stores the cursor to be used when no painter cursor is appropriate.
   *
   * @param aCursor Cursor
   */
  @Override
  public void setCursor(Cursor aCursor) {
    // Every public set also becomes the fallback cursor; internal painter cursors go through
    // applyCursor instead.
    super.setCursor(aCursor);
    savedCursor = aCursor;
  }

  /**
   * Extends paint: Adds painting of the moved selection while dragging.
   */
  @Override
  public void paint(Graphics aGraphics) {
    super.paint(aGraphics);
    if (isDragging()) {

      // The hit test uses the anchor position, not the current mouse, so a selection already
      // dragged away from the press point still counts as grabbed.
      if (dragEvent != null
          && isOverSelection(getSelection(), pressEvent, lastX, lastY)) {
        // Offset of the current drag from the anchor; for example, press at (100,50) and drag to
        // (112,47) gives (12,-3).
        int modX = dragEvent.getX() - lastX;
        int modY = dragEvent.getY() - lastY;
        int prevModX = -1;
        int prevModY = -1;
        if (lastEvent != null) {
          prevModX = lastEvent.getX() - lastX;
          prevModY = lastEvent.getY() - lastY;
        }

        // Below 20 selected objects each moved object is painted; with more, only the ghost colour
        // is set and no objects are drawn.
        if (selection.size() < 20) {
          if ((isXORMode() && lastEvent != null)) {
            if (sLogger.isTraceEnabled()) {
              sLogger.trace("mouseDragged: clean[" + prevModX + "," + prevModY + "]: length: " + selection.size());
            }
            if (isXORMode()) {
              aGraphics.setXORMode(getXORModelColor());
            }
          }
          paintMovedSelection(aGraphics, getEditFlags(dragEvent), dragEvent, modX, modY);
          if (isXORMode()) {
            aGraphics.setPaintMode();
          }
        } else {
          if (getGhostSelection() != null) {
            if (sLogger.isTraceEnabled()) {
              sLogger.trace("mouseDragged: paintSelection clip[" + modX + "," + modY + "]: length: " + selection.size());
            }
            // The green is replaced by the ghost colour straight away.
            aGraphics.setColor(Color.green);
            aGraphics.setColor(getGhostColor());
          }
        }
        // Snap lines are drawn only when at most one object is selected, the same condition under
        // which applyEdits looks for snap targets.
        if (getSnappables() != null
            && isSingleSelection()) {

          if (context == null) {
            context = new DeltaGXYContext();
            context.setSensitivity(getSensitivity());
          }
          //draw snap lines
          if (snapHelper == null) {
            snapHelper = new SnapHelper();
          }
          snapHelper.paintSnapTarget(aGraphics, getSnappables(), selection, getGXYView(),
                       dragEvent.getX(), dragEvent.getY(),
                       modX, modY,
                       getSensitivity(),
                       false,
                       ModifierKeys.isPlatformModifierDown(dragEvent));
        }
        // Resets any XOR mode left on the shared Graphics by the painting above.
        aGraphics.setPaintMode();
      }
    }
  }

  private boolean isSingleSelection() {
    // An empty selection also counts as single.
    return selection.size() <= 1;
  }

  /**
   * Indicates if the given position is over one of the editable objects of the given set.
   *
   * @param aSnapSet the objects to check, per layer.
   * @param aME the mouse event used to determine the painter mode.
   * @param aMouseX the horizontal position in view coordinates.
   * @param aMouseY the vertical position in view coordinates.
   * @return boolean
   */
  private boolean isOverSelection(SnapSet aSnapSet, MouseEvent aME, final int aMouseX,
                                  final int aMouseY) {
    boolean overSelection = false;

    Association assocs[] = aSnapSet.asAssocs();

    if (context == null) {
      context = new DeltaGXYContext();
      context.setSensitivity(getSensitivity());
    }
    Graphics gfx = getGXYView().getGraphics();
    try {
      for (int i = 0; i < assocs.length && !overSelection; i++) {

        ILcdGXYLayer layer = (ILcdGXYLayer) assocs[i].getKey();
        if (layer.isEditable()) {
          Vector objects = (Vector) assocs[i].getValue();

          context.reset(layer, getGXYView());
          context.setFirstLocationX(aMouseX);
          context.setFirstLocationY(aMouseY);
          // Zero delta makes the touch test check the object where it is, not where it is being
          // moved to.
          context.setFirstDeltaX(0);
          context.setFirstDeltaY(0);

          for (Enumeration e = objects.elements(); e.hasMoreElements() && !overSelection; ) {
            Object obj = e.nextElement();
            ILcdGXYPainter renderer = layer.getGXYPainter(obj);
            ILcdGXYEditor editor = layer.getGXYEditor(obj);
            overSelection = renderer.isTouched(gfx, getEditFlags(aME), context)
                            && editor != null;
          }
        }
      }
    } finally {
      if (gfx != null) {
        gfx.dispose();
      }
    }
    return overSelection;
  }

  @Override
  public void mouseDragged(MouseEvent aME) {
    setIsDragging(true);
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("mouseDragged:  mouseAt[" + aME.getX() + "," + aME.getY() + "]");
    }
    // Skip a number of drags if requested
    if (skipCount > 0) {
      skipCount--;
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("mouseDragged: skipping ...");
      }
      return;
    }

    if (isLocked()) {
      return;
    }

    // Determine the offset relative to the press position
    int absX = aME.getX() - lastX;
    int absY = aME.getY() - lastY;

    // Movements smaller than the sensitivity on both axes are ignored. With the default of 3,
    // moves of (2,-2) do nothing, while (3,0) starts the drag.
    if (Math.abs(absX) < sensitivity && Math.abs(absY) < sensitivity) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("mouseDragged: skipping: bellow Sensitivity ...");
      }
      return;
    }
    // Draw moved selection
    int modX = absX;
    int modY = absY;
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("mouseDragged: paintSelection: selection[" + getSelection().size() + "]last[" + getPreviousSelection().size() + "]");
    }
    if (isOverSelection(getSelection(), pressEvent, lastX, lastY)) {
      // tune cursor in case it changed and it's overlaping selection
      updateCursor(pressEvent);
      dragEvent = aME; //save this event !

      // Without clipping the whole view is repainted on every accepted drag.
      if (!isClipEnabled()) {
        getGXYView().repaint();
      } else {
        long start = System.currentTimeMillis();
        Rectangle clipRec = null;
        Graphics gfx = getGXYView().getGraphics();
        try {

          final int flags = getEditFlags(dragEvent);
          //the clip is the union of the clip to clean the old selection
          //and the clip to paint the new selection
          clipRec = calculateRepaintClip(gfx, flags, aME, modX, modY);

          // On the first drag there is no previous frame, so only the new position's bounds are
          // repainted.
          if (lastEvent != null
              && clipRec != null) {
            int prevModX = lastEvent.getX() - lastX;
            int prevModY = lastEvent.getY() - lastY;
            // This second margin is added on top of the clip margin already applied inside
            // calculateRepaintClip.
            clipRec = clipRec.union(calculateRepaintClip(gfx, flags, lastEvent, prevModX, prevModY));
            // add 2pixel margin to account for rounding errors
            int margin = 2;
            clipRec.setBounds(clipRec.x - margin,
                              clipRec.y - margin,
                              clipRec.width + 2 * margin,
                              clipRec.height + 2 * margin);
          }
        } finally {
          if (gfx != null) {
            gfx.dispose();
          }
        }
        long stop = System.currentTimeMillis();
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Time to determine clip : " + (stop - start) + "ms.");
        }
        // A null clip means no bounds could be computed, so the whole view is repainted.
        if (clipRec == null) {
          getGXYView().repaint();
        } else {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("Call repaint with clip : " + clipRec);
          }
          getGXYView().repaint(clipRec.x, clipRec.y, clipRec.width, clipRec.height);
        }
      }
    } else {
      // Drags that do not start over the selection fall back to the superclass behaviour.
      super.mouseDragged(aME);
    }

    prevX = aME.getX();
    prevY = aME.getY();
    //keep this event for the next calculations
    lastEvent = new MouseEvent((Component) aME.getSource(),
                               aME.getID(),
                               aME.getWhen(),
                               aME.getModifiers(),
                               aME.getX(),
                               aME.getY(),
                               aME.getClickCount(),
                               aME.isPopupTrigger());
  }

  /**
   * Returns the union of the view bounds of all selected, editable objects at the given offset,
   * widened by the clip margin, or null when none could be computed.
   */
  private Rectangle calculateRepaintClip(Graphics gfx, int flags, MouseEvent aME, int modX, int modY) {
    Rectangle clipRec = null;
    ILcdGXYLayer layer = null;
    Object obj = null;
    ILcd2DEditableBounds bbox = new TLcdXYBounds();
    DeltaGXYContext deltaContext = new DeltaGXYContext();
    deltaContext.setSensitivity(getSensitivity());
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("calculateRepaintClip dxy[" + modX + "," + modY + "] ...");
    }
    for (Enumeration layers = getGXYView().layers(); layers.hasMoreElements();) {
      layer = (ILcdGXYLayer) layers.nextElement();
      if (layer.isEditable() && layer.getSelectionCount() > 0) {
        for (Enumeration objects = layer.selectedObjects(); objects.hasMoreElements();) {
          obj = objects.nextElement();

          ILcdGXYPainter renderer = layer.getGXYPainter(obj);
          ILcdGXYEditor editor = layer.getGXYEditor(obj);
          if (renderer != null) {
            deltaContext.reset(layer, getGXYView());
            // The touch test runs at the anchor position, the event position minus the offset,
            // with no delta.
            deltaContext.setFirstLocationX(aME.getX() - modX);
            deltaContext.setFirstLocationY(aME.getY() - modY);
            deltaContext.setFirstDeltaX(0);
            deltaContext.setFirstDeltaY(0);
            // Because getTolerance is never zero, this always passes and the touch test is not
            // consulted.
            if (getTolerance(aME) != 0 || renderer.isTouched(gfx, flags, deltaContext)) {
              deltaContext.setFirstLocationX(aME.getX());
              deltaContext.setFirstLocationY(aME.getY());
              deltaContext.setFirstDeltaX(modX);
              deltaContext.setFirstDeltaY(modY);
              if (editor != null) {
                try {
                  // boundsSFCT writes into bbox, which is reused for every object; a GXYException
                  // only leaves that object out of the clip.
                  renderer.boundsSFCT(gfx, flags, deltaContext, bbox);
                  if (clipRec == null) {
                    clipRec = new Rectangle();
                    bbox.toRectangle(clipRec);
                  } else {
                    Rectangle clipRec2 = new Rectangle();
                    bbox.toRectangle(clipRec2);
                    clipRec = clipRec.union(clipRec2);
                  }
                } catch (TLcdNoBoundsException ex) {
                  //bounds could not be calculated: skip this object
                }
              }
            }
          }
        }
      }
    }
    if (clipRec != null) {
      // add the clip margin to account for rounding errors
      int margin = getClipMargin();
      clipRec.setBounds(clipRec.x - margin,
                        clipRec.y - margin,
                        clipRec.width + 2 * margin,
                        clipRec.height + 2 * margin);
    }
    return clipRec;
  }

  /**
   * Paints the currently selected objects moved by the given offset.
   * Supports painting of dragged selections according to the XOR flag.
   */
  protected void paintMovedSelection(Graphics aGraphics, final int flags, MouseEvent aME, int aXOffset,
                                     int aYOffset) {
    ILcdGXYLayer layer = null;
    Object obj = null;

    // Prepare graphics
    GraphicsUtil.prepare(aGraphics, 1);

    DeltaGXYContext deltaContext = new DeltaGXYContext();
    deltaContext.setSensitivity(getSensitivity());
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("paintMovedSelection dxy[" + aXOffset + "," + aYOffset + "] ...");
    }
    for (Enumeration layers = getGXYView().layers(); layers.hasMoreElements();) {
      layer = (ILcdGXYLayer) layers.nextElement();
      if (layer.isEditable() && layer.getSelectionCount() > 0) {
        for (Enumeration objects = layer.selectedObjects(); objects.hasMoreElements();) {
          obj = objects.nextElement();

          ILcdGXYPainter renderer = layer.getGXYPainter(obj);
          ILcdGXYEditor editor = layer.getGXYEditor(obj);
          if (renderer != null) {
            deltaContext.reset(layer, getGXYView());
            deltaContext.setFirstLocationX(aME.getX() - aXOffset);
            deltaContext.setFirstLocationY(aME.getY() - aYOffset);
            deltaContext.setFirstDeltaX(0);
            deltaContext.setFirstDeltaY(0);
            if (getTolerance(aME) != 0 || renderer.isTouched(aGraphics, flags, deltaContext)) {
              deltaContext.setFirstLocationX(aME.getX());
              deltaContext.setFirstLocationY(aME.getY());
              deltaContext.setFirstDeltaX(aXOffset);
              deltaContext.setFirstDeltaY(aYOffset);

              // XOR mode is set again for each object and reset afterwards, so every painter
              // starts in a known mode.
              if (isXORMode()) {
                aGraphics.setXORMode(getXORModelColor());
              }
              if (editor != null) {
                renderer.paint(aGraphics, flags, deltaContext);
              }
            }
            if (isXORMode()) {
              aGraphics.setPaintMode();
            }
          }
        }
      }
    }
  }

  /**
   * Extends mouseRelease handling to commit to edits.
   */
  @Override
  public void mouseReleased(MouseEvent aME) {
    setIsDragging(false);

    // A locked controller only passes the release to the superclass and applies no edits.
    if (isLocked()) {
      super.mouseReleased(aME);
      return;
    }

    int changes = 0;
    // The hit test must run before super.mouseReleased, which may change the selection or state
    // used by the test.
    boolean overSelection = isOverSelection(getSelection(), pressEvent, lastX, lastY);

    // Reset repaint flag
    setRepaintOnReleased(false);

    super.mouseReleased(aME);

    // Apply Edits
    if (sLogger.isTraceEnabled()) {
      sLogger.debug("mouseReleased at[" + aME.getX() + "," + aME.getY() + "] Selection[" + selection.size() + "]");
    }
    if (overSelection) {
      // The anchor is passed as the start point, so the applied offset equals release minus press.
      changes = applyEdits(aME, lastX, lastY, editedLayers);
    }
    // Anchor and previous positions go back to -1 so the next interaction starts clean and
    // applyEdits can spot a missing drag.
    lastX = -1;
    lastY = -1;
    prevX = -1;
    prevY = -1;
    lastEvent = null;
    // Evaluate what to repaint
    if (getCurrentRectangle().width <= getMinDragSize()
        && getCurrentRectangle().height <= getMinDragSize()
        && changes <= 0) {
      if (overSelection) {
        getGXYView().repaint();
      }
    } else if (changes > 0) {
      if (isRepaintOnReleased()) {
        String msg = "invalidate: [" + changes + "] changes";
        if (sLogger.isTraceEnabled()) {
          sLogger.trace(msg + "...");
        }
        // No change made by applyEdits reaches this branch, because repaintOnReleased was cleared
        // above; only an override of setRepaintOnReleased could keep it set.
        getGXYView().invalidate(true, this, msg);
        if (sLogger.isTraceEnabled()) {
          sLogger.trace(msg + " DONE");
        }
      } else {
        // Invalidates only the edited layers.
        for (Enumeration layers = editedLayers.elements(); layers.hasMoreElements();) {
          ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
          String msg = "edited ILcdGXYLayer[" + layer.getLabel() + "]";
          if (sLogger.isTraceEnabled()) {
            sLogger.trace(msg + "...");
          }
          getGXYView().invalidateLayer(layer, false, this, msg);
          if (sLogger.isTraceEnabled()) {
            sLogger.trace(msg + " DONE");
          }
        }
        getGXYView().repaint();
      }
    } else {
      String msg = "invalidateSelection on mouseReleased";
      if (sLogger.isTraceEnabled()) {
        sLogger.trace(msg + "...");
      }
      getGXYView().invalidateSelection(true, this, "mouseReleased");
      if (sLogger.isTraceEnabled()) {
        sLogger.trace(msg + " DONE");
      }
    }
    getGXYView().setCursor(getCursor());
  }

  /**
   * Evaluates and applies required transforms to all selected objects.
   *
   * @param aME   the MouseEvent that will be used to aid the transform.
   * @param aMouseX the  horizontal mouse position in screen coordinates where the interaction started.
   * @param aMouseY the  vertical mouse position in screen coordinates where the interaction started.
   * @param aChanged where changed layers are placed.
   * @return the number of objects transformed.
   */
  private int applyEdits(MouseEvent aME, int aMouseX, int aMouseY, Vector aChanged) {
    ILcdGXYLayer curLayer = null;
    Object obj = null;
    int transformObjs = 0;
    int modifiedCount = 0;

    Graphics gfx = getGXYView().getGraphics();

    try {
      final int selectFlags = getSelectFlags(aME);
      final int editFlags = getEditFlags(aME);
      Association assocs[] = selection.asAssocs();

      // The output Vector is cleared first, so it lists only the layers changed by this release.
      aChanged.removeAllElements();

      //if earlier deltas couldn't be calculated, initialise...
      if (prevX < 0 || prevY < 0) {
        prevX = aMouseX;
        prevY = aMouseY;
        lastEvent = aME;
      }

      if (context == null) {
        context = new DeltaGXYContext();
        context.setSensitivity(getSensitivity());
      }
      MutableAssociation snapTarget = new MutableAssociation();
      if (getSnappables() != null) {
        if (snapHelper == null) {
          snapHelper = new SnapHelper();
        }
      }
      int modX = aME.getX() - aMouseX;
      int modY = aME.getY() - aMouseY;

      // Releases within the sensitivity count as no movement, but editors are still called with a
      // zero delta.
      if (Math.abs(modX) < sensitivity && Math.abs(modY) < sensitivity) {
        modX = 0;
        modY = 0;
      }

      // One selection undoable gathers every object's model undoable, so the whole release is
      // undone as one step.
      UndoableAction selUnd = createSelectionUndoable();
      ModelUndoable undoable;
      UndoableAction editUndoable;

      for (int i = 0; i < assocs.length; i++) {

        curLayer = (ILcdGXYLayer) assocs[i].getKey();
        Vector objects = (Vector) assocs[i].getValue();

        int layerChanges = 0;
        for (Enumeration obs = objects.elements(); obs.hasMoreElements(); ) {
          obj = obs.nextElement();

          ILcdGXYEditor editor = curLayer.getGXYEditor(obj);
          Object targetObj = null;
          ILcdGXYLayer targetLayer = null;

          // Snap targets are searched only when at most one object is selected; the found target
          // and its layer go into the context for the editor.
          if (isSingleSelection() && findSnapTarget(obj, curLayer, aME, snapTarget, modX, modY)) {
            targetObj = snapTarget.getValue();
            targetLayer = (ILcdGXYLayer) snapTarget.getKey();
          }
          if (editor != null && curLayer.isEditable()) {
            ILcdGXYPainter renderer = curLayer.getGXYPainter(obj);

            context.reset(curLayer, getGXYView());
            context.setFirstObject(targetObj);
            context.setFirstLayer(targetLayer);
            // The touch test runs at the start point; the delta is set only after it passes.
            context.setFirstLocationX(aME.getX() - modX);
            context.setFirstLocationY(aME.getY() - modY);
            if (getTolerance(aME) == 0 && !renderer.isTouched(gfx, editFlags, context)) {
              continue;
            }

            context.setFirstLocationX(aME.getX());
            context.setFirstLocationY(aME.getY());
            context.setFirstDeltaX(modX);
            context.setFirstDeltaY(modY);

            editUndoable = createEditUndoable(obj, curLayer);
            // The forwarder collects undoables that the editor fires during edit() into this
            // object's undoable, and is removed straight after.
            UndoableForwarder forwarder = new UndoableForwarder(this, editUndoable);
            addUndoListener(editor, forwarder);
            boolean changed;
            // The model is leased only while the editor runs, and the lease is released even if
            // edit throws.
            try (Releasable modelLease = ResourceTracker.lease(curLayer.getModel())) {
              // 0x20 is always OR-ed onto the select flags for the edit call.
              changed = editor.edit(gfx, selectFlags | 0x20, context);
            }
            removeUndoListener(editor, forwarder);
            editUndoable.finish();

            if (changed) {
              // A changed object without an undo is still counted; its undoable is discarded.
              if (editUndoable.canUndo()) {
                undoable = new ModelUndoable(editUndoable,
                                             obj,
                                             curLayer.getModel(),
                                             TLcdCompositeStringTranslator.createDefault());
                selUnd.addUndoable(undoable);
              } else {
                editUndoable.die();
              }

              // The delta is cleared so the bounds describe the object after the edit.
              context.setFirstDeltaX(0);
              context.setFirstDeltaY(0);
              //update changed objects bounds
              try {
                // The union of changed bounds is kept and copied into selectionBounds on the next
                // press.
                renderer.boundsSFCT(gfx, 3, context, boundsBuffer);
                if (changedBounds == null) {
                  changedBounds = new Rectangle();
                  boundsBuffer.toRectangle(changedBounds);
                } else {
                  boundsBuffer.toRectangle(unionBuffer);
                  changedBounds = changedBounds.union(unionBuffer);
                }
              } catch (TLcdNoBoundsException ex) {
                //bounds could not be calculated
              }
              //update changed model
              curLayer.getModel().elementChanged(obj, 1);

              transformObjs++;  // Count of transformed objects
              layerChanges++;
            } else {
              editUndoable.die();
            }
          }

        }

        if (layerChanges > 0) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("fireCollectedModelChanges: [" + layerChanges + "] changes");
          }
          aChanged.addElement(curLayer);
          // Repaint suspension is lifted so listeners can repaint during the model events, and
          // restored afterwards even when firing throws.
          boolean isSuspended = getGXYView().isRepaintSuspended();
          try {
            getGXYView().setRepaintSuspended(false);
            curLayer.getModel().fireCollectedModelChanges();
          } finally {
            getGXYView().setRepaintSuspended(isSuspended);
          }
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("fireCollectedModelChanges: [" + layerChanges + "] changes DONE");
          }
        }
      }

      selUnd.finish();
      // Only a non-empty undo is published; otherwise it is discarded.
      if (selUnd.canUndo()) {
        TLcdUndoableEvent event = new TLcdUndoableEvent(this, selUnd);
        fireUndoableEvent(event);
      } else {
        selUnd.die();
      }
    } finally {
      if (gfx != null) {
        gfx.dispose();
      }
    }
    return transformObjs;
  }

  /**
   * @return the undoable that collects the edits of one object.
   */
  protected UndoableAction createEditUndoable(Object aSource, ILcdGXYLayer aLayer) {
    return new EditUndoable("Edit " + aSource, aLayer, aSource);
  }

  protected UndoableAction createSelectionUndoable() {
    SelectionUndoable su = new SelectionUndoable("Edit Objects");
    su.setGXYView(getGXYView());
    return su;
  }

  private void removeUndoListener(ILcdGXYEditor aEditor, ILcdUndoableListener aListener) {
    if (aEditor instanceof UndoableSource) {
      ((UndoableSource) aEditor).removeUndoableListener(aListener);
    }
  }

  private void addUndoListener(ILcdGXYEditor aEditor, ILcdUndoableListener aListener) {
    if (aEditor instanceof UndoableSource) {
      ((UndoableSource) aEditor).addUndoableListener(aListener);
    }
  }

  /**
   * Allows Customizers to specifically configure snap detection for selected objects.
   * Default implementation uses {@link SnapHelper} to identify snap targets.
   *
   * @param aSource the selected object to transform.
   * @param aLayer  the layer holding the object considered for transform.
   * @param aME the mouse event that triggered the transform.
   * @param aTargets receives the snap target object and its layer.
   * @param aModX the horizontal difference between the initial mouse press & release of the transform.
   * @param aModY the vertical difference between the initial mouse press & release of the transform.
   * @return whether a snap target was found.
   */
  protected boolean findSnapTarget(Object aSource,
                                   ILcdGXYLayer aLayer, MouseEvent aME,
                                   Association aTargets,
                                   int aModX, int aModY) {
    if (getSnappables() == null) {
      return false;
    }
    boolean snapped = snapHelper.findSnapTarget(aSource, aLayer,
                                                 getSnappables(),
                                                 getGXYView(),
                                                 aME,
                                                 aTargets,
                                                 aModX, aModY,
                                                 getSensitivity(),
                                                 false);

    return snapped;
  }

  //
  // Sets the set of objects used as snap targets.
  public void setSnappables(SnapSet aTargets) {
    snappables = aTargets;
  }

  public SnapSet getSnappables() {
    return snappables;
  }

  /**
   * Sets whether the whole view is invalidated after edits on mouse release,
   * instead of only the edited layers.
   *
   * @param aRepaint boolean
   */
  public void setRepaintOnReleased2(boolean aRepaint) {
    repaintOnReleased = aRepaint;
  }

  /**
   * Indicates whether the whole view is invalidated after edits on mouse release. See
   * {@link #setRepaintOnReleased2} for more information.
   *
   * @return boolean
   */
  public boolean isRepaintOnReleased() {
    return repaintOnReleased;
  }

  /**
   * This flag indicates if clip calculations must be used for painting of selection interactions.
   * The default is false.
   */
  private boolean clipEnabled = false;

  public boolean isClipEnabled() {
    return clipEnabled;
  }

  public void setClipEnabled(boolean aClipEnabled) {
    clipEnabled = aClipEnabled;
  }

  /**
   * The default is 2 pixels on each side.
   */
  private int clipMargin = 2;

  public int getClipMargin() {
    return clipMargin;
  }

  public void setClipMargin(int aMargin) {
    clipMargin = aMargin;
  }

}
