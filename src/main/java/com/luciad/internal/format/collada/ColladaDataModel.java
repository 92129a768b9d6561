/*
 * Builds the data model used to read COLLADA documents, once per class load. An anonymous
 * TLcdXMLDataModelBuilder walks the bundled COLLADA 1.4.1 schema. For each type whose generated
 * name appears in its list, it binds a custom element class and marks the type primitive; every
 * other type goes to the default mapping. After that schema pass, a few simple and list types are
 * given boxed Java instance classes. The model is then annotated with a schema mapping that pairs
 * the COLLADA mapping and decoder libraries with a generic encoder. createDataModel runs from the
 * static field initializer, and getDataModel hands out that one model to all callers.
 */
package com.luciad.internal.format.collada;

import com.luciad.datamodel.ILcdAnnotation;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataObjectEncoderLibrary;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaMappingAnnotation;
import com.luciad.internal.format.collada.elements.effects.BlinnShading;
import com.luciad.internal.format.collada.elements.effects.CommonColorOrTexture;
import com.luciad.internal.format.collada.elements.effects.CommonColorOrTextureTexture;
import com.luciad.internal.format.collada.elements.effects.CommonFloatOrParam;
import com.luciad.internal.format.collada.elements.effects.CommonNewparam;
import com.luciad.internal.format.collada.elements.effects.ConstantShading;
import com.luciad.internal.format.collada.elements.effects.Effect;
import com.luciad.internal.format.collada.elements.effects.EffectImage;
import com.luciad.internal.format.collada.elements.effects.FxSample2DCommon;
import com.luciad.internal.format.collada.elements.effects.FxSurfaceCommon;
import com.luciad.internal.format.collada.elements.effects.LambertShading;
import com.luciad.internal.format.collada.elements.effects.PlainShading;
import com.luciad.internal.format.collada.elements.effects.CommonProfile;
import com.luciad.internal.format.collada.elements.general.Accessor;
import com.luciad.internal.format.collada.elements.general.Asset;
import com.luciad.internal.format.collada.elements.general.AssetInfo;
import com.luciad.internal.format.collada.elements.general.AssetUnit;
import com.luciad.internal.format.collada.elements.general.BoolArray;
import com.luciad.internal.format.collada.elements.general.Extra;
import com.luciad.internal.format.collada.elements.general.FloatArray;
import com.luciad.internal.format.collada.elements.general.ImageInfo;
import com.luciad.internal.format.collada.elements.general.InputLocalOffset;
import com.luciad.internal.format.collada.elements.general.IntArray;
import com.luciad.internal.format.collada.elements.general.NameArray;
import com.luciad.internal.format.collada.elements.general.Technique;
import com.luciad.internal.format.collada.elements.geometry.GeometryElement;
import com.luciad.internal.format.collada.elements.geometry.Mesh;
import com.luciad.internal.format.collada.elements.geometry.Primitives;
import com.luciad.internal.format.collada.elements.geometry.GeometryElement2;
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
import com.luciad.internal.format.collada.elements.general.TechniqueCommon;

/**
 * Holds the lazily shared COLLADA data model, built from the bundled XML schema, with custom
 * instance classes for the elements the decoder understands.
 */
public class ColladaDataModel {

  /**
   * Returns the same instance on every call. Callers share it and must not expect a fresh model.
   */
  public static final TLcdDataModel getDataModel() {
    // No locking is needed here, because the JVM's class-initialisation rules make the fully built
    // model visible to every thread that reaches this method.
    return DATA_MODEL;
  }

  /**
   * Initialised in the static initializer. getDataModel sits above this field, but it can only be
   * called once class initialisation has finished, so it never sees null from outside the class.
   */
  private static final TLcdDataModel DATA_MODEL = createDataModel();

