/*
 * Builds per-vertex property attributes and property-texture references for one mesh primitive
 * from the structural-metadata extensions on the glTF root and on the primitive. The constructor
 * runs the whole parse, so the getters only return what was found then, and GltfPrimitiveShape
 * copies all four results into its own fields right after construction. Property attributes go
 * from each class property's attribute name, through the primitive's attribute map, to an
 * accessor. Property textures go to a texture index plus a texture-coordinate set. Both paths
 * describe each property with the same schema lookup in buildPropertyDescriptor.
 */
package com.luciad.internal.format.gltf;

import com.luciad.internal.format.gltf.json.Accessor;
import com.luciad.internal.format.gltf.json.GltfMeshPrimitive;
import com.luciad.internal.format.gltf.json.GltfRoot;
import com.luciad.internal.format.schema.SchemaProperty;
import com.luciad.internal.format.schema.EnumDefinition;
import com.luciad.internal.format.schema.EnumValue;
import com.luciad.internal.format.schema.Schema;
import com.luciad.internal.format.gltf.extension.ExtensionName;
import com.luciad.internal.format.gltf.extension.ExtensionObject;
import com.luciad.internal.format.gltf3.AccessorType;
import com.luciad.internal.format.gltf3.ComponentType;
import com.luciad.internal.format.schema.ClassDefinition;
import com.luciad.internal.format.schema.StructDefinition;
import com.luciad.internal.format.structuralmetadata.PrimitiveStructuralMetadata;
import com.luciad.internal.format.structuralmetadata.RootStructuralMetadata;
import com.luciad.internal.format.tiled3d.ogc3dtiles.MeshAttribute;
import com.luciad.internal.format.tiled3d.ogc3dtiles.PropertyMetadata;
import com.luciad.internal.format.tiled3d.ogc3dtiles.TextureRef;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class StructuralMetadataLoader {
  private static final Logger logger = LoggerFactory.getLogger(StructuralMetadataLoader.class);
  private final GltfRoot document;
  private final GltfMeshPrimitive primitive;
  private final Map<String, Object> attributeMap;

  /**
   * Stays null unless the primitive lists at least one property attribute;
   * GltfPrimitiveShape.hasPropertyDescriptors tests for null, not for an empty list.
   */
  private List<MeshAttribute> propertyDescriptors = null;

  private Map<String, Accessor> accessorsByName = null;

  /**
   * Only ever created empty here; the getter hands out this same map, and
   * GltfPrimitiveShape.getPropertyCount fills it lazily through computeIfAbsent, keyed by
   * attribute name.
   */
  private Map<String, Integer> componentCountsByName = null;

  /**
   * Stays null unless the primitive lists at least one property texture, which is what
   * GltfPrimitiveShape.hasTextures tests.
   */
  private List<TextureRef> textureRefs = null;

  StructuralMetadataLoader(GltfRoot document,
  GltfMeshPrimitive primitive,
  Map<String, Object> attributeMap) {
    this.document = document;
    this.primitive = primitive;
    this.attributeMap = attributeMap;

    // Parsing here means every getter is ready as soon as the object exists; nothing parses again
    // later.
    parseMetadata();
  }


  public Map<String, Integer> getComponentCounts() {
    return componentCountsByName;
  }

  public Map<String, Accessor> getAccessors() {
    return accessorsByName;
  }

  public List<MeshAttribute> getPropertyDescriptors() {
    return propertyDescriptors;
  }

  public List<TextureRef> getTextureRefs() {
    return textureRefs;
  }

  private void parseMetadata() {
    ExtensionObject rootMetadata = document != null ? document.getExtension(ExtensionName.EXT_ROOT_STRUCTURAL_METADATA) : null;
    ExtensionObject primMetadata = primitive.getExtension(ExtensionName.EXT_PRIM_STRUCTURAL_METADATA);

    // Both extensions are required; if either is absent, or the document is null, all four results
    // stay null.
    if (rootMetadata != null && primMetadata != null) {
      RootStructuralMetadata rootStructuralMetadata = (RootStructuralMetadata) rootMetadata;
      PrimitiveStructuralMetadata primitiveMetadata = (PrimitiveStructuralMetadata) primMetadata;

      parsePropertyClasses(rootStructuralMetadata, primitiveMetadata.getPropertyAttributes(), attributeMap);
      parseTextureRefs(rootStructuralMetadata, primitiveMetadata.getPropertyTextures(), attributeMap);
    }
  }

  private void parsePropertyClasses(RootStructuralMetadata rootStructuralMetadata, List<Integer> propertyAttributeIndex, Map<String, Object> attributes) {
    if (propertyAttributeIndex != null && !propertyAttributeIndex.isEmpty()) {
      this.propertyDescriptors = new ArrayList<>();
      this.accessorsByName = new HashMap<>();
      this.componentCountsByName = new HashMap<>();
      // Each entry is a position in the root's property-attribute list; null entries are skipped.
      for (int i : propertyAttributeIndex) {
        ClassDefinition cd = rootStructuralMetadata.getPropertyAttributes().get(i);
        if (cd != null) {
          String className = cd.getClassName();
          cd.getProperties().forEach((name, classProperty) -> {
            PropertyMetadata descriptor = buildPropertyDescriptor(rootStructuralMetadata, className, name);

            String attrKey = classProperty.getAttribute();
            Object propKey = Objects.requireNonNull(attributes).get(attrKey);
            Accessor accessor = document.getAccessorByKey(propKey);

            // Keyed by the attribute name, not the property name, because GltfPrimitiveShape looks
            // accessors up with MeshAttribute.getAttributeName. If two properties share one
            // attribute, the later accessor replaces the earlier, while both descriptors are kept.
            this.accessorsByName.put(attrKey, accessor);

            // The attribute must resolve to an accessor; its component type is what
            // GltfPrimitiveShape.getPropertyValues switches on when reading Draco-decoded values.
            AccessorType type = accessor.getAccessorType();
            ComponentType componentType = accessor.getComponentTypeEnum();

            MeshAttribute attribute = new MeshAttribute(descriptor, attrKey, type, componentType);
            this.propertyDescriptors.add(attribute);
          });
        }
      }
    }
  }

  /**
   * Both the class and the property must exist in the schema. For type ENUM, it maps each integer
   * value to its name: values 0 "A" and 1 "B" give {0→A, 1→B}, and a repeated value keeps the last
   * name. Other types leave all three enum fields null.
   */
  private PropertyMetadata buildPropertyDescriptor(RootStructuralMetadata rootSM, String className, String name) {
    Schema mc = rootSM.getSchema().getClasses().get(className);
    SchemaProperty mcProperty = mc.getProperties().get(name);
    String type = mcProperty.getType();
    String componentType = mcProperty.getComponentType();

    String enumType = null;
    String enumValueType = null;
    Map<Integer, String> enumValueToNameMap = null;
    if (type.equals("ENUM")) {
      enumType = mcProperty.getEnumType();
      EnumDefinition enumSchema = rootSM.getSchema().getEnums().get(enumType);
      enumValueToNameMap = new HashMap<>();
      enumValueType = enumSchema.getValueType();
      for (EnumValue value : enumSchema.getValues()) {
        String enumName = value.getName();
        Integer enumValue = value.getValue();
        enumValueToNameMap.put(enumValue, enumName);
      }
    }

    return new PropertyMetadata(className, name, type, componentType, enumType, enumValueType, enumValueToNameMap);
  }

  private void parseTextureRefs(RootStructuralMetadata rootStructuralMetadata, List<Integer> propertyTexturesIndex, Map<String, Object> attributes) {
    if (propertyTexturesIndex != null && !propertyTexturesIndex.isEmpty()) {
      this.textureRefs = new ArrayList<>();
      for (int i : propertyTexturesIndex) {
        StructDefinition structDefinition = rootStructuralMetadata.getPropertyTextures().get(i);
        if (structDefinition != null) {
          String className = structDefinition.getClassName();
          structDefinition.getProperties().forEach((name, textureProperty) -> {
            PropertyMetadata descriptor = buildPropertyDescriptor(rootStructuralMetadata, className, name);
            Object index = textureProperty.getIndex();
            // Turns the texture key into a position in the texture list;
            // GltfPrimitiveShape.getImage later resolves it with getTextureByKey.
            int textureIndex = document.indexOfTextureKey(index);
            int texCoordIndex = textureProperty.getTexCoord();
            // A texCoord of 1 gives "TEXCOORD_1", so the set used by the property texture can
            // differ from the TEXCOORD or TEXCOORD_0 set the shape reads.
            String texId = "TEXCOORD_" + texCoordIndex;
            Object accIndex = Objects.requireNonNull(attributes).get(texId);
            // the texture coordinates referenced by the property texture must exist
            Objects.requireNonNull(document.getAccessorByKey(accIndex));

            TextureRef textureRef = new TextureRef(descriptor, texCoordIndex, textureIndex);
            this.textureRefs.add(textureRef);
          });
        }
      }
    }
  }
}
