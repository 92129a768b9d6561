package com.luciad.internal.format.vpf.table;

/**
 * A simple class that provides attribute values from the primitive tables.
 */
class RowAttributeProvider extends FeatureAccessor {

  final PrimitiveTable table;

  RowAttributeProvider(PrimitiveTable table) {
    this.table = table;
  }

  @Override
  public Object valueAt(int aColumn) {
    // Column ids are decoded per feature class, so the same column index can decode to different
    // field ids in different feature classes.
    int id = FieldDecoder.decodeField(table.getFeatureClass().getFeatureClassId(), aColumn); // Create a field id from the feature class id and the requested index
    // Both 0 and Integer.MIN_VALUE are treated as "no field id", so the column yields null instead
    // of an attribute.
    if (id == 0 || id == Integer.MIN_VALUE) {
      return null;
    } else {
      return AttributeFactory.create(id, table.getFeatureClass(), table, aColumn);
    }
  }
}
