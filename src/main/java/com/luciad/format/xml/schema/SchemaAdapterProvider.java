/*
 * Writes an in-memory XML schema model out as XML Schema markup through the visitor-based adapter
 * framework. The constructor fills a table that maps each schema construct name (schema, import,
 * element, simpleType, list, complexType, complexContent, extension, sequence) to one adapter, and
 * both lookup methods answer from that table. Each adapter writes the attributes of its element
 * from the model object on top of the object stack. It then calls visitContent with a child
 * construct name and a child object, so writing descends from the schema root through imports,
 * elements and types down to sequences of elements. Type, element and base references are written
 * as qualified names built from the shared prefix map.
 */
package com.luciad.format.xml.schema;

import com.luciad.format.xml.ALcdXMLVisitorBasedElementAdapter;
import com.luciad.format.xml.ILcdXMLDocumentContext;
import com.luciad.format.xml.ILcdXMLEditableNameStack;
import com.luciad.format.xml.ILcdXMLEditableObjectStack;
import com.luciad.format.xml.ILcdXMLElementAdapter;
import com.luciad.format.xml.ILcdXMLElementAdapterProvider;
import com.luciad.format.xml.ILcdXMLElementVisitor;
import com.luciad.format.xml.ILcdXMLNameStack;
import com.luciad.format.xml.ILcdXMLObjectStack;
import com.luciad.format.xml.ILcdXMLPrefixMap;
import com.luciad.format.xml.TLcdXMLInterruptedException;
import com.luciad.format.xml.TLcdXMLName;

import java.util.Hashtable;

/**
 * <p>This <code>ILcdXMLElementAdapterProvider</code> implementation
 * writes out schemas according to the XML Schema definition, using visitor based element adapters.</p>
 */
class SchemaAdapterProvider implements ILcdXMLElementAdapterProvider {

  /**
   * Keyed by schema construct name and filled once in the constructor, then only read, so both
   * lookup methods return null for any name not registered here.
   */
  private Hashtable adapters = new Hashtable();
  private ILcdXMLPrefixMap prefixMap;
  private ILcdXMLSchemaLocationsMap schemaLocationsMap;

  private static final String gmlNamespaceUri = "http://www.luciad.com/internal/gml/1.0";

  /**
   * Base type name that is written as if it were xs:anyType: SchemaTypeAdapter writes no
   * complexContent for it, and ExtensionAdapter replaces it by anyType when it appears as a base.
   */
  private static final TLcdXMLName abstractFeaturedTypeName =
      TLcdXMLName.getInstance(gmlNamespaceUri, "AbstractFeaturedType");

  /**
   * Both maps are kept by reference and only consulted while writing, not here; each adapter is
   * handed this provider as its element adapter provider.
   */
  public SchemaAdapterProvider(
      ILcdXMLPrefixMap aPrefixMap,
      ILcdXMLSchemaLocationsMap aSchemaLocationsMap) {

    prefixMap = aPrefixMap;
    schemaLocationsMap = aSchemaLocationsMap;

    adapters.put(TLcdXMLSchemaConstants.SCHEMA_ELEMENT_NAME, new SchemaRootAdapter(this));
    adapters.put(TLcdXMLSchemaConstants.IMPORT_ELEMENT_NAME, new SchemaImportAdapter(this));
    adapters.put(TLcdXMLSchemaConstants.ELEMENT_ELEMENT_NAME, new SchemaElementAdapter(this));
    adapters.put(TLcdXMLSchemaConstants.SIMPLE_TYPE_ELEMENT_NAME, new AnonymousListTypeAdapter(this));
    adapters.put(TLcdXMLSchemaConstants.LIST_ELEMENT_NAME, new ListItemTypeAdapter(this));
    adapters.put(TLcdXMLSchemaConstants.COMPLEX_TYPE_ELEMENT_NAME, new SchemaTypeAdapter(this));
    adapters.put(TLcdXMLSchemaConstants.COMPLEX_CONTENT_ELEMENT_NAME, new SimpleContentAdapter(this));
    adapters.put(TLcdXMLSchemaConstants.EXTENSION_ELEMENT_NAME, new ExtensionAdapter(this));
    adapters.put(TLcdXMLSchemaConstants.SEQUENCE_ELEMENT_NAME, new SequenceAdapter(this));
  }

