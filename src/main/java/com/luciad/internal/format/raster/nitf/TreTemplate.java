/*
 * Describes the layout of a NITF tagged record extension as sections of field definitions supplied
 * by a subclass, and reads their values from a stream. The constructor indexes every named field,
 * and getField finds a field from its two-digit section number plus an optional letter. readAll
 * reads sections in order. If a section's first field is a false Boolean, the rest of that section
 * is skipped. FieldSetReader lets several fields share one reader that fills all of them from a
 * single read.
 */
package com.luciad.internal.format.raster.nitf;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class TreTemplate {
  private static final boolean DEBUG = false;
  /**
   * createFields runs while this base class is being constructed, before subclass field
   * initializers, so implementations must not depend on subclass instance state.
   */
  private final FieldDefinition[][] sections = createFields();
  private final Map<String, FieldDefinition> fieldsByName = new HashMap<String, FieldDefinition>();

  protected TreTemplate() {
    for (FieldDefinition[] section : sections) {
      for (FieldDefinition field : section) {
        if (field != null && field.name != null) {
          // If two fields share a name, the later one replaces the earlier in the map.
          fieldsByName.put(field.name, field);
        }
      }
    }
  }

  protected abstract TreTemplate.FieldDefinition[][] createFields();

  public FieldDefinition getField(String id) throws IOException {
    try {
      // For example, "03b" gives section index 2, and 'b' (98) minus 96 gives field 2. A
      // two-character id selects field 0. Parse or bounds failures become an IOException.
      int sectionIndex = Integer.parseInt(id.substring(0, 2)) - 1;
      int fieldIndex = 0;
      // A trailing letter 'a', 'b', ... maps to field 1, 2, ... of the section
      if (id.length() == 3) {
        fieldIndex = id.charAt(2) - 96;
      }

      // The stored definition's id must equal the requested id exactly.
      if (sections[sectionIndex][fieldIndex].id.equals(id)) {
        return sections[sectionIndex][fieldIndex];
      } else {
        assert (false);
      }

      return null;
    } catch (Exception e) {
      throw new IOException("Invalid index" + id, e);
    }
  }

  public FieldDefinition getFieldByName(String name) {
    return fieldsByName.get(name);
  }

  public int getFieldLength(String id) throws IOException {
    return getField(id).length;
  }

  public void readAll(NitfDataInputStream input) throws IOException {
    for (FieldDefinition[] section : sections) {
      // A null first slot means the section has no flag field, so all its other fields are read.
      if (section[0] != null) {
        section[0].read(input);
        // A false Boolean flag means the rest of the section is absent
        if (section[0].type != null && section[0].type.equals(Boolean.class) && !(Boolean) section[0].value) {
          continue;
        }
      }
      for (int field = 1; field < section.length; field++) {
        if (section[field] != null) {
          section[field].read(input);
        }
      }
    }
  }

  protected static class FieldDefinition<T> {
    private final NitfFieldReader reader;
    protected final String id, name, description;
    protected final Class<T> type;
    protected final int length;
    protected final T defaultValue;
    protected T value;

    /**
     * With a custom reader, type is null and length is 0, so the reader decides the result, and
     * readAll never treats this field as a flag.
     */
    public FieldDefinition(String id, String name, String description, NitfFieldReader reader) {
      this.reader = reader;
      this.id = id;
      this.name = name;
      this.description = description;
      this.type = null;
      this.length = 0;
      this.defaultValue = null;
    }

    public FieldDefinition(String id, String name, String description, Class<T> type, int length) {
      this(id, name, description, type, length, null);
    }

    public FieldDefinition(String id, String name, String description, Class<T> type, int length, T defaultValue) {
      this.reader = new NitfFieldReader();
      this.id = id;
      this.name = name;
      this.description = description;
      this.type = type;
      this.length = length;
      this.defaultValue = defaultValue;
    }

    public void read(NitfDataInputStream input) throws IOException {
      try {
        value = reader.read(input, type, length, defaultValue);
      } catch (IOException e) {
        throw e;
      }
    }

    public T getValue() {
      return value;
    }
  }

  // Reads a whole group of fields at once on the first call, then hands out one attribute per field
  protected abstract class FieldSetReader extends NitfFieldReader {
    private Object[] attributes;
    private int index = 0;

    @Override
    public final <T> T read(NitfDataInputStream input, Class<T> type, int length, T defaultValue) throws IOException {
      T result = null;

      // Only the first call reads from the stream. Later calls return the next cached attribute,
      // or null once the attributes are exhausted, because index is never reset.
      if (index == 0) {
        readValues(input);
        attributes = getAttributes();
      }

      if (index < attributes.length) {
        // This cast is unchecked, so each attribute must match the type of the field it is handed
        // to.
        result = (T) attributes[index];
      }

      index++;
      return result;
    }

    protected abstract Object[] getAttributes();

    protected abstract void readValues(NitfDataInputStream input) throws IOException;
  }
}
