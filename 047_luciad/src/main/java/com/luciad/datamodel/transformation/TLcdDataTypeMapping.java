package com.luciad.datamodel.transformation;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataProperty.CollectionType;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.dataobjects.transformation.CollectionPropertyTransformation;
import com.luciad.internal.dataobjects.transformation.DataObjectTransformation;
import com.luciad.internal.dataobjects.transformation.ObjectTransformations;
import com.luciad.internal.dataobjects.transformation.ShapeFileSet;
import com.luciad.internal.dataobjects.transformation.ShapeModel;
import com.luciad.internal.dataobjects.transformation.TransformingPropertyTransformation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * <p>
 * Mapping that configures the transformation of objects of one type into objects of another type.
 * </p>
 * <p>
 * The mapping can be strict or non-strict; a strict mapping is created using the
 * TLcdDataTypeMapping(DataType, DataType, <strong>true</strong>) constructor.
 * </p>
 *
 * @see ALcdObjectTransformation
 * @see ILcdDataPropertyTransformation
 * @see TLcdDataModelMapping
 */
public class TLcdDataTypeMapping {

  /* One entry per property of the source type.
   * If there is no mapping for a specific property, the value is null.*/
  private final PropertyMapping[] propertyMappings;
  private final TLcdDataType targetType;
  private final TLcdDataType sourceType;
  private TLcdDataTypeMapping inverseMapping;
  /**
   * Created on first use; it stays null when no target property transformation has been set.
   */
  private Map<TLcdDataProperty, ILcdObjectTransformation> targetPropertyTransformations;
  private boolean strictMapping;

  /**
   * Creates a TLcdDataTypeMapping that transforms objects of {@code aSource} to objects of {@code aTarget}.
   *
   * @param aSource Source data type of this transformation.
   * @param aTarget Target data type of this transformation.
   */
  public TLcdDataTypeMapping(TLcdDataType aSource, TLcdDataType aTarget) {
    this(aSource, aTarget, false);
  }

  /**
   * Creates a TLcdDataTypeMapping that transforms objects of {@code aSource} to objects of {@code aTarget}.
   *
   * @param aSource   Source data type of this transformation.
   * @param aTarget   Target data type of this transformation.
   * @param aStrictMapping Whether the mapping is strict.
   */
  public TLcdDataTypeMapping(TLcdDataType aSource, TLcdDataType aTarget, boolean aStrictMapping) {
    // The array size is taken from the property count now. A property whose index is not below
    // that size cannot be mapped.
    propertyMappings = new PropertyMapping[aSource.getProperties().size()];
    sourceType = aSource;
    targetType = aTarget;
    strictMapping = aStrictMapping;
  }

  /**
   * Creates an inverse TLcdDataTypeMapping of the given {@code aSource} with its source type as the target type and the target type the source type.
   *
   * @param aSource The TLcdDataTypeMapping that should get inverted.
   */
  private TLcdDataTypeMapping(TLcdDataTypeMapping aSource) {
    this.sourceType = aSource.getTargetType();
    this.targetType = aSource.getSourceType();
    // An inverse mapping's strictMapping is left false, and its targetPropertyTransformations stay
    // null until mapTargetProperty is called on it.
    this.propertyMappings = new PropertyMapping[sourceType.getProperties().size()];
    inverseMapping = aSource;
  }

  /**
   * Returns the target type.
   *
   * @return the target type.
   */
  public TLcdDataType getTargetType() {
    return targetType;
  }

  /**
   * Returns the source type.
   *
   * @return the source type.
   */
  public TLcdDataType getSourceType() {
    return sourceType;
  }

  /**
   * Adds the given property transformation for the source property with the given name.
   *
   * @param aPropertyName     Name of the source property to be mapped by the transformation.
   * @param aTransformation The ILcdDataPropertyTransformation to use during the mapping.
   */
  public void mapProperty(String aPropertyName, ILcdDataPropertyTransformation aTransformation) {
    // Passes along whatever getProperty returns, so an unknown name ends up in getIndex on the
    // next call.
    mapProperty(sourceType.getProperty(aPropertyName), aTransformation);
  }

  /**
   * Configures the given property transformation for the given source property.
   *
   * @param aProperty       Source property to be transformed.
   * @param aTransformation The ILcdDataPropertyTransformation to use during the mapping.
   */
  public void mapProperty(TLcdDataProperty aProperty, ILcdDataPropertyTransformation aTransformation) {
    // Replaces any earlier mapping for the same source property. Only the last call wins.
    propertyMappings[aProperty.getIndex()] = new PropertyTransformationMapping(aTransformation);
  }

  /**
   * Maps the named source property of this transformation to the corresponding named property of the target type.
   *
   * @param aSourcePropertyName Source property to be mapped.
   * @param aTargetPropertyName Target property to which the source property is mapped.
   */
  public void mapProperty(String aSourcePropertyName, String aTargetPropertyName) {
    TLcdDataProperty sourceProperty = sourceType.getProperty(aSourcePropertyName);
    TLcdDataProperty targetProperty = targetType.getProperty(aTargetPropertyName);

    // Checks both names before mapping, so nothing is stored when either property is missing.
    Objects.requireNonNull(sourceProperty, "TLcdDataTypeMapping.mapProperty: source property " + aSourcePropertyName + " does not exist in " + sourceType);
    Objects.requireNonNull(targetProperty, "TLcdDataTypeMapping.mapProperty: target property " + aTargetPropertyName + " does not exist in " + targetType);

    mapProperty(sourceProperty, targetProperty);
  }

