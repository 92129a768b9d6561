/*
 * Builds a lookup table that maps XML Schema element names to readers, and those readers turn
 * schema markup into schema model objects. Each reader is registered under two name sets: the
 * TLcdXMLSchemaConstants names and the XmlSchemaNames names. Child readers pass their results up
 * to the parent's handleChild. Sequence, choice, extension and restriction produce SchemaContents
 * bundles, which collectContents merges into the enclosing type. Namespaces for qualified type
 * names come from the default namespace that SchemaElementReader stores in the document context,
 * and from the global "PrefixMapping" prefix map. Import and include elements are passed on to the
 * schema decoder, which can be replaced through setSchemaDecoder.
 */
package com.luciad.format.xml.schema;

import com.luciad.format.xml.ALcdXMLElementReader;
import com.luciad.format.xml.ILcdXMLDocumentContext;
import com.luciad.format.xml.ILcdXMLElementReader;
import com.luciad.format.xml.ILcdXMLElementReaderProvider;
import com.luciad.format.xml.ILcdXMLNameStack;
import com.luciad.format.xml.ILcdXMLObjectFactoryProvider;
import com.luciad.format.xml.ILcdXMLPrefixMap;
import com.luciad.format.xml.TLcdXMLElementReaderProvider;
import com.luciad.format.xml.TLcdXMLName;
import com.luciad.util.ILcdAssocSet;

import java.util.StringTokenizer;
import java.util.Vector;

class XmlSchemaReaderRegistry implements ILcdXMLElementReaderProvider {

  /**
   * Created when the field is initialised, so it already exists when the constructor hands it to
   * every reader. Child elements are therefore looked up in this same table.
   */
  private TLcdXMLElementReaderProvider readerProvider =
      new TLcdXMLElementReaderProvider();

  /**
   * Read each time by ImportReader and IncludeReader, not copied into them. A decoder set through
   * setSchemaDecoder is therefore used for every import or include read after the call.
   */
  private TLcdXMLSchemaDecoder schemaDecoder;

