/*
 * Builds multivalued value providers for models whose descriptor is an ILcdEarthModelDescriptor,
 * and lists the parameters such models offer. createMultivaluedProvider reads the requested
 * reference, parameters and pixel density from the property map. createProvider then walks every
 * tile set in the model and makes one tile-set provider for each multivalued coverage that shares
 * a requested parameter. Several such providers are merged into a composite. When the model
 * reference differs from the requested one for transformation, the result is wrapped so that
 * points are converted before lookup. Both public methods return null for a model that is not an
 * earth model.
 */
package com.luciad.internal.earth.util;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.earth.tileset.ILcdEarthMultivaluedRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.util.ILcdEarthMultivaluedProvider;
import com.luciad.earth.util.ILcdEarthMultivaluedProviderFactory;
import com.luciad.earth.util.TLcdEarthMultivaluedDataParameter;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.height.TLcdMissingPropertyException;
import com.luciad.view.ILcdLayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class TLinEarthTileSetMultivaluedProviderFactory implements ILcdEarthMultivaluedProviderFactory {

  public TLinEarthTileSetMultivaluedProviderFactory() {
  }

  @Override
  public ILcdEarthMultivaluedProvider createMultivaluedProvider(ILcdModel aModel, Map<String, Object> aProperties) {
    if (!isEarthModel(aModel)) {
      return null;
    }

    // Map values are cast without checks, so a value of another type ends in a ClassCastException.
    // Only geoReference is mandatory; the other properties fall back to defaults.
    ILcdGeoReference providerReference = (ILcdGeoReference) aProperties.get("geoReference");

    if (providerReference == null) {
      throw new TLcdMissingPropertyException("geoReference");
    }

    List<TLcdEarthMultivaluedDataParameter> parameters = (List<TLcdEarthMultivaluedDataParameter>) aProperties.get("parameters");
    if (parameters == null) {
      // Without requested parameters, every parameter of every multivalued coverage in the model
      // is requested, as collected by getParameters.
      parameters = getParameters(aModel);
    }

    Double pixelDensity = (Double) aProperties.get("pixelDensity");
    if (pixelDensity == null) {
      // An infinite density makes getDesiredLevel step to the most detailed level, since no finite
      // level density reaches it.
      pixelDensity = Double.POSITIVE_INFINITY;
    }

    ILcdLayer layer = (ILcdLayer) aProperties.get("layer");

    boolean shouldTransform = !TLinReferenceUtil.equalForTransformation(aModel.getModelReference(), providerReference);
    // When a transformation is needed, the most detailed level is used.
    if (shouldTransform) {
      pixelDensity = Double.POSITIVE_INFINITY;
    }

    ILcdEarthMultivaluedProvider provider;
    if (layer != null) {
      provider = createProvider(aModel, parameters, pixelDensity);
    }
    else {
      provider = createProvider(aModel, parameters, pixelDensity);
    }

    if (provider != null && shouldTransform) {
      // If the bounds cannot be transformed, wrapWithTransformation returns null, and so does this
      // method.
      provider = wrapWithTransformation(aModel.getModelReference(), providerReference, provider);
    }

    return provider;
  }

  private ILcdEarthMultivaluedProvider createProvider(ILcdModel aModel, List<TLcdEarthMultivaluedDataParameter> aParameters, double aPixelDensity) {
    List<ILcdEarthMultivaluedProvider> providers = new ArrayList<ILcdEarthMultivaluedProvider>();

    for (ILcdEarthTileSet tileSet : TLinEnumerationIterable.iterate(aModel.elements(), ILcdEarthTileSet.class)) {
      for (int i = 0; i < tileSet.getTileSetCoverageCount(); i++) {
        ILcdEarthTileSetCoverage coverage = tileSet.getTileSetCoverage(i);
        if (isMultivaluedCoverage(tileSet, coverage)) {
          ILcdEarthMultivaluedRasterTileSetCoverage multivaluedCoverage = (ILcdEarthMultivaluedRasterTileSetCoverage) coverage;
          List<TLcdEarthMultivaluedDataParameter> covParams = multivaluedCoverage.getParameters();
          // A coverage qualifies when it shares at least one requested parameter. Its provider
          // still receives the full requested list and answers NaN for the parameters this
          // coverage lacks. An empty requested list matches nothing, so the result is null.
          if (containsAny(aParameters, covParams)) {
            int desiredLevel = getDesiredLevel(tileSet, multivaluedCoverage, aPixelDensity);
            TLinEarthTileSetMultivaluedProvider provider = new TLinEarthTileSetMultivaluedProvider(tileSet, multivaluedCoverage, aParameters, desiredLevel, (ILcdGeoReference) aModel.getModelReference());
            providers.add(provider);
          }
        }
      }
    }

    if (providers.isEmpty()) {
      return null;
    }
    else if (providers.size() == 1) {
      return providers.get(0);
    }
    else {
      // With several matching coverages, the composite receives all of them together with the
      // requested parameter list.
      return new TLinEarthCompositeMultivaluedProvider(providers, aParameters);
    }
  }

  private static boolean isMultivaluedCoverage(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage) {
    // All three checks must hold: the interface type, the declared MULTIVALUED kind, and the tile
    // set's support for the multivalued format that TLinEarthTileSetMultivaluedProvider requests
    // when producing tiles.
    return aCoverage instanceof ILcdEarthMultivaluedRasterTileSetCoverage &&
           aCoverage.getCoverageType() == ILcdEarthTileSetCoverage.CoverageType.MULTIVALUED &&
           aTileSet.isFormatSupported(aCoverage, TLinEarthTileSetUtil.MULTIVALUED_FORMAT);
  }

  /**
   * Returns the first level whose pixel density is at least the given density. If
   * no level reaches this density, returns the last level of the given tile set.
   */
  private int getDesiredLevel(ILcdEarthTileSet tileSet, ILcdEarthRasterTileSetCoverage aCoverage, double aPixelDensity) {
    // Example: with level densities 1, 4 and 16 and a requested density of 3, level 0 fails (1 <
    // 3) and level 1 passes (4 >= 3), so 1 is returned. A request of 100 stops at level 2, because
    // the loop never moves past the last level.
    int level = 0;
    while (level < tileSet.getLevelCount() - 1 &&
           aCoverage.getPixelDensity(level) < aPixelDensity) {
      level++;
    }
    return level;
  }

  private static <T> boolean containsAny(List<T> aList, List<T> aCandidateList) {
    for (T t : aCandidateList) {
      if (aList.contains(t)) {
        return true;
      }
    }
    return false;
  }

  private ILcdEarthMultivaluedProvider wrapWithTransformation(ILcdModelReference aModelReference, ILcdGeoReference aProviderReference, ILcdEarthMultivaluedProvider aProvider) {
    try {
      return new TLinEarthTransformingMultivaluedProvider(aProvider, (ILcdGeoReference) aModelReference, aProviderReference);
    }
    catch (TLcdNoBoundsException e) {
      return null;
    }
  }

  @Override
  public List<TLcdEarthMultivaluedDataParameter> getParameters(ILcdModel aModel) {
    if (!isEarthModel(aModel)) {
      return null;
    }

    // The set removes parameters shared by several coverages or tile sets, so each appears once.
    // The order of the returned list follows the set's iteration and is not defined.
    HashSet<TLcdEarthMultivaluedDataParameter> parameters = new HashSet<TLcdEarthMultivaluedDataParameter>();

    for (ILcdEarthTileSet tileSet : TLinEnumerationIterable.iterate(aModel.elements(), ILcdEarthTileSet.class)) {
      for (int i = 0; i < tileSet.getTileSetCoverageCount(); i++) {
        ILcdEarthTileSetCoverage coverage = tileSet.getTileSetCoverage(i);
        // Coverages are taken here on their interface type alone, without the coverage-type and
        // format checks of isMultivaluedCoverage.
        if (coverage instanceof ILcdEarthMultivaluedRasterTileSetCoverage) {
          parameters.addAll(((ILcdEarthMultivaluedRasterTileSetCoverage) coverage).getParameters());
        }
      }
    }

    return new ArrayList<TLcdEarthMultivaluedDataParameter>(parameters);
  }

  private boolean isEarthModel(ILcdModel aModel) {
    return aModel != null && aModel.getModelDescriptor() instanceof ILcdEarthModelDescriptor;
  }
}
