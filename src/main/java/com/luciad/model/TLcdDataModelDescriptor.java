/*
 * Describes a dataset that is built on a data model. It holds the data model, optional sets of
 * data types for the model and for its elements, and a map of annotations. Constructors either
 * take the type and display names explicitly or copy them from the data model, and the type sets
 * stay null when not given.
 */
package com.luciad.model;

import com.luciad.datamodel.ILcdAnnotatedElement;
import com.luciad.datamodel.ILcdAnnotation;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Descriptor that describes a com.luciad.datamodel-based dataset.
 */
public class TLcdDataModelDescriptor extends TLcdModelDescriptor implements ILcdAnnotatedElement, ILcdDataModelDescriptor {

  /**
   * Keyed by the exact runtime class of each annotation, so at most one annotation per class is
   * held and a lookup by a superclass or interface finds nothing.
   */
  private final Map<Class<?>, ILcdAnnotation> annotations = new HashMap<Class<?>, ILcdAnnotation>();

  private final TLcdDataModel dataModel;

  private final Set<TLcdDataType> modelTypes;
  private final Set<TLcdDataType> modelElementTypes;

  /**
   * @param aDataModel the data model used by the model descriptor.
   */
  public TLcdDataModelDescriptor( TLcdDataModel aDataModel ) {
    // Delegates to the data-model constructor below, so aDataModel must be non-null because its
    // names are read there.
    this( aDataModel, null, null );
  }

  public TLcdDataModelDescriptor( String aSourceName, String aTypeName, String aDisplayName, TLcdDataModel aDataModel ) {
    this( aSourceName, aTypeName, aDisplayName, aDataModel, null, null );
  }

  public TLcdDataModelDescriptor( String aSourceName, String aTypeName, String aDisplayName, TLcdDataModel aDataModel, Set<TLcdDataType> aModelElementTypes, Set<TLcdDataType> aModelTypes ) {
    super( aSourceName, aTypeName, aDisplayName );
    this.dataModel = aDataModel;
    this.modelElementTypes = aModelElementTypes;
    this.modelTypes = aModelTypes;
  }

  /**
   * Runs the no-argument superclass constructor, then takes the type name and display name from
   * the data model.
   */
  public TLcdDataModelDescriptor( TLcdDataModel aDataModel, Set<TLcdDataType> aModelElementTypes, Set<TLcdDataType> aModelTypes ) {
    this.fTypeName = aDataModel.getName();
    this.fDisplayName = aDataModel.getDisplayName();
    this.dataModel = aDataModel;
    this.modelElementTypes = aModelElementTypes;
    this.modelTypes = aModelTypes;
  }

  @Override
  public <T extends ILcdAnnotation> T getAnnotation( Class<T> aAnnotationClass ) {
    return (T) annotations.get( aAnnotationClass );
  }

  @Override
  public Collection<ILcdAnnotation> getAnnotations() {
    return annotations.values();
  }

  @Override
  public boolean isAnnotationPresent( Class<? extends ILcdAnnotation> aAnnotationClass ) {
    return annotations.containsKey( aAnnotationClass );
  }

  @Override
  public <T extends ILcdAnnotation> T addAnnotation( ILcdAnnotation aAnnotation ) {
    // Replaces any annotation of the same class and returns the one it replaced, or null.
    return (T) annotations.put( aAnnotation.getClass(), aAnnotation );
  }

  @Override
  public <T extends ILcdAnnotation> T removeAnnotation( Class<T> aAnnotationClass ) {
    return (T) annotations.remove( aAnnotationClass );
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
}
