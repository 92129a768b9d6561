/*
 * Turns XSOM schema components into the codec tree used to read and write data objects.
 * createTypeCodecs walks a type's base chain and builds one type codec per level. Each type codec
 * holds attribute codecs, a simple content codec and a particle codec for its content. Particles
 * recurse into element, model group and wildcard codecs, and multiplicity and requiredness are
 * carried down from parent to child. Choices that pass the merge test become one ChoiceCodec
 * sharing one property, and other groups become ModelGroupCodec instances.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import static com.luciad.internal.format.xml.bind.schema.TLinXMLSchemaParticleUtil.getAttributes;
import static com.luciad.internal.format.xml.bind.schema.TLinXMLSchemaParticleUtil.getDeclaredAttributes;
import static com.luciad.internal.format.xml.bind.schema.TLinXMLSchemaParticleUtil.isAnySimpleType;
import static com.luciad.internal.format.xml.bind.schema.TLinXMLSchemaParticleUtil.isAnyType;
import static com.luciad.internal.format.xml.bind.schema.TLinXMLSchemaParticleUtil.isMixedType;
import static com.luciad.internal.format.xml.bind.schema.TLinXMLSchemaParticleUtil.isRestrictionType;
import static com.luciad.internal.format.xml.bind.schema.TLinXMLSchemaParticleUtil.qName;
import static com.luciad.internal.format.xml.bind.schema.TLinXMLSchemaParticleUtil.requiresTypeProperty;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.internal.format.xml.bind.schema.TLinXMLXSOMSchemaParser;
import com.luciad.internal.format.xml.bind.xlink.xml.TLinXLinkConstants;
import com.sun.xml.xsom.XSAttributeUse;
import com.sun.xml.xsom.XSComplexType;
import com.sun.xml.xsom.XSElementDecl;
import com.sun.xml.xsom.XSModelGroup;
import com.sun.xml.xsom.XSModelGroupDecl;
import com.sun.xml.xsom.XSParticle;
import com.sun.xml.xsom.XSTerm;
import com.sun.xml.xsom.XSType;
import com.sun.xml.xsom.XmlString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * Builds Xml Codecs from XML Schemas.
 */
class XmlCodecBuilder {

  private final TLinXMLXSOMSchemaParser schemaParser;
  private final MappingBinding xmlContext;


  XmlCodecBuilder(TLinXMLXSOMSchemaParser aSchemaParser, MappingBinding aXMLContext) {
    schemaParser = aSchemaParser;
    xmlContext = aXMLContext;
  }

  public TLinXMLXSOMSchemaParser getSchemaParser() {
    return schemaParser;
  }

  /**
   * Returns one codec per level of the derivation chain, most derived first, and stops before
   * anyType or anySimpleType; for example, C extending B extending anyType gives codec(C) then
   * codec(B). Every base type after the first is identified as a global type by its qualified
   * name.
   */
  public List<DataObjectTypeCodec> createTypeCodecs(TLcdXMLSchemaTypeIdentifier aTypeId, XSType aType) {
    List<DataObjectTypeCodec> codecs = new ArrayList<>();
    while (!(isAnyType(aType) || isAnySimpleType(aType))) {
      codecs.add(createTypeCodec(aTypeId, aType));
      aType = aType.getBaseType();
      aTypeId = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(qName(aType));
    }

    return codecs;
  }

