/*
 * Answers terrain elevation queries for a map view: each point is converted into a target
 * geographic reference and handed to a height provider built from the view, that reference and the
 * Lucy environment. setGXYView and setTargetModelReference both rebuild the height provider, so a
 * change to either takes effect on the next query. The transformer and the destination point are
 * fields reused by every query that needs a conversion.
 */
package com.luciad.internal.lucy.util;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.tea.ALcdModelBasedTerrainElevationProvider;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.view.gxy.ILcdGXYView;

public class ViewElevationProvider extends ALcdModelBasedTerrainElevationProvider {
  private ILcdHeightProvider heightProvider;
  /**
   * Never null after construction, because setTargetModelReference substitutes defaultReference
   * for a null argument.
   */
  private ILcdGeoReference targetReference = new TLcdGeodeticReference(new TLcdGeodeticDatum());
  private ILcdGeoReference defaultReference = new TLcdGeodeticReference(new TLcdGeodeticDatum());
  private ILcdGXYView gxyView;
  private ILcyLucyEnv fLucyEnv;

  private TLcdGeoReference2GeoReference geoTransformer = new TLcdGeoReference2GeoReference();
  private ILcd3DEditablePoint destinationPoint = new TLcdLonLatHeightPoint();

  public ViewElevationProvider(ILcyLucyEnv aLucyEnv, ILcdGXYView aGXYView) {
    fLucyEnv = aLucyEnv;
    geoTransformer.setDestinationReference(targetReference);
    setGXYView(aGXYView);
  }

  @Override
  public double retrieveElevationAt(ILcdPoint aPoint, ILcdGeoReference aGeoReference) {
    // Null only while no non-null view has ever been given, since targetReference is never null
    // when setGXYView checks it.
    if (heightProvider == null) {
      throw new IllegalStateException(
          "Either the Targetreference, of the GXYView aren't properly set. These should have a non null value before " +
          "elevation values can be retrieved."
      );
    }
    // Equal references skip the conversion; otherwise the point is written into the shared
    // destinationPoint, and a point outside the target's bounds yields NaN instead of an
    // exception.
    if (!TLinReferenceUtil.equalForTransformation(aGeoReference, targetReference)) {
      geoTransformer.setSourceReference(aGeoReference);
      try {
        geoTransformer.sourcePoint2destinationSFCT(aPoint, destinationPoint);
      } catch (TLcdOutOfBoundsException e) {
        return Double.NaN;
      }
      return heightProvider.retrieveHeightAt(destinationPoint);
    } else {
      return heightProvider.retrieveHeightAt(aPoint);
    }
  }

  public void setGXYView(ILcdGXYView aGXYView) {
    gxyView = aGXYView;
    if (gxyView != null && targetReference != null) {
      heightProvider = HeightProviderFactory.createGeoHeightProvider(gxyView, targetReference, fLucyEnv);
    }
  }

  public void setTargetModelReference(ILcdModelReference aTargetModelReference) {
    if (aTargetModelReference == null) {
      targetReference = defaultReference;
    } else {
      // A reference that is not an ILcdGeoReference fails here with a ClassCastException.
      targetReference = (ILcdGeoReference) aTargetModelReference;
    }
    // Replaced with a point of the new reference's model-point type before the transformer's
    // destination is switched to that reference.
    destinationPoint = ((ILcdModelReference) targetReference).makeModelPoint().cloneAs3DEditablePoint();
    geoTransformer.setDestinationReference(targetReference);
    if (gxyView != null && targetReference != null) {
      heightProvider = HeightProviderFactory.createGeoHeightProvider(gxyView, targetReference, fLucyEnv);
    }
  }
}
