package com.luciad.view.gxy.painter;

import com.luciad.internal.view.gxy.painter.ALinGXYPathPainterSupport;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdEditableCompositeCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.constraints.ILcdCurveConnectorProvider;
import com.luciad.shape.constraints.TLcdDefaultCurveConnectorProvider;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdCache;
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
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.gxy.TLcdAWTPath;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A ring painter that paints/edits composite curves as rings.
 * A composite curve painter works by delegation. It will paint/edit all the
 * curves that are part of the composite using a painter as supplied by a
 * painter provider. The painter provider can be set using {@link #setCurveGXYPainterProvider(com.luciad.view.gxy.ILcdGXYPainterProvider)}.
 * The painter provider can for example construct a painter for a primitive
 * curve, a painter for an arc, a painter for a composite curve that is based
 * on arcs, etc. So it is possible to construct an arbitrarily-structured
 * painter tree that matches the structure of the originating composite curve.
 * The same applies for the editor provider.
 */
public class TLcdGXYCompositeRingPainter extends ALcdGXYAreaPainter implements ILcdDeepCloneable, ILcdGXYEditor, ILcdGXYEditorProvider, ILcdGXYPathPainter {

  /**
   * Indicates that the location of the anchor point is the center of the bounds of the composite curve.
   */
  public static final int MIDDLE_OF_BOUNDS = 0;

  /**
   * Indicates that the location of the anchor point is the focus point of the composite curve. Note that the
   * focus point must be set on the composite curve to which this painter is set.
   */
  public static final int FOCUS_POINT = 1;

  /**
   * Indicates that the location of the anchor point is the start point of both the first and the last sub-curve.
   * <br>
   * <br> Note: Applicable only for rings.
   */
  public static final int ONE_RING_ANCHOR_POINT = 2;

  /**
   * Indicates that the location of the anchor point is the anchor point of the first sub-curve that can produce an anchor point.
   * If no sub-curve painter can produce one, the center of the bounds is used.
   * <br>
   * <br> Note: Applicable only for rings.
   */
  public static final int FIRST_POSSIBLE_RING_ANCHOR_POINT = 3;

  private static final Cursor cursorTranslating = new Cursor(Cursor.MOVE_CURSOR);
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYCompositeRingPainter.class.getName());

  private boolean boundsVisible = false;
  private transient ILcdCompositeCurve compositeRing;
  private CurvePainterSupport curvePainter = new CurvePainterSupport(this);
  private RingPathSupport pathPainter = new RingPathSupport(this);

  private TLcdAWTPath editedPath = new TLcdAWTPath();
  private TLcdAWTPath fillPath = new TLcdAWTPath();

  public TLcdGXYCompositeRingPainter() {
    setDisplayName("CompositeRing");
    // Without explicit arguments, sub-curves are joined by a default connector provider and no
    // painter or editor provider is set.
    curvePainter.setCurveConnectorProvider(new TLcdDefaultCurveConnectorProvider());
  }

  public TLcdGXYCompositeRingPainter(ILcdGXYPainterProvider<ILcdGXYPathPainter> aCurveGXYPainterProvider, ILcdGXYEditorProvider aCurveGXYEditorProvider) {
    setDisplayName("CompositeRing");
    curvePainter.setCurveGXYPainterProvider(aCurveGXYPainterProvider);
    curvePainter.setCurveGXYEditorProvider(aCurveGXYEditorProvider);
    curvePainter.setCurveConnectorProvider(new TLcdDefaultCurveConnectorProvider());
  }

  public TLcdGXYCompositeRingPainter(ILcdGXYPainterProvider<ILcdGXYPathPainter> aCurveGXYPainterProvider, ILcdGXYEditorProvider aCurveGXYEditorProvider, ILcdCurveConnectorProvider aCurveConnectorProvider) {
    setDisplayName("CompositeRing");
    curvePainter.setCurveGXYPainterProvider(aCurveGXYPainterProvider);
    curvePainter.setCurveGXYEditorProvider(aCurveGXYEditorProvider);
    curvePainter.setCurveConnectorProvider(aCurveConnectorProvider);
  }

  /**
   * Returns the anchor point location code.
   *
   * @return the anchor point location code. Initially the code is equal to <code>ONE_RING_ANCHOR_POINT</code>.
   * @see #setAnchorPointLocation(int)
   * @see #anchorPointSFCT(java.awt.Graphics,int,ILcdGXYContext,java.awt.Point)
   */
  public int getAnchorPointLocation() {
    return curvePainter.getAnchorPointLocation();
  }

  /**
   * Sets the location of the anchor point.
   *
   * @param aAnchorPointLocation the location of the anchor point. Can be one of <code>MIDDLE_OF_BOUNDS</code>,
   *                             <code>FOCUS_POINT</code>, <code>ONE_RING_ANCHOR_POINT</code> or
   *                             <code>FIRST_POSSIBLE_RING_ANCHOR_POINT</code>.
   */
  public void setAnchorPointLocation(int aAnchorPointLocation) {
    curvePainter.setAnchorPointLocation(aAnchorPointLocation);
  }

  @Override
  public void paint(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    // The 0x100 bit marks the creation state here. While creating, the sub-curve end point checks
    // are skipped, paths[0] is filled instead of paths[1], and the last sub-curve is painted
    // separately with the full render mode.
    boolean isCreating = (aRenderMode & 0x100) != 0;
    boolean drawFilled = isFilledMode(aRenderMode);

    List<ILcdCurve> curves = compositeRing.getCurves();
    // This check runs before the try block, so a sub-curve without a start or end point makes
    // paint throw to the caller instead of being logged. During creation no sub-curve is checked,
    // because the ring is still incomplete.
    for (int i = 0; !isCreating && i < curves.size(); i++) {
      if (curves.get(i).getStartPoint() == null) {
        throw new RuntimeException("Cannot paint sub-curve " + i + " because it does not have a valid start point.");
      }
      if (curves.get(i).getEndPoint() == null) {
        throw new RuntimeException("Cannot paint sub-curve " + i + " because it does not have a valid end point.");
      }
    }

    try {
      int[] touched_edit = new int[]{0};
      ILcdAWTPath[] paths = new ILcdAWTPath[2];
      // touched_edit and paths are out-parameters filled by the path support. The returned
      // composite is the shape that is drawn from here on, which may be an edited version of
      // compositeRing.
      ILcdCompositeCurve editedComposite = (ILcdCompositeCurve) pathPainter.retrieveEditedPaths(
          compositeRing, aGraphics, aRenderMode, aGXYContext,
          touched_edit, editedPath, drawFilled ? fillPath : null, paths
      );

      // From here on, fill, outline, bounds and tangent markers all use the sub-curves of the
      // edited composite, not those of compositeRing.
      curves = editedComposite.getCurves();
      if (!curves.isEmpty()) {
        if (drawFilled) {
          setupFillStyle(editedComposite, aGraphics, aRenderMode, aGXYContext);
          // Which of the two retrieved paths is filled depends only on whether the ring is being
          // created.
          if (isCreating) {
            paths[0].fillPolygon(aGraphics);
          }
          else {
            paths[1].fillPolygon(aGraphics);
          }
        }
        // Sub-curves are drawn when the ring is outlined or when bit 2 or bit 4 of the render mode
        // is set. The line style is set up once for the whole ring before any sub-painter runs.
        if (isOutlinedMode(aRenderMode) || (aRenderMode & 2) != 0 || (aRenderMode & 4) != 0) {
          setupLineStyle(editedComposite, aGraphics, aRenderMode, aGXYContext);
          for (int index = 0; index < editedComposite.getCurves().size(); index++) {
            ILcdGXYPainter subPainter = curvePainter.getCurvePainter(editedComposite, index);
            // A sub-curve without a painter is skipped without error. While creating, the last
            // sub-curve is left out here so it is not drawn twice.
            if (subPainter != null && !(isCreating && index == editedComposite.getCurves().size() - 1)) {
              // Sub-curves are painted without the 0x1c0 mode bits.
              int curveRenderMode = aRenderMode & ~0x1c0;
              // Only outline the sub-curves when the ring itself is outlined.
              if (!isOutlinedMode(aRenderMode)) {
                curveRenderMode &= ~1;
              }
              subPainter.paint(aGraphics, curveRenderMode, aGXYContext);
            }
          }

          if (isCreating) {
            // While creating, the last curve is skipped above and painted here with the full render mode.
            ILcdGXYPainter subPainter = curvePainter.getCurvePainter(compositeRing, compositeRing.getCurves().size() - 1);
            subPainter.paint(aGraphics, aRenderMode, aGXYContext);
          }
        }
      }

      if ((aRenderMode & 2) != 0) {
        if (!isCreating && boundsVisible) {
          // getRoundedBounds works on compositeRing, so the field is swapped to the edited
          // composite to get the box of what is actually drawn. It is then restored so later calls
          // see the painted object again.
          ILcdCompositeCurve old_composite_ring = compositeRing;
          compositeRing = editedComposite;
          ILcdBounds box = curvePainter.getRoundedBounds(aGraphics, aGXYContext);
          compositeRing = old_composite_ring;
          if (box != null) {
            // The graphics color is restored after the black rectangle so later drawing keeps its
            // own color.
            Color old_col = aGraphics.getColor();
            aGraphics.setColor(Color.BLACK);
            // Flooring the start and ceiling the end makes the rectangle enclose the fractional
            // box. For example, x 10.4 with width 5.2 gives sx 10 and ex 16, so the rectangle is 6
            // pixels wide.
            int sx = (int) Math.floor(box.getLocation().getX());
            int sy = (int) Math.floor(box.getLocation().getY());
            int ex = (int) Math.ceil(box.getLocation().getX() + box.getWidth());
            int ey = (int) Math.ceil(box.getLocation().getY() + box.getHeight());
            aGraphics.drawRect(sx, sy, ex - sx, ey - sy);
            aGraphics.setColor(old_col);
          }
        }

        int nrCurves = curves.size();
        // Separators are only drawn between two or more sub-curves. A single sub-curve has no
        // joint.
        if (nrCurves > 1 && curvePainter.isDrawCurveSeparators()) {
          // This is the marker at the joint that closes the ring: the start of the first
          // sub-curve, where the last sub-curve ends. Its direction is the mean of the two
          // tangents, for example 10 and 30 give 20.
          curvePainter.drawTangentMarker(aGXYContext, aGraphics, editedComposite, curves.get(0).getStartPoint(), (curves.get(0).getStartTangent2D() + curves.get(nrCurves - 1).getEndTangent2D()) * 0.5);
          for (int i = 0; i < nrCurves - 1; ++i) {
            // One marker is drawn at each inner joint i/i+1, using the mean of the end tangent of
            // i and the start tangent of i+1.
            curvePainter.drawTangentMarker(aGXYContext, aGraphics, editedComposite, curves.get(i).getEndPoint(), (curves.get(i).getEndTangent2D() + curves.get(i + 1).getStartTangent2D()) * 0.5);
          }
        }
      }
    }
    catch (Exception e) {
      // Any failure after the checks is logged with the object and render mode. Painting then
      // stops without rethrowing, so part of the ring may already be drawn.
      sLogger.error("paint: " + compositeRing + " in state: " + aRenderMode + " ex:" + e);
      sLogger.error(e.getMessage(), e);
    }
  }

  private void setupFillStyle(Object aObject, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    if (getFillStyle() != null) {
      getFillStyle().setupGraphics(aGraphics, aObject, aRenderMode, aGXYContext);
    }
  }

  private void setupLineStyle(Object aObject, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    if (getLineStyle() != null) {
      getLineStyle().setupGraphics(aGraphics, aObject, aRenderMode, aGXYContext);
    }
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // A hit on any sub-curve, for example a handle or outline, wins. The interior only counts in
    // filled rendering.
    if (curvePainter.isTouched(aGraphics, aMode, aGXYContext)) {
      return true;
    }
    else if (isFilledRendering(aMode)) {
      TLcdXYZPoint worldPoint = new TLcdXYZPoint();
      TLcdXYZPoint modelPoint = new TLcdXYZPoint();
      // The mouse position is corrected by the context's delta, then taken from view to world to
      // model coordinates before the containment test.
      aGXYContext.getGXYViewXYWorldTransformation().viewAWTPoint2worldSFCT(new Point(aGXYContext.getX() - aGXYContext.getDeltaX(), aGXYContext.getY() - aGXYContext.getDeltaY()), worldPoint);
      try {
        aGXYContext.getModelXYWorldTransformation().worldPoint2modelSFCT(worldPoint, modelPoint);
        return compositeRing.contains2D(modelPoint);
      }
      catch (TLcdOutOfBoundsException outofboundsexception) {
        // A point that cannot be mapped into model coordinates counts as not touching the ring.
        return false;
      }
    }
    return false;
  }

  @Override
  public Cursor getCursor(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    Cursor c = curvePainter.getCursor(aGraphics, aRenderMode, aGXYContext);
    // The move cursor is only used when no sub-curve editor offers a cursor and the ring is
    // touched.
    if (c == null && isTouched(aGraphics, aRenderMode, aGXYContext)) {
      return cursorTranslating;
    }
    else {
      return c;
    }
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    // The object is only reset when it differs by identity, which keeps sub-painter state for the
    // current object. The method may still throw through setObject for an unsupported type.
    if (aObject != getObject()) {
      setObject(aObject);
    }
    return this;
  }

  /**
   * Sets the composite curve or ring to be painted by this painter.
   * @param aObject The composite curve or ring to be painted.
   */
  @Override
  public void setObject(Object aObject) {
    // The object must be both an ILcdCompositeCurve and an ILcdRing; null is accepted. On
    // rejection, both this painter and the support are cleared first, so no stale object stays
    // set.
    if (aObject!=null && (!(aObject instanceof ILcdCompositeCurve) || !(aObject instanceof ILcdRing))) {
      compositeRing = null;
      curvePainter.setObject(null);
      throw new IllegalArgumentException("Composite ring painter can only paint objects that are of type ILcdRing and ILcdCompositeCurve.");
    }
    compositeRing = (ILcdCompositeCurve) aObject;
    // compositeRing and the support's object must always refer to the same object; getObject reads
    // it from the support.
    curvePainter.setObject(aObject);
  }

  /**
   * Returns the composite curve or ring that is being painted by this painter.
   * @return the composite curve or ring that is being painted by this painter.
   */
  @Override
  public Object getObject() {
    return curvePainter.getObject();
  }

  /**
   * Sets the provider of painters for the sub-curves of the composite curve to be painted by this painter.
   * @param aCurveGXYPainterProvider The painter provider.
   */
  public void setCurveGXYPainterProvider(ILcdGXYPainterProvider<ILcdGXYPathPainter> aCurveGXYPainterProvider) {
    curvePainter.setCurveGXYPainterProvider(aCurveGXYPainterProvider);
  }

  /**
   * Returns the provider of painters for the sub-curves of the composite curve to be painted by this painter.
   * @return  the provider of painters for the sub-curves of the composite curve to be painted by this painter.
   */
  public ILcdGXYPainterProvider<ILcdGXYPathPainter> getCurveGXYPainterProvider() {
    return curvePainter.getCurveGXYPainterProvider();
  }

  /**
   * Sets the provider of editors for the sub-curves of the composite curve to be edited by this painter.
   * @param aCurveGXYEditorProvider  The editor provider.
   */
  public void setCurveGXYEditorProvider(ILcdGXYEditorProvider aCurveGXYEditorProvider) {
    curvePainter.setCurveGXYEditorProvider(aCurveGXYEditorProvider);
  }

  /**
   * Returns the provider of editors for the sub-curves of the composite curve to be edited by this painter.
   * @return  the provider of editors for the sub-curves of the composite curve to be edited by this painter.
   */
  public ILcdGXYEditorProvider getCurveGXYEditorProvider() {
    return curvePainter.getCurveGXYEditorProvider();
  }

  /**
   * Sets the curve connector that will be used to connect the sub-curves of the composite curve to be painted or edited by this painter.
   * @param aCurveConnectorProvider  The curve connector provider.
   */
  public void setCurveConnectorProvider(ILcdCurveConnectorProvider aCurveConnectorProvider) {
    curvePainter.setCurveConnectorProvider(aCurveConnectorProvider);
  }

  /**
   * Returns the curve connector that is used to connect the sub-curves of the composite curve to be painted or edited by this painter.
   * @return  the curve connector that is used to connect the sub-curves of the composite curve to be painted or edited by this painter.
   */
  public ILcdCurveConnectorProvider getCurveConnectorProvider() {
    return curvePainter.getCurveConnectorProvider();
  }

  public void setPaintCache(boolean aPaintCache) {
    pathPainter.setPaintCache(aPaintCache);
  }

  public boolean getPaintCache() {
    return pathPainter.getPaintCache();
  }

  @Override
  public boolean edit(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    return curvePainter.edit(aGraphics, aRenderMode, aGXYContext);
  }

  /**
   * Determines the location of the anchor point as defined by the anchor point location and
   * returns the result in <code>aPointSFCT</code>.
   *
   * @param aGraphics     the Graphics object available when painting this shape.
   * @param aRenderMode   the paint state of this painter (selected, focussed, default...).
   * @param aGXYContext   the context in which the anchor point is determined.
   * @param aPointSFCT    the point in which the anchor point is returned.
   * @throws TLcdNoBoundsException this exception is thrown when no point is available for the anchor point.
   * @see com.luciad.view.gxy.ILcdGXYEditor#anchorPointSFCT(java.awt.Graphics,int,ILcdGXYContext,java.awt.Point)
   * @see #setAnchorPointLocation
   * @see #getAnchorPointLocation
   */
  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    curvePainter.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
  }

  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return curvePainter.supportSnap(aGraphics, aGXYContext);
  }

  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return curvePainter.snapTarget(aGraphics, aGXYContext);
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    curvePainter.boundsSFCT(aGraphics, aRenderMode, aGXYContext, aBoundsSFCT);
  }

  @Override
  public int getCreationClickCount() {
    return curvePainter.getCreationClickCount();
  }

  @Override
  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return curvePainter.acceptSnapTarget(aGraphics, aGXYContext);
  }

  @Override
  public boolean appendAWTPath(ILcdGXYContext aGXYContext, int aRenderMode, ILcdAWTPath aAWTPathSFCT) {
    // The final true is passed to the support for ring painting.
    return curvePainter.appendToAWTPath(compositeRing, aGXYContext, aRenderMode, aAWTPathSFCT, true);
  }

  @Override
  public boolean appendGeneralPath(ILcdGXYContext aGXYContext, int aRenderMode, ILcdGeneralPath aGeneralPathSFCT) {
    return curvePainter.appendToGeneralPath(compositeRing, aGXYContext, aRenderMode, aGeneralPathSFCT, true);
  }

  @Override
  public Object clone(Map aObjectDictionary) {
    // The dictionary maps originals to clones by identity, so shared or cyclic references resolve
    // to a single clone.
    TLcdGXYCompositeRingPainter clone = (TLcdGXYCompositeRingPainter) aObjectDictionary.get(this);
    if (clone == null) {
      clone = (TLcdGXYCompositeRingPainter) super.clone();

      // The clone is registered before its members are cloned, so a member that refers back to
      // this painter gets this clone and does not recurse.
      aObjectDictionary.put(this, clone);

      if (curvePainter != null) {
        clone.curvePainter = (CurvePainterSupport) curvePainter.clone(aObjectDictionary);
        // Rebinding points the support's events and property source at the clone; otherwise the
        // clone's changes would be reported by the original.
        clone.curvePainter.rebind(clone);
      }
      else {
        clone.curvePainter = null;
      }

      clone.pathPainter = (RingPathSupport) pathPainter.clone();
      clone.pathPainter.rebind(clone);

      // Fresh scratch paths keep the clone and the original from overwriting each other's paths
      // while painting.
      clone.editedPath = new TLcdAWTPath();
      clone.fillPath = new TLcdAWTPath();
    }
    return clone;
  }

  @Override
  public Object clone() {
    // An identity map is needed because painters and shapes may override equals.
    return clone(new IdentityHashMap());
  }

  /**
   * Provide an easy way to control the paint/edit/append painters/editors for
   * an ILcdCompositeCurve
   */
  private static class CurvePainterSupport extends AbstractCompositeCurvePainter {
    private TLcdGXYCompositeRingPainter painter;
    /**
     * This initial code matches what getAnchorPointLocation documents.
     */
    private int anchorLocation = TLcdGXYCompositeRingPainter.ONE_RING_ANCHOR_POINT;

    private CurvePainterSupport(TLcdGXYCompositeRingPainter aPainter) {
      super(aPainter);
      painter = aPainter;
    }

    public void rebind(TLcdGXYCompositeRingPainter aPainter) {
      painter = aPainter;
      setPropertySource(aPainter);
    }

    @Override
    void firePropertyChangeEvent(PropertyChangeEvent aEvent) {
      painter.firePropertyChangeEvent(aEvent);
    }

    @Override
    public void anchorPointSFCT(Graphics aGraphics,
                                int aRenderMode,
                                ILcdGXYContext aGXYContext,
                                Point aPointSFCT) throws TLcdNoBoundsException {
      if (anchorLocation == TLcdGXYCompositeRingPainter.MIDDLE_OF_BOUNDS) {
        TLcdXYBounds bounds = new TLcdXYBounds();
        boundsSFCT(aGraphics, aRenderMode, aGXYContext, bounds);
        // The center is truncated to int pixels, for example x 3 with width 5 gives 5.5 and then
        // 5.
        aPointSFCT.x = (int) (bounds.getLocation().getX() + bounds.getWidth() / 2.);
        aPointSFCT.y = (int) (bounds.getLocation().getY() + bounds.getHeight() / 2.);
      }
      else if (anchorLocation == TLcdGXYCompositeRingPainter.FOCUS_POINT) {
        // getFocusPoint is used as returned; the painted composite must have a focus point set.
        ILcdCompositeCurve curve = (ILcdCompositeCurve) getObject();
        ILcdPoint point = curve.getFocusPoint();
        moveAnchorToPoint(aGraphics, aRenderMode, aGXYContext, aPointSFCT, point);
      }
      else if (anchorLocation == TLcdGXYCompositeRingPainter.ONE_RING_ANCHOR_POINT) {
        super.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
      }
      else if (anchorLocation == TLcdGXYCompositeRingPainter.FIRST_POSSIBLE_RING_ANCHOR_POINT) {
        ILcdCompositeCurve composite_curve = (ILcdCompositeCurve) getObject();

        // The first sub-curve painter that yields an anchor is used. Painters that throw
        // TLcdNoBoundsException are skipped.
        for (int i = 0; i < composite_curve.getCurves().size(); ++i) {
          ILcdGXYPainter curve_painter = getCurvePainter(composite_curve, i);
          try {
            curve_painter.anchorPointSFCT(aGraphics, aRenderMode, aGXYContext, aPointSFCT);
            return;
          }
          catch (TLcdNoBoundsException e) {
            // try other painter
          }
        }

        // Use the middle-of-bounds technique
        TLcdXYBounds bounds = new TLcdXYBounds();
        // This is reached when every sub-curve painter failed or there are no sub-curves.
        // boundsSFCT can itself throw TLcdNoBoundsException.
        boundsSFCT(aGraphics, aRenderMode, aGXYContext, bounds);
        aPointSFCT.x = (int) (bounds.getLocation().getX() + bounds.getWidth() / 2.);
        aPointSFCT.y = (int) (bounds.getLocation().getY() + bounds.getHeight() / 2.);
      }
      else {
        // An unknown code is only detected here, because setAnchorPointLocation stores any int.
        throw new TLcdNoBoundsException("Invalid anchor point location code: " + anchorLocation);
      }
    }

    private void moveAnchorToPoint(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, Point aPointSFCT, ILcdPoint aPoint) throws TLcdNoBoundsException {
      try {
        ILcdGXYPen pen = aGXYContext.getGXYPen();
        // The pen projects the model point to view coordinates. A point outside the projection
        // falls back to the center of the bounds.
        pen.moveTo(aPoint, aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation());

        aPointSFCT.setLocation(pen.getX(), pen.getY());
      }
      catch (TLcdOutOfBoundsException e) {
        // Use the middle-of-bounds technique
        TLcdXYBounds bounds = new TLcdXYBounds();
        boundsSFCT(aGraphics, aRenderMode, aGXYContext, bounds);
        aPointSFCT.x = (int) (bounds.getLocation().getX() + bounds.getWidth() / 2.);
        aPointSFCT.y = (int) (bounds.getLocation().getY() + bounds.getHeight() / 2.);
      }
    }

    public int getAnchorPointLocation() {
      return anchorLocation;
    }

    public void setAnchorPointLocation(int aAnchorPointLocation) {
      anchorLocation = aAnchorPointLocation;
    }
  }

  /**
   * Provide an easy way to control the paint of the outline/filled cached awt paths.
   * It overrides the isEditable and edit functions, such that they can be controlled
   * by this painter with its own sub-painters & editors.
   */
  private static class RingPathSupport extends ALinGXYPathPainterSupport {
    private TLcdGXYCompositeRingPainter painter;

    public RingPathSupport(TLcdGXYCompositeRingPainter aPainter) {
      super(aPainter);
      painter = aPainter;
      // The sliding cache is switched on for every instance, clones included.
      setSlidingCache(true);
    }

    public void rebind(TLcdGXYCompositeRingPainter aPainter) {
      painter = aPainter;
      setEventSource(aPainter);
    }

    @Override
    protected boolean isEditable(Object aObject) {
      return aObject instanceof ILcdEditableCompositeCurve;
    }

    @Override
    protected int edit(Object aObject,
                       Graphics aGraphics,
                       int aRenderMode,
                       ILcdGXYContext aGXYContext) {
      // The support expects an int result: 1 when the composite was edited, 0 otherwise.
      return (painter.curvePainter.editCompositeCurve(
          (ILcdCompositeCurve) aObject,
          aGraphics,
          aRenderMode,
          aGXYContext))?1:0;
    }

    @Override
    protected void firePropertyChangeEvent(PropertyChangeEvent aPropertyChangeEvent) {
      painter.firePropertyChangeEvent(aPropertyChangeEvent);
    }

    @Override
    protected void insertIntoCache(Object aObject,
                                   ILcdGXYContext aContext,
                                   int aRenderMode,
                                   MyCache aCache) {
      // The painted object and each sub-curve must implement ILcdCache, or the casts below throw.
      // The painter instance is the cache key, so different painters keep separate entries.
      super.insertIntoCache(aObject, aContext, aRenderMode, aCache);
      // Remember the sub-curves, so a changed sub-curve invalidates the cached paths.
      ILcdCompositeCurve compositeCurve = (ILcdCompositeCurve) aObject;
      ILcdCache cacher = (ILcdCache) aObject;
      Object id = painter;
      ILcdCurve[] curves = compositeCurve.getCurves().toArray(
          new ILcdCurve[compositeCurve.getCurves().size()]);
      cacher.insertIntoCache(id, curves);
      for (ILcdCurve curve : curves) {
        ILcdCache subCacher = (ILcdCache) curve;
        // The marker on each sub-curve lets retrieveFromCache notice when a sub-curve's own cache
        // was cleared.
        subCacher.insertIntoCache(id, "Composite cache valid");
      }
    }

    @Override
    public MyCache retrieveFromCache(Object aObject,
                                     ILcdGXYContext aContext,
                                     int aRenderMode) {
      ILcdCompositeCurve compositeCurve = (ILcdCompositeCurve) aObject;
      MyCache cache = super.retrieveFromCache(aObject, aContext, aRenderMode);
      if (cache == null) {
        return null;
      }
      // The cache is only valid when the sub-curves are unchanged.
      ILcdCache cacher = (ILcdCache) aObject;
      Object id = painter;
      ILcdCurve[] curves = (ILcdCurve[]) cacher.getCachedObject(id);
      // The cached paths are discarded when no sub-curve list was stored for this painter or when
      // the number of sub-curves changed.
      if (curves == null || curves.length != compositeCurve.getCurves().size()) {
        return null;
      }
      for (int i = 0; i < curves.length; i++) {
        ILcdCurve curve = curves[i];
        ILcdCache subCacher = (ILcdCache) curve;
        // A sub-curve replaced by another instance, or one whose marker is gone, also invalidates
        // the cached paths.
        if (curve != compositeCurve.getCurves().get(i) ||
            subCacher.getCachedObject(id) == null) {
          return null;
        }
      }
      return cache;
    }

    @Override
    protected boolean calculateAWTPath(final Object aObject,
                                       final ILcdGXYContext aGXYContext,
                                       final int aRenderMode,
                                       final ILcdAWTPath aAWTPathSFCT,
                                       final boolean aIsSubPath) {
      boolean result = painter.curvePainter.appendToAWTPath(
          (ILcdCompositeCurve) aObject,
          aGXYContext,
          aRenderMode,
          aAWTPathSFCT,
          true);

      // Only the outermost path is closed. A path appended as part of an enclosing path is left
      // open for that path to close.
      if (!aIsSubPath) {
        aAWTPathSFCT.closePolygon();
      }

      return result;
    }

    @Override
    protected boolean calculateGeneralPath(final Object aObject,
                                           final ILcdGXYContext aGXYContext,
                                           final int aRenderMode,
                                           final ILcdGeneralPath aGeneralPathSFCT,
                                           final boolean aIsSubPath) {
      boolean result = painter.curvePainter.appendToGeneralPath(
          (ILcdCompositeCurve) aObject,
          aGXYContext,
          aRenderMode,
          aGeneralPathSFCT,
          true);
      // The general path follows the same rule: it is closed only when it is not a sub-path.
      if (!aIsSubPath) {
        aGeneralPathSFCT.closePolygon();
      }

      return result;
    }
  }
}
