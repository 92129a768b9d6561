/*
 * Holds string constants for drawing encoding and a lookup from simple wrapper and String class
 * names to their fully qualified java.lang names, filled once by the static block below.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import java.util.HashMap;
import java.util.Map;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

public class DrawingConstants {

  public static String DATA_TYPE = "dataType";
  static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(DrawingConstants.class.getName());
  /**
   * Nine keys exist; a lookup such as "Integer" yields "java.lang.Integer", while a name like
   * "int" returns null.
   */
  final static Map<String, String> JAVA_TYPE_NAMES = new HashMap<String, String>();
  public static final String GEOMETRY_TYPE = "Geometry";

  static {
    JAVA_TYPE_NAMES.put("Boolean", "java.lang.Boolean");
    JAVA_TYPE_NAMES.put("Byte", "java.lang.Byte");
    JAVA_TYPE_NAMES.put("Character", "java.lang.Character");
    JAVA_TYPE_NAMES.put("Short", "java.lang.Short");
    JAVA_TYPE_NAMES.put("Integer", "java.lang.Integer");
    JAVA_TYPE_NAMES.put("Long", "java.lang.Long");
    JAVA_TYPE_NAMES.put("Float", "java.lang.Float");
    JAVA_TYPE_NAMES.put("Double", "java.lang.Double");
    JAVA_TYPE_NAMES.put("String", "java.lang.String");
  }
}
