/*
 * Describes a connection with two volumes, one on the relating element and one on the related
 * element, typed as ILinIfcSolidOrShell, which TLinIfcClosedShell implements; both stay null until
 * their setters run.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcConnectionVolumeGeometry extends ALinIfcConnectionGeometry {

  private ILinIfcSolidOrShell volumeOnRelatingElement;
  private ILinIfcSolidOrShell volumeOnRelatedElement;

  public ILinIfcSolidOrShell getVolumeOnRelatingElement() {
    return volumeOnRelatingElement;
  }

  public void setVolumeOnRelatingElement(ILinIfcSolidOrShell aVolumeOnRelatingElement) {
    volumeOnRelatingElement = aVolumeOnRelatingElement;
  }

  public ILinIfcSolidOrShell getVolumeOnRelatedElement() {
    return volumeOnRelatedElement;
  }

  public void setVolumeOnRelatedElement(ILinIfcSolidOrShell aVolumeOnRelatedElement) {
    volumeOnRelatedElement = aVolumeOnRelatedElement;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcConnectionVolumeGeometry(this);
  }
}
