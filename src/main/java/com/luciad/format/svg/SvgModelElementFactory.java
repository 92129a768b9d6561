package com.luciad.format.svg;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ModelDescriptorFactory;

import org.xml.sax.Attributes;

/**
 * <p>An extension of the {@link com.luciad.model.ModelDescriptorFactory} interface that creates elements from
 * SVG XML elements.</p>
 */
public interface SvgModelElementFactory extends ModelDescriptorFactory {
  /**
   * <p>Create a new element for an XML element.</p>
   *
   * @param aNamespaceURI     the namespace URI of the XML element
   * @param aLocalName        the local name of the XML element
   * @param aQName            the qualified name of the XML element
   * @param aParentDescriptor the {@link Model} to which the created element will be added.
   * @param aAttributes       the list of attributes of the XML element.
   *
   * @return the created {@link ModelDescriptor}
   */
  ILcdModelDescriptor createElement(String aNamespaceURI, String aLocalName, String aQName, ILcdModel aParentDescriptor, Attributes aAttributes);
}
