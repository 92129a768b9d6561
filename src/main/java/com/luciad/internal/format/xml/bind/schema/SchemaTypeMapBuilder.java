/*
 * Builds a map from type identifiers to type definitions for one schema, including anonymous
 * types, whose identifiers are built from steps describing where they are declared. Named types,
 * global elements, global attributes, attribute groups and model groups are the starting points.
 * From there, recursion descends through content particles, attribute uses, union members and list
 * item types. Anything whose type or declaration lies outside the schema's target namespace is
 * skipped. The map and target namespace fields are reset on each build and the map itself is
 * returned.
 */
package com.luciad.internal.format.xml.bind.schema;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.sun.xml.xsom.XSAttContainer;
import com.sun.xml.xsom.XSAttGroupDecl;
import com.sun.xml.xsom.XSAttributeDecl;
import com.sun.xml.xsom.XSAttributeUse;
import com.sun.xml.xsom.XSComplexType;
import com.sun.xml.xsom.XSContentType;
import com.sun.xml.xsom.XSDeclaration;
import com.sun.xml.xsom.XSElementDecl;
import com.sun.xml.xsom.XSModelGroupDecl;
import com.sun.xml.xsom.XSParticle;
import com.sun.xml.xsom.XSSchema;
import com.sun.xml.xsom.XSSimpleType;
import com.sun.xml.xsom.XSTerm;
import com.sun.xml.xsom.XSType;
import com.sun.xml.xsom.XSUnionSimpleType;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Collects the types of a schema, including anonymous ones, keyed by their type identifier.
 */
public class SchemaTypeMapBuilder {

  private Map<TLcdXMLSchemaTypeIdentifier, XSType> typeMap;
  private String targetNamespace;

