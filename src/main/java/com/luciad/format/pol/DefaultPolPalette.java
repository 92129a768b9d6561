package com.luciad.format.pol;

import com.luciad.util.Buffer3;

import java.awt.Color;
import java.util.Hashtable;

public class DefaultPolPalette implements PolPalette, Buffer3 {

  /**
   * createDefault adds these after the initial black, so element i lands at palette index i + 1.
   */
  public static final Color[] DEFAULT_COLORS = new Color[]{
      new Color(0,0,0) , // black
      new Color(1.0f,0.0f,0.0f), //red
      new Color(1.0f,0.0f,0.0f),//red
      new Color(0.0f,1.0f,0.0f),//green
      new Color(0.0f,1.0f,1.0f),//turquoise
      new Color(0.0f,0.5f,0.5f),//teal
      new Color(1.0f,1.0f,1.0f),//white
      new Color(1.0f,1.0f,0.0f),//yellow
      new Color(0.0f,1.0f,1.0f),//turquoise
      new Color(0.0f,1.0f,1.0f),//turquoise
      new Color(0.688f,0.766f,0.867f),
      new Color(0.0f,.8f,0.0f),
      new Color(.8f,.8f,0.0f),
      new Color(0.0f,1.0f,0.0f),
      new Color(.98f,.074f,.25f),
      new Color(0.688f,.766f,.867f),
      new Color(.5f,.5f,.5f),
      new Color(0.95312f,0.6406f,.375f),
      new Color(0.69f,0.76f,0.087f),
      new Color(0.0f,0.0f,0.93f),
      new Color(0.3f,0.0f,0.3f),
      new Color(0.0f,0.35f,0.61f),
      new Color(0.0f,.8f,0.0f),
      new Color(0.0f,.8f,0.0f),
      new Color(0.0f,.8f,0.0f),
      new Color(.5f,1.0f,.5f),
      new Color(1.0f,0.0f,0.0f),
      new Color(.8f,.8f,0.0f),
      new Color(0.61f,0.61f,0.61f),
      new Color(.7f,1.0f,.7f),
      new Color(0.688f,.766f,.867f),
      new Color(0.0f,0.7f,0.93f),
      new Color(1.0f,1.0f,0.23529412f),
      new Color(.8f,0.0f,.8f),
      new Color(0.0f,0.7f,0.93f),
      new Color(0.0f,0.74509805f,0.74509805f),
      new Color(0.0f,0.0f,1.0f),
      new Color(0.0f,0.0f,1.0f),
      new Color(0.0f,0.0f,1.0f),
  };

  /**
   * Keys run contiguously from 0 as long as colours are only added or replaced at existing
   * positions.
   */
  private Hashtable<Integer, Color> colors = new Hashtable<Integer, Color>();

  /**
   * Creates a new <code>DefaultPolPalette</code> containing only black.
   */
  public DefaultPolPalette() {
    addColor(Color.black);
  }

  /**
   * Creates a palette that has the default POL colors, added after the initial black color.
   */
  public static PolPalette createDefault() {
    DefaultPolPalette palette=new DefaultPolPalette();
    for (Color color : DEFAULT_COLORS) {
      palette.addColor(color);
    }
    return palette;
  }

  /**
   * Adds a color to the palette at the position equal to the current number of colors.
   * The position of the added color in the palette is returned.
   */
  public int addColor(Color aColor) {
    // Index equals the current size; replaceColor at a new position breaks contiguity and a later
    // add can overwrite an existing slot.
    Integer newIndex = colors.size();
    colors.put(newIndex,aColor);
    return newIndex;
  }

  /**
   * Replaces an existing color in the palette with the given color.
   * 
   * @param aColorPosition the position at which the color needs to be replaced
   * @param aColor         the new color
   * @return the color previously at that position, or <code>null</code> if there was none
   */
  public Color replaceColor(int aColorPosition,Color aColor) {
    // A position outside the current range adds a new slot and increases the count.
    return colors.put(aColorPosition,aColor);
  }


  /**
   * Retrieves the color that is placed in the palette at the specified index.
   */
  @Override
  public Color getColor(int colorIndex) {
    // An index without a colour returns null.
    return colors.get(colorIndex);
  }

  /**
   * Returns the number of slots in this color palette.
   *
   * @return the number of slots in this color palette.
   */
  @Override
  public int getColorCount() {
    return colors.size();
  }

  @Override
  public Object clone() {
    try {
      DefaultPolPalette result = (DefaultPolPalette) super.clone();
      // The map is copied so the clone can be changed independently; the Color objects are shared.
      result.colors = (Hashtable<Integer, Color>) colors.clone();
      return result;
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported for class " + getClass().getName());
    }
  }

}