  public ILcdXMLElementAdapter getAdapterForNameStack(ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack) {
    // Picks the adapter by the name on top of the stack alone; the object stack and deeper names
    // play no part, so every xs:element at any depth gets the same SchemaElementAdapter.
    return (ILcdXMLElementAdapter) adapters.get(aNameStack.peekName());
  }

  @Override
  public ILcdXMLElementAdapter getAdapterForObject(ILcdXMLNameStack aParentElementNameStack, ILcdXMLObjectStack aParentObjectStack, TLcdXMLName aSubstitutionGroup, Object aObject) {
    // Without a substitution group the object is taken to be the schema root, so a top-level model
    // object is written with SchemaRootAdapter.
    if (aSubstitutionGroup == null) {
      aSubstitutionGroup = TLcdXMLSchemaConstants.SCHEMA_ELEMENT_NAME;
    }
    return (ILcdXMLElementAdapter) adapters.get(aSubstitutionGroup);
  }

  /**
   * Builds the QName string used in attribute values: with prefix "xs" mapped to the name's
   * namespace, local name "anyType" becomes "xs:anyType"; without a mapped prefix the full
   * namespace URI is used in place of the prefix.
   */
  private String qualifiedName(TLcdXMLName aName) {
    String prefix = prefixMap.getPrefix(aName.getNameSpaceURI());
    if (prefix != null) {
      return prefix + ":" + aName.getLocalName();
    } else {
      return aName.getNameSpaceURI() + ":" + aName.getLocalName();
    }
  }

  /**
   * Static because it needs nothing from the outer provider; the non-static adapters below are
   * inner classes so they can call qualifiedName or read schemaLocationsMap.
   */
  private static class SchemaRootAdapter extends ALcdXMLVisitorBasedElementAdapter {

    public SchemaRootAdapter(ILcdXMLElementAdapterProvider aElementAdapterProvider) {
      super(aElementAdapterProvider, TLcdXMLSchemaConstants.SCHEMA_ELEMENT_NAME);
    }

    @Override
    public void visitAttributes(ILcdXMLEditableNameStack aNameStack, ILcdXMLEditableObjectStack aObjectStack, ILcdXMLElementVisitor aElementVisitor, ILcdXMLDocumentContext aDocumentContext) throws TLcdXMLInterruptedException {
      // The top of the object stack is the TLcdXMLSchema being written; elementFormDefault is
      // fixed to "qualified" whatever the model holds.
      TLcdXMLSchema schema = (TLcdXMLSchema) aObjectStack.peekObject();
      aElementVisitor.attribute(TLcdXMLSchemaConstants.TARGET_NAMESPACE_NAME, schema.getNameSpaceURI(), schema.getNameSpaceURI());
      aElementVisitor.attribute(TLcdXMLSchemaConstants.ELEMENT_FORM_DEFAULT_NAME, "qualified", "qualified");
    }

