package com.luciad.internal.format.xml.bind.schema;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.xml.bind.ILcdXMLElementInfo;
import com.luciad.format.xml.bind.TLcdXMLJavaClassResolver;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaSet;
import com.luciad.format.xml.util.TLcdXMLEntityResolver;
import com.luciad.internal.format.xml.bind.ILinXMLNodeFactory;
import com.luciad.internal.format.xml.bind.TLinXMLNodeFactoryProvider;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLNameProvider;
import com.luciad.internal.format.xml.bind.schema.dataobject.DataModelSchemaLibrary;
import com.luciad.internal.format.xml.model.ILinXMLNode;
import com.luciad.internal.util.TLinCollections;
import com.luciad.util.ILcdSelfDescribedFeatured;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.namespace.QName;

/**
 * A scope to lookup {@link ILinXMLNodeFactory}.
 *
 */
public class TLinXMLSchemaNodeFactoryContext< T > {

  private TLinXMLSchemaNodeFactoryProvider< T > schemaNodeFactoryProvider;
  private SchemaSubstitutingNodeFactoryProvider< T > nodeFactoryProvider;
  private TLcdXMLSchemaBasedMapping mapping;
  /**
   * Backed by a ConcurrentHashMap, so URIs can be registered and read concurrently without
   * external locking.
   */
  private Set< String > namespaceURIs;

  private Collection< TLcdDataModel > dataModels;

  /**
   * Creates a new node factory context based on the given mapping and node factory libraries.
   * @param aMapping a configured {@code TLcdXMLSchemaBasedMapping} that uses a
   * {@linkplain TLcdXMLJavaClassResolver java class resolver}.
   * @param aLibraries the added libraries are responsible for configuring the schema node factory provider.
   * @return a newly created node context.
   */
  public static < U > TLinXMLSchemaNodeFactoryContext< U > newInstance( TLcdXMLSchemaBasedMapping aMapping, ILinXMLSchemaNodeFactoryLibrary< U >... aLibraries ) {
    // Libraries configure the context in argument order, after the constructor has fully run.
    TLinXMLSchemaNodeFactoryContext< U > result = new TLinXMLSchemaNodeFactoryContext< U >( aMapping );
    for( ILinXMLSchemaNodeFactoryLibrary<U> aLibrary : aLibraries ) {
      aLibrary.configureContext( result );
    }
    return result;
  }

  /**
   * Creates a new node factory context based on the default mapping and node factory libraries.
   * @param aLibraries the added libraries are responsible for configuring the schema node factory provider.
   * @return a newly created node context.
   */
  public static < U > TLinXMLSchemaNodeFactoryContext< U > newInstance( ILinXMLSchemaNodeFactoryLibrary< U >... aLibraries ) {
    TLcdXMLSchemaBasedMapping mapping = new TLcdXMLSchemaBasedMapping();
    // A fresh mapping gets an entity resolver before any library configures it.
    mapping.setDefaultEntityResolver(new TLcdXMLEntityResolver());
    return newInstance( mapping, aLibraries );
  }

  private TLinXMLSchemaNodeFactoryContext( TLcdXMLSchemaBasedMapping aMapping ) {
    mapping = aMapping;
    namespaceURIs = TLinCollections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    // Add an fixed substitute list
    List< Class< ? > > substitutesList = new ArrayList< Class< ? > >();
    substitutesList.add( ILcdSelfDescribedFeatured.class );
    getJavaClassResolver().registerClassPriorityList( substitutesList );

    // Must follow the assignment of mapping, because getJavaClassResolver reads that field.
    schemaNodeFactoryProvider = new TLinXMLSchemaNodeFactoryProvider< T >( getJavaClassResolver() );
    // Receives this before dataModels is assigned on the next line, so the provider must not read
    // the data models while it is being constructed.
    nodeFactoryProvider = new SchemaSubstitutingNodeFactoryProvider< T >( this );
    // Concurrency level 2. Registered models are kept as a concurrent set.
    dataModels = TLinCollections.newSetFromMap(new ConcurrentHashMap<TLcdDataModel, Boolean>(16, 0.75f, 2));
  }

