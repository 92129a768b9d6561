package com.luciad.view.lightspeed.geometry;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.format.object3d.GeometryType;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.geodesy.TransformedEllipsoid;
import com.luciad.internal.lightspeed.shapes.discretization.DiscretizationAccessor;
import com.luciad.internal.lightspeed.view.geometry.PathChunker;
import com.luciad.internal.lightspeed.view.geometry.RotatedGeodesy;
import com.luciad.internal.lightspeed.view.geometry.ShapeCopier;
import com.luciad.internal.lightspeed.view.geometry.ShiftedGeodesy;
import com.luciad.internal.lightspeed.view.tessellation.CurveMath;
import com.luciad.internal.lightspeed.view.tessellation.ModelReferenceShapeWrapper;
import com.luciad.internal.lightspeed.view.tessellation.PolygonSource;
import com.luciad.internal.lightspeed.view.tessellation.PrimitiveAssembler;
import com.luciad.internal.lightspeed.view.tessellation.ShapeBuilder;
import com.luciad.internal.lightspeed.view.tessellation.ShapePainter;
import com.luciad.internal.lightspeed.view.tessellation.ShapeUtils;
import com.luciad.internal.lightspeed.view.tessellation.VertexCache;
import com.luciad.internal.lightspeed.view.tessellation.VertexIndexer;
import com.luciad.internal.lightspeed.view.geometry.text.AbstractMesh;
import com.luciad.internal.lightspeed.view.geometry.text.TextShapes;
import com.luciad.internal.lightspeed.viewsupport.projection.ShapeProjector;
import com.luciad.internal.samples.lightspeed.common.StyleUtil;
import com.luciad.internal.shape.CsoRefFactory;
import com.luciad.internal.shape.PolygonFactory;
import com.luciad.internal.shape.buffer.VariableBufferContours;
import com.luciad.internal.shape.shape2D.ShapeConversions;
import com.luciad.internal.shape.shape2D.ShapeOutline;
import com.luciad.internal.util.BufferContours;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.gxy.GeodeticProjection;
import com.luciad.internal.view.render.capture.ModelPointFactory;
import com.luciad.math.linear.GeoMath;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.projection.TLcdGeodetic;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ArcBand;
import com.luciad.shape.ArrayShapeList;
import com.luciad.shape.BoundsUtil;
import com.luciad.shape.BufferShape;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ClosedPolypoint;
import com.luciad.shape.ComplexPolygon;
import com.luciad.shape.Ellipse;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdVariableGeoBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.Polypoint;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.Surface;
import com.luciad.shape.TextShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ArrayPointList2D;
import com.luciad.shape.shape2D.EditablePointList2D;
import com.luciad.shape.shape2D.LonLatPolyline;
import com.luciad.shape.shape2D.Rectangle;
import com.luciad.shape.shape2D.XYPolyline;
import com.luciad.shape.shape3D.ArcBand3D;
import com.luciad.shape.shape3D.BasicExtrudedShape;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.BufferShape3D;
import com.luciad.shape.shape3D.ClosedSurface3D;
import com.luciad.shape.shape3D.ExtrudedShape;
import com.luciad.shape.shape3D.FilledShape3D;
import com.luciad.shape.shape3D.LonLatHeightPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.GeoReferenceTransformation;
import com.luciad.transformation.ModelXYZWorldTransformation;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdPair;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.collections.IntList;
import com.luciad.util.concurrent.LockUtil;
import com.luciad.util.concurrent.ReadLock;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TextStyle;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.Font;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This class allows you to turn an {@link ILcdShape} into discretized geometry.
 */
public class ShapeDiscretizer implements RenderingOptions {

