/*
 * Supplies label painters and label editors for domain objects. A shape list holding exactly one
 * polyline or polygon gets a matching polyline or polygon label painter, and every other object
 * gets a general featured label painter. All three painters are single shared instances: each
 * request sets the object on the chosen painter and returns it, so the object a returned painter
 * works on changes with the next request. Style setters called on the general painter are passed
 * on to the other two, which keeps all three configured alike. Every painter treats a label list
 * made of one empty string as having no labels.
 */
package com.luciad.internal.lucy.addons.drawing.gxy;

import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelEditor;
import com.luciad.view.gxy.ILcdGXYLabelEditorProvider;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.TLcdGXYFeaturedLabelPainter;
import com.luciad.view.gxy.TLcdGXYFeaturedPolygonLabelPainter;
import com.luciad.view.gxy.TLcdGXYFeaturedPolylineLabelPainter;

import java.awt.Color;
import java.awt.Font;

public class FeaturedLabelPainterProvider implements ILcdGXYLabelEditorProvider,
                                                     ILcdGXYLabelPainterProvider,
                                                     Cloneable {

  private static final String[] emptyLabels = new String[] {};

  /**
   * Example: {""} becomes the empty array, while {"", "A"}, {"A"} and null come back unchanged.
   * Only the one-element case is caught, so an empty string among several labels is still passed
   * on.
   */
  private static String[] filterEmptyLabels(final String[] aLabels) {
    if (aLabels != null && aLabels.length == 1 && "".equals(aLabels[0])) {
      return emptyLabels;
    }
    return aLabels;
  }

  /**
   * Field initializers run in declaration order, so this painter and the polygon painter are
   * assigned before featuredLabelPainter is built and its forwarding setters can reach them.
   */
  private TLcdGXYFeaturedPolylineLabelPainter polylineLabelPainter = new TLcdGXYFeaturedPolylineLabelPainter() {
    @Override
    protected String[] retrieveLabels(final int aMode, final ILcdGXYContext aGXYContext) {
      return filterEmptyLabels(super.retrieveLabels(aMode, aGXYContext));
    }
  };
  private TLcdGXYFeaturedPolygonLabelPainter polygonLabelPainter = new TLcdGXYFeaturedPolygonLabelPainter() {

    @Override
    protected String[] retrieveLabels(final int aMode, final ILcdGXYContext aGXYContext) {
      return filterEmptyLabels(super.retrieveLabels(aMode, aGXYContext));
    }
  };
  /**
   * The general painter is also where style is set. Each overridden setter applies the value to
   * itself and then to the polyline and polygon painters. A setting that has no override here
   * stays on this painter alone.
   */
  private TLcdGXYFeaturedLabelPainter featuredLabelPainter = new TLcdGXYFeaturedLabelPainter() {
    @Override
    public void setFeatureIndices(final int[] aFeaturedIndices) {
      super.setFeatureIndices(aFeaturedIndices);
      polylineLabelPainter.setFeatureIndices(aFeaturedIndices);
      polygonLabelPainter.setFeatureIndices(aFeaturedIndices);
    }

    @Override
    public void setWithPin(final boolean aWithPin) {
      super.setWithPin(aWithPin);
      polylineLabelPainter.setWithPin(aWithPin);
      polygonLabelPainter.setWithPin(aWithPin);
    }

    @Override
    public void setBackground(final Color aColor) {
      super.setBackground(aColor);
      polylineLabelPainter.setBackground(aColor);
      polygonLabelPainter.setBackground(aColor);
    }

    @Override
    public void setForeground(final Color aColor) {
      super.setForeground(aColor);
      polylineLabelPainter.setForeground(aColor);
      polygonLabelPainter.setForeground(aColor);
    }

    @Override
    public void setSelectionColor(final Color aColor) {
      super.setSelectionColor(aColor);
      polylineLabelPainter.setSelectionColor(aColor);
      polygonLabelPainter.setSelectionColor(aColor);
    }

    @Override
    public void setFilled(final boolean aFilled) {
      super.setFilled(aFilled);
      polylineLabelPainter.setFilled(aFilled);
      polygonLabelPainter.setFilled(aFilled);
    }

    @Override
    public void setFrame(final boolean aFrame) {
      super.setFrame(aFrame);
      polylineLabelPainter.setFrame(aFrame);
      polygonLabelPainter.setFrame(aFrame);
    }

    @Override
    public void setFont(final Font aFont) {
      super.setFont(aFont);
      polylineLabelPainter.setFont(aFont);
      polygonLabelPainter.setFont(aFont);
    }

    @Override
    public void setHaloEnabled(final boolean aEnabled) {
      super.setHaloEnabled(aEnabled);
      polylineLabelPainter.setHaloEnabled(aEnabled);
      polygonLabelPainter.setHaloEnabled(aEnabled);
    }

    @Override
    public void setHaloColor(final Color aColor) {
      super.setHaloColor(aColor);
      polylineLabelPainter.setHaloColor(aColor);
      polygonLabelPainter.setHaloColor(aColor);
    }

    @Override
    public void setHaloThickness(final int aHaloThickness) {
      super.setHaloThickness(aHaloThickness);
      polylineLabelPainter.setHaloThickness(aHaloThickness);
      polygonLabelPainter.setHaloThickness(aHaloThickness);
    }

    @Override
    protected String[] retrieveLabels(final int aMode, final ILcdGXYContext aGXYContext) {
      return filterEmptyLabels(super.retrieveLabels(aMode, aGXYContext));
    }
  };

  /**
   * These calls go through the forwarding overrides, so all three painters start with feature
   * index 0, a pin and a halo.
   */
  public FeaturedLabelPainterProvider() {
    final int[] feature_indices = new int[]{0};
    featuredLabelPainter.setFeatureIndices(feature_indices);
    featuredLabelPainter.setWithPin(true);
    featuredLabelPainter.setHaloEnabled(true);
  }

  /**
   * Example: a shape list with one polyline gets the polyline painter, and one with two polylines
   * or a single point gets the featured painter. The polyline test runs first, so a shape that is
   * both a polyline and a polygon gets the polyline painter. Any object that is not a shape list,
   * including a bare polygon, gets the featured painter.
   */
  public ILcdGXYLabelPainter getGXYLabelPainter(final Object aObject) {
    ILcdGXYLabelPainter featured_label_painter = featuredLabelPainter;
    if (aObject instanceof ILcdShapeList) {
       ILcdShapeList shape_list = (ILcdShapeList) aObject;
      if (shape_list.getShapeCount() == 1) {
        ILcdShape shape = shape_list.getShape(0);
        if (shape instanceof ILcdPolyline) {
          featured_label_painter = polylineLabelPainter;
        } else if (shape instanceof ILcdPolygon) {
          featured_label_painter = polygonLabelPainter;
        }
      }
    }
    featured_label_painter.setObject(aObject);
    return featured_label_painter;
  }

  /**
   * Only objects that are themselves a polyline or polygon get no editor. A shape list, even one
   * holding a single polyline, is edited through the shared featured painter, which also receives
   * the object here.
   */
  public ILcdGXYLabelEditor getGXYLabelEditor(final Object aObject) {
    if (aObject instanceof ILcdPolyline || aObject instanceof ILcdPolygon) {
      return null;
    } else {
      featuredLabelPainter.setObject(aObject);
      return featuredLabelPainter;
    }
  }

  /**
   * Returns the live shared instance, so setting a forwarded style on it also restyles the
   * polyline and polygon painters.
   */
  public TLcdGXYFeaturedLabelPainter getFeaturedLabelPainter() {
    return featuredLabelPainter;
  }

  /**
   * The clone is a new provider with its own painters, showing the same feature indices.
   */
  public Object clone() {
    // The new provider already has feature index 0, a pin and a halo from its constructor. Copying
    // the indices goes through the forwarding override and so also reaches the clone's polyline
    // and polygon painters. Other styles set on this provider are not carried over.
    FeaturedLabelPainterProvider clone = new FeaturedLabelPainterProvider();
    clone.featuredLabelPainter.setFeatureIndices(featuredLabelPainter.getFeatureIndices());
    return clone;
  }
}
