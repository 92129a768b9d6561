/*
 * Adapts a KernelOperator to DataImageResolver, sending both image lookup and computation back to
 * the operator.
 */
package com.luciad.imaging.ops;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.internal.imaging.derived.DataImageResolver;

class KernelOperatorBinding extends DataImageResolver {

  final KernelOperator kernelOperator;

  KernelOperatorBinding(KernelOperator aKernelOperator, TLcdDataType aDataType, TLcdDataProperty aImageProperty) {
    super(aDataType, aImageProperty);
    this.kernelOperator = aKernelOperator;
  }

  /**
   * Computation is delegated to the operator's apply, which runs its kernel on the resolved input.
   */
  @Override
  protected ImageBase computeImage(BasicImage aInput, ILcdDataObject aParameters) {
    return kernelOperator.apply(aInput, aParameters);
  }

  /**
   * Finds the input by type, taking the first image-typed property, instead of using the property
   * given to the constructor.
   */
  @Override
  public ImageBase getImage(ILcdDataObject aDataObject) {
    return kernelOperator.findImage(aDataObject);
  }

}
