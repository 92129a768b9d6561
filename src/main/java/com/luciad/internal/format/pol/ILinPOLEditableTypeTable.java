package com.luciad.internal.format.pol;

import com.luciad.format.pol.ILcdPOLTypeTable;

/**
 * Type tables whose entries can be added after creation, each type name mapped to a color index.
 */
public interface ILinPOLEditableTypeTable extends ILcdPOLTypeTable {
  //add a new type and return the type index.
  int addType(String aType);

  //add a type associated with a color index.
  void addType(String aType, int aColorIndex);


}
