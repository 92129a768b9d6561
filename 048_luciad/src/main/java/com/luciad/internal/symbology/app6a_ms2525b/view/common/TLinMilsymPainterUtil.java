package com.luciad.internal.symbology.app6a_ms2525b.view.common;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdBoxIcon;
import com.luciad.gui.TLcdTextIcon;
import com.luciad.internal.samples.symbology.common.util.DisplacementUtil;
import com.luciad.internal.samples.symbology.common.util.SymbolUtil;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.shape.shape2D.ILin2DEditableBuffer;
import com.luciad.internal.symbology.app6a_ms2525b.model.GeometryType;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.TLinSymbologyPainterUtility;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.AbstractSymbologyStyler;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.TLinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyCanvas;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.common.view.canvas.TLinSymbologyPainterLoader;
import com.luciad.internal.view.common.TLinMilitarySymbolStyleAccessor;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.app6a.model.ILcdAPP6AShape;
import com.luciad.symbology.app6a.model.TLcdEditableAPP6AObject;
import com.luciad.symbology.app6a.view.lightspeed.TLspAPP6ASymbolStyle;
import com.luciad.symbology.common.view.TLcdEngagementBarStyle;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bShape;
import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bObject;
import com.luciad.symbology.milstd2525b.view.lightspeed.TLspMS2525bSymbolStyle;
import com.luciad.util.ELcdHorizontalAlignment;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * <p>Internal utility to obtain painter parameters.</p>
 */
public class TLinMilsymPainterUtil {

  private static final ILcdLogger logger = AbstractSymbologyStyler.LOGGER;

  /**
   * Painter types named in a styler tree are looked up in these two packages only.
   */
  private static final TLinSymbologyPainterLoader painterLoader = TLinSymbologyPainterLoader.forPackageNames(
      "com.luciad.internal.symbology.common.view.canvas.painter",
      "com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter"
  );

  /**
   * Empty line style.
   */
  public final static ALspStyle EDIT_STYLE = TLspLineStyle.newBuilder().build();

  /**
   * Key in a styler property tree whose value names the painter type handed to the painter loader.
   */
  public static final String STYLER_PAINTER_TYPE_KEY = "type";

  /**
   * Returns the painter parameters for the given symbol.
   * @param aObject the object containing symbology
   * @return a property tree with painter parameters
   */
  public static TLinPropertyTree getPainterPropertyTree(Object aObject) {
    // Throws instead of returning null, so callers never get a tree for an object without a
    // symbology node.
    SymbologyNode symbologyNode = TLinSymbologyPainterUtility.getSymbologyNode(aObject);
    if (symbologyNode == null) {
      throw new IllegalArgumentException("No symbology node available for " + aObject);
    } else {
      return symbologyNode.getStylerTree();
    }
  }

  /**
   * Gets the symbol code from a symbol style
   * @param aStyle the symbol style
   * @return the symbol code
   */
  public static Object getCodedFromSymbolStyle(ALspStyle aStyle) {
    // Returns null for any style other than the APP6A and MS2525b symbol styles.
    if (aStyle instanceof TLspAPP6ASymbolStyle) {
      return ((TLspAPP6ASymbolStyle) aStyle).getAPP6ACoded();
    } else if (aStyle instanceof TLspMS2525bSymbolStyle) {
      return ((TLspMS2525bSymbolStyle) aStyle).getMS2525bCoded();
    } else {
      return null;
    }
  }

  /**
   * Gets the {@link ILinMilitarySymbolStyle} from a {@link ALspStyle}
   * This is either the symbology style attached to the LightSpeed style, or the default symbology style
   * of the symbology canvas
   * @param aStyle a lightspeed style containing a symbology style
   * @param aDefaultStyle a default symbology style
   * @return the symbology style if available, or the default symbology style
   */
  public static ILinMilitarySymbolStyle getSymbologyStyleFromLspStyle(ALspStyle aStyle, ILinMilitarySymbolStyle aDefaultStyle) {
    // Uses the symbology style carried by an APP6A or MS2525b symbol style. Any other style falls
    // back to the given default.
    if (aStyle instanceof TLspAPP6ASymbolStyle) {
      return TLinMilitarySymbolStyleAccessor.getMilitarySymbolStyleDelegate(((TLspAPP6ASymbolStyle) aStyle).getMilitarySymbolStyle());
    } else if (aStyle instanceof TLspMS2525bSymbolStyle) {
      return TLinMilitarySymbolStyleAccessor.getMilitarySymbolStyleDelegate(((TLspMS2525bSymbolStyle) aStyle).getMilitarySymbolStyle());
    } else {
      return aDefaultStyle;
    }
  }

