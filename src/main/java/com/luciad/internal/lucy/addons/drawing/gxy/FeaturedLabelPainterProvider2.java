/*
 * Hands out label painters and label editors for drawn objects, picking one of three featured
 * label painters by the shape held in a shape list of exactly one shape. Style set on the default
 * painter is passed on to the curve and area painters, so all three look alike while each keeps
 * its own label placement. Every painter drops a lone empty label, so an object whose only label
 * is "" gets no label. The painters are shared instances that each request retargets with
 * setObject, so a returned painter describes only the most recently requested object.
 */
package com.luciad.internal.lucy.addons.drawing.gxy;

import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdCircularArcBy3Points;
import com.luciad.shape.ILcdCircularArcByBulge;
import com.luciad.shape.ILcdCircularArcByCenterPoint;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape3D.ILcdDome;
import com.luciad.shape.shape3D.ILcdSphere;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelEditor;
import com.luciad.view.gxy.ILcdGXYLabelEditorProvider;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.TLcdGXYFeaturedLabelPainter;

import java.awt.Color;
import java.awt.Font;

/**
 * Provides featured label painters, choosing a curve or area painter for single-shape shape lists.
 */
public class FeaturedLabelPainterProvider2 implements ILcdGXYLabelEditorProvider, ILcdGXYLabelPainterProvider, Cloneable {

  /**
   * Zero-length array returned in place of a single empty label; the same instance serves every
   * call.
   */
  private static final String[] emptyLabels = new String[]{};

  /**
   * Returns the array unchanged unless it holds exactly one empty string: {""} becomes the
   * zero-length array, while {"", "a"}, {"a"} and null pass through as given.
   */
  private static String[] filterEmptyLabels(String[] aLabels) {
    // a single empty label is treated as no label at all
    if (aLabels != null && aLabels.length == 1 && "".equals(aLabels[0])) {
      return emptyLabels;
    } else {
      return aLabels;
    }
  }

  /**
   * Painter for open curves; it gets its style only through the default painter's forwarding
   * setters.
   */
  private TLcdGXYFeaturedLabelPainter curveFeaturedLabelPainter = new TLcdGXYFeaturedLabelPainter() {
    @Override
    protected String[] retrieveLabels(int aMode, ILcdGXYContext aGXYContext) {
      return filterEmptyLabels(super.retrieveLabels(aMode, aGXYContext));
    }
  };

  /**
   * Painter for closed shapes and surfaces, styled in the same way as the curve painter.
   */
  private TLcdGXYFeaturedLabelPainter areaFeaturedLabelPainter = new TLcdGXYFeaturedLabelPainter() {
    @Override
    protected String[] retrieveLabels(int aMode, ILcdGXYContext aGXYContext) {
      return filterEmptyLabels(super.retrieveLabels(aMode, aGXYContext));
    }
  };

  /**
   * Default painter and single entry point for styling: each overridden setter applies the value
   * to itself first, then to the curve and area painters. setWithPin is not overridden here, so
   * the pin switched on in the constructor applies to this painter only.
   */
  private TLcdGXYFeaturedLabelPainter defaultFeaturedLabelPainter = new TLcdGXYFeaturedLabelPainter() {
    public void setFeatureIndices(int[] aFeaturedIndices) {
      super.setFeatureIndices(aFeaturedIndices);
      curveFeaturedLabelPainter.setFeatureIndices(aFeaturedIndices);
      areaFeaturedLabelPainter.setFeatureIndices(aFeaturedIndices);
    }

    public void setBackground(Color aColor) {
      super.setBackground(aColor);
      curveFeaturedLabelPainter.setBackground(aColor);
      areaFeaturedLabelPainter.setBackground(aColor);
    }

    public void setForeground(Color aColor) {
      super.setForeground(aColor);
      curveFeaturedLabelPainter.setForeground(aColor);
      areaFeaturedLabelPainter.setForeground(aColor);
    }

    public void setSelectionColor(Color aColor) {
      super.setSelectionColor(aColor);
      curveFeaturedLabelPainter.setSelectionColor(aColor);
      areaFeaturedLabelPainter.setSelectionColor(aColor);
    }

    public void setFilled(boolean aFilled) {
      super.setFilled(aFilled);
      curveFeaturedLabelPainter.setFilled(aFilled);
      areaFeaturedLabelPainter.setFilled(aFilled);
    }

    public void setFrame(boolean aFrame) {
      super.setFrame(aFrame);
      curveFeaturedLabelPainter.setFrame(aFrame);
      areaFeaturedLabelPainter.setFrame(aFrame);
    }

    public void setFont(Font aFont) {
      super.setFont(aFont);
      curveFeaturedLabelPainter.setFont(aFont);
      areaFeaturedLabelPainter.setFont(aFont);
    }

    public void setHaloEnabled(boolean aEnabled) {
      super.setHaloEnabled(aEnabled);
      curveFeaturedLabelPainter.setHaloEnabled(aEnabled);
      areaFeaturedLabelPainter.setHaloEnabled(aEnabled);
    }

    public void setHaloColor(Color aColor) {
      super.setHaloColor(aColor);
      curveFeaturedLabelPainter.setHaloColor(aColor);
      areaFeaturedLabelPainter.setHaloColor(aColor);
    }

    public void setHaloThickness(int aHaloThickness) {
      super.setHaloThickness(aHaloThickness);
      curveFeaturedLabelPainter.setHaloThickness(aHaloThickness);
      areaFeaturedLabelPainter.setHaloThickness(aHaloThickness);
    }

    @Override
    protected String[] retrieveLabels(int aMode, ILcdGXYContext aGXYContext) {
      return filterEmptyLabels(super.retrieveLabels(aMode, aGXYContext));
    }
  };

