/*
 * Assembles the transformer that converts between the data model of aj and that of f.
 * createTransformer makes an empty TLcdTransformer and mapping, lets configureMapping register
 * every type and property correspondence, and then applies the mapping to the transformer.
 * configureMapping first applies two shared setup routines to the mapping, maps the source model
 * onto the target, and then adds property renames, custom value transformations and ignored types
 * or properties. A caller that uses configureMapping on its own follows the same order as
 * createTransformer and calls mapping.configure afterwards.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.transformation.TLcdDataModelMapping;
import com.luciad.datamodel.transformation.TLcdDataTypeMapping;
import com.luciad.datamodel.transformation.TLcdObjectTransformationProvider;
import com.luciad.datamodel.transformation.TLcdTransformer;
import com.luciad.internal.ogc.wfs.common.model.f;

public class WfsTransformerFactory2 {
  public static TLcdTransformer createTransformer() {
          TLcdTransformer transformer = new TLcdTransformer();
          TLcdDataModelMapping mapping = new TLcdDataModelMapping();

          configureMapping(mapping, transformer);

          // configure runs only after all registrations, so the transformer receives the complete
          // mapping.
          mapping.configure(transformer);

          return transformer;
      }

  public static void configureMapping(TLcdDataModelMapping mapping, TLcdTransformer transformer) {

    // This provider is later given to E, so E works with the same provider as this transformer.
    TLcdObjectTransformationProvider provider = transformer.getProvider();

    com.luciad.internal.ogc.h.b.c.d(mapping);

         // Setup filter mapping
    com.luciad.internal.ogc.filter.c.a.c(mapping, transformer);

    TLcdDataModel sourceModel = aj.getDataModel();

    TLcdDataModel targetModel = f.getDataModel();
    // The whole source model is mapped against the single target model; the calls below then
    // adjust specific types within it.
    mapping.mapDataModel(sourceModel, new TLcdDataModel[]{targetModel});

    //Map the simple types
    mapping.mapType(com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDataTypes.anyURI, TLcdCoreDataTypes.STRING_TYPE, new UriStringTransformation());
    mapping.mapType(aj.LRm, f.Lyn);

    TLcdDataTypeMapping mappingQueryType = mapping.mapType(aj.LQG);
    // mapProperty pairs a source property name with a target one, e.g. AbstractQueryExpression on
    // this type fills Lock.
    mappingQueryType.mapProperty("AbstractQueryExpression", "Lock");

    // Values go to strings; on the way back a string starting with a digit becomes an Integer,
    // e.g. "25" gives 25, while "abc" stays a string.
    mapping.mapType(aj.LQq, TLcdCoreDataTypes.STRING_TYPE, new NumericStringTransformation());

    TLcdDataTypeMapping transactionType = mapping.mapType(aj.LRD);
    transactionType.mapProperty("lockId", "LockId");
    transactionType.mapProperty("AbstractTransactionAction", "Insert_Update_Delete_Native");

    mapping.mapType(aj.LQi).mapProperty("lockId", "LockId");

    mapping.mapType(aj.LRb).mapProperty("ResourceId", "FeatureId");
    mapping.mapType(aj.LQH).mapProperty("ResourceId", "FeatureId");
    mapping.mapType(aj.LQu).mapProperty("ValueReference", "Name");
    mapping.mapType(aj.LQW, f.LxX);
    mapping.mapType(aj.LRh, f.LxR);
    mapping.mapType(aj.LRB, f.Lyx);
    mapping.mapType(aj.LQC, f.Lyj);
    mapping.mapType(aj.LQo, f.Lyr);
    mapping.mapType(aj.LQP, f.Lya).mapProperty("ResourceId", "FeatureId");

    // Values of aj.LQu pass unchanged to f.Lyd in both directions.
    mapping.mapType(aj.LQu, f.Lyd, new IdentityTransformation2());

    TLcdDataTypeMapping getFeatureTypeMapping;
    getFeatureTypeMapping = mapping.mapType(aj.LRA, f.LyC);
    getFeatureTypeMapping.mapProperty("count", "maxFeatures");
    getFeatureTypeMapping.mapProperty("AbstractQueryExpression", "Query");
    getFeatureTypeMapping.mapProperty("resolveTimeout", "traverseXlinkExpiry");
    getFeatureTypeMapping.mapProperty("resolveDepth", "traverseXlinkDepth");

    // aj.LQm gets the same four renames as aj.LRA above, e.g. count to maxFeatures and
    // resolveDepth to traverseXlinkDepth.
    getFeatureTypeMapping = mapping.mapType(aj.LQm);
    getFeatureTypeMapping.mapProperty("count", "maxFeatures");
    getFeatureTypeMapping.mapProperty("AbstractQueryExpression", "Query");
    getFeatureTypeMapping.mapProperty("resolveTimeout", "traverseXlinkExpiry");
    getFeatureTypeMapping.mapProperty("resolveDepth", "traverseXlinkDepth");

    // The same source type is mapped to two different targets, each with its own transformation
    // object.
    mapping.mapType(com.luciad.ogc.b.b.j.TZc, f.Lyg, new A());
    mapping.mapType(com.luciad.ogc.b.b.j.TZc, com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDataTypes.luq, new B());

    // Map query type and its inverse
    TLcdDataTypeMapping queryTypeMapping = mapping.mapType(aj.LRm, f.Lyn);
    queryTypeMapping.mapProperty("AbstractSelectionClause", "Filter");
    queryTypeMapping.mapProperty("typeNames", "typeName");

    TLcdDataTypeMapping query = mapping.mapType(aj.LRm, f.LxW);
    query.mapProperty("typeNames", "typeName");
    query.mapProperty("AbstractProjectionClause","PropertyName_XlinkPropertyName_Function");
    query.mapProperty("AbstractSelectionClause", "Filter");
    query.mapProperty("AbstractSortingClause", "SortBy");
    // featureTypes is filled only in the inverse direction, through C.
    query.getInverse().mapProperty("featureTypes", new C());

    mapping.ignore(aj.LRm.getProperty("aliases"));

    TLcdDataTypeMapping wfsFeatureType = mapping.mapType(aj.LRz);
    wfsFeatureType.mapProperty("Titles", "Title");
    wfsFeatureType.mapProperty("Abstracts", "Abstract");

    // capabilities:
       mapping.mapType(aj.LQM).mapProperty("FilterCapabilities", "Filter_Capabilities");

    com.luciad.internal.format.xml.bind.schema.y.a(mapping, aj.LRi);
    com.luciad.internal.format.xml.bind.schema.y.a(mapping, aj.LQj);

    mapping.mapType(aj.LRn, f.getDataModel().getDeclaredType("XPathString"), new D());

    // These three types and the properties listed below are excluded from the mapping.
    mapping.ignore(aj.LQU);
    mapping.ignore(aj.LQh);
    mapping.ignore(aj.LRp);

    mapping.ignore(aj.LQN.getProperty("AdditionalObjects"));
    mapping.ignore(aj.LQN.getProperty("previous"));
    mapping.ignore(aj.LQN.getProperty("numberReturned"));
    mapping.ignore(aj.LQN.getProperty("numberMatched"));
    mapping.ignore(aj.LQN.getProperty("TruncatedResponse"));
    mapping.ignore(aj.LQN.getProperty("next"));
    mapping.ignore(aj.LQG.getProperty("lockId"));
    mapping.ignore(aj.LRe.getProperty("totalReplaced"));

    mapping.mapType(aj.LQN, f.LxT, new E(provider));

    mapping.mapType(aj.LQY, f.Lye,new F());

  }
}
