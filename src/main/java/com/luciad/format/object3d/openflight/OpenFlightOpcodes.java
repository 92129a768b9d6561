/*
 * Maps numeric OpenFlight record opcodes to readable record names through one static table that is
 * filled once when the class is initialized; getOpcodeName is the only way to read it and falls
 * back to a fixed text for any code that has no entry.
 */
package com.luciad.format.object3d.openflight;

import java.util.Hashtable;

/**
 * Contains OpenFlight opcode names.
 */
class OpenFlightOpcodes {
  /**
   * Keys are Integer objects made by autoboxing the int literals below, so a lookup only matches
   * when it also uses an Integer key; the initial capacity only sizes the table and puts no limit
   * on how many names it holds.
   */
  private static Hashtable opcodeNames = new Hashtable(133);

  /**
   * Returned for any value without an entry, such as the gaps 3, 6 or 134 and any negative number,
   * so a caller gets a non-null string for every input.
   */
  private static final String UNRECOGNIZED_OPCODE = "Unrecognized opcode";

  static {
    // The leading zeros in 01 to 05 make these octal literals, which for single digits give the
    // same values as the decimal numbers.
    opcodeNames.put(01, "Header");
    opcodeNames.put(02, "Group");
    opcodeNames.put(04, "Object");
    opcodeNames.put(05, "Face");
    opcodeNames.put(10, "Push Level");
    opcodeNames.put(11, "Pop Level");
    opcodeNames.put(14, "Degree of Freedom");
    opcodeNames.put(19, "Push Subface");
    opcodeNames.put(20, "Pop Subface");
    opcodeNames.put(21, "Push Extension");
    opcodeNames.put(22, "Pop Extension");
    opcodeNames.put(23, "Continuation");
    opcodeNames.put(31, "Comment");
    opcodeNames.put(32, "Color Palette");
    opcodeNames.put(33, "Long ID");
    opcodeNames.put(49, "Matrix");
    opcodeNames.put(50, "Vector");
    opcodeNames.put(52, "Multitexture");
    opcodeNames.put(53, "UV List");
    opcodeNames.put(55, "Binary Separating Plane");
    opcodeNames.put(60, "Replicate");
    opcodeNames.put(61, "Instance Reference");
    opcodeNames.put(62, "Instance Definition");
    opcodeNames.put(63, "External Reference");
    opcodeNames.put(64, "Texture Palette");
    opcodeNames.put(67, "Vertex Palette");
    opcodeNames.put(68, "Vertex with Color");
    opcodeNames.put(69, "Vertex with Color and Normal");
    opcodeNames.put(70, "Vertex with Color, Normal and UV");
    opcodeNames.put(71, "Vertex with Color and UV");
    opcodeNames.put(72, "Vertex List");
    opcodeNames.put(73, "Level of Detail");
    opcodeNames.put(74, "Bounding Box");
    opcodeNames.put(76, "Rotate About Edge");
    opcodeNames.put(78, "Translate");
    opcodeNames.put(79, "Scale");
    opcodeNames.put(80, "Rotate About Point");
    opcodeNames.put(81, "Rotate and/or Scale to Point");
    opcodeNames.put(82, "Put");
    opcodeNames.put(83, "Eyepoint and Trackplane Palette");
    opcodeNames.put(84, "Mesh");
    opcodeNames.put(85, "Local Vertex Pool");
    opcodeNames.put(86, "Mesh Primitive");
    opcodeNames.put(87, "Road Segment");
    opcodeNames.put(88, "Road Zone");
    opcodeNames.put(89, "Morph Vertex List");
    opcodeNames.put(90, "Linkage Palette");
    opcodeNames.put(91, "Sound");
    opcodeNames.put(92, "Road Path");
    opcodeNames.put(93, "Sound Palette");
    opcodeNames.put(94, "General Matrix");
    opcodeNames.put(95, "Text");
    opcodeNames.put(96, "Switch");
    opcodeNames.put(97, "Line Style Palette");
    opcodeNames.put(98, "Clip Region");
    opcodeNames.put(100, "Extension");
    opcodeNames.put(101, "Light Source");
    opcodeNames.put(102, "Light Source Palette");
    // Reserved codes still get an entry, so they are reported as "Reserved" rather than
    // unrecognized, and several codes share this name, so a name does not identify one code.
    opcodeNames.put(103, "Reserved");
    opcodeNames.put(104, "Reserved");
    opcodeNames.put(105, "Bounding Sphere");
    opcodeNames.put(106, "Bounding Cylinder");
    opcodeNames.put(107, "Bounding Convex Hull");
    opcodeNames.put(108, "Bounding Volume Center");
    opcodeNames.put(109, "Bounding Volume Orientation");
    opcodeNames.put(110, "Reserved");
    opcodeNames.put(111, "Light Point");
    opcodeNames.put(112, "Texture Mapping Palette");
    opcodeNames.put(113, "Material Palette");
    opcodeNames.put(114, "Name Table");
    opcodeNames.put(115, "Continuously Adaptive Terrain (CAT)");
    opcodeNames.put(116, "CAT Data");
    opcodeNames.put(117, "Reserved");
    opcodeNames.put(118, "Reserved");
    opcodeNames.put(119, "Bounding Histogram");
    opcodeNames.put(120, "Reserved");
    opcodeNames.put(121, "Reserved");
    opcodeNames.put(122, "Push Attribute");
    opcodeNames.put(123, "Pop Attribute");
    opcodeNames.put(124, "Reserved");
    opcodeNames.put(125, "Reserved");
    opcodeNames.put(126, "Curve");
    opcodeNames.put(127, "Road Construction");
    opcodeNames.put(128, "Light Point Appearance Palette");
    opcodeNames.put(129, "Light Point Animation Palette");
    opcodeNames.put(130, "Indexed Light Point");
    opcodeNames.put(131, "Light Point System");
    opcodeNames.put(132, "Indexed String");
    opcodeNames.put(133, "Shader Palette");
  }

  /**
   * Boxes the int so it equals the stored Integer keys, then checks containsKey before get; for
   * example 67 returns "Vertex Palette" while 66 returns the unrecognized text.
   */
  public static final String getOpcodeName(int aOpcodeValue) {
    Integer opcodeInt = aOpcodeValue;
    if (opcodeNames.containsKey(opcodeInt)) {
      return (String) (opcodeNames.get(opcodeInt));
    } else {
      return UNRECOGNIZED_OPCODE;
    }
  }
}