    @Override
    public void visitContents(ILcdXMLEditableNameStack aNameStack, ILcdXMLEditableObjectStack aObjectStack, ILcdXMLElementVisitor aElementVisitor, ILcdXMLDocumentContext aDocumentContext) throws TLcdXMLInterruptedException {
      TLcdXMLSchema schema = (TLcdXMLSchema) aObjectStack.peekObject();
      // Children are written in a fixed order, all imports, then global elements, then types,
      // which keeps every xs:import ahead of the declarations.
      for (int i = 0; i < schema.getImportedNamespaceURICount(); i++) {
        visitContent(aNameStack, aObjectStack, TLcdXMLSchemaConstants.IMPORT_ELEMENT_NAME, schema.getImportedNamespaceURI(i), aElementVisitor, aDocumentContext);
      }
      for (int i = 0; i < schema.getElementCount(); i++) {
        visitContent(aNameStack, aObjectStack, TLcdXMLSchemaConstants.ELEMENT_ELEMENT_NAME, schema.getElement(i), aElementVisitor, aDocumentContext);
      }
      for (int i = 0; i < schema.getTypeCount(); i++) {
        // Every global type goes through the complexType adapter; only anonymous list types nested
        // in an element are written as xs:simpleType.
        visitContent(aNameStack, aObjectStack, TLcdXMLSchemaConstants.COMPLEX_TYPE_ELEMENT_NAME, schema.getType(i), aElementVisitor, aDocumentContext);
      }
    }
  }

  private class SchemaImportAdapter extends ALcdXMLVisitorBasedElementAdapter {

    public SchemaImportAdapter(ILcdXMLElementAdapterProvider aElementAdapterProvider) {
      super(aElementAdapterProvider, TLcdXMLSchemaConstants.IMPORT_ELEMENT_NAME);
    }

    @Override
    public void visitAttributes(ILcdXMLEditableNameStack aNameStack, ILcdXMLEditableObjectStack aObjectStack, ILcdXMLElementVisitor aElementVisitor, ILcdXMLDocumentContext aDocumentContext) throws TLcdXMLInterruptedException {
      // For an import the object on the stack is the namespace URI string passed by
      // SchemaRootAdapter.
      aElementVisitor.attribute(TLcdXMLSchemaConstants.NAMESPACE_NAME, aObjectStack.peekObject(), aObjectStack.peekObject().toString());
      // When the locations map knows no location for the namespace, schemaLocation is still
      // written with an empty value; with several locations only the first, index 0, is used.
      String location = "";
      if (schemaLocationsMap.getLocationCount((String) aObjectStack.peekObject()) > 0) {
        location = schemaLocationsMap.getLocation((String) aObjectStack.peekObject(), 0);
      }
      aElementVisitor.attribute(TLcdXMLSchemaConstants.SCHEMA_LOCATION_NAME, location, location);
    }
  }

  private class SchemaElementAdapter extends ALcdXMLVisitorBasedElementAdapter {

    public SchemaElementAdapter(ILcdXMLElementAdapterProvider aElementAdapterProvider) {
      super(aElementAdapterProvider, TLcdXMLSchemaConstants.ELEMENT_ELEMENT_NAME);
    }

