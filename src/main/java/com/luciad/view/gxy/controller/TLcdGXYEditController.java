package com.luciad.view.gxy.controller;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.internal.samples.common.IdentityStringTranslator;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.view.gxy.controller.ClearingCompositeUndoable;
import com.luciad.internal.view.gxy.controller.LayerSelectUndoable;
import com.luciad.internal.view.gxy.controller.ModelBoundUndoable;
import com.luciad.internal.view.gxy.controller.SnapSupport;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdAssoc;
import com.luciad.util.TLcdAssoc;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLayerSubsetList;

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
 * This <code>TLcdGXYEditController</code> extends a <code>TLcdGXYSelectController</code> with editing.
 * Like in a <code>TLcdGXYSelectController</code>, clicks select and deselect objects.
 * But also:
 * <ul><li> dragging a touched, selected object of an editable layer that has a GXY editor
 * paints the moved selection during the drag</li>
 * <li> mouse release events call edit() on the GXY editor of each selected object</li></ul>
 * The edits are reported as undoable events, and a single edited object can snap to
 * objects of the snappable layers.
 * If fewer than 20 objects are selected, the moved selection is painted during dragging.
 * The stored press position follows panning and zooming of the view during a drag.
 */
public class TLcdGXYEditController extends TLcdGXYSelectController
    implements ILcdUndoableSource, KeyListener, MouseListener, MouseMotionListener {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYEditController.class.getName());
  private static final int STATE_IDLE = 0;
  private static final int STATE_ACTIVE = 1;
  private static int fNextNumber = 1;

  // Drag start mouse position.
  private int pressX = -1;
  private int pressY = -1;

  // Dragging misc members.
  private int skipCount = 0;
  private int lastDragX = -1;
  private int lastDragY = -1;
  private MouseEvent previousDragEvent;
  private MouseEvent dragEvent;
  private MouseEvent pressEvent;
  private int minDragDistance = 3;
  private boolean invalidateAllOnEdit = false;
  private Rectangle selectionClipCopy = new Rectangle();

  private ILcdGXYLayerSubsetList snappables = new TLcdGXYLayerSubsetList();
  private SnapSupport snapHelper; // snapping support, created lazily
  private Vector changedLayers = new Vector();
  private Cursor savedCursor;
  private boolean editingBoundsRepaint = false;
  private int editingBoundsRepaintMargin = 2;

  /**
   * Constructs a controller that can be used as a default controller.
   */
  public TLcdGXYEditController() {
    this(false);
  }

  public TLcdGXYEditController(boolean aRegisterInstance) {
    super(aRegisterInstance);
    // At design time each instance gets a numbered name; at run time all instances are named
    // "Edit".
    if (!Beans.isDesignTime()) {
      setName("Edit");
    } else {
      setName("editController" + fNextNumber);
    }
    setXORMode(false);
    setIcon(new TLcdGUIIcon((short) 2));
    setShortDescription("Edit with the mouse...");
    // The instance is registered only when requested; the no-argument constructor does not
    // register it.
    if (aRegisterInstance) {
      registerInstance();
    }
  }

  /**
   * Sets trace diagnostics of this controller's logger on or off.
   */
  @Override
  public void setTraceOn(boolean aTraceOn) {
    // The logger is static, so this switches tracing for every instance of this class.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Returns whether trace diagnostics are active.
   *
   * @return true if trace diagnostics are active
   */
  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Returns the mode value for the rendering method, based on the current mode key and the mouse event.
   *
   * @param aMouseEvent the mouse event that triggered the modality.
   */
  public int painterModeOnMouseEvent(MouseEvent aMouseEvent) {
    // Only Ctrl without Shift or Alt selects the first mode; any other modifier combination, such
    // as Ctrl+Shift, gives the second.
    if (aMouseEvent.isControlDown() && !aMouseEvent.isShiftDown() && !aMouseEvent.isAltDown()) {
      return 163;
    } else {
      return 99;
    }
  }

  /**
   * Returns the mode value for the editing method, based on the current mode key and the mouse event.
   *
   * @param aMouseEvent the mouse event that triggered this callback.
   */
  public int editorModeOnMouseEvent(MouseEvent aMouseEvent) {
    // Only Ctrl without Shift or Alt selects the first mode; any other modifier combination gives
    // the second.
    if (aMouseEvent.isControlDown() && !aMouseEvent.isAltDown() && !aMouseEvent.isShiftDown()) {
      return 128;
    } else {
      return 64;
    }
  }

  /**
   * Returns the touch mode for the given mouse event.
   * With mode 0, only selected objects that are touched at the start position are painted or edited;
   * any other mode affects all selected objects.
   *
   * @param aMouseEvent the mouse event that triggered this callback.
   */
  private int getTouchMode(MouseEvent aMouseEvent) {
    return 1;
  }

  // -- MouseMotionListener --------------------------------------------

  @Override
  public void mouseMoved(MouseEvent me) {
    // A plain move always ends any drag state.
    setIsDragging(false);
    setGXYViewCursorFromTouchedGXYPainter(me);
  }

  /**
   * Pans the view and shifts the stored press position accordingly.
   */
  @Override
  protected void doPanGXYView(int aDeltaX, int aDeltaY) {
    super.doPanGXYView(aDeltaX, aDeltaY);
    // The press position is in view pixels, so it moves with the pan to keep drag deltas relative
    // to the same world point. For example, a press at (100,50) followed by a pan of (10,-5)
    // becomes (110,45).
    pressX += aDeltaX;
    pressY += aDeltaY;
  }

  /**
   * Zooms the view and recomputes the stored press position for the new view transformation,
   * so that a drag in progress stays relative to the mouse.
   */
  @Override
  protected void doZoomGXYView(double aDoubleFactor) {
    int vox = getGXYView().getViewOrigin().x;
    int voy = getGXYView().getViewOrigin().y;
    double wox = getGXYView().getWorldOrigin().getX();
    double woy = getGXYView().getWorldOrigin().getY();
    double scale = getGXYView().getScale();
    // The origins and scale must be read before the superclass zooms, because the press position
    // is mapped from the old view transformation to the new one.
    super.doZoomGXYView(aDoubleFactor);
    Point new_point = new Point();
    updateViewLocationAfterZoomSFCT(scale, vox, voy, wox, woy, pressX, pressY, new_point);
    // Adjust the press position
    pressX = new_point.x;
    pressY = new_point.y;
  }

  // -- MouseListener --------------------------------------

  /**
   * The mouse handling happens through
   * <code>mouse..()</code>,
   * which calls super's <code>mouse..()</code>.
   * In addition, the current selection clip gets stored and the cursor gets
   * set based on the painter.
   *
   * @param me the specified MouseEvent
   */
  @Override
  public void mousePressed(MouseEvent me) {
    super.mousePressed(me);
    setIsDragging(false);
    pressX = me.getX();
    pressY = me.getY();
    pressEvent = me;
    // For an action on the right mouse button, no selection clip is copied and nothing is logged.
    if (!isActionOnRightMouseButtonPerformed()) {
      // The selection clip is copied field by field into a Rectangle that is reused on every
      // press.
      if (fLastSelectionClip != null) {
        selectionClipCopy.x = fLastSelectionClip.x;
        selectionClipCopy.y = fLastSelectionClip.y;
        selectionClipCopy.width = fLastSelectionClip.width;
        selectionClipCopy.height = fLastSelectionClip.height;
      }
      if (sLogger.isTraceEnabled()) {
        sLogger.debug("mousePressed DONE at[" + pressX + "," + pressY + "] Selection[" + fSelection.size() + "]");
      }
    }
    setGXYViewCursorFromTouchedGXYPainter(me);
  }

  /**
   * Sets the GXYView's cursor from the first painter of a selected object in an editable layer
   * that provides a cursor, or restores the saved cursor if none does.
   *
   * @param aMouseEvent MouseEvent
   */
  protected void setGXYViewCursorFromTouchedGXYPainter(MouseEvent aMouseEvent) {
    ILcdAssoc[] assocs = fSelection.asAssocs();
    // The work context is created lazily and shared by several methods; each use resets it for the
    // layer at hand.
    if (fWorkContext == null) {
      fWorkContext = new TLcdGXYContext();
      fWorkContext.setSensitivity(getSensitivity());
    }
    Graphics graphics = getGXYView().getGraphics();
    // The finally block disposes the Graphics on every path, including the early return once a
    // cursor is found.
    try {
      for (int index = 0; index < assocs.length; index++) {
        ILcdGXYLayer gxy_layer = (ILcdGXYLayer) assocs[index].getKey();
        if (gxy_layer.isEditable()) {
          Vector vector = (Vector) assocs[index].getValue();
          fWorkContext.resetFor(gxy_layer, getGXYView());
          fWorkContext.setX(aMouseEvent.getX());
          fWorkContext.setY(aMouseEvent.getY());
          for (Enumeration enumeration = vector.elements(); enumeration.hasMoreElements(); ) {
            Object object = enumeration.nextElement();
            ILcdGXYPainter gxy_painter = gxy_layer.getGXYPainter(object);
            Cursor cursor = gxy_painter.getCursor(graphics, painterModeOnMouseEvent(aMouseEvent), fWorkContext);
            // The first selected object whose painter gives a cursor decides the cursor; later
            // objects are not asked.
            if (cursor != null) {
              getGXYView().setCursor(cursor);
              applyCursor(cursor);
              return;
            }
          }
        }
      }
    } finally {
      if (graphics != null) {
        graphics.dispose();
      }
    }
    // No painter supplied a cursor, so the cursor set through setCursor is put back.
    setCursor(savedCursor);
    getGXYView().setCursor(getCursor());
  }

  /**
   * Sets the cursor without remembering it as the saved cursor.
   */
  private void applyCursor(Cursor aCursor) {
    // This bypasses the override of setCursor so that a painter's cursor never replaces the saved
    // cursor; otherwise the saved cursor could not be restored once the mouse leaves the object.
    super.setCursor(aCursor);
  }

  /**
   * Overrides setCursor to remember this cursor explicitly, so that it can be restored
   * after a painter's cursor has been shown.
   */
  @Override
  public void setCursor(Cursor aCursor) {
    // The value is remembered as the saved cursor, which setGXYViewCursorFromTouchedGXYPainter
    // restores when no painter supplies a cursor.
    super.setCursor(aCursor);
    savedCursor = aCursor;
  }

  @Override
  public void paint(Graphics aGraphics) {
    super.paint(aGraphics);
    if (isDragging() && dragEvent != null) {
      if (isEditableObjectTouched(selection(), pressEvent, pressX, pressY)) {
        // Delta from start of drag.
        int dx = dragEvent.getX() - pressX;
        int dy = dragEvent.getY() - pressY;
        // Delta of the previous drag from the start of drag.
        int last_dx = -1;
        int last_dy = -1;
        if (previousDragEvent != null) {
          last_dx = previousDragEvent.getX() - pressX;
          last_dy = previousDragEvent.getY() - pressY;
        }
        // With 20 or more selected objects the moved selection is not painted during the drag.
        if (fSelection.size() < 20) {
          // In XOR mode with a previous drag, switch the graphics to XOR painting.
          if (isXORMode() && previousDragEvent != null) {
            if (sLogger.isTraceEnabled()) {
              sLogger.trace("mouseDragged: clean[" + last_dx + "," + last_dy + "]: length: " + fSelection.size());
            }
            if (isXORMode()) {
              aGraphics.setXORMode(getXORModelColor());
            }
          }
          // Paint the selection at the current position.
          paintMovedSelection(aGraphics, painterModeOnMouseEvent(dragEvent), dragEvent, dx, dy);
          if (isXORMode()) {
            aGraphics.setPaintMode();
          }
        } else {
          Rectangle clip = getSelectionClip();
          if (clip != null) {
            if (sLogger.isTraceEnabled()) {
              sLogger.trace("mouseDragged: paintSelection clip[" + dx + "," + dy + "]: length: " + fSelection.size());
            }
            aGraphics.setColor(Color.green);
            aGraphics.setColor(getGhostColor());
          }
        }
        // Snap lines are only painted while at most one object is selected, matching the snapping
        // done in editSelection.
        if (getSnappables() != null && isSingleSelection()) {
          // paint the snap lines, if any
          // make sure a work context exists
          if (fWorkContext == null) {
            fWorkContext = new TLcdGXYContext();
            fWorkContext.setSensitivity(getSensitivity());
          }
          if (snapHelper == null) {
            snapHelper = new SnapSupport();
          }
          snapHelper.paintSnap(aGraphics, getSnappables(), fSelection, getGXYView(),
                               dragEvent.getX(), dragEvent.getY(), dx, dy, getSensitivity(), false,
                               dragEvent.isControlDown());
        }
        // The paint mode is restored so that later painting with this Graphics is not done in XOR.
        aGraphics.setPaintMode();
      }
    }
  }

  /**
   * Determines if the selection contains at most a single element.
   *
   * @return <code>true</code> if at most a single element is selected, <code>false</code> otherwise.
   */
  private boolean isSingleSelection() {
    return fSelection.size() <= 1;
  }

  // Returns whether an object of the given selection in an editable layer is touched at the given
  // position and has a GXY editor.
  private boolean isEditableObjectTouched(ILcdGXYLayerSubsetList aGXYLayerSubsetList, MouseEvent aMouseEvent,
                                          int aMouseX, int aMouseY) {
    boolean object_touched_and_editable = false;
    ILcdAssoc[] assocs = aGXYLayerSubsetList.asAssocs();
    if (fWorkContext == null) {
      fWorkContext = new TLcdGXYContext();
      fWorkContext.setSensitivity(getSensitivity());
    }
    Graphics graphics = getGXYView().getGraphics();
    try {
      // The search stops at the first selected object of an editable layer that is touched and has
      // a GXY editor.
      for (int index = 0; index < assocs.length && !object_touched_and_editable; index++) {
        ILcdGXYLayer gxy_layer = (ILcdGXYLayer) assocs[index].getKey();
        if (gxy_layer.isEditable()) {
          Vector vector = (Vector) assocs[index].getValue();
          fWorkContext.resetFor(gxy_layer, getGXYView());
          fWorkContext.setX(aMouseX);
          fWorkContext.setY(aMouseY);
          // The deltas are zeroed so the object is tested at its unmoved position.
          fWorkContext.setDeltaX(0);
          fWorkContext.setDeltaY(0);
          for (Enumeration enumeration = vector.elements();
               enumeration.hasMoreElements() && !object_touched_and_editable; ) {
            Object object = enumeration.nextElement();
            ILcdGXYPainter gxy_painter = gxy_layer.getGXYPainter(object);
            ILcdGXYEditor gxy_editor = gxy_layer.getGXYEditor(object);
            object_touched_and_editable =
                gxy_painter.isTouched(graphics, painterModeOnMouseEvent(aMouseEvent), fWorkContext) &&
                    (gxy_editor != null);
          }
        }
      }
    } finally {
      if (graphics != null) {
        graphics.dispose();
      }
    }
    return object_touched_and_editable;
  }

  /**
   * Moves the touched selection with the mouse by requesting a repaint.
   * A mouseDragged is skipped while drags are to be skipped, for an action on the right mouse button,
   * or if the mouse is still within the minimal drag distance of the press position.
   * If no editable selected object is touched, the superclass handles the drag.
   *
   * @param me the specified MouseEvent
   */
  @Override
  public void mouseDragged(MouseEvent me) {
    // The dragging flag is set before any drag is skipped, so paint sees an active drag even for
    // ignored events.
    setIsDragging(true);
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("mouseDragged:  mouseAt[" + me.getX() + "," + me.getY() + "]");
    }
    if (skipCount > 0) {
      skipCount--;
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("mouseDragged: skipping ...");
      }
      return;
    }
    // Ignore drags from action on right mouse button.
    if (isActionOnRightMouseButtonPerformed()) {
      return;
    }
    int dx = me.getX() - pressX;
    int dy = me.getY() - pressY;
    // The drag is only handled once it reaches minDragDistance on at least one axis. With the
    // default of 3, a move of (2,2) is ignored.
    if (Math.abs(dx) < minDragDistance && Math.abs(dy) < minDragDistance) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("mouseDragged: skipping: bellow Sensitivity ...");
      }
      return;
    }
    // Ignore the drag if none of the selected objects is touched and has a GXY editor.
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("mouseDragged: paintSelection: selection[" + selection().size() + "]last[" + lastSelected().
          size() + "]");
    }
    // The touch test uses the press event and press position, not the current mouse position, so a
    // drag that started on an editable object keeps editing it even when the mouse leaves it.
    if (isEditableObjectTouched(selection(), pressEvent, pressX, pressY)) {
      setGXYViewCursorFromTouchedGXYPainter(pressEvent);
      // Remember the current drag event for painting.
      dragEvent = me;
      if (!isUseEditingBoundsForRepaint()) {
        // No information on object bounds is used, we'll just repaint the view.
        getGXYView().repaint();
      } else {
        // The editing bounds of the object are being used for repainting only the region where the object is edited.
        long t0 = System.currentTimeMillis();
        Rectangle clip = null;
        Graphics g = getGXYView().getGraphics();
        try {
          int mode = painterModeOnMouseEvent(dragEvent);
          clip = calculateRepaintClip(g, mode, me, dx, dy);
          // Increase the region that needs to be repainted with the bounds of the 'previous' event.
          if (previousDragEvent != null && clip != null) {
            int last_dx = previousDragEvent.getX() - pressX;
            int last_dy = previousDragEvent.getY() - pressY;
            Rectangle previous_clip = calculateRepaintClip(g, mode, previousDragEvent, last_dx, last_dy);
            // The clip of the previous drag position is added so that the image left at the old
            // position is also repainted.
            clip = clip.union(previous_clip);
            // Grow the clip by two pixels.
            int d = 2;
            // This extra growth of 2 pixels comes on top of the repaint margin, so with the
            // default margin the clip reaches 4 pixels beyond the bounds on each side.
            clip.setBounds(clip.x - d, clip.y - d, clip.width + 2 * d, clip.height + 2 * d);
          }
        } finally {
          if (g != null) {
            g.dispose();
          }
        }
        long t1 = System.currentTimeMillis();
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Time to determine clip : " + (t1 - t0) + "ms.");
        }
        // A null clip means no selected object gave bounds.
        if (clip == null) {
          // No clip could be determined, repaint the whole view.
          getGXYView().repaint();
        } else {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("Call repaint with clip : " + clip);
          }
          getGXYView().repaint(clip.x, clip.y, clip.width, clip.height);
        }
      }
    } else {
      // Selection is not touched by the mouse event, so call the superclass' method.
      super.mouseDragged(me);
    }
    lastDragX = me.getX();
    lastDragY = me.getY();
    // A copy of this event is kept as the previous drag. It is taken after processing, so in the
    // next call it refers to the position before that drag, and it is stored even when the
    // superclass handled the drag.
    previousDragEvent =
        new MouseEvent((Component)me.getSource(), me.getID(), me.getWhen(), me.getModifiers(), me.getX(), me.getY(),
                       me.getClickCount(), me.isPopupTrigger());
  }

  /**
   * Calculates the union of the bounds of the selected objects in editable layers that have a GXY editor,
   * moved over the given delta and grown by the repaint margin.
   *
   * @return the clip to repaint, or <code>null</code> if no bounds could be determined.
   */
  private Rectangle calculateRepaintClip(Graphics aGraphics, int aGXYPainterMode, MouseEvent aMouseEvent, int aDeltaX, int aDeltaY) {
    Rectangle clip_rectangle = null;
    ILcdGXYPainter gxy_painter = null;
    ILcdGXYEditor gxy_editor = null;
    TLcdXYBounds work_bounds = new TLcdXYBounds();
    // This method uses its own context, so the shared fWorkContext keeps its state.
    TLcdGXYContext gxy_context = new TLcdGXYContext();
    gxy_context.setSensitivity(getSensitivity());
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("calculateRepaintClip dxy[" + aDeltaX + "," + aDeltaY + "] ...");
    }
    Enumeration enum_layers = getGXYView().layers();
    while (enum_layers.hasMoreElements()) {
      ILcdGXYLayer gxy_layer = (ILcdGXYLayer)enum_layers.nextElement();
      if (gxy_layer.isEditable() && gxy_layer.getSelectionCount() > 0) {
        Enumeration enumeration = gxy_layer.selectedObjects();
        while (enumeration.hasMoreElements()) {
          Object object = enumeration.nextElement();
          gxy_painter = gxy_layer.getGXYPainter(object);
          gxy_editor = gxy_layer.getGXYEditor(object);
          if (gxy_painter != null) {
            gxy_context.resetFor(gxy_layer, getGXYView());
            // The context first points at the press position, with zero delta, for the touch test.
            // Only then is it set to the current position with the drag delta to get the moved
            // bounds.
            gxy_context.setX(aMouseEvent.getX() - aDeltaX);
            gxy_context.setY(aMouseEvent.getY() - aDeltaY);
            gxy_context.setDeltaX(0);
            gxy_context.setDeltaY(0);
            if (getTouchMode(aMouseEvent) == 0 &&
                !gxy_painter.isTouched(aGraphics, aGXYPainterMode, gxy_context)) {
              continue;
            }
            gxy_context.setX(aMouseEvent.getX());
            gxy_context.setY(aMouseEvent.getY());
            gxy_context.setDeltaX(aDeltaX);
            gxy_context.setDeltaY(aDeltaY);
            // Objects without a GXY editor are not moved, so they add nothing to the clip.
            if (gxy_editor != null) {
              try {
                gxy_painter.boundsSFCT(aGraphics, aGXYPainterMode, gxy_context, work_bounds);
                if (clip_rectangle == null) {
                  clip_rectangle = new Rectangle();
                  work_bounds.retrieveAWTRectangleSFCT(clip_rectangle);
                } else {
                  Rectangle rect = new Rectangle();
                  work_bounds.retrieveAWTRectangleSFCT(rect);
                  clip_rectangle = clip_rectangle.union(rect);
                }
              } catch (TLcdNoBoundsException e) {
                // no bounds, ignore the object...
              }
            }
          }
        }
      }
    }
    if (clip_rectangle != null) {
      // Add the repaint margin.
      int margin = getEditingBoundsForRepaintMargin();
      // For example, bounds at (10,20) of size 30x40 with margin 2 give a clip at (8,18) of size
      // 34x44.
      clip_rectangle.setBounds(clip_rectangle.x - margin, clip_rectangle.y - margin,
                               clip_rectangle.width + 2 * margin, clip_rectangle.height + 2 * margin);
    }
    return clip_rectangle;
  }

  /**
   * Paints the selected objects of the editable layers that have a GXY editor, moved over the given delta,
   * with the given painter mode. In XOR mode the objects are painted in XOR mode.
   */
  protected void paintMovedSelection(Graphics aGraphics, int aGXYPainterMode, MouseEvent aMouseEvent, int aDeltaX,
                                     int aDeltaY) {
    ILcdGXYPainter gxy_painter = null;
    ILcdGXYEditor gxy_editor = null;
    // The moved objects are drawn with a plain line of width 1.
    TLcdAWTUtil.changeStrokeToPlainLine(aGraphics, 1);
    // Create a TLcdGXYContext instance and reset it for each object that is
    // being selection-painted.
    TLcdGXYContext gxy_context = new TLcdGXYContext();
    gxy_context.setSensitivity(getSensitivity());
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("paintMovedSelection dxy[" + aDeltaX + "," + aDeltaY + "] ...");
    }
    Enumeration enum_layers = getGXYView().layers();
    while (enum_layers.hasMoreElements()) {
      ILcdGXYLayer gxy_layer = (ILcdGXYLayer)enum_layers.nextElement();
      if (gxy_layer.isEditable() && gxy_layer.getSelectionCount() > 0) {
        Enumeration enumeration = gxy_layer.selectedObjects();
        while (enumeration.hasMoreElements()) {
          Object object = enumeration.nextElement();
          gxy_painter = gxy_layer.getGXYPainter(object);
          gxy_editor = gxy_layer.getGXYEditor(object);
          if (gxy_painter != null) {
            gxy_context.resetFor(gxy_layer, getGXYView());
            gxy_context.setX(aMouseEvent.getX() - aDeltaX);
            gxy_context.setY(aMouseEvent.getY() - aDeltaY);
            gxy_context.setDeltaX(0);
            gxy_context.setDeltaY(0);
            if (getTouchMode(aMouseEvent) != 0 ||
                gxy_painter.isTouched(aGraphics, aGXYPainterMode, gxy_context)) {
              gxy_context.setX(aMouseEvent.getX());
              gxy_context.setY(aMouseEvent.getY());
              gxy_context.setDeltaX(aDeltaX);
              gxy_context.setDeltaY(aDeltaY);
              // XOR mode is set per object and restored after each one, so the Graphics is left in
              // paint mode between objects.
              if (isXORMode()) {
                aGraphics.setXORMode(getXORModelColor());
              }
              // Objects without a GXY editor are not painted at the moved position.
              if (gxy_editor != null) {
                gxy_painter.paint(aGraphics, aGXYPainterMode, gxy_context);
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
   * Handles the mouse-release event, which:
   * <br>
   * - lets the superclass handle the release, without repainting on release,
   * <br>
   * - if an editable selected object was touched at the press position, calls
   * {@link com.luciad.view.gxy.ILcdGXYEditor#edit(Graphics, int, com.luciad.view.TLcdContext)} for the selected objects
   * and fires an undoable event for the changes,
   * <br>
   * - invalidates the view, the changed layers or the selection,
   * <br>
   * - sets the normal cursor
   *
   * @param me the specified MouseEvent
   */
  @Override
  public void mouseReleased(MouseEvent me) {
    setIsDragging(false);
    // A release after an action on the right mouse button is left to the superclass without any
    // editing.
    if (isActionOnRightMouseButtonPerformed()) {
      super.mouseReleased(me);
      return;
    }
    int count_changed = 0;
    // This test runs before the superclass handles the release, against the selection as it stands
    // at that point, and with the press event's modifiers and position.
    boolean edit = isEditableObjectTouched(selection(), pressEvent, pressX, pressY);
    // The superclass must not repaint on release, because this method decides below whether to
    // repaint, invalidate the edited layers or invalidate the selection.
    setRepaintOnReleased(false);
    super.mouseReleased(me);
    if (sLogger.isTraceEnabled()) {
      sLogger.debug("mouseReleased at[" + me.getX() + "," + me.getY() + "] Selection[" + fSelection.size() + "]");
    }
    // Edit the selected objects; the layers with changes are collected in changedLayers.
    if (edit) {
      count_changed = editSelection(me, pressX, pressY, changedLayers);
    }
    // The press and drag state is reset only after editSelection has read it, so the next press
    // starts clean.
    pressX = -1;
    pressY = -1;
    lastDragX = -1;
    lastDragY = -1;
    previousDragEvent = null;
    // If the mouse hardly moved and nothing changed, only repaint when an editable object was touched
    if (getCurrentRectangle().width <= getMousePressedSensitivity() &&
        getCurrentRectangle().height <= getMousePressedSensitivity() && count_changed <= 0) {
      if (edit) {
        getGXYView().repaint();
      }
    } else if (count_changed > 0) {
      if (isInvalidateAllGXYLayersOnEdit()) {
        String msg = "invalidate: [" + count_changed + "] changes";
        if (sLogger.isTraceEnabled()) {
          sLogger.trace(msg + "...");
        }
        getGXYView().invalidate(true, this, msg);
        if (sLogger.isTraceEnabled()) {
          sLogger.trace(msg + " DONE");
        }
      } else {
        for (Enumeration e = changedLayers.elements(); e.hasMoreElements(); ) {
          ILcdGXYLayer gxy_layer = (ILcdGXYLayer)e.nextElement();
          String msg = "edited ILcdGXYLayer[" + gxy_layer.getLabel() + "]";
          if (sLogger.isTraceEnabled()) {
            sLogger.trace(msg + "...");
          }
          getGXYView().invalidateGXYLayer(gxy_layer, false, this, msg);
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
   * Performs the actual editing of all selected objects.
   * The layers with changed objects are collected in <code>aChangedGXYLayerVector</code>.
   *
   * @return the number of changed objects
   */
  private int editSelection(MouseEvent me, int aMousePressedX, int aMousePressedY,
                            Vector aChangedGXYLayerVector) {
    ILcdGXYLayer gxy_layer = null;
    int count_changed_total = 0;
    int count_changed_on_layer = 0;
    Graphics graphics = getGXYView().getGraphics();
    try {
      int state = editorModeOnMouseEvent(me);
      int painter_state = painterModeOnMouseEvent(me);
      ILcdAssoc[] selection = fSelection.asAssocs();
      // changedLayers is a field reused on every release, so it is cleared before collecting the
      // layers changed by this edit.
      aChangedGXYLayerVector.removeAllElements();
      // A negative last drag position means no drag was recorded since the press, as with a plain
      // click. The press position and this release then take its place.
      if (lastDragX < 0 || lastDragY < 0) {
        lastDragX = aMousePressedX;
        lastDragY = aMousePressedY;
        previousDragEvent = me;
      }
      if (fWorkContext == null) {
        fWorkContext = new TLcdGXYContext();
        fWorkContext.setSensitivity(getSensitivity());
      }
      TLcdAssoc assoc = new TLcdAssoc();
      if (getSnappables() != null && snapHelper == null) {
        snapHelper = new SnapSupport();
      }
      int dx = me.getX() - aMousePressedX;
      int dy = me.getY() - aMousePressedY;
      // A release within minDragDistance of the press counts as a click, so the editor gets a zero
      // delta. With the default of 3, a move of (2,-2) becomes (0,0), while (3,0) is kept.
      if (Math.abs(dx) < minDragDistance && Math.abs(dy) < minDragDistance) {
        // Just a click event.
        dx = 0;
        dy = 0;
      }
      TLcdCompositeUndoable undoable = createCompositeUndoable();
      for (int index = 0; index < selection.length; index++) {
        gxy_layer = (ILcdGXYLayer)selection[index].getKey();
        Vector vector = (Vector)selection[index].getValue();
        count_changed_on_layer = 0;
        for (Enumeration enumeration = vector.elements(); enumeration.hasMoreElements(); ) {
          Object object = enumeration.nextElement();
          ILcdGXYEditor gxy_editor = gxy_layer.getGXYEditor(object);
          Object snap_target;
          ILcdGXYLayer snap_target_layer;
          // Snapping is only tried when at most one object is selected. The shared assoc is only
          // read when a target was found; otherwise the snap target and its layer are cleared so
          // that no target from an earlier object is reused.
          if (isSingleSelection() && retrieveSnaptargetSFCT(object, gxy_layer, me, assoc, dx, dy)) {
            snap_target = assoc.getValue();
            snap_target_layer = (ILcdGXYLayer)assoc.getKey();
          } else {
            snap_target = null;
            snap_target_layer = null;
          }
          if (gxy_editor != null && gxy_layer.isEditable()) {
            ILcdGXYPainter gxy_painter = gxy_layer.getGXYPainter(object);
            fWorkContext.resetFor(gxy_layer, getGXYView());
            fWorkContext.setSnapTarget(snap_target);
            fWorkContext.setSnapTargetLayer(snap_target_layer);
            fWorkContext.setX(me.getX() - dx);
            fWorkContext.setY(me.getY() - dy);
            if (getTouchMode(me) != 0 ||
                gxy_painter.isTouched(graphics, painter_state, fWorkContext)) {
              fWorkContext.setX(me.getX());
              fWorkContext.setY(me.getY());
              fWorkContext.setDeltaX(dx);
              fWorkContext.setDeltaY(dy);
              final TLcdCompositeUndoable objectUndoable = createSingleObjectUndoable(object, gxy_layer);
              ILcdUndoableListener undo_listener = new ILcdUndoableListener() {
                @Override
                public void undoableHappened(TLcdUndoableEvent aEvent) {
                  objectUndoable.addUndoable(aEvent.getUndoable());
                }
              };
              // The listener only gathers the undoables this editor fires during the edit call
              // below. It is removed right after, so later events of the same editor do not end up
              // in this object's undoable.
              attachUndoListener(gxy_editor, undo_listener);
              boolean object_changed;
              // The model's write lock is held only for the edit itself. Try-with-resources
              // releases it even if edit throws.
              try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(gxy_layer.getModel())) {
                object_changed = gxy_editor.edit(graphics, state | 0x20, fWorkContext);
              }
              detachUndoListener(gxy_editor, undo_listener);
              objectUndoable.finish();
              // A change with nothing to undo is discarded rather than added, so the composite
              // only holds undoable steps.
              if (object_changed) {
                if (objectUndoable.canUndo()) {
                  undoable.addUndoable(new ModelBoundUndoable(objectUndoable, object, gxy_layer.getModel(), new IdentityStringTranslator()));
                } else {
                  objectUndoable.die();
                }
                // With the deltas reset, the bounds are taken at the object's edited position, and
                // the selection clip grows to include them.
                fWorkContext.setDeltaX(0);
                fWorkContext.setDeltaY(0);
                try {
                  gxy_painter.boundsSFCT(graphics, 3, fWorkContext, fXYWorkBounds);
                  if (fLastSelectionClip == null) {
                    fLastSelectionClip = new Rectangle();
                    fXYWorkBounds.retrieveAWTRectangleSFCT(fLastSelectionClip);
                  } else {
                    fXYWorkBounds.retrieveAWTRectangleSFCT(fAWTWorkBounds);
                    fLastSelectionClip = fLastSelectionClip.union(fAWTWorkBounds);
                  }
                } catch (TLcdNoBoundsException e2) {
                  // No bounds, the selection clip is left unchanged
                }
                gxy_layer.getModel().elementChanged(object, 1);
                count_changed_total++;
                count_changed_on_layer++;
              } else {
                objectUndoable.die();
              }
            }
          }
        }
        if (count_changed_on_layer > 0) {
          // Fire the collected model changes of this layer without updating the view.
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("fireCollectedModelChanges: [" + count_changed_on_layer + "] changes");
          }
          aChangedGXYLayerVector.addElement(gxy_layer);
          // Auto update is switched off while the layer's collected changes are fired, so the view
          // is not updated once per change. The finally block restores the previous setting even
          // if firing fails.
          boolean auto_update = getGXYView().isAutoUpdate();
          try {
            getGXYView().setAutoUpdate(false);
            gxy_layer.getModel().fireCollectedModelChanges();
          } finally {
            getGXYView().setAutoUpdate(auto_update);
          }
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("fireCollectedModelChanges: [" + count_changed_on_layer + "] changes DONE");
          }
        }
      } // for all selected objects
      // The composite is only fired when some edit could be undone; an empty edit produces no
      // undoable event.
      undoable.finish();
      if (undoable.canUndo()) {
        fireUndoableEvent(new TLcdUndoableEvent(this, undoable));
      } else {
        undoable.die();
      }
    } finally {
      if (graphics != null) {
        graphics.dispose();
      }
    }
    return count_changed_total;
  }

  /**
   * Constructs the undoable for the editing of a single object.
   *
   * @param aDomainObject the object which is to be edited.
   * @param aGXYLayer     the layer which is the owner of <code>aDomainObject</code>.
   *
   * @return a new undoable
   */
  protected TLcdCompositeUndoable createSingleObjectUndoable(Object aDomainObject, ILcdGXYLayer aGXYLayer) {
    return new LayerSelectUndoable("Edit " + aDomainObject, aGXYLayer, aDomainObject);
  }

  /**
   * Constructs an undoable for the edit operations of multiple objects on multiple layers.
   *
   * @return an undoable for collecting the edit operations.
   */
  protected TLcdCompositeUndoable createCompositeUndoable() {
    ClearingCompositeUndoable undoable = new ClearingCompositeUndoable("Edit Objects");
    undoable.setGXYView(getGXYView());
    return undoable;
  }

  /**
   * removes a listener for undoable events from the ILcdGXYEditor, if the editor has that functionality.
   */
  private void detachUndoListener(ILcdGXYEditor aGXYEditor,
                                  ILcdUndoableListener aUndoableListener) {
    if (aGXYEditor instanceof ILcdUndoableSource) {
      ILcdUndoableSource undo_source = (ILcdUndoableSource)aGXYEditor;
      undo_source.removeUndoableListener(aUndoableListener);
    }
  }

  /**
   * Adds a listener for undoable events to the ILcdGXYEditor, if the editor implements the ILcdUndoableSource interface.
   */
  private void attachUndoListener(ILcdGXYEditor aGXYEditor,
                                  ILcdUndoableListener aUndo_listener) {
    if (aGXYEditor instanceof ILcdUndoableSource) {
      ILcdUndoableSource undo_source = (ILcdUndoableSource)aGXYEditor;
      undo_source.addUndoableListener(aUndo_listener);
    }
  }

  /**
   * Returns the best snap target for an object.
   * @return <code>true</code>, if a snap-able neighbor is found and an SFCT result is present in the
   * <code>TLcdAssoc</code> argument
   */
  protected boolean retrieveSnaptargetSFCT(Object aObjectToSnap, ILcdGXYLayer aObjectToSnapGXYLayer, MouseEvent aMouseEvent,
                                           ILcdAssoc aAssoc, int aDeltaX, int aDeltaY) {
    if (getSnappables() == null) {
      return false;
    }
    return snapHelper.snapMouse(aObjectToSnap, aObjectToSnapGXYLayer, getSnappables(), getGXYView(), aMouseEvent, aAssoc,
                                aDeltaX, aDeltaY, getSensitivity(), false);
  }

  /**
   * Sets the layer subsets whose objects the edited objects can snap to.
   *
   * @param aNewSnappables <code>ILcdGXYLayerSubsetList</code>
   *
   * @see ILcdGXYLayerSubsetList
   */
  public void setSnappables(ILcdGXYLayerSubsetList aNewSnappables) {
    snappables = aNewSnappables;
  }

  /**
   * Returns the layer subsets whose objects the edited objects can snap to.
   */
  public ILcdGXYLayerSubsetList getSnappables() {
    return snappables;
  }

  /**
   * Sets whether all gxy layers of this view are invalidated in order to repaint
   * everything after having edited an object.
   * Default is <code>false</code>, in which case only the dirty layers will be invalidated
   * after having edited an object.
   *
   * @param aInvalidateAllGXYLayersOnEdit <code>boolean</code>
   */
  public void setInvalidateAllGXYLayersOnEdit(boolean aInvalidateAllGXYLayersOnEdit) {
    invalidateAllOnEdit = aInvalidateAllGXYLayersOnEdit;
  }

  /**
   * Gets whether all gxy layers of this view are invalidated in order to repaint
   * everything after having edited an object.
   *
   * @return <code>boolean</code>
   */
  public boolean isInvalidateAllGXYLayersOnEdit() {
    return invalidateAllOnEdit;
  }

  /**
   * Returns whether the bounds of the edited objects need to be used to determine the area that needs to be repainted during the dragging.
   * By default, this property is set to <code>false</code>. In that case, the entire view is repainted during the drag operation.
   * By setting this property to <code>true</code>, only the region that is affected by the drag is repainted.
   *
   * @return <code>true</code> if the bounds of edited objects need to be used for the repaint,
   *         <code>false</code> otherwise.
   *
   * @see #setUseEditingBoundsForRepaint(boolean)
   */
  public boolean isUseEditingBoundsForRepaint() {
    return editingBoundsRepaint;
  }

  /**
   * Sets whether the bounds of the edited objects need to be used to determine the area that needs to be repainted during the dragging.
   * By default, this property is set to <code>false</code>. In that case, the entire view is repainted during the drag operation.
   * By setting this property to <code>true</code>, only the region that is affected by the drag is repainted.
   *
   * @param aUseEditingBoundsForRepaint <code>true</code> if the bounds of edited objects must be used for the repaint during the drag,
   *                                    <code>false</code> otherwise.
   */
  public void setUseEditingBoundsForRepaint(boolean aUseEditingBoundsForRepaint) {
    editingBoundsRepaint = aUseEditingBoundsForRepaint;
  }

  /**
   * Returns the margin that is taken into account during repaint of the editing bounds of an object.
   */
  public int getEditingBoundsForRepaintMargin() {
    return editingBoundsRepaintMargin;
  }

  /**
   * Sets the margin that is taken into account during repaint of the editing bounds of an object.
   * The repainted region is the bounds of the edited objects grown by this margin on each side.
   * By default, this value is set to 2.
   *
   * @param aEditingBoundsForRepaintMargin the margin that will be taken into account when repainting editing bounds.
   *
   * @see #setUseEditingBoundsForRepaint(boolean)
   */
  public void setEditingBoundsForRepaintMargin(int aEditingBoundsForRepaintMargin) {
    editingBoundsRepaintMargin = aEditingBoundsForRepaintMargin;
  }

}
