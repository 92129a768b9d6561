package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.util.TLinMultiKeyCache;
import com.luciad.internal.view.common.TLinMilitarySymbolStyleAccessor;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.view.common.TLcdMilitarySymbolStyle;
import com.luciad.util.TLcdOutOfBoundsException;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.lang.ref.WeakReference;

/**
 * Holds state for one object at a time (object, styles, icon offsets, saved font) and reuses
 * scratch points across calls, so one instance should paint only one object at a time.
 */
class SymbolLabelPainter {

  private final int rowCount;
  private final double iconScaleX;
  private final double iconScaleY;
  private final double iconOffsetY;
  private final LabelTemplate[] labels;
  private final float fontScale;
  private final ILcdObjectIconProvider ms2525bIconProvider;
  private final ILcdObjectIconProvider app6aIconProvider;
  private int iconCenterOffsetX;
  private int iconCenterOffsetY;

  private Object object;
  private ILinMilitarySymbolStyle objectStyle;
  private ILinMilitarySymbolStyle defaultStyle;

  //some scratch buffers
  private final TLcdXYZPoint scratchPoint3D = new TLcdXYZPoint();
  private final Point scratchAwtPoint = new Point();
  private final TLcdXYZPoint scratchPoint3DOut = new TLcdXYZPoint();

  private final TLinMultiKeyCache<WeakReference<Rectangle2D>> labelBoundsCache = new TLinMultiKeyCache<>();

  private Font savedFont;

  public SymbolLabelPainter(int aRowCount, double aScaleIconX, double aScaleIconY, double aOffsetIconY, LabelTemplate[] aLabels, float aFontScale) {
    ms2525bIconProvider = IconProviderHolder.getIconProvider();
    app6aIconProvider = APP6AIconProviderHolder.getIconProvider();

    rowCount = aRowCount;
    iconScaleX = aScaleIconX;
    iconScaleY = aScaleIconY;
    iconOffsetY = aOffsetIconY;
    labels = aLabels;
    fontScale = aFontScale;
  }

  public void setObject( Object aObject ) {
    object = aObject;
    // With a null object the previous object style and icon offsets are kept.
    if ( aObject != null ) {
      objectStyle = MilitarySymbolUtil.getMilitarySymbolStyle2( aObject );
      ILcdIcon icon = getIcon( aObject );
      iconCenterOffsetX = TLinSymbologyPainterUtility.getIconCenterOffsetX( icon );
      iconCenterOffsetY = TLinSymbologyPainterUtility.getIconCenterOffsetY( icon );
    }
  }

  public void setDefaultStyle( ILinMilitarySymbolStyle aDefaultStyle ) {
    defaultStyle = aDefaultStyle;
  }

  private ILcdPoint getFocusPoint( Object aObject ) {
    return TLinSymbologyPainterUtility.getFocusPoint( aObject );
  }

  /**
   * When the user has chosen to render the painters as default, then use the default symbol style
   * <p/>
   * When the user has chosen to render the symbolization as tied to the object, try and get the symbolization from
   * the object, if it doesn't exist, follow up with the default symbol style
   */
  protected ILinMilitarySymbolStyle getStyle() {
    //this happens when the user has chosen to use the symbol properties from the object:
    if ( objectStyle != null ) {
      return objectStyle;
    }
    //if no binding between the object and the symbol properties exists, then follow up with the default symbol style
    if ( defaultStyle == null ) {
      // The default style is derived once from whichever object is current and then reused for
      // later objects until setDefaultStyle replaces it.
      defaultStyle = TLinSymbologyPainterUtility.getDefaultStyle( object );
    }
    return defaultStyle;
  }

  private ILcdIcon getIcon( Object aObject ) {
    if ( aObject instanceof ILcdMS2525bCoded ) {
      return ms2525bIconProvider.getIcon( aObject );
    } else if ( aObject instanceof ILcdAPP6ACoded ) {
      return app6aIconProvider.getIcon( aObject );
    }
    // Objects of neither coded type get no icon, and the icon center offsets are then computed
    // from null.
    return null;
  }

  public void applyLabelFont( Graphics aGraphics ) {
    Font font = computeLabelFont( aGraphics );
    if ( font != null ) {
      // The previous font is saved only when a font is applied, so restoreLabelFont does nothing
      // after a call that returned null.
      savedFont = aGraphics.getFont();
      aGraphics.setFont( font );
    }
  }

  public void restoreLabelFont( Graphics aGraphics ) {
    if ( savedFont != null ) {
      aGraphics.setFont( savedFont );
      // Clearing it makes a second restore a no-op; apply and restore must be called in pairs.
      savedFont = null;
    }
  }

