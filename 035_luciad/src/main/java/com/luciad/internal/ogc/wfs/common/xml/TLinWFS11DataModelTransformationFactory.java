/*
 * Declares how a version-neutral "super" WFS data model converts to and from the WFS 1.1 data
 * model. It first adds the OWS and Filter mappings, then registers WFS-specific entries in a
 * TLcdDataModelMapping. Those entries are property renames, type-to-type mappings with custom
 * value transformations where the representation differs, and properties or types that are
 * ignored. createWFSSuperTo11Transformer fills a fresh mapping and then configures a new
 * transformer from it. mapWFSSuperTo11 can also be called with a caller's mapping and transformer.
 * The feature collection transformation looks up value transformations at transform time through
 * the provider of the transformer passed in.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.transformation.ALcdObjectTransformation;
import com.luciad.datamodel.transformation.ILcdDataPropertyTransformation;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;
import com.luciad.datamodel.transformation.TLcdDataModelMapping;
import com.luciad.datamodel.transformation.TLcdDataTypeMapping;
import com.luciad.datamodel.transformation.TLcdObjectTransformationProvider;
import com.luciad.datamodel.transformation.TLcdTransformer;
import com.luciad.format.gml31.model.TLcdGML31AbstractFeatureCollection;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDataTypes;
import com.luciad.format.xml.xpath.TLcdXMLXPathString;
import com.luciad.internal.format.xml.bind.schema.TLinXMLSimpleDataObjectUtil;
import com.luciad.internal.ogc.filter.xml.TLinFilterDataModelTransformationFactory;
import com.luciad.internal.ogc.ows.xml.TLinOWSDataModelTransformationFactory;
import com.luciad.internal.ogc.wfs.common.model.ELinWFSResultType;
import com.luciad.internal.ogc.wfs.common.model.ELinWFSUpdateAction;
import com.luciad.internal.ogc.wfs.common.model.TLinWFS11DataTypes;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSFeatureCollection;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSProperty;
import com.luciad.internal.ogc.wfs.common.model.TLinWFSQuery;
import com.luciad.ogc.filter.model.TLcdOGCFilterDataTypes;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public class TLinWFS11DataModelTransformationFactory {
  /**
   * Creates a transformer that can transform between the WFS "super" model and the WFS 1.1 model.
   *
   * @return a new transformer.
   */
  public static TLcdTransformer createWFSSuperTo11Transformer() {
    // The mapping is applied to the transformer only by configure, so every mapping must be
    // registered before that call.
    TLcdTransformer result = new TLcdTransformer();
    TLcdDataModelMapping mapping = new TLcdDataModelMapping();
    mapWFSSuperTo11(mapping, result);
    mapping.configure(result);
    return result;
  }

  /**
   * Adds all super-to-1.1 rules to mapping; the Filter step and the feature collection
   * transformation both need aTransformer, while the OWS step uses only the mapping.
   */
  public static void mapWFSSuperTo11(TLcdDataModelMapping mapping, TLcdTransformer aTransformer) {
    // Captured here but queried only inside copyProperty, which runs during a transformation,
    // after the transformer has been configured.
    final TLcdObjectTransformationProvider provider = aTransformer.getProvider();
    
    TLinOWSDataModelTransformationFactory.mapOWSSuperTo10(mapping);
    TLinFilterDataModelTransformationFactory.mapFilterSuperTo11(mapping, aTransformer);
    
    TLcdDataModel wfs = SuperWFSDataTypes.getDataModel();
    TLcdDataModel wfs11 = TLinWFS11DataTypes.getDataModel();
    
    // Declares wfs11 as the target model for the super WFS model; the mapType calls that follow
    // refine individual types and properties.
    mapping.mapDataModel(wfs, new TLcdDataModel[] {wfs11});
    // anyURI values become strings via toString; inverting parses the string back into a URI, and
    // on bad syntax, such as "a b" with a space, it logs a warning and yields null.
    mapping.mapType(TLcdXMLBuiltInDataTypes.anyURI, TLcdCoreDataTypes.STRING_TYPE, new ALcdObjectTransformation() {
      public Object transform(Object aValue, Map<Object, Object> aContext) {
        return aValue.toString();
      }

      @Override
      public Object invert(Object aValue, Map<Object, Object> aContext) {
        try {
          return new URI((String) aValue);
        } catch (URISyntaxException e) {
          TLcdLoggerFactory.getLogger(TLinWFS11DataModelTransformationFactory.class).warn("Error while converting String to Uri. ", e);
          return null;
        }
      }
    });
    
    mapping.mapType(SuperWFSDataTypes.QueryType, TLinWFS11DataTypes.LockType);
    // The super query expression property is stored in the 1.1 Lock property.
    mapping.mapType(SuperWFSDataTypes.LockFeatureType).mapProperty("AbstractQueryExpression", "Lock");

    // positiveIntegerWithStar: could be a String ("*") or an Integer
    mapping.mapType(SuperWFSDataTypes.positiveIntegerWithStar, TLcdCoreDataTypes.STRING_TYPE, new ALcdObjectTransformation() {
      public Object transform(Object aValue, Map<Object, Object> aContext) {
        return aValue.toString();
      }

      public Object invert(Object aValue, Map<Object, Object> aContext) {
        String v = (String) aValue;
        // Only the first character decides the branch, so an empty string throws from charAt, and
        // a digit-led value that is not an integer throws NumberFormatException.
        if (Character.isDigit(v.charAt(0))) {
          return Integer.parseInt(v);
        } else {
          return v;
        }
      }
    });

    TLcdDataTypeMapping txTypeMapping = mapping.mapType(SuperWFSDataTypes.TransactionType);
    txTypeMapping.mapProperty("lockId", "LockId");
    // In 1.1 one property holds all of Insert, Update, Delete and Native, so all super transaction
    // actions map to it.
    txTypeMapping.mapProperty("AbstractTransactionAction", "Insert_Update_Delete_Native"); // 1.1 : contains Insert, Update, Delete and Native

    mapping.mapType(SuperWFSDataTypes.LockFeatureResponseType).mapProperty("lockId", "LockId");
    // Feature identifiers are called ResourceId on the super side and FeatureId in 1.1, both for
    // locked and for not-locked features.
    mapping.mapType(SuperWFSDataTypes.FeaturesLockedType).mapProperty("ResourceId", "FeatureId");
    mapping.mapType(SuperWFSDataTypes.FeaturesNotLockedType).mapProperty("ResourceId", "FeatureId");
    mapping.mapType(SuperWFSDataTypes.PropertyType).mapProperty("ValueReference", "Name");

    // These super types map to 1.1 types with different names.
    mapping.mapType(SuperWFSDataTypes.DeleteType, TLinWFS11DataTypes.DeleteElementType);
    mapping.mapType(SuperWFSDataTypes.InsertType, TLinWFS11DataTypes.InsertElementType);
    mapping.mapType(SuperWFSDataTypes.UpdateType, TLinWFS11DataTypes.UpdateElementType);
    mapping.mapType(SuperWFSDataTypes.FeatureTypeType_NoCRS, TLinWFS11DataTypes.FeatureTypeType_NoSRS);
    mapping.mapType(SuperWFSDataTypes.ActionResultsType, TLinWFS11DataTypes.InsertResultsType);

    mapping.mapType(SuperWFSDataTypes.CreatedOrModifiedFeatureType, TLinWFS11DataTypes.InsertedFeatureType).mapProperty("ResourceId", "FeatureId");

    // Identity in both directions: the PropertyType object is passed through unchanged.
    mapping.mapType(SuperWFSDataTypes.PropertyType, TLinWFS11DataTypes.PropertyType, new ALcdObjectTransformation() {
      public Object transform(Object aValue, Map<Object, Object> aContext) {
        return aValue;
      }

      public Object invert(Object aValue, Map<Object, Object> aContext) {
        return aValue;
      }
    });


    // The same four renames are registered for GetFeatureWithLock and, below, for GetFeature:
    // count becomes maxFeatures, and the resolve settings become the traverseXlink settings.
    TLcdDataTypeMapping gfwlTypeMapping = mapping.mapType(SuperWFSDataTypes.GetFeatureWithLockType, TLinWFS11DataTypes.GetFeatureWithLockType);
    gfwlTypeMapping.mapProperty("count", "maxFeatures");
    gfwlTypeMapping.mapProperty("AbstractQueryExpression", "Query");
    gfwlTypeMapping.mapProperty("resolveTimeout", "traverseXlinkExpiry");
    gfwlTypeMapping.mapProperty("resolveDepth", "traverseXlinkDepth");


    TLcdDataTypeMapping getFeatureTypeMapping = mapping.mapType(SuperWFSDataTypes.GetFeatureType);
    getFeatureTypeMapping.mapProperty("count", "maxFeatures");
    getFeatureTypeMapping.mapProperty("AbstractQueryExpression", "Query");
    getFeatureTypeMapping.mapProperty("resolveTimeout", "traverseXlinkExpiry");
    getFeatureTypeMapping.mapProperty("resolveDepth", "traverseXlinkDepth");


    // type name lists map to 1.1 type name lists and to a single QName
    mapping.mapType(TLcdOGCFilterDataTypes.TypeNamesListType, TLinWFS11DataTypes.TypeNameListType, new ILcdObjectTransformation() {
      public Object transform(Object aValue, Map<Object, Object> aContext) {
        return aValue;
      }

      // no inverse transformation
      public ILcdObjectTransformation getInverse() {
        return null;
      }
    });
    // Collapses a type-name list to a single QName. For example, [a, b] yields a with a logged
    // warning, [a] yields a, and an empty list yields null; the inverse wraps the QName in a
    // one-element list.
    mapping.mapType(TLcdOGCFilterDataTypes.TypeNamesListType, TLcdXMLBuiltInDataTypes.QName, new ALcdObjectTransformation() {
      public Object transform(Object aValue, Map<Object, Object> aContext) {
        if (((List) aValue).size() > 1) {
          TLcdLoggerFactory.getLogger(TLinWFS11DataModelTransformationFactory.class).warn("Losing typenames while converting fes[2.0]:TypeNamesListType to QName attribute of wfs[1.1.0]:LockType: " + aValue);
        }
        if (((List) aValue).size() > 0) {
          return ((List) aValue).get(0);
        } else {
          return null;
        }
      }

      public Object invert(Object aValue, Map<Object, Object> aContext) {
        ArrayList<QName> typeNames = new ArrayList<QName>(1);
        typeNames.add((QName) aValue);
        return typeNames;
      }
    });

    // transform feature types in locks
    TLcdDataTypeMapping queryTypeToLockType = mapping.mapType(SuperWFSDataTypes.QueryType, TLinWFS11DataTypes.LockType);
    queryTypeToLockType.mapProperty("AbstractSelectionClause", "Filter");
    queryTypeToLockType.mapProperty("typeNames", "typeName");
    // transform feature types in queries
    TLcdDataTypeMapping queryTypeToQueryType = mapping.mapType(SuperWFSDataTypes.QueryType, TLinWFS11DataTypes.QueryType);
    queryTypeToQueryType.mapProperty("typeNames", "typeName");
    queryTypeToQueryType.mapProperty("AbstractProjectionClause", "PropertyName_XlinkPropertyName_Function");
    queryTypeToQueryType.mapProperty("AbstractSelectionClause", "Filter");
    queryTypeToQueryType.mapProperty("AbstractSortingClause", "SortBy");
    // Only on the way back to the super model, the source's featureTypes value is copied into the
    // target query with setFeatureTypeList; the target must be a TLinWFSQuery, or the cast fails.
    queryTypeToQueryType.getInverse().mapProperty("featureTypes", new ILcdDataPropertyTransformation() {
      public void transform(ILcdDataObject aSourceObject, TLcdDataProperty aSourceProperty, Object aValue, Object aTargetObject, Map<Object, Object> aContext) {
        TLinWFSQuery aQuery = (TLinWFSQuery) aTargetObject;
        aQuery.setFeatureTypeList((List)aSourceObject.getValue("featureTypes"));
      }
    });
    // Query aliases are not carried into 1.1.
    mapping.ignore(SuperWFSDataTypes.QueryType.getProperty("aliases"));

    TLcdDataTypeMapping featureTypeTypeMapping = mapping.mapType(SuperWFSDataTypes.FeatureTypeType);
    // The plural Titles and Abstracts properties of the super feature type feed the singular 1.1
    // properties.
    featureTypeTypeMapping.mapProperty("Titles", "Title");
    featureTypeTypeMapping.mapProperty("Abstracts", "Abstract");

    // capabilities
    TLcdDataTypeMapping capabilitiesTypeMapping = mapping.mapType(SuperWFSDataTypes.WFS_CapabilitiesType);
    capabilitiesTypeMapping.mapProperty("FilterCapabilities", "Filter_Capabilities");

    // map simple type mappings using helper method:
    TLinXMLSimpleDataObjectUtil.mapSimpleDataObjectType(mapping, SuperWFSDataTypes.Title);
    TLinXMLSimpleDataObjectUtil.mapSimpleDataObjectType(mapping, SuperWFSDataTypes.Abstract);

    // PropertyType value reference
    mapping.mapType(SuperWFSDataTypes.PropertyType_ValueReference, TLinWFS11DataTypes.getDataModel().getDeclaredType("XPathString"), new ALcdObjectTransformation() {
      public Object transform(Object aValue, Map<Object, Object> aContext) {
        return ((TLinWFSProperty.ValueReference) aValue).getValueObject();
      }

      public Object invert(Object aValue, Map<Object, Object> aContext) {
        TLinWFSProperty.ValueReference valueRef = new TLinWFSProperty.ValueReference();
        valueRef.setValueObject((TLcdXMLXPathString)aValue);
        valueRef.setAction(ELinWFSUpdateAction.REPLACE);
        return valueRef;
      }
    });

    // ignored
    mapping.ignore(SuperWFSDataTypes.ElementType);
    mapping.ignore(SuperWFSDataTypes.ValueListType);
    mapping.ignore(SuperWFSDataTypes.WFS_CapabilitiesType_WSDL);

    mapping.ignore(SuperWFSDataTypes.FeatureCollectionType.getProperty("AdditionalObjects"));
    mapping.ignore(SuperWFSDataTypes.FeatureCollectionType.getProperty("previous"));
    mapping.ignore(SuperWFSDataTypes.FeatureCollectionType.getProperty("numberReturned"));
    mapping.ignore(SuperWFSDataTypes.FeatureCollectionType.getProperty("numberMatched"));
    mapping.ignore(SuperWFSDataTypes.FeatureCollectionType.getProperty("TruncatedResponse"));
    mapping.ignore(SuperWFSDataTypes.FeatureCollectionType.getProperty("next"));

    // The super LockFeature lockId takes no part in the 1.1 mapping.
    mapping.ignore(SuperWFSDataTypes.LockFeatureType.getProperty("lockId"));

    mapping.ignore(SuperWFSDataTypes.TransactionSummaryType.getProperty("totalReplaced"));

    // Feature collections are rebuilt by hand: elements are copied one by one, then boundedBy, the
    // feature count and timeStamp are copied, with numberReturned on the super side paired with
    // numberOfFeatures in 1.1.
    mapping.mapType(SuperWFSDataTypes.FeatureCollectionType, TLinWFS11DataTypes.FeatureCollectionType, new ALcdObjectTransformation() {
      // Copies one property value, converting it with the provider's transformation between the
      // two property types when one exists; otherwise the value is set unchanged.
      private void copyProperty(ILcdDataObject from, ILcdDataObject to, String fromProperty, String toProperty, Map<Object, Object> aContext) {
        TLcdDataProperty fromProperty_ = from.getDataType().getProperty(fromProperty);
        TLcdDataProperty toProperty_ = to.getDataType().getProperty(toProperty);
        Object fromValue = from.getValue(fromProperty);
        Object toValue = fromValue;
        ILcdObjectTransformation transformation = provider.getObjectTransformation(fromProperty_.getType(), toProperty_.getType());
        if (transformation != null) {
          toValue = transformation.transform(fromValue, aContext);
        }
        to.setValue(toProperty, toValue);
      }

      // Converts a GML 3.1 collection from the 1.1 model back into a new super-model WFS
      // collection.
      @Override
      protected Object invert(Object aObject, Map<Object, Object> aContext) {
        TLcdGML31AbstractFeatureCollection from = (TLcdGML31AbstractFeatureCollection)aObject;
        TLinWFSFeatureCollection to = (TLinWFSFeatureCollection)SuperWFSDataTypes.FeatureCollectionType.newInstance();

        for (Enumeration enumeration = from.elements(); enumeration.hasMoreElements();) {
          Object element = enumeration.nextElement();
          to.addElement(element, 2);
        }
        
        copyProperty(from, to, "boundedBy", "boundedBy", aContext);
        copyProperty(from, to, "numberOfFeatures", "numberReturned", aContext);
        copyProperty(from, to, "timeStamp", "timeStamp", aContext);
        return to;
      }

      // Converts a super-model WFS collection into a new 1.1 GML 3.1 collection.
      public Object transform(Object aObject, Map<Object, Object> aContext) {
        TLinWFSFeatureCollection from = (TLinWFSFeatureCollection)aObject;
        TLcdGML31AbstractFeatureCollection to = (TLcdGML31AbstractFeatureCollection)TLinWFS11DataTypes.FeatureCollectionType.newInstance();

        for (Enumeration enumeration = from.elements(); enumeration.hasMoreElements();) {
          Object element = enumeration.nextElement();
          to.addElement(element, 2);
        }

        copyProperty(from, to, "boundedBy", "boundedBy", aContext);
        copyProperty(from, to, "numberReturned", "numberOfFeatures", aContext);
        copyProperty(from, to, "timeStamp", "timeStamp", aContext);
        return to;
      }
    });

    // Forward conversion writes the result type as its string form; the inverse turns the string
    // back into an ELinWFSResultType through fromValue.
    mapping.mapType(SuperWFSDataTypes.ResultTypeType, TLinWFS11DataTypes.ResultTypeType, new ALcdObjectTransformation() {
      public Object transform(Object aObject, Map<Object, Object> aContext) {
        return aObject.toString();
      }

      protected Object invert(Object aValue, Map<Object, Object> aContext) {
        return ELinWFSResultType.fromValue((String)aValue);
      }
    });

  }
}
