/*
 * Builds, once per process, a TLcdDataModel named "S101" from a native FeatureCatalog. Each
 * feature type becomes a data type with a hidden geometry property and one property per attribute
 * binding. Simple attributes map to strings or to per-attribute enumeration types, complex
 * attributes map to recursively built TLcdDataObject types, and bindings whose multiplicity can
 * exceed one become lists. get() creates the catalog and the model lazily, and getFeatureCatalog()
 * goes through get() so the catalog exists before it is returned.
 */
package com.luciad.internal.format.s101.model;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.TLcdHiddenDataPropertyAnnotation;
import com.luciad.shape.ShapeDataTypes;
import com.luciad.util.TLcdHasGeometryAnnotation;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

public class TLcdS101DataModel {

  static {
    // Runs when the class is first used, before get() constructs any FeatureCatalog.
    TLcdS101Natives.loadNativeLibraries();
  }

  private static FeatureCatalog sFeatureCatalog;
  private static TLcdDataModel sDataModel = null;
  /**
   * Holds the codes of complex types already registered with the builder. It is checked before
   * each creation so every type is built once, including when complex types refer to each other.
   */
  private static final Set<String> sComplexAttributeTypes = new HashSet<>();
  private static final Set<String> sEnumAttributeTypes = new HashSet<>();

  /**
   * Name of the hidden shape-typed property that every feature type receives; create() later finds
   * types that have it in order to attach TLcdHasGeometryAnnotation.
   */
  static final String GEOMETRY_PROPERTY_NAME = "_lcd_geometry";

  private TLcdS101DataModel() {
  }

  public static TLcdDataModel get() {
    if (sDataModel == null) {
      sFeatureCatalog = new FeatureCatalog();
      sDataModel = create();
    }
    return sDataModel;
  }

  public static FeatureCatalog getFeatureCatalog() {
    TLcdS101DataModel.get();
    return sFeatureCatalog;
  }

  private static TLcdDataModel create() {
    TLcdDataModelBuilder lBuilder = new TLcdDataModelBuilder("S101");
    // Creates one data type per feature type, named by the feature type's code.
    sFeatureCatalog.getFeatureTypes().forEach((code, featureType) -> {
          TLcdDataTypeBuilder lFeatureBuilder = lBuilder.typeBuilder(code);

          // Hidden geometry property of the feature
          lFeatureBuilder.addProperty(GEOMETRY_PROPERTY_NAME, ShapeDataTypes.SHAPE_TYPE)
                         .annotate(new TLcdHiddenDataPropertyAnnotation());

          lFeatureBuilder.abstractType(featureType.getIsAbstract());

          featureType.getAttributeBindings().forEach(attributeBinding -> {
            boolean isArray = isArray(attributeBinding);

            String attribute = attributeBinding.getAttribute();
            SimpleAttribute simple = sFeatureCatalog.getSimpleAttributes().get(attribute);

            boolean isHidden = false;
            // Only an explicit "privateVisibility" hides the property; an absent visibility leaves
            // it shown.
            if (attributeBinding.getAttributeVisibility().has_value()) {
              isHidden = "privateVisibility".equals(attributeBinding.getAttributeVisibility().value());
            }

            if (simple != null) {
              TLcdDataPropertyBuilder lPropertyBuilder;
              // An attribute with value type "enumeration" gets its own restricted string type;
              // any other simple value type is stored as a plain string.
              if ("enumeration".equals(simple.getValueType())) {
                String enumTypeName = createEnumAttributeType(lBuilder, simple);
                lPropertyBuilder = lFeatureBuilder.addProperty(attribute, enumTypeName);
              } else {
                lPropertyBuilder = lFeatureBuilder.addProperty(attribute, TLcdCoreDataTypes.STRING_TYPE);
              }

              if (isArray) {
                lPropertyBuilder.collectionType(TLcdDataProperty.CollectionType.LIST);
              }
              if (isHidden) {
                lPropertyBuilder.annotate(new TLcdHiddenDataPropertyAnnotation());
              }
            } else {
              ComplexAttribute complexAttribute = sFeatureCatalog.getComplexAttributes().get(attribute);
              // A binding that names neither a simple nor a complex attribute aborts the whole
              // model build.
              if (complexAttribute == null) {
                throw new IllegalArgumentException("Unrecognized attribute: " + attribute);
              }
              createComplexAttributeType(sFeatureCatalog, lBuilder, complexAttribute);
              TLcdDataPropertyBuilder lPropertyBuilder = lFeatureBuilder.addProperty(attribute, complexAttribute.getCode());
              if (isArray) {
                lPropertyBuilder.collectionType(TLcdDataProperty.CollectionType.LIST);
              }
              if (isHidden) {
                lPropertyBuilder.annotate(new TLcdHiddenDataPropertyAnnotation());
              }
            }
          });
        }
    );

    TLcdDataModel lDataModel = lBuilder.createDataModel();

    // Annotate as geometry
    lDataModel.getDeclaredTypes().forEach(type -> {
      TLcdDataProperty lGeometryProperty = type.getProperty(GEOMETRY_PROPERTY_NAME);
      // Enumeration and complex types lack the geometry property and are skipped, so only feature
      // types get the annotation.
      if (lGeometryProperty != null) {
        type.addAnnotation(new TLcdHasGeometryAnnotation(lGeometryProperty));
      }
    });

    return lDataModel;
  }

