/*
 * Turns a symbol kind plus style values into an ILcdIcon. createIcon picks a concrete icon for the
 * ELinSymbol, then wraps it with the pixel offset and, when requested, a halo. useOrientation
 * tells whether a kind must be rotated. The two private helpers wrap a hierarchy code in a coded
 * object and ask the matching MS2525 or APP6 icon provider to draw it.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.icon;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdBoxIcon;
import com.luciad.gui.TLcdHaloIcon;
import com.luciad.gui.TLcdTextIcon;
import com.luciad.internal.samples.common.gui.EmptyIcon;
import com.luciad.internal.samples.symbology.common.Symbology;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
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

public final class TLinSymbolIconFactory
{

  public static ILcdIcon createIcon( Object aCodedObject, ILinMilitarySymbolStyle aSymbologyStyle, ELinSymbol aType, int aSize, boolean aDashed, Color aColor, String aText, Color aBackground, int aHaloThickness, Color aHaloColor, Font aFont, String aHierarchy,
                                     int aOffsetX, int aOffsetY )
  {
    // The style's line width is used as the stroke for most of the kinds below.
    int aLineWidth = aSymbologyStyle.getLineWidth();
    ILcdIcon icon = null;
    boolean iconHasHalo = false;
    // CIRCLE, TRIANGLE, RECT and PLUS have codes below 1000, so they reach this branch and are
    // drawn as TLcdSymbol types.
    if ( aType.getType() < 1000 ) {
      icon = new LineWidthSymbolIcon( aType.getType(), aSize, aColor, aLineWidth );
    } else if ( aType == ELinSymbol.CARET ) {
      icon = new CaretIcon( aSize, aSize, aLineWidth, aDashed, aColor );
    } else if ( aType == ELinSymbol.WIDE_CARET ) {
      // The wide caret gets half the size as its second dimension; with size 20 the values are 20
      // and 10.
      icon = new CaretIcon( aSize, aSize / 2, aLineWidth, aDashed, aColor );
    } else if ( aType == ELinSymbol.WIND ) {
      icon = new WindIcon( aCodedObject, aSymbologyStyle, true, true );
    } else if ( aType == ELinSymbol.VERTICAL_LINE ) {
      icon = new VerticalLineIcon( aSize, aLineWidth, aDashed, aColor );
    } else if ( aType == ELinSymbol.TEXT ) {
      // For TEXT, aFont must be non-null, and its point size is replaced by aSize.
      icon = TLcdTextIcon.newBuilder()
                         .line( aText )
                         .foreground( aColor )
                         .font( aFont.deriveFont( (float) aSize ) )
                         .build();
      // The background is a filled, frameless box wrapped around the text so that it is drawn
      // behind it.
      if ( aBackground != null ) {
        icon = TLcdBoxIcon.newBuilder()
                          .icon( icon )
                          .frame( false )
                          .filled( true )
                          .fillColor( aBackground )
                          .build();
      }
      if ( aHaloThickness > 0 ) {
        icon = new TLcdHaloIcon( icon, aHaloColor, aHaloThickness );
        iconHasHalo = true;
      }
    } else if ( aType == ELinSymbol.AIRFIELD ) {
      icon = new AirfieldIcon( aSize, aLineWidth, aColor );
    } else if ( aHierarchy != null ) {
      Symbology symbology = Symbology.fromName( aType.name().toLowerCase() );
      if ( symbology.getStandard() instanceof ELcdMS2525Standard ) {
        icon = createMS2525bIcon( aHierarchy, aSize, (ELcdMS2525Standard) symbology.getStandard() );
      } else {
        icon = createAPP6AIcon( aHierarchy, aSize, (ELcdAPP6Standard) symbology.getStandard() );
      }
    } else if ( aType == ELinSymbol.EXCLAMATION ) {
      icon = new ExclamationIcon( aSize, aColor, aSymbologyStyle.getLineWidth() );
    } else if ( aType == ELinSymbol.RADIOTOWER ) {
      icon = new RadioTowerIcon( aSize, aSymbologyStyle.getLineWidth(), aColor );
    } else if ( aType == ELinSymbol.FRIENDLY_OCCUPIED ) {
      icon = new FriendlyOccupiedIcon( aSymbologyStyle.getLineWidth(), aColor );
    } else if ( aType == ELinSymbol.CIRCLE_CROSS ) {
      icon = new CircleCrossIcon( aSize, aLineWidth, aColor );
    } else if ( aType == ELinSymbol.EMPTY ) {
      icon = new EmptyIcon( aSize, aSize );
    }
    // A kind with no branch, such as MS2525B with a null hierarchy, leaves icon null, and null is
    // returned without an offset or a halo.
    if ( icon != null ) {
      // The offset is applied before the generic halo, so that halo surrounds the shifted icon. A
      // TEXT halo was already added inside the offset.
      icon = IconOffsetUtil.withOffset( icon, aOffsetX, aOffsetY );
      if ( aHaloThickness > 0 && !iconHasHalo ) {
        icon = TLinLineStyleUtil.withHalo( icon, aHaloThickness, aHaloColor );
      }
    }
    return icon;
  }

  /**
   * WIND, VERTICAL_LINE and FRIENDLY_OCCUPIED always report true. Every other kind returns
   * aOriented unchanged.
   */
  public static boolean useOrientation( ELinSymbol aType, boolean aOriented )
  {
    boolean useOrientation = aOriented;
    if ( aType.getType() >= 1000 ) {
      if ( aType == ELinSymbol.WIND ) {
        useOrientation = true;
      } else if ( aType == ELinSymbol.VERTICAL_LINE ) {
        useOrientation = true;
      } else if ( aType == ELinSymbol.FRIENDLY_OCCUPIED ) {
        useOrientation = true;
      }
    }
    return useOrientation;
  }

  private static ILcdIcon createMS2525bIcon( String aHierarchy, int aSize, final ELcdMS2525Standard aStandard )
  {
    TLcdMS2525bObjectIconProvider provider = new TLcdMS2525bObjectIconProvider();
    // The size is set on the provider's default style before getIcon, so the returned icon is
    // built at aSize.
    provider.getDefaultStyle().setSizeSymbol( aSize );
    final String code = aHierarchy;
    // The coded object returns the hierarchy as its code and reports zero text modifiers with null
    // keys and values, so the icon is built from the code and standard alone.
    ILcdMS2525bCoded coded = new ILcdMS2525bCoded()
    {
      @Override
      public String getMS2525Code()
      {
        return code;
      }

      @Override
      public ELcdMS2525Standard getMS2525Standard()
      {
        return aStandard;
      }

      @Override
      public int getTextModifierCount()
      {
        return 0;
      }

      @Override
      public String getTextModifierKey( int aIndex )
      {
        return null;
      }

      @Override
      public String getTextModifierKeyDisplayName( String aTextModifierKey )
      {
        return null;
      }

      @Override
      public String getTextModifierValue( String aTextModifierKey )
      {
        return null;
      }

      @Override
      public String getTextModifierValue( int aIndex )
      {
        return null;
      }

    };
    return provider.getIcon( coded );
  }

  private static ILcdIcon createAPP6AIcon( String aHierarchy, int aSize, final ELcdAPP6Standard aStandard )
  {
    TLcdAPP6AObjectIconProvider provider = new TLcdAPP6AObjectIconProvider();
    provider.getDefaultStyle().setSizeSymbol( aSize );
    final String code = aHierarchy;
    // Mirrors the MS2525 helper for APP6: the hierarchy becomes the code, and there are no text
    // modifiers.
    ILcdAPP6ACoded coded = new ILcdAPP6ACoded()
    {
      @Override
      public String getAPP6ACode()
      {
        return code;
      }

      @Override
      public ELcdAPP6Standard getAPP6Standard()
      {
        return aStandard;
      }

      @Override
      public int getTextModifierCount()
      {
        return 0;
      }

      @Override
      public String getTextModifierKey( int aIndex )
      {
        return null;
      }

      @Override
      public String getTextModifierKeyDisplayName( String aTextModifierKey )
      {
        return null;
      }

      @Override
      public String getTextModifierValue( String aTextModifierKey )
      {
        return null;
      }

      @Override
      public String getTextModifierValue( int aIndex )
      {
        return null;
      }

    };
    return provider.getIcon( coded );
  }

}
