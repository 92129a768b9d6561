/*
 * Describes one row of a VPF table: its table, feature code and name, its attributes, and a
 * selectable flag. The feature code is what the feature code filters sort objects by.
 */
package com.luciad.format.vpf;

import com.luciad.datamodel.ILcdDataObject;

/**
 * Representation of a row in a VPF table.
 */
public interface VpfDataObject extends ILcdDataObject, AttributeSource, com.luciad.util.D {

  public VPFTable getTable();

  public int getFeatureCode();

  public String getFeatureName();

  public boolean isSelectable();

  public void setSelectable(boolean aSelectable);

  public Object clone();
}
