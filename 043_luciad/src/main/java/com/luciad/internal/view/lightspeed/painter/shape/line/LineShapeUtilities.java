package com.luciad.internal.view.lightspeed.painter.shape.line;

import com.luciad.format.object3d.TLcd3DPrimitiveType;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.internal.lightspeed.view.geometry.discretization.MeshDiscretizationSupport;
import com.luciad.internal.lightspeed.view.geometry.discretization.MeshLineSegmentSupport;
import com.luciad.internal.lightspeed.view.geometry.discretization.PrimitiveMesh;
import com.luciad.internal.lightspeed.view.geometry.discretization.ShapeMesh;
import com.luciad.internal.view.lightspeed.geometry.FrustumFactory;
import com.luciad.internal.view.lightspeed.geometry.TLinFrustumUtil;
import com.luciad.internal.view.lightspeed.layer.query.QueryLocation;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.lightspeed.geometry.discretization.ALsp3DPrimitive;
import com.luciad.view.lightspeed.geometry.discretization.ILspShapeDiscretizer;
import com.luciad.view.lightspeed.geometry.discretization.TLspDiscretizationException;
import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizationMode;
import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizationParameters;
import com.luciad.view.lightspeed.layer.TLspWorldTouchInfo;
import com.luciad.view.lightspeed.painter.shape.TLspShapePainter;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspStrokedLineStyle;

import java.awt.Rectangle;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * Utilities class for the shape painters that paint lines.
 * </p>
 */
public class LineShapeUtilities {

