package com.luciad.datamodel.transformation;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.dataobjects.transformation.DataObjectTransformation;
import com.luciad.internal.dataobjects.transformation.ShapeModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class checks the completeness of a given {@link TLcdDataModelMapping}.
 * <p>
 * A mapping is deemed incomplete in the following cases:
 * <ul>
 * <li>A non-abstract, non-primitive data type of a source data model has no target data type associated with it.</li>
 * <li>A data type of a target data model is in no way associated with a source type.</li>
 * <li>A property of a source data type has no mapping to a property of the target type.
 * (Ignored properties are excluded from this check.)</li>
 * <li>An incompatible source element is mapped to a target element.</li>
 * </ul>
 *
 * @see TLcdDataModelMapping
 * @see TLcdTransformer
 */
public class TLcdDataModelMappingValidator {

  private TLcdDataModelMapping mapping;

  public TLcdDataModelMappingValidator(TLcdDataModelMapping aMapping) {
    mapping = aMapping;
  }

  /**
   * Performs a validation of the given data model mapping and reports the problems that are found.
   *
   * @return a list of warnings found in the given data model mapping.
   */
  public List<TransformationIssue> validate() {
    // A new transformer is used so validation runs on exactly what configure registers, without
    // changing any transformer the caller owns.
    TLcdTransformer transformer = new TLcdTransformer();
    mapping.configure(transformer);

    List<TransformationIssue> warnings = new ArrayList<TransformationIssue>();

    // unmappedTargetTypes will track all types of the target data model(s), we first remove those types
    // from the set that are successfully mapped to a source type, and thus only leave those for which an
    // explicit mapping would be required.
    Set<TLcdDataType> unmappedTargetTypes = new HashSet<TLcdDataType>();
    for (Collection<TLcdDataModel> targets : mapping.getModelMappings().values()) {
      for (TLcdDataModel target : targets) {
        unmappedTargetTypes.addAll(target.getDeclaredTypes());
      }
    }
    for (TLcdDataModel source : mapping.getModelMappings().keySet()) {
      for (TLcdDataType sourceType : source.getDeclaredTypes()) {
        // Abstract source types are not checked because objects of them are never transformed
        // directly.
        if (!sourceType.isAbstract()) {
          validateType(sourceType, warnings, unmappedTargetTypes, transformer.getProvider());
        }
      }
    }
    // Left-over target types are reported whether or not any other warning exists. A mapping with no
    // other issues is still flagged for unused target types.
    if (!unmappedTargetTypes.isEmpty()) {
      for (TLcdDataType targetType : unmappedTargetTypes) {
        warnings.add(new LeftOverTargetType(targetType));
      }
    }
    return warnings;
  }

  /**
   * Removes each target it reaches from aTargetTypes, so the set passed in shrinks as a side
   * effect.
   */
  private void validateType(TLcdDataType aSourceType, List<TransformationIssue> aWarnings, Collection<TLcdDataType> aTargetTypes, TLcdObjectTransformationProvider aProvider) {
    //If the mapping explicitly ignores this type, skip it
    if (mapping.isIgnored(aSourceType)) {
      return;
    }

    //Find associated target types
    Collection<TLcdDataType> targetTypes = aProvider.getTargetTypes(aSourceType);
    if (targetTypes.isEmpty()) {
      // Primitive source types with no target are not reported.
      if (!aSourceType.isPrimitive()) {
        aWarnings.add(new MissingTargetType(aSourceType));
      }
      return;
    }

    //validate all possible target types
    for (TLcdDataType targetType : targetTypes) {
      validateTypePair(aSourceType, targetType, aWarnings, aTargetTypes, aProvider);
    }
  }

