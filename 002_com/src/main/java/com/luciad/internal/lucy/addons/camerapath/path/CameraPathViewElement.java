/*
 * Camera view bound to a domain object context whose domain object is a CameraPath. Setting its
 * date is delegated to that path, which receives this view as well.
 */
package com.luciad.internal.lucy.addons.camerapath.path;

import java.util.Date;

public class CameraPathViewElement extends CameraView {
  private com.luciad.lucy.util.context.TLcyDomainObjectContext domainObject;

  public CameraPathViewElement(com.luciad.lucy.util.context.TLcyDomainObjectContext aDomainObject) {
    domainObject = aDomainObject;
  }

  public com.luciad.lucy.util.context.TLcyDomainObjectContext getDomainObject() {
    return domainObject;
  }

  /**
   * The cast fails if the context's domain object is not a CameraPath.
   */
  public CameraPath getPathElement() {
    return (CameraPath) domainObject.getDomainObject();
  }

  public void setDate2(Date aDate) {
    getPathElement().setViewDate(aDate, this);
  }
}
