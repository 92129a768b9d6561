/*
 * Turns domain objects such as points, point lists, polygons, polylines, circles, buffers, bounds,
 * text, extruded shapes and shape lists into vertices and primitives of an editable 3D mesh.
 * discretizeSFCT routes each request by mode: POINTS goes to discretizePoints, while OUTLINE and
 * INTERIOR go to discretizeAreaAndOutline. That method either hands volume-like shapes and shape
 * lists to discretizeInView, or builds an outline path with buildOutlinePath and fills and
 * outlines it in discretizeGeometry. Shapes bound for a geocentric world may be discretized in
 * longitude-latitude-height on a possibly rotated ellipsoid and converted to geocentric at the
 * very end. Extruded shapes are finished by mapping each bottom vertex to a top vertex and adding
 * top, side and vertical primitives, and each call borrows its pen, tessellator and vertex index
 * map from a synchronized pool.
 */
package com.luciad.view.lightspeed.geometry.discretization;

import static java.lang.Math.abs;
import static java.lang.Math.max;
import static java.lang.Math.min;

import com.luciad.format.object3d.TLcd3DPrimitiveType;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.internal.lightspeed.geometry.discretization.ShapeDiscretizationDelegate;
import com.luciad.internal.lightspeed.util.boundary.WorldBoundaryProvider;
import com.luciad.internal.lightspeed.view.geometry.DatelineCopier;
import com.luciad.internal.lightspeed.view.geometry.LonLatRotatedEllipsoid;
import com.luciad.internal.lightspeed.view.geometry.RotatedEllipsoid;
import com.luciad.internal.lightspeed.view.geometry.discretization.PrimitiveMesh;
import com.luciad.internal.lightspeed.view.geometry.discretization.TLinTextDiscretizationSupport;
import com.luciad.internal.lightspeed.view.geometry.generalpath.GeneralPath;
import com.luciad.internal.lightspeed.view.geometry.generalpath.GeodeticGeneralPath;
import com.luciad.internal.lightspeed.view.geometry.generalpath.MeshVertexUtil;
import com.luciad.internal.lightspeed.view.geometry.generalpath.PathBuffer;
import com.luciad.internal.lightspeed.view.geometry.generalpath.PathTessellator;
import com.luciad.internal.lightspeed.view.geometry.generalpath.PathUtils;
import com.luciad.internal.lightspeed.view.geometry.generalpath.OrientationAdapter;
import com.luciad.internal.lightspeed.view.geometry.generalpath.ShapeTessellationTarget;
import com.luciad.internal.lightspeed.view.geometry.generalpath.UniformTessellationTarget;
import com.luciad.internal.lightspeed.view.geometry.generalpath.VertexIndexMap;
import com.luciad.internal.samples.lightspeed.common.MultiPointUtil;
import com.luciad.internal.shape.ELinOrientation;
import com.luciad.internal.shape.TLinRectangleUtil;
import com.luciad.internal.shape.shape2D.ILinRectangle;
import com.luciad.internal.shape.shape3D.TLinVariableGeoBufferUtil;
import com.luciad.internal.transformation.ILinRotatedEllipsoid;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.gxy.TLinGeodesic;
import com.luciad.internal.view.lightspeed.util.TLinModelReferenceUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdGeodetic;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.ILcdText;
import com.luciad.shape.ILcdVariableGeoBuffer;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatBuffer;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcdLonLatRhumbPolyline;
import com.luciad.shape.shape2D.TLcdXYPolyline;
import com.luciad.shape.shape3D.ILcd3DArcBand;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcdDome;
import com.luciad.shape.shape3D.ILcdExtrudedShape;
import com.luciad.shape.shape3D.ILcdSphere;
import com.luciad.shape.shape3D.TLcdExtrudedShape;
import com.luciad.shape.shape3D.TLcdLonLatHeightBuffer;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.collections.TLcdIntArrayList;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;

