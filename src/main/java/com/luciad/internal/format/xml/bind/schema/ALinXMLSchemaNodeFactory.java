package com.luciad.internal.format.xml.bind.schema;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;

import java.util.Iterator;

import javax.xml.namespace.QName;

/**
 * A simple <code>ILinXMLSchemaNodeFactory</code> implementation, using a nullable parent
 * <code>ILinXMLSchemaNodeFactory</code>. If the parent is <code>null</code>, this factory will not
 * traverse the inheritance hierarchy.
 */
public abstract class ALinXMLSchemaNodeFactory<T> implements
                                                  ILinXMLSchemaNodeFactory<T> {

  private Class<?> nodeClass;
  private TLcdXMLSchemaTypeIdentifier superTypeId;
  private ILinXMLSchemaNodeFactory<T> parentFactory;
  private TLinXMLSchemaNodeFactoryContext<T> context;


  public ALinXMLSchemaNodeFactory(
      TLcdXMLSchemaTypeIdentifier aSuperTypeId,
      Class<?> aClass,
      TLinXMLSchemaNodeFactoryContext<T> aContext ) {
    context = aContext;
    nodeClass = aClass;
    superTypeId = aSuperTypeId;
  }

  /**
   * Returns the declared attributes for the given node.
   *
   * @param aNode The node to obtain the attributes for.
   * @return an iterator over the node's attributes.
   */
  protected abstract Iterator<T> getDeclaredAttributes( T aNode );

  /**
   * Returns the declared children for the given node.
   *
   * @param aNode The node to obtain the children for.
   * @return an iterator over the node's children.
   */
  protected abstract Iterator<T> getDeclaredChildren( T aNode );

  /**
   * Returns the declared attribute by the given element name.
   *
   * @param aNode  The node to obtain the attribute for.
   * @param aName The element name of the child.
   * @return an attribute, or <code>null</code> if it has none.
   *
   * @see ILinXMLSchemaNodeFactory#getAttribute(Object, javax.xml.namespace.QName)
   */
  protected abstract T getDeclaredAttribute( T aNode, QName aName );

  /**
   * Returns the declared child by the given element name.
   *
   * @param aNode  The node to obtain the children for.
   * @param aName The element name of the child.
   * @return an iterator over the node's children.
   *
   * @see ILinXMLSchemaNodeFactory#getChildren(Object, javax.xml.namespace.QName)
   */
  protected abstract Iterator<T> getDeclaredChildren( T aNode, QName aName );

  /**
   * Returns the number of declared IDs for the given node.
   *
   * @param aNode The node.
   * @return a positive number, if the node has IDs, 0 otherwise.
   */
  protected abstract int getDeclaredIDCount( T aNode );

  /**
   * Returns the declared ID by the given index. getDeclaredID( aNode, 0) should return the first
   * declared ID.
   *
   * @param aNode   The node.
   * @param aIndex The ID index.
   * @return an ID.
   *
   * @see ILinXMLSchemaNodeFactory#getID(Object, int)
   */
  protected abstract String getDeclaredID( T aNode, int aIndex );

  /**
   * Return the context for this factory.
   *
   * @return the context for this factory.
   */
  protected TLinXMLSchemaNodeFactoryContext<T> getContext() {
    return context;
  }

  /**
   * Returns the model node class for this factory.
   *
   * @return the model node class.
   */
  protected Class<?> getNodeClass() {
    return nodeClass;
  }

  /**
   * Parent children come first and derived ones after; the chain is built only when the parent
   * yields something, so a plain declared iterator is returned otherwise.
   */
  @Override
  public Iterator<T> getChildren( final T aNode ) {
    ILinXMLSchemaNodeFactory<T> parentFactory = getParentFactory();
    // The parent's factory ones are first,
    // and the more derived ones after.

    Iterator<T> result = getDeclaredChildren( aNode );

    if ( parentFactory != null ) {
      Iterator<T> it = parentFactory.getChildren( aNode );
      if ( it.hasNext() ) {
        result = new ChainedIterator<T>( it, result );
      }
    }
    return result;
  }

  @Override
  public Iterator<T> getAttributes( final T aNode ) {
    ILinXMLSchemaNodeFactory<T> parentFactory = getParentFactory();
    // The parent's factory ones are first,
    // and the more derived ones after.

    Iterator<T> result = getDeclaredAttributes( aNode );

    if ( parentFactory != null ) {
      Iterator<T> it = parentFactory.getAttributes( aNode );
      if ( it.hasNext() ) {
        result = new ChainedIterator<T>( it, result );
      }
    }
    return result;
  }

  /**
   * A declared attribute hides a parent attribute with the same name; the parent is asked only on
   * a miss.
   */
  @Override
  public T getAttribute( final T aNode, final QName aName ) {
    T result = getDeclaredAttribute( aNode, aName );
    // The more derived ones take priority over the older ones.
    if ( result == null ) {
      ILinXMLSchemaNodeFactory<T> parentFactory = getParentFactory();
      if ( parentFactory != null ) {
        result = parentFactory.getAttribute( aNode, aName );
      }
    }
    return result;
  }

  @Override
  public Iterator<T> getChildren( final T aNode, final QName aName ) {
    Iterator<T> result = getDeclaredChildren( aNode, aName );
    // The parent's factory ones are first,
    // and the more derived ones after.

    ILinXMLSchemaNodeFactory<T> parentFactory = getParentFactory();
    if ( parentFactory != null ) {
      Iterator<T> it = parentFactory.getChildren( aNode, aName );
      if ( it.hasNext() ) {
        result = new ChainedIterator<T>( it, result );
      }
    }
    return result;
  }

  /**
   * Returns the parent's <code>ILinXMLSchemaNodeFactory</code>.
   *
   * @return a parent <code>ILinXMLSchemaNodeFactory</code>, or <code>null</code> if none exists.
   */
  ILinXMLSchemaNodeFactory<T> getParentFactory() {
    if ( parentFactory == null ) {
      if ( superTypeId != null && nodeClass != null ) {
        parentFactory = createParentFactory( superTypeId, nodeClass );
      }
    }
    return parentFactory;
  }

  /**
   * Tries to create a parent <code>ILinXMLSchemaNodeFactory</code> instance.
   * 
   * @param aSuperTypeId the super type identifier
   * @param aSuperClass the super class in the class model
   * @return a <code>ILinXMLSchemaNodeFactory</code> instance for the provided super type and super class.
   */
  protected ILinXMLSchemaNodeFactory<T> createParentFactory(
      TLcdXMLSchemaTypeIdentifier aSuperTypeId,
      Class<?> aSuperClass
  ) {
    return context.getSchemaNodeFactoryProvider().getSchemaNodeFactory( aSuperTypeId, aSuperClass );
  }

  /**
   * IDs are numbered parent first, then declared. Example: with 2 parent IDs, index 3 maps to
   * declared ID 1. An index below the parent count implies a parent exists.
   */
  @Override
  public String getID( T aNode, int aIndex ) {
    int parentCount = countParentIDs( aNode );
    if ( aIndex >= parentCount ) {
      return getDeclaredID( aNode, aIndex - parentCount );
    }
    else {
      return getParentFactory().getID( aNode, aIndex );
    }
  }

  @Override
  public int getIDCount( T aNode ) {
    int result = getDeclaredIDCount( aNode );

    ILinXMLSchemaNodeFactory<T> parentFactory = getParentFactory();
    if ( parentFactory != null ) {
      result += parentFactory.getIDCount( aNode );
    }
    return result;
  }

  /**
   * Returns 0 when there is no parent, so all indexes go to the declared IDs.
   */
  private int countParentIDs( T aNode ) {
    ILinXMLSchemaNodeFactory<T> parentFactory = getParentFactory();
    return parentFactory != null ? parentFactory.getIDCount( aNode ) : 0;
  }

  /**
   * Yields all of the first iterator, then the second; next on an exhausted chain defers to the
   * second iterator's behaviour.
   */
  private static class ChainedIterator<T> implements Iterator<T> {

    private Iterator<? extends T> first;
    private Iterator<? extends T> second;

    public ChainedIterator( Iterator<? extends T> aIt1, Iterator<? extends T> aIt2 ) {
      first = aIt1;
      second = aIt2;
    }

    @Override
    public boolean hasNext() {
      return first.hasNext() || second.hasNext();
    }

    @Override
    public T next() {
      if ( first.hasNext() ) {
        return first.next();
      }
      else {
        return second.next();
      }
    }

    /**
     * Removal is silently ignored rather than refused.
     */
    @Override
    public void remove() {
      // No op
    }
  }
}
