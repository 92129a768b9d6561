package com.luciad.format.xml.bind.schema;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * An identifier for an XML type, made up of a sequence of steps.
 * <p/>
 * Type identifiers for anonymous types are built up by adding steps to the type identifier.
 * This way anonymous types can be resolved by making their identifiers unique to the parent types identifier.
 * <p/>
 * For global types a <i>GLOBAL_TYPE</i> step is added.
 */
public final class TLcdXMLSchemaTypeIdentifier {

  /**
   * The three arrays are parallel: stepIdentifiers[i] belongs to stepAxes[i], and elementNames is
   * derived from both once at construction.
   */
  private final StepAxis[] stepAxes;
  private final Object[] stepIdentifiers;
  private final QName[] elementNames;

  /**
   * Enumeration of Step types.
   */
  public enum StepAxis {

    /* The global reference. */
    GLOBAL_TYPE,

    /* A named xsd:group. */
    GROUP_NAME,

    /* An anonymous xsd:simpleType or xsd:complexType inside an xsd:element. */
    ANONYMOUS_ELEMENT_TYPE,

    /* The type of an xsd:simpleContent or xsd:complexContent (i.e. extension or restriction). */
    ANONYMOUS_BASE_TYPE,

    /* An anonymous xsd:simpleType  in an xsd:attribute. */
    ANONYMOUS_ATTRIBUTE_TYPE,

    /* An anonymous xsd:simpleType  in a xsd:union. */
    ANONYMOUS_UNION_ITEM_TYPE,

    /* An anonymous xsd:simpleType  in a xsd:list. */
    ANONYMOUS_LIST_ITEM_TYPE
  }

  // CONSTRUCTOR(S)

  /**
   * Convenience class for building identifiers for anonymous types.
   */
  public static class Builder {

    private List<StepAxis> stepAxes = new ArrayList<StepAxis>();
    private List<Object> stepIdentifiers = new ArrayList<Object>();

    private Builder() {
    }

    /**
     * Copies the parent's steps one by one, so steps added to this builder never touch the
     * parent's arrays.
     */
    private Builder(TLcdXMLSchemaTypeIdentifier aParentType) {
      for (int i = 0; i < aParentType.getStepAxes().length; i++) {
        stepAxes.add(aParentType.getStepAxes()[i]);
        stepIdentifiers.add(aParentType.getStepIdentifiers()[i]);
      }
    }

    /**
     * Adds a <i>step</i> to this schema type identifier. The combination of all added steps
     * gives a unique way for identifying a type during schema construction.
     *
     * @param aStepAxis       the step type.
     * @param aStepIdentifier a uniquely identifying object for the added step.
     *
     * @return this builder.
     */
    public Builder step(StepAxis aStepAxis, Object aStepIdentifier) {
      stepAxes.add(aStepAxis);
      stepIdentifiers.add(aStepIdentifier);
      return this;
    }

    /**
     * Builds and returns the type identifier.
     *
     * @return the type identifier.
     */
    public TLcdXMLSchemaTypeIdentifier build() {
      // Copies the lists into arrays so later step calls on this builder do not change an
      // identifier already built.
      StepAxis[] stepAxises = new StepAxis[stepAxes.size()];
      stepAxes.toArray(stepAxises);
      Object[] identifiers = new Object[stepIdentifiers.size()];
      stepIdentifiers.toArray(identifiers);
      return new TLcdXMLSchemaTypeIdentifier(stepAxises, identifiers);
    }
  }

  /**
   * Returns a builder for building up an identifier for an anonymous type.
   *
   * @return a builder for building up an identifier for an anonymous type.
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Returns a builder that starts from the steps of the given parent identifier.
   *
   * @param aParentTypeId The parent identifier to use to create the new identifier.
   *
   * @return a builder.
   */
  public static Builder newBuilder(TLcdXMLSchemaTypeIdentifier aParentTypeId) {
    return new Builder(aParentTypeId);
  }

  /**
   * Constructs an instance of this class for a simple or complex type.
   *
   * @param aTypeName      the type name.
   * @param aElementNames  the sequence of element names referring to the type <code>aTypeName</code>
   *                       through xsd:base references.
   * @param aAttributeName the attribute name or <code>null</code> if the instance does not refer to
   *                       an attribute instance of the type <code>aTypeName</code>.
   */
  public static TLcdXMLSchemaTypeIdentifier newInstance(QName aTypeName, QName[] aElementNames, QName aAttributeName) {
    // A null type name with non-null element names gives an identifier whose first step is an
    // element step, so getTypeName returns null.
    return createIdentifier(aTypeName, null, aElementNames,  aAttributeName, -1, false);
  }

