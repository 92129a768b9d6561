/*
 * Sets up the type and datatype unmarshallers that a schema-based XML decoder uses to turn a
 * COLLADA document into Java objects. The constructor only forwards the data model to the
 * superclass, and all the work happens in doConfigureDecoder. That method first lets the
 * superclass configure the decoder. It then registers, on that decoder's unmarshaller provider,
 * one mapping per schema element or type constant from ColladaConstants. Complex elements map to a
 * model class plus an unmarshaller built around the same decoder, while simple text values map to
 * Double, String or primitive arrays through datatype unmarshallers that take no arguments.
 */
package com.luciad.internal.format.collada;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeUnmarshallerProvider;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataObjectDecoderLibrary;
import com.luciad.internal.format.collada.elements.ColladaDocument;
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
import com.luciad.internal.format.collada.elements.general.InputLocalOffset;
import com.luciad.internal.format.collada.elements.general.ImageInfo;
import com.luciad.internal.format.collada.elements.general.IntArray;
import com.luciad.internal.format.collada.elements.general.NameArray;
import com.luciad.internal.format.collada.elements.general.Param;
import com.luciad.internal.format.collada.elements.general.TechniqueCommon;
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
 * Holds no state of its own; every registration is made afresh for each decoder passed to
 * doConfigureDecoder, so each configured decoder gets its own set of unmarshaller instances.
 */
public class ColladaDecoderLibrary extends TLcdXMLDataObjectDecoderLibrary {

  /**
   * The data model is passed straight to the superclass; this class neither reads nor stores it.
   */
  public ColladaDecoderLibrary(TLcdDataModel aModel) {
    super(aModel);
  }

