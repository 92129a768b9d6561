package com.luciad.internal.format.xml.bind;

import com.luciad.format.xml.TLcdXMLPrefixMap;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLUnmarshaller;
import com.luciad.internal.util.TLinIdentityString;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines a number of utility methods to access the elements in the ILcdXMLDocumentContext
 */
public class TLinXMLDocumentContextUtil {

  public static final String SYSTEM_ID = "systemId";

  /**
   * Identity strings are used as keys so that no other entry stored under an equal string can
   * clash with these entries.
   */
  private static final Object namespaceContextKey = new TLinIdentityString("namespaceContext");
  private static final Object schemaLocationsKey = new TLinIdentityString("schemaLocations");
  private static final Object rootUnmarshallerKey = new TLinIdentityString("rootUnmarshaller");

  /**
   * Returns the schema namespace to schema location map for use in a marshalling or unmarshalling process. Entries can be added to this map to be accessed
   * by another unmarshaller.
   * @param aContext the document context to read from and write to
   * @return a map from namespaces to schema locations.
   */
  public static Map<String, String> getNamespace2SchemaLocationMap( ILcdXMLDocumentContext aContext ) {
    // Stored in GLOBAL scope, so every unmarshaller sharing the context sees and extends the same
    // map.
    Map<String, String> result = (Map<String, String>) aContext.get( schemaLocationsKey, ILcdXMLDocumentContext.Scope.GLOBAL );

    // Created lazily on first access and stored back, so later calls return this same mutable map.
    if (result == null) {
      result = new HashMap<String, String>(2);
      aContext.put( schemaLocationsKey, ILcdXMLDocumentContext.Scope.GLOBAL, result );
    }

    return result;
  }


  /**
   * Returns the namespace context used from parent to child unmarshaller. This is convenient to load inner documents in crossed namespaces
   * that can't be instantiated using a "Binding" construction mechanism. For instance, to load inner xml documents instantiated form strings
   * in an XPath expression.
   * @param aContext the document context to read from and write to
   * @return the schema namespace context, a TLcdXMLPrefixMap
   */
  public static TLcdXMLPrefixMap getNamespaceContext( ILcdXMLDocumentContext aContext ) {

    // The prefix map is created on first use; the second get returns the instance actually held by
    // the context.
    TLcdXMLPrefixMap result = (TLcdXMLPrefixMap) aContext.get( namespaceContextKey, ILcdXMLDocumentContext.Scope.GLOBAL );
    if (result == null) {
      aContext.put( namespaceContextKey, ILcdXMLDocumentContext.Scope.GLOBAL, new TLcdXMLPrefixMap() );
    }

    return ((TLcdXMLPrefixMap) aContext.get( namespaceContextKey, ILcdXMLDocumentContext.Scope.GLOBAL ));
  }

  /**
   * Sets the root unmarshaller.
   * @param aContext the document context to write to
   * @param aUnmarshaller the root unmarshaller
   */
  public static void setRootUnmarshaller( ILcdXMLDocumentContext aContext, ILcdXMLUnmarshaller aUnmarshaller ) {
    // Stored in GLOBAL scope, so nested unmarshallers can reach the unmarshaller that started the
    // document.
    aContext.put( rootUnmarshallerKey, ILcdXMLDocumentContext.Scope.GLOBAL, aUnmarshaller );
  }

  /**
   * Returns the root unmarshaller.
   * @param aContext the document context to read from
   * @return the root unmarshaller
   */
  public static ILcdXMLUnmarshaller getRootUnmarshaller( ILcdXMLDocumentContext aContext) {
    // Returns null if setRootUnmarshaller was never called on this context.
    return (ILcdXMLUnmarshaller) aContext.get( rootUnmarshallerKey, ILcdXMLDocumentContext.Scope.GLOBAL );
  }
}
