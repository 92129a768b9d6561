/*
 * Lists the glTF extensions the reader knows. Each constant pairs the extension's JSON name with
 * the ExtensionObject subclass that holds its data, and the constants are grouped by where in the
 * document the extension sits. Callers check an incoming name with isSupported and use
 * getExtensionClass to pick the type to bind. One JSON name can belong to several constants, so
 * the name alone does not select a constant; the place in the document does.
 */
package com.luciad.internal.format.gltf.extension;

import com.luciad.internal.format.gltf.extension.draco.DracoCompression;
import com.luciad.internal.format.gltf.extension.gpuinstancing.GpuInstancing;
import com.luciad.internal.format.gltf.extension.image.BinaryGltfImage;
import com.luciad.internal.format.gltf.extension.instancefeatures.InstanceFeatures;
import com.luciad.internal.format.gltf.extension.meshfeatures.MeshFeatures;
import com.luciad.internal.format.meshopt.MeshoptBufferExtension;
import com.luciad.internal.format.meshopt.MeshoptBufferView;
import com.luciad.internal.format.gltf.extension.rtc.CesiumRtc;
import com.luciad.internal.format.structuralmetadata.PrimitiveStructuralMetadata;
import com.luciad.internal.format.structuralmetadata.RootStructuralMetadata;
import com.luciad.internal.format.texturetransform.TextureTransform;
import java.util.Arrays;

public enum ExtensionName {

  // Root extensions
  EXT_ROOT_CESIUM_RTC("CESIUM_RTC", CesiumRtc.class),
  /**
   * Shares its JSON name with EXT_PRIM_STRUCTURAL_METADATA but binds to a root-level class, so a
   * lookup by name alone cannot tell the two apart.
   */
  EXT_ROOT_STRUCTURAL_METADATA("EXT_structural_metadata", RootStructuralMetadata.class),

  // Primitive extensions
  EXT_PRIM_DRACO_COMPRESSION("KHR_draco_mesh_compression", DracoCompression.class),
  EXT_PRIM_MESH_FEATURES("EXT_mesh_features", MeshFeatures.class),
  EXT_PRIM_STRUCTURAL_METADATA("EXT_structural_metadata", PrimitiveStructuralMetadata.class),

  // Image
  EXT_IMAGE_BINARY_GLTF("KHR_binary_glTF", BinaryGltfImage.class),

  // BufferView
  EXT_BUFFERVIEW_MESHOPT_COMPRESSION("EXT_meshopt_compression", MeshoptBufferView.class),

  // Buffer
  EXT_BUFFER_MESHOPT_COMPRESSION("EXT_meshopt_compression", MeshoptBufferExtension.class),

  // Node
  EXT_NODE_MESH_GPU_INSTANCING("EXT_mesh_gpu_instancing", GpuInstancing.class),
  EXT_NODE_INSTANCE_FEATURES("EXT_instance_features", InstanceFeatures.class),

  // TextureInfo
  EXT_TEXTUREINFO_TEXTURE_TRANSFORM("KHR_texture_transform", TextureTransform.class),

  // No class
  EXT_NOCLASS_MESH_QUANTIZATION("KHR_mesh_quantization", null),
  /**
   * Adding a constant here makes its name pass isSupported.
   */
  ;


  private final String name;

  /**
   * Null for KHR_mesh_quantization, which has no data object of its own.
   */
  private final Class<? extends ExtensionObject> extensionClass;

  ExtensionName(String name, Class<? extends ExtensionObject> extensionClass) {
    this.name = name;
    this.extensionClass = extensionClass;
  }

  public String getName() {
    return name;
  }

  /**
   * Returns null for EXT_NOCLASS_MESH_QUANTIZATION, so callers must handle a missing class before
   * binding.
   */
  public Class<? extends ExtensionObject> getExtensionClass() {
    return extensionClass;
  }

  /**
   * Compares names without regard to case, so "khr_draco_mesh_compression" returns true; a null
   * name returns false because equalsIgnoreCase(null) is false for every constant.
   */
  public static boolean isSupported(String name) {
    try {
      Arrays.stream(values())
            .filter(ext -> ext.getName().equalsIgnoreCase(name))
            .findFirst()
            .orElseThrow(() -> new IllegalArgumentException(String.format("Unknown extension name %s", name)));
      // Any match gives true; the exception thrown when nothing matches is caught below and turned
      // into false.
      return true;
    }
    catch (IllegalArgumentException ex) {
      return false;
    }
  }
}
