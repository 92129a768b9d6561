package com.luciad.internal.format.xml;

import com.luciad.format.xml.ILcdXMLDocumentContext;
import com.luciad.format.xml.ILcdXMLEditableNameStack;
import com.luciad.format.xml.ILcdXMLElementReader;
import com.luciad.format.xml.ILcdXMLObjectStack;
import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.TLcdXMLObjectStack;
import com.luciad.format.xml.schema.TLcdXMLSchemaElement;

import java.util.EmptyStackException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Implementation of the ILcdXMLDocumentContext interface that also keeps
 * stacks of names, XML schema elements and objects.
 */
public class XMLDocumentContext implements ILcdXMLDocumentContext, ILcdXMLEditableNameStack,
                                           EditableSchemaElementStack {
  /**
   * The current depth. A zero value refers to the element itself.
   */
  private int depth = -1;

  /**
   * Global table.
   */
  private Hashtable globalTable = new Hashtable();

  /**
   * Local table stack of tables. Each table is a Hashtable.
   */
  private TLcdXMLObjectStack localTableStack = new TLcdXMLObjectStack();

  /**
   * Vector used as tree structure for storing objects (=tables)
   * in localTableStack.
   */
  private Vector localTables = new Vector();

  /**
   * For each key we keep a reference to a TLcdXMLObjectStack that holds the scoped values.
   */
  private Hashtable scopedStacks = new Hashtable();

  /**
   * Each entry corresponds to the keys defined in one element.
   * So, this structure is analogous to <code>localTables</code>.
   */
  private Vector scopedKeys = new Vector();

  /**
   * Stack of names. XML element names, and possibly also XML attribute names.
   */
  private TLcdXMLName[] nameArray = new TLcdXMLName[10];
  private int nameIndex = -1;

  /**
   * Stack of XML schema elements.
   */
  private TLcdXMLSchemaElement[] schemaElementArray = new TLcdXMLSchemaElement[10];
  private int schemaElementIndex = -1;

  /**
   * Stack of Objects.
   */
  private Object[] objectArray = new Object[10];
  private int objectIndex = -1;

  private Hashtable readerContexts = new Hashtable();

  /**
   * The content of the current element. We don't really use a stack
   * for assuring this, since this information only depends on the
   * data at the current stack depth.
   */
  private Object content;

  /**
   * Indicates a pending element; this is an element for which a reader
   * for the start element has already been provided; but a reader for the
   * complete element has not yet been provided.
   */
  private boolean pendingFlag = false;

  /**
   * Creates a new XMLDocumentContext.
   * The context is filled with default objects: the current object is null.
   */
  public XMLDocumentContext() {
    // Every startElement pushes a copy of the current top object, so the stack needs one entry
    // before the first element. setObject inside an element then replaces only that element's
    // entry, and endElement brings back the parent's.
    pushObject(null);
  }

  ///////////////////////////////////////////////////////////////////////////
  // Methods of the ILcdXMLDocumentContext interface.
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Puts a new entry with the given key and value in the table with the given scope.
   * If there is already an entry with the given key and scope,
   * then its value will be replaced by the given value. If the value is null, the
   * corresponding entry is removed.
   *
   * @param aKey   a non-null key.
   * @param aValue a value; may be null.
   * @param aScope the scope.
   */
  public void put(Object aKey, Object aValue, Scope aScope) {
    // A null value removes the entry for GLOBAL and LOCAL. For SCOPED it pushes null, which hides
    // any outer value until this depth ends.
    if (aKey == null || aScope == null) {
      throw new NullPointerException("Key and scope must not be null."); // NOI18N
    }
    if (aScope == Scope.GLOBAL) {
      if (aValue != null) {
        globalTable.put(aKey, aValue);
      } else {
        globalTable.remove(aKey);
      }
    } else if (aScope == Scope.LOCAL) {
      // LOCAL writes into the table pushed by the latest startElement, so an element must be open.
      if (aValue != null) {
        ((Hashtable) localTableStack.peekObject()).put(aKey, aValue);
      } else {
        ((Hashtable) localTableStack.peekObject()).remove(aKey);
      }
    } else { // Scope SCOPED

      // SCOPED needs depth >= 0, because isKeyRegistered indexes scopedKeys by depth.
      TLcdXMLObjectStack stack = (TLcdXMLObjectStack) scopedStacks.get(aKey);
      if (stack == null) {
        stack = new TLcdXMLObjectStack();
        scopedStacks.put(aKey, stack);
      }

      // Example: put k=A at depth 1 and k=B at depth 2 gives [A,B]. Putting k=C at depth 2 gives
      // [A,C]. Ending depth 2 pops C, so get returns A.
      if (isKeyRegistered(aKey)) {
        //we only pop one object if the key was already defined at this depth,
        //so values defined at outer depths are kept.
        stack.popObject();
      }

      stack.pushObject(aValue);
    }
  }

  /**
   * Returns the entry value for the given key and scope. If the given key is unknown
   * for the given scope, null is returned.
   *
   * @param aKey   a non-null key.
   * @param aScope the scope.
   * @return the value of the entry for the given key and scope; null if the key
   *         is unknown for the given scope.
   */
  public Object get(Object aKey, Scope aScope) {
    if (aKey == null || aScope == null) {
      throw new NullPointerException("Key and scope must not be null."); // NOI18N
    }
    if (aScope == Scope.GLOBAL) {
      return globalTable.get(aKey);
    } else if (aScope == Scope.LOCAL) {
      return ((Hashtable) localTableStack.peekObject()).get(aKey);
    } else { // Scope SCOPED
      // Emptied stacks stay in the map, so an empty stack and an unknown key both give null.
      ILcdXMLObjectStack stack = (ILcdXMLObjectStack) scopedStacks.get(aKey);
      if (stack == null || stack.isEmptyObjectStack()) {
        return null;
      }
      return stack.peekObject();
    }
  }

  /**
   * Should be called when a new element is being processed.
   * <p/>
   * This adds an element (=newly created tables) onto the structures for local and
   * scoped variables, pushes the current object again and clears the content.
   */
  public void startElement() {
    // Increase the depth.
    depth++;

    // Add a new table for the current depth level.
    if (depth >= scopedKeys.size()) {
      // Tables and key lists are created the first time a depth is reached, then reused by later
      // siblings at that depth. endElement must clear them.
      scopedKeys.addElement(new Vector());
      localTables.addElement(new Hashtable());
    }

    // The pushed table is the same instance kept in localTables, so clearing it in endElement
    // empties it for the next sibling.
    localTableStack.pushObject(localTables.elementAt(depth));
    pushObject(peekObject());
    // Content is not stacked. After a child's endElement it still holds the child's value, not the
    // parent's.
    content = null;
  }

  /**
   * Should be called when an element is done.
   * <p/>
   * This removes all local and scoped variables that were defined on this depth and also pops the
   * current object from its stack.
   */
  public void endElement() {
    // Remove all local variables defined on this level.
    ((Hashtable) localTableStack.popObject()).clear();

    // Remove all scoped variables defined on this level.
    Vector key_vector = (Vector) scopedKeys.elementAt(depth);
    // isKeyRegistered allows one push per key per depth, so one pop per key restores the outer
    // value.
    int size = key_vector.size();
    for (int i = 0; i < size; i++) {
      ((TLcdXMLObjectStack) scopedStacks.get(key_vector.elementAt(i))).popObject();
    }
    key_vector.removeAllElements();

    // Pops the copy pushed in startElement. startElement and endElement calls must stay balanced.
    popObject();

    // Decrease the depth.
    depth--;
  }

  /**
   * Checks if the given aKey was already registered at the current depth. If it wasn't yet,
   * then we add the aKey as registered.
   *
   * @param aKey the key whose existence at the current depth is checked upon
   *
   * @return true iff aKey was already registered
   */
  private boolean isKeyRegistered(Object aKey) {
    // Vector.contains is linear in the number of keys put at this depth.
    if (!((Vector) scopedKeys.elementAt(depth)).contains(aKey)) {
      //key not registered yet, so add to the list
      ((Vector) scopedKeys.elementAt(depth)).addElement(aKey);
      return false;
    } else {
      return true;
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // Methods of the ILcdXMLEditableNameStack interface.
  ///////////////////////////////////////////////////////////////////////////

  public void setName(TLcdXMLName aName) {
    // Replaces the top name; with an empty stack this throws ArrayIndexOutOfBoundsException.
    nameArray[nameIndex] = aName;
  }

  /**
   * Pushes the given Name on top of this stack.
   *
   * @param aName an Name.
   */
  public void pushName(TLcdXMLName aName) {
    nameIndex++;
    if (nameIndex == nameArray.length) {
      TLcdXMLName[] new_Array = new TLcdXMLName[nameArray.length * 2];
      System.arraycopy(nameArray, 0, new_Array, 0, nameArray.length);
      nameArray = new_Array;
    }
    nameArray[nameIndex] = aName;

    // Whenever we add a name to the stack, the element isn't pending anymore.
    pendingFlag = false;
  }

  /**
   * Pops a Name from this stack.
   * This method throws an exception if the stack is empty.
   *
   * @return the Name currently on top of the stack.
   */
  public TLcdXMLName popName() {
    if (nameIndex == -1) {
      throw new EmptyStackException();
    }

    TLcdXMLName name = nameArray[nameIndex--];
    // Popping a name trims the schema element count so it does not exceed the new name count.
    // Example: 3 names and 3 schema elements leave 2 and 2.
    schemaElementIndex = Math.min(schemaElementIndex, nameIndex);
    return name;
  }

  /**
   * Returns the Name on top of the stack, but doesn't pop it.
   *
   * @return the Name on top of the stack, but doesn't pop it.
   */
  public TLcdXMLName peekName() {
    return nameArray[nameIndex];
  }

  /**
   * Returns the XML name at the given index.
   *
   * @param aIndex an index.
   * @return the XML name at the given index.
   */
  public TLcdXMLName getName(int aIndex) {
    return nameArray[aIndex];
  }

  /**
   * Returns the number of names on the stack.
   *
   * @return the number of names on the stack.
   */
  public int getNameCount() {
    return nameIndex + 1;
  }

  /**
   * Returns true if the name stack is empty.
   *
   * @return true if the name stack is empty.
   */
  public boolean isEmptyNameStack() {
    return nameIndex == -1;
  }

  /**
   * Clears the name stack.
   */
  public void clearNameStack() {
    // Clears only the names. The schema element stack and the pending flag are left as they are.
    nameIndex = -1;
  }

  ///////////////////////////////////////////////////////////////////////////
  // Methods of the EditableSchemaElementStack interface.
  ///////////////////////////////////////////////////////////////////////////

  public void setSchemaElement(TLcdXMLSchemaElement aXMLSchemaElement) {
    schemaElementArray[schemaElementIndex] = aXMLSchemaElement;
  }

  /**
   * Pushes the given XML schema element on top of this stack.
   *
   * @param aXMLSchemaElement an XML schema element.
   */
  public void pushSchemaElement(TLcdXMLSchemaElement aXMLSchemaElement) {
    schemaElementIndex++;
    if (schemaElementIndex == schemaElementArray.length) {
      TLcdXMLSchemaElement[] new_Array = new TLcdXMLSchemaElement[schemaElementArray.length * 2];
      System.arraycopy(schemaElementArray, 0, new_Array, 0, schemaElementArray.length);
      schemaElementArray = new_Array;
    }
    schemaElementArray[schemaElementIndex] = aXMLSchemaElement;
  }

  /**
   * Pops an XML schema element from the stack.
   * This method throws an exception if the stack is empty.
   *
   * @return the XML schema element currently on top of the stack.
   */
  public TLcdXMLSchemaElement popSchemaElement() {
    if (schemaElementIndex == -1) {
      throw new EmptyStackException();
    }
    return schemaElementArray[schemaElementIndex--];
  }

  /**
   * Returns the XML schema element on top of the stack, but doesn't pop it.
   *
   * @return the XML schema element on top of the stack, but doesn't pop it.
   */
  public TLcdXMLSchemaElement peekSchemaElement() {
    return schemaElementArray[schemaElementIndex];
  }

  /**
   * Returns the XML schema element at the given index.
   *
   * @param aIndex an index.
   * @return the XML schema element at the given index.
   */
  public TLcdXMLSchemaElement getSchemaElement(int aIndex) {
    return schemaElementArray[aIndex];
  }

  /**
   * Returns the number of XML schema elements on the stack.
   *
   * @return the number of XML schema elements on the stack.
   */
  public int getSchemaElementCount() {
    return schemaElementIndex + 1;
  }

  /**
   * Returns true if the stack is empty.
   *
   * @return true if the stack is empty.
   */
  public boolean isEmptySchemaElementStack() {
    return schemaElementIndex == -1;
  }

  /**
   * Marks the XML schema element that is currently on top of the stack as pending.
   */
  public void markPending() {
    // A single flag for the whole context, not per stack entry. The next pushName clears it.
    pendingFlag = true;
  }

  /**
   * Returns true if the XML schema element that is currently one top of the stack is pending.
   *
   * @return true if the XML schema element that is currently one top of the stack is pending.
   */
  public boolean isPending() {
    return pendingFlag;
  }

  ///////////////////////////////////////////////////////////////////////////
  // Other methods
  ///////////////////////////////////////////////////////////////////////////

  public void setObject(Object aObject) {
    objectArray[objectIndex] = aObject;
  }

  /**
   * Pushes the given Object on top of this stack.
   *
   * @param aObject an Object.
   */
  public void pushObject(Object aObject) {
    objectIndex++;
    if (objectIndex == objectArray.length) {
      Object[] new_Array = new Object[objectArray.length * 2];
      System.arraycopy(objectArray, 0, new_Array, 0, objectArray.length);
      objectArray = new_Array;
    }
    objectArray[objectIndex] = aObject;
  }

  /**
   * Pops an Object from this stack.
   * This method throws an exception if the stack is empty.
   *
   * @return the Object currently on top of the stack.
   */
  public Object popObject() {
    if (objectIndex == -1) {
      throw new EmptyStackException();
    }
    return objectArray[objectIndex--];
  }

  /**
   * Returns the Object on top of the stack, but doesn't pop it.
   *
   * @return the Object on top of the stack, but doesn't pop it.
   */
  public Object peekObject() {
    return objectArray[objectIndex];
  }

  /**
   * Returns the object at the given index.
   *
   * @param aIndex an index.
   * @return the object at the given index.
   */
  public Object getObject(int aIndex) {
    return objectArray[aIndex];
  }

  /**
   * Returns the number of objects on the stack.
   *
   * @return the number of objects on the stack.
   */
  public int getObjectCount() {
    return objectIndex + 1;
  }

  /**
   * Returns true if the object stack is empty.
   *
   * @return true if the object stack is empty.
   */
  public boolean isEmptyObjectStack() {
    return objectIndex == -1;
  }

  ///////////////////////////////////////////////////////////////////////////
  // Reader context methods.
  ///////////////////////////////////////////////////////////////////////////

  public void pushReaderContext(ILcdXMLElementReader aReader, Object aContext) {
    // Each reader gets its own stack, keyed by its equals and hashCode and created on first push.
    // Popping or peeking for a reader never pushed throws NullPointerException.
    ObjectStack stack = (ObjectStack) readerContexts.get(aReader);
    if (stack == null) {
      stack = new ObjectStack();
      readerContexts.put(aReader, stack);
    }
    stack.push(aContext);
  }

  public Object popReaderContext(ILcdXMLElementReader aReader) {
    return ((ObjectStack) readerContexts.get(aReader)).pop();
  }

  public Object peekReaderContext(ILcdXMLElementReader aReader) {
    return ((ObjectStack) readerContexts.get(aReader)).peek();
  }

  public Object getContent() {
    return content;
  }

  public void setContent(Object aContent) {
    this.content = aContent;
  }

  ///////////////////////////////////////////////////////////////////////////
  // Utility methods.
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Returns a String representing the names of this context. The entries are separated by ','
   * while the entire String is enclosed between brackets '[]'.
   *
   * @return a String representing the context.
   */
  public String toString() {
    StringBuilder s = new StringBuilder("["); // NOI18N

    // Lists only the name stack, not the schema elements or objects.
    for (int i = 0; i < getNameCount(); i++) {
      s.append(getName(i));
      if (i < getNameCount() - 1) {
        s.append(',');
      }
    }
    s.append(']');
    return s.toString();
  }
}
