package com.luciad.datamodel;

import com.luciad.internal.datamodel.TLinDataObjectUtil;
import com.luciad.internal.util.TLin2DConcurrentHashMap;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class defines a data model: a set of data types and dependencies on other data models.
 */
public final class TLcdDataModel implements ILcdAnnotatedElement {

  private final TLin2DConcurrentHashMap<ILcdAnnotatedElement, Class<?>, ILcdAnnotation> annotations = new TLin2DConcurrentHashMap<ILcdAnnotatedElement, Class<?>, ILcdAnnotation>();
  /**
   * Replaced as a whole by resolveDependencies; the insertion order of the LinkedHashSet fixes the
   * iteration order of getTypes and toString.
   */
  private LinkedHashSet<TLcdDataModel> transitiveDependencies = new LinkedHashSet<TLcdDataModel>();

  private LinkedHashSet<TLcdDataModel> declaredDependencies = new LinkedHashSet<TLcdDataModel>();
  private final String fName;
  private final Map<String, TLcdDataType> declaredTypes = new HashMap<String, TLcdDataType>();
  private ILcdDataModelDisplayNameProvider displayNameProvider = new TLcdDataModelDisplayNameProvider();

  TLcdDataModel( String aName ) {
    fName = aName;
  }

  /**
   * Returns the dependencies of this data model. This is the closure of the declared
   * dependencies as {@link #getDeclaredDependencies()}, which includes indirect dependencies.
   * @return a Set containing the dependencies of this data model.
   */
  public Set<TLcdDataModel> getDependencies() {
    return Collections.unmodifiableSet(transitiveDependencies);
  }

  /**
   * Returns the declared dependencies of this data model.
   * @return a set containing the declared dependencies of this data model
   */
  public Set<TLcdDataModel> getDeclaredDependencies() {
    return Collections.unmodifiableSet(declaredDependencies);
  }

  /**
   * Adds the given data model as a declared dependency.
   * @param aModel the data model to add
   */
  void addDeclaredDependency( TLcdDataModel aModel ) {
    // Only an identity check against this model; an equal but distinct model is still added.
    if ( aModel != this ) { // cannot depend on itself
      declaredDependencies.add( aModel );
    }
  }

  /**
   * Resolves the dependencies of this data model after the data model dependencies of this
   * model or any other model has been changed.
   */
  void resolveDependencies() {
    LinkedHashSet<TLcdDataModel> resolvedDeclared = new LinkedHashSet<TLcdDataModel>();
    LinkedHashSet<TLcdDataModel> resolvedTransitive = new LinkedHashSet<TLcdDataModel>();
    TLinDataObjectUtil.resolveDependencies( this, declaredDependencies, resolvedDeclared, resolvedTransitive );
    // The sets are swapped rather than edited in place, so a view from getDependencies taken
    // earlier keeps showing the old set.
    declaredDependencies = resolvedDeclared;
    transitiveDependencies = resolvedTransitive;
  }


  /**
   * Returns the name of this data model. Can be {@code null} if this is an anonymous data model.
   * @return the name of this data model.
   */
  public String getName() {
    return fName;
  }

  /**
   * Returns whether this data model is anonymous.
   * @return {@code true} if this is an anonymous data model, or {@code false} otherwise.
   */
  public boolean isAnonymous() {
    return fName == null;
  }

  /**
   * Returns all data types declared in this model.
   * @return a {@link Set} of all declared data types in this data model.
   */
  public Set<TLcdDataType> getDeclaredTypes() {
    // A live view backed by the map; types declared later show up in it. It is unmodifiable
    // because add is not overridden and the iterator is the map's own.
    return new AbstractSet<TLcdDataType>() {
      public Iterator<TLcdDataType> iterator() {
        return declaredTypes.values().iterator();
      }

      public int size() {
        return declaredTypes.size();
      }
    };
  }

  /**
   * Returns the data type declared in this model with the specified name, or {@code null} if no type with
   * this name was declared in this data model.
   * @return the data type with the specified name, or {@code null} if no type with
   * this name was declared in this data model.
   */
  public TLcdDataType getDeclaredType( String aName ) {
    return declaredTypes.get( aName );
  }

