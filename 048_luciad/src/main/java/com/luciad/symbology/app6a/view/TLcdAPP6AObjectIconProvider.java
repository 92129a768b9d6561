package com.luciad.symbology.app6a.view;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.symbology.app6a_ms2525b.TLinAPP6;
import com.luciad.internal.symbology.app6a_ms2525b.view.MilitarySymbolIcon;
import com.luciad.internal.symbology.app6a_ms2525b.view.MilsymIconFontSettings;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.icon.IconCacheSettings;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.util.TLinLRUCache;
import com.luciad.internal.view.common.TLinMilitarySymbolStyleAccessor;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.app6a.model.TLcdAPP6ANode;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyle;
import com.luciad.symbology.view.common.ILcdStyledMilitarySymbol;
import com.luciad.symbology.view.common.TLcdMilitarySymbolStyle;
import com.luciad.util.ILcdCloneable;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Icon provider for APP6A objects. The icons produced by this provider depend on an
 * {@link ILcdAPP6AStyle}.
 */
public class TLcdAPP6AObjectIconProvider implements ILcdObjectIconProvider {

  /**
   * Icons are cached per StyleCacheKey, so symbols with the same code, standard, customizer id and
   * equal style share one icon. The cache is bounded by IconCacheSettings.getMaxCacheSize() and
   * drops old entries once full.
   */
  private final Map<Object, MilitarySymbolIcon> styleCache = new TLinLRUCache( IconCacheSettings.getMaxCacheSize() );

  /**
   * Read once when the provider is built. Later changes to the setting do not affect this
   * instance.
   */
  private final boolean highQuality = MilsymIconFontSettings.isForceIconFontFromStyle();
  /**
   * Fallback style for objects that do not implement ILcdStyledMilitarySymbol. It is replaced,
   * never null, through the setters below.
   */
  private TLcdMilitarySymbolStyle defaultStyle = new TLcdMilitarySymbolStyle(
      Color.BLUE,
      Color.RED, 1,
      0, true, true, true, null,
      Color.BLUE,
      new Font( "Dialog", Font.PLAIN, 10 ),
      Color.BLUE, false,
      false, false, false, 0,
      64
  );

  /**
   * Maps SIDC nodes to the providers of extra icon variants. It is only filled in the constructor.
   */
  private final CustomizerRegistry customizers = new CustomizerRegistry();

  public TLcdAPP6AObjectIconProvider() {
    ObstacleIconCustomizer provider = new ObstacleIconCustomizer();
    // Each map entry is standard to SIDC, while TLcdAPP6ANode.get takes the code first, hence the
    // swapped arguments. One obstacle node is registered per standard.
    provider.getStandardSidcs().entrySet().stream()
            .map( entry -> TLcdAPP6ANode.get( entry.getValue(), entry.getKey() ) )
            .forEach( node -> customizers.register( node, provider ) );
  }

  /**
   * @deprecated Use {@link #setDefaultMilitarySymbolStyle(TLcdMilitarySymbolStyle)} instead
   */
  @Deprecated
  public void setDefaultStyle( ILcdAPP6AStyle aDefaultAPP6AStyle ) {
    // The wrapper becomes the default style, so getDefaultMilitarySymbolStyle returns the wrapper
    // and not the passed style.
    defaultStyle = TLinMilitarySymbolStyleAccessor.wrapMilitarySymbolStyle( aDefaultAPP6AStyle );
  }

  /**
   * @deprecated Use {@link #getDefaultMilitarySymbolStyle()} instead
   */
  @Deprecated
  public ILcdAPP6AStyle getDefaultStyle() {
    // The cast only holds when the current default style's delegate implements ILcdAPP6AStyle.
    // Otherwise it throws ClassCastException.
    return (ILcdAPP6AStyle) TLinMilitarySymbolStyleAccessor.getMilitarySymbolStyleDelegate( defaultStyle );
  }

  /**
   * Sets the style that will be used during the creation of icons
   *
   * @param aDefaultStyle The style
   */
  public void setDefaultMilitarySymbolStyle( TLcdMilitarySymbolStyle aDefaultStyle ) {
    // Rejects null with a NullPointerException, so resolveStyle always has a style to fall back
    // on.
    defaultStyle = Objects.requireNonNull( aDefaultStyle );
  }

