/*
 * Forwards every ALcyShapeSupplier operation to a wrapped supplier, so a subclass can override
 * only the calls it wants to change. The superclass fields for ID, display name and symbolizer
 * type are left null, and the matching getters are overridden to read them from the wrapped
 * supplier. getProperties is not overridden. It returns the wrapped supplier's properties as they
 * were passed in at construction.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.model.ALcyDomainObjectConverter;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;

/**
 * This class wraps an {@link com.luciad.lucy.addons.drawing.format.ALcyShapeSupplier ALcyShapeSupplier} and
 * forwards all method calls to it.
 */
public abstract class ALcyShapeSupplierWrapper extends ALcyShapeSupplier {

  /**
   * Never reassigned after construction.
   */
  private ALcyShapeSupplier geometrySupplier;

  /**
   * Creates a new supplier wrapper for the given shape supplier.
   *
   * @param aShapeSupplier the {@link ALcyShapeSupplier} to wrap
   */
  public ALcyShapeSupplierWrapper(ALcyShapeSupplier aShapeSupplier) {
    // A null supplier fails here with a NullPointerException before the field is set. The null
    // display name skips the localization lookup in the superclass.
    super(null, null, null, aShapeSupplier.getProperties());
    geometrySupplier = aShapeSupplier;
  }

  /**
   * Returns the wrapped {@link com.luciad.lucy.addons.drawing.format.ALcyShapeSupplier ALcyShapeSupplier}.
   *
   * @return the wrapped {@link com.luciad.lucy.addons.drawing.format.ALcyShapeSupplier ALcyShapeSupplier}
   */
  public ALcyShapeSupplier getGeometrySupplier() {
    return geometrySupplier;
  }

  public boolean canCreateShape(ILcdModel aForModel) {
    return geometrySupplier.canCreateShape(aForModel);
  }

  public ILcdShape createShape(ILcdModel aForModel) {
    return geometrySupplier.createShape(aForModel);
  }


  public ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    return geometrySupplier.createShapeCustomizerPanelFactories();
  }

  public TLcyShapePainterProviderContainer createShapePainterProviderContainer() {
    return geometrySupplier.createShapePainterProviderContainer();
  }

  public ALcyShapeCodec createShapeCodec() {
    return geometrySupplier.createShapeCodec();
  }

  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    return geometrySupplier.createXMLSchemaBasedEncoderLibrary();
  }

  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    return geometrySupplier.createXMLSchemaBasedDecoderLibrary();
  }

  /**
   * The wrapped supplier already localized its name, so no second lookup happens.
   */
  public String getDisplayName() {
    return geometrySupplier.getDisplayName();
  }

  public TLcyDrawingSymbolizerType getDrawingSymbolizerType() {
    return geometrySupplier.getDrawingSymbolizerType();
  }

  public String getShapeID() {
    return geometrySupplier.getShapeID();
  }


  public boolean canHandle(ILcdShape aShape) {
    return geometrySupplier.canHandle(aShape);
  }

  /**
   * The converter is built by the wrapped supplier with itself as owner and its own
   * createShapeCodec. A createShapeCodec override in a subclass of this wrapper is therefore not
   * used here.
   */
  public ALcyDomainObjectConverter createDomainObjectConverter() {
    return geometrySupplier.createDomainObjectConverter();
  }
}
