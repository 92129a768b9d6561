/*
 * Builds a data model at run time for one VPF table. createDataModel makes a builder whose name
 * comes from the product, the database and the table, and populateDataModel adds one feature type
 * with a property for each visible column. getDataType turns a column type code into a data type.
 * A column that carries a value-to-text map gets its own type, which holds a display name for each
 * value.
 */
package com.luciad.format.vpf;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataModelDisplayNameProvider;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.internal.util.PropertyNameUtil;
import com.luciad.shape.TLcdShapeAnnotation;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * On-the-fly creation of a data model for a VPF table.
 */
class VpfDataModelFactory {

  /**
   * Creates a data model for the given VPF table.
   * @param aTable the VPF table.
   * @param aMode the mode.
   * @return the data model.
   */
  public static TLcdDataModel createDataModel(VPFTable aTable, VpfElementMode aMode) {

    // The name joins a fixed prefix, the product type name in upper case, the database name and
    // the table name, so product "abc", database "db1" and table "t1" end in "ABC/db1/t1".
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://www.vendor.example/format/VPF/" + aTable.getOwnerDatabase().getProduct().getTypeName().toUpperCase() + "/" + aTable.getOwnerDatabase().getName() + "/" + aTable.getName());
    // This dependency is needed because the feature type below has VPFDataModels.featureType as
    // its super type.
    builder.addDependency(VPFDataModels.getDataModel());
    TLcdDataModelDisplayNameProvider displayNameProvider = new TLcdDataModelDisplayNameProvider();
    builder.displayNameProvider(displayNameProvider);
    populateDataModel(builder, displayNameProvider, aTable,aMode);
    return builder.createDataModel();
  }

  public static void populateDataModel(TLcdDataModelBuilder builder, TLcdDataModelDisplayNameProvider displayNameProvider, VPFTable aTable,
                                       VpfElementMode aMode) {
    TLcdDataTypeBuilder typeBuilder = builder.typeBuilder(aTable.getName() + "Type");
    typeBuilder.superType(VPFDataModels.featureType);
    typeBuilder.instanceClass(aTable.createModelClass(aMode));
    // Only the one-element-per-feature mode annotates the type with the table's data class as its
    // shape.
    if (aMode == VpfElementMode.ELEMENT_PER_FEATURE) {
      Set annotationSet = new HashSet();
      annotationSet.add(aTable.createDataClass());
      typeBuilder.annotate(new TLcdShapeAnnotation(annotationSet));
    }
    displayNameProvider.setDisplayName(typeBuilder, aTable.getDescription() + " Type");

    for (int i = 0; i < aTable.getVisibleColumnCount(); i++) {

      // A string map is used before a value map, and a column with neither becomes a plain
      // property.
      Map valuesToStringMap = aTable.getStringMap(i);
      if (valuesToStringMap == null) {
        valuesToStringMap = aTable.getValueMap(i);
      }

      TLcdDataPropertyBuilder property;

      if (valuesToStringMap != null) {
        // Map column values to their display names
        TLcdDataTypeBuilder attributeDataTypeBuilder = builder.typeBuilder(aTable.getVisibleColumnName(i) + "Type");
        attributeDataTypeBuilder.superType(getDataType(aTable.getColumnDataType(i)));
        displayNameProvider.setDisplayName(attributeDataTypeBuilder, aTable.getVisibleColumnDescription(i) + " Type");
        for (Object value : valuesToStringMap.keySet()) {
          // Each map value must be a String, or this cast throws ClassCastException.
          displayNameProvider.setDisplayName(attributeDataTypeBuilder, value, (String) valuesToStringMap.get(value));
        }
        property = typeBuilder.addProperty(aTable.getVisibleColumnName(i), attributeDataTypeBuilder);

      } else {
        TLcdDataType attributeDataType = getDataType(aTable.getColumnDataType(i));
        property = typeBuilder.addProperty(PropertyNameUtil.toPropertyName(aTable.getVisibleColumnName(i)), attributeDataType);
      }
      // Every property accepts null values.
      property.nullable(true);
      displayNameProvider.setDisplayName(property, aTable.getVisibleColumnDescription(i));
    }
  }

  private static TLcdDataType getDataType(char columnDataType) {

    // For example, 'R' maps to DOUBLE_TYPE. Any code not listed throws IllegalStateException,
    // which escapes from populateDataModel and createDataModel.
    switch (columnDataType) {
      case 'T':
        return TLcdCoreDataTypes.STRING_TYPE;
      case 'I':
        return TLcdCoreDataTypes.INTEGER_TYPE;
      case 'S':
        return TLcdCoreDataTypes.SHORT_TYPE;
      case 'R':
        return TLcdCoreDataTypes.DOUBLE_TYPE;
      case 'F':
        return TLcdCoreDataTypes.FLOAT_TYPE;
      case 'D':
        return TLcdCoreDataTypes.DATE_TYPE;
      case 'L':
        return VPFDataModels.level1FixedLengthTextType;
      case 'N':
        return VPFDataModels.level2FixedLengthTextType;
      case 'M':
        return VPFDataModels.level3FixedLengthTextType;
    }

    throw new IllegalStateException("Unsupported datatype: " + columnDataType);
  }

}
