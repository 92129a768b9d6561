package com.luciad.internal.format.xml.bind.schema;

import com.luciad.datamodel.ILcdAnnotatedElement;
import com.luciad.datamodel.ILcdAnnotation;
import com.luciad.util.ILcdCloneable;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;

/**
 * An annotation that records the XML properties of a model.
 *
 */
public class TLinXMLModelProperties implements ILcdAnnotation, ILcdCloneable {

  /**
   * The base against which relative entity ids are resolved when the model is read. It stays null
   * until set.
   */
  private String systemId;
  private NamespaceContext namespacePrefixes;
  /**
   * Created eagerly so getSchemaLocations never returns null. Callers add their bindings directly
   * into this map.
   */
  private Map<String, String> schemaLocations = new HashMap<String, String>();


  /**
   * Gets the first entity resolver system id to resolve entities on the model. The resolvers used to read the model must be
   * aware of this system id, that is the base of all resolved relative ids.
   * @return The model system id.
   * @see TLcdXMLEntityResolver
   */
  public String getSystemId() {
    return systemId;
  }

  /**
   * Sets the first entity resolver system id to resolve entities on the model .
   * @param aSystemId The model system id.
   */
  public void setSystemId( String aSystemId ) {
    systemId = aSystemId;
  }

  /**
   * Return the model namespace context, that is the namespace prefix - uri bindings that
   * were declared in the model.
   * @return A namespace context or null if no model prefixes were defined for the model.
   */
  public NamespaceContext getNamespacePrefixes() {
    return namespacePrefixes;
  }

  /**
   * Sets the model namespace context that is the namespace prefix - uri bindings that
   * were declared in the model.
   * @param aNamespacePrefixes the namespace context with the namespace prefix - uri bindings of the model.
   */
  public void setNamespacePrefixes( NamespaceContext aNamespacePrefixes ) {
    namespacePrefixes = aNamespacePrefixes;
  }

  /**
   * Returns a modifiable map containing namespace uri's to schema document locations bindings
   * that should be added to the resulting documents.
   * @return a modifiable map containing namespace uri's to schema document locations bindings
   * that should be added to the resulting documents.
   */
  public Map<String, String> getSchemaLocations() {
    return schemaLocations;
  }

  /**
   * Returns the <code>TLinXMLModelProperties</code> annotation of the given {@link ILcdAnnotatedElement}. If the annotation is not
   * available yet, it will be created.
   * @param aElementSFCT The annotated element.
   * @return the annotation.
   */
  public static TLinXMLModelProperties fromAnnotatedElement( ILcdAnnotatedElement aElementSFCT ) {
    // Looked up by class, so repeated calls on the same element return the annotation that the
    // first call added.
    TLinXMLModelProperties result = aElementSFCT.getAnnotation( TLinXMLModelProperties.class );
    if( result == null ) {
      result = new TLinXMLModelProperties();
      // Attaching the new instance lets later calls, and other readers of the element, see the
      // same properties object.
      aElementSFCT.addAnnotation( result );
    }

    return result;
  }

  @Override
  public TLinXMLModelProperties clone() {
    TLinXMLModelProperties result;

    try {
      // Object.clone copies every field, including the namespace context reference.
      result = (TLinXMLModelProperties) super.clone();
    } catch( CloneNotSupportedException exc ) {
      // Does not happen
      throw new Error( exc );
    }

    result.setSystemId( getSystemId() );
    result.schemaLocations = new HashMap<String, String>( getSchemaLocations() );
    result.setNamespacePrefixes( getNamespacePrefixes() );

    return result;
  }
}
