/*
 * Holds a group of schema elements that either owns elements plus nested groups, or forwards every
 * query to another group. The forwarding target is given to the second constructor or looked up by
 * group name through the schema provider, retried on each query until found. Element indices run
 * over the own elements first, then over each nested group's elements in order.
 */
package com.luciad.format.xml.schema;

import com.luciad.format.xml.TLcdXMLName;

import java.util.Hashtable;

class TLcdXMLSchemaElementGroup {

  private ILcdXMLSchemaProvider schemaProvider;
  private TLcdXMLName name;
  private TLcdXMLSchemaElement[] elements;
  private Hashtable elementsByName = new Hashtable();
  private TLcdXMLSchemaElementGroup[] groups;
  private TLcdXMLSchemaElementGroup group;
  private TLcdXMLName groupName;


  public TLcdXMLSchemaElementGroup(ILcdXMLSchemaProvider aSchemaProvider,
                                   TLcdXMLName aName) {
    this.schemaProvider = aSchemaProvider;
    this.name = aName;
  }

  public TLcdXMLSchemaElementGroup(ILcdXMLSchemaProvider aSchemaProvider,
                                   TLcdXMLSchemaElementGroup aGroup) {
    this.schemaProvider = aSchemaProvider;
    this.group = aGroup;
  }

  public TLcdXMLName getName() {
    return name;
  }

  public void setName(TLcdXMLName aName) {
    this.name = aName;
  }

  /**
   * Counts nested groups recursively; for example 2 own elements plus one nested group of 3 gives
   * 5.
   */
  public int getElementCount() {
    resolveGroup();
    if (group != null) {
      return group.getElementCount();
    } else {
      int count = 0;
      if (elements != null) {
        count += elements.length;
      }
      if (groups != null) {
        for (int i = 0; i < groups.length; i++) {
          count += groups[i].getElementCount();
        }
      }
      return count;
    }
  }

  /**
   * With 2 own elements and a nested group of 3, index 4 becomes 4 - 2 = 2, which is below 3, so
   * the nested group's element 2 is returned; index 5 or more throws IndexOutOfBoundsException.
   */
  public TLcdXMLSchemaElement getElement(int aIndex) {
    resolveGroup();
    if (group != null) {
      return group.getElement(aIndex);
    } else {
      if (elements != null) {
        if (aIndex < elements.length) {
          return elements[aIndex];
        } else {
          aIndex -= elements.length;
        }
      }
      if (groups != null) {
        for (int i = 0; i < groups.length; i++) {
          if (aIndex < groups[i].getElementCount()) {
            return groups[i].getElement(aIndex);
          } else {
            aIndex -= groups[i].getElementCount();
          }
        }
      }
      throw new IndexOutOfBoundsException();
    }
  }

  /**
   * Own elements are checked first, then nested groups in order, and the first match wins; null
   * means no match, while a null name throws unless the query is forwarded.
   */
  public TLcdXMLSchemaElement getElement(TLcdXMLName aName) {
    resolveGroup();
    if (group != null) {
      return group.getElement(aName);
    } else {
      if (aName == null) {
        throw new NullPointerException();
      }
      TLcdXMLSchemaElement element = (TLcdXMLSchemaElement) elementsByName.get(aName);
      if (element != null) {
        return element;
      }
      if (groups != null) {
        for (int i = 0; i < groups.length; i++) {
          element = groups[i].getElement(aName);
          if (element != null) {
            return element;
          }
        }
      }
      return null;
    }
  }

  /**
   * aElements must not be null; when two elements share a name the later one wins in the name map,
   * though both stay in index order.
   */
  public void setElements(TLcdXMLSchemaElement[] aElements) {
    this.elements = aElements;
    elementsByName.clear();
    for (int i = 0; i < aElements.length; i++) {
      elementsByName.put(aElements[i].getName(), aElements[i]);
    }
  }

  void setGroups(TLcdXMLSchemaElementGroup[] aElementGroups) {
    this.groups = aElementGroups;
  }

  /**
   * Takes the name and the same element and nested group arrays from the source; this group's
   * forwarding target and group name are left unchanged.
   */
  void copyFrom(TLcdXMLSchemaElementGroup aElementGroup) {
    name = aElementGroup.getName();
    if (aElementGroup.elements != null) {
      setElements(aElementGroup.elements);
    } else {
      elements = null;
      elementsByName.clear();
    }
    setGroups(aElementGroup.groups);
  }

  void setGroupName(TLcdXMLName aName) {
    this.groupName = aName;
  }

  // Lazily looks up the referenced group by its name in the schema of its namespace.
  private void resolveGroup() {
    // Does nothing once a target is set; if the schema or its group is not found yet, the lookup
    // runs again on the next query.
    if ((group == null) && (groupName != null)) {
      TLcdXMLSchema schema = schemaProvider.getSchema(groupName.getNameSpaceURI());
      if (schema != null) {
        group = schema.getElementGroup(groupName.getLocalName());
      }
    }
  }
}
