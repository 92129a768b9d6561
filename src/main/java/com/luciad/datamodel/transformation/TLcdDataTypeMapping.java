package com.luciad.datamodel.transformation;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.transformation.ProviderCollectionPropertyTransformation;
import com.luciad.internal.datamodel.transformation.CollectionTransformation;
import com.luciad.internal.datamodel.transformation.ConfigurableTypeTransformation;
import com.luciad.internal.datamodel.transformation.ObjectPropertyTransformation;
import com.luciad.internal.datamodel.transformation.ProviderPropertyTransformation;
import com.luciad.internal.datamodel.transformation.TLinBasicTypeTransformations;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates an {@link ILcdObjectTransformation} that can convert between objects of two different {@link TLcdDataType}s.
 * The conversion is configured by providing mappings between individual attributes.
 *
 * <p>
 * For example, to map source attribute "province" to target attribute "state" and source attribute "duration" to target attribute "time".
 * </p>
 * <pre>
 *   // create a mapping
 *   TLcdDataTypeMapping mapping = new TLcdDataTypeMapping( sourceType, targetType );
 *   // map "province" to "state", auto converting if necessary
 *   mapping.mapProperty( "province", "state" );
 *   // map "duration" to "time", explicitly converting from seconds to milliseconds...
 *   mapping.mapProperty( "duration", "time", new ILcdObjectTransformation() {
 *     public Object transform( Object aInput, Map aContext ) {
 *        return ((Number) aInput).longValue() * 1000;
 *     }
 *   });
 * </pre>
 * <p>
 * The {@link TLcdTransformer} can use this mapping to transform a "source" object into a "target" object.
 * </p>
 * <p>
 * Note that in this example, the source or target attributes are retrieved from their types. This can
 * be optimized by fetching all required attributes as static members, something like:
 * </p>
 * <pre>
 *   static final TLcdDataProperty province = sourceType.getProperty( "province" ) ...
 *   static final TLcdDataProperty duration = sourceType.getProperty( "duration" ) ...
 *   static final TLcdDataProperty state = targetType.getProperty( "state" ) ...
 *   static final TLcdDataProperty time = targetType.getProperty( "time" ) ...
 * </pre>
 */
public class TLcdDataTypeMapping {

  /**
   * Indexed by source property index, one slot per source property; a later mapProperty call for
   * the same source property replaces the earlier mapping.
   */
  private final PropertyMapping[] propertyMappings;
  private final TLcdDataType targetType;
  private final TLcdDataType sourceType;
  private TLcdDataTypeMapping inverseMapping;
  /**
   * Created lazily on the first mapTargetProperty call, so it stays null when no target property
   * is calculated.
   */
  private Map<TLcdDataProperty, ILcdObjectTransformation> targetTransformations;
  private boolean transformEmptyProperties;

  /**
   * Creates a new type mapping to convert objects of the type aSourceType
   * to objects of the type aTargetType.
   * @param aSourceType the source type
   * @param aTargetType the target type
   */
  public TLcdDataTypeMapping(TLcdDataType aSourceType, TLcdDataType aTargetType) {
    // By default, properties whose value is null are not transformed.
    this(aSourceType, aTargetType, false);
  }

  /**
   * Creates a new type mapping to convert objects of the type aSourceType
   * to objects of the type aTargetType.
   * @param aSourceType the source type
   * @param aTargetType the target type
   * @param aTransformEmptyProperties if <code>false</code> don't transform properties whose value is <code>null</code>.
   */
  public TLcdDataTypeMapping(TLcdDataType aSourceType, TLcdDataType aTargetType, boolean aTransformEmptyProperties) {
    // Sized from the source type's properties, so a property's getIndex() must lie below this
    // count; a property from another type with a larger index fails with
    // ArrayIndexOutOfBoundsException.
    propertyMappings = new PropertyMapping[aSourceType.getProperties().size()];
    sourceType = aSourceType;
    targetType = aTargetType;
    transformEmptyProperties = aTransformEmptyProperties;
  }

  /**
   * Builds the inverse lazily from an existing mapping. transformEmptyProperties keeps its default
   * of false here, and target transformations are not carried over.
   */
  private TLcdDataTypeMapping(TLcdDataTypeMapping aInverse) {
    // source and target type are reversed
    sourceType = aInverse.getTargetType();
    targetType = aInverse.getSourceType();
    // The array is sized on the inverse's own source type, which is the original target type.
    propertyMappings = new PropertyMapping[sourceType.getProperties().size()];
    inverseMapping = aInverse;
  }

