package com.luciad.format.xml.schema;

import com.luciad.format.xml.ALcdXMLIndexBasedElementAdapter;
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
 * <p>Abstract implementation of a generic <code>ILcdXMLElementAdapter</code> that can handle complex elements.
 * Attributes and contents of the base type are handled by the adapter for the base type, followed by the
 * attributes and contents of this type.</p>
 * <p>There are different ways to define the name from the element or type:</p>
 * <ul>
 *   <li>Through a type name {@link TLcdXMLName}.</li>
 *   <li>Through an element name {@link TLcdXMLName}.</li>
 *   <li>Through an array of element names, which is stored in a {@link TLcdXMLNameStack}.</li>
 * </ul>
 * <p>
 * {@link #getType} returns the type which is described by the elements occurring in the XML, and
 * {@link #getXMLSchemaUtil} returns the schema util used to look it up.
 * </p>
 * The following functions can be overridden for the attributes of the type:
 * <ul>
 *   <li>{@link #getTypeAttributeCount} to declare the total number of attributes declared in content of this type.</li>
 *   <li>{@link #getTypeAttributeName} to connect an attribute name to a type attribute.</li>
 *   <li>{@link #getTypeAttributeValue} to connect an object to a type attribute.</li>
 *   <li>{@link #getTypeAttributeValueAsString} to connect a string value to a type attribute.</li>
 * </ul>
 * The following functions can be overridden for the contents of the type:
 * <ul>
 *   <li>{@link #getTypeContentCount} to declare the total number of elements declared in content of this type.</li>
 *   <li>{@link #getTypeContentName} to connect an element name to a type content.</li>
 *   <li>{@link #getTypeContentSubstitutionGroup} to define a content as substitution group.</li>
 *   <li>{@link #getTypeContent} to connect an object to a type content.</li>
 *   <li>{@link #getTypeContentAsString} to connect a string value to a type content.</li>
 *   <li>{@link #isTypePrimitiveContent} to declare if a type content is primitive.</li>
 *   <li>{@link #getTypeContentAdapter} to attach an adapter to a type content.</li>
 * </ul>
 * <p>
 * There are 2 functions that can be implemented which can be used as information provider:
 * </p>
 * <ul>
 *   <li>{@link #containsEmptyTypeAttributes(ILcdXMLNameStack, ILcdXMLObjectStack)}</li>
 *   <li>{@link #containsEmptyTypeContent(ILcdXMLNameStack, ILcdXMLObjectStack)}</li>
 * </ul>
 * <p>
 * These functions should return <code>false</code> to gain performance.
 * </p>
 */
public abstract class ALcdXMLTypedIndexBasedElementAdapter extends ALcdXMLIndexBasedElementAdapter {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcdXMLTypedIndexBasedElementAdapter.class.getName());

  /**
   * A shared sentinel meaning "resolved, no base type", distinct from null, which means "not yet
   * resolved".
   */
  private static final TLcdXMLSchemaType noBaseType = new TLcdXMLSchemaType(null);
  private TLcdXMLSchemaType schemaType;
  private TLcdXMLSchemaType baseType;
  private TLcdXMLName typeName;
  private TLcdXMLNameStack elementNameStack;
  private TLcdXMLName elementName;
  private TLcdXMLSchemaUtil schemaUtil;

  /**
   * Creates a new adapter.
   *
   * @param aElementAdapterProvider The used element adapter provider.
   * @param aElementNameProvider    The used element name provider.
   * @param aSchemaProvider         The used schema provider.
   * @param aTypeName         Specify a type by name.
   */
  @SuppressWarnings({"UnusedDeclaration"})
  public ALcdXMLTypedIndexBasedElementAdapter(ILcdXMLTypedElementAdapterProvider aElementAdapterProvider, ILcdXMLElementNameProvider aElementNameProvider, ILcdXMLSchemaProvider aSchemaProvider, TLcdXMLName aTypeName) {
    super(aElementAdapterProvider, aElementNameProvider);
    typeName = aTypeName;
    schemaUtil = new TLcdXMLSchemaUtil(aSchemaProvider);
  }

  /**
   * Creates a new adapter.
   *
   * @param aElementAdapterProvider The used element adapter provider.
   * @param aSchemaProvider         The used schema provider.
   * @param aTypeName         Specify a type by name.
   * @param aElementName        Specify an element.
   */
  @SuppressWarnings({"UnusedDeclaration"})
  public ALcdXMLTypedIndexBasedElementAdapter(ILcdXMLTypedElementAdapterProvider aElementAdapterProvider, ILcdXMLSchemaProvider aSchemaProvider, TLcdXMLName aTypeName, TLcdXMLName aElementName) {
    super(aElementAdapterProvider, aElementName);
    typeName = aTypeName;
    schemaUtil = new TLcdXMLSchemaUtil(aSchemaProvider);
    elementName = aElementName;
  }

  /**
   * Creates a new adapter.
   *
   * @param aElementAdapterProvider The used element adapter provider.
   * @param aSchemaProvider         The used schema provider.
   * @param aTypeName         Specify a type by name.
   * @param aElementNameStack   Specify a stack of elements.
   */
  public ALcdXMLTypedIndexBasedElementAdapter(ILcdXMLTypedElementAdapterProvider aElementAdapterProvider, ILcdXMLSchemaProvider aSchemaProvider, TLcdXMLName aTypeName, TLcdXMLName[] aElementNameStack) {
    // The last name of the stack is the element this adapter writes. The full stack is kept so the
    // type can later be resolved through nested element declarations. An empty array throws here.
    super(aElementAdapterProvider, aElementNameStack[aElementNameStack.length - 1]);
    typeName = aTypeName;
    schemaUtil = new TLcdXMLSchemaUtil(aSchemaProvider);
    elementName = aElementNameStack[aElementNameStack.length - 1];
    elementNameStack = new TLcdXMLNameStack();
    for (int i = 0; i < aElementNameStack.length; i++) {
      elementNameStack.pushName(aElementNameStack[i]);
    }
  }

  /**
   * A fixed element name from the constructor takes precedence. Otherwise the name provider
   * chooses a name from the object and this adapter's type. A null result is logged and returned
   * as is.
   */
  @Override
  public TLcdXMLName getName(ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, TLcdXMLName aSubstitutionGroup, Object aObject) {
    if (elementName != null) {
      return elementName;
    }
    TLcdXMLName name = getElementNameProvider().getElementNameForObject(aNameStack, aObjectStack, aSubstitutionGroup, aObject, getType().getName());
    if(name == null){
      sLogger.warn("The element name provider returned a null name for: ", this);
      sLogger.warn("Element Name stack: " + aNameStack, this);
      sLogger.warn("Object stack      : " + aObjectStack, this);
      sLogger.warn("Element name      : " + aSubstitutionGroup, this);
      sLogger.warn("Object            : " + aObject, this);
      sLogger.warn("Type              : " + getType().getName(), this);
    }
    return name;
  }

  /**
   * Indices 0..baseCount-1 belong to the base type adapter and the rest are shifted down by
   * baseCount. For example, with 2 base attributes, index 3 becomes type attribute 1. This must
   * stay consistent with getAttributeCount and the visit order.
   */
  @Override
  public TLcdXMLName getAttributeName(ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, int aIndex) {
    ILcdXMLElementAdapter base_type_adapter = getBaseTypeAdapter(aObjectStack.peekObject());
    if (base_type_adapter != null) {
      int base_count = base_type_adapter.getAttributeCount(aNameStack, aObjectStack);
      if (aIndex < base_count) {
        return base_type_adapter.getAttributeName(aNameStack, aObjectStack, aIndex);
      }
      aIndex-= base_count;
    }
    // When some type attributes may be null, the shifted index counts only attributes with a
    // value, so it is remapped to the raw index.
    if (!containsEmptyTypeAttributes(aNameStack, aObjectStack)) {
      return getTypeAttributeName(aNameStack, aObjectStack, aIndex);
    }else {
      return getTypeAttributeName(aNameStack, aObjectStack, findAttributeIndex(aNameStack, aObjectStack, aIndex));
    }
  }

  @Override
  public Object getAttributeValue(ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, int aIndex) {
    ILcdXMLElementAdapter base_type_adapter = getBaseTypeAdapter(aObjectStack.peekObject());
    if (base_type_adapter != null) {
      int base_count = base_type_adapter.getAttributeCount(aNameStack, aObjectStack);
      if (aIndex < base_count) {
        return base_type_adapter.getAttributeValue(aNameStack, aObjectStack, aIndex);
      }
      aIndex-= base_count;
    }
    if (!containsEmptyTypeAttributes(aNameStack, aObjectStack)) {
      return getTypeAttributeValue(aNameStack, aObjectStack, aIndex);
    } else {
      return getTypeAttributeValue(aNameStack, aObjectStack, findAttributeIndex(aNameStack, aObjectStack, aIndex));
    }
  }

  /**
   * Throws NullPointerException if the attribute value is null.
   */
  @Override
  public String getAttributeValueAsString(ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, int aIndex) {
    return getAttributeValue(aNameStack, aObjectStack, aIndex).toString();
  }

  /**
   * The total is the base type's attributes followed by this type's. Null-valued type attributes
   * are excluded only when containsEmptyTypeAttributes says they can occur. Index lookups must use
   * the same rule.
   */
  @Override
  public int getAttributeCount(ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack) {
    int count = 0;
    ILcdXMLElementAdapter base_type_adapter = getBaseTypeAdapter(aObjectStack.peekObject());
    if (base_type_adapter != null) {
      count += base_type_adapter.getAttributeCount(aNameStack, aObjectStack);
    }

    //all type attributes have a value
    if (!containsEmptyTypeAttributes(aNameStack, aObjectStack)) {
      count += getTypeAttributeCount(aNameStack, aObjectStack);
    } else {
      //only count the type attributes that have a value
      int type_attribute_count = getTypeAttributeCount(aNameStack, aObjectStack);
      for (int i = 0; i < type_attribute_count; i++) {
        if (getTypeAttributeValue(aNameStack, aObjectStack, i) != null) {
          count++;
        }
      }
    }
    return count;
  }

  /**
   * A linear search over the combined base and type attributes. A name that is not present throws
   * IndexOutOfBoundsException instead of returning null.
   */
  @Override
  public Object getAttributeValue(ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, TLcdXMLName aAttributeName) {
    int attribute_count = getAttributeCount(aNameStack, aObjectStack);
    for (int i = 0; i < attribute_count; i++) {
      if (aAttributeName.equals(getAttributeName(aNameStack, aObjectStack, i))) {
        return getAttributeValue(aNameStack, aObjectStack, i);
      }
    }
    throw new IndexOutOfBoundsException();
  }

  @Override
  public String getAttributeValueAsString(ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, TLcdXMLName aAttributeName) {
    return getAttributeValue(aNameStack, aObjectStack, aAttributeName).toString();
  }

  /**
   * Contents use the same base-first index split as attributes. Every content accessor must apply
   * the identical offset and remapping, or names, values and adapters for one index would diverge.
   */
  @Override
  public TLcdXMLName getContentName(ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, int aIndex) {
    ILcdXMLElementAdapter base_type_adapter = getBaseTypeAdapter(aObjectStack.peekObject());
    if (base_type_adapter != null) {
      int base_count = base_type_adapter.getContentCount(aNameStack, aObjectStack);
      if (aIndex < base_count) {
        return base_type_adapter.getContentName(aNameStack, aObjectStack, aIndex);
      }
      aIndex-= base_count;
    }
    if (!containsEmptyTypeContent(aNameStack, aObjectStack)) {
      return getTypeContentName(aNameStack, aObjectStack, aIndex);
    } else {
      return getTypeContentName(aNameStack, aObjectStack, findContentIndex(aNameStack, aObjectStack, aIndex));
    }  }

  @Override
  public Object getContent(ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, int aIndex) {
    ILcdXMLElementAdapter base_type_adapter = getBaseTypeAdapter(aObjectStack.peekObject());
    if (base_type_adapter != null) {
      int base_count = base_type_adapter.getContentCount(aNameStack, aObjectStack);
      if (aIndex < base_count) {
        return base_type_adapter.getContent(aNameStack, aObjectStack, aIndex);
      }
      aIndex-= base_count;
    }
    if (!containsEmptyTypeContent(aNameStack, aObjectStack)) {
      return getTypeContent(aNameStack, aObjectStack, aIndex);
    } else {
      return getTypeContent(aNameStack, aObjectStack, findContentIndex(aNameStack, aObjectStack, aIndex));
    }
  }

  @Override
  public String getContentAsString(ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, int aIndex) {
    ILcdXMLElementAdapter base_type_adapter = getBaseTypeAdapter(aObjectStack.peekObject());
    if (base_type_adapter != null) {
      int base_count = base_type_adapter.getContentCount(aNameStack, aObjectStack);
      if (aIndex < base_count) {
        return base_type_adapter.getContentAsString(aNameStack, aObjectStack, aIndex);
      }
      aIndex-= base_count;
    }
    if (!containsEmptyTypeContent(aNameStack, aObjectStack)) {
      return getTypeContentAsString(aNameStack, aObjectStack, aIndex);
    } else {
      return getTypeContentAsString(aNameStack, aObjectStack, findContentIndex(aNameStack, aObjectStack, aIndex));
    }
  }

  @Override
  public ILcdXMLElementAdapter getContentAdapter(ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, int aIndex) {
    ILcdXMLElementAdapter base_type_adapter = getBaseTypeAdapter(aObjectStack.peekObject());
    if (base_type_adapter != null) {
      int base_count = base_type_adapter.getContentCount(aNameStack, aObjectStack);
      if (aIndex < base_count) {
        return base_type_adapter.getContentAdapter(aNameStack, aObjectStack, aIndex);
      }
      aIndex-= base_count;
    }
    if (!containsEmptyTypeContent(aNameStack, aObjectStack)) {
      return getTypeContentAdapter(aNameStack, aObjectStack, aIndex);
    } else {
      return getTypeContentAdapter(aNameStack, aObjectStack, findContentIndex(aNameStack, aObjectStack, aIndex));
    }  }

  @Override
  public boolean isPrimitiveContent(ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, int aIndex) {
    ILcdXMLElementAdapter base_type_adapter = getBaseTypeAdapter(aObjectStack.peekObject());
    if (base_type_adapter != null) {
      int base_count = base_type_adapter.getContentCount(aNameStack, aObjectStack);
      if (aIndex < base_count) {
        return base_type_adapter.isPrimitiveContent(aNameStack, aObjectStack, aIndex);
      }
      aIndex-= base_count;
    }
    if (!containsEmptyTypeContent(aNameStack, aObjectStack)) {
      return isTypePrimitiveContent(aNameStack, aObjectStack, aIndex);
    } else {
      return isTypePrimitiveContent(aNameStack, aObjectStack, findContentIndex(aNameStack, aObjectStack, aIndex));
    }
  }

  /**
   * The total is the base type's contents followed by this type's, counting only non-null type
   * contents when containsEmptyTypeContent is true.
   */
  @Override
  public int getContentCount(ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack) {
    int count = 0;
    ILcdXMLElementAdapter base_type_adapter = getBaseTypeAdapter(aObjectStack.peekObject());
    if (base_type_adapter != null) {
      count += base_type_adapter.getContentCount(aNameStack, aObjectStack);
    }

    // all type contents have a value
    if (!containsEmptyTypeContent(aNameStack, aObjectStack)) {
      count+= getTypeContentCount(aNameStack, aObjectStack);
    } else {
      // only count the type contents that have a value
      int type_content_count = getTypeContentCount(aNameStack, aObjectStack);
      for (int i = 0; i < type_content_count; i++) {
        if (getTypeContent(aNameStack, aObjectStack, i) != null) {
          count++;
        }
      }
    }
    return count;
  }

  /**
   * The name and object are pushed before startElement so the visitor and the nested adapters see
   * this element on top of the stacks. They are popped in reverse order after endElement, even
   * when startElement declines the element.
   */
  @Override
  public void visitElement(ILcdXMLEditableNameStack aNameStack, ILcdXMLEditableObjectStack aObjectStack, TLcdXMLName aSubstitutionGroup, Object aObject, ILcdXMLElementVisitor aElementVisitor, ILcdXMLDocumentContext aDocumentContext) throws TLcdXMLInterruptedException {
    aNameStack.pushName(getName(aNameStack, aObjectStack, aSubstitutionGroup, aObject));
    aObjectStack.pushObject(aObject);

    // All attributes, base first and then this type's, are visited before any content. This is the
    // order in which XML emits attributes within a start tag.
    if (aElementVisitor.startElement(aNameStack, aObjectStack, this)) {
      aDocumentContext.startElement();
      ILcdXMLElementAdapter base_type_adapter = getBaseTypeAdapter(aObject);
      if (base_type_adapter != null) {
        base_type_adapter.visitAttributes(aNameStack, aObjectStack, aElementVisitor, aDocumentContext);
      }

      visitTypeAttributes(aNameStack, aObjectStack, aElementVisitor);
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

  @Override
  public void visitAttributes(ILcdXMLEditableNameStack aNameStack, ILcdXMLEditableObjectStack aObjectStack, ILcdXMLElementVisitor aElementVisitor, ILcdXMLDocumentContext aDocumentContext) throws TLcdXMLInterruptedException {
    ILcdXMLElementAdapter base_type_adapter = getBaseTypeAdapter(aObjectStack.peekObject());
    if (base_type_adapter != null) {
      base_type_adapter.visitAttributes(aNameStack, aObjectStack, aElementVisitor, aDocumentContext);
    }
    visitTypeAttributes(aNameStack, aObjectStack, aElementVisitor);
  }

  @Override
  public void visitContents(ILcdXMLEditableNameStack aNameStack, ILcdXMLEditableObjectStack aObjectStack, ILcdXMLElementVisitor aElementVisitor, ILcdXMLDocumentContext aDocumentContext) throws TLcdXMLInterruptedException {
    ILcdXMLElementAdapter base_type_adapter = getBaseTypeAdapter(aObjectStack.peekObject());
    if (base_type_adapter != null) {
      base_type_adapter.visitContents(aNameStack, aObjectStack, aElementVisitor, aDocumentContext);
    }
    visitTypeContents(aNameStack, aObjectStack, aElementVisitor, aDocumentContext);
  }

  /**
   * Attributes without a name or without a value are skipped, so nothing is written for them.
   * Indices here are raw, so no remapping is needed.
   */
  private void visitTypeAttributes(ILcdXMLEditableNameStack aNameStack, ILcdXMLEditableObjectStack aObjectStack, ILcdXMLElementVisitor aElementVisitor) throws TLcdXMLInterruptedException {
    int count = getTypeAttributeCount(aNameStack, aObjectStack);
    for (int i = 0; i < count; i++) {
      TLcdXMLName attribute_name = getTypeAttributeName(aNameStack, aObjectStack, i);
      if (attribute_name != null) {
        Object value = getTypeAttributeValue(aNameStack, aObjectStack, i);
        if (value != null) {
          String value_as_string = getTypeAttributeValueAsString(aNameStack, aObjectStack, i);
          aElementVisitor.attribute(attribute_name, value, value_as_string);
        }
      }
    }
  }

  /**
   * Non-primitive contents are written as nested elements through their own adapter, and primitive
   * contents as text. Null contents are skipped, and a missing adapter is only logged, so that
   * content is dropped.
   */
  private void visitTypeContents(ILcdXMLEditableNameStack aNameStack, ILcdXMLEditableObjectStack aObjectStack, ILcdXMLElementVisitor aElementVisitor, ILcdXMLDocumentContext aDocumentContext) throws TLcdXMLInterruptedException {
    int element_count = getTypeContentCount(aNameStack, aObjectStack);
    for (int i = 0; i < element_count; i++) {
      if (!isTypePrimitiveContent(aNameStack, aObjectStack, i)) {
        Object content = getTypeContent(aNameStack, aObjectStack, i);
        if (content != null) {
          ILcdXMLElementAdapter content_adapter = getTypeContentAdapter(aNameStack, aObjectStack, i);
          if (content_adapter != null) {
            TLcdXMLName subst_group = getTypeContentSubstitutionGroup(aNameStack, aObjectStack, i);
            content_adapter.visitElement(aNameStack, aObjectStack, subst_group, content, aElementVisitor, aDocumentContext);
          } else {
            sLogger.warn("Could not find any element adapter for object " + content, this);
          }
        }
      } else {
        Object content = getTypeContent(aNameStack, aObjectStack, i);
        if (content != null) {
          String content_as_string = getTypeContentAsString(aNameStack, aObjectStack, i);
          aElementVisitor.content (content, content_as_string);
        }
      }
    }
  }

  /**
   * By default there are no type attributes: the count is 0, so any index is out of range.
   * Subclasses override the count together with these accessors.
   */
  protected TLcdXMLName getTypeAttributeName(ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, int aIndex) {
    throw new IndexOutOfBoundsException();
  }

  protected Object getTypeAttributeValue(ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, int aIndex) {
    throw new IndexOutOfBoundsException();
  }

  /**
   * Callers must only ask for indices whose value is non-null, because toString is called on it
   * directly.
   */
  protected String getTypeAttributeValueAsString(ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, int aIndex) {
    return getTypeAttributeValue(aNameStack, aObjectStack, aIndex).toString();
  }

  protected int getTypeAttributeCount(ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack) {
    return 0;
  }

  /**
   * By default there is no type content, and any index is out of range. This also ends the
   * remapping loop in findContentIndex.
   */
  protected Object getTypeContent(ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, int aIndex) {
    throw new IndexOutOfBoundsException();
  }

  protected String getTypeContentAsString(ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, int aIndex) {
    return getTypeContent(aNameStack, aObjectStack, aIndex).toString();
  }

  protected TLcdXMLName getTypeContentSubstitutionGroup(ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, int aIndex) {
    return null;
  }

  /**
   * The default name is derived from the content object, its substitution group and this adapter's
   * type, through the element name provider.
   */
  protected TLcdXMLName getTypeContentName(ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, int aIndex) {
    return getElementNameProvider().getElementNameForObject(aNameStack, aObjectStack, getTypeContentSubstitutionGroup(aNameStack, aObjectStack, aIndex), getTypeContent(aNameStack, aObjectStack, aIndex), getType().getName());
  }

  protected boolean isTypePrimitiveContent(ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, int aIndex) {
    return false;
  }

  /**
   * The default adapter is looked up from the content object and its substitution group.
   */
  protected ILcdXMLElementAdapter getTypeContentAdapter(ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, int aIndex) {
    return getElementAdapterProvider().getAdapterForObject(aNameStack, aObjectStack, getTypeContentSubstitutionGroup(aNameStack, aObjectStack, aIndex), getTypeContent(aNameStack, aObjectStack, aIndex));
  }

  protected int getTypeContentCount(ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack) {
    return 0;
  }

  /**
   * Checks whether some type attributes of the provided object may have no value. The function should return
   * false if {@link #getTypeAttributeValue(ILcdXMLNameStack, ILcdXMLObjectStack, int)} is
   * guaranteed not to return null from 0 to {@link #getTypeAttributeCount(ILcdXMLNameStack, ILcdXMLObjectStack)}-1.
   *
   * @param aNameStack   The name stack. Can be used to analyse the parent elements of this element.
   * @param aObjectStack The object stack. Can be used to analyse the parent objects of this object.
   *
   * @return <code>true</code> when the adapter can have no values in a part of the attributes.
   *         <code>false</code> otherwise to get an optimized performance.
   */
  protected boolean containsEmptyTypeAttributes(ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack) {
    return false;
  }

  /**
   * Checks whether some type contents of the provided object may have no value. The function should return
   * false if {@link #getTypeContent(ILcdXMLNameStack, ILcdXMLObjectStack, int)} is
   * guaranteed not to return null from 0 to {@link #getTypeContentCount(ILcdXMLNameStack, ILcdXMLObjectStack)}-1.
   *
   * @param aNameStack   The name stack. Can be used to analyse the parent elements of this element.
   * @param aObjectStack The object stack. Can be used to analyse the parent objects of this object.
   *
   * @return {@code true} when the adapter can have no values in a part of the contents.
   *         {@code false} otherwise to get an optimized performance.
   */
  protected boolean containsEmptyTypeContent(ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack) {
    return false;
  }

  /**
   * Returns the schema util used to define the schema for the type.
   *
   * @return The schema util.
   */
  protected TLcdXMLSchemaUtil getXMLSchemaUtil() {
    return schemaUtil;
  }

  /**
   * Returns the type used to describe all content for this adapter.
   *
   * @return The type used for this adapter.
   */
  public TLcdXMLSchemaType getType() {
    resolveType();
    return schemaType;
  }

  /**
   * Maps a dense index over only the non-null type contents back to the raw type content index.
   * For example, if the contents at raw indices 0..3 are null, A, null, B, then dense index 1 maps
   * to raw index 3. The loop stops only on a non-null content once the remaining count reaches
   * zero. An index at or beyond the number of non-null contents therefore runs past the raw range
   * and relies on getTypeContent failing there.
   */
  private int findContentIndex(ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, int aIndex) {
    int result_index = 0;
    Object content = getTypeContent(aNameStack, aObjectStack, result_index);
    while (aIndex != 0 || content == null) {
      if (content != null) {
        aIndex--;
      }
      result_index++;
      content = getTypeContent(aNameStack, aObjectStack, result_index);
    }
    return result_index;
  }

  /**
   * Same mapping as findContentIndex, but for attributes. It turns a dense index over the non-null
   * type attribute values into the raw attribute index. For example, with values null, x, y, dense
   * index 0 maps to raw index 1.
   */
  private int findAttributeIndex(ILcdXMLNameStack aNameStack, ILcdXMLObjectStack aObjectStack, int aIndex) {
    int result_index = 0;
    Object content = getTypeAttributeValue(aNameStack, aObjectStack, result_index);
    while (aIndex != 0 || content == null) {
      if (content != null) {
        aIndex--;
      }
      result_index++;
      content = getTypeAttributeValue(aNameStack, aObjectStack, result_index);
    }
    return result_index;
  }

  /**
   * The base type is resolved lazily and cached. The shared noBaseType sentinel records that the
   * type has no base, so later calls skip the lookup. Identity comparison against the sentinel is
   * intended, since equals is not involved. A null result means there is no base part to prepend.
   */
  private ILcdXMLElementAdapter getBaseTypeAdapter(Object aObject) {
    if (baseType == null) {
      resolveType();
      if (schemaType != null) {
        baseType = schemaType.getBaseType();
      }
      if (baseType == null) {
        baseType = noBaseType;
      }
    }
    if (baseType == noBaseType) {
      return null;
    }
    // The cast assumes the provider is the typed provider that every constructor requires. The
    // adapter is looked up per object, because the object may select a more specific adapter for
    // the base type.
    return ((ILcdXMLTypedElementAdapterProvider) getElementAdapterProvider()).getAdapterForType(baseType.getName(), aObject, true);
  }

  /**
   * Resolves the schema type once and caches it in schemaType. The type name is tried first. If an
   * element name stack is also set, it narrows the lookup: from the named type it walks nested
   * element declarations name by name, or, without a type, it resolves the whole stack through the
   * schema util. Each step assumes the named element exists; otherwise getElement or getType
   * yields null and the chain fails.
   */
  private void resolveType() {
    if (schemaType == null) {
      if (typeName != null) {
        schemaType = schemaUtil.getType(typeName);
      }
      if (elementNameStack != null) {
        if (schemaType == null) {
          schemaType = schemaUtil.getElement(elementNameStack).getType();
        } else {
          TLcdXMLSchemaElement element = schemaType.getElement(elementNameStack.getName(0));
          for (int i = 1; i < elementNameStack.getNameCount(); i++) {
            element = element.getType().getElement(elementNameStack.getName(i));
          }
          schemaType = element.getType();
        }
      }
    }
  }

}
