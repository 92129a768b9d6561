package com.luciad.internal.symbology.app6a_ms2525b.model;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.samples.gxy.common.TranslatedIcon;
import com.luciad.internal.samples.symbology.common.ms2525.MS2525StyledObject;
import com.luciad.internal.symbology.app6a_ms2525b.TLinMS2525;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.decoration.TLinFillTextures;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.view.gxy.painter.TLinGraphics2DWrapper;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bObject;
import com.luciad.symbology.milstd2525b.model.TLcdMS2525bNode;
import com.luciad.symbology.milstd2525b.view.TLcdMS2525bObjectIconProvider;
import com.luciad.symbology.view.common.TLcdMilitarySymbolStyle;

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

public class MineTypeSupport {

  public static final String TYPE_LABEL = "TypeLabel";

  /**
   * Contains the minefield SIDCs for MIL STD 2525b and 2525c.
   */
  private static final List<String> MINE_CODES_2525B = Arrays.asList(
      "G*MPOFS---****X",
      "G*MPOFD---****X"
  );

  private static final List<String> MINE_CODES_2525D = Arrays.asList(
      "10002500002707010000",
      "10002500002707020000",
      "10062500002707030000",
      "10062500002707040000",
      "10062500002707070000"
  );

  /**
   * Contains the list of all possible mine types for Minefields for MIL STD 2525b and 2525c.
   */
  private static final List<MineType> MINE_TYPES_2525B = Arrays.asList(
      new MineType("Antipersonnel mine", "G*MPOMP---****X", new String[]{"OMP", "OMP---", "ANTIPERSONNEL", "AP"}, RotationMode.NINETY_DEGREE_INCREMENT_ROTATION, 0.25, ELcdMS2525Standard.MIL_STD_2525b),
      new MineType("Antitank mine", "G*MPOMT---****X", new String[]{"OMT", "OMT---", "ANTITANK", "AT"}, RotationMode.NO_ROTATION, 0, ELcdMS2525Standard.MIL_STD_2525b),
      new MineType("Antitank mine with antihandling device", "G*MPOMD---****X", new String[]{"OMD", "OMD---", "ANTITANK ANTIHANDLING", "ANTIHANDLING ANTITANK", "AT AH", "AH AT", "AHAT", "ATH", "HAT"}, RotationMode.NINETY_DEGREE_INCREMENT_ROTATION, 0, ELcdMS2525Standard.MIL_STD_2525b),
      new MineType("Directional antitank mine", "G*MPOME---****X", new String[]{"OME", "OME---", "ANTITANK DIRECTIONAL", "DIRECTIONAL ANTITANK", "AT D", "D AT", "ATD", "DAT"}, RotationMode.FREE_ROTATION, 0, ELcdMS2525Standard.MIL_STD_2525b),
      new MineType("Unspecified mine", "G*MPOMU---****X", new String[]{"OMU", "OMU---", "UNSPECIFIED"}, RotationMode.NO_ROTATION, 0, ELcdMS2525Standard.MIL_STD_2525b),
      new MineType("Wide area mine", "G*MPOMW---****X", new String[]{"OMW", "OMW---", "WIDE AREA MINES", "WIDE", "WIDE AREA", "W", "WA", "WAM"}, RotationMode.NINETY_DEGREE_INCREMENT_ROTATION, 0.25, ELcdMS2525Standard.MIL_STD_2525b)
  );