  /**
   * Returns the schema node factory provider.
   * @return the schema node factory provider.
   */
  public TLinXMLSchemaNodeFactoryProvider< T > getSchemaNodeFactoryProvider() {
    return schemaNodeFactoryProvider;
  }

  /**
   * Returns the java class resolver. This resolver is returned by {@link TLcdXMLSchemaBasedMapping#getJavaClassResolver()}.
   * @return the java class resolver.
   */
  public TLcdXMLJavaClassResolver getJavaClassResolver() {
    return getMapping().getJavaClassResolver();
  }

  /**
   * The mapping in use by this context.
   *
   * @return the mapping in use by this context
   */
  public TLcdXMLSchemaBasedMapping getMapping() {
    return mapping;
  }

  /**
   * Creates a node for the given java object.
   * @param aObject the java object
   * @return the created node or null if no compatible node factory can be found.
   */
  public T createNode( Object aObject ) {
    return createNode( aObject, (QName) null );
  }

  /**
   * Creates a node for the given java object.
   * @param aObject the java object
   * @return the created node or null if no compatible node factory can be found.
   */
  public T createNode( Object aObject, QName aRootElementName ) {
    // Name precedence: the explicit argument first, then the object's own XML name, then the name
    // provider.
    if(aRootElementName == null) {
      if( aObject instanceof ILcdXMLElementInfo ) {
        aRootElementName = ((ILcdXMLElementInfo) aObject).getXMLName();
      } else {
        aRootElementName = TLinXMLNameProvider.getName( (TLinXMLSchemaNodeFactoryContext<ILinXMLNode>) this, aObject );
      }
    }
    ILinXMLNodeFactory< T > nodeFactory = nodeFactoryProvider.getNodeFactory( aRootElementName, aObject.getClass() );
    if( nodeFactory == null ) {
      if( aObject instanceof ILcdDataObject ) {
        // A data object whose model is not registered yet gets its model registered, followed by
        // one retry with the same name.
        DataModelSchemaLibrary.registerDataModel( (TLinXMLSchemaNodeFactoryContext<ILinXMLNode>) this, ( (ILcdDataObject) aObject ).getDataType().getDataModel() );
        nodeFactory = nodeFactoryProvider.getNodeFactory( aRootElementName, aObject.getClass() );
      }
      else {
        // For other objects, the retry passes no element name, so the match is on class alone.
        nodeFactory = nodeFactoryProvider.getNodeFactory( null, aObject.getClass() );
      }
      if( nodeFactory == null ) {
        return null;
      }
    }
    // The parent argument is always null here.
    return nodeFactory.createNode( aObject, aRootElementName, null );
  }

  /**
   * Returns the node factory provider of this context.
   * @return the node factory provider of this context.
   */
  public TLinXMLNodeFactoryProvider< T > getNodeFactoryProvider() {
    return nodeFactoryProvider;
  }

  public TLcdXMLSchemaSet getSchemaInfo() {
    return mapping.getSchemaSet();
  }

  /**
   * Creates a node for the given java object.
   * @param aObject the java object
   * @param aParent the parent node, currently unused
   * @return the created node.
   */
  public T createNode( Object aObject, ILinXMLNode aParent ) {
    // This overload ignores aParent, and unlike createNode(Object, QName) it tries no fallback
    // lookup.
    QName rootElementName = null;
    if( aObject instanceof ILcdXMLElementInfo ) {
      rootElementName = ( (ILcdXMLElementInfo) aObject ).getXMLName();
    } else {
      rootElementName = TLinXMLNameProvider.getName( (TLinXMLSchemaNodeFactoryContext<ILinXMLNode>) this, aObject );
    }

    ILinXMLNodeFactory< T > nodeFactory = nodeFactoryProvider.getNodeFactory( rootElementName, aObject.getClass() );
    return nodeFactory == null ? null : nodeFactory.createNode( aObject, rootElementName, null );
  }

  public Set<String> getNamespaceURIs() {
    return namespaceURIs;
  }

  public void registerNamespaceURI( String aNamespaceURI ) {
    namespaceURIs.add( aNamespaceURI );
  }


  public Collection<TLcdDataModel> getDataModels() {
    return dataModels;
  }
}
