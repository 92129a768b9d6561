/*
 * Keeps a grid of fields built by the subclass, one row per two-digit index plus optional lettered
 * columns, and also indexes them by name. It reads them row by row in grid order and resolves
 * indices such as "04k" back to their cells.
 */
package com.luciad.internal.format.nitf;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class FieldRegistry {

  private static final boolean DEBUG = false;

  private final Field[][] fieldGrid;
  private final Map<String, Field> fieldsByName = new HashMap<>();

  protected FieldRegistry() {
    // createFieldGrid runs from this constructor, before the subclass constructor body, so it
    // cannot rely on subclass fields set there. When names repeat, the later cell in grid order
    // wins the map.
    fieldGrid = createFieldGrid();
    for (Field[] row : fieldGrid) {
      for (Field field : row) {
        if (field != null && field.name != null) {
          fieldsByName.put(field.name, field);
        }
      }
    }
  }

  protected abstract Field[][] createFieldGrid();

  public Field getField(String index) throws IOException{
    try {
      int row = Integer.parseInt(index.substring(0, 2)) - 1;
      int col = 0;
      if (index.length() == 3) {
        // Example: "04k" gives row 3 and column 11, since 'a' maps to 1; a two-character index
        // uses column 0.
        col = index.charAt(2) - ('a' - 1);
      }
      if (fieldGrid[row][col].index.equals(index)) {
        return fieldGrid[row][col];
      } else {
        assert false;
        return null;
      }
    } catch (Exception e) {
      throw new IOException("Invalid index" + index, e);
    }
  }

  public Field findByName(String name) {
    return fieldsByName.get(name);
  }

  public int getIntValue(String index) throws IOException {
    return getField(index).length;
  }

  public void readAll(NitfSegmentSource in) throws IOException {
    for (Field[] row : fieldGrid) { // iterating over rows
      if (row[0] != null) {
        row[0].read(in);
        // A Boolean first cell read as false skips the rest of its row, so those fields are
        // neither read nor advance the stream.
        if ((row[0].type != null) && (row[0].type.equals(Boolean.class)) && ((Boolean) row[0].value == false)) {
          continue;
        }
      }
      for (int i = 1; i < row.length; i++) {
        if (row[i] != null) {
          row[i].read(in);
        }
      }
    }
  }
}
