/*
 * Supplies cached icons for objects that carry an APP6A code, and throws for any other object.
 * getIcon picks a style, either the object's own when it is ILcdAPP6AStyled with a non-null style
 * or else the provider's default style. It then looks up an IconKey built from the code, the
 * standard and that style. On a miss it builds a SymbolIcon from a copy of the style and stores it
 * under the key. The size and outlined accessors read and change the default style object in place
 * rather than replacing it.
 */
package com.luciad.symbology.app6a.view;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.symbology.app6a_ms2525b.APP6AStandardSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.view.SymbolIconSettings;
import com.luciad.internal.symbology.app6a_ms2525b.view.SymbolIcon;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.LinStyleUtil;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyle;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyled;
import com.luciad.symbology.app6a.view.gxy.TLcdDefaultAPP6AStyle;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

public class TLcdAPP6AObjectIconProvider implements ILcdObjectIconProvider {

  // This map is used as cache.
  private final Map<Object, SymbolIcon> iconCache = new HashMap<Object, SymbolIcon>();
  /**
   * Read once when the provider is constructed and passed unchanged to every SymbolIcon it
   * creates.
   */
  private final boolean iconEnabled = SymbolIconSettings.isDefaultRenderingFlag();

  /**
   * Used for every coded object that offers no style of its own. setIconSize and setOutlined
   * change this object, and setDefaultStyle replaces it.
   */
  private ILcdAPP6AStyle defaultStyle = new TLcdDefaultAPP6AStyle(
      Color.BLUE,                         // color
      Color.RED,                          // selectionColor
      1,                                  // lineWidth
      ILcdAPP6AStyle.PLAIN,               // lineStyle
      true,                               // symbolFrameEnabled
      true,                               // symbolFillEnabled
      true,                               // symbolIconEnabled
      (String[]) null,                    // labels
      Color.BLUE,                         // labelColor
      new Font("Dialog", Font.PLAIN, 10), // labelFont
      Color.BLUE,                         // labelFilledColor
      false,                              // labelWithFrame
      false,                              // labelFilled
      false,                              // labelWithPin
      false,                              // labelWithAnchor
      ILcdAPP6AStyle.EAST,                // labelPosition
      64 // Symbol size
      );

  public void setDefaultStyle(ILcdAPP6AStyle aDefaultAPP6AStyle) {
    defaultStyle = aDefaultAPP6AStyle;
  }

  public ILcdAPP6AStyle getDefaultStyle() {
    return defaultStyle;
  }

  /**
   * A key built after this call hashes the new size, so later lookups create fresh icons, while
   * icons already cached keep the size of their own copied style.
   */
  public void setIconSize(int aSize) {
    defaultStyle.setSizeSymbol(aSize);
  }

  public int getIconSize() {
    return defaultStyle.getSizeSymbol();
  }

  /**
   * Outlined is stored as the inverse of symbol fill, so setOutlined(true) turns fill off and
   * getOutlined then returns true.
   */
  public void setOutlined(boolean aIsOutlined) {
    defaultStyle.setSymbolFillEnabled(!aIsOutlined);
  }

  public boolean getOutlined() {
    return !defaultStyle.isSymbolFillEnabled();
  }

  @Override
  public ILcdIcon getIcon(Object aObject) throws IllegalArgumentException {
    // Callers can avoid the exception by checking canGetIcon first, which applies the same
    // instanceof test.
    if (aObject instanceof ILcdAPP6ACoded) {
      ILcdAPP6ACoded symbol = (ILcdAPP6ACoded) aObject;
      String symbolCode = symbol.getAPP6ACode();
      APP6AStandardSymbology app6a = APP6AStandardSymbology.forObject(symbol);
      ILcdAPP6AStyle symbolStyle = resolveStyle(aObject);

      // The key holds the resolved style itself, not the copy, so the next lookup compares against
      // the style as it is at that moment.
      IconKey key = new IconKey(symbolCode, app6a.getStandard(), symbolStyle);
      SymbolIcon icon = iconCache.get(key);
      if (icon == null) {
        // The icon gets its own style object, so later edits to the shared or per-object style do
        // not change the style object this icon was built with.
        TLcdDefaultAPP6AStyle style = copyStyle(symbolStyle);
        icon = new SymbolIcon(aObject, style, iconEnabled, null);
        iconCache.put(key, icon);
      }
      return icon;
    } else {
      throw new IllegalArgumentException(getClass().getName() + " can only provide icons for objects that implement ILcdAPP6ACoded.");
    }
  }

