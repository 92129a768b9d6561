/*
 * Reference list chooser for arrays of grid references. The selected entry is edited through a
 * SwitchingCustomizerPanel built on a GridReferenceCustomizer, with a UTM editor provider
 * registered on it. The datum and ellipsoid lists live in that grid customizer and are reached
 * through the accessors here. Property changes from the switching customizer repaint this editor
 * through a GridRepaintListener. Entries are searched through a GridReferenceFormatter.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.reference.ILcdGridReference;

import java.awt.Component;

/**
 * The grid reference editor panel.
 */
class GridReferenceEditor extends AbstractReferenceListChooser {

  /**
   * Serves as the base panel of the switching customizer, is shared with the UTM provider and
   * backs the datum and ellipsoid accessors.
   */
  private GridReferenceCustomizer gridPanel;

  public GridReferenceEditor(ILcyLucyEnv aLucyEnv) {
    // All arrays are null, so no references are set.
    this(null, null, null, aLucyEnv);
  }

  public GridReferenceEditor(ILcdGridReference[] aGridReferences, GeodeticDatum[] aGeoDatums, Ellipsoid[] aEllipsoids,
                             ILcyLucyEnv aLucyEnv) {
    super();

    setFilter(new GridReferenceEditorFactory());
    setCellRenderer2(new GridReferenceCellRenderer());

    gridPanel = new GridReferenceCustomizer(aGeoDatums, aEllipsoids, aLucyEnv);

    // create the panel with the switching customizer
    SwitchingCustomizerPanel customizer = new SwitchingCustomizerPanel(gridPanel);
    // The UTM provider receives the same grid panel, so both edit through one customizer.
    customizer.registerCustomizer(new UtmGridEditorProvider(gridPanel, aLucyEnv));
    // Repaints this editor whenever the customizer reports a property change, so list entries are
    // redrawn after edits.
    customizer.addPropertyChangeListener(new GridRepaintListener(this));

    // set the customizer for the object.
    setCustomizer(customizer);

    // this sets the correct object
    if (aGridReferences != null) {
      // Set last, after the customizer is installed.
      setObject(aGridReferences);
    }
  }

  public ILcdGridReference[] getReferences() {
    return (ILcdGridReference[]) getObject();
  }

  public void setReferences(ILcdGridReference[] aReferences) {
    setObject(aReferences);
  }


  /**
   * Returns ILcdGeodeticDatum[] while the setter takes GeodeticDatum[]; both go to the grid panel.
   */
  public ILcdGeodeticDatum[] getGeodeticDatums() {
    return gridPanel.getGeodeticDatums();
  }

  public void setGeodeticDatums(GeodeticDatum[] aGeodeticDatums) {
    gridPanel.setGeodeticDatums(aGeodeticDatums);
  }

  public ILcdEllipsoid[] getEllipsoids() {
    return gridPanel.getEllipsoids();
  }

  public void setEllipsoids(Ellipsoid[] aEllipsoids) {
    gridPanel.setEllipsoids(aEllipsoids);
  }

  @Override
  public void setObject(Object aObject) {
    // null fails this test too and is rejected with IllegalArgumentException.
    if (!(aObject instanceof ILcdGridReference[])) {
      throw new IllegalArgumentException("Only accepts ILcdGridReference[]");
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
    return new GridReferenceFormatter(this);
  }
}
