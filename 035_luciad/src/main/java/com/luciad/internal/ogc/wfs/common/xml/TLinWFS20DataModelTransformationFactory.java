/*
 * Builds a transformer that converts objects of the version-independent WFS super data model into
 * the WFS 2.0 data model. The OWS and filter factories first register their shared mappings on one
 * data model mapping. WFS-specific type and property mappings are added next, and a final
 * configure step applies all of them to the transformer. The decoder uses the inverse of this
 * transformer to turn decoded WFS 2.0 objects back into super-model objects.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.transformation.ALcdObjectTransformation;
import com.luciad.datamodel.transformation.TLcdDataModelMapping;
import com.luciad.datamodel.transformation.TLcdDataTypeMapping;
import com.luciad.datamodel.transformation.TLcdTransformer;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDataTypes;
import com.luciad.internal.datamodel.transformation.TLinBasicTypeTransformations;
import com.luciad.internal.ogc.filter.xml.TLinFilterDataModelTransformationFactory;
import com.luciad.internal.ogc.ows.xml.TLinOWSDataModelTransformationFactory;
import com.luciad.internal.ogc.wfs.common.model.TLinWFS20DataTypes;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSProperty;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

public class TLinWFS20DataModelTransformationFactory {

  /**
   * Creates a transformer from the WFS super data model to the WFS 2.0 data model.
   * @return a WFS super to 2.0 transformer
   */
  public static TLcdTransformer createWFSSuperTo20Transformer() {
    // The same transformer instance goes to the filter factory before it is configured here, so
    // both add their conversions to one object.
    TLcdTransformer result = new TLcdTransformer();

    TLcdDataModel wfs = SuperWFSDataTypes.getDataModel();
    TLcdDataModel wfs20 = TLinWFS20DataTypes.getDataModel();
    // The super model is the source and 2.0 is the target, so getInverse() on the result converts
    // 2.0 objects into super objects.
    TLcdDataModelMapping mapping = new TLcdDataModelMapping(wfs, wfs20);

    // The shared OWS and filter mappings are registered before the WFS-specific ones below.
    TLinOWSDataModelTransformationFactory.mapOWSSuperTo11(mapping);
    TLinFilterDataModelTransformationFactory.mapFilterSuperTo20(mapping, result);

    TLcdDataTypeMapping insertMapping = mapping.mapType(SuperWFSDataTypes.InsertType);
    // The open "any" content of an insert is passed through unchanged instead of being converted
    // type by type.
    insertMapping.mapProperty("any", "any", TLinBasicTypeTransformations.AS_IS_TRANSFORMATION);

    //Property objects are copied between the super and the 2.0 property type
    mapping.mapType(SuperWFSDataTypes.PropertyType, TLinWFS20DataTypes.PropertyType, new ALcdObjectTransformation() {
      @Override
      public Object transform(Object aValue, Map<Object, Object> aContext) {
        // Only the property list, the predicates, and the "Value" and "ValueReference" entries are
        // carried over, and the new object gets the 2.0 property type.
        TLinWFSProperty wfs20Property = new TLinWFSProperty(TLinWFS20DataTypes.PropertyType);
        wfs20Property.setProperties(((TLinWFSProperty) aValue).getProperties());
        wfs20Property.setPredicates(((TLinWFSProperty) aValue).getPredicates());

        wfs20Property.setValue("Value", ((TLinWFSProperty) aValue).getValue("Value"));
        wfs20Property.setValue("ValueReference", ((TLinWFSProperty) aValue).getValue("ValueReference"));

        return wfs20Property;
      }

      public Object invert(Object aValue, Map<Object, Object> aContext) {
        // The inverse builds a property through the no-argument constructor rather than with the
        // 2.0 type, so the copied data ends up in a super-typed property.
        TLinWFSProperty wfsSuperProperty = new TLinWFSProperty();
        wfsSuperProperty.setProperties(((TLinWFSProperty) aValue).getProperties());
        wfsSuperProperty.setPredicates(((TLinWFSProperty) aValue).getPredicates());

        wfsSuperProperty.setValue("Value", ((TLinWFSProperty) aValue).getValue("Value"));
        wfsSuperProperty.setValue("ValueReference", ((TLinWFSProperty) aValue).getValue("ValueReference"));

        return wfsSuperProperty;
      }
    });

    //xsd anyURI is transformed to String
    mapping.mapType(TLcdXMLBuiltInDataTypes.anyURI, TLcdCoreDataTypes.STRING_TYPE, new ALcdObjectTransformation() {

      @Override
      public Object transform(Object aValue, Map<Object, Object> aContext) {
        // The value becomes its string form; a null value would throw a NullPointerException here.
        return aValue.toString();
      }

      public Object invert(Object aValue, Map<Object, Object> aContext) {
        try {
          // A string with invalid URI syntax is logged as a warning and becomes null instead of
          // stopping the transformation; a non-String value fails the cast.
          return new URI((String) aValue);
        } catch (URISyntaxException e) {
          TLcdLoggerFactory.getLogger(TLinWFS20DataModelTransformationFactory.class).warn("Error while converting String to Uri. ", e);
        }
        return null;
      }
    });

    //The SRS, title and abstract properties of the super feature type map to their WFS 2.0 counterparts
    TLcdDataTypeMapping featureTypeTypeMapping = mapping.mapType(SuperWFSDataTypes.FeatureTypeType);
    // The super model uses SRS names and plural title and abstract names, while 2.0 uses CRS names
    // and singular ones, so each pair is mapped by name.
    featureTypeTypeMapping.mapProperty("DefaultSRS", "DefaultCRS");
    featureTypeTypeMapping.mapProperty("OtherSRS", "OtherCRS");
    featureTypeTypeMapping.mapProperty("NoSRS", "NoCRS");
    featureTypeTypeMapping.mapProperty("Titles", "Title");
    featureTypeTypeMapping.mapProperty("Abstracts", "Abstract");

    //Conversion for WFS_CapabilitiesType
    TLcdDataTypeMapping capabilitiesTypeMapping = mapping.mapType(SuperWFSDataTypes.WFS_CapabilitiesType);
    capabilitiesTypeMapping.mapProperty("FilterCapabilities", "Filter_Capabilities");

    //as-is for xpath
    mapping.mapType(SuperWFSDataTypes.xpath, TLinWFS20DataTypes.xpath, TLinBasicTypeTransformations.AS_IS_TRANSFORMATION);

    // Copies every mapping registered above into the transformer, so it has to come after the last
    // mapping call.
    mapping.configure(result);
    return result;
  }

}
