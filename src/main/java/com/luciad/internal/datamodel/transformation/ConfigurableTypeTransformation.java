/*
 * Copies a source data object into a new or given target data object by running one property
 * transformation per source property, kept in an array slot at that property's index. transform
 * creates the target instance and hands it to copyProperties. copyProperties skips empty slots
 * and, unless configured otherwise, unset or empty values, then notifies the listeners.
 * getOrCreateInverse builds a reversed transformation from each slot whose transformation reports
 * its target property, and links the pair so that each returns the other.
 */
package com.luciad.internal.datamodel.transformation;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.transformation.ILcdDataPropertyTransformation;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * <p/>
 * <b>Description:</b> This ILcdObjectTransformation transforms data-objects of
 * the sourceType by using different property-transformations.
 * This behavior can be configured.<br/>
 * When this transformation has finished its transformation the registered
 * listeners are notified.<br/>
 * </p>
 */
public class ConfigurableTypeTransformation implements ILinDataObjectTransformation {

  /**
   * Indexed by TLcdDataProperty.getIndex of the source properties and sized to their count; a null
   * slot means that property is not copied.
   */
  private final ILcdDataPropertyTransformation[] propertyTransformations;
  private final TLcdDataType targetType;
  private final TLcdDataType sourceType;
  /**
   * Created on the first addListener call; null means there are no listeners, which copyProperties
   * checks before notifying.
   */
  private Collection<TransformationListener> listeners;
  /**
   * Set lazily by getOrCreateInverse, or by the inverse constructor so that it points back, so the
   * inverse of the inverse is this same object.
   */
  private ConfigurableTypeTransformation inverseTransformation;

  /**
   * When false, properties with no value, a null value or an empty collection are not handed to
   * their transformation.
   */
  private boolean transformEmptyProperties;

  /**
   * Don't transform empty sourceProperties.
   */
  public ConfigurableTypeTransformation(TLcdDataType aSourceType, TLcdDataType aTargetType) {
    this(aSourceType, aTargetType, false);
  }

  /**
   * @param transformEmptyProperties whether empty properties are transformed as well; if {@code false},
   *                                 only non-empty properties are copied.
   */
  public ConfigurableTypeTransformation(TLcdDataType aSourceType, TLcdDataType aTargetType,
                                        boolean transformEmptyProperties) {
    if (aSourceType == null) {
      throw new IllegalArgumentException("Source type can't be null");
    }
    if (aTargetType == null) {
      throw new IllegalArgumentException("Target type can't be null");
    }
    this.propertyTransformations = new ILcdDataPropertyTransformation[aSourceType.getProperties().size()];
    this.sourceType = aSourceType;
    this.targetType = aTargetType;
    this.transformEmptyProperties = transformEmptyProperties;
  }

  /**
   * Builds the reverse mapping of aInverse; the empty-properties flag keeps its default of false
   * and no listeners are carried over.
   */
  private ConfigurableTypeTransformation(ConfigurableTypeTransformation aInverse) {
    this.sourceType = aInverse.getTargetType();
    this.targetType = aInverse.getSourceType();
    this.propertyTransformations = new ILcdDataPropertyTransformation[sourceType.getProperties().size()];
    this.inverseTransformation = aInverse;

    for (TLcdDataProperty targetProperty : targetType.getProperties()) {
      ILcdDataPropertyTransformation ptx = inverseTransformation.getPropertyTransformation(targetProperty);
      // Only transformations that report their target property can be reversed; for any other, the
      // matching slot stays null and that property is not copied back.
      if (ptx instanceof TargetPropertyTransformation) {
        TargetPropertyTransformation simplePtx = (TargetPropertyTransformation) ptx;

        // The result writes into the original source property and is stored in the original target
        // property's slot; it may be null, which leaves the slot empty.
        ILcdDataPropertyTransformation inverse = simplePtx.withSourceProperty(targetProperty);

        this.setPropertyTransformation(simplePtx.getTargetProperty(), inverse);
      }
    }
  }

  public TLcdDataType getTargetType() {
    return targetType;
  }

  public TLcdDataType getSourceType() {
    return sourceType;
  }

  /**
   * A null aValue yields a new, unfilled target instance because copyProperties ignores a null
   * source; a value that is not a data object throws ClassCastException.
   */
  public Object transform(Object aValue, Map<Object, Object> aContext) {
    ILcdDataObject source = (ILcdDataObject) aValue;
    ILcdDataObject result = getTargetType().newInstance();
    this.copyProperties(source, result, aContext);
    return result;
  }

  /**
   * Copy the properties from <code>aSource</code> to <code>aTarget</code>.
   *
   * @param aSource The source object
   * @param aTarget The target object
   */
  public void copyProperties(ILcdDataObject aSource, ILcdDataObject aTarget, Map<Object, Object> aContext) {
    if (aSource != null) {
      for (TLcdDataProperty p : sourceType.getProperties()) {
        ILcdDataPropertyTransformation ptx = propertyTransformations[p.getIndex()];

        if (ptx != null) {
          // For example, with the flag false an unset property, or one holding an empty list, is
          // skipped; with the flag true, the transformation receives null for an unset property.
          if (transformEmptyProperties || aSource.hasValue(p)) {
            Object value = aSource.hasValue(p) ? aSource.getValue(p) : null;
            boolean isEmpty = value == null || (p.isCollection() && ((Collection<?>) value).isEmpty());

            if (transformEmptyProperties || !isEmpty) {
              ptx.transform(aSource, p, value, aTarget, aContext);
            }
          }
        }
      }
      // Listeners run once per copy, after all properties are transformed, in the order they were
      // added.
      if (listeners != null) {
        notifyListeners(aSource, aTarget, aContext);
      }
    }
  }

  private void notifyListeners(ILcdDataObject aSource, ILcdDataObject aTarget, Map<Object, Object> aContext) {
    for (TransformationListener listener : listeners) {
      listener.apply(aSource, aTarget, aContext);
    }
  }

  public ILcdDataPropertyTransformation getPropertyTransformation(TLcdDataProperty aSourceProperty) {
    return propertyTransformations[aSourceProperty.getIndex()];
  }

  public void setPropertyTransformation(TLcdDataProperty aSourceProperty,
                                        ILcdDataPropertyTransformation aTransformation) {
    propertyTransformations[aSourceProperty.getIndex()] = aTransformation;
  }

  /**
   * Synchronized so that concurrent first calls share a single inverse instead of each building
   * one.
   */
  public synchronized ConfigurableTypeTransformation getOrCreateInverse() {
    if (inverseTransformation == null) {
      inverseTransformation = new ConfigurableTypeTransformation(this);
    }
    return inverseTransformation;
  }

  public TLcdDataProperty getTargetProperty(TLcdDataProperty aSourceProperty) {
    ILcdDataPropertyTransformation propertyTransformation = getPropertyTransformation(aSourceProperty);
    // Returns null when the slot is empty or holds a transformation that does not report its
    // target property.
    return (propertyTransformation instanceof TargetPropertyTransformation)
           ? ((TargetPropertyTransformation) propertyTransformation)
               .getTargetProperty()
           : null;
  }

  public void addListener(final TransformationListener aTransformation) {
    if (listeners == null) {
      listeners = new ArrayList<TransformationListener>(2);
    }
    listeners.add(aTransformation);
  }

  public ILcdObjectTransformation getInverse() {
    return getOrCreateInverse();
  }

  public static interface TransformationListener {
    public void apply(ILcdDataObject sourceObject, ILcdDataObject targetObject, Map<Object, Object> aContext);
  }
}
