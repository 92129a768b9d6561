package com.luciad.datamodel;

import com.luciad.internal.dataobjects.DataModelUtils;
import com.luciad.internal.util.MultiValueMap;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Default implementation for the root of the datamodel hierarchy.
 */
public final class TLcdDataModel implements ILcdAnnotatedElement {
  /**
   * Holds annotations for this model and for any other element passed to the *For methods, keyed
   * by element and then by annotation class.
   */
  private final MultiValueMap<ILcdAnnotatedElement, Class<?>, ILcdAnnotation> annotations =
      new MultiValueMap<>();

  // Transitive closure of the dependencies, computed in computeDependencyClosure().
  LinkedHashSet<TLcdDataModel> dependencies = new LinkedHashSet<>();

  // The direct dependencies instead of the transitive closure.
  private LinkedHashSet<TLcdDataModel> declaredDependencies = new LinkedHashSet<>();

  private final String name;
  /**
   * Filled through registerType(); a second type with the same name replaces the earlier entry.
   */
  final Map<String, TLcdDataType> declaredTypesByName = new HashMap<>();

  private ILcdDataModelDisplayNameProvider displayNameProvider = new TLcdDataModelDisplayNameProvider();

  /**
   * Package-private, so models are created by TLcdDataModelBuilder or TLcdCoreDataTypes. A null
   * name makes the model anonymous, which changes equals, hashCode and toString.
   */
  TLcdDataModel(String name) {
    this.name = name;
  }

  /**
   * Empty until computeDependencyClosure() runs. The view wraps the set that is current at the
   * time of the call. After a recompute the field holds a new set, and earlier views keep the old
   * contents.
   */
  public Set<TLcdDataModel> getDependencies() {
    return Collections.unmodifiableSet(dependencies);
  }

  /**
   * Returns back the direct dependencies of the data model.
   *
   * @return an unmodifiable set of the direct dependencies.
   */
  public Set<TLcdDataModel> getDeclaredDependencies() {
    return Collections.unmodifiableSet(declaredDependencies);
  }

  void addDeclaredDependency(TLcdDataModel dataModel) {
    // A model never lists itself as a dependency.
    if (dataModel != this) {
      declaredDependencies.add(dataModel);
    }
  }

  void computeDependencyClosure() {
    // Fresh sets are filled and then swapped in, so both fields are replaced together instead of
    // being changed in place.
    LinkedHashSet<TLcdDataModel> declaredDeps = new LinkedHashSet<>();
    LinkedHashSet<TLcdDataModel> allDeps = new LinkedHashSet<>();

    DataModelUtils.collectDependencies(this, declaredDependencies, declaredDeps, allDeps);

    declaredDependencies = declaredDeps;
    dependencies = allDeps;
  }

  /**
   * Returns back a dependency of this model with the given name, or null if no dependency could be found.
   *
   * @param dependencyName the name of the required dependency.
   * @return the model or null if not found.
   */
  public TLcdDataModel getDependency(String dependencyName) {
    // Searches the transitive closure in insertion order and returns the first match; before the
    // closure is computed this returns null.
    for (TLcdDataModel dependency : dependencies) {
      if (dependency.getName().equals(dependencyName)) {
        return dependency;
      }
    }
    return null;
  }

  public String getName() {
    return name;
  }

  /**
   * Returns whether this model is anonymous, i.e. it has no name.
   *
   * @return true/false
   */
  public boolean isAnonymous() {
    return name == null;
  }

  /**
   * Returns the set of all types that exist in this data model (excluding those that you can only access from its dependencies).
   *
   * @return a set of all declared types
   */
  public Set<TLcdDataType> getDeclaredTypes() {
    return new DeclaredTypeSet(this);
  }

  /**
   * Returns back the type that maps to the given name, or null if the type does not exist.
   *
   * @param name the name of the type to lookup.
   * @return the type or null when the given type could not be found.
   */
  public TLcdDataType getDeclaredType(String name) {
    return declaredTypesByName.get(name);
  }

  /**
   * Returns the set of all types that are reachable from this model. Unlike {@link #getDeclaredTypes()} this will also include types from its dependencies.
   *
   * @return a set of all types
   */
  public Set<TLcdDataType> getTypes() {
    return new AllTypeSet(this);
  }

  @Override
  public <T extends ILcdAnnotation> T getAnnotation(Class<T> aClass) {
    return getAnnotationFor(this, aClass);
  }

  @Override
  public boolean isAnnotationPresent(Class<? extends ILcdAnnotation> aClass) {
    return isAnnotationPresentFor(this, aClass);
  }

