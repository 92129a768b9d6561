package com.luciad.model;

import com.luciad.datamodel.ILcdAnnotatedElement;
import com.luciad.datamodel.ILcdAnnotation;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * An implementation of {@link DataModelDescriptor} and {@link ILcdAnnotatedElement} based on a
 * given {@link TLcdDataModel} instance.
 *
 */
public class CompositeDescriptor extends DisplayNames implements ILcdAnnotatedElement, DataModelDescriptor {

  /**
   * Annotations are keyed by their concrete runtime class. A lookup by an interface or supertype
   * misses, and adding a second annotation of the same class replaces the first.
   */
  private final Map<Class<?>, ILcdAnnotation> annotations = new HashMap<Class<?>, ILcdAnnotation>();

  private final TLcdDataModel dataModel;
  private final Set<TLcdDataType> modelElementTypes;
  private final Set<TLcdDataType> modelTypes;

  /**
   * Constructs a default descriptor for the given data model. The type is set to
   * {@code "UNKNOWN"}, the name and display name are taken from the given model. The model will
   * be made available through {@link #getDataModel()}. The model element types and model types
   * will be respectively derived from {@link TLcdDataModel#getDeclaredTypes()} and
   * {@link TLcdDataModel#getTypes() getTypes()}.
   *
   * @param aDataModel the model for which this descriptor is instantiated.
   *
   * @deprecated Use {@link #CompositeDescriptor(TLcdDataModel, Collection, Collection)} instead.
   */
  @Deprecated
  public CompositeDescriptor(TLcdDataModel aDataModel) {
    this(aDataModel, null, null);
  }

  /**
   * Constructs a descriptor for the given data model with the given type, name and display
   * name. The model will be made available through {@link #getDataModel()}. The model element types
   * and model types will be respectively derived from {@link TLcdDataModel#getDeclaredTypes()} and
   * {@link TLcdDataModel#getTypes()}.
   *
   * @param aType name of the model type
   * @param aName name of the model
   * @param aDisplayName display name of the model
   * @param aDataModel the model for which this descriptor is instantiated.
   *
   * @deprecated Use {@link #CompositeDescriptor(String, String, String, TLcdDataModel,
   * Collection, Collection)} instead.
   */
  @Deprecated
  public CompositeDescriptor(String aType, String aName, String aDisplayName, TLcdDataModel aDataModel) {
    this(aType, aName, aDisplayName, aDataModel, null, null);
  }

  /**
   * Constructs a descriptor for the given data model with the given type, name and display
   * name. The given data model will be made available through {@link #getDataModel()}.
   * <p/> The given collections of model element types and model types are exposed as
   * unmodifiable sets.
   *
   * @param aType name of the model type
   * @param aName name of the model
   * @param aDisplayName display name of the model
   * @param aDataModel the model for which this descriptor is instantiated.
   * @param aModelElementTypes types of model element, returned by {@link #getModelElementTypes()}. If null
   * they will be derived from {@link TLcdDataModel#getDeclaredTypes()}.
   * @param aModelTypes types of model, returned by {@link #getModelTypes()}. If null, they will be derived from {@link
   * TLcdDataModel#getTypes()}.
   */
  public CompositeDescriptor(String aType, String aName, String aDisplayName, TLcdDataModel aDataModel,
                             Collection<TLcdDataType> aModelElementTypes, Collection<TLcdDataType> aModelTypes) {
    super(aType, aName, aDisplayName);

    this.dataModel = aDataModel;
    // A null collection means it is derived from aDataModel, which must then be non-null.
    if (aModelElementTypes == null) {
      aModelElementTypes = aDataModel.getDeclaredTypes();
    }
    if (aModelTypes == null) {
      aModelTypes = aDataModel.getTypes();
    }

    this.modelElementTypes = unmodifiableTypeSet(aModelElementTypes);
    this.modelTypes = unmodifiableTypeSet(aModelTypes);
  }

  /**
   * @param aDataModel the model for which this descriptor is instantiated.
   * @param aModelElementTypes types of model element, returned by {@link #getModelElementTypes()}. If null
   * they will be derived from {@link TLcdDataModel#getDeclaredTypes()}.
   * @param aModelTypes types of model, returned by {@link #getModelTypes()}. If null, they will be derived from {@link
   * TLcdDataModel#getTypes()}.
   *
   * @see #CompositeDescriptor(String, String, String, TLcdDataModel, Collection, Collection)
   */
  public CompositeDescriptor(TLcdDataModel aDataModel, Collection<TLcdDataType> aModelElementTypes, Collection<TLcdDataType> aModelTypes) {
    // aDataModel must be non-null because its name and display name are read here.
    this("UNKNOWN", aDataModel.getName(), aDataModel.getDisplayName(), aDataModel, aModelElementTypes, aModelTypes);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends ILcdAnnotation> T getAnnotation(Class<T> aType) {
    // The cast holds because each value is stored under its own class.
    return (T) annotations.get(aType);
  }

  @Override
  public Collection<ILcdAnnotation> getAnnotations() {
    // This is a live view of the map, so later adds and removes show through it.
    return annotations.values();
  }

  @Override
  public boolean isAnnotationPresent(Class<? extends ILcdAnnotation> aType) {
    return annotations.containsKey(aType);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends ILcdAnnotation> T addAnnotation(ILcdAnnotation aAnnotation) {
    // Returns the annotation of the same class that was replaced, or null if there was none.
    return (T) annotations.put(aAnnotation.getClass(), aAnnotation);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends ILcdAnnotation> T removeAnnotation(Class<T> aType) {
    return (T) annotations.remove(aType);
  }

  @Override
  public TLcdDataModel getDataModel() {
    return dataModel;
  }

  @Override
  public Set<TLcdDataType> getModelElementTypes() {
    return modelElementTypes;
  }

  @Override
  public Set<TLcdDataType> getModelTypes() {
    return modelTypes;
  }

  private static Set<TLcdDataType> unmodifiableTypeSet(Collection<TLcdDataType> aTypes) {
    // Null is only possible when the data model itself returned null.
    if (aTypes == null) {
      return null;
    }
    // A Set argument is wrapped, not copied, so the caller's later changes to it remain visible.
    // Any other collection is copied into a HashSet, which drops duplicates.
    return Collections.unmodifiableSet(aTypes instanceof Set ? (Set<TLcdDataType>) aTypes : new HashSet<TLcdDataType>(aTypes));
  }
}
