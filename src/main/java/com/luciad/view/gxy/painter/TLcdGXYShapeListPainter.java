package com.luciad.view.gxy.painter;

import com.luciad.shape.ILcdEditableShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdDeepCloneable;
import com.luciad.util.ILcdInvalidateable;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPen;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * <p>A {@link ILcdGXYPainter painter} and {@link ILcdGXYEditor editor} for the contents of an {@link ILcdShapeList}
 * object. It delegates all actions to the painters and editors of the objects contained in the
 * shape list which are retrieved with the {@link ILcdGXYPainterProvider ILcdGXYPainterProvider}
 * and {@link ILcdGXYEditorProvider ILcdGXYEditorProvider} respectively.</p>
 * <p>An instance of this class is bound to one shape list object, using {@link #setObject(Object) setObject}.
 * The object might be changed later on, yet even with a new object bound this painter should still be
 * with the <i>same</i> providers which were set with the {@link #setShapeGXYPainterProvider(ILcdGXYPainterProvider) setShapeGXYPainterProvider}
 * and {@link #setShapeGXYEditorProvider(ILcdGXYEditorProvider) setShapeGXYEditorProvider} methods,
 * see {@link #getGXYEditor getGXYEditor}.</p>
 */
public class TLcdGXYShapeListPainter extends ALcdGXYPainter implements ILcdDeepCloneable, ILcdGXYEditor, ILcdGXYEditorProvider, ILcdGXYPainter {
  /**
   * Indicates that the setAnchorPointLocation method should use the middle of the bounds as the
   * anchor point.
   */
  public static final int MIDDLE_OF_BOUNDS = 0;
  /**
   * Indicates that the setAnchorPointLocation method should use the focus point as the anchor point.
   */
  public static final int FOCUS_POINT = 1;
  /**
   * Indicates that the setAnchorPointLocation method should use the anchor point of the shape's painter
   * when the list contains exactly one shape, and the middle of the bounds otherwise.
   */
  public static final int ONE_SHAPE_ANCHOR_POINT = 2;
  /**
   * Indicates that the setAnchorPointLocation method should use the anchor point of the first shape
   * for which a painter is available, and the middle of the bounds if there is none.
   */
  public static final int FIRST_POSSIBLE_SHAPE_ANCHOR_POINT = 3;


  /**
   * A single logger is shared by all instances and used only to report paint failures.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYShapeListPainter.class.getName());

  private boolean editTouchedOnly = false;
  /**
   * The default anchor follows the single shape's painter and falls back to the middle of the
   * bounds.
   */
  private int anchorPointLocation = ONE_SHAPE_ANCHOR_POINT;

  protected ILcdGXYPainterProvider fShapeGXYPainterProvider;
  protected ILcdGXYEditorProvider fShapeGXYEditorProvider;

  // the shape list currently bound to this painter/editor
  private transient ILcdShapeList shapeList;

  /**
   * Creates a new instance of this TLcdGXYShapeListPainter. This method only works if afterwards this shape list painter
   * is given painters to paint the different shapes of the shape list, for instance by calling
   * {@link #setShapeGXYPainterProvider(ILcdGXYPainterProvider)}.
   */
  public TLcdGXYShapeListPainter() {
    setDisplayName("ShapeList");
  }

  /**
   * Creates a new instance of this TLcdGXYShapeListPainter for the given shape gxy painter provider.
   * @param aShapeGXYPainterProvider the painter provider to use for this ShapeListPainter.
   */
  public TLcdGXYShapeListPainter(ILcdGXYPainterProvider aShapeGXYPainterProvider) {
    setDisplayName("ShapeList");
    fShapeGXYPainterProvider = aShapeGXYPainterProvider;
  }

  /**
   * Sets the painter provider for the shapes in the shape list.
   * @param aShapeGXYPainterProvider The painter provider for the shapes.
   */
  public void setShapeGXYPainterProvider(ILcdGXYPainterProvider aShapeGXYPainterProvider) {
    // The event fires only on a real change judged by equals. Setting null when the provider is
    // already null, or setting an equal provider, fires nothing.
    if (fShapeGXYPainterProvider != null && !fShapeGXYPainterProvider.equals(aShapeGXYPainterProvider) ||
        fShapeGXYPainterProvider == null && aShapeGXYPainterProvider != null) {
      ILcdGXYPainterProvider old_provider = fShapeGXYPainterProvider;
      fShapeGXYPainterProvider = aShapeGXYPainterProvider;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "shapeGXYPainterProvider", old_provider, fShapeGXYPainterProvider));
    }
  }

  /**
   * Returns the painter provider for the shapes in the shape list.
   * @return The painter provider for the shapes.
   */
  public ILcdGXYPainterProvider getShapeGXYPainterProvider() {
    return fShapeGXYPainterProvider;
  }

  /**
   * Returns the painter for a specific object of this <code>TLcdGXYShapeListPainter</code>.
   * @param aShapeList the shape list which will be painted
   * @param aShapeIndex the index of a shape in the shape list
   * @return the painter for the shape at the given index.
   */
  protected ILcdGXYPainter retrieveShapePainter(ILcdShapeList aShapeList, int aShapeIndex) {
    // This throws if no painter provider has been set. Callers treat a null painter as "skip this
    // shape".
    return fShapeGXYPainterProvider.getGXYPainter(aShapeList.getShape(aShapeIndex));
  }

  @Override
  public void setObject(Object aObject) {
    // null is accepted and unbinds the list. A wrong type also leaves the painter unbound before
    // the exception is thrown.
    if (aObject != null && !(aObject instanceof ILcdShapeList)) {
      shapeList = null;
      throw new IllegalArgumentException("Shape list painter can only paint ILcdShapeList objects.");
    }

    shapeList = (ILcdShapeList) aObject;
  }

  @Override
  public final Object getObject() {
    return shapeList;
  }

  /**
   * When set to <code>true</code>, only the contained elements that were hit by the mouse
   * will be edited, otherwise all elements will be edited.
   *
   * @param aEditTouchedOnly <code>true</code> indicate that only individual touched elements will
   *                         be edited
   * @see #edit
   */
  public final void setEditTouchedOnly(boolean aEditTouchedOnly) {
    // The event fires only when the flag actually flips, carrying the old and new boolean values.
    if (editTouchedOnly != aEditTouchedOnly) {
      editTouchedOnly = aEditTouchedOnly;
      if (editTouchedOnly) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "editTouchedOnly", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "editTouchedOnly", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  /**
   * Indicates whether or not only the contained element that was hit by the mouse
   * will be edited, otherwise all elements will be edited.
   * <p/>
   * By default <code>false</code>.
   *
   * @return <code>true</code> if only individual touched elements will be edited, <code>false</code>
   * otherwise
   */
  public final boolean isEditTouchedOnly() {
    return editTouchedOnly;
  }

  /**
   * Returns the location that is used to get the anchor point of the eventual object of this
   * <code>TLcdGXYShapeListPainter</code>.
   * @return <code>MIDDLE_OF_BOUNDS</code>, <code>FOCUS_POINT</code>, <code>ONE_SHAPE_ANCHOR_POINT</code>,
   * <code>FIRST_POSSIBLE_SHAPE_ANCHOR_POINT</code> (or any int value that can be defined in subclasses)
   * @see #setAnchorPointLocation
   */
  public int getAnchorPointLocation() {
    return anchorPointLocation;
  }

  /**
   * Sets the location that is used to get the anchor point of the eventual object of this
   * <code>TLcdGXYShapeListPainter</code>.
   * @param aAnchorPointLocation <code>MIDDLE_OF_BOUNDS</code>, <code>FOCUS_POINT</code>, <code>ONE_SHAPE_ANCHOR_POINT</code>,
   * <code>FIRST_POSSIBLE_SHAPE_ANCHOR_POINT</code> (or any int value that can be defined in subclasses)
   * @see #getAnchorPointLocation
   */
  public void setAnchorPointLocation(int aAnchorPointLocation) {
    // The value is not validated here. An unknown code fails later, in anchorPointSFCT.
    anchorPointLocation = aAnchorPointLocation;
  }

  /**
   * Paints the element(s) contained by the shape list, using the mode parameter.
   * <p/>
   * While editing (and not editing touched elements only), the elements whose handles
   * are touched are painted in the given mode, the other elements without the edit flags.
   *
   * @param aGraphics    the graphics instance to draw on
   * @param aRenderMode  paint control flags mask
   * @param aGXYContext  context providing conversion to world coordinates
   */
  @Override
  public void paint(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    // The bound list is captured before painting. Any nested call that goes through getGXYEditor
    // on this same instance can rebind it, so the finally block puts the captured list back.
    ILcdShapeList shape_list = shapeList;

    try {
      // A render mode counts as creating when bit 0x100 is set. It counts as editing when either
      // 0x40 or 0x80 is set. Creating takes precedence, so a mode with both kinds of bit goes
      // through the creation branch.
      boolean isCreating = (aRenderMode & 0x100) != 0;
      boolean isEditing = ((aRenderMode & (0x40 | 0x80)) != 0);

      // prepare some variants of the state without edit/create selection
      int modeNoCreation = aRenderMode & ~0x100;
      int modeNoEdit = aRenderMode & ~(0x80 | 0x40);

      // This sets bit 2 and clears bit 1. For example, mode 0x41 becomes 0x42. The resulting mode
      // is used only to test for touched handles before painting.
      int modeHandlesOnly = (aRenderMode | 2) & ~1;

      if (isCreating) {
        // only render the last element in creation mode, others without the creation flag
        for (int index = 0; index < shape_list.getShapeCount(); index++) {
          ILcdGXYPainter shape_painter = retrieveShapePainter(shape_list, index);
          if (shape_painter != null) {
            // Only the last shape keeps the full mode. All earlier shapes are painted with bit
            // 0x100 cleared.
            int mode = index == shape_list.getShapeCount() - 1 ? aRenderMode : modeNoCreation;
            shape_painter.paint(aGraphics, mode, aGXYContext);
          }
        }
      } else if (isEditing && isEditTouchedOnly()) {
        // determine the touched elements
        for (int index = 0; index < shape_list.getShapeCount(); index++) {
          ILcdGXYPainter shape_painter = retrieveShapePainter(shape_list, index);
          if (shape_painter != null) {
            // paint in edit state for touched, and without the edit flags for untouched
            int mode = shape_painter.isTouched(aGraphics, aRenderMode, aGXYContext) ? aRenderMode : modeNoEdit;
            shape_painter.paint(aGraphics, mode, aGXYContext);
          }
        }
      } else if (isEditing && !isEditTouchedOnly()) {
        // paint elements with touched handles in edit state,
        // paint untouched elements without the edit flags

        // first determine the touched elements
        HashSet<Object> objectsWithTouchedHandles = new HashSet<Object>();
        for (int index = 0; index < shape_list.getShapeCount(); index++) {
          ILcdGXYPainter shape_painter = retrieveShapePainter(shape_list, index);
          if (shape_painter != null) {
            if (shape_painter.isTouched(aGraphics, modeHandlesOnly, aGXYContext)) {
              objectsWithTouchedHandles.add(shape_list.getShape(index));
            }
          }
        }

        // then paint them accordingly
        for (int index = 0; index < shape_list.getShapeCount(); index++) {
          ILcdGXYPainter shape_painter = retrieveShapePainter(shape_list, index);
          if (shape_painter != null) {
            ILcdShape shape = shape_list.getShape(index);
            // paint without the edit flags when untouched
            // always paint in edit state for touched elements, or (when there are none) for all elements
            if (!objectsWithTouchedHandles.isEmpty() && !objectsWithTouchedHandles.contains(shape)) {
              shape_painter.paint(aGraphics, modeNoEdit, aGXYContext);
            } else {
              shape_painter.paint(aGraphics, aRenderMode, aGXYContext);
            }
          }
        }
      } else {
        // not edit and not create
        for (int index = 0; index < shape_list.getShapeCount(); index++) {
          ILcdGXYPainter shape_painter = retrieveShapePainter(shape_list, index);
          if (shape_painter != null) {
            shape_painter.paint(aGraphics, aRenderMode, aGXYContext);
          }
        }
      }
    } catch (Exception e) {
      sLogger.error("paint: " + shapeList + " in state: " + aRenderMode + " ex:" + e);
      sLogger.error(e.getMessage(), e);
    } finally {
      // Restores the list captured at entry in case a delegate painter rebound this instance
      // during the loop.
      if (shapeList != shape_list) {
        shapeList = shape_list;
      }
    }
  }

  /**
   * Returns <code>true</code> if any element contained by this list is marked touched.
   *
   * @param aGraphics   the graphics object
   * @param aRenderMode the current paint state
   * @param aGXYContext a context providing methods to convert coordinates
   * @return <code>true</code> if the list painter is touched by its element(s)
   */
  @Override
  public boolean isTouched(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    // Same capture-and-restore pattern as paint. Unlike paint, exceptions are not caught here.
    ILcdShapeList shape_list = shapeList;
    try {
      // The scan stops at the first touched shape, so later painters are not queried.
      for (int index = 0; index < shape_list.getShapeCount(); index++) {
        ILcdGXYPainter shape_painter = retrieveShapePainter(shape_list, index);
        if (shape_painter != null) {
          if (shape_painter.isTouched(aGraphics, aRenderMode, aGXYContext)) {
            return true;
          }
        }
      }
      return false;
    } finally {
      shapeList = shape_list;
    }
  }

  /**
   * Returns a point to be used as the anchor point.
   *
   * @param aGraphics   the graphics object
   * @param aRenderMode the current paint state
   * @param aGXYContext a context providing methods to convert coordinates
   * @param aPointSFCT  the output reference location
   * @throws TLcdNoBoundsException For example in case no anchor point could be
   *                               determined, or the anchor point location code is invalid.
   * @see #setAnchorPointLocation
   * @see #getAnchorPointLocation
   * @see #MIDDLE_OF_BOUNDS
   * @see #FOCUS_POINT
   * @see #ONE_SHAPE_ANCHOR_POINT
   * @see #FIRST_POSSIBLE_SHAPE_ANCHOR_POINT
   */
  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    // An unknown location code reaches the default branch and throws. Subclasses that define extra
    // codes must override this method.
    switch (anchorPointLocation) {
    case MIDDLE_OF_BOUNDS:
      super.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
      break;
    case FOCUS_POINT:
      // If the focus point cannot be projected through the transformations, the middle-of-bounds
      // anchor from the superclass is used instead.
      ILcdPoint focus_point = shapeList.getFocusPoint();

      try {
        ILcdGXYPen pen = aGXYContext.getGXYPen();
        pen.moveTo(
            focus_point,
            aGXYContext.getModelXYWorldTransformation(),
            aGXYContext.getGXYViewXYWorldTransformation());
        aPointSFCT.setLocation(pen.getX(), pen.getY());
      } catch (TLcdOutOfBoundsException e) {
        super.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
      }
      break;
    case ONE_SHAPE_ANCHOR_POINT:
      // With zero shapes, or with two or more, this falls back to the superclass anchor.
      if (shapeList.getShapeCount() == 1) {
        ILcdGXYPainter shape_painter = retrieveShapePainter(shapeList, 0);
        if (shape_painter != null) {
          shape_painter.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
        } else {
          super.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
        }
      } else {
        // not exactly one shape: fallback to default
        super.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
      }
      break;
    case FIRST_POSSIBLE_SHAPE_ANCHOR_POINT:
      // shape_index is advanced after each lookup. The loop stops at the first index whose
      // provider returns a painter, or at the end of the list.
      int shape_index = 0;
      ILcdGXYPainter shape_painter = null;
      while (shape_painter == null && shape_index < shapeList.getShapeCount()) {
        shape_painter = retrieveShapePainter(shapeList, shape_index++);
      }

      if (shape_painter != null) {
        shape_painter.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
      } else {
        super.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
      }
      break;
    default:
      throw new TLcdNoBoundsException("Invalid anchor point location code: " + anchorPointLocation);
    }
  }

  /**
   * Checks whether any object in the list supports snap.
   * @param aGraphics   the graphics object
   * @param aGXYContext a context providing methods to convert coordinates
   * @return <code>true</code> if at least one object supports snap, <code>false</code> otherwise.
   */
  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    ILcdShapeList shape_list = shapeList;
    try {
      for (int index = 0; index < shape_list.getShapeCount(); index++) {
        ILcdGXYPainter shape_painter = retrieveShapePainter(shape_list, index);
        if (shape_painter != null) {
          if (shape_painter.supportSnap(aGraphics, aGXYContext)) {
            return true;
          }
        }
      }
      return false;
    } finally {
      shapeList = shape_list;
    }
  }

  /**
   * Returns an object (any of the contained ojects) to be considered a snap target, if
   * there is one. <code>null</code> otherwise.
   * @param aGraphics   the graphics object
   * @param aGXYContext a context providing methods to convert coordinates
   * @return  an element considered as snap target or null.
   */
  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    ILcdShapeList shape_list = shapeList;
    try {
      for (int i = 0; i < shape_list.getShapeCount(); i++) {
        ILcdGXYPainter shape_painter = retrieveShapePainter(shape_list, i);
        if (shape_painter != null) {
          Object snap_target = shape_painter.snapTarget(aGraphics, aGXYContext);
          if (snap_target != null) {
            return snap_target;
          }
        }
      }
      return null;
    } finally {
      shapeList = shape_list;
    }
  }

  /**
   * <p>Fills the given 2D bounds object with the bounds as computed by the following procedure:
   * <ol>
   *   <li>Let  <em>bounds</em> be <code>null</code>.</li>
   *   <li>For every  element <em>e</em> contained by the shape list object:
   *     <ul>
   *       <li>Assign <em>e_bounds</em> the bounds as computed by <em>e</em>'s
   *         renderer, when in state  <code>aRenderMode</code>.</li>
   *       <li>Assign <em>bounds</em> the union of
   *         <em>bounds</em> and <em>e_bounds</em>.</li>
   *     </ul>
   *   </li>
   *   <li>Set  <code>aBoundsSFCT</code> to <em>bounds</em>.</li>
   * </ol></p>
   *
   * @param aGraphics   the graphics object
   * @param aRenderMode the current paint state
   * @param aGXYContext a context providing methods to convert coordinates
   * @param aBoundsSFCT the output object reference to be filled with bounds.
   * @throws TLcdNoBoundsException For example in case an element's bounds could not
   *                               be computed or no elements are found in the list
   */
  @Override
  public void boundsSFCT(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    ILcdShapeList shape_list = shapeList;
    try {
      // The extremes start at opposite ends of the double range, so the first bounds found replace
      // them. For example, shapes with bounds (0,0,2,2) and (5,1,1,4) give x from 0 to 6 and y
      // from 0 to 5.
      double min_x = Double.MAX_VALUE;
      double min_y = Double.MAX_VALUE;
      double max_x = -Double.MAX_VALUE;
      double max_y = -Double.MAX_VALUE;
      // An empty list has no bounds.
      if (shape_list.getShapeCount() == 0) {
        throw TLcdNoBoundsException.getSharedInstance();
      }
      boolean bounds_found = false;
      for (int index = 0; index < shape_list.getShapeCount(); index++) {
        ILcdGXYPainter shape_painter = retrieveShapePainter(shape_list, index);
        if (shape_painter != null) {
          // The work bounds object is reused for every shape. It must be read fully before the
          // next call overwrites it.
          shape_painter.boundsSFCT(aGraphics, aRenderMode, aGXYContext, fWorkBounds);
          min_x = Math.min(min_x, fWorkBounds.getLocation().getX());
          min_y = Math.min(min_y, fWorkBounds.getLocation().getY());
          max_x = Math.max(max_x, fWorkBounds.getLocation().getX() + fWorkBounds.getWidth());
          max_y = Math.max(max_y, fWorkBounds.getLocation().getY() + fWorkBounds.getHeight());
          bounds_found = true;
        }
      }

      // The list may contain shapes, yet none of them may have a painter, in which case no bounds
      // were found.
      if (!bounds_found) {
        throw TLcdNoBoundsException.getSharedInstance();
      }
      aBoundsSFCT.move2D(min_x, min_y);
      aBoundsSFCT.setWidth(max_x - min_x);
      aBoundsSFCT.setHeight(max_y - min_y);

    } catch (Exception e) {
      throw TLcdNoBoundsException.getSharedInstance();
    } finally {
      shapeList = shape_list;
    }
  }

  /**
   * Returns from any of the elements appearing in the list the first cursor found;
   * and <code>null</code> if there is none.
   *
   * @param aGraphics   the graphics object
   * @param aRenderMode the current paint state
   * @param aGXYContext a context providing methods for coordinate conversion
   * @return the cursor that is appropriate for the paint state and context
   */
  @Override
  public Cursor getCursor(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    ILcdShapeList shape_list = shapeList;
    try {
      // The first non-null cursor in list order wins.
      for (int index = 0; index < shape_list.getShapeCount(); index++) {
        ILcdGXYPainter shape_painter = retrieveShapePainter(shape_list, index);
        if (shape_painter != null) {
          Cursor cursor = shape_painter.getCursor(aGraphics, aRenderMode, aGXYContext);
          if (cursor != null) {
            return cursor;
          }
        }
      }
      return null;
    } finally {
      shapeList = shape_list;
    }
  }

  /**
   * Sets the editor provider for the shapes in the shape list.
   * @param aShapeGXYEditorProvider The editor provider for the shapes.
   */
  public void setShapeGXYEditorProvider(ILcdGXYEditorProvider aShapeGXYEditorProvider) {
    // Same change test as for the painter provider, based on equals with null handled.
    if (fShapeGXYEditorProvider != null && !fShapeGXYEditorProvider.equals(aShapeGXYEditorProvider) ||
        fShapeGXYEditorProvider == null && aShapeGXYEditorProvider != null) {
      ILcdGXYEditorProvider old_editor_provider = fShapeGXYEditorProvider;
      fShapeGXYEditorProvider = aShapeGXYEditorProvider;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "shapeGXYEditorProvider", old_editor_provider, fShapeGXYEditorProvider));
    }
  }

  /**
   * Returns the editor provider for the shapes in the shape list.
   * @return The editor provider for the shapes.
   */
  public ILcdGXYEditorProvider getShapeGXYEditorProvider() {
    return fShapeGXYEditorProvider;
  }

  /**
   * Returns the editor for a specific object of this <code>TLcdGXYShapeListPainter</code>.
   * @param aShapeList the shape list which will be edited
   * @param aShapeIndex the index of a shape in the shape list
   * @return the editor for the shape at the given index.
   */
  protected ILcdGXYEditor retrieveShapeEditor(ILcdShapeList aShapeList, int aShapeIndex) {
    // This throws if no editor provider has been set. A null editor is skipped by callers.
    return fShapeGXYEditorProvider.getGXYEditor(aShapeList.getShape(aShapeIndex));
  }

  /**
   * Edits the elements of the shape list, using the given editing mode.
   * <p/>
   * In case of a creation mode, the last element in the list is modified accordingly.
   * <p/>
   * Otherwise, if only touched elements are edited, only the touched element(s) contained
   * by the shape list are edited. If not, the elements whose handles are touched are
   * edited, or all elements when no handle is touched. Use
   * {@link #setEditTouchedOnly setEditTouchedOnly} to modify the default behaviour.
   *
   * @param aGraphics   the graphics object
   * @param aRenderMode the current edit state
   * @param aGXYContext a context providing methods for coordinate conversion
   * @return <code>true</code> if at least one element was edited,
   * <code>false</code> otherwise
   */
  @Override
  public boolean edit(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    ILcdShapeList shape_list = shapeList;
    try {
      boolean one_edited = false;
      // Creation is tested with bits 0x200, 0x100 and 0x400, which are more bits than paint uses
      // to test for creation.
      boolean is_creating = (aRenderMode & 0x200) != 0 ||
                            (aRenderMode & 0x100) != 0 ||
                            (aRenderMode & 0x400) != 0;
      if (is_creating) {
        // edit only the last element
        one_edited = editShapeAt(aGraphics, aRenderMode, aGXYContext, shape_list, shape_list.getShapeCount() - 1);
      } else if (isEditTouchedOnly()) {
        // determine the touched elements
        for (int index = 0; index < shape_list.getShapeCount(); index++) {
          ILcdGXYPainter gxy_painter = retrieveShapePainter(shape_list, index);
          // check if the shape is touched
          int paint_mode = 35;
          if ((aRenderMode & 0x40) != 0) {
            paint_mode |= 0x40;
          }
          if ((aRenderMode & 0x80) != 0) {
            paint_mode |= 0x80;
          }
          if (gxy_painter != null && gxy_painter.isTouched(aGraphics, paint_mode, aGXYContext)) {
            // The |= operator keeps the loop going, so every touched shape is edited, not just the
            // first.
            one_edited |= editShapeAt(aGraphics, aRenderMode, aGXYContext, shape_list, index);
          }
        }
      } else {
        // not edit touched only
        boolean handlesTouched = false;
        for (int index = 0; index < shape_list.getShapeCount(); index++) {
          ILcdGXYPainter gxy_painter = retrieveShapePainter(shape_list, index);

          // check if a handle is touched
          int paint_mode = 34;
          if ((aRenderMode & 0x40) != 0) {
            paint_mode |= 0x40;
          }
          if ((aRenderMode & 0x80) != 0) {
            paint_mode |= 0x80;
          }

          // A shape whose painter reports a touch is marked as handled even if its editor does not
          // change it. This suppresses the edit-all pass below.
          if (gxy_painter != null && gxy_painter.isTouched(aGraphics, paint_mode, aGXYContext)) {
            handlesTouched = true;
            one_edited |= editShapeAt(aGraphics, aRenderMode, aGXYContext, shape_list, index);
          }
        }

        // no handle touched: edit all shapes
        if (!handlesTouched) {
          for (int index = 0; index < shape_list.getShapeCount(); index++) {
            one_edited |= editShapeAt(aGraphics, aRenderMode, aGXYContext, shape_list, index);
          }
        }
      }
      return one_edited;
    } finally {
      shapeList = shape_list;
    }
  }

  /**
   * Edits the shape at the specified index.
   */
  private boolean editShapeAt(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, ILcdShapeList aShapeList, int aIndex) {
    ILcdGXYEditor gxy_editor = retrieveShapeEditor(aShapeList, aIndex);

    // A shape without an editor counts as not edited and does not trigger any list notification.
    return gxy_editor != null && editShape(aGraphics, aRenderMode, aGXYContext, gxy_editor, aShapeList, aIndex);
  }

  /**
   * Edits a specific object of the shape list with the given {@link ILcdGXYEditor}.
   * Afterwards notifies an editable shape list of the changed shape and invalidates
   * an invalidateable shape list.
   * @param aGraphics the graphics to paint on.
   * @param aRenderMode the state to paint.
   * @param aGXYContext the context.
   * @param aGXYEditor the editor for the shape at the given index.
   * @param aShapeList the shape list which is painted.
   * @param aIndex the index of the object which will be edited.
   * @return <code>true</code> as long as the edit state was recognized and applied,
   *         <code>false</code> otherwise
   */
  protected boolean editShape(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, ILcdGXYEditor aGXYEditor, ILcdShapeList aShapeList, int aIndex) {
    // The list is notified and invalidated even when the editor returns false.
    boolean edited = aGXYEditor.edit(aGraphics, aRenderMode, aGXYContext);

    // shapeChanged receives the index of the shape that was edited.
    if (aShapeList instanceof ILcdEditableShapeList) {
      ((ILcdEditableShapeList) aShapeList).shapeChanged(aIndex);
    }
    if (aShapeList instanceof ILcdInvalidateable) {
      ((ILcdInvalidateable) aShapeList).invalidateObject();
    }
    return edited;
  }

  /**
   * Returns the creation click count of the editor of the last element in the list,
   * but at least -2.
   *
   * @return -2 if the list is empty, otherwise the maximum of -2 and the creation
   * click count of the last element's editor.
   */
  @Override
  public int getCreationClickCount() {
    ILcdShapeList shape_list = shapeList;
    try {
      // The value -2 is the floor of the result. Only the last shape's editor is consulted, which
      // fits creation working on the last element.
      int max_creation_points = -2;

      if (shape_list.getShapeCount() > 0) {
        ILcdGXYEditor gxy_editor = retrieveShapeEditor(shape_list, shape_list.getShapeCount() - 1);
        if (gxy_editor != null) {
          max_creation_points = Math.max(max_creation_points, gxy_editor.getCreationClickCount());
        }
      }
      return max_creation_points;
    } finally {
      shapeList = shape_list;
    }
  }

  /**
   * Returns <code>true</code> if any of the editors of the elements contained by the shape list
   * accepts the snap target.
   * @param aGraphics   the graphics object
   * @param aGXYContext a context providing methods for coordinate conversion
   * @return <code>true</code> if at least one element's editor accepts the snap target
   */
  @Override
  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    ILcdShapeList shape_list = shapeList;
    try {
      // The first editor that accepts the snap target ends the scan.
      for (int i = 0; i < shape_list.getShapeCount(); i++) {
        ILcdGXYEditor gxy_editor = retrieveShapeEditor(shape_list, i);
        if (gxy_editor != null && gxy_editor.acceptSnapTarget(aGraphics, aGXYContext)) {
          return true;
        }
      }
      return false;
    } finally {
      shapeList = shape_list;
    }
  }

  /**
   * Returns the element editor for the object being passed in as parameter.
   * This instance is returned; if the given object differs from the current
   * object, it is first bound to this editor.
   *
   * @param aObject the reference object used to return an editor
   * @return a valid editor for the object
   */
  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    // The comparison is by reference, so an equal but distinct list is still rebound. setObject
    // throws for an object that is not an ILcdShapeList.
    if (aObject != getObject()) {
      setObject(aObject);
    }

    return this;
  }

  /**
   * @param aObjectDictionary a duplicate mapping several IDs to several objects. Each object is
   *                          cloned and added to the dictionary. If an object is a part of
   *                          another object that was cloned before, a reference to the clone will
   *                          be added.
   */
  @Override
  public Object clone(Map aObjectDictionary) {
    // The dictionary makes cloning idempotent per graph. A painter reached twice maps to a single
    // clone, and registering the clone before cloning the providers breaks cycles back to this
    // painter.
    TLcdGXYShapeListPainter clone = (TLcdGXYShapeListPainter) aObjectDictionary.get(this);
    if (clone == null) {
      clone = (TLcdGXYShapeListPainter) super.clone();
      aObjectDictionary.put(this, clone);
      if (fShapeGXYPainterProvider != null) {
        // Providers that support deep cloning share the same dictionary. Others fall back to their
        // own clone method.
        clone.fShapeGXYPainterProvider = (ILcdGXYPainterProvider) (fShapeGXYPainterProvider instanceof ILcdDeepCloneable ?
                                         ((ILcdDeepCloneable) fShapeGXYPainterProvider).clone(aObjectDictionary) :
                                         fShapeGXYPainterProvider.clone());
      }
      if (fShapeGXYEditorProvider != null) {
        clone.fShapeGXYEditorProvider = (ILcdGXYEditorProvider) (fShapeGXYEditorProvider instanceof ILcdDeepCloneable ?
                                        ((ILcdDeepCloneable) fShapeGXYEditorProvider).clone(aObjectDictionary) :
                                        fShapeGXYEditorProvider.clone());
      }
    }
    return clone;
  }

  @Override
  public Object clone() {
    // An identity map is used so that distinct but equal providers or painters each get their own
    // clone.
    return clone(new IdentityHashMap());
  }

}
