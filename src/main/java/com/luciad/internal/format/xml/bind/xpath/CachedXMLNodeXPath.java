/*
 * Answers XPath expressions shaped like //p:local[p2:key='value'] from a per-document index and
 * hands every other expression to LinXMLXPath's compile. Evaluating an IdLookupExpression finds
 * the input's document, fetches or builds a map from key value to node, and runs "." on the node
 * found. Indexes sit in this object's TLcdCache, keyed by document and then by the key's qualified
 * name, until they are removed or cleared.
 */
package com.luciad.internal.format.xml.bind.xpath;

import com.luciad.internal.format.xml.model.ILinXMLDocument;
import com.luciad.internal.format.xml.model.ILinXMLNode;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.InputSource;

/* An LinXMLXPath that directly supports expressions of the form
//ns:local[ns2:id='value'] using a cached index of the document. */
class CachedXMLNodeXPath extends LinXMLXPath implements ILcdCache {
  /**
   * Matches //p:local[p2:local2='value']; groups 3-5 hold the predicate prefix, predicate name and
   * value. Only a match of the whole expression is accepted.
   */
  private Pattern idPattern = Pattern.compile("//(\\w+):(\\w+)\\[(\\w+):(\\w+)='(.*)'\\]");
  private TLcdCache cache;

  public CachedXMLNodeXPath(TLinXMLXPathFactory aFactory) {
    super(aFactory);
  }

  public XPathExpression compile(String aExpression) throws XPathExpressionException {
    Matcher matcher = idPattern.matcher(aExpression);
    if (!matcher.matches()) {
      return super.compile(aExpression);
    }
    String prefix = matcher.group(3); // prefix of id attribute
    // Only the key's prefix, local name and value reach the lookup, and the prefix is resolved
    // now. For //a:Point[b:id='p1'] the index covers children named b:id, and p1 is looked up.
    return new IdLookupExpression(getNamespaceContext().getNamespaceURI(prefix), matcher.group(4), matcher.group(5));
  }

  private class IdLookupExpression implements XPathExpression {
    private String elementLocalName;
    private String elementNamespace;
    private String elementId;
    private XPathExpression contextExpression;

    public IdLookupExpression(String aNamespaceURI, String aElementName, String aId) {
      elementLocalName = aElementName;
      elementNamespace = aNamespaceURI;
      elementId = aId;
      try {
        // "." goes to the superclass compile and yields the looked-up item in the requested return
        // type.
        contextExpression = compile(".");
      } catch (XPathExpressionException e) {
        throw new RuntimeException(e);
      }
    }

    public String evaluate(Object aItem) throws XPathExpressionException {
      return contextExpression.evaluate(lookupItem(aItem));
    }

    public String evaluate(InputSource aSource) throws XPathExpressionException {
      throw new XPathExpressionException("This implementation only supports XPath evaluation on objects");
    }

    public Object evaluate(Object aItem, QName aReturnType) throws XPathExpressionException {
      return contextExpression.evaluate(lookupItem(aItem), aReturnType);
    }

    private Object lookupItem(Object aItem) {
      Object result = findElement(toDocument(aItem), elementId);
      // When no node carries the value, an empty list rather than null becomes the evaluation
      // context.
      return result == null ? Collections.emptyList() : result;
    }

    public Object evaluate(InputSource aSource, QName aReturnType) throws XPathExpressionException {
      throw new XPathExpressionException("InputSource not yet supported by this implementation");
    }

    Object findElement(ILinXMLDocument aModelRoot, String aId) {
      Map<String, Object> elements;
      // Indexes are kept only for documents that implement ILcdCache, stored in this object's
      // cache under the document; other documents get a fresh index on every lookup.
      if (aModelRoot instanceof ILcdCache) {
        Map<QName, Map<String, Object>> indexes = (Map<QName, Map<String, Object>>) getCachedObject(aModelRoot);
        if (indexes == null) {
          indexes = new HashMap<QName, Map<String, Object>>();
          // Cached before it is filled; the put below changes the cached map itself.
          insertIntoCache(aModelRoot, indexes);
        }
        QName indexKey = new QName(elementNamespace, elementLocalName);
        elements = indexes.get(indexKey);
        if (elements == null) {
          // Built once per document and key name; later changes to the document show only after
          // the entry is removed or the cache cleared.
          elements = buildIndex(aModelRoot);
          indexes.put(indexKey, elements);
        }
      } else {
        elements = buildIndex(aModelRoot);
      }

      return elements.get(aId);
    }

    private Map<String, Object> buildIndex(ILinXMLDocument aModelRoot) {
      Map<String, Object> result = new HashMap<String, Object>();
      indexChildren(aModelRoot, result);
      return result;
    }

    /**
     * Walks all descendants depth first, mapping each matching child's string value to the node
     * that contains it. When two children share a value, the later one in the walk wins, so two
     * b:id children "p1" leave the second one's parent.
     */
    private void indexChildren(ILinXMLNode info, Map<String, Object> aMap) {
      Iterator<ILinXMLNode> it = info.getChildren();
      while (it.hasNext()) {
        ILinXMLNode child = it.next();
        QName name = child.getName();
        if (name != null &&
            name.getLocalPart().equals(elementLocalName) &&
            elementNamespace.equals(name.getNamespaceURI())) {
          aMap.put(child.getStringValue(), info);
        }
        indexChildren(child, aMap);
      }
    }
  }

  private ILinXMLDocument toDocument(Object aItem) {
    if (aItem instanceof ILinXMLNode) {
      return ((ILinXMLNode)aItem).getDocumentInfo();
    } else {
      return getSchemaNodeFactoryContext().createNode(aItem).getDocumentInfo();
    }
  }

  public void insertIntoCache(Object aKey, Object aObject) {
    if (cache == null) {
      cache = new TLcdCache();
    }
    cache.insertIntoCache(aKey, aObject);
  }

  public Object getCachedObject(Object aKey) {
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  public Object removeCachedObject(Object aKey) {
    return cache != null ? cache.removeCachedObject(aKey) : null;
  }

  public void clearCache() {
    cache = null;
  }
}
