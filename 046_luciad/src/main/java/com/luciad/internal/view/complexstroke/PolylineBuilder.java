package com.luciad.internal.view.complexstroke;

import com.luciad.format.object3d.PrimitiveType;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.lightspeed.view.geometry.text.AbstractMesh;
import com.luciad.internal.lightspeed.view.geometry.text.DoubleMesh;
import com.luciad.internal.lightspeed.view.geometry.text.PrimitiveConverter;
import com.luciad.internal.lightspeed.view.geometry.text.PrimitiveConverter2;
import com.luciad.internal.view.clip.FrustumCache;
import com.luciad.internal.view.clip.FrustumClipper;
import com.luciad.internal.view.geometry.Extent;
import com.luciad.math.vector.VectorMath;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.lightspeed.geometry.DiscretizationFlag;
import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizationParameters;
import com.luciad.view.lightspeed.geometry.discretization.TLspDiscretizationException;
import com.luciad.view.lightspeed.geometry.Primitive;
import com.luciad.view.lightspeed.geometry.RenderOptionsBuilder;
import com.luciad.view.lightspeed.geometry.RenderingOptions;
import com.luciad.view.lightspeed.layer.WorldTouchInfo;
import com.luciad.view.lightspeed.quality.RenderingDelegate;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.CompositeImageStyle;
import com.luciad.view.lightspeed.style.StyleIcon;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class PolylineBuilder {

  private static final Logger LOGGER = LoggerFactory.getLogger(RenderingDelegate.class);


  public static final TLspShapeDiscretizationParameters OUTLINE_DESCRIPTOR = new RenderOptionsBuilder().withParts(DiscretizationFlag.OUTLINE).build();


  /**
   * Hide the default constructor.
   */
  private PolylineBuilder() {
  }


  /**
   * Returns one point list per line piece. If a TLspDiscretizationException occurs, the pieces collected so
   * far are returned (possibly none), never null.
   */
  public static List<PointList3D> discretize(Object shape, RenderingOptions options, TLspShapeDiscretizationParameters settings, TLspContext view) {

    ArrayList<PointList3D> discretized = new ArrayList<PointList3D>();
    try {

      AbstractMesh mesh = new DoubleMesh();
      options.discretizeSFCT(shape, settings, view, mesh);


      Set<PrimitiveType> types = settings.getObjectTypes();
      // The mesh primitives are converted according to the requested object types before they are
      // read below.
      configureDiscretizer(types, mesh);


      Point3D point = new Point3D();
      for (int i = 0; i < mesh.getPrimitiveCount(); i++) {
        Primitive prim = mesh.getPrimitive(i);
        // A primitive without indices yields no polyline. The LINE_LOOP and LINES branches read
        // index 0 unconditionally.
        if (prim.getIndexCount() == 0) {
          continue;
        }
        if (prim.getGeometryType() == PrimitiveType.LINE_LOOP) {
          // The extra slot holds the closing point. For example, indices 0,1,2 give the points
          // 0,1,2,0.
          PointList3D polyline = new PointList3D(prim.getIndexCount() + 1);


          for (int j = 0; j < prim.getIndexCount(); j++) {
            appendPoint(mesh, prim.getIndex(j), point, polyline);
          }


          appendPoint(mesh, prim.getIndex(0), point, polyline);
          discretized.add(polyline);
        } else if (prim.getGeometryType() == PrimitiveType.LINE_STRIP) {
          PointList3D polyline = new PointList3D(prim.getIndexCount());

          for (int j = 0; j < prim.getIndexCount(); j++) {
            appendPoint(mesh, prim.getIndex(j), point, polyline);
          }
          discretized.add(polyline);

        } else if (prim.getGeometryType() == PrimitiveType.LINES) {
          // Consecutive segments are joined when a segment's end index equals the next segment's
          // start index. For example, indices 0,1,1,2,3,4 give the polylines [0,1,2] and [3,4].
          // The join test compares indices, not positions.
          PointList3D polyline = new PointList3D(prim.getIndexCount() * 2);
          appendPoint(mesh, prim.getIndex(0), point, polyline);
          for (int j = 1; j < prim.getIndexCount(); j += 2) {
            // An odd index count leaves a lone last index, which is appended as the end of the
            // current piece.
            if (j == prim.getIndexCount() - 1) {
              appendPoint(mesh, prim.getIndex(j), point, polyline);
            } else {
              int first = prim.getIndex(j);
              int second = prim.getIndex(j + 1);
              appendPoint(mesh, first, point, polyline);
              if (first != second) {
                discretized.add(polyline);
                polyline = new PointList3D(prim.getIndexCount() * 2);
                appendPoint(mesh, second, point, polyline);
              }
            }
          }
          discretized.add(polyline);
        }
      }
    } catch (TLspDiscretizationException gex) {
      // Failures are logged only at trace level, and the caller sees a partial list.
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("Could not discretize object: " + gex.getMessage());
      }
    }
    return discretized;
  }

  private static void appendPoint(AbstractMesh mesh, int index, Point3D point, PointList3D polyline) {
    mesh.getPositionSFCT(index, point);
    // Don't add duplicate points to the line
    int count = polyline.size();
    // A squared distance of 1e-16 means points within 1e-8 of the previously appended point are
    // dropped. Only the last point is compared, so a polyline may still revisit an earlier
    // position.
    if (count == 0 || VectorMath.distanceSquared(point, polyline.getPoint(count - 1)) > 1.0000000000000001e-16) {
      polyline.add(point.getX(), point.getY(), point.getZ());
    }
  }

  /**
   * Constructs line data for every discretized polyline and every composite image style, and adds them to the pool
   *
   * @param shape    The shape that is to be used for this line
   * @param styles   The styles that need to be rendered for this line
   * @param shapes   The pool to which the linedata can be added
   * @param options  Rendering options required for discretization
   * @param settings Discretization settings required for discretization
   * @param view     Current view
   */
  public static void collectLines(Object shape, Collection<? extends ALspStyle> styles, ShapeStyle shapes, RenderingOptions options, TLspShapeDiscretizationParameters settings, TLspContext view) {
    // Discretization runs once and is shared by all styles. Each CompositeImageStyle gets its own
    // line data per polyline, and other styles are ignored.
    List<PointList3D> positions = discretize(shape, options, settings, view);
    for (ALspStyle style : styles) {
      if (style instanceof CompositeImageStyle) {
        for (PointList3D polyline : positions) {
          shapes.add(createLine(polyline, (CompositeImageStyle) style, view));
        }
      }
    }
  }

  /**
   * Creates a {@link OffsetLineData} for this polyline with the given style.
   *
   * @param polyline The point list that describe the polyline.
   * @param style    The style of this polyline
   *
   * @return A {@link OffsetLineData}
   */
  private static OffsetLineData createLine(PointList3D polyline, CompositeImageStyle style, TLspContext view) {

    return new OffsetLineData(polyline, style);
  }

  /**
   * With null types, both flags passed to PrimitiveConverter are false.
   */
  private static void configureDiscretizer(Set<PrimitiveType> types, AbstractMesh mesh) {
    if (types != null && types.contains(PrimitiveType.LINES)) {
      PrimitiveConverter2.convertPrimitives(mesh, types.contains(PrimitiveType.TRIANGLES), true);
    } else {
      PrimitiveConverter.convertPrimitives(mesh, types != null && types.contains(PrimitiveType.TRIANGLES), types != null && types.contains(PrimitiveType.LINE_STRIP));
    }
  }


  private static int maxLineHeight(CompositeImageStyle compositeStyle) {

    // Starting at 1 keeps the result at least 1, even for no layers or zero-height layers.
    int maxheight = 1;
    for (StyleIcon layer : compositeStyle.getLayers()) {
      maxheight = Math.max(maxheight, layer.getHeight());
    }
    return maxheight;
  }

  /**
   * Computes hit for this shape pool.
   *
   * @param extent Position where the hit is to be tested
   * @param shape  The shape that is to  be tested
   * @param shapes All shapes to be rendered
   * @param key    Rendering key
   * @param view   Current view
   *
   * @return hit information if this shape is hit at the given location, <code>null</code> otherwise.
   */
  static WorldTouchInfo findHit(Extent extent, @SuppressWarnings("UnusedParameters") Object shape, ShapeStyle shapes,
                                TLspPaintPass key, TLspContext view) {

    for (OffsetLineData lineData : shapes) {

      if (lineData.getStyle().isCompatible(key)) {

        TLcdXYZBounds bounds = lineData.getBounds();
        int lineHeight = maxLineHeight(lineData.getStyle());

        // The tolerance is half the line height, rounded down. For example, a height of 10 gives a
        // 10×10 pixel box from x-5 to x+5, and a height of 1 gives a 1×1 box at the position.
        int tolerance = lineHeight == 0 ? 1 : lineHeight / 2;
        Rectangle bbox = new Rectangle((int) (extent.getX() - tolerance), (int) (extent.getY() - tolerance), lineHeight == 0 ? 3 : lineHeight, lineHeight == 0 ? 3 : lineHeight);
        TLspFrustum frustum = FrustumCache.getFrustum(bbox, view.getViewXYZWorldTransformation());

        // Null bounds (an empty polyline) skip the visibility test. Fewer than two points never
        // produce a hit, because there is no edge.
        if (bounds == null || (frustum.isBoundsVisible(bounds))) {
          for (int i = 1; i < lineData.getPoints().size(); i++) {
            ILcdPoint a = lineData.getPoints().get(i - 1);
            ILcdPoint b = lineData.getPoints().get(i);
            TLcdXYZPoint movable = new TLcdXYZPoint();
            // The first visible edge of the first compatible line wins, and no closest-hit search
            // is made.
            if (FrustumClipper.isEdgeVisible(frustum, a, b, movable)) {
              // Found a hit
              return new WorldTouchInfo(null, movable, lineData.getStyle().getId());
            }
          }
        }
      }
    }

    return null;
  }
}
