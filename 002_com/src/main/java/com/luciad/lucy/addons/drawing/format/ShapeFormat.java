package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.ShapeStoreFilter;
import com.luciad.internal.lucy.addons.drawing.shape.InternalShapeCodec;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.model.ModelAdapter;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;

/**
 * Base class for drawing domain object shape suppliers. An implementation corresponds to a shape,
 * and allows creation of {@link Shape Shapes} of that type.
 */
public abstract class ShapeFormat {

  /**
   * The id of the shape created by this supplier
   */
  private String shapeID;

  /**
   * Optional display name of this shape.
   */
  private String displayName;

  /**
   * The drawing symbolizer type of this domain object.
   */
  private TransferMode drawingSymbolizerType;

  /**
   * Reference to the properties object for this domain object supplier
   */
  private ALcyProperties properties;

  /**
   * Codec IDs are built as this prefix plus the shape ID, e.g. "TLcySLDDomainObject." +
   * "meridian".
   */
  static final String DOMAIN_OBJECT_PREFIX = "TLcySLDDomainObject.";

  /**
   * Creates a new instance.
   *
   * @param aShapeID    the id of the shape created by this supplier
   * @param aDisplayName the display name for this supplier
   */
  public ShapeFormat(String aShapeID, String aDisplayName, TransferMode aTransferMode, ALcyProperties aProperties) {
    // The display name is a key passed through Language.getString; a null name stays null.
    displayName = (aDisplayName == null ? null : Language.getString(aDisplayName));
    shapeID = aShapeID;
    drawingSymbolizerType = aTransferMode;
    properties = aProperties;
  }

  /**
   * Checks if a new instance of the shape can be created in the given context. This implementation always returns <code>true</code>.
   *
   * @param aContext object providing access to the context for the model containing the new domain object
   * @return <code>true</code> if a new instance can be created; <code>false</code> otherwise.
   */
  public boolean canCreateShape(ILcdModel aContext) {
    // Subclasses override this to refuse creation in some model contexts.
    return true;
  }

  /**
   * Creates a new instance of the shape associated with this supplier.
   *
   * @param aContext object providing access to the context for the model containing the new domain object
   * @return the newly created <code>Shape</code>
   */
  public abstract ILcdShape createShape(ILcdModel aContext);

  /**
   * Checks whether this shape supplier can handle the given <code>Shape</code>.
   *
   * @param aShape a <code>Shape</code> instance to check
   * @return <code>true</code> if this supplier can handle the <code>aShape</code>,
   *         <code>false</code> otherwise.
   */
  public abstract boolean canHandle(ILcdShape aShape);

  /**
   * Creates the encoder library to encode {@link Shape}s for this format.
   *
   * @return the {@link XMLSchemaBasedEncoderLibrary} instance.
   */
  public abstract ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary();

  /**
   * Creates the decoder library to decode {@link Shape}s of this format.
   *
   * @return the {@link XMLSchemaBasedDecoderLibrary} instance.
   */
  public abstract ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary();

  /**
   * Creates the customizer panel factories to use for this domain object type.
   *
   * @return The appropriate customizer panel factories for this domain object type.
   */
  public abstract ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories();

  /**
   * Creates the ShapePainterProviderContainer that will hold the painter providers for the shapes of this supplier.
   *
   * @return Object containing the painter providers
   */
  public abstract ShapePainterProviderContainer createShapePainterProviderContainer();

  /**
   * Creates the codec for this format; createDomainObjectConverter calls this again on each call.
   */
  public abstract ShapeCodec createShapeCodec();

  public String getShapeID() {
    return shapeID;
  }

  public String getDisplayName() {
    return displayName;
  }

  public TransferMode getDrawingSymbolizerType() {
    return drawingSymbolizerType;
  }

  /**
   * Creates a domain object converter for this shape supplier, based on its shape codec.
   *
   * @return a ModelAdapter that can convert domain objects of the correct type.
   */
  public ModelAdapter createDomainObjectConverter() {
    // A new codec is built for every converter, so converters never share a codec instance.
    ShapeCodec shapeCodec = createShapeCodec();
    // Only an InternalShapeCodec gets a store filter derived from the codec.
    if (shapeCodec instanceof InternalShapeCodec) {
      return new com.luciad.internal.samples.lucy.drawing.ShapeDomainObjectConverter(this, shapeCodec, ShapeStoreFilter.forCodec(shapeCodec));
    } else {
      return new com.luciad.internal.samples.lucy.drawing.ShapeDomainObjectConverter(this, shapeCodec);
    }
  }

  public ALcyProperties getProperties() {
    return properties;
  }
}