  private void validateTypePair(TLcdDataType aSourceType, TLcdDataType aTargetType, List<TransformationIssue> aWarnings, Collection<TLcdDataType> aTargetTypes, TLcdObjectTransformationProvider aProvider) {

    //Remove the target type from the set of target types (only the unmapped ones are kept)
    aTargetTypes.remove(aTargetType);

    //Try to get the transformation that handles the type pair
    ILcdObjectTransformation transformation = aProvider.getObjectTransformation(aSourceType, aTargetType);
    // Only DataObjectTransformation can be inspected property by property. Any other registered
    // transformation is accepted without checks.
    if (transformation != null && !(transformation instanceof DataObjectTransformation)) {
      //transformation is not default. Assume it's good.
      return;
    }
    // transformation may be null here. The primitive branch below handles that case; a null on a
    // non-primitive type would fail in the property loop.
    DataObjectTransformation objectTransformation = (DataObjectTransformation) transformation;

    IncompleteSourceType typeWarning = new IncompleteSourceType(aSourceType, aTargetType);

    if (aSourceType.isPrimitive()) {
      // Repeats the lookup done above, so a warning is added exactly when transformation is null.
      if (aProvider.getObjectTransformation(aSourceType, aTargetType) == null) {
        aWarnings.add(typeWarning);
      }
      return;
    }

    //For every (non-ignored) property, find the associated ILcdDataPropertyTransformation
    // -if none is found: add this to the warnings
    // -if a ShapeModel is found: check if it is valid
    for (TLcdDataProperty property : aSourceType.getProperties()) {
      //If the property is explicitly ignored or the user ignores properties with this type, skip this property
      if (mapping.isIgnored(property) || mapping.isIgnored(property.getType())) {
        continue;
      }

      //Check if a property transformation is registered
      ILcdDataPropertyTransformation propertyTransformation = objectTransformation.getPropertyTransformation(property);
      if (propertyTransformation == null) {
        typeWarning.getUnmappedProperties().add(property);
        continue;
      }

      //If the property transformation is a ShapeModel, check if it is valid
      if (propertyTransformation instanceof ShapeModel) {
        TLcdDataProperty targetProperty = ((ShapeModel) propertyTransformation).getTargetProperty();
        // Target properties that some source property fills are removed, so the list left in the
        // warning shows the target properties nobody fills.
        typeWarning.getTargetProperties().remove(targetProperty);

        ILcdObjectTransformation propertyTypeTransformation = aProvider.getObjectTransformation(property.getType(), targetProperty.getType());
        // An IncompatibleType is reported when the provider has no transformation between the two
        // property types.
        if (propertyTypeTransformation == null) {
          aWarnings.add(new IncompatibleType(property, targetProperty));
        }
      }
    }

    // The type warning is added only when some source property has no mapping. Target properties
    // left unfilled on their own do not trigger it.
    if (!typeWarning.getUnmappedProperties().isEmpty()) {
      aWarnings.add(typeWarning);
    }
  }

  /**
   * Base class for the reported warnings.
   */
  public static abstract class TransformationIssue {

    /**
     * Separates items with ", " and adds no brackets. An empty collection adds nothing. Types and
     * properties are written by their names, anything else through String.valueOf.
     */
    void appendJoined(Collection<?> aCollection, StringBuilder aBuilder) {
      boolean first = true;
      for (Object object : aCollection) {
        if (first) {
          first = false;
        } else {
          aBuilder.append(", ");//NON-NLS
        }

        if (object instanceof TLcdDataType) {
          aBuilder.append(((TLcdDataType) object).getName());
        } else if (object instanceof TLcdDataProperty) {
          aBuilder.append(((TLcdDataProperty) object).getName());
        } else {
          aBuilder.append(object);
        }
      }
    }

  }

  /**
   * Reported when a source property is mapped to a target property with a type that is not compatible with its own type.
   */
  public static class IncompatibleType extends TransformationIssue {

    private final TLcdDataProperty targetProperty;
    private final TLcdDataProperty sourceProperty;

    public IncompatibleType(TLcdDataProperty aSource, TLcdDataProperty aTarget) {
      sourceProperty = aSource;
      targetProperty = aTarget;
    }

