package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.format.ShapeCreationHelper;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;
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

}
