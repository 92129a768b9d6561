package com.luciad.internal.format.xml.stream;

import java.util.Map;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.stream.Location;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * This class wraps another XMLStreamReader in order to replace the namespaces of element names.
 */
class NamespaceConvertingXMLStreamReader implements XMLStreamReader {

  /**
   * Only getName and the three getNamespaceURI variants convert. getAttributeName,
   * getAttributeNamespace, getNamespaceContext, getPrefix and require still see the original URIs.
   */
  private XMLStreamReader delegate;
  /**
   * A null namespace from the delegate is also used as a lookup key, so the map must accept null
   * keys. A key mapped to null counts as unmapped.
   */
  private Map<String, String> convertedNamespaces;

  /**
   * Create a new instance.
   * @param aDelegate The reader over which this class adds an additional level.
   * @param aConvertedNamespaces A map of conversions.
   */
  public NamespaceConvertingXMLStreamReader(XMLStreamReader aDelegate, Map<String, String> aConvertedNamespaces) {
    delegate = aDelegate;
    convertedNamespaces = aConvertedNamespaces;
  }

  @Override
  public void close() throws XMLStreamException {
    delegate.close();
  }

  @Override
  public int getAttributeCount() {
    return delegate.getAttributeCount();
  }

  @Override
  public String getAttributeLocalName(int index) {
    return delegate.getAttributeLocalName(index);
  }

  @Override
  public QName getAttributeName(int index) {
    return delegate.getAttributeName(index);
  }

  @Override
  public String getAttributeNamespace(int index) {
    return delegate.getAttributeNamespace(index);
  }

  @Override
  public String getAttributePrefix(int index) {
    return delegate.getAttributePrefix(index);
  }

  @Override
  public String getAttributeType(int index) {
    return delegate.getAttributeType(index);
  }

  @Override
  public String getAttributeValue(int index) {
    return delegate.getAttributeValue(index);
  }

  @Override
  public String getAttributeValue(String namespaceURI, String localName) {
    return delegate.getAttributeValue(namespaceURI, localName);
  }

  @Override
  public String getCharacterEncodingScheme() {
    return delegate.getCharacterEncodingScheme();
  }

  @Override
  public String getElementText() throws XMLStreamException {
    return delegate.getElementText();
  }

  @Override
  public String getEncoding() {
    return delegate.getEncoding();
  }

  @Override
  public int getEventType() {
    return delegate.getEventType();
  }

  @Override
  public String getLocalName() {
    return delegate.getLocalName();
  }

  @Override
  public Location getLocation() {
    return delegate.getLocation();
  }

  /**
   * Checks whether the namespace needs to be converted.
   * If so, returns a new QName consisting of the converted namespace and the local part, otherwise falls back to the original name.
   */
  @Override
  public QName getName() {
    QName name = delegate.getName();
    String namespace = name.getNamespaceURI();
    // Only the URI changes. The two-argument QName has an empty prefix, so a converted name loses
    // its original prefix. Example: with "urn:a" mapped to "urn:b", {urn:a}Point is returned as
    // {urn:b}Point, while {urn:c}Point is returned unchanged as the delegate's own QName.
    return convertedNamespaces.get(namespace) != null ? new QName(convertedNamespaces.get(namespace), name.getLocalPart()) : name;
  }

  @Override
  public NamespaceContext getNamespaceContext() {
    return delegate.getNamespaceContext();
  }

  @Override
  public int getNamespaceCount() {
    return delegate.getNamespaceCount();
  }

  @Override
  public String getNamespacePrefix(int index) {
    return delegate.getNamespacePrefix(index);
  }

  /**
   * Checks whether the namespace needs to be converted.
   * If so, returns the converted version, otherwise falls back to the original namespace.
   */
  @Override
  public String getNamespaceURI() {
    String namespace = delegate.getNamespaceURI();
    // Unmapped URIs, and URIs mapped to null, are returned as the delegate gave them.
    return convertedNamespaces.get(namespace) != null ? convertedNamespaces.get(namespace) : namespace;
  }

  /**
   * Checks whether the namespace needs to be converted.
   * If so, returns the converted version, otherwise falls back to the original namespace.
   */
  @Override
  public String getNamespaceURI(int index) {
    String namespace = delegate.getNamespaceURI(index);
    // Uses the same rule as getNamespaceURI(), so URIs in the namespace declarations of the
    // current element are converted as well.
    return convertedNamespaces.get(namespace) != null ? convertedNamespaces.get(namespace) : namespace;
  }

  /**
   * Checks whether the namespace needs to be converted.
   * If so, returns the converted version, otherwise falls back to the original namespace.
   */
  @Override
  public String getNamespaceURI(String prefix) {
    String namespace = delegate.getNamespaceURI(prefix);
    // The prefix is resolved by the delegate first and the result is then converted. getPrefix
    // still returns the original prefix.
    return convertedNamespaces.get(namespace) != null ? convertedNamespaces.get(namespace) : namespace;
  }

  @Override
  public String getPIData() {
    return delegate.getPIData();
  }

  @Override
  public String getPITarget() {
    return delegate.getPITarget();
  }

  @Override
  public String getPrefix() {
    return delegate.getPrefix();
  }

  @Override
  public Object getProperty(String name) throws IllegalArgumentException {
    return delegate.getProperty(name);
  }

  @Override
  public String getText() {
    return delegate.getText();
  }

  @Override
  public char[] getTextCharacters() {
    return delegate.getTextCharacters();
  }

  @Override
  public int getTextCharacters(int sourceStart, char[] target, int targetStart, int length) throws XMLStreamException {
    return delegate.getTextCharacters(sourceStart, target, targetStart, length);
  }

  @Override
  public int getTextLength() {
    return delegate.getTextLength();
  }

  @Override
  public int getTextStart() {
    return delegate.getTextStart();
  }

  @Override
  public String getVersion() {
    return delegate.getVersion();
  }

  @Override
  public boolean hasName() {
    return delegate.hasName();
  }

  @Override
  public boolean hasNext() throws XMLStreamException {
    return delegate.hasNext();
  }

  @Override
  public boolean hasText() {
    return delegate.hasText();
  }

  @Override
  public boolean isAttributeSpecified(int index) {
    return delegate.isAttributeSpecified(index);
  }

  @Override
  public boolean isCharacters() {
    return delegate.isCharacters();
  }

  @Override
  public boolean isEndElement() {
    return delegate.isEndElement();
  }

  @Override
  public boolean isStandalone() {
    return delegate.isStandalone();
  }

  @Override
  public boolean isStartElement() {
    return delegate.isStartElement();
  }

  @Override
  public boolean isWhiteSpace() {
    return delegate.isWhiteSpace();
  }

  @Override
  public int next() throws XMLStreamException {
    return delegate.next();
  }

  @Override
  public int nextTag() throws XMLStreamException {
    return delegate.nextTag();
  }

  @Override
  public void require(int type, String namespaceURI, String localName) throws XMLStreamException {
    delegate.require(type, namespaceURI, localName);
  }

  @Override
  public boolean standaloneSet() {
    return delegate.standaloneSet();
  }

}
