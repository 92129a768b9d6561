/*
 * Reads batch table values from a Draco-compressed point cloud instead of raw bytes. The
 * superclass builds the data model first; then the mesh is stored and attribute indices from the
 * batch table extension are copied onto it, so lookups by property name are set up before
 * readValue runs. The byte offset is not used here: values come from the mesh by object index and
 * property name.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles.accessor;

import com.luciad.internal.format.gltf.convert.DracoGltfMesh;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DracoBatchTableSource extends BatchTableSource {

  private final DracoGltfMesh dracoMesh;

  public DracoBatchTableSource(String sourceName, Map<String, Object> properties, boolean withColor, DracoGltfMesh dracoMesh) throws IOException {
    super(sourceName, properties, withColor);

    this.dracoMesh = dracoMesh;
    applyDracoProperties(properties, dracoMesh);
  }

  /**
   * Applies the attribute indices of the 3DTILES_draco_point_compression extension of the batch table, if present,
   * to the Draco point cloud.
   *
   * @param properties Properties from the batch table
   * @param dracoMesh  Draco point cloud
   */
  private void applyDracoProperties(Map<String, Object> properties, DracoGltfMesh dracoMesh) {
    // The map checked here is the same one passed in, since the superclass stores the constructor
    // argument.
    if (this.getProperties().containsKey("extensions")) {
      Map<String, Object> extensions = (Map<String, Object>) properties.get("extensions");
      if (extensions.containsKey("3DTILES_draco_point_compression")) {
        // Without a properties entry an empty map is used, so the mesh gets no indices.
        Map<String, Object> dracoProperties = (Map<String, Object>) (((Map<String, Object>) extensions.get(
            "3DTILES_draco_point_compression")).getOrDefault("properties", new HashMap<String, Object>()));
        for (String draco_property : dracoProperties.keySet()) {
          // Each value is cast to int, so any value that is not an Integer throws
          // ClassCastException.
          dracoMesh.setAccessorIndex(draco_property, (int) dracoProperties.getOrDefault(draco_property, -1));
        }
      }
    }
  }

  @Override
  public Object readValue(int index, String propertyName, int byteOffset, ComponentType componentType,
                          AccessorType accessorType) throws IOException {

    // For one-component accessors the mesh still returns a list, so its first element is the
    // value.
    if (accessorType.getComponentCount() == 1) {
      switch (componentType) {
        case BYTE:
          return dracoMesh.getGenericByteValues(index, propertyName).get(0);
        case SHORT:
          return dracoMesh.getGenericShortValues(index, propertyName).get(0);
        case INT:
          return dracoMesh.getGenericIntValues(index, propertyName).get(0);
        // UNSIGNED_INT is read as a long, matching the LONG_TYPE declared by the data model.
        case UNSIGNED_INT:
          return dracoMesh.readUnsignedIntValues(index, propertyName).get(0);
        case FLOAT:
          return dracoMesh.getGenericFloatValues(index, propertyName).get(0);
        case DOUBLE:
          return dracoMesh.getGenericDoubleValues(index, propertyName).get(0);
        // UNSIGNED_BYTE and UNSIGNED_SHORT have no case, so they end here, and getValue turns this
        // into an IllegalArgumentException.
        default:
            throw new IOException(String.format("[%s]: Unknown component type [%s]", getSourceName(), componentType));
      }
    } else {
      // Vector accessors return the mesh's whole list of components for the object.
      switch (componentType) {
        case BYTE:
          return dracoMesh.getGenericByteValues(index, propertyName);
        case SHORT:
          return dracoMesh.getGenericShortValues(index, propertyName);
        case INT:
          return dracoMesh.getGenericIntValues(index, propertyName);
        case UNSIGNED_INT:
          return dracoMesh.readUnsignedIntValues(index, propertyName);
        case FLOAT:
          return dracoMesh.getGenericFloatValues(index, propertyName);
        case DOUBLE:
          return dracoMesh.getGenericDoubleValues(index, propertyName);
        default:
            throw new IOException(String.format("[%s]: Unknown component type [%s]", getSourceName(), componentType));
      }
    }
  }
}
