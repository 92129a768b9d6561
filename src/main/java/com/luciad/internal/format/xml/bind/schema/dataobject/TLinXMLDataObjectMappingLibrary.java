/*
 * Prepares a schema-based mapping to read and build the data objects of one data model. Dependent
 * data models that carry a schema mapping annotation are configured first. A set kept in a mapping
 * property stops the recursion from re-entering a model that is already being registered. After
 * that the namespace is registered, and a parser callback runs four steps in order: load the
 * namespace's schema elements, register object factories per type, register the class priority
 * list, and record global element names per data type. Shared state lives in mapping properties,
 * as sets of models being registered, of deprecated element names and of known data models.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.ILcdXMLObjectFactory;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedMappingLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.dataobject.ILcdXMLSchemaTypeMapping;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaMappingAnnotation;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaTypeMappingAnnotation;
import com.luciad.internal.format.xml.bind.schema.TLinXMLSchemaSetLoader;
import com.luciad.internal.format.xml.bind.schema.TLinXMLXSOMSchemaParser;
import com.luciad.internal.util.TLinCollections;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.sun.xml.xsom.XSElementDecl;
import com.sun.xml.xsom.XSType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.namespace.QName;

/**
 * Configures an {@link TLcdXMLSchemaBasedMapping} instance for the objects defined by a {@link TLcdDataModel}.
 * This includes:
 * <ol>
 * <li>The class priority list.</li>
 * <li>The factories to instantiate instances of the schema/data model types.</li>
 * <li>The global element declarations.</li>
 * </ol>
 */
public class TLinXMLDataObjectMappingLibrary extends DataModelSchemaConfigurer<TLcdXMLSchemaBasedMapping> implements ILcdXMLSchemaBasedMappingLibrary {
  /**
   * Property key under which the known data models are stored in a mapping.
   */
  private static final String className = TLinXMLDataObjectMappingLibrary.class.getName();
  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger(TLinXMLDataObjectMappingLibrary.class);

  public TLinXMLDataObjectMappingLibrary(TLcdDataModel aDataModel) {
    super(aDataModel);
  }

  @SuppressWarnings("unchecked")
  private static Set<TLcdDataModel> getDataModelsBeingRegistered(TLcdXMLSchemaBasedMapping aMapping) {
    // The set is created on first use and stored on the mapping, so nested configureMapping calls
    // for dependencies see the same set.
    Set<TLcdDataModel> result = (Set<TLcdDataModel>) aMapping.getProperty("dataModelsBeingRegistered");
    if (result == null) {
      result = new HashSet<>();
      aMapping.setProperty("dataModelsBeingRegistered", result);
    }
    return result;
  }

  /**
   * Configures the given mapping with the data model of this library.
   * {@inheritDoc}
   */
  @Override
  @SuppressWarnings({"unchecked", "rawtypes"})
  public void configureMapping(TLcdXMLSchemaBasedMapping aMapping) {
    runIfNeeded(aMapping, (mapping, dataModels) -> {
      Collection<TLcdDataModel> registeredDependencies = getDataModelsBeingRegistered(mapping);
      // Only the outermost call finds the set empty. That call clears it at the end, so a later
      // configuration of the same mapping starts fresh.
      boolean cleanup = registeredDependencies.isEmpty();

      // This breaks dependency cycles. Example: if A depends on B and B on A, configuring A adds
      // A, then B, and B's nested call for A fails to add and returns.
      if (!registeredDependencies.add(getDataModel())) {
        // this data model is already being registered.
        return;
      }

      // Dependencies already in dataModels, or without a schema mapping annotation, are skipped.
      // The rest are configured before this model, so their types exist when this model's types
      // refer to them.
      for (TLcdDataModel dep : (Set<TLcdDataModel>) (Set) getDataModel().getDependencies()) {
        if (!dataModels.contains(dep)) {
          TLcdXMLSchemaMappingAnnotation annotation = dep.getAnnotation(TLcdXMLSchemaMappingAnnotation.class);
          if (annotation != null) {
            annotation.getMappingLibrary().configureMapping(mapping);
          }
        }
      }

      doConfigureMapping(mapping);

      if (cleanup) {
        registeredDependencies.clear();
      }
    });
  }

