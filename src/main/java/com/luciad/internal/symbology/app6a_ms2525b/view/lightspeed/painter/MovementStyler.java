/*
 * Adds a movement direction leader to military point symbols by wrapping another styler. style()
 * runs the delegate with a MovementStyleCollector in between. When the delegate submits, the
 * collector picks out the APP-6A and MIL-STD-2525b symbol styles, resolves the style targets of
 * each object and submits, to the wrapped collector, only the movement icon styles for symbols
 * that carry a movement direction. The icons are painted into images once per combination of style
 * settings and cached in concurrent maps, so later styling calls reuse them. Change events of the
 * delegate are fired again by this styler.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter;

import com.luciad.gui.TLcdImageIcon;
import com.luciad.internal.shape.TLinOrientedPoint;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.TLinSymbologyPainterUtility;
import com.luciad.internal.util.ALinHaloUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.symbology.app6a.view.lightspeed.TLspAPP6ASymbolStyle;
import com.luciad.symbology.milstd2525b.view.lightspeed.TLspMS2525bSymbolStyle;
import com.luciad.util.TLcdHaloAlgorithm;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.ALspStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This styler adds the movement indication to military point symbols.
 */
public class MovementStyler extends ALspStyler {

  /**
   * Passed as the fallback to getSymbologyStyleFromLspStyle in addMovementStyle when a symbol
   * style gives no symbology style of its own.
   */
  private final ILinSymbologyStyle defaultSymbologyStyle;
  private final ILspStyler delegateStyler;

  /**
   * Base line icons for kinked leaders, keyed by the settings list built in getMovementStyles; the
   * concurrent map lets styling calls on different threads read and fill it.
   */
  private final Map<Object, TLspIconStyle> baseLineIcons = new ConcurrentHashMap<Object, TLspIconStyle>();

  // These halos will be painted under the other movement icons.
  private final Map<Object, TLspIconStyle> haloIcons = new ConcurrentHashMap<Object, TLspIconStyle>();

  /**
   * Arrow icons under the same key as the other two caches; every leader uses one arrow.
   */
  private final Map<Object, TLspIconStyle> arrowIcons = new ConcurrentHashMap<Object, TLspIconStyle>();

  public MovementStyler(ILinSymbologyStyle aDefaultStyle, final ILspStyler aDelegateStyler) {
    // Fails at construction, because both style() and the listener below call the delegate.
    if (aDelegateStyler == null) {
      throw new IllegalStateException("No delegate styler");
    }

    defaultSymbologyStyle = aDefaultStyle;
    delegateStyler = aDelegateStyler;

    // Relays each change event of the delegate as an event of this styler, keeping its affected
    // model and objects, so listeners of this styler learn when the symbols that the leaders
    // derive from change.
    delegateStyler.addStyleChangeListener(new ILspStyleChangeListener() {
      @Override
      public void styleChanged(TLspStyleChangeEvent aEvent) {
        fireStyleChangeEvent(aEvent.getAffectedModel(), aEvent.getAffectedObjects(), null);
      }});
  }

