/*
 * Turns a 1-based coordinate row into a feature attribute, or into null when the row has no
 * feature id or, with the inherited bounds filter on, when the row's point lies outside the
 * inherited bounds.
 */
package com.luciad.internal.format.vpf.table;

class CoordinateFeatureAccessor extends FeatureAccessor {

  final CoordinateTable table;

  CoordinateFeatureAccessor(CoordinateTable aTable) {
    table = aTable;
  }

  @Override
  public Object getFeatureAt(int aIndex) {
    final int id = fieldDecoder.decode(table.getFeatureClassTables().getFeatureClassId(), aIndex);
    // 0 and Integer.MIN_VALUE are treated as no feature
    if (id == 0 || id == Integer.MIN_VALUE) {
      return null;
    }

    boolean inside = false;
    // Only the first x and y of the row are tested against the bounds.
    if (useBounds) {
      if (table.isFloatPrecision()) {
        float[] coordinates = table.getFloatCoordinates(aIndex);
        inside = fBounds.contains2D(coordinates[0], coordinates[1]);
      }
      else {
        double[] coordinates = table.getDoubleCoordinates(aIndex);
        inside = fBounds.contains2D(coordinates[0], coordinates[1]);
      }
    }
    return (useBounds && !inside)
           ? null
           : attributeFactory.createAttribute(id, table.getFeatureClassTables(), table, aIndex);
  }
}
