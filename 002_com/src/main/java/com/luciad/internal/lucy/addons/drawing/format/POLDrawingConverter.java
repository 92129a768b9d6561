/*
 * Turns POL elements from a source model into drawing domain objects for a target model, as a
 * ModelCopier subclass. createElements picks a domain-object supplier from the DrawingFormat held
 * in supplierLookup by the element's shape: a point list with one point becomes a "point", any
 * other point list a "polyline", and a Polygon a "polygon". When either altitude of the element is
 * nonzero, the line or polygon is first wrapped in an ExtrudedShape whose Z range
 * applyExtrusionUnits sets in metres. Each converted object is given the target model's point,
 * line or polygon style, and copyFeatures fills its features by matching feature names between the
 * two model descriptors.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.format.pol.POLElement;
import com.luciad.internal.lucy.addons.drawing.descriptor.DrawingModelDescriptor;
import com.luciad.internal.lucy.addons.drawing.style.ModelStyles;
import com.luciad.lucy.addons.drawing.format.DrawingFormat;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.lucy.model.ModelAdapter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ModelReference;
import com.luciad.ogc.sld.model.StyledLayerDescriptor;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.Polygon;
import com.luciad.shape.shape3D.ExtrudedShape;
import com.luciad.util.DistanceUnit;
import com.luciad.util.FeatureModelDescriptor;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts POL elements to drawing domain objects.
 */
class POLDrawingConverter extends ModelCopier {

  /**
   * Drawing format that hands out domain-object suppliers by ID ("point", "polyline", "polygon");
   * it is set once in the constructor and is only read afterwards.
   */
  private final DrawingFormat supplierLookup;

  public POLDrawingConverter(ModelReference modelRef, DrawingFormat drawingIOFormat, String id, ALcyProperties fCreateProperties) {
    // The model reference, id and creation properties go to ModelCopier; only the drawing format
    // is kept here.
    super(modelRef, id, fCreateProperties);
    supplierLookup = drawingIOFormat;
  }

  @Override
  protected void configureModel(ILcdModelDescriptor aModelDescriptor, DrawingModelDescriptor aDrawingModelDescriptor) {
    // The base configuration runs first, and the two altitude properties are then marked as
    // included on top of it.
    super.configureModel(aModelDescriptor, aDrawingModelDescriptor);
    aDrawingModelDescriptor.setPropertyIncluded("MinAlt", true);
    aDrawingModelDescriptor.setPropertyIncluded("MaxAlt", true);
  }

  @Override
  protected void copyFeatures(Object source, SldDomainObject converted, ILcdModel aSourceContext, ILcdModel aTargetContext) {
    // Both casts run before the POLElement test, so a model whose descriptor is not a
    // FeatureModelDescriptor throws ClassCastException even for non-POL sources.
    FeatureModelDescriptor sourceFMD = (FeatureModelDescriptor) aSourceContext.getModelDescriptor();
    FeatureModelDescriptor targetFMD =  (FeatureModelDescriptor) aTargetContext.getModelDescriptor();

    // For a source that is not a POLElement, the features of the converted object are left as they
    // are.
    if (source instanceof POLElement) {
      POLElement pol = (POLElement) source;
      // Walks the features of the converted object and resolves each by name, not by position: if
      // target feature 0 is named "Name" and the source descriptor has "Name" at index 3,
      // converted feature 0 receives POL feature 3.
      for (int i = 0; i < converted.getFeatureCount(); i++) {
        String name = targetFMD.getFeatureName(i);
        Object feature = pol.getFeature(sourceFMD.getFeatureIndex(name));
        converted.setFeature(i, feature);
      }
    }
  }