  public Map<TLcdXMLSchemaTypeIdentifier, XSType> buildTypeMap(XSSchema schema) {
    typeMap = new HashMap<>();
    targetNamespace = schema.getTargetNamespace();

    for (XSType xsType : schema.getTypes().values()) {
      TLcdXMLSchemaTypeIdentifier typeId = TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinXMLSchemaParticleUtil.qName(xsType));
      collectType(xsType, typeId);
    }
    for (XSElementDecl xsElementDecl : schema.getElementDecls().values()) {
      // With a global declaration, the group and type identifier arguments are not used, because
      // collectElement builds the identifier from the element name alone.
      collectElement((QName) null, (TLcdXMLSchemaTypeIdentifier) null, xsElementDecl);
    }
    for (XSAttributeDecl xsAttributeDecl : schema.getAttributeDecls().values()) {
      collectAttribute(null, xsAttributeDecl, null);
    }
    for (XSAttGroupDecl xsAttGroupDecl : schema.getAttGroupDecls().values()) {
      // The group is passed as its own owner so the global-container check in collectAttributes
      // does not skip it, and its local attribute types get a GROUP_NAME step.
      collectAttributes(null, xsAttGroupDecl, xsAttGroupDecl);
    }
    for (XSModelGroupDecl xsModelGroupDecl : schema.getModelGroupDecls().values()) {
      QName groupName = TLinXMLSchemaParticleUtil.qName(xsModelGroupDecl);
      // A non-null group name makes anonymous types of the group's direct elements get identifiers
      // rooted at the group.
      collectTerm(groupName, null, xsModelGroupDecl);
    }
    return typeMap;
  }

  private void collectType(XSType aType, TLcdXMLSchemaTypeIdentifier aTypeId) {
    if (typeMap.containsKey(aTypeId) || !targetNamespace.equals(aType.getTargetNamespace())) {
      return; // Avoid a possible loop forever if there are cycles in the schema.
      // Skip embedded types from other namespaces
    }
    // The entry is stored before descending, so a cycle that reaches the same identifier again
    // stops at the containsKey check.
    typeMap.put(aTypeId, aType);
    if (aType.isComplexType()) {
      XSComplexType xsComplexType = aType.asComplexType();
      XSContentType explicitContent = TLinXMLSchemaParticleUtil.getExplicitOrDefaultContent(xsComplexType);
      if (explicitContent != null) {
        XSParticle xsParticle = explicitContent.asParticle();
        if (xsParticle != null) {
          // The null group name means global groups referenced from this content are not followed
          // (they come from the model group loop), and local elements get identifiers extending
          // this type's identifier.
          collectTerm(null, aTypeId, xsParticle.getTerm());
        }
      }
      // The complex type is its own owner; global attribute groups it references differ from the
      // owner and are skipped, since the attribute group loop collects them.
      collectAttributes(aTypeId, xsComplexType, xsComplexType);
    } else if (aType.asSimpleType().isUnion()) {
      XSUnionSimpleType unionType = aType.asSimpleType().asUnion();
      // One entry is added for each local member, numbered among the local members only. Every
      // entry maps to its local member type, which is collected recursively.
      int i = 0;
      for (XSSimpleType memberType : unionType) {
        // For example, members [a named type, anonymous A, anonymous B] give A index 0 and B index
        // 1.
        if (memberType.isLocal()) {
          collectType(memberType, TLcdXMLSchemaTypeIdentifier.newBuilder(aTypeId).step(TLcdXMLSchemaTypeIdentifier.StepAxis.ANONYMOUS_UNION_ITEM_TYPE, i++).build());
        }
      }
    } else if (aType.asSimpleType().isList()) {
      // The item type is stored directly under its derived identifier, whether named or anonymous,
      // without the duplicate check and without descending into it.
      TLcdXMLSchemaTypeIdentifier listItemTypeId = TLinXMLXSOMSchemaParser.getListItemTypeIdentifier(aTypeId, aType.asSimpleType().asList());
      XSSimpleType listItemType = aType.asSimpleType().asList().getItemType();
      if (targetNamespace.equals(listItemType.getTargetNamespace())) {// Skip embedded types from other namespaces
        typeMap.put(listItemTypeId, listItemType);
      }
    }
  }

  private void collectTerm(QName aGroupName, TLcdXMLSchemaTypeIdentifier aTypeId, XSTerm aTerm) {
    if (aTerm.isElementDecl()) {
      collectElement(aGroupName, aTypeId, aTerm.asElementDecl());
    } else {
      if (aTerm.isModelGroupDecl()) {
        // Outside a group, references to global groups are skipped because the model group loop
        // collects them under their own names.
        if (aGroupName == null && aTerm.asModelGroupDecl().isGlobal()) {
          return;
        }
        aTerm = aTerm.asModelGroupDecl().getModelGroup();
      }
      if (aTerm.isModelGroup()) {
        for (XSParticle particle : aTerm.asModelGroup().getChildren()) {
          collectTerm(aGroupName, aTypeId, particle.getTerm());
        }
      }
    }
  }

  private void collectElement(QName aGroupName, TLcdXMLSchemaTypeIdentifier aTypeId, XSElementDecl aElementDecl) {
    // Elements with an empty namespace are accepted alongside those in the target namespace.
    if (!"".equals(aElementDecl.getTargetNamespace()) && !targetNamespace.equals(aElementDecl.getTargetNamespace())) {
      return; // Skip embedded elements from other namespaces
    }
    XSType elementType = aElementDecl.getType();
    if (!targetNamespace.equals(elementType.getTargetNamespace())) {
      return; // Skip embedded types from other namespaces
    }
    // Only anonymous types are recorded here; named types are covered by the loop over the
    // schema's types.
    if (elementType.isLocal()) {
      TLcdXMLSchemaTypeIdentifier elementTypeId;
      // A global element reached by reference from a type gets the same identifier as from the
      // global element loop, so the containsKey check in collectType stops the second visit. For
      // example, global a gives [ANONYMOUS_ELEMENT_TYPE a], and local b inside a's anonymous type
      // then gives [ANONYMOUS_ELEMENT_TYPE a, ANONYMOUS_ELEMENT_TYPE b].
      if (aElementDecl.isGlobal()) {
        elementTypeId = TLcdXMLSchemaTypeIdentifier.newBuilder().
            step(TLcdXMLSchemaTypeIdentifier.StepAxis.ANONYMOUS_ELEMENT_TYPE, TLinXMLSchemaParticleUtil.qName(aElementDecl)).
            build();
      } else if (aGroupName != null) {
        // Deeper elements reached through this anonymous type's content extend this identifier
        // instead, since collectType passes a null group name on.
        elementTypeId = TLcdXMLSchemaTypeIdentifier.newBuilder().
            step(TLcdXMLSchemaTypeIdentifier.StepAxis.GROUP_NAME, aGroupName).
            step(TLcdXMLSchemaTypeIdentifier.StepAxis.ANONYMOUS_ELEMENT_TYPE, TLinXMLSchemaParticleUtil.qName(aElementDecl)).
            build();
      } else {
        elementTypeId = TLcdXMLSchemaTypeIdentifier.newBuilder(aTypeId).
            step(TLcdXMLSchemaTypeIdentifier.StepAxis.ANONYMOUS_ELEMENT_TYPE, TLinXMLSchemaParticleUtil.qName(aElementDecl)).
            build();
      }
      collectType(elementType, elementTypeId);
    }
  }

  private void collectAttributes(TLcdXMLSchemaTypeIdentifier aTypeId, XSAttContainer aContainer, XSDeclaration aOwner) {
    // A global container reached from another owner is skipped because it is collected separately
    // as its own owner.
    if (aContainer.isGlobal() && aContainer != aOwner) {
      return; // References to global container already handled
    }
    for (XSAttributeUse xsAttributeUse : aContainer.getDeclaredAttributeUses()) {
      collectAttribute(aTypeId, xsAttributeUse.getDecl(), aOwner);
    }
    // Nested groups keep the same owner and are skipped by the check above when they are global.
    for (XSAttGroupDecl xsAttGroup : aContainer.getAttGroups()) {
      collectAttributes(aTypeId, xsAttGroup, aOwner);
    }
  }

  private void collectAttribute(TLcdXMLSchemaTypeIdentifier aTypeId, XSAttributeDecl aAttributeDecl, XSDeclaration aOwner) {
    XSType attributeType = aAttributeDecl.getType();
    if (!targetNamespace.equals(attributeType.getTargetNamespace())) {
      return; // Skip embedded attribute types from other namespaces
    }
    if (attributeType.isLocal()) {
      TLcdXMLSchemaTypeIdentifier attrTypeId;
      // As with elements, a global attribute referenced from a type yields the same identifier as
      // from the global attribute loop, and the repeat is dropped in collectType.
      if (aAttributeDecl.isGlobal()) {
        attrTypeId = TLcdXMLSchemaTypeIdentifier.newBuilder().
            step(TLcdXMLSchemaTypeIdentifier.StepAxis.ANONYMOUS_ATTRIBUTE_TYPE, TLinXMLSchemaParticleUtil.qName(aAttributeDecl)).
            build();
      } else if (aOwner instanceof XSAttGroupDecl) {
        // The owner is an attribute group only when the walk started from the attribute group
        // loop.
        attrTypeId = TLcdXMLSchemaTypeIdentifier.newBuilder().
            step(TLcdXMLSchemaTypeIdentifier.StepAxis.GROUP_NAME, TLinXMLSchemaParticleUtil.qName(aOwner)).
            step(TLcdXMLSchemaTypeIdentifier.StepAxis.ANONYMOUS_ATTRIBUTE_TYPE, TLinXMLSchemaParticleUtil.qName(aAttributeDecl)).
            build();
      } else {
        attrTypeId = TLcdXMLSchemaTypeIdentifier.newBuilder(aTypeId).
            step(TLcdXMLSchemaTypeIdentifier.StepAxis.ANONYMOUS_ATTRIBUTE_TYPE, TLinXMLSchemaParticleUtil.qName(aAttributeDecl)).
            build();
      }
      collectType(attributeType, attrTypeId);
    }
  }
}