  /**
   * Creates one instance of each reader and registers it for all of its element names, so one
   * instance serves every matching element. The factory provider is passed to every reader, and
   * the decoder is stored for the import and include readers.
   */
  public XmlSchemaReaderRegistry( TLcdXMLSchemaDecoder aSchemaDecoder, TLcdXMLSchemaObjectFactory aFactoryProvider ) {
    schemaDecoder = aSchemaDecoder;

    // The import, include, simple type, complex type, sequence and extension readers are inner
    // classes that use the enclosing schemaDecoder or collectContents. That is why they are
    // created here, inside an instance, and not statically.
    SchemaElementReader schema_reader = new SchemaElementReader( readerProvider, aFactoryProvider );
    IncludeReader include_reader = new IncludeReader( readerProvider, aFactoryProvider );
    ImportReader import_reader = new ImportReader( readerProvider, aFactoryProvider );
    SimpleTypeReader simple_type_reader = new SimpleTypeReader( readerProvider, aFactoryProvider );
    ComplexTypeReader complex_type_reader = new ComplexTypeReader( readerProvider, aFactoryProvider );
    ElementReader element_reader = new ElementReader( readerProvider, aFactoryProvider );
    ElementGroupReader element_group_reader = new ElementGroupReader( readerProvider, aFactoryProvider );
    AttributeReader attribute_reader = new AttributeReader( readerProvider, aFactoryProvider );
    AttributeGroupReader attribute_group_reader = new AttributeGroupReader( readerProvider, aFactoryProvider );
    SequenceReader sequence_reader = new SequenceReader( readerProvider, aFactoryProvider );
    ExtensionReader extension_reader = new ExtensionReader( readerProvider, aFactoryProvider );
    UnionReader union_reader = new UnionReader( readerProvider, aFactoryProvider );
    ListReader list_reader = new ListReader( readerProvider, aFactoryProvider );
    ContentReader content_reader = new ContentReader( readerProvider, aFactoryProvider );

    // The registration order has no effect on the readers: every call maps one distinct element
    // name to its reader.
    readerProvider.registerReader( new TLcdXMLName[]{ TLcdXMLSchemaConstants.SCHEMA_ELEMENT_NAME }, schema_reader );
    readerProvider.registerReader( new TLcdXMLName[]{ TLcdXMLSchemaConstants.INCLUDE_ELEMENT_NAME }, include_reader );
    readerProvider.registerReader( new TLcdXMLName[]{ TLcdXMLSchemaConstants.IMPORT_ELEMENT_NAME }, import_reader );
    readerProvider.registerReader( new TLcdXMLName[]{ TLcdXMLSchemaConstants.COMPLEX_TYPE_ELEMENT_NAME }, complex_type_reader );
    readerProvider.registerReader( new TLcdXMLName[]{ TLcdXMLSchemaConstants.SIMPLE_TYPE_ELEMENT_NAME }, simple_type_reader );
    readerProvider.registerReader( new TLcdXMLName[]{ TLcdXMLSchemaConstants.ELEMENT_ELEMENT_NAME }, element_reader );
    readerProvider.registerReader( new TLcdXMLName[]{ TLcdXMLSchemaConstants.GROUP_ELEMENT_NAME }, element_group_reader );
    readerProvider.registerReader( new TLcdXMLName[]{ TLcdXMLSchemaConstants.ATTRIBUTE_ELEMENT_NAME }, attribute_reader );
    readerProvider.registerReader( new TLcdXMLName[]{ TLcdXMLSchemaConstants.ATTRIBUTE_GROUP_ELEMENT_NAME }, attribute_group_reader );
    readerProvider.registerReader( new TLcdXMLName[]{ TLcdXMLSchemaConstants.SEQUENCE_ELEMENT_NAME }, sequence_reader );
    // Choice shares the sequence reader, so a choice's children are also gathered into one
    // SchemaContents and flattened into the parent with no record of which child was chosen.
    readerProvider.registerReader( new TLcdXMLName[]{ TLcdXMLSchemaConstants.CHOICE_ELEMENT_NAME }, sequence_reader );
    readerProvider.registerReader( new TLcdXMLName[]{ TLcdXMLSchemaConstants.EXTENSION_ELEMENT_NAME }, extension_reader );
    // Restriction shares the extension reader, so both produce a SchemaContents that carries the
    // resolved base attribute plus any gathered particles.
    readerProvider.registerReader( new TLcdXMLName[]{ TLcdXMLSchemaConstants.RESTRICTION_ELEMENT_NAME }, extension_reader );
    readerProvider.registerReader( new TLcdXMLName[]{ TLcdXMLSchemaConstants.UNION_ELEMENT_NAME }, union_reader );
    readerProvider.registerReader( new TLcdXMLName[]{ TLcdXMLSchemaConstants.LIST_ELEMENT_NAME }, list_reader );
    // Simple and complex content share one reader, which only forwards the result of its extension
    // or restriction child.
    readerProvider.registerReader( new TLcdXMLName[]{ TLcdXMLSchemaConstants.SIMPLE_CONTENT_ELEMENT_NAME }, content_reader );
    readerProvider.registerReader( new TLcdXMLName[]{ TLcdXMLSchemaConstants.COMPLEX_CONTENT_ELEMENT_NAME }, content_reader );

    // the same readers, registered for the names in XmlSchemaNames

    readerProvider.registerReader( new TLcdXMLName[]{ XmlSchemaNames.schemaName }, schema_reader );
    readerProvider.registerReader( new TLcdXMLName[]{ XmlSchemaNames.includeName }, include_reader );
    readerProvider.registerReader( new TLcdXMLName[]{ XmlSchemaNames.importName }, import_reader );
    readerProvider.registerReader( new TLcdXMLName[]{ XmlSchemaNames.complexTypeName }, complex_type_reader );
    readerProvider.registerReader( new TLcdXMLName[]{ XmlSchemaNames.simpleTypeName }, simple_type_reader );
    readerProvider.registerReader( new TLcdXMLName[]{ XmlSchemaNames.elementName }, element_reader );
    readerProvider.registerReader( new TLcdXMLName[]{ XmlSchemaNames.groupName }, element_group_reader );
    readerProvider.registerReader( new TLcdXMLName[]{ XmlSchemaNames.attributeName }, attribute_reader );
    readerProvider.registerReader( new TLcdXMLName[]{ XmlSchemaNames.attributeGroupName }, attribute_group_reader );
    readerProvider.registerReader( new TLcdXMLName[]{ XmlSchemaNames.sequenceName }, sequence_reader );
    readerProvider.registerReader( new TLcdXMLName[]{ XmlSchemaNames.choiceName }, sequence_reader );
    readerProvider.registerReader( new TLcdXMLName[]{ XmlSchemaNames.extensionName }, extension_reader );
    readerProvider.registerReader( new TLcdXMLName[]{ XmlSchemaNames.restrictionName }, extension_reader );
    readerProvider.registerReader( new TLcdXMLName[]{ XmlSchemaNames.unionName }, union_reader );
    readerProvider.registerReader( new TLcdXMLName[]{ XmlSchemaNames.listName }, list_reader );
    readerProvider.registerReader( new TLcdXMLName[]{ XmlSchemaNames.simpleContentName }, content_reader );
    readerProvider.registerReader( new TLcdXMLName[]{ XmlSchemaNames.complexContentName }, content_reader );
  }

  /**
   * Delegates to the internal table, so only the names registered in the constructor get a reader
   * from this registry.
   */
  public ILcdXMLElementReader getReaderForElement( ILcdXMLNameStack aElementStack ) {
    return readerProvider.getReaderForElement( aElementStack );
  }

  /**
   * Only ImportReader and IncludeReader use the decoder. Imports and includes read before this
   * call have already gone to the previous decoder.
   */
  public void setSchemaDecoder( TLcdXMLSchemaDecoder schemaDecoder ) {
    this.schemaDecoder = schemaDecoder;
  }

  /**
   * Routes a finished child result into the parent's bundle by the child's element name. Element,
   * group, attribute and attributeGroup objects are appended as they are. Sequence-like results
   * are flattened. Any other name, such as simpleType, union or list, adds nothing. For example,
   * in complexType > complexContent > extension > sequence > element, the element lands in the
   * sequence's lists, those are copied into the extension's lists, and the content reader returns
   * that bundle to the complex type, which copies them again.
   */
  private void collectContents( SchemaContents aContents, TLcdXMLName aElement, Object aObject ) {
    if( TLcdXMLSchemaConstants.isElementElement( aElement ) ) {
      aContents.elements.addElement( aObject );
    }
    else if( TLcdXMLSchemaConstants.isGroupElement( aElement ) ) {
      aContents.elementGroups.addElement( aObject );
    }
    else if( TLcdXMLSchemaConstants.isAttributeElement( aElement ) ) {
      aContents.attributes.addElement( aObject );
    }
    else if( TLcdXMLSchemaConstants.isAttributeGroupElement( aElement ) ) {
      aContents.attributeGroups.addElement( aObject );
    }
    else if( TLcdXMLSchemaConstants.isSequenceElement( aElement ) ||
             TLcdXMLSchemaConstants.isChoiceElement( aElement ) ||
             TLcdXMLSchemaConstants.isExtensionElement( aElement ) ||
             TLcdXMLSchemaConstants.isRestrictionElement( aElement ) ||
             TLcdXMLSchemaConstants.isSimpleContentElement( aElement ) ||
             TLcdXMLSchemaConstants.isComplexContentElement( aElement ) ) {
      // These children must have produced a SchemaContents, or the cast fails. Only the four lists
      // are copied: the child's baseType is not carried over here and is read separately by the
      // callers that need it.
      SchemaContents contents = (SchemaContents) aObject;
      aContents.elements.addAll( contents.elements );
      aContents.elementGroups.addAll( contents.elementGroups );
      aContents.attributes.addAll( contents.attributes );
      aContents.attributeGroups.addAll( contents.attributeGroups );
    }
  }

