/*
 * Decides, for each type built from the Collada schema, which Java class holds its values.
 * ColladaDataModelHolder creates one instance with no models and has it populate the data model
 * builder from collada_1_4_1.xsd. buildType overrides the base hook that sets up a type builder
 * and compares the builder's name against a fixed set of Collada type names. On a match it sets
 * the instance class and marks the type primitive; on no match it defers to SchemaBuilder. Most of
 * the classes chosen here are the ones ColladaDecoderConfigurator registers for the corresponding
 * elements.
 */
package com.luciad.internal.format.collada;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.xml.bind.schema.datamodel.SchemaBuilder;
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
import com.luciad.internal.format.collada.document.core.Technique;
import com.luciad.internal.format.document.model.BlinnTechnique;
import com.luciad.internal.format.collada.document.effect.ColorOrTexture;
import com.luciad.internal.format.document.model.ConstantTechnique;
import com.luciad.internal.format.collada.document.effect.Effect;
import com.luciad.internal.format.document.model.LambertTechnique;
import com.luciad.internal.format.collada.document.effect.LibraryEffects;
import com.luciad.internal.format.collada.document.effect.NewParam;
import com.luciad.internal.format.document.model.PhongTechnique;
import com.luciad.internal.format.collada.document.effect.ProfileCommon;
import com.luciad.internal.format.document.model.ReferencedValue;
import com.luciad.internal.format.collada.document.effect.Sampler2D;
import com.luciad.internal.format.document.model.Surface;
import com.luciad.internal.format.document.model.Texture;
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
import com.luciad.internal.format.collada.binding.TechniqueCommonBinding;

/**
 * Schema builder for the Collada schema.
 * <p/>
 * It maps many Collada schema types, by their name, onto the Java classes that represent them.
 * All other types are built by the default schema type handling.
 */
class ColladaSchemaTypes extends SchemaBuilder {
  /**
   * aModel is a varargs array handed straight to SchemaBuilder; ColladaDataModelHolder calls this
   * with no arguments, so it arrives as an empty array.
   */
  ColladaSchemaTypes( final TLcdDataModel... aModel ) {
    super( aModel );
  }

