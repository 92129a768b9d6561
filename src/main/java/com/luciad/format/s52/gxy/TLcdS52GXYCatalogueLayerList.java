package com.luciad.format.s52.gxy;

import com.luciad.format.s57.ILcdS57Object;
import com.luciad.model.TLcdModelList;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.TLcdGXYLayerList;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.TopologyException;
import com.vividsolutions.jts.util.AssertionFailedException;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * <p>
 * S52 GXY layer list for ENC catalogues. This layer list clips each sublayer against the CATCOV coverage areas
 * of the sublayers above it.
 * </p>
 *
 * @see com.luciad.format.s52.gxy.TLcdS52GXYLayer
 */
public class TLcdS52GXYCatalogueLayerList extends TLcdGXYLayerList {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(
      TLcdS52GXYCatalogueLayerList.class.getName());

  /**
   * These helpers are shared by every paint and applyOnInteract call on this list, and they carry
   * state from one call to the next.
   */
  private ShapeGeometryConverter geometryConverter = new ShapeGeometryConverter();
  private ILcdModelXYWorldTransformation modelToWorldTransformation = null;
  private GeometryClipper clipper = new GeometryClipper();
  /**
   * Reused as the target for every converted point. toWorldPolygon copies its x and y out right
   * away, so one instance is enough.
   */
  private TLcdXYPoint worldPoint = new TLcdXYPoint();

  public TLcdS52GXYCatalogueLayerList(TLcdModelList aModelSet, ILcdGXYLayerFactory aLayerFactory) {
    super(aModelSet, aLayerFactory);
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYView aGXYView) {
    // The whole view, from origin (0,0) to its width and height, is the starting area before any
    // clipping.
    Rectangle view_bounds = new Rectangle(0, 0, aGXYView.getWidth(), aGXYView.getHeight());
    ILcd2DEditableBounds world_bounds = new TLcdXYBounds();

    // Convert the view bounds to world bounds
    ILcdGXYViewXYWorldTransformation vwt = aGXYView.getGXYViewXYWorldTransformation();
    vwt.viewAWTBounds2worldSFCT(view_bounds, world_bounds);
    // This must run before the clipper is applied. The clipper converts CATCOV polygons through
    // modelToWorldTransformation.
    updateTransformation(aGXYView);

    // This flag specifies whether or not this specific layer needs to be clipped
    boolean[] level_flag = new boolean[getSubGXYLayerCount()];

    // This array specifies the bounds to which each layer needs to be clipped
    Rectangle[] level_bounds = new Rectangle[getSubGXYLayerCount()];

    // Get an initial Geometry that matches the view to start the clipping from
    Geometry world_geometry = geometryConverter.createPolygonFromBounds(world_bounds);

    // Iterate over all sublayers to see what needs to be clipped
    for (int i = getSubGXYLayerCount() - 1; i >= 0; i--) {
      // Convert the current geometry to world bounds
      geometryConverter.envelopeToBounds(world_geometry, world_bounds);
      // Sublayer i gets the envelope of the view minus the CATCOV areas of sublayers i+1 and up.
      // Its own coverage is only subtracted afterwards, for the sublayers below it. The bounds are
      // a rectangle, not the exact remaining shape. If coverage above covers the right half of the
      // view, the left half is left.
      level_bounds[i] = new Rectangle();
      vwt.worldBounds2viewAWTSFCT(world_bounds, level_bounds[i]);

      // Fit this geometry against the overlying layers to perform the actual clipping
      clipper.setGeometry(world_geometry);
      // The clipper's state is only meaningful for this sublayer because setGeometry reset it just
      // before.
      getSubGXYLayer(i).applyOnInteract(clipper, level_bounds[i], true, aGXYView);
      world_geometry = clipper.getGeometry();

      // If the clipper was called, it was a CATCOV whose bounds intersected the current layer. This layer will have to be clipped
      level_flag[i] = clipper.isClipped() ||
                      // S57 objects were seen, but no CATCOV object was processed: these layers also need to be clipped.
                      (clipper.hasSeenS57Object() && !clipper.isProcessed()) ;
    }

    // Update the graphics
    for (int i = 0; i < getSubGXYLayerCount(); i++) {
      // Sublayers are painted from index 0 upward, so higher sublayers are painted over lower
      // ones.
      if (level_flag[i]) {
        // The sublayer should be clipped, so clip the graphics before painting!
        Shape clip = aGraphics.getClip();
        // clipRect intersects with the current clip, so the sublayer stays inside both. The clip
        // is restored afterwards so the next sublayer does not inherit this rectangle.
        aGraphics.clipRect((int)level_bounds[i].getX(), (int)level_bounds[i].getY(),
                           (int)level_bounds[i].getWidth(), (int)level_bounds[i].getHeight());
        getSubGXYLayer(i).paint(aGraphics, aMode, aGXYView);
        aGraphics.setClip(clip);
      } else if (getSubGXYLayer(i).getScaleRange() == null || getSubGXYLayer(i).getScaleRange().getMin() > aGXYView.getScale()) {
        // The layer is not clipped but has no scale range or its minimum scale lies above the view scale, so paint it unclipped.
        getSubGXYLayer(i).paint(aGraphics, aMode, aGXYView);
      }
    }
  }