  /**
   * Records namespace information from the root schema element before any children are read, so
   * that later readers can resolve unprefixed names.
   */
  static class SchemaElementReader extends ALcdXMLElementReader {
    public SchemaElementReader( ILcdXMLElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider ) {
      super( aElementReaderProvider, aObjectFactoryProvider );
    }

    protected void initObject( ILcdXMLNameStack aElementStack, ILcdAssocSet aAttributes, ILcdXMLDocumentContext aContext ) {
      String target_namespace = (String) aAttributes.getValue( TLcdXMLSchemaConstants.TARGET_NAMESPACE_NAME );
      String default_namespace = (String) aAttributes.getValue( TLcdXMLSchemaConstants.XMLNS_NAME );
      // Stored in global scope under UNRESOLVED_MARKER, so it stays visible outside this element's
      // subtree. The value is null when the targetNamespace attribute is absent.
      aContext.put( TLcdXMLSchemaDecoder.UNRESOLVED_MARKER, target_namespace, ILcdXMLDocumentContext.Scope.GLOBAL );
      // Stored with descendant scope under RESOLVING_MARKER. Element, attribute, extension, union
      // and list readers fetch it as the namespace for type names that have no prefix. The value
      // is null when the xmlns attribute is absent.
      aContext.put( TLcdXMLSchemaDecoder.RESOLVING_MARKER, default_namespace, ILcdXMLDocumentContext.Scope.DESCENDANTS );
    }
  }

  /**
   * Passes each import to the decoder. The import element itself contributes no model object.
   */
  class ImportReader extends ALcdXMLElementReader {
    public ImportReader( ILcdXMLElementReaderProvider aElementReaderProvider,
                         ILcdXMLObjectFactoryProvider aObjectFactoryProvider ) {
      super( aElementReaderProvider, aObjectFactoryProvider );
    }

    public void startElement( ILcdXMLNameStack aElementStack, ILcdAssocSet aAttributes, Object aObject, ILcdXMLDocumentContext aContext ) {
      // The base start handling runs first, so the element's normal processing happens before the
      // attribute check can throw.
      super.startElement( aElementStack, aAttributes, aObject, aContext );
      String schema_location = (String) aAttributes.getValue( TLcdXMLSchemaConstants.SCHEMA_LOCATION_NAME );
      if( schema_location == null ) {
        throw new IllegalArgumentException( "The schemaLocation attribute is required for the xsd:import element." );
      }
      // Only schemaLocation is checked. The namespace attribute is passed on even when it is
      // absent, that is, as null.
      schemaDecoder.registerSchemaImport( (String) aAttributes.getValue( TLcdXMLSchemaConstants.NAMESPACE_NAME ), schema_location );
    }
  }

  /**
   * Queues each included location on the decoder. A missing schemaLocation stops reading with an
   * IllegalArgumentException.
   */
  class IncludeReader extends ALcdXMLElementReader {
    public IncludeReader( ILcdXMLElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider ) {
      super( aElementReaderProvider, aObjectFactoryProvider );
    }

    protected void initObject( ILcdXMLNameStack aElementStack, ILcdAssocSet aAttributes, ILcdXMLDocumentContext aContext ) {
      String schema_location = (String) aAttributes.getValue( TLcdXMLSchemaConstants.SCHEMA_LOCATION_NAME );
      if( schema_location == null ) {
        throw new IllegalArgumentException( "The schemaLocation attribute is required for the xsd:include element." );
      }
      // Only the location is queued. Unlike an import, no namespace is passed with it.
      schemaDecoder.queueSchemaLocation( schema_location );
    }
  }


  /**
   * Fills a TLcdXMLSchemaElement from its attributes and an optional inline type. A per-element
   * TypeFlagState records whether any type was given, so that finalizeObject can apply a default.
   */
  static class ElementReader extends ALcdXMLElementReader {
    public ElementReader( ILcdXMLElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider ) {
      super( aElementReaderProvider, aObjectFactoryProvider );
    }

    /**
     * An inline simpleType or complexType child becomes the element's type object and sets the
     * flag. Other children are ignored.
     */
    public void handleChild( ILcdXMLNameStack aElementStack, Object aObject, ILcdXMLDocumentContext aContext ) {
      TLcdXMLName aElement = aElementStack.peekName();
      if( TLcdXMLSchemaConstants.isSimpleTypeElement( aElement ) ||
          TLcdXMLSchemaConstants.isComplexTypeElement( aElement ) ) {
        currentElement( aContext ).setType( (TLcdXMLSchemaType) aObject );
        currentElementContext( aContext ).setTypePresent( true );
      }
    }

