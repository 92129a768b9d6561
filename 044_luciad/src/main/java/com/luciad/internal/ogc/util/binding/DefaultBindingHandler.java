/*
 * Gives fixed answers for any element: every capability is reported as supported, each element may
 * appear at most once, and no default value, string, name, object or item type is given. Only
 * getStringValue inspects the element state, returning its content when that content is a String.
 */
package com.luciad.internal.ogc.util.binding;

import com.luciad.format.xml.AbstractBindingHandler;
import com.luciad.format.xml.BindingLoader;
import com.luciad.format.xml.BindingSchema;
import com.luciad.format.xml.ElementDescriptor;
import com.luciad.format.xml.ElementState;

/**
 * Binding handler that supports every element and reads a single string value from the element state.
 */
public class DefaultBindingHandler extends AbstractBindingHandler {

  public DefaultBindingHandler(BindingLoader aBindingLoader, BindingSchema aHolderType) {
    super(aBindingLoader, aHolderType);
  }

  @Override
  public boolean isSupported(ElementDescriptor aQname, ElementState aContext, int aCapability) {
    return true;
  }

  /**
   * Together with getMinOccurs returning 0, this makes each element optional and single-valued.
   */
  @Override
  public int getMaxOccurs(ElementDescriptor aQname, ElementState aContext) {
    return 1;
  }

  @Override
  public Object getDefaultValue(ElementDescriptor aQname, ElementState aContext, int aNamespaceIndex) {
    return null;
  }

  @Override
  public String getDefaultString(ElementDescriptor aQname, ElementState aContext, int aNamespaceIndex) {
    return null;
  }

  @Override
  public com.luciad.format.xml.XmlName getItemType(ElementDescriptor aQname, ElementState aContext, int aNamespaceIndex) {
    return null;
  }

  @Override
  public int getMinOccurs(ElementDescriptor aQname, ElementState aContext) {
    return 0;
  }

  @Override
  public com.luciad.format.xml.XmlName getDefaultName(ElementDescriptor aQname, ElementState aContext, int aNamespaceIndex) {
    return null;
  }

  @Override
  public Object getDefaultObject(ElementDescriptor aQname, ElementState aContext, int aNamespaceIndex) {
    return null;
  }

  /**
   * Content of any other type, or null content, gives null rather than a conversion such as
   * toString.
   */
  @Override
  public String getStringValue(ElementDescriptor aQname, ElementState aContext, int aNamespaceIndex) {
    return aContext.getContent() instanceof String ? (String) aContext.getContent() : null;
  }
}