  /**
   * Complex types get attribute codecs and, depending on their content, a simple content codec and
   * a particle codec; simple types get only a simple content codec and no attributes.
   */
  public DataObjectTypeCodec createTypeCodec(TLcdXMLSchemaTypeIdentifier aTypeId, XSType aType) {
    SimpleTypeCodec simpleTypeCodec = null;
    ParticleCodec2 particleCodec = null;
    List<AttributeCodec> attributeCodecs;
    if (aType.isComplexType()) {
      XSComplexType complexType = aType.asComplexType();
      //Read attributes
      attributeCodecs = createAttributeCodecs(aTypeId, complexType);

      //Read content
      XSType baseType = complexType.getBaseType();
      // For a restriction, the base chain is climbed past complex types until a simple type or
      // anyType is reached, and a simple type found there becomes the content codec; an anonymous
      // simple base is identified by the name of its own base type.
      if (isRestrictionType(aType)) {
        //Find base simple type
        for (; baseType.isComplexType() && !isAnyType(baseType); baseType = baseType.getBaseType()) ;

        if (!isAnyType(baseType)) {
          TLcdXMLSchemaTypeIdentifier typeId;
          if (baseType.isGlobal()) {
            typeId = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(qName(baseType));
          } else {
            typeId = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(qName(baseType.getBaseType()));
          }
          simpleTypeCodec = new SimpleTypeCodec(qName(baseType), typeId, xmlContext);
        }
      }

      //Read explicit content
      if (complexType.isMixed()) {
        // Mixed content gets its own codec only when the base type is not mixed as well; for
        // restrictions, baseType is the type reached by the walk above.
        if (!isMixedType(baseType)) {
          particleCodec = new ParticleCodec2(0, 1, new MixedContentCodec(xmlContext));
        }
      } else if (complexType.getExplicitContent() != null) {
        // Explicit content is preferred, and the full content type is used only when there is
        // none; both start from a root context with no model group, not multiple, and required.
        if (complexType.getExplicitContent().asParticle() != null) {
          particleCodec = createParticleCodec(aTypeId, complexType.getExplicitContent().asParticle(), null, false, true, false);
        }
      } else if (complexType.getContentType() != null && complexType.getContentType().asParticle() != null) {
        particleCodec = createParticleCodec(aTypeId, complexType.getContentType().asParticle(), null, false, true, false);
      }
    } else {
      simpleTypeCodec = new SimpleTypeCodec(qName(aType), aTypeId, xmlContext);
      attributeCodecs = Collections.emptyList();
    }

    return new DataObjectTypeCodec(aTypeId, attributeCodecs, simpleTypeCodec, particleCodec);
  }

  private List<AttributeCodec> createAttributeCodecs(TLcdXMLSchemaTypeIdentifier aTypeId, XSComplexType aType) {
    List<AttributeCodec> codecs = new ArrayList<>();
    // Restrictions take every attribute of the type, other types only the attributes they declare.
    // XLink-namespace attributes get no ordinary codec, and only a fixed xlink:type of simple adds
    // an XLinkSimpleLinkCodec at the front of the list.
    for (XSAttributeUse attribute : isRestrictionType(aType) ? getAttributes(aType) : getDeclaredAttributes(aType)) {
      QName name = qName(attribute.getDecl());
      if ("http://www.w3.org/1999/xlink".equals(name.getNamespaceURI())) {
        if (name.equals(TLinXLinkConstants.XLink.Name.type) && attribute.getFixedValue() != null && "simple".equals(attribute.getFixedValue().toString())) {
          // we create a dedicated codec for the simple XLink
          codecs.add(0, new XLinkSimpleLinkCodec(name));
        }
        continue;
      }
      // Every other attribute gets fixed and default lexical values when the schema supplies them,
      // plus the schema's required flag.
      TLcdXMLSchemaTypeIdentifier id = TLinXMLXSOMSchemaParser.getAttributeTypeIdentifier(aType, aTypeId, name);
      AttributeCodec attributeCodec = createAttributeCodec(name, id);
      XmlString fixedValue = attribute.getFixedValue();
      if (fixedValue != null) {
        attributeCodec.setFixedLexicalValue(fixedValue.value);
      }
      XmlString defaultValue = attribute.getDefaultValue();
      if (defaultValue != null) {
        attributeCodec.setDefaultLexicalValue(defaultValue.value, attribute.getDecl().getType());
      }
      attributeCodec.setRequired(attribute.isRequired());
      codecs.add(attributeCodec);
    }
    return codecs;
  }

  private AttributeCodec createAttributeCodec(QName aName, TLcdXMLSchemaTypeIdentifier aId) {
    // Attributes whose type is global and has the same name as the built-in XSD ID type get an
    // IdAttributeCodec.
    if (aId.isGlobal() && Objects.equals(TLcdXMLBuiltInConstants.XSD.Type.ID.getIdentifier().getTypeName(), aId.getTypeName())) {
      return new IdAttributeCodec(aName, aId, xmlContext);
    } else {
      return new AttributeCodec(aName, aId, xmlContext);
    }
  }

