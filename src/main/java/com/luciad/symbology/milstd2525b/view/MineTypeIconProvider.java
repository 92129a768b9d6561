/*
 * Supplies icon customizers for minefield symbols, which replace each oval part of the symbol's
 * vector icon with a scaled icon of the symbol for the minefield's mine type. The set of minefield
 * code masks is built once from the minefield SIDCs. getIconCustomizer matches a symbol's code
 * mask against that set, finds the mine type and hands out one shared customizer per mine type.
 * That customizer's createIcon copies the hierarchy icon's parts and wraps each oval in a
 * MineTypeOvalIcon, whose paint draws the mine symbol scaled and re-centred inside the oval's box.
 */
package com.luciad.symbology.milstd2525b.view;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdResizeableIcon;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.samples.symbology.common.ms2525.StyledMS2525bObject;
import com.luciad.internal.symbology.app6a_ms2525b.model.MinefieldSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.view.IconWrapper;
import com.luciad.internal.symbology.app6a_ms2525b.view.SymbolIcon;
import com.luciad.internal.symbology.app6a_ms2525b.view.SymbolIconSettings;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.TLinSymbologyPainterUtility;
import com.luciad.internal.view.TLinVectorIcon;
import com.luciad.internal.view.TLinVectorIconOval;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bObject;
import com.luciad.symbology.milstd2525b.model.TLcdMS2525bNode;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyle;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Special {@code IconCustomizerProvider} for minefield symbols: the oval parts of their icons are replaced
 * by an icon that also paints the symbol of the mine type.
 */
class MineTypeIconProvider implements TLcdMS2525bObjectIconProvider.IconCustomizerProvider {

  /**
   * Code masks of every minefield SIDC, each resolved under MIL-STD-2525b, filled once in the
   * static block below.
   */
  private static final HashSet<String> codeMasks = new HashSet<String>();
  static {
    for (String sidc : MinefieldSymbology.getMinefieldSidcs()) {
      TLcdMS2525bNode node = TLcdMS2525bNode.get(sidc, ELcdMS2525Standard.MIL_STD_2525b);
      codeMasks.add(node.getCodeMask());
    }
  }

  // icon customizers per mine type
  private final HashMap<MinefieldSymbology.MineType, SymbolIcon.IconCustomizer> customizersByMineType = new HashMap<MinefieldSymbology.MineType, SymbolIcon.IconCustomizer>();

  /**
   * Returns null for symbols whose code has no node, whose code mask is not a minefield mask, or
   * whose mine type cannot be found; otherwise it returns the customizer for that mine type.
   */
  @Override
  public SymbolIcon.IconCustomizer getIconCustomizer( ILcdMS2525bCoded aSymbol,
                                ILcdMS2525bStyle aSymbolStyle ){
    TLcdMS2525bNode node = TLcdMS2525bNode.get(aSymbol.getMS2525Code(), aSymbol.getMS2525Standard());
    if ( node != null && codeMasks.contains(node.getCodeMask()) ) {
      MinefieldSymbology.MineType mineType = MinefieldSymbology.findMineType( aSymbol );
      if ( mineType == null ) {
        return null;
      }

      // Locking on the map makes concurrent callers create at most one customizer per mine type,
      // so every caller gets the same instance for a given mine type.
      synchronized ( customizersByMineType ) {
        SymbolIcon.IconCustomizer customizer = customizersByMineType.get(mineType);
        if ( customizer == null ) {
          customizer = new MineTypeCustomizer(mineType);
          customizersByMineType.put( mineType, customizer );
        }
        return customizer;
      }
    }
    return null;
  }

  /**
   * Returns the static set itself, not a copy; the object icon provider registers this provider
   * under each of these masks.
   */
  public Collection<String> getCodeMasks() {
    return codeMasks;
  }

  /**
   * Customizer bound to one mine type; its id is the mine type, so icons for different mine types
   * get different cache keys.
   */
  private static class MineTypeCustomizer implements SymbolIcon.IconCustomizer {
    private final MinefieldSymbology.MineType mineType;

    public MineTypeCustomizer( MinefieldSymbology.MineType aMineType ) {
      mineType = aMineType;
    }

    @Override
    public Object getId() {
      return mineType;
    }