  /**
   * Constructs an instance of this class for an anonymous simple or complex type (declared inside an element declaration)
   *
   * @param aTypeName      the type name of the anonymous type. If the anonymous type declares a reference to another type though a base reference
   *                       then set this parameter to <code>null</code> and refer to the type though the element name parameter.
   * @param aGroupName     the xsd:group qname this type occurs in or <code>null</code>.
   * @param aElementNames  the sequence of element names referring to the anonymous type through xsd:base references. If no xsd:base references are declared
   *                       then set this parameter to <code>null</code> and specify the type with the <code>aTypeName</code>.
   * @param aAttributeName the attribute name or <code>null</code> if the instance does not refer to
   *                       an attribute instance of the type <code>aTypeName</code>.
   * @param aUnionIndex    the index in a xsd:union in case the anonymous type occurs inside a xsd:union, or <code>-1</code>.
   */
  public static TLcdXMLSchemaTypeIdentifier newInstance(QName aTypeName, QName aGroupName, QName[] aElementNames,  QName aAttributeName, int aUnionIndex) {
    return createIdentifier(aTypeName, aGroupName, aElementNames, aAttributeName, aUnionIndex, false);
  }

  /**
   * Constructs an instance of this class for a global type with qname <code>aTypeName</code>.
   *
   * @param aTypeName the type qname.
   */
  public static TLcdXMLSchemaTypeIdentifier newGlobalTypeInstance(QName aTypeName) {
    return createIdentifier(aTypeName, null, null, null, -1, false);
  }

  /**
   * Constructs an instance of this class from the given parts, adding a step for each part that is specified.
   *
   * @param aTypeName          the type name of the anonymous type. If the anonymous type declares a reference to another type though a base reference
   *                           then set this parameter to <code>null</code> and refer to the type though the element name parameter.
   * @param aGroupName         the xsd:group qname this type occurs in or <code>null</code>.
   * @param aElementNames      the sequence of element names referring to the anonymous type through xsd:base references. If no xsd:base references are declared
   *                           then set this parameter to <code>null</code> and specify the type with the <code>aTypeName</code>.
   * @param aAttributeName     the attribute name or <code>null</code> if the instance does not refer to
   *                           an attribute instance of the type <code>aTypeName</code>.
   * @param aUnionIndex        the index in a xsd:union in case the anonymous type occurs inside a xsd:union, or <code>-1</code>.
   * @param aIsAnonymousListItemType <code>true</code> if this instance refers to a list item declared by an xsd:list.
   */
  private static TLcdXMLSchemaTypeIdentifier createIdentifier(QName aTypeName, QName aGroupName, QName[] aElementNames, QName aAttributeName, int aUnionIndex,
                                                              boolean aIsAnonymousListItemType) {
    // At least one of type name, element names or attribute name is required; otherwise there
    // would be no step to build on and the accessors that read stepAxes[0] would fail.
    if (aTypeName == null && aElementNames == null && aAttributeName == null) throw new NullPointerException();
    // Both would take the first step, and getTypeName and getGroupName only look at stepAxes[0].
    if (aGroupName != null && aTypeName != null) throw new IllegalArgumentException("Type name and group name can't be filled in at the same type (" + aTypeName + "," + aGroupName + ")");

    Builder builder = new Builder();
    // Step order is fixed: type or group, element names, attribute, union index, list item;
    // accessors depend on the first and last positions.
    if (aTypeName != null) {
      builder.step(StepAxis.GLOBAL_TYPE, aTypeName);
    }
    if (aGroupName != null) {
      builder.step(StepAxis.GROUP_NAME, aGroupName);
    }
    if (aElementNames != null) {
      for (QName elementName : aElementNames) {
        if (elementName != null) {
          builder.step(StepAxis.ANONYMOUS_ELEMENT_TYPE, elementName);
        } else {
          builder.step(StepAxis.ANONYMOUS_BASE_TYPE, null);
        }
      }
    }
    if (aAttributeName != null) {
      builder.step(StepAxis.ANONYMOUS_ATTRIBUTE_TYPE, aAttributeName);
    }
    // The union index is boxed to Integer here, which getUnionIndex unboxes back.
    if (aUnionIndex != -1) {
      builder.step(StepAxis.ANONYMOUS_UNION_ITEM_TYPE, aUnionIndex);
    }
    if (aIsAnonymousListItemType) {
      builder.step(StepAxis.ANONYMOUS_LIST_ITEM_TYPE, null);
    }

    return builder.build();
  }

  /**
   * Constructs an instance of this class.
   *
   * @param aStepAxes        the step axes used to uniquely identify this type.
   * @param aStepIdentifiers the identifiers for each step.
   */
  private TLcdXMLSchemaTypeIdentifier(StepAxis[] aStepAxes, Object[] aStepIdentifiers) {
    // The arrays are stored as passed and are returned as-is by the getters, so mutating them
    // alters equality and hash codes of this key.
    stepAxes = aStepAxes;
    stepIdentifiers = aStepIdentifiers;
    elementNames = extractElementNames(aStepAxes, aStepIdentifiers);
  }

