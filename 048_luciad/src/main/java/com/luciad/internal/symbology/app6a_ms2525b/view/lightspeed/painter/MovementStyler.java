/*
 * Builds and submits the Lightspeed icon styles that draw a movement indicator for a military
 * symbol: a straight arrow, a plain line, or a short fixed tail with an arrow on top. submit2
 * first checks that the symbol has a usable movement direction, then picks a point geometry,
 * rotates it by that direction and submits the styles that createMovementStyles returns. Those
 * styles come from three static LRU caches shared by every caller and keyed by one hash of all
 * style inputs, so equal inputs reuse the same TLspIconStyle. LineIcon and ArrowIcon paint the
 * strokes, anchored at their bottom centre so rotation pivots on the symbol point.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdHaloIcon;
import com.luciad.internal.samples.gxy.common.PaddedIcon;
import com.luciad.internal.shape.TLinOrientedPoint;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.icon.IconCacheSettings;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.TLinSymbologyPainterUtility;
import com.luciad.internal.util.TLinLRUCache;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

class MovementStyler {

  // Z-order of the movement icons
  private static final int movementZOrder = -100;

  /**
   * The same key is looked up in all three caches: each cache keeps its own style (arrow, tail
   * line, haloed tail) for one set of inputs.
   */
  private static final Map<Object, TLspIconStyle> lineIconCache = new TLinLRUCache<>(IconCacheSettings.getCacheSize());
  private static final Map<Object, TLspIconStyle> haloIconCache = new TLinLRUCache<>(IconCacheSettings.getCacheSize());
  private static final Map<Object, TLspIconStyle> arrowIconCache = new TLinLRUCache<>(IconCacheSettings.getCacheSize());

  /**
   * Returns without submitting anything when the symbol has no movement icon or no point geometry
   * can be found.
   */
  public static void submit2(
      Object aObject,
      Object aStyleTarget,
      Object aCodedObject,
      ILinMilitarySymbolStyle aSymbologyStyle,
      ALspStyleCollector aStyleCollector,
      TLspContext aContext) {
    if (!isMovementIconApplicable(aCodedObject, aSymbologyStyle)) {
      return;
    }

    Optional<ILcdPoint> styleTargetPoint = findStyleTargetPoint(aObject, aStyleTarget, aContext);
    // The fallback is only computed when no point style target exists, and it may yield null,
    // which the check below handles.
    ILcdShape targetShape = styleTargetPoint.orElseGet(() -> AbstractSymbologyStyler.getPoint(aObject));
    if (targetShape == null) {
      return;
    }

    // A 3D view changes two things later: no kinked tail is used, and the arrow's y offset is
    // mirrored.
    boolean is3D = aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
    List<ALspStyle> movementStyles = createMovementStyles(aCodedObject, aSymbologyStyle, is3D, aContext);

    double movementDirection = TLinSymbologyPainterUtility.getMovementDirection(aCodedObject);
    // The oriented point is what rotates the arrow, since the arrow style uses
    // useOrientation(true); the tail styles use false and stay upright.
    if (!Double.isNaN(movementDirection)) {
      targetShape = new TLinOrientedPoint((ILcdPoint) targetShape, movementDirection);
    }

    aStyleCollector.object(aObject).geometry(targetShape).styles(movementStyles).submit();
  }

  /**
   * Returns empty when the provider is not an ALspStyleTargetProvider or produces no point target;
   * with several point targets, which one is returned is not specified.
   */
  private static Optional<ILcdPoint> findStyleTargetPoint(Object aObject, Object aStyleTargetProvider, TLspContext aContext) {
    if (!(aStyleTargetProvider instanceof ALspStyleTargetProvider)) {
      return Optional.empty();
    }

    List<Object> styleTargets = new ArrayList<>();
    ((ALspStyleTargetProvider) aStyleTargetProvider).getStyleTargetsSFCT(aObject, aContext, styleTargets);
    return styleTargets.stream()
                       .filter(target -> target instanceof ILcdPoint)
                       .map(target -> ((ILcdPoint) target))
                       .findAny();
  }

  /**
   * All three conditions must hold, so line-type symbols and symbols without a numeric direction
   * never get a movement icon.
   */
  private static boolean isMovementIconApplicable(Object aCoded, ILinMilitarySymbolStyle aStyle) {
    double movementDirection = TLinSymbologyPainterUtility.getMovementDirection(aCoded);
    return TLinSymbologyPainterUtility.isMovementDirectionEnabled(aCoded, aStyle) &&
           !TLinSymbologyPainterUtility.isLine(aCoded) &&
           !Double.isNaN(movementDirection);
  }

  private static List<ALspStyle> createMovementStyles(Object aCoded, ILinMilitarySymbolStyle aSymbologyStyle, boolean a3D,
                                                      TLspContext aContext) {
    // A value of -1 means no speed leader, which createArrowIcon uses to fall back to a size-based
    // height.
    int speedLeaderLength = MilitarySymbolUtil.getSpeedLabelLength(aCoded, aSymbologyStyle);
    // With a speed label the indicator is drawn as a plain LineIcon without an arrowhead.
    boolean hasArrowHead = !MilitarySymbolUtil.hasSpeedLabel(aCoded, aSymbologyStyle);
    // In 2D, use a tail to avoid overlap between the movement arrow and the symbol frame
    boolean kinked = !a3D && hasArrowHead && MilitarySymbolUtil.isSpeedLabelSymbol(aCoded) && aSymbologyStyle.isSymbolFrameEnabled();
    double movementDirectionFactor = MilitarySymbolUtil.getSpeedLabelOffset(aCoded);
    double featureScale = TLinContextUtilities.getFeatureScale(aContext);
    // The key covers every input that changes the arrow icon.
    Object iconKey = Objects.hash(aSymbologyStyle.getColor(),
                                  aSymbologyStyle.getOffsetX(), aSymbologyStyle.getOffsetY(), aSymbologyStyle.getSizeSymbol(),
                                  aSymbologyStyle.getLineWidth(),
                                  aSymbologyStyle.isHaloEnabled(), aSymbologyStyle.getHaloThickness(), aSymbologyStyle.getHaloColor(),
                                  kinked, movementDirectionFactor, a3D, speedLeaderLength, featureScale, hasArrowHead);
    TLspIconStyle arrowIcon = arrowIconCache.get(iconKey);
    if (arrowIcon == null) {
      arrowIcon = createArrowIcon(aSymbologyStyle, kinked, movementDirectionFactor, a3D, hasArrowHead, speedLeaderLength);
      arrowIconCache.put(iconKey, arrowIcon);
    }

    List<ALspStyle> styles;
    // Kinked: an unrotated tail (plus its halo copy when halos are on) is combined with the
    // rotated arrow; otherwise the arrow alone is submitted.
    if (kinked) {
      TLspIconStyle baseLineIcon = lineIconCache.get(iconKey);
      if (baseLineIcon == null) {
        baseLineIcon = createBaseIcon(aSymbologyStyle, movementDirectionFactor, false);
        lineIconCache.put(iconKey, baseLineIcon);
      }
      if (aSymbologyStyle.isHaloEnabled()) {
        TLspIconStyle baseHaloIcon = haloIconCache.get(iconKey);
        if (baseHaloIcon == null) {
          baseHaloIcon = createBaseIcon(aSymbologyStyle, movementDirectionFactor, true);
          haloIconCache.put(iconKey, baseHaloIcon);
        }
        styles = Arrays.asList(baseHaloIcon, arrowIcon, baseLineIcon);
      } else {
        styles = Arrays.asList(baseLineIcon, arrowIcon);
      }
    } else {
      styles = Collections.singletonList(arrowIcon);
    }
    return styles;
  }

  private static TLspIconStyle createArrowIcon(ILinMilitarySymbolStyle aSymbologyStyle, boolean aKinked,
                                               double aMovementDirectionFactor, boolean a3D, boolean aHasArrowHead,
                                               int aSpeedLeaderLength) {
    int width = computeIconWidth(aSymbologyStyle);

    // Example with getSizeSymbol 64 and no speed leader: a kinked tail gives height 32, a plain
    // arrow 64, and the tip below is 8.
    int height = aSpeedLeaderLength != -1 ? aSpeedLeaderLength : // Speed leader
                 aKinked ? aSymbologyStyle.getSizeSymbol() / 2 : // Tail
                 aSymbologyStyle.getSizeSymbol();                 // Arrowhead
    int tip = aSymbologyStyle.getSizeSymbol() / 8;
    int halo = TLinGraphicStyleSupport.getHaloThickness(aSymbologyStyle);

    ILcdIcon movementIcon = aHasArrowHead ? new ArrowIcon(aSymbologyStyle, width, height, tip) : new LineIcon(aSymbologyStyle, width, height);
    // The movement icon is padded by the line width before the halo of the computed thickness is
    // added around it.
    TLcdHaloIcon image = new TLcdHaloIcon(new PaddedIcon(movementIcon, aSymbologyStyle.getLineWidth()),
                                          aSymbologyStyle.getHaloColor(),
                                          halo);

    double offsetX = aSymbologyStyle.getOffsetX();
    double offsetY = aSymbologyStyle.getOffsetY();
    if (aKinked) {
      // The kinked arrow gets the same offset as the base tail, e.g. size 64 and factor 0.5 add 64
      // to offsetY.
      offsetY += aSymbologyStyle.getSizeSymbol() * (.5 + aMovementDirectionFactor);
    } else if (a3D) {
      // The y offset is mirrored in 3D
      offsetY = -offsetY;
    }

    return TLspIconStyle.newBuilder()
                        .icon(image)
                        .offset(offsetX, offsetY)
                        .elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN)
                        .useOrientation(true)
                        .zOrder(movementZOrder)
                        .build();
  }

  private static TLspIconStyle createBaseIcon(ILinMilitarySymbolStyle aSymbologyStyle, double aMovementDirectionFactor,
                                              boolean aHaloEnabled) {
    int width = computeIconWidth(aSymbologyStyle);
    // The tail is half the symbol size, matching the kinked arrow height computed in
    // createArrowIcon.
    int height = aSymbologyStyle.getSizeSymbol() / 2;  // Tail
    ILcdIcon baseIcon = new PaddedIcon(new LineIcon(aSymbologyStyle, width, height), aSymbologyStyle.getLineWidth());
    if (aHaloEnabled) {
      baseIcon = new TLcdHaloIcon(baseIcon, aSymbologyStyle.getHaloColor(), aSymbologyStyle.getHaloThickness());
    }

    double offsetX = aSymbologyStyle.getOffsetX();
    // Same formula as the kinked arrow offset, so both parts are placed at one anchor position.
    double offsetY = aSymbologyStyle.getOffsetY() + aSymbologyStyle.getSizeSymbol() * (.5 + aMovementDirectionFactor);

    return TLspIconStyle.newBuilder()
                        .icon(baseIcon)
                        .offset(offsetX, offsetY)
                        .elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN)
                        .useOrientation(false)
                        .zOrder(movementZOrder)
                        .build();
  }

  /**
   * Forces an odd width so the line at width/2 has equal space on both sides: size 64 gives 10,
   * bumped to 11, middle 5; size 66 gives 11 unchanged.
   */
  private static int computeIconWidth(ILinMilitarySymbolStyle aSymbologyStyle) {
    int width = aSymbologyStyle.getSizeSymbol() / 6;
    if (width % 2 == 0) {
      ++width;
    }
    return width;
  }

  /**
   * Paints a vertical stroke of the style's colour and line width through the horizontal centre,
   * from the top to the bottom edge.
   */
  private static class LineIcon implements ILcdAnchoredIcon {

    private final ILinMilitarySymbolStyle symbologyStyle;
    private final int iconWidth, iconHeight;

    LineIcon(ILinMilitarySymbolStyle aSymbologyStyle, int aWidth, int aHeight) {
      try {
        // Keeps a clone of the style, which equals and hashCode then compare along with the size.
        symbologyStyle = (ILinMilitarySymbolStyle) aSymbologyStyle.clone();
      } catch ( Throwable aE ) {
        // rethrow never returns; the throw keyword only lets the compiler see that the constructor
        // ends here.
        throw rethrow( aE );
      }
      iconHeight = aHeight;
      iconWidth = aWidth;
    }

    @Override
    public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
      Graphics2D graphics = (Graphics2D) aGraphics;

      // Round caps and joins keep the line ends and arrowhead corners smooth at any width.
      BasicStroke stroke = new BasicStroke(symbologyStyle.getLineWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
      graphics.setStroke(stroke);
      graphics.setColor(symbologyStyle.getColor());
      graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      graphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

      int middle = iconWidth / 2;
      graphics.drawLine(aX + middle, aY, aX + middle, aY + iconHeight);
    }

    @Override
    public int getIconWidth() {
      return iconWidth;
    }

    @Override
    public int getIconHeight() {
      return iconHeight;
    }

    @Override
    public void anchorPointSFCT(Point aPointSFCT) {
      // Bottom centre, e.g. width 11 and height 64 give (5, 64), so the icon extends upward from
      // the point it is anchored to.
      aPointSFCT.move(getIconWidth() / 2, iconHeight);
    }

    @Override
    public boolean equals(Object aO) {
      if (this == aO) {
        return true;
      }
      if (aO == null || getClass() != aO.getClass()) {
        return false;
      }
      LineIcon lineIcon = (LineIcon) aO;
      // Two line icons are equal only if both sizes and the cloned styles match.
      return iconWidth == lineIcon.iconWidth &&
             iconHeight == lineIcon.iconHeight &&
             Objects.equals(symbologyStyle, lineIcon.symbologyStyle);
    }

    @Override
    public int hashCode() {
      return Objects.hash(symbologyStyle, iconHeight, iconWidth);
    }

    @Override
    public Object clone() {
      try {
        return super.clone();
      } catch (CloneNotSupportedException aE) {
        throw new RuntimeException(aE);
      }
    }

    @Override
    public String toString() {
      return "BaseIcon{" +
             "fWidth=" + iconWidth +
             ", fHeight=" + iconHeight +
             '}';
    }

    // Rethrows the given throwable unchanged, without wrapping checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable aThrowable) throws T {
      // T is inferred as RuntimeException at the call site, so checked throwables pass through
      // without being declared or wrapped.
      throw (T) aThrowable;
    }
  }

  /**
   * Adds an arrowhead at the top end of the LineIcon stroke; tip sets both its height and its
   * width.
   */
  private static class ArrowIcon extends LineIcon {
    private final int tip;

    ArrowIcon(ILinMilitarySymbolStyle aSymbologyStyle, int aWidth, int aHeight, int aTip) {
      super(aSymbologyStyle, aWidth, aHeight);
      tip = aTip;
    }

    @Override
    public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
      // The line is painted first, which also sets the stroke, colour and hints that the arrowhead
      // strokes reuse.
      super.paintIcon(aComponent, aGraphics, aX, aY);

      int middle = getIconWidth() / 2;
      // Two strokes meet at the top centre: with tip 8 they start 4 pixels left and right, 8
      // pixels down.
      aGraphics.drawLine(aX + middle - tip / 2, aY + tip, aX + middle, aY);
      aGraphics.drawLine(aX + middle + tip / 2, aY + tip, aX + middle, aY);
    }

    @Override
    public boolean equals(Object aO) {
      if (this == aO) {
        return true;
      }
      if (aO == null || getClass() != aO.getClass()) {
        return false;
      }
      // The tip is compared only after the line properties already match.
      if (!super.equals(aO)) {
        return false;
      }
      ArrowIcon arrowIcon = (ArrowIcon) aO;
      return tip == arrowIcon.tip;
    }

    @Override
    public int hashCode() {
      return Objects.hash(super.hashCode(), tip);
    }

    @Override
    public String toString() {
      return "ArrowIcon{" +
             "fWidth=" + getIconWidth() +
             ", fHeight=" + getIconHeight() +
             ", fTip=" + tip +
             '}';
    }
  }
}
