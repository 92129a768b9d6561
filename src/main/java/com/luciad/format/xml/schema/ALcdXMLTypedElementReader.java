package com.luciad.format.xml.schema;

import com.luciad.format.xml.ILcdXMLDocumentContext;
import com.luciad.format.xml.ILcdXMLEditableElement;
import com.luciad.format.xml.ILcdXMLElementReader;
import com.luciad.format.xml.ILcdXMLNameStack;
import com.luciad.format.xml.ILcdXMLObjectFactory;
import com.luciad.format.xml.ILcdXMLObjectFactoryProvider;
import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.TLcdXMLNameStack;
import com.luciad.internal.format.xml.XMLDocumentContext;
import com.luciad.util.ILcdAssoc;
import com.luciad.util.ILcdAssocSet;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * <p>Generic implementation of <code>ILcdXMLElementReader</code> that will handle most common XML elements. For most of the subclasses
 * it is easiest to override <code>handleChild(ILcdXMLNameStack aElementStack, Object aObject, ILcdXMLDocumentContext aContext)</code>
 * and the <code>canHandleContent</code> and <code>content(ILcdXMLNameStack aElementStack, String aContent, ILcdXMLDocumentContext aContext)</code>
 * methods. Additionally, more specific processing can be added by overriding  <code>initObject(ILcdXMLNameStack aElementStack, ILcdAssocSet aAttributes, ILcdXMLDocumentContext aContext)</code>
 * and <code>finalizeObject(ILcdXMLNameStack aElementStack, ILcdXMLDocumentContext aContext)</code>.
 * @see com.luciad.format.xml.ILcdXMLElementReader
 */