  /**
   * If an 'object dependent' elevation mode is used and the symbol is an icon symbol,
   * then returns {@code ILspWorldElevationStyle.ElevationMode.ABOVE_TERRAIN} if the symbol is displaced,
   * or {@code ILspWorldElevationStyle.ElevationMode.ABOVE_ELLIPSOID} otherwise.
   * <p>
   * Otherwise, returns the passed elevation style.
   * @param aGeometry the geometry of the symbol which is being painted
   * @param aElevationMode the elevation mode which was set by the user
   * @return an elevation mode
   */
  public static ILspWorldElevationStyle.ElevationMode getIconElevationModeForIconSymbol(ILcdShape aGeometry, ILspWorldElevationStyle.ElevationMode aElevationMode) {
    // An explicit mode is returned unchanged. OBJECT_DEPENDENT becomes ABOVE_TERRAIN for a
    // displaced geometry and ABOVE_ELLIPSOID otherwise.
    if (aElevationMode == ILspWorldElevationStyle.ElevationMode.OBJECT_DEPENDENT) {
      return DisplacementUtil.isDisplaced(aGeometry) ? ILspWorldElevationStyle.ElevationMode.ABOVE_TERRAIN : ILspWorldElevationStyle.ElevationMode.ABOVE_ELLIPSOID;
    } else {
      return aElevationMode;
    }
  }

  /**
   * If an 'object dependent' elevation mode is used and the symbol is a non-icon symbol,
   * then returns {@code ILspWorldElevationStyle.ElevationMode.ABOVE_TERRAIN} if the symbol is displaced,
   * or {@code ILspWorldElevationStyle.ElevationMode.ABOVE_ELLIPSOID} otherwise.
   * <p>
   * Otherwise, returns the passed elevation style.
   * @param aGeometry the geometry of the symbol which is being painted
   * @param aElevationMode the elevation mode which was set by the user
   * @return an elevation mode
   */
  public static ILspWorldElevationStyle.ElevationMode getIconElevationModeForNonIconSymbol(Object aGeometry, ILspWorldElevationStyle.ElevationMode aElevationMode) {
    // Same rule as the icon variant, but it accepts any geometry object, not only an ILcdShape.
    if (aElevationMode == ILspWorldElevationStyle.ElevationMode.OBJECT_DEPENDENT) {
      return DisplacementUtil.isDisplaced(aGeometry) ? ILspWorldElevationStyle.ElevationMode.ABOVE_TERRAIN : ILspWorldElevationStyle.ElevationMode.ABOVE_ELLIPSOID;
    } else {
      return aElevationMode;
    }
  }

  /**
   *  Get the world elevation style from a LightSpeed style.
   * @param aStyle a lightspeed style containing a symbology style
   * @return an elevation mode
   */
  public static ILspWorldElevationStyle.ElevationMode getElevationModeFromLspStyle(ALspStyle aStyle) {
    // Styles without an elevation setting report OBJECT_DEPENDENT, so the per-symbol rules above
    // then decide the mode.
    return aStyle instanceof ILspWorldElevationStyle ? ((ILspWorldElevationStyle) aStyle).getElevationMode() : ILspWorldElevationStyle.ElevationMode.OBJECT_DEPENDENT;
  }

  /**
   * Returns the painter for a given symbology code.
   * @param aCoded the symbol's coded information
   * @param aCanvas the canvas that it will be painted on
   * @param aDefaultPainter a default painter if no explicit visualization was found
   * @param aPainters a cache for the used visualizations
   * @return a painter for the given symbol
   */
  public static ILinSymbologyPainter retrievePainter(Object aCoded, ILinSymbologyCanvas aCanvas, ILinSymbologyPainter aDefaultPainter, Map<CommonSymbology, Map<String, ILinSymbologyPainter>> aPainters) {
    CommonSymbology symbology = SymbolUtil.getSymbology(aCoded);
    // Painters are cached per symbology, then per symbol ID. The canvas passed on the first
    // request for an ID is the one the cached painter was built with, and later canvases are
    // ignored for that ID.
    Map<String, ILinSymbologyPainter> painters = aPainters.computeIfAbsent(symbology, s -> new HashMap<>());
    String symbolID = TLinSymbologyPainterUtility.getID(aCoded);
    return painters.computeIfAbsent(symbolID, aSymbolID -> {
      // An object without a symbology node makes this throw inside computeIfAbsent. The exception
      // reaches the caller and nothing is cached for the ID.
      TLinPropertyTree styler = getPainterPropertyTree(aCoded);
      Optional<ILinSymbologyPainter> painterOptional = Optional.empty();
      if (styler != null && !styler.isEmpty()) {
        String painterType = styler.getString(STYLER_PAINTER_TYPE_KEY, null);
        painterOptional = painterLoader.newInstance(painterType, aCanvas, styler);
      }
      if (!painterOptional.isPresent()) {
        // The default painter is cached under the ID as well, so this warning appears once per
        // symbol ID, not on every paint.
        logger.warn("Could not find symbology visualization for " + symbology + "/" + symbolID);
        return aDefaultPainter;
      } else {
        return painterOptional.get();
      }
    });
  }