    @Override
    public  IconWrapper createIcon(
        String aSymbologyCode,
        CommonSymbology aSymbologyStandard,
        ILinSymbologyStyle aSymbologyStyle,
        IconWrapper aHierarchyIcon
    ) {
      // Without a hierarchy icon there is nothing to customize, so no icon is returned.
      if ( aHierarchyIcon == null ) {
        return null;
      }

      TLinVectorIcon vectorIcon = aHierarchyIcon.getVectorIcon();
      TLinVectorIcon customizedVectorIcon = new TLinVectorIcon();

      // Rebuilds the vector icon part by part in the original order: ovals are swapped for
      // mine-type icons, and every other part is added unchanged.
      for ( int i = 0; i < vectorIcon.getIconCount(); i++ ) {
        Object icon = vectorIcon.getIcon( i );
        if ( icon instanceof TLinVectorIconOval) {
          TLinVectorIconOval circleIcon = (TLinVectorIconOval) icon;
          Rectangle2D bounds = circleIcon.getBounds();
          // The mine symbol is built from a fresh object with the same code and standard, tagged
          // with the mine type's SIDC as its TypeLabel text modifier.
          TLcdEditableMS2525bObject symbol = new TLcdEditableMS2525bObject( aSymbologyCode, (ELcdMS2525Standard) aSymbologyStandard.getStandard() );
          symbol.putTextModifier( "TypeLabel", mineType.getMineSidc() );
          // The mine size is the mean of the oval's width and height, e.g. a 20 by 16 oval gives
          // 18, and its colour is the symbol's affiliation colour under the given style.
          StyledMS2525bObject mineObject =
              MinefieldSymbology.createMineObject( symbol, aSymbologyStyle, mineType,
                                                   (bounds.getWidth() + bounds.getHeight()) / 2.0,
                                                   TLinSymbologyPainterUtility.getAffiliationColor(symbol, aSymbologyStyle) );
          SymbolIcon symbolIcon = new SymbolIcon( mineObject, mineObject.getMS2525bStyle(), SymbolIconSettings.isDefaultRenderingFlag(), null );
          icon = new MineTypeOvalIcon(mineType, symbolIcon, circleIcon);
        }
        customizedVectorIcon.addIcon( (ILcdResizeableIcon) icon );
      }
      customizedVectorIcon.setIconWidth( vectorIcon.getIconWidth() );
      customizedVectorIcon.setIconHeight( vectorIcon.getIconHeight() );
      // The clone receives the rebuilt vector icon, which keeps the hierarchy icon's overall width
      // and height.
      IconWrapper customized = aHierarchyIcon.clone();
      customized.setVectorIcon( customizedVectorIcon );
      return customized;
    }
  }

  /**
   * Oval part built from the wrapped oval that paints the mine symbol icon in the oval's box.
   */
  private static class MineTypeOvalIcon extends TLinVectorIconOval {
    private final MinefieldSymbology.MineType mineType;
    private final ILcdIcon symbolIcon;
    private final double scale;
    private final double verticalOffset;

    public MineTypeOvalIcon( MinefieldSymbology.MineType aMineType, ILcdIcon aMs2525bIcon, TLinVectorIconOval aCircleIcon ) {
      super(aCircleIcon);
      mineType = aMineType;
      symbolIcon = aMs2525bIcon;
      // The scale is the inverse of the mine type's relative size, capped at 1.1 times the smaller
      // of the two horizontal scales; e.g. relative size 0.5 gives 2, but horizontal scales of 1.5
      // and 1.67 cap it at 1.65.
      double idealScale = 1.0 / mineType.getRelativeSize();
      double maxScale = Math.min(horizontalScale(mineType, 0), horizontalScale( mineType, 1));
      this.scale = Math.min(idealScale, 1.1 * maxScale);
      this.verticalOffset = verticalOffsetRatio( mineType );
    }

    /**
     * Ratio of the icon's half width to the distance from its centre to the left (aXi 0) or right
     * (aXi 1) edge of the drawn content, never below 1; e.g. icon x 0, width 100 and content x 20,
     * width 60 give 50 / 30, about 1.67. An edge exactly on the centre divides by zero and yields
     * infinity, leaving the other edge to decide.
     */
    private static double horizontalScale( MinefieldSymbology.MineType aMineType, int aXi ) {
      Rectangle2D.Double iconBounds = aMineType.getIconBounds();
      Rectangle2D.Double actualBounds = aMineType.getActualBounds();
      double hw  = iconBounds.getWidth()/2.0;
      double cx  = iconBounds.getX() + hw;
      double x   = actualBounds.getX() + aXi * actualBounds.getWidth();
      return Math.max( 1.0, hw / Math.abs( x - cx ) );
    }

    /**
     * Distance from the content centre to the icon centre as a fraction of icon height; e.g. icon
     * y 0, height 100 and content y 30, height 60 give (50 - 60) / 100 = -0.1, which shifts the
     * drawing up so the content is centred.
     */
    private static double verticalOffsetRatio( MinefieldSymbology.MineType aMineType ) {
      Rectangle2D.Double iconBounds = aMineType.getIconBounds();
      Rectangle2D.Double actualBounds = aMineType.getActualBounds();
      double icy = iconBounds.getY() + iconBounds.getHeight() / 2.0;
      double acy = actualBounds.getY() + actualBounds.getHeight() / 2.0;
      return (icy - acy) / iconBounds.getHeight();
    }

    @Override
    protected void paint( Graphics aGraphics ) {
      Graphics2D g2d = (Graphics2D) aGraphics;
      beforeDraw(g2d);

      // tx and ty give the top-left of the oval's box, taking fX and fY as the box centre; e.g. fX
      // 10 and fWidth 20 give tx -0.25.
      double tx = fX - (fWidth+0.5)/2.0;
      double ty = fY - (fHeight+0.5)/2.0;
      // Moves to the box centre plus the scaled vertical offset and scales about that point. The
      // final translate is itself scaled, so the symbol's fWidth by fHeight box ends up centred
      // there at the scaled size.
      g2d.translate(tx + fWidth/2.0, ty + fHeight/2.0 + verticalOffset*fHeight*scale);
      g2d.scale(scale, scale);
      g2d.translate(-fWidth/2.0, -fHeight/2.0);
      // aGraphics is the same object as g2d, so the transforms above apply to this paint.
      symbolIcon.paintIcon( null, aGraphics, 0,0 );
      afterDraw(g2d);
    }
  }
}