    @Override
    public void visitAttributes(ILcdXMLEditableNameStack aNameStack, ILcdXMLEditableObjectStack aObjectStack, ILcdXMLElementVisitor aElementVisitor, ILcdXMLDocumentContext aDocumentContext) throws TLcdXMLInterruptedException {
      // Writes either a local declaration (name plus optional type) or a reference (ref), never
      // both, chosen by whether the model element has a referenced element.
      TLcdXMLSchemaElement element = (TLcdXMLSchemaElement) aObjectStack.peekObject();
      if (element.getReferencedElement() == null) {
        String name = element.getName().getLocalName();
        aElementVisitor.attribute(TLcdXMLSchemaConstants.NAME_ATTRIBUTE_NAME, name, name);
        if (element.getType() == null) {
          // When no type is declared the type is a xs:anyType
          TLcdXMLName any_type = TLcdXMLName.getInstance("http://www.w3.org/2001/XMLSchema", "anyType");
          String type_name = qualifiedName(any_type);
          aElementVisitor.attribute(TLcdXMLSchemaConstants.TYPE_NAME, type_name, type_name);
        } else if (!element.getType().isAnonymous()) {
          // Reached only for named types; an anonymous type gets no type attribute and is written
          // inline by visitContents instead.
          String type = qualifiedName(element.getType().getName());
          aElementVisitor.attribute(TLcdXMLSchemaConstants.TYPE_NAME, type, type);
        }
      } else {
        // The ref value is built from this element's own name, qualified with a prefix, while a
        // local declaration above uses the bare local name.
        String name = qualifiedName(element.getName());
        aElementVisitor.attribute(TLcdXMLSchemaConstants.REF_NAME, name, name);
      }
      if (element.getSubstitutionGroup() != null) {
        String name = qualifiedName(element.getSubstitutionGroup().getName());
        aElementVisitor.attribute(TLcdXMLSchemaConstants.SUBSTITUTION_GROUP_NAME, name, name);
      }
      // Occurrence bounds are written only when they differ from the XML Schema default of 1; for
      // example min 0 and max Integer.MAX_VALUE give minOccurs="0" maxOccurs="unbounded", while
      // min 1 and max 1 give neither attribute.
      if (element.getMinOccurs() != 1) {
        aElementVisitor.attribute(TLcdXMLSchemaConstants.MIN_OCCURS_NAME, element.getMinOccurs(), "" + element.getMinOccurs());
      }
      if (element.getMaxOccurs() != 1) {
        // Integer.MAX_VALUE is the model's value for an unbounded maximum.
        if (element.getMaxOccurs() == Integer.MAX_VALUE) {
          aElementVisitor.attribute(TLcdXMLSchemaConstants.MAX_OCCURS_NAME, "unbounded", "unbounded");
        } else {
          aElementVisitor.attribute(TLcdXMLSchemaConstants.MAX_OCCURS_NAME, element.getMaxOccurs(), "" + element.getMaxOccurs());
        }
      }
    }

    @Override
    public void visitContents(ILcdXMLEditableNameStack aNameStack, ILcdXMLEditableObjectStack aObjectStack, ILcdXMLElementVisitor aElementVisitor, ILcdXMLDocumentContext aDocumentContext) throws TLcdXMLInterruptedException {
      TLcdXMLSchemaElement element = (TLcdXMLSchemaElement) aObjectStack.peekObject();
      // Only anonymous types are nested here, since named ones are already referenced by the type
      // attribute; a non-null list type selects xs:simpleType with an xs:list child, anything else
      // xs:complexType.
      if ((element.getType() != null) && (element.getType().isAnonymous())) {
        if (element.getType().getListType() != null) {
          visitContent(aNameStack, aObjectStack, TLcdXMLSchemaConstants.SIMPLE_TYPE_ELEMENT_NAME, element.getType(), aElementVisitor, aDocumentContext);
        } else {
          visitContent(aNameStack, aObjectStack, TLcdXMLSchemaConstants.COMPLEX_TYPE_ELEMENT_NAME, element.getType(), aElementVisitor, aDocumentContext);
        }
      }
    }
  }

  private static class SchemaTypeAdapter extends ALcdXMLVisitorBasedElementAdapter {

    public SchemaTypeAdapter(ILcdXMLElementAdapterProvider aElementAdapterProvider) {
      super(aElementAdapterProvider, TLcdXMLSchemaConstants.COMPLEX_TYPE_ELEMENT_NAME);
    }

    @Override
    public void visitAttributes(ILcdXMLEditableNameStack aNameStack, ILcdXMLEditableObjectStack aObjectStack, ILcdXMLElementVisitor aElementVisitor, ILcdXMLDocumentContext aDocumentContext) throws TLcdXMLInterruptedException {
      TLcdXMLSchemaType type = (TLcdXMLSchemaType) aObjectStack.peekObject();
      // Anonymous types nested in an element carry no name attribute.
      if (!type.isAnonymous()) {
        String name = type.getName().getLocalName();
        aElementVisitor.attribute(TLcdXMLSchemaConstants.NAME_ATTRIBUTE_NAME, name, name);
      }
    }

