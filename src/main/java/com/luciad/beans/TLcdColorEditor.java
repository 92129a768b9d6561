package com.luciad.beans;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * A java.awt.Color property editor.
 *
 */
public class TLcdColorEditor extends PropertyEditorSupport {

  /**
   * Overrides the {@link java.beans.PropertyEditorSupport#isPaintable} method
   * to indicate that we have special graphics editing support.
   *
   * @return always the value <code>true</code>
   */
  public boolean isPaintable() {
    return true;
  }

  /**
   * Overrides the {@link java.beans.PropertyEditorSupport#paintValue} method
   * to paint the Java color.
   */
  public void paintValue( Graphics gfx,
                          Rectangle box ) {
    int w = 20;
    int h = 12;
    int x_margin = 0;
    // A null value paints nothing, leaving the box as it was.
    Color color = ( Color ) getValue();
    if ( color != null ) {
      // The box must be strictly wider than 20 and higher than 12 to get a swatch; otherwise the
      // whole box is filled.
      if ( box.width > w + x_margin && box.height > h ) {
        int x = box.x + x_margin;
        // Centres the swatch vertically: a box 20 high at y 100 puts the swatch at y 104.
        int y = box.y + ( box.height - h ) / 2;
        gfx.setColor( color );
        gfx.fillRect( x, y, w, h );
        gfx.setColor( Color.black );
        // drawRect outlines one pixel beyond the fill, so the border is 21 by 13.
        gfx.drawRect( x, y, w, h );
      }
      else {
        gfx.setColor( color );
        gfx.fillRect( box.x, box.y, box.width, box.height );
        gfx.setColor( Color.black );
        gfx.drawRect( box.x, box.y, box.width, box.height );
      }
    }
  }

