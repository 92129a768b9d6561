package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.model.ModelAdapter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

/**
 * Defines a class that stores all data and methods specific to a single format
 * of a domain object. 定义一个domain object具体格式
 */
public abstract class DomainObjectFormat {

  /**
   * Both fields are set once in the constructor, after the null checks, and never change
   * afterwards.
   */
  private final String domainObjectId;
  private final ALcyProperties properties;

  /**
   * Initializes a new format.
   * @param aDomainObjectID the unique format identifier, must not be null
   * @param aProperties the properties, must not be null
   */
  protected DomainObjectFormat(String aDomainObjectID, ALcyProperties aProperties) {
    // The messages concatenate this, so toString runs while subclass fields are still unset. A
    // toString that reads subclass state sees default values here. The ID is checked first, so a
    // null ID is reported before null properties.
    Preconditions.checkNotNullString(aDomainObjectID, "The domain object ID for this class [" + this + "] must not be null");
    Preconditions.checkNotNull(aProperties, "The properties for this class [" + this + "] must not be null");
    domainObjectId = aDomainObjectID;
    properties = aProperties;
  }

  /**
   * Returns the domain object identifier.
   * @return the domain object identifier
   */
  public String getDomainObjectID() {
    // Always the value checked at construction, never null.
    return domainObjectId;
  }

  /**
   * Returns the properties.
   * @return the properties
   */
  public ALcyProperties getProperties() {
    // The same instance passed to the constructor, never null.
    return properties;
  }

  /**
   * Returns whether the given object is manageable by this format.
   * @param aObject the object
   * @return whether the given object is manageable by this format
   */
  public abstract boolean canHandle(Object aObject);

  /**
   * Returns whether this format can create a domain object inside the given {@link ModelContext}
   * @param aModelContext the model context
   * @return whether this format can create a domain object inside the given {@link ModelContext}
   */
  public abstract boolean canCreateDomainObject(ILcdModel aModelContext);

  /**
   * Creates a new object of the class that this format manages.
   * @param aModelContext the model context
   * @return a new object of the class that this format manages
   */
  public abstract ILcdShape createDomainObject(ILcdModel aModelContext);

  /**
   * Returns the XML Schema-based encoder libraries.
   * @return the XML Schema-based encoder libraries
   */
  public abstract ILcdXMLSchemaBasedEncoderLibrary[] createXMLSchemaBasedEncoderLibraries();

  /**
   * Returns the XML Schema-based decoder libraries.
   * @return the XML Schema-based decoder libraries
   */
  public abstract ILcdXMLSchemaBasedDecoderLibrary[] createXMLSchemaBasedDecoderLibraries();

  /**
   * Returns a customizer panel factory for the domain objects of this format.
   * @return a {@link CustomizerPanelFactory customizer panel factory}
   */
  public abstract ILcyCustomizerPanelFactory createDomainObjectCustomizerPanelFactory();

  /**
   * Returns the painter provider for the domain objects of this format.
   * @return the painter provider for the domain objects of this format
   */
  public abstract ILcdGXYPainterProvider createGXYPainterProvider();

  /**
   * Returns the editor provider for the domain objects of this format.
   * @return the editor provider for the domain objects of this format
   */
  public abstract ILcdGXYEditorProvider createGXYEditorProvider();

  /**
   * Returns the {@link ModelAdapter} for the domain objects created
   * by this {@link DomainObjectFormat format}.
   * @return a {@link ModelAdapter} for the domain objects created
   * by this {@link DomainObjectFormat format}.
   */
  public abstract ModelAdapter createDomainObjectConverter();
}
