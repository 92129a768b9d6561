package com.luciad.internal.format.xml.bind.schema;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.sun.xml.xsom.XSAttContainer;
import com.sun.xml.xsom.XSAttGroupDecl;
import com.sun.xml.xsom.XSAttributeDecl;
import com.sun.xml.xsom.XSAttributeUse;
import com.sun.xml.xsom.XSComplexType;
import com.sun.xml.xsom.XSContentType;
import com.sun.xml.xsom.XSDeclaration;
import com.sun.xml.xsom.XSElementDecl;
import com.sun.xml.xsom.XSModelGroup;
import com.sun.xml.xsom.XSModelGroupDecl;
import com.sun.xml.xsom.XSParticle;
import com.sun.xml.xsom.XSSimpleType;
import com.sun.xml.xsom.XSTerm;
import com.sun.xml.xsom.XSType;
import com.sun.xml.xsom.XSUnionSimpleType;
import com.sun.xml.xsom.XSWildcard;
import com.sun.xml.xsom.visitor.XSTermVisitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.xml.namespace.QName;

/**
 * Provides utility methods for processing and handling particles.
 */
public class TLinXMLSchemaParticleUtil {

  private static final String XML_SCHEMA_NAMESPACE = "http://www.w3.org/2001/XMLSchema";
  public static final String ANY_TYPE_NAME = "anyType";
  public static final String ANY_SIMPLE_TYPE_NAME = "anySimpleType";

  private TLinXMLSchemaParticleUtil() {
  }

  /**
   * Returns <code>true</code> if and only if <code>aType</code> is a complex type with a simple base type.
   * @param aType the type.
   * @return <code>true</code> if and only if <code>aType</code> is a complex type with a simple base type.
   */
  public static boolean isComplexTypeWithSimpleBaseType(XSType aType) {
    // The base type is read before the complex-type check, so a simple type is also asked for its
    // base; anyType as base is excluded so that plain complex types derived from anyType do not
    // count.
    XSType base_type = aType.getBaseType();
    return aType.isComplexType() && base_type.isSimpleType() && !isAnyType(base_type);
  }

  /**
   * Searches a particle for an element with a given qualified name
   *
   * @param aComplexType    The complex type to be searched for elements with the given qualified name.
   * @param aElementName A qualified name.
   *
   * @return An element declaration or <code>null</code> if not found
   */
  public static XSElementDecl getElementByName(XSComplexType aComplexType, final QName aElementName) {
    // Only element content has a particle; empty and simple content yield null here, so the method
    // returns null without walking.
    XSParticle particle = aComplexType.getContentType().asParticle();
    if (particle == null) {
      return null;
    }

    final Vector<XSElementDecl> elementDecls = new Vector<XSElementDecl>();

    // The walker descends through nested model groups and group references; wildcards are only
    // logged and never match.
    particle.getTerm().visit(
        new XSTermWalker() {
          public void elementDecl(XSElementDecl aElementDecl_) {
            if (qName(aElementDecl_).equals(aElementName)) {
              elementDecls.addElement(aElementDecl_);
            }
          }
        }
    );

    // Every match is collected, but only the first in document order is returned.
    if (elementDecls.size() > 0) {
      return elementDecls.get(0);
    }

    return null;
  }

  /**
   * Finds the qualified name of this XML Schema declaration. A local declaration other than an
   * {@link XSAttributeDecl} whose target namespace differs from the target namespace of its owner schema
   * gets the target namespace of the owner schema.
   * @param aDecl the declaration.
   * @return the qualified name of this XML Schema declaration.
   */
  public static QName qName(XSDeclaration aDecl) {
    // A local element whose declared namespace differs from its schema's target namespace is given
    // the schema's namespace; attributes keep their own, so unqualified local attributes stay
    // without namespace.
    if ((aDecl.isLocal()) &&
        (!(aDecl instanceof XSAttributeDecl)) &&
        (!(aDecl.getOwnerSchema().getTargetNamespace().equals(aDecl.getTargetNamespace())))) {
      return new QName(aDecl.getOwnerSchema().getTargetNamespace(), aDecl.getName());
    }
    return new QName(aDecl.getTargetNamespace(), aDecl.getName());
  }

  /**
   * Explicit content is preferred; the full content type is the fallback when there is none.
   */
  static XSContentType getExplicitOrDefaultContent(XSComplexType aComplexType) {
    XSContentType explicitContent = aComplexType.getExplicitContent();
    if (explicitContent != null) {
      return explicitContent;
    } else {
      return aComplexType.getContentType();
    }
  }

