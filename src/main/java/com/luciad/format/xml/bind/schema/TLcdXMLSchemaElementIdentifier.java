/*
 * Immutable identifier of an element declaration, built only through three static factories that
 * all go through one validating constructor. It holds an optional type name or group name, never
 * both, and a non-empty path of element names whose last entry is the element's own name. The
 * array of element names is copied on the way in and on the way out. Equals, hashCode and toString
 * all cover the type name, the group name and the full path.
 */
package com.luciad.format.xml.bind.schema;

import java.util.Arrays;

import javax.xml.namespace.QName;

/**
 * An identifier for an XML element declaration.
 * <p/>
 * A global element is identified by its qualified name. A local element is identified by the
 * global type or group it is declared in, followed by the sequence of element names that leads
 * from that type or group to the element, the last name being the name of the element itself.
 */
public final class TLcdXMLSchemaElementIdentifier {

  private final QName typeName;
  private final QName groupName;
  private final QName[] elementNames;

  /**
   * Every factory ends here. Only the last path entry is checked for null, so
   * newGlobalElementInstance(null) throws because its one-entry path ends in null.
   */
  private TLcdXMLSchemaElementIdentifier(QName aTypeName, QName aGroupName, QName[] aElementNames) {
    if (aElementNames == null || aElementNames.length == 0 || aElementNames[aElementNames.length - 1] == null) {
      throw new IllegalArgumentException("An element identifier needs at least the element name");
    }
    // With both names null the path starts at a global element; with one of them set it starts at
    // that type or group.
    if (aTypeName != null && aGroupName != null) {
      throw new IllegalArgumentException("Type name and group name can't be filled in at the same time (" + aTypeName + "," + aGroupName + ")");
    }
    typeName = aTypeName;
    groupName = aGroupName;
    // Copying keeps later changes to the caller's array from altering an identifier that may
    // already serve as a map key.
    elementNames = aElementNames.clone();
  }

  /**
   * Returns the identifier of the global element with the given name.
   *
   * @param aElementName the qualified name of the global element.
   */
  public static TLcdXMLSchemaElementIdentifier newGlobalElementInstance(QName aElementName) {
    return new TLcdXMLSchemaElementIdentifier(null, null, new QName[]{aElementName});
  }

  /**
   * Returns the identifier of a local element.
   *
   * @param aTypeName     the global type the element is declared in, or <code>null</code> if the
   *                      path starts at a global element.
   * @param aElementNames the element names leading from the type to the element, ending with
   *                      the name of the element itself.
   */
  public static TLcdXMLSchemaElementIdentifier newInstance(QName aTypeName, QName[] aElementNames) {
    return new TLcdXMLSchemaElementIdentifier(aTypeName, null, aElementNames);
  }

  /**
   * Returns the identifier of a local element.
   *
   * @param aTypeName     the global type the element is declared in, or <code>null</code>.
   * @param aGroupName    the xsd:group the element is declared in, or <code>null</code>.
   * @param aElementNames the element names leading from the type or group to the element, ending
   *                      with the name of the element itself.
   */
  public static TLcdXMLSchemaElementIdentifier newInstance(QName aTypeName, QName aGroupName, QName[] aElementNames) {
    return new TLcdXMLSchemaElementIdentifier(aTypeName, aGroupName, aElementNames);
  }

  /** Returns the name of the global type the element is declared in, or <code>null</code>. */
  public QName getTypeName() {
    return typeName;
  }

  /** Returns the name of the xsd:group the element is declared in, or <code>null</code>. */
  public QName getGroupName() {
    return groupName;
  }

  /** Returns the element names leading to the element, ending with the element's own name. */
  public QName[] getElementNames() {
    // Returns a copy so callers can't change the path, and with it equals and hashCode.
    return elementNames.clone();
  }

  /** Returns the qualified name of the element. */
  public QName getElementName() {
    // The constructor guarantees at least one entry, so this index is always valid and the result
    // is never null.
    return elementNames[elementNames.length - 1];
  }

  /** Returns whether this identifier refers to a global element declaration. */
  public boolean isGlobal() {
    // newInstance(null, new QName[]{x}) passes all three checks, so it is global and equals
    // newGlobalElementInstance(x). A path of two names with no type or group is not global.
    return typeName == null && groupName == null && elementNames.length == 1;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    TLcdXMLSchemaElementIdentifier that = (TLcdXMLSchemaElementIdentifier) o;
    // Both names are compared null-aware, and the paths element by element, so the order of names
    // in the path matters.
    return (typeName == null ? that.typeName == null : typeName.equals(that.typeName)) &&
           (groupName == null ? that.groupName == null : groupName.equals(that.groupName)) &&
           Arrays.equals(elementNames, that.elementNames);
  }

  @Override
  public int hashCode() {
    int result = typeName != null ? typeName.hashCode() : 0;
    result = 31 * result + (groupName != null ? groupName.hashCode() : 0);
    // Arrays.hashCode matches the Arrays.equals used in equals, so equal identifiers hash alike.
    result = 31 * result + Arrays.hashCode(elementNames);
    return result;
  }

  @Override
  public String toString() {
    // For type name T and path [a, b] this gives "GLOBAL_TYPE:T, a, b"; a global element prints
    // just its name.
    StringBuilder b = new StringBuilder();
    if (typeName != null) {
      b.append("GLOBAL_TYPE:").append(typeName).append(", ");
    }
    if (groupName != null) {
      b.append("GROUP_NAME:").append(groupName).append(", ");
    }
    for (int i = 0; i < elementNames.length; i++) {
      if (i > 0) {
        b.append(", ");
      }
      b.append(elementNames[i]);
    }
    return b.toString();
  }
}
