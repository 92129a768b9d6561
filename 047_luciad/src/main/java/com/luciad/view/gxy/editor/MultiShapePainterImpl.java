/*
 * Paints and edits an ILcdShapeList. For each element it looks up a painter through
 * gxyPainterProvider and an editor through gxyEditorProvider, then combines their answers. Bounds
 * are a union; touch, snap and cursor queries take the first hit; painting and editing use a
 * chosen subset of elements. The list arrives through setObject or getGXYEditor and is kept in
 * shapeList. Most methods copy it into a local at entry and restore it in a finally block, so a
 * nested call that replaces it does not leave it changed. Elements whose provider returns null are
 * skipped, the painter acts as its own editor, and clone copies both providers through a shared
 * identity map.
 */
package com.luciad.view.gxy.editor;

import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ShapeCollection2;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.ILcdInvalidateable;
import com.luciad.util.ParameterizedCloneable;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.graphics.AbstractGXYPainter;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.graphics.GXYEditorProvider;
import com.luciad.view.graphics.GXYNavigationState;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.LabelGeometry;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * <p>This class paints and edits a set of {@link Shape2}s by delegating its invocations to a
 * number of individual 2D painters and editors.</p>
 *
 * <p>These objects allow you to define an individual painter and editor
 * for every {@link Shape2} in the group.</p>
 *
 * @see CompositeCurveElement
 */