  /**
   * Returns the attributes declared on the given attribute container. Any attributes declared on attribute groups
   * that lie under the container will also be included in the results. The results are ordered by namespace and then
   * by attribute name, these are sorted alphabetically resulting in a unicode ordering.
   *
   * @param aComplexType    The container to be searched for attributes.
   *
   * @return A collection of XSAttributeUse.
   */
  public static List<XSAttributeUse> getDeclaredAttributes(XSAttContainer aComplexType) {
    List<XSAttributeUse> result = collectAttributeUses(aComplexType);
    // Sorting gives a stable namespace-then-name order, independent of declaration order and
    // attribute group nesting.
    Collections.sort(result, new AttributeUseComparator());
    return result;
  }

  /**
   * Collects attributes declared on the given attribute container. Any attributes declared on attribute groups
   * that lie under the container will also be included in the results.
   *
   * @param aAttributeContainer    The container to be searched for attributes.
   *
   * @return A collection of XSAttributeUse.
   */
  private static List<XSAttributeUse> collectAttributeUses(XSAttContainer aAttributeContainer) {
    // Copies are taken so the list can be extended and sorted without touching the schema's
    // collections.
    ArrayList<XSAttributeUse> attributes = new ArrayList<XSAttributeUse>(aAttributeContainer.getDeclaredAttributeUses());

    ArrayList<XSAttGroupDecl> attribute_groups = new ArrayList<XSAttGroupDecl>(aAttributeContainer.getAttGroups());
    for (XSAttGroupDecl att_group : attribute_groups) {
      // Nested attribute groups are flattened depth first; an attribute reachable through two
      // groups appears twice.
      attributes.addAll(collectAttributeUses(att_group));
    }

    return attributes;
  }

  /**
   * Returns the list of attributes for a XSD complex type, this includes all attributes declared by its base type if
   * it has one and attributes that were explicitly redeclared in the complex type
   * (see {@link #getDeclaredAttributes(com.sun.xml.xsom.XSAttContainer)}).
   *
   * @param aComplexType  Container to be searched for attributes.
   * @return The attributes for the given type.
   */
  public static List<XSAttributeUse> getAttributes(XSComplexType aComplexType) {
    // Recursion walks up the complex base chain first, so inherited attributes come before the
    // type's own; the chain stops at a simple base or at anyType.
    List<XSAttributeUse> result = (!aComplexType.getBaseType().isSimpleType()) && (!isAnyType(aComplexType.getBaseType())) ? getAttributes(aComplexType.getBaseType().asComplexType()) : new ArrayList<XSAttributeUse>();

    // Under restriction the type's own attributes only replace inherited ones with the same name
    // and namespace, keeping their position; attributes not inherited are not added. With an empty
    // inherited list the else branch adds them all.
    if (result.size() > 0 && aComplexType.getDerivationMethod() == XSType.RESTRICTION) {
      // replace all inherited attributes which are redeclared
      List<XSAttributeUse> redeclared = getDeclaredAttributes(aComplexType);
      for (XSAttributeUse r : redeclared) {
        for (int i = 0; i < result.size(); i++) {
          XSAttributeUse original = result.get(i);
          if (equalsNullSafe(original.getDecl().getName(), r.getDecl().getName()) && equalsNullSafe(original.getDecl().getTargetNamespace(), r.getDecl().getTargetNamespace())) {
            // we found an original attribute, take the attribute of the sub type instead
            result.set(i, r);
            // Only the first matching inherited attribute is replaced.
            break;
          }
        }
      }
    } else {
      result.addAll(getDeclaredAttributes(aComplexType));
    }

    return result;
  }


  /**
   * Returns whether or not the given type is derived by restriction from a type other than anyType or
   * anySimpleType. Types defined in the XML Schema namespace are never considered restriction types.
   *
   * @param aType The type to be checked
   * @return whether or not the given type is a restriction type.
   */
  public static boolean isRestrictionType(XSType aType) {
    // Types in the XML Schema namespace itself, such as the built-ins, never count as
    // restrictions.
    boolean isRootXMLType = "http://www.w3.org/2001/XMLSchema".equals(aType.getTargetNamespace());
    // Restricting anyType or anySimpleType is how plain type definitions start, so it is not
    // treated as a restriction.
    boolean isComplexRestriction = !isRootXMLType && aType.isComplexType() && (aType.getDerivationMethod() == XSType.RESTRICTION) && !"anyType".equals(aType.getBaseType().getName());
    boolean isSimpleRestriction = !isRootXMLType && aType.isSimpleType() && (aType.asSimpleType().isRestriction()) && (!"anySimpleType".equals(aType.getBaseType().getName()));
    return isComplexRestriction || isSimpleRestriction;
  }

