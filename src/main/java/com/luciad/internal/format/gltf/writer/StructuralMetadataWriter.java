/*
 * Builds the glTF root structural metadata extension and the per-primitive extensions that point
 * into it. writeMetadata must run first. It creates the root metadata only when a property table
 * source is enabled or the mesh carries enabled, non-empty batch attributes or images. It then
 * fills the schema, property attributes and property textures, hands table encoding to the
 * structuralmetadata package writer, and registers the extension. writeContent then runs per
 * primitive. Its indices refer back into the lists that writeMetadata built, carried over in the
 * structuralMetadata field. Binary table data is appended to the shared buffers list.
 */
package com.luciad.internal.format.gltf.writer;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.internal.format.batchtable.BatchIdMapping;
import com.luciad.internal.format.gltf.json.BufferData;
import com.luciad.internal.format.gltf.json.GltfMeshPrimitive;
import com.luciad.internal.format.gltf.json.GltfRoot;
import com.luciad.internal.format.gltf.json.GltfTexture;
import com.luciad.internal.format.gltf.extension.ExtensionName;
import com.luciad.internal.format.gltf.extension.meshfeatures.MeshFeatures;
import com.luciad.internal.format.gltf.extension.meshfeatures.feature.FeatureId;
import com.luciad.internal.format.gltf.util.GltfBinaryUtil;
import com.luciad.internal.format.structuralmetadata.PrimitiveStructuralMetadata;
import com.luciad.internal.format.structuralmetadata.RootStructuralMetadata;
import com.luciad.internal.format.schema.AttributeDefinition;
import com.luciad.internal.format.schema.ChannelDefinition;
import com.luciad.internal.format.schema.ClassDefinition;
import com.luciad.internal.format.schema.FormatSchema;
import com.luciad.internal.format.schema.StructDefinition;
import com.luciad.internal.format.schema.SchemaProperty;
import com.luciad.internal.format.schema.EnumDefinition;
import com.luciad.internal.format.schema.EnumValue;
import com.luciad.internal.format.schema.ValueType;
import com.luciad.internal.format.schema.Schema;
import com.luciad.internal.format.gltf3.AccessorType;
import com.luciad.internal.format.gltf3.ComponentType;
import com.luciad.internal.format.tiled3d.ogc3dtiles.AttributeMesh;
import com.luciad.internal.format.tiled3d.ogc3dtiles.FeatureIdSource;
import com.luciad.internal.format.tiled3d.ogc3dtiles.PropertyMetadata;
import com.luciad.internal.format.tiled3d.ogc3dtiles.TextureRef;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

/**
 * Writes the root structural metadata extension of a glTF model, depending on the provided
 * table source and the enabled booleans.
 */
class StructuralMetadataWriter<T extends ILcd3DMesh, P> {

  private static final Logger logger = LoggerFactory.getLogger(StructuralMetadataWriter.class);
  private final GltfRoot output;
  /**
   * Receives every byte array passed to addBuffer, in call order.
   */
  private final List<byte[]> buffers;
  private final boolean propertyTableEnabled;
  private final boolean batchTableEnabled;
  private final boolean textureEnabled;
  private final FeatureIdSource<T, P> tableSource;
  private final BatchIdMapping<P> propertyEncoder;
  /**
   * Stays null when writeMetadata finds nothing to write; createPrimitiveMetadata then returns
   * null, so writeContent adds no primitive metadata.
   */
  private RootStructuralMetadata structuralMetadata;

  public StructuralMetadataWriter(GltfRoot output,
                                  List<byte[]> buffers,
                                  boolean propertyTableEnabled,
                                  boolean batchTableEnabled,
                                  boolean textureEnabled,
                                  FeatureIdSource<T, P> tableSource,
                                  BatchIdMapping<P> propertyEncoder) {
    this.output = output;
    this.buffers = buffers;
    this.propertyTableEnabled = propertyTableEnabled;
    this.batchTableEnabled = batchTableEnabled;
    this.textureEnabled = textureEnabled;
    this.tableSource = tableSource;
    this.propertyEncoder = propertyEncoder;
  }