  /**
   * Returns all the data types declared in this model and its dependencies.
   * @return a {@link Set} of all the data types declared in this model and its dependencies.
   */
  public Set<TLcdDataType> getTypes() {
    return new AbstractSet<TLcdDataType>() {
      public Iterator<TLcdDataType> iterator() {
        return new Iterator() {
          private Iterator<TLcdDataModel> dependencyIterator = transitiveDependencies.iterator();
          private Iterator<TLcdDataType> typeIterator = declaredTypes.values().iterator();

          // Moves past dependencies that declare no types, so next() never reaches an exhausted
          // iterator while hasNext() returned true.
          public boolean hasNext() {
            if ( typeIterator.hasNext() )
              return true;

            while ( dependencyIterator.hasNext() ) {
              typeIterator = dependencyIterator.next().getDeclaredTypes().iterator();
              if ( typeIterator.hasNext() )
                return true;
            }

            return false;
          }

          public TLcdDataType nextType() {
            return typeIterator.next();
          }

          public void remove() {
            throw new UnsupportedOperationException();
          }

          public Object next() {
            return nextType();
          }
        };
      }

      // Counts per model without removing duplicates; a type reachable twice would be counted
      // twice, which matches what the iterator yields.
      public int size() {
        int result = getDeclaredTypes().size();
        for ( TLcdDataModel dep : getDependencies() ) {
          result += dep.getDeclaredTypes().size();
        }
        return result;
      }
    };
  }

  void declareType( TLcdDataType aType ) {
    // A type with the same name replaces the previous one in the map.
    declaredTypes.put( aType.getName(), aType );
  }

  /**
   * Returns the name of this data model - or [dep,dep,...,dep] for anonymous data models
   */
  public String toString() {
    if ( getName() != null )
      return getName();

    StringBuilder builder = new StringBuilder( "[" );
    for ( TLcdDataModel dep : getDependencies() ) {
      // Starts at length 1 because of the opening bracket; a dependency with no name adds nothing,
      // so the text can hold consecutive commas.
      if ( builder.length() > 1 ) {
        builder.append( ',' );
      }
      if ( dep.getName() != null )
        builder.append( dep.getName() );
    }
    builder.append( ']' );
    return builder.toString();
  }

  public int hashCode() {
    // Named models are equal by name alone; anonymous ones by dependency set, so the hash of an
    // anonymous model changes when resolveDependencies runs.
    return fName == null ? transitiveDependencies.hashCode() : fName.hashCode();
  }

  public boolean equals( Object obj ) {
    if ( this == obj )
      return true;
    if ( obj == null )
      return false;
    if ( getClass() != obj.getClass() )
      return false;
    TLcdDataModel other = (TLcdDataModel) obj;
    if ( !isAnonymous() )
      return fName.equals( other.fName );
    else if ( !other.isAnonymous() )
      return false;

    return transitiveDependencies.equals( other.transitiveDependencies );
  }

  /**
   * Associates the specified annotation with this data model. If an annotation of the same class had
   * previously been associated with this data model, this is replaced by the specified annotation.
   *
   * @param aAnnotation the annotation to annotate this model with.
   *
   * @return the annotation that was previously registered at this data model. {@code null} if no
   * annotation of this type had previously been registered on this data model.
   */
  public <T extends ILcdAnnotation> T addAnnotation( ILcdAnnotation aAnnotation ) {
    return putAnnotation( this, aAnnotation );
  }

  void setDisplayNameProvider( ILcdDataModelDisplayNameProvider aProvider ) {
    displayNameProvider = aProvider;
  }

  <T extends ILcdAnnotation> T getAnnotation( ILcdAnnotatedElement aElement, Class<T> aAnnotationType ) {
    return (T) annotations.get( aElement, aAnnotationType );
  }

  <T extends ILcdAnnotation> T putAnnotation( ILcdAnnotatedElement aElement, ILcdAnnotation aAnnotation ) {
    // Keyed by element and the annotation's runtime class, so a second annotation of the same
    // class on one element replaces the first and is returned.
    return (T) annotations.put( aElement, aAnnotation.getClass(), aAnnotation );
  }
}
