package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public class TextStyle extends ColorStyle implements Style {
  private Font font;

  public TextStyle() {
    // Resolves to TextStyle(Font, Color), which leaves the font and both colors null.
    this( null, null );
  }

  public TextStyle( Font font ) {
    this( font, null, null );
  }

  public TextStyle( Font font, Color defaultColor ) {
    this( font, defaultColor, null );
  }

  public TextStyle( Font font, Color defaultColor, Color selectionColor ) {
    super( defaultColor, selectionColor );
    this.font = font;
  }

  public void setFont( Font f ) {
    font = f;
  }

  public Font getFont() {
    return font;
  }

  @Override
  public void setupGraphics( Graphics g, Object model, int flags, ILcdGXYContext obj ) {
    super.setupGraphics( g, model, flags, obj );
    // Color and stroke are set by super first. A null font leaves the font of g unchanged.
    if ( font != null ) {
      g.setFont( font );
    }
  }
}