  /**
   * All three painters already exist by the time the constructor body runs, so these calls reach
   * the curve and area painters through forwarding.
   */
  public FeaturedLabelPainterProvider2() {
    // Labels show feature index 0 of each object.
    int[] feature_indices = {0};
    defaultFeaturedLabelPainter.setFeatureIndices(feature_indices);
    defaultFeaturedLabelPainter.setWithPin(true);
    defaultFeaturedLabelPainter.setHaloEnabled(true);
  }

  /**
   * An object that is not a shape list, or holds zero or several shapes, or whose one shape
   * matches neither test below, keeps the default painter.
   */
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    ILcdGXYLabelPainter result = defaultFeaturedLabelPainter;
    if (aObject instanceof ILcdShapeList) {
      ILcdShapeList shapeList = (ILcdShapeList) aObject;
      if (shapeList.getShapeCount() == 1) {
        ILcdShape shape = shapeList.getShape(0);
        // Points are matched before the curve and area tests and keep the default painter.
        if (shape instanceof ILcdPoint) {
          result = defaultFeaturedLabelPainter;
        } else if (shape instanceof ILcdPolyline
                   || shape instanceof ILcdArc
                   || shape instanceof ILcdCircularArcBy3Points
                   || shape instanceof ILcdCircularArcByBulge
                   || shape instanceof ILcdCircularArcByCenterPoint
                   || (shape instanceof ILcdCompositeCurve && !(shape instanceof ILcdRing))
        ) {
          // A composite curve that is also a ring fails this test and falls through to the area
          // test below, so a closed composite ring is labelled as an area.
          result = curveFeaturedLabelPainter;
        } else if (shape instanceof ILcdPolygon
                   || shape instanceof ILcdBounds
                   || shape instanceof ILcdArcBand
                   || shape instanceof ILcdDome
                   || shape instanceof ILcdSphere
                   || shape instanceof ILcdCircle
                   || shape instanceof ILcdEllipse
                   || shape instanceof ILcdCompositeCurve
        ) {
          result = areaFeaturedLabelPainter;
        }
      }
    }
    // Because the painter is shared, this call retargets it, and any earlier caller's painter now
    // points at this object.
    result.setObject(aObject);
    return result;
  }

  /**
   * Only polylines and polygons get the curve or area painter as editor; arcs, circles and other
   * shapes keep the default, which differs from the painter choice above.
   */
  public ILcdGXYLabelEditor getGXYLabelEditor(Object aObject) {
    ILcdGXYLabelEditor result = defaultFeaturedLabelPainter;
    if (aObject instanceof ILcdShapeList) {
      ILcdShapeList shapeList = (ILcdShapeList) aObject;
      if (shapeList.getShapeCount() == 1) {
        ILcdShape shape = shapeList.getShape(0);
        if (shape instanceof ILcdPolyline) {
          result = curveFeaturedLabelPainter;
        } else if (shape instanceof ILcdPolygon) {
          result = areaFeaturedLabelPainter;
        }
      }

    }
    result.setObject(aObject);
    return result;
  }

  /**
   * The painter returned here is the one whose setters restyle all three painters.
   */
  public TLcdGXYFeaturedLabelPainter getFeaturedLabelPainter() {
    return defaultFeaturedLabelPainter;
  }

  public Object clone() {
    // A new provider has its own painters, so changing the clone leaves this provider alone.
    FeaturedLabelPainterProvider2 clone = new FeaturedLabelPainterProvider2();
    // Only the feature indices are carried over, and forwarding applies them to all three new
    // painters; colours, font, frame and halo settings stay at the new provider's constructor
    // values.
    clone.defaultFeaturedLabelPainter.setFeatureIndices(defaultFeaturedLabelPainter.getFeatureIndices());
    return clone;
  }

}