  /**
   * Creates the engagement bar
   * @param aSymbol the coded symbol
   * @param aSymbologyStyle the style containing the engagement bar style used to create the icon
   * @return an optional icon if the engagement bar is enabled, otherwise an empty optional
   */
  public static Optional<ILcdIcon> createEngagementBar(Object aSymbol, ILinMilitarySymbolStyle aSymbologyStyle) {
    // Without the engagement bar option there is no bar, whatever modifiers the symbol carries.
    if (!aSymbologyStyle.isEngagementBarEnabled()) {
      return Optional.empty();
    }
    TLcdEngagementBarStyle style = aSymbologyStyle.getEngagementBarStyle();

    Optional<String> engagementOptional = SymbolUtil.getTextModifier(aSymbol, "engagementBar");
    Optional<TLcdEngagementBarStyle.TargetDesignation> designationOptional = style.getTargetDesignation();
    // A bar is drawn when either the engagement text or a target designation exists. With only a
    // designation, the text line is empty.
    if (!engagementOptional.isPresent() && !designationOptional.isPresent()) {
      return Optional.empty();
    }

    // Fill colour precedence: a forced fill colour first, then the target designation colour, then
    // the colour for the symbol's affiliation.
    Color fillColor = style.getForcedFillColor().orElseGet(() -> designationOptional.map(style::getTargetDesignationFillColor).orElseGet(() -> {
      String affiliation = SymbolUtil.getAffiliation(aSymbol);
      return aSymbologyStyle.getAffiliationColor(MilitarySymbolUtil.parseAffiliation(affiliation));

    }));
    //If font scaling is enabled, scale font size
    Font font = style.isFontScalingEnabled() ? style.getFont().deriveFont(style.getFont().getSize2D() * aSymbologyStyle.getSizeSymbol() / 64f) : style.getFont();
    //Box text icon
    ILcdIcon text = TLcdTextIcon.newBuilder()
                                .line(engagementOptional.orElse(""))
                                .font(font)
                                .foreground(style.getFontColor())
                                .horizontalAlignment(ELcdHorizontalAlignment.CENTER).build();
    // The minimum height below counts this padding twice, once for the top and once for the
    // bottom.
    int padding = 2;

    // The text is wrapped so the bar keeps a minimum size even for short or empty text. Example:
    // symbol size 64, frame width 2 and style font size 12 give at least 62 wide and 2*2 + 12 - 2
    // = 14 high. The height uses the style font's size, not the scaled font.
    return Optional.of(TLcdBoxIcon.newBuilder()
                                  .filled(true)
                                  .padding(padding)
                                  .frameLineWidth(style.getFrameWidth())
                                  .fillColor(fillColor)
                                  .frameColor(style.getFrameColor())
                                  .icon(new MinimumSizeIcon(text, aSymbologyStyle.getSizeSymbol() - style.getFrameWidth(), 2 * padding + style.getFont().getSize() - style.getFrameWidth()))
                                  .build());
  }

  /**
   * Checks whether a symbol is graphic or not.
   * @param aCoded the coded object
   * @return true if the symbol is graphic
   */
  public static boolean isGraphic(Object aCoded) {
    // A known symbology node decides. Only objects without a node fall back to the graphic style
    // support check.
    SymbologyNode symbologyNode = TLinSymbologyPainterUtility.getSymbologyNode(aCoded);
    if(symbologyNode != null) {
      return symbologyNode.getGeometryType() == GeometryType.SHAPE;
    }
    return TLinGraphicStyleSupport.isGraphic(aCoded);
  }

  /**
   * Checks whether a symbol is graphic or not.
   * @param symbologyCode the code for the symbol
   * @param symbology the symbology that code belongs to
   * @return true if the symbol is graphic
   */
  public static boolean isGraphic(String symbologyCode, CommonSymbology symbology) {
    // Unlike the object overload, an unknown code throws instead of falling back.
    SymbologyNode node = SymbologyNode.findByCode(symbologyCode, symbology);
    if (node == null) {
      throw new IllegalStateException("Failed to determine symbol type for symbol [" + symbology.getDisplayName() + ": " + symbologyCode + "]");
    }
    return node.getGeometryType() == GeometryType.SHAPE;
  }

