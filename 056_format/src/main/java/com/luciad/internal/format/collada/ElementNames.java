package com.luciad.internal.format.collada;

import com.luciad.format.xml.bind.schema.PathStepKind;
import com.luciad.format.xml.bind.schema.SchemaElementPath;
import com.luciad.format.xml.bind.schema.SchemaTypeIdentifier;

import javax.xml.namespace.QName;

/**
 * These are lookup keys for the COLLADA schema. named(...) refers to a schema type by its type
 * name. fromPath(...) and builder() refer to the type at an element path. Every QName uses
 * NAMESPACE_URI and the exact local name. QName equality is case-sensitive, so spellings such as
 * "Name_array", "IDREF_array", "profile_COMMON" and "sampler2D" must stay as they are.
 */
public class ElementNames {
  /**
   * Elements in any other namespace form different QNames and match none of these identifiers.
   */
  public static final String NAMESPACE_URI = "http://www.collada.org/2005/11/COLLADASchema";

  public static final SchemaTypeIdentifier COLLADA = SchemaTypeIdentifier.fromPath(null,
                                         new QName[]{new QName(NAMESPACE_URI, "COLLADA")},
                                         null);
  public static final SchemaTypeIdentifier FLOAT_TYPE = SchemaTypeIdentifier.named(new QName(NAMESPACE_URI, "float"));

  /**
   * These are the fixed-length list types of two, three and four floats.
   */
  public static final SchemaTypeIdentifier FLOAT2_TYPE = SchemaTypeIdentifier.named(new QName(NAMESPACE_URI, "float2"));
  public static final SchemaTypeIdentifier FLOAT3_TYPE = SchemaTypeIdentifier.named(new QName(NAMESPACE_URI, "float3"));
  public static final SchemaTypeIdentifier FLOAT4_TYPE = SchemaTypeIdentifier.named(new QName(NAMESPACE_URI, "float4"));

  /**
   * These are whitespace-separated list types for the text content of the array elements below.
   */
  public static final SchemaTypeIdentifier LIST_OF_UINTS_TYPE = SchemaTypeIdentifier.named(new QName(NAMESPACE_URI, "ListOfUInts"));
  public static final SchemaTypeIdentifier LIST_OF_INTS_TYPE = SchemaTypeIdentifier.named(new QName(NAMESPACE_URI, "ListOfInts"));
  public static final SchemaTypeIdentifier LIST_OF_FLOATS_TYPE = SchemaTypeIdentifier.named(new QName(NAMESPACE_URI, "ListOfFloats"));
  public static final SchemaTypeIdentifier LIST_OF_BOOLS_TYPE = SchemaTypeIdentifier.named(new QName(NAMESPACE_URI, "ListOfBools"));
  public static final SchemaTypeIdentifier LIST_OF_NAMES_TYPE = SchemaTypeIdentifier.named(new QName(NAMESPACE_URI, "ListOfNames"));
  /**
   * This is an enumeration of X_UP, Y_UP and Z_UP, used by up_axis in asset.
   */
  public static final SchemaTypeIdentifier UP_AXIS_TYPE = SchemaTypeIdentifier.named(new QName(NAMESPACE_URI, "UpAxisType"));

  /**
   * The text content of these array elements holds the values that a source reads through its
   * accessor.
   */
  public static final SchemaTypeIdentifier FLOAT_ARRAY = SchemaTypeIdentifier.fromPath(null,
                                             new QName[]{new QName(NAMESPACE_URI, "float_array")},
                                             null);
  public static final SchemaTypeIdentifier INT_ARRAY = SchemaTypeIdentifier.fromPath(null,
                                           new QName[]{new QName(NAMESPACE_URI, "int_array")},
                                           null);
  public static final SchemaTypeIdentifier BOOL_ARRAY = SchemaTypeIdentifier.fromPath(null,
                                            new QName[]{new QName(NAMESPACE_URI, "bool_array")},
                                            null);
  public static final SchemaTypeIdentifier NAME_ARRAY = SchemaTypeIdentifier.fromPath(null,
                                            new QName[]{new QName(NAMESPACE_URI, "Name_array")},
                                            null);
  public static final SchemaTypeIdentifier IDREF_ARRAY = SchemaTypeIdentifier.fromPath(null,
                                             new QName[]{new QName(NAMESPACE_URI, "IDREF_array")},
                                             null);

