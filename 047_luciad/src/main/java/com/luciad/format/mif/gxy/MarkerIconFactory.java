package com.luciad.format.mif.gxy;

import com.luciad.format.mif.DefaultMifStyle;
import com.luciad.format.mif.FontSymbol;
import com.luciad.format.mif.LabelSymbol;
import com.luciad.format.mif.MifStyle;
import com.luciad.gui.CharIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ScalableImageIcon;
import com.luciad.gui.SymbolIcon;

import java.awt.Font;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Factory class for creating icons for MIF marker points.
 *
 */
public class MarkerIconFactory {
  private static final String SYMBOL_FONT_NAME = "MapInfo Symbols";

  private ILcdIcon fallbackIcon; // the fallback icon to be used if the font cannot be loaded.
  private Hashtable iconCache = new Hashtable();
  /**
   * Starts true and is set false at most once. After that, every default marker gets the fallback
   * icon without the font being tried again.
   */
  private boolean symbolFontAvailable = true;
  private Font symbolFont;

  /**
   * Creates a symbol factory that uses SymbolIcon as fallback icon.
   */
  public MarkerIconFactory() {
    this(new SymbolIcon());
  }

  /**
   * Creates a symbol factory that uses a given icon as fallback icon. If the
   * symbol font cannot be loaded, this icon is used.
   */
  public MarkerIconFactory(ILcdIcon aFallbackIcon) {
    fallbackIcon = aFallbackIcon;
  }

  /**
   * Returns an icon that paints the marker defined by the given style.
   * The icons are cached per style.
   */
  public ILcdIcon getIcon(MifStyle aStyle) {
    // Hashtable rejects null keys, so a null style throws NullPointerException. Icons are never
    // evicted from this cache.
    ILcdIcon icon = (ILcdIcon) iconCache.get(aStyle);
    if (icon == null) {
      icon = createIcon(aStyle);
      iconCache.put(aStyle, icon);
    }
    return icon;
  }

  private ILcdIcon createIcon(MifStyle aMifStyle) {
    if (aMifStyle instanceof DefaultMifStyle) {
      return createSymbolIcon((DefaultMifStyle) aMifStyle);
    } else if (aMifStyle instanceof FontSymbol) {
      return createTextIcon((FontSymbol) aMifStyle);
    } else {
      // Any style that is neither a DefaultMifStyle nor a FontSymbol is cast to LabelSymbol. A
      // style of any other class fails with ClassCastException.
      return createImageIcon((LabelSymbol) aMifStyle);
    }
  }

  // default MapInfo marker or symbol font. See also DefaultMifStyle.

  private ILcdIcon createSymbolIcon(DefaultMifStyle aMifStyle) {
    if (!symbolFontAvailable) {
      return fallbackIcon;
    }
    // Only one symbol font is kept. It is rebuilt when the requested size differs from the last
    // one, or when the stored font is not the symbol family.
    if (symbolFont == null || symbolFont.getFamily().indexOf(SYMBOL_FONT_NAME) < 0 ||
      symbolFont.getName().indexOf(SYMBOL_FONT_NAME) < 0 ||
      symbolFont.getSize() != aMifStyle.getSize()) {

      symbolFont = new Font(SYMBOL_FONT_NAME, Font.PLAIN, aMifStyle.getSize());
      // the font falls back to another family when the symbol font is not installed
      if (symbolFont.getFamily().indexOf(SYMBOL_FONT_NAME) < 0 ||
        symbolFont.getName().indexOf(SYMBOL_FONT_NAME) < 0) {
        symbolFontAvailable = false;
        symbolFont = null;
        return fallbackIcon;
      }
    }
    // the character in the symbol font is the symbol code plus one
    return new CharIcon((char)(aMifStyle.getSymbolCode() + 1), symbolFont, aMifStyle.getColor());
  }

  // Symbol requested from a font.

  private ILcdIcon createTextIcon(FontSymbol aSymbol) {
    // Rotation is given in degrees and multiplied by pi/180. For example, 90 becomes about 1.571
    // radians.
    return new CharIcon((char)aSymbol.getSymbolCode(), aSymbol.getFont(),
            aSymbol.getColor(), aSymbol.getRotation() * 0.017453292519943295);
  }

  // Symbol requested from an image.

  private ILcdIcon createImageIcon(LabelSymbol aSymbol) {
    try {
      return new TintedImageIcon(aSymbol);
    } catch (IOException e) {
      // In the failure case load the image via the default icon behavior.
      return new ScalableImageIcon(aSymbol.getName());
    }
  }
}
