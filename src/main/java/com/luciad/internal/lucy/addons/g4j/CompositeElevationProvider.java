package com.luciad.internal.lucy.addons.g4j;

import com.luciad.format.raster.terrain.preprocessor.ALcdElevationProvider;
import com.luciad.format.raster.terrain.preprocessor.TLcdInterpolatingRasterElevationProvider;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;

/**
 * Elevation provider implementation that creates a combined elevation map
 * out of multiple elevation models.
 */
public class CompositeElevationProvider extends ALcdElevationProvider {

  private ModelElevationProvider multiModelProvider; // used when elevation models are not all in the same reference
  private ILcdModelReference fModelReference; // used when elevation models are all in the same reference
  private ILcd3DEditableBounds bounds; // ---""---
  private TLcdInterpolatingRasterElevationProvider[] providers; // ---""---

  /**
   * Constructs an instance of this elevation provider for the given elevation models.
   *
   * @param aElevationModels an array of elevation models.
   */
  public CompositeElevationProvider(ILcdModel[] aElevationModels) {
    // Models sharing one reference are sampled directly in that reference; any mismatch switches
    // to ModelElevationProvider, which resamples everything in a geodetic reference.
    boolean all_same_reference = true;
    // Fails with an index error for an empty array, because aElevationModels[0] is read
    // afterwards.
    if (aElevationModels.length > 1) {
      for (int i = 1; i < aElevationModels.length; i++) {
        if (!TLinReferenceUtil.equalForTransformation(aElevationModels[i].getModelReference(), aElevationModels[0].getModelReference())) {
          all_same_reference = false;
          break;
        }
      }
    }
    if (!all_same_reference) {
      multiModelProvider = new ModelElevationProvider(aElevationModels);
      fModelReference = null;
      bounds = null;
      providers = null;
    } else {
      fModelReference = aElevationModels[0].getModelReference();
      multiModelProvider = null;
      bounds = null;
      providers = new TLcdInterpolatingRasterElevationProvider[aElevationModels.length];
      for (int i = 0; i < aElevationModels.length; i++) {
        providers[i] = new TLcdInterpolatingRasterElevationProvider(aElevationModels[i]);
        if (bounds == null) {
          // The first bounds are cloned so that the union below does not modify the provider's own
          // bounds.
          bounds = providers[i].getBounds().cloneAs3DEditableBounds();
        } else {
          bounds.setTo3DUnion(providers[i].getBounds());
        }
      }
    }
  }

  public ILcdModelReference getModelReference() {
    return (multiModelProvider != null ? multiModelProvider.getModelReference() : fModelReference);
  }

  public double retrieveElevationAt(double aX, double aY) {
    return (multiModelProvider != null ? multiModelProvider.retrieveElevationAt(aX, aY) : retrieveElevationFromProviders(aX, aY));
  }

  /**
   * Reached only when multiModelProvider is null, so the first branch never runs.
   */
  private double retrieveElevationFromProviders(double aX, double aY) {
    if (multiModelProvider != null) {
      return multiModelProvider.retrieveElevationAt(aX, aY);
    } else {
      // try all elevation providers to get the one that has the highest elevation for this location.
      double e = Double.NaN;
      // Where rasters overlap, the highest value wins: 120 and 85 give 120.
      for (int i = 0; i < providers.length; i++) {
        if (providers[i].getBounds().contains2D(aX, aY)) {
          double em = providers[i].retrieveElevationAt(aX, aY);
          if (Double.isNaN(e)) {
            e = em;
          } else {
            e = Math.max(e, em);
          }
        }
      }
      // A point outside every raster reports 0 instead of NaN.
      return (Double.isNaN(e) ? 0.0 : e);
    }
  }

  public ILcdBounds getBounds() {
    return (multiModelProvider != null ? multiModelProvider.getBounds() : bounds);
  }

}
