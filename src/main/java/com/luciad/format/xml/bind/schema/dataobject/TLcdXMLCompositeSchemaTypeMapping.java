package com.luciad.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDataTypes;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.xlink.model.TLcdXLinkDataTypes;
import com.luciad.internal.format.xml.bind.schema.SchemaTypeIdentifierUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Composite for {@link com.luciad.format.xml.bind.schema.dataobject.ILcdXMLSchemaTypeMapping}s.
 * This implementation allows aggregating multiple {@code ILcdXMLSchemaTypeMapping}-instances. It is used by the {@link
 * TLcdXMLDataModelBuilder} to parse XML schemas based on multiple data models. Schema types from these data models
 * may then reference each other within the schema being parsed.
 * <H2>Thread Safety</H2>
 * <p>
 * Instances of this class are not thread-safe.
 * </p>
 */
public class TLcdXMLCompositeSchemaTypeMapping implements ILcdXMLSchemaTypeMapping {

  /**
   * Data models already added; a model added twice is registered once, and removal checks
   * membership here so a dependency that is still added in its own right keeps its mapping.
   */
  private Collection<TLcdDataModel> dataModels = new HashSet<>();
  /**
   * At most one mapping per namespace URI; registering a second one for the same namespace demotes
   * the earlier mapping to the ordered list instead of dropping it.
   */
  private Map<String, ILcdXMLSchemaTypeMapping> mappingsByNamespace = new HashMap<>();
  /**
   * Fallback mappings consulted in insertion order; duplicates are kept out by
   * add(ILcdXMLSchemaTypeMapping).
   */
  private Collection<ILcdXMLSchemaTypeMapping> typeMappings = new ArrayList<>();

  /**
   * Constructs a {@code TLcdXMLCompositeSchemaTypeMapping} with a data model
   * representing XML built in types, and one for XLink data types.
   */
  public TLcdXMLCompositeSchemaTypeMapping() {
    this( Collections.<TLcdDataModel>emptyList() );
  }

  /**
   * Constructs a {@code TLcdXMLCompositeSchemaTypeMapping} from the specified data models. Using this
   * {@code ILcdXMLSchemaTypeMapping} to parse XML schemas with a {@link TLcdXMLDataModelBuilder} will allow referring to
   * types defined in the specified data models.
   * @param aModels the data models.
   */
  public TLcdXMLCompositeSchemaTypeMapping(Collection<TLcdDataModel> aModels) {
    // Built-in and XLink models go in first, so their namespace mappings exist even when no models
    // are passed, and a caller's model for the same namespace replaces them.
    add( TLcdXMLBuiltInDataTypes.getDataModel() );
    add( TLcdXLinkDataTypes.getDataModel() );
    aModels.forEach( this::add );
  }

  /**
   * Returns the type for the given schema type identifier. The delegates are looked up in the following order
   * <ol>
   *   <li>The mapping registered for the namespace of the type identifier, taken from a
   *   {@link TLcdXMLSchemaTypeMappingAnnotation}, is looked up first.</li>
   *   <li>If there still is no mapping available, the {@code ILcdXMLSchemaTypeMapping}-instances
   *   added to this composite will be looked up, in the same order as they were added.</li>
   * </ol>
   * @param aTypeId The {@link TLcdXMLSchemaTypeIdentifier}.
   * @return The {@code TLcdDataType} or {@code null}.
   */
  @Override
  public TLcdDataType getType(TLcdXMLSchemaTypeIdentifier aTypeId) {
    // The namespace-specific mapping wins; a null result from it still falls through to the
    // ordered list rather than ending the lookup.
    ILcdXMLSchemaTypeMapping mapping = mappingsByNamespace.get( SchemaTypeIdentifierUtil.namespaceOf( aTypeId ) );
    if ( mapping != null) {
      TLcdDataType result = mapping.getType( aTypeId );
      if (result != null)
        return result;
    }
    for (ILcdXMLSchemaTypeMapping typeMapping : typeMappings) {
      TLcdDataType result = typeMapping.getType( aTypeId );
      if (result != null)
        return result;
    }
    return null;
  }

