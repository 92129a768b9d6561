/*
 * Builds a fixed table of XML schema element descriptors for the WFS vocabulary when the class is
 * first initialized. Each descriptor pairs an element identifier with a type constant and a third
 * argument that is either null or another element. The static block runs
 * ElementInitializer.initialize(), which assigns each field exactly once, in declaration order; a
 * read of any field from another class triggers that initialization first. Global elements are
 * identified by name alone, while elements local to a complex type are identified by the owning
 * type's name plus a one-entry array of element names. Inside initialize, an element passed as
 * another's third argument must be assigned before it is read.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;
import com.luciad.internal.ogc.filterSuper.xml.TLinOGCFilterConstants;
import com.luciad.internal.ogc.ows.xmlsuper.TLinOWSConstants;

import javax.xml.namespace.QName;

/**
 * Package-private and holds only static state, so the descriptors are reachable only from this
 * package and exist once per class loader rather than per instance.
 */
class WfsSchemaElements {

  /**
   * Naming rule that holds for every field here: a leading underscore marks a global element built
   * with newGlobalElementInstance, and an Owner_Child name marks a local element built with
   * newInstance from the owner type name and the child name. The fields are not final because the
   * nested ElementInitializer assigns them, and Java lets a static final field be assigned only in
   * its own class's initializer.
   */
  static TLcdXMLSchemaElement PropertyType_Value;
  static TLcdXMLSchemaElement _Query;
  /**
   * Paired with WFS_CapabilitiesType_WSDL, the one local element in this table keyed on
   * WFS_CapabilitiesType.
   */
  static TLcdXMLSchemaElement _WFS_Capabilities;
  static TLcdXMLSchemaElement FeatureTypeType_OtherCRS;
  static TLcdXMLSchemaElement TransactionResponseType_TransactionResults;
  static TLcdXMLSchemaElement _CreateStoredQueryResponse;
  /**
   * Read inside initialize as the third argument of _FeatureCollection, so its assignment has to
   * stay ahead of that one.
   */
  static TLcdXMLSchemaElement _SimpleFeatureCollection;
  static TLcdXMLSchemaElement _FeatureCollection;
  static TLcdXMLSchemaElement GMLObjectTypeType_Abstract;
  static TLcdXMLSchemaElement _DropStoredQuery;
  static TLcdXMLSchemaElement _GetGmlObject;
  static TLcdXMLSchemaElement TransactionResponseType_Status;
  static TLcdXMLSchemaElement _CreateStoredQuery;
  static TLcdXMLSchemaElement TransactionSummaryType_totalInserted;
  static TLcdXMLSchemaElement StoredQueryDescriptionType_Parameter;
  /**
   * Global counterpart of the PropertyType_Value and PropertyType_ValueReference locals, which are
   * keyed on this element's type name.
   */
  static TLcdXMLSchemaElement _Property;
  static TLcdXMLSchemaElement GMLObjectTypeListType_GMLObjectType;
  static TLcdXMLSchemaElement _StoredQuery;
  static TLcdXMLSchemaElement _GetPropertyValue;
  /**
   * One of three status markers, with _SUCCESS and _PARTIAL, that differ only in element name and
   * share EmptyType.
   */
  static TLcdXMLSchemaElement _FAILED;
  static TLcdXMLSchemaElement _Tuple;
  static TLcdXMLSchemaElement TransactionResponseType_ReplaceResults;
  static TLcdXMLSchemaElement WFS_CapabilitiesType_WSDL;
  static TLcdXMLSchemaElement _Operation;
  static TLcdXMLSchemaElement _SupportsGMLObjectTypeList;
  static TLcdXMLSchemaElement _Keywords;
  static TLcdXMLSchemaElement DescribeStoredQueriesType_StoredQueryId;
  static TLcdXMLSchemaElement PropertyType_ValueReference;
  static TLcdXMLSchemaElement _Value;
  static TLcdXMLSchemaElement ActionType_Message;
  /**
   * Passed as the third argument to _Replace, _Native, _Insert, _Delete and _Update, so it must be
   * assigned before any of them.
   */
  static TLcdXMLSchemaElement _AbstractTransactionAction;
  static TLcdXMLSchemaElement _Replace;
  static TLcdXMLSchemaElement _PropertyName;
  static TLcdXMLSchemaElement FeatureTypeType_ExtendedDescription;
  static TLcdXMLSchemaElement GMLObjectTypeType_Name;
  static TLcdXMLSchemaElement FeatureTypeType_DefaultCRS;
  static TLcdXMLSchemaElement KeywordsType_Keyword;
  static TLcdXMLSchemaElement StoredQueryListItemType_ReturnFeatureType;
  static TLcdXMLSchemaElement TransactionResponseType_InsertResults;
  static TLcdXMLSchemaElement FeatureTypeType_NoCRS;
  static TLcdXMLSchemaElement _ValueCollection;
  static TLcdXMLSchemaElement _truncatedResponse;
  static TLcdXMLSchemaElement TransactionSummaryType_totalReplaced;
  static TLcdXMLSchemaElement _DropStoredQueryResponse;
  static TLcdXMLSchemaElement _Element;
  static TLcdXMLSchemaElement TransactionResponseType_Message;
  static TLcdXMLSchemaElement _ListStoredQueries;
  static TLcdXMLSchemaElement LockFeatureResponseType_FeaturesLocked;
  static TLcdXMLSchemaElement GMLObjectTypeType_Title;
  static TLcdXMLSchemaElement GMLObjectTypeType_OutputFormats;
  static TLcdXMLSchemaElement TransactionResponseType_UpdateResults;
  static TLcdXMLSchemaElement FeatureTypeListType_Operations;
  static TLcdXMLSchemaElement TransactionResponseType_TransactionSummary;
  static TLcdXMLSchemaElement FeatureTypeType_MetadataURL;
  static TLcdXMLSchemaElement _GetCapabilities;
  static TLcdXMLSchemaElement OutputFormatListType_Format;
  static TLcdXMLSchemaElement CreateStoredQueryType_StoredQueryDefinition;
  static TLcdXMLSchemaElement TransactionResultsType_Action;
  static TLcdXMLSchemaElement _DescribeFeatureType;
  static TLcdXMLSchemaElement ActionResultsType_Feature;
  static TLcdXMLSchemaElement _LockFeatureResponse;
  static TLcdXMLSchemaElement _GetFeature;
  /**
   * Lowercase, like _boundedBy, _truncatedResponse, _additionalObjects and _additionalValues,
   * because each field name copies the element name constant it is built from.
   */
  static TLcdXMLSchemaElement _member;
  static TLcdXMLSchemaElement StoredQueryType_Parameter;
  static TLcdXMLSchemaElement DescribeStoredQueriesResponseType_StoredQueryDescription;
  static TLcdXMLSchemaElement LockFeatureResponseType_FeaturesNotLocked;
  static TLcdXMLSchemaElement _ServesGMLObjectTypeList;
  static TLcdXMLSchemaElement TransactionResponseType_Locator;
  static TLcdXMLSchemaElement _Title;
  static TLcdXMLSchemaElement DescribeFeatureTypeType_TypeName;
  static TLcdXMLSchemaElement _GetFeatureWithLock;
  static TLcdXMLSchemaElement _additionalObjects;
  static TLcdXMLSchemaElement _DescribeStoredQueriesResponse;
  static TLcdXMLSchemaElement FeatureTypeType_Operations;
  static TLcdXMLSchemaElement _LockFeature;
  static TLcdXMLSchemaElement FeatureTypeType_OutputFormats;
  static TLcdXMLSchemaElement _Abstract;
  static TLcdXMLSchemaElement FeatureTypeType_Name;
  static TLcdXMLSchemaElement _TransactionResponse;
  static TLcdXMLSchemaElement ListStoredQueriesResponseType_StoredQuery;
  static TLcdXMLSchemaElement _boundedBy;
  static TLcdXMLSchemaElement _Native;
  static TLcdXMLSchemaElement KeywordsType_Type;
  static TLcdXMLSchemaElement _FeatureTypeList;
  static TLcdXMLSchemaElement TransactionSummaryType_totalUpdated;
  static TLcdXMLSchemaElement _SUCCESS;
  static TLcdXMLSchemaElement _DescribeStoredQueries;
  static TLcdXMLSchemaElement _PARTIAL;
  static TLcdXMLSchemaElement _Transaction;
  static TLcdXMLSchemaElement _ListStoredQueriesResponse;
  static TLcdXMLSchemaElement TransactionSummaryType_totalDeleted;
  static TLcdXMLSchemaElement FeatureTypeListType_FeatureType;
  static TLcdXMLSchemaElement StoredQueryDescriptionType_QueryExpressionText;
  static TLcdXMLSchemaElement _ValueList;
  static TLcdXMLSchemaElement _Insert;
  static TLcdXMLSchemaElement _Delete;
  static TLcdXMLSchemaElement _Update;
  static TLcdXMLSchemaElement _additionalValues;

