/*
 * Maps four-character field tags to integer codes and, once per class load, parses a record
 * structure description resource using that map. The parsed structure is shared through a static
 * getter. If parsing fails, the getter returns null.
 */
package com.luciad.internal.format.s57;

import com.luciad.internal.format.iso8211.RecordStructure;
import com.luciad.internal.format.iso8211.StructureParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class S57FieldTags {

  private static final Map<String, Integer> TAG_CODES = new HashMap<String, Integer>();

  private static RecordStructure dictionary = null;

  static {
    TAG_CODES.put("DSID", 1);
    TAG_CODES.put("DSSI", 2);
    TAG_CODES.put("DSPM", 3);
    TAG_CODES.put("DSPR", 28);
    TAG_CODES.put("DSRC", 29);
    TAG_CODES.put("DSHT", 30);
    TAG_CODES.put("DSAC", 4);
    TAG_CODES.put("FRID", 5);
    TAG_CODES.put("ATTF", 6);
    TAG_CODES.put("NATF", 7);
    TAG_CODES.put("FSPT", 8);
    TAG_CODES.put("VRID", 9);
    TAG_CODES.put("VRPT", 10);
    TAG_CODES.put("SG2D", 11);
    TAG_CODES.put("SG3D", 12);
    TAG_CODES.put("CATD", 13);
    TAG_CODES.put("CATX", 31);
    TAG_CODES.put("ATTV", 14);
    TAG_CODES.put("FFPT", 15);
    TAG_CODES.put("FOID", 16);
    TAG_CODES.put("SGCC", 17);
    TAG_CODES.put("VRPC", 18);
    TAG_CODES.put("FSPC", 19);
    TAG_CODES.put("FFPC", 20);
    TAG_CODES.put("0001", 21);
    TAG_CODES.put("ARCC", 22);
    TAG_CODES.put("AR2D", 23);
    TAG_CODES.put("EL2D", 24);
    TAG_CODES.put("CT2D", 25);
    TAG_CODES.put("DDDR", 26);
    TAG_CODES.put("DDSC", 27);

    // The parser gets the whole tag-to-code map, so every tag must be registered above before this
    // runs.
    StructureParser decoder = new StructureParser();
    try {
      dictionary = decoder.parse("com/luciad/format/s57/s57.txt", TAG_CODES);
    } catch (IOException e) {
      // A read failure is swallowed here, so callers of getDictionary must cope with a null result
      // rather than an exception.
      dictionary = null;
    }

  }

  public final static RecordStructure getDictionary() {
    return dictionary;
  }

}