  private static final List<MineType> MINE_TYPES_2525D = Arrays.asList(
      new MineType("Antipersonnel mine", "10002500002802000000", new String[]{"OMP", "OMP---", "ANTIPERSONNEL", "AP"}, RotationMode.NINETY_DEGREE_INCREMENT_ROTATION, 0.25, ELcdMS2525Standard.MIL_STD_2525d),
      new MineType("Antitank mine", "10001500002103000000", new String[]{"OMT", "OMT---", "ANTITANK", "AT"}, RotationMode.NO_ROTATION, 0, ELcdMS2525Standard.MIL_STD_2525d),
      new MineType("Antitank mine with antihandling device", "10002500002804000000", new String[]{"OMD", "OMD---", "ANTITANK ANTIHANDLING", "ANTIHANDLING ANTITANK", "AT AH", "AH AT", "AHAT", "ATH", "HAT"}, RotationMode.NINETY_DEGREE_INCREMENT_ROTATION, 0, ELcdMS2525Standard.MIL_STD_2525d),
      new MineType("Directional antitank mine", "10002500002803000000", new String[]{"OME", "OME---", "ANTITANK DIRECTIONAL", "DIRECTIONAL ANTITANK", "AT D", "D AT", "ATD", "DAT"}, RotationMode.FREE_ROTATION, 0, ELcdMS2525Standard.MIL_STD_2525d),
      new MineType("Unspecified mine", "10002500002806000000", new String[]{"OMU", "OMU---", "UNSPECIFIED"}, RotationMode.NO_ROTATION, 0, ELcdMS2525Standard.MIL_STD_2525d),
      new MineType("Wide area antitank mine", "10002500002805000000", new String[]{"OMW", "OMW---", "WIDE AREA MINES", "WIDE", "WIDE AREA", "W", "WA", "WAM"}, RotationMode.NINETY_DEGREE_INCREMENT_ROTATION, 0.25, ELcdMS2525Standard.MIL_STD_2525d)
  );

  /**
   * 2525b and 2525c share one code list. Any other standard gets an empty, immutable list.
   */
  public static List<String> getMineCodes(ELcdMS2525Standard aStandard) {
    switch (aStandard) {
      case MIL_STD_2525b:
      case MIL_STD_2525c:
        return MINE_CODES_2525B;
      case MIL_STD_2525d:
        return MINE_CODES_2525D;
      default:
        return Collections.emptyList();
    }
  }

  public static List<String> getMineDisplayNames(ELcdMS2525Standard aStandard) {
    // The names are returned in the same order as getMineCodes, so index i of both lists refers to
    // the same code.
    List<String> result = new ArrayList<>(getMineCodes(aStandard).size());
    for (String code : getMineCodes(aStandard)) {
      result.add(getNodeName(code, aStandard));
    }
    return result;
  }

  private static String getNodeName(String aSIDC, ELcdMS2525Standard aStandard) {
    return TLcdMS2525bNode.get(aSIDC, aStandard).getName();
  }

  /**
   * Returns all possible mine types for Minefields for the given standard, or an empty list
   * if the standard is not supported.
   *
   * @param aStandard the standard for which the mine types should be returned
   *
   * @return the mine types for Minefields according to the given standard.
   */
  public static List<MineType> getMineTypes(ELcdMS2525Standard aStandard) {
    // 2525b and 2525c share the same table. Any other standard yields an immutable empty list, and
    // lookups for it then find nothing.
    switch (aStandard) {
      case MIL_STD_2525b:
      case MIL_STD_2525c:
        return MINE_TYPES_2525B;
      case MIL_STD_2525d:
        return MINE_TYPES_2525D;
      default:
        return Collections.emptyList();
    }
  }

