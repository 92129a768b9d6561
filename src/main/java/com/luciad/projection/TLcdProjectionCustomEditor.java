package com.luciad.projection;

import com.luciad.beans.awt.TLcdMultiBeanEditorPanel;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;

/**
 * The property editor, which allows the choosing of the predefined map projections.<p>
 * This editor controls the selection of the projection out of the list in the editor panel
 * by assigning the selected value to the corresponding projection property of the class being edited.
 */
public class TLcdProjectionCustomEditor extends TLcdMultiBeanEditorPanel {

  /**
   * Not final, because setTraceOn replaces the logger.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdProjectionCustomEditor.class.getName() );

  private final TLcdProjectionEditor projectionEditor;

  /**
   * Creates a new instance of the custom projection editor for the given projection PropertyEditor.
   * @param aProjectionEditor the TLcdProjectionEditor itself
   */
  public TLcdProjectionCustomEditor( final TLcdProjectionEditor aProjectionEditor ) {
    // Register the default projections.
    registerDefaultProjections();

    // Registration runs before projectionEditor is assigned, so an overriding
    // registerDefaultProjections cannot use it. A clone of the current value is placed in the
    // entry of its class, so edits do not alter the editor's value until a listener sets it.
    projectionEditor = aProjectionEditor;
    replaceObjectByClass(((ILcdProjection) projectionEditor.getValue()).clone());

    // Both listeners hand the property editor a fresh copy, so the edited object is never shared
    // with the value.
    addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent aEvent) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("itemStateChanged[" + getPropertyEditor() + "]");
        }

        // getPropertyEditor returns projectionEditor, which was assigned before the listeners were
        // added.
        if (getPropertyEditor() != null) {
          // Hand a copy of the edited projection to the property editor.
          ILcdProjection projection_to_set = (ILcdProjection) getCurrentEditedObject();
          projection_to_set = (ILcdProjection) projection_to_set.clone();
          projectionEditor.setValue(projection_to_set);
        }
      }
    });

    addPropertyChangeListener(new PropertyChangeListener() {

      @Override
      public void propertyChange(PropertyChangeEvent aEvent) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("propertyChange[" + getPropertyEditor() + "]");
        }

        if (getPropertyEditor() != null) {
          // Hand a copy of the edited projection to the property editor.
          ILcdProjection projection_to_set = (ILcdProjection) getCurrentEditedObject();
          projection_to_set = (ILcdProjection) projection_to_set.clone();
          projectionEditor.setValue(projection_to_set);
        }
      }
    });
  }

  @Override
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Returns the TLcdProjectionEditor this custom editor belongs to.
   * @return the TLcdProjectionEditor this custom editor belongs to.
   */
  public PropertyEditor getPropertyEditor() {
    return projectionEditor;
  }

  /**
   * Registers the following projections:
   * TLcdEquidistantCylindrical, TLcdEllipsoidalEquidistantCylindrical,
   * TLcdOrthographic, TLcdStereographic, TLcdMercator, TLcdLambertConformal,
   * TLcdTransverseMercator, TLcdCassini, TLcdGnomonic, TLcdPolarStereographic,
   * TLcdObliqueMercator, TLcdVerticalPerspective, TLcdAzimuthalEquidistant,
   * TLcdLambertAzimuthalEqualArea, TLcdAlbersEqualAreaConic,
   * TLcdPolyconic, TLcdMillerCylindrical, TLcdGeodetic
   */
  protected void registerDefaultProjections() {
    addObject("EquidistantCylindrical", new TLcdEquidistantCylindrical());
    addObject("EllipsoidalEquidistantCylindrical", new TLcdEllipsoidalEquidistantCylindrical());
    addObject("Orthographic", new TLcdOrthographic());
    addObject("Stereographic", new TLcdStereographic());
    addObject("Mercator", new TLcdMercator());
    addObject("LambertConformal", new TLcdLambertConformal());
    // Some projections are registered with explicit constructor arguments. For example,
    // TransverseMercator gets a central meridian of -93.
    addObject("TransverseMercator", new TLcdTransverseMercator(-93.0, 0.0));
    addObject("Cassini", new TLcdCassini(0.0));
    addObject("Gnomonic", new TLcdGnomonic(0.0, 0.0));
    addObject("PolarStereographic", new TLcdPolarStereographic(0));
    addObject("ObliqueMercator", new TLcdObliqueMercator(0.0, 0.0, 0.0));
    addObject("VerticalPerspective", new TLcdVerticalPerspective());
    addObject("AzimuthalEquidistant", new TLcdAzimuthalEquidistant());
    addObject("LambertAzimuthalEqualArea", new TLcdLambertAzimuthalEqualArea());
    addObject("AlbersEqualAreaConic", new TLcdAlbersEqualAreaConic());
    addObject("Polyconic", new TLcdPolyconic());
    addObject("MillerCylindrical", new TLcdMillerCylindrical());
    addObject("Geodetic", new TLcdGeodetic());
  }

  @Override
  public void addObject(String aLabel, Object aBean) {
    // Beans that are not ILcdProjection are silently ignored.
    if (aBean instanceof ILcdProjection) {
      super.addObject(aLabel, aBean);
    }
  }

  @Override
  public void addObject(Object aBean) {
    // The same filter applies to unlabelled additions.
    if (aBean instanceof ILcdProjection) {
      super.addObject(aBean);
    }
  }
}
