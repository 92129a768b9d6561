/*
 * At class initialization, builds a map from four-character field tags to integer codes and uses
 * it to read the field descriptor registry from a class-path resource. The result sits in a static
 * field shared by every caller.
 */
package com.luciad.internal.format.s57;

import com.luciad.internal.format.iso8211.DescriptorReader;
import com.luciad.internal.format.iso8211.FieldDescriptorRegistry;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the S-57 field descriptor dictionary, read once from the class path.
 */
public class ReaderOptions {
  /**
   * Holds codes 1 to 31, each used once; DSPR, DSRC, DSHT and CATX take 28 to 31, after the other
   * tags.
   */
  private static final Map<String, Integer> tagCodes = new HashMap<String, Integer>();
  private static FieldDescriptorRegistry dictionary = null;

  static {
    tagCodes.put("DSID", 1);
    tagCodes.put("DSSI", 2);
    tagCodes.put("DSPM", 3);
    tagCodes.put("DSPR", 28);
    tagCodes.put("DSRC", 29);
    tagCodes.put("DSHT", 30);
    tagCodes.put("DSAC", 4);
    tagCodes.put("FRID", 5);
    tagCodes.put("ATTF", 6);
    tagCodes.put("NATF", 7);
    tagCodes.put("FSPT", 8);
    tagCodes.put("VRID", 9);
    tagCodes.put("VRPT", 10);
    tagCodes.put("SG2D", 11);
    tagCodes.put("SG3D", 12);
    tagCodes.put("CATD", 13);
    tagCodes.put("CATX", 31);
    tagCodes.put("ATTV", 14);
    tagCodes.put("FFPT", 15);
    tagCodes.put("FOID", 16);
    tagCodes.put("SGCC", 17);
    tagCodes.put("VRPC", 18);
    tagCodes.put("FSPC", 19);
    tagCodes.put("FFPC", 20);
    tagCodes.put("0001", 21);
    tagCodes.put("ARCC", 22);
    tagCodes.put("AR2D", 23);
    tagCodes.put("EL2D", 24);
    tagCodes.put("CT2D", 25);
    tagCodes.put("DDDR", 26);
    tagCodes.put("DDSC", 27);

    // read a dictionary; on failure the dictionary stays null
    DescriptorReader reader = new DescriptorReader();
    try {
      // An IOException is swallowed, so the class still loads and getDictionary returns null,
      // which callers must handle.
      dictionary = reader.read("com/luciad/format/s57/s57.txt", tagCodes);
    } catch (IOException e) {
    }
  }

  public static final FieldDescriptorRegistry getDictionary() {
    return dictionary;
  }
}
