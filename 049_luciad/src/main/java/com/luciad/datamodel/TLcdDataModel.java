/*
 * Holds a named group of data types keyed by name, the models it directly depends on, and the full
 * transitive set of models they pull in. Dependencies are first added with addDeclaredDependency,
 * then resolveDependencies replaces anonymous (null-named) models by their own dependencies,
 * freezes the declared set and computes the closure; after that, adding a declared dependency
 * throws UnsupportedOperationException. getTypes() combines this model's types with those of every
 * resolved dependency. A single annotation store, looked up by element and annotation class,
 * serves this model and any other element passed to the package-private helpers.
 */
package com.luciad.datamodel;

import com.luciad.internal.util.TLin2DConcurrentHashMap;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The structural definition of a group of related data (a.k.a., an application schema).
 *
 * @see TLcdDataType
 */
public final class TLcdDataModel implements ILcdAnnotatedElement {
  /**
   * Transitive closure of dependencies, filled by resolveDependencies; never contains this model,
   * and contains no anonymous models once resolution ends.
   */
  private Set<TLcdDataModel> dependencies;
  /**
   * Direct dependencies; becomes an unmodifiable view in resolveDependencies.
   */
  private Set<TLcdDataModel> declaredDependencies;
  private String name;
  /**
   * Keyed by type name, so adding a second type with the same name replaces the first.
   */
  private Map<String, TLcdDataType> declaredTypes;
  private ILcdDataModelDisplayNameProvider displayNameProvider;

  private TLin2DConcurrentHashMap<ILcdAnnotatedElement, Class<?>, ILcdAnnotation> annotations;

  /**
   * A null name makes the model anonymous, which changes equals, hashCode and toString.
   */
  TLcdDataModel(String aName) {
    name = aName;
    dependencies = new HashSet<TLcdDataModel>();
    declaredDependencies = new HashSet<TLcdDataModel>();
    declaredTypes = new HashMap<String, TLcdDataType>();
    annotations = new TLin2DConcurrentHashMap<ILcdAnnotatedElement, Class<?>, ILcdAnnotation>();
    displayNameProvider = new TLcdDataModelDisplayNameProvider();
  }
  
  public Set<TLcdDataModel> getDependencies() {
    return Collections.unmodifiableSet(dependencies);
  }
  
  public Set<TLcdDataModel> getDeclaredDependencies() {
    // Before resolveDependencies this returns the mutable set itself; afterwards it is read-only.
    return declaredDependencies;
  }

  void addDeclaredDependency(TLcdDataModel aModel) {
    // Compared by identity, so a model never lists itself directly.
    if (aModel != this) {
      declaredDependencies.add(aModel);
    }
  }

  /**
   * Example: this model declares A, which is anonymous and declares B and C. Flattening replaces A
   * with B and C, the set is frozen, and the closure then adds B, C and everything they declare.
   */
  void resolveDependencies() {
    flattenAnonymous(declaredDependencies);
    declaredDependencies = Collections.unmodifiableSet(declaredDependencies);
    for (TLcdDataModel dep : declaredDependencies) {
      addDependencyRecursively(dep);
    }
    // Anonymous models can still be reached through a dependency's own declared set; their
    // dependencies were already followed, and only the anonymous model itself is dropped here.
    for (Iterator<TLcdDataModel> it = dependencies.iterator(); it.hasNext(); ) {
      if (it.next().isAnonymous()) {
        it.remove();
      }
    }
  }

  /**
   * Only one model is removed per pass, followed by a break, because changing the set during a
   * for-each would break its iterator; passes repeat until one finds no anonymous model, which
   * also flattens anonymous models nested inside others.
   */
  private void flattenAnonymous(Set<TLcdDataModel> aDataModels) {
    boolean anonymousFound = true;
    while (anonymousFound) {
      anonymousFound = false;
      for (TLcdDataModel dataModel : aDataModels) {
        if (dataModel.isAnonymous()) {
          aDataModels.remove(dataModel);
          aDataModels.addAll(dataModel.getDeclaredDependencies());
          anonymousFound = true;
          break;
        }
      }
    }
  }

  /**
   * Two checks stop the recursion: reaching this model, and add returning false for a model
   * already in the set, which also stops dependency cycles.
   */
  private void addDependencyRecursively(TLcdDataModel aModel) {
    if (aModel == this) {
      return;
    }
    if (dependencies.add(aModel)) {
      for (TLcdDataModel dep : aModel.getDeclaredDependencies()) {
        addDependencyRecursively(dep);
      }
    }
  }
  
  /**
   * Linear scan; returns null when no dependency has that name, including before
   * resolveDependencies has run.
   */
  public TLcdDataModel getDependency(String aName) {
    for (TLcdDataModel result : dependencies) {
      if (result.getName().equals(aName)) {
        return result;
      }
    }
    return null;
  }

  public String getName() {
    return name;
  }
  
  public boolean isAnonymous() {
    return name == null;
  }


  /**
   * A live view backed by the map, not a copy, so types added later appear in it.
   */
  public Set<TLcdDataType> getDeclaredTypes() {
    return new AbstractSet<TLcdDataType>() {

      @Override
      public Iterator<TLcdDataType> iterator() {
        return declaredTypes.values().iterator();
      }

      @Override
      public int size() {
        return declaredTypes.size();
      }
    };
  }

