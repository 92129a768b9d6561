/*
 * Static helpers for painting: a style compatibility check, a fill of a vertex array's color
 * attribute with one color, and a hit test of world bounds against a screen-space extent.
 * fillColor locates the color buffer through findBuffer and overwrites it in place.
 * createEllipsoidLayer builds a screen rectangle, tests the world bounds against the frustum
 * through it, and on a hit finds where the line from the unprojected screen center to the bounds
 * center meets those bounds.
 */
package com.luciad.internal.view.paintable;

import com.luciad.internal.view.ViewMath;
import com.luciad.internal.view.clip.FrustumCache;
import com.luciad.internal.view.geometry.Extent;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.layer.TouchHit;
import com.luciad.view.lightspeed.layer.WorldTouchInfo;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArray;
import com.luciad.view.lightspeed.vertex.VertexSemantics;

import java.awt.Color;
import java.awt.Rectangle;
import java.nio.Buffer;
import java.nio.FloatBuffer;

public class LayerFactory {

  /**
   * Private constructor.
   */
  private LayerFactory() {
  }

  /**
   * The result comes from the style alone; supportsModelTransform does not enter the decision.
   */
  public static boolean isLayerCompatible(TLspPaintPass layer, ALspStyle styleHandle, boolean supportsModelTransform) {
    return styleHandle.isCompatible(layer);
  }

  /**
   * Fills all vertex colors with the given color.
   *
   * @param aVertexData the data to modify.
   * @param aColor      the color to use.
   */
  public static void fillColor(ILspVertexArray aVertexData, Color aColor) {
    // Nothing is written when the array or the color is null, or when the color attribute is
    // absent or not float-backed.
    if (aVertexData != null && aColor != null) {
      Buffer buf = findBuffer(aVertexData, VertexSemantics.COLOR);
      // Four components per vertex are written, so for example opaque red writes 1, 0, 0, 1 for
      // each of the getSize() vertices; the buffer must hold at least four times that many floats.
      float[] s = aColor.getComponents(null);
      if (buf instanceof FloatBuffer) {
        FloatBuffer fb = (FloatBuffer) buf;
        fb.rewind();
        for (int i = 0, size = aVertexData.getSize(); i < size; i++) {
          fb.put(s[0]);
          fb.put(s[1]);
          fb.put(s[2]);
          fb.put(s[3]);
        }
        fb.rewind();
      }
    }
  }

  private static Buffer findBuffer(ILspVertexArray aVertexData, VertexSemantics aSemantics) {
    ILspVertexAttribute attribute;
    // Returns the data of the first attribute whose semantics equal the requested one, or null
    // when none matches.
    for (int i = 0, size = aVertexData.getVertexAttributeCount(); i < size; i++) {
      attribute = aVertexData.getVertexAttribute(i);
      if (attribute.getSemantics().equals(aSemantics)) {
        return aVertexData.getData(attribute);
      }
    }
    return null;
  }

  /**
   * Creates a WorldTouchInfo at the point where the line from the center of the given screen bounds
   * towards the center of the given world bounds meets those world bounds, and moves the given movable there.
   *
   * @return a WorldTouchInfo if the screen bounds hit the world bounds, or null otherwise.
   */
  public static TouchHit createEllipsoidLayer(Extent aEllipsoidScreenBounds,
                                                          Object aObject, TLspContext aContext,
                                                          ILcd3DEditablePoint aMovable3D, ILcdBounds aWorldMapBounds) {
    // Z and W serve as half-width and half-height around X and Y; for example X=100, Y=50, Z=10,
    // W=5 gives a rectangle at (90, 45) sized 21 by 11.
    Rectangle ellipsoidScreenBounds = new Rectangle((int) (aEllipsoidScreenBounds.getX() - aEllipsoidScreenBounds
                                                        .getCoordZ()),
                                                    (int) (aEllipsoidScreenBounds.getY() - aEllipsoidScreenBounds
                                                        .getCoordW()),
                                                    (int) aEllipsoidScreenBounds.getCoordZ() * 2 + 1,
                                                    (int) aEllipsoidScreenBounds.getCoordW() * 2 + 1);

    if (FrustumCache.getFrustum(ellipsoidScreenBounds, aContext.getViewXYZWorldTransformation()).isBoundsVisible(aWorldMapBounds)) {
      double xc = ellipsoidScreenBounds.x + ellipsoidScreenBounds.width / 2d;
      double yc = ellipsoidScreenBounds.y + ellipsoidScreenBounds.height / 2d;

      TLcdXYZPoint ellipsoidCenter = new TLcdXYZPoint(xc, yc, 0);
      TLcdXYZPoint modelCenter = new TLcdXYZPoint(aWorldMapBounds.getLocation().getX() + aWorldMapBounds.getWidth() / 2.0,
                                                  aWorldMapBounds.getLocation().getY() + aWorldMapBounds.getHeight() / 2.0,
                                                  aWorldMapBounds.getLocation().getZ() + aWorldMapBounds.getDepth() / 2.0);

      // Converts the rectangle center from view to world coordinates in place.
      aContext.getViewXYZWorldTransformation().viewPoint2WorldSFCT(ellipsoidCenter, ellipsoidCenter);

      double[] result = new double[1];
      // result[0] receives the fraction along the segment from the unprojected center toward the
      // bounds center; for example 0.25 places the hit a quarter of the way along.
      ViewMath.computeIntersectionFraction(ellipsoidCenter, modelCenter, aWorldMapBounds, result);
      TLcdXYZPoint resultPoint = new TLcdXYZPoint(ellipsoidCenter.getX() + (modelCenter.getX() - ellipsoidCenter.getX()) * result[0],
                                                  ellipsoidCenter.getY() + (modelCenter.getY() - ellipsoidCenter.getY()) * result[0],
                                                  ellipsoidCenter.getZ() + (modelCenter.getZ() - ellipsoidCenter.getZ()) * result[0]);
      // The movable is moved to the hit point before the touch info is returned, a side effect
      // that callers see.
      aMovable3D.move3D(resultPoint);


      return new WorldTouchInfo(aObject, resultPoint, ElevationMode.ABOVE_ELLIPSOID);
    }

    return null;
  }
}
