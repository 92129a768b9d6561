package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

/**
 * Texture coordinates produced by a generator mode from a list of parameters rather than listed
 * per vertex.
 */
public class TLinIfcTextureCoordinateGenerator extends ALinIfcTextureCoordinate {

  /**
   * Mode, or type, of texture coordinate generator to be used.
   */
  private TLinIfcLabel mode;
  /**
   * List of floating point parameters controlling the texture coordinate generation (e.g. image scale in U, V).
   */
  private List<TLinIfcReal> parameter;

  public TLinIfcLabel getMode() {
    return mode;
  }

  public void setMode( TLinIfcLabel mode ) {
    this.mode = mode;
  }

  /**
   * Returns the stored list itself, so changes made through it change this object.
   */
  public List<TLinIfcReal> getParameter() {
    return parameter;
  }

  public void setParameter( List<TLinIfcReal> parameter ) {
    this.parameter = parameter;
  }

  /**
   * Passes this object to the visitor method for coordinate generators.
   */
  @Override
  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcTextureCoordinateGenerator( this );
  }
}
