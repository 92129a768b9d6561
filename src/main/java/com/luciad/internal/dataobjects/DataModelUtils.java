/*
 * Static helpers for data models: validating names, reading optional property values, testing for
 * reference types, gathering a model's dependencies and accumulating numeric value ranges per
 * property. The two range helpers share a map of mutable intervals owned by the caller. Each call
 * widens the intervals already in the map or adds new ones, so calls can be repeated over many
 * data objects or range sources.
 */
package com.luciad.internal.dataobjects;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.shape.ALcdShape;
import com.luciad.shape.ILcdShape;
import com.luciad.util.TLcdInterval;
import com.luciad.util.ILcdInterval;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

/**
 * Internal utility methods regarding {@link TLcdDataModel} functionality.
 */
public class DataModelUtils {

  private DataModelUtils() {
  }

  /**
   * aName only labels the error message. aIdentifier must be non-null, non-empty and made up only
   * of name characters; for example 'road_1.v-2' passes, while 'road 1' fails on the space.
   */
  public static void checkName(String aName, String aIdentifier) {
    if (aIdentifier == null || aIdentifier.length() == 0) {
      throw new IllegalArgumentException(aName + " name cannot be empty");
    }

    for (int i = 0; i < aIdentifier.length(); i++) {
      if (!isNameChar(aIdentifier.charAt(i))) {
        throw new IllegalArgumentException(aName + " name '" + aIdentifier + "' contains illegal character '" + aIdentifier.charAt(i) + "'");
      }
    }
  }

  public static boolean isNameChar(char aChar) {
    // Character.isLetterOrDigit accepts Unicode letters and digits, not just ASCII, so a name such
    // as 'straße' passes.
    return Character.isLetterOrDigit(aChar) || aChar == '-' || aChar == '_' || aChar == '.';
  }

  /**
   * Gives false for anything that is not a data object, and also when hasValue throws
   * IllegalArgumentException, so callers get a plain answer instead of an exception.
   */
  public static boolean hasDataValue(Object aObject, String aPropertyName) {
    if (!(aObject instanceof ILcdDataObject)) {
      return false;
    }
    try {
      return ((ILcdDataObject) aObject).hasValue(aPropertyName);
    } catch (IllegalArgumentException e) {
      // pass through
    }
    return false;
  }

  public static Optional<Object> getOptionalValue(Object aObject, String aPropertyName) {
    if (!hasDataValue(aObject, aPropertyName)) {
      return Optional.empty();
    }
    // Because of Optional.ofNullable, a property that has a value equal to null also yields an
    // empty Optional, the same as a missing property.
    return Optional.ofNullable(((ILcdDataObject) aObject).getValue(aPropertyName));
  }

  public static Object asShapeOrSelf(Object aObject) {
    // Falls back to the object itself when fromDomainObject finds no shape, so a non-null input
    // never yields null.
    ILcdShape shape = ALcdShape.fromDomainObject(aObject);
    return shape != null ? shape : aObject;
  }

  public static boolean isReferenceType(TLcdDataType aType) {
    // False for null, for primitive types and for the generic OBJECT_TYPE of the core types.
    return aType != null && !aType.isPrimitive() && aType != TLcdCoreDataTypes.OBJECT_TYPE;
  }

  /**
   * Either output set may be null to skip that part. aNonAnonymousDependencies gets the direct
   * dependencies, with each anonymous model replaced by its own dependencies.
   * aAllDeclaredDependencies gets everything reachable from the direct dependencies, with
   * anonymous models removed only after the walk. For example, if aDependencies is {X} and the
   * anonymous X depends on B, both sets end up holding only B.
   */
  public static void collectDependencies(TLcdDataModel aDataModel, Set<TLcdDataModel> aDependencies, Set<TLcdDataModel> aNonAnonymousDependencies, Set<TLcdDataModel> aAllDeclaredDependencies) {
    if (aNonAnonymousDependencies != null) {
      collectNonAnonymous(aDependencies, aNonAnonymousDependencies);
    }
    if (aAllDeclaredDependencies != null) {
      for (TLcdDataModel dependency : aDependencies) {
        addTransitiveDependencies(aDataModel, dependency, aAllDeclaredDependencies);
      }
      // Removal happens after the traversal so that models reached only through an anonymous
      // dependency are still collected.
      aAllDeclaredDependencies.removeIf(TLcdDataModel::isAnonymous);
    }
  }

