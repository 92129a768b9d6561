/*
 * Builds XML tree nodes for data objects and answers attribute, child and ID queries on them by
 * handing each query to a shared DataObjectTypeCodec. The codec is bound to its data type
 * properties lazily, on the first query that needs it, using the object factory that the context's
 * mapping registers for the codec's type ID and this factory's node class. Named child lookups
 * reuse the full child iterator and wrap it in NameFilterIterator, which keeps only matching
 * children. Objects that carry their own element info become global elements, and all other
 * objects become local elements.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.format.xml.bind.ILcdXMLElementInfo;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.internal.format.xml.bind.schema.ALinXMLSchemaNodeFactory;
import com.luciad.internal.format.xml.bind.schema.TLinXMLSchemaNodeFactoryContext;
import com.luciad.internal.format.xml.model.ILinXMLNode;
import com.luciad.internal.format.xml.model.TLinXMLGlobalElement;
import com.luciad.internal.format.xml.model.TLinXMLLocalElement;

import java.util.Iterator;

import javax.xml.namespace.QName;

/**
 * Creates XML nodes for data objects, delegating the navigation of the nodes to a type codec.
 */
class DataObjectNodeFactory extends ALinXMLSchemaNodeFactory<ILinXMLNode> {

  private final DataObjectTypeCodec typeCodec;
  /**
   * Set once the codec's properties have been bound, so that getNodeCodec binds them only on the
   * first call.
   */
  private boolean initialized;

  /**
   * Constructs the node factory with the specified type codec.
   */
  DataObjectNodeFactory( Class<?> aClass, DataObjectTypeCodec aTypeAdapter, TLcdXMLSchemaTypeIdentifier aBaseTypeId, TLinXMLSchemaNodeFactoryContext<ILinXMLNode> aContext ) {
    super( aBaseTypeId, aClass, aContext );
    typeCodec = aTypeAdapter;
  }

  @Override
  protected ILinXMLNode getDeclaredAttribute( ILinXMLNode aNode, QName aName ) {
    return getNodeCodec().getAttributeNode( aNode, aName );
  }

  @Override
  protected Iterator<ILinXMLNode> getDeclaredAttributes( ILinXMLNode aNode ) {
    return getNodeCodec().getAttributeNodes( aNode );
  }

  @Override
  protected Iterator<ILinXMLNode> getDeclaredChildren( ILinXMLNode aNode ) {
    return getNodeCodec().getChildNodes( aNode );
  }

  @Override
  protected Iterator<ILinXMLNode> getDeclaredChildren( ILinXMLNode aNode, QName aName ) {
    // Children are matched by exact name, by schema substitution, or by local part when the
    // requested name has no namespace.
    Iterator<ILinXMLNode> allChildren = getDeclaredChildren( aNode );
    return new NameFilterIterator( allChildren, aName, getContext() );
  }

  @Override
  protected String getDeclaredID( ILinXMLNode aNode, int aIndex ) {
    return getNodeCodec().getAttributeValue( aNode, aIndex );
  }

  @Override
  protected int getDeclaredIDCount( ILinXMLNode aNode ) {
    return getNodeCodec().getAttributeCount( aNode );
  }

  /**
   * The name of a local element is looked up from the mapping, because no name is supplied here.
   */
  public ILinXMLNode createElement( Object aObject, ILinXMLNode aParent ) {
    if ( aObject instanceof ILcdXMLElementInfo ) {
      return new TLinXMLGlobalElement( aParent, (ILcdXMLElementInfo) aObject, this );
    }
    QName name = TLinXMLNameProvider.fromMapping( getContext().getMapping() ).getName( aObject );
    return new TLinXMLLocalElement( aParent, aObject, name, this );
  }

  /**
   * An element info object carries its own name, so aName is used only for local elements.
   */
  public ILinXMLNode createElement( Object aObject, QName aName, ILinXMLNode aParent ) {
    if ( aObject instanceof ILcdXMLElementInfo ) {
      return new TLinXMLGlobalElement( aParent, (ILcdXMLElementInfo) aObject, this );
    }
    return new TLinXMLLocalElement( aParent, aObject, aName, this );
  }

  /**
   * Returns the codec, binding its properties first if needed. The object factory found for the
   * type ID and node class must be a TLinXMLDataObjectSchemaObjectFactory, or the cast fails.
   */
  private DataObjectTypeCodec getNodeCodec() {
    if ( !initialized ) {
      TLinXMLDataObjectSchemaObjectFactory<?> objectFactory = (TLinXMLDataObjectSchemaObjectFactory<?>) getContext().getMapping().getTypeObjectFactoryProvider().getTypeObjectFactory( typeCodec.getTypeId(), getNodeClass(), true );
      typeCodec.bindProperties( objectFactory.getTermToPropertyMapping(), objectFactory.getType() );
      initialized = true;
    }
    return typeCodec;
  }

  @Override
  public String toString() {
    return "XMLNodeFactory for [" + typeCodec.getTypeId() + "," + getNodeClass() + "]";
  }

  @Override
  public ILinXMLNode createNode( Object aObject, QName aName, ILinXMLNode aParent ) {
    return createElement( aObject, aName, aParent );
  }

  /**
   * Name filter iterator
   */
  private static class NameFilterIterator implements Iterator<ILinXMLNode> {
    private final Iterator<ILinXMLNode> delegate;
    private final QName filterName;
    private final TLinXMLSchemaNodeFactoryContext<ILinXMLNode> context;
    private ILinXMLNode nextNode;

    NameFilterIterator( Iterator<ILinXMLNode> aDelegate, QName aName, TLinXMLSchemaNodeFactoryContext<ILinXMLNode> aContext ) {
      delegate = aDelegate;
      filterName = aName;
      context = aContext;
      // Looks ahead at once, so hasNext can answer from nextNode alone.
      advance();
    }

    @Override
    public boolean hasNext() {
      return nextNode != null;
    }

    public ILinXMLNode consumeNext() {
      ILinXMLNode result = nextNode;
      advance();
      return result;
    }

    @Override
    public String toString() {
      return "Filter[" + filterName.getLocalPart() + "] in " + delegate.toString();
    }

    /**
     * Pulls nodes from the delegate until one matches, leaving it in nextNode, and skips null
     * nodes. For example, a filter of {""}name accepts a child named {urn:a}name through the local
     * part rule. If the delegate runs out, nextNode is null and iteration ends.
     */
    private void advance() {
      while ( delegate.hasNext() ) {
        nextNode = delegate.next();
        if ( nextNode != null) {
          if (filterName.equals( nextNode.getName() )) {
            return;
          }
          else if ( context.getMapping().getSchemaSet().isSubstitutableBy( filterName, nextNode.getName() ) ) {
            return;
          }
          else if ( "".equals( filterName.getNamespaceURI() ) && filterName.getLocalPart().equals( nextNode.getName().getLocalPart() ) ) {
            return;
          }
        }
      }
      nextNode = null;
    }

    /**
     * Removal is not supported, and this method always throws.
     */
    @Override
    public void remove() {
      throw new IllegalArgumentException();
    }

    @Override
    public ILinXMLNode next() {
      return consumeNext();
    }
  }

}
