/*
 * Defines an abstract drawing format that hands every overridden format question (shape creation,
 * painters, codecs, XML libraries, customizers, id, name and symbolizer type) to a wrapped
 * geometry supplier format. Subclasses can override single methods to change one behaviour while
 * the rest still comes from the supplier. The only state kept here is the supplier reference and
 * the properties object taken from it at construction.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.lucy.gui.customizer.CustomizerPanelFactory;
import com.luciad.lucy.model.DomainObjectConverter;
import com.luciad.shape.ILcdShape;
import com.luciad.model.ILcdModel;

/**
 * A delegating variation of the {@link DrawingShapeFormat}.
 *
 * @see DrawingShapeFormat
 */
public abstract class DelegatingShapeFormat extends DrawingShapeFormat {

  /**
   * Set once in the constructor and read by each delegating method; a null supplier fails in the
   * constructor's super call.
   */
  private DrawingShapeFormat geometrySupplier;

  public DelegatingShapeFormat(DrawingShapeFormat aGeometrySupplier) {
    // Id, name and symbolizer type are passed as null because the overridden getters below read
    // them from the supplier; only the properties are stored in the base class.
    super(null, null, null, aGeometrySupplier.getProperties());
    geometrySupplier = aGeometrySupplier;
  }

  public DrawingShapeFormat getGeometrySupplier() {
    return geometrySupplier;
  }

  @Override
  public boolean canCreateShape(ILcdModel aModel) {
    return geometrySupplier.canCreateShape(aModel);
  }

  @Override
  public ILcdShape createShape(ILcdModel aModel) {
    return geometrySupplier.createShape(aModel);
  }

  @Override
  public CustomizerPanelFactory[] createShapeCustomizerPanelFactories() {
    return geometrySupplier.createShapeCustomizerPanelFactories();
  }

  @Override
  public ShapePainterProviderContainer createShapePainterProviderContainer() {
    return geometrySupplier.createShapePainterProviderContainer();
  }

  @Override
  public ShapeCodec createShapeCodec() {
    return geometrySupplier.createShapeCodec();
  }

  @Override
  public ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary() {
    return geometrySupplier.createXMLSchemaBasedEncoderLibrary();
  }

  @Override
  public ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary() {
    return geometrySupplier.createXMLSchemaBasedDecoderLibrary();
  }
  
  /**
   * Delegated so the null display name given to the base constructor never shows through.
   */
  @Override
  public String getDisplayName() {
  	return geometrySupplier.getDisplayName();
  }

  @Override
  public DrawingSymbolizerType getDrawingSymbolizerType() {
  	return geometrySupplier.getDrawingSymbolizerType();
  }

  @Override
  public String getShapeID() {
  	return geometrySupplier.getShapeID();
  }

  @Override
  public boolean canHandle(ILcdShape aShape) {
    return geometrySupplier.canHandle(aShape);
  }

  /**
   * Delegated instead of inherited: if the supplier keeps the base implementation, the converter
   * is built around the supplier rather than around this wrapper.
   */
  @Override
  public DomainObjectConverter createDomainObjectConverter() {
    return geometrySupplier.createDomainObjectConverter();
  }
}
