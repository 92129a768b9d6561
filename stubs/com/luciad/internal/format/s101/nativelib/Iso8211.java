package com.luciad.internal.format.s101.nativelib;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The ISO/IEC 8211 reader of the native S-100 library stand-in (lcd_s101_iso8211): it reads the
 * field descriptions (labels and format controls) from the data descriptive record and parses the
 * fields of each data record with them.
 */
final class Iso8211 {

  static final int UNIT_TERMINATOR = 0x1F;
  static final int FIELD_TERMINATOR = 0x1E;

  /**
   * A field of a data record: its tag and its rows of subfield values by label. A field whose
   * subfields repeat has one row per repetition; the subfields before the repeating ones are in
   * the first row.
   */
  record Field(String tag, List<Map<String, Object>> rows) {
    Map<String, Object> row() {
      return rows.isEmpty() ? Map.of() : rows.get(0);
    }

    long number(String aLabel) {
      Object value = row().get(aLabel);
      return value instanceof Number ? ((Number) value).longValue() : 0;
    }
  }

  private record Description(List<String> labels, List<String> formats, int repeatStart) {
  }

  private final byte[] data;
  private final Map<String, Description> descriptions = new HashMap<>();
  private int offset;

  Iso8211(byte[] aData) throws IOException {
    data = aData;
    readDescriptiveRecord();
  }

  /**
   * The fields of the next data record by tag (a tag that occurs twice keeps the last), or null
   * at the end of the file.
   */
  Map<String, Field> nextRecord() throws IOException {
    if (offset >= data.length || data[offset] == 0) {
      return null;
    }
    Map<String, Field> fields = new LinkedHashMap<>();
    for (Entry entry : readRecord()) {
      Description description = descriptions.get(entry.tag);
      if (description != null) {
        fields.put(entry.tag, new Field(entry.tag, parse(description, entry.start, entry.start + entry.length)));
      }
    }
    return fields;
  }

  private record Entry(String tag, int start, int length) {
  }

  private List<Entry> readRecord() throws IOException {
    if (offset + 24 > data.length) {
      throw new IOException("Truncated ISO 8211 record at " + offset);
    }
    int recordLength = number(offset, 5);
    int fieldArea = offset + number(offset + 12, 5);
    int lengthSize = number(offset + 20, 1);
    int positionSize = number(offset + 21, 1);
    int tagSize = number(offset + 23, 1);
    List<Entry> entries = new ArrayList<>();
    int position = offset + 24;
    while (data[position] != FIELD_TERMINATOR) {
      String tag = text(position, tagSize);
      int length = number(position + tagSize, lengthSize);
      int start = number(position + tagSize + lengthSize, positionSize);
      entries.add(new Entry(tag, fieldArea + start, length));
      position += tagSize + lengthSize + positionSize;
    }
    offset += recordLength;
    return entries;
  }

  private void readDescriptiveRecord() throws IOException {
    if (data.length < 24 || data[offset + 6] != 'L') {
      throw new IOException("Not an ISO 8211 file");
    }
    int fieldControlLength = number(offset + 10, 2);
    for (Entry entry : readRecord()) {
      String[] parts = new String(data, entry.start + fieldControlLength, entry.length - fieldControlLength - 1, StandardCharsets.ISO_8859_1)
          .split(String.valueOf((char) UNIT_TERMINATOR), -1);
      if (parts.length < 3 || entry.tag.equals("0000")) {
        continue;
      }
      List<String> labels = new ArrayList<>();
      int repeatStart = -1;
      for (String label : parts[1].split("!")) {
        if (label.startsWith("*") && repeatStart < 0) {
          repeatStart = labels.size();
        }
        labels.add(label.replace("*", ""));
      }
      descriptions.put(entry.tag, new Description(labels, formats(parts[2]), repeatStart));
    }
  }

