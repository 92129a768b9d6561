package com.luciad.internal.format.tiled3d.ogc3dtiles.batchtable;

import com.luciad.internal.format.pointcloud.draco.decoder.DracoPointDecoder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * {@link BatchTable} implementation for Draco compressed batch tables.
 */
public class DracoBatchTable extends AbstractBatchTable {

  private final DracoPointDecoder decoder;

  /**
   * Constructor for the DracoBatchTable class.
   *
   * @param sourceName The source of this {@link BatchTable}.
   * @param properties The properties of this {@link BatchTable}.
   * @param hasColor   Whether this batch table contains color information.
   * @param decoder    A {@link DracoPointDecoder} associated with the Draco encoded batch table.
   *
   * @throws IOException If the data model of this {@link BatchTable} can't be built due to invalid properties.
   */
  public DracoBatchTable(String sourceName, Map<String, Object> properties, boolean hasColor, DracoPointDecoder decoder) throws IOException {
    // The data model is built inside super before the decoder is stored. The attribute ids are
    // applied only afterwards.
    super(sourceName, properties, hasColor);
    this.decoder = decoder;
    applyDracoOptions(properties, decoder);
  }

  /**
   * Read Draco configuration options.
   *
   * @param properties The properties of the batch table.
   * @param decoder    The {@link DracoPointDecoder}.
   */
  private void applyDracoOptions(Map<String, Object> properties, DracoPointDecoder decoder) {
    // getProperties() is the same map as the properties parameter, which super stored.
    if (getProperties().containsKey("extensions")) {
      Map<String, Object> extensions = (Map<String, Object>) properties.get("extensions");
      if (extensions.containsKey("3DTILES_draco_point_compression")) {
        Map<String, Object> dracoProperties = (Map<String, Object>) extensions.get("3DTILES_draco_point_compression");

        // This maps property names to Draco attribute ids. When absent, the empty default leaves
        // the decoder untouched.
        Map<String, Integer> attributes = (Map<String, Integer>) dracoProperties.getOrDefault("properties", new HashMap<>());
        for (String key : attributes.keySet()) {
          // Keys come from keySet, so -1 is used only for a key mapped to null.
          decoder.setAttributeId(key, attributes.getOrDefault(key, -1));
        }
      }
    }
  }

  @Override
  public Object readValue(int batchId, String propertyName, int byteOffset, ComponentType componentType, AccessorType accessorType) throws IOException {
    // byteOffset is not used, because the decoder is addressed by batchId and property name. A
    // scalar unwraps the first decoded value. UNSIGNED_BYTE and UNSIGNED_SHORT fall to default in
    // both switches and throw.
    if (accessorType.getComponentCount() == 1) {
      switch (componentType) {
        case BYTE:
          return decoder.getByteValues(batchId, propertyName).get(0);
        case SHORT:
          return decoder.getShortValues(batchId, propertyName).get(0);
        case INT:
          return decoder.getIntValues(batchId, propertyName).get(0);
        case UNSIGNED_INT:
          return decoder.getIntValues(batchId, propertyName).get(0);
        case FLOAT:
          return decoder.getFloatValues(batchId, propertyName).get(0);
        case DOUBLE:
          return decoder.getDoubleValues(batchId, propertyName).get(0);
        default:
          throw new IOException(String.format("[%s]: Unknown component type [%s]", getSourceName(), componentType));
      }
    }

    switch (componentType) {
      case BYTE:
        return decoder.getByteValues(batchId, propertyName);
      case SHORT:
        return decoder.getShortValues(batchId, propertyName);
      case INT:
        return decoder.getIntValues(batchId, propertyName);
      case UNSIGNED_INT:
        return decoder.getIntValues(batchId, propertyName);
      case FLOAT:
        return decoder.getFloatValues(batchId, propertyName);
      case DOUBLE:
        return decoder.getDoubleValues(batchId, propertyName);
      default:
        throw new IOException(String.format("[%s]: Unknown component type [%s]", getSourceName(), componentType));
    }
  }
}
