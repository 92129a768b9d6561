package com.luciad.format.mif.gxy;

import com.luciad.format.mif.ILcdMIFSymbol;
import com.luciad.format.mif.TLcdMIFCustomBitmapSymbol;
import com.luciad.format.mif.TLcdMIFMapInfo3Symbol;
import com.luciad.format.mif.TLcdMIFTrueTypeSymbol;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.gui.TLcdTTFIcon;
import com.luciad.util.TLcdConstant;

import java.awt.Font;
import java.io.IOException;
import java.util.Hashtable;

/**
 * This icon provider creates and caches the icons used to paint MIF symbols.
 */
public class TLcdMIFSymbolIconProvider {

  // Font used to paint MapInfo 3 symbols.
  private static final String FONT_FAMILY_NAME = "MapInfo Symbols";
  // The default GXY icon to display if the MapInfo Symbols font is not available.
  private ILcdIcon defaultIcon;
  // Cache for GXY icons.
  private Hashtable iconCache;
  /**
   * Once false, this stays false for the life of this provider, and the font lookup is never
   * retried.
   */
  private boolean fontAvailable;
  private Font symbolFont;

  /**
   * Constructs a GXY icon provider.
   */
  public TLcdMIFSymbolIconProvider() {
    this(new TLcdSymbol());
  }

  /**
   * Constructs a GXY icon provider.
   *
   * @param aDefaultIcon the icon to return for MapInfo 3 symbols if the MapInfo Symbols font is
   *                     not available.
   */
  public TLcdMIFSymbolIconProvider(ILcdIcon aDefaultIcon) {
    fontAvailable = true;
    // Hashtable rejects null keys and values. getIcon(null) therefore throws, and so does a null
    // default icon once it has to be cached.
    iconCache = new Hashtable();
    defaultIcon = aDefaultIcon;
  }

  /**
   * Returns an icon for the MIF symbol. It is cached by this provider.
   *
   * @param aMIFSymbol the symbol to paint.
   * @return the icon for the symbol.
   */
  public ILcdIcon getIcon(ILcdMIFSymbol aMIFSymbol) {
    // The cache is keyed by the symbol object, so symbols that compare equal share one icon.
    ILcdIcon lcdsymbol = (ILcdIcon) iconCache.get(aMIFSymbol);
    if (lcdsymbol == null) {
      lcdsymbol = createIcon(aMIFSymbol);
      iconCache.put(aMIFSymbol, lcdsymbol);
    }
    return lcdsymbol;
  }

  /**
   * Returns an icon for the MIF symbol
   *
   * @param mifSymbol the symbol to paint
   * @return icon for the given MIF symbol
   */
  private ILcdIcon createIcon(ILcdMIFSymbol mifSymbol) {
    ILcdIcon icon;
    // Symbols that are neither MapInfo 3 nor TrueType are cast to custom bitmap symbols, and any
    // other class throws ClassCastException.
    if (mifSymbol instanceof TLcdMIFMapInfo3Symbol) {
      icon = createMapInfo3Icon((TLcdMIFMapInfo3Symbol) mifSymbol);
    } else if (mifSymbol instanceof TLcdMIFTrueTypeSymbol) {
      icon = createTrueTypeIcon((TLcdMIFTrueTypeSymbol) mifSymbol);
    } else {
      // It's a bitmap symbol
      icon = createBitmapIcon((TLcdMIFCustomBitmapSymbol) mifSymbol);
    }
    return icon;
  }

  /**
   * Creates an icon for the given MapInfo 3 type symbol. The symbol is retrieved from the MapInfo Symbols font,
   * which must exist on your local system. If it doesn't, the default icon is returned instead.
   *
   * @param aMapInfo3Symbol a MapInfo 3 symbol
   * @return an icon based on the given MIF symbol
   */
  private ILcdIcon createMapInfo3Icon(TLcdMIFMapInfo3Symbol aMapInfo3Symbol) {
    // if font is not available, just return default symbol
    if (!fontAvailable) {
      return defaultIcon;
    }

    // if we don't have a symbol font, or if the font is not the MapInfo Symbols,
    // or if the size isn't the required size, create a new symbol font
    if ((symbolFont == null) ||
        (symbolFont.getFamily().indexOf(FONT_FAMILY_NAME) < 0) ||
        (symbolFont.getName().indexOf(FONT_FAMILY_NAME) < 0) ||
        (symbolFont.getSize() != aMapInfo3Symbol.getSize())) {

      // The Font constructor falls back to another family when the named one is missing, so the
      // family and name checks below are how a missing font is detected.
      symbolFont = new Font(FONT_FAMILY_NAME, Font.PLAIN, aMapInfo3Symbol.getSize());

      // if the created font is not the MapInfo Symbols font, the font is not available,
      // so just use default symbol
      if ((symbolFont.getFamily().indexOf(FONT_FAMILY_NAME) < 0) ||
          (symbolFont.getName().indexOf(FONT_FAMILY_NAME) < 0)) {
        fontAvailable = false;
        symbolFont = null;
        return defaultIcon;
      }

    }

    // The font character is one above the symbol shape number.
    int loFontChar = aMapInfo3Symbol.getShape() + 1;
    // For example, shape 34 gives character 35.
    return new TLcdTTFIcon((char) loFontChar, symbolFont, aMapInfo3Symbol.getColor());
  }

  /**
   * The method to create an icon for the given MapInfo TrueType symbol.
   *
   * @param aTrueTypeSymbol a TrueType symbol
   * @return a suitable icon for the given symbol
   */
  private ILcdIcon createTrueTypeIcon(TLcdMIFTrueTypeSymbol aTrueTypeSymbol) {
    // The rotation is given in degrees and converted to radians: 90 gives about 1.571.
    return new TLcdTTFIcon(
        (char) aTrueTypeSymbol.getShape(),
        aTrueTypeSymbol.getFont(),
        aTrueTypeSymbol.getColor(),
        aTrueTypeSymbol.getRotation() * TLcdConstant.DEG2RAD
    );
  }

  /**
   * The method to create an icon for the given Custom bitmap symbol type.
   *
   * @param aCustomBitmapSymbol a custom bitmap symbol
   * @return a suitable icon for the given symbol
   */
  private ILcdIcon createBitmapIcon(TLcdMIFCustomBitmapSymbol aCustomBitmapSymbol) {
    // Any IOException while reading or recoloring the bitmap falls back to an unrecolored image
    // icon for the same file.
    try {
      return new CustomBitmapIcon(aCustomBitmapSymbol);
    } catch (IOException e) {
      // if the bitmap can't be read, fall back to a plain image icon for the file
      return new TLcdImageIcon(aCustomBitmapSymbol.getFilename());
    }
  }

}
