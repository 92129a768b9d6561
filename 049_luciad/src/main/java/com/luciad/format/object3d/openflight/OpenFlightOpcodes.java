/*
 * Maps numeric OpenFlight record opcodes to readable names for messages and logging. A static
 * initializer fills one shared table once, when the class is first loaded. After that
 * getOpcodeName only reads the table, so callers need no instance and no setup. Opcodes without an
 * entry, such as 3 or 6 through 9, which the table skips, resolve to one fixed fallback name
 * instead of null.
 */
package com.luciad.format.object3d.openflight;

import java.util.Hashtable;

/**
 * Database of known OpenFlight opcodes.
 */
class OpenFlightOpcodes {

  /**
   * Keys are boxed Integer opcodes and values are display Strings; the raw Hashtable carries no
   * generic types, so lookups cast the value back. The initial capacity of 133 equals the largest
   * opcode stored, not the entry count, which is smaller because several numbers are absent.
   */
  private static Hashtable opcodeNames = new Hashtable(133);

  /**
   * Returned for every opcode with no table entry, so callers always get a non-null string back.
   */
  private static final String unknownOpcodeName = "Unrecognized opcode";

  static {
    // Entries are keyed by opcode value; several numbers are skipped, and several others, such as
    // 103, 104 and 110, share the name Reserved, so the name alone does not identify an opcode.
    opcodeNames.put(new Integer(1), "Header");
    opcodeNames.put(new Integer(2), "Group");
    opcodeNames.put(new Integer(4), "Object");
    opcodeNames.put(new Integer(5), "Face");
    opcodeNames.put(new Integer(10), "Push Level");
    opcodeNames.put(new Integer(11), "Pop Level");
    opcodeNames.put(new Integer(14), "Degree of Freedom");
    opcodeNames.put(new Integer(19), "Push Subface");
    opcodeNames.put(new Integer(20), "Pop Subface");
    opcodeNames.put(new Integer(21), "Push Extension");
    opcodeNames.put(new Integer(22), "Pop Extension");
    opcodeNames.put(new Integer(23), "Continuation");
    opcodeNames.put(new Integer(31), "Comment");
    opcodeNames.put(new Integer(32), "Color Palette");
    opcodeNames.put(new Integer(33), "Long ID");
    opcodeNames.put(new Integer(49), "Matrix");
    opcodeNames.put(new Integer(50), "Vector");
    opcodeNames.put(new Integer(52), "Multitexture");
    opcodeNames.put(new Integer(53), "UV List");
    opcodeNames.put(new Integer(55), "Binary Separating Plane");
    opcodeNames.put(new Integer(60), "Replicate");
    opcodeNames.put(new Integer(61), "Instance Reference");
    opcodeNames.put(new Integer(62), "Instance Definition");
    opcodeNames.put(new Integer(63), "External Reference");
    opcodeNames.put(new Integer(64), "Texture Palette");
    opcodeNames.put(new Integer(67), "Vertex Palette");
    opcodeNames.put(new Integer(68), "Vertex with Color");
    opcodeNames.put(new Integer(69), "Vertex with Color and Normal");
    opcodeNames.put(new Integer(70), "Vertex with Color, Normal and UV");
    opcodeNames.put(new Integer(71), "Vertex with Color and UV");
    opcodeNames.put(new Integer(72), "Vertex List");
    opcodeNames.put(new Integer(73), "Level of Detail");
    opcodeNames.put(new Integer(74), "Bounding Box");
    opcodeNames.put(new Integer(76), "Rotate About Edge");
    opcodeNames.put(new Integer(78), "Translate");
    opcodeNames.put(new Integer(79), "Scale");
    opcodeNames.put(new Integer(80), "Rotate About Point");
    opcodeNames.put(new Integer(81), "Rotate and/or Scale to Point");
    opcodeNames.put(new Integer(82), "Put");
    opcodeNames.put(new Integer(83), "Eyepoint and Trackplane Palette");
    opcodeNames.put(new Integer(84), "Mesh");
    opcodeNames.put(new Integer(85), "Local Vertex Pool");
    opcodeNames.put(new Integer(86), "Mesh Primitive");
    opcodeNames.put(new Integer(87), "Road Segment");
    opcodeNames.put(new Integer(88), "Road Zone");
    opcodeNames.put(new Integer(89), "Morph Vertex List");
    opcodeNames.put(new Integer(90), "Linkage Palette");
    opcodeNames.put(new Integer(91), "Sound");
    opcodeNames.put(new Integer(92), "Road Path");
    opcodeNames.put(new Integer(93), "Sound Palette");
    opcodeNames.put(new Integer(94), "General Matrix");
    opcodeNames.put(new Integer(95), "Text");
    opcodeNames.put(new Integer(96), "Switch");
    opcodeNames.put(new Integer(97), "Line Style Palette");
    opcodeNames.put(new Integer(98), "Clip Region");
    opcodeNames.put(new Integer(100), "Extension");
    opcodeNames.put(new Integer(101), "Light Source");
    opcodeNames.put(new Integer(102), "Light Source Palette");
    opcodeNames.put(new Integer(103), "Reserved");
    opcodeNames.put(new Integer(104), "Reserved");
    opcodeNames.put(new Integer(105), "Bounding Sphere");
    opcodeNames.put(new Integer(106), "Bounding Cylinder");
    opcodeNames.put(new Integer(107), "Bounding Convex Hull");
    opcodeNames.put(new Integer(108), "Bounding Volume Center");
    opcodeNames.put(new Integer(109), "Bounding Volume Orientation");
    opcodeNames.put(new Integer(110), "Reserved");
    opcodeNames.put(new Integer(111), "Light Point");
    opcodeNames.put(new Integer(112), "Texture Mapping Palette");
    opcodeNames.put(new Integer(113), "Material Palette");
    opcodeNames.put(new Integer(114), "Name Table");
    opcodeNames.put(new Integer(115), "Continuously Adaptive Terrain (CAT)");
    opcodeNames.put(new Integer(116), "CAT Data");
    opcodeNames.put(new Integer(117), "Reserved");
    opcodeNames.put(new Integer(118), "Reserved");
    opcodeNames.put(new Integer(119), "Bounding Histogram");
    opcodeNames.put(new Integer(120), "Reserved");
    opcodeNames.put(new Integer(121), "Reserved");
    opcodeNames.put(new Integer(122), "Push Attribute");
    opcodeNames.put(new Integer(123), "Pop Attribute");
    opcodeNames.put(new Integer(124), "Reserved");
    opcodeNames.put(new Integer(125), "Reserved");
    opcodeNames.put(new Integer(126), "Curve");
    opcodeNames.put(new Integer(127), "Road Construction");
    opcodeNames.put(new Integer(128), "Light Point Appearance Palette");
    opcodeNames.put(new Integer(129), "Light Point Animation Palette");
    opcodeNames.put(new Integer(130), "Indexed Light Point");
    opcodeNames.put(new Integer(131), "Light Point System");
    opcodeNames.put(new Integer(132), "Indexed String");
    opcodeNames.put(new Integer(133), "Shader Palette");
  }

  /**
   * Boxes the opcode to match the Integer keys and looks it up; for example 5 yields Face, while 3
   * or a negative value falls through to the fallback name, so the result never needs a null
   * check.
   */
  public static final String getOpcodeName(int aOpcode) {
    // A fresh Integer equals the stored key by value, so the identity of the boxed object does not
    // matter for the lookup.
    Integer key = new Integer(aOpcode);
    // Checking containsKey first separates a missing opcode from a present one, so the cast and
    // get are only reached for stored keys.
    if (opcodeNames.containsKey(key)) {
      return (String) opcodeNames.get(key);
    }
    return unknownOpcodeName;
  }
}
