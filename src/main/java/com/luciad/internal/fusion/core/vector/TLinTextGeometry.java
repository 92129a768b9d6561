/*
 * Holds a text label that is filled in two independent steps. initializeText sets the string,
 * alignment, font, character metrics and geometry anchor tile, and initializeGeometry sets the
 * location. Each step raises its own flag, and update copies from another instance only the steps
 * this one still lacks, which is also how clone copies. The ILcdText view treats the label as a
 * single point: the bounds are empty at the location, containment is exact equality with it, and
 * rotation is always zero.
 */
package com.luciad.internal.fusion.core.vector;

import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdText;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * The text label of a feature element of a vector tile: its text, alignment and font, which the
 * text node of its anchor tile gives, and its location, which the text node of its geometry anchor
 * tile (the tile given with the text) gives. Until both are read, {@link #hasText()} or
 * {@link #hasGeometry()} is false; {@link #update} takes over the parts another copy has read.
 */
public class TLinTextGeometry implements ILcdText {

  private final TLinFeatureElementId source;

  private boolean hasText;
  private boolean hasGeometry;

  /**
   * Starts empty rather than null, so getTextWidth and toString work before the text is read.
   */
  private String text = "";
  private int horizontalAlignment = ALIGNMENT_CENTER;
  private int verticalAlignment = ALIGNMENT_CENTER;
  private TLfnTileCoordinates geometryAnchorTile;
  private String font;
  private ELinLogicalFont logicalFont;
  private double characterWidth;
  private double characterHeight;
  private double kerning;

  /**
   * One mutable point, returned as is by getLocation and getFocusPoint, so callers that hold it
   * see a later initializeGeometry.
   */
  private final TLcdXYZPoint location = new TLcdXYZPoint();

  public TLinTextGeometry(TLinFeatureElementId aSource) {
    source = aSource;
  }

  public TLinFeatureElementId getId() {
    return source;
  }

  /**
   * Overwrites every text field on each call; update calls it only when no text is set yet.
   */
  public void initializeText(String aText, int aHorizontalAlignment, int aVerticalAlignment, TLfnTileCoordinates aGeometryAnchorTile,
                             String aFont, ELinLogicalFont aLogicalFont, double aCharacterWidth, double aCharacterHeight, double aKerning) {
    text = aText;
    horizontalAlignment = aHorizontalAlignment;
    verticalAlignment = aVerticalAlignment;
    geometryAnchorTile = aGeometryAnchorTile;
    font = aFont;
    logicalFont = aLogicalFont;
    characterWidth = aCharacterWidth;
    characterHeight = aCharacterHeight;
    kerning = aKerning;
    hasText = true;
  }

  public void initializeGeometry(double aX, double aY, double aZ) {
    location.move3D(aX, aY, aZ);
    hasGeometry = true;
  }

  public boolean hasText() {
    return hasText;
  }

  public boolean hasGeometry() {
    return hasGeometry;
  }

  /**
   * The tile whose text node gives the location; null until the text is read.
   */
  public TLfnTileCoordinates getGeometryAnchorTile() {
    return geometryAnchorTile;
  }

  /**
   * Takes over the parts that the given copy of this label has read and this one has not.
   */
  public void update(TLinTextGeometry aText) {
    // Never overwrites parts already read: a copy's text is taken only when this one has none, and
    // likewise for the location.
    if (aText.hasText && !hasText) {
      initializeText(aText.text, aText.horizontalAlignment, aText.verticalAlignment, aText.geometryAnchorTile,
                     aText.font, aText.logicalFont, aText.characterWidth, aText.characterHeight, aText.kerning);
    }
    if (aText.hasGeometry && !hasGeometry) {
      initializeGeometry(aText.location.getX(), aText.location.getY(), aText.location.getZ());
    }
  }

  public String getFont() {
    return font;
  }

  public ELinLogicalFont getLogicalFont() {
    return logicalFont;
  }

  public double getKerning() {
    return kerning;
  }

  @Override
  public String getTextString() {
    return text;
  }

  @Override
  public ILcdPoint getLocation() {
    return location;
  }

  /**
   * The width of the text: its characters side by side, with the kerning between each two.
   */
  @Override
  public double getTextWidth() {
    // For example, "abc" with character width 2 and kerning 0.5 gives 3 * 2 + 2 * 0.5 = 7; an
    // empty text gives 0 instead of minus one kerning.
    return text.isEmpty() ? 0 : text.length() * characterWidth + (text.length() - 1) * kerning;
  }

  @Override
  public double getCharacterWidth() {
    return characterWidth;
  }

  @Override
  public double getCharacterHeight() {
    return characterHeight;
  }

  @Override
  public int getHorizontalAlignment() {
    return horizontalAlignment;
  }

  @Override
  public int getVerticalAlignment() {
    return verticalAlignment;
  }

  @Override
  public double getRotAngle() {
    return 0;
  }

  /**
   * The bounds of the location: the extent of the text depends on the view it is painted in.
   */
  @Override
  public ILcdBounds getBounds() {
    return new TLcdXYZBounds(location.getX(), location.getY(), location.getZ(), 0, 0, 0);
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return location;
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return contains2D(aPoint.getX(), aPoint.getY());
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    // Exact equality with the location, with no tolerance.
    return aX == location.getX() && aY == location.getY();
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return contains3D(aPoint.getX(), aPoint.getY(), aPoint.getZ());
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return contains2D(aX, aY) && aZ == location.getZ();
  }

  @Override
  public Object clone() {
    // The clone shares the id and the geometry anchor tile object, but its location is a new point
    // with copied coordinates.
    TLinTextGeometry clone = new TLinTextGeometry(source);
    clone.update(this);
    return clone;
  }

  @Override
  public String toString() {
    return "Text{" + source + ", '" + text + "' at " + location + '}';
  }
}
