/*
 * Builds, once, the data model that describes data models. A descriptor holds a list of models,
 * and a model holds a name and its types. A type holds an id, a name and its property
 * descriptions, and a property description points at its type and carries a multiplicity and
 * flags. Three primitive types, CompactInt, CoordX and CoordY, are also declared; the encoder and
 * decoder handle them with compact routines. After building, the types are looked up into
 * constants, and an id-to-type map is derived from SencSystemData.createTypeMapping.
 */
package com.luciad.internal.format.senc.systemdata;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SencSystemDataModel {

  public static final TLcdDataModel DATA_MODEL;

  public static final TLcdDataType DATA_DESCRIPTOR_TYPE;
  public static final TLcdDataType DATA_MODEL_TYPE;
  public static final TLcdDataType DATA_TYPE_TYPE;
  public static final TLcdDataType DATA_PROPERTY_TYPE;

  public static final TLcdDataType COMPACT_INT_TYPE;
  public static final TLcdDataType COORD_X_TYPE;
  public static final TLcdDataType COORD_Y_TYPE;

  /**
   * The inverse of createTypeMapping: if that method maps DataTypeType to 2, this map holds 2 to
   * DataTypeType. It is unmodifiable because it is shared statically.
   */
  public static final Map<Integer, TLcdDataType> TYPE_ID_MAPPING;

  static {
    TLcdDataModelBuilder dataModelBuilder = new TLcdDataModelBuilder("LuciadSD");

    TLcdDataTypeBuilder dataDescriptorTB = dataModelBuilder.typeBuilder("DataDescriptorType").instanceClass(DataDescriptor.class);
    // Type names given as strings, such as DataModelType, refer to types declared further down in
    // this builder and resolve when createDataModel runs.
    SencPropertyUtil.annotatePlain(dataDescriptorTB.addProperty("DataModels", "DataModelType").nullable(false).collectionType(TLcdDataProperty.CollectionType.LIST));

    TLcdDataTypeBuilder dataModelTB = dataModelBuilder.typeBuilder("DataModelType").instanceClass(DataModelDescriptor.class);
    dataModelTB.addProperty("Name", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    SencPropertyUtil.annotateReferenceable(dataModelTB.addProperty("DataTypes", "DataTypeType").nullable(false).collectionType(TLcdDataProperty.CollectionType.LIST));

    TLcdDataTypeBuilder dataTypeTB = dataModelBuilder.typeBuilder("DataTypeType").instanceClass(DataTypeObject.class);
    // ID uses CompactInt, so it is written as a varint rather than as a fixed-width int.
    dataTypeTB.addProperty("ID", "CompactInt").nullable(false);
    dataTypeTB.addProperty("Name", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    SencPropertyUtil.annotatePlain(dataTypeTB.addProperty("Properties", "DataPropertyType").nullable(false).collectionType(TLcdDataProperty.CollectionType.LIST));

    // The order of these addProperty calls fixes the indexes that DataPropertyObject uses for its
    // constants.
    TLcdDataTypeBuilder dataPropertyTB = dataModelBuilder.typeBuilder("DataPropertyType").instanceClass(DataPropertyObject.class);
    dataPropertyTB.addProperty("Name", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    // With contained(false), Type names a DataTypeType held in some model's DataTypes list instead
    // of owning it.
    SencPropertyUtil.annotateReferenceable(dataPropertyTB.addProperty("Type", "DataTypeType").nullable(false).contained(false));
    dataPropertyTB.addProperty("Multiplicity", "CompactInt").nullable(false);
    dataPropertyTB.addProperty("Nullable", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    dataPropertyTB.addProperty("Contained", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    dataPropertyTB.addProperty("Polymorph", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    dataPropertyTB.addProperty("Referenceable", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);

    // Being primitive and in this model, these types are routed by readValue to readCompactValue.
    dataModelBuilder.typeBuilder("CompactInt").primitive(true).instanceClass(Integer.class);
    dataModelBuilder.typeBuilder("CoordX").primitive(true).instanceClass(Double.class);
    dataModelBuilder.typeBuilder("CoordY").primitive(true).instanceClass(Double.class);

    DATA_MODEL = dataModelBuilder.createDataModel();

    // These lookups use the names given to the builder above, so renaming a builder type means
    // renaming it here too.
    DATA_DESCRIPTOR_TYPE = DATA_MODEL.getDeclaredType("DataDescriptorType");
    DATA_MODEL_TYPE = DATA_MODEL.getDeclaredType("DataModelType");
    DATA_TYPE_TYPE = DATA_MODEL.getDeclaredType("DataTypeType");
    DATA_PROPERTY_TYPE = DATA_MODEL.getDeclaredType("DataPropertyType");
    COMPACT_INT_TYPE = DATA_MODEL.getDeclaredType("CompactInt");
    COORD_X_TYPE = DATA_MODEL.getDeclaredType("CoordX");
    COORD_Y_TYPE = DATA_MODEL.getDeclaredType("CoordY");

    Map<Integer, TLcdDataType> typeMapping = new HashMap<Integer, TLcdDataType>();
    Map<TLcdDataType, Integer> inverseMapping = SencSystemData.createTypeMapping(DATA_MODEL);
    for (TLcdDataType type : inverseMapping.keySet()) {
      typeMapping.put(inverseMapping.get(type), type);
    }
    TYPE_ID_MAPPING = Collections.unmodifiableMap(typeMapping);
  }

}