  /**
   * The format controls, one per subfield: "(b11,2b14,A(8),A)" gives b11, b14, b14, A(8), A.
   */
  private static List<String> formats(String aControls) {
    List<String> formats = new ArrayList<>();
    StringBuilder item = new StringBuilder();
    for (int i = 0; i <= aControls.length(); i++) {
      char c = i < aControls.length() ? aControls.charAt(i) : ',';
      if (c == '(' && item.length() > 0 && Character.isLetter(item.charAt(item.length() - 1))) {
        // A width, as in A(8): part of the format.
        int close = aControls.indexOf(')', i);
        item.append(aControls, i, close + 1);
        i = close;
      } else if (c == '(' || c == ')' || c == ',') {
        addFormat(formats, item.toString());
        item.setLength(0);
      } else {
        item.append(c);
      }
    }
    return formats;
  }

  private static void addFormat(List<String> aFormats, String aItem) {
    if (aItem.isBlank()) {
      return;
    }
    int digits = 0;
    while (digits < aItem.length() && Character.isDigit(aItem.charAt(digits))) {
      digits++;
    }
    int count = digits == 0 ? 1 : Integer.parseInt(aItem.substring(0, digits));
    for (int i = 0; i < count; i++) {
      aFormats.add(aItem.substring(digits));
    }
  }

  private List<Map<String, Object>> parse(Description aDescription, int aStart, int aEnd) {
    List<Map<String, Object>> rows = new ArrayList<>();
    int position = aStart;
    int end = data[aEnd - 1] == FIELD_TERMINATOR ? aEnd - 1 : aEnd;
    int first = 0;
    while (position < end) {
      Map<String, Object> row = new HashMap<>();
      for (int i = first; i < aDescription.labels.size() && position < end; i++) {
        String format = i < aDescription.formats.size() ? aDescription.formats.get(i) : "A";
        position = value(format, position, row, aDescription.labels.get(i));
      }
      rows.add(row);
      if (aDescription.repeatStart < 0) {
        break;
      }
      first = aDescription.repeatStart;
    }
    return rows;
  }

  /**
   * Reads one subfield value at the position into the row, and returns the position after it.
   */
  private int value(String aFormat, int aPosition, Map<String, Object> aRow, String aLabel) {
    if (aFormat.startsWith("b")) {
      int width = aFormat.charAt(2) - '0';
      ByteBuffer buffer = ByteBuffer.wrap(data, aPosition, width).order(ByteOrder.LITTLE_ENDIAN);
      Object value;
      if (aFormat.charAt(1) == '4') {
        value = width == 8 ? buffer.getDouble() : (double) buffer.getFloat();
      } else {
        long number = 0;
        for (int i = width - 1; i >= 0; i--) {
          number = (number << 8) | (data[aPosition + i] & 0xFF);
        }
        if (aFormat.charAt(1) == '2' && width < 8) {
          number = (number << (64 - 8 * width)) >> (64 - 8 * width);
        }
        value = number;
      }
      aRow.put(aLabel, value);
      return aPosition + width;
    }
    int length;
    int next;
    int open = aFormat.indexOf('(');
    if (open >= 0) {
      length = Integer.parseInt(aFormat.substring(open + 1, aFormat.length() - (aFormat.endsWith(")") ? 1 : 0)));
      next = aPosition + length;
    } else {
      length = 0;
      while (data[aPosition + length] != UNIT_TERMINATOR && data[aPosition + length] != FIELD_TERMINATOR) {
        length++;
      }
      next = aPosition + length + (data[aPosition + length] == UNIT_TERMINATOR ? 1 : 0);
    }
    String text = new String(data, aPosition, length, StandardCharsets.UTF_8);
    aRow.put(aLabel, aFormat.startsWith("I") || aFormat.startsWith("R") ? (Object) Double.parseDouble(text.trim()) : text);
    return next;
  }

  private int number(int aPosition, int aLength) {
    return Integer.parseInt(text(aPosition, aLength).trim());
  }

  private String text(int aPosition, int aLength) {
    return new String(data, aPosition, aLength, StandardCharsets.ISO_8859_1);
  }
}