  private static final Logger discretizeLog = LoggerFactory.getLogger(RenderingOptions.class);
  /**
   * The fill contour of the secondary-ellipsoid path is projected onto this reference.
   */
  private static final TLcdGridReference gridReference = new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdGeodetic());

  private static final Logger log = LoggerFactory.getLogger(ShapeDiscretizer.class);

  private static final Font labelFont = Font.decode("SansSerif-BOLD-14");
  /**
   * Used by buildCurvedOutline to cap the length of each interpolated piece.
   */
  private static final double segmentLength = 4; /* Length of a segment, in degrees. */

  private static final double epsilon = 1e-6;
  /**
   * Point count from which submitSurface always cuts a surface into chunks.
   */
  private static final int largeVertexCount = 50_000;
  private static final int vertexCountScale = 1000;

  private ScratchPool bufferPool = new ScratchPool();

  private static boolean hasInterior( DiscretizationSettings aSettings ) {
    return aSettings.getParts().contains( DiscretizationFlag.INTERIOR );
  }


  private static boolean hasOutline( DiscretizationSettings aSettings ) {
    return aSettings.getParts().contains( DiscretizationFlag.OUTLINE );
  }


  private static boolean hasPoints( DiscretizationSettings aSettings ) {
    return aSettings.getParts().contains( DiscretizationFlag.POINTS );
  }


  @Override
  public void discretizeSFCT( Object aDomainObject, DiscretizationSettings aSettings, TLspContext aContext, GeometryBuffer aResultBuffer ) throws GeometryException {
    if ( discretizeLog.isTraceEnabled() ) {
      discretizeLog.trace( "Discretizing domain object [" + aDomainObject + "] with parameters [" + aSettings + "] for context [" + aContext + "]" );
    }
    if ( aDomainObject instanceof Collection ) {
      Collection<?> shapes = (Collection<?>) aDomainObject;
      // Every element must be an ILcdShape. An empty collection passes and becomes an empty shape
      // list.
      boolean allShapes = !shapes.stream().anyMatch( obj -> !(obj instanceof ILcdShape) );
      if ( !allShapes ) {
        throw new GeometryException( "Cannot discretize object [" + aDomainObject + "]: contains instances that are not ILcdShape." );
      }

      ILcdShape[] shapeArray = shapes.stream().map( ILcdShape.class::cast ).toArray( ILcdShape[]::new );
      aDomainObject = new ArrayShapeList(shapeArray);
    }

    // GeometryException is not caught here and reaches the caller. Other runtime failures are
    // logged and swallowed, unless the thread is interrupted.
    try {
      // Points and the outline or interior can both be written into the same buffer in one call.
      if ( hasPoints( aSettings ) ) {
        discretizePoints( aDomainObject, aSettings, aContext, aResultBuffer );
      }
      if ( hasOutline( aSettings ) || hasInterior( aSettings ) ) {
        discretizeShape( aDomainObject, aSettings, aContext, aResultBuffer );
      }
    } catch ( RuntimeException e ) {
      // isInterrupted leaves the interrupt flag set for the caller.
      if ( Thread.currentThread().isInterrupted() ) {
        throw e;
      }
      log.error( "Exception while discretizing object: " + aDomainObject, e );
    }
  }


  /**
   * Discretizes the points of a point, a point list or a shape list, and stores them as primitives of a GeometryBuffer
   *
   * @param aShapeList A point, a point list or a shape list
   * @param aSettings  A description of the density of the geometry.
   * @param aContext   A description of how the FCT can be constructed
   * @param aTarget    The GeometryBuffer to discretize the points in
   */
  private void discretizePoints( Object aShapeList, DiscretizationSettings aSettings, TLspContext aContext, GeometryBuffer aTarget ) {
    ModelXYZWorldTransformation modelToXYZWorld = aSettings.getTransformation() != null ? aSettings.getTransformation() : aContext.getModelXYZWorldTransformation();
    // The first existing POINTS index list is reused, so repeated calls append to one primitive.
    IndexList indexList = getOrCreatePrimitive( GeometryType.POINTS, aTarget );

    try ( ReadLock lock = LockUtil.readLock( aContext.getModel() ) ) {
      addPointVertices( aShapeList, modelToXYZWorld, indexList, aTarget );
    }
  }


  private void addPointVertices( Object aShapeList, ModelXYZWorldTransformation aTransformation, IndexList aTarget, GeometryBuffer aGeometryBuffer ) {
    if ( aShapeList instanceof ILcdPoint) {
      TLcdXYZPoint point = new TLcdXYZPoint();
      try {
        aTransformation.modelToWorld( (ILcdPoint) aShapeList, point );
        // All slots are reserved up front so the vertex index follows the point index.
        int index = aGeometryBuffer.addVertices( 1 );
        aGeometryBuffer.setPosition( index, point );
        aTarget.addIndex( index );
      } catch ( TLcdOutOfBoundsException e ) {
        //ignore exceptions during transformations
      }
    } else if ( aShapeList instanceof ILcdPointList) {
      ILcdPointList pointSet = (ILcdPointList) aShapeList;
      int numPoints = pointSet.getPointCount();
      if ( numPoints > 0 ) {
        int index = aGeometryBuffer.addVertices( numPoints );
        TLcdXYZPoint point = new TLcdXYZPoint();
        TLcdXYZPoint buf = new TLcdXYZPoint();
        for ( int i = 0; i < numPoints; i++ ) {
          try {
            pointSet.getPointSFCT( i, buf );
            aTransformation.modelToWorld( buf, point );
            aGeometryBuffer.setPosition( index, point );
            aTarget.addIndex( index++ );
          } catch ( TLcdOutOfBoundsException e ) {
            //ignore exceptions during transformations
            index++;
          }
        }
      }
    } else if ( aShapeList instanceof ILcdShapeList) {
      ILcdShapeList shapeList = (ILcdShapeList) aShapeList;
      for ( int i = 0; i < shapeList.getShapeCount(); i++ ) {
        addPointVertices( shapeList.getShape( i ), aTransformation, aTarget, aGeometryBuffer );
      }
    }
  }


  /**
   * Discretizes a shape into the given geometry buffer.
   * The geometry type depends on the settings.
   *
   * @param aShape            the shape to discretize, in model coordinates
   * @param aSettings         A description of the density of the geometry.
   * @param aContext          A description of how the FCT can be constructed
   * @param aGeometryBuffer   The GeometryBuffer to discretize the points in
   * @throws GeometryException if the shape cannot be discretized
   */
  private void discretizeShape( Object aShape, DiscretizationSettings aSettings, TLspContext aContext, GeometryBuffer aGeometryBuffer ) throws GeometryException {
    ModelXYZWorldTransformation modelToXYZWorld = aSettings.getTransformation() != null ? aSettings.getTransformation() : aContext.getModelXYZWorldTransformation();
    ILcdModel ref = aContext.getModel();
    // Each nesting level acquires its own scratch buffers. The finally block returns them even
    // when discretization fails.
    ScratchBuffers buffer = bufferPool.acquire();
    // Without a model, a new placeholder object is locked so the same try-with-resources block
    // still runs.
    try ( ReadLock ignored = LockUtil.readLock( ref == null ? new TLinIdentityString( "dummy lock (model is null)" ) : ref ) ) {
      // Only a single shape is registered with a mesh. List elements register themselves when they
      // come back through discretizeShape.
      if ( aGeometryBuffer instanceof AbstractMesh
           && aShape instanceof ILcdShape && !(aShape instanceof ILcdShapeList ) ) {
        ((AbstractMesh) aGeometryBuffer).addSegment( (ILcdShape) aShape );
      }
      if ( supportsViewType( aShape, aContext.getViewXYZWorldTransformation() ) ) {
        discretizeByType( aShape, aSettings, aContext, modelToXYZWorld, buffer, aGeometryBuffer );
      } else {
        discretizeObject( aShape, aSettings, aContext, modelToXYZWorld, buffer, aGeometryBuffer );
      }
    } finally {
      bufferPool.release( buffer );
    }
  }


  private void discretizeObject( Object aShape, DiscretizationSettings aSettings, TLspContext aContext, ModelXYZWorldTransformation aTransformation, ScratchBuffers aScratch, GeometryBuffer aTarget ) throws GeometryException {
    // With sampled settings, only polylines are discretized on this path.
    if ( DiscretizationAccessor.isSampled( aSettings ) && !( aShape instanceof ILcdPolyline ) ) {
      return;
    }

    ExtrudedShape rangedShape = null;

    // When LINE_STRIP is requested, outlines become one LINE_STRIP per part instead of pairs in a
    // shared LINES primitive.
    boolean computePoly = aSettings.getObjectTypes() != null && aSettings.getObjectTypes().contains( GeometryType.LINE_STRIP );

    ILcdShape world;
    try{
      world = (ILcdShape) aShape;
    } catch (ClassCastException e){
      throw new GeometryException( "Cannot discretize object [" + aShape + "]: no instance of ILcdShape." );
    }

    ILcdBounds bounds = null;
    if ( rangedShape != null ) {
      bounds = rangedShape.getBounds();
    } else {
      bounds = world.getBounds();
    }
    if ( !BoundsUtil.isDefined( bounds ) ) {
      if ( log.isTraceEnabled() ) {
        log.trace( "Cannot discretize object [" + aShape + "]: bounds was null." );
      }
      return;
    }

    //In a geodetic reference, only shapes larger than 2 by 2 get a curved fill
    boolean curve = true;
    if ( aTransformation.getModelReference() instanceof ILcdGeodeticReference ) {
      // In a geodetic model the cut-off is 2 in either direction. Example: 1.5 by 1.5 bounds give
      // a straight fill, and 3 by 1 bounds a curved one.
      curve = ( bounds.getWidth() > 2 || bounds.getHeight() > 2 );
    }

    //Unwrap extruded shapes
    ILcdShape sourceShape = world;
    if ( sourceShape instanceof ExtrudedShape ) {
      rangedShape = (ExtrudedShape) sourceShape;
      sourceShape = rangedShape.getBaseShape();
      if ( sourceShape == null ) {
        if ( log.isTraceEnabled() ) {
          log.trace( "Cannot discretize object [" + aShape + "]: it is an extruded shape without a base shape." );
        }
        return;
      }
      // the extrusion is dropped for projected views and ellipsoidal transformations
      if ( aContext.getViewXYZWorldTransformation() instanceof ViewProjections || isEllipsoidal( aTransformation ) ) {
        rangedShape = null;
      }
    }

    discretizeComposite( sourceShape, rangedShape, aSettings, computePoly, curve, aContext, aTransformation, aScratch, aTarget );
  }

  private static boolean isEllipsoidal( ModelXYZWorldTransformation aTransformation ) {
    return ModelPointFactory.isNullReference( aTransformation.getModelReference() );
  }

  private void discretizeComposite( ILcdShape aShape, ExtrudedShape aRangedShape, DiscretizationSettings aSettings, boolean aComputePoly, boolean aCurveFill, TLspContext aContext, ModelXYZWorldTransformation aTransformation, ScratchBuffers aBuffers, GeometryBuffer aTarget ) {
    boolean sfct = StyleUtil.isSupportedShape( aShape );
    // A ComplexPolygon is discretized as one shape, even though it is also a shape list.
    if ( aShape instanceof ILcdShapeList && !( aShape instanceof ComplexPolygon) ) {
      for ( int i = 0; i < ((ILcdShapeList) aShape).getShapeCount(); ++i ) {
        discretizeComposite( ((ILcdShapeList) aShape).getShape( i ), aRangedShape, aSettings, aComputePoly, aCurveFill, aContext, aTransformation, aBuffers, aTarget );
      }
    } else if ( !( aShape instanceof ILcdPoint) && !sfct ) {
      discretizeSimple( aShape, aRangedShape, aSettings, aComputePoly, aCurveFill, aContext, aTransformation, aBuffers, aTarget );
    }
  }

  private void discretizeSimple( ILcdShape aShape, ExtrudedShape aRangedShape, DiscretizationSettings aSettings, boolean aComputePoly, boolean aCurveFill, TLspContext aContext, ModelXYZWorldTransformation aTransformation, ScratchBuffers aBuffers, GeometryBuffer aTarget ) {
    ILspView view = aContext.getView();
    Object locationGrid = null;
    ILcdModelReference modelReference = aTransformation.getModelReference();
    ILcdXYZWorldReference xyzWorldReference = aTransformation.getXYZWorldReference();
    if ( aShape instanceof TextShape) {
      aShape = createLabelShape( (TextShape) aShape, modelReference, aSettings );
    }

    ShapeBuilder builder = ShapeUtils.acquire();
    boolean tessellated;
    try {
      tessellated = discretizeToTarget( aShape, aSettings, aTransformation, modelReference, aBuffers, builder );
    } catch ( IllegalArgumentException illArgExc ) {
      if ( log.isDebugEnabled() ) {
        log.debug( "Could not discretize shape's outline " + aShape, illArgExc );
      }
      ShapeUtils.release( builder );
      return;
    }

    boolean globe = xyzWorldReference instanceof ILcdGeocentricReference;
    // Read before any vertex is added by this call, so projectVertices at the end converts only
    // this shape's vertices and leaves earlier content of aTarget alone.
    int baseVertex = aTarget.getVertexCount();

    // These collections exist only for extruded shapes. Every later extrusion step checks them for
    // null.
    BitSet tesselationVertices = aRangedShape != null ? new BitSet() : null;
    ArrayList<IntList> pickingLines = aRangedShape != null ? new ArrayList<>() : null;
    ArrayList<IntList> tesselationLines = aRangedShape != null ? new ArrayList<>() : null;
    IntList primitiveIndices = aRangedShape != null ? new IntList() : null;

    boolean fill = hasInterior( aSettings );
    // A fill is built only when interior was requested and discretizeToTarget reported a fillable
    // contour.
    boolean makeFill = tessellated && fill;
    boolean outline = hasOutline( aSettings );

    VertexCache vertexCache = null;
    if ( aRangedShape != null || makeFill ) {
      // The vertex cache is sized from the point count, doubled for extrusions and scaled by
      // vertMod. Example: 100 points, extruded, curved fill gives 100 * 2 * 8 = 1600. Fewer than 2
      // points still counts as 2.
      int maxVertices = Math.max( 2, ShapeUtils.countPoints( builder ) ) * ( aRangedShape != null ? 2 : 1 );
      int vertMod = aCurveFill ? ( makeFill ? 8 : 2 ) : 2;
      vertexCache = aBuffers.getIndexBuffer().reset( aTarget, vertMod * maxVertices );
    }

    boolean elliptical = aTransformation.getModelReference() instanceof ILcdGeodeticReference;
    // Bounds thinner than epsilon in depth count as flat.
    boolean flat = aShape.getBounds().getDepth() < epsilon;
    double y1 = aShape.getBounds().getLocation().getY();
    double y2 = y1 + aShape.getBounds().getHeight();
    // True only for a geodetic model on a geocentric world whose bounds run from below zero to
    // above zero Y with one edge within about 1 of zero. Example: Y from -0.5 to 3 gives true; Y
    // from -5 to 5 gives false.
    boolean acrossPole = elliptical && globe && y1 * y2 < 0 && ( Math.abs( y1 ) < 1.000001 || Math.abs( y2 ) < 1.000001 );

    ILcdEllipsoid secondaryGeodesy = null;
    GeoReferenceTransformation weirdTransform = null;

    // && binds tighter than ||, so this direct path is taken when the fill is not curved, the
    // acrossPole test fails and there is no extrusion, or when the world is not geocentric, or
    // when the model itself is geocentric. Otherwise the vertices are built as lon/lat/height on a
    // secondary ellipsoid and converted to geocentric at the end of this method.
    if ( !aCurveFill && !acrossPole && aRangedShape == null || !globe || aTransformation.getModelReference() instanceof ILcdGeocentricReference ) {
      if ( pickingLines != null && tesselationVertices != null ) {
        collectContours( builder, aTarget, vertexCache, pickingLines, tessellated );
        for ( IntList line : pickingLines ) {
          for ( int i = 0; i < line.size(); ++i ) {
            tesselationVertices.set( line.get( i ) );
          }
        }
        if ( outline ) {
          tesselationLines = pickingLines;
        }
      }
      if ( makeFill ) {
        ShapeProjector projector = ShapeProjector.create( view, xyzWorldReference );
        ShapeBuilder finalShape = builder;
        // There may be no projector, and a failed projection falls back to the unprojected
        // builder. Only a builder acquired here is released below.
        if ( projector != null ) {
          ShapeBuilder projected = ShapeUtils.acquire();
          if ( !projector.project( builder, aShape, modelReference, null, projected ) ) {
            ShapeUtils.release( projected );
          } else {
            finalShape = projected;
          }
        }
        submitSurface( aTarget, vertexCache, null, finalShape, tesselationVertices, primitiveIndices, aSettings, aBuffers, flat, globe );
        if ( finalShape != builder ) {
          ShapeUtils.release( finalShape );
        }
      }
      if ( outline ) {
        if ( aComputePoly ) {
          addPolygonPrimitives( aTarget, vertexCache, builder, tessellated, tesselationVertices );
        } else {
          addOutlinePrimitives( aTarget, vertexCache, builder, tesselationVertices );
        }
      }
    } else {
      secondaryGeodesy = getEllipsoidFor( aShape, aTransformation );
      // The curved outline is used only when a curved fill is built. Otherwise each point is just
      // converted to lon/lat/height on the secondary ellipsoid.
      ShapeBuilder outlineBuilder = aCurveFill && makeFill ? buildCurvedOutline( builder, secondaryGeodesy ) : buildStraightOutline( builder, secondaryGeodesy );
      List attributes = builder.getAttributes();
      if ( attributes != null ) {
        outlineBuilder.addAttributes( attributes );
      }
      if ( makeFill ) {
        ShapeBuilder fillContour = ShapeUtils.acquire();
        // The fill works on a copy, which is released here or as globalOutline below. This keeps
        // outlineBuilder for the outline pass after the fill.
        ShapeCopier.copy( outlineBuilder, fillContour );
        ShapeBuilder globalOutline = ShapeUtils.acquire();
        // If projection onto gridReference fails, the unprojected copy is filled instead.
        if ( ShapeProjector.create( view, gridReference )
            .project( fillContour, aShape, modelReference, secondaryGeodesy instanceof TransformedEllipsoid ? (TransformedEllipsoid) secondaryGeodesy : null, globalOutline ) ) {
          ShapeUtils.release( fillContour );
        } else {
          ShapeUtils.release( globalOutline );
          globalOutline = fillContour;
        }
        if ( aCurveFill ) {
          PathChunker.tessellate( aBuffers.getPointBuffer(), globalOutline, new PrimitiveAssembler( aTarget, vertexCache, null, tesselationVertices, primitiveIndices ), flat );
        } else {
          submitSurface( aTarget, vertexCache, null, globalOutline, tesselationVertices, primitiveIndices, aSettings, aBuffers, flat, false );
        }
        ShapeUtils.release( globalOutline );
      }
      if ( pickingLines != null || outline ) {
        ShapeBuilder finalShape = outlineBuilder;
        if ( aCurveFill && makeFill ) {
          finalShape = ShapeUtils.acquire();
          // With a curved fill, the outline is clipped into its own builder, which is released
          // after use.
          PathChunker.clip( outlineBuilder, null, false, tessellated, finalShape );
        }
        if ( pickingLines != null && tesselationVertices != null ) {
          collectContours( finalShape, aTarget, vertexCache, pickingLines, tessellated );
          for ( IntList line : pickingLines ) {
            for ( int i = 0; i < line.size(); ++i ) {
              tesselationVertices.set( line.get( i ) );
            }
          }
          if ( outline ) {
            collectContours( outlineBuilder, aTarget, vertexCache, tesselationLines, tessellated );
          }
        }
        if ( outline ) {
          if ( aComputePoly ) {
            addPolygonPrimitives( aTarget, vertexCache, finalShape, tessellated, tesselationVertices );
          } else {
            addOutlinePrimitives( aTarget, vertexCache, finalShape, tesselationVertices );
          }
        }
        if ( finalShape != outlineBuilder ) {
          ShapeUtils.release( finalShape );
        }
      }
      ShapeUtils.release( outlineBuilder );
    }

    ShapeUtils.release( builder );

    if ( aRangedShape != null && primitiveIndices != null ) {
      double minZ = aRangedShape.getMinimumZ();
      double maxZ = aRangedShape.getMaximumZ();

      // if the shape lies at the maximum Z of the extrusion, floor and ceiling are swapped
      if( aShape != null && aShape.getBounds() != null && aShape.getBounds().getLocation() != null ) {
        if( aShape.getBounds().getLocation().getZ() == maxZ ) {
          double oldMinZ = minZ;
          minZ = maxZ;
          maxZ = oldMinZ;
        }
      }
      if ( secondaryGeodesy != null ) {
        // Remapping must round-trip through the secondary ellipsoid, since the vertices are still
        // lon/lat/height on it. The datum here only carries that ellipsoid.
        weirdTransform = new GeoReferenceTransformation();
        weirdTransform.setSourceReference( modelReference );
        weirdTransform.setDestinationReference( new TLcdGeodeticReference( new TLcdGeodeticDatum( secondaryGeodesy, "temp" ) ) );
      }

      SparseIndexMap floorMap = buildIndexMapFromSet( tesselationVertices, minZ, maxZ, aTransformation, weirdTransform, aTarget, vertexCache );
      // Fill primitives recorded by PrimitiveAssembler are repeated on the copied vertices.
      // Indices with no mapping (-1) are left out.
      for ( int i = 0; i < primitiveIndices.size(); ++i ) {
        Primitive prim = aTarget.getPrimitive( primitiveIndices.get( i ) );
        IndexList indexes = new IndexList( prim.getGeometryType() );
        for ( int j = 0; j < prim.getIndexCount(); ++j ) {
          int mapped = floorMap.get( prim.getIndex( j ) );
          if ( mapped != -1 ) {
            indexes.addIndex( mapped );
          }
        }
        aTarget.addPrimitive( indexes );
      }

      if ( fill && pickingLines != null ) {
        IndexList indexes = new IndexList( GeometryType.TRIANGLES );
        for ( IntList line : pickingLines ) {
          // Each contour stores its segments as (start, end) index pairs, so stepping by 2 visits
          // one segment at a time.
          for ( int i = 0; i < line.size(); i += 2 ) {
            int source = line.get( i );
            int target = line.get(i + 1 );
            int floor = floorMap.get( target );
            int ceiling = floorMap.get( source );
            // Each segment and its mapped copies form a quad, split into the triangles (ceiling,
            // floor, target) and (ceiling, target, source). A segment is skipped if either
            // endpoint has no mapping.
            if ( floor != -1 && ceiling != -1 ) {
              indexes.addIndex( ceiling );
              indexes.addIndex( floor );
              indexes.addIndex( target );
              indexes.addIndex( ceiling );
              indexes.addIndex( target );
              indexes.addIndex( source );
            }
          }
        }
        if ( indexes.getIndexCount() > 0 ) {
          aTarget.addPrimitive( indexes );
        }
      }
      if ( outline && pickingLines != null && tesselationLines != null ) {
        // When the outline contours are the same list as pickingLines, their vertices are already
        // in floorMap and are not remapped a second time.
        SparseIndexMap ceilMap = tesselationLines != pickingLines ? buildIndexMap( tesselationLines, minZ, maxZ, aTransformation, weirdTransform, aTarget, vertexCache ) : floorMap;
        for ( IntList line : pickingLines ) {
          IndexList indexes = new IndexList( GeometryType.LINE_STRIP );
          int lastIndex = -1;
          // Neighbouring segments share an endpoint, so a contour holds it twice. Example: pairs
          // (a,b),(b,c) map to a',b',b',c', and dropping repeats gives the strip a',b',c'.
          for ( int i = 0; i < line.size(); ++i ) {
            int mapped = floorMap.get( line.get( i ) );
            if ( lastIndex != mapped ) {
              indexes.addIndex( mapped );
            }
            lastIndex = mapped;
          }
          aTarget.addPrimitive( indexes );
        }

        // One vertical edge per contour entry, from the moved vertex to its copy at the other
        // height.
        IndexList indexes = new IndexList( GeometryType.LINES );
        for ( IntList line : tesselationLines ) {
          for ( int i = 0; i < line.size(); ++i ) {
            int value = line.get( i );
            int mapped = ceilMap.get( value );
            indexes.addIndex( value );
            indexes.addIndex( mapped );
          }
        }

        aTarget.addPrimitive( indexes );
      }
    }
    // vertices computed in the secondary geodesy are converted back to geocentric coordinates
    if ( secondaryGeodesy != null ) {
      // Runs after all extrusion remapping, because remapSet and remapContour read and write these
      // vertices in the secondary ellipsoid's lon/lat/height.
      projectVertices( aTarget, baseVertex, secondaryGeodesy );
    }
  }

  private static void projectVertices( GeometryBuffer aBuffer, int aStart, ILcdEllipsoid aGeodesy ) {
    final int end = aBuffer.getVertexCount();
    TLcdXYZPoint ellipsoidal = new TLcdXYZPoint();
    TLcdXYZPoint xyz = new TLcdXYZPoint();

    for ( int i = aStart; i < end; i++ ) {
      aBuffer.getPositionSFCT(i, ellipsoidal);
      aGeodesy.toGeocentric(ellipsoidal, xyz);
      aBuffer.setPosition(i, xyz);
    }
  }

  /**  Discretizes a shape into an appropriate shapebuilder.
   *
   * @param aInput          The shape to discretize.
   * @param aSettings       The settings used to discretize.
   * @param aTransformation The transformation between model space and XYZ world.
   * @param aReference      The model reference.
   * @param aScratch        A pool of position buffers
   * @param aOutput         The ShapeBuilder used to discretize.
   * @return whether the discretized contour can be filled
   */
  private boolean discretizeToTarget( ILcdShape aInput, DiscretizationSettings aSettings, ModelXYZWorldTransformation aTransformation, ILcdModelReference aReference, ScratchBuffers aScratch, ShapeBuilder aOutput ) {
    ShapePainter painter = getShapeTarget( aSettings, aScratch );
    boolean skipContour = false;
    // A min scale of zero or less means no limit.
    double scale = aSettings.getMinScale();
    if ( scale <= 0 ) {
      scale = Double.MAX_VALUE;
    }
    int vertices = DiscretizationAccessor.getSampleCount( aSettings );

    if ( aInput instanceof ILcdArc) {
      painter.paint( (ILcdArc) aInput, aTransformation, aOutput, scale, vertices );
    } else if ( aInput instanceof ILcdCircle) {

      painter.paint( (ILcdCircle) aInput, aTransformation, aOutput, scale, vertices );
      skipContour = true;

    } else if ( aInput instanceof Ellipse) {

      painter.paint( (Ellipse) aInput, aTransformation, aOutput, scale, vertices );
      skipContour = true;

    } else if ( aInput instanceof ArcBand) {

      painter.paint( (ArcBand) aInput, aTransformation, aOutput, scale, vertices );
      skipContour = true;

    } else if ( aInput instanceof ComplexPolygon) {

      painter.paint( (ComplexPolygon) aInput, aTransformation, aOutput, scale, vertices );
      skipContour = true;

    } else if ( aInput instanceof Rectangle) {

      painter.paint( ShapeConversions.convert( (Rectangle) aInput ), aTransformation, aOutput, scale, vertices );
      skipContour = true;

    } else if ( aInput instanceof BufferShape) {

      BufferShape shape = (BufferShape) aInput;
      ComplexPolygon geometry = computeBufferContour( aTransformation, shape, aSettings.getSegmentCount() );
      painter.paint( geometry, aTransformation, aOutput, scale, vertices );
      skipContour = true;

    } else if ( aInput instanceof ILcdPolygon ) {

      painter.paint( (ILcdPolygon ) aInput, aTransformation, aOutput, scale, vertices );
      skipContour = true;

    } else if ( aInput instanceof ILcdPolyline) {

      painter.paint( (ILcdPolyline) aInput, aTransformation, aOutput, scale, DiscretizationAccessor.isSampled( aSettings ), vertices );

    } else if ( aInput instanceof ShapeOutline ) {

      ShapeOutline shape = (ShapeOutline) aInput;
      ILcdPolygon geometry = computeExtrudedGeometry( aTransformation, shape );
      painter.paint( geometry, aTransformation, aOutput, scale, vertices );
      skipContour = true;

    } else if ( aInput instanceof Polypoint ) {
      painter.paint( (Polypoint) aInput, aTransformation, aOutput, scale, vertices );
      // Only closed polypoints report a fillable contour.
      skipContour = aInput instanceof ClosedPolypoint;
    } else if ( aInput instanceof Surface ) {
      painter.paint( (Surface) aInput, aTransformation, aOutput, scale, vertices );
      skipContour = true;
    } else {
      //draws the outline of the bounds as a set of segments
      ILcdBounds bounds = aInput.getBounds();

      boolean isEllipsoidal = aReference instanceof ILcdGeodeticReference;
      ILcdEllipsoid geodesy = isEllipsoidal ? ((ILcdGeodeticReference) aReference).getGeodeticDatum().getEllipsoid() : null;
      double sx = bounds.getLocation().getX();
      double sy = bounds.getLocation().getY();
      double dx = bounds.getWidth();
      double dy = bounds.getHeight();

      double epsilon = 0.00000001;
      // World-sized bounds in a geodetic model draw no segments but are still reported fillable.
      if ( !isEllipsoidal || !(bounds.getWidth() > 360 - epsilon) || !(bounds.getHeight() > 180 - epsilon) ) {
        //skipped for world sized shapes in a geodetic reference

        double[] x;
        double[] y;

        // Corner and edge points are fractions of the bounds, walked as a closed loop. Example: X
        // from 10 to 30 puts points at 10, 20 and 30. A width of exactly 360 gets three pieces on
        // each horizontal edge.
        if ( bounds.getWidth() == 360 ) {
          x = new double[]{0, 0.33, 0.66, 1, 1, 1, 0.66, 0.33, 0, 0};
          y = new double[]{0, 0, 0, 0, 0.5, 1, 1, 1, 1, 0.5};
        } else {
          x = new double[]{0, 0.5, 1, 1, 1, 0.5, 0, 0};
          y = new double[]{0, 0, 0, 0.5, 1, 1, 1, 0.5};
        }

        for ( int i = 0; i < x.length; ++i ) {
          double x1 = x[ i ];
          double y1 = y[ i ];
          double x2 = x[ (i + 1) % x.length ];
          double y2 = y[ (i + 1) % x.length ];

          EditablePointList2D segment = new ArrayPointList2D();
          segment.insert2DPoint( 0, sx + x1 * dx, sy + y1 * dy );
          segment.insert2DPoint( 1, sx + x2 * dx, sy + y2 * dy );
          // Only the first segment is flagged, so the following ones continue the same part.
          painter.paintSegment( (ILcdPolyline) (isEllipsoidal ? new LonLatPolyline( segment, geodesy ) : new XYPolyline( segment )), aTransformation, aOutput, i == 0, scale, vertices );
        }
      }
      skipContour = true;
    }
    return skipContour;
  }

  private ShapePainter getShapeTarget( DiscretizationSettings aSettings, ScratchBuffers buf ) {
    CurveMath shapeBuilder = buf.getShapeBuffer();
    Set geomType = aSettings.getObjectTypes();
    if ( geomType != null && geomType.contains( GeometryType.LINE_STRIP ) ) {
      return new ModelReferenceShapeWrapper( shapeBuilder, CsoRefFactory.INSTANCE );
    }
    return shapeBuilder;
  }

  private ComplexPolygon computeBufferContour( ModelXYZWorldTransformation aTransformation, BufferShape aShape, int aSegmentCount ) {
    ComplexPolygon contour;
    if ( aTransformation.getModelReference() instanceof ILcdGeodeticReference ) {
      contour = computeBufferContour2D( aShape, ( (ILcdGeodeticReference) aTransformation.getModelReference() ).getGeodeticDatum().getEllipsoid(), aSegmentCount );
    } else {
      contour = BufferContours.createContour( aShape, 0, aSegmentCount );
    }
    return contour;
  }


  private static ComplexPolygon computeBufferContour2D( BufferShape aShape, ILcdEllipsoid aGeodesy, int aSegmentCount ) {
    if ( aShape instanceof ILcdCache ) {
      // The contour is cached per shape under a key built from the ellipsoid.
      TLcdPair bufferID = new TLcdPair( "CONTOUR", aGeodesy );
      ComplexPolygon geom = (ComplexPolygon) ( (ILcdCache) aShape ).getCachedObject( bufferID );
      if ( geom != null ) {
        return geom;
      }

      geom = BufferContours.createContour( aShape, aGeodesy, 0, aSegmentCount );
      ( (ILcdCache) aShape ).insertIntoCache( bufferID, geom );
      return geom;

    } else {
      return BufferContours.createContour( aShape, aGeodesy, 0, aSegmentCount );
    }
  }


  private ILcdPolygon computeExtrudedGeometry( ModelXYZWorldTransformation aTransformation, ShapeOutline aShape ) {
    ILcdPolygon geometry;
    if ( aTransformation.getModelReference() instanceof ILcdGeodeticReference ) {
      geometry = PolygonFactory.create( aShape, ( (ILcdGeodeticReference) aTransformation.getModelReference() ).getGeodeticDatum().getEllipsoid() );
    } else {
      geometry = PolygonFactory.create( aShape );
    }
    return geometry;
  }


  /**
   * Determines whether or not a shape is discretized by its specific type.
   *
   * @param aShape         the shape to discretize
   * @param transformation the view to world transformation
   * @return whether the shape is discretized by its specific type
   */
  private boolean supportsViewType( Object aShape, ALspViewXYZWorldTransformation transformation ) {
    // Closed and filled 3D shapes are handled by type only with a 3D world transformation. The
    // other listed types always are.
    boolean world = transformation instanceof TLspViewXYZWorldTransformation3D;
    return aShape instanceof ClosedSurface3D && world ||
           aShape instanceof FilledShape3D && world ||
           aShape instanceof BufferShape3D ||
           aShape instanceof ILcdShapeList ||
           aShape instanceof ILcd3DEditableBounds ||
           aShape instanceof ILcdVariableGeoBuffer ||
           aShape instanceof ArcBand3D;
  }

  private void discretizeByType( Object aShape, DiscretizationSettings aSettings, TLspContext aContext, ModelXYZWorldTransformation aTransformation, ScratchBuffers aScratch, GeometryBuffer aTarget ) throws GeometryException {
    ILspView view = aContext.getView();
    ILspLayer layer = aContext.getLayer();
    // Nothing is produced without a view, a layer and a layer model.
    if ( view == null || layer == null || layer.getModel() == null ) {
      return;
    }

    // With sampled settings, only shape lists go on, and their elements come back through
    // discretizeShape.
    if ( DiscretizationAccessor.isSampled( aSettings ) && !(aShape instanceof ILcdShapeList) ) {
      return;
    }
    ILcdShape shape = (ILcdShape) aShape;

    if ( shape instanceof ClosedSurface3D ) {
      ShapeTessellator.addInteriorShape( shape, aTransformation, aTarget, aSettings );
    } else if ( shape instanceof FilledShape3D ) {
      ShapeTessellator.addFilledShape( shape, aTransformation, aTarget, aSettings );
    } else if ( shape instanceof BufferShape3D ) {
      if ( view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D ) {
        ShapeTessellator.addBufferedShape( shape, aTransformation, getShapeTarget( aSettings, aScratch ), aTarget, aSettings );
      } else {
        //discretize as a 2D shape
        aShape = ShapeConversions.convert( (BufferShape3D) shape );
        discretizeObject( aShape, aSettings, aContext, aTransformation, aScratch, aTarget );
      }
    } else if ( shape instanceof ILcdVariableGeoBuffer ) {
      ILcdVariableGeoBuffer geoBuffer = (ILcdVariableGeoBuffer) shape;
      ILcdModelReference ref = aContext.getModelReference();
      // Only geodetic models, or grids with a geodetic projection, are accepted.
      if ( ref instanceof ILcdGeodeticReference || ref instanceof ILcdGridReference && ( ( (ILcdGridReference) ref ).getProjection() instanceof GeodeticProjection ) ) {
        Ellipsoid ellipsoid = ( (ILcdGeoReference) ref ).getGeodeticDatum().getEllipsoid();
        if ( view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D ) {
          ShapeTessellator.addBufferedLine( geoBuffer, ellipsoid, aTransformation, getShapeTarget( aSettings, aScratch ), aTarget, aSettings );
        } else {
          //discretize as a 2D shape
          discretizeObject( VariableBufferContours.create( geoBuffer, ellipsoid ), aSettings, aContext, aTransformation, aScratch, aTarget );
        }
      } else {
        throw new GeometryException( "Cartesian ILcdVariableGeoBuffer objects are not supported" );
      }
    } else if ( shape instanceof ILcd3DEditableBounds ) {
      //flatten the bounds and extrude them over their depth
      ILcd3DEditableBounds bounds = (ILcd3DEditableBounds) shape;
      ILcd3DEditableBounds layerBounds = bounds.cloneAs3DEditableBounds();
      layerBounds.setDepth( 0 );

      double z = bounds.getLocation().getZ();
      discretizeObject( new BasicExtrudedShape( layerBounds, z, z + bounds.getDepth() ), aSettings, aContext, aTransformation, aScratch, aTarget );
    } else if ( shape instanceof ILcdShapeList ) {
      ILcdShapeList multi = (ILcdShapeList) shape;
      for ( int i = 0; i < multi.getShapeCount(); ++i ) {
        discretizeShape( multi.getShape( i ), aSettings, aContext, aTarget );
      }
    } else if ( shape instanceof ArcBand3D ) {
      ShapeTessellator.addArcBand( (ArcBand3D) shape, aTransformation, aTarget, aSettings );
    }
  }

  private SparseIndexMap buildIndexMapFromSet( BitSet aSet, double aFloorValue, double aCeilValue, ModelXYZWorldTransformation aTransformation, GeoReferenceTransformation aFrreakTransform, GeometryBuffer target, VertexCache aCache ) {
    SparseIndexMap map = new SparseIndexMap();
    remapSet( aSet, aFloorValue, aCeilValue, aTransformation, aFrreakTransform, target, aCache, map );
    return map;
  }

  private SparseIndexMap buildIndexMap( ArrayList<IntList> aFloorIndices, double aFloorValue, double aCeilValue, ModelXYZWorldTransformation aTransformation, GeoReferenceTransformation aFrreakTransform, GeometryBuffer target, VertexCache aCache ) {
    SparseIndexMap map = new SparseIndexMap();
    for ( IntList aFloorIndice : aFloorIndices ) {
      remapContour( aFloorIndice, aFloorValue, aCeilValue, aTransformation, aFrreakTransform, target, aCache, map );
    }
    return map;
  }

  private void remapContour( IntList aSource, double aFloorValue, double aCeilValue, ModelXYZWorldTransformation aTransformation, GeoReferenceTransformation aFrreakTransform, GeometryBuffer target, VertexCache aCache, SparseIndexMap aTarget ) {
    Point3D ptSrc = new Point3D();
    Point3D ptTmp = new Point3D();
    Point3D ptDst = new Point3D();
    for ( int i = 0; i < aSource.size(); ++i ) {
      int index = aSource.get( i );
      try {
        target.getPositionSFCT(index, ptSrc);
        if ( aFrreakTransform == null ) {
          aTransformation.worldToModel( ptSrc, ptTmp );
        } else {
          // With a secondary reference, buffer positions are still lon/lat/height on that
          // ellipsoid, so the inverse is destinationToSource rather than worldToModel.
          aFrreakTransform.destinationToSource( ptSrc, ptTmp );
        }
        // The original vertex is moved in place to the floor height. A copy at the ceiling height
        // is then added, and the map records original index to copy index.
        ptTmp.move3D( ptTmp.getX(), ptTmp.getY(), aFloorValue );
        if ( aFrreakTransform == null ) {
          aTransformation.modelToWorld( ptTmp, ptDst );
        } else {
          aFrreakTransform.sourceToDestination( ptTmp, ptDst );
        }
        target.setPosition(index, ptDst.getX(), ptDst.getY(), ptDst.getZ());

        ptTmp.move3D( ptTmp.getX(), ptTmp.getY(), aCeilValue );
        if ( aFrreakTransform == null ) {
          aTransformation.modelToWorld( ptTmp, ptDst );
        } else {
          aFrreakTransform.sourceToDestination( ptTmp, ptDst );
        }
        int remapped = VertexIndexer.addVertex( ptDst, target, aCache );
        aTarget.set( index, remapped );
      } catch ( TLcdOutOfBoundsException e ) {
        int remapped = VertexIndexer.addVertex( ptSrc, target, aCache );
        aTarget.set( index, remapped );
      }
    }
  }

  private void remapSet( BitSet aSource, double aFloorValue, double aCeilValue, ModelXYZWorldTransformation aTransformation, GeoReferenceTransformation aFrreakTransform, GeometryBuffer target, VertexCache aCache, SparseIndexMap aTarget ) {
    Point3D ptSrc = new Point3D();
    Point3D ptTmp = new Point3D();
    Point3D ptDst = new Point3D();
    for ( int i = aSource.nextSetBit( 0 ); i >= 0; i = aSource.nextSetBit( i + 1 ) ) {
      try {
        target.getPositionSFCT(i, ptSrc);
        if ( aFrreakTransform == null ) {
          aTransformation.worldToModel( ptSrc, ptTmp );
        } else {
          aFrreakTransform.destinationToSource( ptSrc, ptTmp );
        }
        ptTmp.move3D( ptTmp.getX(), ptTmp.getY(), aFloorValue );
        if ( aFrreakTransform == null ) {
          aTransformation.modelToWorld( ptTmp, ptDst );
        } else {
          aFrreakTransform.sourceToDestination( ptTmp, ptDst );
        }
        target.setPosition(i, ptDst.getX(), ptDst.getY(), ptDst.getZ());

        ptTmp.move3D( ptTmp.getX(), ptTmp.getY(), aCeilValue );
        if ( aFrreakTransform == null ) {
          aTransformation.modelToWorld( ptTmp, ptDst );
        } else {
          aFrreakTransform.sourceToDestination( ptTmp, ptDst );
        }
        int remapped = VertexIndexer.addVertex( ptDst, target, aCache );
        aTarget.set( i, remapped );
      } catch ( TLcdOutOfBoundsException e ) {
        int remapped = VertexIndexer.addVertex( ptSrc, target, aCache );
        aTarget.set( i, remapped );
      }
    }
  }

  /**
   * Creates a label shape.
   *
   * @param aShape      A shape to be labeled.
   * @param aReference  The reference of the model to which {@code aShape} belongs
   * @param aSettings   The description of the density of the geometry
   * @return The LabelShape
   */
  private ILcdShape createLabelShape( TextShape aShape, ILcdModelReference aReference, DiscretizationSettings aSettings ) {
    Font font = labelFont;
    List styles = aSettings.getStyles();
    if ( styles != null ) {
      // the font of the first text style is used
      Iterator iterator = styles.iterator();
      while ( iterator.hasNext() ) {
        ALspStyle style = (ALspStyle) iterator.next();
        if ( style instanceof TextStyle ) {
          font = ( (TextStyle) style ).getFont();
          break;
        }
      }
    }
    return TextShapes.createLabelShape( aReference, aShape, font );
  }


  private ILcdEllipsoid getEllipsoidFor( ILcdShape aShape, ModelXYZWorldTransformation aTransformation ) {
    ILcdXYZWorldReference world = aTransformation.getXYZWorldReference();
    // Reached only when the world is geocentric, because a non-geocentric world takes the direct
    // branch in discretizeSimple, so this cast holds.
    Ellipsoid geodesy = ( (ILcdGeocentricReference) world ).getGeodeticDatum().getEllipsoid();

    if ( !( aTransformation.getModelReference() instanceof ILcdGeodeticReference ) ) {
      return geodesy;
    }
    ILcdBounds bounds = aShape.getBounds();
    // Crossing the antimeridian is tested only on the east edge passing 180.
    boolean acrossAnti = bounds.getLocation().getX() + bounds.getWidth() > 180;
    // acrossPole is true when the bounds leave the band from -45 to 45 in Y but are under 140
    // high. Example: Y from 40 to 50 gives true; a 150-high shape gives false.
    boolean acrossPole = !( bounds.getLocation().getY() > -45 &&
                            bounds.getLocation().getY() + bounds.getHeight() < 45 ) && bounds.getHeight() < 140;

    if ( !acrossAnti && !acrossPole ) {
      return geodesy;
    } else {
      TLcdXYZPoint model = new TLcdXYZPoint();
      LonLatHeightPoint ellipsoidal = new LonLatHeightPoint();

      ILcd3DEditablePoint point = bounds.getLocation().cloneAs3DEditablePoint();
      // The bounds centre sets where the rotated or shifted ellipsoid is placed.
      point.translate3D( bounds.getWidth() / 2, bounds.getHeight() / 2, bounds.getDepth() / 2 );

      try {
        aTransformation.modelToWorld( point, model );
        geodesy.toLonLatHeight( model, ellipsoidal );
      } catch ( Exception e ) {
        return geodesy;
      }

      if ( acrossPole ) {
        return new RotatedGeodesy( geodesy, ellipsoidal.getX(), ellipsoidal.getY() );
      } else {
        return new ShiftedGeodesy( geodesy, ellipsoidal.getX() );
      }
    }
  }

  private ShapeBuilder buildStraightOutline( PolygonSource shape, ILcdEllipsoid geodesy ) {
    ShapeBuilder builder = ShapeUtils.acquire();
    TLcdXYZPoint spatial = new TLcdXYZPoint();
    TLcdXYZPoint ellipsoidal = new TLcdXYZPoint();
    for ( int c = 0; c < shape.getPartCount(); ++c ) {
      int pc = shape.getPartSize( c );
      boolean first = true;
      for ( int i = 0; i < pc; ++i ) {
        spatial.move3D( shape.getX( c, i ), shape.getY( c, i ), shape.getZ( c, i ) );
        geodesy.toLonLatHeight( spatial, ellipsoidal );
        if ( first ) {
          builder.moveTo( ellipsoidal.getX(), ellipsoidal.getY(), ellipsoidal.getZ() );
          first = false;
        } else {
          builder.lineTo( ellipsoidal.getX(), ellipsoidal.getY(), ellipsoidal.getZ() );
        }
      }
      if ( shape.isClosed( c ) ) {
        builder.closePart();
      }
      if ( shape.isFilled( c ) ) {
        builder.fillPart();
      }
      if ( shape.isBroken( c ) ) {
        builder.breakPart();
      }
    }
    return builder;
  }

  private ShapeBuilder buildCurvedOutline( PolygonSource aInput, ILcdEllipsoid aGeodesy ) {
    ShapeBuilder shape = ShapeUtils.acquire();

    TLcdXYZPoint lastPt = new TLcdXYZPoint();
    TLcdXYZPoint model = new TLcdXYZPoint();
    TLcdXYZPoint ptBuffer = new TLcdXYZPoint();

    TLcdXYZPoint ptTmp = new TLcdXYZPoint();
    TLcdXYZPoint ptSrc = new TLcdXYZPoint();
    TLcdXYZPoint ptDst = new TLcdXYZPoint();

    for ( int c = 0; c < aInput.getPartCount(); ++c ) {
      int pc = aInput.getPartSize( c );
      boolean isStart = true;

      for ( int i = 0; i < pc; ++i ) {
        model.move3D( aInput.getX( c, i ), aInput.getY( c, i ), aInput.getZ( c, i ) );
        aGeodesy.toLonLatHeight( model, ptSrc );
        if ( isStart ) {
          shape.moveTo( ptSrc.getX(), ptSrc.getY(), ptSrc.getZ() );
          isStart = false;
        } else {
          // Each edge is split so no piece spans more than segmentLength degrees. Example: a 10
          // degree step gives ceil(2.5) = 3 pieces. Coincident points still give 1 piece.
          int numSegments = Math.max( 1, (int) Math.ceil( angularDistance( ptTmp, ptSrc ) / ShapeDiscretizer.segmentLength ) );
          for ( int j = 0; j < numSegments; ++j ) {
            // The parameter runs from 1/n to 1, so the last piece ends exactly on the current
            // point. The start was already emitted by moveTo or by the previous edge.
            double spatialParam = (j + 1) / (double) numSegments;

            //interpolate between the previous and the current point
            GeoMath.interpolate( lastPt, model, spatialParam, ptBuffer );
            aGeodesy.toLonLatHeight( ptBuffer, ptDst );
            // The height is interpolated linearly with the same fraction instead of being taken
            // from the converted point.
            double height = (1 - spatialParam) * ptTmp.getZ() + spatialParam * ptSrc.getZ();
            shape.lineTo( ptDst.getX(), ptDst.getY(), height );
          }
        }
        // lastPt keeps the previous geocentric point for interpolation, and ptTmp keeps its
        // lon/lat/height for distance and height.
        lastPt.move3D( model );
        ptTmp.move3D( ptSrc );
      }

      if ( aInput.isClosed( c ) ) {
        shape.closePart();
      }
      if ( aInput.isFilled( c ) ) {
        shape.fillPart();
      }
      if ( aInput.isBroken( c ) ) {
        shape.breakPart();
      }
    }
    return shape;
  }

  private double angularDistance( ILcdPoint aFirst, ILcdPoint aSecond ) {
    double sa = aFirst.getX();
    double sb = aSecond.getX();
    double sc = aFirst.getY();
    double sd = aSecond.getY();
    // The longitude difference is also tried shifted by +360 and -360 so edges across the
    // antimeridian stay short. Example: 179 and -179 give 2, not 358.
    double crossInner = Math.abs( sa - sb + 360 );
    double crossOuter = Math.abs( sa - sb - 360 );
    double setA = Math.min( Math.abs( sa - sb ), Math.min( crossInner, crossOuter ) );
    double setB = Math.abs( sc - sd );
    // The result is the larger of the longitude and latitude differences, in degrees.
    return Math.max( setA, setB );
  }


  private void collectContours( PolygonSource aInput, GeometryBuffer target, VertexCache aCache, ArrayList<IntList> aResults, boolean aIsFilled ) {
    for ( int c = 0; c < aInput.getPartCount(); ++c ) {
      int pc = aInput.getPartSize( c );

      int start = -1;
      IntList contour = new IntList( Math.max( 2, pc * 2 - 2 ) );

      for ( int i = 0; i < pc; ++i ) {
        int next = VertexIndexer.addVertex( aInput.getX( c, i ), aInput.getY( c, i ), aInput.getZ( c, i ), target, aCache );
        // Segments are stored as (start, end) index pairs. Example: 5 points give 4 pairs,
        // matching the capacity of 2 * 5 - 2 = 8.
        if ( i > 0 ) {
          contour.add( start );
          contour.add( next );
        }
        start = next;
      }

      aResults.add( contour );
    }
  }

  private void submitSurface( GeometryBuffer target, VertexCache cache, ILcdEllipsoid aGeodesy, PolygonSource source, BitSet aOutlineLog, IntList aPrimitiveLog, DiscretizationSettings aSettings, ScratchBuffers buffer, boolean aFlat, boolean aGeodesic ) {
    // An empty source adds nothing.
    if ( source.getPartCount() == 0 ) {
      return;
    }

    //Try to decompose large shapes.
    int numPoints = source.getPointCount();
    boolean isBigShape = numPoints >= largeVertexCount;
    // Chunking is never done for geodesic surfaces. The curved path passes false here.
    if ( !aGeodesic && ( aSettings.getMaxScale() > 0 || isBigShape ) ) {
      double maxSize = aSettings.getMaxScale();
      TLcdXYZBounds size = new TLcdXYZBounds();
      try {
        source.copyTo( size );
        double max = Math.max( Math.max( size.getWidth(), size.getHeight() ), size.getDepth() );

        if ( isBigShape ) {
          // Large shapes are cut into roughly decomp by decomp chunks. Example: 50,000 points
          // gives sqrt(54) ≈ 7.35, so decomp is 8 and chunks are at most one eighth of the largest
          // extent.
          double n = Math.sqrt( (numPoints + 4.0 * vertexCountScale) / vertexCountScale );
          int decomp = (int) Math.ceil( n );

          // A positive max scale from the settings still wins if it is smaller. Without one, only
          // the point-count limit applies.
          maxSize = maxSize > 0 ? Math.min( maxSize, max / decomp ) : max / decomp;
        }

        if ( max > maxSize ) {
          PathChunker.chunk( buffer.getPointBuffer(), source, new PrimitiveAssembler( target, cache, aGeodesy, aOutlineLog, aPrimitiveLog ), maxSize, aFlat );
          return;
        }
      } catch ( TLcdNoBoundsException e ) {
        // If the bounds cannot be computed, nothing is submitted for this surface.
        return;
      }
    }

    PrimitiveAssembler sink = new PrimitiveAssembler( target, cache, aGeodesy, aOutlineLog, aPrimitiveLog );
    buffer.getPointBuffer().accept( source, sink );
  }

  private void addOutlinePrimitives( GeometryBuffer target, VertexCache aCache, PolygonSource aOutline, BitSet aOutlineLog ) {

    // Outline segments from all parts and calls go into one shared LINES primitive.
    IndexList output = getOrCreatePrimitive( GeometryType.LINES, target );

    int parts = aOutline.getPartCount();
    int vertex;
    int attrsIndex = 0;
    boolean hasAttrs = aOutline.getAttributes() != null && !aOutline.getAttributes().isEmpty();
    boolean terrainAttrs = hasAttrs && target instanceof AbstractMesh;
    for ( int c = 0; c < parts; ++c ) {
      int size = aOutline.getPartSize( c );

      // last is reset for each part, so no segment bridges two parts.
      for ( int i = 0, last = -1; i < size; ++i ) {
        vertex = VertexIndexer.addVertex( aOutline.getX( c, i ), aOutline.getY( c, i ),
                                          aOutline.getZ( c, i ), target, aCache );
        // Attributes are read one per vertex, in order across all parts, and must be Doubles.
        if ( terrainAttrs ) {
          ((AbstractMesh) target).setFraction( vertex, ( (Double) aOutline.getAttributes().get( attrsIndex++ ) ).floatValue() );
        }
        if ( aOutlineLog != null ) {
          aOutlineLog.set( vertex );
        }
        if ( i > 0 ) {
          output.addIndex( last );
          output.addIndex( vertex );
        }
        last = vertex;
      }
    }
  }

  private void addPolygonPrimitives( GeometryBuffer target, VertexCache cache, PolygonSource aOutline, boolean aDoFill, BitSet aOutlineLog ) {
    IndexList output;
    int parts = aOutline.getPartCount();
    int vertex;
    boolean hasAttrs = aOutline.getAttributes() != null && !aOutline.getAttributes().isEmpty();
    boolean terrainAttrs = hasAttrs && target instanceof AbstractMesh;
    for ( int c = 0, index = 0; c < parts; ++c ) {
      int size = aOutline.getPartSize( c );

      // Parts with fewer than two points produce no strip.
      if ( size > 1 ) {
        output = new IndexList( GeometryType.LINE_STRIP );

        for ( int i = 0; i < size; ++i ) {
          vertex = VertexIndexer.addVertex( aOutline.getX( c, i ), aOutline.getY( c, i ),
                                            aOutline.getZ( c, i ), target, cache );
          output.addIndex( vertex );
          if ( terrainAttrs ) {
            ((AbstractMesh) target).setFraction( vertex, ( (Double) aOutline.getAttributes().get( index++ ) ).floatValue() );
          }
          if ( aOutlineLog != null ) {
            aOutlineLog.set( vertex );
          }
        }
        target.addPrimitive( output );
      }
    }
  }

  private IndexList getOrCreatePrimitive( GeometryType aType, GeometryBuffer target ) {
    IndexList result = null;
    for ( int i = 0; i < target.getPrimitiveCount(); ++i ) {
      Primitive primitive = target.getPrimitive( i );

      // Returns the first index list of the requested type, or adds a new one.
      if ( primitive instanceof IndexList && primitive.getGeometryType().equals( aType ) ) {
        result = (IndexList) primitive;
        break;
      }
    }

    if ( result == null ) {
      result = new IndexList( aType );
      target.addPrimitive( result );
    }

    return result;
  }
}