  /**
   * Adds the data model and subsequently the schema type mapping from its {@link TLcdXMLSchemaTypeMappingAnnotation}
   * and the annotations of its dependent data models.
   * @param aDataModel a data model.
   */
  public void add(TLcdDataModel aDataModel) {
    // Set semantics make repeated adds of the same model a no-op, including re-registering its
    // dependencies.
    if (!dataModels.add(aDataModel)) {
      return;
    }
    registerAnnotationMapping( aDataModel );
    // Only direct dependencies are registered; dependencies of dependencies are not walked here.
    for (TLcdDataModel dep : aDataModel.getDependencies()) {
      registerAnnotationMapping( dep );
    }
  }

  private void registerAnnotationMapping(TLcdDataModel aDataModel) {
    TLcdXMLSchemaTypeMappingAnnotation annotation = aDataModel.getAnnotation( TLcdXMLSchemaTypeMappingAnnotation.class );
    if ( annotation != null ) {
      // A mapping displaced from its namespace is kept as a fallback, so types it resolves stay
      // reachable after another model claims the namespace.
      ILcdXMLSchemaTypeMapping existingMapping = mappingsByNamespace.put( annotation.getNamespaceURI(), annotation.getSchemaTypeMapping() );
      if ( existingMapping != null ) {
        add( existingMapping );
      }
    }
  }

  /**
   * Adds the specified {@code ILcdXMLSchemaTypeMapping} to the composite. If the {@code aSchemaTypeMapping} is
   * already added to the composite the request will be ignored. Mappings with explicit namespaces set will always
   * take precedence over mappings without namespaces.
   * @param aSchemaTypeMapping a schema type mapping.
   */
  public void add(ILcdXMLSchemaTypeMapping aSchemaTypeMapping) {
    // Linear contains check; the list stays small and its order defines lookup priority.
    if (!typeMappings.contains( aSchemaTypeMapping )) {
      typeMappings.add( aSchemaTypeMapping );
    }
  }

  /**
   * Removes the specified {@code ILcdXMLSchemaTypeMapping} from the composite. This functionality does <b>not</b> work
   * for mappings from data models added through {@link #add(TLcdDataModel)}.
   * @param aSchemaTypeMapping a schema type mapping.
   */
  public void remove(ILcdXMLSchemaTypeMapping aSchemaTypeMapping) {
    typeMappings.remove( aSchemaTypeMapping );
  }

  /**
   * Removes the data model and its annotation mapping. The annotation mapping is only removed if the mapping is not
   * registered with a different data model.
   * @param aDataModel a data model.
   */
  public void remove( TLcdDataModel aDataModel ) {
    if (dataModels.remove(aDataModel)) {
      unregisterAnnotationMapping(aDataModel);
      for (TLcdDataModel dep : aDataModel.getDependencies() ) {
        unregisterAnnotationMapping(dep);
      }
    }
  }

  private void unregisterAnnotationMapping(TLcdDataModel aDataModel) {
    // A dependency that was also added as a model on its own stays registered until that model
    // itself is removed.
    if (dataModels.contains(aDataModel)) {
      return;
    }
    // The same holds for a dependency that another added model still depends on.
    for (TLcdDataModel model : dataModels) {
      if (model.getDependencies().contains(aDataModel)) {
        return;
      }
    }
    TLcdXMLSchemaTypeMappingAnnotation annotation = aDataModel.getAnnotation( TLcdXMLSchemaTypeMappingAnnotation.class );
    if ( annotation != null ) {
      // Identity check: the namespace entry is cleared only if it still holds this annotation's
      // mapping, not one registered later by another model.
      if (mappingsByNamespace.get( annotation.getNamespaceURI() ) == annotation.getSchemaTypeMapping()) {
        mappingsByNamespace.remove( annotation.getNamespaceURI() );
      }
      // Also drops the mapping from the fallback list, where it ends up if it was once displaced
      // from its namespace.
      remove( annotation.getSchemaTypeMapping() );
    }
  }

  /**
   * Package-private view used by the builder to seed its schema builder with the same models;
   * returned without copying, so changes show through.
   */
  Collection<TLcdDataModel> getDataModels() {
    return dataModels;
  }
}
