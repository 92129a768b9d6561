/*
 * Builds the icon for one ELinSymbol value. Values below 1000 go straight to an outlined symbol
 * with that number as its type. Each other value selects a dedicated icon class or a MIL-STD-2525
 * or APP-6 icon provider. Every built icon is then wrapped with the requested offset, and it gets
 * a halo when a positive halo thickness is asked for, unless it already draws its own. A separate
 * check tells label code whether to follow the icon orientation.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.icon;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.gui.TLinTextIcon;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.WindIcon;
import com.luciad.internal.view.lightspeed.style.TLinLineStyleUtil;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.app6a.view.TLcdAPP6AObjectIconProvider;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.view.TLcdMS2525bObjectIconProvider;

import java.awt.Color;
import java.awt.Font;

/**
 * Provides icons for predefined symbols.
 */
public final class TLinSymbolIconFactory {

  /**
   * Returns a pre-defined symbol.
   *
   * @param aCodedObject the object.
   * @param aSymbologyStyle the symbology style
   * @param aType the symbol type.
   * @param aSize the symbol size.
   * @param aDashed true for a dashed symbol, false for a solid symbol.
   * @return the predefined symbol with the provided properties.
   */
  public static ILcdIcon createIcon(Object aCodedObject, ILinSymbologyStyle aSymbologyStyle, ELinSymbol aType, int aSize, boolean aDashed, Color aColor,
                                    String aText, Color aBackground, int aHaloThickness, Color aHaloColor, Font aFont, String aHierarchy, int aOffsetX, int aOffsetY) {
    // The style is read before any branch, so it must be non-null for every type, even those that
    // ignore the line width. A null aType fails on the next line.
    int aLineWidth = aSymbologyStyle.getLineWidth();
    ILcdIcon symbol = null;
    boolean iconHasHalo = false;
    // CIRCLE, TRIANGLE and RECT carry 0, 8 and 2, which are passed unchanged as the symbol type.
    // Every other constant is 1000 or more and is matched by identity below.
    if (aType.getType() < 1000) {
      symbol = new OutlinedSymbolIcon(aType.getType(), aSize, aColor, aLineWidth);
    } else if (aType == ELinSymbol.CARET) {
      symbol = new CaretIcon(aSize, aSize, aLineWidth, aDashed, aColor);
    } else if (aType == ELinSymbol.WIDE_CARET) {
      // This caret has the same width as CARET but half the height: size 16 gives a 16 by 8 caret
      // before the line-width padding.
      symbol = new CaretIcon(aSize, aSize / 2, aLineWidth, aDashed, aColor);
    } else if (aType == ELinSymbol.WIND) {
      // The wind icon is built from the coded object and the style alone; size, color and dashing
      // are not passed.
      symbol = new WindIcon(aCodedObject, aSymbologyStyle, true, true);
    } else if (aType == ELinSymbol.VERTICAL_LINE) {
      symbol = new VerticalLineIcon(aSize, aLineWidth, aDashed, aColor);
    } else if (aType == ELinSymbol.TEXT) {
      // The text font is aFont resized to aSize points, so aFont must be non-null here. The halo
      // goes into the text icon itself, and iconHasHalo stops a second halo from being added
      // below.
      symbol = new TLinTextIcon(aText, aColor, aBackground, aFont.deriveFont((float) aSize), aHaloThickness, aHaloColor);
      iconHasHalo = true;
    } else if (aType == ELinSymbol.AIRFIELD) {
      symbol = new AirfieldIcon(aSize, aLineWidth, aColor);
    } else if (aType == ELinSymbol.MS2525B) {
      symbol = createMs2525Icon(aHierarchy, aSize, ELcdMS2525Standard.MIL_STD_2525b);
    } else if (aType == ELinSymbol.MS2525C) {
      symbol = createMs2525Icon(aHierarchy, aSize, ELcdMS2525Standard.MIL_STD_2525c);
    } else if (aType == ELinSymbol.APP6A) {
      symbol = createApp6Icon(aHierarchy, aSize, ELcdAPP6Standard.APP_6A);
    } else if (aType == ELinSymbol.APP6B) {
      symbol = createApp6Icon(aHierarchy, aSize, ELcdAPP6Standard.APP_6B);
    } else if (aType == ELinSymbol.APP6C) {
      symbol = createApp6Icon(aHierarchy, aSize, ELcdAPP6Standard.APP_6C);
    } else if (aType == ELinSymbol.EXCLAMATION) {
      symbol = new ExclamationIcon(aSize, aColor, aSymbologyStyle.getLineWidth());
    } else if (aType == ELinSymbol.RADIOTOWER) {
      symbol = new RadioTowerIcon(aSize, aSymbologyStyle.getLineWidth(), aColor);
    } else if (aType == ELinSymbol.FRIENDLY_OCCUPIED) {
      symbol = new FriendlyOccupiedIcon(aSymbologyStyle.getLineWidth(), aColor);
    } else if (aType == ELinSymbol.CIRCLE_CROSS) {
      symbol = new CircleCrossIcon(aSize, aLineWidth, aColor);
    } else if (aType == ELinSymbol.EMPTY) {
      symbol = new EmptyIcon(aSize, aSize);
    }
    // symbol stays null only if a provider yields null; then nothing is wrapped and null is
    // returned.
    if (symbol != null) {
      symbol = IconOffsetUtil.wrap(symbol, aOffsetX, aOffsetY);
      // The halo is added around the offset wrapper, not the bare icon, and a thickness of 0 or
      // less adds none.
      if (aHaloThickness > 0 && !iconHasHalo) {
        symbol = TLinLineStyleUtil.withHalo(symbol, aHaloThickness, aHaloColor);
      }
    }
    return symbol;
  }

