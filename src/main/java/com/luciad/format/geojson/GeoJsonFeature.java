package com.luciad.format.geojson;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.database.TLcdPrimaryKeyAnnotation;
import com.luciad.shape.ILcdEditableComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolygon;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolyline;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolypoint;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

/**
 * A shape list that is also a data object. Every data method delegates to dataObject, which exists
 * only after initialize, so calling one earlier throws NullPointerException.
 */
class GeoJsonFeature extends TLcdShapeList implements ILcdDataObject {

  private boolean initialized;
  private ILcdDataObject dataObject;
  private JsonNode jsonProperties;
  private Object primaryKeyValue;

  protected GeoJsonFeature(JsonNode aJsonProperties) {
    jsonProperties = aJsonProperties;
  }

  protected void setPrimaryKeyValue(Object id) {
    this.primaryKeyValue = id;
  }

  protected boolean hasPrimaryKeyValue() {
    return primaryKeyValue != null;
  }

  private static void setJsonValue(
      JsonNode aNode,
      TLcdDataType aDataType,
      String aPropName,
      ILcdDataObject aDataObject
  ) {
    // Null is checked first, so a JSON null clears the property whatever its declared type.
    if (aNode.isNull()) {
      aDataObject.setValue(aPropName, null);
    } else if (aDataType == TLcdCoreDataTypes.NUMBER_TYPE) {
      // Jackson's asDouble yields 0.0 for text that does not parse as a number.
      double val = aNode.asDouble();
      aDataObject.setValue(aPropName, val);
    } else if (aDataType == TLcdCoreDataTypes.STRING_TYPE) {
      String val = aNode.asText();
      aDataObject.setValue(aPropName, val);
    } else if (aDataType == TLcdCoreDataTypes.BOOLEAN_TYPE) {
      Boolean val = aNode.asBoolean();
      aDataObject.setValue(aPropName, val);
    } else if (aDataType == TLcdCoreDataTypes.OBJECT_TYPE && aNode.isNull()) {
      aDataObject.setValue(aPropName, null);
    } else {
      // other types: convert the JSON node to a plain Java object
      Object val = GeoJsonDecoder.toJavaObject(aNode);
      aDataObject.setValue(aPropName, val);
    }
  }

  private static void setListValue(
      JsonNode aNode,
      String aPropName,
      ILcdDataObject aDataObject
  ) {
    // The cast only works if toJavaObject returns a List for this node.
    List<Object> list = (List<Object>) GeoJsonDecoder.toJavaObject(aNode);
    aDataObject.setValue(aPropName, list);
  }

  private static void setMapValue(
      JsonNode aNode,
      String aPropName,
      ILcdDataObject aDataObject
  ) {
    Map<String, Object> map = (Map<String, Object>) GeoJsonDecoder.toJavaObject(aNode);
    aDataObject.setValue(aPropName, map);
  }

  private static void setCollectionValue(
      JsonNode aNode,
      TLcdDataProperty dataProp,
      String aPropName,
      ILcdDataObject aDataObject
  ) {
    TLcdDataProperty.CollectionType colType = dataProp.getCollectionType();
    // Any other collection type leaves the property unset.
    if (colType.equals(TLcdDataProperty.CollectionType.MAP)) {
      setMapValue(aNode, aPropName, aDataObject);
    } else if (colType.equals(TLcdDataProperty.CollectionType.LIST) ||
               colType.equals(TLcdDataProperty.CollectionType.SET)) {
      setListValue(aNode, aPropName, aDataObject);
    }
  }

  private void setProperties(JsonNode aJsonProperties,
                             TLcdDataType aDataType,
                             ILcdDataObject aDataObject) {
    List<TLcdDataProperty> properties = aDataType.getProperties();
    for (TLcdDataProperty prop : properties) {
      // Primary key properties are skipped here because initialize fills them from the feature id.
      if (prop.getAnnotation(TLcdPrimaryKeyAnnotation.class) != null) {
        continue;
      }
      String propName = prop.getName();
      JsonNode propNode = aJsonProperties.get(propName);
      // A field missing from the JSON leaves the property unset rather than set to null.
      if (propNode == null) {
        continue;
      }
      if (prop.getCollectionType() == null) {
        setJsonValue(propNode, prop.getType(), propName, aDataObject);
      } else {
        setCollectionValue(propNode, prop, propName, aDataObject);
      }
    }
  }

