/*
 * Holds a whole glTF document as Jackson reads and writes it, keeping most top-level collections
 * as two parallel lists: the items, and the key each one was read or added under. A setter given a
 * JSON array keys items by position, and one given a JSON object keys them by property name; the
 * raw skins, skeletons, programs and shaders setters show this, and the typed setters hand the
 * same lists to GltfUtils.readItems. The add methods append an item with its list position as its
 * key, attach this document to it and return that position. Key lookups resolve references through
 * indexOf on the key list. Buffer views added here get consecutive byte offsets per buffer, and
 * getGeometries walks scenes down to nodes to build 3D meshes.
 */
package com.luciad.internal.format.gltf.json;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.luciad.internal.format.gltf.extension.ExtensionName;
import com.luciad.internal.format.gltf.extension.rtc.CesiumRtc;
import com.luciad.internal.format.gltf3.GltfUtils;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.hiranabe.vecmath.Matrix4d;

/**
 * Fixes the order of properties in the written JSON; with NON_DEFAULT, properties still at the
 * value a new instance holds, such as lists never set, are left out of the output.
 */
@JsonPropertyOrder({"asset", "scene", "scenes", "nodes", "meshes", "accessors",
                    "materials", "textures", "images", "bufferViews", "buffers", "animations",
                    "cameras", "samplers", "skins", "skeletons", "programs", "shaders", "techniques",
                    "extensions", "extras", "extensionsRequired", "extensionsUsed"
})
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class GltfRoot extends ExtensibleObject {

  private Asset asset;
  // Key of the default scene, as read from JSON or set by addScene; getScene turns it into a list
  // position only when it is written.
  private Object scene;
  // Each item list is paired with a key list of the same length, where entry i of the keys is the
  // key of item i; items added through the add methods get their position as key.
  private List<Scene> scenes;
  private List<Object> sceneKeys;
  private List<Node> nodes;
  private List<Object> nodeKeys;
  private List<Mesh> meshes;
  private List<Object> meshKeys;
  private List<Accessor> accessors;
  private List<Object> accessorKeys;
  private List<GltfMaterial> materials;
  private List<Object> materialKeys;
  private List<GltfTexture> textures;
  private List<Object> textureKeys;
  private List<Image> images;
  private List<Object> imageKeys;
  private List<BufferData> bufferViews;
  private List<Object> bufferViewKeys;
  private List<Buffer2> buffers;
  private List<Object> bufferKeys;
  private List<Animation> animations;
  private List<Object> animationKeys;
  private List<Camera> cameras;
  private List<Object> cameraKeys;
  private List<Sampler> samplers;
  private List<Object> samplerKeys;
  // Skins, skeletons, programs and shaders keep their parsed values as they are, with no typed
  // class.
  private List<Object> skins;
  private List<Object> skinKeys;
  private List<Object> skeletons;
  private List<Object> skeletonKeys;
  private List<Object> programs;
  private List<Object> programKeys;
  private List<Object> shaders;
  private List<Object> shaderKeys;
  private List<Technique> techniques;
  private List<Object> techniqueKeys;
  // Extension names; only the add methods remove duplicates, while the setters take the list as
  // given.
  private List<String> extensionsUsed;
  private List<String> extensionsRequired;

  // Running end offset per buffer key, for views added through addBufferView only; setBufferViews
  // leaves it untouched.
  private Map<Object, Integer> bufferOffsets;
  // Raw bytes per buffer key, supplied from outside through setBufferData and kept out of the
  // JSON.
  @JsonIgnore
  private Map<Object, ByteBuffer> bufferData;

  public GltfRoot() {
    // Gives the superclass the Cesium RTC and structural metadata root extension names; getCenter
    // later reads the Cesium RTC one back.
    super(new ExtensionName[]{ExtensionName.EXT_ROOT_CESIUM_RTC, ExtensionName.EXT_ROOT_STRUCTURAL_METADATA});
  }

  @JsonProperty(value = "asset", required = true)
  public Asset getAsset() {
    return asset;
  }

  @JsonProperty(value = "asset", required = true)
  public void setAsset(Asset asset) {
    this.asset = asset;
  }

  // An unknown scene key is written as -1. With no scene list yet, the raw key is written
  // unchanged. Example: after three addScene calls with the third as default, scene holds key 2,
  // which is found at position 2, so 2 is written.
  @JsonProperty("scene")
  public Object getScene() {
    // Once scenes are known, the default scene's key is written as its position in the scene list
    return sceneKeys != null && scene != null ? sceneKeys.indexOf(scene) : scene;
  }

  @JsonProperty("scene")
  public void setScene(Object scene) {
    this.scene = scene;
  }

  @JsonProperty("scenes")
  public List<Scene> getScenes() {
    return scenes;
  }

  @JsonProperty("scenes")
  public void setScenes(Object items) {
    // Both lists are replaced rather than merged, so reading discards anything added earlier
    // through addScene.
    sceneKeys = new ArrayList<>();
    scenes = new ArrayList<>();
    GltfUtils.readItems(items, sceneKeys, scenes, Scene.class, this);
  }

  public Scene getSceneByKey(Object key) {
    // An unknown key makes indexOf return -1, and get then throws IndexOutOfBoundsException; every
    // other getXByKey method behaves the same way except getBufferViewByKey.
    return scenes.get(indexOfSceneKey(key));
  }

  public int indexOfSceneKey(Object key) {
    return sceneKeys.indexOf(key);
  }

  // The lists are created on first use, so this works on a document that was never read. The new
  // scene's key is its position, and isDefault replaces any earlier default scene with this one.
  public void addScene(Scene newScene, boolean isDefault) {
    if (scenes == null) {
      scenes = new ArrayList<>();
    }
    if (sceneKeys == null) {
      sceneKeys = new ArrayList<>();
    }
    int index = scenes.size();
    sceneKeys.add(index);
    scenes.add(newScene);
    newScene.setDocument(this);
    if (isDefault) {
      this.scene = index;
    }
  }

  @JsonProperty("nodes")
  public List<Node> getNodes() {
    return nodes;
  }

  @JsonProperty("nodes")
  public void setNodes(Object items) {
    nodeKeys = new ArrayList<>();
    nodes = new ArrayList<>();
    GltfUtils.readItems(items, nodeKeys, nodes, Node.class, this);
  }

  public Node getNodeByKey(Object key) {
    return nodes.get(indexOfNodeKey(key));
  }

  public int indexOfNodeKey(Object key) {
    return nodeKeys.indexOf(key);
  }

  // Same append pattern as addScene: the returned position is also the new node's key, so callers
  // can store it as a reference.
  protected int addNode(Node node) {
    if (nodes == null) {
      nodes = new ArrayList<>();
    }
    if (nodeKeys == null) {
      nodeKeys = new ArrayList<>();
    }
    int index = nodes.size();
    nodeKeys.add(index);
    nodes.add(node);
    node.setDocument(this);
    return index;
  }

  @JsonProperty("accessors")
  public List<Accessor> getAccessors() {
    return accessors;
  }

  @JsonProperty("accessors")
  public void setAccessors(Object items) {
    accessorKeys = new ArrayList<>();
    accessors = new ArrayList<>();
    GltfUtils.readItems(items, accessorKeys, accessors, Accessor.class, this);
  }

  public Accessor getAccessorByKey(Object key) {
    return accessors.get(indexOfAccessorKey(key));
  }

  public int indexOfAccessorKey(Object key) {
    return accessorKeys.indexOf(key);
  }

  public int addAccessor(Accessor accessor) {
    if (accessors == null) {
      accessors = new ArrayList<>();
    }
    if (accessorKeys == null) {
      accessorKeys = new ArrayList<>();
    }
    int index = accessors.size();
    accessorKeys.add(index);
    accessors.add(accessor);
    accessor.setDocument(this);
    return index;
  }

  @JsonProperty("animations")
  public List<Animation> getAnimations() {
    return animations;
  }

  @JsonProperty("animations")
  public void setAnimations(Object items) {
    animationKeys = new ArrayList<>();
    animations = new ArrayList<>();
    GltfUtils.readItems(items, animationKeys, animations, Animation.class, this);
  }

  public Animation getAnimationByKey(Object key) {
    return animations.get(indexOfAnimationKey(key));
  }

  public int indexOfAnimationKey(Object key) {
    return animationKeys.indexOf(key);
  }

  public int addAnimation(Animation animation) {
    if (animations == null) {
      animations = new ArrayList<>();
    }
    if (animationKeys == null) {
      animationKeys = new ArrayList<>();
    }
    int index = animations.size();
    animationKeys.add(index);
    animations.add(animation);
    animation.setDocument(this);
    return index;
  }

  @JsonProperty("buffers")
  public List<Buffer2> getBuffers() {
    return buffers;
  }

  // Keys in the same order as getBuffers, so entry i names buffer i.
  @JsonIgnore
  public List<Object> getBufferKeys() {
    return bufferKeys;
  }

  @JsonProperty("buffers")
  public void setBuffers(Object items) {
    bufferKeys = new ArrayList<>();
    buffers = new ArrayList<>();
    GltfUtils.readItems(items, bufferKeys, buffers, Buffer2.class, this);
  }

  public Buffer2 getBufferByKey(Object key) {
    return buffers.get(indexOfBufferKey(key));
  }

  public int indexOfBufferKey(Object key) {
    return bufferKeys.indexOf(key);
  }

  public int addBuffer(Buffer2 buffer) {
    if (buffers == null) {
      buffers = new ArrayList<>();
    }
    if (bufferKeys == null) {
      bufferKeys = new ArrayList<>();
    }
    int index = buffers.size();
    bufferKeys.add(index);
    buffers.add(buffer);
    buffer.setDocument(this);
    return index;
  }

  @JsonProperty("bufferViews")
  public List<BufferData> getBufferViews() {
    return bufferViews;
  }

  @JsonProperty("bufferViews")
  public void setBufferViews(Object items) {
    bufferViewKeys = new ArrayList<>();
    bufferViews = new ArrayList<>();
    GltfUtils.readItems(items, bufferViewKeys, bufferViews, BufferData.class, this);
  }

  // Unlike the other key lookups, an unknown or null key yields null here instead of an exception.
  @JsonIgnore
  public BufferData getBufferViewByKey(Object key) {
    int index = indexOfBufferViewKey(key);
    return index < 0 ? null : bufferViews.get(index);
  }

  @JsonIgnore
  public int indexOfBufferViewKey(Object key) {
    // A null key returns -1 without consulting the key list.
    return key == null ? -1 : bufferViewKeys.indexOf(key);
  }

  // Appends the view and places it right after the views already added for the same buffer,
  // overwriting any byte offset it carried. Example: views of length 100 and 40 on buffer 0 get
  // offsets 0 and 100, leaving 140 recorded for that buffer, while a first view on buffer 1 starts
  // again at 0.
  @JsonIgnore
  public Integer addBufferView(BufferData bufferView) {
    if (bufferViews == null) {
      bufferViews = new ArrayList<>();
    }
    if (bufferViewKeys == null) {
      bufferViewKeys = new ArrayList<>();
    }
    if (bufferOffsets == null) {
      bufferOffsets = new HashMap<>();
    }
    int index = bufferViews.size();
    bufferViewKeys.add(index);
    bufferViews.add(bufferView);
    // The view starts where the previous views of the same buffer end
    int offset = bufferOffsets.computeIfAbsent(bufferView.getBuffer(), b -> 0);
    bufferView.setByteOffset(offset);
    // The view's byte length must already be set, because it moves the buffer's end offset
    // forward.
    int byteLength = bufferView.getByteLength();
    bufferOffsets.replace(bufferView.getBuffer(), offset + byteLength);
    bufferView.setDocument(this);
    return index;
  }

  // Returns the end of the most recently added view (offset plus length), whatever buffer it
  // belongs to, or 0 when there are no views. It does not consult bufferOffsets. Example: a last
  // view at offset 100 with length 40 gives 140.
  @JsonIgnore
  public int getNextBufferOffset() {
    BufferData lastBufferView = getLastBufferView();
    Integer byteOffset = lastBufferView == null ? 0 : lastBufferView.getByteOffset();
    byteOffset += lastBufferView == null ? 0 : lastBufferView.getByteLength();
    return byteOffset;
  }

  @JsonIgnore
  private BufferData getLastBufferView() {
    return bufferViews == null || bufferViews.isEmpty() ? null : bufferViews.get(bufferViews.size() - 1);
  }

  @JsonProperty("cameras")
  public List<Camera> getCameras() {
    return cameras;
  }

  @JsonProperty("cameras")
  public void setCameras(Object items) {
    cameraKeys = new ArrayList<>();
    cameras = new ArrayList<>();
    GltfUtils.readItems(items, cameraKeys, cameras, Camera.class, this);
  }

  @JsonIgnore
  public int indexOfCameraKey(Object key) {
    return cameraKeys.indexOf(key);
  }

  @JsonProperty("images")
  public List<Image> getImages() {
    return images;
  }

  @JsonProperty("images")
  public void setImages(Object items) {
    imageKeys = new ArrayList<>();
    images = new ArrayList<>();
    GltfUtils.readItems(items, imageKeys, images, Image.class, this);
  }

  @JsonIgnore
  public Image getImageByKey(Object key) {
    return images.get(indexOfImageKey(key));
  }

  @JsonIgnore
  public int indexOfImageKey(Object key) {
    return imageKeys.indexOf(key);
  }

  @JsonIgnore
  protected int addImage(Image image) {
    if (images == null) {
      images = new ArrayList<>();
    }
    if (imageKeys == null) {
      imageKeys = new ArrayList<>();
    }
    int index = images.size();
    imageKeys.add(index);
    images.add(image);
    image.setDocument(this);
    return index;
  }

  @JsonProperty("materials")
  public List<GltfMaterial> getMaterials() {
    return materials;
  }

  @JsonProperty("materials")
  public void setMaterials(Object items) {
    materialKeys = new ArrayList<>();
    materials = new ArrayList<>();
    GltfUtils.readItems(items, materialKeys, materials, GltfMaterial.class, this);
  }

  @JsonIgnore
  public GltfMaterial getMaterialByKey(Object key) {
    return materials.get(indexOfMaterialKey(key));
  }

  @JsonIgnore
  public int indexOfMaterialKey(Object key) {
    return materialKeys.indexOf(key);
  }

  @JsonIgnore
  public int addMaterial(GltfMaterial material) {
    if (materials == null) {
      materials = new ArrayList<>();
    }
    if (materialKeys == null) {
      materialKeys = new ArrayList<>();
    }
    int index = materials.size();
    materialKeys.add(index);
    materials.add(material);
    material.setDocument(this);
    return index;
  }

  // Finds the material object itself by equals, not by key, and returns its list position or -1.
  @JsonIgnore
  public int indexOfMaterial(GltfMaterial material) {
    return materials == null || materials.isEmpty() ? -1 : materials.indexOf(material);
  }

  @JsonProperty("meshes")
  public List<Mesh> getMeshes() {
    return meshes;
  }

  @JsonProperty("meshes")
  public void setMeshes(Object items) {
    meshKeys = new ArrayList<>();
    meshes = new ArrayList<>();
    GltfUtils.readItems(items, meshKeys, meshes, Mesh.class, this);
  }

  @JsonIgnore
  public Mesh getMeshByKey(Object key) {
    return meshes.get(indexOfMeshKey(key));
  }

  @JsonIgnore
  public int indexOfMeshKey(Object key) {
    return meshKeys.indexOf(key);
  }

  @JsonIgnore
  protected int addMesh(Mesh mesh) {
    if (meshes == null) {
      meshes = new ArrayList<>();
    }
    if (meshKeys == null) {
      meshKeys = new ArrayList<>();
    }
    int index = meshes.size();
    meshKeys.add(index);
    meshes.add(mesh);
    mesh.setDocument(this);
    return index;
  }

  @JsonProperty("samplers")
  public List<Sampler> getSamplers() {
    return samplers;
  }

  @JsonProperty("samplers")
  public void setSamplers(Object items) {
    samplerKeys = new ArrayList<>();
    samplers = new ArrayList<>();
    GltfUtils.readItems(items, samplerKeys, samplers, Sampler.class, this);
  }

  @JsonIgnore
  public Sampler getSamplerByKey(Object key) {
    return samplers.get(indexOfSamplerKey(key));
  }

  @JsonIgnore
  public int indexOfSamplerKey(Object key) {
    return samplerKeys.indexOf(key);
  }

  @JsonIgnore
  public int addSampler(Sampler sampler) {
    if (samplers == null) {
      samplers = new ArrayList<>();
    }
    if (samplerKeys == null) {
      samplerKeys = new ArrayList<>();
    }
    int index = samplers.size();
    samplerKeys.add(index);
    samplers.add(sampler);
    sampler.setDocument(this);
    return index;
  }

  @JsonProperty("skins")
  public List<Object> getSkins() {
    return skins;
  }

  // A JSON array gives keys 0, 1, 2 by position; any other input is cast to Map, and its entry
  // keys become the keys in the map's iteration order.
  @JsonProperty("skins")
  public void setSkins(Object items) {
    skinKeys = new ArrayList<>();
    skins = new ArrayList<>();
    if (items instanceof List) {
      for (int i = 0; i < ((List) items).size(); i++) {
        Object value = ((List) items).get(i);
        skins.add(value);
        skinKeys.add(i);
      }
    } else {
      for (Object o : ((Map) items).entrySet()) {
        skins.add(((Map.Entry) o).getValue());
        skinKeys.add(((Map.Entry) o).getKey());
      }
    }
  }

  @JsonIgnore
  public int indexOfSkinKey(Object key) {
    return skinKeys.indexOf(key);
  }

  @JsonProperty("skeletons")
  public List<Object> getSkeletons() {
    return skeletons;
  }

  // Reads an array or a map the same way as setSkins.
  @JsonProperty("skeletons")
  public void setSkeletons(Object items) {
    skeletonKeys = new ArrayList<>();
    skeletons = new ArrayList<>();
    if (items instanceof List) {
      for (int i = 0; i < ((List) items).size(); i++) {
        Object value = ((List) items).get(i);
        skeletons.add(value);
        skeletonKeys.add(i);
      }
    } else {
      for (Object o : ((Map) items).entrySet()) {
        skeletons.add(((Map.Entry) o).getValue());
        skeletonKeys.add(((Map.Entry) o).getKey());
      }
    }
  }

  @JsonIgnore
  public int indexOfSkeletonKey(Object key) {
    return skeletonKeys.indexOf(key);
  }

  @JsonProperty("programs")
  public List<Object> getPrograms() {
    return programs;
  }

  // Reads an array or a map the same way as setSkins.
  @JsonProperty("programs")
  public void setPrograms(Object items) {
    programKeys = new ArrayList<>();
    programs = new ArrayList<>();
    if (items instanceof List) {
      for (int i = 0; i < ((List) items).size(); i++) {
        Object value = ((List) items).get(i);
        programs.add(value);
        programKeys.add(i);
      }
    } else {
      for (Object o : ((Map) items).entrySet()) {
        programs.add(((Map.Entry) o).getValue());
        programKeys.add(((Map.Entry) o).getKey());
      }
    }
  }

  @JsonIgnore
  public int indexOfProgramKey(Object key) {
    return programKeys.indexOf(key);
  }

  @JsonProperty("techniques")
  public List<Technique> getTechniques() {
    return techniques;
  }

  @JsonProperty("techniques")
  public void setTechniques(Object items) {
    techniqueKeys = new ArrayList<>();
    techniques = new ArrayList<>();
    GltfUtils.readItems(items, techniqueKeys, techniques, Technique.class, this);
  }

  @JsonIgnore
  public int indexOfTechniqueKey(Object key) {
    return techniqueKeys.indexOf(key);
  }

  // The name is looked up as a key, so this matches getTechniqueByKey and only finds techniques
  // whose key equals the given string.
  @JsonIgnore
  public Technique getTechniqueByName(String name) {
    return techniques.get(indexOfTechniqueKey(name));
  }

  @JsonIgnore
  public Technique getTechniqueByKey(Object key) {
    return techniques.get(indexOfTechniqueKey(key));
  }

  @JsonProperty("shaders")
  public List<Object> getShaders() {
    return shaders;
  }

  // Reads an array or a map the same way as setSkins.
  @JsonProperty("shaders")
  public void setShaders(Object items) {
    shaderKeys = new ArrayList<>();
    shaders = new ArrayList<>();
    if (items instanceof List) {
      for (int i = 0; i < ((List) items).size(); i++) {
        Object value = ((List) items).get(i);
        shaders.add(value);
        shaderKeys.add(i);
      }
    } else {
      for (Object o : ((Map) items).entrySet()) {
        shaders.add(((Map.Entry) o).getValue());
        shaderKeys.add(((Map.Entry) o).getKey());
      }
    }
  }

  @JsonProperty("textures")
  public List<GltfTexture> getTextures() {
    return textures;
  }

  @JsonProperty("textures")
  public void setTextures(Object items) {
    textureKeys = new ArrayList<>();
    textures = new ArrayList<>();
    GltfUtils.readItems(items, textureKeys, textures, GltfTexture.class, this);
  }

  @JsonIgnore
  public GltfTexture getTextureByKey(Object key) {
    return textures.get(indexOfTextureKey(key));
  }

  @JsonIgnore
  public int indexOfTextureKey(Object key) {
    return textureKeys.indexOf(key);
  }

  // Position by equals, or -1 when no texture list exists yet.
  @JsonIgnore
  public int indexOfTexture(GltfTexture texture) {
    return textures == null ? -1 : textures.indexOf(texture);
  }

  // Unlike the other add methods, a texture already in the list (by equals) is not added again;
  // its current position is returned instead. Example: adding the same texture from two
  // TextureInfo objects leaves one entry and returns the same index both times.
  @JsonIgnore
  public int addTexture(GltfTexture texture) {
    if (textures == null) {
      textures = new ArrayList<>();
    }
    if (textureKeys == null) {
      textureKeys = new ArrayList<>();
    }
    int index = textures.indexOf(texture);
    if (index < 0) {
      index = textures.size();
      textureKeys.add(index);
      textures.add(texture);
      texture.setDocument(this);
    }
    return index;
  }

  @JsonProperty("extensionsUsed")
  public List<String> getExtensionsUsed() {
    return extensionsUsed;
  }

  @JsonProperty("extensionsUsed")
  public void setExtensionsUsed(List<String> extensionsUsed) {
    this.extensionsUsed = extensionsUsed;
  }

  // Adds the name only once, creating the list on first use; addExtensionRequired follows the same
  // rule.
  @JsonIgnore
  public void addExtensionUsed(String extensionUsed) {
    if (extensionsUsed == null) {
      extensionsUsed = new ArrayList<>();
    }
    if (!extensionsUsed.contains(extensionUsed)) {
      extensionsUsed.add(extensionUsed);
    }
  }

  @JsonProperty("extensionsRequired")
  public List<String> getExtensionsRequired() {
    return extensionsRequired;
  }

  @JsonProperty("extensionsRequired")
  public void setExtensionsRequired(List<String> extensionsRequired) {
    this.extensionsRequired = extensionsRequired;
  }

  @JsonIgnore
  public void addExtensionRequired(String extensionRequired) {
    if (extensionsRequired == null) {
      extensionsRequired = new ArrayList<>();
    }
    if (!extensionsRequired.contains(extensionRequired)) {
      extensionsRequired.add(extensionRequired);
    }
  }

  @JsonIgnore
  public void setBufferData(Map<Object, ByteBuffer> bufferData) {
    this.bufferData = bufferData;
  }

  @JsonIgnore
  public Map<Object, ByteBuffer> getBufferData() {
    return this.bufferData;
  }

  // Flattens the resolved nodes of every scene into one list of meshes, each node building its
  // objects relative to center and localFrame; the scene list must already exist.
  @JsonIgnore
  public List<com.luciad.format.object3d.ILcd3DMesh> getGeometries(ILcdPoint center, Matrix4d localFrame) {
    return getScenes().stream()
                      .map(Scene::getResolvedNodes)
                      .flatMap(Collection::stream)
                      .map(node -> node.buildObjects(center, localFrame))
                      .flatMap(Collection::stream)
                      .collect(Collectors.toList());
  }

  // Reads the first three coordinates of the Cesium RTC extension as an XYZ point, and returns
  // null when getExtension finds no such extension.
  @JsonIgnore
  ILcdPoint getCenter() {
    TLcdXYZPoint center = null;
    CesiumRtc cesium_rtc = (CesiumRtc) getExtension(ExtensionName.EXT_ROOT_CESIUM_RTC);
    if (cesium_rtc != null) {
      double[] coords = cesium_rtc.getCenter();
      center = new TLcdXYZPoint(coords[0], coords[1], coords[2]);
    }
    return center;
  }
}