  private ParticleCodec2 createParticleCodec(TLcdXMLSchemaTypeIdentifier aTypeId, XSParticle xsParticle, QName aModelGroup, boolean aIsMulti, boolean aIsRequired, boolean aIsMergedChoiceParticle) {
    // XSOM reports an unbounded maxOccurs as -1, which is mapped to Integer.MAX_VALUE. The term
    // becomes multiple when its parent is or when maxOccurs exceeds 1, and it stays required only
    // when the parent is required and minOccurs is at least 1. For example, minOccurs 0 and
    // maxOccurs unbounded under a required parent give bounds 0..MAX_VALUE, multiple, not
    // required.
    return new ParticleCodec2(xsParticle.getMinOccurs().intValue(),
                              xsParticle.getMaxOccurs().intValue() == -1 ? Integer.MAX_VALUE : xsParticle.getMaxOccurs().intValue(),
                              createTermCodec(aTypeId, xsParticle.getTerm(), aModelGroup, aIsMulti || (xsParticle.getMaxOccurs().intValue() == -1) || (xsParticle.getMaxOccurs().intValue() > 1), aIsRequired && xsParticle.getMinOccurs().intValue() >= 1, aIsMergedChoiceParticle));
  }

  private ParticleCodec createTermCodec(TLcdXMLSchemaTypeIdentifier aTypeId, XSTerm aTerm, QName aModelGroup, boolean aIsMulti, boolean aRequired,
                                        boolean aIsMergedChoiceElement) {
    //We do not check the min and max as it is handled by the parent which may or
    //may not be the term itself.
    if (aTerm.isElementDecl()) {
      return createElementCodec(aTypeId, aTerm.asElementDecl(), aModelGroup, aIsMulti, aRequired, aIsMergedChoiceElement);
    } else if (aTerm.isModelGroup()) {
      return createModelGroupCodec(aTypeId, aTerm.asModelGroup(), aModelGroup, aIsMulti, aRequired);
    } else if (aTerm.isModelGroupDecl()) {
      XSModelGroupDecl modelGroupDecl = aTerm.asModelGroupDecl();
      // A global model group declaration supplies the group name handed to its elements'
      // identifiers, while a local one keeps the inherited name.
      if (modelGroupDecl.isGlobal()) {
        aModelGroup = qName(modelGroupDecl);
      }
      return createModelGroupCodec(aTypeId, modelGroupDecl.getModelGroup(), aModelGroup, aIsMulti, aRequired);
    } else if (aTerm.isWildcard()) {
      return new WildcardCodec(aIsMulti, aRequired, aTerm.asWildcard(), xmlContext);
    } else {
      throw new RuntimeException("Unsupported XML term " + aTerm);
    }
  }

  private ParticleCodec createModelGroupCodec(TLcdXMLSchemaTypeIdentifier aTypeId, XSModelGroup modelGroup, QName aModelGroup, boolean aIsMulti, boolean aRequired) {
    // A mergeable choice passes multiple=false to its children because the ChoiceCodec carries the
    // repetition; other groups pass the parent's multiplicity down unchanged.
    List<ParticleCodec2> particles = new ArrayList<>(modelGroup.getChildren().length);
    boolean isMergedChoice = isMergedChoice(modelGroup);
    for (XSParticle child : modelGroup.getChildren()) {
      particles.add(createParticleCodec(aTypeId, child, aModelGroup, (!isMergedChoice && aIsMulti), aRequired, isMergedChoice));
    }

    if (isMergedChoice) {
      return new ChoiceCodec(particles, aIsMulti, aRequired);
    } else {
      return new ModelGroupCodec(modelGroup.getCompositor(), particles);
    }
  }