  /**
   * Initializes the feature based on the given data type
   *
   * @param aDataType the data type you wish to use for the data object
   */
  protected void initialize(TLcdDataType aDataType) {
    // One-shot: the JSON properties are dropped after the first call, so a second call could not
    // fill the object again.
    if (!initialized) {
      initialized = true;
    } else {
      throw new RuntimeException("Cannot configure geojson feature twice");
    }
    dataObject = aDataType.newInstance();
    TLcdPrimaryKeyAnnotation pk = null;
    // Only the first property with a primary key annotation is used; the loop breaks there even
    // when no usable id was found.
    for (TLcdDataProperty prop : aDataType.getProperties()) {
      if (prop.getAnnotation(TLcdPrimaryKeyAnnotation.class) != null) {
        Object id = null;
        // The id may arrive as a JsonNode or as a String or Number; any other type gives no id.
        if (primaryKeyValue instanceof JsonNode) {
          id = GeoJsonDecoder.toJavaObject((JsonNode) primaryKeyValue);
        } else {
          // otherwise only string or number ids are used
          if (primaryKeyValue instanceof String || primaryKeyValue instanceof Number) {
            id = primaryKeyValue;
          }
        }
        if (id != null) {
          dataObject.setValue(prop.getName(), id);
          pk = new TLcdPrimaryKeyAnnotation(prop);
        }
        break;
      }
    }
    if (pk != null) {
      // The annotation is added to the data type itself, so every feature that shares this type
      // sees it.
      aDataType.addAnnotation(pk);
    }
    try {
      setProperties(jsonProperties, aDataType, dataObject);
    } finally {
      // Released even when filling fails, so the JSON tree can be garbage collected.
      jsonProperties = null;
    }
  }

  @Override
  public String toString() {
    // Shape strings are concatenated with no separator between them.
    String ret = "TLcdGeoJsonFeature:\n";
    int l = getShapeCount();
    for (int i = 0; i < l; ++i) {
      ret += getShape(i).toString();
    }
    return ret;
  }

  /**
   * Returns null for any shape type not matched below. A complex polygon is changed in place and
   * returned, not copied.
   */
  private ILcdShape to3DShape(ILcdShape aShape) {
    ILcdShape retShape = null;
    if (aShape instanceof ILcdPoint) {
      ILcdPoint pnt = (ILcdPoint) aShape;
      retShape = new TLcdLonLatHeightPoint(pnt.getX(), pnt.getY(), pnt.getZ());
    } else if (aShape instanceof ILcd3DEditablePointList) {
      ILcd3DEditablePointList pointlist = (ILcd3DEditablePointList) aShape;
      if (aShape instanceof ILcdPolygon) {
        retShape = new TLcdLonLatHeightPolygon(pointlist);
      } else if (aShape instanceof ILcdPolyline) {
        retShape = new TLcdLonLatHeightPolyline(pointlist);
      } else if (aShape instanceof ILcdPolypoint) {
        retShape = new TLcdLonLatHeightPolypoint(pointlist);
      }
    } else if (aShape instanceof ILcdEditableComplexPolygon) {
      ILcdEditableComplexPolygon complexPolygon = (ILcdEditableComplexPolygon) aShape;
      int l = complexPolygon.getPolygonCount();
      for (int i = 0; i < l; ++i) {
        // Assumes each sub-polygon is a 3D editable point list; anything else throws
        // ClassCastException.
        ILcd3DEditablePointList pl = (ILcd3DEditablePointList) complexPolygon.getPolygon(i);
        complexPolygon.setPolygon(i, new TLcdLonLatHeightPolygon(pl));
      }
      retShape = aShape;
    }
    return retShape;
  }

  /**
   * Replaces every shape with its 3D form; a shape of an unmatched type becomes null in the list.
   */
  protected void convertShapesTo3D() {
    int l = getShapeCount();
    for (int i = 0; i < l; ++i) {
      ILcdShape shp = getShape(i);
      shp = to3DShape(shp);
      setShape(i, shp);
    }
  }

  @Override
  public TLcdDataType getDataType() {
    return dataObject.getDataType();
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    return dataObject.getValue(aProperty);
  }

  @Override
  public Object getValue(String aPropertyName) {
    return dataObject.getValue(aPropertyName);
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    dataObject.setValue(aProperty, aValue);
  }

  @Override
  public void setValue(String aPropertyName, Object aValue) {
    dataObject.setValue(aPropertyName, aValue);
  }

  @Override
  public boolean hasValue(TLcdDataProperty aProperty) {
    return dataObject.hasValue(aProperty);
  }

  @Override
  public boolean hasValue(String aPropertyName) {
    return dataObject.hasValue(aPropertyName);
  }

}
