/*
 * Configures the XML schema mapping for COLLADA documents so that each listed schema element or
 * type is read into an instance of a chosen Java class. doConfigureMapping first runs the base
 * data-object setup and then registers one ReflectiveObjectFactory per key on the mapping's
 * factory provider. Most keys go through registerTypeObjectFactory and three go through
 * registerDatatypeObjectFactory. Every factory builds its object from the class's no-argument
 * constructor and returns it unchanged when asked to resolve it, so this class does no
 * post-processing of its own.
 */
package com.luciad.internal.format.collada;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLObjectFactory;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataObjectMappingLibrary;
import com.luciad.internal.format.collada.elements.effects.BlinnShading;
import com.luciad.internal.format.collada.elements.effects.CommonColorOrTextureTexture;
import com.luciad.internal.format.collada.elements.effects.CommonNewparam;
import com.luciad.internal.format.collada.elements.effects.ConstantShading;
import com.luciad.internal.format.collada.elements.effects.PlainShading;
import com.luciad.internal.format.collada.elements.effects.Effect;
import com.luciad.internal.format.collada.elements.effects.CommonProfile;
import com.luciad.internal.format.collada.elements.effects.EffectImage;
import com.luciad.internal.format.collada.elements.effects.FxSample2DCommon;
import com.luciad.internal.format.collada.elements.effects.FxSurfaceCommon;
import com.luciad.internal.format.collada.elements.effects.LambertShading;
import com.luciad.internal.format.collada.elements.effects.PhongShading;
import com.luciad.internal.format.collada.elements.general.Accessor;
import com.luciad.internal.format.collada.elements.general.Asset;
import com.luciad.internal.format.collada.elements.general.AssetInfo;
import com.luciad.internal.format.collada.elements.general.AssetUnit;
import com.luciad.internal.format.collada.elements.general.BoolArray;
import com.luciad.internal.format.collada.elements.general.Extra;
import com.luciad.internal.format.collada.elements.general.ExtraInfo;
import com.luciad.internal.format.collada.elements.general.FloatArray;
import com.luciad.internal.format.collada.elements.general.ImageInfo;
import com.luciad.internal.format.collada.elements.general.InputLocalOffset;
import com.luciad.internal.format.collada.elements.general.IntArray;
import com.luciad.internal.format.collada.elements.general.NameArray;
import com.luciad.internal.format.collada.elements.general.Technique;
import com.luciad.internal.format.collada.elements.geometry.ConvexMeshElement;
import com.luciad.internal.format.collada.elements.geometry.GeometryElement;
import com.luciad.internal.format.collada.elements.geometry.GeometryElement2;
import com.luciad.internal.format.collada.elements.geometry.Mesh;
import com.luciad.internal.format.collada.elements.geometry.Primitives;
import com.luciad.internal.format.collada.elements.images.Image;
import com.luciad.internal.format.collada.elements.images.ImageElement;
import com.luciad.internal.format.collada.elements.materials.InstanceEffect;
import com.luciad.internal.format.collada.elements.materials.InstanceEffectSetparam;
import com.luciad.internal.format.collada.elements.materials.LibraryMaterials;
import com.luciad.internal.format.collada.elements.materials.Material;
import com.luciad.internal.format.collada.elements.nodes.LibraryNodes;
import com.luciad.internal.format.collada.elements.nodes.Node;
import com.luciad.internal.format.collada.elements.scene.SceneElement;
import com.luciad.internal.format.collada.elements.scenes.BindMaterial;
import com.luciad.internal.format.collada.elements.scenes.BindMaterialTechniqueCommon;
import com.luciad.internal.format.collada.elements.scenes.InstanceGeometry;
import com.luciad.internal.format.collada.elements.scenes.InstanceMaterial;
import com.luciad.internal.format.collada.elements.scenes.InstanceVisualScene;
import com.luciad.internal.format.collada.elements.scenes.VisualSceneElement;

/**
 * Mapping library that registers object factories creating the COLLADA element classes for their schema types.
 */
public class ColladaMappingLibrary extends TLcdXMLDataObjectMappingLibrary {

  /**
   * Hands the data model to the base data-object library; the COLLADA-specific factories are added
   * only later, when the framework calls doConfigureMapping.
   */
  public ColladaMappingLibrary(TLcdDataModel aDataModel) {
    super(aDataModel);
  }

