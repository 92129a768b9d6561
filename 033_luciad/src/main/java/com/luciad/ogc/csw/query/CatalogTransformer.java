/*
 * Builds the object transformation that turns a catalog record into a requested output schema,
 * optionally trimmed to an element set or to a list of element names. transform and
 * transformToSchema first use schemaOf to classify the record by its Java type into a schema
 * namespace. findTransformation then chains the inverse of the input schema's registered
 * transformation with the output schema's transformation, or returns identity when both namespaces
 * match. transform then appends an element-set step or a name-filter step taken from the
 * per-instance maps that the constructor fills.
 */
package com.luciad.ogc.csw.query;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;
import com.luciad.format.metadata.model.iso.TLcdISO19115Metadata;
import com.luciad.format.metadata.record.model.RecordElement;
import com.luciad.internal.ogc.catalog.names.CatalogNames;
import com.luciad.internal.ogc.common.names.CommonNames;
import com.luciad.internal.transformation.util.TransformationUtil;
import com.luciad.ogc.csw.model.ConstraintSet;
import com.luciad.ogc.csw.model.ElementSet;
import com.luciad.ogc.csw.model.NamedElementContainer;
import com.luciad.ogc.csw.model.RecordSet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Helper class for transformations between various catalog entry types.
 */
public class CatalogTransformer {
  /**
   * CRS URN attached to every bounding box that MetadataToRecordTransformation builds, so those
   * record envelopes are always tagged with EPSG code 4326.
   */
  static final String WGS84_URN = "urn:ogc:def:crs:EPSG:6.11:4326";

  /**
   * Keyed by schema namespace; findTransformation applies the input schema's entry in inverse and
   * the output schema's entry forwards. The CSW key is a shared value that both CSW version
   * namespaces are rewritten to.
   */
  private final Map<String, ILcdObjectTransformation> schemaTransformations = new HashMap<>();
  /**
   * Element-set trimming steps for CSW record output, keyed by element set name; FULL maps to
   * identity, so a full request adds no trimming.
   */
  private final Map<String, ILcdObjectTransformation> forwardByElementSet = new HashMap<>();
  /**
   * Element-set steps for ISO 19115 output, with the same three keys as the forward map.
   */
  private final Map<String, ILcdObjectTransformation> inverseByElementSet = new HashMap<>();

  /**
   * Constructor for a CatalogTransformer object
   */
  public CatalogTransformer() {
    schemaTransformations.put("http://www.opengis.net/cat/csw/super", new CswRecordTransformation());
    schemaTransformations.put("http://www.isotc211.org/2005/gmd", new IsoMetadataTransformation());
    schemaTransformations.put("http://www.w3.org/2005/Atom", new AtomFeedTransformation());

    forwardByElementSet.put(ElementSet.SUMMARY.getName(), new SummaryRecordTransformation());
    forwardByElementSet.put(ElementSet.BRIEF.getName(), new BriefRecordTransformation());
    forwardByElementSet.put(ElementSet.FULL.getName(), TransformationUtil.IDENTITY);
    inverseByElementSet.put(ElementSet.SUMMARY.getName(), new MetadataDeepCopyTransformation());
    inverseByElementSet.put(ElementSet.BRIEF.getName(), new MetadataCopyTransformation());
    inverseByElementSet.put(ElementSet.FULL.getName(), TransformationUtil.IDENTITY);
  }

  /**
   * Transforms the provided record in the original catalog entry type to the specified output entry type.
   * @param aRecord original record
   * @param aResultSetType requested result set representation
   * @param aConstraintSet constraints to apply during the transformation. {@link ConstraintSet#getElementSet()} and {@link ConstraintSet#getNameList()}
   *                       are used to filter out specific properties.
   * @return an {@link ILcdObjectTransformation} for the input record that results in a desired type
   */
  public ILcdObjectTransformation transform(ILcdDataObject aRecord, CatalogSchema aResultSetType, ConstraintSet aConstraintSet) {
    // Example: an ISO metadata object requested as RECORD_CSW_3 gives input gmd and output
    // csw/3.0. findTransformation rewrites the output to the shared CSW key, so the result is
    // IsoMetadataTransformation's inverse followed by CswRecordTransformation.
    ILcdObjectTransformation t = findTransformation(schemaOf(aRecord), aResultSetType.getNamespaceURI());
    if (aResultSetType == CatalogSchema.RECORD_CSW_2 || aResultSetType == CatalogSchema.RECORD_CSW_3) {
      // For record output, an explicit name list takes precedence over the element set: when both
      // are given, only the name filter is appended.
      if (aConstraintSet.getNameList() != null) {
        return t.andThen(elementFilterTransformation(aConstraintSet.getNameList()));
      }
      // Example: a NamedElementContainer requested as RECORD_CSW_2 with element set SUMMARY gets
      // identity followed by SummaryRecordTransformation.
      return refineByElementSet(aConstraintSet, t, forwardByElementSet);
    } else if (aResultSetType == CatalogSchema.METADATA_ISO19115) {
      // ISO output ignores the name list and uses only the element set, mapping SUMMARY to a
      // deep-copy step and BRIEF to a copy step.
      return refineByElementSet(aConstraintSet, t, inverseByElementSet);
    }
    // Any other result type, such as the Atom feed, gets the schema transformation with no
    // trimming.
    return t;
  }

