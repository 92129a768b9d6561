/*
 * Picks the primitives of a stroke model's parts by type: triangles, quads, line segments and line
 * strips. Each picker follows the same path. It builds a PickBuffer chain that yields transformed
 * vertex positions, then lets the model visit its indices with a visitor. That visitor writes the
 * best distance and hit point into one-element arrays and scratch points owned by the picker. A
 * Double.MAX_VALUE best distance after visiting means no hit. Otherwise, polygon and segment
 * pickers may still reject the hit when the style resolves to invisible or nearly transparent at
 * that point.
 */
package com.luciad.internal.view.paintable;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.lightspeed.view.draping.DrapingView;
import com.luciad.internal.util.attributes.AttributeResolver;
import com.luciad.internal.view.complexstroke.OffsetLineBuilder;
import com.luciad.internal.view.render.vertex.layout.VertexLayout;
import com.luciad.math.geometry.GeoMath;
import com.luciad.reference.DatumReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.DomainShapes;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute.AttributeType;
import com.luciad.view.lightspeed.style.ColorStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.Color;
import java.nio.Buffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class PrimitivePicker {
  /**
   * Parts are tried in order, and the first part that reports a hit returns true, so later parts
   * are never examined. Any other primitive type throws IllegalArgumentException. Only line strips
   * use aPixelOffset, only triangles and quads use aStyle, and only lines use aLineStyle.
   */
  public static boolean pickPrimitives(StrokeEntry aShapeModel, TLspFrustum aFrustum, TLspContext aView, StrokeModel aDrapingModel, double aOffset, double aPixelOffset, ILcd3DEditablePoint aHitJ3D, Object aObject, TLspLineStyle aLineStyle, ColorStyle aStyle) {
    int partCount = aDrapingModel.getPartCount();
    for (int p = 0; p < partCount; p++) {
      TLspPrimitiveType type = aDrapingModel.getData(p).getPrimitiveType();
      if (type == TLspPrimitiveType.TRIANGLES) {
        if (pickTriangles(aShapeModel, aFrustum, aView, aDrapingModel, p, aHitJ3D, aOffset, aObject, aStyle)) {
          return true;
        }
      } else if (type == TLspPrimitiveType.QUADS) {
        if (pickQuads(aShapeModel, aFrustum, aView, aDrapingModel, p, aHitJ3D, aOffset, aObject, aStyle)) {
          return true;
        }
      } else if (type == TLspPrimitiveType.LINES) {
        if (pickSegments(aShapeModel, aFrustum, aView, aDrapingModel, p, aHitJ3D, aOffset, aObject, aLineStyle)) {
          return true;
        }
      } else if (type == TLspPrimitiveType.LINE_STRIP) {
        if (pickLineStrip(aShapeModel, aFrustum, aView, aDrapingModel, p, aHitJ3D, aOffset, aPixelOffset)) {
          return true;
        }
      } else {
        throw new IllegalArgumentException("Not supported for this primitive type : " + type);
      }
    }
    return false;
  }

  private static boolean pickLineStrip(StrokeEntry aShapeModel, TLspFrustum aFrustum, TLspContext aView, StrokeModel aDrapingModel, int aPart, ILcd3DEditablePoint aHitJ3D, double aOffset, double aPixelOffset) {
    TLcdXYZPoint hitPoint = new TLcdXYZPoint();
    TLcdXYZPoint pointArray = new TLcdXYZPoint();
    ILcdPoint pickOffset = getPickOffset(aView);
    // Double.MAX_VALUE is the no-hit sentinel; the check after visiting depends on the visitor
    // lowering it only on a hit.
    double bestDistance[] = new double[]{Double.MAX_VALUE};

    // Dividing by the view scale converts pixels to world units. For example, 4 pixels at scale 2
    // gives 2.
    double size = aPixelOffset / aView.getViewXYZWorldTransformation().getScale(); //pixel to world scaling

    PickBuffer pb = createPickBuffer(aDrapingModel, aOffset, size, aView, aShapeModel);
    if (pb == null) {
      return false;
    }
    Point3D[] pointArrays = new Point3D[]{new Point3D(), new Point3D()};
    int[] pointIndex = new int[]{0};
    // The visitor gets two reusable Point3D slots and the shared holders, through which it reports
    // the best distance and hit point back here.
    StepPointStepper visitor = new StepPointStepper(pb, pointArrays, pointIndex, aFrustum, pointArray, pickOffset, bestDistance, hitPoint);

    aDrapingModel.visitIndices(aShapeModel, visitor, aPart);
    // no hit found
    if (bestDistance[0] == Double.MAX_VALUE) {
      return false;
    }
    // The caller's point is written only on success, so on false aHitJ3D is left unchanged.
    aHitJ3D.move3D(hitPoint);
    return true;
  }

  private static boolean pickTriangles(StrokeEntry aShapeModel, TLspFrustum aFrustum, TLspContext aView, StrokeModel aDrapingModel, int aPart, ILcd3DEditablePoint aHitJ3D, double aOffset, Object aObject, ColorStyle aStyle) {
    int nbVertices = 3;
    return pickPolygon(nbVertices, aShapeModel, aFrustum, aView, aDrapingModel, aPart, aHitJ3D, aOffset, aObject, aStyle);
  }

  private static boolean pickQuads(StrokeEntry aShapeModel, TLspFrustum aFrustum, TLspContext aView, StrokeModel aDrapingModel, int aPart, ILcd3DEditablePoint aHitJ3D, double aOffset, Object aObject, ColorStyle aStyle) {
    int nbVertices = 4;
    return pickPolygon(nbVertices, aShapeModel, aFrustum, aView, aDrapingModel, aPart, aHitJ3D, aOffset, aObject, aStyle);
  }


  /**
   * Serves both triangles and quads. The only difference is aVerticesNb, the number of slots
   * PickVisitor fills before testing one polygon.
   */
  private static boolean pickPolygon(int aVerticesNb, StrokeEntry aShapeModel, TLspFrustum aFrustum, TLspContext aView, StrokeModel aDrapingModel, int aPart, ILcd3DEditablePoint aHitJ3D, double aOffset, Object aObject, ColorStyle aStyle) {
    TLcdXYZPoint hitPoint = new TLcdXYZPoint();
    TLcdXYZPoint pointArray = new TLcdXYZPoint();
    ILcdPoint pickOffset = getPickOffset(aView);
    double[] bestDistance = new double[]{Double.MAX_VALUE};

    PickBuffer pb = createPositionBuffer(aDrapingModel, aOffset, aView, aShapeModel);
    if (pb == null) {
      return false;
    }
    ArrayList<Point3D> pointArrays = new ArrayList<Point3D>(aVerticesNb);
    int[] pointIndex = new int[]{0};
    // PickVisitor reads into these objects in place, so exactly aVerticesNb of them must exist
    // before visiting.
    for (int a = 0; a < aVerticesNb; a++) {
      pointArrays.add(new Point3D());
    }
    // Stays -1 until PickVisitor records the index of the last vertex of the winning polygon;
    // AttributePointProvider receives it to resolve style values.
    int[] triangleIndex = new int[]{-1};

    PickVisitor visitor = new PickVisitor(pb, pointArrays, pointIndex, aVerticesNb, aFrustum, pointArray, pickOffset, bestDistance, hitPoint, triangleIndex);

    aDrapingModel.visitIndices(aShapeModel, visitor, aPart);

    // if no valid hit, return
    if (bestDistance[0] == Double.MAX_VALUE) {
      return false;
    }

    // A geometric hit still fails if the style resolves to invisible, or if alpha is below 0.01.
    // Alpha is opacity times the colour alpha scaled to 0..1. For example, opacity 0.5 with colour
    // alpha 2 gives about 0.0039, which is rejected. A null style accepts any geometric hit.
    if (aStyle != null) {
      AttributeResolver attrib = new AttributePointProvider(aObject, DomainShapes.fromDomainObject(aObject), aDrapingModel, triangleIndex, hitPoint, aView);
      if (!(Boolean) attrib.resolve(aStyle.isVisible())) {
        return false;
      }
      float opacity = (Float) attrib.resolve(aStyle.getOpacity());
      Color color = (Color) attrib.resolve(aStyle.getColor());
      double alpha = opacity * (color.getAlpha() / 255.0f);

      if (alpha < 0.01f) {
        return false;
      }
    }

    aHitJ3D.move3D(hitPoint);
    return true;
  }

  /**
   * A buffer that is not a DoubleBuffer is cast to FloatBuffer, so any other buffer kind throws
   * ClassCastException. Unlike applyOffset, the result is always wrapped in OffsetVertexSink, even
   * for a zero offset.
   */
  public static PickBuffer wrapBuffer(Buffer aBuffer, int aNbComponents, ILcdPoint aOffset) {
    PickBuffer pb;
    if (aBuffer instanceof DoubleBuffer) {
      pb = new DoublePointTransformer(aNbComponents, (DoubleBuffer) aBuffer);
    } else {
      pb = new FloatPointTransformer(aNbComponents, (FloatBuffer) aBuffer);
    }
    return new OffsetVertexSink(pb, aOffset);
  }

  /**
   * Uses the same chain with pixel offset 0, so no bisector-based transformer is ever added,
   * though blending with elevation offsets still can be.
   */
  public static PickBuffer createPositionBuffer(StrokeModel aDrapingModel, double aOffset, TLspContext aView, StrokeEntry aShapeModel) {
    return createPickBuffer(aDrapingModel, aOffset, 0, aView, aShapeModel);
  }

  /**
   * Builds the chain by wrapping each PickBuffer in the next. The order is: a base position
   * reader, then the model geometry offset, then a view offset when the view is not draping and
   * the entry is visible, then blending with elevation offsets, and last the pixel offset along
   * bisectors.
   */
  public static PickBuffer createPickBuffer(StrokeModel aDrapingModel, double aOffset, double aPixelOffset, TLspContext aView, StrokeEntry aEntry) {
    PickBuffer pb;
    // With no model geometry, a zero point is used, and applyOffset then returns the reader
    // unwrapped.
    ILcdPoint offset = aDrapingModel.getGeometry() != null ? aDrapingModel.getGeometry() : new TLcdXYZPoint();

    // Segment-vertex layouts are read straight from the model. Other layouts need a POSITION
    // attribute, and without one the method returns null, which every picker treats as no hit.
    if (isSegmentVertex(aDrapingModel)) {
      pb = applyOffset(offset, new MixedPrecisionPointTransformer(aDrapingModel));
    } else {
      ILspVertexAttribute attr = findAttribute(aDrapingModel, AttributeType.POSITION);
      if (attr == null) {
        return null;
      }
      Buffer buffer = aDrapingModel.getBuffer(attr);

      int nbComp = attr.getComponentCount();
      // Any buffer that is not a FloatBuffer is cast to DoubleBuffer.
      if (buffer instanceof FloatBuffer) {
        pb = new FloatPointTransformer(nbComp, (FloatBuffer) buffer);
      } else {
        pb = new DoublePointTransformer(nbComp, (DoubleBuffer) buffer);
      }

      pb = applyOffset(offset, pb);
    }

    if (!(aView.getView() instanceof DrapingView) && aEntry.isVisible()) {
      pb = new OffsetPointTransformer(pb, aView, aOffset);
    }

    FloatBuffer terrainOffsetBuffer = (FloatBuffer) aDrapingModel.getBuffer(com.luciad.internal.view.render.painter.paintable.attributes
        .TerrainOffsetWriter.TERRAIN_OFFSET);
    FloatBuffer pointOffsetBuffer = (FloatBuffer) aDrapingModel.getBuffer(PointElevationStyles.pointElevationStyle);
    if (pointOffsetBuffer != null) {
      // Blending is added only when something can move points: an offset other than 1, a terrain
      // offset buffer or a non-zero pixel offset. The geocentric wrapper of the same chain is the
      // blend's second input.
      if (aOffset != 1 || terrainOffsetBuffer != null || aPixelOffset != 0.0) {
        PickBuffer terrainPb;
        terrainPb = wrapForGeocentric(pb, aView);
        pb = new BlendPointTransformer(pb, terrainPb, pointOffsetBuffer, terrainOffsetBuffer, aOffset);

        // Within the blend branch the pixel offset uses RotatedOffsetTransformer with the view.
        // Without an elevation buffer, CircularOffsetTransformer is used instead. In both branches
        // a missing bisector buffer skips the pixel offset without any error.
        if (aPixelOffset != 0.0) {
          FloatBuffer bisBuffer = (FloatBuffer) aDrapingModel.getBuffer(OffsetLineBuilder.BISECTOR_DESCRIPTOR);
          if (bisBuffer != null) {
            pb = new RotatedOffsetTransformer(aPixelOffset, bisBuffer, pb, aView);
          }
        }
      }
    } else if (aPixelOffset != 0.0) {
      FloatBuffer bisBuffer = (FloatBuffer) aDrapingModel.getBuffer(OffsetLineBuilder.BISECTOR_DESCRIPTOR);
      if (bisBuffer != null) {
        pb = new CircularOffsetTransformer(aPixelOffset, bisBuffer, pb);
      }
    }

    return pb;
  }

  /**
   * Only attribute 0 is examined, and its name must match exactly, so the layout needs at least
   * one attribute.
   */
  private static boolean isSegmentVertex(StrokeModel aDrapingModel) {
    ILspVertexAttribute vertexAttribute = aDrapingModel.getAttribute(0);
    if ("aSegmentVertex1".equals(vertexAttribute.getName())) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Geocentric world references get an EllipsoidNormalizer over pb using that reference's
   * ellipsoid. Other references get an IdentityPointTransformer, which is built without pb.
   */
  static PickBuffer wrapForGeocentric(PickBuffer pb, TLspContext aView) {
    if (aView.getXYZWorldReference() instanceof TLcdGeocentricReference) {
      return new EllipsoidNormalizer(pb, ((DatumReference) aView.getXYZWorldReference()).getGeodeticDatum().getEllipsoid());
    } else {
      return new IdentityPointTransformer();
    }
  }

  private static PickBuffer applyOffset(ILcdPoint offset, PickBuffer pb) {
    PickBuffer wrapper;
    // Wraps when any coordinate is non-zero. For example, (0,0,5) is wrapped, while (0,0,0)
    // returns pb itself.
    if (offset.getX() != 0 || offset.getY() != 0 || offset.getZ() != 0) {
      wrapper = new OffsetVertexSink(pb, offset);
    } else {
      wrapper = pb;
    }
    return wrapper;
  }

  /**
   * Works like pickPolygon but on vertex pairs. PairedPointStepper stores the two vertex indices
   * of the best segment in pointIndices. InterpolatedAttributeProvider then receives those
   * indices, the same PickBuffer and the hit point to resolve the style at the hit.
   */
  private static boolean pickSegments(StrokeEntry aShapeModel, TLspFrustum aFrustum, TLspContext aView, StrokeModel aDrapingModel, int aPart, ILcd3DEditablePoint aHitJ3D, double aOffset, Object aObject, TLspLineStyle aLineStyle) {
    TLcdXYZPoint hitPoint = new TLcdXYZPoint();
    TLcdXYZPoint pointArray = new TLcdXYZPoint();
    ILcdPoint pickOffset = getPickOffset(aView);
    double[] bestDistance = new double[]{Double.MAX_VALUE};

    PickBuffer pb = createPositionBuffer(aDrapingModel, aOffset, aView, aShapeModel);
    if (pb == null) {
      return false;
    }
    Point3D[] pointArrays = new Point3D[]{new Point3D(), new Point3D()};
    int[] pointIndex = new int[]{0};
    // Both entries stay -1 until the stepper records a winning segment.
    int[] pointIndices = new int[]{-1, -1};
    PairedPointStepper visitor = new PairedPointStepper(pb, pointArrays, pointIndex, aFrustum, pointArray, bestDistance, pickOffset, hitPoint, pointIndices);

    aDrapingModel.visitIndices(aShapeModel, visitor, aPart);

    // no hit found
    if (bestDistance[0] == Double.MAX_VALUE) {
      return false;
    }

    if (aLineStyle != null) {

      // Scratch points for the provider, created only when a line style must be checked.
      Point3D pointIntermediate1 = new Point3D();
      Point3D pointIntermediate2 = new Point3D();

      AttributeResolver provider = new InterpolatedAttributeProvider(aObject, DomainShapes.fromDomainObject(aObject), aDrapingModel, pointIndices, pb, pointIntermediate1, pointIntermediate2, hitPoint, aView);
      if (!(Boolean) provider.resolve(aLineStyle.isVisible())) {
        return false;
      }

      float opacity = (Float) provider.resolve(aLineStyle.getOpacity());
      Color color = (Color) provider.resolve(aLineStyle.getColor());
      double alpha = opacity * (color.getAlpha() / 255.0f);

      if (alpha < 0.01f) {
        return false;
      }
    }

    aHitJ3D.move3D(hitPoint);
    return true;
  }

  /**
   * Only 3D view-to-world transformations supply an eye point. A null result makes PickVisitor
   * accept the first visible polygon instead of the nearest.
   */
  private static ILcdPoint getPickOffset(TLspContext aView) {
    ILcdPoint pickOffset;
    if (aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      TLspViewXYZWorldTransformation3D t2 = (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation();
      pickOffset = t2.getEyePoint();
    } else {
      pickOffset = null;
    }
    return pickOffset;
  }

  /**
   * Returns the smaller of the new distance and aBestDistance, and moves aBestPoint3D only on a
   * strict improvement. For example, with best 10, a distance of 7 returns 7 and moves the point,
   * while a distance of 10 returns 10 and leaves it.
   */
  static double minDistance(ILcdPoint aRef, ILcdPoint aPoint3D, double aBestDistance, ILcd3DEditablePoint aBestPoint3D) {
    double dist = GeoMath.distance(aRef, aPoint3D);
    if (dist < aBestDistance) {
      aBestPoint3D.move3D(aPoint3D);
      return dist;
    } else {
      return aBestDistance;
    }
  }

  /**
   * Returns the first attribute whose semantics match by reference comparison, or null if none
   * match.
   */
  private static ILspVertexAttribute findAttribute(VertexLayout aDrapingModel, AttributeType aType) {
    int attrCount = aDrapingModel.getAttributeCount();
    for (int i = 0; i < attrCount; i++) {
      ILspVertexAttribute attribute = aDrapingModel.getAttribute(i);
      if (attribute.getSemantics() == aType) {
        return attribute;
      }
    }
    return null;
  }
}