  public static final SchemaTypeIdentifier LIBRARY_GEOMETRIES = SchemaTypeIdentifier.fromPath(null,
                                                    new QName[]{new QName(NAMESPACE_URI, "library_geometries")},
                                                    null);
  public static final SchemaTypeIdentifier GEOMETRY = SchemaTypeIdentifier.fromPath(null,
                                          new QName[]{new QName(NAMESPACE_URI, "geometry")},
                                          null);


  public static final SchemaTypeIdentifier MESH = SchemaTypeIdentifier.fromPath(null,
                                      new QName[]{new QName(NAMESPACE_URI, "mesh")},
                                      null);

  public static final SchemaTypeIdentifier CONVEX_MESH = SchemaTypeIdentifier.fromPath(null,
                                             new QName[]{new QName(NAMESPACE_URI, "convex_mesh")},
                                             null);

  public static final SchemaTypeIdentifier SOURCE = SchemaTypeIdentifier.fromPath(null,
                                        new QName[]{new QName(NAMESPACE_URI, "source")},
                                        null);

  /**
   * This is a two-step path, so it identifies technique_common only inside source, apart from
   * TECHNIQUE_COMMON.
   */
  public static final SchemaTypeIdentifier SOURCE_TECHNIQUE_COMMON = SchemaTypeIdentifier
      .builder().append(PathStepKind.ELEMENT, new QName(NAMESPACE_URI, "source"))
      .append(PathStepKind.ELEMENT, new QName(NAMESPACE_URI, "technique_common"))
      .build();

  /**
   * These are inputs without and with an offset attribute. The offset selects a column in each p
   * index tuple. With offsets 0 and 1, each vertex reads two indices from p: the first for the
   * input at offset 0, the second for the one at offset 1.
   */
  public static final SchemaTypeIdentifier INPUT_LOCAL = SchemaTypeIdentifier.named(new QName(NAMESPACE_URI, "InputLocal"));
  public static final SchemaTypeIdentifier INPUT_LOCAL_OFFSET = SchemaTypeIdentifier.named(new QName(NAMESPACE_URI, "InputLocalOffset"));

  /**
   * These are primitive elements that hold their index data in p elements.
   */
  public static final SchemaTypeIdentifier TRIANGLES = SchemaTypeIdentifier.fromPath(null,
                                           new QName[]{new QName(NAMESPACE_URI, "triangles")},
                                           null);
  public static final SchemaTypeIdentifier LINES = SchemaTypeIdentifier.fromPath(null,
                                       new QName[]{new QName(NAMESPACE_URI, "lines")},
                                       null);
  public static final SchemaTypeIdentifier TRIFANS = SchemaTypeIdentifier.fromPath(null,
                                         new QName[]{new QName(NAMESPACE_URI, "trifans")},
                                         null);
  public static final SchemaTypeIdentifier TRISTRIPS = SchemaTypeIdentifier.fromPath(null,
                                           new QName[]{new QName(NAMESPACE_URI, "tristrips")},
                                           null);

  public static final SchemaTypeIdentifier LINESTRIPS = SchemaTypeIdentifier.fromPath(null,
                                            new QName[]{new QName(NAMESPACE_URI, "linestrips")},
                                            null);
  public static final SchemaTypeIdentifier POLYGONS = SchemaTypeIdentifier.fromPath(null,
                                          new QName[]{new QName(NAMESPACE_URI, "polygons")},
                                          null);
  public static final SchemaTypeIdentifier POLYLIST = SchemaTypeIdentifier.fromPath(null,
                                          new QName[]{new QName(NAMESPACE_URI, "polylist")},
                                          null);

  /**
   * This groups per-vertex inputs, which primitives then reference through the VERTEX semantic.
   */
  public static final SchemaTypeIdentifier VERTICES = SchemaTypeIdentifier.fromPath(null,
                                          new QName[]{new QName(NAMESPACE_URI, "vertices")},
                                          null);

  public static final SchemaTypeIdentifier ACCESSOR = SchemaTypeIdentifier.fromPath(null,
                                          new QName[]{new QName(NAMESPACE_URI, "accessor")},
                                          null);

  public static final SchemaTypeIdentifier PARAM = SchemaTypeIdentifier.fromPath(null,
                                       new QName[]{new QName(NAMESPACE_URI, "param")},
                                       null);

  public static final SchemaTypeIdentifier LIBRARY_VISUAL_SCENES = SchemaTypeIdentifier.fromPath(null,
                                                       new QName[]{new QName(NAMESPACE_URI, "library_visual_scenes")},
                                                       null);

  public static final SchemaTypeIdentifier VISUAL_SCENE = SchemaTypeIdentifier.fromPath(null,
                                              new QName[]{new QName(NAMESPACE_URI, "visual_scene")},
                                              null);

