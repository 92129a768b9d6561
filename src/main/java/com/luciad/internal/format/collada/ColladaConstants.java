/*
 * Gathers, as static constants, the identifiers that the COLLADA reading code uses to pick out XML
 * schema types and elements in one namespace, plus an enum that turns the semantic strings of
 * input elements into constants. Most identifiers name an element through a one-name path passed
 * to newInstance. Global types such as float3 or InputLocal go through newGlobalTypeInstance.
 * Types declared inside other declarations are spelled out step by step with the builder. All
 * values are built while the class initializes and are shared through final fields. The only
 * ordering need is that the two input element identifiers near the end read the type name of
 * identifiers declared above them.
 */
package com.luciad.internal.format.collada;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;

import javax.xml.namespace.QName;

import static com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier.StepAxis.ANONYMOUS_ELEMENT_TYPE;
import static com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier.StepAxis.GLOBAL_TYPE;

/**
 * <p>
 * Constants for the COLLADA format.
 * </p>
 * <p>
 * {@link TLcdXMLSchemaTypeIdentifier Schema type identifiers} and {@link TLcdXMLSchemaElementIdentifier schema element identifiers}
 * are defined for accessing the relevant XML schema types and elements.
 * </p>
 */
@SuppressWarnings("unused")
public class ColladaConstants {

  /**
   * A String initialized from a literal is a compile-time constant, so Java inlines it wherever it
   * is used, ahead of every other static initializer. Every QName in the class uses it, so
   * changing it moves all identifiers to another namespace at once.
   */
  public static final String NAMESPACE = "http://www.collada.org/2005/11/COLLADASchema";

