/*
 * Fills an ElementDecl from an element or wildcard particle. It resolves the ref and
 * substitutionGroup names, sets the occurrence bounds, and takes the type from a nested element or
 * wildcard child. A per-particle ParticleState records whether a ref or such a child was seen;
 * onStartChild reads it and falls back to anyType when neither was.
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

class ParticleHandler extends BasicElementHandler {

  public ParticleHandler(HandlerResolver parser, FactoryProvider typeFactory) {
    super(parser, typeFactory);
  }

  /**
   * Only element and wildcard children set the type, and their value is expected to be a
   * TypeDefinition. Setting the flag stops the anyType fallback.
   */
  @Override
  public void onChildValue(XmlElement element, Object value, DecodingContext context) {
    TLcdXMLName name = element.getName();
    if (SchemaNames.isElement(name) || SchemaNames.isWildcard(name)) {
      getParticle(context).setType((TypeDefinition) value);
      getParticleState(context).setChildSeen(true);
    }
  }

  @Override
  protected void onEndElement(XmlElement element, ValueMap attributes, DecodingContext context) {
    String nsURI = (String) context.getValue(ParserKeys.NAMESPACE, ContextScope.NAMESPACE_SCOPE);
    PrefixMapping uriResolver = (PrefixMapping) context.getValue("PrefixMapping", ContextScope.PREFIX_SCOPE);

    // A ref counts as seen, so no anyType fallback applies. Example: ref "p:pos" resolves p
    // through the PrefixMapping, while an unprefixed ref uses the current namespace.
    String ref = (String) attributes.get(SchemaNames.REF);
    if (ref != null) {
      String refNS;
      if (SchemaHelper.getPrefix(ref) != null) {
        refNS = uriResolver.getNamespaceURI(SchemaHelper.getPrefix(ref));
      } else {
        refNS = nsURI;
      }
      TLcdXMLName qName = TLcdXMLName.getInstance(refNS, SchemaHelper.getLocalName(ref));
      getParticle(context).setRef(qName);
      getParticleState(context).setChildSeen(true);
    }

    // Resolved the same way as ref, but it does not mark the particle as seen.
    String substGroup = (String) attributes.get(SchemaNames.SUBSTITUTION_GROUP);
    if (substGroup != null) {
      String substGroupNS = null;
      if (SchemaHelper.getPrefix(substGroup) != null) {
        substGroupNS = uriResolver.getNamespaceURI(SchemaHelper.getPrefix(substGroup));
      } else {
        substGroupNS = nsURI;
      }
      TLcdXMLName qName = TLcdXMLName.getInstance(substGroupNS, SchemaHelper.getLocalName(substGroup));
      getParticle(context).setSubstitutionGroup(qName);
    }

    // An absent minOccurs means 1. A non-numeric value makes Integer.parseInt throw
    // NumberFormatException.
    String minOccurs = (String) attributes.get(SchemaNames.MIN_OCCURS);
    if (minOccurs != null) {
      getParticle(context).setMinOccurs(Integer.parseInt(minOccurs));
    } else {
      getParticle(context).setMinOccurs(1);
    }

    // "unbounded" maps to Integer.MAX_VALUE, other values are parsed as integers, and an absent
    // attribute gives 1. Example: maxOccurs="5" sets 5.
    String maxOccurs = (String) attributes.get(SchemaNames.MAX_OCCURS);
    if (maxOccurs != null) {
      if (!"unbounded".equals(maxOccurs)) {
        getParticle(context).setMaxOccurs(Integer.parseInt(maxOccurs));
      } else {
        getParticle(context).setMaxOccurs(Integer.MAX_VALUE);
      }
    } else {
      getParticle(context).setMaxOccurs(1);
    }
  }

  /**
   * Sets the type to TypeDefinition.anyType only when neither a ref nor an element or wildcard
   * child was recorded.
   */
  @Override
  protected void onStartChild(XmlElement element, DecodingContext context) {
    if (!getParticleState(context).isChildSeen()) {
      getParticle(context).setType(TypeDefinition.anyType);
    }
  }

  private ElementDecl getParticle(DecodingContext context) {
    return (ElementDecl) super.getObjectFrom(context);
  }

  /**
   * A fresh state for each particle, so one particle's seen flag does not carry over to the next.
   */
  @Override
  protected Object newContext() {
    return new ParticleState();
  }

  private ParticleState getParticleState(DecodingContext context) {
    return (ParticleState) super.getContextObject(context);
  }
}