  protected void doConfigureMapping(TLcdXMLSchemaBasedMapping aMapping) {
    aMapping.registerNamespaceURI(getNamespace());

    // Schema elements are loaded first because registerGlobalElements reads them back from the
    // mapping's schema set.
    configureParser(aMapping, xsom -> {
      loadSchemaElements(aMapping, xsom);
      registerTypeObjectFactories(aMapping, xsom);
      registerClassPriorities(aMapping, false);
      registerGlobalElements(aMapping, xsom, true);
    });
  }

  private void registerClassPriorities(TLcdXMLSchemaBasedMapping aMapping, boolean aGoRightAheadAndIgnoreMe) {
    // ILcdDataObject is listed first, ahead of the list classes.
    List<Class<?>> classList = new ArrayList<>();
    classList.add(ILcdDataObject.class);
    classList.addAll(TLinCollections.getListClasses());

    aMapping.getJavaClassResolver().registerClassPriorityList(classList);
  }

  private void registerGlobalElements(TLcdXMLSchemaBasedMapping aMapping, TLinXMLXSOMSchemaParser aSchemaParser, boolean aGoRightAheadAndIgnoreMe) {
    ILcdXMLSchemaTypeMapping typeMapping = getDataModel().getAnnotation(TLcdXMLSchemaTypeMappingAnnotation.class).getSchemaTypeMapping();
    TLinXMLNameProvider provider = TLinXMLNameProvider.fromMapping(aMapping);
    Map<TLcdDataType, List<TLcdXMLSchemaElement>> elements = new HashMap<>();
    for (TLcdXMLSchemaElement element : aMapping.getSchemaSet().getGlobalElements()) {
      // Only global elements in this model's namespace are considered. Their type is looked up
      // first in the schema type mapping and then through TypeMappingLookup, and elements whose
      // type cannot be found are skipped.
      if (getNamespace().equals(element.getIdentifier().getElementName().getNamespaceURI())) {
        TLcdXMLSchemaTypeIdentifier elementTypeId = element.getType().getIdentifier();
        TLcdDataType type = typeMapping.getType(elementTypeId);
        if (type == null) {
          type = TypeMappingLookup.findType(getDataModel(), elementTypeId);
          if (type == null) {
            continue;
          }
        }

        XSElementDecl elementDecl = aSchemaParser.getXSElementDecl(element.getIdentifier());
        // A missing XSOM declaration counts as not abstract.
        boolean abstractElement = elementDecl != null && elementDecl.isAbstract();

        if (type.isAbstract() || isDeprecated(element.getIdentifier()) || abstractElement) {
          //skip abstract and deprecated elements
        } else {
          // Elements are grouped by data type. A second element with the same substitution head as
          // an earlier element of that type only causes a debug message when the type declares no
          // "type" property; the element is still added.
          List<TLcdXMLSchemaElement> list = elements.get(type);
          if (list == null) {
            list = new ArrayList<>();
            elements.put(type, list);
          } else {
            for (TLcdXMLSchemaElement e : list) {
              //is there another element deriving from this element? -> then we have a problem if there is no 'type' property!
              if (this.haveSameSubstitutionHead(e, element)) {
                TLcdDataProperty typeProperty = type.getDeclaredProperty("type");
                if (typeProperty == null) {
                  if (logger.isDebugEnabled()) {
                    logger.debug("Multiple global elements exist for type " + type + " yet it does not define a 'type' property. Decoding/encoding might result in a different qname being used for global elements of this type.");
                  }
                }
              }
            }
          }
          list.add(element);
          // Every kept element name is added to the name provider for its data type, in the order
          // of the schema set's global elements.
          provider.add(type, element.getIdentifier().getElementName());
        }
      }
    }

  }