    protected void initObject( ILcdXMLNameStack aElementStack, ILcdAssocSet aAttributes, ILcdXMLDocumentContext aContext ) {
      // The default namespace set by the enclosing schema element, used when a qualified value has
      // no prefix.
      String default_namespace = (String) aContext.get( TLcdXMLSchemaDecoder.RESOLVING_MARKER, ILcdXMLDocumentContext.Scope.DESCENDANTS );
      ILcdXMLPrefixMap prefix_map = (ILcdXMLPrefixMap) aContext.get( "PrefixMapping", ILcdXMLDocumentContext.Scope.GLOBAL );

      String qualified_type_name = (String) aAttributes.getValue( TLcdXMLSchemaConstants.TYPE_NAME );
      // A type attribute only stores a name to be resolved later. It still counts as a type for
      // the anyType default in finalizeObject.
      if( qualified_type_name != null ) {
        String prefix = TLcdXMLSchemaUtil.getPrefix( qualified_type_name );
        String namespace;
        if( prefix != null ) {
          namespace = prefix_map.getNamespaceURI( prefix );
        }
        else {
          namespace = default_namespace;
        }
        // The namespace comes from the prefix map when getPrefix finds a prefix, and otherwise
        // from the default namespace. It may be null if neither source has a value.
        TLcdXMLName type_name = TLcdXMLName.getInstance( namespace, TLcdXMLSchemaUtil.getLocalName( qualified_type_name ) );
        currentElement( aContext ).setTypeName( type_name );
        currentElementContext( aContext ).setTypePresent( true );
      }

      // Resolved the same way as the type name, except that the namespace starts as the default
      // and is replaced only when a prefix is found.
      String qualified_substitution_group_name = (String) aAttributes.getValue( TLcdXMLSchemaConstants.SUBSTITUTION_GROUP_NAME );
      if( qualified_substitution_group_name != null ) {
        String prefix = TLcdXMLSchemaUtil.getPrefix( qualified_substitution_group_name );
        String namespace = default_namespace;
        if( prefix != null ) {
          namespace = prefix_map.getNamespaceURI( TLcdXMLSchemaUtil.getPrefix( qualified_substitution_group_name ) );
        }
        TLcdXMLName substitution_group_name = TLcdXMLName.getInstance( namespace, TLcdXMLSchemaUtil.getLocalName( qualified_substitution_group_name ) );
        currentElement( aContext ).setSubstitutionGroupName( substitution_group_name );
      }

      String min_occurs = (String) aAttributes.getValue( TLcdXMLSchemaConstants.MIN_OCCURS_NAME );
      if( min_occurs != null ) {
        // A non-numeric value makes Integer.parseInt throw NumberFormatException. An absent
        // attribute gives 1.
        currentElement( aContext ).setMinOccurs( Integer.parseInt( min_occurs ) );
      }
      else {
        currentElement( aContext ).setMinOccurs( 1 );
      }

      // Three cases: "unbounded" becomes Integer.MAX_VALUE, "3" becomes 3, and an absent attribute
      // gives 1. Any other non-numeric text makes parseInt throw.
      String max_occurs = (String) aAttributes.getValue( TLcdXMLSchemaConstants.MAX_OCCURS_NAME );
      if( max_occurs != null ) {
        if( !"unbounded".equals( max_occurs ) ) {
          currentElement( aContext ).setMaxOccurs( Integer.parseInt( max_occurs ) );
        }
        else {
          currentElement( aContext ).setMaxOccurs( Integer.MAX_VALUE );
        }
      }
      else {
        currentElement( aContext ).setMaxOccurs( 1 );
      }
    }

    /**
     * Runs after the attributes and children, so the flag reflects both the type attribute and any
     * inline type. Without either, the element gets TLcdXMLSchemaType.ANY_TYPE.
     */
    protected void finalizeObject( ILcdXMLNameStack aElementStack, ILcdXMLDocumentContext aContext ) {
      // default to anyType
      if( !currentElementContext( aContext ).isTypePresent() ) {
        currentElement( aContext ).setType( TLcdXMLSchemaType.ANY_TYPE );
      }
    }

    private TLcdXMLSchemaElement currentElement( ILcdXMLDocumentContext aContext ) {
      return (TLcdXMLSchemaElement) super.getCurrentObject( aContext );
    }

    /**
     * Each call yields a fresh state with the flag false, so one element's type does not affect
     * the next.
     */
    protected Object createContext() {
      return new TypeFlagState();
    }

    private TypeFlagState currentElementContext( ILcdXMLDocumentContext aContext ) {
      return (TypeFlagState) super.getCurrentContext( aContext );
    }

    /**
     * Holds the single flag shared between initObject, handleChild and finalizeObject.
     */
    private static class TypeFlagState {
      private boolean typePresent = false;

      public boolean isTypePresent() {
        return typePresent;
      }

      public void setTypePresent( boolean aTypePresent ) {
        typePresent = aTypePresent;
      }
    }
  }

  /**
   * Fills a TLcdXMLSchemaElementGroup from its sequence or choice child. Children with other names
   * are ignored.
   */
  static class ElementGroupReader extends ALcdXMLElementReader {
    public ElementGroupReader( ILcdXMLElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider ) {
      super( aElementReaderProvider, aObjectFactoryProvider );
    }