  /**
   * Maps the source property of this transformation to the given given target property of the target type.
   *
   * @param aSourceProperty Source property to be mapped.
   * @param aTargetProperty Target property to which the source property is mapped.
   */
  public void mapProperty(TLcdDataProperty aSourceProperty, TLcdDataProperty aTargetProperty) {
    // Uses the strict flag of this mapping. Mappings built through the inverse constructor are
    // always non-strict.
    propertyMappings[aSourceProperty.getIndex()] = new TargetPropertyMapping(aTargetProperty, strictMapping);
  }

  /**
   * Chooses by cardinality. Single to single gives a ShapeModel; list or set to list or set gives
   * a collection transformation. The two ShapeFileSet cases turn a list or set into a single
   * List-typed value or back. Otherwise a collection is wrapped into, or unwrapped from, a single
   * value.
   */
  static ILcdDataPropertyTransformation createPropertyTransformation(TLcdDataProperty aProperty,
                                                                     TLcdDataProperty aTargetProperty,
                                                                     TLcdObjectTransformationProvider aObjectTransformationProvider,
                                                                     boolean aStrictMapping) {
    //Handle two single properties --> ShapeModel
    if (!aProperty.isCollection() && !aTargetProperty.isCollection()) {
      return new ShapeModel(aTargetProperty, aObjectTransformationProvider, aStrictMapping);
    }

    //Handle two collections
    if (aProperty.isCollection() && aTargetProperty.isCollection()) {
      //Only lists and sets can be mapped onto each other
      if ((aProperty.getCollectionType() == TLcdDataProperty.CollectionType.LIST || aProperty.getCollectionType() == TLcdDataProperty.CollectionType.SET) &&
          (aTargetProperty.getCollectionType() == TLcdDataProperty.CollectionType.LIST || aTargetProperty.getCollectionType() == TLcdDataProperty.CollectionType.SET)) {
        return new CollectionPropertyTransformation(aTargetProperty, aObjectTransformationProvider);
      }
      // Two collections where either is neither LIST nor SET cannot be mapped.
      throw new IllegalArgumentException("Can't map " + aProperty + " on " + aTargetProperty);
    }

    //Inverted ShapeFileSet
    if ((aTargetProperty.getCollectionType() == TLcdDataProperty.CollectionType.LIST || aTargetProperty.getCollectionType() == TLcdDataProperty.CollectionType.SET) &&
        aProperty.getType().getInstanceClass().isAssignableFrom(List.class)) {
      return new TransformingPropertyTransformation(aTargetProperty, new ShapeFileSet(aTargetProperty.getCollectionType()).getInverse());
    }

    //ShapeFileSet
    if ((aProperty.getCollectionType() == TLcdDataProperty.CollectionType.LIST || aProperty.getCollectionType() == TLcdDataProperty.CollectionType.SET) &&
        aTargetProperty.getType().getInstanceClass().isAssignableFrom(List.class)) {
      return new TransformingPropertyTransformation(aTargetProperty, new ShapeFileSet(aProperty.getCollectionType()));
    }

    //Handle collection->single value
    if (!aTargetProperty.isCollection() && aProperty.isCollection()) {
      return new TransformingPropertyTransformation(aTargetProperty, ObjectTransformations.fromCollection(aProperty, aTargetProperty, aObjectTransformationProvider));
    }
    //Handle single value->collection
    if (!aProperty.isCollection() && aTargetProperty.isCollection()) {
      return new TransformingPropertyTransformation(aTargetProperty, ObjectTransformations.toCollection(aProperty, aTargetProperty, aObjectTransformationProvider));
    }
    throw new IllegalArgumentException("Can't map " + aProperty + " on " + aTargetProperty);
  }

  /**
   * Maps the source property of this transformation to the target property with the given name and applies the given transformation.
   *
   * @param aSourceProperty       Name of the source property to be mapped by this transformation.
   * @param aTargetProperty       Name of the target property to which the source property is mapped.
   * @param aTargetPropertyTransformation Property transformation to apply to the target property value.
   */
  public void mapProperty(String aSourceProperty, String aTargetProperty, ILcdObjectTransformation aTargetPropertyTransformation) {
    // No null check here. An unknown name is caught by the explicit null checks in the overload
    // below.
    mapProperty(sourceType.getProperty(aSourceProperty), targetType.getProperty(aTargetProperty), aTargetPropertyTransformation);
  }

