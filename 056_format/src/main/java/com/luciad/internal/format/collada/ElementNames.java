/*
 * Holds the schema identifiers the COLLADA binding uses to pick out elements and types, all
 * qualified by one namespace URI. Three construction forms recur. newInstance with null outer
 * arguments and a one-name QName array identifies by element name, newGlobalTypeInstance
 * identifies a named global schema type, and the builder form appends element steps to spell out a
 * nesting path. The SchemaElementPath constants at the end are derived from the element paths of
 * TRIANGLES and VERTICES. Every value is a static final constant created once when the class is
 * initialized.
 */
package com.luciad.internal.format.collada;

import com.luciad.format.xml.bind.schema.PathStepKind;
import com.luciad.format.xml.bind.schema.SchemaElementPath;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;

import javax.xml.namespace.QName;

/**
 * Only static constants live here; the class keeps no per-instance state and performs no lookups
 * itself.
 */
public class ElementNames {
  /**
   * Every QName below is built from this URI, and QName equality compares both namespace URI and
   * local part, so a name in any other namespace is a different QName from all of these.
   */
  public static final String NAMESPACE_URI = "http://www.collada.org/2005/11/COLLADASchema";

  /**
   * The root element. Its null first and third arguments leave the one-name QName array as the
   * only thing identifying it; most element constants below repeat this same newInstance(null,
   * {name}, null) pattern.
   */
  public static final TLcdXMLSchemaTypeIdentifier COLLADA = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                         new QName[]{new QName(NAMESPACE_URI, "COLLADA")},
                                         null);
  /**
   * Global simple types are identified by their type QName through newGlobalTypeInstance rather
   * than by an element name.
   */
  public static final TLcdXMLSchemaTypeIdentifier FLOAT_TYPE = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(new QName(NAMESPACE_URI, "float"));

  /**
   * float2, float3 and float4 follow the same form as FLOAT_TYPE and differ only in the local
   * name.
   */
  public static final TLcdXMLSchemaTypeIdentifier FLOAT2_TYPE = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(new QName(NAMESPACE_URI, "float2"));
  public static final TLcdXMLSchemaTypeIdentifier FLOAT3_TYPE = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(new QName(NAMESPACE_URI, "float3"));
  public static final TLcdXMLSchemaTypeIdentifier FLOAT4_TYPE = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(new QName(NAMESPACE_URI, "float4"));

  /**
   * A family of global list types for unsigned ints, ints, floats, bools and names, each built the
   * same way, with only the local name changed.
   */
  public static final TLcdXMLSchemaTypeIdentifier LIST_OF_UINTS_TYPE = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(new QName(NAMESPACE_URI, "ListOfUInts"));
  public static final TLcdXMLSchemaTypeIdentifier LIST_OF_INTS_TYPE = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(new QName(NAMESPACE_URI, "ListOfInts"));
  public static final TLcdXMLSchemaTypeIdentifier LIST_OF_FLOATS_TYPE = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(new QName(NAMESPACE_URI, "ListOfFloats"));
  public static final TLcdXMLSchemaTypeIdentifier LIST_OF_BOOLS_TYPE = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(new QName(NAMESPACE_URI, "ListOfBools"));
  public static final TLcdXMLSchemaTypeIdentifier LIST_OF_NAMES_TYPE = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(new QName(NAMESPACE_URI, "ListOfNames"));
  /**
   * Also a global type rather than an element, so it is built with newGlobalTypeInstance like the
   * list types above.
   */
  public static final TLcdXMLSchemaTypeIdentifier UP_AXIS_TYPE = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(new QName(NAMESPACE_URI, "UpAxisType"));

  /**
   * Array elements use the element-name form. Local names are case-sensitive in QName equality, so
   * Name_array and IDREF_array must keep their capitals to match the names as written in a
   * document.
   */
  public static final TLcdXMLSchemaTypeIdentifier FLOAT_ARRAY = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                             new QName[]{new QName(NAMESPACE_URI, "float_array")},
                                             null);
  public static final TLcdXMLSchemaTypeIdentifier INT_ARRAY = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                           new QName[]{new QName(NAMESPACE_URI, "int_array")},
                                           null);
  public static final TLcdXMLSchemaTypeIdentifier BOOL_ARRAY = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                            new QName[]{new QName(NAMESPACE_URI, "bool_array")},
                                            null);
  public static final TLcdXMLSchemaTypeIdentifier NAME_ARRAY = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                            new QName[]{new QName(NAMESPACE_URI, "Name_array")},
                                            null);
  public static final TLcdXMLSchemaTypeIdentifier IDREF_ARRAY = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                             new QName[]{new QName(NAMESPACE_URI, "IDREF_array")},
                                             null);

  /**
   * The geometry library element and the geometry element it holds; each is its own single-name
   * identifier, with no parent step linking the two.
   */
  public static final TLcdXMLSchemaTypeIdentifier LIBRARY_GEOMETRIES = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                                    new QName[]{new QName(NAMESPACE_URI, "library_geometries")},
                                                    null);
  public static final TLcdXMLSchemaTypeIdentifier GEOMETRY = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                          new QName[]{new QName(NAMESPACE_URI, "geometry")},
                                          null);


  /**
   * mesh and convex_mesh below are separate identifiers, so code matching one does not match the
   * other.
   */
  public static final TLcdXMLSchemaTypeIdentifier MESH = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                      new QName[]{new QName(NAMESPACE_URI, "mesh")},
                                      null);

  public static final TLcdXMLSchemaTypeIdentifier CONVEX_MESH = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                             new QName[]{new QName(NAMESPACE_URI, "convex_mesh")},
                                             null);

  /**
   * A single-step identifier for the source element, built the same way as the other element
   * constants.
   */
  public static final TLcdXMLSchemaTypeIdentifier SOURCE = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                        new QName[]{new QName(NAMESPACE_URI, "source")},
                                        null);

  /**
   * A two-step path, source then technique_common, built with the builder. This sets it apart from
   * the single-step TECHNIQUE_COMMON further down, which carries only the technique_common name.
   */
  public static final TLcdXMLSchemaTypeIdentifier SOURCE_TECHNIQUE_COMMON = TLcdXMLSchemaTypeIdentifier
      .builder().append(PathStepKind.ELEMENT, new QName(NAMESPACE_URI, "source"))
      .append(PathStepKind.ELEMENT, new QName(NAMESPACE_URI, "technique_common"))
      .build();

  /**
   * Both input kinds are global types, named InputLocal and InputLocalOffset, rather than elements
   * named input; the input element itself appears only in the two SchemaElementPath constants at
   * the end.
   */
  public static final TLcdXMLSchemaTypeIdentifier INPUT_LOCAL = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(new QName(NAMESPACE_URI, "InputLocal"));
  public static final TLcdXMLSchemaTypeIdentifier INPUT_LOCAL_OFFSET = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(new QName(NAMESPACE_URI, "InputLocalOffset"));

  /**
   * The primitive elements triangles, lines, trifans, tristrips, linestrips, polygons and polylist
   * each get an element-name identifier. TRIANGLES must stay declared before TRIANGLES_INPUTS,
   * which reads its element path during static initialization.
   */
  public static final TLcdXMLSchemaTypeIdentifier TRIANGLES = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                           new QName[]{new QName(NAMESPACE_URI, "triangles")},
                                           null);
  public static final TLcdXMLSchemaTypeIdentifier LINES = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                       new QName[]{new QName(NAMESPACE_URI, "lines")},
                                       null);
  public static final TLcdXMLSchemaTypeIdentifier TRIFANS = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                         new QName[]{new QName(NAMESPACE_URI, "trifans")},
                                         null);
  public static final TLcdXMLSchemaTypeIdentifier TRISTRIPS = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                           new QName[]{new QName(NAMESPACE_URI, "tristrips")},
                                           null);

  public static final TLcdXMLSchemaTypeIdentifier LINESTRIPS = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                            new QName[]{new QName(NAMESPACE_URI, "linestrips")},
                                            null);
  public static final TLcdXMLSchemaTypeIdentifier POLYGONS = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                          new QName[]{new QName(NAMESPACE_URI, "polygons")},
                                          null);
  public static final TLcdXMLSchemaTypeIdentifier POLYLIST = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                          new QName[]{new QName(NAMESPACE_URI, "polylist")},
                                          null);

  /**
   * Declared before VERTICES_INPUTS, which derives its path from this constant's element path;
   * static fields initialize in textual order.
   */
  public static final TLcdXMLSchemaTypeIdentifier VERTICES = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                          new QName[]{new QName(NAMESPACE_URI, "vertices")},
                                          null);

  /**
   * accessor and param are separate single-name identifiers; PARAM differs in form from the
   * PARAM_GROUP constants, which use the builder.
   */
  public static final TLcdXMLSchemaTypeIdentifier ACCESSOR = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                          new QName[]{new QName(NAMESPACE_URI, "accessor")},
                                          null);

  public static final TLcdXMLSchemaTypeIdentifier PARAM = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                       new QName[]{new QName(NAMESPACE_URI, "param")},
                                       null);

  /**
   * Visual scene identifiers: library_visual_scenes, visual_scene, node and library_nodes, each by
   * element name alone.
   */
  public static final TLcdXMLSchemaTypeIdentifier LIBRARY_VISUAL_SCENES = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                                       new QName[]{new QName(NAMESPACE_URI, "library_visual_scenes")},
                                                       null);

  public static final TLcdXMLSchemaTypeIdentifier VISUAL_SCENE = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                              new QName[]{new QName(NAMESPACE_URI, "visual_scene")},
                                              null);

  public static final TLcdXMLSchemaTypeIdentifier NODE = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                      new QName[]{new QName(NAMESPACE_URI, "node")},
                                      null);

  public static final TLcdXMLSchemaTypeIdentifier LIBRARY_NODES = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                               new QName[]{new QName(NAMESPACE_URI, "library_nodes")},
                                               null);

  /**
   * instance_geometry uses the element-name form, while instance_node further down is a global
   * type.
   */
  public static final TLcdXMLSchemaTypeIdentifier INSTANCE_GEOMETRY = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                                   new QName[]{new QName(NAMESPACE_URI, "instance_geometry")},
                                                   null);

  /**
   * bind_material and technique_common are identified by name alone, without the source parent
   * that SOURCE_TECHNIQUE_COMMON adds.
   */
  public static final TLcdXMLSchemaTypeIdentifier BIND_MATERIAL = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                               new QName[]{new QName(NAMESPACE_URI, "bind_material")},
                                               null);

  public static final TLcdXMLSchemaTypeIdentifier TECHNIQUE_COMMON = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                                  new QName[]{new QName(NAMESPACE_URI, "technique_common")},
                                                  null);

  public static final TLcdXMLSchemaTypeIdentifier INSTANCE_MATERIAL = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                                   new QName[]{new QName(NAMESPACE_URI, "instance_material")},
                                                   null);

  /**
   * The material, effect and image libraries and their members follow the same newInstance(null,
   * {name}, null) pattern.
   */
  public static final TLcdXMLSchemaTypeIdentifier LIBRARY_MATERIALS = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                                   new QName[]{new QName(NAMESPACE_URI, "library_materials")},
                                                   null);

  public static final TLcdXMLSchemaTypeIdentifier MATERIAL = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                          new QName[]{new QName(NAMESPACE_URI, "material")},
                                          null);

  public static final TLcdXMLSchemaTypeIdentifier INSTANCE_EFFECT = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                                 new QName[]{new QName(NAMESPACE_URI, "instance_effect")},
                                                 null);
  public static final TLcdXMLSchemaTypeIdentifier LIBRARY_IMAGES = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                                new QName[]{new QName(NAMESPACE_URI, "library_images")},
                                                null);

  public static final TLcdXMLSchemaTypeIdentifier IMAGE = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                       new QName[]{new QName(NAMESPACE_URI, "image")},
                                       null);

  public static final TLcdXMLSchemaTypeIdentifier LIBRARY_EFFECTS = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                                 new QName[]{new QName(NAMESPACE_URI, "library_effects")},
                                                 null);

  public static final TLcdXMLSchemaTypeIdentifier EFFECT = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                        new QName[]{new QName(NAMESPACE_URI, "effect")},
                                        null);

  /**
   * profile_COMMON keeps its upper-case suffix, since local-name comparison is case-sensitive.
   */
  public static final TLcdXMLSchemaTypeIdentifier PROFILE_COMMON = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                                new QName[]{new QName(NAMESPACE_URI, "profile_COMMON")},
                                                null);
  public static final TLcdXMLSchemaTypeIdentifier NEWPARAM = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                          new QName[]{new QName(NAMESPACE_URI, "newparam")},
                                          null);

  /**
   * Built with the element-name form even though its local name ends in _type, unlike the
   * newGlobalTypeInstance constants.
   */
  public static final TLcdXMLSchemaTypeIdentifier COMMON_NEWPARAM_TYPE = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                                      new QName[]{new QName(NAMESPACE_URI, "common_newparam_type")},
                                                      null);

  /**
   * surface, sampler2D and fx_surface_common each get their own single-name identifier.
   */
  public static final TLcdXMLSchemaTypeIdentifier SURFACE = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                         new QName[]{new QName(NAMESPACE_URI, "surface")},
                                         null);

  public static final TLcdXMLSchemaTypeIdentifier SAMPLER2D = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                           new QName[]{new QName(NAMESPACE_URI, "sampler2D")},
                                           null);

  public static final TLcdXMLSchemaTypeIdentifier FX_SURFACE_COMMON = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                                   new QName[]{new QName(NAMESPACE_URI, "fx_surface_common")},
                                                   null);

  /**
   * asset and unit are separate single-name identifiers, with no path joining them.
   */
  public static final TLcdXMLSchemaTypeIdentifier ASSET = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                       new QName[]{new QName(NAMESPACE_URI, "asset")},
                                       null);

  public static final TLcdXMLSchemaTypeIdentifier UNIT = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                      new QName[]{new QName(NAMESPACE_URI, "unit")},
                                      null);

  /**
   * TECHNIQUE_EFFECT further down is built from the same arguments, so the two differ only in
   * which callers read which constant.
   */
  public static final TLcdXMLSchemaTypeIdentifier TECHNIQUE = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                           new QName[]{new QName(NAMESPACE_URI, "technique")},
                                           null);

  /**
   * The shading elements phong, blinn, lambert and constant are separate identifiers built in the
   * same element-name form.
   */
  public static final TLcdXMLSchemaTypeIdentifier PHONG = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                       new QName[]{new QName(NAMESPACE_URI, "phong")},
                                       null);

  public static final TLcdXMLSchemaTypeIdentifier BLINN = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                       new QName[]{new QName(NAMESPACE_URI, "blinn")},
                                       null);

  public static final TLcdXMLSchemaTypeIdentifier LAMBERT = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                         new QName[]{new QName(NAMESPACE_URI, "lambert")},
                                         null);

  public static final TLcdXMLSchemaTypeIdentifier CONSTANT = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                          new QName[]{new QName(NAMESPACE_URI, "constant")},
                                          null);

  public static final TLcdXMLSchemaTypeIdentifier EXTRA = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                       new QName[]{new QName(NAMESPACE_URI, "extra")},
                                       null);

  public static final TLcdXMLSchemaTypeIdentifier TECHNIQUE_EFFECT = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                                  new QName[]{new QName(NAMESPACE_URI, "technique")},
                                                  null);

  /**
   * A builder path of one element step, param. PARAM_GROUP_B and PARAM_GROUP_C are built
   * identically, so any distinction among the three rests only on which code reads each one.
   */
  public static final TLcdXMLSchemaTypeIdentifier PARAM_GROUP_A = TLcdXMLSchemaTypeIdentifier
      .builder().
          append(PathStepKind.ELEMENT,
            new QName(NAMESPACE_URI, "param")).
          build();

  public static final TLcdXMLSchemaTypeIdentifier TEXTURE = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                         new QName[]{new QName(NAMESPACE_URI, "texture")},
                                         null);

  /**
   * A global type with local name color. It is distinct from ColladaSemantic.COLOR, an input
   * semantic constant, so a class importing both must qualify one of them.
   */
  public static final TLcdXMLSchemaTypeIdentifier COLOR = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(new QName(NAMESPACE_URI, "color"));

  public static final TLcdXMLSchemaTypeIdentifier PARAM_GROUP_B = TLcdXMLSchemaTypeIdentifier
      .builder()
      .append(PathStepKind.ELEMENT, new QName(NAMESPACE_URI, "param"))
      .build();

  public static final TLcdXMLSchemaTypeIdentifier PARAM_GROUP_C = TLcdXMLSchemaTypeIdentifier
      .builder()
      .append(PathStepKind.ELEMENT, new QName(NAMESPACE_URI, "param"))
      .build();

  /**
   * Another global type, identified by type name rather than by element.
   */
  public static final TLcdXMLSchemaTypeIdentifier SETPARAM = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(new QName(NAMESPACE_URI, "setparam"));

  /**
   * A two-step path, COLLADA then scene, so the name scene is tied here to the root element.
   */
  public static final TLcdXMLSchemaTypeIdentifier SCENE = TLcdXMLSchemaTypeIdentifier
      .builder()
      .append(PathStepKind.ELEMENT, new QName(NAMESPACE_URI, "COLLADA"))
      .append(PathStepKind.ELEMENT, new QName(NAMESPACE_URI, "scene"))
      .build();

  public static final TLcdXMLSchemaTypeIdentifier INSTANCE_VISUAL_SCENE = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                                       new QName[]{new QName(NAMESPACE_URI, "instance_visual_scene")},
                                                       null);

  /**
   * Uses the element-name form with the local name InstanceWithExtra, exactly as written,
   * including its capitals.
   */
  public static final TLcdXMLSchemaTypeIdentifier INSTANCE_WITH_EXTRA = TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                                     new QName[]{new QName(NAMESPACE_URI, "InstanceWithExtra")},
                                                     null);

  public static final TLcdXMLSchemaTypeIdentifier INSTANCE_NODE = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(new QName(NAMESPACE_URI, "instance_node"));

  /**
   * A child path adding input under the triangles element path; it reads TRIANGLES, so it must
   * stay declared after that constant.
   */
  public static final SchemaElementPath TRIANGLES_INPUTS = SchemaElementPath.child(TRIANGLES.getElementPath(), new QName[]{new QName(NAMESPACE_URI, "input")});

  /**
   * Built with SchemaElementPath.of from the bare p name, with no parent path, unlike the two
   * input paths beside it.
   */
  public static final SchemaElementPath P = SchemaElementPath.of(new QName(NAMESPACE_URI, "p"));

  /**
   * Same shape as TRIANGLES_INPUTS, with input added under the vertices element path; it needs
   * VERTICES initialized first.
   */
  public static final SchemaElementPath VERTICES_INPUTS = SchemaElementPath.child(VERTICES.getElementPath(), new QName[]{new QName(NAMESPACE_URI, "input")});
}
