package com.luciad.format.vpf;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataModelDisplayNameProvider;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdShapeListAnnotation;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Class that takes care of creating a data model from a VPF feature class.
 */
class FeatureClassDataModels {

  /**
   * Creates a model for the given feature class.
   * @param aFeatureClass the feature class
   * @param aModelElementMode the model element mode
   * @return the corresponding data model
   */
  public static TLcdDataModel createDataModel(TLcdVPFFeatureClass aFeatureClass,
                                              TLcdVPFModelDecoder.ModelElementMode aModelElementMode) {
    // The model name joins the prefix with the upper-cased product type, the coverage name and the
    // feature class name. For example, "vmap", "trans" and "roadl" give ".../VMAP/trans/roadl".
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(
        "http://www.geodata.example/format/VPF/" +
        aFeatureClass.getCoverage().getLibrary().getProductType().toUpperCase() +
        "/" + aFeatureClass.getCoverage().getName() +
        "/" + aFeatureClass.getName());

    // we have a dependency to the VPF data model
    builder.addDependency(TLcdVPFDataTypes.getDataModel());

    // we want to provide type display names for enum values
    TLcdDataModelDisplayNameProvider displayNameProvider = new TLcdDataModelDisplayNameProvider();
    // populateDataModel writes type, enum and property display names into this provider, so it
    // must be registered before the model is created.
    builder.displayNameProvider(displayNameProvider);

    populateDataModel(builder, displayNameProvider, aFeatureClass, aModelElementMode);

    return builder.createDataModel();
  }

  /**
   * Adds a data type for the given feature class to the data model builder.
   * @param aDataModelBuilder the data model builder
   * @param aDisplayNameProvider the display name provider
   * @param aFeatureClass the feature class
   * @param aModelElementMode the model element mode
   */
  public static void populateDataModel(TLcdDataModelBuilder aDataModelBuilder,
                                       TLcdDataModelDisplayNameProvider aDisplayNameProvider,
                                       TLcdVPFFeatureClass aFeatureClass,
                                       TLcdVPFModelDecoder.ModelElementMode aModelElementMode) {
    // Type name is the feature class name plus "Type", e.g. "roadl" gives "roadlType".
    TLcdDataTypeBuilder builder = aDataModelBuilder.typeBuilder(aFeatureClass.getName() + "Type");
    builder.superType(TLcdVPFDataTypes.FeatureType);

    // register the instance class for the given model element mode
    builder.instanceClass(aFeatureClass.getFeatureClass(aModelElementMode));

    // annotate shape type
    if (aModelElementMode == TLcdVPFModelDecoder.ModelElementMode.ELEMENT_PER_FEATURE) {
      Set<Class<? extends ILcdShape>> shapeClasses = new HashSet<Class<? extends ILcdShape>>();
      shapeClasses.add(aFeatureClass.getPrimitiveClass());
      TLcdShapeListAnnotation shapeListAnnotation = new TLcdShapeListAnnotation(false, shapeClasses.toArray(new Class[0]));
      builder.annotate(shapeListAnnotation);
    }

    // set display name
    aDisplayNameProvider.setDisplayName(builder, aFeatureClass.getDescription() + " Type");

    // fill in the properties
    for (int i = 0; i < aFeatureClass.getUserFeatureAttributeCount(); i++) {
      // check if the values are coded, either by lookup or by code map
      Map<?, String> codeMap = aFeatureClass.getUserAttributeLookup(i);
      // A lookup table takes precedence. The code map is only consulted when there is no lookup
      // for this attribute.
      if (codeMap == null) {
        codeMap = aFeatureClass.getUserAttributeCodeMap(i);
      }

      TLcdDataPropertyBuilder propertyBuilder;
      if (codeMap != null) {
        // the values are VPF coded value attributes
        // create data type, with an enum value for every decoded value
        TLcdDataTypeBuilder propertyTypeBuilder = aDataModelBuilder.typeBuilder(
            aFeatureClass.getUserFeatureAttributeName(i) + "Type");
        TLcdDataType dataType = getDataType(aFeatureClass.getAttributeDataType(i));
        // The enum type extends the column's base type, so values keep their raw type and only
        // gain display names.
        propertyTypeBuilder.superType(dataType);

        // set display name
        aDisplayNameProvider.setDisplayName(propertyTypeBuilder, aFeatureClass.getUserFeatureAttributeDescription(i) + " Type");

        // register all enum values
        for (Object value : codeMap.keySet()) {
          // Each raw code gets its decoded string as display name, one entry per key of the map.
          aDisplayNameProvider.setDisplayName(propertyTypeBuilder, value, codeMap.get(value));
        }

        // add property to type
        propertyBuilder = builder.addProperty(aFeatureClass.getUserFeatureAttributeName(i), propertyTypeBuilder);
      } else {
        // the values are ordinary attribute values
        TLcdDataType propertyType = getDataType(aFeatureClass.getAttributeDataType(i));
        // Ordinary attribute names are escaped before being used as property names.
        propertyBuilder = builder.addProperty(TLinDataObjectHelper.escape(
            aFeatureClass.getUserFeatureAttributeName(i)), propertyType);
      }

      // all VPF properties are nullable
      propertyBuilder.nullable(true);

      // set display name
      aDisplayNameProvider.setDisplayName(propertyBuilder, aFeatureClass.getUserFeatureAttributeDescription(i));
    }
  }

  // Helper methods

  /**
   * Returns the best (numeric or string) data type from the VPF data types.
   */
  private static TLcdDataType getDataType(char aColumnType) {
    // The column type character decides the property type. L, N and M map to the VPF text level
    // types.
    switch (aColumnType) {
      case 'T':
        return TLcdCoreDataTypes.STRING_TYPE;
      case 'S':
        return TLcdCoreDataTypes.SHORT_TYPE;
      case 'I':
        return TLcdCoreDataTypes.INTEGER_TYPE;
      case 'F':
        return TLcdCoreDataTypes.FLOAT_TYPE;
      case 'R':
        return TLcdCoreDataTypes.DOUBLE_TYPE;
      case 'D':
        return TLcdCoreDataTypes.DATE_TYPE;
      case 'L':
        return TLcdVPFDataTypes.Level1TextType;
      case 'N':
        return TLcdVPFDataTypes.Level2TextType;
      case 'M':
        return TLcdVPFDataTypes.Level3TextType;
      default:
        // An unknown column type aborts building the whole data model.
        throw new IllegalStateException("Unsupported datatype: " + aColumnType);
    }
  }
}