  @Override
  public int applyOnInteract(ILcdFunction aFunction, Rectangle aBounds, boolean aStrictInteract, ILcdGXYView aGXYView) {
    int count = 0;
    ILcd2DEditableBounds world_bounds = new TLcdXYBounds();

    // Convert the view bounds to world bounds
    ILcdGXYViewXYWorldTransformation vwt = aGXYView.getGXYViewXYWorldTransformation();
    vwt.viewAWTBounds2worldSFCT(aBounds, world_bounds);
    updateTransformation(aGXYView);

    // This flag specifies whether or not this specific layer was clipped
    boolean[] level_flag = new boolean[getSubGXYLayerCount()];

    // This array specifies the bounds to which each layer was clipped
    Rectangle[] level_bounds = new Rectangle[getSubGXYLayerCount()];

    // Get an initial Geometry that matches the view to start the clipping from
    Geometry world_geometry = geometryConverter.createPolygonFromBounds(world_bounds);

    // Iterate over all sublayers to see what was clipped
    for (int i = getSubGXYLayerCount() - 1; i >= 0; i--) {
      // Convert the current geometry to world bounds
      geometryConverter.envelopeToBounds(world_geometry, world_bounds);
      level_bounds[i] = new Rectangle();
      vwt.worldBounds2viewAWTSFCT(world_bounds, level_bounds[i]);

      // Fit this geometry against the overlying layers to perform the actual clipping
      clipper.setGeometry(world_geometry);
      getSubGXYLayer(i).applyOnInteract(clipper, level_bounds[i], true, aGXYView);
      world_geometry = clipper.getGeometry();

      // If the clipper was called, it was a CATCOV whose bounds intersected the current layer. This layer was clipped!
      level_flag[i] = clipper.isClipped() ||
                      // S57 objects were seen, but no CATCOV object was processed: these layers also need to be clipped.
                      (clipper.hasSeenS57Object() && !clipper.isProcessed());
    }

    // Call the function for the objects
    for (int i = 0; i < getSubGXYLayerCount(); i++) {
      // Only flagged sublayers receive the function, and each one only within its own clipped
      // bounds. The returned count is the sum over those sublayers.
      if (level_flag[i]) {
        count += getSubGXYLayer(i).applyOnInteract(aFunction, level_bounds[i], aStrictInteract, aGXYView);
      }
    }
    return count;
  }

  /**
   * A failure here is logged and not rethrown. The caller then goes on with whatever
   * transformation was set before.
   */
  private void updateTransformation(ILcdGXYView aGXYView) {
    try {
      // (Re)initialize the transformation objects.
      if (modelToWorldTransformation == null || modelToWorldTransformation.getClass() != getModelXYWorldTransfoClass()) {
        // A new instance is created only when the transformation class changes. The references are
        // set again on every call because the model or the view's world reference may have
        // changed.
        modelToWorldTransformation = (ILcdModelXYWorldTransformation) getModelXYWorldTransfoClass().newInstance();
      }
      modelToWorldTransformation.setModelReference(getModel().getModelReference());
      modelToWorldTransformation.setXYWorldReference(aGXYView.getXYWorldReference());
    } catch (Exception e) {
      sLogger.error(e.getMessage(), e);
    }
  }