    @Override
    public String toString() {
      // Prints the property, then its type, then the type of the target property.
      return "Can't map the type of property " + sourceProperty + " (" + sourceProperty.getType() + ") to " + targetProperty.getType();
    }

    /**
     * Returns the target property that is incompatible with the source type of the given source property.
     *
     * @return the target property that is incompatible with the source type of the given source property
     */
    public TLcdDataProperty getTargetProperty() {
      return targetProperty;
    }

    /**
     * Returns the source property with the incompatible type as its target property.
     *
     * @return the source property with the incompatible type as its target property
     */
    public TLcdDataProperty getSourceProperty() {
      return sourceProperty;
    }
  }

  /**
   * Reported when one or more elements of a source data type are not mapped to a target type.
   */
  public static class IncompleteSourceType extends TransformationIssue {

    private TLcdDataType sourceType;
    private TLcdDataType targetType;
    private List<TLcdDataProperty> unmappedProperties;
    private List<TLcdDataProperty> targetProperties;

    public IncompleteSourceType(TLcdDataType aSource, TLcdDataType aTarget) {
      sourceType = aSource;
      targetType = aTarget;
      unmappedProperties = new ArrayList<TLcdDataProperty>();
      // A copy of the target's properties, so removing entries here does not change the target type.
      targetProperties = new ArrayList<TLcdDataProperty>(aTarget.getProperties());
    }

    @Override
    public String toString() {
      StringBuilder warning = new StringBuilder();
      // Example output: "Type A has unmapped properties: [x, y]. Target type B has properties: [z]."
      // Properties are shown by name only.
      warning.append("Type " + sourceType + " has unmapped properties: [");
      appendJoined(unmappedProperties, warning);
      warning.append("]. Target type ");
      warning.append(targetType);
      warning.append(" has properties: [");
      appendJoined(targetProperties, warning);
      warning.append("].");
      return warning.toString();
    }

    /**
     * Returns the source type for which not all elements have been mapped.
     *
     * @return the source type for which not all elements have been mapped
     */
    public TLcdDataType getSourceType() {
      return sourceType;
    }

    /**
     * Returns the target type to which the source type was mapped.
     *
     * @return the target type to which the source type was mapped
     */
    public TLcdDataType getTargetType() {
      return targetType;
    }

    /**
     * Returns a list of source properties that have not been mapped.
     *
     * @return a list of source properties that have not been mapped
     */
    public List<TLcdDataProperty> getUnmappedProperties() {
      // Returns the live list; the validator adds to it directly.
      return unmappedProperties;
    }

    /**
     * Returns the list of target properties which have no source property mapped to it.
     *
     * @return the list of target properties which have no source property mapped to it
     */
    public List<TLcdDataProperty> getTargetProperties() {
      // Returns the live list; the validator removes filled properties from it.
      return targetProperties;
    }
  }

  /**
   * Reported when a target data type is not mapped from a source type.
   */
  public static class LeftOverTargetType extends TransformationIssue {

    private final TLcdDataType targetType;

    public LeftOverTargetType(TLcdDataType aTargetType) {
      targetType = aTargetType;
    }

    public TLcdDataType getTargetType() {
      return targetType;
    }

    @Override
    public String toString() {
      // Shows the type name only, not the full type.
      return "No source type found for: " + targetType.getName();
    }
  }

  /**
   * Reported when a source type has no matching type in the target.
   */
  public static class MissingTargetType extends TransformationIssue {

    private TLcdDataType sourceType;

    public MissingTargetType(TLcdDataType aSource) {
      sourceType = aSource;
    }

    @Override
    public String toString() {
      // Shows the type name only.
      return "No target type found for " + sourceType.getName();
    }

    /**
     * Returns the source type that has no matching type in the target.
     *
     * @return the source type that has no matching type in the target
     */
    public TLcdDataType getSourceType() {
      return sourceType;
    }
  }
}