  public static final SchemaTypeIdentifier NODE = SchemaTypeIdentifier.fromPath(null,
                                      new QName[]{new QName(NAMESPACE_URI, "node")},
                                      null);

  public static final SchemaTypeIdentifier LIBRARY_NODES = SchemaTypeIdentifier.fromPath(null,
                                               new QName[]{new QName(NAMESPACE_URI, "library_nodes")},
                                               null);

  public static final SchemaTypeIdentifier INSTANCE_GEOMETRY = SchemaTypeIdentifier.fromPath(null,
                                                   new QName[]{new QName(NAMESPACE_URI, "instance_geometry")},
                                                   null);

  public static final SchemaTypeIdentifier BIND_MATERIAL = SchemaTypeIdentifier.fromPath(null,
                                               new QName[]{new QName(NAMESPACE_URI, "bind_material")},
                                               null);

  public static final SchemaTypeIdentifier TECHNIQUE_COMMON = SchemaTypeIdentifier.fromPath(null,
                                                  new QName[]{new QName(NAMESPACE_URI, "technique_common")},
                                                  null);

  public static final SchemaTypeIdentifier INSTANCE_MATERIAL = SchemaTypeIdentifier.fromPath(null,
                                                   new QName[]{new QName(NAMESPACE_URI, "instance_material")},
                                                   null);

  public static final SchemaTypeIdentifier LIBRARY_MATERIALS = SchemaTypeIdentifier.fromPath(null,
                                                   new QName[]{new QName(NAMESPACE_URI, "library_materials")},
                                                   null);

  public static final SchemaTypeIdentifier MATERIAL = SchemaTypeIdentifier.fromPath(null,
                                          new QName[]{new QName(NAMESPACE_URI, "material")},
                                          null);

  public static final SchemaTypeIdentifier INSTANCE_EFFECT = SchemaTypeIdentifier.fromPath(null,
                                                 new QName[]{new QName(NAMESPACE_URI, "instance_effect")},
                                                 null);
  public static final SchemaTypeIdentifier LIBRARY_IMAGES = SchemaTypeIdentifier.fromPath(null,
                                                new QName[]{new QName(NAMESPACE_URI, "library_images")},
                                                null);

  public static final SchemaTypeIdentifier IMAGE = SchemaTypeIdentifier.fromPath(null,
                                       new QName[]{new QName(NAMESPACE_URI, "image")},
                                       null);

  public static final SchemaTypeIdentifier LIBRARY_EFFECTS = SchemaTypeIdentifier.fromPath(null,
                                                 new QName[]{new QName(NAMESPACE_URI, "library_effects")},
                                                 null);

  public static final SchemaTypeIdentifier EFFECT = SchemaTypeIdentifier.fromPath(null,
                                        new QName[]{new QName(NAMESPACE_URI, "effect")},
                                        null);

  public static final SchemaTypeIdentifier PROFILE_COMMON = SchemaTypeIdentifier.fromPath(null,
                                                new QName[]{new QName(NAMESPACE_URI, "profile_COMMON")},
                                                null);
  public static final SchemaTypeIdentifier NEWPARAM = SchemaTypeIdentifier.fromPath(null,
                                          new QName[]{new QName(NAMESPACE_URI, "newparam")},
                                          null);

  public static final SchemaTypeIdentifier COMMON_NEWPARAM_TYPE = SchemaTypeIdentifier.fromPath(null,
                                                      new QName[]{new QName(NAMESPACE_URI, "common_newparam_type")},
                                                      null);

  public static final SchemaTypeIdentifier SURFACE = SchemaTypeIdentifier.fromPath(null,
                                         new QName[]{new QName(NAMESPACE_URI, "surface")},
                                         null);

  public static final SchemaTypeIdentifier SAMPLER2D = SchemaTypeIdentifier.fromPath(null,
                                           new QName[]{new QName(NAMESPACE_URI, "sampler2D")},
                                           null);

  public static final SchemaTypeIdentifier FX_SURFACE_COMMON = SchemaTypeIdentifier.fromPath(null,
                                                   new QName[]{new QName(NAMESPACE_URI, "fx_surface_common")},
                                                   null);

  public static final SchemaTypeIdentifier ASSET = SchemaTypeIdentifier.fromPath(null,
                                       new QName[]{new QName(NAMESPACE_URI, "asset")},
                                       null);

  public static final SchemaTypeIdentifier UNIT = SchemaTypeIdentifier.fromPath(null,
                                      new QName[]{new QName(NAMESPACE_URI, "unit")},
                                      null);

