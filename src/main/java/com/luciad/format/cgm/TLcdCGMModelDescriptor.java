package com.luciad.format.cgm;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.model.TLinDataModelDescriptorUtil;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;

import java.util.Set;

/**
 * Default implementation of the ILcdDataModelDescriptor interface for CGM files.
 */
public class TLcdCGMModelDescriptor extends TLcdModelDescriptor implements ILcdDataModelDescriptor {

  private Set<TLcdDataType> modelElementTypes;

  /**
   * Constructs a model descriptor for the given data source, with the given model name and type.
   *
   * @param sSourceName  the name of the source of the data model.
   * @param sModelName   the name of the data model
   * @param sTypeName    a string containing the format.
   */
  public TLcdCGMModelDescriptor( String sSourceName, String sModelName, String sTypeName ) {
    // The superclass takes source, type, then model name, so the last two arguments swap places
    // here.
    super(sSourceName, sTypeName, sModelName);
  }

  /**
   * Constructs a model descriptor for the given data source, with the given model name, type, and
   * model element types.
   *
   * @param sSourceName        the name of the source of the data model.
   * @param sModelName         the name of the data model
   * @param sTypeName          a string containing the format.
   * @param modelElementTypes  the types of the features in the underlying model.
   */
  public TLcdCGMModelDescriptor( String sSourceName, String sModelName, String sTypeName, Set<TLcdDataType> modelElementTypes ) {
    // Same argument swap as above; the element type set is kept by reference, so later changes to
    // it show through the getter.
    super(sSourceName, sTypeName, sModelName);
    this.modelElementTypes = modelElementTypes;
  }

  /**
   * Package-private, so only code in this package can replace the element types after
   * construction.
   */
  void setModelElementTypes( Set<TLcdDataType> modelElementTypes ) {
    this.modelElementTypes = modelElementTypes;
  }

  public TLcdDataModel getDataModel() {
    return TLcdCGMDataTypes.getDataModel();
  }

  /**
   * Returns the TLcdDataTypes of the model elements, i.e. of the instances in this model. In case
   * of a homogenous model, when there is only one kind of model element, only one TLcdDataType is
   * returned.
   */
  public Set<TLcdDataType> getModelElementTypes() {
    // Without explicit types, falls back to a one-element set holding the abstract base type,
    // which every CGM shape extends.
    return modelElementTypes != null ? modelElementTypes : TLinDataModelDescriptorUtil.getSingletonSet( TLcdCGMDataTypes.AbstractCGMType );
  }

  /**
   * Always null.
   */
  public Set<TLcdDataType> getModelTypes() {
    return null;
  }

}