  /**
   * Returns the target type of this mapping, the type to which the source type is transformed.
   * @return the target type
   */
  public TLcdDataType getTargetType() {
    return targetType;
  }

  /**
   * Returns the source type of this mapping, the type that is converted to the target type.
   * @return the source type
   */
  public TLcdDataType getSourceType() {
    return sourceType;
  }

  /**
   * Maps source property aSourceProperty to the transformation aTransformation.
   * @param aSourceProperty the source property to map
   * @param aTransformation the property transformation
   */
  public void mapProperty(String aSourceProperty, ILcdDataPropertyTransformation aTransformation) {
    mapProperty(sourceType.getProperty(aSourceProperty), aTransformation);
  }

  /**
   * Maps source property aSourceProperty to the transformation aTransformation.
   * @param aSourceProperty the source property to map
   * @param aTransformation the property transformation
   */
  public void mapProperty(TLcdDataProperty aSourceProperty, ILcdDataPropertyTransformation aTransformation) {
    // Stores the given transformation as is; it is not validated against the target type.
    propertyMappings[aSourceProperty.getIndex()] = new TransformationPropertyMapping(aTransformation);
  }

  /**
   * Maps the source property aSourceProperty to the target property aTargetProperty.
   * @param aSourceProperty the source property to map
   * @param aTargetProperty the target property
   */
  public void mapProperty(String aSourceProperty, String aTargetProperty) {
    mapProperty(sourceType.getProperty(aSourceProperty), targetType.getProperty(aTargetProperty));
  }

  /**
   * Maps the source property aSourceProperty to the target property aTargetProperty.
   * @param aSourceProperty the source property to map
   * @param aTargetProperty the target property
   */
  public void mapProperty(TLcdDataProperty aSourceProperty, TLcdDataProperty aTargetProperty) {
    // Only the target property is recorded here. The conversion is picked in convertProperty when
    // a transformation is created, so it uses whichever provider is passed at that point.
    propertyMappings[aSourceProperty.getIndex()] = new TargetPropertyMapping(aTargetProperty);
  }

  /**
   * Picks a property transformation from the two collection types. A same-collection pair goes
   * through the provider; LIST/SET pairs are converted by CollectionTransformation; a single value
   * to or from a collection uses the many-to-single and single-to-many helpers. Any other mismatch
   * throws IllegalArgumentException.
   */
  static ILcdDataPropertyTransformation convertProperty(TLcdDataProperty aSourceProperty, TLcdDataProperty aTargetProperty, TLcdObjectTransformationProvider aProvider) {
    // Equal collection types, including two non-collection properties, are handled here.
    if (aSourceProperty.getCollectionType() == aTargetProperty.getCollectionType()) {
      if (aSourceProperty.getCollectionType() == aTargetProperty.getCollectionType()) {
        return aSourceProperty.isCollection() ? new ProviderCollectionPropertyTransformation(aTargetProperty, aProvider) : new ProviderPropertyTransformation(aTargetProperty, aProvider);
      } else {
        throw new IllegalArgumentException("Can't auto map " + aSourceProperty + " on " + aTargetProperty);
      }
    } else if ((aTargetProperty.getCollectionType() == TLcdDataProperty.CollectionType.LIST ||
                aTargetProperty.getCollectionType() == TLcdDataProperty.CollectionType.SET)
               &&
               (aSourceProperty.getCollectionType() == TLcdDataProperty.CollectionType.LIST ||
                aSourceProperty.getType().getInstanceClass().isAssignableFrom(List.class))) {
      // The target is a LIST or SET and the source is a LIST or holds a List, so the inverse of
      // the target-collection transformation is used.
      return new ObjectPropertyTransformation(
          aTargetProperty, new CollectionTransformation(aTargetProperty.getCollectionType()).getInverse());
    } else if ((aSourceProperty.getCollectionType() == TLcdDataProperty.CollectionType.LIST ||
                aSourceProperty.getCollectionType() == TLcdDataProperty.CollectionType.SET)
               &&
               (aTargetProperty.getCollectionType() == TLcdDataProperty.CollectionType.LIST ||
                aTargetProperty.getType().getInstanceClass().isAssignableFrom(List.class))) {
      // The source is a LIST or SET and the target is a LIST or holds a List, so the
      // source-collection transformation is used directly.
      return new ObjectPropertyTransformation(
          aTargetProperty, new CollectionTransformation(aSourceProperty.getCollectionType()));
    } else {
      // This is reached only when the collection types differ and the two collection branches
      // above did not match.
      if (!aTargetProperty.isCollection() && aSourceProperty.isCollection()) {
        return new ObjectPropertyTransformation(
            aTargetProperty,
            TLinBasicTypeTransformations.createManyValuedToSingleTransformation(aSourceProperty, aTargetProperty, aProvider)
        );
      } else if (!aSourceProperty.isCollection() && aTargetProperty.isCollection()) {
        return new ObjectPropertyTransformation(
            aTargetProperty,
            TLinBasicTypeTransformations.createSingleToManyValuedTransformation(aSourceProperty, aTargetProperty, aProvider)
        );
      }
      throw new IllegalArgumentException("Can't map " + aSourceProperty + " on " + aTargetProperty);
    }
  }