  private Font computeLabelFont( Graphics aGraphics ) {
    // Exact float comparison: any other scale derives a new size, for example 1.5 times a 12 pt
    // label font gives 18 pt.
    if ( fontScale == 1.0 ) {
      // No scaling: use label font from the style
      return TLinGraphicStyleSupport.getLabelFont( getStyle() );
    } else if ( getStyle().getLabelFont() != null ) {
      // Scaled up or down
      return getStyle().getLabelFont()
                       .deriveFont( fontScale * TLinGraphicStyleSupport.getLabelFont( getStyle() ).getSize2D() );
    } else {
      // Null leaves the graphics font unchanged.
      return null;
    }
  }

  /**
   * Returns the bounds of a String. For each String, the result is calculated only once,
   * then cached.
   */
  private Rectangle2D getStringBounds( String aLabelText, Graphics aGraphics ) {
    // The key is font, halo thickness and text, not the Graphics, so bounds measured with the
    // first Graphics are reused for later ones.
    TLinMultiKeyCache.ReferenceList<Object> keys =
        new TLinMultiKeyCache.ReferenceList<>();
    keys.add( TLinGraphicStyleSupport.getLabelFont( getStyle() ), false );
    keys.add( getStyle().getLabelHaloThickness(), false );
    keys.add( aLabelText, false );

    Rectangle2D stringBounds = null;
    WeakReference<Rectangle2D> weakReference = labelBoundsCache.get( keys );
    if ( weakReference != null ) {
      stringBounds = weakReference.get();
    }
    if ( stringBounds == null ) {
      stringBounds = LabelGeometryUtil.getLabelBounds( aLabelText, aGraphics );
      // Weak references let cached bounds be collected; a cleared entry is simply measured again.
      labelBoundsCache.put( keys, new WeakReference<>( stringBounds ) );
    }
    return stringBounds;

  }

  /**
   * @param aContext   the current view context
   * @param aGraphics  the graphics to use for font metrics, not necessarily the one that we will paint to
   * @param aLabelInfo Information about the labels that were painted, and where they were painted.
   */
  public final void paintLabels( Object aContext, Graphics aGraphics, LabelCollection aLabelInfo ) {
    ILinMilitarySymbolStyle style = getStyle();
    ILcdPoint focusPoint = getFocusPoint( object );
    // paint the label
    int iconSizeX = (int) ( style.getSizeSymbol() * iconScaleX );
    int iconSizeY = (int) ( style.getSizeSymbol() * iconScaleY );
    int decalX = style.getOffsetX();
    int decalY = style.getOffsetY();


    try {
      // If the focus point cannot be mapped, the out-of-bounds exception is caught below and no
      // labels are added for this object.
      Point awtPoint = LabelGeometryUtil.toAwtPoint( aContext, focusPoint, scratchPoint3D, scratchAwtPoint, scratchPoint3DOut );
      int x = awtPoint.x - iconSizeX / 2 + iconCenterOffsetX + decalX;
      int y = awtPoint.y - iconSizeY / 2 + iconCenterOffsetY + (int) ( iconOffsetY * style.getSizeSymbol() ) + decalY;

      // rowCount must be nonzero; integer division drops the remainder.
      int yIncrement = iconSizeY / rowCount;

      PlacedLabel[] labelInfos = new PlacedLabel[labels.length];
      int sampleHeight = 0;
      // Starts at 1 so at least one row of label height is counted.
      int maxRowIndex = 1;
      for ( int i = 0; i < labels.length; i++ ) {
        LabelTemplate label = labels[i];
        String labelText = composeLabel( object, style, label.getModifierSeparator(), label.getModifiers() );
        Rectangle2D stringBounds = labelText == null ? null : getStringBounds( labelText, aGraphics );

        if ( label.getPosition().getRowIndex() + 1 > maxRowIndex ) {
          maxRowIndex = label.getPosition().getRowIndex() + 1;
        }
        if ( stringBounds != null ) {
          // Only the last measured label's height is kept, so all labels are treated as one
          // height.
          sampleHeight = (int) stringBounds.getHeight();
        }
        labelInfos[i] = new PlacedLabel( label, stringBounds, labelText );
        int spacing = 6;
        //this special case enables showing a label half outside of the icon bounds,
        //in practice this is not a worry when using a label font of reasonable size
        if ( label.getPosition().getColumn() == LabelAlignment.MIDDLE &&
             label.getPosition().getRowIndex() >= 0 &&
             label.getPosition().getRowIndex() < rowCount &&
             stringBounds != null &&
             stringBounds.getWidth() >= iconSizeX - ( spacing - 1 ) ) {
          // Compensate to center the label
          int xIncreaseFactor = (int) stringBounds.getWidth() + spacing - iconSizeX;
          // Widening changes x and iconSizeX for every later label too. Example: icon width 40 and
          // text width 50 gives an increase of 16, width 56, and x moves left by 8.
          iconSizeX += xIncreaseFactor;
          x -= xIncreaseFactor / 2;
        }
      }

      // Example: label height 12 and highest row index 2 give 12 * 3 = 36.
      int globalLabelHeight = sampleHeight * maxRowIndex;
      if ( !getStyle().isLabelFontScalingEnabled() ) {
        // With icon height 30 and global height 36 this gives -3, which moves the start up by 3.
        // With three rows the increment becomes 36 / 3 + 2 = 14.
        int yAdjustmentFactor = ( iconSizeY - globalLabelHeight ) / 2;
        yIncrement = ( globalLabelHeight ) / rowCount + 2;//amount of additional spacing between the labels
        if ( yAdjustmentFactor <= 0 ) {
          //shift the beginning higher up so that the labels center around the center of the icon
          y += yAdjustmentFactor;
        } else {
          //increase the spacing to take up the unused space
          yIncrement += 2 * yAdjustmentFactor / rowCount;
        }
      }

      for ( PlacedLabel labelInfo : labelInfos ) {
        String labelText = labelInfo.getLabelText();
        if ( labelText != null ) {
          // Labels without text are skipped, because computeLabelBounds needs non-null string
          // bounds.
          Rectangle bounds = computeLabelBounds( labelInfo.getLabel().getPosition(), labelInfo.getStringBounds(), x, y, yIncrement, iconSizeX );
          TLcdXYZPoint labelPos = new TLcdXYZPoint( bounds.getX(), bounds.getY(), 0 );
          String[] labels = new String[]{labelText};
          TLcdXYBounds labelBounds = new TLcdXYBounds( bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight() );
          aLabelInfo.addLabel( labelInfo.getLabel().getModifierTexts(), labels, labelPos, labelBounds );
        }
      }
    } catch ( TLcdOutOfBoundsException e ) {
      //cannot draw
    }
  }

