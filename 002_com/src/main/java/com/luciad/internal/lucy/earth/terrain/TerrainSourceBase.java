/*
 * Keeps a terrain source's bounds and pixel scale in step with its model. The constructor sets up
 * the model-to-map transformation, computes the bounds once and then registers as a model
 * listener, so each model change reruns updateBounds; dispose removes that registration.
 * Subclasses can override getModelBounds and read getPixelScale to derive their density. compareTo
 * orders sources by pixel density when they are of type b.
 */
package com.luciad.internal.lucy.earth.terrain;

import com.luciad.earth.metadata.a_2;
import com.luciad.earth.metadata.b;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdNoBoundsException;

import java.util.Date;
import java.util.Enumeration;

/**
 * This class makes sure that the bounds of each source are kept consistent with its model.
 *
 */
public class TerrainSourceBase implements a_2, u {

  private static final com.luciad.util.logging.ILcdLogger logger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(TerrainSourceBase.class.getName());

  /**
   * Static, so every instance reports the same date, taken when the class is initialized.
   */
  private static final Date creationDate = new Date();
  final String sourceName;
  private ILcdModelDecoder modelDecoder;
  private ILcdBounds bounds;
  private TLcdGeoReference2GeoReference transformation;
  private double pixelScale;
  ILcdModel model;
  private ILcdBounds worldBounds;

  TerrainSourceBase(String aSourceName, ILcdModel aModel, com.luciad.reference.ILcdGeoReference aMapReference, ILcdBounds aWorldBounds) {
    sourceName = aSourceName;
    worldBounds = aWorldBounds;
    model = aModel;
    modelDecoder = new TLcyModelAsset$1(this);
    // The transformation stays null when the model is null or its reference is not an
    // ILcdGeoReference, which makes updateBounds fall back to world bounds.
    if (model != null && model.getModelReference() instanceof com.luciad.reference.ILcdGeoReference) {
      transformation = new TLcdGeoReference2GeoReference((com.luciad.reference.ILcdGeoReference)model.getModelReference(), aMapReference);
    } else if (model != null) {
      logger.warn("The model reference of model "+ model+ " is not a georeference");
    }

    // Runs before this source is added as a listener. A subclass override of getModelBounds runs
    // here before the subclass constructor has set its own fields.
    updateBounds();

    if (model != null) {
      model.addModelListener(this);
    }
  }

  protected double getPixelScale() {
    return pixelScale;
  }

  private void setPixelScale(double aPixelScale) {
    pixelScale = aPixelScale;
  }

  protected void updateBounds() {
    ILcdBounds modelBounds = getModelBounds();
    if (modelBounds != null && modelBounds.isDefined() && getTransformation() != null) {
      try {
        ILcd3DEditableBounds bounds = modelBounds.cloneAs3DEditableBounds();
        getTransformation().sourceBounds2destinationSFCT(modelBounds, bounds);
        setBounds(bounds);
        // Ratio of the model-space area to the transformed area: model bounds of 10 by 5 that
        // become 2 by 5 give 50 / 10 = 5.
        setPixelScale((modelBounds.getWidth() * modelBounds.getHeight()) / (bounds.getWidth() * bounds.getHeight()));
      } catch (TLcdNoBoundsException e) {
        // A transformation failure is handled like undefined bounds: world bounds and an infinite
        // pixel scale.
        logger.warn("Bounds could not be transformed. Using world bounds instead", e);
        setBounds(worldBounds);
        setPixelScale(Double.POSITIVE_INFINITY);
      }
    } else {
      setBounds(worldBounds);
      setPixelScale(Double.POSITIVE_INFINITY);
    }
  }

  protected ILcdBounds getModelBounds() {
    ILcdBounds modelBounds;
    // A model of type h gives its bounds directly. Otherwise element bounds are gathered, and the
    // result is null when the model is null or empty, or when no element of type h has non-null
    // bounds.
    if (model instanceof com.luciad.shape.h) {
      modelBounds = ((com.luciad.shape.h)model).getBounds();
    } else {
      ILcd3DEditableBounds bounds = null;
      if (model != null) {
        Enumeration elements = model.elements();
        while (elements.hasMoreElements()) {
          Object next = elements.nextElement();
          if (next instanceof com.luciad.shape.h) {
            if (((com.luciad.shape.h)next).getBounds() != null) {
              if (bounds == null) {
                // The first bounds are cloned so that each later element's bounds are passed to g
                // on this copy rather than on an element's own bounds object.
                bounds = ((com.luciad.shape.h)next).getBounds().cloneAs3DEditableBounds();
              } else {
                bounds.g(((com.luciad.shape.h)next).getBounds());
              }
            }
          }
        }
      }
      modelBounds = bounds;
    }
    return modelBounds;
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

  protected TLcdGeoReference2GeoReference getTransformation() {
    return transformation;
  }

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

  @Override
  public com.luciad.earth.b.j getCoverageType() {
    return com.luciad.earth.b.j.GT;
  }

  public Date getCreationDate() {
    return creationDate;
  }

  /**
   * When both objects are of type b, the higher pixel density sorts later and equal densities give
   * 0; for example, 2 against 5 gives -1. Otherwise a type-b object sorts after one that is not.
   */
  public int compareTo(Object aObject) {
    if (aObject instanceof b && (this instanceof b)) {
      //both are metadata instances
      double aDouble = ((b)aObject).getPixelDensity();
      double bDouble = ((b)this).getPixelDensity();
      if (bDouble == aDouble) {
        return 0;
      }
      return (bDouble > aDouble) ? 1 : -1;
    } else if (aObject instanceof b) {
      //other is metadata instance
      return -1;
    } else if (this instanceof b) {
      //i am metadata instance
      return 1;
    } else {
      //none are metadata instances - no order imposed
      return aObject.hashCode() - this.hashCode();
    }
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent aModel) {
    updateBounds();
  }
}