  /**
   * Checks if the icon orientation should be used by the label.
   *
   * @param aType the type of the symbol
   * @param aOriented original orientation used by the label
   * @return true if the icon orientation should be used false otherwise.
   */
  public static boolean useOrientation(ELinSymbol aType, boolean aOriented) {
    // WIND, VERTICAL_LINE and FRIENDLY_OCCUPIED always report true. Every other type returns
    // aOriented unchanged, so this method never turns orientation off.
    boolean useOrientation = aOriented;
    if (aType.getType() >= 1000) {
      if (aType == ELinSymbol.WIND) {
        useOrientation = true;
      } else if (aType == ELinSymbol.VERTICAL_LINE) {
        useOrientation = true;
      } else if (aType == ELinSymbol.FRIENDLY_OCCUPIED) {
        useOrientation = true;
      }
    }
    return useOrientation;
  }


  private static ILcdIcon createMs2525Icon(String aHierarchy, int aSize, final ELcdMS2525Standard aStandard) {
    // A fresh provider is created on every call, and its default style is sized to aSize before
    // the icon is requested.
    TLcdMS2525bObjectIconProvider provider = new TLcdMS2525bObjectIconProvider();
    provider.getDefaultStyle().setSizeSymbol(aSize);
    final String code = aHierarchy;
    // This minimal coded object reports aHierarchy as the code and the given standard. It returns
    // a text modifier count of 0 and null for every modifier lookup, so the icon is requested
    // without text modifiers.
    ILcdMS2525bCoded c = new ILcdMS2525bCoded() {
      @Override
      public String getMS2525Code() {
        return code;
      }

      @Override
      public ELcdMS2525Standard getMS2525Standard() {
        return aStandard;
      }

      @Override
      public int getTextModifierCount() {
        return 0;
      }

      @Override
      public String getTextModifierKey(int aIndex) {
        return null;
      }

      @Override
      public String getTextModifierKeyDisplayName(String aTextModifierKey) {
        return null;
      }

      @Override
      public String getTextModifierValue(String aTextModifierKey) {
        return null;
      }

      @Override
      public String getTextModifierValue(int aIndex) {
        return null;
      }
    };

    return provider.getIcon(c);
  }

  private static ILcdIcon createApp6Icon(String aHierarchy, int aSize, final ELcdAPP6Standard aStandard) {
    // Follows the same steps as createMs2525Icon, using an APP-6 provider and a coded object for
    // the given APP-6 standard.
    TLcdAPP6AObjectIconProvider provider = new TLcdAPP6AObjectIconProvider();
    provider.getDefaultStyle().setSizeSymbol(aSize);
    final String code = aHierarchy;
    ILcdAPP6ACoded c = new ILcdAPP6ACoded() {
      @Override
      public String getAPP6ACode() {
        return code;
      }

      @Override
      public ELcdAPP6Standard getAPP6Standard() {
        return aStandard;
      }

      @Override
      public int getTextModifierCount() {
        return 0;
      }

      @Override
      public String getTextModifierKey(int aIndex) {
        return null;
      }

      @Override
      public String getTextModifierKeyDisplayName(String aTextModifierKey) {
        return null;
      }

      @Override
      public String getTextModifierValue(String aTextModifierKey) {
        return null;
      }

      @Override
      public String getTextModifierValue(int aIndex) {
        return null;
      }
    };

    return provider.getIcon(c);
  }

}
