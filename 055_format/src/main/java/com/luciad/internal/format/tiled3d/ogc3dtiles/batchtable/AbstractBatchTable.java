package com.luciad.internal.format.tiled3d.ogc3dtiles.batchtable;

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

/**
 * Base implementation of the {@link BatchTable} class
 */
public abstract class AbstractBatchTable implements BatchTable {

  // The name of the domain object type in the data model of a batch table
  public static final String DOMAIN_OBJECT_TYPE = "DomainObjectType";

  public static final String COLOR_PROPERTY = "Color";

  /**
   * The name of the property that defines the byte offset of a binary property.
   */
  public static final String BYTE_OFFSET_PROPERTY = "byteOffset";

  private final String sourceName;
  private final Map<String, Object> properties;
  private final boolean hasColor;

  private final TLcdDataModel dataModel;

  /**
   * Constructor for the AbstractBatchTable class
   *
   * @param sourceName The source of this {@link BatchTable}.
   * @param properties The properties of this {@link BatchTable}.
   * @param hasColor Whether this batch table contains color information.
   *
   * @throws IOException If the {@link #dataModel} can't be built due to invalid properties.
   */
  public AbstractBatchTable(String sourceName, Map<String, Object> properties, boolean hasColor) throws IOException {
    this.sourceName = sourceName;
    this.properties = properties;
    this.hasColor = hasColor;

    // Built last and only once, because buildDataModel reads the three fields set above. Subclass
    // fields are still unset at this point, so the model must not depend on them.
    this.dataModel = buildDataModel();
  }

  /**
   * Indicates whether the {@link BatchTable} contains color information.
   *
   * @return {@code true} if the {@link BatchTable} contains color information, {@code false} otherwise.
   */
  public boolean isColorEnabled() {
    return hasColor;
  }

  /**
   * @return The properties of the batch table.
   */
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
    // Color counts as present when hasColor is set, even though it is not a key in the properties
    // map.
    return properties.containsKey(propertyName) || (hasColor && COLOR_PROPERTY.equals(propertyName));
  }

  @Override
  public Object getValue(int i, String propertyName) throws IllegalArgumentException {
    // Values are looked up only in the properties map. A JSON list holds one element per batch id,
    // and a Map describes a binary or Draco encoded value.
    Object property = getProperties().get(propertyName);
    if (property == null) {
      throw new IllegalArgumentException(String.format("Property [%s] does not exist", propertyName));
    }

    if (property instanceof List<?>) {
      // Index i selects the feature directly, and an index outside the list throws
      // IndexOutOfBoundsException.
      return ((List<?>) property).get(i);
    } else if (property instanceof Map<?, ?>) {
      try {
        // Only IOException from readValue is converted here. A missing or unknown type,
        // componentType or byteOffset already surfaces as IllegalArgumentException from
        // BatchTableAttributes.
        return readValue(i, propertyName,
                         BatchTableAttributes.getByteOffset((Map<String, Object>) property, getSourceName()),
                         BatchTableAttributes.getComponentType((Map<String, Object>) property, getSourceName()),
                         BatchTableAttributes.getAccessorType((Map<String, Object>) property, getSourceName()));
      } catch (IOException e) {
        throw new IllegalArgumentException(String.format("No value found for property [%s]", propertyName));
      }
    }

    // buildDataModel already throws for values that are neither List nor Map, except under the
    // skipped extensions key.
    return null;
  }

  /**
   * Reads a value for given batch table index and given [accessor/component] type.
   *
   * @param batchId       The batchId at which to read the value.
   * @param propertyName  The name of the property to read.
   * @param byteOffset    The byte offset of the accessor type
   * @param componentType The component type of the value
   * @param accessorType  The accessor type of the value
   *
   * @return The Object that is read
   *
   * @throws IOException If value can't be read from binary data of the tileContent
   */
  protected abstract Object readValue(int batchId, String propertyName, int byteOffset, ComponentType componentType, AccessorType accessorType) throws IOException;

  /**
   * Builds the {@link TLcdDataModel} with properties based on {@link #getProperties()}
   *
   * @return The {@link TLcdDataModel}.
   */
  private TLcdDataModel buildDataModel() throws IOException {
    TLcdDataModelBuilder dmBuilder = new TLcdDataModelBuilder(sourceName);
    TLcdDataTypeBuilder typeBuilder = dmBuilder.typeBuilder(DOMAIN_OBJECT_TYPE);

    boolean isList;
    TLcdDataType dataType;
    // Add a property for every batch table that is defined
    for (Map.Entry<String, Object> propertyEntry : properties.entrySet()) {
      // Get the value of the property (which is a Map when encoded as a binary buffer, a list of values otherwise)
      Object value = propertyEntry.getValue();
      String name = propertyEntry.getKey();

      // The extensions entry carries options such as the Draco attribute ids, not per-feature
      // values, so it gets no property.
      if (name.equals("extensions")) {
        continue;
      }
      isList = false;
      // Only the first element decides the type, so an empty list throws
      // IndexOutOfBoundsException. Short is widened to INTEGER_TYPE, and any other class, such as
      // Long, is rejected.
      if (value instanceof List<?>) {
        // The data type is derived from the class of the first element
        Class<?> clazz = ((List<?>) value).get(0).getClass();
        if (clazz.equals(Byte.class)) {
          dataType = TLcdCoreDataTypes.BYTE_TYPE;
        } else if (clazz.equals(Integer.class) || clazz.equals(Short.class)) {
          dataType = TLcdCoreDataTypes.INTEGER_TYPE;
        } else if (clazz.equals(Float.class)) {
          dataType = TLcdCoreDataTypes.FLOAT_TYPE;
        } else if (clazz.equals(Double.class)) {
          dataType = TLcdCoreDataTypes.DOUBLE_TYPE;
        } else if (clazz.equals(String.class)) {
          dataType = TLcdCoreDataTypes.STRING_TYPE;
        } else {
          throw new IOException(String.format("[%s]: Unknown class in batch table [%s] for property [%s]", sourceName, clazz, name));
        }
      } else if (value instanceof Map<?, ?>) {
        dataType = BatchTableAttributes.getComponentType((Map<String, Object>) value, sourceName).getDataType();
        // Multi-component accessors become list properties. For example, VEC3 FLOAT gives a LIST
        // of FLOAT_TYPE with three entries per feature.
        isList = BatchTableAttributes.getAccessorType((Map<String, Object>) value, sourceName).getComponentCount() > 1;
      } else {
        throw new IOException(String.format("[%s]: componentType not specified for property [%s]", sourceName, name));
      }

      // Every declared property is non-nullable.
      TLcdDataPropertyBuilder propertyBuilder = typeBuilder.addProperty(name, dataType).nullable(false);
      if (isList) {
        propertyBuilder.collectionType(TLcdDataProperty.CollectionType.LIST);
      }
    }

    if (hasColor) {
      // Color gets its own type in the same model, backed by java.awt.Color.
      typeBuilder.addProperty(COLOR_PROPERTY, dmBuilder.typeBuilder(COLOR_PROPERTY).superType(TLcdCoreDataTypes.OBJECT_TYPE).instanceClass(Color.class)).nullable(false);
    }

    TLcdDataModel ret = dmBuilder.createDataModel();
    // The annotation is added after createDataModel, on the declared domain object type.
    ret.getDeclaredType(DOMAIN_OBJECT_TYPE).addAnnotation(new TLinStylableDomainObjectType());

    return ret;
  }
}
