/*
 * Saves and restores a label painter's colors, font and scaling settings under keys made of the
 * caller's prefix followed by the prefix given at construction. saveStyle and loadStyle act only
 * when the painter is a com.luciad.view.map.b.h and otherwise leave the properties alone. Both
 * pass the joined prefix to the static writeLabelStyle and readLabelStyle, which use the same
 * eight key suffixes, so a saved style reads back under the same keys.
 */
package com.luciad.internal.lucy.style.gxy;

import com.luciad.internal.lucy.util.font.FontIo;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;

public class LabelStylePersister implements StyleCodec
{

  private String prefix;

  public LabelStylePersister(String aPrefix)
  {
    prefix = aPrefix;
  }

  protected String getPrefix()
  {
    return prefix;
  }

  @Override
  public void saveStyle(ILcdGXYLayer aPainter, ILcdGXYPainter aStyle, String aPrefix, ALcyProperties aProperties)
  {
    if (aStyle instanceof com.luciad.view.map.b.h)
    {
      // The caller prefix comes first: with caller prefix "layer." and own prefix "label.", the
      // main color is stored under "layer.label.color".
      writeLabelStyle((com.luciad.view.map.b.h) aStyle, aPrefix + getPrefix(), aProperties);
    }
  }

  @Override
  public void loadStyle(ILcdGXYLayer aPainter, ILcdGXYPainter aStyle, String aPrefix, ALcyProperties aProperties)
  {
    if (aStyle instanceof com.luciad.view.map.b.h)
    {
      readLabelStyle(aProperties, aPrefix + getPrefix(), (com.luciad.view.map.b.h) aStyle);
    }
  }

  /**
   * Every value is written unconditionally, replacing any earlier value under the same key; the
   * font goes through FontIo under the labelFont key.
   */
  public static void writeLabelStyle(com.luciad.view.map.b.h aLabelStyle, String aPrefix, ALcyProperties aProperties)
  {
    aProperties.setColor(aPrefix + "color", aLabelStyle.getColor());

    aProperties.setColor(aPrefix + "colorScales", aLabelStyle.gGw());

    aProperties.setColor(aPrefix + "cornerLabelColor", aLabelStyle.gGn());
    aProperties.setColor(aPrefix + "labelColor", aLabelStyle.fmt());

    FontIo.saveFont(aProperties, aPrefix + "labelFont", aLabelStyle.art());
    aProperties.setBoolean(aPrefix + "automaticRescaling", aLabelStyle.gHQ());
    aProperties.setBoolean(aPrefix + "scaled", aLabelStyle.gHL());
    aProperties.setInt(aPrefix + "scaleDistance", aLabelStyle.gHP());
  }

  /**
   * Each lookup passes the style's current value as its default, so a key that is absent keeps
   * that setting as it is, and an empty property set changes nothing.
   */
  public static void readLabelStyle(ALcyProperties aProperties, String aPrefix, com.luciad.view.map.b.h aLabelStyle)
  {
    aLabelStyle.setColor(aProperties.getColor(aPrefix + "color", aLabelStyle.getColor()));

    aLabelStyle.dI(aProperties.getColor(aPrefix + "colorScales", aLabelStyle.gGw()));

    aLabelStyle.dG(aProperties.getColor(aPrefix + "cornerLabelColor", aLabelStyle.gGn()));
    aLabelStyle.ck(aProperties.getColor(aPrefix + "labelColor", aLabelStyle.fmt()));

    // The font follows the same rule, with the current font handed to FontIo.loadFont as the
    // fallback.
    aLabelStyle.setLabelFont(FontIo.loadFont(aProperties, aPrefix + "labelFont", aLabelStyle.art()));
    aLabelStyle.wG(aProperties.getBoolean(aPrefix + "automaticRescaling", aLabelStyle.gHQ()));
    aLabelStyle.wF(aProperties.getBoolean(aPrefix + "scaled", aLabelStyle.gHL()));
    aLabelStyle.afB(aProperties.getInt(aPrefix + "scaleDistance", aLabelStyle.gHP()));
  }
}