  public void writeMetadata(T model, Function<ImageEntry, GltfTexture> textureProvider) throws IOException {
    boolean tableComponentsAvailable = propertyTableEnabled && tableSource != null;
    // The same condition, an AttributeMesh with at least one enabled and non-empty kind, guards
    // createPrimitiveMetadata, initBatchTables and the two add methods, so they agree on when a
    // schema exists.
    boolean batchAvailable = model instanceof AttributeMesh && (
            (batchTableEnabled && !((AttributeMesh) model).getProperties().isEmpty())
            || (textureEnabled && !((AttributeMesh) model).getImages().isEmpty())
    );
    if (tableComponentsAvailable || batchAvailable) {
      structuralMetadata = new RootStructuralMetadata(output);
      // initBatchTables must run first: both add methods call ensureClassProperty, which reads the
      // schema's class and enum maps that only initBatchTables creates.
      if (model instanceof AttributeMesh mesh) {
        initBatchTables(structuralMetadata, mesh);
        addBatchProperties(structuralMetadata, mesh);
        addTextureProperties(structuralMetadata, mesh, textureProvider);
      }
      if (tableComponentsAvailable) {
        // Fully qualified because that writer shares this class's simple name; it encodes the
        // table columns and stores their bytes through addBuffer.
        new com.luciad.internal.format.structuralmetadata.StructuralMetadataWriter<>(tableSource, propertyEncoder).writeMetadata(output, structuralMetadata, this::addBuffer);
      }
      output.addExtension(structuralMetadata);
      output.addExtensionUsed(ExtensionName.EXT_ROOT_STRUCTURAL_METADATA.getName());
    }
  }

  public void writeContent(T model, GltfMeshPrimitive primitive, int primitiveIndex, Map<String, Integer> indexes) {
    // The feature-id entry is added even when no root metadata was created, since it depends only
    // on the property table flag and encoder size.
    addPropertyTable(primitive);
    PrimitiveStructuralMetadata primitiveStructuralMetadata = createPrimitiveMetadata(model, primitive);
    if (primitiveStructuralMetadata != null) {
      setBatchPropertyIndices(model, primitiveStructuralMetadata, indexes);
      setFeatureIdIndex(model, primitiveStructuralMetadata, primitiveIndex);
    }
  }

  private void addPropertyTable(GltfMeshPrimitive primitive) {
    // Only when at least one feature was encoded. featureCount equals the encoder size, and the
    // entry points at property table 0 through feature id attribute set 0.
    if (propertyTableEnabled && propertyEncoder.size() > 0) {
      var extensionObject = new MeshFeatures(output);
      var propertyTableEntry = new FeatureId(output);
      propertyTableEntry.setFeatureCount(propertyEncoder.size());
      propertyTableEntry.setPropertyTable(0);
      propertyTableEntry.setAttribute(0);
      extensionObject.setFeatureIds(Collections.singletonList(propertyTableEntry));
      primitive.addExtension(extensionObject);
    }
  }

  private PrimitiveStructuralMetadata createPrimitiveMetadata(T model, GltfMeshPrimitive primitive) {
    if (structuralMetadata != null && model instanceof AttributeMesh mesh
        && ((batchTableEnabled && !mesh.getProperties().isEmpty()) || (textureEnabled && !mesh.getImages().isEmpty()))) {
      PrimitiveStructuralMetadata primitiveStructuralMetadata = new PrimitiveStructuralMetadata(output);
      primitive.addExtension(primitiveStructuralMetadata);
      return primitiveStructuralMetadata;
    }
    return null;
  }

  private void setBatchPropertyIndices(T model, PrimitiveStructuralMetadata primitiveStructuralMetadata, Map<String, Integer> attributesMap) {
    if (primitiveStructuralMetadata == null) {
      return;
    }
    if (structuralMetadata != null && model instanceof AttributeMesh mesh) {
      if (batchTableEnabled && !mesh.getProperties().isEmpty()) {
        //find the set of property indices to use with this primitive
        List<String> meshAttributes = attributesMap.keySet()
                .stream()
                .filter(n -> n.startsWith("_") && !n.equals("_BATCHID") && !n.equals("_FEATURE_ID_"))
                .toList();
        //check the set of property indices
        List<Integer> indices = new ArrayList<>();
        // Index i is the position in the property attributes list built by addBatchProperties.
        // Example: with classes [A using "_TEMP", B using "_ID"] and a primitive that has only
        // "_ID", indices becomes [1]. The break adds each class at most once.
        for (int i = 0; i < structuralMetadata.getPropertyAttributes().size(); i++) {
          for (var classDefinition : structuralMetadata.getPropertyAttributes().get(i).getProperties().values()) {
            if (meshAttributes.contains(classDefinition.getAttribute())) {
              indices.add(i);
              break;
            }
          }
        }
        // With no match the primitive keeps no property attribute list rather than an empty one.
        if (!indices.isEmpty()) {
          primitiveStructuralMetadata.setPropertyAttributes(indices);
        }
      }
    }
  }

