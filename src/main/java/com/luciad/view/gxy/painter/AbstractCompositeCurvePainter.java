/*
 * Paints and edits an ILcdCompositeCurve by handing each task to a painter or editor for each of
 * its child curves, which it gets from configurable providers by list index. setObject must be
 * called first: bounds, hit tests, cursors, snapping, editing and click counts read the stored
 * composite curve, and they combine the per-curve answers (first match, any match, or the union of
 * bounds). A successful edit then calls connectCurves so the edited curve's neighbours are joined
 * to it again. Property setters report changes through the abstract firePropertyChangeEvent, using
 * the configured property source as the event source.
 */
package com.luciad.view.gxy.painter;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.shape.TLinCompositeCurveUtil;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.constraints.ILcdCurveConnectorProvider;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ILcdDeepCloneable;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdGeneralPath;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

abstract class AbstractCompositeCurvePainter implements ILcdDeepCloneable, Cloneable {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(AbstractCompositeCurvePainter.class.getName());

  /**
   * Used as the source of every PropertyChangeEvent fired by the setters, so listeners see the
   * owning object rather than this helper.
   */
  private Object fPropertySource;
  /**
   * Supplies one path painter per child curve; it must be set before any painting, hit-test or
   * bounds method runs, because getCurvePainter dereferences it without a check.
   */
  private ILcdGXYPainterProvider<ILcdGXYPathPainter> fCurveGXYPainterProvider;
  private ILcdGXYEditorProvider fCurveGXYEditorProvider;
  private ILcdCurveConnectorProvider fCurveConnectorProvider;
  private boolean fDrawCurveSeparators = false;
  /**
   * Set by setObject and read by most public methods; it is transient, so a deserialized instance
   * has no curve until setObject is called again.
   */
  private transient ILcdCompositeCurve fCompositeCurve;
  /**
   * Scratch bounds that boundsSFCT fills with each child's bounds and then with the union, and
   * that anchorPointSFCT reads afterwards, so these two calls on one instance must not overlap.
   */
  private transient TLcdXYBounds fWorkBounds = new TLcdXYBounds();

  protected AbstractCompositeCurvePainter(Object aPropertySource) {
    fPropertySource = aPropertySource;
  }

  public void setPropertySource(Object aPropertySource) {
    fPropertySource = aPropertySource;
  }

  abstract void firePropertyChangeEvent(PropertyChangeEvent aEvent);

  public void setCurveGXYPainterProvider(ILcdGXYPainterProvider<ILcdGXYPathPainter> aCurveGXYPainterProvider) {
    // An event fires only when the provider really changes: a non-null old value that is not equal
    // to the new one, or null replaced by non-null. Setting null over null, or an equal provider,
    // fires nothing.
    if ((fCurveGXYPainterProvider != null &&
         !fCurveGXYPainterProvider.equals(aCurveGXYPainterProvider)
    ) || (fCurveGXYPainterProvider == null && aCurveGXYPainterProvider != null)) {

      ILcdGXYPainterProvider old_Painter_provider = fCurveGXYPainterProvider;
      fCurveGXYPainterProvider = aCurveGXYPainterProvider;

      firePropertyChangeEvent(new PropertyChangeEvent(
          fPropertySource,
          "curveGXYPainterProvider",
          old_Painter_provider,
          fCurveGXYPainterProvider)
      );
    }
  }

  public ILcdGXYPainterProvider<ILcdGXYPathPainter> getCurveGXYPainterProvider() {
    return fCurveGXYPainterProvider;
  }

  /**
   * Returns the painter of the curve in the given composite curve at the given index.
   *
   * @param aCompositeCurve the composite curve
   * @param aShapeIndex     the index.
   * @return the ILcdGXYPathPainter of the referenced curve.
   */
  protected ILcdGXYPathPainter getCurvePainter(ILcdCompositeCurve aCompositeCurve, int aShapeIndex) {
    // Looks up the child by position in getCurves(), so aShapeIndex must be within 0 and size-1,
    // and the painter provider must be set.
    return getCurveGXYPainterProvider().getGXYPainter(aCompositeCurve.getCurves().get(aShapeIndex));
  }

