/*
 * Builds a RecordStructure from a text source read line by line. Each line gives tag, parent tag,
 * comma-separated subfield labels, matching comma-separated formats and a description, separated
 * by '|'. The first line becomes the root, and any later line names a parent that must already
 * have been read, so it can be attached as that parent's child. Tag strings are mapped to numeric
 * ids through the supplied map, and a tag missing from that map stops parsing. The reader is
 * closed in the finally block whether parsing succeeds or fails.
 */
package com.luciad.internal.format.iso8211;

import com.luciad.io.TLcdInputStreamFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.StringTokenizer;

public class StructureParser {

  public RecordStructure parse(String aSource, Map<String, Integer> aTag2IdMap) throws IOException {
    BufferedReader reader = null;
    try {
      RecordStructure structure = new RecordStructure();
      reader = new BufferedReader(new InputStreamReader(new TLcdInputStreamFactory().createInputStream(aSource)));

      boolean first = true;
      String line;
      while ((line = reader.readLine()) != null) {
        // An empty column, as in "TAG||...", comes back as null, so a line with no parent tag or
        // no subfields leaves those values null.
        PipeTokenizer tokenizer = new PipeTokenizer(line);
        String tag = tokenizer.nextToken();
        String parentTag = tokenizer.nextToken();
        String subfieldLabels = tokenizer.nextToken();
        String subfieldFormats = tokenizer.nextToken();
        String description = tokenizer.nextToken();

        FieldDescriptor.Builder builder = FieldDescriptor.builder();

        Integer tagId = aTag2IdMap.get(tag);
        if (tagId == null) {
          throw new IllegalStateException("Could not find tag id for tag " + tag);
        }
        builder.setTag(tag, tagId);
        builder.setDescription(description);
        if (subfieldLabels != null) {
          StringTokenizer subfieldTokenizer = new StringTokenizer(subfieldLabels, ",");
          StringTokenizer typeTokenizer = new StringTokenizer(subfieldFormats, ",");
          while (subfieldTokenizer.hasMoreTokens()) {
            String label = subfieldTokenizer.nextToken();
            // Labels and formats are paired by position, so the n-th label gets the n-th format.
            String format = typeTokenizer.nextToken();
            builder.addSubfield(parseSubfield(label, format));
          }
        }

        FieldDescriptor field = builder.build();
        structure.addField(field);
        // Only the first line becomes the root, so the source must list the top field first.
        if (first) {
          structure.setRoot(field);
          first = false;
        }

        // The parent's descriptor must come from an earlier line, because getFieldByTag returns
        // null for a tag not yet added.
        if (parentTag != null) {
          FieldDescriptor parentFieldDescriptor = structure.getFieldByTag(parentTag);
          if (parentFieldDescriptor == null) {
            throw new IOException("Illegal parent tag: " + parentTag);
          }
          parentFieldDescriptor.getChildren().add(field);
        }
      }
      return structure;
    } finally {
      if (reader != null) {
        reader.close();
      }
    }
  }

  private Subfield parseSubfield(String aLabel, String aFormat) throws IOException {
    FieldType type;
    int length = -1;
    if (aFormat.startsWith("A")) {
      type = FieldType.A;
      if (aFormat.length() > 1) {
        length = Integer.parseInt(aFormat.substring(1));
      }
    } else if (aFormat.startsWith("I")) {
      type = FieldType.I;
      if (aFormat.length() > 1) {
        length = Integer.parseInt(aFormat.substring(1));
      }
    } else if (aFormat.startsWith("B")) {
      type = FieldType.B;
      if (aFormat.length() > 1) {
        // The binary width is given in bits and stored in bytes: "B40" gives 5 bytes.
        // Subfield.getFormatString turns this back into "B(40)".
        length = Integer.parseInt(aFormat.substring(1)) / 8;
      }
    } else if (aFormat.startsWith("R")) {
      type = FieldType.R;
      if (aFormat.length() > 1) {
        length = Integer.parseInt(aFormat.substring(1));
      }
    } else if (aFormat.startsWith("b1")) {
      type = FieldType.B1W;
      // "b14" gives a B1W subfield of 4 bytes. Unlike the other types, the b forms must carry a
      // length.
      length = Integer.parseInt(aFormat.substring(2));
    } else if (aFormat.startsWith("b2")) {
      type = FieldType.B2W;
      length = Integer.parseInt(aFormat.substring(2));
    } else {
      throw new IOException("Unknown type: " + aFormat);
    }
    return new Subfield(aLabel, type, length);
  }

  private static class PipeTokenizer extends StringTokenizer {

    private static final String DELIMITER = "|";

    private PipeTokenizer(String aString) {
      super(aString, DELIMITER, true);
    }

    @Override
    public String nextToken() {
      String nextToken = super.nextToken();
      // With returnDelims on, a '|' met where a value should be means the column was empty.
      // Returning null here consumes that one delimiter.
      if (nextToken.equals(DELIMITER)) {
        return null;
      }
      // Consumes the '|' after a non-empty value, so the next call starts at the following column:
      // "A||x" yields "A", null, "x".
      if (hasMoreTokens()) {
        super.nextToken();
      }
      return nextToken;
    }
  }

}
