/*
 * Selector component that lets a user pick the projection type for a ProjectionPropertyEditor. The
 * constructor first fills the list with one default-configured instance of each supported
 * projection. It then passes a clone of the editor's current value to replaceObjectByClass.
 * Finally it attaches item and property listeners, each of which sets a clone of the selected
 * entry as the editor's value. The addItem overrides drop anything that is not a ProjectionModel.
 * The logger is a static field that the listener classes also read.
 */
package com.luciad.projection;

import com.luciad.internal.util.logging.LogConfig;
import com.luciad.propertyeditor.ui.ObjectSelector;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.beans.PropertyEditor;

/**
 * Custom editor for ILcdProjections.<br>
 * This class serves as a GUI panel to select the projection type of the
 * underlying {@link ProjectionModel} instance.
 */
public class ProjectionChooser
    extends ObjectSelector {

  static Logger sLogger = LoggerFactory.getLogger(ProjectionChooser.class.getName());
  final ProjectionPropertyEditor editor;

  /**
   * Creates a new projection chooser for the given editor.
   *
   * @param aEditor The editor.
   */
  public ProjectionChooser(ProjectionPropertyEditor aEditor) {
    // Items are registered before editor is assigned, so an override of registerProjections cannot
    // use editor.
    registerProjections();
    editor = aEditor;
    // The editor's value must be a ProjectionModel; a null value throws a NullPointerException
    // here.
    replaceObjectByClass(((ProjectionModel) editor.getValue()).clone());

    // The listeners are attached last, so the initial selection made above does not write back to
    // the editor through them.
    addItemListener(new ProjectionItemListener(this));
    addPropertyChangeListener(new ProjectionPropertyListener(this));
  }

  @Override
  public void setTraceOn(final boolean aTraceOn) {
    // This replaces the static logger, so the change applies to every chooser and to both listener
    // classes.
    sLogger = LogConfig.withTracedObject(sLogger, this, aTraceOn);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Returns the property editor.
   *
   * @return The property editor.
   */
  public PropertyEditor getEditor() {
    return editor;
  }

  /**
   * Registers the selectable projections.
   */
  protected void registerProjections() {
    addItem("EquidistantCylindrical", new TLcdEquidistantCylindrical());
    addItem("EllipsoidalEquidistantCylindrical", new TLcdEllipsoidalEquidistantCylindrical());
    addItem("Orthographic", new TLcdOrthographic());
    addItem("Stereographic", new TLcdStereographic());
    addItem("Mercator", new TLcdMercator());
    addItem("LambertConformal", new TLcdLambertConformal());
    addItem("TransverseMercator", new TLcdTransverseMercator(-93.0, 0.0));
    addItem("Cassini", new TLcdCassini(0.0));
    addItem("Gnomonic", new TLcdGnomonic(0.0, 0.0));
    addItem("PolarStereographic", new TLcdPolarStereographic(0));
    addItem("ObliqueMercator", new TLcdObliqueMercator(0.0, 0.0, 0.0));

    addItem("VerticalPerspective", new TLcdVerticalPerspective());
    addItem("AzimuthalEquidistant", new TLcdAzimuthalEquidistant());
    addItem("LambertAzimuthalEqualArea", new TLcdEllipsoidalLambertAzimuthalEqualArea());
    addItem("AlbersEqualAreaConic", new TLcdAlbersEqualAreaConic());

    addItem("Polyconic", new TLcdPolyconic());
    addItem("MillerCylindrical", new TLcdMillerCylindrical());

    addItem("Geodetic", new TLcdGeodetic());
  }

  @Override
  public void addItem(String aClassName, Object aClassValue) {
    // Values that are not ProjectionModel are ignored. For items added this way, the listeners'
    // casts of the selected object to ProjectionModel therefore cannot fail.
    if (aClassValue instanceof ProjectionModel) {
      super.addItem(aClassName, aClassValue);
    }
  }

  @Override
  public void addObjectItem(Object aValue) {
    if (aValue instanceof ProjectionModel) {
      super.addObjectItem(aValue);
    }
  }
}
