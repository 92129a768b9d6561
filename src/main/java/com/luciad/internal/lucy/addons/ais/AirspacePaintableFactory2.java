package com.luciad.internal.lucy.addons.ais;

import com.luciad.internal.ais.geometry.ALin3DAirspaceGeometryBuilder;
import com.luciad.internal.ais.geometry.ILinGeometryConstructor;
import com.luciad.internal.ais.geometry.jts.TLinJTSCartesianGeometryConstructor;
import com.luciad.internal.ais.geometry.jts.TLinJTSShape;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape2D.TLcdXYPolyline;
import com.luciad.shape.shape3D.ILcdExtrudedShape;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.ILcdCache;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.ILcdGLAltitudeExaggerator;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLGeneralPath;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLPathFactory;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintable.ILcdGLPaintable;
import com.luciad.view.opengl.paintable.TLcdGLCompositePaintable;
import com.luciad.view.opengl.paintablefactory.ALcdGLLineBasedExtrudedPaintableFactory;
import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLComplexPolygonPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLExtrudedComplexPolygonPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLExtrudedCurvePaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLExtrudedGeoBufferPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLExtrudedPolygonPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLExtrudedPolylinePaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLExtrudedSurfacePaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLPaintableFactoryMode;
import com.luciad.view.opengl.paintablefactory.TLcdGLPolygonPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLSurfacePaintableFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class AirspacePaintableFactory2 implements ILcdGLPaintableFactory {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(AirspacePaintableFactory2.class.getName());

  protected final ILinGeometryConstructor fGeometryConstructor;
  protected final TLcdGLExtrudedPolylinePaintableFactory extrudedPolylineFactory;
  protected final TLcdGLComplexPolygonPaintableFactory complexPolygonFactory;
  protected final TLcdGLPolygonPaintableFactory polygonFactory;
  protected TLcdGLSurfacePaintableFactory surfaceFactory;

  protected final TLcdGLExtrudedCurvePaintableFactory extrudedCurveFactory;
  protected final TLcdGLExtrudedComplexPolygonPaintableFactory extrudedComplexPolygonFactory;
  protected final TLcdGLExtrudedPolygonPaintableFactory extrudedPolygonFactory;
  protected final TLcdGLExtrudedSurfacePaintableFactory extrudedSurfaceFactory;

  private final TLcdGLExtrudedGeoBufferPaintableFactory extrudedGeoBufferFactory = new TLcdGLExtrudedGeoBufferPaintableFactory();

  protected AirspacePaintableFactory2() {
    // By default, union, intersection and difference for connecting rings are computed with the
    // JTS Cartesian geometry constructor.
    this(new TLinJTSCartesianGeometryConstructor());
  }

  protected AirspacePaintableFactory2(ILinGeometryConstructor aGeometryConstructor) {
    extrudedPolylineFactory = new TLcdGLExtrudedPolylinePaintableFactory(false);
    complexPolygonFactory = new TLcdGLComplexPolygonPaintableFactory(false);
    // Polygon and surface paths are built through FixedModelZGLContext, so caps and connecting
    // rings lie flat at the path factory's fixed Z and do not follow the shape's own Z values.
    polygonFactory = new TLcdGLPolygonPaintableFactory(false) {
      @Override
      protected ILcdGLGeneralPath retrievePath(Object aObject, ILcdGLContext aContext) {
        return super.retrievePath(aObject, new FixedModelZGLContext(aContext));
      }
    };
    surfaceFactory = new TLcdGLSurfacePaintableFactory(false) {
      @Override
      protected ILcdGLGeneralPath retrievePath(Object aObject, ILcdGLContext aContext) {
        return super.retrievePath(aObject, new FixedModelZGLContext(aContext));
      }
    };

    extrudedSurfaceFactory = new TLcdGLExtrudedSurfacePaintableFactory(false);
    extrudedCurveFactory = new TLcdGLExtrudedCurvePaintableFactory(false);
    extrudedComplexPolygonFactory = new TLcdGLExtrudedComplexPolygonPaintableFactory(false);
    extrudedPolygonFactory = new TLcdGLExtrudedPolygonPaintableFactory(false);
    fGeometryConstructor = aGeometryConstructor;
  }

  /**
   * This method always returns <code>true</code>.
   * @param aMode {@inheritDoc}
   * @return {@inheritDoc}
   */
  @Override
  public boolean isModeSupported(TLcdGLPaintableFactoryMode aMode) {
    // Every mode is accepted here. Cap and connecting paintables are added only in FILL mode.
    return true;
  }

  /**
   * This method creates and returns a {@link ILcdGLPaintable} for the given list of extruded shapes/vertical volumes.
   * <p/>
   * When the list only has 1 extrusion, the paintable is created by calling {@link #createExtrusionPaintable}.
   * When the list has more than 1 extrusion, paintables for the sides of every extrusion are created. In fill mode,
   * the following steps are taken as well:
   * <ul>
   * <li>Sort the extrusions by minimum Z</li>
   * <li>For every extrusion, compare its minimum/maximum Z with those of the adjacent extrusions.
   * When the bottom (top) is not covered by the adjacent extrusion, a paintable to close the bottom (top) is added.</li>
   * <li>When the top of an extrusion touches the bottom of the next one, the union of both base shapes minus their
   * intersection is added as a flat paintable in between the two extrusions.</li>
   * </ul>
   * @param aGLDrawable the target {@link ILcdGLDrawable}.
   * @param aExtrusions a list of {@link ILcdExtrudedShape}.
   * @param aAirspace the airspace.
   * @param aGLPaintableFactoryMode the paintable factory mode.
   * @param aGLContext a GL context.
   * @return a {@link ILcdGLPaintable} for the given list of extruded shapes/vertical volumes, or <code>null</code> if the list is null or empty.
   */
  protected ILcdGLPaintable createExtrusionsPaintable(ILcdGLDrawable aGLDrawable, List<? extends ILcdExtrudedShape> aExtrusions, Object aAirspace, TLcdGLPaintableFactoryMode aGLPaintableFactoryMode, ILcdGLContext aGLContext) {
    if (null == aExtrusions || aExtrusions.isEmpty()) {
      return null;
    }

    // A single extrusion goes straight to the base-shape factories. It skips the sort and the cap
    // and connecting logic used for stacked extrusions.
    if (1 == aExtrusions.size()) {
      return createExtrusionPaintable(aGLDrawable, aExtrusions.get(0), aGLPaintableFactoryMode, aGLContext);
    }

    TLcdGLCompositePaintable sfct = new TLcdGLCompositePaintable();

    // Side walls are added before sorting, so their order in the composite follows the input
    // order. Caps and connecting rings follow the sorted order.
    for (int i = 0; i < aExtrusions.size(); i++) {
      ILcdExtrudedShape shape = aExtrusions.get(i);
      addExtrusionPaintables(aGLDrawable, shape, aGLPaintableFactoryMode, aGLContext, sfct);
    }

    // Caps and connecting rings are added only in FILL mode. In any other mode the composite holds
    // only the side walls.
    if (TLcdGLPaintableFactoryMode.FILL.equals(aGLPaintableFactoryMode)) {
      // sort the extrusions by minimum z
      Collections.sort(aExtrusions, new Comparator<ILcdExtrudedShape>() {
        @Override
        public int compare(ILcdExtrudedShape aShape1, ILcdExtrudedShape aShape2) {
          double d = aShape1.getMinimumZ() - aShape2.getMinimumZ();
          if (!Double.isNaN(d)) {
            if (d > 0) {
              return 1;
            } else if (d < 0) {
              return -1;
            }
          }
          return 0;
        }
      });

      int nr_layers = aExtrusions.size();
      for (int layer = 0; layer < nr_layers; layer++) {
        ILcdExtrudedShape shape = aExtrusions.get(layer);

        // The bottom cap is drawn only for the lowest extrusion or when the previous one ends
        // strictly below this one's minimum Z. For extrusions [0,100] and [100,200], layer 0 gets
        // a bottom and layer 1 does not, because 100 < 100 is false.
        if ((0 == layer) || (aExtrusions.get(layer - 1).getMaximumZ() < shape.getMinimumZ())) {
          addBottomPaintables(aGLDrawable, shape, aGLPaintableFactoryMode, aGLContext, sfct);
        }

        // The top cap is drawn for the highest extrusion or when the next one starts strictly
        // above this one's maximum Z. For [0,100] and [100,200], only layer 1 gets a top, and the
        // shared level 100 is handled by the connecting step.
        if (((nr_layers - 1) == layer) || (shape.getMaximumZ() < aExtrusions.get(layer + 1).getMinimumZ())) {
          addTopPaintables(aGLDrawable, shape, aGLPaintableFactoryMode, aGLContext, sfct);
        }

        // Uses exact double equality, so heights that differ only by rounding never get a
        // connecting ring.
        if (((nr_layers - 1) != layer) && (shape.getMaximumZ() == aExtrusions.get(layer + 1).getMinimumZ())) {
          addConnectingPaintables(aGLDrawable, shape, aExtrusions.get(layer + 1), aAirspace, aGLPaintableFactoryMode, aGLContext, sfct);
        }
      }
    }
    return sfct;
  }

  /**
   * Creates and returns a {@link ILcdGLPaintable} for extruded shape.
   * <p/>
   * First, the base shape is extracted. Then we differentiate between 2 different cases:
   * <ul>
   * <li> The base geometry factory is known and can be used to create a paintable. This is only the case when the base shape is an {@link ILcdGeoBuffer},
   * {@link ILcdPolygon}, {@link ILcdComplexPolygon} or {@link ILcdSurface}.
   * The paintable is created using the base geometry's factory.</li>
   * <li> The base shape is a {@link ILcdShapeList}. A {@link TLcdGLCompositePaintable} is created and a paintable for each of the shapes
   * in the list is added to it.</li>
   * </ul>
   * @param aGLDrawable the target {@link ILcdGLDrawable}.
   * @param aExtrusion the {@link ILcdExtrudedShape} for which to create a paintable.
   * @param aGLPaintableFactoryMode the paintable factory mode.
   * @param aGLContext a GL context.
   * @return a {@link ILcdGLPaintable} for the extruded shape.
   */
  private ILcdGLPaintable createExtrusionPaintable(ILcdGLDrawable aGLDrawable, ILcdExtrudedShape aExtrusion, TLcdGLPaintableFactoryMode aGLPaintableFactoryMode, ILcdGLContext aGLContext) {
    // A null extrusion yields a null shape and no factory, so the method returns null and logs
    // "null" at debug level.
    ILcdShape shape = null != aExtrusion ? aExtrusion.getBaseShape() : null;
    // JTS shapes are converted to a surface list first so that the instanceof checks below see
    // LuciadLightspeed shape interfaces.
    if (shape instanceof TLinJTSShape) {
      shape = ((TLinJTSShape)shape).toSurfaceList();
    }

    ILcdGLPaintableFactory factory = null;
    factory = getPaintableFactory(shape);

    ILcdGLPaintable paintable = null;
    if (null != factory) {
      // The factory receives the whole extruded shape, not just its base, so it builds the full
      // volume with its own heights.
      paintable = factory.createPaintable(aGLDrawable, aExtrusion, aGLPaintableFactoryMode, aGLContext);
    } else if (shape instanceof ILcdShapeList) {
      paintable = new TLcdGLCompositePaintable();
      for (int i = 0; i < ((ILcdShapeList) shape).getShapeCount(); i++) {
        // Each member of the list becomes its own extrusion with the parent's minimum and maximum
        // Z. It is then handled recursively, so nested lists are expanded to any depth.
        ILcdExtrudedShape ex = new ALin3DAirspaceGeometryBuilder.LightWeightExtrudedShape(((ILcdShapeList) shape).getShape(i),
                                                                                          aExtrusion.getMinimumZ(),
                                                                                          aExtrusion.getMaximumZ());
        ((TLcdGLCompositePaintable) paintable).addPaintable(createExtrusionPaintable(aGLDrawable, ex, aGLPaintableFactoryMode, aGLContext));
      }
    }

    if (null == paintable && sLogger.isDebugEnabled()) {
      sLogger.debug("no paintable factory could handle extruded shape: " + (shape == null ? "null" : shape));
    }

    return paintable;
  }

  /**
   * Determines and returns the matching {@link ILcdGLPaintableFactory} for the base shape of the extruded shape.
   * @param aShape the base shape
   * @return the {@link ILcdGLPaintableFactory}
   */
  protected ILcdGLPaintableFactory getPaintableFactory(ILcdShape aShape) {
    Object factory = null;
    // The first matching type wins, so a shape that implements several of these interfaces gets
    // the geo buffer factory first. Any other type, including a shape list, gives null.
    if (aShape instanceof ILcdGeoBuffer) {
      factory = extrudedGeoBufferFactory;
    } else if (aShape instanceof ILcdPolygon) {
      factory = extrudedPolygonFactory;
    } else if (aShape instanceof ILcdComplexPolygon) {
      factory = extrudedComplexPolygonFactory;
    } else if (aShape instanceof ILcdSurface) {
      factory = extrudedSurfaceFactory;
    }

    return (ILcdGLPaintableFactory) factory;
  }

  /**
   * Adds paintables for the sides of a given extruded shape to the {@link TLcdGLCompositePaintable}.
   * <p/>
   * First the base shape is extracted. When it is a container (a {@link ILcdShapeList}, {@link ILcdSurface} or {@link ILcdComplexPolygon}),
   * the nested shapes and rings are collected in a list. If not, the base shape itself is added to the list. Next, every polygon in the list
   * is replaced by a closed editable lon-lat polyline with the same points. Finally, a paintable is created for each of the shapes in the list.
   * @param aGLDrawable the target {@link ILcdGLDrawable}.
   * @param aExtrusion the {@link ILcdExtrudedShape} for which to create a paintable.
   * @param aGLPaintableFactoryMode the paintable factory mode.
   * @param aGLContext a GL context.
   * @param aCompositeSFCT the {@link TLcdGLCompositePaintable} to which to add all created paintables.
   */
  protected void addExtrusionPaintables(ILcdGLDrawable aGLDrawable, ILcdExtrudedShape aExtrusion, TLcdGLPaintableFactoryMode aGLPaintableFactoryMode, ILcdGLContext aGLContext, TLcdGLCompositePaintable aCompositeSFCT) {
    List<ILcdShape> shapes = new ArrayList<ILcdShape>();

    ILcdShape base = aExtrusion.getBaseShape();
    if (base instanceof TLinJTSShape) {
      base = ((TLinJTSShape)base).toSurfaceList();
    }

    // Nested lists are flattened breadth first, using the lists as a queue. Each surface is split
    // into its exterior ring and its interior rings so that every ring gets its own wall.
    if (base instanceof ILcdShapeList) {
      List<ILcdShapeList> lists = new ArrayList<ILcdShapeList>();
      lists.add((ILcdShapeList)base);
      while (!lists.isEmpty()) {
        ILcdShapeList list = lists.get(0);
        lists.remove(0);

        for (int s = 0; s < list.getShapeCount(); s++) {
          ILcdShape shape = list.getShape(s);
          if (shape instanceof ILcdShapeList) {
            lists.add((ILcdShapeList)shape);
          } else if (shape instanceof ILcdSurface) {
            ILcdSurface surface = (ILcdSurface)shape;
            shapes.add(surface.getExteriorRing());
            for (ILcdRing innerRing : surface.getInteriorRings()) {
              shapes.add(innerRing);
            }
          } else {
            shapes.add(shape);
          }
        }
      }
    } else if (base instanceof ILcdSurface) {
      ILcdSurface surface = (ILcdSurface) base;
      shapes.add(surface.getExteriorRing());
      for (ILcdRing innerRing : surface.getInteriorRings()) {
        shapes.add(innerRing);
      }
    } else if (base instanceof ILcdComplexPolygon) {
      for (int i = 0; i < ((ILcdComplexPolygon) base).getPolygonCount(); i++) {
        shapes.add(((ILcdComplexPolygon) base).getPolygon(i));
      }
    } else {
      shapes.add(base);
    }

    // Convert the polygon points to an editable polyline.
    for (int s = 0; s < shapes.size(); s++) {
      if (shapes.get(s) instanceof ILcdPolygon) {
        ILcdPolygon polygon = (ILcdPolygon) shapes.get(s);
        TLcdLonLatPolyline editable_side = new TLcdLonLatPolyline();
        for (int p = 0; p < polygon.getPointCount(); p++) {
          editable_side.insert2DPoint(p, polygon.getPoint(p).getX(), polygon.getPoint(p).getY());
        }

        // Close the polygon if necessary.
        if (!editable_side.getPoint(0).equals(editable_side.getPoint(editable_side.getPointCount() - 1))) {
          editable_side.insert2DPoint(editable_side.getPointCount(), editable_side.getPoint(0).getX(), editable_side.getPoint(0).getY());
        }

        shapes.set(s, editable_side);
      }
    }

    for (int i = 0; i < shapes.size(); i++) {
      ILcdShape shape = shapes.get(i);

      addVerticalShapePaintables(aGLDrawable, shape, aExtrusion.getMinimumZ(), aExtrusion.getMaximumZ(), aGLPaintableFactoryMode, aGLContext, aCompositeSFCT);
    }
  }

  /**
   * Adds paintables for the given "vertical" shape to the {@link TLcdGLCompositePaintable}.
   * <p/>
   * Based on the given shape, we decide which paintables will be created:
   * <ul>
   * <li> Polylines: an extruded polyline paintable is created.</li>
   * <li> Curves: an extruded curve paintable is created. When the curve is not closed, an extruded polyline paintable connecting
   * its end and start point is created as well.</li>
   * </ul>
   * When a paintable is successfully created, we add it to the {@link TLcdGLCompositePaintable}.
   * @param aGLDrawable the target {@link ILcdGLDrawable}.
   * @param aLineShape a shape from a list of extruded shapes/vertical volumes.
   * @param aMinZ a minimum Z.
   * @param aMaxZ a maximum Z.
   * @param aGLPaintableFactoryMode the paintable factory mode.
   * @param aGLContext a GL context.
   * @param aCompositeSFCT the {@link TLcdGLCompositePaintable} to which to add all created paintables.
   */
  private void addVerticalShapePaintables(ILcdGLDrawable aGLDrawable, ILcdShape aLineShape, double aMinZ, double aMaxZ, TLcdGLPaintableFactoryMode aGLPaintableFactoryMode, ILcdGLContext aGLContext, TLcdGLCompositePaintable aCompositeSFCT) {
    Object factory = null;
    Object polyline = null;
    if (aLineShape instanceof ILcdPolyline) {
      factory = extrudedPolylineFactory;
    } else if (aLineShape instanceof ILcdCurve) {
      factory = extrudedCurveFactory;

      ILcdCurve curve = (ILcdCurve) aLineShape;
      ILcdPoint start = curve.getStartPoint();
      ILcdPoint end = curve.getEndPoint();
      // An open curve gets an extra wall from its end point back to its start point, so the side
      // surface is closed. Both points are inserted at index 0, so the result runs end, start. The
      // polyline is lon-lat when the start point is a TLcdLonLatPoint, and XY otherwise.
      if (!start.equals(end)) {
        if (start instanceof TLcdLonLatPoint) {
          polyline = new TLcdLonLatPolyline();
        } else {
          polyline = new TLcdXYPolyline();
        }
        ((ILcd2DEditablePolyline) polyline).insert2DPoint(0, start.getX(), start.getY());
        ((ILcd2DEditablePolyline) polyline).insert2DPoint(0, end.getX(), end.getY());
      }
    }

    ILcdGLPaintable paintable = null;
    if (null != factory) {
      ((ALcdGLLineBasedExtrudedPaintableFactory) factory).setDefaultMinimumZ(aMinZ);
      ((ALcdGLLineBasedExtrudedPaintableFactory) factory).setDefaultMaximumZ(aMaxZ);
      paintable = ((ALcdGLLineBasedExtrudedPaintableFactory) factory).createPaintable(aGLDrawable, aLineShape, aGLPaintableFactoryMode, aGLContext);
    }

    if (null != paintable) {
      aCompositeSFCT.addPaintable(paintable);
    } else if (sLogger.isDebugEnabled()) {
      sLogger.debug("no paintable factory could handle vertical shape: " + aLineShape);
    }

    if (polyline != null) {
      // The polyline factory is set to this extrusion's heights again before the closing wall is
      // built.
      extrudedPolylineFactory.setDefaultMinimumZ(aMinZ);
      extrudedPolylineFactory.setDefaultMaximumZ(aMaxZ);
      paintable = extrudedPolylineFactory.createPaintable(aGLDrawable, polyline, aGLPaintableFactoryMode, aGLContext);
      if (paintable != null) {
        aCompositeSFCT.addPaintable(paintable);
      }
    }
  }

  /**
   * Adds a paintable for the bottom of the shape to the composite paintable. The bottom shape is calculated by using the minimum Z of the extruded
   * shape.
   * @param aGLDrawable the target {@link ILcdGLDrawable}.
   * @param aExtrusion the {@link ILcdExtrudedShape} for which to create a paintable.
   * @param aGLPaintableFactoryMode the paintable factory mode.
   * @param aGLContext a GL context.
   * @param aCompositeSFCT the {@link TLcdGLCompositePaintable} to which to add all created paintables.
   */
  protected void addBottomPaintables(ILcdGLDrawable aGLDrawable, ILcdExtrudedShape aExtrusion, TLcdGLPaintableFactoryMode aGLPaintableFactoryMode, ILcdGLContext aGLContext, TLcdGLCompositePaintable aCompositeSFCT) {
    // Switches the shared path factory to a fixed Z at the minimum height, then restores the
    // previous flag and value. Later paintables that share this context would otherwise be
    // flattened to this height as well.
    ILcdGLPathFactory path_factory = aGLContext.getPathFactory();
    boolean used_fixed_model_z = path_factory.isUseFixedModelZ();
    double fixed_model_z = path_factory.getFixedModelZ();

    path_factory.setUseFixedModelZ(true);
    path_factory.setFixedModelZ(aExtrusion.getMinimumZ());

    addFlatShapePaintables(aGLDrawable, aExtrusion.getBaseShape(), aGLPaintableFactoryMode, aGLContext, aCompositeSFCT);

    path_factory.setUseFixedModelZ(used_fixed_model_z);
    path_factory.setFixedModelZ(fixed_model_z);
  }

  /**
   * Adds a paintable for the top of the shape to the composite paintable. The top shape is calculated by using the maximum Z of the extruded
   * shape.
   * @param aGLDrawable the target {@link ILcdGLDrawable}.
   * @param aExtrusion the {@link ILcdExtrudedShape} for which to create a paintable.
   * @param aGLPaintableFactoryMode the paintable factory mode.
   * @param aGLContext a GL context.
   * @param aCompositeSFCT the {@link TLcdGLCompositePaintable} to which to add all created paintables.
   */
  protected void addTopPaintables(ILcdGLDrawable aGLDrawable, ILcdExtrudedShape aExtrusion, TLcdGLPaintableFactoryMode aGLPaintableFactoryMode, ILcdGLContext aGLContext, TLcdGLCompositePaintable aCompositeSFCT) {
    // Same save, set and restore as the bottom cap, but at the maximum height.
    ILcdGLPathFactory path_factory = aGLContext.getPathFactory();
    boolean used_fixed_model_z = path_factory.isUseFixedModelZ();
    double fixed_model_z = path_factory.getFixedModelZ();

    path_factory.setUseFixedModelZ(true);
    path_factory.setFixedModelZ(aExtrusion.getMaximumZ());

    addFlatShapePaintables(aGLDrawable, aExtrusion.getBaseShape(), aGLPaintableFactoryMode, aGLContext, aCompositeSFCT);

    path_factory.setUseFixedModelZ(used_fixed_model_z);
    path_factory.setFixedModelZ(fixed_model_z);
  }

  /**
   * Adds a paintable for the connecting (ring) shape that has to be added between two extruded shapes/vertical volumes.
   * The connecting shape is calculated by taking the union and intersection of the two shapes and subtracting the intersection from the union.
   * @param aGLDrawable the target {@link ILcdGLDrawable}.
   * @param aExtrusion1 the {@link ILcdExtrudedShape} for which to create a paintable.
   * @param aExtrusion2 the adjacent {@link ILcdExtrudedShape} to aExtrusion1.
   * @param aAirspace the airspace, used to identify it in log messages.
   * @param aGLPaintableFactoryMode the paintable factory mode.
   * @param aGLContext a GL context.
   * @param aCompositeSFCT the {@link TLcdGLCompositePaintable} to which to add all created paintables.
   */
  protected void addConnectingPaintables(ILcdGLDrawable aGLDrawable, ILcdExtrudedShape aExtrusion1, ILcdExtrudedShape aExtrusion2, Object aAirspace, TLcdGLPaintableFactoryMode aGLPaintableFactoryMode, ILcdGLContext aGLContext, TLcdGLCompositePaintable aCompositeSFCT) {
    ILcdShape base1 = aExtrusion1.getBaseShape();
    ILcdShape base2 = aExtrusion2.getBaseShape();

    ILcdShape union, intersection, middle;
    try {
      union = fGeometryConstructor.union(base1, base2);
      intersection = fGeometryConstructor.intersection(base1, base2);

      ArrayList<ILcdShape> real_shapes = new ArrayList<ILcdShape>();
      // Only area pieces of the intersection are kept. Touching boundaries can leave lines or
      // points in the result, and these are not passed on to difference.
      if ((intersection instanceof ILcdShapeList) && (!(intersection instanceof ILcdComplexPolygon))) {
        ILcdShapeList intersection_list = (ILcdShapeList) intersection;
        for (int s = 0; s < intersection_list.getShapeCount(); s++) {
          ILcdShape shape = intersection_list.getShape(s);
          if ((shape instanceof ILcdPolygon) ||
              (shape instanceof ILcdComplexPolygon) ||
              (shape instanceof ILcdSurface) ||
              (shape instanceof TLinJTSShape)) {
            real_shapes.add(shape);
          }
        }
      } else {
        if ((intersection instanceof ILcdPolygon) ||
            (intersection instanceof ILcdComplexPolygon) ||
            (intersection instanceof ILcdSurface) ||
            (intersection instanceof TLinJTSShape)) {
          real_shapes.add(intersection);
        }
      }

      // Union minus every area piece of the intersection leaves the parts covered by only one of
      // the two bases. For example, a 10x10 square on top of a 6x6 square inside it leaves a
      // square ring of area 100 - 36 = 64. The ring is drawn at the lower extrusion's maximum Z,
      // which equals the upper extrusion's minimum Z.
      middle = union;
      for (int i = 0; i < real_shapes.size(); i++) {
        ILcdShape shape = real_shapes.get(i);
        middle = fGeometryConstructor.difference(middle, shape);
      }
    } catch (Exception e) {
      // do not allow geometry errors to crash paintable creation
      if (sLogger.isWarnEnabled()) {
        sLogger.warn("[" + getAirspaceId(aAirspace) + "] Geometry operation could not be performed, skipping it: " + e);
      }
      return;
    }

    if (null != middle) {
      ILcdGLPathFactory path_factory = aGLContext.getPathFactory();
      boolean used_fixed_model_z = path_factory.isUseFixedModelZ();
      double fixed_model_z = path_factory.getFixedModelZ();
      path_factory.setUseFixedModelZ(true);

      // Same save, set and restore of the shared path factory as for the caps.
      path_factory.setFixedModelZ(aExtrusion1.getMaximumZ());

      addFlatShapePaintables(aGLDrawable, middle, aGLPaintableFactoryMode, aGLContext, aCompositeSFCT);

      path_factory.setUseFixedModelZ(used_fixed_model_z);
      path_factory.setFixedModelZ(fixed_model_z);
    }
  }

  /**
   * Used only to label the warning logged when a geometry operation fails. Subclasses can override
   * it to give a more useful identifier.
   */
  protected String getAirspaceId(Object aAirspace) {
    return aAirspace.toString();
  }

  /**
   * Adds paintables for a given flat shape to the {@link TLcdGLCompositePaintable}.
   * <p/>
   * Based on the given shape, we make a distinction in the 2 cases:
   * <ul>
   * <li> The shape is a list (but not a complex polygon). When this is the case, the code will go through the list and all its nested lists to
   * extract the shapes. For each of these shapes a paintable is added.</li>
   * <li> The shape isn't a list. A paintable for the shape itself is added to the composite paintable.</li>
   * </ul>
   * @param aGLDrawable the target {@link ILcdGLDrawable}.
   * @param aFlatShape the base shape of the extruded shape/vertical volume
   * @param aGLPaintableFactoryMode the paintable factory mode.
   * @param aGLContext a GL context.
   * @param aCompositeSFCT the {@link TLcdGLCompositePaintable} to which to add all created paintables.
   */
  private void addFlatShapePaintables(ILcdGLDrawable aGLDrawable, ILcdShape aFlatShape, TLcdGLPaintableFactoryMode aGLPaintableFactoryMode, ILcdGLContext aGLContext, TLcdGLCompositePaintable aCompositeSFCT) {

    if (aFlatShape instanceof TLinJTSShape) {
      aFlatShape = ((TLinJTSShape)aFlatShape).toSurfaceList();
    }
    List<ILcdShape> shapes = new ArrayList<ILcdShape>();

    // A complex polygon is kept whole and handed to the complex polygon factory, even though it is
    // checked as a list. Other lists are flattened breadth first into their leaf shapes.
    if ((aFlatShape instanceof ILcdShapeList) && (!(aFlatShape instanceof ILcdComplexPolygon))) {
      List<ILcdShapeList> lists = new ArrayList<ILcdShapeList>();
      lists.add((ILcdShapeList)aFlatShape);
      while (!lists.isEmpty()) {
        ILcdShapeList list = lists.get(0);
        lists.remove(0);

        for (int s = 0; s < list.getShapeCount(); s++) {
          ILcdShape shape = list.getShape(s);
          if ((shape instanceof ILcdShapeList) && (!(shape instanceof ILcdComplexPolygon))) {
            lists.add((ILcdShapeList)shape);
          } else {
            shapes.add(shape);
          }
        }
      }
    } else {
      shapes.add(aFlatShape);
    }

    for (int i = 0; i < shapes.size(); i++) {
      addFlatPaintable(aGLDrawable, shapes.get(i), aGLPaintableFactoryMode, aGLContext, aCompositeSFCT);
    }
  }

  /**
   * Adds a paintable for a given flat shape to the {@link TLcdGLCompositePaintable}
   * @param aGLDrawable the target {@link ILcdGLDrawable}.
   * @param aFlatShape the base shape of the extruded shape/vertical volume
   * @param aGLPaintableFactoryMode the paintable factory mode.
   * @param aGLContext a GL context.
   * @param aCompositeSFCT the {@link TLcdGLCompositePaintable} to which to add all created paintables.
   */
  private void addFlatPaintable(ILcdGLDrawable aGLDrawable, ILcdShape aFlatShape, TLcdGLPaintableFactoryMode aGLPaintableFactoryMode, ILcdGLContext aGLContext, TLcdGLCompositePaintable aCompositeSFCT) {
    Object factory = null;
    if (aFlatShape instanceof ILcdPolygon) {
      factory = polygonFactory;
    } else if (aFlatShape instanceof ILcdComplexPolygon) {
      factory = complexPolygonFactory;
    } else if (aFlatShape instanceof ILcdSurface) {
      factory = surfaceFactory;
    }

    ILcdGLPaintable paintable = null;
    if (null != factory) {
      // Shapes other than polygons, complex polygons and surfaces get no factory and are logged at
      // debug level instead. The wrapped context keeps the fixed Z switched on even if the factory
      // tries to change it.
      paintable = ((ILcdGLPaintableFactory) factory).createPaintable(aGLDrawable, aFlatShape, aGLPaintableFactoryMode, new FixedModelZGLContext(aGLContext));
    }

    if (null != paintable) {
      aCompositeSFCT.addPaintable(paintable);
    } else if (sLogger.isDebugEnabled()) {
      sLogger.debug("no paintable factory could handle horizontal shape: " + aFlatShape);
    }
  }

  /**
   * Wraps a context so that every path built through it is flattened to one fixed model Z. Each
   * getPathFactory call returns a new wrapper around the delegate's path factory. The instance
   * initializer switches the delegate's useFixedModelZ on, so after that the delegate itself
   * reports true until someone resets it. The Z value is whatever the delegate currently holds,
   * which is set by addBottomPaintables, addTopPaintables and addConnectingPaintables before they
   * build flat paintables.
   */
  private static class FixedModelZGLContext implements ILcdGLContext {

    private final ILcdGLContext delegate;

    private FixedModelZGLContext(ILcdGLContext aDelegate) {
      this.delegate = aDelegate;
    }

    @Override
    public ILcdGLPathFactory getPathFactory() {
      return new ILcdGLPathFactory() {
        private final ILcdGLPathFactory delegatePathFactory = delegate.getPathFactory();

        {
          delegatePathFactory.setUseFixedModelZ(true);
        }

        @Override
        public void append(ILcdCurve aCurve, ILcdModelXYZWorldTransformation aTransfo, ILcdGLGeneralPath aPath) {
          delegatePathFactory.append(aCurve, aTransfo, aPath);
        }

        @Override
        public void append(ILcdArc aArc, ILcdModelXYZWorldTransformation aTransfo, ILcdGLGeneralPath aPath) {
          delegatePathFactory.append(aArc, aTransfo, aPath);
        }

        @Override
        public void append(ILcdArcBand aArcBand, ILcdModelXYZWorldTransformation aTransfo, ILcdGLGeneralPath aPath) {
          delegatePathFactory.append(aArcBand, aTransfo, aPath);
        }

        @Override
        public void append(ILcdCircle aCircle, ILcdModelXYZWorldTransformation aTransfo, ILcdGLGeneralPath aPath) {
          delegatePathFactory.append(aCircle, aTransfo, aPath);
        }

        @Override
        public void append(ILcdComplexPolygon aComplexPolygon, ILcdModelXYZWorldTransformation aTransfo, ILcdGLGeneralPath aPath) {
          delegatePathFactory.append(aComplexPolygon, aTransfo, aPath);
        }

        @Override
        public void append(ILcdEllipse aEllipse, ILcdModelXYZWorldTransformation aTransfo, ILcdGLGeneralPath aPath) {
          delegatePathFactory.append(aEllipse, aTransfo, aPath);
        }

        @Override
        public void append(ILcdPolygon aPolygon, ILcdModelXYZWorldTransformation aTransfo, ILcdGLGeneralPath aPath) {
          delegatePathFactory.append(aPolygon, aTransfo, aPath);
        }

        @Override
        public void append(ILcdPolyline aPolyline, ILcdModelXYZWorldTransformation aTransfo, ILcdGLGeneralPath aPath) {
          delegatePathFactory.append(aPolyline, aTransfo, aPath);
        }

        @Override
        public void append(ILcdPointList aPointList, ILcdModelXYZWorldTransformation aTransfo, ILcdGLGeneralPath aPath) {
          delegatePathFactory.append(aPointList, aTransfo, aPath);
        }

        @Override
        public void append(ILcdPolypoint aPolypoint, ILcdModelXYZWorldTransformation aTransfo, ILcdGLGeneralPath aPath) {
          delegatePathFactory.append(aPolypoint, aTransfo, aPath);
        }

        @Override
        public void append(ILcdShapeList aShapeList, ILcdModelXYZWorldTransformation aTransfo, ILcdGLGeneralPath aPath) {
          delegatePathFactory.append(aShapeList, aTransfo, aPath);
        }

        @Override
        public double getFixedModelZ() {
          return delegatePathFactory.getFixedModelZ();
        }

        @Override
        public void setFixedModelZ(double aFixedModelZ) {
          delegatePathFactory.setFixedModelZ(aFixedModelZ);
        }

        // Always reports true and ignores setUseFixedModelZ, so a factory given this context
        // cannot switch fixed Z off while building a path.
        @Override
        public boolean isUseFixedModelZ() {
          return true;
        }

        @Override
        public void setUseFixedModelZ(boolean aUseFixedModelZ) {
          // a fixed model Z is always used
        }

        @Override
        public int getPolygonWinding() {
          return delegatePathFactory.getPolygonWinding();
        }

        @Override
        public void setPolygonWinding(int aPolygonWinding) {
          delegatePathFactory.setPolygonWinding(aPolygonWinding);
        }

        @Override
        public boolean isCorrectPolygonWinding() {
          return delegatePathFactory.isCorrectPolygonWinding();
        }

        @Override
        public void setCorrectPolygonWinding(boolean aCorrectPolygonWinding) {
          delegatePathFactory.setCorrectPolygonWinding(aCorrectPolygonWinding);
        }
      };
    }

    @Override
    public ILcdGLLayer getLayer() {
      return delegate.getLayer();
    }

    @Override
    public ILcdGLView getView() {
      return delegate.getView();
    }

    @Override
    public ILcdModelXYZWorldTransformation getModelXYZWorldTransformation() {
      return delegate.getModelXYZWorldTransformation();
    }

    @Override
    public ILcdCache getCache(Object aCacheRequester) {
      return delegate.getCache(aCacheRequester);
    }

    @Override
    public ILcdGLAltitudeExaggerator getAltitudeExaggerator() {
      return delegate.getAltitudeExaggerator();
    }
  }
}
