package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.TLinShapeCodecFilter;
import com.luciad.internal.lucy.addons.drawing.shape.ALinShapeCodecInternal;
import com.luciad.internal.samples.lucy.drawing.DomainObjectConverterBase;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.model.ALcyDomainObjectConverter;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;

/**
 * <p/>
 * A <code>ALcyShapeSupplier</code> supplies functionality to display, edit and export or import all objects of a certain
 * shape.
 * <p>
 * Customizer panels for the shape are provided through {@link #createShapeCustomizerPanelFactories()}.
 * </p>
 */
public abstract class ALcyShapeSupplier {

  /**
   * Package-visible prefix for shape identifiers of this format.
   */
  static final String ID_PREFIX = "TLcySLDDomainObject.";

  private String shapeID;
  private String displayName;
  private TLcyDrawingSymbolizerType drawingSymbolizerType;
  private ALcyProperties properties;

  /**
   * Creates a shape supplier with shape ID, display name, drawing symbolizer type and properties.
   * <p/>
   * The display name, when not <code>null</code>, is localized and used to display the shape on the GUI.
   *
   * @param aShapeID           The shape ID
   * @param aDisplayName       the display name
   * @param aDrawingSymbolizerType the drawing symbolizer type for this shape
   * @param aProperties        the {@link ALcyProperties} instance to store the properties in for this shape
   */
  public ALcyShapeSupplier(String aShapeID, String aDisplayName, TLcyDrawingSymbolizerType aDrawingSymbolizerType, ALcyProperties aProperties) {
    // The display name is localized once, at construction; a null name stays null and is never
    // looked up. Later language changes are not reflected in getDisplayName.
    displayName = aDisplayName == null ? null : TLcyLang.getString(aDisplayName);
    shapeID = aShapeID;
    drawingSymbolizerType = aDrawingSymbolizerType;
    properties = aProperties;
  }

  /**
   * Returns whether a shape of this type can be created on the given model.
   * Returns <code>true</code> by default.
   *
   * @param aForModel the model on which a domain object instance wants to be created
   *
   * @return <code>true</code> if this supplier can create a shape of this type for the given model.
   */
  public boolean canCreateShape(ILcdModel aForModel) {
    return true;
  }

  /**
   * Creates a shape of this type for a given model.
   *
   * @param aForModel the model for which the shape is to be used
   *
   * @return the shape.
   */
  public abstract ILcdShape createShape(ILcdModel aForModel);

  /**
   * Returns whether this ALcyShapeSupplier handles the given shape instance.
   *
   * @param aShape the given shape instance
   *
   * @return <code>true</code>, if it handles the given shape instance; <code>false</code> otherwise.
   */
  public abstract boolean canHandle(ILcdShape aShape);

  /**
   * Returns the XML Schema encoder library for domain objects and presentational information
   * represented by this <code>ALcyShapeSupplier</code>.
   *
   * @return the XML Schema encoder library for domain objects and presentational information.
   */
  public abstract ILcdXMLSchemaBasedEncoderLibrary createXMLSchemaBasedEncoderLibrary();

  /**
   * Returns the XML Schema decoder library for domain objects and presentational information
   * represented by this <code>ALcyShapeSupplier</code>.
   *
   * @return the XML Schema decoder library for domain objects and presentational information.
   */
  public abstract ILcdXMLSchemaBasedDecoderLibrary createXMLSchemaBasedDecoderLibrary();

  /**
   * Creates the array of customizer panel factories for customizing
   * the shape and its painter.
   *
   * @return the array of customizer panel factories.
   */
  public abstract ILcyCustomizerPanelFactory[] createShapeCustomizerPanelFactories();

  /**
   * Creates a <code>TLcyShapePainterProviderContainer</code> for painting the shape of this type.
   *
   * @return a shape painter provider container for shapes.
   */
  public abstract TLcyShapePainterProviderContainer createShapePainterProviderContainer();


  /**
   * Creates a new {@link ALcyShapeCodec ALcyShapeCodec} to store and encode the state of shapes of this type.
   *
   * @return a new {@link ALcyShapeCodec ALcyShapeCodec}
   */
  public abstract ALcyShapeCodec createShapeCodec();

  /**
   * Returns the shape ID of this <code>ALcyShapeSupplier</code>.
   *
   * @return the shape ID.
   */
  public String getShapeID() {
    return shapeID;
  }

  /**
   * Returns the localized display name of this Shape, used to display the Shape nicely on the GUI.
   *
   * @return the localized display name.
   */
  public String getDisplayName() {
    return displayName;
  }

  /**
   * Returns the drawing symbolizer type of the shape.
   *
   * @return the drawing symbolize type.
   *
   * @see #ALcyShapeSupplier
   */
  public TLcyDrawingSymbolizerType getDrawingSymbolizerType() {
    return drawingSymbolizerType;
  }

  /**
   * Returns the domain object converter for shapes of this type.
   * The default converter uses the {@link com.luciad.lucy.addons.drawing.format.ALcyShapeCodec ALcyShapeCodec} created by {@link #createShapeCodec()}.
   *
   * @return the shape converter.
   */
  public ALcyDomainObjectConverter createDomainObjectConverter() {
    ALcyShapeCodec shape_codec = createShapeCodec();
    if (shape_codec instanceof ALinShapeCodecInternal) {
      return new DomainObjectConverterBase(this, shape_codec, TLinShapeCodecFilter.get(
          shape_codec));
    } else {
      return new DomainObjectConverterBase(this, shape_codec);
    }
  }

  /**
   * Returns the {@link com.luciad.lucy.util.properties.ALcyProperties} for this instance.
   * The properties can be used to store domain object settings in for example.
   *
   * @return the {@code ALcyProperties}
   */
  public ALcyProperties getProperties() {
    return properties;
  }
}
