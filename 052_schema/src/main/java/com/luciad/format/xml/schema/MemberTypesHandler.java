/*
 * Turns a space-separated memberTypes attribute into qualified names and appends them to a Vector
 * that is created as the element's value.
 */
package com.luciad.format.xml.schema;

import com.luciad.format.xml.TLcdXMLName;

import com.luciad.format.xml.BasicElementHandler;
import com.luciad.format.xml.ContextScope;
import com.luciad.format.xml.DecodingContext;
import com.luciad.format.xml.FactoryProvider;
import com.luciad.format.xml.HandlerResolver;
import com.luciad.format.xml.PrefixMapping;
import com.luciad.format.xml.XmlElement;
import com.luciad.util.ValueMap;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Collects a union's memberTypes as a Vector of TLcdXMLName, in the order they are listed.
 */
class MemberTypesHandler extends BasicElementHandler {

  public MemberTypesHandler(HandlerResolver parser, FactoryProvider typeFactory) {
    super(parser, typeFactory);
  }

  @Override
  protected void onEndElement(XmlElement element, ValueMap attributes, DecodingContext context) {
    // Unprefixed names take the default namespace from the namespace scope. Prefixes are resolved
    // through the PrefixMapping in the prefix scope.
    String nsURI = (String) context.getValue(ParserKeys.NAMESPACE, ContextScope.NAMESPACE_SCOPE);
    PrefixMapping uriResolver = (PrefixMapping) context.getValue("PrefixMapping", ContextScope.PREFIX_SCOPE);
    String strMemberTypes = (String) attributes.get(SchemaNames.MEMBER_TYPES);

    // A missing or empty attribute leaves the Vector empty.
    if (strMemberTypes != null && !strMemberTypes.equals("")) {
      // Splits on spaces only, and runs of spaces give no empty tokens. Tabs or newlines stay
      // inside a token.
      StringTokenizer tokenizer = new StringTokenizer(strMemberTypes, " ");
      while (tokenizer.hasMoreTokens()) {
        String memberType = tokenizer.nextToken();
        String ns;
        // Example: "xs:int myType" gives int in the namespace mapped to xs, and myType in the
        // current namespace.
        if (SchemaHelper.getPrefix(memberType) != null) {
          ns = uriResolver.getNamespaceURI(SchemaHelper.getPrefix(memberType));
        } else {
          ns = nsURI;
        }
        TLcdXMLName qName = TLcdXMLName.getInstance(ns, SchemaHelper.getLocalName(memberType));
        getMemberTypes(context).addElement(qName);
      }
    }
  }

  protected Vector getMemberTypes(DecodingContext context) {
    return (Vector) super.getObjectFrom(context);
  }

  @Override
  protected Object createValue(XmlElement element, ValueMap attributes, DecodingContext context) {
    // A fresh Vector for each element, filled by onEndElement.
    return new Vector();
  }
}
