/*
 * Base for shape formats that create shapes through ShapeCreationSupport. canCreateShape leaves
 * the model check to that helper. createShape first lets the helper prepare this format for the
 * given model, and only then asks the subclass's createShapeInstance for the actual shape.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.format.ShapeCreationSupport;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

abstract class AbstractShapeFormat extends ShapeFormat {

  private static Logger sLogger = LoggerFactory.getLogger(
      AbstractShapeFormat.class.getName());

  public AbstractShapeFormat(String aFormatCode, String aFormatName, TransferMode aTransferMode, ALcyProperties aProperties) {
    super(aFormatCode, aFormatName, aTransferMode, aProperties);
  }

  @Override
  public boolean canCreateShape(ILcdModel aModelDescriptor) {
    return ShapeCreationSupport.canCreateShape(aModelDescriptor);
  }

  @Override
  public ILcdShape createShape(ILcdModel aModelDescriptor) {
    ShapeCreationSupport.prepareShapeCreation(this, aModelDescriptor);
    // Runs after preparation, so the subclass builds its shape on a format already set up for this
    // model.
    return createShapeInstance(aModelDescriptor);
  }

  protected abstract ILcdShape createShapeInstance(ILcdModel aModelDescriptor);
}
