/*
 * Provides cached MIL-STD-2525 symbol icons for ILcdMS2525bCoded objects. getIcon takes the
 * object's own style or the default style and asks a code-mask map for an icon customizer;
 * minefield masks are registered in that map by the constructor. It then looks up a key made of
 * code, standard, style content and customizer id in the cache. On a miss it builds a SymbolIcon
 * from a copy of the style, so later changes to the style do not reach the cached icon.
 */
package com.luciad.symbology.milstd2525b.view;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.symbology.app6a_ms2525b.MS2525bStandardProvider;
import com.luciad.internal.symbology.app6a_ms2525b.view.SymbolIcon;
import com.luciad.internal.symbology.app6a_ms2525b.view.SymbolIconSettings;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.LinStyleUtil;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.TLcdMS2525bNode;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyle;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyled;
import com.luciad.symbology.milstd2525b.view.gxy.TLcdDefaultMS2525bStyle;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

/**
 * An {@code ILcdObjectIconProvider} which supports objects which
 * implement the {@link ILcdMS2525bCoded ILcdMS2525bCoded}
 * interface, for which the user provides the symbol code.
 * The standard of the object is used to create the icon.
 */
public class TLcdMS2525bObjectIconProvider implements ILcdObjectIconProvider {

  /**
   * Icons keyed by IconCacheKey; nothing in this class removes entries.
   */
  private final Map<Object, SymbolIcon> iconCache;
  /**
   * Read once when the provider is created and passed to every icon it builds.
   */
  private final boolean renderingFlag = SymbolIconSettings.isDefaultRenderingFlag();
  /**
   * Used for objects without their own style; setIconSize and setOutlined change this instance in
   * place, including a style passed to setDefaultStyle.
   */
  private ILcdMS2525bStyle defaultStyle = new TLcdDefaultMS2525bStyle(
      Color.BLUE,
      Color.RED,
      1,
      0,
      true,
      true,
      true,
      null,
      Color.BLUE,
      new Font("Dialog", Font.PLAIN, 10),
      Color.BLUE,
      false, false, false, false,
      0,
      64);

  private CodeMaskProviderMap customizerProvider;


  /**
   * Registers the minefield customizer provider under each minefield code mask, after resolving
   * each mask again through its MIL-STD-2525b node.
   */
  public TLcdMS2525bObjectIconProvider() {
    iconCache = new HashMap<Object, SymbolIcon>();
    customizerProvider = new CodeMaskProviderMap();

    MineTypeIconProvider minefieldIconProvider = new MineTypeIconProvider();
    for (String sidc : minefieldIconProvider.getCodeMasks()) {
      TLcdMS2525bNode node = TLcdMS2525bNode.get(sidc, ELcdMS2525Standard.MIL_STD_2525b);
      customizerProvider.register(node.getCodeMask(), minefieldIconProvider);
    }
  }

  public void setDefaultStyle( ILcdMS2525bStyle aDefaultStyle ) {
    defaultStyle = aDefaultStyle;
  }

  public ILcdMS2525bStyle getDefaultStyle() {
    return defaultStyle;
  }

  public void setIconSize( int aSize ) {
    defaultStyle.setSizeSymbol( aSize );
  }

  public int getIconSize() {
    return defaultStyle.getSizeSymbol();
  }

  /**
   * Outlined means symbol fill is disabled, so the flag is stored inverted.
   */
  public void setOutlined( boolean aIsOutlined ) {
    defaultStyle.setSymbolFillEnabled( !aIsOutlined );
  }

  public boolean getOutlined() {
    return !defaultStyle.isSymbolFillEnabled();
  }

  /**
   * Equal keys return the cached icon, so later objects with the same key get the icon built from
   * the first such object. Objects that are not ILcdMS2525bCoded raise IllegalArgumentException.
   */
  public ILcdIcon getIcon( Object aObject ) throws IllegalArgumentException {
    if (aObject instanceof ILcdMS2525bCoded) {
      ILcdMS2525bCoded symbol = (ILcdMS2525bCoded) aObject;
      String symbolCode = symbol.getMS2525Code();
      MS2525bStandardProvider standardProvider = MS2525bStandardProvider.forObject( symbol );
      ILcdMS2525bStyle symbolStyle = resolveStyle( aObject );

      SymbolIcon.IconCustomizer iconCustomizer = customizerProvider.getIconCustomizer((ILcdMS2525bCoded) aObject, symbolStyle);
      // The customizer id splits the cache by subtype, e.g. minefields with the same code but
      // different mine types; it is null when no customizer applies.
      Object subType = iconCustomizer == null ? null : iconCustomizer.getId();
      IconCacheKey key = new IconCacheKey(symbolCode, standardProvider.getStandard(), symbolStyle, subType);
      SymbolIcon icon = iconCache.get( key );
      if ( icon == null ) {
        // The icon gets a copy of the style, so later edits to the resolved style do not alter the
        // cached icon.
        TLcdDefaultMS2525bStyle style = copyStyle(symbolStyle);
        icon = new SymbolIcon( aObject, style, renderingFlag,  iconCustomizer);
        iconCache.put( key, icon );
      }
      return icon;
    }
    throw new IllegalArgumentException( getClass().getName() + " can only provide icons for objects that implement ILcdMS2525bCoded." );
  }