  /**
   * Returns the {@code MineType} to which the specified {@code ILcdMS2525bCoded} represents, or {@code null}
   * if no such type can be found.
   *
   * @param aMs2525bCoded the coded object for which the {@code MineType} should be returned
   *
   * @return the {@code MineType} indicated by the coded object, or {@code null}.
   */
  public static MineType getMineType(ILcdMS2525bCoded aMs2525bCoded) {
    // A missing or empty type label means no mine type; no lookup is attempted.
    String mineType = aMs2525bCoded.getTextModifierValue(TYPE_LABEL);
    if (mineType == null || mineType.isEmpty()) {
      return null;
    }

    // First see if the value is the actual code of a mine type
    TLinMS2525 ms2525 = TLinMS2525.fromStandard(aMs2525bCoded.getMS2525Standard());
    try {
      // checkSIDC throws IllegalArgumentException for text that is not a valid code. That
      // exception is caught below, so free text falls through to the alias lookup.
      ms2525.getSIDCFormat().checkSIDC(mineType);
      TLcdMS2525bNode mineTypeNode = TLcdMS2525bNode.get(mineType, aMs2525bCoded.getMS2525Standard());
      if (mineTypeNode != null) {
        String mineTypeCodeMask = mineTypeNode.getCodeMask();
        for (MineType mineTypeInfo : MineTypeSupport.getMineTypes(aMs2525bCoded.getMS2525Standard())) {
          // Each mine type SIDC in the tables is expected to resolve to a node here. A null node
          // would end the lookup with a NullPointerException, not fall through.
          TLcdMS2525bNode node = TLcdMS2525bNode.get(mineTypeInfo.getMineSIDC(), aMs2525bCoded.getMS2525Standard());
          String codeMask = node.getCodeMask();
          if (mineTypeCodeMask.equals(codeMask)) {
            return mineTypeInfo;
          }
        }
      }
    }
    catch (IllegalArgumentException e) {
      // Failed to interpret the name as a SIDC
    }

    // Next, check the possible values for alternative names
    for (MineType mineTypeInfo : MineTypeSupport.getMineTypes(aMs2525bCoded.getMS2525Standard())) {
      for (String value : mineTypeInfo.getPossibleValues()) {
        if (value.equalsIgnoreCase(mineType)) {
          return mineTypeInfo;
        }
      }
    }

    return null;
  }

  /**
   * Creates a mine symbol based on the mine symbol style of a {@code ILcdMS2525bCoded}.
   *
   * @param aSymbol         The mine symbol on which the style should be based.
   * @param aSymbolStyle    The basic style of mine symbols.
   * @param aMineType       The mine type.
   * @param aMineSymbolSize The size of the created mine symbol.
   * @param aMineSymbolDefaultColor The default color of the created mine symbol.
   * @return The object representing the mine symbol.
   */
  public static MS2525StyledObject createMineSymbol(ILcdMS2525bCoded aSymbol,
                                                    ILinMilitarySymbolStyle aSymbolStyle,
                                                    MineType aMineType,
                                                    double aMineSymbolSize,
                                                    Color aMineSymbolDefaultColor) {
    StringBuilder sidcBuilder = new StringBuilder(aMineType.getMineSIDC());
    if (aSymbol.getMS2525Standard() == ELcdMS2525Standard.MIL_STD_2525d) {
      // Keep standard identity and status
      sidcBuilder.setCharAt(3, aSymbol.getMS2525Code().charAt(3));
      sidcBuilder.setCharAt(6, aSymbol.getMS2525Code().charAt(6));
    } else {
      // Keep affiliation
      sidcBuilder.setCharAt(1, aSymbol.getMS2525Code().charAt(1));
      // Keep status
      sidcBuilder.setCharAt(3, aSymbol.getMS2525Code().charAt(3));
    }

    TLcdMilitarySymbolStyle ms2525bStyle = createMineSymbolStyle(aSymbolStyle, aMineSymbolSize, aMineSymbolDefaultColor);
    MS2525StyledObject mineObject = new MS2525StyledObject(sidcBuilder.toString(), aSymbol.getMS2525Standard(), ms2525bStyle);
    // Only these two text modifiers are carried over to the mine symbol, and only when the source
    // symbol has a value for them.
    for (String key : new String[]{"Hostile", "Movement direction"}) {
      String value = aSymbol.getTextModifierValue(key);
      if (value != null) {
        mineObject.putTextModifier(key, value);
      }
    }

    return mineObject;
  }

  /**
   * Returns a mine icon based on the mine symbol style of a {@code ILcdMS2525bCoded}. If no
   * mine type is found for the object, or the object is not {@code ILcdMS2525bCoded}, a default
   * solid circle texture is returned instead.
   *
   *
   * @param aObject           the object to return the mine icon for.
   * @param aSymbologyStyle   the {@code ILinMilitarySymbolStyle} containing the appearance of the mine symbol to return.
   * @param aDefaultColor     a default color to use when the mine has no specific color.
   * @param aIconProvider     Used to generate the mine icon on.
   * @return a {@code ILcdIcon} representing the mine icon.
   */

