package com.luciad.format.mif;

import java.awt.Color;

/**
 * Implementation class to handle the custom bitmap symbol style.
 * It contains a filename, a color, a size and a style.
 **/
public class TLcdMIFCustomBitmapSymbol implements ILcdMIFSymbol {
  private String filename;
  private Color color;
  private int size;
  private int customStyle;

  /**
   * Values are stored as given with no checks, so a null file name or color is kept.
   */
  public TLcdMIFCustomBitmapSymbol( String aFilename,
                                    Color aColor,
                                    int aSize,
                                    int aCustomStyle ) {
    filename = aFilename;
    color = aColor;
    size = aSize;
    customStyle = aCustomStyle;
  }

  /**
   * A custom bitmap symbol has no shape code, so 0 is always returned; the image comes from the
   * file name.
   */
  public int getShape( ) {
    return 0;
  }

  public String getFilename( ) {
    return filename;
  }

  public Color getColor( ) {
    return color;
  }

  public int getSize( ) {
    return size;
  }

  public int getCustomStyle( ) {
    return customStyle;
  }
}