  public void setCurveGXYEditorProvider(ILcdGXYEditorProvider aCurveGXYEditorProvider) {
    // Follows the same change test as the painter provider setter: no event for an equal provider
    // or for null over null.
    if ((fCurveGXYEditorProvider != null &&
         !fCurveGXYEditorProvider.equals(aCurveGXYEditorProvider)
    ) || (fCurveGXYEditorProvider == null && aCurveGXYEditorProvider != null)) {

      ILcdGXYEditorProvider old_editor_provider = fCurveGXYEditorProvider;
      fCurveGXYEditorProvider = aCurveGXYEditorProvider;

      firePropertyChangeEvent(new PropertyChangeEvent(
          fPropertySource,
          "curveGXYEditorProvider",
          old_editor_provider,
          fCurveGXYEditorProvider)
      );
    }
  }

  public ILcdGXYEditorProvider getCurveGXYEditorProvider() {
    return fCurveGXYEditorProvider;
  }

  /**
   * Returns the editor of the curve in the given composite curve at the given index.
   *
   * @param aCompositeCurve the composite curve.
   * @param aShapeIndex     the index.
   * @return the ILcdGXYEditor of the referenced curve.
   */
  protected ILcdGXYEditor getCurveEditor(ILcdCompositeCurve aCompositeCurve, int aShapeIndex) {
    // Child editors are looked up by index, just like painters; this needs a non-null editor
    // provider, and the provider's result may be null, which editCompositeCurve checks for.
    return getCurveGXYEditorProvider().getGXYEditor(aCompositeCurve.getCurves().get(aShapeIndex));
  }

  public void setCurveConnectorProvider(ILcdCurveConnectorProvider aCurveConnectorProvider) {
    // The connector provider is passed to connectCurves after each successful edit to join the
    // edited curve with its neighbours.
    if ((fCurveConnectorProvider != null &&
         !fCurveConnectorProvider.equals(aCurveConnectorProvider)
    ) || (fCurveConnectorProvider == null && aCurveConnectorProvider != null)) {

      ILcdCurveConnectorProvider old_editor_provider = fCurveConnectorProvider;
      fCurveConnectorProvider = aCurveConnectorProvider;

      firePropertyChangeEvent(new PropertyChangeEvent(
          fPropertySource,
          "curveConnectorProvider",
          old_editor_provider,
          fCurveConnectorProvider)
      );
    }
  }

  public ILcdCurveConnectorProvider getCurveConnectorProvider() {
    return fCurveConnectorProvider;
  }

  public boolean isDrawCurveSeparators() {
    return fDrawCurveSeparators;
  }

  public void setDrawCurveSeparators(boolean aDrawCurveSeparators) {
    // The old value is kept so the event carries both values and fires only on a real toggle.
    boolean old = fDrawCurveSeparators;
    fDrawCurveSeparators = aDrawCurveSeparators;
    if (old != fDrawCurveSeparators) {
      firePropertyChangeEvent(new PropertyChangeEvent(
          fPropertySource,
          "drawCurveSeparators",
          old,
          fDrawCurveSeparators)
      );
    }
  }

  public void setObject(Object aObject) {
    // Null is accepted and clears the object; any other type is rejected, and the stored curve is
    // cleared first so no stale curve remains after the exception.
    if (aObject != null && !(aObject instanceof ILcdCompositeCurve)) {
      fCompositeCurve = null;
      throw new IllegalArgumentException("Composite curve painter can only paint ILcdCompositeCurve objects.");
    }
    fCompositeCurve = (ILcdCompositeCurve) aObject;
  }

  public final Object getObject() {
    return fCompositeCurve;
  }

