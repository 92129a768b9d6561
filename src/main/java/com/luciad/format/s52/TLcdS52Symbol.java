/*
 * Holds an S52 symbol made of component icons and paints it in one of two ways: it renders once
 * into a cached image when the rotation is zero, or it draws every component through a rotated
 * transform on each call. The nested builder fills the package-private fields, and the symbol's
 * own setters cover size, components, rotation and bounding box. The combined outline and the
 * rendered image are both built on first use and then kept. Later changes to the components, size
 * or color provider do not reach a cache that has already been built.
 */
package com.luciad.format.s52;

import com.luciad.gui.ILcdIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Class to hold S52 symbol icon data.
 */
public class TLcdS52Symbol implements ILcdRotation, ILcdS52Icon {
  public static void setColorProvider(ILcdS52ColorProvider aColorProvider) {
    defaultColorProvider = aColorProvider;
  }

  /**
   * These are the values stored through setPatternType; equals and hashCode compare them like any
   * other field.
   */
  static final int SOLID_TYPE = 0;
  static final int PATTERN_TYPE = 1;

  static ILcdS52ColorProvider defaultColorProvider;

  /**
   * Each entry is cast to ILcdS52Icon by getShape and getColor, and to S52ColoredIcon by
   * createColorModel, so the components must implement the interfaces those paths need.
   */
  private ILcdIcon[] components;
  /**
   * Held in radians; NaN stops paintIcon from drawing anything, and exactly 0.0 selects the
   * cached-image path.
   */
  private double rotation;
  private int iconWidth;
  private int iconHeight;
  private int boundingBoxX;
  private int boundingBoxY;
  private int boundingBoxWidth;
  private int boundingBoxHeight;
  private int minimumSpacing;
  private GeneralPath shape;
  private Image image;
  private int patternType;
  private int colorType;
  private ILcdS52ColorProvider colorProvider;
  private boolean antiAliasing;

  public TLcdS52Symbol() {
  }

  TLcdS52Symbol(boolean aAntiAliasing) {
    antiAliasing = aAntiAliasing;
  }

  public void setIconWidth(int aIconWidth) {
    iconWidth = aIconWidth;
  }

  public void setIconHeight(int aIconHeight) {
    iconHeight = aIconHeight;
  }

  public ILcdIcon[] getComponents() {
    return components;
  }

  public void setComponents(ILcdIcon[] aComponents) {
    components = aComponents;
  }

  /**
   * Converts degrees to radians, so 90 is stored as about 1.5708.
   */
  public void setRotationAngle(double aRotation) {
    rotation = Math.toRadians(aRotation);
  }

  /**
   * Appends each component shape with connect set to false, so the outlines stay separate, and
   * skips null shapes; with no components the result is an empty path.
   */
  public Shape getShape() {
    if (shape == null) {
      shape = new GeneralPath();
      if (components != null) {
        for (int i = 0; i < components.length; i++) {
          Shape s = ((ILcdS52Icon) components[i]).getShape();
          if (s != null) {
            shape.append(s, false);
          }
        }
      }
    }
    return shape;
  }

  /**
   * Reads only the first component, so it needs a non-null, non-empty components array.
   */
  public String getColor() {
    return ((ILcdS52Icon) components[0]).getColor();
  }