  /**
   * Returns the collection of all dependent data models that this library uses to support
   * XML import/export in a given mapping.
   *
   * @param aMapping The mapping for which to return the data models that are known so far.
   * @return A live collection containing all known data models used by this class.
   */
  public static Collection<TLcdDataModel> getKnownDataModels(TLcdXMLSchemaBasedMapping aMapping) {
    // The returned set is the one stored in the mapping, so it reflects data models added later.
    return getDataModelCollection(className, aMapping);
  }

  private boolean haveSameSubstitutionHead(TLcdXMLSchemaElement aElement1, TLcdXMLSchemaElement aElement2) {
    TLcdXMLSchemaElement e1 = aElement1;
    TLcdXMLSchemaElement e2 = aElement2;
    // Each substitution group chain is followed to its top element. Example: if X substitutes for
    // Y and Y for Z, the head is Z; an element without a group is its own head.
    while (e1.getSubstitutionGroup() != null) {
      e1 = e1.getSubstitutionGroup();
    }
    while (e2.getSubstitutionGroup() != null) {
      e2 = e2.getSubstitutionGroup();
    }
    return e1.equals(e2);
  }

  private void loadSchemaElements(final TLcdXMLSchemaBasedMapping aMapping, final TLinXMLXSOMSchemaParser aSchemaParser) {
    Collection<TLcdXMLSchemaElement> schemaElements = TLinXMLSchemaSetLoader.loadSchemaIntoMapping(getNamespace(), aSchemaParser, aMapping);
    for (TLcdXMLSchemaElement element : schemaElements) {
      // Only global elements that isDeprecated accepts are recorded. With the default
      // implementation nothing is added.
      if (element.getIdentifier().isGlobal() && isDeprecated(element.getIdentifier())) {
        getDeprecatedElements(aMapping).add(element.getIdentifier().getElementName());
      }
    }
  }

  private void registerTypeObjectFactories(TLcdXMLSchemaBasedMapping aMapping, final TLinXMLXSOMSchemaParser aSchemaParser) {
    // The anyType factory for ILcdDataObject is registered once per mapping, by whichever library
    // runs first.
    if (aMapping.getTypeObjectFactoryProvider().getTypeObjectFactory(TLcdXMLBuiltInConstants.XSD.Type.anyType.getIdentifier(), ILcdDataObject.class, false) == null) {
      aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(TLcdXMLBuiltInConstants.XSD.Type.anyType.getIdentifier(), ILcdDataObject.class, new DataObjectFactory(TLcdXMLBuiltInConstants.XSD.Type.anyType.getIdentifier(), aMapping));
    }
    ILcdXMLSchemaTypeMapping typeMapping = getDataModel().getAnnotation(TLcdXMLSchemaTypeMappingAnnotation.class).getSchemaTypeMapping();

    for (TLcdXMLSchemaTypeIdentifier typeId : aSchemaParser.collectAllTypes(getNamespace())) {
      XSType type = aSchemaParser.getXSType(typeId);
      // Schema types with no mapped data type get no factory.
      TLcdDataType dataObjectType = typeMapping.getType(typeId);
      if (dataObjectType != null) {
        registerTypeObjectFactoryForType(aMapping, typeId, type, dataObjectType);
      }
    }
  }