  public static final SchemaTypeIdentifier TECHNIQUE = SchemaTypeIdentifier.fromPath(null,
                                           new QName[]{new QName(NAMESPACE_URI, "technique")},
                                           null);

  /**
   * These are shading models inside a profile_COMMON technique.
   */
  public static final SchemaTypeIdentifier PHONG = SchemaTypeIdentifier.fromPath(null,
                                       new QName[]{new QName(NAMESPACE_URI, "phong")},
                                       null);

  public static final SchemaTypeIdentifier BLINN = SchemaTypeIdentifier.fromPath(null,
                                       new QName[]{new QName(NAMESPACE_URI, "blinn")},
                                       null);

  public static final SchemaTypeIdentifier LAMBERT = SchemaTypeIdentifier.fromPath(null,
                                         new QName[]{new QName(NAMESPACE_URI, "lambert")},
                                         null);

  public static final SchemaTypeIdentifier CONSTANT = SchemaTypeIdentifier.fromPath(null,
                                          new QName[]{new QName(NAMESPACE_URI, "constant")},
                                          null);

  public static final SchemaTypeIdentifier EXTRA = SchemaTypeIdentifier.fromPath(null,
                                       new QName[]{new QName(NAMESPACE_URI, "extra")},
                                       null);

  public static final SchemaTypeIdentifier TECHNIQUE_EFFECT = SchemaTypeIdentifier.fromPath(null,
                                                  new QName[]{new QName(NAMESPACE_URI, "technique")},
                                                  null);

  public static final SchemaTypeIdentifier PARAM_GROUP_A = SchemaTypeIdentifier
      .builder().
          append(PathStepKind.ELEMENT,
            new QName(NAMESPACE_URI, "param")).
          build();

  public static final SchemaTypeIdentifier TEXTURE = SchemaTypeIdentifier.fromPath(null,
                                         new QName[]{new QName(NAMESPACE_URI, "texture")},
                                         null);

  public static final SchemaTypeIdentifier COLOR = SchemaTypeIdentifier.named(new QName(NAMESPACE_URI, "color"));

  public static final SchemaTypeIdentifier PARAM_GROUP_B = SchemaTypeIdentifier
      .builder()
      .append(PathStepKind.ELEMENT, new QName(NAMESPACE_URI, "param"))
      .build();

  public static final SchemaTypeIdentifier PARAM_GROUP_C = SchemaTypeIdentifier
      .builder()
      .append(PathStepKind.ELEMENT, new QName(NAMESPACE_URI, "param"))
      .build();

  public static final SchemaTypeIdentifier SETPARAM = SchemaTypeIdentifier.named(new QName(NAMESPACE_URI, "setparam"));

  /**
   * This is rooted at COLLADA, so only a scene directly under the root element matches.
   */
  public static final SchemaTypeIdentifier SCENE = SchemaTypeIdentifier
      .builder()
      .append(PathStepKind.ELEMENT, new QName(NAMESPACE_URI, "COLLADA"))
      .append(PathStepKind.ELEMENT, new QName(NAMESPACE_URI, "scene"))
      .build();

  public static final SchemaTypeIdentifier INSTANCE_VISUAL_SCENE = SchemaTypeIdentifier.fromPath(null,
                                                       new QName[]{new QName(NAMESPACE_URI, "instance_visual_scene")},
                                                       null);

  public static final SchemaTypeIdentifier INSTANCE_WITH_EXTRA = SchemaTypeIdentifier.fromPath(null,
                                                     new QName[]{new QName(NAMESPACE_URI, "InstanceWithExtra")},
                                                     null);

  public static final SchemaTypeIdentifier INSTANCE_NODE = SchemaTypeIdentifier.named(new QName(NAMESPACE_URI, "instance_node"));

  /**
   * This is built from TRIANGLES, so it must stay below it. Static fields initialize in textual
   * order, and an earlier use would see null.
   */
  public static final SchemaElementPath TRIANGLES_INPUTS = SchemaElementPath.child(TRIANGLES.getElementPath(), new QName[]{new QName(NAMESPACE_URI, "input")});

  /**
   * This is a one-step path for p, not tied to any parent element.
   */
  public static final SchemaElementPath P = SchemaElementPath.of(new QName(NAMESPACE_URI, "p"));

  /**
   * The same ordering rule applies: VERTICES must be initialized before this field.
   */
  public static final SchemaElementPath VERTICES_INPUTS = SchemaElementPath.child(VERTICES.getElementPath(), new QName[]{new QName(NAMESPACE_URI, "input")});
}