  /**
   * Widens the min and max value of each numeric declared property with the values of the given data object.
   * @param aType The type whose declared properties are inspected.
   * @param aDataObjects The data object whose values are taken into account.
   * @param aRanges A map that collects the ranges.
   */
  public static void updateRanges(TLcdDataType aType, ILcdDataObject aDataObjects, Map<TLcdDataProperty, TLcdInterval> aRanges) {
    // For each property, calculate the min and max value.
    List<TLcdDataProperty> properties = aType.getDeclaredProperties();
    int size = properties.size();

    for (int i = 0; i < size; i++) {
      TLcdDataProperty property = properties.get(i);
      Object value = aDataObjects.getValue(property);
      // Only Number values count, so null or non-numeric values leave the range as it is. Values
      // are compared as doubles, which means very large longs lose precision.
      if (value instanceof Number) {
        double number = ((Number) value).doubleValue();

        TLcdInterval valueRange = aRanges.get(property);
        // The first number seen starts a one-point interval; for example 5 gives [5,5], and later
        // values 2 and 9 widen it to [2,9]. The interval is changed in place inside the caller's
        // map.
        if (valueRange == null) {
          valueRange = new TLcdInterval(number, number);
          aRanges.put(property, valueRange);
        }
        valueRange.setMin(Math.min(valueRange.getMin(), number));
        valueRange.setMax(Math.max(valueRange.getMax(), number));
      }
    }
  }

  /**
   * Merges per-property ranges taken from a supplier instead of from object values; a null from
   * the supplier skips that property.
   */
  public static void updateRangesWith(TLcdDataType aType, Function<TLcdDataProperty, ILcdInterval> aRangeSupplier, Map<TLcdDataProperty, TLcdInterval> aRanges) {
    List<TLcdDataProperty> properties = aType.getDeclaredProperties();
    for (int i = 0; i < properties.size(); i++) {
      TLcdDataProperty property = properties.get(i);
      ILcdInterval extraRange = aRangeSupplier.apply(property);
      if (extraRange != null) {
        TLcdInterval valueRange = aRanges.get(property);
        if (valueRange == null) {
          // A copy is stored, so widening it later never changes the interval the supplier
          // returned.
          aRanges.put(property, new TLcdInterval(extraRange));
        } else {
          // For example, an existing [2,9] merged with [0,4] becomes [0,9].
          valueRange.setMin(Math.min(valueRange.getMin(), extraRange.getMin()));
          valueRange.setMax(Math.max(valueRange.getMax(), extraRange.getMax()));
        }
      }
    }
  }

  private static void collectNonAnonymous(Set<TLcdDataModel> aDependencies, Set<TLcdDataModel> aNonAnonymousDependencies) {
    // Recurses through chains of anonymous models until a non-anonymous one is reached; such a
    // model stops the descent, so its own dependencies are not added.
    for (TLcdDataModel dependency : aDependencies) {
      if (!dependency.isAnonymous()) {
        aNonAnonymousDependencies.add(dependency);
      } else {
        collectNonAnonymous(dependency.getDeclaredDependencies(), aNonAnonymousDependencies);
      }
    }
  }

  private static void addTransitiveDependencies(TLcdDataModel aDataModel, TLcdDataModel aDependency, Set<TLcdDataModel> aTransitiveDependencies) {
    // When the walk reaches the model being analysed, for example through a cycle, it adds nothing
    // and goes no further along that path.
    if (aDependency == aDataModel) {
      // skip the data model itself
      return;
    }
    // add returns false for a model already seen, which ends the recursion, so cycles and shared
    // dependencies are walked only once.
    if (aTransitiveDependencies.add(aDependency)) {
      for (TLcdDataModel dependency : aDependency.getDeclaredDependencies()) {
        addTransitiveDependencies(aDataModel, dependency, aTransitiveDependencies);
      }
    }
  }

}