    @Override
    public void visitContents(ILcdXMLEditableNameStack aNameStack, ILcdXMLEditableObjectStack aObjectStack, ILcdXMLElementVisitor aElementVisitor, ILcdXMLDocumentContext aDocumentContext) throws TLcdXMLInterruptedException {
      TLcdXMLSchemaType type = (TLcdXMLSchemaType) aObjectStack.peekObject();
      // a complexContent is only written when there's a base type different from anyType and the featured type, otherwise a sequence
      if ((type.getBaseType() != null) &&
          (!abstractFeaturedTypeName.equals(type.getBaseType().getName())) &&
          (!TLcdXMLSchemaType.ANY_TYPE.getName().equals(type.getBaseType().getName()))) {
        // The same type object is passed down, and complexContent then writes an xs:extension with
        // the base and a sequence of the type's elements.
        visitContent(aNameStack, aObjectStack, TLcdXMLSchemaConstants.COMPLEX_CONTENT_ELEMENT_NAME, aObjectStack.peekObject(), aElementVisitor, aDocumentContext);
      } else {
        // With no base, an anyType base or the featured base, the type's elements go directly into
        // an xs:sequence and no base is recorded.
        visitContent(aNameStack, aObjectStack, TLcdXMLSchemaConstants.SEQUENCE_ELEMENT_NAME, aObjectStack.peekObject(), aElementVisitor, aDocumentContext);
      }
    }
  }

  /**
   * Writes xs:simpleType for a list type and passes the same type object on to the list adapter.
   */
  private static class AnonymousListTypeAdapter extends ALcdXMLVisitorBasedElementAdapter {

    public AnonymousListTypeAdapter(ILcdXMLElementAdapterProvider aElementAdapterProvider) {
      super(aElementAdapterProvider, TLcdXMLSchemaConstants.SIMPLE_TYPE_ELEMENT_NAME);
    }

    @Override
    public void visitAttributes(ILcdXMLEditableNameStack aNameStack, ILcdXMLEditableObjectStack aObjectStack, ILcdXMLElementVisitor aElementVisitor, ILcdXMLDocumentContext aDocumentContext) throws TLcdXMLInterruptedException {
      TLcdXMLSchemaType type = (TLcdXMLSchemaType) aObjectStack.peekObject();
      if (!type.isAnonymous()) {
        String name = type.getName().getLocalName();
        aElementVisitor.attribute(TLcdXMLSchemaConstants.NAME_ATTRIBUTE_NAME, name, name);
      }
    }

    @Override
    public void visitContents(ILcdXMLEditableNameStack aNameStack, ILcdXMLEditableObjectStack aObjectStack, ILcdXMLElementVisitor aElementVisitor, ILcdXMLDocumentContext aDocumentContext) throws TLcdXMLInterruptedException {
      visitContent(aNameStack, aObjectStack, TLcdXMLSchemaConstants.LIST_ELEMENT_NAME, aObjectStack.peekObject(), aElementVisitor, aDocumentContext);
    }
  }

  private class ListItemTypeAdapter extends ALcdXMLVisitorBasedElementAdapter {

    public ListItemTypeAdapter(ILcdXMLElementAdapterProvider aElementAdapterProvider) {
      super(aElementAdapterProvider, TLcdXMLSchemaConstants.LIST_ELEMENT_NAME);
    }

    @Override
    public void visitAttributes(ILcdXMLEditableNameStack aNameStack, ILcdXMLEditableObjectStack aObjectStack, ILcdXMLElementVisitor aElementVisitor, ILcdXMLDocumentContext aDocumentContext) throws TLcdXMLInterruptedException {
      TLcdXMLSchemaType type = (TLcdXMLSchemaType) aObjectStack.peekObject();
      // getListType must be non-null here, which holds on the path from SchemaElementAdapter since
      // it chooses simpleType only in that case; the item type is written as a qualified name.
      String list_name = qualifiedName(type.getListType().getName());
      aElementVisitor.attribute(TLcdXMLSchemaConstants.ITEM_TYPE_NAME, list_name, list_name);
    }
  }

  /**
   * Writes the complexContent wrapper, which has no attributes of its own, and passes the same
   * type object to the extension adapter.
   */
  private static class SimpleContentAdapter extends ALcdXMLVisitorBasedElementAdapter {