public abstract class ALcdXMLTypedElementReader implements ILcdXMLElementReader {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcdXMLTypedElementReader.class.getName());

  private TLcdXMLName typeName;
  private TLcdXMLNameStack elementNameStack;

  private TLcdXMLSchemaElement[] globalElements;
  private Hashtable localElementNames = new Hashtable();

  private Hashtable attributeNames = new Hashtable();

  private ILcdXMLTypedElementReaderProvider elementReaderProvider;
  private ILcdXMLObjectFactoryProvider objectFactoryProvider;
  private ILcdXMLSchemaProvider schemaProvider;
  private TLcdXMLSchemaUtil schemaUtil;

  private TLcdXMLSchemaType schemaType;

  private ILcdXMLElementReader baseTypeReader;
  private Hashtable substitutionCache = new Hashtable();

  /**
   * Identity-compared sentinels, distinct from any element name, stored in the substitution cache.
   */
  private static Object LOCAL_ELEMENT_MARKER = new Object();
  private static Object UNSUPPORTED_MARKER = new Object();

  /**
   * Creates a new reader for the given type. Uses the given providers to provide the necessary factories and readers.
   * @param aTypedElementReaderProvider <code>ILcdXMLTypedElementReaderProvider</code> to load the reader from.
   * @param aTypeFactoryProvider <code>ILcdXMLObjectFactoryProvider</code> used to provide the underlying factory.
   * @param aSchemaProvider <code>ILcdXMLSchemaProvider</code> providing XSD information.
   * @param aTypeName XSD complex type to associate reader with.
   */
  public ALcdXMLTypedElementReader(ILcdXMLTypedElementReaderProvider aTypedElementReaderProvider,
                                   ILcdXMLObjectFactoryProvider aTypeFactoryProvider,
                                   ILcdXMLSchemaProvider aSchemaProvider,
                                   TLcdXMLName aTypeName) {
    this(aTypedElementReaderProvider, aTypeFactoryProvider, aSchemaProvider, aTypeName, null);
  }

  /**
   * Creates a new reader for the given element. Uses the given providers to provide the necessary factories and readers.
   * @param aTypedElementReaderProvider <code>ILcdXMLTypedElementReaderProvider</code> to load the reader from.
   * @param aTypeFactoryProvider <code>ILcdXMLObjectFactoryProvider</code> used to provide the underlying factory.
   * @param aSchemaProvider <code>ILcdXMLSchemaProvider</code> providing XSD information.
   * @param aTypeName XSD complex type to associate reader with.
   * @param aElementNameStack XSD element to associate reader with.
   */
  public ALcdXMLTypedElementReader(ILcdXMLTypedElementReaderProvider aTypedElementReaderProvider,
                                   ILcdXMLObjectFactoryProvider aTypeFactoryProvider,
                                   ILcdXMLSchemaProvider aSchemaProvider,
                                   TLcdXMLName aTypeName,
                                   TLcdXMLName[] aElementNameStack) {
    elementReaderProvider = aTypedElementReaderProvider;
    objectFactoryProvider = aTypeFactoryProvider;
    schemaProvider = aSchemaProvider;
    typeName = aTypeName;
    if (aElementNameStack != null) {
      elementNameStack = new TLcdXMLNameStack();
      // Names are pushed in array order, so getName(0) is the first array entry and the path walk
      // in initSchemaInfo starts there.
      for (int i = 0; i < aElementNameStack.length; i++) {
        elementNameStack.pushName(aElementNameStack[i]);
      }
    }

    schemaUtil = new TLcdXMLSchemaUtil(aSchemaProvider);
  }

  public void startElement(ILcdXMLNameStack aElementStack, ILcdAssocSet aAttributes, Object aObject, ILcdXMLDocumentContext aContext) {
    ((XMLDocumentContext) aContext).pushReaderContext(this, createContext());
    // A non-null object is one a subclass reader already created; it is reused instead of creating
    // a new one.
    if (aObject == null) {
      aObject = createObject(aElementStack, aAttributes, aContext);
      ((XMLDocumentContext) aContext).setObject(aObject);
    }
    ILcdXMLElementReader super_reader = getBaseTypeReader();
    if (super_reader != null) {
      // Attributes declared by this type are hidden from the base type reader, so the base reader
      // only sees attributes this type does not declare itself.
      if (attributeNames.size() > 0) {
        FilteredAssocSet filtered_assoc_set = new FilteredAssocSet(aAttributes, attributeNames);
        super_reader.startElement(aElementStack, filtered_assoc_set, aObject, aContext);
      } else {
        super_reader.startElement(aElementStack, aAttributes, aObject, aContext);
      }
    }
    ((XMLDocumentContext) aContext).setObject(aObject);
    initObject(aElementStack, aAttributes, aContext);
  }

  public Object endElement(ILcdXMLNameStack aElementStack, ILcdXMLDocumentContext aContext) {
    // The base type reader finishes its part first, then this reader finalizes, and only then is
    // this reader's context popped.
    ILcdXMLElementReader super_reader = getBaseTypeReader();
    if (super_reader != null) {
      super_reader.endElement(aElementStack, aContext);
    }
    finalizeObject(aElementStack, aContext);
    ((XMLDocumentContext) aContext).popReaderContext(this);
    // The object on top of the object stack is returned once this reader's context is popped.
    return ((XMLDocumentContext) aContext).peekObject();
  }

  public void content(ILcdXMLNameStack aElementStack, char[] chars, int start, int length, ILcdXMLDocumentContext aContext) {
    // Only readers that collect content themselves buffer it; otherwise the raw characters go to
    // the base type reader, if any.
    if (canHandleContent(aContext)) {
      // A length of -1 marks the end of the text; the buffered chunks are flushed as one string.
      // Other calls only append, since text can arrive in several pieces.
      if (length == -1) {
        String content = consumeContent(aElementStack, aContext);
        if (content != null) {
          content(aElementStack, content, aContext);
        }
      } else {
        getContentBuffer(aContext).append(chars, start, length);
      }
    } else {
      ILcdXMLElementReader base_reader = getBaseTypeReader();
      if (base_reader != null) {
        base_reader.content(aElementStack, chars, start, length, aContext);
      }
    }
  }

  /**
   * Callback method provided for processing the collected content of an element.<br>
   * The content is trimmed of leading and trailing whitespace unless
   * {@link #isTrimContent(ILcdXMLNameStack, String, ILcdXMLDocumentContext) isTrimContent}
   * returns false. Empty content is not passed to this method.
   * <p>Note that subclasses that choose not to override this method will
   * throw away the content passed by this method.</p>
   *
   * @param aElementStack Current name stack of the XML content
   * @param aContent the String content
   * @param aContext the document context
   */
  public void content(ILcdXMLNameStack aElementStack, String aContent, ILcdXMLDocumentContext aContext) {
  }

  /**
   * Whether this reader handles the character content of its elements itself. If true, the content
   * is collected and passed to
   * {@link #content(ILcdXMLNameStack, String, ILcdXMLDocumentContext)
   * content(ILcdXMLNameStack, String, ILcdXMLDocumentContext)}, which should then be overridden as well.
   * If false, the content is passed on to the base type reader, if any.
   * @return true if this reader handles the content, false otherwise
   */
  public boolean canHandleContent(ILcdXMLDocumentContext aContext) {
    return false;
  }

  private StringBuffer getContentBuffer(ILcdXMLDocumentContext aContext) {
    StringBuffer content = (StringBuffer) ((XMLDocumentContext) aContext).getContent();
    if (content == null) {
      content = new StringBuffer();
      ((XMLDocumentContext) aContext).setContent(content);
    }
    return content;
  }

  private String consumeContent(ILcdXMLNameStack aElementStack, ILcdXMLDocumentContext aContext) {
    StringBuffer buffer = (StringBuffer) ((XMLDocumentContext) aContext).getContent();
    if (buffer != null) {
      String content = buffer.toString();
      if (isTrimContent(aElementStack, content, aContext)) {
        content = content.trim();
      }
      // The shared buffer is emptied before returning so text from this element does not leak into
      // the next element that reads content.
      buffer.setLength(0);
      // Text that is empty, after trimming if trimming applies, yields null, and content(String)
      // is then not called.
      if (content.length() > 0) {
        return content;
      }
    }
    return null;
  }

  /**
   * Whether the content from the XML element should be trimmed of all
   * leading and trailing whitespace. By default the content is trimmed if
   * the XML schema doesn't specify that the type contains mixed content.
   * @param aElementStack Current name stack of the XML content.
   * @param aContent non trimmed String content.
   * @param aContext the document context.
   */
  protected boolean isTrimContent(ILcdXMLNameStack aElementStack, String aContent, ILcdXMLDocumentContext aContext) {
    // Mixed content keeps its whitespace, because there the whitespace is part of the text.
    return !schemaType.isMixed();
  }

  public ILcdXMLElementReader getChildReader(ILcdXMLNameStack aElementStack, ILcdAssocSet aAttributes, ILcdXMLDocumentContext aContext) {
    // Children declared by this type are read by the reader the provider gives for the element;
    // all other children go to the base type reader, or are not read when there is none.
    if (isSupportedChild(aElementStack, aContext)) {
      return getElementReaderProvider().getReaderForElement(aElementStack);
    }
    ILcdXMLElementReader base_type_reader = getBaseTypeReader();
    if (base_type_reader != null) {
      return base_type_reader.getChildReader(aElementStack, aAttributes, aContext);
    }
    return null;
  }

  public void endChildElement(ILcdXMLNameStack aElementStack, ILcdXMLElementReader aReader, Object aObject, ILcdXMLDocumentContext aContext) {
    if (isSupportedChild(aElementStack, aContext)) {
      Object sup_obj = getSubstitutionName(aElementStack);
      // Any other result is the name of a global element of this type that the child can
      // substitute; the wrapped stack reports that name on top, so handleChild sees the declared
      // head name rather than the substitute's own name.
      if (sup_obj != LOCAL_ELEMENT_MARKER && sup_obj != null && sup_obj != UNSUPPORTED_MARKER) {
        ModifiedNameStack modified_name_stack = new ModifiedNameStack();
        modified_name_stack.setOriginalStack(aElementStack);
        modified_name_stack.setTopName((TLcdXMLName) sup_obj);
        handleChild(modified_name_stack, aObject, aContext);
      } else {
        handleChild(aElementStack, aObject, aContext);
      }
    } else {
      // Children this type does not declare are passed on to the base type reader, mirroring
      // getChildReader.
      if (getBaseTypeReader() != null) {
        getBaseTypeReader().endChildElement(aElementStack, aReader, aObject, aContext);
      }
    }
  }

  /**
   * Callback method provided for reader implementations to process child elements.
   * @param aElementStack <code>com.luciad.format.xml.ILcdXMLNameStack</code> containing the child element.
   * @param aObject the object read for the child element.
   * @param aContext document context containing required information for tracking current document processing.
   */
  public void handleChild(ILcdXMLNameStack aElementStack, Object aObject, ILcdXMLDocumentContext aContext) {
  }

  /**
   * Checks if this reader supports a certain element. The element is supported if it can substitute one of
   * the global elements of this reader's type, or if it is one of the local elements of this type.
   * @param aElementStack <code>com.luciad.format.xml.ILcdXMLNameStack</code> containing the child element.
   * @param aContext document context containing required information for tracking current document processing.
   * @return true if the reader supports the given child element, false otherwise.
   */
  protected boolean isSupportedChild(ILcdXMLNameStack aElementStack, ILcdXMLDocumentContext aContext) {
    return getSubstitutionName(aElementStack) != UNSUPPORTED_MARKER;
  }

  /**
   * Checks if this reader supports a certain attribute by the attribute name.
   *
   * @param aAttributeName the <code>TLcdXMLName</code> of the attribute.
   * @return true if the reader supports the given attribute name, false otherwise.
   */
  protected boolean isSupportedAttribute(TLcdXMLName aAttributeName) {
    return attributeNames.containsKey(aAttributeName);
  }

  /**
   * Returns the reader for the base type of this reader's type. Returns
   * null if there is no base type reader.
   * @return reader for base/parent type.
   */
  protected ILcdXMLElementReader getBaseTypeReader() {
    // Resolved lazily. When the type has no base type, the field stays null and this check runs
    // again on later calls; initSchemaInfo does no work once schemaType is set.
    if (baseTypeReader == null) {
      initSchemaInfo();
      if (schemaType == null) {
        return null;
      }
      TLcdXMLSchemaType super_type = schemaType.getBaseType();
      if (super_type == null) {
        return null;
      }
      baseTypeReader = elementReaderProvider.getReaderForType(super_type.getName(), true);
    }
    return baseTypeReader;
  }

  /**
   * Creates the model object representing the content of the element.
   * @param aElementStack <code>com.luciad.format.xml.ILcdXMLNameStack</code> containing the element.
   * @param aAttributes <code>com.luciad.util.ILcdAssocSet</code> object instance containing name-value pairs known before the elements contents are handled.
   * @param aDocumentContext document context containing required information for tracking current document processing.
   * @return object instance of model.
   */
  protected Object createObject(ILcdXMLNameStack aElementStack,
                                ILcdAssocSet aAttributes,
                                ILcdXMLDocumentContext aDocumentContext) {

    ILcdXMLObjectFactory factory = objectFactoryProvider.getFactoryForElement(aElementStack);
    if (factory != null) {
      Object o = factory.createObject(aElementStack, aAttributes, aDocumentContext);
      // Editable elements take the actual element name from the stack, which may be a substitute
      // for the declared name.
      if (o instanceof ILcdXMLEditableElement) {
        ((ILcdXMLEditableElement) o).setName(aElementStack.peekName());
      }
      return o;
    }
    // With no factory the element gets no object, and null is returned to the caller.
    sLogger.warn("No factory available for element type: " + typeName, this);
    return null;
  }

  /**
   * Called immediately after the start tag is processed and the object is created. At this point the object is on the
   * top of the object stack.
   * @param aElementStack <code>com.luciad.format.xml.ILcdXMLNameStack</code> containing the element.
   * @param aAttributes <code>com.luciad.util.ILcdAssocSet</code> object instance containing name-value pairs known before the elements contents are handled.
   * @param aContext document context containing required information for tracking current document processing.
   */
  protected void initObject(ILcdXMLNameStack aElementStack, ILcdAssocSet aAttributes, ILcdXMLDocumentContext aContext) {
  }

  /**
   * Called just before the end tag is processed in order to allow object finalization.
   * @param aElementStack <code>com.luciad.format.xml.ILcdXMLNameStack</code> containing the element.
   * @param aContext document context containing required information for tracking current document processing.
   */
  protected void finalizeObject(ILcdXMLNameStack aElementStack, ILcdXMLDocumentContext aContext) {
  }

  /**
   * Returns the object representing the type defined by the current XML element.
   * @param aContext document context containing required information for tracking current document processing.
   */
  protected Object getCurrentObject(ILcdXMLDocumentContext aContext) {
    return ((XMLDocumentContext) aContext).peekObject();
  }


  /**
   * Callback method provided for sub-classes to provide a context. The context can then be accessed via the
   * <code>getCurrentContext</code> method.
   * @return Context object instance.
   */
  protected Object createContext() {
    return null;
  }

  /**
   * Method provided to access the local context instance. The object instance returned must have been previously created
   * with the <code>createContext</code> method and attached to the opened document context with the startElement method.
   * @param aContext document context containing required information for tracking current document processing.
   * @return Context object instance.
   * @see #createContext
   */
  protected Object getCurrentContext(ILcdXMLDocumentContext aContext) {
    return ((XMLDocumentContext) aContext).peekReaderContext(this);
  }

  /**
   * Returns the element reader provider originally passed into the reader constructor.
   */
  protected ILcdXMLTypedElementReaderProvider getElementReaderProvider() {
    return elementReaderProvider;
  }

  /**
   * Returns the object factory provider originally passed into the reader constructor.
   */
  protected ILcdXMLObjectFactoryProvider getObjectFactoryProvider() {
    return objectFactoryProvider;
  }

  /**
   * Returns the <code>TLcdXMLSchemaUtil</code> handling XSD related tasks.
   */
  protected TLcdXMLSchemaUtil getXMLSchemaUtil() {
    return schemaUtil;
  }

  /**
   * Returns the <code>ILcdXMLSchemaProvider</code> passed in the given constructor.
   * @return the <code>ILcdXMLSchemaProvider</code>.
   */
  protected ILcdXMLSchemaProvider getSchemaProvider() {
    return schemaProvider;
  }

  /**
   * Returns the name of the global element that the given element substitutes, LOCAL_ELEMENT_MARKER for
   * a local element of this type, or UNSUPPORTED_MARKER otherwise. Results are cached per element name.
   */
  private Object getSubstitutionName(ILcdXMLNameStack aElementStack) {
    // Markers and cached names are never null, so a null here only means the name has not been
    // looked up yet. The cache is keyed by the child's name alone, so the same name gets the same
    // answer wherever it appears.
    Object sup_obj = substitutionCache.get(aElementStack.peekName());
    if (sup_obj != null) {
      return sup_obj;
    }

    initSchemaInfo();
    TLcdXMLSchemaElement element = schemaUtil.getElement(aElementStack);
    if (element == null) {
      substitutionCache.put(aElementStack.peekName(), UNSUPPORTED_MARKER);
      return (UNSUPPORTED_MARKER);
    }

    // Substitution against global elements is tried before the local names, so a name that matches
    // both is reported as the global element it substitutes.
    if (globalElements != null) {
      int size = globalElements.length;
      for (int i = 0; i < size; i++) {
        if (schemaUtil.isSubstitutableBy(globalElements[i], element)) {
          substitutionCache.put(element.getName(), globalElements[i].getName());
          return (globalElements[i].getName());
        }
      }
    }

    boolean sup = localElementNames != null && localElementNames.containsKey(element.getName());
    if (sup) {
      substitutionCache.put(element.getName(), LOCAL_ELEMENT_MARKER);
      return (LOCAL_ELEMENT_MARKER);
    }

    substitutionCache.put(element.getName(), UNSUPPORTED_MARKER);
    return UNSUPPORTED_MARKER;
  }

  /**
   * Lazily resolves the schema type of this reader and collects its global elements,
   * local element names and attribute names.
   */
  private void initSchemaInfo() {
    if (schemaType == null) {
      if (typeName != null) {
        schemaType = schemaUtil.getType(typeName);
      }
      // With both a type and an element stack, the stack is a path of local elements inside the
      // type. For example, type T with stack [a, b] resolves T's element a, then b inside a's
      // type, and uses b's type. With only a stack, its first name is looked up as a schema
      // element.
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
      if (schemaType != null) {
        Vector children = new Vector();
        for (int i = 0; i < schemaType.getElementCount(); i++) {
          TLcdXMLSchemaElement element = schemaType.getElement(i);
          // Global elements are kept as an array for substitution checks; local elements are
          // matched by name only.
          if (element.isGlobal()) {
            children.addElement(element);
          } else {
            // Names map to themselves, so looking them up by key or by value gives the same
            // answer.
            localElementNames.put(element.getName(), element.getName());
          }
        }
        globalElements = new TLcdXMLSchemaElement[children.size()];
        children.copyInto(globalElements);
        for (int i = 0; i < schemaType.getAttributeCount(); i++) {
          // Attribute names map to themselves as well, which FilteredAssocSet relies on when it
          // hides them.
          attributeNames.put(schemaType.getAttribute(i).getName(), schemaType.getAttribute(i).getName());
        }
      }
    }
  }

  /**
   * Name stack that wraps another stack and replaces its top name, used to pass
   * the name of the substituted element to <code>handleChild</code>.
   */
  private static class ModifiedNameStack implements ILcdXMLNameStack {
    private ILcdXMLNameStack originalStack;
    private TLcdXMLName topName;

    public void setOriginalStack(ILcdXMLNameStack aOriginalStack) {
      originalStack = aOriginalStack;
    }

    public void setTopName(TLcdXMLName aTopName) {
      topName = aTopName;
    }

    public TLcdXMLName peekName() {
      return topName;
    }

    public boolean isEmptyNameStack() {
      return originalStack.isEmptyNameStack();
    }

    public TLcdXMLName getName(int aIndex) {
      // Only the top index, the last one, is replaced; every other index and the count come from
      // the wrapped stack.
      if (aIndex == originalStack.getNameCount() - 1) {
        return topName;
      } else {
        return originalStack.getName(aIndex);
      }
    }

    public int getNameCount() {
      return originalStack.getNameCount();
    }

    public String toString() {
      StringBuilder s = new StringBuilder("[");
      for (int i = 0; i < this.getNameCount(); i++) {
        s.append(this.getName(i));
        s.append(',');
      }
      s.append("]");
      return s.toString();
    }
  }

  /**
   * Read-only view on an assoc set that hides the keys contained in the given table.
   */
  private static class FilteredAssocSet implements ILcdAssocSet {
    private ILcdAssocSet originalAssocSet;
    private Hashtable filteredKeys;

    public FilteredAssocSet(ILcdAssocSet aOriginalAssocSet, Hashtable aFilteredKeys) {
      originalAssocSet = aOriginalAssocSet;
      filteredKeys = aFilteredKeys;
    }

    public int size() {
      int count = 0;
      ILcdAssoc[] assocs = originalAssocSet.getAssocs();
      for (int i = 0; i < assocs.length; i++) {
        if (filteredKeys.contains(assocs[i].getKey())) {
          continue;
        }
        count++;
      }
      return count;
    }

    public Enumeration keys() {
      return new Enumeration() {
        private Enumeration originalKeys = originalAssocSet.keys();

        private Object nextKey;

        public boolean hasMoreElements() {
          if (nextKey != null) {
            return true;
          } else {
            if (!originalKeys.hasMoreElements()) {
              return false;
            } else {
              nextKey = originalKeys.nextElement();
            }

            // Filtered keys are skipped while prefetching; the prefetched key is kept in nextKey
            // until nextElement returns it.
            while (FilteredAssocSet.this.filteredKeys.containsKey(nextKey) && originalKeys.hasMoreElements()) {
              nextKey = originalKeys.nextElement();
            }

            return !FilteredAssocSet.this.filteredKeys.containsKey(nextKey);
          }
        }

        public Object nextElement() {
          if (nextKey != null) {
            Object next_key = nextKey;
            nextKey = null;
            return next_key;
          } else {
            while (!FilteredAssocSet.this.filteredKeys.containsKey(nextKey) && originalKeys.hasMoreElements()) {
              nextKey = originalKeys.nextElement();
            }

            if (nextKey == null) {
              throw new NoSuchElementException();
            } else {
              Object next_key = nextKey;
              nextKey = null;
              return next_key;
            }
          }
        }
      };
    }

    public Enumeration elements() {
      throw new UnsupportedOperationException();
    }

    public void put(Object aObject, Object aObject1) {
      throw new UnsupportedOperationException();
    }

    public ILcdAssoc[] getAssocs() {
      ILcdAssoc[] assocs = new ILcdAssoc[size()];
      ILcdAssoc[] original_assocs = originalAssocSet.getAssocs();
      int count = 0;
      for (int i = 0; i < original_assocs.length; i++) {
        if (!filteredKeys.containsKey(original_assocs[i].getKey())) {
          assocs[count] = original_assocs[i];
          count++;
        }
      }
      return assocs;
    }

    public void setAssocs(ILcdAssoc[] aILcdAssocs) {
      throw new UnsupportedOperationException();
    }

    public void add(ILcdAssoc aILcdAssoc) {
      throw new UnsupportedOperationException();
    }

    public Object remove(Object aObject) {
      throw new UnsupportedOperationException();
    }

    public void removeAll() {
      throw new UnsupportedOperationException();
    }

    public boolean hasValue(Object aObject) {
      return originalAssocSet.hasValue(aObject) && !filteredKeys.containsKey(aObject);
    }

    public Object getValue(Object aObject) {
      return originalAssocSet.getValue(aObject);
    }

    public ILcdAssocSet cloneAsILcdAssocSet() {
      try {
        return (ILcdAssocSet) super.clone();
      } catch (CloneNotSupportedException e) {
        sLogger.trace("Exception", e);
      }
      return null;
    }
  }
}