import java.awt.Font;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * <p>Implementation of the {@link ILspShapeDiscretizer} interface.</p>
 * <p>The following section describes the algorithm used to discretize shapes. Depending on the type of shape being
 * discretized, parts of the algorithms will be skipped.</p>
 * <b>Discretization algorithm for shapes:</b>
 * <ol>
 * <li>
 * Discretize [Outline, Interior].
 * <ol>
 * <li>Convert the outline of the shape to a GeneralPath. See {@link #buildOutlinePath}.</li>
 * <li>Create a copy of the GeneralPath for each side of the datelines it touches. See {@link DatelineCopier#copyBreakingAtDateline}.</li>
 * <li>If discretizing the interior is needed, fill the mesh with primitives for the interior. See {@link #fillPath}.</li>
 * <li>If discretizing the outline of the shape is needed.
 * <ol>
 * <li>If the shape outline can be safely discretized using outline strips. See {@link #addOutlineStrips}.</li>
 * <li>If the shape outline cannot be safely discretized using outline strips, the safe way is to use lines. See {@link #addOutlineLines}.</li>
 * </ol>
 * </li>
 * </ol>
 * </li>
 * <li>
 * Process possible extruded shape.
 * <ol>
 * <li>The discretized vertices of the outline need to be duplicated. One set of vertices is transformed to the maximum extrusion distance,
 * another is transformed to the minimum extrusion distance. See {@link #createVertexMapping(java.util.ArrayList, double, double, com.luciad.transformation.ILcdModelXYZWorldTransformation, com.luciad.transformation.TLcdGeoReference2GeoReference, ALspEditable3DMesh, VertexIndexMap)}.</li>
 * <li>For each elementary primitive that was added so far, create another primitive that contains the mapped vertices.</li>
 * <li>Discretize the side faces of the extruded shape as triangles between the original vertices and the extruded vertices.</li>
 * </ol>
 * </li>
 * </ol>
 *
 */
public class TLspShapeDiscretizer implements ILspShapeDiscretizer {

  /**
   * Logger keyed on the interface class, used only for the trace message at entry; sLogger below
   * is keyed on this class and carries the error, debug and other trace messages.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ILspShapeDiscretizer.class);

  /**
   * Grid reference built from a default datum and a geodetic projection, passed to
   * WorldBoundaryProvider.create when the fill path is in longitude-latitude-height on a rotated
   * ellipsoid.
   */
  private static final TLcdGridReference GRID_REFERENCE = new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdGeodetic());

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspShapeDiscretizer.class);

  /**
   * Font used for text shapes when the parameters carry no TLspTextStyle.
   */
  private static final Font DEFAULT_FONT = Font.decode("SansSerif-BOLD-14");

  /**
   * Largest step, in the units angularDistance returns, between interpolated points in
   * toInterpolatedLlhPath; an edge of 10 is split into ceil(10 / 4) = 3 steps.
   */
  private static final double INTERPOLATION_STEP_SIZE = 4.0;

  /**
   * Tolerance for treating a shape's depth as flat and for the near-equator latitude test in
   * discretizeGeometry.
   */
  private static final double EPSILON = 1E-6;

  /**
   * Total path vertex count from which fillPath switches to cell-based tessellation even when no
   * maximal fill edge length is set.
   */
  private static final int MANY_VERTICES_THRESHOLD = 50000;

  /**
   * Target number of vertices per cell when fillPath derives a cell size for large paths.
   */
  private static final int VERTICES_PER_CELL = 1000;

  /**
   * Scratch objects for one discretization call at a time: the geodetic pen that builds outline
   * paths, the path tessellator, and the vertex index map used when vertices are added to the
   * mesh.
   */
  private static class ReusableObjects {

    private GeodeticGeneralPath pen;

    private PathTessellator tessellator;

    private VertexIndexMap vertexIndices;

    private ReusableObjects() {
      pen = new GeodeticGeneralPath();
      tessellator = new PathTessellator();
      vertexIndices = new VertexIndexMap();
    }

    private GeodeticGeneralPath getPen() {
      return pen;
    }

    private PathTessellator getTessellator() {
      return tessellator;
    }

    private VertexIndexMap getVertexIndices() {
      return vertexIndices;
    }
  }

  /**
   * Last-in-first-out pool of ReusableObjects; acquire pops the most recently released set, or
   * creates a new one when the pool is empty, so the pool grows to the peak number of concurrent
   * callers. Both methods synchronize on the pool, which is what lets several threads use one
   * discretizer.
   */
  private static class ReusableObjectsPool {

    private List<ReusableObjects> pool;

    private ReusableObjectsPool() {
      pool = new ArrayList<ReusableObjects>(1);
    }

    public synchronized ReusableObjects acquire() {
      return pool.size() > 0 ? pool.remove(pool.size() - 1) : new ReusableObjects();
    }

    public synchronized void release(ReusableObjects aReusableObjects) {
      pool.add(aReusableObjects);
    }
  }

  /**
   * One pool per discretizer instance, shared by every thread that calls it.
   */
  private ReusableObjectsPool reusableObjectsPool = new ReusableObjectsPool();

  private static boolean hasInteriorMode(TLspShapeDiscretizationParameters aParameters) {
    return aParameters.getModes().contains(TLspShapeDiscretizationMode.INTERIOR);
  }

  private static boolean hasOutlineMode(TLspShapeDiscretizationParameters aParameters) {
    return aParameters.getModes().contains(TLspShapeDiscretizationMode.OUTLINE);
  }

  private static boolean hasPointsMode(TLspShapeDiscretizationParameters aParameters) {
    return aParameters.getModes().contains(TLspShapeDiscretizationMode.POINTS);
  }

  /**
   * Accepts a single shape or a collection of shapes. A collection is checked element by element
   * and wrapped in a TLcdShapeList, so the rest of the code sees one shape, and an empty
   * collection becomes an empty shape list. Points mode runs first, and both branches may add to
   * the same mesh when several modes are requested.
   */
  @Override
  public void discretizeSFCT(Object aDomainObject, TLspShapeDiscretizationParameters aParameters, TLspContext aContext, ALspEditable3DMesh a3DMeshSFCT) throws TLspDiscretizationException {
    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("Discretizing domain object [" + aDomainObject + "] with parameters [" + aParameters + "] for context [" + aContext + "]");
    }
    // Turn a collection of ILcdShape instances into a single ILcdShape instance.
    if (aDomainObject instanceof Collection<?>) {
      Collection<?> collection = (Collection<?>) aDomainObject;
      // True when no element fails the ILcdShape check; a single foreign element rejects the whole
      // collection.
      boolean onlyShapes = !collection.stream().anyMatch(o -> !(o instanceof ILcdShape));
      if (!onlyShapes) {
        throw new TLspDiscretizationException("Cannot discretize object [" + aDomainObject + "]: contains instances that are not ILcdShape.");
      }
      ILcdShape[] shapes = collection.stream()
                                     .map(ILcdShape.class::cast)
                                     .toArray(ILcdShape[]::new);
      aDomainObject = new TLcdShapeList(shapes);
    }
    // Runtime failures during discretization are logged and swallowed, leaving whatever was
    // already added to the mesh. Only when the current thread is flagged as interrupted is the
    // exception rethrown, so that cancellation reaches the caller.
    try {
      if (hasPointsMode(aParameters)) {
        discretizePoints(aDomainObject, aParameters, aContext, a3DMeshSFCT);
      }
      if (hasOutlineMode(aParameters) || hasInteriorMode(aParameters)) {
        discretizeAreaAndOutline(aDomainObject, aParameters, aContext, a3DMeshSFCT);
      }
    } catch (RuntimeException e) {
      // Respect RuntimeExceptions that indicate thread interruption.
      if (Thread.currentThread().isInterrupted()) {
        throw e;
      }
      sLogger.error("Exception while discretizing object: " + aDomainObject, e);
    }
  }

  /**
   * A transformation in the parameters wins over the context's. Every point goes into one POINTS
   * primitive, reused if the mesh already holds an editable one, and the model stays read-locked
   * while its points are read.
   */
  private void discretizePoints(Object aDomainObject, TLspShapeDiscretizationParameters aParameters, TLspContext aContext, ALspEditable3DMesh a3DMeshSFCT) {
    ILcdModelXYZWorldTransformation transformation = aParameters.getModelXYZWorldTransformation() != null ? aParameters.getModelXYZWorldTransformation() : aContext.getModelXYZWorldTransformation();
    TLspEditable3DPrimitive primitive = getOrCreatePrimitive(TLcd3DPrimitiveType.POINTS, a3DMeshSFCT);
    try(TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(aContext.getModel())) {
      addPointsToMesh(aDomainObject, transformation, primitive, a3DMeshSFCT);
    }
  }

  /**
   * Recurses through shape lists and adds one mesh vertex per point the transformation can map.
   * Geometry of any other type adds nothing, and points that fail to transform are skipped
   * silently.
   */
  private void addPointsToMesh(Object aGeometry, ILcdModelXYZWorldTransformation aTransformation, TLspEditable3DPrimitive aPrimitive, ALspEditable3DMesh a3DMeshSFCT) {
    if (aGeometry instanceof ILcdPoint) {
      TLcdXYZPoint worldPoint = new TLcdXYZPoint();
      try {
        aTransformation.modelPoint2worldSFCT((ILcdPoint) aGeometry, worldPoint);
        int index = a3DMeshSFCT.addVertices(1);
        a3DMeshSFCT.setPosition(index, worldPoint);
        aPrimitive.addElement(index);
      } catch (TLcdOutOfBoundsException e) {
        // Ignore. Model point will just not be drawn.
      }
    } else if (aGeometry instanceof ILcdPointList2) {
      // Each point is copied into the reused modelPoint with getPointSFCT rather than fetched with
      // getPoint.
      ILcdPointList2 pointlist = (ILcdPointList2) aGeometry;
      int nbPoints = pointlist.getPointCount();
      if (nbPoints > 0) {
        // All vertices for the list are reserved in one call. A point that fails to transform
        // keeps its reserved slot without a position or element, and the counter still advances:
        // with three points reserved as 10, 11 and 12 and point 1 failing, the elements are 10 and
        // 12.
        int firstIndex = a3DMeshSFCT.addVertices(nbPoints);
        TLcdXYZPoint worldPoint = new TLcdXYZPoint();
        TLcdXYZPoint modelPoint = new TLcdXYZPoint();
        for (int i = 0; i < nbPoints; i++) {
          try {
            pointlist.getPointSFCT(i, modelPoint);
            aTransformation.modelPoint2worldSFCT(modelPoint, worldPoint);
            a3DMeshSFCT.setPosition(firstIndex, worldPoint);
            aPrimitive.addElement(firstIndex++);
          } catch (TLcdOutOfBoundsException e) {
            // Ignore. Model point will just be skipped.
            firstIndex++;
          }
        }
      }
    } else if (aGeometry instanceof ILcdPointList) {
      ILcdPointList pointlist = (ILcdPointList) aGeometry;
      int nbPoints = pointlist.getPointCount();
      if (nbPoints > 0) {
        int firstIndex = a3DMeshSFCT.addVertices(nbPoints);
        TLcdXYZPoint worldPoint = new TLcdXYZPoint();
        for (int i = 0; i < nbPoints; i++) {
          try {
            aTransformation.modelPoint2worldSFCT(pointlist.getPoint(i), worldPoint);
            a3DMeshSFCT.setPosition(firstIndex, worldPoint);
            aPrimitive.addElement(firstIndex++);
          } catch (TLcdOutOfBoundsException e) {
            // Ignore. Model point will just be skipped.
            firstIndex++;
          }
        }
      }
    } else if (aGeometry instanceof ILcdShapeList) {
      ILcdShapeList shapeList = (ILcdShapeList) aGeometry;
      for (int i = 0; i < shapeList.getShapeCount(); i++) {
        addPointsToMesh(shapeList.getShape(i), aTransformation, aPrimitive, a3DMeshSFCT);
      }
    }
  }

  /**
   * Borrows a scratch set from the pool and returns it in finally, so it goes back even when
   * discretization throws. The work runs under a read lock on the model, or on a throwaway
   * identity object when the context has no model.
   */
  private void discretizeAreaAndOutline(Object aDomainObject, TLspShapeDiscretizationParameters aParameters, TLspContext aContext, ALspEditable3DMesh a3DMeshSFCT) throws TLspDiscretizationException {
    ILcdModelXYZWorldTransformation transformation = aParameters.getModelXYZWorldTransformation() != null ? aParameters.getModelXYZWorldTransformation() : aContext.getModelXYZWorldTransformation();
    ILcdModel model = aContext.getModel();
    ReusableObjects reusableObjects = reusableObjectsPool.acquire();
    try {
      try(TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(model == null ? new TLinIdentityString("dummy lock (model is null)") : model)) {
        // The mesh is told which domain shape it holds only for a single shape that is not a shape
        // list.
        if (a3DMeshSFCT instanceof PrimitiveMesh && aDomainObject instanceof ILcdShape && !(aDomainObject instanceof ILcdShapeList)) {
          ((PrimitiveMesh) a3DMeshSFCT).setDomainShape((ILcdShape) aDomainObject);
        }

        // Shapes that need to be treated specially: spheres in 3D, domes in 3D, shape lists, 3D bounds, etc.
        if (requiresSpecialDiscretization(aDomainObject, aContext.getViewXYZWorldTransformation())) {
          discretizeInView(aDomainObject, aParameters, aContext, transformation, reusableObjects, a3DMeshSFCT);
        } else { //  "Normal" shapes that can be discretized using a path
          discretizeDomainShape(aDomainObject, aParameters, aContext, transformation, reusableObjects, a3DMeshSFCT);
        }
      }
    } finally {
      reusableObjectsPool.release(reusableObjects);
    }
  }

  /**
   * Unwraps an extruded shape and forwards its base shape to discretizeShape, together with the
   * extrusion when that still applies.
   */
  private void discretizeDomainShape(Object aDomainObject, TLspShapeDiscretizationParameters aParameters, TLspContext aContext, ILcdModelXYZWorldTransformation aModel2World, ReusableObjects aReusableObjects, ALspEditable3DMesh a3DMeshSFCT) throws TLspDiscretizationException {
    // When the delegate supports these parameters, only polylines are discretized here.
    if (ShapeDiscretizationDelegate.isSupported(aParameters) && !(aDomainObject instanceof ILcdPolyline)) {
      return;
    }

    ILcdExtrudedShape extrudedShape = null;

    // Outlines are emitted as LINE_STRIP primitives when the parameters allow that type, and as
    // LINES otherwise.
    boolean asStrips = aParameters.getAllowedPrimitives() != null && aParameters.getAllowedPrimitives().contains(TLcd3DPrimitiveType.LINE_STRIP);
    ILcdShape shape;
    try {
      // A domain object that is not a shape is reported as a TLspDiscretizationException.
      shape = (ILcdShape) aDomainObject;
    } catch (ClassCastException e) {
      throw new TLspDiscretizationException("Cannot discretize object [" + aDomainObject + "]: no instance of ILcdShape.");
    }

    ILcdBounds tempBounds = extrudedShape != null ? extrudedShape.getBounds() : shape.getBounds();
    // Undefined bounds end the call without adding anything to the mesh.
    if (!ALcdBounds.isDefined(tempBounds)) {
      // Shapes without defined bounds cannot be discretized.
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Cannot discretize object [" + aDomainObject + "]: bounds was null.");
      }
      return;
    }
    // Big shapes later take the rotated-ellipsoid route and denser vertex-map sizing. In a
    // geodetic model a shape is big when its bounds exceed 2 degrees in width or height, so 3 by 1
    // is big and 1.5 by 1.5 is not; in any other model reference every shape counts as big.
    boolean bigShape = !(aModel2World.getModelReference() instanceof ILcdGeodeticReference)
                       || tempBounds.getWidth() > 2
                       || tempBounds.getHeight() > 2;

    // An extruded shape is split into its base shape, which gets discretized, and the wrapper,
    // which drives the extrusion. Without a base shape nothing is drawn.
    if (shape instanceof ILcdExtrudedShape) {
      extrudedShape = (ILcdExtrudedShape) shape;
      shape = extrudedShape.getBaseShape();
      if (shape == null) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Cannot discretize object [" + aDomainObject + "]: it is an extruded shape without a base shape.");
        }
        return;
      }

      // In a 2D view, or when the model reference is painted in view, the extrusion is dropped and
      // only the flat base shape is discretized.
      if (aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D || isPaintInView(aModel2World)) {
        extrudedShape = null;
      }
    }

    discretizeShape(shape, extrudedShape, aParameters, asStrips, bigShape, aContext, aModel2World, aReusableObjects, a3DMeshSFCT);
  }

  private static boolean isPaintInView(ILcdModelXYZWorldTransformation aTransformation) {
    return TLinModelReferenceUtil.isPaintInView(aTransformation.getModelReference());
  }

  /**
   * Shape lists are flattened recursively, each child keeping the same extrusion wrapper and
   * flags. Complex polygons are also lists, but they are discretized as one geometry. Points and
   * simple-feature multi-points add nothing here, since they appear only in POINTS mode.
   */
  private void discretizeShape(ILcdShape aShape, ILcdExtrudedShape aExtrudedShapeWrapper, TLspShapeDiscretizationParameters aParameters, boolean aAsStrips, boolean aBigShape, TLspContext aContext, ILcdModelXYZWorldTransformation aModel2World, ReusableObjects aReusableObjects, ALspEditable3DMesh a3DMeshSFCT) {
    boolean isSimpleFeatureMultiPoint = MultiPointUtil.isSimpleFeatureMultiPoint(aShape);

    if (aShape instanceof ILcdShapeList && !(aShape instanceof ILcdComplexPolygon)) {
      for (int i = 0; i < ((ILcdShapeList) aShape).getShapeCount(); i++) {
        discretizeShape(((ILcdShapeList) aShape).getShape(i), aExtrudedShapeWrapper, aParameters, aAsStrips, aBigShape, aContext, aModel2World, aReusableObjects, a3DMeshSFCT);
      }
    } else if (aShape instanceof ILcdPoint || isSimpleFeatureMultiPoint) {
      // do nothing; points have no outline or interior
    } else {
      discretizeGeometry(aShape, aExtrudedShapeWrapper, aParameters, aAsStrips, aBigShape, aContext, aModel2World, aReusableObjects, a3DMeshSFCT);
    }
  }

  /**
   * Builds the outline path for one shape, then fills and outlines it. For a geocentric world with
   * a non-geocentric model this can happen in longitude-latitude-height on a chosen ellipsoid;
   * otherwise it happens directly in world coordinates. Extrusion geometry is added afterwards.
   */
  private void discretizeGeometry(ILcdShape aShape, ILcdExtrudedShape aExtrudedShapeWrapper, TLspShapeDiscretizationParameters aParameters, boolean aAsStrips, boolean aBigShape, TLspContext aContext, ILcdModelXYZWorldTransformation aModel2World, ReusableObjects aReusableObjects, ALspEditable3DMesh a3DMeshSFCT) {
    ILspView view = aContext.getView();
    ILcdModelReference modelReference = null;
    modelReference = aModel2World.getModelReference();
    ILcdXYZWorldReference worldReference = aModel2World.getXYZWorldReference();

    // Text is replaced by a complex polygon built from the text and the font taken from the
    // styles.
    if (aShape instanceof ILcdText) {
      aShape = convertText((ILcdText) aShape, modelReference, aParameters);
    }

    // The path buffer comes from a shared pool and must be released on every exit, including the
    // early return below.
    PathBuffer path = PathUtils.acquirePathBuilder();

    boolean asPolygon;
    try {
      asPolygon = buildOutlinePath(aShape, aParameters, aModel2World, modelReference, aReusableObjects, path);
    } catch (IllegalArgumentException e) {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Could not discretize shape's outline " + aShape, e);
      }
      PathUtils.releasePathBuilder(path);
      return;
    }

    boolean isGeocentric = worldReference instanceof ILcdGeocentricReference;

    // Vertex count before this shape adds anything; the closing geocentric conversion touches only
    // vertices from this index on.
    int startIndex = a3DMeshSFCT.getVertexCount();

    // Bookkeeping needed only for extrusion: the set of every vertex added, each contour as a list
    // of edge pairs, the contours used for vertical lines, and every primitive added by the fill.
    BitSet addedVertices = aExtrudedShapeWrapper != null ? new BitSet() : null;
    ArrayList<TLcdIntArrayList> contourVertices = aExtrudedShapeWrapper != null ? new ArrayList<TLcdIntArrayList>() : null;
    ArrayList<TLcdIntArrayList> verticalContourVertices = aExtrudedShapeWrapper != null ? new ArrayList<TLcdIntArrayList>() : null;
    TLcdIntArrayList addedPrimitives = aExtrudedShapeWrapper != null ? new TLcdIntArrayList() : null;
    boolean isInterior = hasInteriorMode(aParameters);
    boolean hasFill = asPolygon && isInterior;
    boolean isOutline = hasOutlineMode(aParameters);

    VertexIndexMap vertexIndices = null;
    boolean uniqueVertices = aExtrudedShapeWrapper != null || hasFill;
    if (uniqueVertices) {
      // Sizing example: a path of 100 vertices, extruded, big and filled, gives 100 * 2 for the
      // top copies and then * 8, so 1600. A small filled shape without extrusion gets 100 * 2 =
      // 200, and an empty path still counts as 2.
      int estimatedTotalVertexCount = Math.max(2, PathUtils.countVertices(path));
      if (aExtrudedShapeWrapper != null) {
        estimatedTotalVertexCount *= 2; // minimum and maximum z
      }
      vertexIndices = aReusableObjects.getVertexIndices().prepare(a3DMeshSFCT, estimatedTotalVertexCount * (aBigShape ? hasFill ? 8 : 2 : 2));
    }

    boolean geodetic = aModel2World.getModelReference() instanceof ILcdGeodeticReference;
    // Depth below EPSILON marks the shape as planar for the tessellator.
    boolean treatAsPlanar = aShape.getBounds().getDepth() < EPSILON;
    double lat0 = aShape.getBounds().getLocation().getY();
    double lat1 = lat0 + aShape.getBounds().getHeight();
    // Set for a geodetic shape in a geocentric world whose latitude range straddles the equator
    // with one edge within about 1 degree of it. For example, lat0 = -0.5 and lat1 = 3 give a
    // negative product and |lat0| < 1, so the flag is set, while -5 to 3 does not set it.
    boolean smallGeocentricShapeCrossingEquator =
        geodetic && isGeocentric && lat0 * lat1 < 0 && (Math.abs(lat0) < 1 + EPSILON || Math.abs(lat1) < 1 + EPSILON);
    ILcdEllipsoid rotatedEllipsoid = null;
    TLcdGeoReference2GeoReference modelToLLH = null;
    // The rotated-ellipsoid route serves big shapes, near-equator straddlers and extrusions, but
    // only when the world is geocentric and the model is not. The path then holds geocentric
    // coordinates, which are converted to longitude-latitude-height on the chosen ellipsoid.
    if ((aBigShape || smallGeocentricShapeCrossingEquator || aExtrudedShapeWrapper != null)
        && isGeocentric && !(aModel2World.getModelReference() instanceof ILcdGeocentricReference)) {
      // Discretize shape on ellipsoid (which rotated) and transform to geocentric.

      rotatedEllipsoid = computeEllipsoid(aShape, aModel2World);

      // Only big filled shapes get interpolated points every INTERPOLATION_STEP_SIZE, so the fill
      // follows the ellipsoid between far-apart vertices.
      boolean subdivide = aBigShape && hasFill;
      PathBuffer llhPath = subdivide ? toInterpolatedLlhPath(path, rotatedEllipsoid) : toLlhPath(path, rotatedEllipsoid);
      // Per-vertex fractions of the original path are carried over to the converted path for the
      // outline code.
      List<Double> fractions = path.getFractions();
      if (fractions != null) {
        llhPath.setFractions(fractions);
      }

      if (hasFill) {
        PathBuffer fixedPath = PathUtils.acquirePathBuilder();
        // The fill path is first split at the dateline and then handed to
        // WorldBoundaryProvider.fixPath, with the ellipsoid passed only when it is an
        // ILinRotatedEllipsoid. Exactly one of the two acquired buffers is released here, and the
        // one kept is released after tessellation.
        DatelineCopier.copyBreakingAtDateline(llhPath, fixedPath);

        PathBuffer fixedPath2 = PathUtils.acquirePathBuilder();
        boolean shouldUseFixedPath2 = WorldBoundaryProvider.create(view, GRID_REFERENCE).fixPath(fixedPath, aShape, modelReference, rotatedEllipsoid instanceof ILinRotatedEllipsoid ? (ILinRotatedEllipsoid) rotatedEllipsoid : null, fixedPath2);
        if (shouldUseFixedPath2) {
          // Pass the GeneralPath through the boundary library
          PathUtils.releasePathBuilder(fixedPath);
        } else { // No need for boundary library
          PathUtils.releasePathBuilder(fixedPath2);
          fixedPath2 = fixedPath;
        }
        // Big shapes use uniform tessellation with the planar flag; smaller ones go through
        // fillPath, which may still split the path by cell size.
        if (aBigShape) {
          com.luciad.internal.lightspeed.view.geometry.PathTessellator.tessellate(aReusableObjects.getTessellator(), fixedPath2, new UniformTessellationTarget(a3DMeshSFCT, vertexIndices, null, addedVertices, addedPrimitives), treatAsPlanar);
        } else {
          fillPath(a3DMeshSFCT, vertexIndices, null, fixedPath2, addedVertices, addedPrimitives, aParameters, aReusableObjects, treatAsPlanar);
        }
        PathUtils.releasePathBuilder(fixedPath2);
      }

      if (contourVertices != null || isOutline) {
        // After discretizing to improve the fill, subdivide the outline too
        PathBuffer tessellatedGeocPath = llhPath;
        // For big filled shapes, the outline comes from a geodetic conversion of llhPath into a
        // separate buffer, which is released below. Otherwise llhPath itself is used and is
        // released later.
        if (aBigShape && hasFill) {
          tessellatedGeocPath = PathUtils.acquirePathBuilder();
          com.luciad.internal.lightspeed.view.geometry.PathTessellator.convertToGeodetic(llhPath, null, false, asPolygon, tessellatedGeocPath);
        }

        // Contour vertices are recorded as edge pairs and marked as added, so the extrusion maps
        // them to top vertices. With an outline, the vertical-line contours are built from llhPath
        // itself.
        if (contourVertices != null && addedVertices != null) {
          addContourVertices(tessellatedGeocPath, a3DMeshSFCT, vertexIndices, contourVertices, asPolygon);
          for (TLcdIntArrayList contour : contourVertices) {
            for (int i = 0; i < contour.size(); i++) {
              addedVertices.set(contour.getInt(i));
            }
          }
          if (isOutline) {
            addContourVertices(llhPath, a3DMeshSFCT, vertexIndices, verticalContourVertices, asPolygon);
          }
        }

        if (isOutline) {
          // Outline vertices go through the same vertex index map, and are also marked in
          // addedVertices when extruding.
          if (aAsStrips) {
            addOutlineStrips(a3DMeshSFCT, vertexIndices, tessellatedGeocPath, asPolygon, addedVertices);
          } else {
            addOutlineLines(a3DMeshSFCT, vertexIndices, tessellatedGeocPath, addedVertices);
          }
        }

        if (tessellatedGeocPath != llhPath) {
          PathUtils.releasePathBuilder(tessellatedGeocPath);
        }
      }

      // Release LLH path as it isn't needed anymore
      PathUtils.releasePathBuilder(llhPath);

    } else {
      // Discretize shape on ellipsoid (not rotated)

      if (contourVertices != null && addedVertices != null) {
        addContourVertices(path, a3DMeshSFCT, vertexIndices, contourVertices, asPolygon);
        for (TLcdIntArrayList contour : contourVertices) {
          for (int i = 0; i < contour.size(); i++) {
            addedVertices.set(contour.getInt(i));
          }
        }

        if (isOutline) {
          verticalContourVertices = contourVertices;
        }
      }

      if (hasFill) {
        // Here the boundary provider works in the world reference. It can be null, in which case
        // the path is filled unchanged, and pathToUse is released only when it is the separate
        // corrected buffer.
        WorldBoundaryProvider boundaryUtil = WorldBoundaryProvider.create(view, worldReference);
        PathBuffer pathToUse = path;
          if (boundaryUtil != null) {
            PathBuffer fixedPath = PathUtils.acquirePathBuilder();
            boolean shouldUseFixedPath = boundaryUtil.fixPath(path, aShape, modelReference, null, fixedPath);
            if (!shouldUseFixedPath) {
              PathUtils.releasePathBuilder(fixedPath);
            } else {
              pathToUse = fixedPath;
            }
          }
          fillPath(a3DMeshSFCT, vertexIndices, null, pathToUse, addedVertices, addedPrimitives, aParameters, aReusableObjects, treatAsPlanar);
        if (pathToUse != path) {
          PathUtils.releasePathBuilder(pathToUse);
        }
      }

      if (isOutline) {
        if (aAsStrips) {
          addOutlineStrips(a3DMeshSFCT, vertexIndices, path, asPolygon, addedVertices);
        } else {
          addOutlineLines(a3DMeshSFCT, vertexIndices, path, addedVertices);
        }
      }
    }

    // Release the path as it isn't needed anymore
    PathUtils.releasePathBuilder(path);

    // The shape was an extruded shape, process the extrusion.
    if (aExtrudedShapeWrapper != null && addedPrimitives != null) {
      double minZ = aExtrudedShapeWrapper.getMinimumZ();
      double maxZ = aExtrudedShapeWrapper.getMaximumZ();
      if (aShape != null && aShape.getBounds() != null && aShape.getBounds().getLocation() != null) {
        // When the base shape sits at maxZ, the two heights are swapped. The existing vertices
        // then stay at the base shape's own height, and the new copies go to the other end.
        if (aShape.getBounds().getLocation().getZ() == maxZ) { // shape is given from z = max to z = min
          double temp = minZ;
          minZ = maxZ;
          maxZ = temp;
        }
      }
      // With a rotated ellipsoid, mesh positions are geodetic on that ellipsoid. A model-to-LLH
      // transformation on a temporary datum therefore replaces the model-to-world transformation
      // in the mapping.
      if (rotatedEllipsoid != null) {
        modelToLLH = new TLcdGeoReference2GeoReference();
        modelToLLH.setSourceReference(modelReference);
        modelToLLH.setDestinationReference((ILcdGeoReference) new TLcdGeodeticReference(new TLcdGeodeticDatum(rotatedEllipsoid, "temp")));
      }

      // Create a mapping between vertices of the outline of the shape and the extruded vertices.
      SparseIntList mapping = createVertexMapping(addedVertices, minZ, maxZ, aModel2World, modelToLLH, a3DMeshSFCT, vertexIndices);

      // First, create primitives for the top face of the extruded shape.
      for (int i = 0; i < addedPrimitives.size(); i++) {
        // Each recorded fill primitive is copied with its elements mapped to top vertices, forming
        // the top face, and elements whose mapping is -1 are dropped. Outline primitives are not
        // recorded in addedPrimitives, so only the fill is copied.
        int iprim = addedPrimitives.getInt(i);
        ALsp3DPrimitive prim = a3DMeshSFCT.getPrimitive(iprim);
        TLspEditable3DPrimitive newPrim = new TLspEditable3DPrimitive(prim.getPrimitiveType());
        for (int iel = 0; iel < prim.getElementCount(); iel++) {
          int el = prim.getElement(iel);
          int index = mapping.get(el);
          if (index != -1) {
            newPrim.addElement(index);
          }
        }
        a3DMeshSFCT.addPrimitive(newPrim);
      }
      if (isInterior && contourVertices != null) {
        // Create a primitve for the side faces of the extruded shape.
        TLspEditable3DPrimitive triangles = new TLspEditable3DPrimitive(TLcd3DPrimitiveType.TRIANGLES);
        for (TLcdIntArrayList contour : contourVertices) {
          // Contour entries come in (start, end) pairs, so i steps by 2. Each edge with both ends
          // mapped yields two triangles, topStart-topEnd-bottomEnd and
          // topStart-bottomEnd-bottomStart, which together form the quad between the bottom and
          // top edges.
          for (int i = 0; i < contour.size(); i += 2) {
            int bottomStart = contour.getInt(i);
            int bottomEnd = contour.getInt(i + 1);
            int topEnd = mapping.get(bottomEnd);
            int topStart = mapping.get(bottomStart);
            if (topEnd != -1 && topStart != -1) {
              triangles.addElement(topStart);
              triangles.addElement(topEnd);
              triangles.addElement(bottomEnd);
              triangles.addElement(topStart);
              triangles.addElement(bottomEnd);
              triangles.addElement(bottomStart);
            }
          }
        }
        if (triangles.getElementCount() > 0) {
          a3DMeshSFCT.addPrimitive(triangles);
        }
      }

      // The outline of an extrusion has one LINE_STRIP per contour along the top, plus one LINES
      // primitive joining each vertical-contour vertex with its top copy. When the vertical
      // contours form a separate list, they get their own mapping, which adds further top
      // vertices.
      if (hasOutlineMode(aParameters) && contourVertices != null && verticalContourVertices != null) {
        // top outline and vertical lines primitives
        SparseIntList mapping2;
        if (verticalContourVertices != contourVertices) {
          mapping2 = createVertexMapping(verticalContourVertices, minZ, maxZ, aModel2World, modelToLLH, a3DMeshSFCT, vertexIndices);
        } else {
          mapping2 = mapping;
        }
        for (TLcdIntArrayList contour : contourVertices) {
          TLspEditable3DPrimitive topOutline = new TLspEditable3DPrimitive(TLcd3DPrimitiveType.LINE_STRIP);
          // Contours store edges as pairs, so inner vertices appear twice in a row. Skipping a top
          // vertex equal to the previous one turns the pairs (a,b),(b,c) into the strip a',b',c'.
          int pv1 = -1;
          for (int i = 0; i < contour.size(); i++) {
            int bottomContourVertex = contour.getInt(i);
            int topContourVertex = mapping.get(bottomContourVertex);
            if (pv1 != topContourVertex) {
              topOutline.addElement(topContourVertex);
            }
            pv1 = topContourVertex;
          }
          a3DMeshSFCT.addPrimitive(topOutline);
        }
        TLspEditable3DPrimitive vLines = new TLspEditable3DPrimitive(TLcd3DPrimitiveType.LINES);
        for (TLcdIntArrayList contour : verticalContourVertices) {
          for (int i = 0; i < contour.size(); i++) {
            int bottomVertex = contour.getInt(i);
            int topVertex = mapping2.get(bottomVertex);
            vLines.addElement(bottomVertex);
            vLines.addElement(topVertex);
          }
        }
        a3DMeshSFCT.addPrimitive(vLines);
      }
    }
    // Converts every vertex this call added, including the extrusion's top vertices, from the
    // rotated ellipsoid's longitude-latitude-height to geocentric.
    if (rotatedEllipsoid != null) {
      transformToGeocentric(a3DMeshSFCT, startIndex, rotatedEllipsoid);
    }
  }

  /**
   * Rewrites positions in place from aStartIndex to the current vertex count; vertices before
   * aStartIndex, added by earlier shapes, are left as they are.
   */
  private static void transformToGeocentric(ALspEditable3DMesh aMesh, int aStartIndex, ILcdEllipsoid aEllipsoid) {

    int count = aMesh.getVertexCount();
    TLcdXYZPoint llh = new TLcdXYZPoint();
    TLcdXYZPoint geoc = new TLcdXYZPoint();
    for (int v = aStartIndex; v < count; v++) {
      aMesh.getPositionSFCT(v, llh);
      aEllipsoid.llh2geocSFCT(llh, geoc);
      aMesh.setPosition(v, geoc);
    }
  }

  /**
   * Creates the outline path for the given shape, using one of the {@code append} methods of the pen.
   * <p>
   * The returned value is {@code true} if {@code aShape} defines the interior
   * of an area. This way, the discretizer can optimize by not drawing edges between contour lines of the same polygon.
   * </p>
   *
   * @param aShape           the shape to discretize
   * @param aParameters      the shape discretization parameters
   * @param aModel2World     the transformation from the shape's model to world coordinates
   * @param aModelReference  the shape's model reference
   * @param aReusableObjects shared objects that can be reused for performance reasons and without risking concurrency problems. Don't keep
   *                         references to them across invocations of the {@code discretize} method.
   * @param aPathSFCT        the output path
   * @return {@code true} if the shape defines a path that is interpreted as the outline or the interior of a polygon. {@code false} otherwise.
   */
  private boolean buildOutlinePath(ILcdShape aShape, TLspShapeDiscretizationParameters aParameters, ILcdModelXYZWorldTransformation aModel2World, ILcdModelReference aModelReference, ReusableObjects aReusableObjects, PathBuffer aPathSFCT) {
    // The pen is the reused geodetic path, wrapped to give clockwise orientation when line strips
    // are allowed.
    ShapeTessellationTarget pen = createPen(aParameters, aReusableObjects);

    boolean asPolygon = false;
    double maxEdgeSize = aParameters.getMaximalEdgeLength();
    // A non-positive maximal edge length means edges have no size limit.
    if (maxEdgeSize <= 0) {
      maxEdgeSize = Double.MAX_VALUE;
    }

    // For a shape that implements several of these interfaces, the first matching check wins. That
    // is why TLcdLonLatBuffer is handled through its own contour before the general ILcdGeoBuffer
    // branch, and why a curve counts as a polygon only when it is a ring.
    if (aShape instanceof ILcdArc) {
      pen.appendArc((ILcdArc) aShape, aModel2World, aPathSFCT, maxEdgeSize);
    } else if (aShape instanceof ILcdArcBand) {
      pen.appendArcBand((ILcdArcBand) aShape, aModel2World, aPathSFCT, maxEdgeSize);
      asPolygon = true;
    } else if (aShape instanceof ILcdCircle) {
      pen.appendCircle((ILcdCircle) aShape, aModel2World, aPathSFCT, maxEdgeSize);
      asPolygon = true;
    } else if (aShape instanceof ILcdEllipse) {
      pen.appendEllipse((ILcdEllipse) aShape, aModel2World, aPathSFCT, maxEdgeSize);
      asPolygon = true;
    } else if (aShape instanceof ILcdComplexPolygon) {
      pen.appendComplexPolygon((ILcdComplexPolygon) aShape, aModel2World, aPathSFCT, maxEdgeSize);
      asPolygon = true;
    } else if (aShape instanceof TLcdLonLatBuffer) {
      pen.appendPolygon(((TLcdLonLatBuffer) aShape).getContour(), aModel2World, aPathSFCT, maxEdgeSize);
      asPolygon = true;
    } else if (aShape instanceof ILcdGeoBuffer) {
      ILcdGeoBuffer buffer = (ILcdGeoBuffer) aShape;
      ILcdComplexPolygon contour = computeBufferContour(aModel2World, buffer);
      pen.appendComplexPolygon(contour, aModel2World, aPathSFCT, maxEdgeSize);
      asPolygon = true;
    } else if (aShape instanceof ILcdPolygon) {
      pen.appendPolygon((ILcdPolygon) aShape, aModel2World, aPathSFCT, maxEdgeSize);
      asPolygon = true;
    } else if (aShape instanceof ILcdPolyline) {
      // For polylines, the pen is also told whether the delegate supports these parameters.
      pen.appendPolyline((ILcdPolyline) aShape, aModel2World, aPathSFCT, maxEdgeSize, ShapeDiscretizationDelegate.isSupported(aParameters));
    } else if (aShape instanceof ILinRectangle) {
      ILcdPolygon polygon = computeRectanglePolygon(aModel2World, (ILinRectangle) aShape);
      pen.appendPolygon(polygon, aModel2World, aPathSFCT, maxEdgeSize);
      asPolygon = true;
    } else if (aShape instanceof ILcdCurve) {
      pen.appendCurve((ILcdCurve) aShape, aModel2World, aPathSFCT, maxEdgeSize);
      asPolygon = aShape instanceof ILcdRing;
    } else if (aShape instanceof ILcdSurface) {
      pen.appendSurface((ILcdSurface) aShape, aModel2World, aPathSFCT, maxEdgeSize);
      asPolygon = true;
    } else {
      // We must try to discretize the shape using its bounds.
      ILcdBounds bounds = aShape.getBounds();
      boolean useRhumblines = aModelReference instanceof ILcdGeodeticReference;
      ILcdEllipsoid ellipsoid = useRhumblines ? ((ILcdGeodeticReference) aModelReference).getGeodeticDatum().getEllipsoid() : null;

      double x = bounds.getLocation().getX();
      double y = bounds.getLocation().getY();
      double width = bounds.getWidth();
      double height = bounds.getHeight();

      // This local tolerance, not the class-level EPSILON, decides whether geodetic bounds span
      // the whole world. Such bounds append nothing to the path but are still reported as a
      // polygon.
      double EPSILON = 1e-8;
      if (useRhumblines && bounds.getWidth() > 360.0 - EPSILON && bounds.getHeight() > 180 - EPSILON) {
        // Bounds covering the whole world are not discretized
        asPolygon = true;
      } else {
        double[] xs;
        double[] ys;
        // Bounds exactly 360 wide get extra points at thirds along the top and bottom edges; all
        // others get their corners plus edge midpoints. For example, bounds at (0,0) sized 10 by 5
        // give (0,0),(5,0),(10,0),(10,2.5),(10,5),(5,5),(0,5),(0,2.5).
        if (bounds.getWidth() == 360) {
          xs = new double[]{0, 0.33, 0.66, 1, 1, 1, 0.66, 0.33, 0, 0};
          ys = new double[]{0, 0, 0, 0, 0.5, 1, 1, 1, 1, 0.5};
        } else {
          xs = new double[]{0, 0.5, 1, 1, 1, 0.5, 0, 0};
          ys = new double[]{0, 0, 0, 0.5, 1, 1, 1, 0.5};
        }
        // Each pair of consecutive points is appended as a two-point polyline, and the modulo
        // wraps from the last point back to the first. Only the first segment passes true for the
        // boolean flag.
        for (int index = 0; index < xs.length; index++) {
          double dx0 = xs[index];
          double dy0 = ys[index];
          double dx1 = xs[(index + 1) % xs.length];
          double dy1 = ys[(index + 1) % xs.length];

          ILcd2DEditablePointList vertices = new TLcd2DEditablePointList();
          vertices.insert2DPoint(0, x + dx0 * width, y + dy0 * height);
          vertices.insert2DPoint(1, x + dx1 * width, y + dy1 * height);

          pen.appendPointList(useRhumblines ? new TLcdLonLatRhumbPolyline(vertices, ellipsoid) : new TLcdXYPolyline(vertices), aModel2World, aPathSFCT, index == 0, maxEdgeSize);
        }
        asPolygon = true; // the segments form a closed outline
      }
    }

    return asPolygon;
  }

  /**
   * Returns the shared pen from the scratch set, wrapped in an OrientationAdapter set to CLOCKWISE
   * when LINE_STRIP is allowed and bare otherwise.
   */
  private ShapeTessellationTarget createPen(TLspShapeDiscretizationParameters aParameters, ReusableObjects aReusableObjects) {
    GeodeticGeneralPath pen = aReusableObjects.getPen();

    Set<TLcd3DPrimitiveType> allowedPrimitives = aParameters.getAllowedPrimitives();

    if (allowedPrimitives != null && allowedPrimitives.contains(TLcd3DPrimitiveType.LINE_STRIP)) {
      return new OrientationAdapter(pen, ELinOrientation.CLOCKWISE);
    }

    return pen;
  }

  /**
   * The buffer contour is computed on the model's ellipsoid for a geodetic model, and with
   * Cartesian geometry otherwise.
   */
  private ILcdComplexPolygon computeBufferContour(ILcdModelXYZWorldTransformation aModel2World, ILcdGeoBuffer aBuffer) {
    ILcdComplexPolygon contour;
    if (aModel2World.getModelReference() instanceof ILcdGeodeticReference) {
      contour = TLcdEllipsoidUtil.computeBufferContour2D(aBuffer,
                                                         ((ILcdGeodeticReference) aModel2World.getModelReference()).getGeodeticDatum().getEllipsoid());
    } else {
      contour = TLcdCartesian.computeBufferContour2D(aBuffer);
    }
    return contour;
  }

  /**
   * The rectangle's polygon follows the same choice: ellipsoidal for a geodetic model, Cartesian
   * otherwise.
   */
  private ILcdPolygon computeRectanglePolygon(ILcdModelXYZWorldTransformation aModel2World, ILinRectangle aRectangle) {
    ILcdPolygon polygon;
    if (aModel2World.getModelReference() instanceof ILcdGeodeticReference) {
      polygon = TLinRectangleUtil.retrievePolygon(aRectangle, ((ILcdGeodeticReference) aModel2World.getModelReference()).getGeodeticDatum().getEllipsoid());
    } else {
      polygon = TLinRectangleUtil.retrieveCartesianPolygon(aRectangle);
    }
    return polygon;
  }

  /**
   * Spheres and domes need special handling only in a 3D view; the remaining listed types need it
   * in every view.
   */
  private boolean requiresSpecialDiscretization(Object aDomainObject, ALspViewXYZWorldTransformation aViewXYZWorldTransformation) {
    boolean is3D = aViewXYZWorldTransformation instanceof TLspViewXYZWorldTransformation3D;
    return aDomainObject instanceof ILcdSphere && is3D ||
           aDomainObject instanceof ILcdDome && is3D ||
           aDomainObject instanceof TLcdLonLatHeightBuffer ||
           aDomainObject instanceof ILcdShapeList ||
           aDomainObject instanceof ILcd3DEditableBounds ||
           aDomainObject instanceof ILcdVariableGeoBuffer ||
           aDomainObject instanceof ILcd3DArcBand;
  }

  /**
   * Handles shapes that are not built from a single outline path. Nothing is added when the
   * context lacks a view, a layer or a layer model.
   */
  private void discretizeInView(Object aDomainObject, TLspShapeDiscretizationParameters aParameters, TLspContext aContext, ILcdModelXYZWorldTransformation aModel2WorldTransformation, ReusableObjects aReusableObjects, ALspEditable3DMesh a3DMeshSFCT) throws TLspDiscretizationException {
    ILspView view = aContext.getView();
    ILspLayer layer = aContext.getLayer();
    if (view == null || layer == null || layer.getModel() == null) {
      return;
    }

    // With delegate-supported parameters only shape lists continue, and their children are routed
    // back through discretizeAreaAndOutline.
    if (ShapeDiscretizationDelegate.isSupported(aParameters) && !(aDomainObject instanceof ILcdShapeList)) {
      //only ILcdShapeList needs to be handled further
      return;
    }

    ILcdShape shape = (ILcdShape) aDomainObject;
    if (shape instanceof ILcdSphere) {
      VolumeDiscretizationUtil.discretizeSphere(shape, aModel2WorldTransformation, a3DMeshSFCT, aParameters);
    } else if (shape instanceof ILcdDome) {
      VolumeDiscretizationUtil.discretizeDome(shape, aModel2WorldTransformation, a3DMeshSFCT, aParameters);
    } else if (shape instanceof TLcdLonLatHeightBuffer) {
      // In a 3D view the height buffer is discretized as a volume. Otherwise its contour is
      // discretized as a flat polygon, whose anonymous subclass forces every returned z to 0.
      if (view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
        VolumeDiscretizationUtil.discretizeBuffer(shape, aModel2WorldTransformation, createPen(aParameters, aReusableObjects), a3DMeshSFCT, aParameters);
      } else {
        // Just create a polygon on the contour of the buffer (zero height)
        TLcdLonLatPolygon derivedShape = new TLcdLonLatPolygon(((TLcdLonLatHeightBuffer) shape).getContour()) {
          @Override
          public void getPointSFCT(int aIndex, ILcd3DEditablePoint aPointSFCT) {
            super.getPointSFCT(aIndex, aPointSFCT);
            aPointSFCT.move3D(aPointSFCT.getX(), aPointSFCT.getY(), 0.0);
          }
        };

        discretizeDomainShape(derivedShape, aParameters, aContext, aModel2WorldTransformation, aReusableObjects, a3DMeshSFCT);
      }
    } else if (shape instanceof ILcdVariableGeoBuffer) {
      ILcdVariableGeoBuffer variableGeoBuffer = (ILcdVariableGeoBuffer) shape;

      // A variable buffer needs a geodetic model reference, or a grid reference with a
      // TLinGeodesic projection, to supply an ellipsoid; any other reference raises
      // TLspDiscretizationException. Outside a 3D view only its contour polygon is discretized.
      ILcdModelReference reference = aContext.getModelReference();
      if (reference instanceof ILcdGeodeticReference || (reference instanceof ILcdGridReference && ((ILcdGridReference) reference).getProjection() instanceof TLinGeodesic)) {
        ILcdEllipsoid ellipsoid = ((ILcdGeoReference) reference).getGeodeticDatum().getEllipsoid();
        if (view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
          VolumeDiscretizationUtil.discretizeVariableGeoBuffer(variableGeoBuffer, ellipsoid, aModel2WorldTransformation, createPen(aParameters, aReusableObjects), a3DMeshSFCT, aParameters);
        } else {
          ILcdComplexPolygon contour = TLinVariableGeoBufferUtil.createVariableGeoBufferContourGeodetic(variableGeoBuffer, ellipsoid);
          discretizeDomainShape(contour, aParameters, aContext, aModel2WorldTransformation, aReusableObjects, a3DMeshSFCT);
        }
      } else {
        throw new TLspDiscretizationException("Cartesian ILcdVariableGeoBuffer objects are not supported");
      }
    } else if (shape instanceof ILcd3DEditableBounds) {
      // 3D bounds become an extruded shape: the bounds flattened to depth 0 and extruded from
      // their z to z plus depth, so z = 100 with depth 50 gives 100 to 150.
      ILcd3DEditableBounds b3d = (ILcd3DEditableBounds) shape;
      ILcd3DEditableBounds b2d = b3d.cloneAs3DEditableBounds();
      b2d.setDepth(0);
      double min = b3d.getLocation().getZ();
      TLcdExtrudedShape derivedShape = new TLcdExtrudedShape(b2d, min, min + b3d.getDepth());
      discretizeDomainShape(derivedShape, aParameters, aContext, aModel2WorldTransformation, aReusableObjects, a3DMeshSFCT);
    } else if (shape instanceof ILcdShapeList) {
      ILcdShapeList sl = (ILcdShapeList) shape;
      // Each child goes back through discretizeAreaAndOutline, so it gets its own special-case
      // check, lock and scratch set from the pool while the caller's set is still held.
      for (int i = 0; i < sl.getShapeCount(); i++) {
        ILcdShape sub = sl.getShape(i);
        discretizeAreaAndOutline(sub, aParameters, aContext, a3DMeshSFCT);
      }
    } else if (shape instanceof ILcd3DArcBand) {
      VolumeDiscretizationUtil.discretizeArcBand((ILcd3DArcBand) shape, aModel2WorldTransformation, a3DMeshSFCT, aParameters);
    }
  }

  /**
   * The first TLspTextStyle in the parameters supplies the font; without one, DEFAULT_FONT is
   * used.
   */
  private ILcdShape convertText(ILcdText aText, ILcdModelReference aModelReference, TLspShapeDiscretizationParameters aParameters) {
    Font font = DEFAULT_FONT;
    List<ALspStyle> cs = aParameters.getStyles();
    if (cs != null) {
      for (ALspStyle style : cs) {
        if (style instanceof TLspTextStyle) {
          font = ((TLspTextStyle) style).getFont();
          break;
        }
      }
    }
    return TLinTextDiscretizationSupport.convertToComplexPolygon(aModelReference, aText, font);
  }

  /**
   * Picks the ellipsoid used for longitude-latitude-height discretization. This is the world's
   * ellipsoid, or a rotated variant centered on the shape's bounds when they reach past longitude
   * 180, or when they leave the band between -45 and 45 latitude while spanning less than 140
   * degrees of latitude. Non-geodetic models get the plain ellipsoid.
   */
  private ILcdEllipsoid computeEllipsoid(ILcdShape baseShape, ILcdModelXYZWorldTransformation aModelXYZWorldTransformation) {
    ILcdGeocentricReference geocRef = (ILcdGeocentricReference) aModelXYZWorldTransformation.getXYZWorldReference();
    ILcdEllipsoid ellipsoid = geocRef.getGeodeticDatum().getEllipsoid();
    boolean geodetic = aModelXYZWorldTransformation.getModelReference() instanceof ILcdGeodeticReference;
    if (!geodetic) {
      return ellipsoid;
    }

    ILcdBounds bounds = baseShape.getBounds();
    // For example, bounds starting at x 170 with width 20 reach 190, which selects the longitude
    // rotation; bounds starting at y 50 with height 10 lie outside the band, which selects the
    // latitude rotation.
    boolean useRotatedEllipsoidForLon = bounds.getLocation().getX() + bounds.getWidth() > 180;
    boolean useRotatedEllipsoidForLat = !(bounds.getLocation().getY() > -45 && bounds.getLocation().getY() + bounds.getHeight() < 45) &&
                                        bounds.getHeight() < 140;

    if (!useRotatedEllipsoidForLon && !useRotatedEllipsoidForLat) {
      return ellipsoid;
    }

    // The center of the bounds, converted to world and then to longitude-latitude-height, gives
    // the rotation origin. If either step throws, the plain ellipsoid is returned.
    TLcdXYZPoint geocOrigin = new TLcdXYZPoint();
    TLcdLonLatHeightPoint llhOrigin = new TLcdLonLatHeightPoint();
    ILcd3DEditablePoint modelPoint = bounds.getLocation().cloneAs3DEditablePoint();
    modelPoint.translate3D(bounds.getWidth() / 2, bounds.getHeight() / 2, bounds.getDepth() / 2);
    try {
      aModelXYZWorldTransformation.modelPoint2worldSFCT(modelPoint, geocOrigin);
      ellipsoid.geoc2llhSFCT(geocOrigin, llhOrigin);
    } catch (Exception e) {
      return ellipsoid;
    }

    // The latitude case takes precedence and uses both center coordinates; the longitude-only case
    // uses just the center longitude.
    if (useRotatedEllipsoidForLat) {
      return new LonLatRotatedEllipsoid(ellipsoid, llhOrigin.getX(), llhOrigin.getY());
    } else {
      return new RotatedEllipsoid(ellipsoid, llhOrigin.getX());
    }
  }

  /**
   * Converts each geocentric point to longitude-latitude-height on the given ellipsoid, writing
   * into a freshly acquired buffer that the callers release. Each subpath starts with moveTo and
   * keeps its line-break, polygon-break and close flags.
   */
  private PathBuffer toLlhPath(GeneralPath aGeocPath, ILcdEllipsoid aEllipsoid) {
    PathBuffer llhPath = PathUtils.acquirePathBuilder();
    TLcdXYZPoint geocPoint = new TLcdXYZPoint();
    TLcdXYZPoint llhPoint = new TLcdXYZPoint();
    int pathCount = aGeocPath.subPathCount();
    for (int i = 0; i < pathCount; i++) {
      int subPathLength = aGeocPath.subPathLength(i);
      boolean firstPoint = true;
      for (int point = 0; point < subPathLength; point++) {
        geocPoint.move3D(aGeocPath.getX(i, point), aGeocPath.getY(i, point), aGeocPath.getZ(i, point));
        aEllipsoid.geoc2llhSFCT(geocPoint, llhPoint);
        if (firstPoint) {
          llhPath.moveTo(llhPoint.getX(), llhPoint.getY(), llhPoint.getZ());
          firstPoint = false;
        } else {
          llhPath.lineTo(llhPoint.getX(), llhPoint.getY(), llhPoint.getZ());
        }
      }
      if (aGeocPath.subPathBreaksLine(i)) {
        llhPath.breakLine();
      }
      if (aGeocPath.subPathBreaksPolygon(i)) {
        llhPath.breakPolygon();
      }
      if (aGeocPath.subPathClosesPolygon(i)) {
        llhPath.closePolygon();
      }
    }
    return llhPath;
  }

  /**
   * Similar to {@link #toLlhPath(com.luciad.internal.lightspeed.view.geometry.generalpath.GeneralPath, com.luciad.geodesy.ILcdEllipsoid)}, but inserts intermediate points, to eventually create "great elliptic lines".
   *
   * @param aGeocPath  the original geocentric path.
   * @param aEllipsoid the reference ellipsoid.
   * @return a new subdivided path.
   */
  private PathBuffer toInterpolatedLlhPath(GeneralPath aGeocPath, ILcdEllipsoid aEllipsoid) {
    PathBuffer llhPath = PathUtils.acquirePathBuilder();
    TLcdXYZPoint previousGeocPoint = new TLcdXYZPoint();
    TLcdXYZPoint geocPoint = new TLcdXYZPoint();
    TLcdXYZPoint lerpGeocPoint = new TLcdXYZPoint();
    TLcdXYZPoint previousLlhPoint = new TLcdXYZPoint();
    TLcdXYZPoint llhPoint = new TLcdXYZPoint();
    TLcdXYZPoint lerpLlhPoint = new TLcdXYZPoint();
    int pathCount = aGeocPath.subPathCount();
    for (int i = 0; i < pathCount; i++) {
      int subPathLength = aGeocPath.subPathLength(i);
      boolean firstPoint = true;
      for (int point = 0; point < subPathLength; point++) {
        geocPoint.move3D(aGeocPath.getX(i, point), aGeocPath.getY(i, point), aGeocPath.getZ(i, point));
        aEllipsoid.geoc2llhSFCT(geocPoint, llhPoint);
        if (firstPoint) {
          llhPath.moveTo(llhPoint.getX(), llhPoint.getY(), llhPoint.getZ());
          firstPoint = false;
        } else {
          // The step count is ceil(distance / INTERPOLATION_STEP_SIZE), at least 1. A distance of
          // 10 gives 3 steps at alpha 1/3, 2/3 and 1, and the last step lands on the edge's end
          // point.
          double dist = angularDistance(previousLlhPoint, llhPoint);
          int count = (int) Math.ceil(dist / INTERPOLATION_STEP_SIZE);
          count = Math.max(1, count);
          for (int k = 0; k < count; k++) {
            double alpha = (double) (k + 1) / count;
            // Positions are interpolated along the straight geocentric chord and then converted
            // back, while height is interpolated linearly in longitude-latitude-height between the
            // two end heights.
            TLcdCartesian.cartesianPointSFCT(previousGeocPoint, geocPoint, alpha, lerpGeocPoint);
            aEllipsoid.geoc2llhSFCT(lerpGeocPoint, lerpLlhPoint);

            double lerpZ = (1 - alpha) * previousLlhPoint.getZ() + alpha * llhPoint.getZ();
            llhPath.lineTo(lerpLlhPoint.getX(), lerpLlhPoint.getY(), lerpZ);
          }
        }
        // The previous points are updated after every point, the first included, so each edge
        // interpolates from its own start.
        previousGeocPoint.move3D(geocPoint);
        previousLlhPoint.move3D(llhPoint);
      }
      if (aGeocPath.subPathBreaksLine(i)) {
        llhPath.breakLine();
      }
      if (aGeocPath.subPathBreaksPolygon(i)) {
        llhPath.breakPolygon();
      }
      if (aGeocPath.subPathClosesPolygon(i)) {
        llhPath.closePolygon();
      }
    }

    return llhPath;
  }

  /**
   * Returns the angular distance between two arbitrary points, given as longitude-latitude coordinates with elevation.
   *
   * @param aFirst  first point.
   * @param aSecond second point.
   * @return the angular distance between the points, such as a longitude difference accounts for the distance between the two longitudes,
   * and the same for the latitude. The angular distance is computed as the max of both.
   */
  private double angularDistance(ILcdPoint aFirst, ILcdPoint aSecond) {
    double x0 = aFirst.getX();
    double x1 = aSecond.getX();
    double y0 = aFirst.getY();
    double y1 = aSecond.getY();

    // Longitude differences are also tried shifted by 360 either way, so an edge crossing the
    // dateline counts the short way. For x0 = 179 and x1 = -179, the candidates are 358, 718 and
    // 2, so distX is 2.
    double distX1 = abs(x0 - x1 + 360);
    double distX2 = abs(x0 - x1 - 360);
    double distX = min(abs(x0 - x1), min(distX1, distX2));
    double distY = abs(y0 - y1);

    return max(distX, distY);
  }

  /**
   * Adds every path point as a mesh vertex and records each subpath as consecutive (previous,
   * current) edge pairs. A subpath of length 5 yields 8 entries, and a single-point subpath yields
   * none.
   */
  private void addContourVertices(GeneralPath aPath, ALspEditable3DMesh a3DMeshSFCT, VertexIndexMap aVertexIndices, ArrayList<TLcdIntArrayList> aContourVertices, boolean aAsPolygon) {
    int nbPaths = aPath.subPathCount();
    for (int i = 0; i < nbPaths; i++) {
      int length = aPath.subPathLength(i);

      int previousIndex = -1;

      TLcdIntArrayList contourVertices = new TLcdIntArrayList(max(2, 2 * length - 2));

      for (int j = 0; j < length; j++) {
        int index = MeshVertexUtil.addVertex(aPath.getX(i, j), aPath.getY(i, j), aPath.getZ(i, j), a3DMeshSFCT, aVertexIndices);

        if (j > 0) {
          contourVertices.addInt(previousIndex);
          contourVertices.addInt(index);
        }
        previousIndex = index;
      }

      aContourVertices.add(contourVertices);
    }
  }

  private void fillPath(ALspEditable3DMesh a3DMeshSFCT, VertexIndexMap aVertexIndices, ILcdEllipsoid aTransformation, GeneralPath aPath, BitSet aAddedVertices, TLcdIntArrayList aAddedPrimitives,
                        TLspShapeDiscretizationParameters aParams, ReusableObjects aReusableObjects, boolean aTreatAsPlaner) {
    // An empty path adds nothing.
    if (aPath.subPathCount() == 0) {
      return;
    }

    int totalNumberOfVertices = aPath.length();
    boolean manyVertices = totalNumberOfVertices >= MANY_VERTICES_THRESHOLD;

    // Cell-based tessellation is considered when a maximal fill edge length is set, or when the
    // path has at least MANY_VERTICES_THRESHOLD vertices.
    if (aParams.getMaximalFillEdgeLength() > 0 || manyVertices) {
      double maxSize = aParams.getMaximalFillEdgeLength();

      TLcdXYZBounds bounds = new TLcdXYZBounds();
      try {
        aPath.calculateWorldBoundsSFCT(bounds);
        double maxBounds = max(max(bounds.getWidth(), bounds.getHeight()), bounds.getDepth());

        if (manyVertices) {
          // For large paths the cell count is ceil(sqrt((n + 4000) / VERTICES_PER_CELL)). For n =
          // 50000 that is ceil(sqrt(54)) = 8, so the cell size is the largest bounds extent
          // divided by 8, or the configured length when that is smaller.
          int nbCells = (int) Math.ceil(Math.sqrt((totalNumberOfVertices + 4 * 1000.0) / VERTICES_PER_CELL));
          maxSize = maxSize > 0 ? min(maxSize, maxBounds / nbCells) : maxBounds / nbCells;
        }

        // Only paths wider than one cell are split by cell size; smaller ones fall through to
        // plain tessellation. A path whose bounds cannot be computed adds nothing.
        if (maxBounds > maxSize) {
          com.luciad.internal.lightspeed.view.geometry.PathTessellator.tessellateWithCellSize(aReusableObjects.getTessellator(), aPath, new UniformTessellationTarget(a3DMeshSFCT, aVertexIndices, aTransformation, aAddedVertices, aAddedPrimitives), maxSize, aTreatAsPlaner);
          return;
        }
      } catch (TLcdNoBoundsException e) {
        return;
      }
    }
    PathTessellator tess = aReusableObjects.getTessellator();
    tess.tessellate(aPath, new UniformTessellationTarget(a3DMeshSFCT, aVertexIndices, aTransformation, aAddedVertices, aAddedPrimitives));
  }

  /**
   * Adds one LINE_STRIP per subpath of at least two points. When the path carries fractions and
   * the mesh is a PrimitiveMesh, each vertex gets the next fraction, with the counter running
   * across all subpaths.
   */
  private void addOutlineStrips(ALspEditable3DMesh a3DMeshSFCT, VertexIndexMap aVertexIndices, GeneralPath aPath, boolean aAsPolygon, BitSet aAddedVertices) {
    int nbPaths = aPath.subPathCount();

    boolean addFractions = aPath.getFractions() != null && !aPath.getFractions().isEmpty()
                           && a3DMeshSFCT instanceof PrimitiveMesh;

    int fractionIndex = 0;
    for (int i = 0; i < nbPaths; i++) {
      int length = aPath.subPathLength(i);
      if (length > 1) {
        TLspEditable3DPrimitive primitive = new TLspEditable3DPrimitive(TLcd3DPrimitiveType.LINE_STRIP);
        for (int j = 0; j < length; j++) {
          int index = MeshVertexUtil.addVertex(aPath.getX(i, j), aPath.getY(i, j), aPath.getZ(i, j), a3DMeshSFCT, aVertexIndices);
          primitive.addElement(index);
          if (addFractions) {
            ((PrimitiveMesh) a3DMeshSFCT).setVertexFraction(index, aPath.getFractions().get(fractionIndex++).floatValue());
          }
          if (aAddedVertices != null) {
            aAddedVertices.set(index);
          }
        }
        a3DMeshSFCT.addPrimitive(primitive);
      }
    }
  }

  /**
   * Appends every segment as a vertex pair to a single LINES primitive, shared with earlier shapes
   * in the same mesh. Fractions and addedVertices are handled as in addOutlineStrips.
   */
  private void addOutlineLines(ALspEditable3DMesh a3DMeshSFCT, VertexIndexMap aVertexIndices, GeneralPath aPath, BitSet aAddedVertices) {
    TLspEditable3DPrimitive activePrimitive = getOrCreatePrimitive(TLcd3DPrimitiveType.LINES, a3DMeshSFCT);

    int nbPaths = aPath.subPathCount();

    int fractionIndex = 0;
    boolean addFractions = aPath.getFractions() != null && !aPath.getFractions().isEmpty()
                           && a3DMeshSFCT instanceof PrimitiveMesh;

    for (int i = 0; i < nbPaths; i++) {
      int length = aPath.subPathLength(i);

      int previousIndex = -1;

      for (int j = 0; j < length; j++) {
        int index = MeshVertexUtil.addVertex(aPath.getX(i, j), aPath.getY(i, j), aPath.getZ(i, j), a3DMeshSFCT, aVertexIndices);

        if (addFractions) {
          ((PrimitiveMesh) a3DMeshSFCT).setVertexFraction(index, aPath.getFractions().get(fractionIndex++).floatValue());
        }
        if (aAddedVertices != null) {
          aAddedVertices.set(index);
        }

        if (j > 0) {
          activePrimitive.addElement(previousIndex);
          activePrimitive.addElement(index);
        }
        previousIndex = index;
      }
    }
  }

  /**
   * Returns the first editable primitive of the given type already in the mesh, creating and
   * adding one only when none exists, so repeated calls accumulate into the same primitive.
   */
  private TLspEditable3DPrimitive getOrCreatePrimitive(TLcd3DPrimitiveType aType, ALspEditable3DMesh a3DMeshSFCT) {
    TLspEditable3DPrimitive primitive = null;
    for (int i = 0; i < a3DMeshSFCT.getPrimitiveCount(); i++) {
      ALsp3DPrimitive p = a3DMeshSFCT.getPrimitive(i);
      if (p instanceof TLspEditable3DPrimitive && p.getPrimitiveType().equals(aType)) {
        primitive = (TLspEditable3DPrimitive) p;
        break;
      }
    }
    if (primitive == null) {
      primitive = new TLspEditable3DPrimitive(aType);
      a3DMeshSFCT.addPrimitive(primitive);
    }
    return primitive;
  }

  /**
   * Creates a mapping for the extruded shape, from bottom (aMinimumZ) to top (aMaximumZ) vertices.
   *
   * @param aVertices                    the bottom vertices. May be empty
   *                                     if no interior and outline was discretized.
   * @param aMinimumZ                    the bottom z coordinate.
   * @param aMaximumZ                    the top z coordinate.
   * @param aModelXYZWorldTransformation the transformation needed to shift the vertices in model coordinates.
   * @param aModelToLLH                  the transformation to perform, may be {@code null} to denoted that no transformation is needed.
   * @param a3DMeshSFCT                  the mesh to update.
   * @param aVertexIndices               an index to avoid duplicating the top vertices.
   * @return the mapping. Maps each bottom vertex to its top vertex.
   */
  private SparseIntList createVertexMapping(ArrayList<TLcdIntArrayList> aVertices, double aMinimumZ, double aMaximumZ, ILcdModelXYZWorldTransformation aModelXYZWorldTransformation, TLcdGeoReference2GeoReference aModelToLLH, ALspEditable3DMesh a3DMeshSFCT, VertexIndexMap aVertexIndices) {
    // Builds one mapping across all contour lists; a vertex that occurs several times is processed
    // at each occurrence.
    SparseIntList mapping = new SparseIntList();
    for (TLcdIntArrayList vertices : aVertices) {
      fillMapping(vertices, aMinimumZ, aMaximumZ, aModelXYZWorldTransformation, aModelToLLH, a3DMeshSFCT, aVertexIndices, mapping);
    }
    return mapping;
  }

  /**
   * Creates a mapping for the extruded shape, from bottom (aMinimumZ) to top (aMaximumZ) vertices.
   *
   * @param aVertices                    the bottom vertices. May be empty
   *                                     if no interior and outline was discretized.
   * @param aMinimumZ                    the bottom z coordinate.
   * @param aMaximumZ                    the top z coordinate.
   * @param aModelXYZWorldTransformation the transformation needed to shift the vertices in model coordinates.
   * @param aModelToLLH                  the transformation to perform, may be {@code null} to denoted that no transformation is needed.
   * @param a3DMeshSFCT                  the mesh to update.
   * @param aVertexIndices               an index to avoid duplicating the top vertices.
   * @return the mapping. Maps each bottom vertex to its top vertex.
   */
  private SparseIntList createVertexMapping(BitSet aVertices, double aMinimumZ, double aMaximumZ, ILcdModelXYZWorldTransformation aModelXYZWorldTransformation, TLcdGeoReference2GeoReference aModelToLLH, ALspEditable3DMesh a3DMeshSFCT, VertexIndexMap aVertexIndices) {
    // Builds the mapping from the set bits of a BitSet, visiting each vertex once in ascending
    // index order.
    SparseIntList mapping = new SparseIntList();
    fillMapping(aVertices, aMinimumZ, aMaximumZ, aModelXYZWorldTransformation, aModelToLLH, a3DMeshSFCT, aVertexIndices, mapping);
    return mapping;
  }

  /**
   * For each bottom vertex, the mesh position is converted back to model space, or to the source
   * side of aModelToLLH, and moved in place to aMinimumZ. A copy at aMaximumZ is then added and
   * recorded as the vertex's top. If a transformation fails, the top vertex is added at the
   * original position.
   */
  private void fillMapping(TLcdIntArrayList aVertices, double aMinimumZ, double aMaximumZ, ILcdModelXYZWorldTransformation aModelXYZWorldTransformation, TLcdGeoReference2GeoReference aModelToLLH, ALspEditable3DMesh a3DMeshSFCT, VertexIndexMap aVertexIndices, SparseIntList aResultSFCT) {
    TLinVector3d p1 = new TLinVector3d();
    TLinVector3d p2 = new TLinVector3d();
    TLinVector3d p3 = new TLinVector3d();
    for (int i = 0; i < aVertices.size(); i++) {
      int v = aVertices.getInt(i);
      try {
        a3DMeshSFCT.getPositionSFCT(v, p1);
        if (aModelToLLH == null) {
          aModelXYZWorldTransformation.worldPoint2modelSFCT(p1, p2);
        } else {
          aModelToLLH.destinationPoint2sourceSFCT(p1, p2);
        }
        // The horizontal model coordinates are kept and only z is replaced, so the bottom lies at
        // aMinimumZ whatever height the path was discretized at.
        p2.move3D(p2.getX(), p2.getY(), aMinimumZ);
        if (aModelToLLH == null) {
          aModelXYZWorldTransformation.modelPoint2worldSFCT(p2, p3);
        } else {
          aModelToLLH.sourcePoint2destinationSFCT(p2, p3);
        }
        a3DMeshSFCT.setPosition(v, p3.getX(), p3.getY(), p3.getZ());

        p2.move3D(p2.getX(), p2.getY(), aMaximumZ);
        if (aModelToLLH == null) {
          aModelXYZWorldTransformation.modelPoint2worldSFCT(p2, p3);
        } else {
          aModelToLLH.sourcePoint2destinationSFCT(p2, p3);
        }

        // The top vertex is added through the vertex index map passed in.
        int newv = MeshVertexUtil.addPoint(p3, a3DMeshSFCT, aVertexIndices);
        aResultSFCT.set(v, newv);
      } catch (TLcdOutOfBoundsException e) {
        // Keep the original position for the top vertex
        int newv = MeshVertexUtil.addPoint(p1, a3DMeshSFCT, aVertexIndices);
        aResultSFCT.set(v, newv);
      }
    }
  }

  /**
   * Follows the same per-vertex steps as the list variant above, taking its vertices from a
   * BitSet.
   */
  private void fillMapping(BitSet aVertices, double aMinimumZ, double aMaximumZ, ILcdModelXYZWorldTransformation aModelXYZWorldTransformation, TLcdGeoReference2GeoReference aModelToLLH, ALspEditable3DMesh a3DMeshSFCT, VertexIndexMap aVertexIndices, SparseIntList aResultSFCT) {
    TLinVector3d p1 = new TLinVector3d();
    TLinVector3d p2 = new TLinVector3d();
    TLinVector3d p3 = new TLinVector3d();
    // nextSetBit walks the set indices in ascending order and returns -1 after the last one, which
    // ends the loop.
    for (int v = aVertices.nextSetBit(0); v >= 0; v = aVertices.nextSetBit(v + 1)) {
      try {
        a3DMeshSFCT.getPositionSFCT(v, p1);
        if (aModelToLLH == null) {
          aModelXYZWorldTransformation.worldPoint2modelSFCT(p1, p2);
        } else {
          aModelToLLH.destinationPoint2sourceSFCT(p1, p2);
        }
        p2.move3D(p2.getX(), p2.getY(), aMinimumZ);
        if (aModelToLLH == null) {
          aModelXYZWorldTransformation.modelPoint2worldSFCT(p2, p3);
        } else {
          aModelToLLH.sourcePoint2destinationSFCT(p2, p3);
        }
        a3DMeshSFCT.setPosition(v, p3.getX(), p3.getY(), p3.getZ());

        p2.move3D(p2.getX(), p2.getY(), aMaximumZ);
        if (aModelToLLH == null) {
          aModelXYZWorldTransformation.modelPoint2worldSFCT(p2, p3);
        } else {
          aModelToLLH.sourcePoint2destinationSFCT(p2, p3);
        }

        int newv = MeshVertexUtil.addPoint(p3, a3DMeshSFCT, aVertexIndices);
        aResultSFCT.set(v, newv);
      } catch (TLcdOutOfBoundsException e) {
        // Keep the original position for the top vertex
        int newv = MeshVertexUtil.addPoint(p1, a3DMeshSFCT, aVertexIndices);
        aResultSFCT.set(v, newv);
      }
    }
  }
}