  @Override
  protected List<SldDomainObject> createElements(Object source, ILcdModel aSourceContext, ILcdModel aTargetContext) {
    List<SldDomainObject> elements = new ArrayList<SldDomainObject>();
    // The source must be a POLElement; any other type throws ClassCastException here, before any
    // branch is chosen.
    POLElement pol = (POLElement) source;
    //very coarse attempt to find the correct object
    if (pol instanceof ILcdPointList && pol instanceof POLElement) {
      // Exactly one point means a point; every other count, zero included, takes the line branch.
      ILcdPointList tlcdTrackPolyline = (ILcdPointList) pol;
      if (tlcdTrackPolyline.getPointCount() == 1) {
        //a point
        ILcdPoint point = tlcdTrackPolyline.getPoint(0);
        // Each branch checks canConvert before converting; a refused shape is logged and skipped,
        // so the returned list can be empty.
        ModelAdapter converter = supplierLookup.getDomainObjectSupplierWithID("point").createDomainObjectConverter();
        if (converter.canConvert(point, aSourceContext, aTargetContext, Object.class)) {
          SldDomainObject converted = (SldDomainObject) convertShape(converter, point, aSourceContext, aTargetContext);
          converted.setSymbolizer(getPointStyle(pol, aTargetContext));
          elements.add(converted);
        } else {
          TLcyPOLToDrawingDecoder.sLogger.error("TLcyPOLToDrawingDecoder couldn't convert a point [" + point + "]");
        }
      } else {
        // a line
        ModelAdapter converter;
        // Only when both altitudes are exactly 0 is the polyline flat; for example minimum 0 and
        // maximum 500 takes the extruded branch.
        if (pol.getMinimumAltitude() == 0 && pol.getMaximumAltitude() == 0) {
          converter = supplierLookup.getDomainObjectSupplierWithID("polyline").createDomainObjectConverter();
          if (converter.canConvert(tlcdTrackPolyline, aSourceContext, aTargetContext, Object.class)) {
            SldDomainObject converted = (SldDomainObject) convertShape(converter, tlcdTrackPolyline, aSourceContext, aTargetContext);
            converted.setSymbolizer(getPolylineStyle(pol, aTargetContext));
            elements.add(converted);
          } else {
            TLcyPOLToDrawingDecoder.sLogger.error("TLcyPOLToDrawingDecoder couldn't convert a polyline [" + tlcdTrackPolyline + "]");
          }
        } else {
          converter = supplierLookup.getDomainObjectSupplierWithID("polyline").createDomainObjectConverter();
          // The Z range is set before canConvert runs, so the converter is checked against the
          // final extruded shape; the "polyline" supplier is still used.
          ExtrudedShape polyline = new ExtrudedShape(tlcdTrackPolyline);
          applyExtrusionUnits(pol, polyline);
          if (converter.canConvert(polyline, aSourceContext, aTargetContext, Object.class)) {
            SldDomainObject converted = (SldDomainObject) convertShape(converter, polyline, aSourceContext, aTargetContext);
            converted.setSymbolizer(getPolylineStyle(pol, aTargetContext));
            elements.add(converted);
          } else {
            TLcyPOLToDrawingDecoder.sLogger.error("TLcyPOLToDrawingDecoder couldn't convert an extruded polyline [" + polyline + "] with " +
                                                  " baseshape [" + polyline.getBaseShape() + "]");
          }
        }
      }
    } else if (pol instanceof Polygon && pol instanceof POLElement) {
      ModelAdapter converter;
      // Because the point-list test comes first, an element that is both a point list and a
      // Polygon takes the point-list branch; an element that is neither yields an empty list.
      Polygon trackPolygon = (Polygon) pol;
      if (pol.getMinimumAltitude() == 0 && pol.getMaximumAltitude() == 0) {
        converter = supplierLookup.getDomainObjectSupplierWithID("polygon").createDomainObjectConverter();
        if (converter.canConvert(trackPolygon, aSourceContext, aTargetContext, Object.class)) {
          SldDomainObject converted = (SldDomainObject) convertShape(converter, trackPolygon, aSourceContext, aTargetContext);
          converted.setSymbolizer(getPolygonStyle(pol, aTargetContext));
          elements.add(converted);
        } else {
          TLcyPOLToDrawingDecoder.sLogger.error("TLcyPOLToDrawingDecoder couldn't convert a polygon [" + trackPolygon + "]");
        }
      } else {
        converter = supplierLookup.getDomainObjectSupplierWithID("polygon").createDomainObjectConverter();
        // Same extrusion as for lines: wrap, apply the converted altitude range, then ask the
        // "polygon" converter.
        ExtrudedShape extruded = new ExtrudedShape(trackPolygon);
        applyExtrusionUnits(pol, extruded);
        if (converter.canConvert(extruded, aSourceContext, aTargetContext, Object.class)) {
          SldDomainObject converted = (SldDomainObject) convertShape(converter, extruded, aSourceContext, aTargetContext);
          converted.setSymbolizer(getPolygonStyle(pol, aTargetContext));
          elements.add(converted);
        } else {
          TLcyPOLToDrawingDecoder.sLogger.error("TLcyPOLToDrawingDecoder couldn't convert an extruded polygon [" + extruded + "] with " +
                                                " baseshape [" + extruded.getBaseShape() + "]");
        }
      }
    }
    // Holds at most one domain object, since each branch adds at most one.
    return elements;
  }