public class MultiShapePainterImpl extends AbstractGXYPainter implements ParameterizedCloneable, CompositeCurveElement,
                                                                         ILcdGXYEditor, GXYEditorProvider {

  /**
   * Codes for anchorPointSFCT, chosen with setAnchorPointLocation; any other value makes that
   * method throw TLcdNoBoundsException.
   */
  public static final int ANCHOR_DEFAULT = 0;
  public static final int ANCHOR_FOCUS_POINT = 1;
  public static final int ANCHOR_FIRST_ELEMENT = 2;
  public static final int ANCHOR_FIRST_PAINTED = 3;

  private static Logger sLogger = LoggerFactory.getLogger(MultiShapePainterImpl.class.getName());

  /**
   * When true, paint gives the full state only to touched elements, and edit only edits touched
   * ones. When false, untouched elements still get the full state, and are still edited, if no
   * element is touched.
   */
  private boolean editTouchedOnly = false;
  private int anchorPointLocation = ANCHOR_FIRST_ELEMENT;
  protected ILcdGXYPainterProvider gxyPainterProvider;
  protected GXYEditorProvider gxyEditorProvider;
  /**
   * setObject accepts null; with a null list, paint logs the failure and boundsSFCT reports no
   * bounds.
   */
  private transient ILcdShapeList shapeList;

  public MultiShapePainterImpl() {
    setDisplayName("ShapeList");
  }

  public MultiShapePainterImpl(ILcdGXYPainterProvider lcdGXYPainterProvider) {
    setDisplayName("ShapeList");
    gxyPainterProvider = lcdGXYPainterProvider;
  }

  /**
   * Compares with equals, so an equal provider fires no event. A real change, including one to or
   * from null, fires shapeGXYPainterProvider with the old and new values; null to null fires
   * nothing.
   */
  public void setGxyPainterProvider(ILcdGXYPainterProvider lcdGXYPainterProvider) {
    if ((gxyPainterProvider != null && !gxyPainterProvider.equals(lcdGXYPainterProvider)) ||
        (gxyPainterProvider == null && lcdGXYPainterProvider != null)) {
      ILcdGXYPainterProvider oldValue = gxyPainterProvider;
      gxyPainterProvider = lcdGXYPainterProvider;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "shapeGXYPainterProvider", oldValue, gxyPainterProvider));
    }
  }

  public ILcdGXYPainterProvider getGxyPainterProvider() {
    return gxyPainterProvider;
  }

  /**
   * Requires gxyPainterProvider to be set; callers skip an element whose painter comes back null.
   */
  protected ILcdGXYPainter getPainter(ILcdShapeList lcdShapeList, int lcdIndex) {
    return gxyPainterProvider.getGXYPainter(lcdShapeList.getShape(lcdIndex));
  }

  @Override
  public void setObject(Object lcdObject) {
    // A non-list object clears the list before IllegalArgumentException is thrown, so a failed
    // call leaves no stale object behind; null simply clears it.
    if (lcdObject != null && !(lcdObject instanceof ILcdShapeList)) {
      shapeList = null;
      throw new IllegalArgumentException("Shape list painter can only paint ILcdShapeList objects, but got " + lcdObject);
    }
    shapeList = (ILcdShapeList) lcdObject;
  }

  @Override
  public final Object getObject() {
    return shapeList;
  }


  public final void setEditTouchedOnly(boolean lcdTouches) {
    // Fires only on an actual change, with the old and new Boolean values.
    if (editTouchedOnly != lcdTouches) {
      editTouchedOnly = lcdTouches;
      if (editTouchedOnly)
        firePropertyChangeEvent(new PropertyChangeEvent(this, "editTouchedOnly", Boolean.FALSE, Boolean.TRUE));
      else
        firePropertyChangeEvent(new PropertyChangeEvent(this, "editTouchedOnly", Boolean.TRUE, Boolean.FALSE));
    }
  }

  public final boolean isEditTouchedOnly() {
    return editTouchedOnly;
  }

  /**
   * Returns <code>ANCHOR_DEFAULT</code>, <code>ANCHOR_FOCUS_POINT</code>, <code>ANCHOR_FIRST_ELEMENT</code> or
   * <code>ANCHOR_FIRST_PAINTED</code>.
   * The default value is <code>ANCHOR_FIRST_ELEMENT</code>.
   *
   * @return the value of the anchor point location parameter
   *
   * @see GXYPainter#anchorPointSFCT(java.awt.Graphics, int, com.luciad.view.graphics.LabelContext, java.awt.Point)
   */
  public int getAnchorPointLocation() {
    return anchorPointLocation;
  }

  /**
   * Sets the value of the anchor point location parameter,
   * to <code>ANCHOR_DEFAULT</code>, <code>ANCHOR_FOCUS_POINT</code>, <code>ANCHOR_FIRST_ELEMENT</code> or
   * <code>ANCHOR_FIRST_PAINTED</code>.
   * The default value is <code>ANCHOR_FIRST_ELEMENT</code>.
   *
   * @param aAnchorPointLocation the value, either <code>ANCHOR_DEFAULT</code>,
   * <code>ANCHOR_FOCUS_POINT</code>, <code>ANCHOR_FIRST_ELEMENT</code> or
   * <code>ANCHOR_FIRST_PAINTED</code>
   *
   * @see GXYPainter#anchorPointSFCT(java.awt.Graphics, int, com.luciad.view.graphics.LabelContext, java.awt.Point)
   */
  public void setAnchorPointLocation(int aAnchorPointLocation) {
    anchorPointLocation = aAnchorPointLocation;
  }

  @Override
  public void paint(Graphics lcdGraphics, int lcdState, ILcdGXYContext lcdLabelContext) {
    // Bit flags of lcdState pick one of four modes. Example: for lcdState 0x141, bit 0x100 is set,
    // so elements are painted in list order, the last at 0x141 and the rest at lRedoState 0x41.
    // Without 0x100 but with 0x40 or 0x80, touched elements keep the full state and the others get
    // lDefaultState, which clears both bits; for 0x41 that is 0x01.
    ILcdShapeList lcdShapeList = (ILcdShapeList) shapeList;
    try {
      boolean lPaintHighestFirst = (lcdState & 0x100) != 0;
      boolean lCaresAboutSFCT = ((lcdState & 0x40) != 0) ||
                                ((lcdState & 0x80) != 0);
      int lRedoState = lcdState & ~0x100;
      int lDefaultState = lcdState & ~(0x40 | 0x80);
      // Used only to probe touch in the third mode: sets bit 2 and clears bit 1, so 0x41 becomes
      // 0x42.
      int lFocusingState = (lcdState | 2) & ~1;



      if (lPaintHighestFirst) {
        //paint back to front

        for (int i = 0; i < lcdShapeList.getShapeCount(); i++) {
          ILcdGXYPainter painter = getPainter(lcdShapeList, i);
          if (painter != null) {
            painter.paint(lcdGraphics, i == lcdShapeList.getShapeCount() - 1 ? lcdState : lRedoState, lcdLabelContext);
          }
        }
      } else if (lCaresAboutSFCT && isEditTouchedOnly()) {
        //paint at the current state level the shapes that are touched

        for (int i = 0; i < lcdShapeList.getShapeCount(); i++) {
          ILcdGXYPainter painter = getPainter(lcdShapeList, i);
          if (painter != null) {
            painter.paint(lcdGraphics, painter.isTouched(lcdGraphics, lcdState, lcdLabelContext) ? lcdState : lDefaultState, lcdLabelContext);
          }
        }
      } else if (lCaresAboutSFCT && !isEditTouchedOnly()) {
        //paint the touched shapes at the current state level, or all shapes if none is touched

        HashSet lTouched = new HashSet();
        // The first pass collects touched elements. The second pass paints those at lcdState, or
        // every element at lcdState when the set is empty. The HashSet compares shapes with
        // equals, so equal elements share touched status.
        for (int i = 0; i < lcdShapeList.getShapeCount(); i++) {
          ILcdGXYPainter painter = getPainter(lcdShapeList, i);
          if (painter != null) {
            if (painter.isTouched(lcdGraphics, lFocusingState, lcdLabelContext)) {
              lTouched.add(lcdShapeList.getShape(i));
            }
          }
        }
        for (int i = 0; i < lcdShapeList.getShapeCount(); i++) {
          ILcdGXYPainter painter = getPainter(lcdShapeList, i);
          if (painter != null) {
            ILcdShape lShape = lcdShapeList.getShape(i);
            if (lTouched.isEmpty() || lTouched.contains(lShape)) {
              painter.paint(lcdGraphics, lcdState, lcdLabelContext);
            } else {
              painter.paint(lcdGraphics, lDefaultState, lcdLabelContext);
            }
          }
        }
      } else {
        //normal case: paint all shapes at the given state level
        for (int i = 0; i < lcdShapeList.getShapeCount(); i++) {
          ILcdGXYPainter painter = getPainter(lcdShapeList, i);
          if (painter != null) {
            painter.paint(lcdGraphics, lcdState, lcdLabelContext);
          }
        }
      }
    } catch (Exception e) {
      // Any failure is logged and swallowed: the failing element ends the loop, so later elements
      // go unpainted, but the exception never reaches the caller.
      sLogger.error("paint: " + shapeList + " in state: " + lcdState + " ex:" + e);
      sLogger.error(e.getMessage(), e);
    } finally {
      // Restores the list captured at entry in case a nested call replaced it through setObject.
      if (shapeList != lcdShapeList) {
        shapeList = lcdShapeList;
      }
    }
  }

  @Override
  public boolean isTouched(Graphics lcdGraphics, int lcdState, ILcdGXYContext lcdLabelContext) {
    ILcdShapeList lcdShapeList = (ILcdShapeList) shapeList;
    try {
      // True as soon as one element's painter reports a touch with the same state; later painters
      // are not asked.
      for (int i = 0; i < lcdShapeList.getShapeCount(); i++) {
        ILcdGXYPainter painter = getPainter(lcdShapeList, i);
        if (painter != null) {
          if (painter.isTouched(lcdGraphics, lcdState, lcdLabelContext)) {
            return true;
          }
        }
      }
      return false;
    } finally {
      shapeList = lcdShapeList;
    }
  }

  @Override
  public void anchorPointSFCT(Graphics lcdGraphics, int lcdState, ILcdGXYContext lcdLabelContext, Point lcdResult) throws TLcdNoBoundsException {

    switch (anchorPointLocation) {
    case ANCHOR_DEFAULT:
      super.anchorPointSFCT(lcdGraphics, lcdState, lcdLabelContext, lcdResult);
      break;
    case ANCHOR_FOCUS_POINT:
      // Paints the focus point with the context's pen, then uses the pen's stroke width and height
      // values as the result's x and y. A TLcdOutOfBoundsException falls back to the default
      // anchor.
      ILcdPoint l2DPoint = shapeList.getFocusPoint();
      try {
        GXYPen lPoint2DPainter = lcdLabelContext.getGXYPen();
        lPoint2DPainter.paint(l2DPoint, lcdLabelContext.getModelXYWorldTransformation(), lcdLabelContext.getGXYViewXYWorldTransformation());
        lcdResult.setLocation(lPoint2DPainter.getStrokeWidthValue(), lPoint2DPainter.getStrokeHeightValue());
      } catch (TLcdOutOfBoundsException ex) {
        super.anchorPointSFCT(lcdGraphics, lcdState, lcdLabelContext, lcdResult);
      }
      break;
    case ANCHOR_FIRST_ELEMENT:
      // Uses the element's painter only when the list has exactly one element and that element has
      // a painter; with zero or several elements the default anchor applies.
      if (shapeList.getShapeCount() == 1) {
        ILcdGXYPainter painter = getPainter(shapeList, 0);
        if (painter != null) {
          painter.anchorPointSFCT(lcdGraphics, lcdState, lcdLabelContext, lcdResult);
        } else {
          super.anchorPointSFCT(lcdGraphics, lcdState, lcdLabelContext, lcdResult);
        }
      } else {
        super.anchorPointSFCT(lcdGraphics, lcdState, lcdLabelContext, lcdResult);
      }
      break;
    case ANCHOR_FIRST_PAINTED:
      // Skips elements without a painter and uses the first one found. Example: painters null,
      // null, P leave i at 3 and use P's anchor. An empty list, or one where every painter is
      // null, falls back to the default.
      int i = 0;
      ILcdGXYPainter painter = null;
      while (painter == null && i < shapeList.getShapeCount()) {
        painter = getPainter(shapeList, i++);
      }
      if (painter != null) {
        painter.anchorPointSFCT(lcdGraphics, lcdState, lcdLabelContext, lcdResult);
      } else {
        super.anchorPointSFCT(lcdGraphics, lcdState, lcdLabelContext, lcdResult);
      }
      break;
    default:
      throw new TLcdNoBoundsException("Invalid anchor point location code: " + anchorPointLocation);
    }
  }

  @Override
  public boolean supportSnap(Graphics lcdGraphics, ILcdGXYContext lcdLabelContext) {
    ILcdShapeList lcdShapeList = (ILcdShapeList) shapeList;
    try {
      for (int i = 0; i < lcdShapeList.getShapeCount(); i++) {
        ILcdGXYPainter painter = getPainter(lcdShapeList, i);
        if (painter != null) {
          if (painter.supportSnap(lcdGraphics, lcdLabelContext)) {
            return true;
          }
        }
      }
      return false;
    } finally {
      shapeList = lcdShapeList;
    }
  }

  @Override
  public Object snapTarget(Graphics lcdGraphics, ILcdGXYContext lcdLabelContext) {
    ILcdShapeList lcdShapeList = (ILcdShapeList) shapeList;
    try {
      for (int i = 0; i < lcdShapeList.getShapeCount(); i++) {
        ILcdGXYPainter painter = getPainter(lcdShapeList, i);
        if (painter != null) {
          Object lObject = painter.snapTarget(lcdGraphics, lcdLabelContext);
          if (lObject != null) {
            return lObject;
          }
        }
      }
      return null;
    } finally {
      shapeList = lcdShapeList;
    }
  }

  /**
   * Computes the union of all the painters' bounds.
   */
  @Override
  public void boundsSFCT(Graphics lcdGraphics, int lcdState, ILcdGXYContext lcdLabelContext, ILcd2DEditableBounds lcdBounds) throws TLcdNoBoundsException {
    ILcdShapeList lcdShapeList = (ILcdShapeList) shapeList;
    try {
      // Starts from an inverted range so the first element sets all four limits. Example: bounds
      // at (0,0) sized 10x5 and at (5,-2) sized 3x3 give x 0..10 and y -2..5, so width 10 and
      // height 7.
      double lXMin = Double.MAX_VALUE;
      double lYMin = Double.MAX_VALUE;
      double lXMax = -Double.MAX_VALUE;
      double lYMax = -Double.MAX_VALUE;
      // An empty list has no bounds.
      if (lcdShapeList.getShapeCount() == 0) {
        throw TLcdNoBoundsException.getSharedInstance();
      }

      boolean lGoodBounds = false;
      for (int i = 0; i < lcdShapeList.getShapeCount(); i++) {
        ILcdGXYPainter painter = getPainter(lcdShapeList, i);
        if (painter != null) {
          // fWorkBounds is overwritten for each element, so it is read right after each call.
          painter.boundsSFCT(lcdGraphics, lcdState, lcdLabelContext, fWorkBounds);
          lXMin = Math.min(lXMin, fWorkBounds.getLocation().getX());
          lYMin = Math.min(lYMin, fWorkBounds.getLocation().getY());
          lXMax = Math.max(lXMax, fWorkBounds.getLocation().getX() + fWorkBounds.getWidth());
          lYMax = Math.max(lYMax, fWorkBounds.getLocation().getY() + fWorkBounds.getHeight());
          lGoodBounds = true;
        }
      }

      // Every element lacked a painter, so there was nothing to union.
      if (!lGoodBounds) {
        throw TLcdNoBoundsException.getSharedInstance();
      }

      lcdBounds.move2D(lXMin, lYMin);
      lcdBounds.setWidth(lXMax - lXMin);
      lcdBounds.setHeight(lYMax - lYMin);

    } catch (Exception ex) {
      // Any failure becomes the shared no-bounds exception and the cause is dropped. This includes
      // a child painter's TLcdNoBoundsException and a null list.
      throw TLcdNoBoundsException.getSharedInstance();
    } finally {
      shapeList = lcdShapeList;
    }
  }

  @Override
  public Cursor getCursor(Graphics lcdGraphics, int lcdState, ILcdGXYContext lcdLabelContext) {
    ILcdShapeList lcdShapeList = (ILcdShapeList) shapeList;
    try {
      // Returns the first non-null cursor in list order, or null when no element offers one.
      for (int i = 0; i < lcdShapeList.getShapeCount(); i++) {
        ILcdGXYPainter painter = getPainter(lcdShapeList, i);
        if (painter != null) {
          Cursor cursor = painter.getCursor(lcdGraphics, lcdState, lcdLabelContext);
          if (cursor != null) {
            return cursor;
          }
        }
      }
      return null;
    } finally {
      shapeList = lcdShapeList;
    }
  }

  public void setGxyEditorProvider(GXYEditorProvider aGXYEditorProvider) {
    // Same change rule as setGxyPainterProvider, but fires shapeGXYEditorProvider.
    if ((gxyEditorProvider != null && !gxyEditorProvider.equals(aGXYEditorProvider)) ||
        (gxyEditorProvider == null && aGXYEditorProvider != null)) {
      GXYEditorProvider oldValue = gxyEditorProvider;
      gxyEditorProvider = aGXYEditorProvider;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "shapeGXYEditorProvider", oldValue, gxyEditorProvider));
    }
  }

  public GXYEditorProvider getGxyEditorProvider() {
    return gxyEditorProvider;
  }

  protected ILcdGXYEditor getEditor(ILcdShapeList aShapeList, int aIndex) {
    // Requires gxyEditorProvider to be set; a null editor means the element is not edited.
    return gxyEditorProvider.getGXYEditor(aShapeList.getShape(aIndex));
  }

  /**
   * Edit the shapes using the individual shape editors.
   */
  @Override
  public boolean edit(Graphics aBasicGraphics, int aState, ILcdGXYContext aLabelContext) {
    ILcdShapeList lcdShapeList = (ILcdShapeList) shapeList;
    try {
      boolean lResult = false;

      // If any of bits 0x100, 0x200 or 0x400 is set, only the last element is offered, whether
      // touched or not. For a list of 4 elements that is index 3.
      boolean lEditLastOnly = (aState & 0x200) != 0 ||
                              (aState & 0x100) != 0 ||
                              (aState & 0x400) != 0;

      if (lEditLastOnly) {
        //offer only the last shape for editing

        lResult = editElement(aBasicGraphics, aState, aLabelContext, lcdShapeList, lcdShapeList.getShapeCount() - 1);
      } else if (isEditTouchedOnly()) {
        //offer a touched shape for editing

        for (int i = 0; i < lcdShapeList.getShapeCount(); i++) {
          ILcdGXYPainter painter = getPainter(lcdShapeList, i);
          // The touch probe uses state 35 (0x23) plus bits 0x40 and 0x80 copied from aState; for
          // aState 0x41 the probe is 0x63. The |= does not short-circuit, so every touched element
          // gets its edit call.
          int lState = 35;
          if ((aState & 0x40) != 0) {
            lState = lState | 0x40;
          }
          if ((aState & 0x80) != 0) {
            lState = lState | 0x80;
          }
          if (painter != null &&
              painter.isTouched(aBasicGraphics, lState, aLabelContext)) {
            lResult |= editElement(aBasicGraphics, aState, aLabelContext, lcdShapeList, i);
          }
        }
      } else {
        {
          //offer a touched shape for editing

          boolean lTouched = false;
          for (int i = 0; i < lcdShapeList.getShapeCount(); i++) {
            ILcdGXYPainter painter = getPainter(lcdShapeList, i);
            // Same probe with base 34 (0x22). Every touched element is edited, and lTouched
            // records that at least one was.
            int lState = 34;
            if ((aState & 0x40) != 0) {
              lState = lState | 0x40;
            }
            if ((aState & 0x80) != 0) {
              lState = lState | 0x80;
            }
            if (painter != null &&
                painter.isTouched(aBasicGraphics, lState, aLabelContext)) {
              lTouched = true;
              lResult |= editElement(aBasicGraphics, aState, aLabelContext, lcdShapeList, i);
            }
          }

          //if none is touched, offer all for editing

          if (!lTouched) {
            // With no touched element, every element's editor is called, again without
            // short-circuit.
            for (int i = 0; i < lcdShapeList.getShapeCount(); i++) {
              lResult |= editElement(aBasicGraphics, aState, aLabelContext, lcdShapeList, i);
            }
          }
        }
      }
      return lResult;
    } finally {
      shapeList = lcdShapeList;
    }
  }

  private boolean editElement(Graphics aGraphics, int aState, ILcdGXYContext aContext, ILcdShapeList aShapeList, int aIndex) {
    // An element with no editor counts as not edited.
    ILcdGXYEditor editor = getEditor(aShapeList, aIndex);
    return editor != null && editWithEditor(aGraphics, aState, aContext, editor, aShapeList, aIndex);
  }

  /**
   * Does the actual editing of the given shape with the given editor, and does some post-editing.
   */
  protected boolean editWithEditor(Graphics aGraphics, int aState, ILcdGXYContext aContext, ILcdGXYEditor aEditor, ILcdShapeList aShapeList, int aIndex) {
    // Invalidation runs whether or not the edit reported a change. A list that is both
    // ShapeCollection2 and ILcdInvalidateable gets the part and the whole invalidated.
    boolean result = aEditor.edit(aGraphics, aState, aContext);
    if (aShapeList instanceof ShapeCollection2) {
      ((ShapeCollection2) aShapeList).invalidatePart(aIndex);
    }
    if (aShapeList instanceof ILcdInvalidateable) {
      ((ILcdInvalidateable) aShapeList).invalidateObject();
    }
    return result;
  }

  @Override
  public int getCreationClickCount() {
    ILcdShapeList lcdShapeList = (ILcdShapeList) shapeList;
    try {
      // Only the last element's editor decides, with a floor of -2. Example: an editor returning 2
      // gives 2, one returning -3 gives -2, and an empty list or a missing editor gives -2.
      int lResult = -2;
      if (lcdShapeList.getShapeCount() > 0) {
        ILcdGXYEditor editor = getEditor(lcdShapeList, lcdShapeList.getShapeCount() - 1);
        if (editor != null) {
          lResult = Math.max(lResult, editor.getCreationClickCount());
        }
      }
      return lResult;
    } finally {
      shapeList = lcdShapeList;
    }
  }

  @Override
  public boolean acceptSnapTarget(Graphics lcdGraphics, ILcdGXYContext lcdLabelContext) {
    ILcdShapeList lcdShapeList = (ILcdShapeList) shapeList;
    try {
      // True as soon as one element's editor accepts the snap target.
      for (int i = 0; i < lcdShapeList.getShapeCount(); i++) {
        ILcdGXYEditor editor = getEditor(lcdShapeList, i);
        if (editor != null) {
          if (editor.acceptSnapTarget(lcdGraphics, lcdLabelContext)) {
            return true;
          }
        }
      }
      return false;
    } finally {
      shapeList = lcdShapeList;
    }
  }

  /**
   * An {@link MultiShapePainterImpl} is its own editor, but in this
   * method it should set the new object for editing purposes.
   *
   * @param aObject the object that needs to be edited
   *
   * @return an <code>GXYEditor</code> value
   */
  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    // Replaces the list only when aObject is a different instance, and always returns this.
    // setObject can throw for a non-list object.
    if (aObject != getObject()) {
      setObject(aObject);
    }
    return this;
  }

  @Override
  public Object clone(Map aMap) {
    // aMap maps originals to copies by identity, so an object reached twice in one pass is copied
    // once. The copy is registered before the providers are cloned, so a provider that leads back
    // here receives this same copy.
    MultiShapePainterImpl result = (MultiShapePainterImpl) aMap.get(this);
    if (result == null) {
      result = (MultiShapePainterImpl) super.clone();
      aMap.put(this, result);
      if (this.gxyPainterProvider != null) {
        // Providers that accept the map are cloned with it, which keeps shared references shared;
        // others use their plain clone. A null provider stays null.
        result.gxyPainterProvider = (ILcdGXYPainterProvider) (this.gxyPainterProvider instanceof ParameterizedCloneable ? ((ParameterizedCloneable) this.gxyPainterProvider).clone(aMap) : (ILcdGXYPainterProvider) this.gxyPainterProvider.clone());
      }
      if (this.gxyEditorProvider != null) {
        result.gxyEditorProvider = (GXYEditorProvider) (this.gxyEditorProvider instanceof ParameterizedCloneable ? ((ParameterizedCloneable) this.gxyEditorProvider).clone(aMap) : (GXYEditorProvider) this.gxyEditorProvider.clone());
      }
    }
    return result;
  }

  @Override
  public Object clone() {
    return clone(new IdentityHashMap());
  }

  @Override
  public boolean appendAWTPath(ILcdGXYContext context, int lcdState, LabelGeometry aLabelGeometry) {
    // Combines the outlines of elements whose painter is a CompositeCurveElement. Once any element
    // has appended, the geometry gets beginUpdate and clearCache before each later element.
    // Returns true if any element appended.
    boolean result = false;
    ILcdShapeList lcdShapeList = (ILcdShapeList) shapeList;
    try {
      for (int i = 0; i < lcdShapeList.getShapeCount(); i++) {
        ILcdGXYPainter gxyPainter = getPainter(lcdShapeList, i);
        if (gxyPainter instanceof CompositeCurveElement) {
          if (result) {
            aLabelGeometry.beginUpdate();
            aLabelGeometry.clearCache();
          }
          result |= ((CompositeCurveElement) gxyPainter).appendAWTPath(context, lcdState, aLabelGeometry);
        }
      }
    } finally {
      shapeList = lcdShapeList;
    }
    return result;
  }

  @Override
  public boolean appendGeneralPath(ILcdGXYContext context, int lcdState, GXYNavigationState aNavigationState) {
    // Same pattern as appendAWTPath, using undo and clearHistory on the navigation state between
    // elements once one has appended.
    boolean result = false;
    ILcdShapeList lcdShapeList = (ILcdShapeList) shapeList;
    try {
      for (int i = 0; i < lcdShapeList.getShapeCount(); i++) {
        ILcdGXYPainter gxyPainter = getPainter(lcdShapeList, i);
        if (gxyPainter instanceof CompositeCurveElement) {
          if (result) {
            aNavigationState.undo();
            aNavigationState.clearHistory();
          }
          result |= ((CompositeCurveElement) gxyPainter).appendGeneralPath(context, lcdState, aNavigationState);
        }
      }
    } finally {
      shapeList = lcdShapeList;
    }
    return result;
  }
}
