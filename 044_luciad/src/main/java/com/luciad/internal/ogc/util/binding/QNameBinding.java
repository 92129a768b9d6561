/*
 * Turns element text of the form prefix:name into a qualified name by resolving the prefix through
 * the PrefixMapping found in the parse context. parseValue resolves the text and passes the
 * result, which may be null, to writeValue. Empty content is accepted, and QNAME_FACTORY creates
 * instances for registration by type name.
 */
package com.luciad.internal.ogc.util.binding;

import com.luciad.format.xml.ContextValueType;
import com.luciad.format.xml.ElementDescriptor;
import com.luciad.format.xml.ParseContext;
import com.luciad.format.xml.PrefixMapping;
import com.luciad.format.xml.ResourceResolver;
import com.luciad.format.xml.handler.HandlerRegistry;
import com.luciad.format.xml.handler.ValueSink;

/**
 * Parser that parses xmlns-prefixed names and returns resolved qualified names.  The result of a successful parse is a {@link
 * com.luciad.format.xml.XmlName} value.
 */
public class QNameBinding extends HolderElement {

  public static final ValueTypeFactory QNAME_FACTORY = new QNameBindingFactory();


  public QNameBinding(HandlerRegistry aBindingRegistry, ResourceResolver aResourceResolver, ValueSink aCompositeValueSink,
    com.luciad.format.xml.XmlName aHolderType, com.luciad.format.xml.XmlName[] aTyArgs) {
    super(aBindingRegistry, aResourceResolver, aCompositeValueSink, aHolderType, aTyArgs);
  }


  /**
   * Null text gives null without consulting the context.
   */
  private static com.luciad.format.xml.XmlName resolveQName(String aString, ParseContext aContext) {
    if (aString == null) {
      return null;
    }
    // Split name and prefix
    String prefix;
    String nsuri;
    String name;
    // Only a colon after the first character splits the text. 'gml:Point' gives prefix 'gml' and
    // name 'Point'. 'Point' and ':Point' keep the whole string as the name with prefix ''. 'a:b:c'
    // gives prefix 'a' and name 'b:c'.
    int i = aString.indexOf(":");
    if (i > 0) {
      prefix = aString.substring(0, i);
      name = aString.substring(i + 1);
    } else {
      prefix = "";
      name = aString;
    }
    // Resolve namespace prefix
    PrefixMapping prefixMap = (PrefixMapping) aContext.lookup("PrefixMapping", ContextValueType.PREFIX_MAPPING);
    nsuri = prefixMap.getNamespaceURI(prefix);

    return com.luciad.format.xml.XmlName.create(nsuri, name);
  }


  @Override
  public boolean acceptsEmpty(ParseContext aContext) {
    return true;
  }

  @Override
  public void parseValue(ElementDescriptor aQname, String aValue, ParseContext aContext) {
    Object value = resolveQName(aValue, aContext);
    writeValue(value, aContext);
  }
}
