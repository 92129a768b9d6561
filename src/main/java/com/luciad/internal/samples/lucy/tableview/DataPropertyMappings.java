package com.luciad.internal.samples.lucy.tableview;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.UnitOfMeasureAnnotation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Determines for a given object its possible property mappings accessible through data properties.
 */
public final class DataPropertyMappings {

  /**
   * Returns the property mappings for a particular model.
   * The property mappings are sorted in a way to convey logical meaning. Mappings with only a single property are the upper nodes of the resulting property mappings.
   * The order of properties in the property mappings resides on how the data properties are constructed from the model descriptor.
   *
   * @param aModel the model for which to determine the property mappings.
   *
   * @return the property mappings accessible for the given model.
   */
  public static List<TLcdDataProperty[]> getModelPropertyMappings(ILcdModel aModel) {
    // Rejects models without exactly one element type on a data model descriptor, instead of
    // failing later.
    if (!canHandleModel(aModel)) {
      throw new IllegalArgumentException("Only models which pass the canHandleModel method are supported");
    }
    return getDescriptorPropertyMappings(aModel.getModelDescriptor());
  }

  /**
   * Returns the property mappings for a particular model descriptor.
   * The property mappings are sorted in a way to convey logical meaning. Mappings with only a single property are the upper nodes of the resulting property mappings.
   * The order of properties in the property mappings resides on how the data properties are constructed from the model descriptor.
   *
   * @param aModelDescriptor the model descriptor for which to determine the property mappings.
   *
   * @return the property mappings accessible for the given model descriptor.
   */
  public static List<TLcdDataProperty[]> getDescriptorPropertyMappings(ILcdModelDescriptor aModelDescriptor) {
    if (!canHandleModelDescriptor(aModelDescriptor)) {
      throw new IllegalArgumentException("Only model descriptors which pass the canHandleModelDescriptor method are supported");
    }
    // canHandleModelDescriptor has guaranteed exactly one element type, so next() always returns
    // it.
    Set<TLcdDataType> dataTypes = ((ILcdDataModelDescriptor) aModelDescriptor).getModelElementTypes();
    TLcdDataType dataType = dataTypes.iterator().next();
    List<TLcdDataProperty> propertiesList = dataType.getProperties();

    ArrayList<TLcdDataProperty[]> propertyMapping = new ArrayList<TLcdDataProperty[]>();

    ArrayList<TLcdDataProperty> parentProperties = new ArrayList<TLcdDataProperty>();
    Set<TLcdDataProperty> includedProperties = new HashSet<TLcdDataProperty>();
    // The parent list and the included set are shared across all top-level properties of the type.
    for (TLcdDataProperty property : propertiesList) {
      collectPropertyMappings(property, propertyMapping, parentProperties, includedProperties);
    }

    // Single-property mappings move to the front; the rest keep the order in which they were
    // collected.
    sortMappings(propertyMapping);
    return propertyMapping;
  }

  /**
   * Returns {@code true} if the given model supports the retrieval of property mappings for its objects.
   *
   * @param aModel the model to check for support.
   *
   * @return {@code true} if this class can be used to retrieve the property mappings from the given model and {@code false} otherwise.
   */
  public static boolean canHandleModel(ILcdModel aModel) {
    if (aModel == null) {
      return false;
    }
    return canHandleModelDescriptor(aModel.getModelDescriptor());
  }

  /**
   * Returns {@code true} if the given model descriptor supports the retrieval of property mappings for its objects.
   * Currently only data model descriptors with exactly one model element type are supported.
   *
   * @param aModelDescriptor the model descriptor to check for support.
   *
   * @return {@code true} if this class can be used to retrieve the property mappings from the given model descriptor and {@code false} otherwise.
   */
  public static boolean canHandleModelDescriptor(ILcdModelDescriptor aModelDescriptor) {
    if (!(aModelDescriptor instanceof ILcdDataModelDescriptor)) {
      return false;
    }
    Set<TLcdDataType> dataTypes = ((ILcdDataModelDescriptor) aModelDescriptor).getModelElementTypes();
    // Null or any size other than one is rejected.
    return !(dataTypes == null || dataTypes.size() != 1);
  }

