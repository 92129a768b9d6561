/*
 * Builds an S57ModelDescriptor from a type name, display name, data model and sets of primitive
 * and attribute types.
 */
package com.luciad.internal.format.s57;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.s57.S57ModelDescriptor;

import java.util.Set;

public interface ModelDescriptorFactory {
  public S57ModelDescriptor createModelDescriptor(String aTypeName, String aDisplayName, TLcdDataModel aDataModel, Set<TLcdDataType> aPrimitiveTypes, Set<TLcdDataType> aAttributeTypes);
}
