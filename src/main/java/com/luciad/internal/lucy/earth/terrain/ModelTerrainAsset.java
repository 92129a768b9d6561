/*
 * Describes a model as an earth asset whose bounds are expressed in a target geo reference. The
 * constructor builds a decoder that hands back the wrapped model for the asset's own source name.
 * It also creates a transformation from the model's geo reference to the target when there is one,
 * computes the bounds, and then listens to the model so that every model change recomputes them.
 * updateBounds relies on getModelBounds, which subclasses override, and also derives the relative
 * pixel density that subclasses multiply with a raster density.
 */
package com.luciad.internal.lucy.earth.terrain;

import com.luciad.earth.metadata.ILcdEarthAsset;
import com.luciad.earth.metadata.ILcdEarthRasterAsset;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;

public class ModelTerrainAsset implements ILcdEarthAsset, ILcdModelListener {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.
      getLogger(ModelTerrainAsset.class.getName());
  /**
   * Static, so every asset reports the same modification date, taken when the class is loaded;
   * model changes do not alter it.
   */
  private static final Date creationDate = new Date();
  private final String sourceName;
  private ILcdModelDecoder modelDecoder;
  private ILcdBounds bounds;
  private TLcdGeoReference2GeoReference geoReferenceTransform;

  private double relativePixelDensity;

  private ILcdModel model;
  private ILcdBounds defaultBounds;

  ModelTerrainAsset(String aSourceName, ILcdModel aModel, ILcdGeoReference aTargetModelReference, ILcdBounds aDefaultBounds) {
    sourceName = aSourceName;
    defaultBounds = aDefaultBounds;
    model = aModel;
    modelDecoder = new ILcdModelDecoder() {
      @Override
      public String getDisplayName() {
        return "TLcyModelAsset modeldecoder";
      }

      @Override
      public boolean canDecodeSource(String aSourceName) {
        // A null source name matches only when the asset itself was created with a null source
        // name.
        return aSourceName == null ? ModelTerrainAsset.this.sourceName == null : aSourceName.equals(ModelTerrainAsset.this.sourceName);
      }

      @Override
      public ILcdModel decode(String aSourceName) throws IOException {
        if (canDecodeSource(aSourceName)) {
          return model;
        } else {
          return null;
        }
      }
    };

    // Without a geo-referenced model no transformation is made, so updateBounds falls back to the
    // default bounds.
    if (model != null && (model.getModelReference() instanceof ILcdGeoReference)) {
      geoReferenceTransform = new TLcdGeoReference2GeoReference((ILcdGeoReference) model.getModelReference(), aTargetModelReference);

    } else {
      if (model != null) {
        sLogger.warn("The model reference of model " + model + " is not a georeference");
      }
    }
    // Runs inside the constructor, so in a subclass it executes before the subclass's own fields
    // are assigned, and an overridden getModelBounds sees them unset.
    updateBounds();
    if (model != null) {
      model.addModelListener(this);
    }
  }

  protected double getRelativePixelDensity() {
    return relativePixelDensity;
  }

  private void setRelativePixelDensity(double aRelativePixelDensity) {
    relativePixelDensity = aRelativePixelDensity;
  }

  //Map the model bounds to an ILcdBounds in aTargetModelReference
  protected void updateBounds() {
    ILcdBounds union = getModelBounds();

    if (union != null && union.isDefined() && getGeoReferenceTransform() != null) {
      try {
        ILcd3DEditableBounds bounds = union.cloneAs3DEditableBounds();
        getGeoReferenceTransform().sourceBounds2destinationSFCT(union, bounds);
        setBounds(bounds);
        // Ratio of source area to transformed area: model bounds 2 by 1 (area 2) mapped to 4 by 2
        // (area 8) give 0.25, which converts a density per source unit into one per target unit.
        setRelativePixelDensity((union.getWidth() * union.getHeight() / (bounds.getWidth() * bounds.getHeight())));
      } catch (TLcdNoBoundsException e) {
        sLogger.warn("Bounds could not be transformed. Using world bounds instead", e);
        setBounds(defaultBounds);
        // An untransformable extent gets the default bounds and an infinite relative density,
        // which makes any positive density multiplied with it infinite too.
        setRelativePixelDensity(Double.POSITIVE_INFINITY);
      }
    } else {
      setBounds(defaultBounds);
      setRelativePixelDensity(Double.POSITIVE_INFINITY);
    }
  }

  protected ILcdBounds getModelBounds() {
    if (model instanceof ILcdBounded) {
      return ((ILcdBounded) model).getBounds();
    } else {
      ILcd3DEditableBounds union = null;
      if (model != null) {
        // Without model-level bounds, the bounds of every element with non-null bounds are merged.
        // The first one is cloned so that merging grows the copy rather than the element's own
        // bounds. The result is null for a null model or when no element is bounded.
        for (Enumeration enumeration = model.elements(); enumeration.hasMoreElements();) {
          Object obj = enumeration.nextElement();
          if (obj instanceof ILcdBounded && ((ILcdBounded) obj).getBounds() != null) {
            if (union == null) {
              union = ((ILcdBounded) obj).getBounds().cloneAs3DEditableBounds();
            } else {
              union.setTo3DUnion(((ILcdBounded) obj).getBounds());
            }
          }
        }
      }
      return union;
    }
  }

  @Override
  public String getSourceName() {
    return sourceName;
  }

  public ILcdModelDecoder getModelDecoder() {
    return modelDecoder;
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  protected TLcdGeoReference2GeoReference getGeoReferenceTransform() {
    return geoReferenceTransform;
  }

  /**
   * Afterwards getModelDecoder returns null, and the base getModelBounds yields null, so
   * updateBounds falls back to the default bounds.
   */
  public void dispose() {
    if (model != null) {
      model.removeModelListener(this);
    }
    model = null;
    modelDecoder = null;
  }

  public void setBounds(ILcdBounds aBounds) {
    bounds = aBounds;
  }

  /**
   * Returns the coverage type of this asset.
   */
  @Override
  public ILcdEarthTileSetCoverage.CoverageType getCoverageType() {
    return ILcdEarthTileSetCoverage.CoverageType.IMAGE;
  }

  public Date getModificationDate() {
    return creationDate;
  }

  public int compareTo(Object o) {
    // Raster assets are ordered by pixel density, e.g. 0.5 against 2.0 gives -1. A raster asset
    // ranks above a non-raster one, and two non-raster assets fall back to the difference of their
    // hash codes.
    if (o instanceof ILcdEarthRasterAsset && this instanceof ILcdEarthRasterAsset) {
      ILcdEarthRasterAsset earthRasterAsset = (ILcdEarthRasterAsset) o;
      double density = earthRasterAsset.getPixelDensity();
      if (((ILcdEarthRasterAsset) this).getPixelDensity() == density) {
        return 0;
      } else if (((ILcdEarthRasterAsset) this).getPixelDensity() > density) {
        return 1;
      } else {
        return -1;
      }
    }
    if (o instanceof ILcdEarthRasterAsset) {
      return -1;
    } else if (this instanceof ILcdEarthRasterAsset) {
      return 1;
    }
    return o.hashCode() - hashCode();
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent aEvent) {
    updateBounds();
  }
}
