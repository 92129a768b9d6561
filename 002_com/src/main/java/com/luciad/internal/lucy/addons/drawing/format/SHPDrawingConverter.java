/*
 * Converts shapefile shapes from a source model into drawing domain objects for a target model.
 * createElements handles a lone Point2D directly and otherwise walks an ILcdShapeList, handing
 * each member to convertShape. convertShape picks a supplier from supplierLookup by the shape's
 * type: point lists become polylines, polygons and SHPPolygonZ become polygons, and complex
 * polygons become either a plain polygon or a "complexPolygon". Points become points, and
 * multi-points become a "group" of points. Converted objects receive the target model's point,
 * line or polygon style, and shapes the converter refuses are logged and dropped.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.format.shp.SHPMultiPoint;
import com.luciad.format.shp.SHPPolygonZ;
import com.luciad.internal.lucy.addons.drawing.style.ModelStyles;
import com.luciad.lucy.addons.drawing.format.DrawingFormat;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.lucy.model.ModelAdapter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelReference;
import com.luciad.ogc.sld.model.StyledLayerDescriptor;
import com.luciad.shape.ComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ShapeGroup;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.Point2D;
import com.luciad.shape.shape2D.Polygon;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts SHP shapes to drawing domain objects.
 */
class SHPDrawingConverter extends ModelCopier {

  /**
   * Drawing format that supplies the "point", "polyline", "polygon", "complexPolygon" and "group"
   * suppliers; it is set once in the constructor.
   */
  private final DrawingFormat supplierLookup;

  public SHPDrawingConverter(ModelReference modelRef, DrawingFormat drawingIOFormat, String id, ALcyProperties fCreateProperties) {
    // The model reference, id and creation properties go to ModelCopier; only the drawing format
    // is kept here.
    super(modelRef, id, fCreateProperties);
    supplierLookup = drawingIOFormat;
  }

  @Override
  protected List<SldDomainObject> createElements(Object source, ILcdModel aSourceContext, ILcdModel aTargetContext) {
    List<SldDomainObject> elements = new ArrayList<SldDomainObject>();
    // The Point2D test comes first; a source that is neither a Point2D nor an ILcdShapeList yields
    // an empty list.
    if (source instanceof Point2D) {
      Point2D pointShape = (Point2D) source;
      ModelAdapter converter = supplierLookup.getDomainObjectSupplierWithID("point").createDomainObjectConverter();
      // The converter receives a 3D editable clone of the point rather than the source point
      // itself.
      ILcd3DEditablePoint point = pointShape.cloneAs3DEditablePoint();
      if(converter.canConvert(point, aSourceContext, aTargetContext, Object.class)) {
        SldDomainObject converted = (SldDomainObject) toDomainObject(converter, point, aSourceContext, aTargetContext);
        converted.setSymbolizer(getPointStyle(aTargetContext));
        elements.add(converted);
      } else {
        TLcySHPToDrawingDecoder.sLogger.error("TLcySHPToDrawingDecoder: couldn't convert a point [" + point + "]");
      }
    } else if (source instanceof ILcdShapeList) {
      ILcdShapeList collection = (ILcdShapeList) source;
      // Each member is converted on its own, so a failed shape does not stop the rest. A null
      // result is logged here as well, which means a refused shape is logged both in convertShape
      // and again here.
      for (int i = 0; i < collection.getShapeCount(); i++) {
        SldDomainObject converted = convertShape(collection.getShape(i), aSourceContext, aTargetContext);
        if (converted != null) {
          elements.add(converted);
        } else {
          TLcySHPToDrawingDecoder.sLogger.error("TLcySHPToDrawingDecoder: couldn't convert shape [" + collection.getShape(i) + "]");
        }
      }
    }
    return elements;
  }

