package com.luciad.format.svg;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes a shape in the SVG format.
 *
 * @see ALcdSVGShapeWriter
 */
public interface ILcdSVGShapeWriter {
  /**
   * Writes a shape into a Writer
   *
   * @param aElement the current shape to write
   * @param aTarget  The target where to write the current shape's attributes.
   * @throws IOException if a write error occurred
   */
  public void writeElement( Object aElement, Writer aTarget ) throws IOException;

  /**
   * Sets the "True SVG" property
   * @param aTrueSVG a flag indicating if all values must be written in svg compliant format
   */
  public void setTrueSVG( boolean aTrueSVG );
}
