package com.luciad.internal.fusion.core.marshal;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;
import com.luciad.fusion.tilestore.descriptor.Resolution;
import com.luciad.internal.fusion.tilestore.common.ResolutionUtil;

import java.util.List;
import java.util.Map;

/**
 * Handles metadata style conversions:
 *
 * <ul>
 * <li>Passes the Pixel Density on to nested transformations through the context
 * <li>Replaces asset parts by raster asset parts with a tile point based on the Pixel Density
 * </ul>
 */
class PixelDensityTransformation implements ILcdObjectTransformation {

  private final ILcdObjectTransformation forward;
  private final ILcdObjectTransformation inverse;

  public PixelDensityTransformation(ILcdObjectTransformation aDelegate) {
    forward = aDelegate;
    // Going back, RASTER entries are filtered out and RASTER is removed from
    // SupportedCoverageType.
    inverse = new RasterFilterTransformation(aDelegate.getInverse(), this);
  }

  @Override
  public Object transform(Object aSource, Map<Object, Object> aContext) {
    ILcdDataObject source = (ILcdDataObject) aSource;

    Number pixelDensity = null;
    if (source.hasValue("PixelDensity")) {
      pixelDensity = (Number) source.getValue("PixelDensity");
      // Put in the context so that nested transformations of asset parts without their own
      // PixelDensity can read it.
      aContext.put("PixelDensity", pixelDensity);
    }

    try {
      TLcdDataObject target = (TLcdDataObject) forward.transform(aSource, aContext);
      if (pixelDensity != null) {
        // One resolution is computed for all parts, so every replaced part gets the same tile
        // point.
        Resolution resolution = ResolutionUtil.resolutionForScale(pixelDensity.doubleValue());
        List<ILcdDataObject> assetParts = (List<ILcdDataObject>) target.getValue(SchemaQNames.ASSET_PART.getLocalPart());
        int l = assetParts.size();
        for (int i = 0; i != l; ++i) {
          ILcdDataObject assetPart = assetParts.get(i);
          // Only parts of the plain ASSET_PART type are replaced; parts of other types are left as
          // they are.
          if (assetPart.getDataType().getName().equals(SchemaTypes.ASSET_PART.getType().getName().getLocalPart())) {
            // replace with new raster part type
            ILcdDataObject newAssetPart = assetPart.getDataType()
                    .getDataModel()
                    .getDeclaredType(SchemaTypes.RASTER_ASSET_PART.getType().getName().getLocalPart())
                    .newInstance();

            // populate new raster part type
            for (TLcdDataProperty property : assetPart.getDataType().getProperties()) {
              // Copies every property declared on the old type, addressed by property object, into
              // the raster part.
              newAssetPart.setValue(property, assetPart.getValue(property));
            }

            // add the tile point based on the pixelDensity
            LtsDataModelSet.appendTilePoint(resolution, newAssetPart);

            // replace
            assetParts.set(i, newAssetPart);
          }
        }
      }

      return target;
    } finally {
      // remove the pixel density from the context again
      aContext.remove("PixelDensity");
    }
  }

  @Override
  public ILcdObjectTransformation getInverse() {
    return inverse;
  }
}