  /**
   * Create a shape from a domain object.
   * @param aObject the coded symbol, with geometry.
   * @param aSymbologyGeometryUtil symbology geometry utilities and cache
   * @return a symbology shape from the domain object
   */
  public static ILinSymbologyShape<Object, Object> getSymbologyShape(Object aObject, TLinSymbologyGeometryUtil aSymbologyGeometryUtil) {
    // Objects that are already symbology shapes are returned as they are. Otherwise the single
    // object serves as domain object, geometry and coded at once.
    if (aObject instanceof ILinSymbologyShape) {
      return (ILinSymbologyShape<Object, Object>) aObject;
    } else {
      return getSymbologyShape(aObject, aObject, aObject, MilitarySymbolUtil.getMilitarySymbolStyle2(aObject), aSymbologyGeometryUtil);
    }
  }

  /**
   * Create a shape from a domain object, coded symbol and geometry.
   * @param aObject the domain object
   * @param aGeometry the geometry
   * @param aCoded the coded symbol
   * @param aStyle the style to use
   * @param aSymbologyGeometryUtil symbology geometry utilities and cache
   * @return a symbology shape from the domain object, coded symbol and geometry
   */
  public static ILinSymbologyShape<Object, Object> getSymbologyShape(Object aObject, Object aGeometry, Object aCoded, ILinMilitarySymbolStyle aStyle, TLinSymbologyGeometryUtil aSymbologyGeometryUtil) {
    // Only APP6A or MS2525b coded objects can be wrapped. Anything else is rejected.
    if (aCoded instanceof ILinSymbologyShape) {
      return (ILinSymbologyShape<Object, Object>) aCoded;
    } else if (aCoded instanceof ILcdAPP6ACoded || aCoded instanceof ILcdMS2525bCoded) {
      return new SymbologyShape(aObject, aGeometry, aCoded, aStyle, aSymbologyGeometryUtil);
    } else {
      throw new IllegalArgumentException("Don't know how to create symbol from " + aObject);
    }
  }

  /**
   * Attempts to fetch the symbology style from the domain object, using a default style if none could be found.
   * @param aObject the domain object
   * @param aDefaultStyle a default style
   * @return a symbology style
   */
  public static ILinMilitarySymbolStyle retrieveSymbologyStyle(Object aObject, ILinMilitarySymbolStyle aDefaultStyle) {
    // Precedence: the style found on the object, then the given default, then the painter
    // utility's default for the object.
    ILinMilitarySymbolStyle style = MilitarySymbolUtil.getMilitarySymbolStyle2(aObject);
    if (style != null) {
      return style;
    } else if (aDefaultStyle != null) {
      return aDefaultStyle;
    } else {
      return TLinSymbologyPainterUtility.getDefaultStyle(aObject);
    }
  }

  /**
   * a basic implementation of the {@code ILinSymbologyShape} interface, used to describe the shape of the symbol which
   * is  being painted.
   */
  private static class SymbologyShape implements ILinSymbologyShape<Object, Object> {

    private Object domainObject;

    private Object geometry;

    private Object coded;

    private ILinMilitarySymbolStyle symbologyStyle;

    private final TLinSymbologyGeometryUtil geometryUtil;

    /**
     * Creates a new {@link SymbologyShape}.
     *
     * @param aDomainObject         The domain object of the shape.
     * @param aGeometry             The geometry of the shape. {@link #getGeometry()} only returns it if it is an {@link com.luciad.shape.ILcdShape}.
     * @param aCoded                The coded of the shape.
     * @param aSymbologyStyle       The symbology style to use for this shape.
     * @param aGeometrySupport      The symbology geometry utility.
     */
    private SymbologyShape(
        Object aDomainObject,
        Object aGeometry,
        Object aCoded,
        ILinMilitarySymbolStyle aSymbologyStyle,
        TLinSymbologyGeometryUtil aGeometrySupport) {

      domainObject = aDomainObject;
      geometry = aGeometry;
      symbologyStyle = aSymbologyStyle;
      geometryUtil = aGeometrySupport;
      coded = aCoded;
    }

    @Override
    public boolean isCustomGeometry() {
      // Custom means the geometry is an ILcdShape but not one of the APP6A or MS2525b symbol
      // shapes.
      return !(geometry instanceof ILcdMS2525bShape) && !(geometry instanceof ILcdAPP6AShape) && geometry instanceof ILcdShape;
    }

