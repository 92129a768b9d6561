/*
 * Document node at the top of a node tree, with exactly one child: the root node given at
 * construction. Besides navigation, it answers getElementById from an ID index built lazily over
 * the whole tree. The index is stored in a TLcdCache that the ILcdCache methods expose, so
 * clearing the cache forces the index to be rebuilt on the next lookup.
 */
package com.luciad.internal.format.xml.model;

import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.jaxen.util.SingleObjectIterator;

public class TLinXMLDocument implements ILinXMLDocument, ILcdCache {

  private static final String idMapKey = "idMap";

  private ILinXMLNode rootNode;
  private TLcdCache cache = new TLcdCache();

  public TLinXMLDocument(LinXMLAbstractNode aRootNode) {
    rootNode = aRootNode;
  }

  public String getBaseURI() {
    throw new UnsupportedOperationException("This operation is not yet supported by this implementation");
  }

  public ILinXMLNode getRootNode() {
    return rootNode;
  }

  public ILinXMLDocument resolve(String aURI) {
    throw new UnsupportedOperationException("This operation is not yet supported by this implementation");
  }

  public ILinXMLNode getElementById(String aID) {
    // Returns null when no node in the tree carries the ID.
    return (ILinXMLNode) getIdMap().get(aID);
  }

  /**
   * Synchronized so that concurrent first lookups build the index only once.
   */
  private synchronized Map<String, Object> getIdMap() {
    Map<String, Object> idMap = ((Map<String, Object>)cache.getCachedObject(idMapKey));
    if (idMap == null) {
      idMap = new HashMap<String, Object>();
      cache.insertIntoCache(idMapKey, idMap);
      indexIds(getRootNode(), idMap);
    }
    return idMap;
  }

  /**
   * Walks the tree depth-first, visiting each node before its children, and skips null IDs. When
   * two nodes share an ID, the one visited later replaces the earlier, so if a root and its child
   * both have ID "a", "a" maps to the child.
   */
  private void indexIds(ILinXMLNode aChild, Map<String, Object> aIDMap) {
    for (int i = 0; i < aChild.getIDCount(); i++) {
      String id = aChild.getID(i);
      if (id != null) {
        aIDMap.put(id, aChild);
      }
    }
    Iterator<ILinXMLNode> it = aChild.getChildren();
    while (it.hasNext()) {
      indexIds(it.next(), aIDMap);
    }
  }

  @Override
  public ILinXMLNode getAttribute(QName aQName) {
    return null;
  }

  @Override
  public Iterator<ILinXMLNode> getAttributes() {
    List<ILinXMLNode> emptyList = Collections.emptyList();
    return emptyList.iterator();
  }

  @Override
  public Iterator<ILinXMLNode> getChildren() {
    return new SingleObjectIterator(getRootNode());
  }

  @Override
  public Iterator<ILinXMLNode> getChildren(QName aQName) {
    // Matches the QName only against the root node's name, since the root is the sole child.
    if (getRootNode().getName().equals(aQName)) {
      return getChildren();
    } else {
      List<ILinXMLNode> emptyList = Collections.emptyList();
      return emptyList.iterator();
    }
  }

  @Override
  public ILinXMLDocument getDocumentInfo() {
    return this;
  }

  @Override
  public QName getName() {
    return null;
  }

  @Override
  public ELinXMLNodeType getNodeType() {
    return ELinXMLNodeType.DOCUMENT;
  }

  @Override
  public ILinXMLNode getParent() {
    return null;
  }

  @Override
  public String getStringValue() {
    return "";
  }

  @Override
  public Object getUnderlyingObject() {
    return null;
  }

  @Override
  public String getID(int aIndex) {
    throw new IndexOutOfBoundsException();
  }

  @Override
  public int getIDCount() {
    return 0;
  }

  // Implementation of ILcdCache.

  public void clearCache() {
    cache.clearCache();
  }

  public Object getCachedObject(Object aKey) {
    return cache.getCachedObject(aKey);
  }

  public void insertIntoCache(Object aKey, Object aValue) {
    cache.insertIntoCache(aKey, aValue);
  }

  public Object removeCachedObject(Object aKey) {
    return cache.removeCachedObject(aKey);
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof TLinXMLDocument)) {
      return false;
    } else if (obj == this) {
      return true;
    }
    // Two documents are equal when their root nodes are equal; the cache is not compared.
    return getRootNode().equals(((TLinXMLDocument)obj).getRootNode());
  }
}
