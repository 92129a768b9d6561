/*
 * Paints and edits a line-group surface by forwarding most painter and editor calls to a
 * StyledAreaPainter delegate that is built around this instance. The class adds its own logic in
 * three places. For ANCHOR_CURVE, the anchor point is found by walking the delegate's outline path
 * and placing a label point inside the area. Snapping asks the provider's painter for the primary
 * part first and then each part. Cloning gives each copy its own delegate, providers and scratch
 * objects. curveSolver and tempShape are scratch state on each instance, reused by every anchor
 * call.
 */
package com.luciad.view.gxy.editor;

import com.luciad.internal.util.MaxRectangleFinder;
import com.luciad.shape.AreaShape;
import com.luciad.shape.LineGroupShape;
import com.luciad.shape.connection.ConnectorProvider;
import com.luciad.shape.connection.DefaultConnectorProvider;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.ParameterizedCloneable;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.graphics.GXYEditorProvider;
import com.luciad.view.graphics.GXYNavigationState;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.LabelGeometry;
import com.luciad.view.graphics.ShapePath;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class LineGroupPainterImpl extends AbstractGXYShapeEditor implements ParameterizedCloneable, CompositeCurveElement, ILcdGXYEditor, GXYEditorProvider {

  static Logger sLogger = LoggerFactory.getLogger(LineGroupPainterImpl.class.getName());
  public static final int ANCHOR_DEFAULT = 0;
  public static final int ANCHOR_CURVE = 1;
  /**
   * Receives this instance at construction; clone sets the copy's delegate.gxyObject to the copy.
   */
  private StyledAreaPainter delegate = new PolygonPainter(this);
  ILcdGXYPainterProvider<CompositeCurveElement> painterProvider;
  ConnectorProvider curveConnectorProvider;
  /**
   * Selects the branch in anchorPointSFCT; any value other than ANCHOR_DEFAULT or ANCHOR_CURVE
   * makes that method throw TLcdNoBoundsException.
   */
  private int anchorPointLocation = ANCHOR_DEFAULT;
  /**
   * Scratch state for ANCHOR_CURVE: the solver writes a world point into tempShape, which is then
   * converted to view coordinates. clone replaces both, so copies never share them.
   */
  private MaxRectangleFinder curveSolver = new MaxRectangleFinder();
  private MutablePoint2D tempShape = new MutablePoint2D();

  public LineGroupPainterImpl() {
    // Runs the two-argument constructor, which leaves the connector provider null, then replaces
    // it with a DefaultConnectorProvider. The painter provider stays null until setPainterProvider
    // is called, and supportSnap and snapTarget dereference it.
    this(null, null);
    curveConnectorProvider = new DefaultConnectorProvider();
  }

  public LineGroupPainterImpl(ILcdGXYPainterProvider<CompositeCurveElement> aPainterProvider) {
    setDisplayName("Surface");
    painterProvider = aPainterProvider;
    curveConnectorProvider = new DefaultConnectorProvider();
  }

  public LineGroupPainterImpl(ILcdGXYPainterProvider<CompositeCurveElement> aPainterProvider, ConnectorProvider aCurveConnectorProvider) {
    setDisplayName("Surface");
    painterProvider = aPainterProvider;
    curveConnectorProvider = aCurveConnectorProvider;
  }

  public void setMinimumEditDelta(int aMinimumEditDelta) {
    delegate.setMinimumEditDelta(aMinimumEditDelta);
  }

  public int getMinimumEditDelta() {
    return delegate.getMinimumEditDelta();
  }

  public void setPainterProvider(ILcdGXYPainterProvider<CompositeCurveElement> aPainterProvider) {
    painterProvider = aPainterProvider;
  }

  public ILcdGXYPainterProvider<CompositeCurveElement> getPainterProvider() {
    return painterProvider;
  }

  public void setCurveConnectorProvider(ConnectorProvider aCurveConnectorProvider) {
    curveConnectorProvider = aCurveConnectorProvider;
  }

  public ConnectorProvider getCurveConnectorProvider() {
    return curveConnectorProvider;
  }

  public int getAnchorPointLocation() {
    return anchorPointLocation;
  }

  public void setAnchorPointLocation(int location) {
    // Not validated here; an unknown code only fails later, in anchorPointSFCT.
    anchorPointLocation = location;
  }

  @Override
  public void setObject(Object lcdObject) {
    delegate.setObject(lcdObject);
  }

  @Override
  public Object getObject() {
    // The shape is held by the delegate, so setObject and getObject round-trip through it rather
    // than through a field here.
    return delegate.getShape();
  }

  @Override
  public void paint(Graphics lcdGraphics, int lcdState, ILcdGXYContext lcdLabelContext) {
    delegate.paint(lcdGraphics, lcdState, lcdLabelContext);
  }

  @Override
  public boolean isTouched(Graphics lcdGraphics, int lcdState, ILcdGXYContext lcdLabelContext) {
    return delegate.isTouched(lcdGraphics, lcdState, lcdLabelContext);
  }

  @Override
  public void anchorPointSFCT(Graphics lcdGraphics, int lcdState, ILcdGXYContext lcdLabelContext, Point lcdResult) throws TLcdNoBoundsException {
    switch (anchorPointLocation) {
    case ANCHOR_DEFAULT:
      super.anchorPointSFCT(lcdGraphics, lcdState, lcdLabelContext, lcdResult);
      break;
    case ANCHOR_CURVE:
      // Fills a fresh ShapePath with the delegate's outline of the paint object for this state; if
      // nothing is appended, the default anchor is used.
      GXYNavigationState path = new ShapePath();

      if (delegate.appendGeneralPathOf(delegate.getPaintObject(delegate.getShape(), lcdLabelContext),
                                       lcdState, lcdLabelContext, path)) {
        // Level 0 of the path is read as the exterior ring through PathPointAdapter, and each
        // later level as a hole. For a history size of 3 that gives one exterior ring plus holes
        // at levels 1 and 2.
        int levelCount = path.getHistorySize();
        PathPointAdapter exteriorShape = new PathPointAdapter(this, path);
        List lcdHoles = new ArrayList();

        for (int j = 1; j < levelCount; j++) {
          lcdHoles.add(new ShapePointSequence(this, path, j));
        }

        // The solver writes a world point into tempShape and reports whether it found one. Without
        // a result the default anchor is used; otherwise the point is converted from world to view
        // coordinates into lcdResult.
        boolean intersected = curveSolver.findLargestRectangleWithHoles(exteriorShape, lcdHoles, tempShape);
        if (intersected == false) {
          super.anchorPointSFCT(lcdGraphics, lcdState, lcdLabelContext, lcdResult);
        } else {
          lcdLabelContext.getGXYViewXYWorldTransformation().toViewPointSFCT(tempShape, lcdResult);
        }
      } else {
        super.anchorPointSFCT(lcdGraphics, lcdState, lcdLabelContext, lcdResult);
      }
      break;
    default:
      throw new TLcdNoBoundsException("Invalid anchor point location code: " + anchorPointLocation);
    }
  }

  @Override
  public Cursor getCursor(Graphics lcdGraphics, int lcdState, ILcdGXYContext lcdLabelContext) {
    return delegate.getCursor(lcdGraphics, lcdState, lcdLabelContext);
  }

  @Override
  public boolean supportSnap(Graphics lcdGraphics, ILcdGXYContext lcdLabelContext) {
    // Checks the painter for the primary part first, then the painter for each part in order; the
    // first that supports snapping ends the search. Both the object and painterProvider must be
    // set.
    LineGroupShape surface = (LineGroupShape) getObject();
    ILcdGXYPainter painter = painterProvider.getGXYPainter(surface.getPrimaryPart());
    if (painter.supportSnap(lcdGraphics, lcdLabelContext)) {
      return true;
    }

    for (AreaShape lcdHole : surface.getParts()) {
      painter = painterProvider.getGXYPainter(lcdHole);
      if (painter.supportSnap(lcdGraphics, lcdLabelContext)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public Object snapTarget(Graphics lcdGraphics, ILcdGXYContext lcdLabelContext) {
    // Same order as supportSnap: the first non-null target wins, taken from the primary part and
    // then from the parts; null when none offers one.
    LineGroupShape surface = (LineGroupShape) getObject();
    ILcdGXYPainter painter = painterProvider.getGXYPainter(surface.getPrimaryPart());
    Object result = painter.snapTarget(lcdGraphics, lcdLabelContext);
    if (result != null) {
      return result;
    }

    for (AreaShape lcdHole : surface.getParts()) {
      painter = painterProvider.getGXYPainter(lcdHole);
      result = painter.snapTarget(lcdGraphics, lcdLabelContext);
      if (result != null) {
        return result;
      }
    }
    return null;
  }

  @Override
  public void boundsSFCT(Graphics lcdGraphics, int lcdState, ILcdGXYContext lcdLabelContext, ILcd2DEditableBounds lOut) throws TLcdNoBoundsException {
    delegate.boundsSFCT(lcdGraphics, lcdState, lcdLabelContext, lOut);
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    return delegate.getGXYEditor(aObject);
  }

  @Override
  public boolean edit(Graphics aBasicGraphics, int aState, ILcdGXYContext aLabelContext) {
    return delegate.edit(aBasicGraphics, aState, aLabelContext);
  }

  @Override
  public int getCreationClickCount() {
    return delegate.getCreationClickCount();
  }

  @Override
  public boolean acceptSnapTarget(Graphics aBasicGraphics, ILcdGXYContext aLabelContext) {
    return delegate.acceptSnapTarget(aBasicGraphics, aLabelContext);
  }

  @Override
  public Object clone(Map aMap) {
    try {
      // aMap holds the originals already copied in this cloning pass, keyed by identity when
      // reached from clone(), so an instance reached twice yields a single copy.
      LineGroupPainterImpl result = (LineGroupPainterImpl) aMap.get(this);
      if (result == null) {
        result = (LineGroupPainterImpl) super.clone();
        aMap.put(this, result);

        // Each copy gets its own delegate, providers, solver and point, so edits or anchor
        // computations on one never touch the other's state.
        if (this.painterProvider != null) {
          result.painterProvider = (ILcdGXYPainterProvider<CompositeCurveElement>) this.painterProvider.clone();
        } else {
          result.painterProvider = null;
        }
        result.delegate = (StyledAreaPainter) this.delegate.clone();
        result.curveConnectorProvider = (ConnectorProvider) this.curveConnectorProvider.clone();
        result.curveSolver = new MaxRectangleFinder();
        // Points the copied delegate's gxyObject at the copy, so the copy's delegate works on
        // behalf of the copy.
        result.delegate.gxyObject = result;
        result.tempShape = new MutablePoint2D();
      }
      return result;
    } catch (Throwable ex) {
      // Any throwable, checked or unchecked, leaves as it is, without this method declaring a
      // checked exception.
      throw rethrowUnchecked(ex);
    }
  }

  @Override
  public Object clone() {
    return clone(new IdentityHashMap());
  }

  public void setPaintCache(boolean aPaintCache) {
    delegate.setPaintCache(aPaintCache);
  }

  public boolean getPaintCache() {
    return delegate.getPaintCache();
  }


  @Override
  public boolean appendAWTPath(ILcdGXYContext context, int lcdState, LabelGeometry aLabelGeometry) {
    return delegate.appendAWTPath(context, lcdState, aLabelGeometry);
  }

  @Override
  public boolean appendGeneralPath(ILcdGXYContext context, int lcdState, GXYNavigationState aNavigationState) {
    return delegate.appendGeneralPath(context, lcdState, aNavigationState);
  }

  // Rethrows any throwable without having to declare it.
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so the original throwable propagates unchanged. The
    // RuntimeException return type only lets callers write throw rethrowUnchecked(ex).
    throw (T) thrown;
  }

}