  protected void drawTangentMarker(ILcdGXYContext aContext,
                                   Graphics aGraphics,
                                   ILcdCompositeCurve aCurve,
                                   ILcdPoint aPoint,
                                   double aTangent) throws TLcdOutOfBoundsException, TLcdNoBoundsException {
    ILcdModelXYWorldTransformation mwt = aContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aContext.getGXYViewXYWorldTransformation();

    // Create a tangent point along a tangent.
    ILcd2DEditablePoint pDelta = aPoint.cloneAs2DEditablePoint();
    // Moves a copy of the point by 1e-6 model units along the tangent angle, given in degrees;
    // transforming both points then gives the tangent direction in world space without the
    // model-to-world mapping having to be linear.
    pDelta.translate2D(Math.cos(Math.toRadians(aTangent)) * 1e-6, Math.sin(Math.toRadians(aTangent)) * 1e-6);

    // Transform the tangent points to world coordinates.
    TLcdXYPoint pWorld = new TLcdXYPoint();
    TLcdXYPoint pDeltaWorld = new TLcdXYPoint();
    mwt.modelPoint2worldSFCT(aPoint, pWorld);
    mwt.modelPoint2worldSFCT(pDelta, pDeltaWorld);
    double dx = pDeltaWorld.getX() - pWorld.getX();
    double dy = pDeltaWorld.getY() - pWorld.getY();

    // Use a distance of twice the hotpoint size.
    int awtOffset = aContext.getGXYPen().getHotPointSize() * 2;
    TLcdXYZBounds worldBounds = new TLcdXYZBounds();
    mwt.modelBounds2worldSFCT(aCurve.getBounds(), worldBounds);
    double curveSize = (worldBounds.getWidth() + worldBounds.getHeight()) * 0.5;
    // Dividing by the length of the world delta normalises (dx, dy), so multiplying by deltaScale
    // gives exactly the chosen half-length.
    double deltaScale = Math.min(vwt.viewAWTDistance2world(awtOffset), curveSize * 0.5) / TLcdCartesian.distance2D(0, 0, dx, dy);

    // Create marker points perpendicular to the tangent.
    TLcdXYPoint pLeft = new TLcdXYPoint(pWorld.getX() + dy * deltaScale, pWorld.getY() - dx * deltaScale);
    TLcdXYPoint pRight = new TLcdXYPoint(pWorld.getX() - dy * deltaScale, pWorld.getY() + dx * deltaScale);

    // Transform marker points to AWT points.
    Point pLeftAWT = new Point();
    Point pRightAWT = new Point();
    vwt.worldPoint2viewAWTPointSFCT(pLeft, pLeftAWT);
    vwt.worldPoint2viewAWTPointSFCT(pRight, pRightAWT);

    // The graphics colour is restored so later drawing on the same Graphics is not left grey.
    Color oldCol = aGraphics.getColor();
    aGraphics.setColor(Color.GRAY);
    aGraphics.drawLine(pLeftAWT.x, pLeftAWT.y, pRightAWT.x, pRightAWT.y);
    aGraphics.setColor(oldCol);
  }

  public void anchorPointSFCT(Graphics aGraphics,
                              int aRenderMode,
                              ILcdGXYContext aGXYContext,
                              Point aPointSFCT)
      throws TLcdNoBoundsException {
    ILcdCompositeCurve compositeCurve = fCompositeCurve;

    // A single child lets its own painter choose the anchor; otherwise the centre of the combined
    // bounds is used, truncated by the int cast. Example: bounds at (10,20) of size 5 by 7 give
    // (12,23).
    if (compositeCurve.getCurves().size() == 1) {
      ILcdGXYPainter curvePainter = getCurvePainter(compositeCurve, 0);
      curvePainter.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
    } else {
      // boundsSFCT writes the union into fWorkBounds after its loop, so the location and size read
      // next are those of the whole composite curve.
      boundsSFCT(aGraphics, aRenderMode, aGXYContext, fWorkBounds);
      aPointSFCT.x = (int) (fWorkBounds.getLocation().getX() + fWorkBounds.getWidth() / 2.0);
      aPointSFCT.y = (int) (fWorkBounds.getLocation().getY() + fWorkBounds.getHeight() / 2.0);
    }
  }

