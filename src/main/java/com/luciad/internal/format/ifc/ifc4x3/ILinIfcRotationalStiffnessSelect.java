package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Rotational stiffness alternatives offer one member: accepting an ILcdModelVisitor.
 */
public interface ILinIfcRotationalStiffnessSelect {
  void accept(ILcdModelVisitor visitor);
}
