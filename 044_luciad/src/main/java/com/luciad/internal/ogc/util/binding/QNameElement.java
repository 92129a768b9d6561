/*
 * Encodes a qualified-name object as "prefix:localName" text for xs:QName values. Both methods
 * read the prefix mapping stored in the context under the "PrefixMapping" key in lookup scope.
 * When a non-empty namespace has no mapped prefix, declareNamespaces declares the fixed prefix
 * "myns" on the writer, and encodeValue writes that same prefix. The two methods must therefore
 * keep the same fallback for the written text to refer to a declared prefix. A name without a
 * namespace is written as its bare local name.
 */
package com.luciad.internal.ogc.util.binding;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.PrefixMapping;
import com.luciad.format.xml.XmlBindingException;
import com.luciad.format.xml.XmlContext;
import com.luciad.format.xml.XmlContextScope;
import com.luciad.format.xml.XmlHandler;
import com.luciad.format.xml.XmlPositionInfo;
import com.luciad.format.xml.XmlRuleList;
import com.luciad.format.xml.XmlWriter;
import com.luciad.format.xml.binding.EncoderFactory;
import com.luciad.format.xml.binding.EncodingOptions;
import com.luciad.format.xml.binding.SimpleTypeEncoder;

/**
 * This class deals with the QName element.
 */
public class QNameElement extends SimpleTypeEncoder {

  /**
   * Public shared factory; ElementTypes lists it, so xs:QName values get this encoder when
   * registration runs.
   */
  public static final ElementTypeFactory FACTORY = new QNameElementFactory();

  /**
   * Fallback prefix used by both methods for any namespace that the mapping lacks, whatever that
   * namespace is.
   */
  private static final String DEFAULT_PREFIX = "myns";

  public QNameElement(EncoderFactory aFactory,
                         XmlRuleList aRuleList,
                         EncodingOptions aLocale,
                         TLcdXMLName aName) {
    super(aFactory, aRuleList, aLocale, aName);
  }

  /**
   * Variant taking an array type name instead of a rule list; it hands everything unchanged to the
   * superclass.
   */
  public QNameElement(EncoderFactory aFactory,
                         EncodingOptions aLocale,
                         TLcdXMLName aType,
                         TLcdXMLName anArrayType) {
    super(aFactory, aLocale, aType, anArrayType);
  }

  /**
   * Variant taking argument names; they go unchanged to the superclass.
   */
  public QNameElement(EncoderFactory aFactory,
                         EncodingOptions aLocale,
                         TLcdXMLName aType,
                         TLcdXMLName[] anArgNames) {
    super(aFactory, aLocale, aType, anArgNames);
  }

  /**
   * Expects the position object to be an TLcdXMLName and a PrefixMapping under the "PrefixMapping" key
   * in lookup scope. Otherwise the cast or getPrefix call fails.
   */
  @Override
  public void declareNamespaces(XmlHandler aHandler, XmlPositionInfo aPositionInfo, XmlWriter aWriter, XmlContext aContext) throws XmlBindingException {
    // Declare the default prefix for a namespace that has no prefix yet.
    TLcdXMLName qName = (TLcdXMLName) aPositionInfo.getObject();
    String namespace = qName.getNameSpaceURI();
    PrefixMapping prefixContext = (PrefixMapping) aContext.getValue("PrefixMapping", XmlContextScope.LOOKUP_SCOPE);
    // Any non-null mapped prefix counts as already declared, including an empty one, so nothing is
    // added in that case.
    String mapped = prefixContext.getPrefix(namespace);
    // A null or empty namespace needs no prefix, so no declaration is made for it.
    if (mapped == null && isNonEmpty(namespace)) {
      aWriter.declarePrefix(namespace, DEFAULT_PREFIX);
    }
  }

  @Override
  public void encodeValue(XmlHandler aHandler, XmlPositionInfo aPositionInfo, XmlWriter aWriter, XmlContext aContext) throws XmlBindingException {
    PrefixMapping prefixContext = (PrefixMapping) aContext.getValue("PrefixMapping", XmlContextScope.LOOKUP_SCOPE);
    TLcdXMLName qName = (TLcdXMLName) aPositionInfo.getObject();
    String namespace = qName.getNameSpaceURI();
    // Stays null when the name has no namespace, which later selects the bare local name.
    String prefix = null;
    if (isNonEmpty(namespace)) {
      prefix = prefixContext.getPrefix(namespace);
      if (prefix == null) {
        // Uses the same fallback that declareNamespaces declared for an unmapped namespace.
        prefix = DEFAULT_PREFIX;
      }
    }

    String qname;
    // An empty mapped prefix also gives the bare local name. For example, local name "pos" with
    // its namespace mapped to "abc" gives "abc:pos", and mapped to "" gives "pos".
    if (prefix == null || prefix.length() == 0) {
      qname = qName.getLocalName();
    } else {
      qname = prefix + ":" + qName.getLocalName();
    }
    // The name object is written together with its text form.
    aWriter.writeValue(qName, qname);
  }

  private static boolean isNonEmpty(String aValue) {
    // True only when the string has at least one character; null and "" both give false.
    return aValue != null && aValue.length() > 0;
  }
}