  /**
   * Appends the mapping's step for the constraint's element set name, and returns the
   * transformation unchanged when there is no element set. A name absent from the map raises
   * IllegalArgumentException rather than skipping the trim.
   */
  private static ILcdObjectTransformation refineByElementSet(ConstraintSet aConstraintSet, ILcdObjectTransformation t, Map<String, ILcdObjectTransformation> mapping) {
    if (aConstraintSet.getElementSet() != null) {
      ILcdObjectTransformation trimmingTransformation = mapping.get(aConstraintSet.getElementSet().getValue().getName());
      if (trimmingTransformation == null) {
        throw new IllegalArgumentException("Cannot refine to element set '" + aConstraintSet.getElementSet().getValue().getName() + "'");
      }
      return t.andThen(trimmingTransformation);
    }
    return t;
  }

  /**
   * Transforms the provided record to the specified schema format.
   * @param aRecord record to transform
   * @param aConstraintSet constraints to apply during the transformation
   */
  public ILcdObjectTransformation transformToSchema(ILcdDataObject aRecord, ConstraintSet aConstraintSet) {
    // The target namespace comes only from the first requested name. getNames must be non-empty
    // and its first entry must be a QName, or the get or the cast fails.
    String schemaNamespace = ((QName) aConstraintSet.getNames().get(0)).getNamespaceURI();
    return findTransformation(schemaOf(aRecord), schemaNamespace);
  }

  /**
   * Classifies by runtime type: CSW record containers map to the shared CSW key, ISO metadata maps
   * to the gmd namespace, and any other type is rejected.
   */
  private static String schemaOf(ILcdDataObject aObject) {
    String schema;
    if (aObject instanceof NamedElementContainer) {
      schema = "http://www.opengis.net/cat/csw/super";
    } else if (aObject instanceof TLcdISO19115Metadata) {
      schema = "http://www.isotc211.org/2005/gmd";
    } else {
      throw new IllegalArgumentException("Unsupported input record type, cannot transform " + aObject.getDataType());
    }
    return schema;
  }

  /**
   * Returns identity when input and output namespaces are equal after the CSW rewrite. This check
   * runs before the registry checks, so equal namespaces never raise an error here.
   */
  private ILcdObjectTransformation findTransformation(String aInSchema, String aOutSchema) {
    // Both CSW versions share one record schema
    if ("http://www.opengis.net/cat/csw/2.0.2".equals(aOutSchema) || "http://www.opengis.net/cat/csw/3.0".equals(aOutSchema)) {
      // Rewriting to the shared key lets a CSW record requested in either CSW version reach the
      // identity case.
      aOutSchema = "http://www.opengis.net/cat/csw/super";
    }
    if (aInSchema.equals(aOutSchema)) {
      return TransformationUtil.IDENTITY;
    }
    // Both ends must be registered, and the error message names which side is unsupported.
    if (!schemaTransformations.containsKey(aInSchema)) {
      throw new IllegalArgumentException("Unsupported input schema " + aInSchema);
    }
    if (!schemaTransformations.containsKey(aOutSchema)) {
      throw new IllegalArgumentException("Unsupported output schema " + aOutSchema);
    }
    ILcdObjectTransformation outSchemaTransformation = schemaTransformations.get(aOutSchema);
    ILcdObjectTransformation inSchemaTrasformation = schemaTransformations.get(aInSchema).getInverse();
    // The inverse of the input schema's transformation runs first, then the output schema's
    // transformation.
    return TransformationUtil.chain(new ILcdObjectTransformation[]{inSchemaTrasformation, outSchemaTransformation});
  }

  /**
   * Fixed chain that runs MetadataToRecordTransformation and then CswRecordTransformation, built
   * anew on each call.
   */
  static ILcdObjectTransformation defaultTransformation() {
    return TransformationUtil.chain(new ILcdObjectTransformation[]{
      new MetadataToRecordTransformation(),
      new CswRecordTransformation()});
  }

  private static ILcdObjectTransformation elementFilterTransformation(List<QName> aRequestedProperties) {
    return new ElementFilterTransformation(aRequestedProperties);
  }

  private static RecordSet mapMetadataProperties(RecordSet rs, ILcdDataObject record) {
    for (RecordElement k : rs.getSortKeys()) {
      String localPart = k.getName().getLocalPart();
      for (TLcdDataProperty property : record.getDataType().getDeclaredProperties()) {
        if (property.getName().equals(localPart)) {
          if (record.getValue(localPart) == null) {
            if (localPart.equals("type")) {
              record.setValue(localPart, k);
            }
          } else {
            ((List) record.getValue(localPart)).add(k);
          }
        }
      }
    }
    if (((List) record.getValue("title")).isEmpty()) {
      ((List) record.getValue("title")).add(new RecordElement(RecordElement.TITLE, ""));
    }
    if (((List) record.getValue("identifier")).isEmpty()) {
      ((List) record.getValue("identifier")).add(new RecordElement(RecordElement.IDENTIFIER, ""));
    }
    return rs;
  }

  private static void copyRequestedProperties(RecordSet aInput, RecordSet aResult, List<QName> aRequestedProperties) {
    for (RecordElement p : aInput.getSortKeys()) {
      if (aRequestedProperties.contains(p.getName())) {
        aResult.getSortKeys().add(p);
      }
    }
    for (QName q : aRequestedProperties) {
      QName requiredProperty = CswRecordProvider.normalizeName(q);
      if (CatalogNames.RECORD.equals(requiredProperty)) {
        aResult.getRecords().addAll(aInput.getRecords());
      } else if (CommonNames.DESCRIPTOR.equals(requiredProperty)) {
        aResult.getDescriptors().addAll(aInput.getDescriptors());
      }
    }
  }
}
