package com.luciad.internal.format.s57;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.s57.TLcdS57ModelDescriptor;

import java.util.Set;

/**
 * Factory interface for creating instances of {@link TLcdS57ModelDescriptor}.
 */
public interface ILinS57ModelDescriptorFactory {

  /**
   * Creates a new instance of {@link TLcdS57ModelDescriptor} with the given values.
   *
   * @param aVendorId       the vendor ID.
   * @param aVendorFileType the vendor's file type.
   * @param aDataModel      the data model.
   * @param aTypes          the object types.
   * @param aAttributeTypes the attribute types.
   * @return a new instance of {@link TLcdS57ModelDescriptor}.
   */
  TLcdS57ModelDescriptor createModelDescriptor(String aVendorId, String aVendorFileType, TLcdDataModel aDataModel, Set<TLcdDataType> aTypes, Set<TLcdDataType> aAttributeTypes);
}