    @Override
    public boolean isEditable() {
      return true;
    }

    @Override
    public boolean isReverseBufferDirection() {
      return false;
    }

    @Override
    public Object getGeometry() {
      // Geometry that is not an ILcdShape is reported as null, even though it is still stored and
      // used for the point list and buffer.
      return geometry instanceof ILcdShape ? ((ILcdShape) geometry) : null;
    }

    @Override
    public ILcd2DEditablePointList getPointList() {
      ILcdPointList pointList = TLinSymbologyPainterUtility.getPointList(geometry);
      // Null when the point list is missing or not editable.
      return pointList instanceof ILcd2DEditablePointList ? (ILcd2DEditablePointList)pointList : null;
    }

    public ILin2DEditableBuffer getBuffer() {
      return geometryUtil.buffer(geometry);
    }

    @Override
    public double getMovementDirection() {
      return TLinSymbologyPainterUtility.getMovementDirection(coded);
    }

    @Override
    public Object getDomainObject() {
      return domainObject;
    }

    @Override
    public Object getCoded() {
      return coded;
    }

    @Override
    public String toString() {
      return "SymbologyShape[" + domainObject + "]";
    }

    @Override
    public Object clone() {
      // The domain object must be cloneable or an APP6A/MS2525b coded. Coded domain objects are
      // copied into new editable objects. Geometry and coded are copied only when ILcdCloneable
      // and are otherwise shared with the original. The geometry utility is always shared.
      try {
        SymbologyShape clone = (SymbologyShape) super.clone();
        if (domainObject instanceof ILcdCloneable) {
          clone.domainObject = ((ILcdCloneable) domainObject).clone();
        } else if (domainObject instanceof ILcdMS2525bCoded) {
          clone.domainObject = new TLcdEditableMS2525bObject((ILcdMS2525bCoded) domainObject);
        } else if (domainObject instanceof ILcdAPP6ACoded) {
          clone.domainObject = new TLcdEditableAPP6AObject((ILcdAPP6ACoded) domainObject);
        } else {
          throw new IllegalArgumentException("Given domain object must be ILcdCloneable, ILcdMS2525bCoded or ILcdAPP6ACoded, but got " + domainObject);
        }

        if (geometry instanceof ILcdCloneable) {
          clone.geometry = ((ILcdCloneable) geometry).clone();
        }

        if (coded instanceof ILcdCloneable) {
          clone.coded = ((ILcdCloneable) coded).clone();
        }

        if (symbologyStyle != null) {
          clone.symbologyStyle = (ILinMilitarySymbolStyle) symbologyStyle.clone();
        }

        return clone;
      } catch (CloneNotSupportedException ex) {
        throw new RuntimeException("Clone not supported by " + this.getClass().getName());
      }
    }
  }

  /**
   * Reports at least the minimum size and paints the delegate centred within it. A delegate larger
   * than the minimum keeps its own size with no offset.
   */
  private static class MinimumSizeIcon implements ILcdIcon {

    private final ILcdIcon delegate;
    private final int minimumWidth;
    private final int minimumHeight;

    public MinimumSizeIcon(ILcdIcon aDelegate, int aMinimumWidth, int aMinimumHeight) {
      delegate = aDelegate;
      minimumWidth = aMinimumWidth;
      minimumHeight = aMinimumHeight;
    }

    @Override
    public void paintIcon(Component aComponent, Graphics g, int x, int y) {
      //Paints the original icon centered within its minimum size
      int horizontalOffset = 0;
      int verticalOffset = 0;
      if (minimumWidth > delegate.getIconWidth()) {
        // Integer halving: a minimum of 62 with a 41-wide delegate gives an offset of 10, leaving
        // the extra pixel on the right.
        horizontalOffset = (minimumWidth - delegate.getIconWidth()) / 2;
      }
      if (minimumHeight > delegate.getIconHeight()) {
        verticalOffset = (minimumHeight - delegate.getIconHeight()) / 2;
      }
      delegate.paintIcon(aComponent, g, x + horizontalOffset, y + verticalOffset);
    }

    @Override
    public int getIconWidth() {
      return Math.max(minimumWidth, delegate.getIconWidth());
    }

    @Override
    public int getIconHeight() {
      return Math.max(minimumHeight, delegate.getIconHeight());
    }

    @Override
    public Object clone() {
      // The delegate is cloned, so the copy does not share its icon with the original.
      return new MinimumSizeIcon((ILcdIcon) delegate.clone(), minimumWidth, minimumHeight);
    }
  }
}