  /**
   * Each polygon of the complex polygon is converted on its own, and their order is kept.
   */
  private ILcdComplexPolygon toWorldComplexPolygon(ILcdComplexPolygon aPolygon) {
    ILcdPolygon[] polygons = new ILcdPolygon[aPolygon.getPolygonCount()];
    for (int i = 0; i < aPolygon.getPolygonCount(); i++) {
      polygons[i] = toWorldPolygon(aPolygon.getPolygon(i));
    }
    TLcdComplexPolygon polygon = new TLcdComplexPolygon();
    polygon.setPolygon(polygons);
    return polygon;
  }

  /**
   * If a point cannot be transformed, conversion stops, and the polygon keeps only the points
   * converted before it. If point 3 of 5 fails, points 0 to 2 remain. The failure is only logged
   * at trace level.
   */
  private ILcdPolygon toWorldPolygon(ILcdPolygon aPolygon) {
    TLcdXYPolygon polygon = new TLcdXYPolygon();
    try {
      for (int i = 0; i < aPolygon.getPointCount(); i++) {
        modelToWorldTransformation.modelPoint2worldSFCT(aPolygon.getPoint(i), worldPoint);
        polygon.insert2DPoint(i, worldPoint.getX(), worldPoint.getY());
      }
    } catch (TLcdOutOfBoundsException e) {
      sLogger.trace(e.getMessage(), e);
    }
    return polygon;
  }

  /**
   * Subtracts the covered CATCOV areas from the current geometry while a sublayer's objects are
   * visited. The flags tell the caller whether the sublayer has to be clipped.
   */
  private class GeometryClipper implements ILcdFunction {

    // The object class for S57 coverage data (see S57 specification)
    private static final int objectClassCode = 302;

    // The attribute code denoting the CATCOV value of the coverage data (see S57 specification)
    private static final int attributeCode = 18;

    // The current Geometry
    private Geometry geometry;

    // Keeps track of whether or not a function call clipped the geometry
    private boolean clipped = false;

    // Keeps track of whether or not a function call actually processed a CATCOV object
    private boolean processed = false;

    // Keeps track of the fact that any S57 object has been seen in the clipping application
    private boolean sawS57Object = false;

    /**
     * Clears all flags so that results from the previous sublayer do not carry over. It must be
     * called before every sublayer's pass.
     */
    public void setGeometry(Geometry aGeometry) {
      this.geometry = aGeometry;
      this.clipped = false;
      this.processed = false;
      this.sawS57Object = false;
    }

    public Geometry getGeometry() {
      return geometry;
    }

    public boolean isClipped() {
      return clipped;
    }

    public boolean isProcessed() {
      return processed;
    }

    public boolean hasSeenS57Object() {
      return sawS57Object;
    }

    @Override
    public boolean applyOn(Object o) throws IllegalArgumentException {
      if (o instanceof ILcdS57Object) {
        sawS57Object = true;
        ILcdS57Object object = (ILcdS57Object) o;

        // If this is a CATCOV object, clip the overlying geometry!
        if (object.getIdentifier().getS57ObjectClass() == objectClassCode && object.getIdentifier().getS57AttributeForCode(attributeCode).getIntValue() ==
                                                                             1) {
          TLcdComplexPolygon complex_polygon = (TLcdComplexPolygon) object;
          try {
            Polygon jts_polygon = geometryConverter.createPolygon(toWorldComplexPolygon(complex_polygon));
            // A coverage area that does not intersect the geometry skips the difference
            // computation. It still counts as processed, so the sublayer can end up neither
            // processed-and-unclipped nor flagged.
            if (geometry.intersects(jts_polygon)) {
              geometry = geometry.difference(jts_polygon);
              clipped = true;
            }
            processed = true;
          } catch (TopologyException e) {
            // A failing geometry operation marks the layer as clipped.
            clipped = true;
          } catch (AssertionFailedException e) {
            // On any failure the geometry stays as it was before this object. The sublayer is
            // still flagged, so it gets painted within its current bounds.
            clipped = true;
          } catch (Exception e) {
            clipped = true;
          }
        }
      }
      // Returning true keeps the traversal going over every object in the bounds.
      return true;
    }
  }
}