    public void handleChild( ILcdXMLNameStack aElementStack, Object aObject, ILcdXMLDocumentContext aContext ) {
      if( TLcdXMLSchemaConstants.isSequenceElement( aElementStack.peekName() ) ||
          TLcdXMLSchemaConstants.isChoiceElement( aElementStack.peekName() ) ) {
        SchemaContents sequence = (SchemaContents) aObject;

        // Arrays are set only when non-empty, so an empty sequence leaves the group's current
        // elements or groups as they were. A second sequence child replaces the arrays set by the
        // first.
        if( sequence.elements.size() > 0 ) {
          TLcdXMLSchemaElement[] elements = new TLcdXMLSchemaElement[sequence.elements.size()];
          sequence.elements.copyInto( elements );
          currentElementGroup( aContext ).setElements( elements );
        }

        if( sequence.elementGroups.size() > 0 ) {
          TLcdXMLSchemaElementGroup[] elementgroups = new TLcdXMLSchemaElementGroup[sequence.elementGroups.size()];
          sequence.elementGroups.copyInto( elementgroups );
          currentElementGroup( aContext ).setGroups( elementgroups );
        }
      }
    }

    private TLcdXMLSchemaElementGroup currentElementGroup( ILcdXMLDocumentContext aContext ) {
      return (TLcdXMLSchemaElementGroup) super.getCurrentObject( aContext );
    }
  }


  /**
   * Fills a TLcdXMLSchemaAttribute from its type attribute or an inline simpleType or complexType
   * child.
   */
  static class AttributeReader extends ALcdXMLElementReader {
    public AttributeReader( ILcdXMLElementReaderProvider aElementReader, ILcdXMLObjectFactoryProvider aObjectFactoryProvider ) {
      super( aElementReader, aObjectFactoryProvider );
    }

    public void handleChild( ILcdXMLNameStack aElementStack, Object aObject, ILcdXMLDocumentContext aContext ) {
      TLcdXMLName aElement = aElementStack.peekName();
      if( TLcdXMLSchemaConstants.isSimpleTypeElement( aElement ) ||
          TLcdXMLSchemaConstants.isComplexTypeElement( aElement ) ) {
        // An inline type is stored as the type object. There is no flag here, and no anyType
        // default is applied.
        currentAttribute( aContext ).setType( (TLcdXMLSchemaType) aObject );
      }
    }

    /**
     * Reads the type name the same way as ElementReader: a prefixed name uses the prefix map, and
     * an unprefixed one uses the default namespace from the context.
     */
    protected void initObject( ILcdXMLNameStack aElementStack, ILcdAssocSet aAttributes, ILcdXMLDocumentContext aContext ) {
      // the default namespace for our attribute should been set by the enclosing element
      String default_namespace = (String) aContext.get( TLcdXMLSchemaDecoder.RESOLVING_MARKER, ILcdXMLDocumentContext.Scope.DESCENDANTS );
      ILcdXMLPrefixMap prefix_map = (ILcdXMLPrefixMap) aContext.get( "PrefixMapping", ILcdXMLDocumentContext.Scope.GLOBAL );

      String qualified_type_name = (String) aAttributes.getValue( TLcdXMLSchemaConstants.TYPE_NAME );
      if( qualified_type_name != null ) {
        String prefix = TLcdXMLSchemaUtil.getPrefix( qualified_type_name );
        String namespace;
        if( prefix != null ) {
          namespace = prefix_map.getNamespaceURI( prefix );
        }
        else {
          namespace = default_namespace;
        }
        TLcdXMLName type_name = TLcdXMLName.getInstance( namespace, TLcdXMLSchemaUtil.getLocalName( qualified_type_name ) );
        // Only the name is stored here. When the type attribute is absent, no type name is set.
        currentAttribute( aContext ).setTypeName( type_name );
      }
    }

    private TLcdXMLSchemaAttribute currentAttribute( ILcdXMLDocumentContext aContext ) {
      return (TLcdXMLSchemaAttribute) super.getCurrentObject( aContext );
    }
  }

  /**
   * Fills a TLcdXMLSchemaAttributeGroup. Direct children are collected in a per-element
   * SchemaContents context, while a sequence child's contents are applied at once.
   */
  static class AttributeGroupReader extends ALcdXMLElementReader {
    public AttributeGroupReader( ILcdXMLElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider ) {
      super( aElementReaderProvider, aObjectFactoryProvider );
    }

    public void handleChild( ILcdXMLNameStack aElementStack, Object aObject, ILcdXMLDocumentContext aContext ) {
      // Direct attribute and attributeGroup children are gathered in the context and set in
      // finalizeObject; a sequence child is read here; children with other names are ignored.
      TLcdXMLName element = aElementStack.peekName();
      if( TLcdXMLSchemaConstants.isAttributeElement( element ) ) {
        currentContents( aContext ).attributes.addElement( aObject );
      }
      else if( TLcdXMLSchemaConstants.isAttributeGroupElement( element ) ) {
        currentContents( aContext ).attributeGroups.addElement( aObject );
      }
      else if( TLcdXMLSchemaConstants.isSequenceElement( element ) ) {
        SchemaContents sequence = (SchemaContents) aObject;

        // Non-empty lists from the sequence are set at once, which replaces any arrays set by an
        // earlier sequence child.
        if( sequence.attributes.size() > 0 ) {
          TLcdXMLSchemaAttribute[] attributes = new TLcdXMLSchemaAttribute[sequence.attributes.size()];
          sequence.attributes.copyInto( attributes );
          currentAttributeGroup( aContext ).setAttributes( attributes );
        }

        if( sequence.attributeGroups.size() > 0 ) {
          TLcdXMLSchemaAttributeGroup[] attributegroups = new TLcdXMLSchemaAttributeGroup[sequence.attributeGroups.size()];
          sequence.attributeGroups.copyInto( attributegroups );
          currentAttributeGroup( aContext ).setAttributeGroups( attributegroups );
        }
      }
    }