  /**
   * Discretization parameters that only produce the outline of a shape.
   */
  public static final TLspShapeDiscretizationParameters OUTLINE_PARAMETERS = new TLspShapeDiscretizationParameters.Builder()
          .modes(TLspShapeDiscretizationMode.OUTLINE).build();

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspShapePainter.class);

  private LineShapeUtilities() {
  }

  /**
   * Discretizes an object using the specified {@code discretizer} and {@code settings}, and returns the resulting
   * geometry. Since it is possible that multiple line segments will be produced, the resulting
   * lines are all split into separate segments. Consecutive coinciding points are only added once.
   *
   * @param aObject The object to discretize.
   * @param aDiscretizer The discretizer to use for this object.
   * @param aParameters The settings for the discretizer.
   * @param aContext The context to use during discretization.
   * @return a list of the vertex lists that were obtained by discretizing the object.
   */
  public static List<VertexList> discretize(Object aObject, ILspShapeDiscretizer aDiscretizer, TLspShapeDiscretizationParameters aParameters, TLspContext aContext) {
    // Each loop, strip or run of connected segments becomes its own VertexList.
    ArrayList<VertexList> results = new ArrayList<VertexList>();

    try {
      PrimitiveMesh mesh = new ShapeMesh();
      aDiscretizer.discretizeSFCT(aObject, aParameters, aContext, mesh);

      // Apply the filter for primitive types
      applyPrimitiveFilter(aParameters.getAllowedPrimitives(), mesh);

      TLinVector3d temp = new TLinVector3d();
      for (int iprim = 0; iprim < mesh.getPrimitiveCount(); iprim++) {
        ALsp3DPrimitive prim = mesh.getPrimitive(iprim);
        if (prim.getElementCount() == 0) {
          continue;
        }
        if (prim.getPrimitiveType() == TLcd3DPrimitiveType.LINE_LOOP) {
          // One extra slot because the first vertex is appended again to close the loop.
          VertexList result = new VertexList(prim.getElementCount() + 1);
          for (int ielem = 0; ielem < prim.getElementCount(); ielem++) {
            int elem = prim.getElement(ielem);
            addVertex(mesh, elem, temp, result);
          }
          int elem = prim.getElement(0);
          addVertex(mesh, elem, temp, result);
          results.add(result);
        } else if (prim.getPrimitiveType() == TLcd3DPrimitiveType.LINE_STRIP) {
          VertexList result = new VertexList(prim.getElementCount());
          for (int ielem = 0; ielem < prim.getElementCount(); ielem++) {
            int elem = prim.getElement(ielem);
            addVertex(mesh, elem, temp, result);
          }
          results.add(result);
        }
        // Process lines
        else if (prim.getPrimitiveType() == TLcd3DPrimitiveType.LINES) {
          // Line pairs (a,b),(c,d) are merged into one strip while b and c are the same element;
          // otherwise a new list is started.
          VertexList result = new VertexList(prim.getElementCount() * 2);
          addVertex(mesh, prim.getElement(0), temp, result);
          // Element 0 is added up front; the loop then handles each segment end together with the
          // start of the next segment.
          for (int ielem = 1; ielem < prim.getElementCount(); ielem = ielem + 2) {
            // If this is the final line segment, close the result
            if (ielem == prim.getElementCount() - 1) {
              int elem = prim.getElement(ielem);
              addVertex(mesh, elem, temp, result);

            } else {
              // Detect whether or not the new line-segment is a new strip, and if yes, finish the first strip
              int elem1 = prim.getElement(ielem);
              int elem2 = prim.getElement(ielem + 1);
              addVertex(mesh, elem1, temp, result);
              // If the two points are non-coincident, we are starting a new strip - finish the old one
              if (elem1 != elem2) {
                results.add(result);
                result = new VertexList(prim.getElementCount() * 2);
                addVertex(mesh, elem2, temp, result);
              }
            }
          }
          results.add(result);
        }
      }

    } catch (TLspDiscretizationException e) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Could not discretize object: " + e.getMessage());
      }
    }

    return results;
  }

  private static void addVertex(PrimitiveMesh aMesh, int aVertexIndex, TLinVector3d aTemp, VertexList aResult) {
    aMesh.getPositionSFCT(aVertexIndex, aTemp);
    int count = aResult.size();
    // Skips a point that lies within 1e-8 of the previous one, measured as squared distance 1e-16,
    // so no zero-length segments are produced.
    if (count == 0 || TLcdCartesian.squaredDistance3D(aTemp, aResult.getVector(count - 1)) > 1.0000000000000001e-16) {
      aResult.add(aTemp.getX(), aTemp.getY(), aTemp.getZ());
    }
  }

  /**
   * Each stroked line style gets its own contour for every discretized list; other styles are
   * ignored.
   */
  public static void addStrokedLines(Object shape, Collection<? extends ALspStyle> aStyles, ContourList aResult, ILspShapeDiscretizer aDiscretizer, TLspShapeDiscretizationParameters aParameters, TLspContext aContext) {
    List<VertexList> lists = discretize(shape, aDiscretizer, aParameters, aContext);
    for (ALspStyle style : aStyles) {
      if (style instanceof TLspStrokedLineStyle) {
        for (VertexList list : lists) {
          aResult.add(createContour(list, (TLspStrokedLineStyle) style, aContext));
        }
      }
    }
  }

  /**
   * Creates a Contour by combining the given points and style.
   * @return the created Contour.
   */
  private static Contour createContour(VertexList aDiscretizedShape, TLspStrokedLineStyle aStyle, TLspContext aContext) {
    return new Contour(aDiscretizedShape, aStyle);
  }

  /**
   * Converts the primitives of a mesh based on the set of allowed primitive types.
   *
   * @param aAllowedPrimitives the allowed primitive types, or {@code null}
   * @param aMesh the mesh to filter
   */
  private static void applyPrimitiveFilter(Set<TLcd3DPrimitiveType> aAllowedPrimitives, PrimitiveMesh aMesh) {
    // When LINES is allowed the mesh is converted to line segments; otherwise, including for a
    // null set, it is discretized with triangles and line strips enabled only if listed.
    if (aAllowedPrimitives != null && aAllowedPrimitives.contains(TLcd3DPrimitiveType.LINES)) {
      MeshLineSegmentSupport.convert(
              aMesh,
              aAllowedPrimitives.contains(TLcd3DPrimitiveType.TRIANGLES),
              true
      );
    } else {
      MeshDiscretizationSupport.discretize(
              aMesh,
              aAllowedPrimitives != null && aAllowedPrimitives.contains(TLcd3DPrimitiveType.TRIANGLES),
              aAllowedPrimitives != null && aAllowedPrimitives.contains(TLcd3DPrimitiveType.LINE_STRIP)
      );
    }
  }

  /**
   * Never returns less than 1, even for a style without glyphs.
   */
  private static int maxGlyphHeight(TLspStrokedLineStyle aStyle) {
    int h = 1;
    for (TLspStrokedLineStyle.Glyph g : aStyle.getGlyphs()) {
      h = Math.max(h, g.getHeight());
    }
    return h;
  }

  static TLspWorldTouchInfo findTouchInfo(QueryLocation aQuery, Object aObject, ContourList cache, TLspPaintPass aPass, TLspContext aContext) {
    for (Contour contour : cache) {
      if (contour.getStyle().isCompatible(aPass)) {
        ILcdBounds aBounds = contour.getBounds();
        int lineWidth = maxGlyphHeight(contour.getStyle());
        // With lineWidth at least 1 this becomes lineWidth / 2, e.g. 7 gives 3.
        int halfWidth = 1;
        if (lineWidth != 0) {
          halfWidth = lineWidth / 2;
        }
        // The hit box is centred on the query point and is as wide as the tallest glyph.
        Rectangle hitBox = new Rectangle(
                (int) (aQuery.getX() - halfWidth),
                (int) (aQuery.getY() - halfWidth),
                lineWidth == 0 ? 3 : lineWidth,
                lineWidth == 0 ? 3 : lineWidth
        );
        TLspFrustum frustum = FrustumFactory.getFrustum(hitBox, aContext.getViewXYZWorldTransformation());

        // A contour without bounds, which means no points, is not rejected here.
        if (aBounds == null || frustum.isBoundsVisible(aBounds)) {
          // Returns the first edge that touches the frustum, in contour order.
          for (int i = 1; i < contour.getWorldPoints().size(); i++) {
            ILcdPoint wp0 = contour.getWorldPoints().get(i - 1);
            ILcdPoint wp1 = contour.getWorldPoints().get(i);
            TLcdXYZPoint wp = new TLcdXYZPoint();
            if (TLinFrustumUtil.isEdgeVisible(frustum, wp0, wp1, wp)) {
              return new TLspWorldTouchInfo(null, wp, contour.getStyle().getElevationMode());
            }
          }
        }
      }
    }
    return null;
  }

  public static class ContourList extends ArrayList<Contour> {
  }

  /**
   * A stroked line in world coordinates together with its style, bounds and an optional buffer set
   * by the caller.
   */
  static class Contour {
    private List<ILcdPoint> worldPoints;
    private TLspStrokedLineStyle style;
    private FloatBuffer buffer = null;
    private TLcdXYZBounds bounds;

    private Contour(VertexList aWorldPoints, TLspStrokedLineStyle aStyle) {
      worldPoints = new ArrayList<ILcdPoint>(aWorldPoints.size());
      for (int i = 0; i < aWorldPoints.size(); i++) {
        ILcdPoint wp = aWorldPoints.getVector(i);
        worldPoints.add(wp);
        // The bounds start at the first point and grow with each point after it; they stay null
        // when there are no points.
        if (bounds == null) {
          bounds = new TLcdXYZBounds(wp, 0, 0, 0);
        } else {
          bounds.setToIncludePoint3D(wp);
        }
      }
      style = aStyle;
    }

    public List<ILcdPoint> getWorldPoints() {
      return worldPoints;
    }

    public TLspStrokedLineStyle getStyle() {
      return style;
    }

    public FloatBuffer getBuffer() {
      return buffer;
    }

    public void setBuffer(FloatBuffer aBuffer) {
      this.buffer = aBuffer;
    }

    public TLcdXYZBounds getBounds() {
      return bounds;
    }
  }
}