  //Top level elements and types
  public static final TLcdXMLSchemaTypeIdentifier COLLADA_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "COLLADA")}, null
  );

  //Global schema types
  public static final TLcdXMLSchemaTypeIdentifier FLOAT_TYPE = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(
      new QName(NAMESPACE, "float")
  );
  /**
   * float, float2, float3 and float4 are global types, so each is identified by its type name
   * alone through newGlobalTypeInstance, not by an element path. They differ only in that name, so
   * code needing a given vector size must pick the matching constant.
   */
  public static final TLcdXMLSchemaTypeIdentifier FLOAT2_TYPE = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(
      new QName(NAMESPACE, "float2")
  );
  public static final TLcdXMLSchemaTypeIdentifier FLOAT3_TYPE = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(
      new QName(NAMESPACE, "float3")
  );
  public static final TLcdXMLSchemaTypeIdentifier FLOAT4_TYPE = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(
      new QName(NAMESPACE, "float4")
  );
  /**
   * The local part of a QName is compared case-sensitively, so the mixed case in ListOfUInts must
   * match the schema spelling exactly.
   */
  public static final TLcdXMLSchemaTypeIdentifier LIST_OF_UINTS_TYPE = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(
      new QName(NAMESPACE, "ListOfUInts")
  );
  public static final TLcdXMLSchemaTypeIdentifier LIST_OF_INTS_TYPE = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(
      new QName(NAMESPACE, "ListOfInts")
  );
  public static final TLcdXMLSchemaTypeIdentifier LIST_OF_FLOATS_TYPE = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(
      new QName(NAMESPACE, "ListOfFloats")
  );
  public static final TLcdXMLSchemaTypeIdentifier LIST_OF_BOOLS_TYPE = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(
      new QName(NAMESPACE, "ListOfBools")
  );
  public static final TLcdXMLSchemaTypeIdentifier LIST_OF_NAMES_TYPE = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(
      new QName(NAMESPACE, "ListOfNames")
  );
  /**
   * UpAxisType follows the same global-type pattern as the float and list types above; its
   * spelling, capitals included, must match the schema.
   */
  public static final TLcdXMLSchemaTypeIdentifier UP_AXIS_TYPE = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(
      new QName(NAMESPACE, "UpAxisType")
  );

  /**
   * Each array element (float, int, bool, Name and IDREF) wraps a one-name element path, with null
   * in the first and last argument positions. Every type identifier in the class whose name ends
   * in _ELEMENT is built the same way.
   */
  public static final TLcdXMLSchemaTypeIdentifier FLOAT_ARRAY_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "float_array")}, null
  );
  public static final TLcdXMLSchemaTypeIdentifier INT_ARRAY_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "int_array")}, null
  );
  public static final TLcdXMLSchemaTypeIdentifier BOOL_ARRAY_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "bool_array")}, null
  );
  /**
   * Name_array starts with a capital N, and IDREF_array below is upper case; QName equality is
   * case-sensitive, so these spellings cannot be normalised.
   */
  public static final TLcdXMLSchemaTypeIdentifier NAME_ARRAY_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "Name_array")}, null
  );
  public static final TLcdXMLSchemaTypeIdentifier IDREF_ARRAY_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "IDREF_array")}, null
  );

  //Geometry
  public static final TLcdXMLSchemaTypeIdentifier LIBRARY_GEOMETRIES_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "library_geometries")}, null
  );
  public static final TLcdXMLSchemaTypeIdentifier GEOMETRY_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "geometry")}, null
  );
  public static final TLcdXMLSchemaTypeIdentifier MESH_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "mesh")}, null
  );
  /**
   * convex_mesh has its own identifier apart from mesh; the two QNames differ in local part, so a
   * match on one never equals the other.
   */
  public static final TLcdXMLSchemaTypeIdentifier CONVEX_MESH_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "convex_mesh")}, null
  );

  //Source
  public static final TLcdXMLSchemaTypeIdentifier SOURCE_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "source")}, null
  );
  /**
   * Unlike TECHNIQUE_COMMON_ELEMENT, which names technique_common by itself, this walks two steps:
   * first the anonymous type of source, then the anonymous type of the technique_common element
   * declared inside it. It therefore targets only the technique_common nested in a source. Steps
   * run outermost first; swapping them would describe a source inside technique_common.
   */
  public static final TLcdXMLSchemaTypeIdentifier SOURCE_TECHNIQUE_COMMON_TYPE = TLcdXMLSchemaTypeIdentifier.newBuilder()
                                                                                                             .step(
                                                                                                                 ANONYMOUS_ELEMENT_TYPE,
                                                                                                                 new QName(
                                                                                                                     NAMESPACE,
                                                                                                                     "source")
                                                                                                             )
                                                                                                             .step(
                                                                                                                 ANONYMOUS_ELEMENT_TYPE,
                                                                                                                 new QName(
                                                                                                                     NAMESPACE,
                                                                                                                     "technique_common")
                                                                                                             )
                                                                                                             .build();

  //Inputs and primitives
  public static final TLcdXMLSchemaTypeIdentifier INPUT_LOCAL_TYPE = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(
      new QName(NAMESPACE, "InputLocal")
  );

  /**
   * A separate global type from InputLocal. The two QNames differ in local part, so one identifier
   * never stands in for the other and code must choose per parent element.
   */
  public static final TLcdXMLSchemaTypeIdentifier INPUT_LOCAL_OFFSET_TYPE = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(
      new QName(NAMESPACE, "InputLocalOffset")
  );
  /**
   * Besides identifying triangles, this is the parent for INPUT_OF_TRIANGLES_ELEMENT at the end of
   * the class, whose initializer reads this field's type name. It must stay declared above that
   * field.
   */
  public static final TLcdXMLSchemaTypeIdentifier TRIANGLES_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "triangles")}, null
  );
  /**
   * lines, trifans, tristrips, linestrips, polygons and polylist use the same one-name pattern as
   * triangles. Only triangles has a matching input element identifier below.
   */
  public static final TLcdXMLSchemaTypeIdentifier LINES_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "lines")}, null
  );
  public static final TLcdXMLSchemaTypeIdentifier TRIFANS_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "trifans")}, null
  );
  public static final TLcdXMLSchemaTypeIdentifier TRISTRIPS_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "tristrips")}, null
  );
  public static final TLcdXMLSchemaTypeIdentifier LINESTRIPS_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "linestrips")}, null
  );
  public static final TLcdXMLSchemaTypeIdentifier POLYGONS_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "polygons")}, null
  );
  public static final TLcdXMLSchemaTypeIdentifier POLYLIST_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "polylist")}, null
  );
  /**
   * Also the parent for INPUT_OF_VERTICES_ELEMENT near the end of the class. Like
   * TRIANGLES_ELEMENT, it must be declared above the field that reads its type name.
   */
  public static final TLcdXMLSchemaTypeIdentifier VERTICES_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "vertices")}, null
  );
  public static final TLcdXMLSchemaTypeIdentifier ACCESSOR_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "accessor")}, null
  );
  /**
   * Identifies the param element by name. PARAM_CONTENT_TYPE further down instead goes through the
   * anonymous type of param, so the two are not interchangeable.
   */
  public static final TLcdXMLSchemaTypeIdentifier PARAM_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "param")}, null
  );

  //Scenes
  public static final TLcdXMLSchemaTypeIdentifier LIBRARY_VISUAL_SCENES_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "library_visual_scenes")}, null
  );

  public static final TLcdXMLSchemaTypeIdentifier VISUAL_SCENE_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "visual_scene")}, null
  );
  /**
   * NODE_ELEMENT is the only identifier for node in the class; the Nodes section below adds
   * library_nodes but no second node constant.
   */
  public static final TLcdXMLSchemaTypeIdentifier NODE_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "node")}, null
  );

  //Nodes
  public static final TLcdXMLSchemaTypeIdentifier LIBRARY_NODES_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "library_nodes")}, null
  );

  //Instances
  public static final TLcdXMLSchemaTypeIdentifier INSTANCE_GEOMETRY_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "instance_geometry")}, null
  );

  public static final TLcdXMLSchemaTypeIdentifier BIND_MATERIAL_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "bind_material")}, null
  );
  /**
   * Filed among the instance identifiers but not tied to bind_material by any path.
   * SOURCE_TECHNIQUE_COMMON_TYPE shows the form that scopes technique_common to a parent.
   */
  public static final TLcdXMLSchemaTypeIdentifier TECHNIQUE_COMMON_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "technique_common")}, null
  );
  public static final TLcdXMLSchemaTypeIdentifier INSTANCE_MATERIAL_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "instance_material")}, null
  );

  //Materials
  public static final TLcdXMLSchemaTypeIdentifier LIBRARY_MATERIALS_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "library_materials")}, null
  );
  public static final TLcdXMLSchemaTypeIdentifier MATERIAL_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "material")}, null
  );
  public static final TLcdXMLSchemaTypeIdentifier INSTANCE_EFFECT_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "instance_effect")}, null
  );
  public static final TLcdXMLSchemaTypeIdentifier LIBRARY_IMAGES_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "library_images")}, null
  );
  /**
   * image sits under the Materials heading next to library_images, even though it has no path link
   * to material or instance_effect.
   */
  public static final TLcdXMLSchemaTypeIdentifier IMAGE_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "image")}, null
  );

  //Effects
  public static final TLcdXMLSchemaTypeIdentifier LIBRARY_EFFECTS_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "library_effects")}, null
  );
  public static final TLcdXMLSchemaTypeIdentifier EFFECT_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "effect")}, null
  );
  /**
   * profile_COMMON mixes lower and upper case; QName comparison is case-sensitive, so the spelling
   * must match the schema as written.
   */
  public static final TLcdXMLSchemaTypeIdentifier PROFILE_COMMON_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "profile_COMMON")}, null
  );
  public static final TLcdXMLSchemaTypeIdentifier NEWPARAM_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "newparam")}, null
  );
  /**
   * Named as a type, yet built with newInstance from an element-name path like the element
   * constants, not with newGlobalTypeInstance. Keep that in mind when comparing it with the global
   * type constants.
   */
  public static final TLcdXMLSchemaTypeIdentifier COMMON_NEWPARAM_TYPE = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "common_newparam_type")}, null
  );

  public static final TLcdXMLSchemaTypeIdentifier SURFACE_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "surface")}, null
  );
  /**
   * sampler2D keeps its upper-case D; a lower-case spelling would form a different QName and match
   * nothing.
   */
  public static final TLcdXMLSchemaTypeIdentifier SAMPLER2D_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "sampler2D")}, null
  );
  /**
   * Like COMMON_NEWPARAM_TYPE, this type constant is built through newInstance with a one-name
   * path rather than as a global type.
   */
  public static final TLcdXMLSchemaTypeIdentifier FX_SURFACE_COMMON_TYPE = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "fx_surface_common")}, null
  );
  public static final TLcdXMLSchemaTypeIdentifier ASSET_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "asset")}, null
  );
  /**
   * unit is identified by name alone, not through asset, even though it is listed right after
   * ASSET_ELEMENT.
   */
  public static final TLcdXMLSchemaTypeIdentifier UNIT_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "unit")}, null
  );
  public static final TLcdXMLSchemaTypeIdentifier TECHNIQUE_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "technique")}, null
  );
  /**
   * phong, blinn, lambert and constant are four separate identifiers built the same way. Code
   * handling shading elements must test each one, since they do not share a constant.
   */
  public static final TLcdXMLSchemaTypeIdentifier PHONG_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "phong")}, null
  );
  public static final TLcdXMLSchemaTypeIdentifier BLINN_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "blinn")}, null
  );
  public static final TLcdXMLSchemaTypeIdentifier LAMBERT_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "lambert")}, null
  );
  public static final TLcdXMLSchemaTypeIdentifier CONSTANT_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "constant")}, null
  );
  public static final TLcdXMLSchemaTypeIdentifier EXTRA_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "extra")}, null
  );
  public static final TLcdXMLSchemaTypeIdentifier TECHNIQUE_ALT_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "technique")}, null
  );
  /**
   * A one-step builder path: the anonymous type of the param element. It identifies the type
   * declared inline on param, whereas PARAM_ELEMENT is built from the element-name path.
   */
  public static final TLcdXMLSchemaTypeIdentifier PARAM_CONTENT_TYPE = TLcdXMLSchemaTypeIdentifier.newBuilder()
                                                                                                   .step(
                                                                                                       ANONYMOUS_ELEMENT_TYPE,
                                                                                                       new QName(
                                                                                                           NAMESPACE,
                                                                                                           "param"
                                                                                                       )
                                                                                                   )
                                                                                                   .build();
  public static final TLcdXMLSchemaTypeIdentifier TEXTURE_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "texture")}, null
  );
  /**
   * color is looked up as a global type through newGlobalTypeInstance, not through an element path
   * like texture above.
   */
  public static final TLcdXMLSchemaTypeIdentifier COLOR_TYPE = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(
      new QName(NAMESPACE, "color")
  );
  public static final TLcdXMLSchemaTypeIdentifier PARAM_CONTENT_TYPE_ALT = TLcdXMLSchemaTypeIdentifier.newBuilder()
                                                                                                       .step(
                                                                                                           ANONYMOUS_ELEMENT_TYPE,
                                                                                                           new QName(
                                                                                                               NAMESPACE,
                                                                                                               "param"
                                                                                                           )
                                                                                                       )
                                                                                                       .build();
  public static final TLcdXMLSchemaTypeIdentifier PARAM_CONTENT_TYPE_ALT2 = TLcdXMLSchemaTypeIdentifier.newBuilder()
                                                                                                        .step(
                                                                                                            ANONYMOUS_ELEMENT_TYPE,
                                                                                                            new QName(
                                                                                                                NAMESPACE,
                                                                                                                "param"
                                                                                                            )
                                                                                                        )
                                                                                                        .build();
  /**
   * Identifies the anonymous type of the float element declared in the global type
   * common_float_or_param_type: a float with an optional sid.
   */
  public static final TLcdXMLSchemaTypeIdentifier COMMON_FLOAT_OR_PARAM_FLOAT_TYPE = TLcdXMLSchemaTypeIdentifier.newBuilder()
                                                                                                                 .step(
                                                                                                                     GLOBAL_TYPE,
                                                                                                                     new QName(
                                                                                                                         NAMESPACE,
                                                                                                                         "common_float_or_param_type")
                                                                                                                 )
                                                                                                                 .step(
                                                                                                                     ANONYMOUS_ELEMENT_TYPE,
                                                                                                                     new QName(
                                                                                                                         NAMESPACE,
                                                                                                                         "float")
                                                                                                                 )
                                                                                                                 .build();
  /**
   * setparam is identified as a global type by name, not through an element path.
   */
  public static final TLcdXMLSchemaTypeIdentifier SETPARAM_TYPE = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(
      new QName(NAMESPACE, "setparam")
  );

  /**
   * Two steps, outermost first: the anonymous type of the root COLLADA element, then the anonymous
   * type of the scene element declared inside it. The class has no other scene identifier, so
   * scene is only reachable through this path under the root.
   */
  public static final TLcdXMLSchemaTypeIdentifier COLLADA_SCENE_TYPE = TLcdXMLSchemaTypeIdentifier.newBuilder()
                                                                                                   .step(
                                                                                                       ANONYMOUS_ELEMENT_TYPE,
                                                                                                       new QName(
                                                                                                           NAMESPACE,
                                                                                                           "COLLADA"
                                                                                                       )
                                                                                                   )
                                                                                                   .step(
                                                                                                       ANONYMOUS_ELEMENT_TYPE,
                                                                                                       new QName(
                                                                                                           NAMESPACE,
                                                                                                           "scene"
                                                                                                       )
                                                                                                   )
                                                                                                   .build();
  /**
   * instance_visual_scene is identified by its element name alone, not through COLLADA_SCENE_TYPE.
   */
  public static final TLcdXMLSchemaTypeIdentifier INSTANCE_VISUAL_SCENE_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "instance_visual_scene")}, null
  );


  public static final TLcdXMLSchemaTypeIdentifier INSTANCE_WITH_EXTRA_ELEMENT = TLcdXMLSchemaTypeIdentifier.newInstance(
      null, new QName[]{new QName(NAMESPACE, "InstanceWithExtra")}, null
  );

  /**
   * instance_node is looked up as a global type name, whereas instance_geometry and
   * instance_visual_scene use element-name paths.
   */
  public static final TLcdXMLSchemaTypeIdentifier INSTANCE_NODE_TYPE = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(
      new QName(NAMESPACE, "instance_node")
  );

  //Semantic values of COLLADA input elements, matched case-insensitively.
  public enum ColladaSemantic {
    /**
     * The 24 constants below are the only semantics fromXmlValue accepts. Any other string, valid
     * COLLADA or not, makes that method throw.
     */
    BINORMAL("BINORMAL"),
    COLOR("COLOR"),
    TEXBINORMAL("TEXBINORMAL"),
    CONTINUITY("CONTINUITY"),
    IMAGE("IMAGE"),
    INPUT("INPUT"),
    WEIGHT("WEIGHT"),
    INTERPOLATION("INTERPOLATION"),
    INV_BIND_MATRIX("INV_BIND_MATRIX"),
    UV("UV"),
    VERTEX("VERTEX"),
    JOINT("JOINT"),
    LINEAR_STEPS("LINEAR_STEPS"),
    NORMAL("NORMAL"),
    OUTPUT("OUTPUT"),
    TEXCOORD("TEXCOORD"),
    POSITION("POSITION"),
    MORPH("MORPH"),
    MORPH_TARGET("MORPH_TARGET"),
    MORPH_WEIGHT("MORPH_WEIGHT"),
    TANGENT("TANGENT"),
    TEXTANGENT("TEXTANGENT"),
    IN_TANGENT("IN_TANGENT"),
    OUT_TANGENT("OUT_TANGENT");

    /**
     * Holds the spelling compared against input semantic strings. For every constant it equals the
     * constant's own name, and no two values differ only in case, so at most one constant can
     * match a given string.
     */
    private final String xmlValue;

    ColladaSemantic(String xmlValue) {
      this.xmlValue = xmlValue;
    }

    /**
     * Scans the constants in declaration order with a case-insensitive compare and returns the
     * first match. For example, "texcoord" and "TexCoord" both give TEXCOORD after up to 24
     * comparisons. Anything without a match ends in an IllegalArgumentException rather than a null
     * result. That includes null, for which equalsIgnoreCase returns false.
     */
    public static ColladaSemantic fromXmlValue(String xmlValue) {
      for (ColladaSemantic semantic : values()) {
        // equalsIgnoreCase is called on the constant's value, not on the argument, so a null
        // argument does not throw a NullPointerException here and reaches the exception below.
        if (semantic.xmlValue.equalsIgnoreCase(xmlValue)) {
          return semantic;
        }
      }
      // The message quotes the rejected value, so a null input reads as "Semantic [null] is not
      // supported". Callers that want to skip unknown semantics have to catch this exception.
      throw new IllegalArgumentException("Semantic [" + xmlValue + "] is not supported");
    }
  }

  /**
   * An element identifier for input, scoped to the type name of TRIANGLES_ELEMENT, so it targets
   * the input children of triangles only. Static fields initialize in textual order: moved below
   * this line, TRIANGLES_ELEMENT would still be null here, and getTypeName would throw a
   * NullPointerException during class initialization.
   */
  public static final TLcdXMLSchemaElementIdentifier INPUT_OF_TRIANGLES_ELEMENT = TLcdXMLSchemaElementIdentifier.newInstance(
      TRIANGLES_ELEMENT.getTypeName(),
      new QName[]{new QName(NAMESPACE, "input")}
  );

  /**
   * Unlike the two input identifiers, p is not scoped to a parent type; it is identified as a
   * global element by its name alone.
   */
  public static final TLcdXMLSchemaElementIdentifier P_ELEMENT = TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
      new QName(NAMESPACE, "p")
  );

  /**
   * Same scoping as INPUT_OF_TRIANGLES_ELEMENT, but under the type name of VERTICES_ELEMENT. It
   * relies on VERTICES_ELEMENT being initialized first, which its earlier declaration guarantees.
   */
  public static final TLcdXMLSchemaElementIdentifier INPUT_OF_VERTICES_ELEMENT = TLcdXMLSchemaElementIdentifier.newInstance(
      VERTICES_ELEMENT.getTypeName(),
      new QName[]{new QName(NAMESPACE, "input")}
  );


}
