/*
 * A shape made of child geometries that also acts as a data object by forwarding to an inner
 * object. Callers build it from JSON property nodes, may give it a source value, then call
 * configure once with a data type. That call creates the inner object, stores the source value in
 * the annotated source property, copies matching JSON fields into the other properties, and drops
 * the nodes. normalizeGeometries separately swaps child shapes for geodesic or 3D equivalents. The
 * data object methods must wait until configure has run, because they forward to the object it
 * creates.
 */
package com.luciad.internal.format.geojson;

import com.fasterxml.jackson.databind.JsonNode;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataProperty.CollectionType;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.database.SourceProperty;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.MultiShape2D;
import com.luciad.shape.CompositeShape;
import com.luciad.shape.MultiPointShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.geodesic.GeodesicPolygon;
import com.luciad.shape.geodesic.GeodesicPolyline;
import com.luciad.shape.geodesic.PointListShape;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.geodesic.PointList;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * {@link Shape2} supporting a {@link com.luciad.datamodel.ILcdDataObject}.
 */
public class GeoJsonFeature extends CompositeShape implements ILcdDataObject {
  /**
   * Created only in configure; until then every forwarding method has no target.
   */
  private ILcdDataObject dataObject;
  private Object sourceValue;
  /**
   * Held only until configure has copied their fields, then cleared.
   */
  private JsonNode[] sourceNodes;
  /**
   * Guards configure so the inner object and its values are built exactly once.
   */
  private boolean configured;

  public GeoJsonFeature(JsonNode... sourceNodes) {
    this.sourceNodes = sourceNodes;
  }

  protected void setSourceValue(Object sourceValue) {
    this.sourceValue = sourceValue;
  }

  protected boolean hasSourceValue() {
    return sourceValue != null;
  }

  /**
   * Core types are matched by identity: a text node "12" with the integer type becomes 12. Data
   * object types become a new object filled recursively through populate. Any other type falls
   * back to the generic JSON conversion.
   */
  private static Object convertValue(
    JsonNode node,
    TLcdDataType dataType
  ) {
    if (node.isNull()) {
      return null;
    } else if (dataType == TLcdCoreDataTypes.INTEGER_TYPE) {
      return node.asInt();
    } else if (dataType == TLcdCoreDataTypes.LONG_TYPE) {
      return node.asLong();
    } else if (dataType == TLcdCoreDataTypes.DOUBLE_TYPE || dataType == TLcdCoreDataTypes.NUMBER_TYPE) {
      return node.asDouble();
    } else if (dataType == TLcdCoreDataTypes.STRING_TYPE) {
      return node.asText();
    } else if (dataType == TLcdCoreDataTypes.BOOLEAN_TYPE) {
      return node.asBoolean();
    } else if (dataType.isDataObjectType()) {
      TLcdDataObject dataObject = new TLcdDataObject(dataType);
      populate(node, dataType, dataObject);
      return dataObject;
    }

    return GeoJsonSupport.toJavaValue(node);
  }

  /**
   * LIST and SET properties collect each child converted with the property's element type. Any
   * other collection type uses the generic conversion. A scalar node given for a list has no
   * children and yields an empty collection.
   */
  private static Object convertProperty(
    JsonNode node,
    TLcdDataProperty dataProperty
  ) {
    if (node.isNull()) {
      return null;
    } else {
      CollectionType collectionType = dataProperty.getCollectionType();
      if (collectionType != null) {
        if (collectionType.equals(TLcdDataProperty.CollectionType.LIST) || collectionType.equals(TLcdDataProperty.CollectionType.SET)) {
          AbstractCollection result = collectionType.equals(TLcdDataProperty.CollectionType.LIST) ? new ArrayList<>() : new HashSet();
          node.forEach(childNode -> result.add(convertValue(childNode, dataProperty.getType())));
          return result;
        }
        return GeoJsonSupport.toJavaValue(node);
      }

      return convertValue(node, dataProperty.getType());
    }
  }

  /**
   * Based on the JsonNode values, sets the values of a data type's properties.
   */
  private static void populate(
    JsonNode node,
    TLcdDataType dataType,
    ILcdDataObject dataObject
  ) {
    // The source property is skipped so that the value configure stored from the source value
    // survives.
    SourceProperty annotation = dataType.getAnnotation(SourceProperty.class);
    TLcdDataProperty sourceProperty = annotation != null ? annotation.getProperty() : null;
    for (TLcdDataProperty dataProperty : dataType.getProperties()) {
      // Don't overwrite the source property if it was already set
      if (dataProperty == sourceProperty) {
        continue;
      }

      // Fields are looked up by source name. A missing field leaves the property unset, while an
      // explicit JSON null sets it to null. With several nodes, a later node overwrites an earlier
      // one's value.
      JsonNode valueNode = node.get(dataProperty.getSourceName());
      if (valueNode != null) {
        Object value = convertProperty(valueNode, dataProperty);
        dataObject.setValue(dataProperty, value);
      }
    }
  }

