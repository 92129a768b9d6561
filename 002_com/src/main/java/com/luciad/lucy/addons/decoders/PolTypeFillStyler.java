/*
 * Decides for each object it is given whether a closed POL shape is painted filled. The
 * constructor stores the configured type names in lower case. For each closed object, setObject
 * picks mode 2 when the object's type is one of those names and mode 0 when it is not. For mode 2
 * it also builds a translucent fill color from the line style's color and the configured alpha.
 */
package com.luciad.lucy.addons.decoders;

import java.awt.Color;
import java.util.Hashtable;

class PolTypeFillStyler extends com.luciad.format.pol.l {

  private com.luciad.view.gxy.bu fillStyle = new com.luciad.view.gxy.bu(Color.black, Color.magenta);
  private com.luciad.view.gxy.bu lineStyle = new com.luciad.view.gxy.bu(Color.black, Color.magenta);
  private int fillAlpha;
  /**
   * Only the keys are used, as a set of lower-cased, trimmed type names.
   */
  private Hashtable<String, String> filledTypes = new Hashtable<String, String>();

  public PolTypeFillStyler(String[] aFilledTypes, int aFillAlpha) {
    super();
    fillAlpha = aFillAlpha;
    setLineStyle(lineStyle);
    setFillStyle(fillStyle);
    for (String type : aFilledTypes) {
      // Null and empty entries are skipped, so a blank configuration entry adds no type.
      if (type != null && !type.isEmpty()) {
        filledTypes.put(type.toLowerCase().trim(), "fill");
      }
    }
  }

  @Override
  public final void setObject(Object aObject) {
    super.setObject(aObject);
    if (aObject instanceof com.luciad.format.pol.d) {
      com.luciad.format.pol.d polObject = (com.luciad.format.pol.d) aObject;
      if (polObject.isClosed()) {
        if (polObject.getType() != null && filledTypes.containsKey(polObject.getType().toLowerCase())) {
          Color defaultColor = ((com.luciad.view.gxy.bu) getLineStyle()).getDefaultColor();
          setMode(2);
          // The fill keeps the line color's RGB and takes only the alpha from the configuration.
          // For example, a black line with fillAlpha 150 gives the fill (0,0,0,150). An alpha
          // outside 0..255 makes the Color constructor throw here.
          fillStyle.setDefaultColor(new Color(defaultColor.getRed(), defaultColor.getGreen(), defaultColor.getBlue(), fillAlpha));
        } else {
          setMode(0);
        }
      }
    }
  }
}
