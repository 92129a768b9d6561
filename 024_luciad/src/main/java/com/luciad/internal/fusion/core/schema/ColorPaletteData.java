package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * Data object for type <code>ColorPaletteType</code>.
 */
public class ColorPaletteData extends TLcdDataObject {

  // properties
  public static final TLcdDataProperty items = LtsDataModel.colorPaletteType.getDeclaredProperties().get(0);

  public ColorPaletteData() {
    this(LtsDataModel.colorPaletteType);
  }

  public ColorPaletteData(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Returns the values of the element <code>items</code>.
   * All changes made to the returned list will be applied in the <code>ColorPaletteData</code>
   *
   * @return The values of the element <code>Items</code>.
   */
  public List<ColorPaletteEntryData> getItems() {
    // Returns the object's own list, so adding or removing entries edits the palette. The cast is
    // unchecked, so a wrong element type only fails when it is read.
    return (List<ColorPaletteEntryData>) getValue(items);
  }
}