  /**
   * Overrides the superclass hook so that the COLLADA bindings are added after whatever the
   * data-object library configures for the decoder.
   */
  @Override
  protected void doConfigureDecoder(TLcdXMLSchemaBasedDecoder aDecoder) {
    // Runs first so the superclass configuration of aDecoder is finished before the COLLADA
    // registrations below are made on its provider; if it ran last, its setup would come after
    // these bindings instead.
    super.doConfigureDecoder(aDecoder);
    // The provider is fetched once and every registration below goes to it, so all bindings belong
    // to this one decoder; each type unmarshaller is also given aDecoder, tying it to the same
    // decoder that owns the provider.
    TLcdXMLTypeUnmarshallerProvider p = aDecoder.getTypeUnmarshallerProvider();

    // The root COLLADA element becomes a ColladaDocument through ColladaUnmarshaller, the object
    // created for the document's top-level element.
    p.registerTypeUnmarshaller(ColladaConstants.COLLADA_ELEMENT, ColladaDocument.class, new com.luciad.internal.format.collada.unmarshall.ColladaUnmarshaller(aDecoder));
    // float_array, int_array, bool_array and name_array each get a dedicated class; here
    // float_array becomes a FloatArray through FloatArrayUnmarshaller.
    p.registerTypeUnmarshaller(ColladaConstants.FLOAT_ARRAY_ELEMENT, FloatArray.class, new com.luciad.internal.format.collada.unmarshall.general.FloatArrayUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.INT_ARRAY_ELEMENT, IntArray.class, new com.luciad.internal.format.collada.unmarshall.general.IntArrayUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.BOOL_ARRAY_ELEMENT, BoolArray.class, new com.luciad.internal.format.collada.unmarshall.general.BoolArrayUnmarshaller(aDecoder));
    // name_array decodes to NameArray through a TextArrayUnmarshaller instance that is separate
    // from the one given to IDREF_array.
    p.registerTypeUnmarshaller(ColladaConstants.NAME_ARRAY_ELEMENT, NameArray.class, new com.luciad.internal.format.collada.unmarshall.general.TextArrayUnmarshaller(aDecoder));
    // IDREF_array reuses the NameArray class and a TextArrayUnmarshaller, so both array kinds
    // decode to the same class.
    p.registerTypeUnmarshaller(ColladaConstants.IDREF_ARRAY_ELEMENT, NameArray.class, new com.luciad.internal.format.collada.unmarshall.general.TextArrayUnmarshaller(aDecoder));
    // library_geometries is bound to GeometryElement and read by GeometryLibraryUnmarshaller,
    // while a single geometry inside it is bound to ConvexMeshElement on the next line.
    p.registerTypeUnmarshaller(ColladaConstants.LIBRARY_GEOMETRIES_ELEMENT, GeometryElement.class, new com.luciad.internal.format.collada.unmarshall.geometry.GeometryLibraryUnmarshaller(aDecoder));
    // Each geometry element decodes to ConvexMeshElement through GeometryUnmarshaller; the mesh or
    // convex_mesh content it holds is handled by the two registrations that follow.
    p.registerTypeUnmarshaller(ColladaConstants.GEOMETRY_ELEMENT, ConvexMeshElement.class, new com.luciad.internal.format.collada.unmarshall.geometry.GeometryUnmarshaller(aDecoder));
    // mesh and convex_mesh both decode to Mesh, each with its own GeometryUnmarshaller2 instance.
    p.registerTypeUnmarshaller(ColladaConstants.MESH_ELEMENT, Mesh.class, new com.luciad.internal.format.collada.unmarshall.geometry.GeometryUnmarshaller2(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.CONVEX_MESH_ELEMENT, Mesh.class, new com.luciad.internal.format.collada.unmarshall.geometry.GeometryUnmarshaller2(aDecoder));
    // source elements decode to ExtraInfo through LibraryUnmarshaller; the arrays,
    // technique_common and accessor inside a source use their own registrations in this method.
    p.registerTypeUnmarshaller(ColladaConstants.SOURCE_ELEMENT, ExtraInfo.class, new com.luciad.internal.format.collada.unmarshall.general.LibraryUnmarshaller(aDecoder));
    // The unmarshaller name here does not follow the type name: InputLocal is decoded by a
    // SemanticInputUnmarshaller into AssetInfo.
    p.registerTypeUnmarshaller(ColladaConstants.INPUT_LOCAL_TYPE, AssetInfo.class, new com.luciad.internal.format.collada.unmarshall.general.SemanticInputUnmarshaller(aDecoder));
    // InputLocalOffset is decoded by a SharedInputUnmarshaller into InputLocalOffset.
    p.registerTypeUnmarshaller(ColladaConstants.INPUT_LOCAL_OFFSET_TYPE, InputLocalOffset.class, new com.luciad.internal.format.collada.unmarshall.general.SharedInputUnmarshaller(aDecoder));
    // The five primitive elements all decode to the one Primitives class, each with a separate
    // TrianglesUnmarshaller instance.
    p.registerTypeUnmarshaller(ColladaConstants.TRIANGLES_ELEMENT, Primitives.class, new com.luciad.internal.format.collada.unmarshall.geometry.TrianglesUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.LINES_ELEMENT, Primitives.class, new com.luciad.internal.format.collada.unmarshall.geometry.TrianglesUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.LINESTRIPS_ELEMENT, Primitives.class, new com.luciad.internal.format.collada.unmarshall.geometry.TrianglesUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.POLYLIST_ELEMENT, Primitives.class, new com.luciad.internal.format.collada.unmarshall.geometry.TrianglesUnmarshaller(aDecoder));
    // tristrips is the last of the five primitive registrations; each primitive element is listed
    // by its own constant, so a further primitive kind needs its own line here.
    p.registerTypeUnmarshaller(ColladaConstants.TRISTRIPS_ELEMENT, Primitives.class, new com.luciad.internal.format.collada.unmarshall.geometry.TrianglesUnmarshaller(aDecoder));
    // vertices is registered apart from library_geometries, with its own class and unmarshaller.
    p.registerTypeUnmarshaller(ColladaConstants.VERTICES_ELEMENT, GeometryElement2.class, new com.luciad.internal.format.collada.unmarshall.geometry.VerticesUnmarshaller(aDecoder));
    // The technique_common of a source decodes to TechniqueCommon; its unmarshaller is the
    // SourceTechniqueCommon class of the unmarshall.general package.
    p.registerTypeUnmarshaller(ColladaConstants.SOURCE_TECHNIQUE_COMMON_TYPE, TechniqueCommon.class, new com.luciad.internal.format.collada.unmarshall.general.SourceTechniqueCommon(aDecoder));
    // accessor is decoded by an InputListUnmarshaller into Accessor.
    p.registerTypeUnmarshaller(ColladaConstants.ACCESSOR_ELEMENT, Accessor.class, new com.luciad.internal.format.collada.unmarshall.general.InputListUnmarshaller(aDecoder));
    // param decodes to Param here, and the same PARAM_ELEMENT constant is also registered further
    // down as a datatype that decodes to String, so this key appears in both the type and the
    // datatype registrations.
    p.registerTypeUnmarshaller(ColladaConstants.PARAM_ELEMENT, Param.class, new com.luciad.internal.format.collada.unmarshall.general.ParamUnmarshaller(aDecoder));
    // library_visual_scenes is bound to the InstanceVisualScene class.
    p.registerTypeUnmarshaller(ColladaConstants.LIBRARY_VISUAL_SCENES_ELEMENT, InstanceVisualScene.class, new com.luciad.internal.format.collada.unmarshall.scenes.VisualScenesUnmarshaller(aDecoder));
    // Each visual_scene decodes to VisualSceneElement through VisualSceneUnmarshaller, one level
    // below the library_visual_scenes binding above.
    p.registerTypeUnmarshaller(ColladaConstants.VISUAL_SCENE_ELEMENT, VisualSceneElement.class, new com.luciad.internal.format.collada.unmarshall.scenes.VisualSceneUnmarshaller(aDecoder));
    // node uses the NodeContentUnmarshaller, while library_nodes below uses the NodeUnmarshaller;
    // the two names do not match their types one to one.
    p.registerTypeUnmarshaller(ColladaConstants.NODE_ELEMENT, Node.class, new com.luciad.internal.format.collada.unmarshall.nodes.NodeContentUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.LIBRARY_NODES_ELEMENT, LibraryNodes.class, new com.luciad.internal.format.collada.unmarshall.nodes.NodeUnmarshaller(aDecoder));
    // instance_geometry, bind_material, its technique_common and instance_material form the chain
    // by which a scene node attaches a geometry to materials; each level has its own class and
    // unmarshaller.
    p.registerTypeUnmarshaller(ColladaConstants.INSTANCE_GEOMETRY_ELEMENT, InstanceGeometry.class, new com.luciad.internal.format.collada.unmarshall.scenes.InstanceGeometryUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.BIND_MATERIAL_ELEMENT, BindMaterial.class, new com.luciad.internal.format.collada.unmarshall.scenes.BindMaterialUnmarshaller(aDecoder));
    // The plain TECHNIQUE_COMMON_ELEMENT constant is bound to BindMaterialTechniqueCommon, whereas
    // the technique_common of a source uses the separate SOURCE_TECHNIQUE_COMMON_TYPE key
    // registered earlier.
    p.registerTypeUnmarshaller(ColladaConstants.TECHNIQUE_COMMON_ELEMENT, BindMaterialTechniqueCommon.class, new com.luciad.internal.format.collada.unmarshall.scenes.TechniqueUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.INSTANCE_MATERIAL_ELEMENT, InstanceMaterial.class, new com.luciad.internal.format.collada.unmarshall.scenes.MaterialInstanceUnmarshaller(aDecoder));
    // library_materials, material and instance_effect map the material chain: a material refers to
    // an effect through instance_effect, whose setparam children are bound at the end of this
    // list.
    p.registerTypeUnmarshaller(ColladaConstants.LIBRARY_MATERIALS_ELEMENT, LibraryMaterials.class, new com.luciad.internal.format.collada.unmarshall.materials.MaterialLibraryUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.MATERIAL_ELEMENT, Material.class, new com.luciad.internal.format.collada.unmarshall.materials.MaterialUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.INSTANCE_EFFECT_ELEMENT, InstanceEffect.class, new com.luciad.internal.format.collada.unmarshall.materials.InstanceEffectUnmarshaller(aDecoder));
    // library_images holds image elements; the library decodes to ImageElement and each image to
    // Image.
    p.registerTypeUnmarshaller(ColladaConstants.LIBRARY_IMAGES_ELEMENT, ImageElement.class, new com.luciad.internal.format.collada.unmarshall.images.ImageLibraryUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.IMAGE_ELEMENT, Image.class, new com.luciad.internal.format.collada.unmarshall.images.ImageUnmarshaller(aDecoder));
    // library_effects is bound to the EffectImage class through EffectsLibraryUnmarshaller.
    p.registerTypeUnmarshaller(ColladaConstants.LIBRARY_EFFECTS_ELEMENT, EffectImage.class, new com.luciad.internal.format.collada.unmarshall.effects.EffectsLibraryUnmarshaller(aDecoder));
    // effect uses the EffectUnmarshaller2 into Effect, and profile_COMMON uses the
    // EffectUnmarshaller into CommonProfile.
    p.registerTypeUnmarshaller(ColladaConstants.EFFECT_ELEMENT, Effect.class, new com.luciad.internal.format.collada.unmarshall.effects.EffectUnmarshaller2(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.PROFILE_COMMON_ELEMENT, CommonProfile.class, new com.luciad.internal.format.collada.unmarshall.effects.EffectUnmarshaller(aDecoder));
    // newparam, surface and sampler2D decode to CommonNewparam, FxSurfaceCommon and
    // FxSample2DCommon; under the COLLADA standard a texture names a sampler, which names a
    // surface, and both are declared through newparam.
    p.registerTypeUnmarshaller(ColladaConstants.COMMON_NEWPARAM_TYPE, CommonNewparam.class, new com.luciad.internal.format.collada.unmarshall.effects.NewParamUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.FX_SURFACE_COMMON_TYPE, FxSurfaceCommon.class, new com.luciad.internal.format.collada.unmarshall.effects.SurfaceUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.SAMPLER2D_ELEMENT, FxSample2DCommon.class, new com.luciad.internal.format.collada.unmarshall.effects.SamplerUnmarshaller(aDecoder));
    // asset and its unit child decode to Asset and AssetUnit; in COLLADA the unit element carries
    // the document's length scale.
    p.registerTypeUnmarshaller(ColladaConstants.ASSET_ELEMENT, Asset.class, new com.luciad.internal.format.collada.unmarshall.general.AssetUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.UNIT_ELEMENT, AssetUnit.class, new com.luciad.internal.format.collada.unmarshall.general.UnitUnmarshaller(aDecoder));
    // The technique of profile_COMMON is bound to PhongShading, not to a general technique class.
    p.registerTypeUnmarshaller(ColladaConstants.TECHNIQUE_ALT_ELEMENT, PhongShading.class, new com.luciad.internal.format.collada.unmarshall.effects.TechniqueUnmarshaller(aDecoder));
    // extra decodes to Extra; the technique inside it is bound on the next lines under a different
    // constant from the profile_COMMON technique above.
    p.registerTypeUnmarshaller(ColladaConstants.EXTRA_ELEMENT, Extra.class, new com.luciad.internal.format.collada.unmarshall.general.ExtraUnmarshaller(aDecoder));
    // The technique of extra uses the general-package ProfileCommonUnmarshaller.
    p.registerTypeUnmarshaller(ColladaConstants.TECHNIQUE_ELEMENT, Technique.class, new com.luciad.internal.format.collada.unmarshall.general.ProfileCommonUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.CONSTANT_ELEMENT, ConstantShading.class, new com.luciad.internal.format.collada.unmarshall.effects.LambertUnmarshaller(aDecoder));
    // constant and lambert each have their own class and their own unmarshaller.
    p.registerTypeUnmarshaller(ColladaConstants.LAMBERT_ELEMENT, PlainShading.class, new com.luciad.internal.format.collada.unmarshall.effects.ConstantUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.PHONG_ELEMENT, LambertShading.class, new com.luciad.internal.format.collada.unmarshall.effects.PhongUnmarshaller(aDecoder));
    // blinn decodes to BlinnShading through BlinnUnmarshaller.
    p.registerTypeUnmarshaller(ColladaConstants.BLINN_ELEMENT, BlinnShading.class, new com.luciad.internal.format.collada.unmarshall.effects.BlinnUnmarshaller(aDecoder));
    // texture, used where a color-or-texture value holds a texture reference instead of a color,
    // decodes to CommonColorOrTextureTexture.
    p.registerTypeUnmarshaller(ColladaConstants.TEXTURE_ELEMENT, CommonColorOrTextureTexture.class, new com.luciad.internal.format.collada.unmarshall.effects.TextureUnmarshaller(aDecoder));
    // The scene element is keyed by COLLADA_SCENE_TYPE, a type constant rather than an element
    // constant, and decodes to SceneElement.
    p.registerTypeUnmarshaller(ColladaConstants.COLLADA_SCENE_TYPE, SceneElement.class, new com.luciad.internal.format.collada.unmarshall.scenes.SceneUnmarshaller(aDecoder));
    // Elements of the instance-with-extra kind decode to ImageInfo through InstanceUnmarshaller.
    p.registerTypeUnmarshaller(ColladaConstants.INSTANCE_WITH_EXTRA_ELEMENT, ImageInfo.class, new com.luciad.internal.format.collada.unmarshall.general.InstanceUnmarshaller(aDecoder));
    // setparam of an instance_effect decodes to InstanceEffectSetparam; it is keyed by a schema
    // type, so every element of that type uses this binding.
    p.registerTypeUnmarshaller(ColladaConstants.SETPARAM_TYPE, InstanceEffectSetparam.class, new com.luciad.internal.format.collada.unmarshall.materials.SetParamUnmarshaller(aDecoder));

    // Datatype unmarshallers convert the text of simple-typed values; float and the common
    // float-or-param type both become Double, each through its own DoubleUnmarshaller instance,
    // which takes no decoder.
    p.registerDatatypeUnmarshaller(ColladaConstants.FLOAT_TYPE, Double.class, new com.luciad.internal.format.collada.unmarshall.DoubleUnmarshaller());
    p.registerDatatypeUnmarshaller(ColladaConstants.COMMON_FLOAT_OR_PARAM_FLOAT_TYPE, Double.class, new com.luciad.internal.format.collada.unmarshall.DoubleUnmarshaller());
    // The PARAM_ELEMENT key also gets a String datatype unmarshaller alongside the Param type
    // unmarshaller registered above, and PARAM_CONTENT_TYPE likewise maps to String.
    p.registerDatatypeUnmarshaller(ColladaConstants.PARAM_ELEMENT, String.class, new com.luciad.internal.format.collada.unmarshall.StringUnmarshaller());
    p.registerDatatypeUnmarshaller(ColladaConstants.PARAM_CONTENT_TYPE, String.class, new com.luciad.internal.format.collada.unmarshall.StringUnmarshaller());

    // The five float-list types all decode to double[].
    p.registerDatatypeUnmarshaller(ColladaConstants.FLOAT2_TYPE, double[].class, new com.luciad.internal.format.collada.unmarshall.DoubleArrayUnmarshaller());
    // The fixed-size vectors float2, float3, float4 and color share the double[] target with the
    // variable-length list_of_floats type, so the Java type alone does not tell these values
    // apart.
    p.registerDatatypeUnmarshaller(ColladaConstants.FLOAT3_TYPE, double[].class, new com.luciad.internal.format.collada.unmarshall.DoubleArrayUnmarshaller());
    p.registerDatatypeUnmarshaller(ColladaConstants.FLOAT4_TYPE, double[].class, new com.luciad.internal.format.collada.unmarshall.DoubleArrayUnmarshaller());
    p.registerDatatypeUnmarshaller(ColladaConstants.COLOR_TYPE, double[].class, new com.luciad.internal.format.collada.unmarshall.DoubleArrayUnmarshaller());
    p.registerDatatypeUnmarshaller(ColladaConstants.LIST_OF_FLOATS_TYPE, double[].class, new com.luciad.internal.format.collada.unmarshall.DoubleArrayUnmarshaller());
    // The two int-array datatypes use an IntArrayParser into int[]. This is separate from the
    // IntArrayUnmarshaller registered above for the int_array element type.
    p.registerDatatypeUnmarshaller(ColladaConstants.LIST_OF_UINTS_TYPE, int[].class, new com.luciad.internal.format.collada.unmarshall.IntArrayParser());
    // list_of_ints shares int[] and the IntArrayParser class with list_of_uints above; in the
    // COLLADA schema these lists carry the index data of primitives.
    p.registerDatatypeUnmarshaller(ColladaConstants.LIST_OF_INTS_TYPE, int[].class, new com.luciad.internal.format.collada.unmarshall.IntArrayParser());
    // ListOfBools is the datatype counterpart of the bool_array element type registered above,
    // and decodes to boolean[].
    p.registerDatatypeUnmarshaller(ColladaConstants.LIST_OF_BOOLS_TYPE, boolean[].class, new com.luciad.internal.format.collada.unmarshall.BoolArrayParser());
    // list_of_names, the last registration, decodes to String[] through StringArrayUnmarshaller
    // and is the datatype counterpart of the name_array element type registered above.
    p.registerDatatypeUnmarshaller(ColladaConstants.LIST_OF_NAMES_TYPE, String[].class, new com.luciad.internal.format.collada.unmarshall.StringArrayUnmarshaller());
  }
}
