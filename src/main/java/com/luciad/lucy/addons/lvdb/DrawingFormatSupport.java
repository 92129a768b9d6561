/*
 * Prepares Drawing models for LVDB export. It claims any model whose descriptor is a Drawing
 * descriptor and rebuilds that model as a vector model holding its SLD domain objects. It also
 * supplies a style factory that turns each object's SLD feature type style into a line style or an
 * area style. The encoder wrapper calls isStyleApplicable first, then resolveModel, then
 * getStyleCodec. Each style the factory returns pairs a normal look with a red selection look.
 */
package com.luciad.lucy.addons.lvdb;

import com.luciad.internal.lucy.addons.drawing.sld.TLinSLDStyleUtil;
import com.luciad.internal.lucy.addons.lvdb.ExportHandler;
import com.luciad.internal.lucy.addons.lvdb.style.AreaStyle;
import com.luciad.internal.lucy.addons.lvdb.style.LineInterpolation;
import com.luciad.internal.lucy.addons.lvdb.style.LineStyle;
import com.luciad.internal.lucy.addons.lvdb.style.LineStyle.LineMarker;
import com.luciad.internal.lucy.addons.lvdb.style.SelectionStyle;
import com.luciad.internal.lucy.addons.lvdb.style.Style;
import com.luciad.internal.lucy.addons.lvdb.style.StyleDefaults;
import com.luciad.internal.lucy.addons.lvdb.style.StyleFactory;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.lucy.addons.drawing.model.TLcyDrawingModelDescriptor;
import com.luciad.util.ILcdFireEventMode;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdCircularArc;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.TLcdLonLatRhumbPolygon;
import com.luciad.shape.shape2D.TLcdLonLatRhumbPolyline;
import com.luciad.view.ILcdLayer;

import java.awt.Color;
import java.util.Enumeration;

final class DrawingFormatSupport implements ExportHandler {
  @Override
  public boolean isStyleApplicable(ILcdModel aModelToExport, ILcdLayer aLayerOfModel) {
    // The layer argument is not consulted, so the answer is the same with or without a layer,
    // including the null layer that the encoder wrapper passes from canExport and from the
    // unstyled export path.
    return aModelToExport.getModelDescriptor() instanceof TLcyDrawingModelDescriptor;
  }

  @Override
  public ILcdModel resolveModel(ILcdModel aModelToExport) {
    // Each call builds a fresh copy and leaves the source model unchanged.
    return copyModel(aModelToExport);
  }

  @Override
  public StyleFactory getStyleCodec(ILcdModel aModelToExport, ILcdLayer aLayerOfModel) {
    // A new factory is created on each call; it has no fields, so instances are interchangeable.
    return new SldStyleProvider();
  }

  /**
   * This method creates a copy of the model. If shapes are ILcdShapeLists then they are flattened.
   */
  private ILcdModel copyModel(ILcdModel aModel) {
    // Reusing the source descriptor keeps the copy recognisable as a Drawing model, so
    // isStyleApplicable still accepts the resolved model.
    final TLcdVectorModel model = new TLcdVectorModel(aModel.getModelReference(), aModel.getModelDescriptor());

    Enumeration elements = aModel.elements();
    while (elements.hasMoreElements()) {
      Object element = elements.nextElement();
      addShapes(element, model);
    }

    return model;
  }

  /**
   * Only TLcySLDDomainObject elements are kept, and anything else is skipped. When the delegate
   * shape is a shape list, each member shape is passed back through this method, so a member is
   * added only if it is itself a domain object, and nested lists are followed to any depth.
   */
  private void addShapes(Object aElement, TLcdVectorModel aModel) {
    if (aElement instanceof TLcySLDDomainObject) {
      ILcdShape shape = ((TLcySLDDomainObject) aElement).getDelegateShape();
      if (shape instanceof ILcdShapeList) {
        ILcdShapeList shapeList = ((ILcdShapeList) shape);
        for (int i = 0; i < shapeList.getShapeCount(); i++) {
          addShapes(shapeList.getShape(i), aModel);
        }
      } else {
        // The domain object itself is added, not a copy, so the copy and the source share
        // elements. NO_EVENT is enough because the model was just created and nothing listens to
        // it yet.
        aModel.addElement(aElement, ILcdFireEventMode.NO_EVENT);
      }
    }
  }

