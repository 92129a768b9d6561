package com.luciad.format.pol;

import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.TLcdGXYLayer;

/**
 * The TLcdPOLLayer is a TLcdGXYLayer that has a reference to an ILcdPOLColorTable.
 */
public class TLcdPOLLayer extends TLcdGXYLayer {

  /**
   * Null until setColorTable is called.
   */
  private ILcdPOLColorTable colorTable;

  public TLcdPOLLayer() {
  }

  /**
   * Creates a layer for the given POL model.
   */
  public TLcdPOLLayer(ILcdModel aModel) {
    super(aModel);
  }

  /**
   * Returns a reference to the colour table for the layer.
   */
  public ILcdPOLColorTable getColorTable() {
    // Returns the stored reference itself, so changes to the table are seen by the layer.
    return colorTable;
  }

  /**
   * Sets the colour table for the layer.
   */
  public void setColorTable(ILcdPOLColorTable aColorTable) {
    colorTable = aColorTable;
  }
}
