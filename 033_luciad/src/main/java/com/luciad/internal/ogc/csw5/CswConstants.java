/*
 * Holds string and QName constants for CSW requests and responses: parameter keys, service and
 * version names, operation names, result and element-set values, media types, namespaces and
 * element local names.
 */
package com.luciad.internal.ogc.csw5;

import com.luciad.internal.ogc.csw.xml.Csw2Elements;
import com.luciad.internal.ogc.records.xml.Csw3Elements;
import com.luciad.ogc.csw.model.ElementSet;

import javax.xml.namespace.QName;

public class CswConstants {

  /**
   * Keys for key-value request parameters; GetCapabilitiesObject writes SERVICE and REQUEST under
   * the first two, with CSW_SERVICE_NAME and GET_CAPABILITIES as their values.
   */
  public static final String SERVICE_PARAM = "SERVICE";
  public static final String REQUEST_PARAM = "REQUEST";
  public static final String VERSION_PARAM = "VERSION";
  public static final String ACCEPT_VERSIONS_PARAM = "AcceptVersions";
  /**
   * GetCapabilitiesObject uses this singular key for its comma-joined version list; the plural
   * AcceptVersions key above is a separate string.
   */
  public static final String ACCEPT_VERSION_PARAM = "AcceptVersion";

  //Service name
  public static final String CSW_SERVICE_NAME = "CSW";

  //Service versions
  public static final String CSW_VERSION_2_0_2 = "2.0.2";
  /**
   * CswVersion resolves versions through OgcVersion.toString(), not through these two strings.
   */
  public static final String CSW_VERSION_3_0_0 = "3.0.0";

  //Operations
  public static final String GET_CAPABILITIES = "GetCapabilities";
  public static final String DESCRIBE_RECORD = "DescribeRecord";
  public static final String GET_RECORD_BY_ID = "GetRecordById";
  public static final String GET_RECORDS = "GetRecords";
  public static final String GET_DOMAIN = "GetDomain";
  public static final String HARVEST = "Harvest";
  public static final String TRANSACTION = "Transaction";
  public static final String ORDER = "Order";

  //ResultType
  public static final String RESULT_TYPE_COMPLETE = "complete";

  public static final String ELEMENT_SET_SUBSET = "subset";
  public static final String RESULT_TYPE_INTERIM = "interim";
  public static final String RESULT_TYPE_NONE = "none";
  public static final String RESULT_TYPE_PROCESSING = "processing";

  //OpenSearch
  public static final String OPEN_SEARCH_DESCRIPTION = "OpenSearchDescription";
  public static final String OPEN_SEARCH_NAME = "OpenSearch";
  public static final String SEARCH = "search";
  public static final String ATOM_MEDIA_TYPE = "application/atom+xml";


  //CSW XML media type
  public static final String XML_MEDIA_TYPE = "application/xml";
  /**
   * XML_MEDIA_TYPE and XML_CONTENT_TYPE both hold application/xml; this one is the text/xml
   * alternative.
   */
  public static final String TEXT_XML_MEDIA_TYPE = "text/xml";

  //OpenSearch media type
  public static final String OPEN_SEARCH_MEDIA_TYPE = "application/opensearchdescription+xml";

  //Namespaces used in csw results
  public static final String XML_SCHEMA_NAMESPACE = "http://www.w3.org/XML/Schema";

  //ApISO namespace
  public static final String APISO_NAMESPACE = "http://www.opengis.net/cat/csw/apiso/1.0";
  /**
   * These two match the literals CswDataModels builds its INSPIRE models from; changing one side
   * without the other makes them disagree.
   */
  public static final String INSPIRE_COMMON_NAMESPACE = "http://inspire.ec.europa.eu/schemas/common/1.0";
  public static final String INSPIRE_DS_NAMESPACE = "http://inspire.ec.europa.eu/schemas/inspire_ds/1.0";
  //Items params
  public static final String DEFAULT_NAMESPACE = ElementSet.SUMMARY.getName();

  //ContentType
  public static final String XML_CONTENT_TYPE = "application/xml";

  /**
   * Derived at class load from element QNames, keeping only the local part; this one comes from
   * Csw3Elements, and the element names further down come from Csw2Elements.
   */
  public static final String RESULT_ELEMENT_NAME = Csw3Elements.SEARCH_RESULTS.getLocalPart();

  public static final String VALIDATE_VALUE = "validate";

  public static final String HITS = "hits";
  public static final String RESULTS = "results";

  public static final String QUERY_ELEMENT_NAME = Csw2Elements.QUERY.getLocalPart();
  public static final String FILTER_ELEMENT_NAME = Csw2Elements.FILTER.getLocalPart();
  public static final String RECORD_ELEMENT_NAME = Csw2Elements.RECORD.getLocalPart();
  public static final String OUTPUT_FORMAT = "OutputFormat";
  public static final String SORT_ELEMENT_NAME = Csw2Elements.SORT.getLocalPart();
  /**
   * Upper-case, unlike the mixed-case OutputFormat key above.
   */
  public static final String CONSTRAINT_LANGUAGE = "CONSTRAINTLANGUAGE";

  //any text
  public static final QName ANY_TEXT_QNAME = new QName("http://www.opengis.net/cat/csw/super", "AnyText");

}