  /**
   * Returns the style that is used during the creation of icons
   *
   * @return The style
   */
  public TLcdMilitarySymbolStyle getDefaultMilitarySymbolStyle() {
    return defaultStyle;
  }

  /**
   * @deprecated Use {@code getDefaultMilitarySymbolStyle().setSizeSymbol(aSize)} instead
   */
  @Deprecated
  public void setIconSize( int aSize ) {
    // Changes the shared default style in place. Cached icons keep their own cloned style, so they
    // are not repainted with the new size.
    defaultStyle.setSizeSymbol( aSize );
  }

  /**
   * @deprecated Use {@code getDefaultMilitarySymbolStyle().getSizeSymbol()} instead
   */
  @Deprecated
  public int getIconSize() {
    return defaultStyle.getSizeSymbol();
  }

  /**
   * @deprecated Use {@code getDefaultMilitarySymbolStyle().setSymbolFillEnabled(false)} instead
   */
  @Deprecated
  public void setOutlined( boolean aIsOutlined ) {
    // Outlined is the inverse of fill: true disables the fill.
    defaultStyle.setSymbolFillEnabled( !aIsOutlined );
  }

  /**
   * @deprecated Use {@code !getDefaultMilitarySymbolStyle().isSymbolFillEnabled()} instead
   */
  @Deprecated
  public boolean getOutlined() {
    return !defaultStyle.isSymbolFillEnabled();
  }

  /**
   * @inheritDoc
   * @throws IllegalArgumentException If the object is not instance of ILcdAPP6ACoded
   */
  @Override
  public ILcdIcon getIcon( Object aObject ) throws IllegalArgumentException {
    // Only ILcdAPP6ACoded objects are accepted. This must stay in step with canGetIcon.
    if ( aObject instanceof ILcdAPP6ACoded) {
      ILcdAPP6ACoded symbol = (ILcdAPP6ACoded) aObject;
      String symbolCode = symbol.getAPP6ACode();
      TLinAPP6 app6a = TLinAPP6.fromObject( symbol );

      ILinMilitarySymbolStyle symbolStyle = resolveStyle( aObject );
      // Null when no customizer is registered for the symbol's node, or the registered one
      // declines.
      MilitarySymbolIcon.IconCustomizer iconCustomizer = customizers.getCustomizer( symbol, symbolStyle );
      // The customizer id becomes part of the key, so symbols with the same SIDC and style but
      // different customizers, such as different obstacle types, get separate icons.
      Object subType = iconCustomizer == null ? null : iconCustomizer.getId();
      StyleCacheKey styleCacheKey = new StyleCacheKey( symbolCode, app6a.getStandard(), symbolStyle, subType );

      MilitarySymbolIcon icon = styleCache.get( styleCacheKey );
      if ( icon == null ) {
        //Clone the style if it's not already in the cache.
        if ( symbolStyle instanceof ILcdCloneable ) {
          // The icon gets its own clone. Later edits to the live style the object hands out cannot
          // alter a cached icon.
          ILinMilitarySymbolStyle style = (ILinMilitarySymbolStyle) ( (ILcdCloneable) symbolStyle ).clone();
          icon = new MilitarySymbolIcon( aObject, style, highQuality, iconCustomizer );
          styleCache.put( styleCacheKey, icon );
        } else {
          // Reached only on a cache miss. Because a non-cloneable style is never cached, every
          // call with such a style fails here.
          throw new IllegalArgumentException( "Expected the symbology style to implement ILcdCloneable. Style class: " + symbolStyle.getClass().getName() );
        }
      }
      // Equal keys return the same instance, so callers share the icon.
      return icon;
    } else {
      throw new IllegalArgumentException( getClass().getName() + " can only provide icons for objects that implement ILcdAPP6ACoded." );
    }
  }

  @Override
  public boolean canGetIcon( Object aObject ) {
    // Must accept exactly what getIcon accepts without throwing.
    return ( aObject instanceof ILcdAPP6ACoded);
  }

