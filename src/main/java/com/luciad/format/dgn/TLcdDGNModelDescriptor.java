/*
 * Keeps a DGN model's colour table so painters can turn an element's colour index into a colour.
 */
package com.luciad.format.dgn;

import com.luciad.model.TLcdModelDescriptor;

import java.awt.Color;

/**
 * The model descriptor of the models that {@link TLcdDGNModelDecoder} decodes: it holds the design
 * file's colour table, which gives the colour of each element by its colour index.
 */
public class TLcdDGNModelDescriptor extends TLcdModelDescriptor {

  public static final String TYPE_NAME = "DGN";

  private final Color[] fColorTable;

  public TLcdDGNModelDescriptor(String aSourceName, String aDisplayName, Color[] aColorTable) {
    super(aSourceName, TYPE_NAME, aDisplayName);
    // Copied, so later changes to the caller's array don't reach this model.
    fColorTable = aColorTable.clone();
  }

  /**
   * @param aColorIndex a colour index (0 to 255) of an element
   * @return the colour of that index in the design file's colour table
   */
  public Color getColor(int aColorIndex) {
    // Masking keeps the index in 0 to 255 (256 gives 0, -1 gives 255), so the table needs 256
    // entries.
    return fColorTable[aColorIndex & 0xff];
  }
}