  /**
   * Receives the primitive index from writeContent and matches it against the index each
   * StructDefinition got in addTextureProperties. Example: primitive 2 selects every struct
   * created for primitive 2, one per class.
   */
  private void setFeatureIdIndex(T model, PrimitiveStructuralMetadata primitiveStructuralMetadata, int propertyTextureIndex) {
    if (primitiveStructuralMetadata == null) {
      return;
    }
    if (structuralMetadata != null && model instanceof AttributeMesh mesh) {
      if (textureEnabled && !mesh.getImages().isEmpty()) {
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < structuralMetadata.getPropertyTextures().size(); i++) {
          if (structuralMetadata.getPropertyTextures().get(i).getIndex() == propertyTextureIndex) {
            indices.add(i);
          }
        }
        if (!indices.isEmpty()) {
          primitiveStructuralMetadata.setPropertyTextures(indices);
        }
      }
    }
  }

  private void initBatchTables(RootStructuralMetadata metadata, AttributeMesh model) {
    // Creates the schema with empty class and enum maps for ensureClassProperty to fill.
    if (((batchTableEnabled && !model.getProperties().isEmpty()) || (textureEnabled && !model.getImages().isEmpty()))) {
      FormatSchema schema = new FormatSchema(output);
      metadata.setSchema(schema);
      schema.setClasses(new HashMap<>());
      schema.setEnums(new HashMap<>());
    }
  }

  private void addBatchProperties(RootStructuralMetadata metadata, AttributeMesh model) {
    if (batchTableEnabled && !model.getProperties().isEmpty()) {
      List<ClassDefinition> batchTables = new ArrayList<>();
      metadata.setPropertyAttributes(batchTables);
      Map<String, ClassDefinition> classes = new HashMap<>();
      // Groups attributes by class name into one ClassDefinition each. List order follows first
      // appearance, and that order is what setBatchPropertyIndices uses as indices.
      for (var meshAttribute : model.getProperties()) {
        PropertyMetadata propertyMetadata = meshAttribute.getPropertyMetadata();
        ensureClassProperty(metadata, propertyMetadata);
        ClassDefinition classDefinition = classes.get(propertyMetadata.getClassName());
        if (classDefinition == null) {
          classDefinition = new ClassDefinition(output);
          classDefinition.setClassName(propertyMetadata.getClassName());
          classes.put(propertyMetadata.getClassName(), classDefinition);
          batchTables.add(classDefinition);
        }
        classDefinition.addProperty(propertyMetadata.getPropertyName(), new AttributeDefinition(output, meshAttribute.getAttributeName()));
      }
    }
  }

  private void addTextureProperties(RootStructuralMetadata metadata, AttributeMesh model, Function<ImageEntry, GltfTexture> textureProvider) throws IOException {
    if (textureEnabled && !model.getImages().isEmpty()) {
      List<StructDefinition> textureTables = new ArrayList<>();
      metadata.setPropertyTextures(textureTables);
      Map<String, StructDefinition> structs = new HashMap<>();
      // Every texture reference is processed once per primitive, giving one struct per class per
      // primitive, keyed for example "Building_1" for class Building in primitive 1.
      for (int primitive = 0; primitive < model.getPrimitiveCount(); primitive++) {
        for (TextureRef textureRef : model.getImages()) {
          PropertyMetadata propertyMetadata = textureRef.getPropertyMetadata();
          ensureClassProperty(metadata, propertyMetadata);
          String structName = propertyMetadata.getClassName() + "_" + primitive;
          StructDefinition structDefinition = structs.get(structName);
          if (structDefinition == null) {
            structDefinition = new StructDefinition(output);
            structDefinition.setClassName(propertyMetadata.getClassName());
            structDefinition.setIndex(primitive);
            structs.put(structName, structDefinition);
            textureTables.add(structDefinition);
          }
          // requireNonNull throws when the mesh has no image for this reference in this primitive.
          // The texture name combines class, property and primitive, for example
          // "METADATATEXTURE_Building_height_1".
          byte[] data = GltfBinaryUtil.encodeImage(Objects.requireNonNull(model.getImage(textureRef, primitive)), true);
          String texName = "METADATATEXTURE_" + propertyMetadata.getClassName() + "_" + propertyMetadata.getPropertyName() + "_" + primitive;
          // The caller's provider turns the encoded PNG bytes into the glTF texture that the
          // channel definition references.
          GltfTexture texture = textureProvider.apply(new ImageEntry(texName, data, "image/png"));
          ChannelDefinition channelDefinition = new ChannelDefinition(output, textureRef.getTexCoord(), texture);
          setChannelMapping(propertyMetadata, channelDefinition);
          structDefinition.addProperty(propertyMetadata.getPropertyName(), channelDefinition);
        }
      }
    }
  }

  /**
   * Scalar FLOAT32 or INT32 values take all four channels 0 to 3, one per byte of a 32-bit value.
   * Enums take channel 0 only. Every other type and component type is left untouched here.
   */
  private static void setChannelMapping(PropertyMetadata propertyMetadata, ChannelDefinition texture) {
    AccessorType type = AccessorType.fromName(propertyMetadata.getType());
    if (type == AccessorType.SCALAR) {
      ComponentType compType = ComponentType.fromName(propertyMetadata.getComponentType());
      if (compType == ComponentType.FLOAT32 || compType == ComponentType.INT32) {
        texture.setChannels(new int[]{0, 1, 2, 3});
      }
    } else if (type == AccessorType.ENUM) {
      texture.setChannels(new int[]{0});
    }
  }

  /**
   * Get-or-create for the class, the property and the enum. The first PropertyMetadata seen for a
   * class and property name fixes its type, component type and enum type; later ones with the same
   * names change nothing.
   */
  private void ensureClassProperty(RootStructuralMetadata metadata, PropertyMetadata propertyMetadata) {
    FormatSchema formatSchema = metadata.getSchema();
    Map<String, Schema> classes = formatSchema.getClasses();
    Map<String, EnumDefinition> enums = formatSchema.getEnums();

    String className = propertyMetadata.getClassName();
    Schema c = classes.get(className);
    if (c == null) {
      c = new Schema(output);
      classes.put(className, c);
    }
    Map<String, SchemaProperty> propertyMap = c.getProperties();
    if (propertyMap == null) {
      propertyMap = new HashMap<>();
      c.setProperties(propertyMap);
    }
    String propertyName = propertyMetadata.getPropertyName();
    if (propertyMap.get(propertyName) == null) {
      SchemaProperty classProperty = new SchemaProperty();
      classProperty.setType(propertyMetadata.getType());
      String componentType = propertyMetadata.getComponentType();
      if (componentType != null) {
        classProperty.setComponentType(componentType);
      }
      String enumType = propertyMetadata.getEnumType();
      if (enumType != null) {
        classProperty.setEnumType(enumType);
      }
      propertyMap.put(propertyName, classProperty);
    }
    if (propertyMetadata.getEnumType() != null) {
      EnumDefinition schema = enums.get(propertyMetadata.getEnumType());
      if (schema == null) {
        schema = new EnumDefinition(output);
        enums.put(propertyMetadata.getEnumType(), schema);
      }
      List<EnumValue> values = schema.getValues();
      if (values == null) {
        values = new ArrayList<>();
        schema.setValues(values);
        // The value type is set to INT8 only when the value list is first created.
        schema.setValueType(ValueType.INT8.getName());
      }
      // Values are filled only while the list is empty, so the first property that uses an enum
      // defines all its values. Each map key becomes the value and each map value becomes the
      // name.
      if (values.isEmpty()) {
        for (var e : propertyMetadata.getEnumValues().entrySet()) {
          EnumValue value = new EnumValue(output);
          value.setValue(e.getKey());
          value.setName(e.getValue());
          values.add(value);
        }
      }
    }
  }

  private BufferData addBuffer(byte[] bytes) {
    buffers.add(bytes);
    // The offset is always 0 and the length is the array's length, so each BufferData describes
    // the whole newly added array.
    return new BufferData(output, 0, bytes.length);
  }
}