  public static ILcdIcon getMineIcon(Object aObject,
                                     ILinMilitarySymbolStyle aSymbologyStyle,
                                     Color aDefaultColor,
                                     TLcdMS2525bObjectIconProvider aIconProvider) {
    if (!(aObject instanceof ILcdMS2525bCoded)) {
      // Objects that carry no MS2525 code cannot be resolved to a mine type, so they get the plain
      // circle fill.
      return TLinFillTextures.createCircleTexture(aDefaultColor);
    }

    ILcdMS2525bCoded ms2525bCoded = (ILcdMS2525bCoded) aObject;

    MineType mineType = getMineType(ms2525bCoded);
    if (mineType == null) {
      return TLinFillTextures.createCircleTexture(aDefaultColor);
    }

    // Generic size for symbolizing mines (in pixels), will be used for all symbols
    final int ICON_STEP = 20;
    final int CIRCLE_SIZE = ICON_STEP / 2;

    // The requested symbol size is scaled up by the inverse circle ratio so that the circle inside
    // the mine icon ends up CIRCLE_SIZE pixels wide. Example: a ratio of 0.25 gives 10 / 0.25 = 40
    // as the symbol size.
    MS2525StyledObject mineObject = createMineSymbol(ms2525bCoded, aSymbologyStyle, mineType, CIRCLE_SIZE / mineType.getCircleToIconRatio(), aDefaultColor);
    ILcdIcon icon = aIconProvider.getIcon(mineObject);

    // The provider may return no icon for the generated code, in which case the circle fill is
    // used, as for unknown types.
    if (icon == null) {
      return TLinFillTextures.createCircleTexture(aDefaultColor);
    }

    // Calculate minimum spacing to be applied around the circle, as a fraction of the surrounding circle's width and height
    double relCircleToMinSpacing = 1.0 * mineType.getCircleToIconRatio() - (1.0 - mineType.getCircleToIconRatio());
    double padX = icon.getIconWidth() * Math.max(mineType.getRelativeMinSpacing(), relCircleToMinSpacing);
    double padY = icon.getIconHeight() * Math.max(mineType.getRelativeMinSpacing(), relCircleToMinSpacing);
    // Worked example: a 40 px icon with 0.25 padding gets padX = 10, so the padded width is 50 and
    // the translation below is 5 on each side.
    int paddedIconW = (int) Math.round(icon.getIconWidth() + padX);
    int paddedIconH = (int) Math.round(icon.getIconHeight() + padY);

    // Compute translation of the icon, to place it on the padded icon
    // The entire padded icon will be centered around the original point
    int paddedIconTx = (paddedIconW - icon.getIconWidth()) / 2;
    int paddedIconTy = (paddedIconH - icon.getIconHeight()) / 2;

    // Return icon with padding
    return new TranslatedIcon(icon, paddedIconTx, paddedIconTy);
  }

  /**
   * Creates a TLcdMilitarySymbolStyle based on an existing {@code ILinMilitarySymbolStyle}.
   * The aSymbolSize and aDefaultColor will be used as the size and color of the new symbol style.
   * If aDefaultColor is null, the color of the symbol style will be used instead.
   *
   * @param aSymbolStyle        The symbol style on which this created symbol style should be based.
   * @param aSymbolSize         The size of the mine symbol representation.
   * @param aDefaultColor       The mine symbol representation color.
   * @return    The common MS2525b style, based on the style of the supplied mine symbol.
   */
  private static TLcdMilitarySymbolStyle createMineSymbolStyle(ILinMilitarySymbolStyle aSymbolStyle,
                                                               double aSymbolSize,
                                                               Color aDefaultColor) {
    TLcdMilitarySymbolStyle mineStyle = new TLcdMilitarySymbolStyle(aDefaultColor != null ? aDefaultColor : aSymbolStyle.getColor(),
                                                                    aDefaultColor != null ? aDefaultColor : aSymbolStyle.getSelectionColor(),
                                                                    aSymbolStyle.getLineWidth(),
                                                                    aSymbolStyle.getLineStyle(),
                                                                    false,
                                                                    true,
                                                                    true,
                                                                    null,
                                                                    aSymbolStyle.getLabelColor(),
                                                                    aSymbolStyle.getLabelFont(),
                                                                    aSymbolStyle.getLabelFilledColor(),
                                                                    false,
                                                                    false,
                                                                    false,
                                                                    false,
                                                                    aSymbolStyle.getLabelPosition(),
                                                                    (int) Math.round(aSymbolSize));
    // Set every affiliation color to the default color, or to the color of the given style if there is none
    for (int i = 0; i <= 15; ++i) {
      Color color = aDefaultColor != null ? aDefaultColor : aSymbolStyle.getAffiliationColor(i);
      mineStyle.setAffiliationColor(i, color);
    }
    // A forced colour is set only when a default was given. Otherwise the mine keeps the
    // affiliation colours copied from the style.
    if (aDefaultColor != null) mineStyle.setForcedColor(aDefaultColor);

    return mineStyle;
  }