  /**
   * Maps the source property aSourceProperty to the target property aTargetProperty using
   * the property transformation aTransformation.
   * @param aSourceProperty the source property to map
   * @param aTargetProperty the target property to map
   * @param aTransformation the custom property transformation
   */
  public void mapProperty(String aSourceProperty, String aTargetProperty, ILcdObjectTransformation aTransformation) {
    mapProperty(sourceType.getProperty(aSourceProperty), targetType.getProperty(aTargetProperty), aTransformation);
  }

  /**
   * Maps the source property aSourceProperty to the target property aTargetProperty using
   * the property transformation aTransformation.
   * @param aSourceProperty the source property to map
   * @param aTargetProperty the target property to map
   * @param aTransformation the custom property transformation
   */
  public void mapProperty(TLcdDataProperty aSourceProperty, TLcdDataProperty aTargetProperty, ILcdObjectTransformation aTransformation) {
    // Both properties are checked up front because a null only fails later otherwise; a null
    // source property would give an anonymous NullPointerException on getIndex().
    if (aSourceProperty == null) {
      throw new NullPointerException("The source property can't be null.");
    }
    if (aTargetProperty == null) {
      throw new NullPointerException("The target property can't be null.");
    }
    mapProperty(aSourceProperty, new ObjectPropertyTransformation(aTargetProperty, aTransformation));
  }

  /**
   * Installs a transformation that calculates the value of the target property aTargetProperty using the
   * properties from the source type.
   *
   * @param aTargetProperty the property of the target type to calculate
   * @param aTransformation the transformation to calculate the property value
   */
  public void mapTargetProperty(String aTargetProperty, ILcdObjectTransformation aTransformation) {
    mapTargetProperty(targetType.getProperty(aTargetProperty), aTransformation);
  }

  /**
   * Installs a transformation that calculates the value of the target property aTargetProperty using the
   * properties from the source type.
   * <p>
   * Usage example:
   * <pre>
   *   // create an instance of TLcdDataTypeMapping
   *   TLcdDataTypeMapping mapping = new TLcdDataTypeMapping( musicType, songType );
   *   // set up a transformation that calculates the duration of the new song
   *   mapping.mapTargetProperty( duration, new ILcdObjectTransformation() {
   *      public Object transform( Object aInput, Map aContext ) {
   *        ILcdDataObject dao = (ILcdDataObject) aInput;
   *        return ((Number)dao.getValue( guitarSolo )).longValue() +
   *               ((Number)dao.getValue( singer )).longValue() + pauseTime;
   *      }
   *   });
   * </pre>
   * </p>
   * <p>
   *   This additional functionality is useful when the target type has a field or class that is not present on the source field.
   * </p>
   * @param aTargetProperty the property of the target type to calculate
   * @param aTransformation the transformation to calculate the property value
   */
  public void mapTargetProperty(TLcdDataProperty aTargetProperty, ILcdObjectTransformation aTransformation) {
    if (aTargetProperty == null) {
      throw new NullPointerException("The target property can't be null.");
    }
    // Accepts properties declared on the target type or on one of its supertypes.
    if (!aTargetProperty.getDeclaringType().isAssignableFrom(targetType)) {
      throw new IllegalArgumentException("The given target property (" +
                                         aTargetProperty.getName() + ") is not a property of the target type: " +
                                         targetType.getName());
    }
    if (targetTransformations == null) {
      targetTransformations = new HashMap<TLcdDataProperty, ILcdObjectTransformation>(5);
    }
    // A second transformation for the same target property replaces the first.
    targetTransformations.put(aTargetProperty, aTransformation);
  }