  public TLcdDataType getDeclaredType(String aName) {
    return declaredTypes.get(aName);
  }

  /**
   * Iterates this model's own types, then each dependency's types, skipping dependencies without
   * types; size() is the sum of these counts, e.g. 2 own types plus dependencies with 0 and 3
   * gives 5.
   */
  public Set<TLcdDataType> getTypes() {
    return new AbstractSet<TLcdDataType>() {

      @Override
      public Iterator<TLcdDataType> iterator() {
        return new Iterator() {

          private Iterator<TLcdDataModel> modelIterator = dependencies.iterator();
          private Iterator<TLcdDataType> typeIterator = declaredTypes.values().iterator();

          public boolean hasNext() {
            if (typeIterator.hasNext()) {
              return true;
            } else {
              while (modelIterator.hasNext()) {
                TLcdDataModel nextModel = modelIterator.next();
                typeIterator = nextModel.getDeclaredTypes().iterator();
                if (typeIterator.hasNext()) {
                  return true;
                }
              }
              return false;
            }
          }

          // Moving on to the next model happens only in hasNext, so callers must call hasNext
          // before each next.
          public TLcdDataType nextType() {
            return typeIterator.next();
          }

          @Override
          public void remove() {
            throw new UnsupportedOperationException();
          }

          public Object next() {
            return nextType();
          }
        };
      }

      @Override
      public int size() {
        int result = getDeclaredTypes().size();
        for (TLcdDataModel dep : getDependencies()) {
          result += dep.getDeclaredTypes().size();
        }
        return result;
      }
    };
  }


  public <T extends ILcdAnnotation> T getAnnotation( Class<T> aAnnotationType ) {
    return findAnnotation(this, aAnnotationType);
  }

  public boolean isAnnotationPresent( Class<? extends ILcdAnnotation> aAnnotationType ) {
    return hasAnnotation(this, aAnnotationType);
  }

  public Collection<ILcdAnnotation> getAnnotations() {
    return annotationsOf(this);
  }

  void addDeclaredType(TLcdDataType aType) {
    declaredTypes.put(aType.getName(), aType);
  }

  /**
   * An anonymous model prints its named dependencies in brackets, e.g. "[a,b]"; the length check
   * puts a comma only after the opening bracket has been followed by a name.
   */
  public String toString() {
    if (getName() != null) {
      return getName();
    } else {
      StringBuilder builder = new StringBuilder("[");
      for (TLcdDataModel dep : getDependencies()) {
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
  }

  public int hashCode() {
    // Mirrors equals: named models hash by name, anonymous ones by their resolved dependency set.
    return name == null ? dependencies.hashCode() : name.hashCode();
  }

  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    TLcdDataModel other = (TLcdDataModel) obj;
    // Named models are equal when their names match, whatever types they hold; an anonymous model
    // equals only another anonymous model with the same resolved dependencies.
    if (!isAnonymous()) {
      return name.equals(other.name);
    } else {
      if (!other.isAnonymous()) {
        return false;
      }
      return dependencies.equals(other.dependencies);
    }
  }

  /**
   * Returns the display name for this {@link TLcdDataModel} as a string.
   * 
   * @return The display name
   * 
   * @see TLcdDataModel#getName()
   */
  public String getDisplayName() {
    return displayNameProvider().getDisplayName(this);
  }

  ILcdDataModelDisplayNameProvider displayNameProvider() {
    return displayNameProvider;
  }

  public <T extends ILcdAnnotation> T addAnnotation( ILcdAnnotation aAnnotation ) {
    return putAnnotation(this, aAnnotation);
  }

  public <T extends ILcdAnnotation> T removeAnnotation( Class<T> aAnnotationClass ) {
    return removeAnnotationOf(this, aAnnotationClass);
  }

  void setDisplayNameProvider( ILcdDataModelDisplayNameProvider aProvider ) {
    displayNameProvider = aProvider;
  }

  <T extends ILcdAnnotation> T findAnnotation(ILcdAnnotatedElement aElement, Class<T> aAnnotationType) {
    // These helpers take the element as a parameter, so this one store can also hold annotations
    // for elements other than this model.
    return (T) annotations.get(aElement, aAnnotationType);
  }

  boolean hasAnnotation(ILcdAnnotatedElement aElement, Class<? extends ILcdAnnotation> aAnnotationType) {
    return annotations.containsKey(aElement, aAnnotationType);
  }

  Collection<ILcdAnnotation> annotationsOf(ILcdAnnotatedElement aElement) {
    return annotations.values(aElement);
  }

  <T extends ILcdAnnotation> T putAnnotation( ILcdAnnotatedElement aElement, ILcdAnnotation aAnnotation) {
    // Stored under the annotation's exact runtime class, the key that getAnnotation and
    // removeAnnotation are then matched against; returns whatever the store held before under that
    // key.
    return (T) annotations.put(aElement, aAnnotation.getClass(), aAnnotation);
  }

  <T extends ILcdAnnotation> T removeAnnotationOf(ILcdAnnotatedElement aElement, Class<T> aAnnotationClass) {
    return (T) annotations.remove(aElement, aAnnotationClass);
  }
}
