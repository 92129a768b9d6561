package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.model.ALcyDomainObjectConverter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

/**
 * <p/>
 * A <code>ALcyDomainObjectSupplier</code> supplies functionality to display, edit and export or import all objects of a certain
 * domain object.
 */
public abstract class ALcyDomainObjectSupplier {

  /**
   * Never null or empty after construction; the constructor rejects such IDs.
   */
  private final String domainObjectID;
  private final ALcyProperties properties;

  /**
   * Creates a new domain object supplier for a certain <code>domainObjectID</code> with certain <code>properties</code>.
   *
   * @param aDomainObjectID      the ID for the domain object
   * @param aProperties          the {@link ALcyProperties} instance to store properties in for this domain object
   */
  protected ALcyDomainObjectSupplier( String aDomainObjectID,
                                      ALcyProperties aProperties ) {
    // Both checks run before any field is set, so a bad argument leaves no partly built supplier.
    // The messages concatenate this, which calls toString before the constructor finishes;
    // subclass overrides will see unset fields.
    TLinCheck.checkNotEmpty( aDomainObjectID, "The domain object ID for this class [" + this + "] must not be null" );
    TLinCheck.checkNotNull( aProperties, "The properties for this class [" + this + "] must not be null" );

    domainObjectID = aDomainObjectID;
    properties = aProperties;
  }

  /**
   * Returns the domain object ID of this <code>ALcyDomainObjectSupplier</code>.
   *
   * @return the domain object ID.
   */
  public String getDomainObjectID() {
    return domainObjectID;
  }

  /**
   * Returns the properties of this domain object, for e.g. settings for this domain object.
   *
   * @return the properties for this domain object.
   */
  public ALcyProperties getProperties() {
    return properties;
  }

  /**
   * Returns whether this <code>ALcyDomainObjectSupplier</code> handles the given domain object instance.
   *
   * @param aObject the given domain object instance
   *
   * @return <code>true</code>, if it handles the given domain object instance; <code>false</code> otherwise.
   */
  abstract public boolean canHandle( Object aObject );

  /**
   * Returns whether a domain object created by this supplier can be added to the given model.
   *
   * @param aForModel the model
   *
   * @return whether the domain object can be added to the given model.
   */
  abstract public boolean canCreateDomainObject( ILcdModel aForModel );

  /**
   * Creates a new domain object instance for the given model.
   *
   * @param aForModel the model
   *
   * @return the domain object
   */
  abstract public ILcdShape createDomainObject( ILcdModel aForModel );

  /**
   * Returns the XML Schema encoder libraries for domain objects and presentational information
   * represented by this <code>ALcyDomainObjectSupplier</code>.
   *
   * @return the XML Schema encoder libraries for domain objects and presentational information.
   */
  abstract public ILcdXMLSchemaBasedEncoderLibrary[] createXMLSchemaBasedEncoderLibraries();

  /**
   * Returns the XML Schema decoder libraries for domain objects and presentational information
   * represented by this <code>ALcyDomainObjectSupplier</code>.
   *
   * @return the XML Schema decoder libraries for domain objects and presentational information.
   */
  abstract public ILcdXMLSchemaBasedDecoderLibrary[] createXMLSchemaBasedDecoderLibraries();

  /**
   * Returns the domain object customizer panel factory for this <code>ALcyDomainObjectSupplier</code>, to customize
   * domain objects.
   *
   * @return the domain object customizer panel factory.
   */
  abstract public ILcyCustomizerPanelFactory createDomainObjectCustomizerPanelFactory();

  /**
   * Creates a <code>ILcdGXYPainterProvider</code> for painting the represented domain objects by this
   * <code>ALcyDomainObjectSupplier</code>.
   *
   * @return a painter provider for domain objects.
   */
  abstract public ILcdGXYPainterProvider createGXYPainterProvider();

  /**
   * Creates a <code>ILcdGXYEditorProvider</code> for editing the represented domain objects by this
   * <code>ALcyDomainObjectSupplier</code>.
   *
   * @return a editor provider for domain objects.
   */
  abstract public ILcdGXYEditorProvider createGXYEditorProvider();

  /**
   * Returns the domain object converter for this <code>ALcyDomainObjectSupplier</code>.
   *
   * @return the domain object converter.
   */
  abstract public ALcyDomainObjectConverter createDomainObjectConverter();
}