  <T extends ILcdDataObject> void registerTypeObjectFactoryForType(TLcdXMLSchemaBasedMapping aMapping, TLcdXMLSchemaTypeIdentifier aTypeId, XSType aType, TLcdDataType aDataObjectType) {
    Collection<Class<?>> existingClasses = aMapping.getTypeObjectFactoryProvider().getTypeClasses(aTypeId);
    // Nothing is registered when any class is already mapped to this type id, so the first
    // registration for a type wins.
    if (existingClasses.isEmpty()) {
      if (aType.isSimpleType()) {
        aMapping.getTypeObjectFactoryProvider().registerDatatypeObjectFactory(aTypeId, aDataObjectType.getInstanceClass(), null);
        // Element-level simple types, those without an attribute name, reuse the base type's
        // factory for the instance class.
        if (aTypeId.getAttributeName() == null) {
          //copy the factory of the base type.
          TLcdXMLSchemaTypeIdentifier baseTypeId = TLinXMLXSOMSchemaParser.createBaseTypeIdentifier(aTypeId, aType);

          Class<T> instanceClass = (Class<T>) aDataObjectType.getInstanceClass();
          ILcdXMLObjectFactory<T> objectFactory = aMapping.getTypeObjectFactoryProvider().getTypeObjectFactory(baseTypeId, instanceClass);
          aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(aTypeId, instanceClass, objectFactory);
        }
        // Global simple types also get a factory that builds an ILcdDataObject, using the data
        // object type that TLcdXMLDataModelBuilder gives for the primitive.
        if (aType.isGlobal()) {
          aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(
                  aTypeId,
                  ILcdDataObject.class,
                  new TLinXMLDataObjectSchemaObjectFactory<>(aTypeId, aMapping,
                                                             //if this is a primitivetype, create a dataObjectFactory for the primitive
                                                             TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(aDataObjectType)));
        }
      } else {
        registerSchemaObjectFactory(aMapping, aTypeId, aDataObjectType);
      }
    }
  }

  private <T extends ILcdDataObject> void registerSchemaObjectFactory(TLcdXMLSchemaBasedMapping aMapping, TLcdXMLSchemaTypeIdentifier aTypeId, TLcdDataType aType) {
    aMapping.getTypeObjectFactoryProvider().registerTypeObjectFactory(
            aTypeId,
            (Class<T>) aType.getInstanceClass(),
            new TLinXMLDataObjectSchemaObjectFactory<T>(aTypeId, aMapping, aType));
  }

  /**
   * Checks if the given element identifier is deprecated and should be skipped.
   * Deprecated global elements are recorded in {@link #getDeprecatedElements(TLcdXMLSchemaBasedMapping)}
   * and are not registered as global elements for their data type.
   * <p>
   * The default implementation returns {@code false}.
   * </p>
   *
   * @param aElementId global element identifier
   * @return the deprecated state.
   */
  protected boolean isDeprecated(TLcdXMLSchemaElementIdentifier aElementId) {
    return false;
  }

  /**
   * Returns the elements that were marked as deprecated from the given mapping.
   *
   * @param aMapping mapping.
   * @return set of deprecated elements.
   */
  public static Set<QName> getDeprecatedElements(TLcdXMLSchemaBasedMapping aMapping) {
    // For a null mapping an immutable empty set is returned, so adding to it throws
    // UnsupportedOperationException.
    if (aMapping == null) {
      return Collections.emptySet();
    }
    // Locking on the mapping makes concurrent first callers share one concurrent set instead of
    // each storing their own.
    synchronized (aMapping) {
      @SuppressWarnings("unchecked")
      Set<QName> result = (Set<QName>) aMapping.getProperty("DEPRECATED_ELEMENTS");
      if (result == null) {
        result = TLinCollections.newSetFromMap(new ConcurrentHashMap<>());
        aMapping.setProperty("DEPRECATED_ELEMENTS", result);
      }
      return result;
    }
  }

  @SuppressWarnings("unchecked")
  static Collection<TLcdDataModel> getDataModelCollection(String aPropertyName, TLcdXMLSchemaBasedMapping aMapping) {
    synchronized (aMapping) {
      Collection<TLcdDataModel> result = (Collection<TLcdDataModel>) aMapping.getProperty(aPropertyName);
      if (result == null) {
        result = TLinCollections.newSetFromMap(new ConcurrentHashMap<TLcdDataModel, Boolean>());
        aMapping.setProperty(aPropertyName, result);
      }
      return result;
    }
  }

  Collection<TLcdDataModel> getKnownDataModelsFor(TLcdXMLSchemaBasedMapping aInstance) {
    return getKnownDataModels(aInstance);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  Collection<TLcdDataModel> getConfiguredModels(TLcdXMLSchemaBasedMapping aInstance) {
    // For mappings, the configured models are the known data models stored under this class's
    // name.
    return getKnownDataModelsFor(aInstance);
  }
}
