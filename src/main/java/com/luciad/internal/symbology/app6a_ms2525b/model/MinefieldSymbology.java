/*
 * Supplies the minefield symbol codes, a fixed table of mine types, and the icons drawn for single
 * mines inside a minefield. findMineType reads a symbol's TypeLabel text modifier and resolves it
 * to a MineType, first by SIDC code mask and then by case-insensitive alias. Each MineType paints
 * its MS2525 icon once, at construction, into a Graphics2D wrapper that records the icon's pixel
 * size, the area actually drawn and the largest circle. createMineIcon uses that circle ratio to
 * size a child mine symbol, which createMineObject and createMineStyle derive from the parent
 * symbol, and then pads the resulting icon.
 */
package com.luciad.internal.symbology.app6a_ms2525b.model;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.gui.TLinPaddedIcon;
import com.luciad.internal.samples.symbology.common.ms2525.StyledMS2525bObject;
import com.luciad.internal.symbology.app6a_ms2525b.MS2525bStandardProvider;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.decoration.TLinFillTextures;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.view.gxy.painter.TLinGraphics2DWrapper;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bObject;
import com.luciad.symbology.milstd2525b.model.TLcdMS2525bNode;
import com.luciad.symbology.milstd2525b.view.TLcdMS2525bObjectIconProvider;
import com.luciad.symbology.milstd2525b.view.gxy.TLcdDefaultMS2525bStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MinefieldSymbology {

  public static final String TYPE_LABEL = "TypeLabel";

  /**
   * Codes use '*' in wildcard positions. The list comes from Arrays.asList, so it has a fixed size
   * and adding or removing throws; getMinefieldSidcs hands this same instance to every caller.
   */
  static final List<String> MINEFIELD_SIDCS = Arrays.asList("G*MPOFS---****X",
                                                            "G*MPOFD---****X"
  );

  public static List<String> getMinefieldSidcs() {
    return MINEFIELD_SIDCS;
  }

  /**
   * Only MIL-STD-2525b and 2525c have minefield codes here; any other standard gets an immutable
   * empty list.
   */
  public static List<String> getMinefieldSidcs(ELcdMS2525Standard aStandard) {
    switch (aStandard) {
    case MIL_STD_2525b:
    case MIL_STD_2525c:
      return getMinefieldSidcs();
    default:
      return Collections.emptyList();
    }
  }

  /**
   * Names are always looked up in the 2525b tree, whatever standard the caller uses, and they keep
   * the order of MINEFIELD_SIDCS.
   */
  public static List<String> getMinefieldDisplayNames() {
    ArrayList<String> displayNames = new ArrayList<String>(MINEFIELD_SIDCS.size());
    for (String sidc : MINEFIELD_SIDCS) {
      displayNames.add(lookupDisplayName(sidc, ELcdMS2525Standard.MIL_STD_2525b));
    }
    return displayNames;
  }

  private static String lookupDisplayName(String aSIDC, ELcdMS2525Standard aStandard) {
    return TLcdMS2525bNode.get(aSIDC, aStandard).getName();
  }


  /**
   * Specifies whether a mine symbol can be rotated freely, in 90 degree increments, or not at all.
   */
  public enum RotationMode {
    NO_ROTATION,
    NINETY_DEGREE_INCREMENT_ROTATION,
    FREE_ROTATION
  }


  /**
   * Immutable description of one mine kind: its SIDC, the type-label aliases that select it, how
   * it may be rotated, and pixel bounds measured from its rendered icon. Each constructor call
   * renders the icon once; the six table entries are built when the MINE_TYPES initializer runs.
   */
  public static class MineType {
    private final String fDisplayName;
    private final String mineSidc;
    private final List<String> possibleValues;
    private final RotationMode rotationMode;
    private final Rectangle2D.Double iconBounds;
    private final Rectangle2D.Double actualBounds;
    private final Rectangle2D.Double circleBounds;
     /**
      * Fraction of the icon size that createMineIcon uses as the lower limit for padding between
      * mines.
      */
     private final double relativeMinSpacing;

    public MineType(String aDisplayName, String aMineSIDC, String[] aPossibleValues, RotationMode aRotationMode, double aRelativeMinSpacing) {
      fDisplayName = aDisplayName;
      mineSidc = aMineSIDC;
      possibleValues = Arrays.asList(aPossibleValues);
      rotationMode = aRotationMode;
      relativeMinSpacing = aRelativeMinSpacing;

      // Single-element arrays act as out-parameters, so one measuring pass can return three
      // rectangles while the fields stay final. For a null SIDC the method returns early and all
      // three fields stay null.
      Rectangle2D.Double[] pIconBounds = new Rectangle2D.Double[1];
      Rectangle2D.Double[] pActualBounds = new Rectangle2D.Double[1];
      Rectangle2D.Double[] pCircleBounds = new Rectangle2D.Double[1];
      measureIconBounds(aMineSIDC, pIconBounds, pActualBounds, pCircleBounds);
      iconBounds = pIconBounds[0];
      actualBounds = pActualBounds[0];
      circleBounds = pCircleBounds[0];
    }

    public String getDisplayName() {
      return fDisplayName;
    }

    public String getMineSidc() {
      return mineSidc;
    }

    public List<String> getPossibleValues() {
      return possibleValues;
    }

    public RotationMode getRotationMode() {
      return rotationMode;
    }

    /**
     * @return The bounds of the MS2525 icon for this mine type, in pixels
     */
    public Rectangle2D.Double getIconBounds() {
      return iconBounds;
    }

    /**
     * @return The circle bounds of the MS2525 icon for this mine type, in pixels
     */
    public Rectangle2D.Double getCircleBounds() {
      return circleBounds;
    }

    /**
     * @return The actual bounds of the MS2525 icon for this mine type, in pixels
     */
    public Rectangle2D.Double getActualBounds() {
      return actualBounds;
    }

    /**
     * @return The size of the circle of the icon relative to the icon size
     */
    public double getRelativeSize() {
      // Averages the width and height ratios of circle to icon. Example: a 20x20 circle in a 40x40
      // icon gives (0.5 + 0.5) / 2 = 0.5.
      double relWidth = circleBounds.getWidth() / iconBounds.getWidth();
      double relHeight = circleBounds.getHeight() / iconBounds.getHeight();
      return (relWidth + relHeight) / 2;
    }

    /**
     * @return The minimum spacing between two adjacent mines, relative to the icon size
     */
    public double getRelativeMinSpacing() {
      return relativeMinSpacing;
    }

    @Override
    public String toString() {
      return "MineType[" + fDisplayName + "]";
    }
  }

  /**
   * Order matters: findMineType returns the first entry whose code mask or alias matches. Aliases
   * are compared case-insensitively against the whole TypeLabel text.
   */
  private static final List<MineType> MINE_TYPES =
      Arrays.asList(
          new MineType("Antipersonnel mine", "G*MPOMP---****X", new String[]{"OMP", "OMP---", "ANTIPERSONNEL", "AP"}, RotationMode.NINETY_DEGREE_INCREMENT_ROTATION, 0.25),
          new MineType("Antitank mine", "G*MPOMT---****X", new String[]{"OMT", "OMT---", "ANTITANK", "AT"}, RotationMode.NO_ROTATION, 0.0),
          new MineType("Antitank mine with antihandling device", "G*MPOMD---****X",
                       new String[]{"OMD", "OMD---", "ANTITANK ANTIHANDLING", "ANTIHANDLING ANTITANK", "AT AH", "AH AT", "AHAT", "ATH", "HAT"},
                       RotationMode.NINETY_DEGREE_INCREMENT_ROTATION, 0.0
          ),
          new MineType("Directional antitank mine", "G*MPOME---****X",
                       new String[]{"OME", "OME---", "ANTITANK DIRECTIONAL", "DIRECTIONAL ANTITANK", "AT D", "D AT", "ATD", "DAT"},
                       RotationMode.FREE_ROTATION, 0.0
          ),
          new MineType("Unspecified mine", "G*MPOMU---****X", new String[]{"OMU", "OMU---", "UNSPECIFIED"}, RotationMode.NO_ROTATION, 0.0),
          new MineType("Wide area mine", "G*MPOMW---****X", new String[]{"OMW", "OMW---", "WIDE AREA MINES", "WIDE", "WIDE AREA", "W", "WA", "WAM"}, RotationMode.NINETY_DEGREE_INCREMENT_ROTATION, 0.25)
      );

  public static List<MineType> getMineTypes() {
    return MINE_TYPES;
  }

  /**
   * Returns null when the TypeLabel modifier is missing or empty, or when neither the code-mask
   * pass nor the alias pass finds a match.
   */
  public static MineType findMineType(ILcdMS2525bCoded aMs2525bCoded) {
    String mineType = aMs2525bCoded.getTextModifierValue(TYPE_LABEL);
    if (mineType != null && !mineType.isEmpty()) {
      MS2525bStandardProvider standardProvider = MS2525bStandardProvider.getInstance(aMs2525bCoded.getMS2525Standard());

      // First try to match by code mask
      try {
        // Short aliases such as "AT" are rejected here with IllegalArgumentException, and the
        // catch sends them on to the alias pass.
        standardProvider.getSidcRepresentation().validateSidc(mineType);
        TLcdMS2525bNode mineTypeNode = TLcdMS2525bNode.get(mineType, aMs2525bCoded.getMS2525Standard());
        if (mineTypeNode != null) {
          String mineTypeCodeMask = mineTypeNode.getCodeMask();
          for (MineType mineTypeInfo : MINE_TYPES) {
            // Compares code masks rather than raw SIDCs, so any entered SIDC with the same mask as
            // a table entry selects that entry.
            TLcdMS2525bNode node = TLcdMS2525bNode.get(mineTypeInfo.getMineSidc(), aMs2525bCoded.getMS2525Standard());
            String codeMask = node.getCodeMask();
            if (mineTypeCodeMask.equals(codeMask)) {
              return mineTypeInfo;
            }
          }
        }
      } catch (IllegalArgumentException ignore) {
        // If this is not the case and we have illegal input, use a fallback (lines below)
      }

      // If the mine type is specified but not valid, try to match case-insensitive to the specified possible values
      for (MineType mineTypeInfo : MINE_TYPES) {
        // Also reached when the text is a valid SIDC whose code mask matches no table entry.
        for (String value : mineTypeInfo.getPossibleValues()) {
          if (value.equalsIgnoreCase(mineType)) {
            return mineTypeInfo;
          }
        }
      }
    }
    return null;
  }


  /**
   * The mine symbol takes its SIDC from the mine type, with characters 1 and 3 copied from the
   * parent. aSymbol's code must therefore be at least four characters long.
   */
  public static StyledMS2525bObject createMineObject(ILcdMS2525bCoded aSymbol, ILinSymbologyStyle aSymbolStyle, MineType aMineType, double aMineSymbolSize, Color aMineSymbolDefaultColor) {
    StringBuilder sidcBuilder = new StringBuilder(aMineType.getMineSidc());

    // align affiliation and status with the parent symbol
    sidcBuilder.setCharAt(1, aSymbol.getMS2525Code().charAt(1));
    sidcBuilder.setCharAt(3, aSymbol.getMS2525Code().charAt(3));

    TLcdDefaultMS2525bStyle ms2525bStyle = createMineStyle(aSymbolStyle, aMineSymbolSize, aMineSymbolDefaultColor);

    // aMineSymbolSize becomes the rounded icon size in the style, so the caller controls the
    // mine's pixel size.
    StyledMS2525bObject mineObject = new StyledMS2525bObject(sidcBuilder.toString(), aSymbol.getMS2525Standard(), ms2525bStyle);
    // Copy properties from parent

    for (String key : new String[]{ModifierRegistry.StandardModifier.hostile.getName(), ModifierRegistry.StandardModifier.movementDirection.getName()}) {
      // Only the Hostile and movement-direction modifiers are copied, looked up by modifier name
      // ("Hostile", "Movement direction"). Null values are skipped.
      String value = aSymbol.getTextModifierValue(key);
      if (value != null) {
        mineObject.putTextModifier(key, value);
      }
    }
    return mineObject;
  }

  /**
   * Creates an icon for the mine type of the given object, or a circle texture if no mine type is found.
   */
  public static ILcdIcon createMineIcon(Object aObject, ILinSymbologyStyle aSymbologyStyle, Color aDefaultColor, TLcdMS2525bObjectIconProvider aIconProvider) {
    // Objects without MS2525 coding get a plain circle texture in the default color.
    if (!(aObject instanceof ILcdMS2525bCoded)) {
      return TLinFillTextures.createCircleTexture(aDefaultColor);
    }

    ILcdMS2525bCoded ms2525bCoded = (ILcdMS2525bCoded) aObject;
    MineType mineType = findMineType(ms2525bCoded);
    if (mineType == null) {
      return TLinFillTextures.createCircleTexture(aDefaultColor);
    } else {
      // Get a dummy mine object, use the desired color
      final int ICON_STEP = 20;
      final int CIRCLE_SIZE = ICON_STEP / 2;
      // CIRCLE_SIZE is 10. Dividing by the relative circle size scales the whole symbol so that
      // its circle is about 10 px. Example: relative size 0.5 gives a symbol size of 20.
      StyledMS2525bObject mineObject = createMineObject(ms2525bCoded, aSymbologyStyle, mineType, CIRCLE_SIZE / mineType.getRelativeSize(), aDefaultColor);

      ILcdIcon icon = aIconProvider.getIcon(mineObject);

      if (icon == null) {
        // No MS2525 symbol found
        return TLinFillTextures.createCircleTexture(aDefaultColor);
      }

      // Works out to 2r - 1 for relative circle size r. For r = 0.5 it is 0 and for r = 0.4 it is
      // -0.2, so in both cases the max with the minimum spacing (0.25 or 0.0) decides. For r = 0.8
      // it is 0.6.
      double relPadding = 1.0 * mineType.getRelativeSize() - (1.0 - mineType.getRelativeSize());
      double padX = Math.max(mineType.getRelativeMinSpacing(), relPadding) * icon.getIconWidth();
      double padY = Math.max(mineType.getRelativeMinSpacing(), relPadding) * icon.getIconHeight();
      // Example: a 30 px wide icon with r = 0.5 and spacing 0.25 gets padX = 7.5, so paddedIconW =
      // round(37.5) = 38.
      int paddedIconW = (int) Math.round(icon.getIconWidth() + padX);
      int paddedIconH = (int) Math.round(icon.getIconHeight() + padY);
      // Integer halving centers the icon. In the 38 px example the offset is (38 - 30) / 2 = 4,
      // and an odd leftover pixel falls to the right or bottom.
      int paddedIconTx = (paddedIconW - icon.getIconWidth()) / 2;
      int paddedIconTy = (paddedIconH - icon.getIconHeight()) / 2;

      // Surround the MS2525 icon with transparent padding.
      return new TLinPaddedIcon(paddedIconW, paddedIconH, paddedIconTx, paddedIconTy, icon);
    }
  }

  /**
   * The base style is aSymbolStyle when it is a TLcdDefaultMS2525bStyle, and the shared default
   * instance otherwise. It is only read, never changed. A non-null default color replaces the
   * color, selection color and every affiliation color, and is also set as the forced color. With
   * a null default color, all of these are copied from the base style.
   */
  private static TLcdDefaultMS2525bStyle createMineStyle(ILinSymbologyStyle aSymbolStyle, double aMineSymbolSize, Color aMineSymbolDefaultColor) {
    TLcdDefaultMS2525bStyle inputStyle;
    if (aSymbolStyle instanceof TLcdDefaultMS2525bStyle) {
      inputStyle = (TLcdDefaultMS2525bStyle) aSymbolStyle;
    } else {
      inputStyle = TLcdDefaultMS2525bStyle.getInstance();
    }

    TLcdDefaultMS2525bStyle ms2525bStyle = new TLcdDefaultMS2525bStyle(
        aMineSymbolDefaultColor != null ? aMineSymbolDefaultColor : inputStyle.getColor(),
        aMineSymbolDefaultColor != null ? aMineSymbolDefaultColor : inputStyle.getSelectionColor(),
        inputStyle.getLineWidth(),
        inputStyle.getLineStyle(),
        false,
        true,
        true,
        null,
        inputStyle.getLabelColor(),
        inputStyle.getLabelFont(),
        inputStyle.getLabelFilledColor(),
        false,
        false,
        false,
        false,
        inputStyle.getLabelPosition(),
        (int) Math.round(aMineSymbolSize)
    );

    // Use the default color for all affiliations, if one is given
    for (int index = 0; index <= 17; index++) {
      // Covers affiliation color indices 0 through 17 inclusive.
      Color color = aMineSymbolDefaultColor != null ? aMineSymbolDefaultColor : inputStyle.getAffiliationColor(index);
      ms2525bStyle.setAffiliationColor(index, color);
    }
    if (aMineSymbolDefaultColor != null) {
      ms2525bStyle.setForcedColor(aMineSymbolDefaultColor);
    }

    return ms2525bStyle;
  }

  /**
   * Measures the bounds of the MS2525 symbol for the given SIDC.
   *
   * @param aSIDC               The SIDC to measure the bounds for
   * @param aIconBoundsSFCT     Pointer for the bounds of the icon, in pixels. At index 0, a Rectangle2D.Double shall be placed.
   * @param aActualBoundsSFCT   Pointer for the actual bounds of the symbol, in pixels. At index 0, a Rectangle2D.Double shall be placed.
   * @param aCircleBoundsSFCT   Pointer for the circle bounds of the symbol, in pixels. At index 0, a Rectangle2D.Double shall be placed.
   */
  private static void measureIconBounds(String aSIDC, Rectangle2D.Double[] aIconBoundsSFCT, Rectangle2D.Double[] aActualBoundsSFCT, Rectangle2D.Double[] aCircleBoundsSFCT) {
    // A null SIDC leaves every out-array slot untouched.
    if (aSIDC == null) {
      return;
    }

    TLcdMS2525bObjectIconProvider iconProvider = new TLcdMS2525bObjectIconProvider();
    // Always measured as 2525b with a fresh default icon provider, whatever standard or style the
    // mine is later drawn with.
    ILcdIcon icon = iconProvider.getIcon(new TLcdEditableMS2525bObject(aSIDC, ELcdMS2525Standard.MIL_STD_2525b));
    aIconBoundsSFCT[0] = new Rectangle2D.Double(0, 0, icon.getIconWidth(), icon.getIconHeight());

    // The ARGB image is only a drawing surface; the result is the geometry the wrapper records
    // while the icon paints.
    BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
    BoundsMeasuringGraphics g2d = new BoundsMeasuringGraphics(image.createGraphics());
    icon.paintIcon(null, g2d, 0, 0);
    g2d.dispose();
    // If the icon drew nothing recorded, both measured bounds fall back to the full icon
    // rectangle.
    aActualBoundsSFCT[0] = g2d.getActualBounds() != null ? g2d.getActualBounds() : aIconBoundsSFCT[0];
    aCircleBoundsSFCT[0] = g2d.getCircleBounds() != null ? g2d.getCircleBounds() : aIconBoundsSFCT[0];
  }

  /**
   * Wrapper that measures the actual bounds of the icon. It takes the circle bounds
   * from the ovals and arcs that are drawn.
   */
  private static class BoundsMeasuringGraphics extends TLinGraphics2DWrapper {
    /**
     * Device-space union of everything drawn; it stays null until the first recorded call.
     */
    private Rectangle2D.Double actualBounds = null;
    /**
     * Device bounds of the ellipse or arc chosen as the symbol's circle; null until one is drawn.
     */
    private Rectangle2D.Double circleBounds = null;

    private BoundsMeasuringGraphics(Graphics2D aDelegate) {
      super(aDelegate);
    }

    @Override
    protected TLinGraphics2DWrapper createWrapper(Graphics2D aGraphics2D) {
      // Deriving a new wrapper is refused, so measuring covers only drawing done directly on this
      // instance.
      throw new UnsupportedOperationException();
    }

    public Rectangle2D.Double getActualBounds() {
      return actualBounds;
    }

    public Rectangle2D.Double getCircleBounds() {
      return circleBounds;
    }

    private void recordCircleBounds(int aX, int aY, int aWidth, int aHeight) {
      Rectangle2D.Double bounds = computeDeviceBounds(aX, aY, aWidth, aHeight);
      // The first ellipse is always taken. A later one replaces it only if it is strictly wider
      // and taller than everything drawn so far. That check runs before recordActualBounds adds
      // the new ellipse, and actualBounds is never null once circleBounds is set.
      if (circleBounds == null || (bounds.getWidth() > actualBounds.getWidth() && bounds.getHeight() > actualBounds.getHeight())) {
        circleBounds = bounds;
      }
      recordActualBounds(bounds);
    }

    private Rectangle2D.Double computeDeviceBounds(int aX, int aY, int aWidth, int aHeight) {
      // All four corners go through the current transform, so scaled or rotated ellipses still
      // give an axis-aligned device box.
      double[] pts = new double[]{aX, aY, aX + aWidth, aY, aX, aY + aHeight, aX + aWidth, aY + aHeight};
      getTransform().transform(pts, 0, pts, 0, 4);
      Rectangle2D.Double bounds = new Rectangle2D.Double(pts[0], pts[1], 0, 0);
      bounds.add(pts[2], pts[3]);
      bounds.add(pts[4], pts[5]);
      bounds.add(pts[6], pts[7]);
      return bounds;
    }

    /**
     * Records each of the first nPoints vertices separately through the transform.
     */
    private void recordPoints(int[] xPoints, int[] yPoints, int nPoints) {
      for (int index = 0; index < nPoints; index++) {
        recordTransformedPoint(xPoints[index], yPoints[index]);
      }
    }

    /**
     * Transforms only two opposite corners, which gives the exact result under translation and
     * scaling.
     */
    private void recordBounds(Rectangle2D aBounds) {
      recordTransformedPoint(aBounds.getX(), aBounds.getY());
      recordTransformedPoint(aBounds.getX() + aBounds.getWidth(), aBounds.getY() + aBounds.getHeight());
    }

    private void recordTransformedPoint(double aX, double aY) {
      Point2D transformed = getTransform().transform(new Point2D.Double(aX, aY), null);
      extendActualBounds(transformed.getX(), transformed.getY());
    }

    /**
     * Takes bounds that are already in device space, so no transform is applied.
     */
    private void recordActualBounds(Rectangle2D aBounds) {
      extendActualBounds(aBounds.getX(), aBounds.getY());
      extendActualBounds(aBounds.getX() + aBounds.getWidth(), aBounds.getY() + aBounds.getHeight());
    }

    /**
     * The first point starts a zero-size rectangle; later points grow it.
     */
    private void extendActualBounds(double aX, double aY) {
      if (actualBounds == null) {
        actualBounds = new Rectangle2D.Double(aX, aY, 0, 0);
      } else {
        actualBounds.add(aX, aY);
      }
    }

    @Override
    public void drawOval(int x, int y, int width, int height) {
      super.drawOval(x, y, width, height);
      recordCircleBounds(x, y, width, height);
    }

    @Override
    public void fillOval(int x, int y, int width, int height) {
      super.fillOval(x, y, width, height);
      recordCircleBounds(x, y, width, height);
    }

    @Override
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
      super.drawArc(x, y, width, height, startAngle, arcAngle);
      recordCircleBounds(x, y, width, height);
    }

    @Override
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
      super.fillArc(x, y, width, height, startAngle, arcAngle);
      recordCircleBounds(x, y, width, height);
    }

    @Override
    public void draw(Shape s) {
      // Uses the shape's geometric bounds; stroke width is not included.
      super.draw(s);
      recordBounds(s.getBounds2D());
    }

    @Override
    public void fill(Shape s) {
      super.fill(s);
      recordBounds(s.getBounds2D());
    }

    @Override
    public void drawLine(int x1, int y1, int x2, int y2) {
      super.drawLine(x1, y1, x2, y2);
      // Only the two endpoints are recorded, so line width does not enlarge the bounds.
      recordTransformedPoint(x1, y1);
      recordTransformedPoint(x2, y2);
    }

    @Override
    public void fillRect(int x, int y, int width, int height) {
      super.fillRect(x, y, width, height);
      recordBounds(new Rectangle2D.Double(x, y, width, height));
    }

    @Override
    public void drawRect(int x, int y, int width, int height) {
      super.drawRect(x, y, width, height);
      recordBounds(new Rectangle2D.Double(x, y, width, height));
    }

    @Override
    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
      super.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
      recordBounds(new Rectangle2D.Double(x, y, width, height));
    }

    @Override
    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
      super.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
      recordBounds(new Rectangle2D.Double(x, y, width, height));
    }

    @Override
    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
      super.drawPolyline(xPoints, yPoints, nPoints);
      recordPoints(xPoints, yPoints, nPoints);
    }

    @Override
    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
      super.drawPolygon(xPoints, yPoints, nPoints);
      recordPoints(xPoints, yPoints, nPoints);
    }

    @Override
    public void drawPolygon(Polygon p) {
      super.drawPolygon(p);
      // Records the polygon's bounding box rather than its individual vertices.
      recordBounds(p.getBounds());
    }

    @Override
    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
      super.fillPolygon(xPoints, yPoints, nPoints);
      recordPoints(xPoints, yPoints, nPoints);
    }

    @Override
    public void fillPolygon(Polygon p) {
      super.fillPolygon(p);
      recordBounds(p.getBounds2D());
    }
  }
}