  /**
   * This class represents a type of mine for Minefields. Contains its mine symbol SIDC, display name,
   * alternative names, rotation mode and minimum spacing, as well as the icon bounds, the drawn bounds
   * and the circle bounds of its symbol.
   */
  public static class MineType {

    private final String displayName;
    private final String mineSIDC;
    private final List<String> possibleValues;
    private final RotationMode rotationMode;

    private final double relativeMinSpacing;

    private final Rectangle2D.Double iconBounds;
    private final Rectangle2D.Double actualBounds;
    private final Rectangle2D.Double circleBounds;

    public MineType(String aDisplayName, String aMineSIDC, String[] aPossibleValues, RotationMode aRotationMode, double aRelativeMinSpacing, ELcdMS2525Standard aStandard) {
      displayName = aDisplayName;
      mineSIDC = aMineSIDC;
      // Arrays.asList gives a fixed-size list that is backed by the passed array.
      possibleValues = Arrays.asList(aPossibleValues);
      rotationMode = aRotationMode;
      relativeMinSpacing = aRelativeMinSpacing;

      Rectangle2D.Double[] iconBoundsPtr = new Rectangle2D.Double[1];
      Rectangle2D.Double[] actualBoundsPtr = new Rectangle2D.Double[1];
      Rectangle2D.Double[] circleBoundsPtr = new Rectangle2D.Double[1];
      // Single-element arrays serve as output parameters, so the three bounds can be filled by one
      // render pass and still be assigned to final fields. Because of this, every MineType in the
      // static lists renders its icon once while the class is being initialised.
      computeMineBounds(aMineSIDC, iconBoundsPtr, actualBoundsPtr, circleBoundsPtr, aStandard);
      iconBounds = iconBoundsPtr[0];
      actualBounds = actualBoundsPtr[0];
      circleBounds = circleBoundsPtr[0];
    }

    public String getDisplayName() {
      return displayName;
    }

    public String getMineSIDC() {
      return mineSIDC;
    }

    public List<String> getPossibleValues() {
      return possibleValues;
    }

    public RotationMode getRotationMode() {
      return rotationMode;
    }

    public Rectangle2D.Double getIconBounds() {
      return iconBounds;
    }

    public Rectangle2D.Double getCircleBounds() {
      return circleBounds;
    }

    public Rectangle2D.Double getActualBounds() {
      return actualBounds;
    }

    /**
     * This is the mean of the width and height ratios of the detected circle to the whole icon.
     * Example: a 10x10 circle in a 40x40 icon gives 0.25.
     */
    public double getCircleToIconRatio() {
      double relWidth = circleBounds.getWidth() / iconBounds.getWidth();
      double relHeight = circleBounds.getHeight() / iconBounds.getHeight();
      return (relWidth + relHeight) / 2;
    }

    public double getRelativeMinSpacing() {
      return relativeMinSpacing;
    }

    @Override
    public String toString() {
      return "MineType[" + displayName + "]";
    }
  }