  public boolean supportSnap(Graphics aGraphics,
                             ILcdGXYContext aGXYContext) {
    ILcdCompositeCurve compositeCurve = (ILcdCompositeCurve) getObject();
    // Snapping is reported as supported as soon as any child painter supports it.
    for (int index = 0; index < compositeCurve.getCurves().size(); index++) {
      ILcdGXYPainter curvePainter = getCurvePainter(compositeCurve, index);
      if (curvePainter.supportSnap(aGraphics, aGXYContext)) {
        return true;
      }
    }
    return false;
  }

  public Object snapTarget(Graphics aGraphics,
                           ILcdGXYContext aGXYContext) {
    ILcdCompositeCurve compositeCurve = fCompositeCurve;
    // Children are asked in list order, and the first non-null target wins.
    for (int index = 0; index < compositeCurve.getCurves().size(); index++) {
      ILcdGXYPainter curvePainter = getCurvePainter(compositeCurve, index);
      Object snapTarget = curvePainter.snapTarget(aGraphics, aGXYContext);
      if (snapTarget != null) {
        return snapTarget;
      }
    }
    return null;
  }

  public void boundsSFCT(Graphics aGraphics,
                         int aRenderMode,
                         ILcdGXYContext aGXYContext,
                         ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    // The running extremes start at the widest double values, so the first valid child bounds
    // replace them entirely.
    double min_x = Double.MAX_VALUE;
    double min_y = Double.MAX_VALUE;
    double max_x = -Double.MAX_VALUE;
    double max_y = -Double.MAX_VALUE;
    boolean validbounds = false;
    ILcdCompositeCurve compositeCurve = fCompositeCurve;
    for (int index = 0; index < compositeCurve.getCurves().size(); index++) {
      ILcdGXYPainter curvePainter = getCurvePainter(compositeCurve, index);
      try {
        // A child that throws, for instance because it has no bounds, is skipped without affecting
        // the union. Example: (0,0) 10 by 10 and (5,-3) 10 by 4 give (0,-3) 15 by 13.
        curvePainter.boundsSFCT(aGraphics,
                                aRenderMode,
                                aGXYContext,
                                fWorkBounds);

        // there is at least one valid candidate bounds
        validbounds = true;

        min_x = Math.min(min_x, fWorkBounds.getLocation().getX());
        min_y = Math.min(min_y, fWorkBounds.getLocation().getY());
        max_x = Math.max(max_x, fWorkBounds.getLocation().getX() + fWorkBounds.getWidth());
        max_y = Math.max(max_y, fWorkBounds.getLocation().getY() + fWorkBounds.getHeight());
      } catch (Exception e) {
        //do nothing for this curve
      }
    }
    // With no children, or when every child failed, the shared no-bounds exception is thrown and
    // aBoundsSFCT is left untouched.
    if (!validbounds) {
      throw TLcdNoBoundsException.getSharedInstance();
    }
    aBoundsSFCT.move2D(min_x, min_y);
    aBoundsSFCT.setWidth(max_x - min_x);
    aBoundsSFCT.setHeight(max_y - min_y);
  }

  public boolean isTouched(Graphics aGraphics,
                           int aRenderMode,
                           ILcdGXYContext aGXYContext) {
    ILcdCompositeCurve compositeCurve = fCompositeCurve;
    // The composite counts as touched when any child curve is touched under the same render mode.
    for (int index = 0; index < compositeCurve.getCurves().size(); index++) {
      ILcdGXYPainter curvePainter = getCurvePainter(compositeCurve, index);
      if (curvePainter.isTouched(aGraphics, aRenderMode, aGXYContext)) {
        return true;
      }
    }
    return false;
  }

  public Cursor getCursor(Graphics aGraphics,
                          int aRenderMode,
                          ILcdGXYContext aGXYContext) {
    ILcdCompositeCurve compositeCurve = fCompositeCurve;
    // A cursor from any child for the given mode takes priority over the fallback below.
    for (int index = 0; index < compositeCurve.getCurves().size(); index++) {
      ILcdGXYPainter curvePainter = getCurvePainter(compositeCurve, index);
      Cursor cursor = curvePainter.getCursor(aGraphics, aRenderMode, aGXYContext);
      if (cursor != null) {
        return cursor;
      }
    }
    // handle the reshape mode specially
    if ((aRenderMode & 0x80) != 0) {
      // replace the reshape render mode with a translate mode.
      aRenderMode = aRenderMode & ~0x80;
      aRenderMode = aRenderMode | 0x40;

      for (int index = 0; index < compositeCurve.getCurves().size(); index++) {
        ILcdGXYPainter curvePainter = getCurvePainter(compositeCurve, index);
        Cursor cursor = curvePainter.getCursor(aGraphics, aRenderMode, aGXYContext);
        if (cursor != null) {
          return cursor;
        }
      }
    }
    return null;
  }

