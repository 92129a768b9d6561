/*
 * Builds and caches icons for MIF objects from their styles, so equal styles share one icon
 * instance. getIcon looks the object's style up in the cache and, on a miss, createIcon picks the
 * builder by style kind. Symbol styles render a glyph from a system symbol font that is created
 * once and reused while its size matches, or the default icon if that font is missing. Text styles
 * render a glyph in the style's own font, and all other styles render a point icon.
 */
package com.luciad.format.mif.symbol;

import com.luciad.format.mif.MifObject;
import com.luciad.format.mif.MifPointStyle;
import com.luciad.format.mif.MifStyle;
import com.luciad.format.mif.MifSymbolStyle;
import com.luciad.format.mif.MifTextStyle;
import com.luciad.gui.CharacterIcon;
import com.luciad.gui.DefaultIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.PointIcon;

import java.awt.Font;
import java.util.Hashtable;

/**
 * <p>Provides icons for MIF objects, based on their style.</p>
 * <p>Symbol styles and text styles are shown as character icons; other styles are shown
 * as a point icon.</p>
 */
class MifIconProvider implements ILcdObjectIconProvider {

  private static final String SYMBOL_FONT_NAME = "MapInfo Symbols";

  /**
   * Once set to false this is never reset, so after one failed font lookup every later symbol icon
   * is the default icon.
   */
  private boolean symbolFontUsable = true;

  private ILcdIcon defaultIcon;
  /**
   * Keyed by the style object itself, so cache hits depend on MifStyle equality; the cache only
   * grows.
   */
  private Hashtable<MifStyle, ILcdIcon> iconCache;

  /**
   * Reused across symbol styles of the same size and rebuilt when a style of another size arrives.
   */
  private Font symbolFont;

  /**
   * <p>Constructs a <code>MifIconProvider</code> with a default icon.</p>
   */
  public MifIconProvider() {
    this(new DefaultIcon());
  }

  /**
   * <p>Constructs a <code>MifIconProvider</code></p>
   *
   * @param aDefaultIcon a default icon to be used in case one can not be provided
   */
  public MifIconProvider(ILcdIcon aDefaultIcon) {
    defaultIcon = aDefaultIcon;
    iconCache = new Hashtable<MifStyle, ILcdIcon>();
  }

  @Override
  public ILcdIcon getIcon(Object aObject) throws IllegalArgumentException {
    if (!(aObject instanceof MifObject)) {
      throw new IllegalArgumentException("Cannot return MIF icon for given object [" + aObject.toString() + "]");
    }
    MifObject feature = (MifObject) aObject;
    MifStyle style = feature.getStyle();
    ILcdIcon icon = iconCache.get(style);
    if (icon == null) {
      icon = createIcon(style);
      iconCache.put(style, icon);
    }
    return icon;
  }

  public boolean canGetIcon(Object aObject) {
    return aObject instanceof MifObject;
  }

  private ILcdIcon createIcon(MifStyle aStyle) {
    if (aStyle instanceof MifSymbolStyle) {
      return createSymbolIcon((MifSymbolStyle) aStyle);
    } else if (aStyle instanceof MifTextStyle) {
      return createTextIcon((MifTextStyle) aStyle);
    } else {
      // Any style that is neither a symbol nor a text style must be a MifPointStyle, or this cast
      // fails.
      return createPointIcon((MifPointStyle) aStyle);
    }
  }

  private ILcdIcon createSymbolIcon(MifSymbolStyle aSymbolStyle) {
    if (!symbolFontUsable) {
      return defaultIcon;
    }

    // The cached font is kept only if it exists, still carries the symbol font name and has the
    // style's size; for example, a cached 12-point font and a 16-point style cause a new 16-point
    // font.
    if ((symbolFont == null) ||
        (symbolFont.getFamily().indexOf(SYMBOL_FONT_NAME) < 0) ||
        (symbolFont.getName().indexOf(SYMBOL_FONT_NAME) < 0) ||
        (symbolFont.getSize() != aSymbolStyle.getSize())
        ) {
      symbolFont = new Font(SYMBOL_FONT_NAME, Font.PLAIN, aSymbolStyle.getSize());
      // When the named font is not installed, AWT substitutes another family, so the name test
      // fails here and the provider falls back for good.
      if ((symbolFont.getFamily().indexOf(SYMBOL_FONT_NAME) < 0) ||
          (symbolFont.getName().indexOf(SYMBOL_FONT_NAME) < 0)) {
        // Font not available on the system
        symbolFontUsable = false;
        symbolFont = null;
        return defaultIcon;
      }
    }

    // The glyph drawn is the one just after the style's character code.
    return new CharacterIcon(
        (char) (aSymbolStyle.getCharacterCode() + 1),
        symbolFont,
        aSymbolStyle.getColor()
    );
  }

  private ILcdIcon createTextIcon(MifTextStyle aTextStyle) {
    return new CharacterIcon(
        (char) aTextStyle.getCharacterCode(),
        aTextStyle.getFont(),
        aTextStyle.getColor(),
        aTextStyle.getRotation() * 0.017453292519943295
    );
  }

  private ILcdIcon createPointIcon(MifPointStyle aPointStyle) {
    return new PointIcon(
        aPointStyle.getPointColor()
    );
  }
}
