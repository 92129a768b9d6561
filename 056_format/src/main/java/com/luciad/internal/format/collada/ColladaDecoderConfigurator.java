/*
 * Tells the Collada data model's schema decoder how to turn each Collada XML element into a Java
 * object. ColladaAnnotationFactory creates one configurator for the model it annotates and
 * combines it with the schema and namespace annotations. When doConfigureDecoder is called with a
 * SchemaContext, it first lets the base class configure that context. It then fills the context's
 * BindingRegistry with one entry per element name: the Java class the element becomes and the
 * object that reads it. Most of these classes match the instance classes that ColladaSchemaTypes
 * sets on the corresponding schema types; for example, Mesh serves both mesh and convex mesh.
 */
package com.luciad.internal.format.collada;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.xml.bind.schema.BindingRegistry;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.format.xml.bind.schema.datamodel.SchemaDecoder;
import com.luciad.internal.format.collada.document.ColladaDocument;
import com.luciad.internal.format.collada.document.core.Accessor;
import com.luciad.internal.format.collada.document.core.Asset;
import com.luciad.internal.format.collada.document.core.AssetUnit;
import com.luciad.internal.format.collada.document.core.BoolArray;
import com.luciad.internal.format.collada.document.core.Extra;
import com.luciad.internal.format.collada.document.core.FloatArray;
import com.luciad.internal.format.collada.document.core.InputLocal;
import com.luciad.internal.format.collada.document.core.InputLocalOffset;
import com.luciad.internal.format.collada.document.core.InstanceWithExtra;
import com.luciad.internal.format.collada.document.core.IntArray;
import com.luciad.internal.format.collada.document.core.NameArray;
import com.luciad.internal.format.collada.document.core.ParamList;
import com.luciad.internal.format.collada.document.core.Source;
import com.luciad.internal.format.collada.document.core.SourceTechniqueCommon;
import com.luciad.internal.format.collada.document.core.Technique;
import com.luciad.internal.format.document.model.BlinnTechnique;
import com.luciad.internal.format.document.model.ConstantTechnique;
import com.luciad.internal.format.collada.document.effect.Effect;
import com.luciad.internal.format.document.model.LambertTechnique;
import com.luciad.internal.format.collada.document.effect.LibraryEffects;
import com.luciad.internal.format.collada.document.effect.NewParam;
import com.luciad.internal.format.document.model.PhongTechnique;
import com.luciad.internal.format.collada.document.effect.ProfileCommon;
import com.luciad.internal.format.collada.document.effect.ProfileTechnique;
import com.luciad.internal.format.collada.document.effect.Sampler2D;
import com.luciad.internal.format.document.model.Surface;
import com.luciad.internal.format.document.model.Texture;
import com.luciad.internal.format.document.model.Geometry;
import com.luciad.internal.format.collada.document.geometry.LibraryGeometries;
import com.luciad.internal.format.collada.document.geometry.Mesh;
import com.luciad.internal.format.collada.document.geometry.Primitives;
import com.luciad.internal.format.collada.document.geometry.Vertices;
import com.luciad.internal.format.document.model.Image;
import com.luciad.internal.format.collada.document.image.LibraryImages;
import com.luciad.internal.format.collada.document.material.InstanceEffect;
import com.luciad.internal.format.collada.document.material.LibraryMaterials;
import com.luciad.internal.format.collada.document.material.Material;
import com.luciad.internal.format.collada.document.material.SetParam;
import com.luciad.internal.format.collada.document.node.LibraryNodes;
import com.luciad.internal.format.collada.document.node.Node;
import com.luciad.internal.format.collada.document.scene.ColladaScene;
import com.luciad.internal.format.collada.document.visualscene.BindMaterial;
import com.luciad.internal.format.collada.document.visualscene.BindMaterialTechniqueCommon;
import com.luciad.internal.format.collada.document.visualscene.InstanceGeometry;
import com.luciad.internal.format.collada.document.visualscene.InstanceMaterial;
import com.luciad.internal.format.collada.document.visualscene.LibraryVisualScenes;
import com.luciad.internal.format.document.model.VisualScene;
import com.luciad.internal.format.collada.unmarshal.BooleanArrayUnmarshaller;
import com.luciad.internal.format.collada.unmarshal.ColladaUnmarshaller;
import com.luciad.internal.format.collada.unmarshal.DoubleArrayUnmarshaller;
import com.luciad.internal.format.collada.unmarshal.DoubleUnmarshaller;
import com.luciad.internal.format.collada.unmarshal.IntArrayUnmarshaller;
import com.luciad.internal.format.collada.unmarshal.StringArrayUnmarshaller;
import com.luciad.internal.format.collada.unmarshal.StringUnmarshaller;
import com.luciad.internal.format.collada.binding.AccessorBinding;
import com.luciad.internal.format.collada.binding.AssetBinding;
import com.luciad.internal.format.collada.unmarshal.core.BoolArrayBinding;
import com.luciad.internal.format.collada.unmarshal.core.ExtraReader;
import com.luciad.internal.format.collada.unmarshal.core.FloatArrayBinding;
import com.luciad.internal.format.collada.binding.IndexedInputBinding;
import com.luciad.internal.format.collada.unmarshal.core.InstanceWithExtraReader;
import com.luciad.internal.format.collada.unmarshal.core.IntArrayBinding;
import com.luciad.internal.format.collada.unmarshal.core.NameArrayBinding;
import com.luciad.internal.format.collada.binding.ParamBinding;
import com.luciad.internal.format.collada.binding.SemanticInputBinding;
import com.luciad.internal.format.collada.unmarshal.core.SourceReader;
import com.luciad.internal.format.collada.binding.TechniqueCommonBinding;
import com.luciad.internal.format.collada.effect.TechniqueReader;
import com.luciad.internal.format.collada.binding.UnitReader;
import com.luciad.internal.format.collada.unmarshal.effect.BlinnTechniqueReader;
import com.luciad.internal.format.collada.unmarshal.effect.ConstantTechniqueReader;
import com.luciad.internal.format.collada.unmarshal.effect.EffectReader;
import com.luciad.internal.format.collada.unmarshal.effect.LambertTechniqueReader;
import com.luciad.internal.format.collada.unmarshal.effect.LibraryEffectsReader;
import com.luciad.internal.format.collada.effect.NewParamUnmarshaller;
import com.luciad.internal.format.collada.unmarshal.effect.PhongTechniqueReader;
import com.luciad.internal.format.collada.unmarshal.effect.ProfileCommonReader;
import com.luciad.internal.format.collada.unmarshal.effect.ProfileTechniqueReader;
import com.luciad.internal.format.collada.unmarshal.effect.Sampler2DReader;
import com.luciad.internal.format.collada.effect.SurfaceReader;
import com.luciad.internal.format.collada.effect.TextureUnmarshaller;
import com.luciad.internal.format.collada.unmarshal.geometry.GeometryReader;
import com.luciad.internal.format.collada.unmarshal.geometry.LibraryGeometriesReader;
import com.luciad.internal.format.collada.unmarshal.geometry.MeshReader;
import com.luciad.internal.format.collada.unmarshal.geometry.PrimitivesReader;
import com.luciad.internal.format.collada.unmarshal.geometry.VerticesReader;
import com.luciad.internal.format.collada.unmarshal.image.ImageReader;
import com.luciad.internal.format.collada.unmarshal.image.LibraryImagesReader;
import com.luciad.internal.format.collada.unmarshal.material.InstanceEffectReader;
import com.luciad.internal.format.collada.unmarshal.material.LibraryMaterialsReader;
import com.luciad.internal.format.collada.unmarshal.material.MaterialReader;
import com.luciad.internal.format.collada.effect2.SetParamBinding;
import com.luciad.internal.format.collada.unmarshal.node.LibraryNodesReader;
import com.luciad.internal.format.collada.node.NodeReader;
import com.luciad.internal.format.collada.unmarshal.visualscene.BindMaterialReader;
import com.luciad.internal.format.collada.unmarshal.visualscene.BindMaterialTechniqueCommonReader;
import com.luciad.internal.format.collada.unmarshal.visualscene.ColladaSceneReader;
import com.luciad.internal.format.collada.unmarshal.visualscene.InstanceGeometryReader;
import com.luciad.internal.format.collada.unmarshal.visualscene.InstanceMaterialReader;
import com.luciad.internal.format.collada.unmarshal.visualscene.LibraryVisualScenesReader;
import com.luciad.internal.format.collada.unmarshal.visualscene.VisualSceneReader;

