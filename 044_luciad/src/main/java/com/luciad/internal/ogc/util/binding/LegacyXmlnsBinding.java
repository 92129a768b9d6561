package com.luciad.internal.ogc.util.binding;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.XmlContext;
import com.luciad.format.xml.XmlContextScope;
import com.luciad.format.xml.XmlParseHandler;
import com.luciad.format.xml.XmlSchemaContext;
import com.luciad.format.xml.binding.AbstractElementBinding;
import com.luciad.format.xml.binding.ElementBindingFactory;
import com.luciad.format.xml.binding.EncodingOptions;
import com.luciad.util.Property;
import com.luciad.util.PropertyList;

/**
 * Support for xmlns namespace declarations in properties, rather than object elements.
 * The bindProperties method recovers namespace bindings expressed using xmlns attributes: for each property whose
 * name is in the xmlns namespace, its local name and value are pushed into the context, and are thus available
 * during the handling of child elements.
 *
 * @deprecated use XmlnsAwareBinding instead
 */
@Deprecated
public abstract class LegacyXmlnsBinding extends AbstractElementBinding {

  /**
   * Passes its arguments to AbstractElementBinding unchanged. It adds the xmlns handling in
   * bindProperties only.
   */
  protected LegacyXmlnsBinding(ElementBindingFactory aBindingFactory, XmlSchemaContext aSchemaContext,
                               EncodingOptions anOpts, TLcdXMLName type) {
    super(aBindingFactory, aSchemaContext, anOpts, type);
  }

  protected LegacyXmlnsBinding(ElementBindingFactory aBindingFactory, XmlSchemaContext aSchemaContext,
                               EncodingOptions anOpts, TLcdXMLName type,
                               TLcdXMLName[] anArgTypeNames) {
    super(aBindingFactory, aSchemaContext, anOpts, type, anArgTypeNames);
  }

  @Override
  public void bindProperties(XmlParseHandler aHandler, PropertyList aProperties, Object aParent, XmlContext aContext) {
    // A null property array skips the xmlns scan, but the superclass is still called.
    Property[] props = aProperties.getProperties();
    if (props != null) {
      for (int i = 0; i < props.length; i++) {
        // Property keys must be TLcdXMLName with a non-null namespace. Otherwise the cast or
        // equalsIgnoreCase call fails.
        TLcdXMLName key = (TLcdXMLName) props[i].getKey();
        // The namespace test ignores case. The matching logic is the same as in XmlnsAwareBinding.
        if (key.getNameSpaceURI().equalsIgnoreCase("xmlns")) {
          // Stores local name to value in declaration scope, so child elements can look up the
          // declared namespace.
          aContext.putValue(key.getLocalName(), props[i].getValue(), XmlContextScope.DECLARATION_SCOPE);
        }
      }
    }
    // Runs after the scan, so the declarations are already in the context. The xmlns properties
    // are still passed on to the superclass.
    super.bindProperties(aHandler, aProperties, aParent, aContext);
  }
}