  /**
   * Builds the single shared COLLADA data model. It is run once, from the static initializer of
   * DATA_MODEL, so any exception thrown here stops the class from loading.
   */
  private static TLcdDataModel createDataModel() {
    // Builds the XML schema based ColladaDataModel
    TLcdXMLDataModelBuilder builder = new TLcdXMLDataModelBuilder() {
      // Called by the schema builder once for each type it creates from the schema, as a step of
      // buildDataModel further down. Each branch sets two things on the type builder: the Java
      // class that instances of the type will have, and the primitive flag. Only the final else
      // delegates to the superclass, so a type that matches a branch never gets the standard
      // data-object treatment. A type whose name matches none of the branches behaves exactly as
      // in the plain TLcdXMLDataModelBuilder.
      @Override
      protected void buildType(TLcdDataTypeBuilder aTypeBuilder, TLcdXMLSchemaTypeIdentifier aTypeId) {
        // Names are matched exactly as they come out of the schema builder, with the leading
        // underscore, which marks types derived from anonymous element declarations. A rename in
        // the schema makes a branch silently fall through to the default mapping instead of
        // failing.
        if (aTypeBuilder.getName().equals("_COLLADA")) {
          // The root type is marked primitive with Object as its class, so the generic data-object
          // machinery never builds a structured object for it and decoding is left entirely to the
          // custom decoder library.
          aTypeBuilder.instanceClass(Object.class);
          // Setting the instance class alone is not enough; the primitive flag is what keeps the
          // generic machinery from treating the root as a structured type.
          aTypeBuilder.primitive(true);
        } else if ("_float_array".equals(aTypeBuilder.getName())) {
          // From here on every branch repeats the root's pattern with a dedicated class. For
          // example, a float_array element's type gets FloatArray as its instance class and is
          // flagged primitive. That element is therefore represented by one FloatArray value,
          // rather than by a property-based data object built from the schema.
          aTypeBuilder.instanceClass(FloatArray.class);
          aTypeBuilder.primitive(true);
        } else if ("_int_array".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(IntArray.class);
          aTypeBuilder.primitive(true);
        } else if ("_bool_array".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(BoolArray.class);
          aTypeBuilder.primitive(true);
        } else if ("_Name_array".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(NameArray.class);
          aTypeBuilder.primitive(true);
        } else if ("_IDREF_array".equals(aTypeBuilder.getName())) {
          // This type shares NameArray with the Name_array branch just above. Code that receives a
          // NameArray cannot tell from its class alone which of the two array kinds it was read
          // from.
          aTypeBuilder.instanceClass(NameArray.class);
          aTypeBuilder.primitive(true);
        } else if ("_library_geometries".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(GeometryElement.class);
          aTypeBuilder.primitive(true);
        } else if ("_vertices".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(GeometryElement2.class);
          aTypeBuilder.primitive(true);
        } else if ("InputLocal".equals(aTypeBuilder.getName())) {
          // Unlike most branches, this name has no leading underscore, so it refers to a named
          // type in the schema rather than one derived from an anonymous element.
          aTypeBuilder.instanceClass(AssetInfo.class);
          aTypeBuilder.primitive(true);
        } else if ("InputLocalOffset".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(InputLocalOffset.class);
          aTypeBuilder.primitive(true);
        } else if ("_source_technique_common".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(TechniqueCommon.class);
          aTypeBuilder.primitive(true);
        } else if ("_accessor".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(Accessor.class);
          aTypeBuilder.primitive(true);
        } else if ("_library_visual_scenes".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(InstanceVisualScene.class);
          aTypeBuilder.primitive(true);
        } else if ("_node".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(Node.class);
          aTypeBuilder.primitive(true);
        } else if ("_library_nodes".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(LibraryNodes.class);
          aTypeBuilder.primitive(true);
        } else if ("_visual_scene".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(VisualSceneElement.class);
          aTypeBuilder.primitive(true);
        } else if ("_instance_geometry".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(InstanceGeometry.class);
          aTypeBuilder.primitive(true);
        } else if ("_bind_material".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(BindMaterial.class);
          aTypeBuilder.primitive(true);
        } else if ("_bind_material_technique_common".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(BindMaterialTechniqueCommon.class);
          aTypeBuilder.primitive(true);
        } else if ("_instance_material".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(InstanceMaterial.class);
          aTypeBuilder.primitive(true);
        } else if ("_library_materials".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(LibraryMaterials.class);
          aTypeBuilder.primitive(true);
        } else if ("_material".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(Material.class);
          aTypeBuilder.primitive(true);
        } else if ("_instance_effect".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(InstanceEffect.class);
          aTypeBuilder.primitive(true);
        } else if ("_instance_effect_setparam".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(InstanceEffectSetparam.class);
          aTypeBuilder.primitive(true);
        } else if ("_library_images".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(ImageElement.class);
          aTypeBuilder.primitive(true);
        } else if ("_image".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(Image.class);
          aTypeBuilder.primitive(true);
        } else if ("_library_effects".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(EffectImage.class);
          aTypeBuilder.primitive(true);
        } else if ("_effect".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(Effect.class);
          aTypeBuilder.primitive(true);
        } else if ("_profile_COMMON".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(CommonProfile.class);
          aTypeBuilder.primitive(true);
        } else if ("_common_newparam_type".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(CommonNewparam.class);
          aTypeBuilder.primitive(true);
        } else if ("_fx_surface_common".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(FxSurfaceCommon.class);
          aTypeBuilder.primitive(true);
        } else if ("_fx_sample2D_common".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(FxSample2DCommon.class);
          aTypeBuilder.primitive(true);
        } else if ("_asset".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(Asset.class);
          aTypeBuilder.primitive(true);
        } else if ("_mesh".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(Mesh.class);
          aTypeBuilder.primitive(true);
        } else if ("_convex_mesh".equals(aTypeBuilder.getName())) {
          // Ordinary meshes and convex meshes both end up as Mesh instances, so anything
          // downstream that treats the two differently has to rely on something other than the
          // instance class.
          aTypeBuilder.instanceClass(Mesh.class);
          aTypeBuilder.primitive(true);
        } else if ("_profile_COMMON_technique".equals(aTypeBuilder.getName())) {
          // Both this schema type and the generic technique type matched further down use
          // Technique as their instance class.
          aTypeBuilder.instanceClass(Technique.class);
          aTypeBuilder.primitive(true);
        } else if ("_profile_COMMON_technique_constant".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(ConstantShading.class);
          aTypeBuilder.primitive(true);
        } else if ("_profile_COMMON_technique_lambert".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(PlainShading.class);
          aTypeBuilder.primitive(true);
        } else if ("_profile_COMMON_technique_phong".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(LambertShading.class);
          aTypeBuilder.primitive(true);
        } else if ("_profile_COMMON_technique_blinn".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(BlinnShading.class);
          aTypeBuilder.primitive(true);
        } else if ("common_color_or_texture_type".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(CommonColorOrTexture.class);
          aTypeBuilder.primitive(true);
        } else if ("common_transparent_type".equals(aTypeBuilder.getName())) {
          // Like the root, this type gets Object rather than a dedicated class while still being
          // flagged primitive. This keeps it out of the structured data-object path without giving
          // it a COLLADA element class of its own.
          aTypeBuilder.instanceClass(Object.class);
          aTypeBuilder.primitive(true);
        } else if ("common_color_or_texture_type_texture".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(CommonColorOrTextureTexture.class);
          aTypeBuilder.primitive(true);
        } else if ("common_float_or_param_type".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(CommonFloatOrParam.class);
          aTypeBuilder.primitive(true);
        } else if ("_triangles".equals(aTypeBuilder.getName())) {
          // The five primitive kinds, triangles, lines, linestrips, trifans and tristrips, all
          // share the Primitives class. A Primitives instance therefore does not, by its type
          // alone, say which of the five elements produced it.
          aTypeBuilder.instanceClass(Primitives.class);
          aTypeBuilder.primitive(true);
        } else if ("_lines".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(Primitives.class);
          aTypeBuilder.primitive(true);
        } else if ("_linestrips".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(Primitives.class);
          aTypeBuilder.primitive(true);
        } else if ("_trifans".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(Primitives.class);
          aTypeBuilder.primitive(true);
        } else if ("_tristrips".equals(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(Primitives.class);
          aTypeBuilder.primitive(true);
        } else if ("_asset_unit".equalsIgnoreCase(aTypeBuilder.getName())) {
          // From this branch on, names are compared with equalsIgnoreCase rather than equals. For
          // example, a type named "_Asset_Unit" would still be bound to AssetUnit, whereas the
          // earlier branches need the exact letter case.
          aTypeBuilder.instanceClass(AssetUnit.class);
          aTypeBuilder.primitive(true);
        } else if ("_COLLADA_scene".equalsIgnoreCase(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(SceneElement.class);
          aTypeBuilder.primitive(true);
        } else if ("InstanceWithExtra".equalsIgnoreCase(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(ImageInfo.class);
          aTypeBuilder.primitive(true);
        } else if ("_technique".equalsIgnoreCase(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(Technique.class);
          aTypeBuilder.primitive(true);
        } else if ("_extra".equalsIgnoreCase(aTypeBuilder.getName())) {
          aTypeBuilder.instanceClass(Extra.class);
          aTypeBuilder.primitive(true);
        } else {
          // Everything not listed above is configured by the standard schema builder. Removing
          // this call would leave those types without the default XML-schema setup that the rest
          // of the model relies on.
          super.buildType(aTypeBuilder, aTypeId);
        }
      }
    };

    // Build the XML datamodel
    TLcdDataModelBuilder dataModelBuilder = new TLcdDataModelBuilder("Collada");
    // Reads the COLLADA 1.4.1 schema, whose target namespace must match the documents being
    // decoded. Every schema type passes through the overridden buildType above during this call,
    // so the name-to-class mapping has to be complete before this line runs.
    builder.buildDataModel(dataModelBuilder, "http://www.collada.org/2005/11/COLLADASchema", "data/collada/collada_1_4_1.xsd");

    // Set the default instance classes for certain types
    TLcdDataTypeBuilder tb = dataModelBuilder.typeBuilder("float");
    // These adjustments run after buildDataModel, so they override whatever instance class the
    // schema pass chose for these named types. With this setting, a schema float value such as
    // "0.5" is held as a Double.
    tb.instanceClass(Double.class);
    tb = dataModelBuilder.typeBuilder("ListOfFloats");
    // A whitespace-separated list such as "1.0 2.5" becomes a Double[] of two elements, using
    // boxed Double rather than a primitive double array.
    tb.instanceClass(Double[].class);
    tb = dataModelBuilder.typeBuilder("ListOfInts");
    // With this mapping, a list of ints such as "3 4 5" is held as Integer[]{3, 4, 5}.
    tb.instanceClass(Integer[].class);
    tb = dataModelBuilder.typeBuilder("ListOfUInts");
    // Unsigned int lists use the same Integer[] class as signed ones, so both list types produce
    // the same Java array type.
    tb.instanceClass(Integer[].class);
    tb = dataModelBuilder.typeBuilder("ListOfNames");
    // Lists of names become String[], one entry per whitespace-separated token.
    tb.instanceClass(String[].class);
    tb = dataModelBuilder.typeBuilder("ListOfBools");
    // Boolean lists become Boolean[], again as boxed values rather than a primitive boolean array.
    tb.instanceClass(Boolean[].class);

    // Annotate the data model with a XML schema mapping
    dataModelBuilder.annotateFromFactory(
        new TLcdDataModelBuilder.DataModelAnnotationFactory<ILcdAnnotation>() {
          // The factory receives the data model that the builder is producing. As a result, the
          // mapping, decoder and encoder libraries are all constructed against that same model
          // instance, which is the one stored in DATA_MODEL and returned by getDataModel.
          @Override
          public ILcdAnnotation createAnnotation(TLcdDataModel aDataModel) {
            // Decoding goes through the COLLADA-specific libraries. Encoding uses the generic
            // data-object encoder, so writing the primitive-marked types depends on that encoder
            // coping with them.
            return new TLcdXMLSchemaMappingAnnotation(
                new ColladaMappingLibrary(aDataModel),
                new ColladaDecoderLibrary(aDataModel),
                new TLcdXMLDataObjectEncoderLibrary(aDataModel, "Collada")
            );
          }
        }
    );
    // Only the model produced here is published. The builders are discarded, so no type can be
    // changed after this point.
    return dataModelBuilder.createDataModel();
  }
}