  /**
   * Converts the given shape to a domain object; a multi-point becomes a group of points.
   *
   * @param shape the shape to convert
   * @return the converted shape, or <code>null</code> if the shape couldn't be converted.
   */
  private SldDomainObject convertShape(ILcdShape shape, ILcdModel aSourceContext, ILcdModel aTargetContext) {
    // Stays null when no branch matches or the converter refuses the shape; callers treat null as
    // "not converted".
    SldDomainObject converted = null;
    // The tests run in order and the first match wins, so a shape implementing several of these
    // types is handled by the earliest matching test.
    if (shape instanceof ILcdPointList) {
      ModelAdapter converter = supplierLookup.getDomainObjectSupplierWithID("polyline").createDomainObjectConverter();
      if(converter.canConvert(shape, aSourceContext, aTargetContext, Object.class)) {
        converted = (SldDomainObject) toDomainObject(converter, shape, aSourceContext, aTargetContext);
        converted.setSymbolizer(getPolylineStyle(aTargetContext));
      } else {
        TLcySHPToDrawingDecoder.sLogger.error("TLcySHPToDrawingDecoder: couldn't convert polyline [" + shape + "]");
      }
    } else if (shape instanceof Polygon) {
      ModelAdapter converter = supplierLookup.getDomainObjectSupplierWithID("polygon").createDomainObjectConverter();
      if (converter.canConvert(shape, aSourceContext, aTargetContext, Object.class)) {
        converted = (SldDomainObject) toDomainObject(converter, shape, aSourceContext, aTargetContext);
        converted.setSymbolizer(getPolygonStyle(aTargetContext));
      } else {
        TLcySHPToDrawingDecoder.sLogger.error("TLcySHPToDrawingDecoder: couldn't convert polygon [" + shape + "]");
      }
    } else if (shape instanceof ComplexPolygon) {
      ComplexPolygon complexPolygonShape = (ComplexPolygon) shape;
      int complexPolygonSegmentCount = complexPolygonShape.getPolygonCount();
      // A complex polygon with one ring, say count 1, is sent back through convertShape with
      // getPolygon(0), so it becomes whatever that polygon matches. Counts of 0 or 2 and more go
      // to the "complexPolygon" converter.
      if (complexPolygonSegmentCount == 1) {
        // Use the normal polygon converter if there is only one polygon in the complex polygon.
        ILcdShape normalPolygon = complexPolygonShape.getPolygon(0);
        return convertShape(normalPolygon, aSourceContext, aTargetContext);
      }
      ModelAdapter converter = supplierLookup.getDomainObjectSupplierWithID("complexPolygon").createDomainObjectConverter();
      if (converter.canConvert(shape, aSourceContext, aTargetContext, Object.class)) {
        converted = (SldDomainObject) toDomainObject(converter, shape, aSourceContext, aTargetContext);
        converted.setSymbolizer(getPolygonStyle(aTargetContext));
      } else {
        TLcySHPToDrawingDecoder.sLogger.error("TLcySHPToDrawingDecoder: couldn't convert complex polygon [" + shape + "]");
      }
    } else if (shape instanceof ILcdPoint) {
      ModelAdapter converter = supplierLookup.getDomainObjectSupplierWithID("point").createDomainObjectConverter();
      if (converter.canConvert(shape, aSourceContext, aTargetContext, Object.class)) {
        converted = (SldDomainObject) toDomainObject(converter, shape, aSourceContext, aTargetContext);
        converted.setSymbolizer(getPointStyle(aTargetContext));
      } else {
        TLcySHPToDrawingDecoder.sLogger.error("TLcySHPToDrawingDecoder: couldn't convert point [" + shape + "]");
      }
    } else if (shape instanceof SHPMultiPoint) {
      SHPMultiPoint tlcdPointList = (SHPMultiPoint) shape;
      // One slot per point; a slot whose point the converter refuses stays null and is skipped
      // when the group is filled.
      SldDomainObject[] pointArray = new SldDomainObject[tlcdPointList.getPointCount()];
      ModelAdapter converter = supplierLookup.getDomainObjectSupplierWithID("point").createDomainObjectConverter();
      for (int i = 0; i < tlcdPointList.getPointCount(); i++) {
        ILcdPoint point = tlcdPointList.getPoint(i);
        if (converter.canConvert(point, aSourceContext, aTargetContext, Object.class)) {
          converted = (SldDomainObject) toDomainObject(converter, point, aSourceContext, aTargetContext);
          converted.setSymbolizer(getPointStyle(aTargetContext));
          pointArray[i] = converted;
        } else {
          TLcySHPToDrawingDecoder.sLogger.error("TLcySHPToDrawingDecoder: couldn't convert polygon [" + shape + "]");
        }
      }
      // The group is created in the target context and returned even when no point converted,
      // which gives an empty group. No symbolizer is set on the group itself; only the member
      // points get the point style. For example, 3 points with the second refused give a group of
      // 2.
      SldDomainObject groupObject = (SldDomainObject) supplierLookup.getDomainObjectSupplierWithID("group").createDomainObject(aTargetContext);
      ShapeGroup pointGroup = (ShapeGroup) groupObject.getShape();
      for (SldDomainObject aPointArray : pointArray) {
        if (aPointArray != null) {
          pointGroup.add(aPointArray);
        }
      }
      // This overwrites the last converted point held in the variable, so the group is what gets
      // returned.
      converted = groupObject;
    } else if(shape instanceof SHPPolygonZ) {
      ModelAdapter converter = supplierLookup.getDomainObjectSupplierWithID("polygon").createDomainObjectConverter();
      if (converter.canConvert(shape, aSourceContext, aTargetContext, Object.class)) {
        converted = (SldDomainObject) toDomainObject(converter, shape, aSourceContext, aTargetContext);
        converted.setSymbolizer(getPolygonStyle(aTargetContext));
      } else {
        TLcySHPToDrawingDecoder.sLogger.error("TLcySHPToDrawingDecoder: couldn't convert TLcdSHPPolygonZ [" + shape + "]");
      }
    }
    // Null when no branch matched or the converter refused the shape; when a multi-point matched,
    // the group is returned.
    return converted;
  }

  /**
   * An out-of-bounds failure is rethrown unchecked, aborting the copy, whereas canConvert refusals
   * are only logged.
   */
  private Object toDomainObject(ModelAdapter aConverter, ILcdShape shape, ILcdModel aSourceContext, ILcdModel aTargetContext) {
    Object converted = null;
    try {
      converted = aConverter.convert(shape, aSourceContext, aTargetContext, Object.class);
    } catch (TLcdOutOfBoundsException e) {
      throw new RuntimeException(shape + ": conversion between the same source- and target model reference should be supported", e);
    }
    return converted;
  }

  private StyledLayerDescriptor getPointStyle(ILcdModel aTargetContext) {
    StyledLayerDescriptor result;
    // The style depends only on the target model, via ModelStyles.forModel.
    ModelStyles modelStyles = ModelStyles.forModel(aTargetContext);
    result = modelStyles.getPointStyle();
    return result;
  }

  private StyledLayerDescriptor getPolylineStyle(ILcdModel aTargetContext) {
    StyledLayerDescriptor result;
    // Used only for ILcdPointList shapes converted as polylines.
    ModelStyles modelStyles = ModelStyles.forModel(aTargetContext);
    result = modelStyles.getLineStyle();
    return result;
  }

  private StyledLayerDescriptor getPolygonStyle(ILcdModel aTargetContext) {
    StyledLayerDescriptor result;
    // Shared by plain, complex and SHPPolygonZ polygons.
    ModelStyles modelStyles = ModelStyles.forModel(aTargetContext);
    result = modelStyles.getPolygonStyle();
    return result;
  }

}