  public boolean edit(Graphics aGraphics,
                      int aRenderMode,
                      ILcdGXYContext aGXYContext) {

    return editCompositeCurve(fCompositeCurve, aGraphics, aRenderMode, aGXYContext);
  }

  /**
   * Handles edit.
   *
   * @param aCurve       the composite curve
   * @param aGraphics    the Graphics object.
   * @param aRenderMode  the render mode.
   * @param aGXYContext  the gxy context.
   * @return true if an edit happened.
   */
  public boolean editCompositeCurve(ILcdCompositeCurve aCurve,
                                    Graphics aGraphics,
                                    int aRenderMode,
                                    ILcdGXYContext aGXYContext) {
    int editedCurveIndex = -1;
    // Any of these three bits marks a creation mode; in that case only the last child is edited,
    // since that is the curve still being built.
    boolean isCreating = (aRenderMode & 0x200) != 0 ||
                         (aRenderMode & 0x100) != 0 ||
                         (aRenderMode & 0x400) != 0;
    List<ILcdCurve> curves = aCurve.getCurves();
    if (isCreating) {
      // Use last curve if available.
      if (!curves.isEmpty()) {
        ILcdGXYEditor editor = getCurveEditor(aCurve, curves.size() - 1);
        if (editor != null && editor.edit(aGraphics, aRenderMode, aGXYContext)) {
          editedCurveIndex = curves.size() - 1;
        }
      }
    } else {
      // A drag counts only when the mouse moved more than 2 pixels on either axis, so small jitter
      // neither translates the whole curve nor turns a reshape into a translate.
      boolean editDeltaOK = Math.abs(aGXYContext.getDeltaX()) > 2 || Math.abs(aGXYContext.getDeltaY()) > 2;
      if ((aRenderMode & 0x40) != 0) {
        // Pass the translation to the first touched curve whose editor handles it.
        boolean handleTranslated = false;
        // The loop stops at the first child whose editor reports an edit; a touched child sets
        // handleTranslated even if its editor declines, and that blocks the whole-curve
        // translation below.
        for (int index = 0; index < curves.size() && editedCurveIndex == -1; index++) {
          ILcdGXYPainter painter = getCurvePainter(aCurve, index);
          if (painter.isTouched(aGraphics, 66, aGXYContext)) {
            handleTranslated = true; // At least one child handles it.
            ILcdGXYEditor editor = getCurveEditor(aCurve, index);
            if (editor != null && editor.edit(aGraphics, aRenderMode, aGXYContext)) {
              editedCurveIndex = index;
            }
          }
        }
        // When no child is touched, the whole composite curve is moved by the context delta, and
        // the middle index is passed on for reconnection. Example: 5 curves give index 2.
        if (!handleTranslated && editDeltaOK) {
          // Translates the curve by the delta.
          if (!TLinCompositeCurveUtil.translateCurve(aCurve, aGXYContext, null)) {
            sLogger.debug("Cannot translate curve: " + aCurve);
          }
          editedCurveIndex = curves.size() / 2;
        }

      } else {
        // Handle all other render modes
        for (int index = 0; index < curves.size() && editedCurveIndex == -1; index++) {
          ILcdGXYPainter painter = getCurvePainter(aCurve, index);

          // The touch test always uses the base mode 35 plus the translate or reshape bit, while
          // the editor gets only that bit.
          int matchingMode = 35;
          int editMode = 0;

          // Convert to a translate rendermode if it is a reshape rendermode on more than one curve, but the mouse was actually dragged
          boolean replaceReshaped = ((aRenderMode & 0x80) != 0) && curves.size() > 1 && editDeltaOK;
          if ((aRenderMode & 0x40) != 0 || replaceReshaped) {
            matchingMode |= 0x40;
            editMode |= 0x40;
          }
          if ((aRenderMode & 0x80) != 0 && !replaceReshaped) {
            // Keep reshape render mode if it was not converted
            matchingMode |= 0x80;
            editMode |= 0x80;
          }
          if (painter != null
              && painter.isTouched(aGraphics, matchingMode, aGXYContext)) {

            ILcdGXYEditor editor = getCurveEditor(aCurve, index);

            if (editor != null
                && editor.edit(aGraphics, editMode, aGXYContext)) {
              editedCurveIndex = index;
            }
          }
        }
      }
    }

    // Only a successful child edit reconnects the neighbours; otherwise the composite is left as
    // it is and false is returned.
    if (editedCurveIndex != -1) {
      connectCurves(aCurve, editedCurveIndex, isCreating, aGXYContext);
      return true;
    }

    return false;
  }