  /**
   * The constructor takes the main fields, and the setters below copy the remaining properties one
   * by one.
   */
  private static TLcdDefaultAPP6AStyle copyStyle(ILcdAPP6AStyle aSymbolStyle) {
    TLcdDefaultAPP6AStyle style = new TLcdDefaultAPP6AStyle(
        aSymbolStyle.getColor(),
        aSymbolStyle.getSelectionColor(),
        aSymbolStyle.getLineWidth(),
        aSymbolStyle.getLineStyle(),
        aSymbolStyle.isSymbolFrameEnabled(),
        aSymbolStyle.isSymbolFillEnabled(),
        aSymbolStyle.isSymbolIconEnabled(),
        aSymbolStyle.retrieveLabels(),
        aSymbolStyle.getLabelColor(),
        aSymbolStyle.getLabelFont(),
        aSymbolStyle.getLabelFilledColor(),
        aSymbolStyle.isLabelWithFrame(),
        aSymbolStyle.isLabelFilled(),
        aSymbolStyle.isLabelWithPin(),
        aSymbolStyle.isLabelWithAnchor(),
        aSymbolStyle.getLabelPosition(),
        aSymbolStyle.getSizeSymbol());
    style.setFilledColor(aSymbolStyle.getFilledColor());
    style.setForcedColor(aSymbolStyle.getForcedColor());
    style.setLineWidth(aSymbolStyle.getLineWidth());
    style.setFilled(aSymbolStyle.isFilled());

    style.setLabelFrameColor(aSymbolStyle.getLabelFrameColor());
    style.setLabelFramePadding(aSymbolStyle.getLabelFramePadding());

    style.setOffset(aSymbolStyle.getOffsetX(), aSymbolStyle.getOffsetY());
    style.setLabelFontScalingEnabled(aSymbolStyle.isLabelFontScalingEnabled());

    style.setAffiliationColorEnabled(aSymbolStyle.isAffiliationColorEnabled());
    style.setCornerSmoothness(aSymbolStyle.getCornerSmoothness());
    style.setArrowCurvedness(aSymbolStyle.getArrowCurvedness());
    style.setFillPercentage(aSymbolStyle.getFillPercentage());
    style.setAlternateFillColor(aSymbolStyle.getAlternateFillColor());
    style.setHaloEnabled(aSymbolStyle.isHaloEnabled());
    style.setLabelHaloEnabled(aSymbolStyle.isLabelHaloEnabled());
    style.setHaloColor(aSymbolStyle.getHaloColor());
    style.setLabelHaloColor(aSymbolStyle.getLabelHaloColor());
    style.setHaloThickness(aSymbolStyle.getHaloThickness());
    style.setLabelHaloThickness(aSymbolStyle.getLabelHaloThickness());

    // Copies affiliation colors for codes 0 (PENDING) through 15 (FAKER), which is 16 entries, so
    // codes 16 and 17 are not covered by this loop.
    for (int i = ILcdAPP6AStyle.AFFILIATION_PENDING; i <= ILcdAPP6AStyle.AFFILIATION_FAKER; ++i) {
      style.setAffiliationColor(i, aSymbolStyle.getAffiliationColor(i));
    }

    // Copy the labels
    String[] labels = aSymbolStyle.retrieveLabels();
    // With no labels, no per-label enabled state is copied.
    if (null != labels) {
      for (String label : labels) {
        style.setLabelEnabled(label, aSymbolStyle.isLabelEnabled(label));
      }
    }
    return style;
  }

  @Override
  public boolean canGetIcon(Object aObject) {
    return aObject instanceof ILcdAPP6ACoded;
  }

  /**
   * Falls back to the default style both for objects that are not ILcdAPP6AStyled and for styled
   * objects whose style is null.
   */
  private ILcdAPP6AStyle resolveStyle(Object aObject) {
    if (aObject instanceof ILcdAPP6AStyled && ((ILcdAPP6AStyled) aObject).getAPP6AStyle() != null) {
      ILcdAPP6AStyled styled = (ILcdAPP6AStyled) aObject;
      return styled.getAPP6AStyle();
    } else {
      return defaultStyle;
    }
  }

  /**
   * Hash key for the icon cache that combines code, standard and style, compared by style content
   * through LinStyleUtil.
   */
  private static class IconKey {
    private final String code;
    private final ELcdAPP6Standard standard;
    private final ILcdAPP6AStyle style;
    private final int styleHash;

    IconKey(String aCode, ELcdAPP6Standard aStandard, ILcdAPP6AStyle aStyle) {
      code = aCode;
      standard = aStandard;
      style = aStyle;
      // Computed once here, so later changes to the style object do not change this key's hash.
      styleHash = LinStyleUtil.computeHash(style);
    }

    @Override
    public int hashCode() {
      int key = 0;
      key ^= code.hashCode();
      key ^= standard.hashCode();
      key ^= styleHash;
      // These shift-and-add steps spread the XOR of the three hashes across all bits. For example,
      // starting from 1 the first step gives 1 + ~512 = -512.
      key += ~(key << 9);
      key ^= (key >>> 14);
      key += (key << 4);
      key ^= (key >>> 10);
      return key;
    }

    @Override
    public boolean equals(Object obj) {
      if (!(obj instanceof IconKey)) {
        return false;
      }
      IconKey other = (IconKey) obj;
      // Does not compare styleHash and relies on isSameStyle for the style part.
      return (code.equals(other.code)) &&
             (standard.equals(other.standard)) &&
             (LinStyleUtil.isSameStyle(style, other.style));
    }

    @Override
    public String toString() {
      return "Key{" + standard + "-" + code + "[" + style + "]}";
    }
  }
}