  /**
   * Maps the source property of this transformation to the given target property and applies the given transformation.
   *
   * @param aSourceProperty Source property to be mapped.
   * @param aTargetProperty Target property to which the source property is mapped.
   * @param aTransform      Property transformation to apply to the target property value.
   * @throws NullPointerException     if either property is {@code null }.
   */
  public void mapProperty(TLcdDataProperty aSourceProperty, TLcdDataProperty aTargetProperty, ILcdObjectTransformation aTransform) {
    if (aSourceProperty == null) {
      throw new NullPointerException("The source property can't be null.");
    }
    if (aTargetProperty == null) {
      throw new NullPointerException("The target property can't be null.");
    }

    mapProperty(aSourceProperty, new TransformingPropertyTransformation(aTargetProperty, aTransform));
  }

  /**
   * Adds the given target property transformation.
   *
   * @param aProperty       Name of the target property to be transformed.
   * @param aTransformation The transformation to use during the mapping.
   * @throws IllegalArgumentException if the given target property is not a property of the target type.
   */
  public void mapTargetProperty(String aProperty, ILcdObjectTransformation aTransformation) {
    mapTargetProperty(targetType.getProperty(aProperty), aTransformation);
  }

  /**
   * Adds the given target property transformation.
   *
   * @param aProperty       Target property to be transformed.
   * @param aTransformation The transformation to use during the mapping.
   * @throws NullPointerException     if the given target property is {@code null}.
   * @throws IllegalArgumentException if the given target property is not a property of the target type.
   */
  public void mapTargetProperty(TLcdDataProperty aProperty, ILcdObjectTransformation aTransformation) {
    if (aProperty == null) {
      throw new NullPointerException("The target property can't be null.");
    }
    // Properties inherited from supertypes of the target are accepted too.
    if (!aProperty.getDeclaringType().isAssignableFrom(targetType)) {
      throw new IllegalArgumentException("The given target property (" + aProperty.getName() + ") is not a property of the target type: " + targetType.getName());
    }
    if (targetPropertyTransformations == null) {
      // A later call for the same property replaces the earlier transformation.
      targetPropertyTransformations = new HashMap<>(5);
    }
    targetPropertyTransformations.put(aProperty, aTransformation);
  }

  /**
   * Returns an inverse {@link TLcdDataTypeMapping} from  {@link #getTargetType()} to {@link #getSourceType()}.
   * <p>
   * Use the returned mapping to control the inverse transformation.
   *
   * @return the inverse mapping.
   */
  public TLcdDataTypeMapping getInverse() {
    if (inverseMapping == null) {
      inverseMapping = new TLcdDataTypeMapping(this);
    }
    return inverseMapping;
  }

  /**
   * Internal method that applies the configuration of this type mapping onto the given object transformation.
   *
   * @param aDataObjectTransformation The object transformation that gets configured.
   * @param aObjectTransformationProvider The transformation provider that handles the other type pairs of this transformation.
   */
  void applyTo(DataObjectTransformation aDataObjectTransformation, TLcdObjectTransformationProvider aObjectTransformationProvider) {
    // Source property mappings go first, then the target property transformations, then the
    // inverse's property mappings and target property transformations on the inverse
    // transformation.
    applyPropertyMappings(aDataObjectTransformation, aObjectTransformationProvider);
    applyTargetPropertyTransformations(aDataObjectTransformation);
    if (inverseMapping != null) {
      inverseMapping.applyPropertyMappings(aDataObjectTransformation.getInverseTransformation(), aObjectTransformationProvider.getInverse());
      inverseMapping.applyTargetPropertyTransformations(aDataObjectTransformation.getInverseTransformation());
    }
  }

  private void applyTargetPropertyTransformations(DataObjectTransformation aDataObjectTransformation) {
    if (targetPropertyTransformations != null) {
      for (Map.Entry<TLcdDataProperty, ILcdObjectTransformation> targetPropertyTransformation : targetPropertyTransformations.entrySet()) {
        aDataObjectTransformation.addTargetTransformation(new MeasureAccess(
            targetPropertyTransformation.getKey(),
            targetPropertyTransformation.getValue()
        ));
      }
    }
  }

  /**
   * Creates an object transformation implementing this {@code TLcdDataTypeMapping}.
   *
   * @param aObjectTransformationProvider The object transformation provider that handles the other type pairs of the transformation.
   *                                      The object transformation being created is based on {@code this}'s source and target type.
   * @return The created object transformation.
   * @see TLcdDataModelMapping#configure(TLcdTransformer)
   */
  public ILcdObjectTransformation createTransformation(TLcdObjectTransformationProvider aObjectTransformationProvider) {
    DataObjectTransformation objectTransformation = new DataObjectTransformation(
        getSourceType(),
        getTargetType(),
        strictMapping
    );
    applyTo(objectTransformation, aObjectTransformationProvider);
    return objectTransformation;
  }

  private void applyPropertyMappings(DataObjectTransformation aDataObjectTransformation, TLcdObjectTransformationProvider aObjectTransformationProvider) {
    //Apply the configured mapping of each source property
    for (TLcdDataProperty property : getSourceType().getProperties()) {
      // The lookup uses the source type's current property list. A property added after
      // construction with a larger index would fall outside the array.
      PropertyMapping propertyMapping = this.propertyMappings[property.getIndex()];
      if (propertyMapping != null) {
        propertyMapping.apply(aDataObjectTransformation, property, aObjectTransformationProvider);
      }
    }
  }

}
