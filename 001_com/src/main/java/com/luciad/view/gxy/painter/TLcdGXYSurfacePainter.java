package com.luciad.view.gxy.painter;

import com.luciad.internal.shape.TLinCompositeCurveUtil;
import com.luciad.internal.util.TLinEnumUtil;
import com.luciad.internal.util.TLinInternalPointUtil;
import com.luciad.internal.view.gxy.GeneralPathCopier;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.shape.ILcdEditableSurface;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.constraints.ILcdCurveConnectorProvider;
import com.luciad.shape.constraints.TLcdDefaultCurveConnectorProvider;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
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
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.gxy.TLcdAWTPath;
import com.luciad.view.gxy.TLcdGeneralPath;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p> The TLcdGXYSurfacePainter paints <code>ILcdSurface</code> objects. <p> Every ring is painted
 * by an <code>ILcdGXYPainter</code> that is delivered by an
 * <code>ILcdGXYPainterProvider</code>.
 * <p/>
 * <p> By default the anchor point of the surface painter is computed by the super class. With
 * {@link #setAnchorPointLocation(int)} can be chosen to use a special anchor point. Location
 * <code>1</code> tries to create the anchor point inside the surface, outside its interior rings.
 * If no such point is found, the default is used.
 */

@SuppressWarnings({"UnusedDeclaration"})
public class TLcdGXYSurfacePainter extends ALcdGXYAreaPainter
    implements ILcdDeepCloneable, ILcdGXYEditor, ILcdGXYEditorProvider, ILcdGXYPathPainter {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYSurfacePainter.class.getName());
  private com.luciad.view.gxy.painter.AreaPainterDelegate painterDelegate =
      new SurfacePainterDelegate(this);
  // ring painter related
  private ILcdGXYPainterProvider<ILcdGXYPathPainter> ringPainterProvider;
  private ILcdCurveConnectorProvider curveConnectorProvider;
  private int anchorPointLocation = 0;
  private TLinInternalPointUtil pointLocator = new TLinInternalPointUtil();
  private TLcdXYPoint worldPoint = new TLcdXYPoint();


  // Constructors

  public TLcdGXYSurfacePainter() {
    // The two-argument constructor stores null for both providers; the connector provider is
    // replaced right after with a default one, while the ring painter provider stays null until it
    // is set.
    this(null, null);
    curveConnectorProvider = new TLcdDefaultCurveConnectorProvider();
  }

  /**
   * Creates a new <code>TLcdGXYSurfacePainter</code>.
   *
   * @param aRingGXYPainterProvider A GXY painter provider that delivers painters for every ring of
   *                                the <code>ILcdSurface</code> object.
   * @param aCurveConnectorProvider the curve connector provider used when translating a surface.
   */
  public TLcdGXYSurfacePainter(ILcdGXYPainterProvider<ILcdGXYPathPainter> aRingGXYPainterProvider,
                               ILcdCurveConnectorProvider aCurveConnectorProvider) {
    setDisplayName("Surface");
    ringPainterProvider = aRingGXYPainterProvider;
    curveConnectorProvider = aCurveConnectorProvider;
  }

  // Accessors/mutators

  /**
   * Sets the GXY painter provider for the ring painters. This painter provider will create a ring
   * painter for every ring of the surface to paint.
   *
   * @param aCurveGXYPainterProvider The GXY painter provider for the ring painters.
   */
  public void setRingGXYPainterProvider(
      ILcdGXYPainterProvider<ILcdGXYPathPainter> aCurveGXYPainterProvider) {
    ringPainterProvider = aCurveGXYPainterProvider;
  }

  /**
   * Get the GXY painter provider for the ring painters.
   *
   * @return the ring painter provider.
   */
  public ILcdGXYPainterProvider<ILcdGXYPathPainter> getRingGXYPainterProvider() {
    return ringPainterProvider;
  }

  /**
   * Sets the anchor point location. The following anchor point locations are available.
   * <ul>
   * <li><code>0</code>: let the super class compute the anchor point</li>
   * <li><code>1</code>: try to place the anchor point inside the surface. If this doesn't succeed the
   * default will be used.</li>
   * </ul>
   * Any other value makes {@link #anchorPointSFCT} throw a <code>TLcdNoBoundsException</code>.
   *
   * @param aAnchorPointLocation one of <code>0</code>, <code>1</code>
   */
  public void setAnchorPointLocation(int aAnchorPointLocation) {
    anchorPointLocation = aAnchorPointLocation;
  }

  public void setObject(Object aObject) {
    painterDelegate.setObject(aObject);
  }

  public Object getObject() {
    return painterDelegate.getCurrentObject();
  }

  // Implementations for ILcdGXYPainter.

  public void paint(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    painterDelegate.paint(aGraphics, aRenderMode, aGXYContext);
  }

  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return painterDelegate.isTouched(aGraphics, aMode, aGXYContext);
  }

  public void anchorPointSFCT(final Graphics aGraphics, final int aMode, final ILcdGXYContext aGXYContext,
                              Point aPointSFCT) throws TLcdNoBoundsException {
    switch (anchorPointLocation) {
      case 0:
        super.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT); //let the super class compute this
        break;
      case 1:
        // anchor point inside the surface
        final ILcdGeneralPath general_path = new TLcdGeneralPath();
        // The surface is turned into a general path in world coordinates; sub path 0 is taken as
        // the exterior ring and sub paths 1 and up as the interior rings, which follows from the
        // order in which appendShapeGeneralPath appends them. An empty surface or an out of bounds
        // ring makes this return false and falls back to the default anchor point.
        if (!painterDelegate.appendShapeGeneralPath(painterDelegate.getShapeCache(painterDelegate.getCurrentObject(), aGXYContext), aMode, aGXYContext, general_path)) {
          super.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
          return;
        }

        final int sub_path_count = general_path.subPathCount();
        // This list and the ones below are views on general_path rather than copies; each reuses
        // one point object, so a point returned by getPoint is only valid until the next call on
        // the same list.
        ILcdPointList exterior_point_list = new ILcdPointList() {
          private ILcd2DEditablePoint point = new TLcdXYPoint();

          public int getPointCount() {
            return general_path.subPathLength(0);
          }

          public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
            point.move2D(general_path.getX(0, aIndex), general_path.getY(0, aIndex));
            return point;
          }
        };

        List<ILcdPointList> internal_point_lists = new ArrayList<ILcdPointList>();
        for (int i = 1; i < sub_path_count; i++) {
          // The loop index is copied into a final local so the anonymous list keeps its own sub
          // path index.
          final int sub_path_index = i;
          internal_point_lists.add(new ILcdPointList() {
            private ILcd2DEditablePoint point = new TLcdXYPoint();

            public int getPointCount() {
              return general_path.subPathLength(sub_path_index);
            }

            public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
              point.move2D(general_path.getX(sub_path_index, aIndex), general_path.getY(sub_path_index, aIndex));
              return point;
            }
          });
        }

        // Looks for a world point inside the exterior ring but outside every interior ring and
        // writes it into worldPoint; when none is found the default anchor point is used instead.
        if (!pointLocator.findLocation(exterior_point_list, internal_point_lists, worldPoint)) {
          super.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT); //let the super class compute the default
          return;
        }

        ILcdGXYViewXYWorldTransformation transformation = aGXYContext.getGXYViewXYWorldTransformation();
        // The point found is in world coordinates and is converted to view coordinates here.
        transformation.worldPoint2viewAWTPointSFCT(worldPoint, aPointSFCT); //use our anchor point
        break;
      default:
        // Any location code other than 0 or 1 ends here.
        throw new TLcdNoBoundsException("Invalid anchor point location code: " + anchorPointLocation);
    }
  }

  public Cursor getCursor(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    return painterDelegate.getCursor(aGraphics, aRenderMode, aGXYContext);
  }

  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    // The surface's exterior ring and each interior ring are asked in turn; the first ring painter
    // that supports snapping decides. The ring painter provider must have been set, otherwise this
    // throws a NullPointerException.
    ILcdSurface surface = (ILcdSurface) getObject();
    ILcdGXYPainter ring_painter = ringPainterProvider.getGXYPainter(surface.getExteriorRing());
    if (ring_painter.supportSnap(aGraphics, aGXYContext)) {
      return true;
    }
    for (ILcdRing ring : surface.getInteriorRings()) {
      ring_painter = ringPainterProvider.getGXYPainter(ring);
      if (ring_painter.supportSnap(aGraphics, aGXYContext)) {
        return true;
      }
    }

    return false;
  }

  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    ILcdSurface surface = (ILcdSurface) getObject();
    ILcdGXYPainter ring_painter = ringPainterProvider.getGXYPainter(surface.getExteriorRing());
    // The first non-null target wins, with the exterior ring checked before the interior rings;
    // null is returned only when no ring offers a target.
    Object snap_target = ring_painter.snapTarget(aGraphics, aGXYContext);
    if (snap_target != null) {
      return snap_target;
    }
    for (ILcdRing ring : surface.getInteriorRings()) {
      ring_painter = ringPainterProvider.getGXYPainter(ring);
      snap_target = ring_painter.snapTarget(aGraphics, aGXYContext);
      if (snap_target != null) {
        return snap_target;
      }
    }

    return null;
  }

  public void boundsSFCT(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext,
                         ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    painterDelegate.boundsSFCT(aGraphics, aRenderMode, aGXYContext, aBoundsSFCT);
  }

  /**
   * Returns the <code>ILcdGXYEditor</code> to be used to edit the given model object.
   *
   * @param aObject the model object for which an editor is requested.
   * @return the editor for the given object.
   */
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    return painterDelegate.getGXYEditor(aObject);
  }

  /**
   * Allows the user to edit the painted object.
   *
   * @param aGraphics   the Graphics object to which the object should be painted.
   * @param aRenderMode the edit mode.
   * @param aGXYContext the GXY context for which the model X, Y, and Z coordinates are defined.
   * @return <code>true</code> if anything of the object has been edited,
   *         <code>false</code> otherwise.
   */
  public boolean edit(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    return painterDelegate.edit(aGraphics, aRenderMode, aGXYContext);
  }

  /**
   * Returns the number of mouse clicks the user is supposed to make to draw this object for the
   * first time.
   *
   * @return the number of mouse clicks the user is supposed to make to draw this object for the
   *         first time.
   */
  public int getCreationClickCount() {
    return painterDelegate.getCreationClickCount();
  }

  /**
   * Accepts or rejects the given snap target(s) depending on the content.
   *
   * @param aGraphics   the graphics context for which the rendering is to be done.
   * @param aGXYContext the context of the GXY view to which the rendering is to be done.
   * @return <code>true</code> if the snap target is accepted, <code>false</code> otherwise.
   */
  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return painterDelegate.acceptSnapTarget(aGraphics, aGXYContext);
  }

  /**
   * Clones this TLcdGXYSurfacePainter.
   *
   * @param aObjectDictionary a <code>Map</code> containing keys and values.
   * @return a cloned <code>Object</code>.
   * @see ILcdDeepCloneable#clone(java.util.Map)
   */
  @Override
  public Object clone(Map aObjectDictionary) {
    // The dictionary maps already cloned objects to their clones, so a painter reached twice in
    // one deep clone yields a single copy; the entry is stored before the fields are cloned so
    // cycles back to this painter end here.
    TLcdGXYSurfacePainter clone = (TLcdGXYSurfacePainter) aObjectDictionary.get(this);
    if (clone == null) {
      clone = (TLcdGXYSurfacePainter) super.clone();
      aObjectDictionary.put(this, clone);

      if (ringPainterProvider != null) {
        clone.ringPainterProvider = (ILcdGXYPainterProvider) ringPainterProvider.clone();
      } else {
        clone.ringPainterProvider = null;
      }
      clone.painterDelegate = (com.luciad.view.gxy.painter.AreaPainterDelegate) painterDelegate.clone();
      if (curveConnectorProvider != null) {
        clone.curveConnectorProvider = (ILcdCurveConnectorProvider) curveConnectorProvider.clone();
      }
      // The point locator and world point are per-instance scratch objects reused by
      // anchorPointSFCT; sharing them between the original and the clone would let two painters
      // overwrite each other's results.
      clone.pointLocator = new TLinInternalPointUtil();
      // The delegate was cloned separately, so it still points at the original painter; it is
      // re-pointed here so that ring provider, connector provider and property change events
      // resolve to the clone.
      clone.painterDelegate.owner = clone;
      clone.worldPoint = new TLcdXYPoint();
    }
    return clone;
  }

  @Override
  public Object clone() {
    return this.clone(new IdentityHashMap());
  }

  // Methods from ILcdGXYPathPainter

  public void setPaintCache(boolean aPaintCache) {
    painterDelegate.setPaintCache(aPaintCache);
  }

  public boolean appendAWTPath(ILcdGXYContext aGXYContext, int aRenderMode, ILcdAWTPath aAWTPathSFCT) {
    return painterDelegate.appendAWTPath(aGXYContext, aRenderMode, aAWTPathSFCT);
  }

  public boolean appendGeneralPath(ILcdGXYContext aGXYContext, int aRenderMode, ILcdGeneralPath aGeneralPathSFCT) {
    return painterDelegate.appendGeneralPath(aGXYContext, aRenderMode, aGeneralPathSFCT);
  }

  private static class SurfacePainterDelegate extends com.luciad.view.gxy.painter.AreaPainterDelegate {

    protected SurfacePainterDelegate(ALcdGXYAreaPainter aOwner) {
      super(aOwner);
    }

    private ILcdGXYPainterProvider<ILcdGXYPathPainter> getRingGXYPainterProvider() {
      return ((TLcdGXYSurfacePainter) getOwner()).ringPainterProvider;
    }

    private ILcdCurveConnectorProvider getCurveConnectorProvider() {
      return ((TLcdGXYSurfacePainter) getOwner()).curveConnectorProvider;
    }

    protected void firePropertyChangeEvent(PropertyChangeEvent aPropertyChangeEvent) {
      ((TLcdGXYSurfacePainter) getOwner()).firePropertyChangeEvent(aPropertyChangeEvent);
    }

    @Override
    protected boolean isSupportedShape(ILcdShape aShape) {
      return aShape instanceof ILcdSurface;
    }

    @Override
    protected boolean isEditableShape(ILcdShape aShape) {
      return aShape instanceof ILcdEditableSurface;
    }

    @Override
    protected ALcdGXYShapePainterSupport.MyShapeCache createShapeCache(ILcdShape aShape) {
      return new SurfaceShapeCache(aShape);
    }

    @Override
    protected boolean appendShapeAWTPath(final ALcdGXYShapePainterSupport.MyShapeCache aShapeCache,
                                         final int aRenderMode,
                                         final ILcdGXYContext aGXYContext,
                                         final ILcdAWTPath aAWTPathSFCT) {
      ILcdSurface surface = (ILcdSurface) aShapeCache.getShape();
      try {
        ILcdGXYPathPainter pathPainter = (ILcdGXYPathPainter) getRingGXYPainterProvider().getGXYPainter(surface.getExteriorRing());
        aGXYContext.getGXYPen().moveTo(
                surface.getExteriorRing().getStartPoint(),
                aGXYContext.getModelXYWorldTransformation(),
                aGXYContext.getGXYViewXYWorldTransformation()
        );
        pathPainter.appendAWTPath(aGXYContext, stripRenderFlags(aRenderMode), aAWTPathSFCT);
        for (ILcdRing ring : surface.getInteriorRings()) {
          pathPainter = (ILcdGXYPathPainter) getRingGXYPainterProvider().getGXYPainter(ring);
          pathPainter.appendAWTPath(aGXYContext, stripRenderFlags(aRenderMode), aAWTPathSFCT);
        }
        aAWTPathSFCT.closePolygon();
      } catch (TLcdOutOfBoundsException e) {
        sLogger.debug("Out of bounds exception while drawing surface ", surface);
        return false;
      }
      return true;
    }

    @Override
    protected boolean appendShapeGeneralPath(final ALcdGXYShapePainterSupport.MyShapeCache aShapeCache,
                                             final int aRenderMode,
                                             final ILcdGXYContext aGXYContext,
                                             final ILcdGeneralPath aGeneralPathSFCT) {
      ILcdSurface surface = (ILcdSurface) aShapeCache.getShape();
      // A surface without an exterior ring or with a ring that has no start point gives no path;
      // false is returned instead of failing on the ring painter.
      if (surface.getExteriorRing() == null || surface.getExteriorRing().getStartPoint() == null) {
        // Empty surfaces: no exception, simply no path.
        return false;
      }
      try {
        ILcdGXYPathPainter pathPainter = (ILcdGXYPathPainter) getRingGXYPainterProvider().getGXYPainter(surface.getExteriorRing());

        // The pen is placed at the start of the exterior ring so the ring painter starts its path
        // from there.
        aGXYContext.getGXYPen().moveTo(
                surface.getExteriorRing().getStartPoint(),
                aGXYContext.getModelXYWorldTransformation()
        );

        // With only an exterior ring the ring painter can write straight into the target path;
        // otherwise each ring goes through a temporary path that GeneralPathCopier.copyPathTo then
        // adds to the target.
        if (surface.getInteriorRings().isEmpty()) {
          // only the exterior ring: append directly.
          pathPainter.appendGeneralPath(aGXYContext, stripRenderFlags(aRenderMode), aGeneralPathSFCT);
        } else {
          // every ring is first collected in a temporary path and then appended to aGeneralPathSFCT
          ILcdGeneralPath tempPath = new TLcdGeneralPath();
          pathPainter.appendGeneralPath(aGXYContext, stripRenderFlags(aRenderMode), tempPath);
          GeneralPathCopier.copyPathTo(tempPath, aGeneralPathSFCT, aGXYContext);

          for (ILcdRing ring : surface.getInteriorRings()) {
            // collect the general path of every ring
            tempPath.reset();
            pathPainter = (ILcdGXYPathPainter) getRingGXYPainterProvider().getGXYPainter(ring);
            pathPainter.appendGeneralPath(aGXYContext, stripRenderFlags(aRenderMode), tempPath);
            GeneralPathCopier.copyPathTo(tempPath, aGeneralPathSFCT, aGXYContext);
          }
        }
        // Closing is done once after all rings are added, so every ring ends up in the same closed
        // polygon.
        aGeneralPathSFCT.closePolygon();
      } catch (TLcdOutOfBoundsException e) {
        sLogger.debug("Out of bounds exception while drawing surface ", surface);
        return false;
      }
      return true;
    }

    private int stripRenderFlags(int aMode) {
      // Removes the bits of 450 from the mode so each ring painter only appends its own outline;
      // the surface decides itself how the rings are combined and closed.
      return TLinEnumUtil.bitwiseRemove(aMode, 450);
    }

    @Override
    protected void paintShape(ALcdGXYShapePainterSupport.MyShapeCache aShapeCache, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
      ILcdSurface surface = (ILcdSurface) getCurrentObject();
      // Clears the bits of 0x1c2 from the render mode before it is handed to the ring painters, so
      // every ring is painted with the reduced mode while the surface keeps the full mode for
      // itself.
      int ringRenderMode = aRenderMode & ~0x1c2;

      ILcdGXYPainter pathPainter;
      pathPainter = getRingGXYPainterProvider().getGXYPainter(surface.getExteriorRing());
      pathPainter.paint(aGraphics, ringRenderMode, aGXYContext);
      for (ILcdRing ring : surface.getInteriorRings()) {
        pathPainter = getRingGXYPainterProvider().getGXYPainter(ring);
        pathPainter.paint(aGraphics, ringRenderMode, aGXYContext);
      }
    }

    // Implementations for ILcdGXYEditor.

    @Override
    protected int editShape(ALcdGXYShapePainterSupport.MyShapeCache aShapeCache, final Graphics aGraphics, final int aEditMode, final ILcdGXYContext aGXYContext, int aTouched) throws TLcdOutOfBoundsException {
      ILcdSurface surface = (ILcdSurface) aShapeCache.getShape();
      // surface has only an exterior ring
      if (surface.getInteriorRings().isEmpty() && surface.getExteriorRing() != null) {
        ILcdGXYPathPainter pathPainter = (ILcdGXYPathPainter) getRingGXYPainterProvider().getGXYPainter(surface.getExteriorRing());
        if (pathPainter instanceof ILcdGXYEditor) {
          return ((ILcdGXYEditor) pathPainter).edit(aGraphics, aEditMode, aGXYContext) ? 1 : 0;
        }
      }
      return 0;
    }

    @Override
    protected int editShapePoints(ALcdGXYShapePainterSupport.MyShapeCache aShapeCache, Graphics aGraphics, int aEditMode, ILcdGXYContext aGXYContext, int aTouched) throws TLcdOutOfBoundsException {
      return 0;
    }

    @Override
    protected void translateShape(ALcdGXYShapePainterSupport.MyShapeCache aShapeCache, Graphics aGraphics, int aEditMode, ILcdGXYContext aGXYContext, int aTouched) throws TLcdOutOfBoundsException {
      // Translation moves the whole surface, with the curve connector provider passed along; a
      // null provider is handed over unchanged.
      TLinCompositeCurveUtil.translateSurface((ILcdSurface) aShapeCache.getShape(), aGXYContext, getCurveConnectorProvider());
    }

    @Override
    protected boolean isHandleTouched(int aTouched) {
      return false;
    }

    @Override
    protected boolean snapPoint(ALcdGXYShapePainterSupport.MyShapeCache aShapeCache, int aPointId, ILcdPoint aSnapTarget, Graphics aGraphics, ILcdGXYContext aGXYContext) {
      return false;
    }

    @Override
    protected boolean pointSFCT(ALcdGXYShapePainterSupport.MyShapeCache aShapeCache, int aId, ILcd2DEditablePoint aPointSFCT) {
      return false;
    }

    @Override
    protected boolean movePoint(ALcdGXYShapePainterSupport.MyShapeCache aShapeCache, int aPointId, ILcdPoint aPoint) {
      return false;
    }

    @Override
    protected int[] getPointIds(ALcdGXYShapePainterSupport.MyShapeCache aShapeCache, Graphics aGraphics, ILcdGXYContext aGXYContext) {
      return new int[0];
    }

    @Override
    protected int[] getSnapIds(ALcdGXYShapePainterSupport.MyShapeCache aShapeCache, Graphics aGraphics, ILcdGXYContext aGXYContext) {
      return new int[0];
    }

    @Override
    protected boolean paintHandle(int aId, ALcdGXYShapePainterSupport.MyShapeCache aShapeCache, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
      return false;
    }

    @Override
    protected int convertRenderingMode(int aRenderingMode) {
      return ((TLcdGXYSurfacePainter) owner).convertRenderingMode(aRenderingMode);
    }

    @Override
    protected boolean acceptsMode(int aMode) {
      return ((TLcdGXYSurfacePainter) owner).acceptsMode(aMode);
    }

    @Override
    protected boolean isShapeTouched(final ALcdGXYShapePainterSupport.MyShapeCache aShapeCache,
                                     final boolean aTestFill,
                                     final Graphics aGraphics,
                                     final int aRenderMode,
                                     final ILcdGXYContext aGXYContext) {
      ILcdSurface surface = (ILcdSurface) aShapeCache.getShape();
      TLcdAWTPath path = new TLcdAWTPath();
      buildShapeAWTPath(aShapeCache, aRenderMode, aGXYContext, path, false);
      // The touch point is the mouse position minus the drag delta, tested against the outline
      // within the pen's hot point sensitivity.
      if (path.isPolylineTouched(
              aGXYContext.getX() - aGXYContext.getDeltaX(),
              aGXYContext.getY() - aGXYContext.getDeltaY(),
              TLinGXYPainterUtil.getSensitivity(aGXYContext, aGXYContext.getGXYPen().getHotPointSize())
      )) {
        return true;
      }
      // For a fill test, the point must lie inside the exterior ring and outside every interior
      // ring; a point inside a hole counts as not touched.
      if (aTestFill) {
        try {

          TLcdXYZPoint worldPoint = new TLcdXYZPoint();
          TLcdXYZPoint modelPoint = new TLcdXYZPoint();

          aGXYContext.
                  getGXYViewXYWorldTransformation().
                  viewAWTPoint2worldSFCT(
                          new Point(
                                  aGXYContext.getX() - aGXYContext.getDeltaX(),
                                  aGXYContext.getY() - aGXYContext.getDeltaY()
                          ), worldPoint
                  );

          aGXYContext.
                  getModelXYWorldTransformation().
                  worldPoint2modelSFCT(worldPoint, modelPoint);

          if (surface.getExteriorRing().contains2D(modelPoint)) {
            for (ILcdRing ring : surface.getInteriorRings()) {
              if (ring.contains2D(modelPoint)) {
                return false;
              }
            }
            return true;
          }
        } catch (TLcdOutOfBoundsException ignored) {
        }
      }
      return false;
    }

    @Override
    public int getCreationClickCount() {
      ILcdSurface surface = (ILcdSurface) getCurrentObject();
      // Same rule as editShape: the click count comes from the exterior ring's editor only when
      // there are no interior rings.
      if (surface.getInteriorRings().isEmpty() && surface.getExteriorRing() != null) {
        ILcdGXYPathPainter pathPainter = (ILcdGXYPathPainter) getRingGXYPainterProvider().getGXYPainter(surface.getExteriorRing());
        if (pathPainter instanceof ILcdGXYEditor) {
          return ((ILcdGXYEditor) pathPainter).getCreationClickCount();
        }
      }
      return 0;
    }

    private class SurfaceShapeCache extends ALcdGXYShapePainterSupport.MyShapeCache {

      protected SurfaceShapeCache(ILcdShape aShape) {
        super(aShape);
      }

      /**
       * The cache always reports itself complete.
       */
      public boolean isComplete() {
        return true;
      }
    }
  }

}
