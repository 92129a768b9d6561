package com.luciad.format.xml.schema;

import com.luciad.format.xml.ALcdXMLVisitorBasedElementAdapter;
import com.luciad.format.xml.ILcdXMLDocumentContext;
import com.luciad.format.xml.ILcdXMLEditableNameStack;
import com.luciad.format.xml.ILcdXMLEditableObjectStack;
import com.luciad.format.xml.ILcdXMLElementAdapter;
import com.luciad.format.xml.ILcdXMLElementNameProvider;
import com.luciad.format.xml.ILcdXMLElementVisitor;
import com.luciad.format.xml.ILcdXMLNameStack;
import com.luciad.format.xml.ILcdXMLObjectStack;
import com.luciad.format.xml.TLcdXMLInterruptedException;
import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.TLcdXMLNameStack;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * <p>An abstract class for constructing element adapters based on an XML schema type.
 * <br>It visits the attributes and contents of the element's base type before those of
 * its own type, and it resolves the element's type.</p>
 */
public abstract class ALcdXMLTypedVisitorBasedElementAdapter extends ALcdXMLVisitorBasedElementAdapter implements ILcdXMLElementAdapter {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcdXMLTypedVisitorBasedElementAdapter.class.getName());

  /**
   * Shared marker meaning "looked up, and there is no base type". It lets a null baseType keep
   * meaning "not looked up yet". It is compared by identity only.
   */
  private static final TLcdXMLSchemaType placeholderType = new TLcdXMLSchemaType(null);

  private TLcdXMLSchemaType type;
  private TLcdXMLSchemaType baseType;
  private TLcdXMLName typeName;
  private TLcdXMLNameStack elementNameStack;
  private TLcdXMLName elementName;
  private TLcdXMLSchemaUtil schemaUtil;

  /**
   * Creates a new visitor based element adapter for the given type name.
   * @param aElementAdapterProvider the element adapter provider
   * @param aElementNameProvider the element name provider
   * @param aSchemaProvider the schema provider supplying the XML schema
   * @param aTypeName the XML type name
   */
  public ALcdXMLTypedVisitorBasedElementAdapter(ILcdXMLTypedElementAdapterProvider aElementAdapterProvider, ILcdXMLElementNameProvider aElementNameProvider, ILcdXMLSchemaProvider aSchemaProvider, TLcdXMLName aTypeName) {
    super(aElementAdapterProvider, aElementNameProvider);

    typeName = aTypeName;
    schemaUtil = new TLcdXMLSchemaUtil(aSchemaProvider);
  }

  /**
   * Creates a new visitor based element adapter for the given element name.
   * @param aElementAdapterProvider the element adapter provider
   * @param aSchemaProvider the schema provider supplying the XML schema
   * @param aTypeName the XML type name
   * @param aElementName the XML element name
   */
  public ALcdXMLTypedVisitorBasedElementAdapter(ILcdXMLTypedElementAdapterProvider aElementAdapterProvider, ILcdXMLSchemaProvider aSchemaProvider, TLcdXMLName aTypeName, TLcdXMLName aElementName) {
    super(aElementAdapterProvider, aElementName);

    typeName = aTypeName;
    schemaUtil = new TLcdXMLSchemaUtil(aSchemaProvider);
    elementName = aElementName;
  }

  /**
   * Creates a new visitor based element adapter for the given element name stack.
   * The type is resolved based on this element name stack.
   * @param aElementAdapterProvider the element adapter provider
   * @param aSchemaProvider the schema provider supplying the XML schema
   * @param aTypeName the XML type name
   * @param aElementNameStack the XML element name stack
   */
  public ALcdXMLTypedVisitorBasedElementAdapter(ILcdXMLTypedElementAdapterProvider aElementAdapterProvider, ILcdXMLSchemaProvider aSchemaProvider, TLcdXMLName aTypeName, TLcdXMLName[] aElementNameStack) {
    // The last name of the stack is this element's own name. An empty array throws
    // ArrayIndexOutOfBoundsException here, before anything else is set.
    super(aElementAdapterProvider, aElementNameStack[aElementNameStack.length-1]);

    typeName = aTypeName;
    schemaUtil = new TLcdXMLSchemaUtil(aSchemaProvider);
    // Names are pushed in array order. resolveType reads getName(0) first and then each later
    // index.
    elementNameStack = new TLcdXMLNameStack();
    for (int i = 0; i < aElementNameStack.length; ++i)
      elementNameStack.pushName(aElementNameStack[i]);
    elementName = aElementNameStack[aElementNameStack.length-1];
  }

  // Implementations for ILcdXMLElementAdapter.

  @Override
  public TLcdXMLName getName(ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack,
                             TLcdXMLName aSubstitutionGroup, Object aObject) {
    // A fixed element name always wins. Only the type-name-only constructor leaves elementName
    // null and defers to the name provider.
    if (elementName != null) {
      return elementName;
    }
    TLcdXMLName name = getElementNameProvider().getElementNameForObject(aNameStack, aObjectStack, aSubstitutionGroup, aObject, getType().getName());
    // A null name is only logged. It is still returned, and visitElement pushes it onto the name
    // stack as is.
    if (name == null) {
      sLogger.warn("The element name provider returned a null name for: ", this);
      sLogger.warn("Element Name stack: "+aNameStack, this);
      sLogger.warn("Object stack      : "+aObjectStack, this);
      sLogger.warn("Element name      : "+aSubstitutionGroup, this);
      sLogger.warn("Object            : "+aObject, this);
      sLogger.warn("Type              : "+getType().getName(), this);
    }
    return name;
  }

  /**
   * Pushes the name and then the object, and pops them in reverse at the end. The pops run even
   * when startElement declines, so both stacks end at the depth they started with.
   */
  @Override
  public void visitElement(ILcdXMLEditableNameStack aNameStack, ILcdXMLEditableObjectStack aObjectStack,
                           TLcdXMLName aSubstitutionGroup, Object aObject, ILcdXMLElementVisitor aElementVisitor,
                           ILcdXMLDocumentContext aDocumentContext) throws TLcdXMLInterruptedException {
    aNameStack.pushName(getName(aNameStack, aObjectStack, aSubstitutionGroup, aObject));
    aObjectStack.pushObject(aObject);

    // When the visitor declines, the document context is not touched and nothing inside is
    // visited, but endElement is still called.
    if (aElementVisitor.startElement(aNameStack, aObjectStack, this)) {

      aDocumentContext.startElement();

      // All attributes, base type's first, are visited before any contents. An inherited attribute
      // therefore never follows child content. The object is now on top of the stack, matching
      // what visitAttributes and visitContents peek.
      ILcdXMLElementAdapter base_type_adapter = getBaseTypeAdapter(aObject);

      if (base_type_adapter != null) {
        base_type_adapter.visitAttributes(aNameStack, aObjectStack, aElementVisitor, aDocumentContext);
      }
      visitTypeAttributes(aNameStack, aObjectStack, aElementVisitor, aDocumentContext);
      if (base_type_adapter != null) {
        base_type_adapter.visitContents(aNameStack, aObjectStack, aElementVisitor, aDocumentContext);
      }
      visitTypeContents(aNameStack, aObjectStack, aElementVisitor, aDocumentContext);

      aDocumentContext.endElement();
    }

    aElementVisitor.endElement(aNameStack, aObjectStack);
    aObjectStack.popObject();
    aNameStack.popName();
  }

  /**
   * Relies on the caller having pushed the element's object. If the base adapter is itself typed
   * it recurses in turn, so the farthest ancestor's attributes come first.
   */
  @Override
  public void visitAttributes(ILcdXMLEditableNameStack aNameStack, ILcdXMLEditableObjectStack aObjectStack,
                              ILcdXMLElementVisitor aElementVisitor, ILcdXMLDocumentContext aDocumentContext) throws TLcdXMLInterruptedException {
    ILcdXMLElementAdapter base_type_adapter = getBaseTypeAdapter(aObjectStack.peekObject());

    if (base_type_adapter != null) {
      base_type_adapter.visitAttributes(aNameStack, aObjectStack, aElementVisitor, aDocumentContext);
    }
    visitTypeAttributes(aNameStack, aObjectStack, aElementVisitor, aDocumentContext);
  }

  /**
   * Same order as visitAttributes: inherited contents before this type's own contents.
   */
  @Override
  public void visitContents(ILcdXMLEditableNameStack aNameStack, ILcdXMLEditableObjectStack aObjectStack,
                            ILcdXMLElementVisitor aElementVisitor, ILcdXMLDocumentContext aDocumentContext) throws TLcdXMLInterruptedException {
    ILcdXMLElementAdapter base_type_adapter = getBaseTypeAdapter(aObjectStack.peekObject());

    if (base_type_adapter != null) {
      base_type_adapter.visitContents(aNameStack, aObjectStack, aElementVisitor, aDocumentContext);
    }
    visitTypeContents(aNameStack, aObjectStack, aElementVisitor, aDocumentContext);
  }

  /**
   * Visits the attributes of the given object. This method is similar to the {@link
   * #visitAttributes(ILcdXMLEditableNameStack, ILcdXMLEditableObjectStack, ILcdXMLElementVisitor, ILcdXMLDocumentContext)}
   * method, however, this does not visit the attributes of the base type of the type registered
   * with this adapter.
   * @param aNameStack the current element name stack.
   * @param aObjectStack the current object stack.
   * @param aVisitor the visitor that visits the attributes.
   * @param aDocumentContext the current document context.
   * @throws TLcdXMLInterruptedException if the visiting was interrupted.
   */
  public void visitTypeAttributes(ILcdXMLEditableNameStack aNameStack, ILcdXMLEditableObjectStack aObjectStack,
                                   ILcdXMLElementVisitor aVisitor, ILcdXMLDocumentContext aDocumentContext) throws TLcdXMLInterruptedException {}

  /**
   * Visits the contents of the given object. This method is similar to the {@link
   * #visitContents(ILcdXMLEditableNameStack, ILcdXMLEditableObjectStack, ILcdXMLElementVisitor, ILcdXMLDocumentContext)}
   * method, however, this does not visit the contents of the base type of the type registered
   * with this adapter.
   * @param aNameStack   the current element name stack.
   * @param aObjectStack the current object stack.
   * @param aVisitor     the visitor that visits the contents.
   * @param aDocumentContext the current document context.
   * @throws TLcdXMLInterruptedException if the visiting was interrupted.
   */
  public void visitTypeContents(ILcdXMLEditableNameStack aNameStack, ILcdXMLEditableObjectStack aObjectStack,
                                 ILcdXMLElementVisitor aVisitor, ILcdXMLDocumentContext aDocumentContext) throws TLcdXMLInterruptedException {}

  protected TLcdXMLSchemaUtil getXMLSchemaUtil() {
    return schemaUtil;
  }

  /**
   * @return the resolved type to which this element adapter is registered.
   */
  public TLcdXMLSchemaType getType() {
    resolveType();
    return type;
  }

  /**
   * The base type is resolved once and cached, with placeholderType standing for "none". The
   * adapter is looked up on every call because the choice depends on aObject. resolveType may
   * throw IllegalArgumentException before anything is cached.
   */
  private ILcdXMLElementAdapter getBaseTypeAdapter(Object aObject) {
    if (baseType == null) {
      resolveType();
      if (type != null) {
        baseType = type.getBaseType();
      }
      if (baseType == null) {
        baseType = placeholderType;
      }
    }

    // The placeholder marks that there is no base type.
    if (baseType == placeholderType) {
      return null;
    }
    else {
      return ((ILcdXMLTypedElementAdapterProvider)getElementAdapterProvider()).getAdapterForType(baseType.getName(), aObject, true);
    }
  }

  /**
   * Resolves the schema type of this element adapter if not yet resolved.
   */
  private void resolveType() {
    // The type is cached only once a lookup succeeds, so a null result is retried on the next
    // call. Without a type name match, the whole stack names a global element. With a match, the
    // stack is a path inside that type. For example, type T and stack [a, b] give the type of b
    // inside the type of T's element a.
    if (type == null) {
      if (typeName != null) {
        type = schemaUtil.getType(typeName);
      }
      if (elementNameStack != null) {
        if (type == null) {
          TLcdXMLSchemaElement element = schemaUtil.getElement(elementNameStack);
          if (element == null) {
            throw new IllegalArgumentException("Invalid or unknown element: "+elementNameStack);
          }
          type = element.getType();
        }
        else {
          TLcdXMLSchemaElement element = type.getElement(elementNameStack.getName(0));
          if (element == null) {
            throw new IllegalArgumentException("Invalid or unknown element: "+elementNameStack.getName(0));
          }
          for (int i = 1; i < elementNameStack.getNameCount(); ++i) {
            element = element.getType().getElement(elementNameStack.getName(i));
          }
          type = element.getType();
        }
      }
    }
  }

}
