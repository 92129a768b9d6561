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
import com.luciad.internal.format.collada.elements.general.InputLocalOffset;
import com.luciad.internal.format.collada.elements.general.Instance;
import com.luciad.internal.format.collada.elements.general.IntArray;
import com.luciad.internal.format.collada.elements.general.NameArray;
import com.luciad.internal.format.collada.elements.general.Param;
import com.luciad.internal.format.collada.unmarshall.general.SourceTechniqueCommon;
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
 * Decoder library for COLLADA documents: on top of the generic data-object decoding of its
 * superclass, it binds each COLLADA schema type in ColladaConstants to a dedicated unmarshaller
 * and Java class.
 */
public class ColladaDecoderLibrary extends TLcdXMLDataObjectDecoderLibrary {

  public ColladaDecoderLibrary(TLcdDataModel aModel) {
    super(aModel);
  }

  @Override
  protected void doConfigureDecoder(TLcdXMLSchemaBasedDecoder aDecoder) {
    // The superclass configuration must run first so the registrations below are added to a
    // provider that already holds the default unmarshallers.
    super.doConfigureDecoder(aDecoder);
    // All registrations go through this one provider, so they apply only to the decoder passed in
    // here.
    TLcdXMLTypeUnmarshallerProvider p = aDecoder.getTypeUnmarshallerProvider();

    // The document type is mapped to ColladaDocument, so decoding a whole file yields that class
    // for the root element.
    p.registerTypeUnmarshaller(ColladaConstants.DOCUMENT, ColladaDocument.class, new com.luciad.internal.format.collada.unmarshall.ColladaUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.FLOAT_ARRAY, FloatArray.class, new com.luciad.internal.format.collada.unmarshall.general.FloatArrayUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.INT_ARRAY, IntArray.class, new com.luciad.internal.format.collada.unmarshall.general.IntArrayUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.BOOL_ARRAY, BoolArray.class, new com.luciad.internal.format.collada.unmarshall.general.BoolArrayUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.NAME_ARRAY, NameArray.class, new com.luciad.internal.format.collada.unmarshall.general.NameArrayUnmarshaller(aDecoder));
    // ID_REF_ARRAY reuses the NameArray class and a NameArrayUnmarshaller, so both array kinds
    // decode to the same class.
    p.registerTypeUnmarshaller(ColladaConstants.ID_REF_ARRAY, NameArray.class, new com.luciad.internal.format.collada.unmarshall.general.NameArrayUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.GEOMETRY, GeometryElement.class, new com.luciad.internal.format.collada.unmarshall.geometry.GeometryElementUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.CONVEX_MESH, ConvexMeshElement.class, new com.luciad.internal.format.collada.unmarshall.geometry.ConvexMeshElementUnmarshaller(aDecoder));
    // MESH and MESH_2 both decode to Mesh, each with its own MeshUnmarshaller instance.
    p.registerTypeUnmarshaller(ColladaConstants.MESH, Mesh.class, new com.luciad.internal.format.collada.unmarshall.geometry.MeshUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.MESH_2, Mesh.class, new com.luciad.internal.format.collada.unmarshall.geometry.MeshUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.EXTRA_INFO, ExtraInfo.class, new com.luciad.internal.format.collada.unmarshall.general.ExtraInfoUnmarshaller(aDecoder));
    // The unmarshaller name here does not follow the type name: ASSET_INFO is decoded by a
    // SemanticInputUnmarshaller into AssetInfo.
    p.registerTypeUnmarshaller(ColladaConstants.ASSET_INFO, AssetInfo.class, new com.luciad.internal.format.collada.unmarshall.general.SemanticInputUnmarshaller(aDecoder));
    // INPUT_LOCAL_OFFSET is decoded by a SharedInputUnmarshaller into InputLocalOffset.
    p.registerTypeUnmarshaller(ColladaConstants.INPUT_LOCAL_OFFSET, InputLocalOffset.class, new com.luciad.internal.format.collada.unmarshall.general.SharedInputUnmarshaller(aDecoder));
    // The five PRIMITIVES constants all decode to the one Primitives class, each with a separate
    // PrimitivesUnmarshaller instance.
    p.registerTypeUnmarshaller(ColladaConstants.PRIMITIVES, Primitives.class, new com.luciad.internal.format.collada.unmarshall.geometry.PrimitivesUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.PRIMITIVES_2, Primitives.class, new com.luciad.internal.format.collada.unmarshall.geometry.PrimitivesUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.PRIMITIVES_3, Primitives.class, new com.luciad.internal.format.collada.unmarshall.geometry.PrimitivesUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.PRIMITIVES_4, Primitives.class, new com.luciad.internal.format.collada.unmarshall.geometry.PrimitivesUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.PRIMITIVES_5, Primitives.class, new com.luciad.internal.format.collada.unmarshall.geometry.PrimitivesUnmarshaller(aDecoder));
    // GEOMETRY_2 is registered apart from GEOMETRY, with its own class and unmarshaller.
    p.registerTypeUnmarshaller(ColladaConstants.GEOMETRY_2, GeometryElement2.class, new com.luciad.internal.format.collada.unmarshall.geometry.GeometryElement2Unmarshaller(aDecoder));
    // SourceTechniqueCommon is imported from the unmarshall.general package, not from the elements
    // packages like the other bound classes.
    p.registerTypeUnmarshaller(ColladaConstants.SOURCE_TECHNIQUE_COMMON, SourceTechniqueCommon.class, new com.luciad.internal.format.collada.unmarshall.general.SourceTechniqueCommonUnmarshaller(aDecoder));
    // ACCESSOR is decoded by an InputListUnmarshaller into Accessor.
    p.registerTypeUnmarshaller(ColladaConstants.ACCESSOR, Accessor.class, new com.luciad.internal.format.collada.unmarshall.general.InputListUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.PARAM, Param.class, new com.luciad.internal.format.collada.unmarshall.general.ParamUnmarshaller(aDecoder));
    // VISUAL_SCENES is bound to the InstanceVisualScene class.
    p.registerTypeUnmarshaller(ColladaConstants.VISUAL_SCENES, InstanceVisualScene.class, new com.luciad.internal.format.collada.unmarshall.scenes.VisualScenesUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.VISUAL_SCENE, VisualSceneElement.class, new com.luciad.internal.format.collada.unmarshall.scenes.VisualSceneUnmarshaller(aDecoder));
    // NODE uses the NodeContentUnmarshaller, while LIBRARY_NODES below uses the NodeUnmarshaller;
    // the two names do not match their types one to one.
    p.registerTypeUnmarshaller(ColladaConstants.NODE, Node.class, new com.luciad.internal.format.collada.unmarshall.nodes.NodeContentUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.LIBRARY_NODES, LibraryNodes.class, new com.luciad.internal.format.collada.unmarshall.nodes.NodeUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.INSTANCE_GEOMETRY, InstanceGeometry.class, new com.luciad.internal.format.collada.unmarshall.scenes.InstanceGeometryUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.BIND_MATERIAL, BindMaterial.class, new com.luciad.internal.format.collada.unmarshall.scenes.BindMaterialUnmarshaller(aDecoder));
    // This TechniqueUnmarshaller is the one from the scenes package. Two other classes with the
    // same simple name, from the effects and general packages, are registered further down, which
    // is why every unmarshaller here is written with its full package name.
    p.registerTypeUnmarshaller(ColladaConstants.BIND_MATERIAL_TECHNIQUE_COMMON, BindMaterialTechniqueCommon.class, new com.luciad.internal.format.collada.unmarshall.scenes.TechniqueUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.INSTANCE_MATERIAL, InstanceMaterial.class, new com.luciad.internal.format.collada.unmarshall.scenes.MaterialInstanceUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.LIBRARY_MATERIALS, LibraryMaterials.class, new com.luciad.internal.format.collada.unmarshall.materials.LibraryMaterialsUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.MATERIAL, Material.class, new com.luciad.internal.format.collada.unmarshall.materials.MaterialUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.INSTANCE_EFFECT, InstanceEffect.class, new com.luciad.internal.format.collada.unmarshall.materials.InstanceEffectUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.IMAGE_ELEMENT, ImageElement.class, new com.luciad.internal.format.collada.unmarshall.images.ImageElementUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.IMAGE, Image.class, new com.luciad.internal.format.collada.unmarshall.images.ImageUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.EFFECT_IMAGE, EffectImage.class, new com.luciad.internal.format.collada.unmarshall.effects.EffectImageUnmarshaller(aDecoder));
    // EFFECT uses the EffectElementUnmarshaller into Effect, and EFFECT_2 uses the
    // EffectUnmarshaller into Effect2.
    p.registerTypeUnmarshaller(ColladaConstants.EFFECT, Effect.class, new com.luciad.internal.format.collada.unmarshall.effects.EffectElementUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.EFFECT_2, Effect2.class, new com.luciad.internal.format.collada.unmarshall.effects.EffectUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.COMMON_NEWPARAM, CommonNewparam.class, new com.luciad.internal.format.collada.unmarshall.effects.CommonNewparamUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.SURFACE, FxSurfaceCommon.class, new com.luciad.internal.format.collada.unmarshall.effects.SurfaceUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.SAMPLER, FxSample2DCommon.class, new com.luciad.internal.format.collada.unmarshall.effects.SamplerUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.ASSET, Asset.class, new com.luciad.internal.format.collada.unmarshall.general.AssetUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.ASSET_UNIT, AssetUnit.class, new com.luciad.internal.format.collada.unmarshall.general.AssetUnitUnmarshaller(aDecoder));
    // TECHNIQUE_EFFECT is bound to PhongShading, not to a general technique class.
    p.registerTypeUnmarshaller(ColladaConstants.TECHNIQUE_EFFECT, PhongShading.class, new com.luciad.internal.format.collada.unmarshall.effects.TechniqueUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.EXTRA, Extra.class, new com.luciad.internal.format.collada.unmarshall.general.ExtraUnmarshaller(aDecoder));
    // TECHNIQUE uses the general-package TechniqueUnmarshaller.
    p.registerTypeUnmarshaller(ColladaConstants.TECHNIQUE, Technique.class, new com.luciad.internal.format.collada.unmarshall.general.TechniqueUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.CONSTANT_SHADING, ConstantShading.class, new com.luciad.internal.format.collada.unmarshall.effects.ConstantShadingUnmarshaller(aDecoder));
    // CONSTANT_SHADING and CONSTANT_SHADING_2 each have their own class and their own
    // unmarshaller.
    p.registerTypeUnmarshaller(ColladaConstants.CONSTANT_SHADING_2, ConstantShading2.class, new com.luciad.internal.format.collada.unmarshall.effects.ConstantShading2Unmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.LAMBERT_SHADING, LambertShading.class, new com.luciad.internal.format.collada.unmarshall.effects.LambertShadingUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.BLINN_SHADING, BlinnShading.class, new com.luciad.internal.format.collada.unmarshall.effects.BlinnShadingUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.COMMON_COLOR_OR_TEXTURE, CommonColorOrTextureTexture.class, new com.luciad.internal.format.collada.unmarshall.effects.CommonColorOrTextureTextureUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.SCENE, SceneElement.class, new com.luciad.internal.format.collada.unmarshall.scenes.SceneUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.INSTANCE, Instance.class, new com.luciad.internal.format.collada.unmarshall.general.InstanceUnmarshaller(aDecoder));
    p.registerTypeUnmarshaller(ColladaConstants.INSTANCE_EFFECT_SETPARAM, InstanceEffectSetparam.class, new com.luciad.internal.format.collada.unmarshall.materials.InstanceEffectSetparamUnmarshaller(aDecoder));

    // The datatype unmarshallers below decode simple-typed content without a decoder, which is why
    // no aDecoder is passed to them. Each pair of constants maps to the same Java type, with a new
    // instance per registration.
    p.registerDatatypeUnmarshaller(ColladaConstants.DOUBLE, Double.class, new com.luciad.internal.format.collada.unmarshall.DoubleUnmarshaller());
    p.registerDatatypeUnmarshaller(ColladaConstants.DOUBLE_2, Double.class, new com.luciad.internal.format.collada.unmarshall.DoubleUnmarshaller());
    p.registerDatatypeUnmarshaller(ColladaConstants.STRING, String.class, new com.luciad.internal.format.collada.unmarshall.StringUnmarshaller());
    p.registerDatatypeUnmarshaller(ColladaConstants.STRING_2, String.class, new com.luciad.internal.format.collada.unmarshall.StringUnmarshaller());

    // The five DOUBLE_ARRAY constants all decode to double[].
    p.registerDatatypeUnmarshaller(ColladaConstants.DOUBLE_ARRAY, double[].class, new com.luciad.internal.format.collada.unmarshall.DoubleArrayUnmarshaller());
    p.registerDatatypeUnmarshaller(ColladaConstants.DOUBLE_ARRAY_2, double[].class, new com.luciad.internal.format.collada.unmarshall.DoubleArrayUnmarshaller());
    p.registerDatatypeUnmarshaller(ColladaConstants.DOUBLE_ARRAY_3, double[].class, new com.luciad.internal.format.collada.unmarshall.DoubleArrayUnmarshaller());
    p.registerDatatypeUnmarshaller(ColladaConstants.DOUBLE_ARRAY_4, double[].class, new com.luciad.internal.format.collada.unmarshall.DoubleArrayUnmarshaller());
    p.registerDatatypeUnmarshaller(ColladaConstants.DOUBLE_ARRAY_5, double[].class, new com.luciad.internal.format.collada.unmarshall.DoubleArrayUnmarshaller());
    // The two int-array datatypes use an IntArrayParser into int[]. This is separate from the
    // IntArrayUnmarshaller registered above for the INT_ARRAY element type.
    p.registerDatatypeUnmarshaller(ColladaConstants.INT_ARRAY_2, int[].class, new com.luciad.internal.format.collada.unmarshall.IntArrayParser());
    p.registerDatatypeUnmarshaller(ColladaConstants.INT_ARRAY_3, int[].class, new com.luciad.internal.format.collada.unmarshall.IntArrayParser());
    // BOOL_ARRAY_2 is the datatype counterpart of the BOOL_ARRAY element type registered above,
    // and decodes to boolean[].
    p.registerDatatypeUnmarshaller(ColladaConstants.BOOL_ARRAY_2, boolean[].class, new com.luciad.internal.format.collada.unmarshall.BoolArrayParser());
    p.registerDatatypeUnmarshaller(ColladaConstants.STRING_ARRAY, String[].class, new com.luciad.internal.format.collada.unmarshall.StringArrayUnmarshaller());
  }
}