  public enum RotationMode {
    NO_ROTATION, NINETY_DEGREE_INCREMENT_ROTATION, FREE_ROTATION
  }

  // Computes the icon bounds, the drawn bounds and the circle bounds of the symbol with the given SIDC
  private static void computeMineBounds(String aSIDC, Rectangle2D.Double[] aIconBoundsSFCT, Rectangle2D.Double[] aActualBoundsSFCT, Rectangle2D.Double[] aCircleBoundsSFCT, ELcdMS2525Standard aStandard) {
    // A null SIDC leaves all three output slots null, so the MineType built from it has null
    // bounds, and getCircleToIconRatio would fail on it.
    if (aSIDC == null) return;

    // Get minimum bounds for circle and minimum external bounds of the mine icon.
    TLcdMS2525bObjectIconProvider iconProvider = new TLcdMS2525bObjectIconProvider();
    // A fresh provider renders the bare symbol. Its pixels go to a scratch image and only the
    // recorded geometry is kept.
    ILcdIcon icon = iconProvider.getIcon(new TLcdEditableMS2525bObject(aSIDC, aStandard));
    aIconBoundsSFCT[0] = new Rectangle2D.Double(0, 0, icon.getIconWidth(), icon.getIconHeight());

    BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
    BoundsTrackingGraphics g2d = new BoundsTrackingGraphics(image.createGraphics());
    icon.paintIcon(null, g2d, 0, 0);
    g2d.dispose();

    // If nothing recordable was painted, both bounds fall back to the full icon bounds. The
    // circle-to-icon ratio then becomes 1.
    aActualBoundsSFCT[0] = g2d.getActualBounds() != null ? g2d.getActualBounds() : aIconBoundsSFCT[0];
    aCircleBoundsSFCT[0] = g2d.getCircleBounds() != null ? g2d.getCircleBounds() : aIconBoundsSFCT[0];
  }

  /**
   * A graphics wrapper that records the bounds of everything drawn on it,
   * and the bounds of the ovals and arcs drawn, to get the bounds of a MS2525b mine icon.
   */
  private static class BoundsTrackingGraphics extends TLinGraphics2DWrapper {

    private Rectangle2D.Double actualBounds = null;
    private Rectangle2D.Double circleBounds = null;

    private BoundsTrackingGraphics(Graphics2D aDelegate) {
      super(aDelegate);
    }

    /**
     * Nested wrappers are not supported here. Any base-class path that needs one will throw.
     */
    protected TLinGraphics2DWrapper createWrapper(Graphics2D aGraphics2D) {
      throw new UnsupportedOperationException();
    }

    public Rectangle2D.Double getActualBounds() {
      return actualBounds;
    }

    public Rectangle2D.Double getCircleBounds() {
      return circleBounds;
    }

    private void extendWithOval(int aX, int aY, int aWidth, int aHeight) {
      Rectangle2D.Double bounds = computeDeviceBounds(aX, aY, aWidth, aHeight);
      // This check runs before the oval is added to actualBounds. The comparison is therefore
      // against everything drawn so far. The first oval is always taken. A later oval replaces it
      // only if it is larger, in both width and height, than all earlier drawing.
      if (circleBounds == null || bounds.getWidth() > actualBounds.getWidth() && bounds.getHeight() > actualBounds.getHeight()) {
        circleBounds = bounds;
      }
      // The bounds are already in device space, so they are added without a second transform.
      extendWithRawRect(bounds);
    }

    /**
     * All four corners are transformed, not just two, because a rotating or shearing transform can
     * move any corner to the extreme. The result is the axis-aligned box around them.
     */
    private Rectangle2D.Double computeDeviceBounds(int aX, int aY, int aWidth, int aHeight) {
      double[] pts = new double[]{
          aX, aY,
          aX + aWidth, aY,
          aX, aY + aHeight,
          aX + aWidth, aY + aHeight
      };
      getTransform().transform(pts, 0, pts, 0, 4);
      Rectangle2D.Double bounds = new Rectangle2D.Double(pts[0], pts[1], 0, 0);
      bounds.add(pts[2], pts[3]);
      bounds.add(pts[4], pts[5]);
      bounds.add(pts[6], pts[7]);
      return bounds;
    }

