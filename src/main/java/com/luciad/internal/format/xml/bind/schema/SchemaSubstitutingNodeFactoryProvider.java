/*
 * Looks up node factories and, when a lookup misses, registers factories for the requested global
 * element from its schema type before trying again. On a miss it finds the element in the schema
 * set of the context's mapping. It then asks the schema node factory provider for every Java class
 * tied to that element's type and registers a schema node factory under the element name for each
 * class that has one. The second lookup then sees those registrations.
 */
package com.luciad.internal.format.xml.bind.schema;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.internal.format.xml.bind.ILinXMLNodeFactory;
import com.luciad.internal.format.xml.bind.TLinXMLNodeFactoryProvider;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import javax.xml.namespace.QName;

/**
 * <p>
 * Provides a type specific node factory.
 * <p>
 * If no node factory is registered yet for an element, the type of that global element is looked up
 * in the xml schema, node factories are registered for that type, and the lookup is repeated.
 */
class SchemaSubstitutingNodeFactoryProvider<T> extends TLinXMLNodeFactoryProvider<T> {

  /**
   * The logger category is the superclass name, not this class's name.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinXMLNodeFactoryProvider.class.getName());

  private TLinXMLSchemaNodeFactoryContext<T> context;

  public SchemaSubstitutingNodeFactoryProvider(TLinXMLSchemaNodeFactoryContext<T> aContext) {
    super(aContext.getJavaClassResolver());
    context = aContext;
  }

  @Override
  public ILinXMLNodeFactory<T> getNodeFactory(QName aXMLElementName, Class<?> aJavaClass, boolean aAllowClassSubstitution) {
    // The first lookup disallows class substitution, so a substituted-class match cannot stop the
    // schema-driven registration; only the retry honours the caller's flag.
    ILinXMLNodeFactory<T> result = super.getNodeFactory(aXMLElementName, aJavaClass, false);
    if (result == null) {
      registerGlobalElementFactories(aXMLElementName);
      result = super.getNodeFactory(aXMLElementName, aJavaClass, aAllowClassSubstitution);
    }
    return result;
  }

  private void registerGlobalElementFactories(QName aXMLGlobalElementName) {
    TLcdXMLSchemaElement element = context.getMapping().getSchemaSet().getGlobalElement(aXMLGlobalElementName);
    if (element == null) {
      // Nothing is registered in this case, so each later miss for the same name logs again and
      // falls through to a plain retry.
      sLogger.warn("Could not find XML schema info for global element: " + aXMLGlobalElementName);
      return;
    }
    TLcdXMLSchemaTypeIdentifier typeId = element.getType().getIdentifier();
    TLinXMLSchemaNodeFactoryProvider<T> schemaNodeFactoryProvider = context.getSchemaNodeFactoryProvider();
    for (Class<?> clazz : schemaNodeFactoryProvider.getTypeClasses(typeId)) {
      registerTypeNodeFactory(element, schemaNodeFactoryProvider, clazz);
    }
  }

  private <U> void registerTypeNodeFactory(TLcdXMLSchemaElement aElementId, TLinXMLSchemaNodeFactoryProvider<T> schemaNodeFactoryProvider, Class<U> aClazz) {
    // A null factory means there is none for this type and class pair, and the class is skipped
    // without registering anything.
    ILinXMLSchemaNodeFactory<T> schemaNodeFactory = context.getSchemaNodeFactoryProvider().getSchemaNodeFactory(aElementId.getType().getIdentifier(), aClazz);
    if (schemaNodeFactory != null) {
      registerNodeFactory(aElementId.getIdentifier().getElementName(), aClazz, schemaNodeFactory);
    }
  }
}