  /**
   * Returns the Java initialization string for the Java color.
   *
   * @return the Java initialization string for the Java color.
   */
  public String getJavaInitializationString() {

    // If it is one of the predefined colors, use the syntax Color.NAME,
    // otherwise use new Color(r,g,b).
    Color color = ( Color ) getValue();
    // A null value throws a NullPointerException here, because the value is dereferenced without a
    // check.
    if ( color.equals( Color.white ) ) {
      return "Color.white";
    }
    else if ( color.equals( Color.lightGray ) ) {
      return "Color.lightGray";
    }
    else if ( color.equals( Color.gray ) ) {
      return "Color.gray";
    }
    else if ( color.equals( Color.darkGray ) ) {
      return "Color.darkGray";
    }
    else if ( color.equals( Color.lightGray ) ) {
      return "Color.white";
    }
    else if ( color.equals( Color.black ) ) {
      return "Color.black";
    }
    else if ( color.equals( Color.red ) ) {
      return "Color.red";
    }
    else if ( color.equals( Color.pink ) ) {
      return "Color.pink";
    }
    else if ( color.equals( Color.orange ) ) {
      return "Color.orange";
    }
    else if ( color.equals( Color.yellow ) ) {
      return "Color.yellow";
    }
    else if ( color.equals( Color.green ) ) {
      return "Color.green";
    }
    else if ( color.equals( Color.magenta ) ) {
      return "Color.magenta";
    }
    else if ( color.equals( Color.cyan ) ) {
      return "Color.cyan";
    }
    else if ( color.equals( Color.blue ) ) {
      return "Color.blue";
    }
    // Any other colour becomes a constructor call, for example "new Color(10,20,30)"; alpha is not
    // included.
    return "new Color(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")";
  }

  /**
   * Sets the Java color to the specified text expression.
   *
   * @param aText the text expression that we need to convert to a Java color.
   * @throws IllegalArgumentException thrown when we are unable to convert the
   *                                  specified text expression into a Java color.
   */
  public void setAsText( String aText ) throws IllegalArgumentException {

    // First trim the text of any leading / trailing white spaces
    String text = aText.trim();

    // Check for a predefined color
    if ( text.equalsIgnoreCase( "white" ) ) {
      // Names match without regard to case, so "WHITE" and "White" both give Color.white.
      setValue( Color.white );
    }
    else if ( text.equalsIgnoreCase( "lightGray" ) ) {
      setValue( Color.lightGray );
    }
    else if ( text.equalsIgnoreCase( "gray" ) ) {
      setValue( Color.gray );
    }
    else if ( text.equalsIgnoreCase( "darkGray" ) ) {
      setValue( Color.darkGray );
    }
    else if ( text.equalsIgnoreCase( "lightGray" ) ) {
      setValue( Color.white );
    }
    else if ( text.equalsIgnoreCase( "black" ) ) {
      setValue( Color.black );
    }
    else if ( text.equalsIgnoreCase( "red" ) ) {
      setValue( Color.red );
    }
    else if ( text.equalsIgnoreCase( "pink" ) ) {
      setValue( Color.pink );
    }
    else if ( text.equalsIgnoreCase( "orange" ) ) {
      setValue( Color.orange );
    }
    else if ( text.equalsIgnoreCase( "yellow" ) ) {
      setValue( Color.yellow );
    }
    else if ( text.equalsIgnoreCase( "green" ) ) {
      setValue( Color.green );
    }
    else if ( text.equalsIgnoreCase( "magenta" ) ) {
      setValue( Color.magenta );
    }
    else if ( text.equalsIgnoreCase( "cyan" ) ) {
      setValue( Color.cyan );
    }
    else if ( text.equalsIgnoreCase( "blue" ) ) {
      setValue( Color.blue );
    }
    else {

      // Try and find 3 color values
      StringTokenizer tokenizer = new StringTokenizer( text, "," );
      try {
        // With fewer than three tokens nextToken throws NoSuchElementException, which is
        // turned into an IllegalArgumentException.
        String token = tokenizer.nextToken();
        int r = Integer.valueOf( token );

        token = tokenizer.nextToken();
        int g = Integer.valueOf( token );

        token = tokenizer.nextToken();
        // Tokens after the third are ignored, so "1,2,3,4" gives Color(1,2,3).
        int b = Integer.valueOf( token );

        // Okay. Now set the value
        setValue( new Color( r, g, b ) );
      }
      catch ( NumberFormatException e ) {
        throw new IllegalArgumentException();
      }
      catch ( NoSuchElementException e ) {
        throw new IllegalArgumentException();
      }
    }
  }

  /**
   * Returns the Java color as text expression.
   *
   * @return the Java color as text expression.
   */
  public String getAsText() {
    Color color = ( Color ) getValue();
    if ( color.equals( Color.white ) ) {
      return "white";
    }
    else if ( color.equals( Color.lightGray ) ) {
      return "lightGray";
    }
    else if ( color.equals( Color.gray ) ) {
      return "gray";
    }
    else if ( color.equals( Color.darkGray ) ) {
      return "darkGray";
    }
    else if ( color.equals( Color.lightGray ) ) {
      return "white";
    }
    else if ( color.equals( Color.black ) ) {
      return "black";
    }
    else if ( color.equals( Color.red ) ) {
      return "red";
    }
    else if ( color.equals( Color.pink ) ) {
      return "pink";
    }
    else if ( color.equals( Color.orange ) ) {
      return "orange";
    }
    else if ( color.equals( Color.yellow ) ) {
      return "yellow";
    }
    else if ( color.equals( Color.green ) ) {
      return "green";
    }
    else if ( color.equals( Color.magenta ) ) {
      return "magenta";
    }
    else if ( color.equals( Color.cyan ) ) {
      return "cyan";
    }
    else if ( color.equals( Color.blue ) ) {
      return "blue";
    }
    // Custom colours print as "r,g,b", the same format that setAsText accepts, so the text can be
    // read back.
    return "" + color.getRed() + "," + color.getGreen() + "," + color.getBlue();
  }
}