    /**
     * Runs after all children, so non-empty lists of direct attribute or attributeGroup children
     * replace arrays set from a sequence child. Empty lists leave those earlier arrays in place.
     */
    protected void finalizeObject( ILcdXMLNameStack aElementStack, ILcdXMLDocumentContext aContext ) {
      SchemaContents contents = currentContents( aContext );
      if( contents.attributes.size() > 0 ) {
        TLcdXMLSchemaAttribute[] attributes = new TLcdXMLSchemaAttribute[contents.attributes.size()];
        contents.attributes.copyInto( attributes );
        currentAttributeGroup( aContext ).setAttributes( attributes );
      }
      if( contents.attributeGroups.size() > 0 ) {
        TLcdXMLSchemaAttributeGroup[] attributegroups = new TLcdXMLSchemaAttributeGroup[contents.attributeGroups.size()];
        contents.attributeGroups.copyInto( attributegroups );
        currentAttributeGroup( aContext ).setAttributeGroups( attributegroups );
      }
    }

    /**
     * A fresh bundle for each attribute group, used only for its attribute and attributeGroups
     * lists.
     */
    protected Object createContext() {
      return new SchemaContents();
    }

    private SchemaContents currentContents( ILcdXMLDocumentContext aContext ) {
      return (SchemaContents) super.getCurrentContext( aContext );
    }

    private TLcdXMLSchemaAttributeGroup currentAttributeGroup( ILcdXMLDocumentContext aContext ) {
      return (TLcdXMLSchemaAttributeGroup) super.getCurrentObject( aContext );
    }
  }

  /**
   * Fills a TLcdXMLSchemaType from a restriction, union or list child. The SchemaContents context
   * gathers any particles found under the restriction.
   */
  class SimpleTypeReader extends ALcdXMLElementReader {
    public SimpleTypeReader( ILcdXMLElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider ) {
      super( aElementReaderProvider, aObjectFactoryProvider );
    }

    public void handleChild( ILcdXMLNameStack aElementStack, Object aObject, ILcdXMLDocumentContext aContext ) {
      TLcdXMLName element = aElementStack.peekName();
      SchemaContents contents = currentContents( aContext );
      // A restriction child's lists are merged here. Union and list children pass through
      // collectContents without effect.
      collectContents( contents, element, aObject );
      if( TLcdXMLSchemaConstants.isRestrictionElement( element ) ) {
        // The base type comes from the SchemaContents that ExtensionReader built for the
        // restriction. It is null when the restriction has no base attribute, or when the base
        // attribute is empty.
        currentType( aContext ).setBaseTypeName( ((SchemaContents) aObject).baseType );
      }
      if( TLcdXMLSchemaConstants.isUnionElement( element ) ) {
        // The union child's result is the Vector of resolved member names built by UnionReader,
        // copied into an array in the same order.
        TLcdXMLName[] union_types = new TLcdXMLName[( (Vector) aObject ).size()];
        ( (Vector) aObject ).copyInto( union_types );
        currentType( aContext ).setUnionTypeNames( union_types );
      }
      else if( TLcdXMLSchemaConstants.isListElement( element ) ) {
        // The list child's result is the single item type name from ListReader. It is null when
        // the itemType attribute is absent or empty.
        currentType( aContext ).setListTypeName( (TLcdXMLName) aObject );
      }
    }

    /**
     * The type object created for this element by the base reader.
     */
    protected TLcdXMLSchemaType currentType( ILcdXMLDocumentContext aContext ) {
      return (TLcdXMLSchemaType) super.getCurrentObject( aContext );
    }

    protected Object createContext() {
      return new SchemaContents();
    }

    private SchemaContents currentContents( ILcdXMLDocumentContext aContext ) {
      return (SchemaContents) super.getCurrentContext( aContext );
    }
  }

  /**
   * Fills a TLcdXMLSchemaType for a complex type. Particles from direct children and from
   * simpleContent or complexContent are flattened into a per-element SchemaContents and written
   * out at the end.
   */
  class ComplexTypeReader extends ALcdXMLElementReader {
    public ComplexTypeReader( ILcdXMLElementReaderProvider aElementReaderProvider,
                              ILcdXMLObjectFactoryProvider aObjectFactoryProvider ) {
      super( aElementReaderProvider, aObjectFactoryProvider );
    }

    public void handleChild( ILcdXMLNameStack aElementStack, Object aObject, ILcdXMLDocumentContext aContext ) {
      TLcdXMLName element = aElementStack.peekName();
      SchemaContents contents = currentContents( aContext );
      collectContents( contents, element, aObject );
      if( TLcdXMLSchemaConstants.isSimpleContentElement( element ) ||
          TLcdXMLSchemaConstants.isComplexContentElement( element ) ) {
        // The content reader returns the SchemaContents of its extension or restriction child, and
        // that bundle carries the resolved base type.
        currentType( aContext ).setBaseTypeName( ( (SchemaContents) aObject ).baseType );
      }
    }

    @Override
    protected void initObject( ILcdXMLNameStack aElementStack, ILcdAssocSet aAttributes, ILcdXMLDocumentContext aContext ) {
      String mixed = (String) aAttributes.getValue( TLcdXMLSchemaConstants.MIXED_NAME );
      // Only the exact string "true" sets mixed. Any other value, or no value, leaves the type's
      // current setting.
      if( "true".equals( mixed ) ) {
        currentType( aContext ).setMixed( true );
      }
    }

