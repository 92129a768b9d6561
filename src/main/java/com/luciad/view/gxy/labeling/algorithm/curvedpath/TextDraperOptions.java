/*
 * Bundles the text and drawing settings that the label iterator reads from a label's properties
 * and applies to the text draper before placing.
 */
package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import java.awt.Font;

class TextDraperOptions {
  String text;
  boolean haloEnabled;
  int haloThickness;
  Font font;
  double characterSpacing;

  TextDraperOptions(String aText, boolean aHaloEnabled, int aHaloThickness, Font aFont, double aCharacterSpacing) {
    text = aText;
    haloEnabled = aHaloEnabled;
    haloThickness = aHaloThickness;
    font = aFont;
    characterSpacing = aCharacterSpacing;
  }
}