/**
 * Configures the decoder of the Collada data model: registers, for each Collada element,
 * the Java class that represents it and the unmarshaller that reads it.
 */
public class ColladaDecoderConfigurator extends SchemaDecoder {

  /**
   * Main constructor linking Collada data model to data handling.
   *
   * @param aModel the Collada data model
   */
  public ColladaDecoderConfigurator( TLcdDataModel aModel ) {
    // The model goes to SchemaDecoder unchanged; within these files it is the model passed to
    // ColladaAnnotationFactory.createAnnotation.
    super( aModel );
  }

  /**
   * Registers the Collada element bindings in the given schema context.
   *
   * @param aContext The context to configure.
   */
  @Override
  protected void doConfigureDecoder( SchemaContext aContext ) {
    // The base configuration runs before any Collada registration, so the entries below are added
    // on top of whatever the base class has put into the context; keep this call first when adding
    // entries.
    super.doConfigureDecoder( aContext );

    // Handy reference to bindings context for internal use and comfort.
    final BindingRegistry lBindings = aContext.getBindings();

    // Register native Collada objects and their unmarshalling
    lBindings.register( ElementNames.COLLADA, ColladaDocument.class, new ColladaUnmarshaller( aContext ) );

    // Handle arrays thru Array bindings
    lBindings.register( ElementNames.FLOAT_ARRAY, FloatArray.class, new FloatArrayBinding( aContext ) );
    // Every reader and binding from the COLLADA entry down to the set-param entry is built over
    // the same aContext. Each register call gets a new instance, even where one reader class
    // serves several element names.
    lBindings.register( ElementNames.INT_ARRAY, IntArray.class, new IntArrayBinding( aContext ) );
    lBindings.register( ElementNames.BOOL_ARRAY, BoolArray.class, new BoolArrayBinding( aContext ) );
    lBindings.register( ElementNames.NAME_ARRAY, NameArray.class, new NameArrayBinding( aContext ) );
    // IDREF arrays are read by another NameArrayBinding into the same NameArray class as Name
    // arrays, matching ColladaSchemaTypes, which maps both _Name_array and _IDREF_array to
    // NameArray; code that receives a NameArray cannot tell the two kinds apart by its class.
    lBindings.register( ElementNames.IDREF_ARRAY, NameArray.class, new NameArrayBinding( aContext ) );

    lBindings.register( ElementNames.LIBRARY_GEOMETRIES, LibraryGeometries.class, new LibraryGeometriesReader( aContext ) );
    // Geometry comes from the shared document model package rather than from the Collada geometry
    // package, as do Image, VisualScene, Surface and the shading technique classes registered
    // below.
    lBindings.register( ElementNames.GEOMETRY, Geometry.class, new GeometryReader( aContext ) );
    lBindings.register( ElementNames.MESH, Mesh.class, new MeshReader( aContext ) );
    // A convex mesh gets its own MeshReader but the same Mesh class as a plain mesh, mirroring
    // ColladaSchemaTypes, which sends _mesh and _convex_mesh through one branch; a Mesh object
    // does not reveal by its class which element it came from.
    lBindings.register( ElementNames.CONVEX_MESH, Mesh.class, new MeshReader( aContext ) );
    lBindings.register( ElementNames.SOURCE, Source.class, new SourceReader( aContext ) );
    // The two input element forms use different classes and bindings, SemanticInputBinding for
    // INPUT_LOCAL and IndexedInputBinding for INPUT_LOCAL_OFFSET, so an input is decoded by
    // whichever one its element name selects.
    lBindings.register( ElementNames.INPUT_LOCAL, InputLocal.class, new SemanticInputBinding( aContext ) );
    lBindings.register( ElementNames.INPUT_LOCAL_OFFSET, InputLocalOffset.class, new IndexedInputBinding( aContext ) );

    // Triangles, lines, line strips, triangle fans and triangle strips all decode into the single
    // Primitives class, each through a separate PrimitivesReader. The Java class alone therefore
    // does not say which kind was read. ColladaSchemaTypes maps the same five type names to
    // Primitives in one combined condition.
    lBindings.register( ElementNames.TRIANGLES, Primitives.class, new PrimitivesReader( aContext ) );
    lBindings.register( ElementNames.LINES, Primitives.class, new PrimitivesReader( aContext ) );
    lBindings.register( ElementNames.LINE_STRIPS, Primitives.class, new PrimitivesReader( aContext ) );
    lBindings.register( ElementNames.TRI_FANS, Primitives.class, new PrimitivesReader( aContext ) );
    lBindings.register( ElementNames.TRI_STRIPS, Primitives.class, new PrimitivesReader( aContext ) );
    // Vertices are registered beside the primitives but keep their own class and reader.
    lBindings.register( ElementNames.VERTICES, Vertices.class, new VerticesReader( aContext ) );

    lBindings.register( ElementNames.SOURCE_TECHNIQUE_COMMON, SourceTechniqueCommon.class, new TechniqueCommonBinding( aContext ) );
    // The accessor and its parameter list each get their own class and binding, next to the source
    // technique entry that contains them.
    lBindings.register( ElementNames.ACCESSOR, Accessor.class, new AccessorBinding( aContext ) );
    lBindings.register( ElementNames.PARAM_LIST, ParamList.class, new ParamBinding( aContext ) );

    lBindings.register( ElementNames.LIBRARY_VISUAL_SCENES, LibraryVisualScenes.class, new LibraryVisualScenesReader( aContext ) );
    // VisualScene, like Geometry, is a shared document model class, and ColladaSchemaTypes assigns
    // it to _visual_scene.
    lBindings.register( ElementNames.VISUAL_SCENE, VisualScene.class, new VisualSceneReader( aContext ) );
    // Nodes found inside a visual scene and inside a node library share the Node class and
    // NodeReader; only the two containers have separate classes.
    lBindings.register( ElementNames.NODE, Node.class, new NodeReader( aContext ) );
    lBindings.register( ElementNames.LIBRARY_NODES, LibraryNodes.class, new LibraryNodesReader( aContext ) );
    lBindings.register( ElementNames.INSTANCE_GEOMETRY, InstanceGeometry.class, new InstanceGeometryReader( aContext ) );
    // The material binding chain is registered in three levels, BindMaterial, its common technique
    // and InstanceMaterial, each with its own reader and a class that ColladaSchemaTypes also
    // assigns to the matching schema type.
    lBindings.register( ElementNames.BIND_MATERIAL, BindMaterial.class, new BindMaterialReader( aContext ) );
    lBindings.register( ElementNames.BIND_MATERIAL_TECHNIQUE_COMMON, BindMaterialTechniqueCommon.class, new BindMaterialTechniqueCommonReader( aContext ) );
    lBindings.register( ElementNames.INSTANCE_MATERIAL, InstanceMaterial.class, new InstanceMaterialReader( aContext ) );

    lBindings.register( ElementNames.LIBRARY_MATERIALS, LibraryMaterials.class, new LibraryMaterialsReader( aContext ) );
    lBindings.register( ElementNames.MATERIAL, Material.class, new MaterialReader( aContext ) );
    // InstanceEffect is registered with the material entries; the set-param element nested in it
    // is registered further down with SetParamBinding.
    lBindings.register( ElementNames.INSTANCE_EFFECT, InstanceEffect.class, new InstanceEffectReader( aContext ) );
    lBindings.register( ElementNames.LIBRARY_IMAGES, LibraryImages.class, new LibraryImagesReader( aContext ) );
    // Image, like Geometry, comes from the shared document model package, while its library class
    // is Collada specific.
    lBindings.register( ElementNames.IMAGE, Image.class, new ImageReader( aContext ) );
    lBindings.register( ElementNames.LIBRARY_EFFECTS, LibraryEffects.class, new LibraryEffectsReader( aContext ) );
    lBindings.register( ElementNames.EFFECT, Effect.class, new EffectReader( aContext ) );
    lBindings.register( ElementNames.PROFILE_COMMON, ProfileCommon.class, new ProfileCommonReader( aContext ) );
    // The common new-parameter, the surface and the texture readers come from the collada.effect
    // package rather than the unmarshal.effect package that holds the other effect readers.
    lBindings.register( ElementNames.COMMON_NEWPARAM, NewParam.class, new NewParamUnmarshaller( aContext ) );
    lBindings.register( ElementNames.FX_SURFACE_COMMON, Surface.class, new SurfaceReader( aContext ) );
    lBindings.register( ElementNames.FX_SAMPLER2D_COMMON, Sampler2D.class, new Sampler2DReader( aContext ) );

    lBindings.register( ElementNames.ASSET, Asset.class, new AssetBinding( aContext ) );
    // AssetUnit uses UnitReader from the binding package; ColladaSchemaTypes matches its
    // _asset_unit type name without regard to case.
    lBindings.register( ElementNames.ASSET_UNIT, AssetUnit.class, new UnitReader( aContext ) );
    lBindings.register( ElementNames.PROFILE_TECHNIQUE, ProfileTechnique.class, new ProfileTechniqueReader( aContext ) );
    // Extra and Technique are the same classes ColladaSchemaTypes assigns to _extra and
    // _technique, names it compares case-insensitively.
    lBindings.register( ElementNames.EXTRA, Extra.class, new ExtraReader( aContext ) );
    lBindings.register( ElementNames.TECHNIQUE, Technique.class, new TechniqueReader( aContext ) );

    // Each of the four shading techniques has its own class and reader; ColladaSchemaTypes maps
    // the _profile_COMMON_technique_constant, _lambert, _phong and _blinn types to the same four
    // classes.
    lBindings.register( ElementNames.CONSTANT, ConstantTechnique.class, new ConstantTechniqueReader( aContext ) );
    lBindings.register( ElementNames.LAMBERT, LambertTechnique.class, new LambertTechniqueReader( aContext ) );
    lBindings.register( ElementNames.PHONG, PhongTechnique.class, new PhongTechniqueReader( aContext ) );
    lBindings.register( ElementNames.BLINN, BlinnTechnique.class, new BlinnTechniqueReader( aContext ) );
    // A texture inside a color-or-texture value becomes Texture, the class ColladaSchemaTypes
    // assigns to common_color_or_texture_type_texture.
    lBindings.register( ElementNames.COLOR_OR_TEXTURE_TEXTURE, Texture.class, new TextureUnmarshaller( aContext ) );

    lBindings.register( ElementNames.COLLADA_SCENE, ColladaScene.class, new ColladaSceneReader( aContext ) );
    // InstanceWithExtra is the class ColladaSchemaTypes assigns, case-insensitively, to the
    // InstanceWithExtra type.
    lBindings.register( ElementNames.INSTANCE_WITH_EXTRA, InstanceWithExtra.class, new InstanceWithExtraReader( aContext ) );
    lBindings.register( ElementNames.INSTANCE_EFFECT_SETPARAM, SetParam.class, new SetParamBinding( aContext ) );

    // From here to the end the unmarshallers are created without the context and decode plain
    // values. Several element names share one Java type: FLOAT and FLOAT_VALUE both yield a
    // Double, each through its own DoubleUnmarshaller.
    lBindings.register( ElementNames.FLOAT, Double.class, new DoubleUnmarshaller() );
    lBindings.register( ElementNames.FLOAT_VALUE, Double.class, new DoubleUnmarshaller() );

    // Both string element names yield a plain String, each through its own StringUnmarshaller.
    lBindings.register( ElementNames.STRING, String.class, new StringUnmarshaller() );
    lBindings.register( ElementNames.STRING_VALUE, String.class, new StringUnmarshaller() );

    // Five float-list element names all decode to a primitive double[], one
    // DoubleArrayUnmarshaller each.
    lBindings.register( ElementNames.FLOATS_A, double[].class, new DoubleArrayUnmarshaller() );
    lBindings.register( ElementNames.FLOATS_B, double[].class, new DoubleArrayUnmarshaller() );
    lBindings.register( ElementNames.FLOATS_C, double[].class, new DoubleArrayUnmarshaller() );
    lBindings.register( ElementNames.FLOATS_D, double[].class, new DoubleArrayUnmarshaller() );
    lBindings.register( ElementNames.FLOATS_E, double[].class, new DoubleArrayUnmarshaller() );

    // Both integer-list element names decode to a primitive int[].
    lBindings.register( ElementNames.INTS_A, int[].class, new IntArrayUnmarshaller() );
    lBindings.register( ElementNames.INTS_B, int[].class, new IntArrayUnmarshaller() );

    // Boolean lists decode to a primitive boolean[]; this is the only element name that does.
    lBindings.register( ElementNames.BOOLS, boolean[].class, new BooleanArrayUnmarshaller() );

    // Name lists decode to String[]; this is the last registration, and it too uses an
    // unmarshaller created without the context.
    lBindings.register( ElementNames.NAMES, String[].class, new StringArrayUnmarshaller() );
  }
}
