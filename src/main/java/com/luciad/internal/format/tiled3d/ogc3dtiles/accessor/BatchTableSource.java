/*
 * Exposes the per-object property values of a batch table through ValueSource and builds a data
 * model that describes them. Each property is either a list with one value per object, or an
 * accessor map giving byte offset, component type and accessor type; getValue returns list entries
 * directly and passes accessor details to readValue, which each subclass implements against its
 * own storage. The constructor builds the model at once, so it runs before any subclass field is
 * assigned; createDataModel reads only fields of this class.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles.accessor;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.internal.datamodel.TLinStylableDomainObjectType;

import java.awt.Color;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public abstract class BatchTableSource implements ValueSource {

  public static final String DOMAIN_OBJECT_TYPE = "DomainObjectType";
  public static final String COLOR = "Color";

  public static final String BYTE_OFFSET = "byteOffset";

  private final String sourceName;
  private final Map<String, Object> properties;
  // whether the data model gets an additional color property
  private final boolean withColor;

  private final TLcdDataModel dataModel;

  public BatchTableSource(String sourceName, Map<String, Object> properties, boolean withColor) throws IOException {
    this.sourceName = sourceName;
    this.properties = properties;
    this.withColor = withColor;

    dataModel = createDataModel();
  }

  public boolean hasColor() {
    return withColor;
  }

  public Map<String, Object> getProperties() {
    return properties;
  }

  @Override
  public String getSourceName() {
    return sourceName;
  }

  @Override
  public TLcdDataModel getDataModel() {
    return dataModel;
  }

  @Override
  public boolean hasValue(String propertyName) {
    // Color counts as present whenever withColor is set, even though the property map has no such
    // key.
    return properties.containsKey(propertyName) || (withColor && COLOR.equals(propertyName));
  }

  @Override
  public Object getValue(int index, String propertyName) throws IllegalArgumentException {
    // A missing key and a key mapped to null both end here as an IllegalArgumentException.
    Object value = getProperties().get(propertyName);
    if (value == null) {
      throw new IllegalArgumentException(String.format("Property [%s] does not exist", propertyName));
    }
    if (value instanceof List<?>) {
      // A list holds one value per object, so the object index selects the entry directly; an
      // index past the end throws IndexOutOfBoundsException.
      return ((List<?>) value).get(index);
    }

    if (value instanceof Map<?, ?>) {
      @SuppressWarnings("unchecked")
      Map<String, Object> castMap = (Map<String, Object>) value;

      // Any IOException from reading the accessor details or the value is rethrown as the
      // IllegalArgumentException that ValueSource declares.
      try {
        int byteOffset = AccessorProperties.getByteOffset(castMap,getSourceName());
        ComponentType componentType = AccessorProperties.getComponentType((Map<String, Object>) value, getSourceName());
        AccessorType accessorType = AccessorProperties.getAccessorType((Map<String, Object>) value, getSourceName());

        return readValue(index, propertyName, byteOffset, componentType, accessorType);
      } catch (IOException ex) {
        throw new IllegalArgumentException(String.format("No value found for property [%s]", propertyName));
      }
    }
    // neither a list of values nor an accessor
    return null;
  }

  /**
   * Subclasses return one boxed value for a one-component accessor, or a list of its components
   * otherwise; byteOffset is the start of the accessor's data and index selects the object.
   */
  protected abstract Object readValue(int index, String propertyName, int byteOffset, ComponentType componentType,
                                      AccessorType accessorType) throws IOException;

  private TLcdDataModel createDataModel() throws IOException {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(sourceName);

    TLcdDataTypeBuilder typeBuilder = builder.typeBuilder(DOMAIN_OBJECT_TYPE);

    for (Map.Entry<String, Object> entry : properties.entrySet()) {
      Object value = entry.getValue();
      String propName = entry.getKey();

      // The extensions entry is not a per-object property, so it gets no place in the model;
      // DracoBatchTableSource reads it separately.
      if (propName.equals("extensions")) {
        continue;
      }

      TLcdDataType dataType;
      boolean setCollectionType = false;
      if (value instanceof List<?>) {
        // The type comes from the first element alone, so an empty list throws
        // IndexOutOfBoundsException; a list of Short values becomes an INTEGER property.
        Class<?> valueClass = ((List<?>) value).get(0).getClass();
        if (valueClass.equals(Byte.class)) {
          dataType = TLcdCoreDataTypes.BYTE_TYPE;
        } else if (valueClass.equals(Integer.class) || valueClass.equals(Short.class)) {
          dataType = TLcdCoreDataTypes.INTEGER_TYPE;
        } else if (valueClass.equals(Float.class)) {
          dataType = TLcdCoreDataTypes.FLOAT_TYPE;
        } else if (valueClass.equals(Double.class)) {
          dataType = TLcdCoreDataTypes.DOUBLE_TYPE;
        } else if (valueClass.equals(String.class)) {
          dataType = TLcdCoreDataTypes.STRING_TYPE;
        } else {
          // Any other element class, for example Boolean, makes model creation fail, and with it
          // the constructor.
          throw new IOException(String.format("[%s]: Unknown class in batch table [%s] for property [%s]", sourceName, valueClass, propName));
        }
      } else if (value instanceof Map<?, ?>) {
        // For an accessor map, the data type comes from the component type, and a VEC2 to VEC4
        // accessor becomes a LIST property, so a VEC3 FLOAT accessor is declared as a list of
        // FLOAT.
        ComponentType componentType = AccessorProperties.getComponentType((Map<String, Object>) value, sourceName);
        dataType = componentType.getDataType();

        AccessorType accessorType = AccessorProperties.getAccessorType((Map<String, Object>) value, sourceName);
        setCollectionType = accessorType.getComponentCount() > 1;
      } else {
        // A plain number or string at the top level carries neither values per object nor accessor
        // details, so it is rejected.
        throw new IOException(String.format("[%s]: componentType not specified for property [%s]", sourceName, propName));
      }

      // Every property, including the color one below, is declared non-nullable.
      TLcdDataPropertyBuilder propBuilder = typeBuilder
              .addProperty(propName, dataType)
              .nullable(false);

      if (setCollectionType) {
        propBuilder.collectionType(TLcdDataProperty.CollectionType.LIST);
      }
    }

    if (withColor) {
      // Color gets its own type, named like the property, whose instances are java.awt.Color
      // objects.
      typeBuilder.addProperty(COLOR,
              builder.typeBuilder(COLOR)
                      .superType(TLcdCoreDataTypes.OBJECT_TYPE)
                      .instanceClass(Color.class)
      ).nullable(false);
    }

    TLcdDataModel model = builder.createDataModel();

    // The annotation is added to the finished model, found again by the domain object type name.
    model.getDeclaredType(DOMAIN_OBJECT_TYPE).addAnnotation(new TLinStylableDomainObjectType());
    return model;
  }

}