    public SimpleContentAdapter(ILcdXMLElementAdapterProvider aElementAdapterProvider) {
      super(aElementAdapterProvider, TLcdXMLSchemaConstants.COMPLEX_CONTENT_ELEMENT_NAME);
    }

    @Override
    public void visitContents(ILcdXMLEditableNameStack aNameStack, ILcdXMLEditableObjectStack aObjectStack, ILcdXMLElementVisitor aElementVisitor, ILcdXMLDocumentContext aDocumentContext) throws TLcdXMLInterruptedException {
      visitContent(aNameStack, aObjectStack, TLcdXMLSchemaConstants.EXTENSION_ELEMENT_NAME, aObjectStack.peekObject(), aElementVisitor, aDocumentContext);
    }
  }

  private class ExtensionAdapter extends ALcdXMLVisitorBasedElementAdapter {

    public ExtensionAdapter(ILcdXMLElementAdapterProvider aElementAdapterProvider) {
      super(aElementAdapterProvider, TLcdXMLSchemaConstants.EXTENSION_ELEMENT_NAME);
    }

    @Override
    public void visitAttributes(ILcdXMLEditableNameStack aNameStack, ILcdXMLEditableObjectStack aObjectStack, ILcdXMLElementVisitor aElementVisitor, ILcdXMLDocumentContext aDocumentContext) throws TLcdXMLInterruptedException {
      String prefixed_name;
      TLcdXMLSchemaType type = (TLcdXMLSchemaType) aObjectStack.peekObject();
      // getBaseType must be non-null, which SchemaTypeAdapter checks before choosing this path; a
      // base equal to the featured type is written as the qualified name of anyType instead of its
      // own.
      if (type.getBaseType().getName().equals(abstractFeaturedTypeName)) {
        prefixed_name = qualifiedName(TLcdXMLSchemaType.ANY_TYPE.getName());
      } else {
        prefixed_name = qualifiedName(((TLcdXMLSchemaType) aObjectStack.peekObject()).getBaseType().getName());
      }
      aElementVisitor.attribute(TLcdXMLSchemaConstants.BASE_NAME, prefixed_name, prefixed_name);
    }


    @Override
    public void visitContents(ILcdXMLEditableNameStack aNameStack, ILcdXMLEditableObjectStack aObjectStack, ILcdXMLElementVisitor aElementVisitor, ILcdXMLDocumentContext aDocumentContext) throws TLcdXMLInterruptedException {
      // The extended type's own elements follow as an xs:sequence inside the xs:extension.
      visitContent(aNameStack, aObjectStack, TLcdXMLSchemaConstants.SEQUENCE_ELEMENT_NAME, aObjectStack.peekObject(), aElementVisitor, aDocumentContext);
    }
  }

  private static class SequenceAdapter extends ALcdXMLVisitorBasedElementAdapter {

    public SequenceAdapter(ILcdXMLElementAdapterProvider aElementAdapterProvider) {
      super(aElementAdapterProvider, TLcdXMLSchemaConstants.SEQUENCE_ELEMENT_NAME);
    }

    @Override
    public void visitContents(ILcdXMLEditableNameStack aNameStack, ILcdXMLEditableObjectStack aObjectStack, ILcdXMLElementVisitor aElementVisitor, ILcdXMLDocumentContext aDocumentContext) throws TLcdXMLInterruptedException {
      TLcdXMLSchemaType type = (TLcdXMLSchemaType) aObjectStack.peekObject();
      // Each element of the type is written in index order as an xs:element child; with zero
      // elements nothing is added inside the sequence.
      for (int i = 0; i < type.getElementCount(); i++) {
        visitContent(aNameStack, aObjectStack, TLcdXMLSchemaConstants.ELEMENT_ELEMENT_NAME, type.getElement(i), aElementVisitor, aDocumentContext);
      }
    }
  }
}