  @Override
  protected void doConfigureMapping(TLcdXMLSchemaBasedMapping aMapping) {
    // Runs the base configuration before any registration below, so the COLLADA factories are
    // added on top of the default data-object setup rather than being set up without it.
    super.doConfigureMapping(aMapping);
    //array classes
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.FLOAT_ARRAY_ELEMENT, FloatArray.class, new ReflectiveObjectFactory<FloatArray>(FloatArray.class));
    // Each registration names the schema key, the class the factory produces and the factory
    // itself; the generic parameter of each factory matches the class argument, so the provider is
    // told the same class twice.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.INT_ARRAY_ELEMENT, IntArray.class, new ReflectiveObjectFactory<IntArray>(IntArray.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.BOOL_ARRAY_ELEMENT, BoolArray.class, new ReflectiveObjectFactory<BoolArray>(BoolArray.class));
    // Name arrays and the IDREF arrays registered next both produce NameArray, so code that
    // consumes either element sees the same class and cannot tell them apart by type.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.NAME_ARRAY_ELEMENT, NameArray.class, new ReflectiveObjectFactory<NameArray>(NameArray.class));
    // An IDREF array is read into a NameArray object, not into a dedicated id-reference class.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.IDREF_ARRAY_ELEMENT, NameArray.class, new ReflectiveObjectFactory<NameArray>(NameArray.class));
    //geometry types
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.LIBRARY_GEOMETRIES_ELEMENT, GeometryElement.class, new ReflectiveObjectFactory<GeometryElement>(GeometryElement.class));
    // The geometry element is created as ConvexMeshElement, while the library-of-geometries
    // element registered just above yields GeometryElement; the class chosen follows the constant,
    // not a shared naming pattern.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.GEOMETRY_ELEMENT, ConvexMeshElement.class, new ReflectiveObjectFactory<ConvexMeshElement>(ConvexMeshElement.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.MESH_ELEMENT, Mesh.class, new ReflectiveObjectFactory<Mesh>(Mesh.class));
    // Both mesh and convex_mesh are mapped to Mesh, so either yields the same class.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.CONVEX_MESH_ELEMENT, Mesh.class, new ReflectiveObjectFactory<Mesh>(Mesh.class));
    // The source element is read into ExtraInfo, the same general-purpose package as Extra and
    // Accessor.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.SOURCE_ELEMENT, ExtraInfo.class, new ReflectiveObjectFactory<ExtraInfo>(ExtraInfo.class));
    // Keyed by a schema type constant rather than an element constant, so this factory applies
    // wherever that type is used, not just to one element name.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.INPUT_LOCAL_OFFSET_TYPE, InputLocalOffset.class, new ReflectiveObjectFactory<InputLocalOffset>(InputLocalOffset.class));
    // Lines, linestrips, polylist, triangles and tristrips all create Primitives, so the object
    // class alone does not reveal which of the five primitive elements was read.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.LINES_ELEMENT, Primitives.class, new ReflectiveObjectFactory<Primitives>(Primitives.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.LINESTRIPS_ELEMENT, Primitives.class, new ReflectiveObjectFactory<Primitives>(Primitives.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.POLYLIST_ELEMENT, Primitives.class, new ReflectiveObjectFactory<Primitives>(Primitives.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.TRIANGLES_ELEMENT, Primitives.class, new ReflectiveObjectFactory<Primitives>(Primitives.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.TRISTRIPS_ELEMENT, Primitives.class, new ReflectiveObjectFactory<Primitives>(Primitives.class));
    // The vertices element yields GeometryElement2, distinct from the GeometryElement created for
    // the library element.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.VERTICES_ELEMENT, GeometryElement2.class, new ReflectiveObjectFactory<GeometryElement2>(GeometryElement2.class));
    //general types
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.INPUT_LOCAL_TYPE, AssetInfo.class, new ReflectiveObjectFactory<AssetInfo>(AssetInfo.class));
    // Accessor objects describe how a source's array is read; the accessor element gets its own
    // class among the general types, next to the AssetInfo registration above.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.ACCESSOR_ELEMENT, Accessor.class, new ReflectiveObjectFactory<Accessor>(Accessor.class));
    //scene types
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.LIBRARY_VISUAL_SCENES_ELEMENT, InstanceVisualScene.class, new ReflectiveObjectFactory<InstanceVisualScene>(InstanceVisualScene.class));
    // A visual scene element creates VisualSceneElement, while the library of visual scenes
    // registered above yields InstanceVisualScene.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.VISUAL_SCENE_ELEMENT, VisualSceneElement.class, new ReflectiveObjectFactory<VisualSceneElement>(VisualSceneElement.class));
    // Node objects are created for every node element, whether it appears inside a visual scene or
    // inside a library of nodes.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.NODE_ELEMENT, Node.class, new ReflectiveObjectFactory<Node>(Node.class));
    // The library of nodes is a separate class from Node, so nodes reached through a library sit
    // under a LibraryNodes object.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.LIBRARY_NODES_ELEMENT, LibraryNodes.class, new ReflectiveObjectFactory<LibraryNodes>(LibraryNodes.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.INSTANCE_GEOMETRY_ELEMENT, InstanceGeometry.class, new ReflectiveObjectFactory<InstanceGeometry>(InstanceGeometry.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.BIND_MATERIAL_ELEMENT, BindMaterial.class, new ReflectiveObjectFactory<BindMaterial>(BindMaterial.class));
    // Every technique_common element creates BindMaterialTechniqueCommon, because this single
    // registration does not distinguish the parent element in which technique_common appears.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.TECHNIQUE_COMMON_ELEMENT, BindMaterialTechniqueCommon.class, new ReflectiveObjectFactory<BindMaterialTechniqueCommon>(BindMaterialTechniqueCommon.class));
    // Instance-material objects sit under the technique_common object created above when read from
    // a bind_material.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.INSTANCE_MATERIAL_ELEMENT, InstanceMaterial.class, new ReflectiveObjectFactory<InstanceMaterial>(InstanceMaterial.class));
    //material types
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.LIBRARY_MATERIALS_ELEMENT, LibraryMaterials.class, new ReflectiveObjectFactory<LibraryMaterials>(LibraryMaterials.class));
    // Material elements become Material objects, which sit under the LibraryMaterials object
    // registered just above.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.MATERIAL_ELEMENT, Material.class, new ReflectiveObjectFactory<Material>(Material.class));
    // The instance_effect element inside a material gets its own class; its setparam children are
    // registered separately at the end as a datatype.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.INSTANCE_EFFECT_ELEMENT, InstanceEffect.class, new ReflectiveObjectFactory<InstanceEffect>(InstanceEffect.class));
    //image types
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.LIBRARY_IMAGES_ELEMENT, ImageElement.class, new ReflectiveObjectFactory<ImageElement>(ImageElement.class));
    // Image elements become Image objects, while the library of images yields ImageElement.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.IMAGE_ELEMENT, Image.class, new ReflectiveObjectFactory<Image>(Image.class));
    //effect types
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.LIBRARY_EFFECTS_ELEMENT, EffectImage.class, new ReflectiveObjectFactory<EffectImage>(EffectImage.class));
    // The effect element is read into Effect, while the library-of-effects element registered
    // above yields EffectImage.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.EFFECT_ELEMENT, Effect.class, new ReflectiveObjectFactory<Effect>(Effect.class));
    // The effect profile type creates CommonProfile, not Effect; the two effect classes belong to
    // different schema types.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.PROFILE_COMMON_ELEMENT, CommonProfile.class, new ReflectiveObjectFactory<CommonProfile>(CommonProfile.class));
    // Registered with registerDatatypeObjectFactory rather than registerTypeObjectFactory; only
    // this key, the texture element and the setparam type use the datatype form.
    aMapping.getTypeObjectFactoryProvider().registerDatatypeObjectFactory(ColladaConstants.COMMON_NEWPARAM_TYPE, CommonNewparam.class, new ReflectiveObjectFactory<CommonNewparam>(CommonNewparam.class));
    // The sampler2D element creates FxSample2DCommon, and the surface type below creates
    // FxSurfaceCommon.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.SAMPLER2D_ELEMENT, FxSample2DCommon.class, new ReflectiveObjectFactory<FxSample2DCommon>(FxSample2DCommon.class));
    // Another type-keyed registration, applying to every element declared with the common surface
    // type.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.FX_SURFACE_COMMON_TYPE, FxSurfaceCommon.class, new ReflectiveObjectFactory<FxSurfaceCommon>(FxSurfaceCommon.class));
    //asset types
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.ASSET_ELEMENT, Asset.class, new ReflectiveObjectFactory<Asset>(Asset.class));
    // The unit element inside an asset gets its own class, AssetUnit, separate from Asset.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.UNIT_ELEMENT, AssetUnit.class, new ReflectiveObjectFactory<AssetUnit>(AssetUnit.class));
    //technique types
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.TECHNIQUE_ALT_ELEMENT, PhongShading.class, new ReflectiveObjectFactory<PhongShading>(PhongShading.class));
    // The plain technique element yields Technique, while the alternative technique constant
    // registered just above yields PhongShading.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.TECHNIQUE_ELEMENT, Technique.class, new ReflectiveObjectFactory<Technique>(Technique.class));
    // Extra elements become Extra, which sits beside Technique among the technique types.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.EXTRA_ELEMENT, Extra.class, new ReflectiveObjectFactory<Extra>(Extra.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.CONSTANT_ELEMENT, ConstantShading.class, new ReflectiveObjectFactory<ConstantShading>(ConstantShading.class));
    // ConstantShading and PlainShading are bound to separate elements, constant and lambert.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.LAMBERT_ELEMENT, PlainShading.class, new ReflectiveObjectFactory<PlainShading>(PlainShading.class));
    // The phong element yields LambertShading; the shading class used for each element follows
    // these registrations, not the element name.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.PHONG_ELEMENT, LambertShading.class, new ReflectiveObjectFactory<LambertShading>(LambertShading.class));
    // The blinn element yields BlinnShading.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.BLINN_ELEMENT, BlinnShading.class, new ReflectiveObjectFactory<BlinnShading>(BlinnShading.class));
    // The scene type is type-keyed and produces SceneElement for every element declared with it.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.COLLADA_SCENE_TYPE, SceneElement.class, new ReflectiveObjectFactory<SceneElement>(SceneElement.class));
    // The texture element uses the datatype form of registration, like the newparam type above.
    aMapping.getTypeObjectFactoryProvider().registerDatatypeObjectFactory(ColladaConstants.TEXTURE_ELEMENT, CommonColorOrTextureTexture.class, new ReflectiveObjectFactory<CommonColorOrTextureTexture>(CommonColorOrTextureTexture.class));
    // The instance-with-extra element yields ImageInfo.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.INSTANCE_WITH_EXTRA_ELEMENT, ImageInfo.class, new ReflectiveObjectFactory<ImageInfo>(ImageInfo.class));
    // Setparam values inside instance_effect use the datatype form too, making this the last of
    // the three datatype registrations.
    aMapping.getTypeObjectFactoryProvider().registerDatatypeObjectFactory(ColladaConstants.SETPARAM_TYPE, InstanceEffectSetparam.class, new ReflectiveObjectFactory<InstanceEffectSetparam>(InstanceEffectSetparam.class));
  }

  /**
   * Creates objects by invoking the no-argument constructor of the given class; returns null if that fails.
   */
  private static class ReflectiveObjectFactory<T> implements ILcdXMLObjectFactory<T> {
    /**
     * The class every created object is instantiated from; it is fixed at construction, so one
     * factory always yields objects of exactly one class.
     */
    private final Class<T> objectClass;

    public ReflectiveObjectFactory(Class<T> aClass) {
      objectClass = aClass;
    }

    /**
     * Class.newInstance needs an accessible no-argument constructor; an abstract class, an
     * interface or a class without one raises InstantiationException or IllegalAccessException,
     * and both are turned into a null result here.
     */
    @Override
    public T createObject(ILcdXMLDocumentContext aContext) {
      try {
        return objectClass.newInstance();
      } catch (InstantiationException e) {
        return null;
      } catch (IllegalAccessException e) {
        return null;
      }
    }

    /**
     * Resolving is the identity: the object built by createObject is returned as is, with no
     * lookup or replacement.
     */
    @Override
    public T resolveObject(T aObject, ILcdXMLDocumentContext aContext) {
      return aObject;
    }
  }
}
