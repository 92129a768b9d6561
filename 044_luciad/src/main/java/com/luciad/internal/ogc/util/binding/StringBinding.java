/*
 * Writes the text of a simple element to the value sink after passing it through toValue. Empty
 * content is accepted, and STRING_FACTORY creates instances registered under the XML Schema string
 * type.
 */
package com.luciad.internal.ogc.util.binding;

import com.luciad.format.xml.ElementDescriptor;
import com.luciad.format.xml.ParseContext;
import com.luciad.format.xml.ResourceResolver;
import com.luciad.format.xml.handler.HandlerRegistry;
import com.luciad.format.xml.handler.ValueSink;

/**
 * Parser that recognizes the contents of a simple element defined in the
 * XML Schema namespace
 */
public class StringBinding extends HolderElement {

  public static final ValueTypeFactory STRING_FACTORY = new StringBindingFactory();


  /**
   * Gives no type arguments to the parent, unlike the five-argument constructor that the factory
   * uses.
   */
  public StringBinding(HandlerRegistry aBindingRegistry, ResourceResolver aResourceResolver, ValueSink aCompositeValueSink, com.luciad.format.xml.XmlName tyName) {
    super(aBindingRegistry, aResourceResolver, aCompositeValueSink, tyName);
  }


  public StringBinding(HandlerRegistry aBindingRegistry, ResourceResolver aResourceResolver, ValueSink aCompositeValueSink, com.luciad.format.xml.XmlName aHolderType, com.luciad.format.xml.XmlName[] aTyArgs) {
    super(aBindingRegistry, aResourceResolver, aCompositeValueSink, aHolderType, aTyArgs);
  }


  public void parseValue(ElementDescriptor aQname, String aValue, ParseContext aContext) {
    Object o = toValue(aValue);
    writeValue(o, aContext);
  }


  @Override
  public boolean acceptsEmpty(ParseContext aContext) {
    return true;
  }

  /**
   * Returns the text itself; a subclass may override this to change what parseValue writes.
   */
  protected Object toValue(String aValue) {
    return aValue;
  }
}