  // ACCESSORS

  /**
   * Returns the global simple or complex type name or <code>null</code> if this instance does not refer to a global simple or complex type.
   */
  public final QName getTypeName() {
    // Throws ArrayIndexOutOfBoundsException for an identifier with no steps, which only a Builder
    // with no steps can produce.
    return stepAxes[0] == StepAxis.GLOBAL_TYPE ? (QName) stepIdentifiers[0] : null;
  }

  /**
   * Returns the qname of the xsd:group this instance refers to or <code>null</code> if not applicable.
   */
  public final QName getGroupName() {
    return stepAxes[0] == StepAxis.GROUP_NAME ? (QName) stepIdentifiers[0] : null;
  }

  /**
   * Returns the qualified names of the element names where the type was defined or <code>null</code> if this instance does not refer
   * to an anonymous type.
   */
  public final QName[] getElementNames() {
    return elementNames;
  }

  /**
   * Returns the attribute name referred by this instance, or <code>null</code> if there is none.
   */
  public QName getAttributeName() {
    for (int i = 0; i < stepAxes.length; i++) {
      if (stepAxes[i] == StepAxis.ANONYMOUS_ATTRIBUTE_TYPE) {
        return (QName) stepIdentifiers[i];
      }
    }
    return null;
  }

  /**
   * Returns a boolean indicating if this instance refers to a globally defined simple or complex type (expressed in the XML Schema).
   */
  public boolean isGlobal() {
    // True only for a bare global type; an anonymous type nested under a global type has more
    // steps and is not global.
    return stepAxes.length == 1 && stepAxes[0] == StepAxis.GLOBAL_TYPE;
  }

  /**
   * Returns a boolean indicating if this instance defines an anonymous list item type.
   */
  public boolean isAnonymousListItemType() {
    // Only the last step counts, since createIdentifier always adds the list item step last.
    return stepAxes[stepAxes.length - 1] == StepAxis.ANONYMOUS_LIST_ITEM_TYPE;
  }

  /** Returns the step axes used to uniquely identify this type. */
  public StepAxis[] getStepAxes() {
    return stepAxes;
  }

  /** Returns the identifiers for each step. */
  public Object[] getStepIdentifiers() {
    return stepIdentifiers;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TLcdXMLSchemaTypeIdentifier that = (TLcdXMLSchemaTypeIdentifier) o;

    // Step identifiers are compared with equals, so QNames with equal namespace and local part
    // match across instances.
    if (!Arrays.equals(stepIdentifiers, that.stepIdentifiers)) return false;
    if (!Arrays.equals(stepAxes, that.stepAxes)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = Arrays.hashCode(stepAxes);
    result = 31 * result + Arrays.hashCode(stepIdentifiers);
    return result;
  }

  @Override
  public String toString() {
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < stepAxes.length; i++) {
      if (i > 0) {
        b.append(", ");
      }
      b.append(stepAxes[i]);
      if (stepIdentifiers[i] != null) {
        b.append(":" + stepIdentifiers[i]);
      }
    }
    return b.toString();
  }

  /**
   * Returns the union index or <code>-1</code> if this instance does not refer to a type declared inside a xsd:union.
   */
  public int getUnionIndex() {
    // Only a trailing union step counts; a union step followed by a list item step yields -1.
    return stepAxes[stepAxes.length - 1] == StepAxis.ANONYMOUS_UNION_ITEM_TYPE ?
            ((Integer) stepIdentifiers[stepAxes.length - 1]).intValue() :
            -1;
  }

  /**
   * Extracts the element names from the given steps.
   *
   * @param aStepAxises  The stepAxises.
   * @param aIdentifiers The stepIdentifiers.
   *
   * @return the element names derived from the stepIdentifiers, from the first to the last element (or void base) step,
   *         or <code>null</code> if no such step is present.
   */
  private static QName[] extractElementNames(StepAxis[] aStepAxises, Object[] aIdentifiers) {
    int startIndex = -1;
    int endIndex = -1;
    for (int i = 0; i < aStepAxises.length; i++) {
      // Element and base steps are taken as one run from the first to the last; any other step in
      // between would also be copied and fail the cast into the QName array.
      if (aStepAxises[i] == StepAxis.ANONYMOUS_ELEMENT_TYPE || aStepAxises[i] == StepAxis.ANONYMOUS_BASE_TYPE) {
        if (startIndex == -1) {
          startIndex = i;
        }
        endIndex = i;
      }
    }
    if (startIndex != -1) {
      // For steps GLOBAL_TYPE, ELEMENT a, BASE, ATTRIBUTE x: start 1, end 2, result {a, null}.
      QName[] names = new QName[endIndex - startIndex + 1];
      System.arraycopy(aIdentifiers, startIndex, names, 0, names.length);
      return names;
    } else {
      return null;
    }
  }

}
