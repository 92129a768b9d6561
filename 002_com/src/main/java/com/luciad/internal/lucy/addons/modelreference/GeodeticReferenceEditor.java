/*
 * Reference list chooser for arrays of geodetic references. Each entry is drawn by
 * GeodeticReferenceCellRenderer, and the selected one is edited in a GeodeticReferencePanel set as
 * the customizer. Its list model is a GeodeticReferenceFormatter, which searches entries by the
 * name built in getDisplayName. setObject accepts only ILcdGeodeticReference arrays.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ReferenceIdentifier;
import com.luciad.reference.ALcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;

import java.awt.Component;

/**
 * The geographic reference editor panel.
 */
class GeodeticReferenceEditor extends AbstractReferenceListChooser {
  /**
   * Looked up through Language once, when the class is initialized.
   */
  static final String ANONYMOUS_NAME = Language.getString("Anonymous");

  // the other panels
  private final GeodeticReferencePanel geodeticPanel;

  public GeodeticReferenceEditor(ILcyLucyEnv aLucyEnv) {
    // Passes null references, so the constructor skips setObject, which would throw on null.
    this(null, null, aLucyEnv);
  }

  public GeodeticReferenceEditor(ILcdGeodeticReference[] aGeodeticReferences, Ellipsoid[] throughEllipsoids, ILcyLucyEnv aLucyEnv) {
    super();

    setFilter(new GeodeticReferenceEditorFactory());
    setCellRenderer2(new GeodeticReferenceCellRenderer());

    geodeticPanel = new GeodeticReferencePanel(throughEllipsoids, aLucyEnv);
    setCustomizer(geodeticPanel);

    // this sets the correct object
    if (aGeodeticReferences != null) {
      // Called last, so the filter, renderer and customizer are already in place when the
      // references arrive.
      setObject(aGeodeticReferences);
    }

  }

  public ILcdGeodeticReference[] getReferences() {
    // The cast relies on setObject admitting only ILcdGeodeticReference arrays.
    return (ILcdGeodeticReference[]) getObject();
  }

  public void setReferences(ILcdGeodeticReference[] aReferences) {
    setObject(aReferences);
  }

  public Ellipsoid[] getEllipsoids() {
    return geodeticPanel.getEllipsoids();
  }

  public void setEllipsoids(Ellipsoid[] aEllipsoids) {
    geodeticPanel.setEllipsoids(aEllipsoids);
  }

  @Override
  public void setObject(Object aObject) {
    // null also fails this test and is rejected with IllegalArgumentException.
    if (!(aObject instanceof ILcdGeodeticReference[])) {
      throw new IllegalArgumentException("Only accepts ILcdGeodeticReference[]");
    } else {
      super.setObject(aObject);
    }
  }

  @Override
  protected Component wrapWithLabel(Component aComponent) {
    // don't wrap
    return null;
  }

  @Override
  protected FilterableReferenceListModel createListModel() {
    return new GeodeticReferenceFormatter(this);
  }

  /**
   * Builds the name for an ALcdGeoReference with a non-empty name, adding an EPSG suffix when the
   * identifier's authority is "epsg" in any case. For example, the name "Grid A" with code 1234
   * gives "Grid A (EPSG:1234)". Any other object, or a null or empty name, gives ANONYMOUS_NAME
   * even when an EPSG code exists.
   */
  public static String getDisplayName(Object aObject) {
    if (aObject instanceof ALcdGeoReference) {
      ALcdGeoReference geoReference = (ALcdGeoReference) aObject;

      // use the name of the reference
      String name = geoReference.getName();

      // show the epsg code if possible
      ReferenceIdentifier identifier = geoReference.getIdentifier();
      String postfix = "";
      if (identifier != null && "epsg".equalsIgnoreCase(identifier.getAuthorityName())) {
        postfix = " (EPSG:" + identifier.getCode() + ")";
      }

      if (name != null && !name.isEmpty()) {
        return name + postfix;
      }
    }

    return ANONYMOUS_NAME;
  }
}
