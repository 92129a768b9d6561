/*
 * Loads ISO 8211 field descriptors from a text resource with one pipe-separated line per field:
 * tag, parent tag, type, subfield labels, subfield formats and description. Each line becomes a
 * FieldDescriptor whose numeric id comes from the caller's tag map. The descriptor is registered
 * and attached to its parent. The first line read becomes the registry root, and parseSubfield
 * turns each compact format token into a SubfieldDescriptor.
 */
package com.luciad.internal.format.iso8211;

import com.luciad.io.TLcdInputStreamFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

public class DescriptorReader {

  /**
   * Lines are handled strictly in file order, so a parent must appear on an earlier line than its
   * children or the parent lookup fails with an IOException; an empty resource yields a registry
   * with no root.
   */
  public FieldDescriptorRegistry read(String resource, Map<String, Integer> fieldIdRegistry) throws IOException {
    BufferedReader reader = null;
    try {
      FieldDescriptorRegistry registry = new FieldDescriptorRegistry();
      reader = new BufferedReader(new InputStreamReader(new TLcdInputStreamFactory().createInputStream(resource)));

      boolean isFirst = true;
      String line;
      while ((line = reader.readLine()) != null) {
        // Every line needs all six columns; because String.split drops trailing empty strings, a
        // line with an empty description column makes data[5] throw
        // ArrayIndexOutOfBoundsException.
        String[] data = line.split("\\|");
        String tag = data[0];
        String parentTag = data[1];
        String iso8211Type = data[2];
        String strSubfieldLabels = data[3];
        String strFormats = data[4];
        String description = data[5];
        FieldDescriptorBuilder builder = FieldDescriptor.newBuilder();

        // Each tag must already be in fieldIdRegistry; a missing tag aborts the whole read with
        // IllegalStateException.
        Integer id = fieldIdRegistry.get(tag);
        if(id == null) {
          throw new IllegalStateException("Could not find tag id for tag " + tag);
        }
        builder.setTag(tag, id);
        builder.setDescription(description);
        builder.setIso8211Type(iso8211Type);

        if (!strFormats.isEmpty()) {
          // Text before the asterisk becomes the multi-subfield prefix and the rest becomes the
          // label list, e.g. "P*X!Y" gives prefix "P" and labels "X!Y"; a label column without an
          // asterisk sets no prefix.
          if (strSubfieldLabels.contains("*")) {
            String[] parts = strSubfieldLabels.split("\\*");
            builder.setMultiSubFieldPrefix(parts[0]);
            strSubfieldLabels = parts[1];
          }

          String[] formats = strFormats.split(",");
          // Formats and labels pair up by position, e.g. formats "A4,I2" with labels "X!Y" give
          // subfield X of format A4 and subfield Y of format I2.
          String[] labels = strSubfieldLabels.split("!");

          // Tag 0001 can have a subfield without a label.
          // We handle this by creating one empty ("") label.
          if (formats.length == 1 && labels.length == 0) {
            if ("0001".equals(tag)) {
              labels = new String[]{""};
            }
          }
          // The count check runs only with assertions enabled; otherwise extra labels are ignored
          // and too few labels throw ArrayIndexOutOfBoundsException.
          assert (formats.length == labels.length);
          for (int i = 0; i < formats.length; i++) {
            String format = formats[i];
            String label = labels[i];
            builder.addSubfield(parseSubfield(label, format));
          }
        }
        FieldDescriptor field = builder.build();
        registry.register(field);

        // The first line's descriptor becomes the root that the writer walks when it emits the
        // descriptive record.
        if (isFirst) {
          registry.setRoot(field);
          isFirst = false;
        }

        // An empty parent column marks a field with no parent; other fields are added to the
        // parent's child list in file order.
        if (!parentTag.isEmpty()) {
          FieldDescriptor parent = registry.getFieldByTag(parentTag);
          if (parent == null) {
            throw new IOException("Illegal parent tag: " + parentTag);
          } else {
            parent.getChildren().add(field);
          }
        }
      }
      return registry;
    } finally {
      // The reader is closed on both normal return and exception.
      if (reader != null) {
        reader.close();
      }
    }
  }

  /**
   * The first character picks the type and the digits after it give the length, e.g. "A4" gives A
   * with length 4 and "I" alone keeps length -1; an unparsable number throws
   * NumberFormatException.
   */
  private SubfieldDescriptor parseSubfield(String label, String format) throws IOException {
    int length = -1;
    FieldType type;
    if (format.startsWith("A")) {
      type = FieldType.A;
      if (format.length() > 1) {
        length = Integer.parseInt(format.substring(1));
      }
    } else if (format.startsWith("I")) {
      type = FieldType.I;
      if (format.length() > 1) {
        length = Integer.parseInt(format.substring(1));
      }
    } else if (format.startsWith("B")) {
      type = FieldType.B;
      if (format.length() > 1) {
        // B widths are given in bits and stored in bytes, e.g. "B32" gives length 4.
        length = Integer.parseInt(format.substring(1)) / 8;
      }
    } else if (format.startsWith("R")) {
      type = FieldType.R;
      if (format.length() > 1) {
        length = Integer.parseInt(format.substring(1));
      }
    } else if (format.startsWith("b1")) {
      type = FieldType.B1W;
      length = Integer.parseInt(format.substring(2));
    } else if (format.startsWith("b2")) {
      type = FieldType.B2W;
      length = Integer.parseInt(format.substring(2));
    } else {
      throw new IOException("Unknown type: " + format);
    }
    return new SubfieldDescriptor(label, type, length);
  }

}
