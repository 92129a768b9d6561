/*
 * Builds a map from element identifiers to element declarations for one schema. Global elements
 * are keyed by their qualified name; local elements are keyed by the path of local element names
 * leading to them, plus the enclosing named type or model group name when there is one. The path
 * is kept on a name stack that the recursive collect methods share, and every push is matched by a
 * pop. The map and target namespace are fields that each buildElementMap call resets, so one
 * instance cannot serve two builds at once.
 */
package com.luciad.internal.format.xml.bind.schema;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;
import com.sun.xml.xsom.XSContentType;
import com.sun.xml.xsom.XSElementDecl;
import com.sun.xml.xsom.XSModelGroupDecl;
import com.sun.xml.xsom.XSParticle;
import com.sun.xml.xsom.XSSchema;
import com.sun.xml.xsom.XSTerm;
import com.sun.xml.xsom.XSType;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import javax.xml.namespace.QName;

/**
 * Collects the element declarations of a schema, keyed by their element identifier.
 */
public class SchemaElementDeclMapBuilder {

  /**
   * Filled during one build and handed out as the result; the next build assigns a new map, so a
   * map returned earlier is not changed by it.
   */
  private Map<TLcdXMLSchemaElementIdentifier, XSElementDecl> elementDecls;
  private String targetNamespace;

  /**
   * Walks global elements first, then named types, then named model groups, and returns the map
   * held in the field.
   */
  public Map<TLcdXMLSchemaElementIdentifier, XSElementDecl> buildElementMap(XSSchema aSchema) {
    elementDecls = new HashMap<>();
    targetNamespace = aSchema.getTargetNamespace();

    Stack<QName> nameStack = new Stack<>();
    for (XSElementDecl elementDecl : aSchema.getElementDecls().values()) {
      QName qName = TLinXMLSchemaParticleUtil.qName(elementDecl);
      elementDecls.put(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(qName), elementDecl);
      // Only anonymous complex types are walked here, starting the path with the global element's
      // name. For example, global a whose anonymous type holds local b gives key (null, null, [a,
      // b]). Named types are walked by the next loop.
      if (elementDecl.getType().isComplexType() && elementDecl.getType().isLocal()) {
        nameStack.push(qName);
        collectComplexType(null, null, nameStack, elementDecl.getType());
        nameStack.pop();
      }
    }
    for (XSType xsType : aSchema.getTypes().values()) {
      if (xsType.isComplexType()) {
        // The stack is empty here, so paths start at the local element. For example, type T
        // holding local b gives key (T, null, [b]).
        collectComplexType(TLinXMLSchemaParticleUtil.qName(xsType), null, nameStack, xsType);
      }
    }
    for (XSModelGroupDecl xsGroup : aSchema.getModelGroupDecls().values()) {
      collectTerm(null, TLinXMLSchemaParticleUtil.qName(xsGroup), nameStack, xsGroup);
    }
    return elementDecls;
  }

  private void collectComplexType(QName aTypeName, QName aGroupName, Stack<QName> aNameStack, XSType aType) {
    if (aType.isComplexType()) {
      XSContentType content = TLinXMLSchemaParticleUtil.getExplicitOrDefaultContent(aType.asComplexType());
      if (content != null) {
        XSParticle xsParticle = content.asParticle();
        if (xsParticle != null) {
          collectTerm(aTypeName, aGroupName, aNameStack, xsParticle.getTerm());
        }
      }
    }
  }

  private void collectTerm(QName aTypeName, QName aGroupName, Stack<QName> aNameStack, XSTerm aTerm) {
    if (aTerm.isElementDecl()) {
      collectElementDecl(aTypeName, aGroupName, aNameStack, aTerm.asElementDecl());
    } else {
      if (aTerm.isModelGroupDecl()) {
        // Outside a group, references to global groups are not followed, because the last loop of
        // buildElementMap collects each global group under its own name.
        if (aGroupName == null && aTerm.asModelGroupDecl().isGlobal()) {
          return;
        }
        aTerm = aTerm.asModelGroupDecl().getModelGroup();
      }
      if (aTerm.isModelGroup()) {
        for (XSParticle particle : aTerm.asModelGroup().getChildren()) {
          collectTerm(aTypeName, aGroupName, aNameStack, particle.getTerm());
        }
      }
    }
  }

  private void collectElementDecl(QName aTypeName, QName aGroupName, Stack<QName> aNameStack, XSElementDecl aElementDecl) {
    if (aElementDecl.isGlobal()) {
      return; // References to global elements already handled
    }
    if (!targetNamespace.equals(aElementDecl.getTargetNamespace())) {
      return; // Skip embedded elements from other namespaces
    }

    aNameStack.push(TLinXMLSchemaParticleUtil.qName(aElementDecl));
    // The path is copied into an array, bottom of the stack first, so later pushes and pops cannot
    // change the key.
    QName[] names = new QName[aNameStack.size()];
    aNameStack.toArray(names);
    elementDecls.put(TLcdXMLSchemaElementIdentifier.newInstance(aTypeName, aGroupName, names), aElementDecl);

    // Recursing while this element's name is still on the stack makes nested names extend the
    // path; the pop after it restores the stack for the next sibling.
    if (aElementDecl.getType().isLocal() && aElementDecl.getType().isComplexType()) {
      collectComplexType(aTypeName, aGroupName, aNameStack, aElementDecl.getType());
    }
    aNameStack.pop();
  }

}
