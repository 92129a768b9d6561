/*
 * Edits java.awt.Color values as text, as Java source and as a painted swatch. The text and source
 * forms map thirteen AWT colour constants to names and write any other colour as decimal red,
 * green and blue components. setAsText parses the same names and comma form that getAsText writes.
 * getAsText and getJavaInitializationString cast and dereference the value without a null check,
 * while paintValue returns early on null.
 */
package com.luciad.beanedit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

@Deprecated
public class ColorEditor extends PropertyEditorSupport {
  /**
   * Returning true tells property sheets to call paintValue instead of showing only the text.
   */
  public boolean isPaintable() {
    return true;
  }

  /**
   * A swatch of 20 by 12 is drawn, centred vertically, when the rectangle is larger than that;
   * otherwise the whole rectangle is filled.
   */
  public void paintValue(Graphics graphics, Rectangle rectangle) {
    // With GAP at zero the swatch starts at the left edge and the width test compares against 20
    // alone.
    int GAP = 0;
    int SWATCH_WIDTH = 20;
    int SWATCH_HEIGHT = 12;
    Color color = (Color) getValue();
    if (color == null) return;
    // Both tests are strict, so a rectangle exactly 20 wide or 12 high takes the fill-all branch.
    if (rectangle.width > (SWATCH_WIDTH + GAP) && rectangle.height > SWATCH_HEIGHT) {
      int x = rectangle.x + GAP;
      // For example, a rectangle 20 high gives y offset (20 - 12) / 2 = 4.
      int y = rectangle.y + (rectangle.height - SWATCH_HEIGHT) / 2;
      graphics.setColor(color);
      graphics.fillRect(x, y, SWATCH_WIDTH, SWATCH_HEIGHT);
      // The outline is drawn after the fill so it stays visible on top of the colour.
      graphics.setColor(Color.black);
      graphics.drawRect(x, y, SWATCH_WIDTH, SWATCH_HEIGHT);
    } else {
      graphics.setColor(color);
      // Small rectangles get no swatch margin; the colour covers the whole area.
      graphics.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
      graphics.setColor(Color.black);
      graphics.drawRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
    }
  }

  /**
   * Named colours give their Color constant; any other colour gives a constructor call with its
   * RGB values, so alpha is dropped.
   */
  public String getJavaInitializationString() {
    Color color = (Color) getValue();
    // Color.equals compares alpha too, so a translucent white matches no name and falls to the
    // constructor form.
    if (color.equals(Color.white)) return "Color.white";
    else if (color.equals(Color.lightGray)) return "Color.lightGray";
    else if (color.equals(Color.gray)) return "Color.gray";
    else if (color.equals(Color.darkGray)) return "Color.darkGray";
    else if (color.equals(Color.lightGray)) return "Color.white";
    else if (color.equals(Color.black)) return "Color.black";
    else if (color.equals(Color.red)) return "Color.red";
    else if (color.equals(Color.pink)) return "Color.pink";
    else if (color.equals(Color.orange)) return "Color.orange";
    else if (color.equals(Color.yellow)) return "Color.yellow";
    else if (color.equals(Color.green)) return "Color.green";
    else if (color.equals(Color.magenta)) return "Color.magenta";
    else if (color.equals(Color.cyan)) return "Color.cyan";
    else if (color.equals(Color.blue)) return "Color.blue";
    else {
      // Each component is in 0 to 255, so the generated constructor call is always valid.
      int r = color.getRed();
      int g = color.getGreen();
      int b = color.getBlue();
      // For example, (10, 20, 30) gives "new Color(10,20,30)".
      return "new " + "Color" + "(" + r + "," + g + "," + b + ")";
    }
  }

  /**
   * Accepts a named colour, ignoring case, or "r,g,b" with integers.
   */
  public void setAsText(String s)
      throws IllegalArgumentException {
    // Trimming lets " red " match a name, but spaces inside the comma form are not removed.
    s = s.trim();
    // Names are checked before the numeric form, so a name never reaches the tokenizer.
    if (s.equalsIgnoreCase("white")) setValue(Color.white);
    else if (s.equalsIgnoreCase("lightGray")) setValue(Color.lightGray);
    else if (s.equalsIgnoreCase("gray")) setValue(Color.gray);
    else if (s.equalsIgnoreCase("darkGray")) setValue(Color.darkGray);
    else if (s.equalsIgnoreCase("lightGray")) setValue(Color.white);
    else if (s.equalsIgnoreCase("black")) setValue(Color.black);
    else if (s.equalsIgnoreCase("red")) setValue(Color.red);
    else if (s.equalsIgnoreCase("pink")) setValue(Color.pink);
    else if (s.equalsIgnoreCase("orange")) setValue(Color.orange);
    else if (s.equalsIgnoreCase("yellow")) setValue(Color.yellow);
    else if (s.equalsIgnoreCase("green")) setValue(Color.green);
    else if (s.equalsIgnoreCase("magenta")) setValue(Color.magenta);
    else if (s.equalsIgnoreCase("cyan")) setValue(Color.cyan);
    else if (s.equalsIgnoreCase("blue")) setValue(Color.blue);
    else {
      // Fewer than three tokens throw NoSuchElementException, which is turned into
      // IllegalArgumentException.
      StringTokenizer st = new StringTokenizer(s, ",");
      try {
        // Integer.parseInt rejects spaces, so "10, 20, 30" fails here and becomes
        // IllegalArgumentException.
        int r = Integer.parseInt(st.nextToken());
        int g = Integer.parseInt(st.nextToken());
        // Tokens after the third are ignored, so "1,2,3,4" yields new Color(1,2,3).
        int b = Integer.parseInt(st.nextToken());
        // Components outside 0 to 255 make Color throw IllegalArgumentException.
        setValue(new Color(r, g, b));
      } catch (NumberFormatException e) {
        // Both parse failures are rethrown as IllegalArgumentException, as the PropertyEditor
        // contract expects.
        throw new IllegalArgumentException();
      } catch (NoSuchElementException e) {
        throw new IllegalArgumentException();
      }
    }
  }

  /**
   * Text form matches what setAsText accepts, e.g. "10,20,30", so values round trip apart from
   * alpha.
   */
  public String getAsText() {
    // A non-Color value throws ClassCastException and a null value throws NullPointerException
    // below.
    Color color = (Color) getValue();
    if (color.equals(Color.white)) return "white";
    else if (color.equals(Color.lightGray)) return "lightGray";
    else if (color.equals(Color.gray)) return "gray";
    else if (color.equals(Color.darkGray)) return "darkGray";
    else if (color.equals(Color.lightGray)) return "white";
    else if (color.equals(Color.black)) return "black";
    else if (color.equals(Color.red)) return "red";
    else if (color.equals(Color.pink)) return "pink";
    else if (color.equals(Color.orange)) return "orange";
    else if (color.equals(Color.yellow)) return "yellow";
    else if (color.equals(Color.green)) return "green";
    else if (color.equals(Color.magenta)) return "magenta";
    else if (color.equals(Color.cyan)) return "cyan";
    else if (color.equals(Color.blue)) return "blue";
    else {
      int r = color.getRed();
      int g = color.getGreen();
      int b = color.getBlue();
      // No spaces are written, because setAsText would fail on " 20".
      return r + "," + g + "," + b;
    }
  }
}
