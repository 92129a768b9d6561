package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaTypeMappingAnnotation;
import com.luciad.internal.format.xml.bind.schema.SchemaCatalogResolver;
import com.luciad.internal.format.xml.bind.schema.TLinXMLXSOMSchemaParser;
import com.luciad.internal.format.xml.bind.schema.TLinXMLXSOMSchemaParserProvider;

import java.io.IOException;
import java.util.Collection;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Encapsulates schema parser configuration for use with data model objects.
 */
abstract class DataModelSchemaConfigurer<T> {

  /**
   * Top level URI that identifies the entire schema.
   */
  private String namespace;

  /**
   * The data model that references the schema.
   */
  private final TLcdDataModel dataModel;

  /**
   * @param aDataModel a dataModel
   */
  DataModelSchemaConfigurer(TLcdDataModel aDataModel) {
    dataModel = aDataModel;
  }

  /**
   * <p>
   * Checks whether the given instance has already been configured, and if not,
   * runs the given configuration function.
   * </p>
   *
   * <p>
   * The configuration runs under a lock on the collection of configured models. See {@link #getConfiguredModels} for more information.
   * </p>
   *
   * @param aInstance            an instance to perform the check for
   * @param aConfigurationFunction the configuration function
   */
  protected void runIfNeeded(T aInstance, BiConsumer<T, Collection<TLcdDataModel>> aConfigurationFunction) {
    // The lock is taken on the collection returned for this instance, so all callers that share
    // that collection serialize on it. The check before the lock only skips models that were
    // already recorded.
    Collection<TLcdDataModel> known = getConfiguredModels(aInstance);

    if (known.contains(getDataModel())) {
      return;
    }

    // Double-checking pattern: quickly check the condition without locks and, if not
    // conclusive, lock the instance and re-check.
    // This ensures that configuration only happens once.
    synchronized (known) {
      if (known.contains(getDataModel())) {
        return;
      }

      // The configuration runs before the model is recorded. If it throws, the model stays
      // unrecorded and the next call runs the configuration again.
      aConfigurationFunction.accept(aInstance, known);

      known.add(getDataModel());
    }
  }

  /**
   * Runs the configuration code for a schema parser (usually inside a {@link TLinXMLXSOMSchemaParserProvider}).
   */
  void configureParser(TLcdXMLSchemaBasedMapping aMapping,
                       Consumer<TLinXMLXSOMSchemaParser> aConfigurationFunction) {
    // Schema locations must be registered before the parser runs so that it can resolve the
    // schemas of dependencies. Only the location this model's own namespace had before is
    // returned.
    String originalLocation = registerDependencySchemaLocations(aMapping);

    // The mere presence of the pool annotation selects the shared parser.
    boolean useSharedParser = dataModel.getAnnotation(TLinXMLAddToSchemaPoolAnnotation.class) != null;
    // Fails with a NullPointerException when the data model has no schema type mapping annotation.
    String schemaLocation = dataModel.getAnnotation(TLcdXMLSchemaTypeMappingAnnotation.class).getSchemaLocation();

    SchemaCatalogResolver entityResolver = new SchemaCatalogResolver(aMapping);

    try {
      TLinXMLXSOMSchemaParserProvider provider = TLinXMLXSOMSchemaParserProvider.getInstance(aMapping, useSharedParser);
      // getNamespace() resolves the namespace if it has not been resolved yet.
      provider.run(getNamespace(), null, schemaLocation, entityResolver, aConfigurationFunction);
    } catch (IOException e) {
      throw new RuntimeException(e);
    } finally {
      // Puts back the location the mapping held before this call. When there was none, the newly
      // registered location stays in the mapping.
      if (originalLocation != null) {
        aMapping.getSchemaLocations().put(getNamespace(), originalLocation);
      }
    }
  }

  /**
   * Returns the set of data models for which the schema parser has already been configured.
   */
  abstract Collection<TLcdDataModel> getConfiguredModels(T aInstance);

  /**
   * Registers the system id for a given data model.
   * Not thread safe.
   */
  private static String registerSchemaLocations(TLcdXMLSchemaBasedMapping aMapping,
                                                TLcdDataModel aDataModel) {
    String previous = null;
    // Register schema locations...
    TLcdXMLSchemaTypeMappingAnnotation annotation =
        aDataModel.getAnnotation(TLcdXMLSchemaTypeMappingAnnotation.class);
    if (annotation != null) {
      String systemId = annotation.getSchemaLocation();
      if (systemId != null) {
        // Map.put returns the location previously registered for the namespace. The caller
        // restores it later.
        previous = aMapping.getSchemaLocations().put(annotation.getNamespaceURI(), systemId);
      }
    }
    SchemaLocationsAnnotation schemaLocationsAnnotation =
        aDataModel.getAnnotation(SchemaLocationsAnnotation.class);
    if (schemaLocationsAnnotation != null) {
      // Entries from the locations annotation are added after the single location, so they win for
      // the same namespace.
      aMapping.getSchemaLocations().putAll(schemaLocationsAnnotation.getSchemaLocations());
    }
    return previous;
  }

  /**
   * Registers all uris of all dependency and of the data model itself.
   * Not thread safe.
   */
  private String registerDependencySchemaLocations(TLcdXMLSchemaBasedMapping aMapping) {
    // Dependencies are registered first and the model itself last, so the model's own locations
    // overwrite conflicting ones. The previous locations of dependencies are not kept.
    for (TLcdDataModel m : dataModel.getDependencies()) {
      registerSchemaLocations(aMapping, m);
    }
    return registerSchemaLocations(aMapping, dataModel);
  }

  /**
   * @return the namespace for the schema
   */
  String getNamespace() {
    // Resolved lazily and cached. A model without a schema type mapping annotation throws
    // IllegalArgumentException.
    if (namespace == null) {
      TLcdXMLSchemaTypeMappingAnnotation annotation =
          dataModel.getAnnotation(TLcdXMLSchemaTypeMappingAnnotation.class);
      if (annotation == null) {
        throw new IllegalArgumentException("Data model " + dataModel + " does not have a schema type mapping annotation");
      }
      namespace = annotation.getNamespaceURI();
    }
    return namespace;
  }

  /**
   * @return the data model for which this configuration was performed.
   */
  TLcdDataModel getDataModel() {
    return dataModel;
  }
}
