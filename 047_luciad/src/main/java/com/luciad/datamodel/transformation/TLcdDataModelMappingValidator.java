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
  public List<TLcdDataModelMappingValidator$TransformationIssue> validate() {
    // A new transformer is used so validation runs on exactly what configure registers, without
    // changing any transformer the caller owns.
    TLcdTransformer transformer = new TLcdTransformer();
    mapping.configure(transformer);

    List<TLcdDataModelMappingValidator$TransformationIssue> warnings = new ArrayList<TLcdDataModelMappingValidator$TransformationIssue>();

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
    // Left-over target types are reported only when some other warning exists. A mapping with no
    // other issues is never flagged for unused target types.
    if (!warnings.isEmpty() && !unmappedTargetTypes.isEmpty()) {
      for (TLcdDataType targetType : unmappedTargetTypes) {
        warnings.add(new TLcdDataModelMappingValidator$LeftOverTargetType(targetType));
      }
    }
    return warnings;
  }

  /**
   * Removes each target it reaches from aTargetTypes, so the set passed in shrinks as a side
   * effect.
   */
  private void validateType(TLcdDataType aSourceType, List<TLcdDataModelMappingValidator$TransformationIssue> aWarnings, Collection<TLcdDataType> aTargetTypes, TLcdObjectTransformationProvider aProvider) {
    //If the mapping explicitly ignores this type, skip it
    if (mapping.isIgnored(aSourceType)) {
      return;
    }

    //Find associated target types
    Collection<TLcdDataType> targetTypes = aProvider.getTargetTypes(aSourceType);
    if (targetTypes.isEmpty()) {
      // Primitive source types with no target are not reported.
      if (!aSourceType.isPrimitive()) {
        aWarnings.add(new TLcdDataModelMappingValidator$MissingTargetType(aSourceType));
      }
      return;
    }

    //validate all possible target types
    for (TLcdDataType targetType : targetTypes) {
      validateTypePair(aSourceType, targetType, aWarnings, aTargetTypes, aProvider);
    }
  }

  private void validateTypePair(TLcdDataType aSourceType, TLcdDataType aTargetType, List<TLcdDataModelMappingValidator$TransformationIssue> aWarnings, Collection<TLcdDataType> aTargetTypes, TLcdObjectTransformationProvider aProvider) {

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

    TLcdDataModelMappingValidator$IncompleteSourceType typeWarning = new TLcdDataModelMappingValidator$IncompleteSourceType(aSourceType, aTargetType);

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
          aWarnings.add(new TLcdDataModelMappingValidator$IncompatibleType(property, targetProperty));
        }
      }
    }

    // The type warning is added only when some source property has no mapping. Target properties
    // left unfilled on their own do not trigger it.
    if (!typeWarning.getUnmappedProperties().isEmpty()) {
      aWarnings.add(typeWarning);
    }
  }
}