  /**
   * When renderToImage returns null, the image field stays null and rendering is attempted again
   * on the next call.
   */
  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    if (!Double.isNaN(this.rotation)) {
      if (this.rotation != 0.0) {
        paintComponents(aComponent, aGraphics, aX, aY, rotation, colorProvider);
      } else {
        if (image == null) {
          image = renderToImage();
        }
        aGraphics.drawImage(image, aX, aY, null);
      }
    }
  }

  public int getIconHeight() {
    return iconHeight;
  }

  public int getIconWidth() {
    return iconWidth;
  }

  public Object clone() {
    return null;
  }

  public int getBoundingBoxX() {
    return boundingBoxX;
  }

  public int getBoundingBoxY() {
    return boundingBoxY;
  }

  public int getBoundingBoxWidth() {
    return boundingBoxWidth;
  }

  public int getBoundingBoxHeight() {
    return boundingBoxHeight;
  }

  void setBoundingBoxX(int aX) {
    boundingBoxX = aX;
  }

  void setBoundingBoxY(int aY) {
    boundingBoxY = aY;
  }

  void setBoundingBoxWidth(int aWidth) {
    boundingBoxWidth = aWidth;
  }

  void setBoundingBoxHeight(int aHeight) {
    boundingBoxHeight = aHeight;
  }

  /**
   * Takes the smaller of the icon centre and the bounding box start; for a width of 20 and a bbox
   * x of 3 this gives min(10, 3) = 3.
   */
  int getOffsetX() {
    return Math.min(iconWidth / 2, boundingBoxX);
  }

  int getOffsetY() {
    return Math.min(iconHeight / 2, boundingBoxY);
  }

  /**
   * The span covers both the icon centre and the bounding box; for a width of 20, a bbox x of 12
   * and a bbox width of 5, the offset is 10 and the result is max(10, 17) - 10 = 7.
   */
  int getExtentWidth() {
    return Math.max(iconWidth / 2, boundingBoxX + boundingBoxWidth) - getOffsetX();
  }

  int getExtentHeight() {
    return Math.max(iconHeight / 2, boundingBoxY + boundingBoxHeight) - getOffsetY();
  }

  void setMinimumSpacing(int aMinimumSpacing) {
    minimumSpacing = aMinimumSpacing;
  }

  int getMinimumSpacing() {
    return minimumSpacing;
  }

  int getPatternType() {
    return patternType;
  }

  void setPatternType(int aPatternType) {
    patternType = aPatternType;
  }

  /**
   * Requires a Graphics2D. The transform, color and antialiasing hint are changed and then
   * restored in reverse order, so the caller's graphics state is unchanged afterwards.
   */
  void paintComponents(Component aComponent, Graphics aGraphics, int aX, int aY, double aRotation, ILcdS52ColorProvider aColorProvider) {
    Graphics2D g2d = (Graphics2D) aGraphics;
    Object originalRenderingHint = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
    if (antiAliasing) {
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }

    g2d.translate(aX, aY);
    if (aRotation != 0.0) {
      // Rotates about the icon centre; a 20x10 icon pivots at (10, 5) in the translated space.
      g2d.translate(iconWidth / 2, iconHeight / 2);
      g2d.rotate(aRotation);
      g2d.translate(-iconWidth / 2, -iconHeight / 2);
    }

    Color old_color = aGraphics.getColor();
    for (ILcdIcon component : components) {
      // Colored components take their color from the given provider; other icons paint themselves.
      if (component instanceof S52ColoredIcon) {
        ((S52ColoredIcon) component).paintWithColor(aComponent, aGraphics, 0, 0, aColorProvider);
      } else {
        component.paintIcon(aComponent, aGraphics, 0, 0);
      }
    }
    // Components may change the current color, so the color in place before painting is put back.
    aGraphics.setColor(old_color);

    // Undoes the rotation with the same integer half sizes used above, so the two transforms
    // cancel exactly.
    if (aRotation != 0.0) {
      g2d.translate(iconWidth / 2, iconHeight / 2);
      g2d.rotate(-aRotation);
      g2d.translate(-iconWidth / 2, -iconHeight / 2);
    }
    g2d.translate(-aX, -aY);

    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, originalRenderingHint);
  }

  /**
   * Always goes through the component path with the stored rotation, even when it is zero, so the
   * cached image is never used here.
   */
  void paintAt(Component aComponent, Graphics aGraphics, int aX, int aY) {
    paintComponents(aComponent, aGraphics, aX, aY, rotation, colorProvider);
  }

  /**
   * Returns null when either dimension is zero.
   */
  private BufferedImage renderToImage() {
    final BufferedImage image;
    if (getIconWidth() == 0 || getIconHeight() == 0) {
      return null;
    }
    // Without a provider no palette can be built. Antialiased edges blend colors that a palette
    // holding only the component colors cannot represent, so both cases use a full ARGB image.
    if ((colorProvider == null) || antiAliasing) {
      image = new BufferedImage(getIconWidth(), getIconHeight(), BufferedImage.TYPE_INT_ARGB);
    } else {
      IndexColorModel color_model = createColorModel();
      if (color_model == null) {
        return null;
      }

      image = new BufferedImage(getIconWidth(), getIconHeight(), BufferedImage.TYPE_BYTE_INDEXED, color_model);
    }
    Graphics2D g = (Graphics2D) image.getGraphics();
    if (antiAliasing) {
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }
    // Paints at the origin without rotation; the null component is passed through to each icon.
    paintComponents(null, g, 0, 0, 0.0, colorProvider);
    g.dispose();
    return image;
  }

  /**
   * Each component is cast to S52ColoredIcon. A set removes duplicate colors, so components
   * sharing a color use one palette entry.
   */
  private IndexColorModel createColorModel() {
    ILcdIcon[] components = this.components;
    if (components == null) {
      return null;
    }
    Set<Color> colors = new HashSet<Color>();
    for (int i = 0; i < components.length; i++) {
      S52ColoredIcon colored_icon = (S52ColoredIcon) components[i];
      Color color = colorProvider.getS52Color(colored_icon.getColor());
      if (colored_icon instanceof TransparentIcon) {
        int transparency = ((TransparentIcon) colored_icon).getTransparency();
        // Each transparency step lowers alpha by 63: level 1 gives 192, level 2 gives 129 and
        // level 3 gives 66.
        if (transparency != 0) {
          color = new Color(color.getRed(), color.getGreen(), color.getBlue(), 255 - transparency * 63);
        }
      }
      colors.add(color);
    }

    // Index 0 is reserved for the fully transparent background.
    int[] colorsArray = new int[colors.size() + 1];
    colorsArray[0] = new Color(0, 0, 0, 0).getRGB();
    int i = 0;
    for (Color color : colors) {
      colorsArray[i + 1] = color.getRGB();
      i++;
    }
    // Builds an 8-bit palette of transparent plus the distinct colors; index 0 is passed as the
    // transparent pixel, and the palette order follows the set's iteration order.
    return new IndexColorModel(8, colorsArray.length, colorsArray, 0, true, 0, 0);
  }

  // Configures the fields of a newly created symbol.
  static class Builder {
    /**
     * newSymbol runs during field initialisation, before any subclass fields are set, so an
     * override must not depend on its own fields.
     */
    protected TLcdS52Symbol symbol = newSymbol();

    public TLcdS52Symbol getSymbol() {
      return symbol;
    }

    protected TLcdS52Symbol newSymbol() {
      return new TLcdS52Symbol();
    }

    public void setSymbolColorProvider(ILcdS52ColorProvider aColorProvider) {
      // Writes straight into the symbol; a change made after the image has been rendered is not
      // reflected in it.
      symbol.colorProvider = aColorProvider;
    }

    public void setAntiAliasing(boolean aAntiAliasing) {
      symbol.antiAliasing = aAntiAliasing;
    }

    public void setIconWidth(int aIconWidth) {
      symbol.iconWidth = aIconWidth;
    }

    public void setIconHeight(int aIconHeight) {
      symbol.iconHeight = aIconHeight;
    }

    public void setComponents(ILcdIcon[] aComponents) {
      symbol.components = aComponents;
    }

    void setBoundingBoxX(int aX) {
      symbol.boundingBoxX = aX;
    }

    void setBoundingBoxY(int aY) {
      symbol.boundingBoxY = aY;
    }

    void setBoundingBoxWidth(int aWidth) {
      symbol.boundingBoxWidth = aWidth;
    }

    void setBoundingBoxHeight(int aHeight) {
      symbol.boundingBoxHeight = aHeight;
    }

    void setMinimumSpacing(int aMinimumSpacing) {
      symbol.minimumSpacing = aMinimumSpacing;
    }

    void setPatternType(int aPatternType) {
      symbol.patternType = aPatternType;
    }

    void setColorType(int aColorType) {
      symbol.colorType = aColorType;
    }
  }

  /**
   * Compares every configuration field and the components element by element. The cached shape and
   * image are left out, so a painted symbol still equals an unpainted one with the same settings.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TLcdS52Symbol that = (TLcdS52Symbol) o;

    if (antiAliasing != that.antiAliasing) return false;
    if (boundingBoxHeight != that.boundingBoxHeight) return false;
    if (boundingBoxWidth != that.boundingBoxWidth) return false;
    if (boundingBoxX != that.boundingBoxX) return false;
    if (boundingBoxY != that.boundingBoxY) return false;
    if (iconHeight != that.iconHeight) return false;
    if (iconWidth != that.iconWidth) return false;
    if (minimumSpacing != that.minimumSpacing) return false;
    if (patternType != that.patternType) return false;
    if (colorType != that.colorType) return false;
    // Double.compare treats two NaN rotations as equal and treats 0.0 and -0.0 as different.
    if (Double.compare(that.rotation, rotation) != 0) return false;
    if (colorProvider != null ? !colorProvider.equals(that.colorProvider) : that.colorProvider != null) return false;
    if (!Arrays.equals(components, that.components)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    // colorType is not hashed, which is consistent with equals because symbols that are equal
    // still produce the same hash.
    result = (components != null ? Arrays.hashCode(components) : 0);
    temp = Double.doubleToLongBits(rotation);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + iconWidth;
    result = 31 * result + iconHeight;
    result = 31 * result + boundingBoxX;
    result = 31 * result + boundingBoxY;
    result = 31 * result + boundingBoxWidth;
    result = 31 * result + boundingBoxHeight;
    result = 31 * result + minimumSpacing;
    result = 31 * result + patternType;
    result = 31 * result + (colorProvider != null ? colorProvider.hashCode() : 0);
    result = 31 * result + (antiAliasing ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Reads components.length, so it needs a non-null components array.
    return "TLcdS52Symbol[size=" + iconWidth + "x" + iconHeight + ", bbox="
           + boundingBoxX + "," + boundingBoxY + "," + boundingBoxWidth + "x" + boundingBoxHeight
           + ", " + components.length + " components" + "]";
  }
}