  /**
   * Treats a binding as a list when its multiplicity is unbounded or its upper bound exceeds 1; a
   * missing multiplicity or a missing upper bound means a single value. For example, upper 1 gives
   * false, upper 3 gives true, and infinite gives true whatever the upper bound is.
   */
  private static boolean isArray(AttributeBinding binding) {
    boolean isArray = false;
    if (binding.getMultiplicity().has_value()) {
      isArray = binding.getMultiplicity().value().getInfinite();
      if (!isArray) {
        OptionalInt upper = binding.getMultiplicity().value().getUpper();
        if (upper.has_value()) {
          isArray = upper.value() > 1;
        }
      }
    }
    return isArray;
  }

  private static void createComplexAttributeType(FeatureCatalog aFeatureCatalog, TLcdDataModelBuilder aBuilder, ComplexAttribute aComplex) {
    // The code is recorded before sub-attributes are processed, so a complex type that refers back
    // to itself, directly or indirectly, stops here instead of recursing forever.
    if (sComplexAttributeTypes.contains(aComplex.getCode())) {
      return;
    }
    sComplexAttributeTypes.add(aComplex.getCode());

    TLcdDataTypeBuilder lComplexBuilder = aBuilder.typeBuilder(aComplex.getCode()).instanceClass(TLcdDataObject.class);

    aComplex.getSubAttributeBindings().forEach(subAttributeBinding -> {
      boolean isArray = isArray(subAttributeBinding);

      ComplexAttribute subComplex = aFeatureCatalog.getComplexAttributes().get(subAttributeBinding.getAttribute());
      if (subComplex != null) {
        createComplexAttributeType(aFeatureCatalog, aBuilder, subComplex);
        TLcdDataPropertyBuilder lPropertyBuilder = lComplexBuilder.addProperty(subAttributeBinding.getAttribute(), subComplex.getCode());
        if (isArray) {
          lPropertyBuilder.collectionType(TLcdDataProperty.CollectionType.LIST);
        }
      } else {
        // Any sub-attribute not found among the complex attributes becomes a string property.
        TLcdDataPropertyBuilder lPropertyBuilder = lComplexBuilder.addProperty(subAttributeBinding.getAttribute(), TLcdCoreDataTypes.STRING_TYPE);
        if (isArray) {
          lPropertyBuilder.collectionType(TLcdDataProperty.CollectionType.LIST);
        }
      }
    });
  }

  private static String createEnumAttributeType(TLcdDataModelBuilder aBuilder, SimpleAttribute aSimpleAttribute) {
    // The type name is the attribute code plus "EnumerationType", so code "abc" gives
    // "abcEnumerationType". The name is returned whether or not the type was just created.
    String lEnumeratedType = aSimpleAttribute.getCode() + "EnumerationType";
    if (!sEnumAttributeTypes.contains(lEnumeratedType)) {
      sEnumAttributeTypes.add(lEnumeratedType);
      // The allowed values are the listed-value labels; collecting them into a set drops duplicate
      // labels.
      Set<String> possibleValues = aSimpleAttribute.getListedValues()
                                                   .stream()
                                                   .map(ListedValue::getLabel)
                                                   .collect(Collectors.toSet());
      aBuilder.typeBuilder(lEnumeratedType)
              .superType(TLcdCoreDataTypes.STRING_TYPE)
              .instanceClass(String.class)
              .possibleValues(possibleValues);
    }
    return lEnumeratedType;
  }
}