  /**
   * {@link StyleFactory} that parses the Drawing SLD.
   */
  private static class SldStyleProvider implements StyleFactory {

    /**
     * Returns null for objects that are not domain objects and for shapes outside the two
     * recognised groups, so callers must cope with a missing style.
     */
    @Override
    public Style create(Object aObject) {
      if (!(aObject instanceof TLcySLDDomainObject)) {
        return null;
      }
      TLcySLDDomainObject object = (TLcySLDDomainObject) aObject;

      TLcdSLDFeatureTypeStyle style = object.getStyle();
      ILcdShape shape = object.getDelegateShape();

      // Line-like shapes are tested first, so a shape that implements both a line interface and an
      // area interface gets a line style.
      if (shape instanceof ILcdPolyline || shape instanceof ILcdArc || shape instanceof ILcdCircularArc) {
        Color stroke = TLinSLDStyleUtil.getStroke(style);
        float stroke_width = TLinSLDStyleUtil.getStrokeWidth(style);
        String markerstart = TLinSLDStyleUtil.getMarkerStart(style);
        String markerend = TLinSLDStyleUtil.getMarkerEnd(style);

        return lineStyle(shape, stroke, stroke_width, markerstart, markerend);
      } else if (shape instanceof ILcdPolygon || shape instanceof ILcdComplexPolygon || shape instanceof ILcdCircle || shape instanceof ILcdEllipse) {
        Color stroke = TLinSLDStyleUtil.getStroke(style);
        float stroke_width = TLinSLDStyleUtil.getStrokeWidth(style);
        Color fill = TLinSLDStyleUtil.getFill(style);

        return areaStyle(shape, stroke, stroke_width, fill);
      } else {
        return null;
      }
    }

    private Style lineStyle(ILcdShape aShape, Color aStroke, float aStrokeWidth, String aMarkerStart, String aMarkerEnd) {
      // Only the rhumb polyline class gets constant-bearing interpolation; every other line shape,
      // including arcs, uses shortest distance.
      LineInterpolation interpolation = aShape instanceof TLcdLonLatRhumbPolyline ? LineInterpolation.CONSTANT_BEARING : LineInterpolation.SHORTEST_DISTANCE;
      // Only the marker name "arrow", in any letter case, gives an arrow. A null or any other name
      // gives no marker, because equalsIgnoreCase returns false for null.
      LineMarker markerStart = "arrow".equalsIgnoreCase(aMarkerStart) ? LineMarker.ARROW : LineMarker.NONE;
      LineMarker markerEnd = "arrow".equalsIgnoreCase(aMarkerEnd) ? LineMarker.ARROW : LineMarker.NONE;

      LineStyle defaultStyle = new LineStyle(aStroke, aStrokeWidth, interpolation, markerStart, markerEnd);
      // The selection variant keeps the width, interpolation and markers and changes only the
      // colour, to red.
      LineStyle selectedStyle = new LineStyle(Color.red, aStrokeWidth, interpolation, markerStart, markerEnd);

      return new SelectionStyle(defaultStyle, selectedStyle);
    }

    private Style areaStyle(ILcdShape aShape, Color aStroke, float aStrokeWidth, Color aFill) {
      LineInterpolation interpolation = aShape instanceof TLcdLonLatRhumbPolygon ? LineInterpolation.CONSTANT_BEARING : LineInterpolation.SHORTEST_DISTANCE;
      // A null fill means outline only, yet a default fill is still substituted so AreaStyle
      // always receives a colour. For example, an SLD with a stroke and no fill yields OUTLINED
      // mode with StyleDefaults.DEFAULT_FILL.
      AreaStyle.AreaMode mode = aFill == null ? AreaStyle.AreaMode.OUTLINED : AreaStyle.AreaMode.OUTLINED_FILLED;
      if (aFill == null) {
        aFill = StyleDefaults.DEFAULT_FILL;
      }

      AreaStyle defaultStyle = new AreaStyle(aStroke, aStrokeWidth, interpolation, mode, aFill);
      AreaStyle selectedStyle = new AreaStyle(Color.red, aStrokeWidth, interpolation, mode, aFill);

      return new SelectionStyle(defaultStyle, selectedStyle);
    }
  }
}