  /**
   * Sorts the mapping based on a heuristic. Mappings with only one property are moved to the top of the list. After that the original order is preserved.
   *
   * @param aPropertyMappingSFCT the mappings that will be reordered according to the above rule.
   */
  private static void sortMappings(List<TLcdDataProperty[]> aPropertyMappingSFCT) {
    // The snapshot preserves collection order, which is used as the tie-breaker while the live
    // list is being sorted.
    final List<TLcdDataProperty[]> originalPropertyMapping = new ArrayList<TLcdDataProperty[]>(aPropertyMappingSFCT);
    aPropertyMappingSFCT.sort(new Comparator<TLcdDataProperty[]>() {
      @Override
      public int compare(TLcdDataProperty[] aFirst, TLcdDataProperty[] aSecond) {
        // When exactly one of the two mappings has length 1, that one sorts first.
        if (Boolean.logicalXor(aFirst.length == 1, aSecond.length == 1)) {
          return Integer.compare(aFirst.length, aSecond.length);
        }
        // Otherwise original order is kept. indexOf compares by identity here, since arrays do not
        // override equals.
        return originalPropertyMapping.indexOf(aFirst) - originalPropertyMapping.indexOf(aSecond);
      }
    });
  }

  /**
   * Recursively collects all leaf properties with their parents for the given property.
   * The leaf properties are not yet ordered.
   * A leaf property is a property without sub-properties that is considered to be mappable.
   * A parent is given as a TLcdDataProperty instance.
   *
   * @param aProperty              the property to inspect.
   * @param aPropertyMapping       the list to fill with the leaf properties of this data property.
   * @param aParentProperties      the parent properties for the possible appended elements to the {@code aPropertyMapping} map.
   * @param aIncludedProperties    the set of all properties that have already been used in a mapping.
   */
  private static void collectPropertyMappings(TLcdDataProperty aProperty,
                                              ArrayList<TLcdDataProperty[]> aPropertyMapping,
                                              ArrayList<TLcdDataProperty> aParentProperties,
                                              Set<TLcdDataProperty> aIncludedProperties) {
    // A property already on the current path would recurse forever when types reference
    // themselves.
    if (aParentProperties.contains(aProperty)) {
      //data property recursion -- don't follow the path any more.
      return;
    }
    if (aIncludedProperties.contains(aProperty)) {

    }


    // Collection properties are skipped, together with all their sub-properties.
    if (aProperty.isCollection()) {
      /* Collection properties are not supported here. */
      return;
    }

    TLcdDataType type = aProperty.getType();
    // A type with no properties is a leaf; only leaves become mappings, each holding the full
    // parent path followed by the leaf.
    if (type.getProperties().isEmpty()) {
      // don't include vector data types, since these are not useful for the table model
      if (isLeafMappable(aProperty)) {
        ArrayList<TLcdDataProperty> properties = new ArrayList<TLcdDataProperty>(aParentProperties);
        properties.add(aProperty);
        aPropertyMapping.add(properties.toArray(new TLcdDataProperty[properties.size()]));
        aIncludedProperties.add(aProperty);
      }
    } else {
      for (TLcdDataProperty property : type.getProperties()) {
        // Each child gets its own copy of the path, so sibling branches do not share parents.
        ArrayList<TLcdDataProperty> parents = new ArrayList<TLcdDataProperty>(aParentProperties);
        parents.add(aProperty);
        collectPropertyMappings(property, aPropertyMapping, parents, aIncludedProperties);
      }
    }
  }

  private static boolean isLeafMappable(TLcdDataProperty aProperty) {
    Class<?> instanceClass = aProperty.getType().getInstanceClass();
    // Primitive types count as mappable unless they are shapes. Points, measures and properties
    // with the measure annotation are also mappable.
    boolean primitive = aProperty.getType().isPrimitive() && !ILcdShape.class.isAssignableFrom(instanceClass);
    boolean point = ILcdPoint.class.isAssignableFrom(instanceClass);
    boolean annotation = aProperty.isAnnotationPresent(UnitOfMeasureAnnotation.class);

    return primitive || point || annotation || ILcdISO19103Measure.class.isAssignableFrom(instanceClass);
  }

}