  /**
   * Unlike a canConvert refusal, which is logged and skipped, an out-of-bounds failure during
   * conversion is rethrown unchecked and aborts the copy.
   */
  private Object convertShape(ModelAdapter aConverter, ILcdShape shape, ILcdModel aSourceContext, ILcdModel aTargetContext) {
    Object converted = null;
    try {
      converted = aConverter.convert(shape, aSourceContext, aTargetContext, Object.class);
    } catch (TLcdOutOfBoundsException e) {
      throw new RuntimeException(shape + ": conversion between the same source- and target model reference should be supported", e);
    }
    return converted;
  }

  private StyledLayerDescriptor getPointStyle(POLElement pol, ILcdModel aTargetContext) {
    StyledLayerDescriptor result;
    // The style comes only from the target model's ModelStyles, so every point in the same target
    // model gets the same point style.
    ModelStyles modelStyles = ModelStyles.forModel(aTargetContext);
    result = modelStyles.getPointStyle();
    return result;
  }

  private StyledLayerDescriptor getPolylineStyle(POLElement pol, ILcdModel aTargetContext) {
    StyledLayerDescriptor result;
    // The line style of the target model is used for both flat and extruded polylines.
    ModelStyles modelStyles = ModelStyles.forModel(aTargetContext);
    result = modelStyles.getLineStyle();
    return result;
  }

  private StyledLayerDescriptor getPolygonStyle(POLElement pol, ILcdModel aTargetContext) {
    StyledLayerDescriptor result;
    // The polygon style of the target model is used for both flat and extruded polygons.
    ModelStyles modelStyles = ModelStyles.forModel(aTargetContext);
    result = modelStyles.getPolygonStyle();
    return result;
  }

  /**
   * Sets the minimum and maximum Z of the extruded shape from the altitudes of the POL element,
   * converting nautical miles and feet.
   *
   * @param aPOLElement the pol element from which to retrieve the properties.
   * @param aExtruded   the extruded polygon or polyline.
   */
  private void applyExtrusionUnits(POLElement aPOLElement, ExtrudedShape aExtruded) {
    // The altitudes are read in the element's own unit and converted to metres below.
    double lMinAlt = aPOLElement.getMinimumAltitude();
    double lMaxAlt = aPOLElement.getMaximumAltitude();

    final String altUnit = aPOLElement.getAltitudeUnit();
    // "d", a null unit and any unrecognised code leave the values unchanged; "n" scales by the
    // nautical-mile factor and "f" by the foot factor, so 1000 in feet becomes about 304.8.
    if (!"d".equals(altUnit)) {
      if ("n".equals(altUnit)) {
        lMinAlt *= DistanceUnit.NAUTICAL_MILE.getToMetreFactor();
        lMaxAlt *= DistanceUnit.NAUTICAL_MILE.getToMetreFactor();
      } else if ("f".equals(altUnit)) {
        lMinAlt *= DistanceUnit.FEET.getToMetreFactor();
        lMaxAlt *= DistanceUnit.FEET.getToMetreFactor();
      }
    }
    // Both bounds are always written, so the extrusion range replaces whatever the ExtrudedShape
    // held before.
    aExtruded.setMinimumZ(lMinAlt);
    aExtruded.setMaximumZ(lMaxAlt);
  }
}