  private Rectangle computeLabelBounds( LabelPosition aPosition, Rectangle2D aStringBounds, int aXCoord, int aYCoord,
                                        int aYIncrement, int aIconSizeX ) {

    int y = computeRowY( aPosition, aYCoord, aYIncrement, aStringBounds );
    int x = computeColumnX( aPosition, aXCoord, aIconSizeX );
    x = applyHorizontalAlignment( x, aPosition, aStringBounds );

    return new Rectangle( x, y, (int) aStringBounds.getWidth(), (int) aStringBounds.getHeight() );
  }

  private int computeRowY( LabelPosition aPosition, int aYCoord, int aYIncrement, Rectangle2D aStringBounds ) {
    int y = aYCoord + aPosition.getRowIndex() * aYIncrement;
    // Centers the text in its row slot, for example (14 - 12) / 2 = 1 pixel down.
    return y + (int) ( ( aYIncrement - aStringBounds.getHeight() ) / 2 );
  }

  private int computeColumnX( LabelPosition aPosition, int aXCoord, int aIconSizeX ) {
    switch ( aPosition.getColumn() ) {
      case LEFT:
        return aXCoord;
      case MIDDLE:
        return aXCoord + aIconSizeX / 2;
      case RIGHT:
        return aXCoord + aIconSizeX;
      default:
        // Only LEFT, MIDDLE and RIGHT are handled; any other column fails painting with an
        // exception.
        throw new IllegalArgumentException( "Unknown column: " + aPosition.getColumn() );
    }
  }

  private int applyHorizontalAlignment( int aX, LabelPosition aPosition, Rectangle2D aStringBounds ) {
    switch ( aPosition.getAlignment() ) {
      case LEFT:
        // A 2 pixel gap keeps left- and right-aligned text off the column edge.
        return aX + 2;
      case CENTER:
        return aX - (int) aStringBounds.getWidth() / 2;
      case RIGHT:
        return aX - (int) aStringBounds.getWidth() - 2;
      default:
        throw new IllegalArgumentException( "Unknown column alignment: " + aPosition.getAlignment() );
    }
  }

  public static String composeLabel( Object aObject, TLcdMilitarySymbolStyle aStyle, String aModifierSeparator, LabelModifier... aModifiers ) {
    ILinMilitarySymbolStyle MilitarySymbolStyle = TLinMilitarySymbolStyleAccessor.getMilitarySymbolStyleDelegate( aStyle );
    return composeLabel( aObject, MilitarySymbolStyle, aModifierSeparator, aModifiers );
  }

  public static String composeLabel( Object aObject, ILinMilitarySymbolStyle aStyle, String aModifierSeparator, LabelModifier... aModifiers ) {
    String label = null;
    // Null modifier texts are skipped, and the separator goes only between non-null parts.
    // Example: "A", null, "B" with "/" gives "A/B". If every part is null, the result is null.
    for ( LabelModifier modifier : aModifiers ) {
      String nextLabel = modifier.getLabel( aObject, aStyle );
      if ( label == null ) {
        label = nextLabel;
      } else if ( nextLabel != null ) {
        label = label + aModifierSeparator + nextLabel;
      }
    }
    return label;
  }
}