  /**
   * Make a copy of a MIL-STD-2525b style, to allow mutating without affecting the original styling
   * @param aSymbolStyle the original style
   * @return a copy of the input style
   */
  private static TLcdDefaultMS2525bStyle copyStyle( ILcdMS2525bStyle aSymbolStyle ) {
    // The constructor copies the core settings and the setters below copy the rest; line width is
    // set a second time.
    TLcdDefaultMS2525bStyle style = new TLcdDefaultMS2525bStyle(aSymbolStyle.getColor(), aSymbolStyle.getSelectionColor(),
                          aSymbolStyle.getLineWidth(), aSymbolStyle.getLineStyle(),
                          aSymbolStyle.isSymbolFrameEnabled(), aSymbolStyle.isSymbolFillEnabled(),
                          aSymbolStyle.isSymbolIconEnabled(), aSymbolStyle.retrieveLabels(),
                          aSymbolStyle.getLabelColor(), aSymbolStyle.getLabelFont(),
                          aSymbolStyle.getLabelFilledColor(),
                          aSymbolStyle.isLabelWithFrame(), aSymbolStyle.isLabelFilled(),
                          aSymbolStyle.isLabelWithPin(), aSymbolStyle.isLabelWithAnchor(),
                          aSymbolStyle.getLabelPosition(), aSymbolStyle.getSizeSymbol());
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

    // Affiliation colours are copied for indices 0 through 15.
    for (int i = 0; i <= 15; i++) {
      style.setAffiliationColor(i, aSymbolStyle.getAffiliationColor(i));
    }

    // Label enablement is copied only for the labels the style reports; a null label list copies
    // none.
    String[] labels = aSymbolStyle.retrieveLabels();
    if (null != labels) {
      for (String label : labels) {
        //Check values of the known labels
        style.setLabelEnabled(label, aSymbolStyle.isLabelEnabled(label));
      }
    }
    return style;
  }

  public boolean canGetIcon( Object aObject ) {
    return aObject instanceof ILcdMS2525bCoded;
  }

  private ILcdMS2525bStyle resolveStyle( Object aObject ) {
    // An object's own style is used only if it is non-null; otherwise the shared default style is
    // used.
    if ( aObject instanceof ILcdMS2525bStyled && ( (ILcdMS2525bStyled) aObject ).getMS2525bStyle() != null ) {
     return ( (ILcdMS2525bStyled) aObject ).getMS2525bStyle();
    } else {
      return defaultStyle;
    }
  }

  /**
   * Cache key that compares styles by content through LinStyleUtil rather than by identity, so
   * styles with equal content share icons.
   */
  private static class IconCacheKey {
    private final String code;
    private final ELcdMS2525Standard standard;
    private final ILcdMS2525bStyle style;
    private final Object subType;
    private final int styleHash;

    IconCacheKey(String aCode, ELcdMS2525Standard aStandard, ILcdMS2525bStyle aStyle, Object aSubType) {
      this.code = aCode;
      this.standard = aStandard;
      this.style = aStyle;
      this.subType = aSubType;
      // The style hash is computed once, from the style as it is when the key is built.
      this.styleHash = LinStyleUtil.computeHash(style);
    }

    /**
     * The customizer subtype is left out of the hash and checked only in equals, so keys that
     * differ only in subtype share a bucket.
     */
    @Override
    public int hashCode() {
      int key = 0;
      key ^= code.hashCode();
      key ^= standard.hashCode();
      key ^= styleHash;

      // spread the bits of the key
      key += ~(key << 9);
      key ^= (key >>> 14);
      key += (key << 4);
      key ^= (key >>> 10);

      return key;
    }

    @Override
    public boolean equals(Object obj) {
      if (!(obj instanceof IconCacheKey)) {
        return false;
      }
      IconCacheKey other = (IconCacheKey) obj;
      // subType may be null on both sides; otherwise it is compared with equals.
      return code.equals(other.code)
             && standard.equals(other.standard)
             && LinStyleUtil.isSameStyle(this.style, other.style)
             && (subType == null ? other.subType == null : subType.equals(other.subType));
    }

    @Override
    public String toString() {
      return "Key{" + standard + "-" + code + '[' + style + "]" + (subType != null ? "-" + subType : "") + "}";
    }
  }

  /**
   * Yields the customizer for a symbol and style, or null when the symbol needs no customization.
   */
  interface IconCustomizerProvider {
    SymbolIcon.IconCustomizer getIconCustomizer(ILcdMS2525bCoded aSymbol, ILcdMS2525bStyle aSymbolStyle);
  }

  private static class CodeMaskProviderMap implements IconCustomizerProvider {
    private final HashMap<String, IconCustomizerProvider> providers = new HashMap<String, IconCustomizerProvider>();

    /**
     * Keyed by code mask; returns the provider previously registered under that mask, or null if
     * there was none.
     */
    public IconCustomizerProvider register( String aSIDC, IconCustomizerProvider aProvider) {
      return providers.put( aSIDC, aProvider);
    }

    @Override
    public SymbolIcon.IconCustomizer getIconCustomizer(ILcdMS2525bCoded aSymbol, ILcdMS2525bStyle aSymbolStyle) {
      // Codes with no node, and masks with no registered provider, give null, which means an
      // uncustomized icon.
      TLcdMS2525bNode node = TLcdMS2525bNode.get(aSymbol.getMS2525Code(), aSymbol.getMS2525Standard());
      IconCustomizerProvider provider = node == null ? null : providers.get(node.getCodeMask());
      return provider != null ? provider.getIconCustomizer(aSymbol, aSymbolStyle) : null;
    }
  }
}
