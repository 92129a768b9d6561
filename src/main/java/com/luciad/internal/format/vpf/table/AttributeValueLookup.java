package com.luciad.internal.format.vpf.table;

import com.luciad.internal.format.vpf.VpfInputStreamFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AttributeValueLookup {
  private static final String TABLE_COLUMN = "table";
  private static final String ATTRIBUTE_COLUMN = "attribute";
  private static final String VALUE_COLUMN = "value";
  private static final String DESCRIPTION_COLUMN = "description";


  /**
   * Outer key is the (table, attribute) pair; the inner map goes from the text value to its
   * description.
   */
  private Map<AttributeKey, Map<String, String>> stringDescriptions = new HashMap<>();
  /**
   * Inner keys keep the boxed type they were stored with: Integer for 'I' columns, Short for 'S'
   * columns. An Integer and a Short of equal value are not equal keys.
   */
  private Map<AttributeKey, Map<?, String>> numericDescriptions = new HashMap<>();

  public AttributeValueLookup(String aSource, VpfInputStreamFactory aInputStreamFactory) throws IOException {
    VpfTable table = null;
    try {
      table = new VpfTable(aSource, aInputStreamFactory);
      // One datatype for the whole column, so a single table fills either the string maps or the
      // numeric maps, not both.
      char value_type = table.getHeaders().getColumn(VALUE_COLUMN).getDatatype();
      int col_table = table.getColumnIndex(TABLE_COLUMN);
      int col_attribute = table.getColumnIndex(ATTRIBUTE_COLUMN);
      int col_value = table.getColumnIndex(VALUE_COLUMN);
      int col_description = table.getColumnIndex(DESCRIPTION_COLUMN);

      // each row contains the description for a single attribute value
      while (table.nextRow()) {
        String vpf_table = table.getText(col_table);
        String attribute = table.getText(col_attribute);
        String description = table.getText(col_description);
        String text_value;
        int int_value;
        switch (value_type) {
        case 'L':
        case 'N':
        case 'M':
        case 'T':
          text_value = table.getText(col_value);
          getOrCreateStringMap(vpf_table, attribute, true).put(text_value, description);
          break;
        case 'I':
          int_value = table.getInteger(col_value);
          getOrCreateIntMap(vpf_table, attribute, true).put(int_value, description);
          break;
        case 'S':
          short short_value = table.getShort(col_value);
          getOrCreateIntMap(vpf_table, attribute, true).put(short_value, description);
          break;
        // Rows whose value type is not listed are dropped without error.
        default:
        }
      }
    } finally {
      // The table is still null if its constructor threw, so there is nothing to close.
      if (table != null) {
        table.closeInputStream();
      }
    }
  }

  /**
   * Returns the stored map itself, not a copy, or null when the pair has no numeric descriptions;
   * passing false means nothing is created.
   */
  public Map<Integer, String> getIntDescriptions(String aTableName, String aAttribute) {
    return getOrCreateIntMap(aTableName, aAttribute, false);
  }

  public Map<String, String> getStringDescriptions(String aTableName, String aAttribute) {
    return getOrCreateStringMap(aTableName, aAttribute, false);
  }

  public String getStringValueDescription(String aTableName, String aAttribute, String aValue) {
    Map<String, String> attribute_map = stringDescriptions.get(new AttributeKey(aTableName, aAttribute));
    return attribute_map != null ? attribute_map.get(aValue) : null;
  }

  public String getIntValueDescription(String aTableName, String aAttribute, int aValue) {
    Map<?, String> attribute_map = numericDescriptions.get(new AttributeKey(aTableName, aAttribute));
    // The int is boxed to an Integer, so it only finds keys stored from 'I' columns.
    return attribute_map != null ? attribute_map.get(aValue) : null;
  }

  public String getShortValueDescription(String aTableName, String aAttribute, short aValue) {
    Map<?, String> attribute_map = numericDescriptions.get(new AttributeKey(aTableName, aAttribute));
    // The short is boxed to a Short, so it only finds keys stored from 'S' columns.
    return attribute_map != null ? attribute_map.get(aValue) : null;
  }

  /**
   * A raw Map lets one method serve both Integer and Short keys. With aCreate false it is a pure
   * lookup that may return null.
   */
  private Map getOrCreateIntMap(String aTableName, String aAttribute, boolean aCreate) {
    Map map = numericDescriptions.get(new AttributeKey(aTableName, aAttribute));
    if (map == null && aCreate) {
      map = new HashMap();
      numericDescriptions.put(new AttributeKey(aTableName, aAttribute), map);
    }
    return map;
  }

  private Map<String, String> getOrCreateStringMap(String aTableName, String aAttribute, boolean aCreate) {
    Map<String, String> map = stringDescriptions.get(new AttributeKey(aTableName, aAttribute));
    if (map == null && aCreate) {
      map = new HashMap<>();
      stringDescriptions.put(new AttributeKey(aTableName, aAttribute), map);
    }
    return map;
  }

  /**
   * Both names must be non-null, since equals and hashCode call methods on them directly.
   */
  private static class AttributeKey {
    private String tableName;
    private String attributeName;

    private AttributeKey(String aTableName, String aAttribute) {
      tableName = aTableName;
      attributeName = aAttribute;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      AttributeKey that = (AttributeKey) o;

      if (!attributeName.equals(that.attributeName)) return false;
      if (!tableName.equals(that.tableName)) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = tableName.hashCode();
      result = 31 * result + attributeName.hashCode();
      return result;
    }
  }
}