  /**
   * Returns true if the mouse in the given context is close to the edges of the bounding box of given composite curve.
   *
   * @param aGraphics    the Graphics object.
   * @param aGXYContext  the gxy context
   *
   * @return true if the mouse in the given context is close to the edges of the bounding box
   */
  protected boolean isNearBoundsEdge(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    ILcdBounds box = getRoundedBounds(aGraphics, aGXYContext);
    if (box == null) {
      return false;
    }
    ILcdPoint boxStart = box.getLocation();
    double boxW = box.getWidth();
    double boxH = box.getHeight();
    ILcdPoint boxEnd = new TLcdXYPoint(boxStart.getX() + boxW, boxStart.getY() + boxH);

    // Subtracting the delta gives the mouse position where the drag started, so the edge test
    // refers to the press point, not the current one.
    int mouseX = aGXYContext.getX() - aGXYContext.getDeltaX();
    int mouseY = aGXYContext.getY() - aGXYContext.getDeltaY();
    int sensitivity = TLinGXYPainterUtil.getSensitivity(aGXYContext, aGXYContext.getGXYPen().getHotPointSize());
    // Each edge test also needs the mouse inside the box's span on the other axis, widened by the
    // sensitivity, so points far beyond a corner do not count. Example: box (10,10)-(50,30),
    // sensitivity 3, mouse (52,20) is near the right edge.
    boolean xInt = mouseX >= boxStart.getX() - sensitivity && mouseX <= boxEnd.getX() + sensitivity;
    boolean yInt = mouseY >= boxStart.getY() - sensitivity && mouseY <= boxEnd.getY() + sensitivity;
    boolean xMin = yInt && Math.abs(boxStart.getX() - mouseX) <= sensitivity;
    boolean yMin = xInt && Math.abs(boxStart.getY() - mouseY) <= sensitivity;
    boolean xMax = yInt && Math.abs(boxEnd.getX() - mouseX) <= sensitivity;
    boolean yMax = xInt && Math.abs(boxEnd.getY() - mouseY) <= sensitivity;
    return xMin || xMax || yMin || yMax;
  }

  /**
   * Returns a rounded bounds based on the actual bounds.
   *
   * @param aGraphics    the Graphics object.
   * @param aGXYContext  the gxy context
   *
   * @return a rounded bounds based on the actual bounds
   */
  protected ILcdBounds getRoundedBounds(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    try {
      TLcdXYBounds ret = new TLcdXYBounds();
      // Mode 16 is passed to the bounds computation; a composite with no bounds makes this method
      // return null instead of throwing.
      boundsSFCT(aGraphics, 16, aGXYContext, ret);
      // Rounds outward to whole pixels, and moves one pixel further when an edge is already
      // integral. Example: x 10.0 with width 5.0 gives 9 to 16, width 7; x 10.3 with width 4.5
      // gives 10 to 15, width 5.
      int sx = (int) Math.floor(ret.getLocation().getX());
      int sy = (int) Math.floor(ret.getLocation().getY());
      int ex = (int) Math.ceil(ret.getLocation().getX() + ret.getWidth());
      int ey = (int) Math.ceil(ret.getLocation().getY() + ret.getHeight());
      if (ret.getLocation().getX() == sx) {
        sx--;
      }
      if (ret.getLocation().getY() == sy) {
        sy--;
      }
      if (ret.getLocation().getX() + ret.getWidth() == ex) {
        ex++;
      }
      if (ret.getLocation().getY() + ret.getHeight() == ey) {
        ey++;
      }
      ret.move2D(sx, sy);
      ret.setWidth(ex - sx);
      ret.setHeight(ey - sy);
      return ret;
    } catch (TLcdNoBoundsException e) {
      return null;
    }
  }