  @Override
  public Collection<ILcdAnnotation> getAnnotations() {
    return getAnnotationsFor(this);
  }

  void registerType(TLcdDataType aType) {
    declaredTypesByName.put(aType.getName(), aType);
  }

  /**
   * Returns a name for this model. When the model is a named model, this will be the value returned from getName().
   * For anonymous models this will be a value based on the names of its dependencies.
   *
   * @return a readable name
   */
  @Override
  public String toString() {
    if (getName() != null) {
      return getName();
    }

    // Anonymous models are named after their dependency closure, e.g. closure {core, roads} gives
    // "[core,roads]". Unnamed dependencies add nothing, and no comma is written while the text is
    // still "[".
    StringBuilder builder = new StringBuilder("[");
    Iterator<TLcdDataModel> deps = getDependencies().iterator();
    while (deps.hasNext()) {
      TLcdDataModel dep = deps.next();
      if (builder.length() > 1) {
        builder.append(',');
      }
      if (dep.getName() != null) {
        builder.append(dep.getName());
      }
    }
    builder.append(']');
    return builder.toString();
  }

  @Override
  public int hashCode() {
    // Must agree with equals: named models hash by name, anonymous models by their dependency
    // closure.
    return name == null ? dependencies.hashCode() : name.hashCode();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (o == null) {
      return false;
    }

    if (getClass() != o.getClass()) {
      return false;
    }

    TLcdDataModel other = (TLcdDataModel) o;
    // Named models are equal by name alone. An anonymous model equals only another anonymous model
    // with the same dependency closure, and never a named one.
    return !isAnonymous() ? name.equals(other.name) : other.isAnonymous() && dependencies.equals(other.dependencies);
  }
  
  /**
   * Returns the data model's user-friendly name, based on the associated {@link ILcdDataModelDisplayNameProvider}.
   *
   * @return this data model's display name
   * @see #getDisplayNameProvider()
   */
  public String getDisplayName() {
    return getDisplayNameProvider().getDisplayName(this);
  }

  /**
   * Returns the {@link ILcdDataModelDisplayNameProvider display name provider}
   * of this data model.
   *
   * @return the display name provider of this data model
   * @see ILcdDataModelDisplayNameProvider
   */
  ILcdDataModelDisplayNameProvider getDisplayNameProvider() {
    return displayNameProvider;
  }

  /**
   * Associate an annotation with this data model, keyed by the class of the annotation.
   *
   * @param annotation the annotation to add.
   * @param <T> the related annotation class.
   * @return the result of storing the annotation for its class.
   */
  @Override
  public <T extends ILcdAnnotation> T addAnnotation(ILcdAnnotation annotation) {
    return addAnnotationFor(this, annotation);
  }

  /**
   * Removes the annotation from the data model for the given annotation class.
   *
   * @param annotationClass the related annotation class.
   * @param <T> the related annotation class.
   * @return the removed annotation.
   */
  @Override
  public <T extends ILcdAnnotation> T removeAnnotation(Class<T> annotationClass) {
    return removeAnnotationFor(this, annotationClass);
  }
  
  /**
   * Sets a new {@link ILcdDataModelDisplayNameProvider display name provider} for this data model.
   *
   * @param displayNameProvider the new display name provider.
   *
   * @see ILcdDataModelDisplayNameProvider
   */
  void setDisplayNameProvider(ILcdDataModelDisplayNameProvider displayNameProvider) {
    this.displayNameProvider = displayNameProvider;
  }

  <T extends ILcdAnnotation> T getAnnotationFor(ILcdAnnotatedElement aElement, Class<T> aClass) {
    // Unchecked cast: the result is whatever is stored under aClass for the element.
    return (T) annotations.findValue(aElement, aClass);
  }

  boolean isAnnotationPresentFor(ILcdAnnotatedElement aElement, Class<? extends ILcdAnnotation> aClass) {
    return annotations.containsEntry(aElement, aClass);
  }

  Collection<ILcdAnnotation> getAnnotationsFor(ILcdAnnotatedElement aElement) {
    return annotations.valuesOf(aElement);
  }

  <T extends ILcdAnnotation> T addAnnotationFor(ILcdAnnotatedElement aElement, ILcdAnnotation annotation) {
    // Keyed by the annotation's exact runtime class, not by the type parameter T.
    return (T) annotations.put(aElement, annotation.getClass(), annotation);
  }

  <T extends ILcdAnnotation> T removeAnnotationFor(ILcdAnnotatedElement aElement, Class<T> annotationClass) {
    return (T) annotations.remove(aElement, annotationClass);
  }

}