  /**
   * Returns <code>true</code> if this is the XML Schema anyType.
   * <p/>
   * Note: this method returns <code>true</code> if the given type's name is <em>anyType</em>.
   * </p>
   *
   * @param aType The type to be checked.
   * @return <code>true</code> if this is the XML Schema anyType, <code>false</code> otherwise.
   */
  public static boolean isAnyType(XSType aType) {
    // Only the local name is compared, so a user type named anyType in another namespace also
    // matches.
    return ANY_TYPE_NAME.equals(aType.getName());
  }

  /**
   * Returns <code>true</code> if this is the XML Schema anySimpleType.
   * <p/>
   * Note: this method returns <code>true</code> if the given type's name is <em>anySimpleType</em>.
   * </p>
   *
   * @param aType The type to be checked.
   * @return <code>true</code> if this is the XML Schema anySimpleType, <code>false</code> otherwise.
   */
  public static boolean isAnySimpleType(XSType aType) {
    return ANY_SIMPLE_TYPE_NAME.equals(aType.getName());
  }

  /**
   * Returns <code>true</code> if this is a mixed type.
   *
   * @param aType The type to check.
   * @return <code>true</code> if this is a mixed type, <code>false</code> otherwise.
   */
  public static boolean isMixedType(XSType aType) {
    // anyType is excluded even though it is mixed, so only user types report mixed content.
    return aType.isComplexType() && !isAnyType(aType) && ((XSComplexType) aType).isMixed();
  }


  /**
   * An XSOM walker implementation.
   */
  public static abstract class XSTermWalker implements XSTermVisitor {
    /**
     * Subclasses decide what to do with each element found; recursion into nested terms is handled
     * by this walker.
     */
    public abstract void elementDecl(XSElementDecl aElementDecl_);

    public void wildcard(XSWildcard wc) {
      ILcdLogger logger = TLcdLoggerFactory.getLogger(TLinXMLSchemaParticleUtil.class);
      // The check is on debug but the message is logged at trace, so it appears only when trace is
      // enabled.
      if (logger.isDebugEnabled()) {
        String location = null;
        if (wc.getLocator() != null) {
          location = " (" + wc.getLocator().getSystemId() + ", line " + wc.getLocator().getLineNumber() + ", column " + wc.getLocator().getColumnNumber() + ")";
        }
        logger.trace("The use of the wild card is not supported" + location);
      }
    }

    public void modelGroupDecl(XSModelGroupDecl decl) {
      decl.getModelGroup().visit(this);
    }

    public void modelGroup(XSModelGroup group) {
      for (XSParticle child : group.getChildren()) {
        childParticle(child);
      }
    }

    protected void childParticle(XSParticle aChild) {
      XSTerm term = aChild.getTerm();
      childTerm(term);
    }

    protected void childTerm(XSTerm aTerm) {
      aTerm.visit(this);
    }
  }

  /**
   * Comparator implementation that can order XSAttributeUse's by namespace and name.
   */
  private static class AttributeUseComparator implements java.util.Comparator {
    /**
     * Compares the given attributes on namespace resulting in unicode order
     * and then on name, once again resulting in unicode order.
     *
     * @param aAttr1 The first attribute to be compared
     * @param aAttr2 The second attribute to be compared
     */
    public int compareByNamespaceAndName(XSAttributeUse aAttr1, XSAttributeUse aAttr2) {
      String ns1 = aAttr1.getDecl().getTargetNamespace();
      String ns2 = aAttr2.getDecl().getTargetNamespace();
      // A null namespace sorts before any non-null namespace; two nulls fall through to the name
      // comparison.
      if ((ns1 == null) && (ns2 != null)) {
        return -1;
      }
      if ((ns1 != null)) {
        if (ns2 == null) {
          return 1;
        }
        int comparison = ns1.compareTo(ns2);
        if (comparison != 0) {
          return comparison;
        }
      }
      // Names are compared with String.compareTo, which orders by UTF-16 code units.
      return aAttr1.getDecl().getName().compareTo(aAttr2.getDecl().getName());
    }