  public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    // No styles are built here: the movement styles are derived only when the delegate submits to
    // this wrapping collector.
    MovementStyleCollector styleCollector = new MovementStyleCollector(aObjects, aStyleCollector, aContext);
    delegateStyler.style(aObjects, styleCollector, aContext);
  }

  // Returns the styles for the movement direction leader, creating and caching the icons when needed.
  private List<ALspStyle> getMovementStyles(Object aCoded, ILinSymbologyStyle aSymbologyStyle, boolean a3D) {

    // A value of -1 means no speed leader length; createArrowIcon then sizes the arrow from the
    // symbol size.
    int speedLeaderLength = MilitarySymbolUtil.getSpeedLength(aCoded, aSymbologyStyle);
    // The leader is kinked (a base line plus a shifted arrow) only in 2D, for special-echelon
    // symbols with the frame enabled and no speed leader length.
    boolean kinked = !a3D && MilitarySymbolUtil.isSpecialEchelonSymbol(aCoded) && aSymbologyStyle.isSymbolFrameEnabled() && speedLeaderLength == -1;

    double movementDirectionFactor = MilitarySymbolUtil.getLeaderLengthRatio(aCoded);

    // Cache key made of every setting that changes how the icons are painted or anchored;
    // Arrays.asList gives value-based equals and hashCode, so styles with equal settings share the
    // same icons.
    Object iconKey = Arrays.asList(aSymbologyStyle.getColor(), aSymbologyStyle.getOffsetX(), aSymbologyStyle.getOffsetY(), aSymbologyStyle.getSizeSymbol(), kinked, movementDirectionFactor, a3D, speedLeaderLength,
                                   aSymbologyStyle.isHaloEnabled(), aSymbologyStyle.getHaloThickness(), aSymbologyStyle.getHaloColor(), aSymbologyStyle.getLineWidth());

    TLspIconStyle arrowIcon = arrowIcons.get(iconKey);
    if (arrowIcon == null) {
      arrowIcon = createArrowIcon(aSymbologyStyle, kinked, movementDirectionFactor, a3D, speedLeaderLength);
      arrowIcons.put(iconKey, arrowIcon);
    }

    TLspIconStyle baseLineIcon;
    // Kinked leaders add a base line icon, which createBaseLineIcon builds with useOrientation
    // false, unlike the arrow.
    if (kinked) {
      baseLineIcon = baseLineIcons.get(iconKey);
      if (baseLineIcon == null) {
        baseLineIcon = createBaseLineIcon(aSymbologyStyle, movementDirectionFactor, true);
        baseLineIcons.put(iconKey, baseLineIcon);
      }

      TLspIconStyle baseHaloIcon;
      // With halos on, the missing halo entry decides a rebuild: both base icons are then made
      // together, the line with a transparent halo and the halo copy in the halo colour, and both
      // are stored under the same key.
      if (aSymbologyStyle.isHaloEnabled()) {
        baseHaloIcon = haloIcons.get(iconKey);
        if (baseHaloIcon == null) {
          baseLineIcon = createBaseLineIcon(aSymbologyStyle, movementDirectionFactor, true);
          baseHaloIcon = createBaseLineIcon(aSymbologyStyle, movementDirectionFactor, false);

          baseLineIcons.put(iconKey, baseLineIcon);
          haloIcons.put(iconKey, baseHaloIcon);
        }
        // The list sets the order in which the styles are submitted: base halo, arrow, then base
        // line.
        return Arrays.<ALspStyle>asList(baseHaloIcon, arrowIcon, baseLineIcon);
      } else {
        return Arrays.<ALspStyle>asList(arrowIcon, baseLineIcon);
      }

    } else {
      // A straight leader is a single arrow icon; any halo is already painted inside its image.
      return Arrays.<ALspStyle>asList(arrowIcon);
    }
  }

  /**
   * Line symbols never get a leader; a null or empty movement direction text also means no leader.
   */
  private boolean hasMovementDirection(Object aCoded, ILinSymbologyStyle aStyle) {
    String v = TLinSymbologyPainterUtility.getMovementDirection(aCoded, aStyle);
    return !TLinSymbologyPainterUtility.isLine(aCoded) && v != null && !"".equals(v);
  }

  private TLspIconStyle createArrowIcon(final ILinSymbologyStyle aSymbologyStyle, boolean aKinked, double aMovementDirectionFactor, boolean a3D, int aSpeedLeaderLength) {
    // Shaft length is the speed leader length when one is set, else half the symbol size when
    // kinked, else the full size. For example, size 48 with no speed length gives height 24 kinked
    // or 48 straight, width 8, tip 6 and middle 4.
    final int height = aSpeedLeaderLength != -1 ? aSpeedLeaderLength : (aKinked ? aSymbologyStyle.getSizeSymbol() / 2 : aSymbologyStyle.getSizeSymbol());
    final int width = aSymbologyStyle.getSizeSymbol() / 6;
    final int tip = aSymbologyStyle.getSizeSymbol() / 8;
    final int middle = width / 2;
    final int halo = aSymbologyStyle.isHaloEnabled() ? aSymbologyStyle.getHaloThickness() : 0;

    // The image is twice the shaft height tall while the shaft fills only the top half, so the
    // image centre lies at the lower end of the shaft; the extra pixel in each direction keeps end
    // strokes inside the image.
    Image image = new HaloPaintedImage(width + 1, 2 * height + 1, halo, aSymbologyStyle.getHaloColor()) {
      @Override
      protected void paintContent(Graphics2D aGraphics) {
        aGraphics.setColor(aSymbologyStyle.getColor());
        aGraphics.setStroke(new BasicStroke(aSymbologyStyle.getLineWidth()));
        aGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Draws the shaft from the top down, then two head strokes from (middle ± tip/2, tip) up
        // to the top point; with tip 6 and middle 4 they start at x 1 and x 7.
        aGraphics.drawLine(middle, 0, middle, height);
        aGraphics.drawLine(middle - tip / 2, tip, middle, 0);
        aGraphics.drawLine(middle + tip / 2, tip, middle, 0);
      }
    }.getImage();

    double offsetX = aSymbologyStyle.getOffsetX();
    double offsetY = aSymbologyStyle.getOffsetY();

    // For kinked leaders the arrow's y offset grows by half the symbol size plus the leader ratio
    // times the size; for example, size 48 and ratio 0.5 add 48.
    if (aKinked) {
      // Move the anchor of the arrow to the base of the movement direction leader.
      offsetX += 0.0;
      offsetY += aSymbologyStyle.getSizeSymbol() * (0.5 + aMovementDirectionFactor);
    }

    // In 3D the icon is built without any offset, so the symbology offsets are not applied.
    if (a3D) {
      return TLspIconStyle.newBuilder()
                          .icon(new TLcdImageIcon(image))
                          .elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN)
                          .useOrientation(true)
                          .build();
    }
    return TLspIconStyle.newBuilder()
                        .icon(new TLcdImageIcon(image))
                        .offset(offsetX, offsetY)
                        .elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN)
                        .useOrientation(true)
                        .build();
  }

  private TLspIconStyle createBaseLineIcon(final ILinSymbologyStyle aSymbologyStyle, double aMovementDirectionFactor, boolean aTransparentHalo) {
    // The base line is half a symbol size tall and has the same width and middle as the arrow.
    final int height = aSymbologyStyle.getSizeSymbol() / 2;
    final int width = aSymbologyStyle.getSizeSymbol() / 6;
    final int middle = width / 2;
    final int halo = aSymbologyStyle.isHaloEnabled() ? aSymbologyStyle.getHaloThickness() : 0;

    // With aTransparentHalo the halo is painted fully transparent, which gives the plain line at
    // the same padded image size as its halo copy.
    Image image = new HaloPaintedImage(width + 1, height + 1, halo, aTransparentHalo ? new Color(1, 1, 1, 0f) : aSymbologyStyle.getHaloColor()) {
      @Override
      protected void paintContent(Graphics2D aGraphics) {
        aGraphics.setColor(aSymbologyStyle.getColor());
        aGraphics.setStroke(new BasicStroke(aSymbologyStyle.getLineWidth()));
        aGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        aGraphics.drawLine(middle, 0, middle, height);
      }
    }.getImage();

    // Compute anchor of the base icon
    double offsetX = aSymbologyStyle.getOffsetX();
    // The y offset adds the same kinked shift as the arrow, minus half the line height; with size
    // 48, ratio 0.5 and height 24, it grows by 48 - 12 = 36.
    double offsetY = aSymbologyStyle.getOffsetY() + aSymbologyStyle.getSizeSymbol() * (0.5 + aMovementDirectionFactor) - height / 2.0;

    return TLspIconStyle.newBuilder()
                        .icon(new TLcdImageIcon(image))
                        .offset(offsetX, offsetY)
                        .elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN)
                        .useOrientation(false)
                        .build();
  }

  // Styles the specified collection of objects using the given style.
  private void styleObjects(Collection<?> aObjects, ALspStyleTargetProvider aStyleTargetProvider, ALspStyle aStyle, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    List<Object> geometries = new ArrayList<Object>();
    // Falls back to SymbologyStyler's shared identityTargetProvider when the delegate set no
    // target provider.
    ALspStyleTargetProvider stp = aStyleTargetProvider == null ? SymbologyStyler.identityTargetProvider : aStyleTargetProvider;
    for (Object o : aObjects) {
      stp.getStyleTargetsSFCT(o, aContext, geometries);
      for (Object geometry : geometries) {
        addMovementStyle(o, geometry, aStyle, aStyleCollector, aContext);
      }
      // The list is reused for the next object, so it is cleared after each object's targets are
      // handled.
      geometries.clear();
    }
  }

  private void addMovementStyle(Object aObject, Object aStyleTarget, ALspStyle aStyle, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    // 3D is detected from the type of the view's world transformation; in 3D, leaders are never
    // kinked and offsets are dropped.
    final boolean is3D = aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
    // Both the symbology settings and the coded symbol are read from the submitted symbol style.
    ILinSymbologyStyle symStyle = TLinMilitarySymbologyPainterSupport.getSymbologyStyleFromLspStyle(aStyle, defaultSymbologyStyle);
    Object coded = TLinMilitarySymbologyPainterSupport.getCodedFromSymbolStyle(aStyle);

    if (!hasMovementDirection(coded, symStyle)) {
      return;
    }

    // Uses the style target as the anchor source when there is one, else the object itself; when
    // no anchor is found, no leader is added.
    ILcdShape shape = SymbologyStyler.getAnchorPoint(aStyleTarget != null ? aStyleTarget : aObject);

    if (shape == null) {
      return;
    }

    List<ALspStyle> movementStyles = getMovementStyles(coded, symStyle, is3D);

    // A NaN direction keeps the plain anchor. Otherwise the anchor is wrapped in an oriented point
    // for the orientation-aware icons, which relies on the anchor being an ILcdPoint.
    double direction = TLinSymbologyPainterUtility.getMovementDirection(coded);
    if (!Double.isNaN(direction)) {
      shape = new TLinOrientedPoint((ILcdPoint) shape, direction);
    }

    // Submits once for each object and target pair, so an object with several targets gets several
    // movement submissions.
    aStyleCollector.object(aObject)
                   .geometry(shape)
                   .styles(movementStyles)
                   .submit();
  }

  /**
   * Paints content into an image that is padded by the halo thickness on every side, either
   * through a convolution halo or directly when the thickness is zero; subclasses supply only
   * paintContent.
   */
  private static abstract class HaloPaintedImage {

    private final BufferedImage image;
    private final ALinHaloUtil haloUtil;
    private final int haloThickness;
    private final Color haloColor;

    private HaloPaintedImage(final int aWidth, final int aHeight, int aHaloThickness, Color aHaloColor) {

      haloThickness = aHaloThickness;
      haloColor = aHaloColor;

      // For example, a content width of 9 with halo 2 gives an image 13 pixels wide; the
      // premultiplied alpha type keeps the padding transparent.
      this.image = new BufferedImage(aWidth + 2 * aHaloThickness, aHeight + 2 * aHaloThickness, BufferedImage.TYPE_4BYTE_ABGR_PRE);

      this.haloUtil = new ALinHaloUtil() {
        // Tells the halo helper that the content covers (0, 0, width, height), and paints by
        // calling back into paintContent.
        protected double boundsSFCT(Object aObject, Graphics aGraphics, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
          aRectangleSFCT.setBounds(0, 0, aWidth, aHeight);
          return 0.0;
        }

        protected boolean paint(Object aObject, Graphics aGraphics) {
          paintContent((Graphics2D) aGraphics);
          return true;
        }
      };
    }

    public Image getImage() {
      Graphics2D graphics = image.createGraphics();
      try {
        if (haloThickness > 0) {
          // Shifts the drawing into the padding so the halo drawn around the content stays inside
          // the image.
          graphics.translate(haloThickness, haloThickness);
          haloUtil.setHaloAlgorithm(TLcdHaloAlgorithm.CONVOLUTION);
          haloUtil.setHaloThickness(haloThickness);
          haloUtil.setHaloColor(haloColor);
          haloUtil.paintWithHalo(null, graphics);
        } else {
          paintContent(graphics);
        }
      } finally {
        // Releases the graphics even when painting throws an exception.
        graphics.dispose();
      }

      return image;
    }

    protected abstract void paintContent(Graphics2D aGraphics);
  }

  /**
   * Stands between the delegate and the real collector: it receives what the delegate submits and
   * passes on only the movement styles derived from it.
   */
  private class MovementStyleCollector extends ALspStyleCollector {

    private final ALspStyleCollector collector;
    private final TLspContext context;

    public MovementStyleCollector(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
      super(aObjects);
      collector = aStyleCollector;
      context = aContext;
    }

    protected void submitImpl() {
      final Collection<?> objects = getObjects();
      final List<ALspStyle> styles = getStyles();

      // The delegate's target provider, possibly null, is passed on so the leaders use the same
      // targets as the symbols.
      final ALspStyleTargetProvider stp = getStyleTargetProvider();

      for (int i = 0; i < styles.size(); i++) {
        ALspStyle style = styles.get(i);
        // Only these two symbol style types lead to movement icons; every other style in the
        // submission is skipped.
        if (style instanceof TLspAPP6ASymbolStyle || style instanceof TLspMS2525bSymbolStyle) {
          styleObjects(objects, stp, style, collector, context);
        }
      }
    }
  }
}