  /**
   * Lazily creates the inverse of the current mapping.
   * @return the inverse of this mapping
   */
  public TLcdDataTypeMapping getInverse() {
    if (inverseMapping == null) {
      inverseMapping = new TLcdDataTypeMapping(this);
    }
    return inverseMapping;
  }

  /**
   * Property mappings are installed before target transformers, and the inverse mapping is applied
   * last to the inverse type transformation with the inverse provider.
   */
  void populate(ConfigurableTypeTransformation aTx, TLcdObjectTransformationProvider aProvider) {
    applyPropertyMappings(aTx, aProvider);
    installTargetTransformations(aTx);
    // Install inverse mapping if defined
    if (inverseMapping != null) {
      // The inverse's property mappings and target transformations go on the inverse
      // transformation.
      inverseMapping.applyPropertyMappings(aTx.getOrCreateInverse(), aProvider.getInverse());
      inverseMapping.installTargetTransformations(aTx.getOrCreateInverse());
    }
  }

  private void installTargetTransformations(ConfigurableTypeTransformation aTx) {
    // custom target property transformation configuration
    if (targetTransformations != null) {
      for (Map.Entry<TLcdDataProperty, ILcdObjectTransformation> entry : targetTransformations.entrySet()) {
        TLcdDataProperty property = entry.getKey();
        aTx.addListener(new TargetPropertyTransformer(property, entry.getValue()));
      }
    }
  }

  /**
   * Creates an object transformation that implements the mapping configured in this instance
   * @param aProvider the provider used to look up transformations for mapped properties
   * @return the object transformation for this instance
   */
  public ILcdObjectTransformation createTransformation(TLcdObjectTransformationProvider aProvider) {
    // A new ConfigurableTypeTransformation is built on each call, so mappings added later do not
    // change transformations that were already created.
    ConfigurableTypeTransformation result = new ConfigurableTypeTransformation(getSourceType(), getTargetType(), transformEmptyProperties);
    populate(result, aProvider);
    return result;
  }

  private void applyPropertyMappings(ConfigurableTypeTransformation aTx, TLcdObjectTransformationProvider aProvider) {
    // Walks the source type's properties in their declared order; a property without a mapping
    // gets no transformation.
    for (TLcdDataProperty p : getSourceType().getProperties()) {
      PropertyMapping mapping = propertyMappings[p.getIndex()];
      if (mapping != null) {
        mapping.apply(aTx, p, aProvider);
      }
    }
  }

  /**
   * A deferred mapping for one source property, applied when a transformation is populated.
   */
  private static abstract class PropertyMapping {
    public abstract void apply(ConfigurableTypeTransformation aTx, TLcdDataProperty aSourceProperty, TLcdObjectTransformationProvider aProvider);
  }

  private static class TargetPropertyMapping extends PropertyMapping {
    private TLcdDataProperty targetProperty;

    public TargetPropertyMapping(TLcdDataProperty aTargetProperty) {
      super();
      targetProperty = aTargetProperty;
    }

    @Override
    public void apply(ConfigurableTypeTransformation aTx, TLcdDataProperty aSourceProperty, TLcdObjectTransformationProvider aProvider) {
      aTx.setPropertyTransformation(aSourceProperty, convertProperty(aSourceProperty, targetProperty, aProvider));
    }
  }

  private static class TransformationPropertyMapping extends PropertyMapping {
    private final ILcdDataPropertyTransformation transformation;

    public TransformationPropertyMapping(ILcdDataPropertyTransformation aPtx) {
      super();
      transformation = aPtx;
    }

    @Override
    public void apply(ConfigurableTypeTransformation aTx, TLcdDataProperty aSourceProperty, TLcdObjectTransformationProvider aProvider) {
      aTx.setPropertyTransformation(aSourceProperty, transformation);
    }
  }

  /**
   * Calculates the value of one target property from the whole source object.
   */
  private static class TargetPropertyTransformer implements ConfigurableTypeTransformation.TransformationListener {
    private final TLcdDataProperty targetProperty;
    private final ILcdObjectTransformation transformation;

    public TargetPropertyTransformer(TLcdDataProperty aTargetProperty, ILcdObjectTransformation aTransformation) {
      targetProperty = aTargetProperty;
      transformation = aTransformation;
    }

    @Override
    public void apply(ILcdDataObject aSource, ILcdDataObject aTarget, Map<Object, Object> aContext) {
      // The transformation receives the whole source object, not a single property value, and its
      // result overwrites the target property.
      aTarget.setValue(targetProperty, transformation.transform(aSource, aContext));
    }
  }
}