    /**
     * Unlike the group readers, this always sets all four arrays, so a type with no particles gets
     * zero-length arrays and not untouched values.
     */
    protected void finalizeObject( ILcdXMLNameStack aElementStack, ILcdXMLDocumentContext aContext ) {
      TLcdXMLSchemaElement[] elements = new TLcdXMLSchemaElement[currentContents( aContext ).elements.size()];
      currentContents( aContext ).elements.copyInto( elements );
      currentType( aContext ).setElements( elements );

      TLcdXMLSchemaElementGroup[] elementgroups = new TLcdXMLSchemaElementGroup[currentContents( aContext ).elementGroups.size()];
      currentContents( aContext ).elementGroups.copyInto( elementgroups );
      currentType( aContext ).setElementGroups( elementgroups );

      TLcdXMLSchemaAttribute[] attributes = new TLcdXMLSchemaAttribute[currentContents( aContext ).attributes.size()];
      currentContents( aContext ).attributes.copyInto( attributes );
      currentType( aContext ).setAttributes( attributes );

      TLcdXMLSchemaAttributeGroup[] attributegroups = new TLcdXMLSchemaAttributeGroup
          [currentContents( aContext ).attributeGroups.size()];
      currentContents( aContext ).attributeGroups.copyInto( attributegroups );
      currentType( aContext ).setAttributeGroups( attributegroups );
    }

    protected TLcdXMLSchemaType currentType( ILcdXMLDocumentContext aContext ) {
      return (TLcdXMLSchemaType) super.getCurrentObject( aContext );
    }

    protected Object createContext() {
      return new SchemaContents();
    }

    private SchemaContents currentContents( ILcdXMLDocumentContext aContext ) {
      return (SchemaContents) super.getCurrentContext( aContext );
    }
  }

  /**
   * Builds a SchemaContents for an extension or restriction, holding the resolved base type name
   * and the particles of its children.
   */
  class ExtensionReader extends ALcdXMLElementReader {
    public ExtensionReader( ILcdXMLElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider ) {
      super( aElementReaderProvider, aObjectFactoryProvider );
    }

    public void handleChild( ILcdXMLNameStack aElementStack, Object aObject, ILcdXMLDocumentContext aContext ) {
      TLcdXMLName element = aElementStack.peekName();
      SchemaContents contents = currentContents( aContext );
      collectContents( contents, element, aObject );
    }

    /**
     * The bundle is the reader's object, not its context, so the parent receives it as this
     * element's result.
     */
    protected Object createObject( ILcdXMLNameStack aElementStack, ILcdAssocSet aAttributes, ILcdXMLDocumentContext aContext ) {
      String default_namespace = (String) aContext.get( TLcdXMLSchemaDecoder.RESOLVING_MARKER, ILcdXMLDocumentContext.Scope.DESCENDANTS );
      ILcdXMLPrefixMap prefix_map = (ILcdXMLPrefixMap) aContext.get( "PrefixMapping", ILcdXMLDocumentContext.Scope.GLOBAL );

      String base_type_local_name = (String) aAttributes.getValue( TLcdXMLSchemaConstants.BASE_NAME );
      TLcdXMLName base_type_name = null;
      // A missing or empty base attribute leaves baseType null. A prefixed base uses the prefix
      // map, and an unprefixed one uses the default namespace.
      if( base_type_local_name != null && !base_type_local_name.equals( "" ) ) {
        String namespace;
        if( TLcdXMLSchemaUtil.getPrefix( base_type_local_name ) != null ) {
          namespace = prefix_map.getNamespaceURI( TLcdXMLSchemaUtil.getPrefix( base_type_local_name ) );
        }
        else {
          namespace = default_namespace;
        }

        base_type_name = TLcdXMLName.getInstance( namespace, TLcdXMLSchemaUtil.getLocalName( base_type_local_name ) );
      }

      SchemaContents content = new SchemaContents();
      content.baseType = base_type_name;
      return content;
    }

    /**
     * Returns the SchemaContents from createObject, so children are merged directly into the
     * object handed to the parent.
     */
    protected SchemaContents currentContents( ILcdXMLDocumentContext aContext ) {
      return (SchemaContents) super.getCurrentObject( aContext );
    }

  }

  /**
   * Turns the memberTypes attribute into a Vector of resolved TLcdXMLName values. SimpleTypeReader
   * copies that Vector into an array.
   */
  static class UnionReader extends ALcdXMLElementReader {
    public UnionReader( ILcdXMLElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider ) {
      super( aElementReaderProvider, aObjectFactoryProvider );
    }

    protected void initObject( ILcdXMLNameStack aElementStack, ILcdAssocSet aAttributes, ILcdXMLDocumentContext aContext ) {
      String default_namespace = (String) aContext.get( TLcdXMLSchemaDecoder.RESOLVING_MARKER, ILcdXMLDocumentContext.Scope.DESCENDANTS );
      ILcdXMLPrefixMap prefix_map = (ILcdXMLPrefixMap) aContext.get( "PrefixMapping", ILcdXMLDocumentContext.Scope.GLOBAL );

      String member_types = (String) aAttributes.getValue( TLcdXMLSchemaConstants.MEMBER_TYPES_NAME );
      if( member_types != null && !member_types.equals( "" ) ) {
        // The tokenizer splits only on single spaces and skips runs of them, so "a  p:b" gives two
        // names. Tabs or line breaks would stay inside a token.
        StringTokenizer tokenizer = new StringTokenizer( member_types, " " );

        while( tokenizer.hasMoreTokens() ) {
          String type_name = tokenizer.nextToken();
          String namespace;
          if( TLcdXMLSchemaUtil.getPrefix( type_name ) != null ) {
            namespace = prefix_map.getNamespaceURI( TLcdXMLSchemaUtil.getPrefix( type_name ) );
          }
          else {
            namespace = default_namespace;
          }
          TLcdXMLName union_type = TLcdXMLName.getInstance( namespace, TLcdXMLSchemaUtil.getLocalName( type_name ) );
          // add to member type list
          currentUnionMembers( aContext ).addElement( union_type );
        }
      }
    }

