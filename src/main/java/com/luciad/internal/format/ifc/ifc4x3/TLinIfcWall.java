/*
 * Built element that holds a wall predefined-type enum, which is null until set.
 * TLinIfcWallStandardCase extends this class and overrides its accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcWall extends TLinIfcBuiltElement {

  private ELinIfcWallTypeEnum predefinedType;

  public ELinIfcWallTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcWallTypeEnum aPredefinedType ) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {aModelVisitor.visitIfcWall(this);}

}