  static {
    // Delegates to the nested class so this static block stays a single call; it runs once, during
    // class initialization of WfsSchemaElements.
    ElementInitializer.initialize();
  }

  /**
   * Exists only to hold initialize(); it keeps no state of its own and writes straight into the
   * outer class's static fields.
   */
  static class ElementInitializer {
  
    /**
     * Runs top to bottom with no branching, so the only ordering rule is that a field read as a
     * third argument must be assigned on an earlier line; static reference fields start as null,
     * so reading one too early passes null without any error.
     */
    static void initialize() {
      // Local element built from PropertyType's name and the single-entry path {Value}. Its type
      // is XSD anyType, so any content is allowed; it stays a separate descriptor from the global
      // _Value even though both use anyType.
      PropertyType_Value = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.PropertyType,
                                                                                               new QName[]{TLinWFSConstants.WFS.Name.Value}),
                                                    TLcdXMLBuiltInConstants.XSD.Type.anyType,
                                                    null);
      // The third argument is a filter element constant from TLinOGCFilterConstants, not a field
      // of this class, so this line has no position constraint within the method.
      _Query = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.Query),
                                        TLinWFSConstants.WFS.Type.QueryType,
                                        TLinOGCFilterConstants.OGC.Elem._AbstractAdhocQueryExpression);
      // Global element typed WFS_CapabilitiesType; its WSDL child is described separately by
      // WFS_CapabilitiesType_WSDL, which is keyed on the same type name.
      _WFS_Capabilities = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.WFS_Capabilities),
                                                   TLinWFSConstants.WFS.Type.WFS_CapabilitiesType,
                                                   null);
      // Typed XSD anyURI, so a value must be URI text; DefaultCRS under the same owner uses the
      // same type, while NoCRS has its own type constant.
      FeatureTypeType_OtherCRS = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.FeatureTypeType,
                                                                                                     new QName[]{TLinWFSConstants.WFS.Name.OtherCRS}),
                                                          TLcdXMLBuiltInConstants.XSD.Type.anyURI,
                                                          null);
      // Typed TransactionResultsType, whose Action children are described by
      // TransactionResultsType_Action, keyed on that type name.
      TransactionResponseType_TransactionResults = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.TransactionResponseType,
                                                                                                                       new QName[]{TLinWFSConstants.WFS.Name.TransactionResults}),
                                                                            TLinWFSConstants.WFS.Type.TransactionResultsType,
                                                                            null);
      // Uses its own response type, whereas _DropStoredQueryResponse reuses ExecutionStatusType.
      _CreateStoredQueryResponse = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.CreateStoredQueryResponse),
                                                            TLinWFSConstants.WFS.Type.CreateStoredQueryResponseType,
                                                            null);
      // Must stay above _FeatureCollection, which reads this field; moved below it,
      // _FeatureCollection would receive null as its third argument.
      _SimpleFeatureCollection = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.SimpleFeatureCollection),
                                                          TLinWFSConstants.WFS.Type.SimpleFeatureCollectionType,
                                                          null);
      // At this point _SimpleFeatureCollection already holds the descriptor created on the
      // previous statement, so that object, not null, is passed as the third argument.
      _FeatureCollection = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.FeatureCollection),
                                                    TLinWFSConstants.WFS.Type.FeatureCollectionType,
                                                    _SimpleFeatureCollection);
      // Typed XSD string, unlike the global _Abstract, which uses the type constant _Abstract; the
      // two share a local name but have different identifiers.
      GMLObjectTypeType_Abstract = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.GMLObjectTypeType,
                                                                                                       new QName[]{TLinWFSConstants.WFS.Name.Abstract}),
                                                            TLcdXMLBuiltInConstants.XSD.Type.string,
                                                            null);
      // The type argument is WFS.Type._DropStoredQuery, a type constant named after the element,
      // as also seen for _PropertyName, _truncatedResponse, _Title, _additionalObjects, _Abstract
      // and _additionalValues.
      _DropStoredQuery = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.DropStoredQuery),
                                                  TLinWFSConstants.WFS.Type._DropStoredQuery,
                                                  null);
      // Plain global request element with its own request type and no third argument.
      _GetGmlObject = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.GetGmlObject),
                                               TLinWFSConstants.WFS.Type.GetGmlObjectType,
                                               null);
      // Local element of TransactionResponseType typed StatusType; six other locals below, such as
      // Message and Locator, are also keyed on TransactionResponseType.
      TransactionResponseType_Status = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.TransactionResponseType,
                                                                                                           new QName[]{TLinWFSConstants.WFS.Name.Status}),
                                                                TLinWFSConstants.WFS.Type.StatusType,
                                                                null);
      _CreateStoredQuery = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.CreateStoredQuery),
                                                    TLinWFSConstants.WFS.Type.CreateStoredQueryType,
                                                    null);
      // First of four counters under TransactionSummaryType, with totalReplaced, totalUpdated and
      // totalDeleted. XSD nonNegativeInteger accepts 0 or 12 but rejects -1.
      TransactionSummaryType_totalInserted = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.TransactionSummaryType,
                                                                                                                 new QName[]{TLinWFSConstants.WFS.Name.totalInserted}),
                                                                      TLcdXMLBuiltInConstants.XSD.Type.nonNegativeInteger,
                                                                      null);
      // Same local name as StoredQueryType_Parameter but a different type, ParameterExpressionType
      // versus ParameterType. The owner type name in each identifier is what tells the two apart.
      StoredQueryDescriptionType_Parameter = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.StoredQueryDescriptionType,
                                                                                                                 new QName[]{TLinWFSConstants.WFS.Name.Parameter}),
                                                                      TLinWFSConstants.WFS.Type.ParameterExpressionType,
                                                                      null);
      // Global element typed PropertyType, so its Value and ValueReference children are covered by
      // the two locals keyed on that type name.
      _Property = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.Property),
                                           TLinWFSConstants.WFS.Type.PropertyType,
                                           null);
      // Typed GMLObjectTypeType, whose own children Name, Title, Abstract and OutputFormats are
      // described by the GMLObjectTypeType_ locals.
      GMLObjectTypeListType_GMLObjectType = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.GMLObjectTypeListType,
                                                                                                                new QName[]{TLinWFSConstants.WFS.Name.GMLObjectType}),
                                                                     TLinWFSConstants.WFS.Type.GMLObjectTypeType,
                                                                     null);
      // Like _Query, but its third argument is the filter constant _AbstractQueryExpression rather
      // than _AbstractAdhocQueryExpression.
      _StoredQuery = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.StoredQuery),
                                              TLinWFSConstants.WFS.Type.StoredQueryType,
                                              TLinOGCFilterConstants.OGC.Elem._AbstractQueryExpression);
      // Global request element with its own type and a null third argument.
      _GetPropertyValue = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.GetPropertyValue),
                                                   TLinWFSConstants.WFS.Type.GetPropertyValueType,
                                                   null);
      // Shares EmptyType with _SUCCESS and _PARTIAL, so only the element name separates these
      // three descriptors.
      _FAILED = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.FAILED),
                                         TLinWFSConstants.WFS.Type.EmptyType,
                                         null);
      // Global element with its own TupleType and no third argument.
      _Tuple = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.Tuple),
                                        TLinWFSConstants.WFS.Type.TupleType,
                                        null);
      // Typed ActionResultsType, the same as InsertResults and UpdateResults, so all three have
      // the Feature child described by ActionResultsType_Feature.
      TransactionResponseType_ReplaceResults = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.TransactionResponseType,
                                                                                                                   new QName[]{TLinWFSConstants.WFS.Name.ReplaceResults}),
                                                                        TLinWFSConstants.WFS.Type.ActionResultsType,
                                                                        null);
      // The type constant carries the same Owner_Child name as the field, a pattern also used for
      // PropertyType_ValueReference and FeatureTypeType_NoCRS.
      WFS_CapabilitiesType_WSDL = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.WFS_CapabilitiesType,
                                                                                                      new QName[]{TLinWFSConstants.WFS.Name.WSDL}),
                                                           TLinWFSConstants.WFS.Type.WFS_CapabilitiesType_WSDL,
                                                           null);
      // The global Operation element uses OperationType, while the two Operations locals under
      // FeatureTypeListType and FeatureTypeType use OperationsType.
      _Operation = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.Operation),
                                            TLinWFSConstants.WFS.Type.OperationType,
                                            null);
      // Shares GMLObjectTypeListType with _ServesGMLObjectTypeList, so the
      // GMLObjectTypeListType_GMLObjectType descriptor, keyed on that type name, applies under
      // either one.
      _SupportsGMLObjectTypeList = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.SupportsGMLObjectTypeList),
                                                            TLinWFSConstants.WFS.Type.GMLObjectTypeListType,
                                                            null);
      // Typed KeywordsType, whose Keyword and Type children are the two KeywordsType_ locals, both
      // typed from the OWS constants.
      _Keywords = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.Keywords),
                                           TLinWFSConstants.WFS.Type.KeywordsType,
                                           null);
      // Typed XSD anyURI, so each stored query identifier must be URI text.
      DescribeStoredQueriesType_StoredQueryId = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.DescribeStoredQueriesType,
                                                                                                                    new QName[]{TLinWFSConstants.WFS.Name.StoredQueryId}),
                                                                         TLcdXMLBuiltInConstants.XSD.Type.anyURI,
                                                                         null);
      // Second local under PropertyType, alongside PropertyType_Value; each is keyed on the same
      // owner name with a different one-entry path.
      PropertyType_ValueReference = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.PropertyType,
                                                                                                        new QName[]{TLinWFSConstants.WFS.Name.ValueReference}),
                                                             TLinWFSConstants.WFS.Type.PropertyType_ValueReference,
                                                             null);
      // Global form of Value. It has the same local name and anyType as PropertyType_Value but a
      // global identifier, so a lookup by identifier returns distinct descriptors for the two.
      _Value = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.Value),
                                        TLcdXMLBuiltInConstants.XSD.Type.anyType,
                                        null);
      // Message also occurs under TransactionResponseType, also typed string; the owner name in
      // each identifier keeps the two apart.
      ActionType_Message = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.ActionType,
                                                                                               new QName[]{TLinWFSConstants.WFS.Name.Message}),
                                                    TLcdXMLBuiltInConstants.XSD.Type.string,
                                                    null);
      // Must precede _Replace, _Native, _Insert, _Delete and _Update, which all read this field;
      // any of them placed above it would get null as its third argument.
      _AbstractTransactionAction = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.AbstractTransactionAction),
                                                            TLinWFSConstants.WFS.Type.AbstractTransactionActionType,
                                                            null);
      // _AbstractTransactionAction was assigned on the previous statement, so Replace receives
      // that descriptor as its third argument.
      _Replace = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.Replace),
                                          TLinWFSConstants.WFS.Type.ReplaceType,
                                          _AbstractTransactionAction);
      // The third argument comes from the filter constants, _AbstractProjectionClause, so nothing
      // in this method has to be assigned first.
      _PropertyName = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.PropertyName),
                                               TLinWFSConstants.WFS.Type._PropertyName,
                                               TLinOGCFilterConstants.OGC.Elem._AbstractProjectionClause);
      // Typed ExtendedDescriptionType; one of several locals keyed on FeatureTypeType, together
      // with Name, DefaultCRS, OtherCRS, NoCRS, MetadataURL, Operations and OutputFormats.
      FeatureTypeType_ExtendedDescription = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.FeatureTypeType,
                                                                                                                new QName[]{TLinWFSConstants.WFS.Name.ExtendedDescription}),
                                                                     TLinWFSConstants.WFS.Type.ExtendedDescriptionType,
                                                                     null);
      // Typed XSD QName, so a value such as prefix:localName is resolved against the namespace
      // declarations in scope where it appears.
      GMLObjectTypeType_Name = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.GMLObjectTypeType,
                                                                                                   new QName[]{TLinWFSConstants.WFS.Name.Name}),
                                                        TLcdXMLBuiltInConstants.XSD.Type.QName,
                                                        null);
      // Uses anyURI, like FeatureTypeType_OtherCRS.
      FeatureTypeType_DefaultCRS = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.FeatureTypeType,
                                                                                                       new QName[]{TLinWFSConstants.WFS.Name.DefaultCRS}),
                                                            TLcdXMLBuiltInConstants.XSD.Type.anyURI,
                                                            null);
      // The type comes from TLinOWSConstants, OWS LanguageStringType, rather than from the WFS
      // type constants used by most entries.
      KeywordsType_Keyword = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.KeywordsType,
                                                                                                 new QName[]{TLinWFSConstants.WFS.Name.Keyword}),
                                                      TLinOWSConstants.OWS.Type.LanguageStringType,
                                                      null);
      // Typed QName, like the other feature type references DescribeFeatureTypeType_TypeName and
      // FeatureTypeType_Name.
      StoredQueryListItemType_ReturnFeatureType = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.StoredQueryListItemType,
                                                                                                                      new QName[]{TLinWFSConstants.WFS.Name.ReturnFeatureType}),
                                                                           TLcdXMLBuiltInConstants.XSD.Type.QName,
                                                                           null);
      // Third local typed ActionResultsType, with ReplaceResults and UpdateResults.
      TransactionResponseType_InsertResults = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.TransactionResponseType,
                                                                                                                  new QName[]{TLinWFSConstants.WFS.Name.InsertResults}),
                                                                       TLinWFSConstants.WFS.Type.ActionResultsType,
                                                                       null);
      // Unlike DefaultCRS and OtherCRS, which are anyURI, this uses a dedicated type constant
      // named after the field.
      FeatureTypeType_NoCRS = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.FeatureTypeType,
                                                                                                  new QName[]{TLinWFSConstants.WFS.Name.NoCRS}),
                                                       TLinWFSConstants.WFS.Type.FeatureTypeType_NoCRS,
                                                       null);
      // Global element with ValueCollectionType; _ValueList and _additionalValues each get their
      // own descriptors.
      _ValueCollection = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.ValueCollection),
                                                  TLinWFSConstants.WFS.Type.ValueCollectionType,
                                                  null);
      // Type constant named after the element itself, following the same underscore pattern as
      // _DropStoredQuery.
      _truncatedResponse = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.truncatedResponse),
                                                    TLinWFSConstants.WFS.Type._truncatedResponse,
                                                    null);
      // Same nonNegativeInteger counter type as the other TransactionSummaryType totals.
      TransactionSummaryType_totalReplaced = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.TransactionSummaryType,
                                                                                                                 new QName[]{TLinWFSConstants.WFS.Name.totalReplaced}),
                                                                      TLcdXMLBuiltInConstants.XSD.Type.nonNegativeInteger,
                                                                      null);
      // Reuses ExecutionStatusType instead of a type named after this element, unlike
      // _CreateStoredQueryResponse.
      _DropStoredQueryResponse = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.DropStoredQueryResponse),
                                                          TLinWFSConstants.WFS.Type.ExecutionStatusType,
                                                          null);
      // Global element with ElementType and a null third argument.
      _Element = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.Element),
                                          TLinWFSConstants.WFS.Type.ElementType,
                                          null);
      // Same local name and string type as ActionType_Message; only the owner type name differs in
      // the identifier.
      TransactionResponseType_Message = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.TransactionResponseType,
                                                                                                              new QName[]{TLinWFSConstants.WFS.Name.Message}),
                                                                 TLcdXMLBuiltInConstants.XSD.Type.string,
                                                                 null);
      // Request element; the matching response is _ListStoredQueriesResponse, whose StoredQuery
      // children use StoredQueryListItemType.
      _ListStoredQueries = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.ListStoredQueries),
                                                    TLinWFSConstants.WFS.Type.ListStoredQueriesType,
                                                    null);
      // LockFeatureResponseType has two locals with different types, FeaturesLockedType here and
      // FeaturesNotLockedType for FeaturesNotLocked.
      LockFeatureResponseType_FeaturesLocked = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.LockFeatureResponseType,
                                                                                                                    new QName[]{TLinWFSConstants.WFS.Name.FeaturesLocked}),
                                                                        TLinWFSConstants.WFS.Type.FeaturesLockedType,
                                                                        null);
      // Typed XSD string, unlike the global _Title, which uses the type constant _Title.
      GMLObjectTypeType_Title = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.GMLObjectTypeType,
                                                                                                    new QName[]{TLinWFSConstants.WFS.Name.Title}),
                                                         TLcdXMLBuiltInConstants.XSD.Type.string,
                                                         null);
      // Shares OutputFormatListType with FeatureTypeType_OutputFormats; that type's Format child
      // is OutputFormatListType_Format.
      GMLObjectTypeType_OutputFormats = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.GMLObjectTypeType,
                                                                                                            new QName[]{TLinWFSConstants.WFS.Name.OutputFormats}),
                                                                 TLinWFSConstants.WFS.Type.OutputFormatListType,
                                                                 null);
      // Third ActionResultsType local under TransactionResponseType, with InsertResults and
      // ReplaceResults.
      TransactionResponseType_UpdateResults = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.TransactionResponseType,
                                                                                                                    new QName[]{TLinWFSConstants.WFS.Name.UpdateResults}),
                                                                       TLinWFSConstants.WFS.Type.ActionResultsType,
                                                                       null);
      // Same local name and type as FeatureTypeType_Operations, but owned by FeatureTypeListType,
      // so the identifiers differ.
      FeatureTypeListType_Operations = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.FeatureTypeListType,
                                                                                                           new QName[]{TLinWFSConstants.WFS.Name.Operations}),
                                                                TLinWFSConstants.WFS.Type.OperationsType,
                                                                null);
      // Typed TransactionSummaryType, the owner of the four total counters keyed on that name.
      TransactionResponseType_TransactionSummary = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.TransactionResponseType,
                                                                                                                        new QName[]{TLinWFSConstants.WFS.Name.TransactionSummary}),
                                                                            TLinWFSConstants.WFS.Type.TransactionSummaryType,
                                                                            null);
      // Local element typed MetadataURLType under FeatureTypeType.
      FeatureTypeType_MetadataURL = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.FeatureTypeType,
                                                                                                        new QName[]{TLinWFSConstants.WFS.Name.MetadataURL}),
                                                             TLinWFSConstants.WFS.Type.MetadataURLType,
                                                             null);
      // Global request element with its own type and a null third argument.
      _GetCapabilities = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.GetCapabilities),
                                                  TLinWFSConstants.WFS.Type.GetCapabilitiesType,
                                                  null);
      // Each Format entry of an OutputFormatListType is plain XSD string.
      OutputFormatListType_Format = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.OutputFormatListType,
                                                                                                        new QName[]{TLinWFSConstants.WFS.Name.Format}),
                                                             TLcdXMLBuiltInConstants.XSD.Type.string,
                                                             null);
      // Typed StoredQueryDescriptionType, like
      // DescribeStoredQueriesResponseType_StoredQueryDescription, so the Parameter and
      // QueryExpressionText locals keyed on that type apply under both.
      CreateStoredQueryType_StoredQueryDefinition = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.CreateStoredQueryType,
                                                                                                                        new QName[]{TLinWFSConstants.WFS.Name.StoredQueryDefinition}),
                                                                             TLinWFSConstants.WFS.Type.StoredQueryDescriptionType,
                                                                             null);
      // Local element typed ActionType, whose Message child is ActionType_Message.
      TransactionResultsType_Action = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.TransactionResultsType,
                                                                                                          new QName[]{TLinWFSConstants.WFS.Name.Action}),
                                                               TLinWFSConstants.WFS.Type.ActionType,
                                                               null);
      // Request element whose TypeName children are described by DescribeFeatureTypeType_TypeName.
      _DescribeFeatureType = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.DescribeFeatureType),
                                                      TLinWFSConstants.WFS.Type.DescribeFeatureTypeType,
                                                      null);
      // Typed CreatedOrModifiedFeatureType; it serves all three result lists, because they share
      // ActionResultsType as owner.
      ActionResultsType_Feature = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.ActionResultsType,
                                                                                                      new QName[]{TLinWFSConstants.WFS.Name.Feature}),
                                                           TLinWFSConstants.WFS.Type.CreatedOrModifiedFeatureType,
                                                           null);
      // Typed LockFeatureResponseType, the owner of the FeaturesLocked and FeaturesNotLocked
      // locals.
      _LockFeatureResponse = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.LockFeatureResponse),
                                                      TLinWFSConstants.WFS.Type.LockFeatureResponseType,
                                                      null);
      // Separate from _GetFeatureWithLock, which has its own type constant.
      _GetFeature = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.GetFeature),
                                             TLinWFSConstants.WFS.Type.GetFeatureType,
                                             null);
      // Global element typed MemberPropertyType with a null third argument.
      _member = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.member),
                                         TLinWFSConstants.WFS.Type.MemberPropertyType,
                                         null);
      // The second Parameter descriptor, keyed on StoredQueryType with ParameterType, as opposed
      // to the one under StoredQueryDescriptionType.
      StoredQueryType_Parameter = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.StoredQueryType,
                                                                                                      new QName[]{TLinWFSConstants.WFS.Name.Parameter}),
                                                           TLinWFSConstants.WFS.Type.ParameterType,
                                                           null);
      // Shares StoredQueryDescriptionType with CreateStoredQueryType_StoredQueryDefinition.
      DescribeStoredQueriesResponseType_StoredQueryDescription = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.DescribeStoredQueriesResponseType,
                                                                                                                                     new QName[]{TLinWFSConstants.WFS.Name.StoredQueryDescription}),
                                                                                          TLinWFSConstants.WFS.Type.StoredQueryDescriptionType,
                                                                                          null);
      // Counterpart of FeaturesLocked under the same owner, with a different type constant.
      LockFeatureResponseType_FeaturesNotLocked = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.LockFeatureResponseType,
                                                                                                                       new QName[]{TLinWFSConstants.WFS.Name.FeaturesNotLocked}),
                                                                           TLinWFSConstants.WFS.Type.FeaturesNotLockedType,
                                                                           null);
      // Second global typed GMLObjectTypeListType, together with _SupportsGMLObjectTypeList.
      _ServesGMLObjectTypeList = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.ServesGMLObjectTypeList),
                                                          TLinWFSConstants.WFS.Type.GMLObjectTypeListType,
                                                          null);
      // Third string-typed local under TransactionResponseType, after the two Message descriptors
      // are counted separately by owner.
      TransactionResponseType_Locator = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.TransactionResponseType,
                                                                                                               new QName[]{TLinWFSConstants.WFS.Name.Locator}),
                                                                 TLcdXMLBuiltInConstants.XSD.Type.string,
                                                                 null);
      // Global Title uses the type constant _Title, while GMLObjectTypeType_Title is plain string.
      _Title = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.Title),
                                        TLinWFSConstants.WFS.Type._Title,
                                        null);
      // Typed QName, so each TypeName value is a prefixed name resolved against the in-scope
      // namespaces.
      DescribeFeatureTypeType_TypeName = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.DescribeFeatureTypeType,
                                                                                                              new QName[]{TLinWFSConstants.WFS.Name.TypeName}),
                                                                  TLcdXMLBuiltInConstants.XSD.Type.QName,
                                                                  null);
      // Own request type, distinct from GetFeatureType used by _GetFeature.
      _GetFeatureWithLock = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.GetFeatureWithLock),
                                                     TLinWFSConstants.WFS.Type.GetFeatureWithLockType,
                                                     null);
      // Underscore-named type constant like _additionalValues, which is assigned last in this
      // method.
      _additionalObjects = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.additionalObjects),
                                                    TLinWFSConstants.WFS.Type._additionalObjects,
                                                    null);
      // Typed DescribeStoredQueriesResponseType, whose StoredQueryDescription children are the
      // DescribeStoredQueriesResponseType_StoredQueryDescription local.
      _DescribeStoredQueriesResponse = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.DescribeStoredQueriesResponse),
                                                                TLinWFSConstants.WFS.Type.DescribeStoredQueriesResponseType,
                                                                null);
      // Shares OperationsType with FeatureTypeListType_Operations; the owner name is the only
      // difference between the two identifiers.
      FeatureTypeType_Operations = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.FeatureTypeType,
                                                                                                       new QName[]{TLinWFSConstants.WFS.Name.Operations}),
                                                            TLinWFSConstants.WFS.Type.OperationsType,
                                                            null);
      // Request element; its response descriptor is _LockFeatureResponse.
      _LockFeature = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.LockFeature),
                                              TLinWFSConstants.WFS.Type.LockFeatureType,
                                              null);
      // Second OutputFormatListType local, with GMLObjectTypeType_OutputFormats.
      FeatureTypeType_OutputFormats = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.FeatureTypeType,
                                                                                                          new QName[]{TLinWFSConstants.WFS.Name.OutputFormats}),
                                                               TLinWFSConstants.WFS.Type.OutputFormatListType,
                                                               null);
      // Global Abstract uses the type constant _Abstract, while GMLObjectTypeType_Abstract is
      // plain string.
      _Abstract = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.Abstract),
                                           TLinWFSConstants.WFS.Type._Abstract,
                                           null);
      // Same local name and QName type as GMLObjectTypeType_Name; the owner type name in each
      // identifier keeps them apart.
      FeatureTypeType_Name = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.FeatureTypeType,
                                                                                                  new QName[]{TLinWFSConstants.WFS.Name.Name}),
                                                      TLcdXMLBuiltInConstants.XSD.Type.QName,
                                                      null);
      // Typed TransactionResponseType, the owner name shared by the Status, Message, Locator,
      // TransactionSummary, TransactionResults and three result-list locals.
      _TransactionResponse = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.TransactionResponse),
                                                      TLinWFSConstants.WFS.Type.TransactionResponseType,
                                                      null);
      // Same local name as the global _StoredQuery but typed StoredQueryListItemType instead of
      // StoredQueryType, because it is identified through its owner type.
      ListStoredQueriesResponseType_StoredQuery = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.ListStoredQueriesResponseType,
                                                                                                                       new QName[]{TLinWFSConstants.WFS.Name.StoredQuery}),
                                                                           TLinWFSConstants.WFS.Type.StoredQueryListItemType,
                                                                           null);
      // Global element typed EnvelopePropertyType with a null third argument.
      _boundedBy = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.boundedBy),
                                            TLinWFSConstants.WFS.Type.EnvelopePropertyType,
                                            null);
      // Also takes _AbstractTransactionAction as its third argument, so it shares the ordering
      // rule with Replace, Insert, Delete and Update.
      _Native = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.Native),
                                         TLinWFSConstants.WFS.Type.NativeType,
                                         _AbstractTransactionAction);
      // The local name here is literally Type, typed OWS CodeType from TLinOWSConstants.
      KeywordsType_Type = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.KeywordsType,
                                                                                              new QName[]{TLinWFSConstants.WFS.Name.Type}),
                                                   TLinOWSConstants.OWS.Type.CodeType,
                                                   null);
      // Global element typed FeatureTypeListType, the owner of the Operations and FeatureType
      // locals.
      _FeatureTypeList = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.FeatureTypeList),
                                                  TLinWFSConstants.WFS.Type.FeatureTypeListType,
                                                  null);
      // Another nonNegativeInteger total; a value of 0 is accepted, a negative one is not.
      TransactionSummaryType_totalUpdated = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.TransactionSummaryType,
                                                                                                                 new QName[]{TLinWFSConstants.WFS.Name.totalUpdated}),
                                                                     TLcdXMLBuiltInConstants.XSD.Type.nonNegativeInteger,
                                                                     null);
      // Shares EmptyType with _FAILED and _PARTIAL.
      _SUCCESS = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.SUCCESS),
                                          TLinWFSConstants.WFS.Type.EmptyType,
                                          null);
      // Request element whose StoredQueryId children are the anyURI local
      // DescribeStoredQueriesType_StoredQueryId.
      _DescribeStoredQueries = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.DescribeStoredQueries),
                                                        TLinWFSConstants.WFS.Type.DescribeStoredQueriesType,
                                                        null);
      // Last of the three EmptyType markers.
      _PARTIAL = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.PARTIAL),
                                          TLinWFSConstants.WFS.Type.EmptyType,
                                          null);
      // Global request element typed TransactionType; the actions Insert, Update, Delete, Replace
      // and Native are separate globals linked to _AbstractTransactionAction.
      _Transaction = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.Transaction),
                                              TLinWFSConstants.WFS.Type.TransactionType,
                                              null);
      // Typed ListStoredQueriesResponseType, owner of ListStoredQueriesResponseType_StoredQuery.
      _ListStoredQueriesResponse = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.ListStoredQueriesResponse),
                                                            TLinWFSConstants.WFS.Type.ListStoredQueriesResponseType,
                                                            null);
      // Fourth and last TransactionSummaryType counter, also nonNegativeInteger.
      TransactionSummaryType_totalDeleted = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.TransactionSummaryType,
                                                                                                                 new QName[]{TLinWFSConstants.WFS.Name.totalDeleted}),
                                                                     TLcdXMLBuiltInConstants.XSD.Type.nonNegativeInteger,
                                                                     null);
      // Each FeatureType entry in a FeatureTypeListType is typed FeatureTypeType, tying it to the
      // FeatureTypeType_ locals above.
      FeatureTypeListType_FeatureType = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.FeatureTypeListType,
                                                                                                            new QName[]{TLinWFSConstants.WFS.Name.FeatureType}),
                                                                 TLinWFSConstants.WFS.Type.FeatureTypeType,
                                                                 null);
      // Second local keyed on StoredQueryDescriptionType, after Parameter.
      StoredQueryDescriptionType_QueryExpressionText = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newInstance(TLinWFSConstants.WFS.Name.StoredQueryDescriptionType,
                                                                                                                             new QName[]{TLinWFSConstants.WFS.Name.QueryExpressionText}),
                                                                                TLinWFSConstants.WFS.Type.QueryExpressionTextType,
                                                                                null);
      // Global element with ValueListType and a null third argument.
      _ValueList = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.ValueList),
                                            TLinWFSConstants.WFS.Type.ValueListType,
                                            null);
      // Reads _AbstractTransactionAction, which by now has long been assigned, so Insert gets that
      // descriptor.
      _Insert = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.Insert),
                                         TLinWFSConstants.WFS.Type.InsertType,
                                         _AbstractTransactionAction);
      // Same third argument as _Insert, with DeleteType as its type.
      _Delete = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.Delete),
                                         TLinWFSConstants.WFS.Type.DeleteType,
                                         _AbstractTransactionAction);
      // Last reader of _AbstractTransactionAction in this method, with UpdateType.
      _Update = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.Update),
                                         TLinWFSConstants.WFS.Type.UpdateType,
                                         _AbstractTransactionAction);
      // Final assignment; once it completes, initialize returns, the static block ends, and class
      // initialization of WfsSchemaElements is done with every declared field set.
      _additionalValues = new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFSConstants.WFS.Name.additionalValues),
                                                   TLinWFSConstants.WFS.Type._additionalValues,
                                                   null);
    }
  }
}