  protected void connectCurves(ILcdCompositeCurve aCurve, int aEditedIndex, boolean aCreation, ILcdGXYContext aContext) {
    // Closing the loop applies only outside creation and only for a ring, so a ring still being
    // drawn is not joined end to start; the model reference comes from the context's layer model.
    TLinCompositeCurveUtil.connectCurves(
        TLinCompositeCurveUtil.getCurves(aCurve),
        aEditedIndex,
        !aCreation && aCurve instanceof ILcdRing,
        getCurveConnectorProvider(),
        aContext.getGXYLayer().getModel().getModelReference()
    );
  }

  public int getCreationClickCount() {
    // Returns -2 when there are no children; otherwise the last child editor's count, raised to at
    // least -2. Example: 3 stays 3 and -5 becomes -2.
    int maxCreationPoints = -2;
    ILcdCompositeCurve compositeCurve = fCompositeCurve;
    if (compositeCurve.getCurves().size() > 0) {
      ILcdGXYEditor editor = getCurveEditor(compositeCurve, compositeCurve.getCurves().size() - 1);
      maxCreationPoints = Math.max(maxCreationPoints, editor.getCreationClickCount());
    }
    return maxCreationPoints;
  }

  public boolean acceptSnapTarget(Graphics aGraphics,
                                  ILcdGXYContext aGXYContext) {
    ILcdCompositeCurve compositeCurve = fCompositeCurve;
    // Editors are asked in order and the first acceptance returns true; each child must have a
    // non-null editor here.
    for (int index = 0; index < compositeCurve.getCurves().size(); index++) {
      ILcdGXYEditor editor = getCurveEditor(compositeCurve, index);
      if (editor.acceptSnapTarget(aGraphics, aGXYContext)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Adds the world coordinates to the general path of each curve in the given composite curve.
   *
   * @param aCompositeCurve the composite curve.
   * @param aGXYContext     the GXY context.
   * @param aRenderMode     the render mode.
   * @param aGeneralPathSFCT the general path.
   * @param aAsPolygon      true to add the path as polygon.
   *
   * @return a boolean which indicates if the method was successful
   */
  public boolean appendToGeneralPath(ILcdCompositeCurve aCompositeCurve,
                                     ILcdGXYContext aGXYContext,
                                     int aRenderMode,
                                     ILcdGeneralPath aGeneralPathSFCT,
                                     boolean aAsPolygon) {
    List<ILcdCurve> curves = aCompositeCurve.getCurves();
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    for (int i = 0; i < curves.size(); i++) {
      ILcdCurve curve = curves.get(i);
      // Copy the start point of the curve to the path.
      if (i == 0) {
        try {
          // Add the start point of the curve to the path.
          pen.moveTo(curve.getStartPoint(), aGXYContext.getModelXYWorldTransformation());
          TLcdXYPoint worldPoint = new TLcdXYPoint();
          aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(curve.getStartPoint(), worldPoint);
          // Add the start point of the first curve in world coordinates.
          aGeneralPathSFCT.lineTo(worldPoint.getX(), worldPoint.getY());
        } catch (TLcdOutOfBoundsException e) {
          sLogger.debug("Out of bounds exception while drawing curve ", aCompositeCurve);
          return false;
        }
      }
      ILcdGXYPathPainter painter = getCurvePainter(aCompositeCurve, i);
      // Each child painter adds its curve to the same path in list order, so the children form one
      // continuous path.
      painter.appendGeneralPath(aGXYContext, aRenderMode, aGeneralPathSFCT);
    }

    // breakPolygon ends the current polygon so the next appended shape starts a separate one.
    if (aAsPolygon) {
      aGeneralPathSFCT.breakPolygon();
    }
    return true;
  }

  /**
   * Adds the view coordinates to the AWT path of each curve in the given composite curve.
   *
   * @param aCompositeCurve the composite curve.
   * @param aGXYContext     the GXY context.
   * @param aRenderMode     the render mode.
   * @param aAWTPathSFCT     the AWT path.
   * @param aAsPolygon      true to add the path as polygon.
   *
   * @return a boolean which indicates if the method was successful
   */
  public boolean appendToAWTPath(ILcdCompositeCurve aCompositeCurve,
                                 ILcdGXYContext aGXYContext,
                                 int aRenderMode,
                                 ILcdAWTPath aAWTPathSFCT,
                                 boolean aAsPolygon) {
    List<ILcdCurve> curves = aCompositeCurve.getCurves();
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    for (int i = 0; i < curves.size(); i++) {
      ILcdCurve curve = curves.get(i);
      if (i == 0) {
        try {
          // Add the start point of the curve to the path.
          pen.moveTo(curve.getStartPoint(), aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation());
          aAWTPathSFCT.lineTo(pen.getX(), pen.getY());
        } catch (TLcdOutOfBoundsException e) {
          sLogger.debug("Out of bounds exception while drawing curve ", aCompositeCurve);
          return false;
        }
      }
      ILcdGXYPathPainter painter = getCurvePainter(aCompositeCurve, i);
      // Each child appends its view-space points in list order, continuing from the first start
      // point.
      painter.appendAWTPath(aGXYContext, aRenderMode, aAWTPathSFCT);
    }
    if (aAsPolygon) {
      aAWTPathSFCT.breakPolygon();
    }
    return true;
  }

  // Implementations for ILcdDeepCloneable, Cloneable

  @Override
  public Object clone(Map aObjectDictionary) {
    // The dictionary maps originals to clones, so an object reached twice during one deep clone is
    // copied only once.
    AbstractCompositeCurvePainter clone = (AbstractCompositeCurvePainter) aObjectDictionary.get(this);
    if (clone == null) {
      try {
        // Object.clone copies fields shallowly, so the property source, the curve and the
        // separator flag are shared with the original until replaced below.
        clone = (AbstractCompositeCurvePainter) super.clone();
      } catch (CloneNotSupportedException e) {
        sLogger.error(e.getMessage(), e);
        return null;
      }
      // The clone is registered before the providers are cloned, so providers that refer back to
      // this painter find this clone instead of recursing.
      aObjectDictionary.put(this, clone);

      if (fCurveGXYPainterProvider != null) {
        // Providers that support deep cloning take part in the shared dictionary; others fall back
        // to their own clone().
        clone.fCurveGXYPainterProvider = (ILcdGXYPainterProvider)
            (fCurveGXYPainterProvider instanceof ILcdDeepCloneable
             ? ((ILcdDeepCloneable) fCurveGXYPainterProvider).clone(aObjectDictionary)
             : fCurveGXYPainterProvider.clone());
      }

      if (fCurveGXYEditorProvider != null) {
        clone.fCurveGXYEditorProvider = (ILcdGXYEditorProvider)
            (fCurveGXYEditorProvider instanceof ILcdDeepCloneable
             ? ((ILcdDeepCloneable) fCurveGXYEditorProvider).clone(aObjectDictionary)
             : fCurveGXYEditorProvider.clone());
      }

      if (fCurveConnectorProvider != null) {
        clone.fCurveConnectorProvider = (ILcdCurveConnectorProvider) fCurveConnectorProvider.clone();
      }
    }
    // Every returned clone gets its own scratch bounds, so it never shares working state with the
    // original.
    clone.fWorkBounds = new TLcdXYBounds();
    return clone;
  }

  @Override
  public Object clone() {
    // An identity map keys on object identity, not equals, so distinct but equal objects each get
    // their own copy.
    return clone(new IdentityHashMap());
  }

}