  /**
   * Builds up a type for the supplied builder, setting a Java instance class for the known Collada types.
   *
   * @param aTypeBuilder The type builder corresponding to a schema type.
   * @param aType        The schema type for the requested type.
   */
  @Override
  protected void buildType( final TLcdDataTypeBuilder aTypeBuilder, final TLcdXMLSchemaType aType ) {
    // The tests form a single if-else chain, so only the first matching branch runs, and a matched
    // type never reaches super.buildType. This first test calls equals on the name itself, so it
    // needs a non-null name; the later tests call equals on the literal and just fail to match a
    // null name.
    if( aTypeBuilder.getName().equals( "_COLLADA" ) ) {
      // The root _COLLADA type and, further down, common_transparent_type are the only two types
      // given plain Object as their instance class.
      aTypeBuilder.instanceClass( Object.class );
      // Every matched branch pairs an instance class with primitive(true); a new branch that sets
      // only one of the two would differ from all the others.
      aTypeBuilder.primitive( true );
    }
    else if( "_float_array".equals( aTypeBuilder.getName() ) ) {
      // The float, int, bool and Name array types get the same array classes that the decoder
      // registers for the matching array elements.
      aTypeBuilder.instanceClass( FloatArray.class );
      aTypeBuilder.primitive( true );
    }
    else if( "_int_array".equals( aTypeBuilder.getName() ) ) {
      aTypeBuilder.instanceClass( IntArray.class );
      aTypeBuilder.primitive( true );
    }
    else if( "_bool_array".equals( aTypeBuilder.getName() ) ) {
      aTypeBuilder.instanceClass( BoolArray.class );
      aTypeBuilder.primitive( true );
    }
    else if( "_Name_array".equals( aTypeBuilder.getName() ) ) {
      aTypeBuilder.instanceClass( NameArray.class );
      aTypeBuilder.primitive( true );
    }
    else if( "_IDREF_array".equals( aTypeBuilder.getName() ) ) {
      // _IDREF_array shares NameArray with _Name_array, so both kinds of list end up in one Java
      // class.
      aTypeBuilder.instanceClass( NameArray.class );
      aTypeBuilder.primitive( true );
    }

    else if( "_library_geometries".equals( aTypeBuilder.getName() ) ) {
      aTypeBuilder.instanceClass( LibraryGeometries.class );
      aTypeBuilder.primitive( true );
    }
    else if( "_vertices".equals( aTypeBuilder.getName() ) ) {
      aTypeBuilder.instanceClass( Vertices.class );
      aTypeBuilder.primitive( true );
    }
    else if( "InputLocal".equals( aTypeBuilder.getName() ) ) {
      // InputLocal, InputLocalOffset and, later, InstanceWithExtra are matched without a leading
      // underscore, unlike most names in this chain.
      aTypeBuilder.instanceClass( InputLocal.class );
      aTypeBuilder.primitive( true );
    }
    else if( "InputLocalOffset".equals( aTypeBuilder.getName() ) ) {
      aTypeBuilder.instanceClass( InputLocalOffset.class );
      aTypeBuilder.primitive( true );
    }
    else if( "_source_technique_common".equals( aTypeBuilder.getName() ) ) {
      aTypeBuilder.instanceClass( TechniqueCommonBinding.class );
      aTypeBuilder.primitive( true );
    }
    else if( "_accessor".equals( aTypeBuilder.getName() ) ) {
      aTypeBuilder.instanceClass( Accessor.class );
      aTypeBuilder.primitive( true );
    }
    else if( "_library_visual_scenes".equals( aTypeBuilder.getName() ) ) {
      aTypeBuilder.instanceClass( LibraryVisualScenes.class );
      aTypeBuilder.primitive( true );
    }
    else if( "_node".equals( aTypeBuilder.getName() ) ) {
      aTypeBuilder.instanceClass( Node.class );
      aTypeBuilder.primitive( true );
    }
    else if( "_library_nodes".equals( aTypeBuilder.getName() ) ) {
      // _node and _library_nodes get separate classes, Node for a single node and LibraryNodes for
      // the library holding them.
      aTypeBuilder.instanceClass( LibraryNodes.class );
      aTypeBuilder.primitive( true );
    }
    else if( "_visual_scene".equals( aTypeBuilder.getName() ) ) {
      // _visual_scene maps to VisualScene from the shared document model package, as _image,
      // _fx_surface_common and the four shading techniques also do.
      aTypeBuilder.instanceClass( VisualScene.class );
      aTypeBuilder.primitive( true );
    }
    else if( "_instance_geometry".equals( aTypeBuilder.getName() ) ) {
      aTypeBuilder.instanceClass( InstanceGeometry.class );
      aTypeBuilder.primitive( true );
    }
    else if( "_bind_material".equals( aTypeBuilder.getName() ) ) {
      aTypeBuilder.instanceClass( BindMaterial.class );
      aTypeBuilder.primitive( true );
    }
    else if( "_bind_material_technique_common".equals( aTypeBuilder.getName() ) ) {
      aTypeBuilder.instanceClass( BindMaterialTechniqueCommon.class );
      aTypeBuilder.primitive( true );
    }
    else if( "_instance_material".equals( aTypeBuilder.getName() ) ) {
      aTypeBuilder.instanceClass( InstanceMaterial.class );
      aTypeBuilder.primitive( true );
    }

    else if( "_library_materials".equals( aTypeBuilder.getName() ) ) {
      aTypeBuilder.instanceClass( LibraryMaterials.class );
      aTypeBuilder.primitive( true );
    }
    else if( "_material".equals( aTypeBuilder.getName() ) ) {
      aTypeBuilder.instanceClass( Material.class );
      aTypeBuilder.primitive( true );
    }
    else if( "_instance_effect".equals( aTypeBuilder.getName() ) ) {
      aTypeBuilder.instanceClass( InstanceEffect.class );
      aTypeBuilder.primitive( true );
    }
    else if( "_instance_effect_setparam".equals( aTypeBuilder.getName() ) ) {
      aTypeBuilder.instanceClass( SetParam.class );
      aTypeBuilder.primitive( true );
    }
    else if( "_library_images".equals( aTypeBuilder.getName() ) ) {
      aTypeBuilder.instanceClass( LibraryImages.class );
      aTypeBuilder.primitive( true );
    }
    else if( "_image".equals( aTypeBuilder.getName() ) ) {
      aTypeBuilder.instanceClass( Image.class );
      aTypeBuilder.primitive( true );
    }
    else if( "_library_effects".equals( aTypeBuilder.getName() ) ) {
      aTypeBuilder.instanceClass( LibraryEffects.class );
      aTypeBuilder.primitive( true );
    }
    else if( "_effect".equals( aTypeBuilder.getName() ) ) {
      aTypeBuilder.instanceClass( Effect.class );
      aTypeBuilder.primitive( true );
    }
    else if( "_profile_COMMON".equals( aTypeBuilder.getName() ) ) {
      aTypeBuilder.instanceClass( ProfileCommon.class );
      aTypeBuilder.primitive( true );
    }
    else if( "_common_newparam_type".equals( aTypeBuilder.getName() ) ) {
      aTypeBuilder.instanceClass( NewParam.class );
      aTypeBuilder.primitive( true );
    }
    else if( "_fx_surface_common".equals( aTypeBuilder.getName() ) ) {
      aTypeBuilder.instanceClass( Surface.class );
      aTypeBuilder.primitive( true );
    }
    else if( "_fx_sample2D_common".equals( aTypeBuilder.getName() ) ) {
      aTypeBuilder.instanceClass( Sampler2D.class );
      aTypeBuilder.primitive( true );
    }
    else if( "_asset".equals( aTypeBuilder.getName() ) ) {
      aTypeBuilder.instanceClass( Asset.class );
      aTypeBuilder.primitive( true );
    }

    else if( "_mesh".equals( aTypeBuilder.getName() ) || "_convex_mesh".equals( aTypeBuilder.getName() ) ) {
      // Two names share this branch, so a convex mesh gets the same Mesh class as a plain mesh,
      // mirroring the decoder's MESH and CONVEX_MESH entries.
      aTypeBuilder.instanceClass( Mesh.class );
      aTypeBuilder.primitive( true );
    }
    else if( "_profile_COMMON_technique".equals( aTypeBuilder.getName() ) ) {
      // _profile_COMMON_technique here and _technique further down both give Technique, so their
      // values are not told apart by class.
      aTypeBuilder.instanceClass( Technique.class );
      aTypeBuilder.primitive( true );
    }
    else if( "_profile_COMMON_technique_constant".equals( aTypeBuilder.getName() ) ) {
      aTypeBuilder.instanceClass( ConstantTechnique.class );
      aTypeBuilder.primitive( true );
    }
    else if( "_profile_COMMON_technique_lambert".equals( aTypeBuilder.getName() ) ) {
      aTypeBuilder.instanceClass( LambertTechnique.class );
      aTypeBuilder.primitive( true );
    }
    else if( "_profile_COMMON_technique_phong".equals( aTypeBuilder.getName() ) ) {
      aTypeBuilder.instanceClass( PhongTechnique.class );
      aTypeBuilder.primitive( true );
    }
    else if( "_profile_COMMON_technique_blinn".equals( aTypeBuilder.getName() ) ) {
      aTypeBuilder.instanceClass( BlinnTechnique.class );
      aTypeBuilder.primitive( true );
    }
    else if( "common_color_or_texture_type".equals( aTypeBuilder.getName() ) ) {
      // common_color_or_texture_type gets ColorOrTexture, while its nested texture type gets
      // Texture, a separate class.
      aTypeBuilder.instanceClass( ColorOrTexture.class );
      aTypeBuilder.primitive( true );
    }
    else if( "common_transparent_type".equals( aTypeBuilder.getName() ) ) {
      aTypeBuilder.instanceClass( Object.class );
      aTypeBuilder.primitive( true );
    }
    else if( "common_color_or_texture_type_texture".equals( aTypeBuilder.getName() ) ) {
      aTypeBuilder.instanceClass( Texture.class );
      aTypeBuilder.primitive( true );
    }
    else if( "common_float_or_param_type".equals( aTypeBuilder.getName() ) ) {
      // A float-or-param value becomes a ReferencedValue rather than a Double.
      aTypeBuilder.instanceClass( ReferencedValue.class );
      aTypeBuilder.primitive( true );
    }

    else if( "_triangles".equals( aTypeBuilder.getName() ) || "_lines".equals( aTypeBuilder.getName() ) || "_linestrips".equals( aTypeBuilder.getName() ) || "_trifans".equals( aTypeBuilder.getName() ) ||
             "_tristrips".equals( aTypeBuilder.getName() ) ) {
      // The five primitive names sit in one || condition. A name outside this exact list, such as
      // "_polylist", matches nothing in the chain and is built by the base class.
      aTypeBuilder.instanceClass( Primitives.class );
      aTypeBuilder.primitive( true );
    }

    else if( "_asset_unit".equalsIgnoreCase( aTypeBuilder.getName() ) ) {
      // From here to the end, names are compared with equalsIgnoreCase, so "_ASSET_UNIT" or
      // "_Extra" also match. The earlier branches need the exact case: "_MESH" would not hit the
      // Mesh branch.
      aTypeBuilder.instanceClass( AssetUnit.class );
      aTypeBuilder.primitive( true );
    }
    else if( "_COLLADA_scene".equalsIgnoreCase( aTypeBuilder.getName() ) ) {
      // _COLLADA_scene gets ColladaScene, distinct from the root _COLLADA type, which got Object.
      aTypeBuilder.instanceClass( ColladaScene.class );
      aTypeBuilder.primitive( true );
    }
    else if( "InstanceWithExtra".equalsIgnoreCase( aTypeBuilder.getName() ) ) {
      aTypeBuilder.instanceClass( InstanceWithExtra.class );
      aTypeBuilder.primitive( true );
    }
    else if( "_technique".equalsIgnoreCase( aTypeBuilder.getName() ) ) {
      // _technique, matched case-insensitively, reuses the Technique class already given to
      // _profile_COMMON_technique.
      aTypeBuilder.instanceClass( Technique.class );
      aTypeBuilder.primitive( true );
    }
    else if( "_extra".equalsIgnoreCase( aTypeBuilder.getName() ) ) {
      // _extra is the last named type; the Extra class it gets is also the one the decoder
      // registers for EXTRA elements.
      aTypeBuilder.instanceClass( Extra.class );
      aTypeBuilder.primitive( true );
    }
    else {
      // Any type not matched above, such as one named "_polylist" or "_MESH", is left entirely to
      // the default SchemaBuilder handling, which then decides its instance class and primitive
      // setting.
      super.buildType( aTypeBuilder, aType );
    }
  }
}