  private ElementTermCodec createElementCodec(TLcdXMLSchemaTypeIdentifier aTypeId, XSElementDecl xsElement, QName aModelGroup, boolean aIsMulti, boolean aRequired, boolean aIsMergedChoiceElement) {
    // The element is looked up first in the mapping's schema set, and in the schema parser when
    // there is no mapping or no match.
    TLcdXMLSchemaElementIdentifier elementId = schemaParser.getElementIdentifier(aTypeId, aModelGroup, qName(xsElement));
    TLcdXMLSchemaElement element = xmlContext.getMapping() == null ? null : xmlContext.getMapping().getSchemaSet().getElement(elementId);
    if (element == null) {
      element = schemaParser.getElement(elementId);
    }

    boolean forceDataObjectType = false;
    // A global element with a global simple type is forced to a data object type when any member
    // of its substitution set has a complex type.
    if (xsElement.isGlobal() && xsElement.getType().isGlobal() && xsElement.getType().isSimpleType()) {
      Set<XSElementDecl> substitutables = schemaParser.getSubstitutables(xsElement);
      for (XSElementDecl subst : substitutables) {
        if (subst.getType().isComplexType()) {
          //It may require a complex content
          forceDataObjectType = true;
          break;
        }
      }
    }

    ElementTermCodec result = new ElementTermCodec(element,
                                                   xsElement.getType().isComplexType(),
                                                   xsElement.isGlobal() && xsElement.getType().isGlobal(),
                                                   aIsMulti,
                                                   aIsMergedChoiceElement,
                                                   forceDataObjectType, xmlContext);
    XmlString defaultValue = xsElement.getDefaultValue();
    if (defaultValue != null) {
      result.setDefaultValue(defaultValue.value);
    }
    result.setRequired(aRequired);

    return result;
  }

  private boolean isMergedChoice(XSModelGroup aModelGroup) {
    // Only choice groups can merge; the type set starts empty and is shared across the whole
    // recursive check.
    if (aModelGroup.getCompositor() == XSModelGroup.Compositor.CHOICE) {
      return canMergeGroup(new HashSet<>(), aModelGroup);
    }

    return false;
  }

  private boolean canMergeGroup(Set<XSType> typesToAvoid, XSModelGroup aModelGroup) {
    // A group merges only when every child term does.
    for (int i = 0; i < aModelGroup.getChildren().length; i++) {
      XSTerm term = aModelGroup.getChild(i).getTerm();
      if (!canMergeTerm(typesToAvoid, term)) {
        return false;
      }
    }
    return true;
  }

  private boolean canMergeTerm(Set<XSType> typesToAvoid, XSTerm term) {
    // Named groups are checked through their model group. Nested choices recurse, while sequences
    // and all-groups pass only with exactly one child, which is then checked itself.
    if (term.isModelGroupDecl()) {
      term = term.asModelGroupDecl().getModelGroup();
    }

    if (term.isModelGroup()) {
      //We can only merge the group if the group only has a single element
      if (term.asModelGroup().getCompositor() == XSModelGroup.Compositor.CHOICE) {
        return canMergeGroup(typesToAvoid, term.asModelGroup());
      } else {
        if (term.asModelGroup().getSize() != 1) {
          return false;
        }
        return canMergeTerm(typesToAvoid, term.asModelGroup().getChild(0).getTerm());
      }
    }
    // Wildcards and any other non-element terms prevent merging.
    if (!term.isElementDecl()) {
      return false;
    }
    XSElementDecl elementDecl = term.asElementDecl();
    // Global elements listed as deprecated for the mapping, and elements of an abstract complex
    // type, pass straight away, and their types are not recorded in the set.
    if (elementDecl.isGlobal()) {
      TLcdXMLSchemaElementIdentifier elementId = TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(qName(elementDecl));
      if (TLinXMLDataObjectMappingLibrary.getDeprecatedElements(xmlContext.getMapping()).contains(elementId.getElementName())) {
        return true;
      }
    }
    if (elementDecl.getType().isComplexType()) {
      if (elementDecl.getType().asComplexType().isAbstract()) {
        //We need a type attribute, so we may merge this
        return true;
      }
    }

    // Each element type is recorded, and a type already seen passes only for a non-local element
    // whose type requires a type property. For example, a choice of two local elements a and b,
    // both of type T, fails on b, so the group becomes a ModelGroupCodec.
    if (!typesToAvoid.add(elementDecl.getType())) {
      return !elementDecl.isLocal() && requiresTypeProperty(schemaParser, elementDecl.getType());
    }
    return true;
  }
}