    public int compare(Object aObject1, Object aObject2) {
      return compareByNamespaceAndName((XSAttributeUse) aObject1, (XSAttributeUse) aObject2);
    }
  }

  /**
   * Collects the names of all non-abstract element declarations of the given XSD type
   * that take part in a substitution group.
   * @param aSchemaParser You need to pass the schema parser to access the substitution groups.
   * @param aType The XSType you want all the names for.
   * @return A list of the element names.
   */
  public static List<String> getNames(final TLinXMLXSOMSchemaParser aSchemaParser, XSType aType) {
    List<String> result = new ArrayList<String>();
    Iterator<XSElementDecl> elements = aType.getRoot().iterateElementDecls();
    while (elements.hasNext()) {
      XSElementDecl subst = elements.next();
      // An element qualifies when it is concrete, has exactly this type by identity, and either
      // belongs to a substitution group or is the head of one with other members.
      if (!subst.isAbstract() && (subst.getSubstAffiliation() != null || aSchemaParser.getSubstitutables(subst).size() > 1) && subst.getType() == aType) {
        result.add(subst.getName());
      }
    }
    return result;
  }

  /**
   * Searches a model group for an element with a given qualified name <br>
   * This code is same as in {@link TLinXMLSchemaParticleUtil#getElementByName}
   * except the code below visits a collection of XSParticle but the code above
   * visits a XSParticle.
   *
   * @param aModelGroup     The model group to be searched for an element with a given qualified name.
   * @param aElementName    A qualified name.
   * @return An element declaration or <code>null</code> if not found
   */
  public static XSElementDecl getElementByName(XSModelGroup aModelGroup, QName aElementName) {
    // Children are searched depth first in order, so the first match in document order wins.
    for (XSParticle particle : aModelGroup.getChildren()) {
      if (particle.getTerm().isElementDecl()) {
        XSElementDecl elem = particle.getTerm().asElementDecl();
        if (matchesElementName(elem, aElementName)) {
          return elem;
        }
      } else {
        // A term that is neither element, group nor group reference, such as a wildcard, is
        // skipped.
        XSModelGroup modelGroup = particle.getTerm().asModelGroup();
        if (modelGroup == null) {
          XSModelGroupDecl modelGroupDecl = particle.getTerm().asModelGroupDecl();
          if (modelGroupDecl != null) {
            modelGroup = modelGroupDecl.getModelGroup();
          }
        }
        if (modelGroup != null) {
          XSElementDecl result = getElementByName(modelGroup, aElementName);
          if (result != null) {
            return result;
          }
        }
      }
    }
    return null;
  }

  static boolean matchesElementName(XSElementDecl aDecl, QName aName) {
    return equalsNullSafe(aDecl.getTargetNamespace(), aName.getNamespaceURI()) && equalsNullSafe(aDecl.getName(), aName.getLocalPart());
  }

  /**
   * Two nulls are equal; null and a non-null value are not.
   */
  private static boolean equalsNullSafe(String one, String two) {
    if (one == null) {
      return two == null;
    }
    return one.equals(two);
  }

  public static class AttributeDeclaration {
    public XSDeclaration owner;
    public XSAttributeDecl attribute;

    public AttributeDeclaration(XSDeclaration aOwner, XSAttributeDecl aAttribute) {
      owner = aOwner;
      attribute = aAttribute;
    }
  }

  /**
   * Search attribute recursively by its name in a complex type (including attribute groups in the complex type) and its base types.
   *
   * @param aComplexType      Searches the attribute in this complex type.
   * @param aAttributeName    A qualified name.
   * @return The declaration for the given attribute.
   */
  public static AttributeDeclaration findAttributeByName(XSComplexType aComplexType, QName aAttributeName) {
    // The search goes up the base type chain until it finds the attribute, reaches a simple base,
    // or reaches anyType.
    while (true) {
      AttributeDeclaration result = findAttributeInContainer(aComplexType, aAttributeName, aComplexType);
      if (result != null) {
        return result;
      }
      // move to the base type
      aComplexType = aComplexType.getBaseType().asComplexType();
      if (aComplexType == null || isAnyType(aComplexType)) {
        return null;
      }
    }
  }