  /**
   * Resolves the style to use for the given object. This will use the style defined by the given object if it
   * implements {@link ILcdStyledMilitarySymbol}, or fall back to the default style otherwise.
   *
   * @param aObject The object for which to resolve the symbol style
   * @return The symbol style.
   * @see #getDefaultMilitarySymbolStyle()
   */
  private ILinMilitarySymbolStyle resolveStyle( Object aObject ) {
    TLcdMilitarySymbolStyle objectStyle;
    // An object's own style wins over the default style.
    if ( aObject instanceof ILcdStyledMilitarySymbol ) {
      objectStyle = ( (ILcdStyledMilitarySymbol) aObject ).getMilitarySymbolStyle();
    } else {
      objectStyle = defaultStyle;
    }
    // The internal delegate is what the cache key hashes and compares, and what the icon clones.
    return TLinMilitarySymbolStyleAccessor.getMilitarySymbolStyleDelegate( objectStyle );
  }

  /**
   * Provides extra customization data for icons that have multiple representations based on data that is not encoded in the SIDC.
   */
  interface IconCustomizerProvider {
    /**
     * Returns the {@link MilitarySymbolIcon.IconCustomizer} to use rendering the given symbol.
     *
     * @param aSymbol      The symbol to render
     * @param aSymbolStyle The style that will be used
     * @return The specific customizer to use for this symbol, or {@code null} if no suitable customizer can be found.
     */
    MilitarySymbolIcon.IconCustomizer getCustomizer( ILcdAPP6ACoded aSymbol, ILinMilitarySymbolStyle aSymbolStyle );
  }

  private static class CustomizerRegistry implements IconCustomizerProvider {

    /**
     * One provider per node. Registering a node again replaces the earlier provider.
     */
    private final Map<TLcdAPP6ANode, IconCustomizerProvider> providers = new HashMap<>();

    public IconCustomizerProvider register( TLcdAPP6ANode aAPP6ANode, IconCustomizerProvider aProvider ) {
      // Returns the replaced provider, or null if the node was new.
      return providers.put( aAPP6ANode, aProvider );
    }

    @Override
    public MilitarySymbolIcon.IconCustomizer getCustomizer( ILcdAPP6ACoded aSymbol, ILinMilitarySymbolStyle aSymbolStyle ) {
      // Codes with no known node, or nodes with no provider, yield no customizer.
      TLcdAPP6ANode node = TLcdAPP6ANode.get( aSymbol.getAPP6ACode(), aSymbol.getAPP6Standard() );
      IconCustomizerProvider provider = node == null ? null : providers.get( node );
      return provider != null ? provider.getCustomizer( aSymbol, aSymbolStyle ) : null;
    }
  }

  /**
   * Cache key for styleCache. Styles are compared with MilitarySymbolUtil.stylesEqual rather than
   * equals. Any two styles it calls equal must also get the same computeStyleHashCode, or equal
   * keys land in different buckets.
   */
  private static class StyleCacheKey {

    private final String code;
    private final ELcdAPP6Standard standard;
    private final ILinMilitarySymbolStyle style;
    private final Object subType;
    private final int styleHash;

    StyleCacheKey( String aCode, ELcdAPP6Standard aStandard, ILinMilitarySymbolStyle aStyle, Object aSubType ) {
      this.code = aCode;
      this.standard = aStandard;
      this.style = aStyle;
      this.subType = aSubType;
      // The hash is captured once at construction, while the stored style stays a live reference.
      this.styleHash = MilitarySymbolUtil.computeStyleHashCode( style );
    }

    @Override
    public int hashCode() {
      // Hashes the same fields that equals compares, with styleHash standing in for the style.
      return Objects.hash( code, standard, subType, styleHash );
    }

    @Override
    public boolean equals( Object obj ) {
      if ( obj instanceof StyleCacheKey ) {
        StyleCacheKey other = (StyleCacheKey) obj;
        return Objects.equals( code, other.code )
               && Objects.equals( standard, other.standard )
               && Objects.equals( subType, other.subType )
               && MilitarySymbolUtil.stylesEqual( style, other.style );
      } else {
        return false;
      }
    }

    @Override
    public String toString() {
      return "StyleCacheKey{" + standard + "-" + code + "[" + style + "]}";
    }
  }
}
