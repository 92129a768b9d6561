package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdAnnotation;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.dataobject.ILcdXMLSchemaTypeMapping;
import com.luciad.internal.format.xml.bind.schema.TLinXMLXSOMSchemaParser;

/**
 * This annotation can be attached to a data model to indicate that the schema contains a type that is considered an extension.
 * In case of GML the ExtendedProperty type is an extension of the geoemtry. Each namespace can introduce a set of types
 * that are all subtypes of the geometry type but which as such are not compatible with GML and should be imported as an extension.
 */
@SuppressWarnings("UnusedDeclaration")
public class TLinXMLExtensionSchemaHandlerAnnotation implements ILcdAnnotation {

  private final ExtensionSchemaHandlerFactory factory;

  /**
   * Creates a new annotation.
   * @param aFactory The handler factory.
   */
  public TLinXMLExtensionSchemaHandlerAnnotation(ExtensionSchemaHandlerFactory aFactory) {
    factory = aFactory;
  }

  /**
   * Returns the factory given to the constructor; it may be null.
   */
  public ExtensionSchemaHandlerFactory getFactory() {
    return factory;
  }

  /**
   * Creates an instance for the extension handler.
   */
  public interface ExtensionSchemaHandlerFactory {

    /**
     * Creates an extension schema handler for the schema being parsed.
     * @param mapping       The mapping in which the handler can register objects.
     * @param schemaParser  The schema parser.
     */
    ExtensionSchemaHandler createExtensionSchemaHandler(ILcdXMLSchemaTypeMapping mapping, TLinXMLXSOMSchemaParser schemaParser);

  }

  /**
   * An instance of this type handles the schema to modify the data model.
   */
  public interface ExtensionSchemaHandler {

    /**
     * Handle a data type. This method will be invoked for those types that are included in the schema.
     * @param aTypeBuilder The {@link TLcdDataTypeBuilder} for the data type.
     * @param aElementName The element name maintained in the typeobject factory provider. Can be null.
     */
    void handle(TLcdDataTypeBuilder aTypeBuilder, TLcdXMLSchemaTypeIdentifier aElementName);

    /**
     * Handle the data model. This method is invoked after the data model has been updated with the schema types.
     * @param aModelBuilder The {@link TLcdDataModelBuilder} for the data model.
     */
    void handle(TLcdDataModelBuilder aModelBuilder);

  }
}