    private void extendWithPoints(int[] xPoints, int[] yPoints, int nPoints) {
      for (int i = 0; i < nPoints; ++i) {
        extendWithPoint(xPoints[i], yPoints[i]);
      }
    }

    /**
     * Only the top-left and bottom-right corners are recorded, each after transformation.
     */
    private void extendWithRect(Rectangle2D aBounds) {
      extendWithPoint(aBounds.getX(), aBounds.getY());
      extendWithPoint(aBounds.getX() + aBounds.getWidth(), aBounds.getY() + aBounds.getHeight());
    }

    private void extendWithPoint(double aX, double aY) {
      Point2D transformed = getTransform().transform(new Point2D.Double(aX, aY), null);
      extendActualBounds(transformed.getX(), transformed.getY());
    }

    private void extendWithRawRect(Rectangle2D aBounds) {
      extendActualBounds(aBounds.getX(), aBounds.getY());
      extendActualBounds(aBounds.getX() + aBounds.getWidth(), aBounds.getY() + aBounds.getHeight());
    }

    private void extendActualBounds(double aX, double aY) {
      if (actualBounds == null) {
        actualBounds = new Rectangle2D.Double(aX, aY, 0, 0);
      } else {
        actualBounds.add(aX, aY);
      }
    }

    /**
     * Every override paints through to the delegate first and then records the geometry. The image
     * still receives the full drawing while bounds are collected.
     */
    @Override
    public void drawOval(int x, int y, int width, int height) {
      super.drawOval(x, y, width, height);
      extendWithOval(x, y, width, height);
    }

    @Override
    public void fillOval(int x, int y, int width, int height) {
      super.fillOval(x, y, width, height);
      extendWithOval(x, y, width, height);
    }

    /**
     * Arcs are treated as their full enclosing oval, so a partial arc can still be picked as the
     * circle.
     */
    @Override
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
      super.drawArc(x, y, width, height, startAngle, arcAngle);
      extendWithOval(x, y, width, height);
    }

    @Override
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
      super.fillArc(x, y, width, height, startAngle, arcAngle);
      extendWithOval(x, y, width, height);
    }

    @Override
    public void draw(Shape s) {
      super.draw(s);
      extendWithRect(s.getBounds2D());
    }

    @Override
    public void fill(Shape s) {
      super.fill(s);
      extendWithRect(s.getBounds2D());
    }

    @Override
    public void drawLine(int x1, int y1, int x2, int y2) {
      super.drawLine(x1, y1, x2, y2);
      extendWithPoint(x1, y1);
      extendWithPoint(x2, y2);
    }

    @Override
    public void fillRect(int x, int y, int width, int height) {
      super.fillRect(x, y, width, height);
      extendWithRect(new Rectangle2D.Double(x, y, width, height));
    }

    @Override
    public void drawRect(int x, int y, int width, int height) {
      super.drawRect(x, y, width, height);
      extendWithRect(new Rectangle2D.Double(x, y, width, height));
    }

    @Override
    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
      super.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
      extendWithRect(new Rectangle2D.Double(x, y, width, height));
    }

    @Override
    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
      super.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
      extendWithRect(new Rectangle2D.Double(x, y, width, height));
    }

    @Override
    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
      super.drawPolyline(xPoints, yPoints, nPoints);
      extendWithPoints(xPoints, yPoints, nPoints);
    }

    @Override
    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
      super.drawPolygon(xPoints, yPoints, nPoints);
      extendWithPoints(xPoints, yPoints, nPoints);
    }

    @Override
    public void drawPolygon(Polygon p) {
      super.drawPolygon(p);
      extendWithRect(p.getBounds());
    }

    @Override
    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
      super.fillPolygon(xPoints, yPoints, nPoints);
      extendWithPoints(xPoints, yPoints, nPoints);
    }

    @Override
    public void fillPolygon(Polygon p) {
      super.fillPolygon(p);
      extendWithRect(p.getBounds2D());
    }
  }
}
