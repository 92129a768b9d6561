package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.ShapeCodecSupport;
import com.luciad.internal.lucy.addons.drawing.shape.ExtendedShapeCodec;
import com.luciad.internal.samples.lucy.support.ShapeDomainObjectConverter;
import com.luciad.lucy.gui.customizer.CustomizerPanelFactory;
import com.luciad.lucy.model.DomainObjectConverter;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ShapeProperties;
import com.luciad.shape.ILcdShape;
import com.luciad.model.ILcdModel;

/**
 * Base class for shape based drawing formats. Contains factory methods for
 * a shape, its painter and its related editors (customizer panels and shape
 * codec). Subclass this for a specific geometric shape such as a line, area,
 * ellipse, circle, etc.
 */
public abstract class DrawingShapeFormat {

  /**
   * Codec keys are built as this prefix followed by a shape id, for example
   * "TLcySLDDomainObject.meridian".
   */
  static final String SHAPE_ID_PREFIX = "TLcySLDDomainObject.";
  private String shapeId;
  private String displayName;
  private DrawingSymbolizerType symbolizerType;
  private ShapeProperties properties;

  /**
   * Creates a format with the given shape id, display name (translated when not null),
   * symbolizer type and properties.
   */
  public DrawingShapeFormat(String aShapeID, String aDisplayName, DrawingSymbolizerType aSymbolizerType, ShapeProperties aProperties) {
    // A null display name stays null instead of being translated, which lets delegating formats
    // pass null.
    displayName = aDisplayName == null ? null : Language.translate(aDisplayName);
    shapeId = aShapeID;
    symbolizerType = aSymbolizerType;
    properties = aProperties;
  }

  /**
   * Determines if this geometry format should be applicable to the given model.
   *
   * @param aModel a descriptor for the model which possible will contain the geometry that this format supplies.
   * @return <code>true</code> if a new geometry can be created for the given model.
   */
  public boolean canCreateShape(ILcdModel aModel) {
    // By default every model is accepted; subclasses narrow this.
    return true;
  }

  /**
   * Creates a new shape in the given model. In practice different shapes per
   * model are possible.
   */
  public abstract ILcdShape createShape(ILcdModel aModel);

  /**
   * Can this shape format handle this shape?
   */
  public abstract boolean canHandle(ILcdShape aShape);

  /**
   * Create an XML based encoder library for writing shapes to SLD.
   */
  public abstract ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary();

  /**
   * Create an XML based decoder library for reading shapes from SLD.
   */
  public abstract ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary();

  /**
   * Create the customizer panel factories for this shape.
   */
  public abstract CustomizerPanelFactory[] createShapeCustomizerPanelFactories();

  /**
   * Create the shape painter provider container for this shape.
   */
  public abstract ShapePainterProviderContainer createShapePainterProviderContainer();

  /**
   * Create the shape codec to convert domain objects to {@link Shape}s (and vice versa).
   */
  public abstract ShapeCodec createShapeCodec();

  public String getShapeID() {
    return shapeId;
  }

  public String getDisplayName() {
    return displayName;
  }

  public DrawingSymbolizerType getDrawingSymbolizerType() {
    return symbolizerType;
  }

  public DomainObjectConverter createDomainObjectConverter() {
    ShapeCodec shapeCodec = createShapeCodec();
    // Extended codecs get an extra extension object for the converter; plain codecs get the
    // two-argument converter.
    if (shapeCodec instanceof ExtendedShapeCodec) {
      return new ShapeDomainObjectConverter(this, shapeCodec, ShapeCodecSupport.createExtension(shapeCodec));
    } else {
      return new ShapeDomainObjectConverter(this, shapeCodec);
    }
  }

  public ShapeProperties getProperties() {
    return properties;
  }
}
