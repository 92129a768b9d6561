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
import com.luciad.internal.format.collada.elements.effects.ConstantShading2;
import com.luciad.internal.format.collada.elements.effects.Effect;
import com.luciad.internal.format.collada.elements.effects.Effect2;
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
   * The data model is handed to the base library, which builds the schema-based mapping; the
   * factories below are added on top of that configuration.
   */
  public ColladaMappingLibrary(TLcdDataModel aDataModel) {
    super(aDataModel);
  }

  @Override
  protected void doConfigureMapping(TLcdXMLSchemaBasedMapping aMapping) {
    // The base configuration runs first, so any factory it registers for one of the types below is
    // followed by the COLLADA-specific registration for that type.
    super.doConfigureMapping(aMapping);
    //array classes
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.FLOAT_ARRAY, FloatArray.class, new ReflectiveObjectFactory<FloatArray>(FloatArray.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.INT_ARRAY, IntArray.class, new ReflectiveObjectFactory<IntArray>(IntArray.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.BOOL_ARRAY, BoolArray.class, new ReflectiveObjectFactory<BoolArray>(BoolArray.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.NAME_ARRAY, NameArray.class, new ReflectiveObjectFactory<NameArray>(NameArray.class));
    // IDREF arrays share the NameArray class with name arrays, so both parse into the same object
    // type and code reading either sees a NameArray.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.IDREF_ARRAY, NameArray.class, new ReflectiveObjectFactory<NameArray>(NameArray.class));
    //geometry types
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.GEOMETRY, GeometryElement.class, new ReflectiveObjectFactory<GeometryElement>(GeometryElement.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.CONVEX_MESH, ConvexMeshElement.class, new ReflectiveObjectFactory<ConvexMeshElement>(ConvexMeshElement.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.MESH, Mesh.class, new ReflectiveObjectFactory<Mesh>(Mesh.class));
    // Both the mesh element and its type are mapped to Mesh, so a mesh yields the same class
    // whichever of the two the schema lookup resolves.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.MESH_TYPE, Mesh.class, new ReflectiveObjectFactory<Mesh>(Mesh.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.EXTRA_INFO, ExtraInfo.class, new ReflectiveObjectFactory<ExtraInfo>(ExtraInfo.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.INPUT_LOCAL_OFFSET, InputLocalOffset.class, new ReflectiveObjectFactory<InputLocalOffset>(InputLocalOffset.class));
    // Lines, line strips, polylists, triangles and tristrips all create the one Primitives class;
    // code that needs to tell them apart cannot rely on the Java class.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.LINES, Primitives.class, new ReflectiveObjectFactory<Primitives>(Primitives.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.LINESTRIPS, Primitives.class, new ReflectiveObjectFactory<Primitives>(Primitives.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.POLYLIST, Primitives.class, new ReflectiveObjectFactory<Primitives>(Primitives.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.TRIANGLES, Primitives.class, new ReflectiveObjectFactory<Primitives>(Primitives.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.TRISTRIPS, Primitives.class, new ReflectiveObjectFactory<Primitives>(Primitives.class));
    // GeometryElement2 is registered under a different constant than GeometryElement, so the two
    // classes are not interchangeable for these types.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.GEOMETRY_ELEMENT, GeometryElement2.class, new ReflectiveObjectFactory<GeometryElement2>(GeometryElement2.class));
    //general types
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.ASSET_INFO, AssetInfo.class, new ReflectiveObjectFactory<AssetInfo>(AssetInfo.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.ACCESSOR, Accessor.class, new ReflectiveObjectFactory<Accessor>(Accessor.class));
    //scene types
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.INSTANCE_VISUAL_SCENE, InstanceVisualScene.class, new ReflectiveObjectFactory<InstanceVisualScene>(InstanceVisualScene.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.VISUAL_SCENE, VisualSceneElement.class, new ReflectiveObjectFactory<VisualSceneElement>(VisualSceneElement.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.NODE, Node.class, new ReflectiveObjectFactory<Node>(Node.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.LIBRARY_NODES, LibraryNodes.class, new ReflectiveObjectFactory<LibraryNodes>(LibraryNodes.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.INSTANCE_GEOMETRY, InstanceGeometry.class, new ReflectiveObjectFactory<InstanceGeometry>(InstanceGeometry.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.BIND_MATERIAL, BindMaterial.class, new ReflectiveObjectFactory<BindMaterial>(BindMaterial.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.BIND_MATERIAL_TECHNIQUE_COMMON, BindMaterialTechniqueCommon.class, new ReflectiveObjectFactory<BindMaterialTechniqueCommon>(BindMaterialTechniqueCommon.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.INSTANCE_MATERIAL, InstanceMaterial.class, new ReflectiveObjectFactory<InstanceMaterial>(InstanceMaterial.class));
    //material types
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.LIBRARY_MATERIALS, LibraryMaterials.class, new ReflectiveObjectFactory<LibraryMaterials>(LibraryMaterials.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.MATERIAL, Material.class, new ReflectiveObjectFactory<Material>(Material.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.INSTANCE_EFFECT, InstanceEffect.class, new ReflectiveObjectFactory<InstanceEffect>(InstanceEffect.class));
    //image types
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.IMAGE_ELEMENT, ImageElement.class, new ReflectiveObjectFactory<ImageElement>(ImageElement.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.IMAGE, Image.class, new ReflectiveObjectFactory<Image>(Image.class));
    //effect types
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.EFFECT_IMAGE, EffectImage.class, new ReflectiveObjectFactory<EffectImage>(EffectImage.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.EFFECT, Effect.class, new ReflectiveObjectFactory<Effect>(Effect.class));
    // The effect profile type creates Effect2, not Effect; the two effect classes belong to
    // different schema types.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.EFFECT_PROFILE, Effect2.class, new ReflectiveObjectFactory<Effect2>(Effect2.class));
    // This entry is registered as a datatype factory rather than a type factory, unlike the
    // entries around it; moving it to the other method changes which lookup finds it.
    aMapping.getTypeObjectFactoryProvider().registerDatatypeObjectFactory(ColladaConstants.COMMON_NEWPARAM, CommonNewparam.class, new ReflectiveObjectFactory<CommonNewparam>(CommonNewparam.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.FX_SAMPLER_2D_COMMON, FxSample2DCommon.class, new ReflectiveObjectFactory<FxSample2DCommon>(FxSample2DCommon.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.FX_SURFACE_COMMON, FxSurfaceCommon.class, new ReflectiveObjectFactory<FxSurfaceCommon>(FxSurfaceCommon.class));
    //asset types
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.ASSET, Asset.class, new ReflectiveObjectFactory<Asset>(Asset.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.ASSET_UNIT, AssetUnit.class, new ReflectiveObjectFactory<AssetUnit>(AssetUnit.class));
    //technique types
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.PHONG_SHADING, PhongShading.class, new ReflectiveObjectFactory<PhongShading>(PhongShading.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.TECHNIQUE, Technique.class, new ReflectiveObjectFactory<Technique>(Technique.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.EXTRA, Extra.class, new ReflectiveObjectFactory<Extra>(Extra.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.CONSTANT_SHADING, ConstantShading.class, new ReflectiveObjectFactory<ConstantShading>(ConstantShading.class));
    // ConstantShading and ConstantShading2 are bound to separate constants, one for the element
    // and one for its type.
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.CONSTANT_SHADING_TYPE, ConstantShading2.class, new ReflectiveObjectFactory<ConstantShading2>(ConstantShading2.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.LAMBERT_SHADING, LambertShading.class, new ReflectiveObjectFactory<LambertShading>(LambertShading.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.BLINN_SHADING, BlinnShading.class, new ReflectiveObjectFactory<BlinnShading>(BlinnShading.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.SCENE, SceneElement.class, new ReflectiveObjectFactory<SceneElement>(SceneElement.class));
    // Registered as a datatype factory, like the newparam and setparam entries.
    aMapping.getTypeObjectFactoryProvider().registerDatatypeObjectFactory(ColladaConstants.COMMON_COLOR_OR_TEXTURE_TEXTURE, CommonColorOrTextureTexture.class, new ReflectiveObjectFactory<CommonColorOrTextureTexture>(CommonColorOrTextureTexture.class));
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(ColladaConstants.IMAGE_INFO, ImageInfo.class, new ReflectiveObjectFactory<ImageInfo>(ImageInfo.class));
    // The third datatype registration; every other entry in this method uses
    // registerTypeObjectFactory.
    aMapping.getTypeObjectFactoryProvider().registerDatatypeObjectFactory(ColladaConstants.INSTANCE_EFFECT_SETPARAM, InstanceEffectSetparam.class, new ReflectiveObjectFactory<InstanceEffectSetparam>(InstanceEffectSetparam.class));
  }

  /**
   * Creates objects by invoking the no-argument constructor of the given class; returns null if that fails.
   */
  private static class ReflectiveObjectFactory<T> implements ILcdXMLObjectFactory<T> {
    private final Class<T> objectClass;

    public ReflectiveObjectFactory(Class<T> aClass) {
      objectClass = aClass;
    }

    @Override
    public T createObject(ILcdXMLDocumentContext aContext) {
      try {
        // Class.newInstance calls the no-argument constructor. Exceptions thrown by the
        // constructor itself are not caught here and reach the caller.
        return objectClass.newInstance();
      } catch (InstantiationException e) {
        // An abstract class, an interface or a class without a no-argument constructor makes this
        // factory return null instead of an object.
        return null;
      } catch (IllegalAccessException e) {
        // A constructor that is not accessible also gives null, so callers must handle a null
        // result.
        return null;
      }
    }

    @Override
    public T resolveObject(T aObject, ILcdXMLDocumentContext aContext) {
      return aObject;
    }
  }
}