  protected void configure(TLcdDataType dataType) {
    if (!configured) {
      configured = true;
      dataObject = new TLcdDataObject(dataType);
      SourceProperty annotation = dataType.getAnnotation(SourceProperty.class);
      if (annotation != null) {
        // some source property is defined.
        Object sourceValue = null;
        // A JSON node is converted to a Java value, while a String or Number is used as is. Any
        // other kind of source value is ignored.
        if (this.sourceValue instanceof JsonNode) {
          // Regular case
          sourceValue = GeoJsonSupport.toJavaValue((JsonNode) this.sourceValue);
        } else if (this.sourceValue instanceof String || this.sourceValue instanceof Number) {
          sourceValue = this.sourceValue;
        }
        if (sourceValue != null) {
          dataObject.setValue(annotation.getProperty().getName(), sourceValue);
        }
      }
      if (sourceNodes != null) {
        try {
          for (JsonNode node : sourceNodes) {
            populate(node, dataType, dataObject);
          }
        } finally {
          // Clearing in finally releases the nodes even when populating throws.
          sourceNodes = null;
        }
      }
    } else {
      // A second call fails instead of rebuilding the data object.
      throw new RuntimeException("Cannot configure geojson feature twice");
    }
  }

  @Override
  public String toString() {
    String result = "TLcdGeoJsonFeature:\n";

    for (int i = 0, size = getShapeCount(); i < size; i++) {
      result += getShape(i).toString();
    }

    return result;
  }

  /**
   * Points become Point3D copies keeping X, Y and Z. Polygons become geodesic polygons, Ellipse2D2
   * lists become geodesic polylines and multipoints become point list shapes. Other point lists
   * are returned unchanged.
   */
  private ILcdShape normalizeGeometry(ILcdShape geometry) {
    ILcdShape result = geometry;

    if (geometry instanceof ILcdPoint) {
      ILcdPoint point2 = (ILcdPoint) geometry;
      result = new Point3D(point2.getX(), point2.getY(), point2.getZ());
    } else if (geometry instanceof PointList) {
      PointList pointList = (PointList) geometry;

      if (geometry instanceof ILcdPolygon) {
        result = new GeodesicPolygon(pointList);
      } else if (geometry instanceof Ellipse2D2) {
        result = new GeodesicPolyline(pointList);
      } else if (geometry instanceof MultiPointShape) {
        result = new PointListShape(pointList);
      }
    } else if (geometry instanceof MultiShape2D) {
      MultiShape2D multiShape = (MultiShape2D) geometry;
      for (int i = 0; i < multiShape.getShapeCount(); i++) {
        // Each child of a multishape must be a PointList or the cast throws. The children are
        // replaced in place, so the same multishape is returned.
        PointList pointList = (PointList) multiShape.getShape(i);
        multiShape.setShapeAt(i, new GeodesicPolygon(pointList));
      }
    }

    return result;
  }

  protected void normalizeGeometries() {
    for (int i = 0, size = getShapeCount(); i < size; i++) {
      // Each child is replaced at its own index, so the order and count of shapes stay the same.
      setShapeAt(i, normalizeGeometry(getShape(i)));
    }
  }

  @Override
  public boolean equals(Object o) {
    // Default identity-based reference equality
    return this == o;
  }

  @Override
  public int hashCode() {
    // Consistent with default identity-based reference equality
    return System.identityHashCode(this);
  }

  // Implementation of the ILcdDataObject interface that forwards all calls to the delegate.
  @Override
  public TLcdDataType getDataType() {
    // Throws until configure has created the inner object, as do the other forwarding methods
    // below.
    return dataObject.getDataType();
  }

  @Override
  public Object getValue(TLcdDataProperty aDataProperty) {
    return dataObject.getValue(aDataProperty);
  }

  @Override
  public Object getValue(String aPropertyName) {
    return dataObject.getValue(aPropertyName);
  }

  @Override
  public void setValue(TLcdDataProperty aDataProperty, Object aValue) {
    dataObject.setValue(aDataProperty, aValue);
  }

  @Override
  public void setValue(String aPropertyName, Object aValue) {
    dataObject.setValue(aPropertyName, aValue);
  }

  @Override
  public boolean hasValue(TLcdDataProperty aDataProperty) {
    return dataObject.hasValue(aDataProperty);
  }

  @Override
  public boolean hasValue(String aPropertyName) {
    return dataObject.hasValue(aPropertyName);
  }
}
