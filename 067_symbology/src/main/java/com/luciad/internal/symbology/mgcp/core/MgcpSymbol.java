/*
 * Bundles a feature code, a data object, a geometry and the styleProvider object, and exposes them
 * through g, where eye gives the feature code and getGeometry gives the geometry. dqr turns the
 * geometry into an editable point list: the geometry itself when it already is one, a one-point
 * list built by styleProvider.f for a single point, and null otherwise. clone copies the data
 * object and the geometry, so the copy can be edited apart from the original.
 */
package com.luciad.internal.symbology.mgcp.core;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.shape.shape2D.z;
import com.luciad.internal.symbology.common.a.b;
import com.luciad.internal.symbology.common.view.canvas.g;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.L;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.util.t;

public class MgcpSymbol implements g<String, L> {
  private final String featureCode;
  private ILcdDataObject domainObject;
  private L geometry;

  private final b styleProvider;

  public MgcpSymbol(String featureCode, ILcdDataObject domainObject, L geometry, b styleProvider) {
    this.featureCode = featureCode;
    this.domainObject = domainObject;
    this.geometry = geometry;
    this.styleProvider = styleProvider;
  }

  @Override
  public Object getDomainObject() {
    return domainObject;
  }

  public String getFeatureCode() {
    return featureCode;
  }

  public L csc() {
    return geometry;
  }

  public boolean eyf() {
    // Each call runs dqr and eyh afresh, so for a point geometry styleProvider.f runs again here.
    return dqr() == null && eyh() == null;
  }

  public boolean isEditable() {
    return true;
  }

  public boolean eyg() {
    return false;
  }

  @Override
  public ILcd2DEditablePointList dqr() {
    if (geometry instanceof ILcd2DEditablePointList) {
      return (ILcd2DEditablePointList) geometry;
    } else if (geometry instanceof ILcdPoint) {
      return styleProvider.f(new ILcdPoint[]{(ILcdPoint) geometry});
    } else {
      return null;
    }
  }

  public z eyh() {
    return styleProvider.mg(geometry);
  }

  public double eyi() {
    return 0;
  }

  public b exQ() {
    return styleProvider;
  }

  @Override
  public Object clone() {
    try {
      MgcpSymbol mgcpSymbol = (MgcpSymbol) super.clone();
      // The shallow super.clone copy shares featureCode and styleProvider; a data object that is
      // not a t makes cloning fail with IllegalArgumentException.
      if (domainObject instanceof t) {
        mgcpSymbol.domainObject = (ILcdDataObject) ((t) domainObject).clone();
      } else {
        throw new IllegalArgumentException("Given domain object must implement ILcdCloneable and ILcdDataObject, but got " + domainObject);
      }

      // A null geometry stays null in the copy.
      if (geometry != null) {
        mgcpSymbol.geometry = (L) geometry.clone();
      }
      return mgcpSymbol;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Clone not supported by " + getClass().getName());
    }
  }

  @Override
  public String toString() {
    return "TLcdMGCPSymbol{" +
           "fFeatureCode='" + featureCode + "\', " +
           "fDomainObject=" + domainObject +
           '}';
  }

  @Override
  public Object getGeometry() {
    return csc();
  }

  @Override
  public Object eye() {
    return getFeatureCode();
  }
}