    /**
     * The Vector made in createObject for this union element, which initObject appends to.
     */
    protected Vector currentUnionMembers( ILcdXMLDocumentContext aContext ) {
      return (Vector) super.getCurrentObject( aContext );
    }

    /**
     * A new, empty Vector for each union. A union without memberTypes yields an empty one.
     */
    protected Object createObject( ILcdXMLNameStack aElementStack, ILcdAssocSet aAttributes, ILcdXMLDocumentContext aContext ) {
      return new Vector();
    }
  }

  /**
   * Resolves the itemType attribute of a list element into a single TLcdXMLName.
   */
  static class ListReader extends ALcdXMLElementReader {
    public ListReader( ILcdXMLElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider ) {
      super( aElementReaderProvider, aObjectFactoryProvider );
    }


    protected Object createObject( ILcdXMLNameStack aElementStack, ILcdAssocSet aAttributes, ILcdXMLDocumentContext aContext ) {
      String default_namespace = (String) aContext.get( TLcdXMLSchemaDecoder.RESOLVING_MARKER, ILcdXMLDocumentContext.Scope.DESCENDANTS );
      ILcdXMLPrefixMap prefix_map = (ILcdXMLPrefixMap) aContext.get( "PrefixMapping", ILcdXMLDocumentContext.Scope.GLOBAL );


      // Stays null when itemType is missing or empty, and that null becomes the element's result.
      TLcdXMLName item_type_name = null;
      String item_type = (String) aAttributes.getValue( TLcdXMLSchemaConstants.ITEM_TYPE_NAME );
      if( item_type != null && !item_type.equals( "" ) ) {
        String namespace;
        if( TLcdXMLSchemaUtil.getPrefix( item_type ) != null ) {
          namespace = prefix_map.getNamespaceURI( TLcdXMLSchemaUtil.getPrefix( item_type ) );
        }
        else {
          namespace = default_namespace;
        }
        item_type_name = TLcdXMLName.getInstance( namespace, TLcdXMLSchemaUtil.getLocalName( item_type ) );
      }

      // the item type name is handed to the enclosing simple type reader
      return item_type_name;
    }
  }

  /**
   * Passes the extension or restriction result of a simpleContent or complexContent element up to
   * the complex type, adding nothing of its own.
   */
  static class ContentReader extends ALcdXMLElementReader {
    public ContentReader( ILcdXMLElementReaderProvider aElementReaderProvider,
                          ILcdXMLObjectFactoryProvider aObjectFactoryProvider ) {
      super( aElementReaderProvider, aObjectFactoryProvider );
    }

    /**
     * Takes the child's result in endChildElement, not in handleChild. Only extension or
     * restriction children are kept, and a later one replaces an earlier one.
     */
    public void endChildElement( ILcdXMLNameStack aElementStack, ILcdXMLElementReader aElementReader, Object aObject, ILcdXMLDocumentContext aContext ) {
      TLcdXMLName aElement = aElementStack.peekName();
      if( TLcdXMLSchemaConstants.isExtensionElement( aElement ) ||
          TLcdXMLSchemaConstants.isRestrictionElement( aElement ) ) {
        // this will be read by complex type element
        currentContentState( aContext ).content = aObject;
      }
    }

    public Object endElement( ILcdXMLNameStack aElementStack, ILcdXMLDocumentContext aContext ) {
      // The kept result is read from the context before super.endElement runs. It is returned in
      // place of whatever the base reader would return, and it is null when there was no extension
      // or restriction child.
      Object content = currentContentState( aContext ).content;
      super.endElement( aElementStack, aContext );
      return content;
    }

    protected Object createContext() {
      return new ContentState();
    }

    private ContentState currentContentState( ILcdXMLDocumentContext aContext ) {
      return (ContentState) super.getCurrentContext( aContext );
    }

    /**
     * Per-element holder for the child result.
     */
    static class ContentState {
      Object content;
    }

  }

  /**
   * Gathers the children of a sequence or choice into a SchemaContents, which becomes the
   * element's result.
   */
  class SequenceReader extends ALcdXMLElementReader {
    public SequenceReader( ILcdXMLElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider ) {
      super( aElementReaderProvider, aObjectFactoryProvider );
    }

    public void handleChild( ILcdXMLNameStack aElementStack, Object aObject, ILcdXMLDocumentContext aContext ) {
      TLcdXMLName element = aElementStack.peekName();
      SchemaContents contents = currentContents( aContext );
      collectContents( contents, element, aObject );
    }

    /**
     * A new bundle for each sequence. Nested sequences or choices are flattened into it by
     * collectContents.
     */
    protected Object createObject( ILcdXMLNameStack aElementStack, ILcdAssocSet aAttributes, ILcdXMLDocumentContext aContext ) {
      return new SchemaContents();
    }

    private SchemaContents currentContents( ILcdXMLDocumentContext aContext ) {
      return (SchemaContents) super.getCurrentObject( aContext );
    }
  }

  /**
   * A mutable bundle of gathered particles, passed between readers. The Vectors are created empty
   * for each instance.
   */
  static class SchemaContents {
    /**
     * Set only by ExtensionReader. It is read by the simple and complex type readers, and
     * collectContents does not copy it.
     */
    TLcdXMLName baseType;
    Vector attributes = new Vector();
    Vector attributeGroups = new Vector();
    Vector elements = new Vector();
    Vector elementGroups = new Vector();
  }
}