  private static AttributeDeclaration findAttributeInContainer(XSAttContainer aAttGroup, QName aAttrName, XSDeclaration aOwner) {
    // a global attribute container becomes the owner of the attributes found in it
    XSDeclaration owner = aOwner;
    // A global attribute group becomes the owner of attributes found in it or in groups nested in
    // it, replacing the complex type passed in.
    if (aAttGroup.isGlobal()) {
      owner = aAttGroup;
    }
    XSAttributeUse attrUse = TLinXMLXSOMSchemaParser.getDeclaredAttributeUse(aAttrName, aAttGroup);
    if (attrUse != null) {
      return new AttributeDeclaration(owner, attrUse.getDecl());
    }
    for (XSAttGroupDecl attGroupDecl : aAttGroup.getAttGroups()) {
      AttributeDeclaration result = findAttributeInContainer(attGroupDecl, aAttrName, owner);
      if (result != null) {
        return result;
      }
    }
    return null;
  }

  /**
   * Looks for all the local members recursively (skipping over global members)
   * for a XSUnionSimpleType.
   *
   * @param aUnionType union type to search in
   * @return number of local members found
   */
  public static int countLocalMembers(XSUnionSimpleType aUnionType) {
    int result = 0;
    // Only local members are counted; global members, including global unions, are skipped. Local
    // unions are counted by their own local members.
    for (int i = 0; i < aUnionType.getMemberSize(); ++i) {
      XSSimpleType member = aUnionType.getMember(i);
      if (member.isLocal()) {
        if (member.isUnion()) {
          result += countLocalMembers(member.asUnion());
        } else {
          ++result;
        }
      }
    }
    return result;
  }

  /**
   * Collects the type identifiers of the members of a XSUnionSimpleType. Members that are
   * local unions are searched recursively.
   *
   * @param aUnionType union type to search in
   * @param aTypeId type identifier for this union type
   * @return the type identifiers of the members
   */
  public static List<TLcdXMLSchemaTypeIdentifier> getMembers(XSUnionSimpleType aUnionType, TLcdXMLSchemaTypeIdentifier aTypeId) {
    List<TLcdXMLSchemaTypeIdentifier> result = new ArrayList<TLcdXMLSchemaTypeIdentifier>();
    collectMemberTypeIds(aTypeId, result, aUnionType, 0);
    return result;
  }

  private static int collectMemberTypeIds(TLcdXMLSchemaTypeIdentifier aTypeId, List<TLcdXMLSchemaTypeIdentifier> result, XSUnionSimpleType aUnionType, int aIndex) {
    // The index runs across nested local unions, so anonymous items are numbered 0, 1, 2 in
    // flattened order over the whole union.
    for (int i = 0; i < aUnionType.asUnion().getMemberSize(); i++) {
      TLcdXMLSchemaTypeIdentifier typeId = aTypeId;
      XSSimpleType member = aUnionType.getMember(i);
      if (member.isGlobal()) {
        typeId = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(qName(member));
        result.add(typeId);
        if (member.isUnion()) {
          // Make sure the index in the unions is kept as well
          aIndex = collectMemberTypeIds(typeId, new ArrayList<TLcdXMLSchemaTypeIdentifier>(), member.asUnion(), aIndex);
        }
      } else if (member.isUnion()) {
        aIndex = collectMemberTypeIds(typeId, result, member.asUnion(), aIndex);
      } else {
        if (member.isLocal()) {
          // Each local non-union member gets an identifier derived from the union's identifier
          // with the next anonymous item index.
          typeId = TLcdXMLSchemaTypeIdentifier.newBuilder(aTypeId)
              .step(TLcdXMLSchemaTypeIdentifier.StepAxis.ANONYMOUS_UNION_ITEM_TYPE, aIndex++)
              .build();
        }
        result.add(typeId);
      }
    }
    return aIndex;
  }

  /**
   * Determines whether or not the generated code for the given type should
   * contain a type property, that is, whether more than one name is found for it.
   *
   * @param aSchemaParser The schema parser of the schema
   * @param aType The type to check.
   * @return whether or not the generated code should contain a type property.
   */
  public static boolean requiresTypeProperty(TLinXMLXSOMSchemaParser aSchemaParser, XSType aType) {
    // More than one qualifying element name for the type means the type alone does not tell which
    // element to write.
    return getNames(aSchemaParser, aType).size() > 1;
  }


}
