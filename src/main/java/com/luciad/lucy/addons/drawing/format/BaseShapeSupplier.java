package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.format.ShapeCreationHelper;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Base for suppliers that only need to build a shape from a model; the capability check and
 * pre-creation step are shared through ShapeCreationHelper.
 */
abstract class BaseShapeSupplier extends ALcyShapeSupplier {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(BaseShapeSupplier.class.getName());

  public BaseShapeSupplier(String aDomainObjectID, String aDisplayName, TLcyDrawingSymbolizerType aDrawingSymbolizerType,
                           ALcyProperties aProperties) {
    super(aDomainObjectID, aDisplayName, aDrawingSymbolizerType, aProperties);
  }

  @Override
  public boolean canCreateShape(ILcdModel aForModel) {
    return ShapeCreationHelper.canCreateShape(aForModel);
  }

  @Override
  public ILcdShape createShape(ILcdModel aForModel) {
    // Runs before the subclass builds the shape, for every shape this supplier creates.
    ShapeCreationHelper.checkCanCreateShape(this, aForModel);
    return createShapeFromModel(aForModel);
  }

  /**
   * Called by createShape after the shared preparation; subclasses supply the actual shape here.
   */
  protected abstract ILcdShape createShapeFromModel(ILcdModel aForModel);

  /**
   * Returns a 3D copy of aCenter, a point of aSourceModel; a point of a grid model is first
   * transformed to the reference of aTargetModel.
   */
  static ILcdPoint centerInTarget(ILcdPoint aCenter, ILcdModel aSourceModel, ILcdModel aTargetModel) throws TLcdOutOfBoundsException {
    if (!(aSourceModel.getModelReference() instanceof ILcdGeoReference) ||
        aSourceModel.getModelReference() instanceof ILcdGeodeticReference) {
      return aCenter.cloneAs3DEditablePoint();
    }
    TLcdLonLatHeightPoint lonLatCenter = new TLcdLonLatHeightPoint();
    new TLcdGeoReference2GeoReference((ILcdGeoReference) aSourceModel.getModelReference(),
                                      (ILcdGeoReference) aTargetModel.getModelReference())
        .sourcePoint2destinationSFCT(aCenter, lonLatCenter);
    return lonLatCenter;
  }

}
