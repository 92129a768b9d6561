package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.beans.swing.TLcdPropertySheetSW;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.modelreference.TLcyGridReference;
import com.luciad.lucy.addons.modelreference.TLcyUTMGridReference;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.projection.ILcdProjection;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

/**
 * Customizer for a TLcyGridReference built from three titled panels: geodetic datum, projection
 * and grid properties. A datum or projection picked in its panels is written straight into the
 * current reference. The change is then re-fired as a "GeodeticDatum" or "Projection" property
 * change.
 */
class GridReferenceEditor extends JPanel implements Customizer {

  private TLcyGridReference gridReference;
  private GeodeticDatumCustomizer geodeticDatumPanel;
  private ProjectionCustomizer projectionEditor;
  private GridReferencePropertiesPanel gridPanel;

  private Component geodeticDatumTitledPanel;
  private Component projectionTitledPanel;
  private Component gridTitledPanel;

  /**
   * Creates a new {@code GridReferenceEditor}.
   */
  public GridReferenceEditor(ILcyLucyEnv aLucyEnv) {
    this(null, null, aLucyEnv);
  }

  /**
   * Creates a new {@code GridReferenceEditor} with a list of geodetic datums and a list of ellipsoids.
   *
   * @param aGeodeticDatums the {@link ILcdGeodeticDatum} list to use with this editor.
   * @param aEllipsoids the {@link ILcdEllipsoid} list to use with this editor.
   */
  public GridReferenceEditor(ILcdGeodeticDatum[] aGeodeticDatums, ILcdEllipsoid[] aEllipsoids,
                             ILcyLucyEnv aLucyEnv) {
    geodeticDatumPanel = new GeodeticDatumCustomizer(aGeodeticDatums, aEllipsoids, aLucyEnv);
    // Write-back happens only while a reference is set and the new selection is non-null.
    geodeticDatumPanel.addPropertyChangeListener(new GeodeticDatumSelectionListener());
    geodeticDatumPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

    TLcdPropertySheetSW propertySheet = new TLcdPropertySheetSW();
    propertySheet.setStringTranslator(TLcyLang.getStringTranslator());

    projectionEditor = new ProjectionCustomizer(propertySheet);
    projectionEditor.addPropertyChangeListener(new ProjectionSelectionListener());
    // Fixed preferred size of 200 by 110 pixels for the projection property sheet.
    projectionEditor.setPreferredSize(new Dimension(200, 110));
    projectionEditor.setAlignmentX(Component.LEFT_ALIGNMENT);

    gridPanel = new GridReferencePropertiesPanel(aLucyEnv);
    gridPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

    // The titled panels must exist before initGUI, which reads them through the getters. Calling
    // initGUI earlier would add null components.
    geodeticDatumTitledPanel = TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(TLcyLang.getString("Geodetic Datum"), geodeticDatumPanel);
    projectionTitledPanel = TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(TLcyLang.getString("Projection"), projectionEditor);
    gridTitledPanel = TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(TLcyLang.getString("Grid"), gridPanel);

    initGUI();
  }

  /**
   * Gets the geodetic datums list of this grid reference editor.
   *
   * @return the geodetic datums list used by this grid reference editor.
   */
  public ILcdGeodeticDatum[] getGeodeticDatums() {
    return geodeticDatumPanel.getGeodeticDatums();
  }

  /**
   * Sets the geodetic datums list to use with this grid reference editor.
   *
   * @param aGeodeticDatums the {@link ILcdGeodeticDatum} list to use with this grid reference editor
   */
  public void setGeodeticDatums(ILcdGeodeticDatum[] aGeodeticDatums) {
    geodeticDatumPanel.setGeodeticDatums(aGeodeticDatums);
  }

  /**
   * Gets the ellipsoids list of this grid reference editor.
   *
   * @return the ellipsoids list used by this grid reference editor.
   */
  public ILcdEllipsoid[] getEllipsoids() {
    return geodeticDatumPanel.getEllipsoids();
  }

  /**
   * Sets the ellipsoid list to use with this grid reference editor.
   *
   * @param aEllipsoids the {@link ILcdEllipsoid} list to use with this grid reference editor
   */
  public void setEllipsoids(ILcdEllipsoid[] aEllipsoids) {
    geodeticDatumPanel.setEllipsoids(aEllipsoids);
  }

  @Override
  public void setObject(Object aBean) {
    if ((aBean != null) && !(aBean instanceof TLcyGridReference)) {
      throw new IllegalArgumentException("Only accepts TLcyGridReference, not " + aBean);
    }
    // Assigned before any selection is pushed into the panels. The selection listeners then write
    // into the new reference, never the previous one.
    gridReference = (TLcyGridReference) aBean;
    if (gridReference != null) {
      // The datum panel follows isEditable() only. For a TLcyUTMGridReference, the projection and
      // grid panels stay disabled even when the reference is editable.
      ALinGUIUtil.updateComponentTreeEnabledState(geodeticDatumPanel, gridReference.isEditable(), FieldFactory.labelClasses);
      boolean enable = !(gridReference instanceof TLcyUTMGridReference) && gridReference.isEditable();
      ALinGUIUtil.updateComponentTreeEnabledState(projectionEditor, enable, FieldFactory.labelClasses);
      ALinGUIUtil.updateComponentTreeEnabledState(gridPanel, enable, FieldFactory.labelClasses);

      // Setting a selection may fire "selectedElement". The listener then writes this same datum
      // back into gridReference.
      geodeticDatumPanel.setSelectedElement((gridReference).getGeodeticDatum());
      projectionEditor.setSelectedElement(gridReference.getProjection());
      gridPanel.setObject(gridReference);
    } else {
      // With no reference, every panel is disabled and cleared. The listeners ignore these events
      // because gridReference is null.
      ALinGUIUtil.updateComponentTreeEnabledState(geodeticDatumPanel, false, FieldFactory.labelClasses);
      ALinGUIUtil.updateComponentTreeEnabledState(projectionEditor, false, FieldFactory.labelClasses);
      ALinGUIUtil.updateComponentTreeEnabledState(gridPanel, false, FieldFactory.labelClasses);
      geodeticDatumPanel.setSelectedElement(null);
      projectionEditor.setSelectedElement(null);
      gridPanel.setObject(null);
    }
  }

  /**
   * Stacks datum, projection and grid panels top to bottom, with a 5 pixel gap.
   */
  protected void initGUI() {
    // Stack the geodetic datum, projection and grid panels in one panel.
    JPanel reference_properties_panel = new JPanel();
    reference_properties_panel.setLayout(new BorderLayout(5, 5));

    reference_properties_panel.add(getGeodeticDatumComponent(), BorderLayout.NORTH);
    reference_properties_panel.add(getProjectionComponent(), BorderLayout.CENTER);
    reference_properties_panel.add(getGridComponent(), BorderLayout.SOUTH);

    setLayout(new BorderLayout());
    add(reference_properties_panel, BorderLayout.CENTER);
  }

  public Component getGeodeticDatumComponent() {
    return geodeticDatumTitledPanel;
  }

  public Component getProjectionComponent() {
    return projectionTitledPanel;
  }

  public Component getGridComponent() {
    return gridTitledPanel;
  }

  private class GeodeticDatumSelectionListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      // Reacts only to "selectedElement", matched without regard to case. A null selection is
      // ignored, so clearing the panel never erases the reference's datum.
      if ("selectedElement".equalsIgnoreCase(aEvent.getPropertyName()) && gridReference != null && geodeticDatumPanel.getSelectedElement() != null) {
        ILcdGeodeticDatum old_datum = gridReference.getGeodeticDatum();
        gridReference.setGeodeticDatum((ILcdGeodeticDatum) geodeticDatumPanel.getSelectedElement());
        // java.awt.Component skips firing when old and new values are non-null and equal, so
        // reselecting the same datum notifies no one.
        firePropertyChange("GeodeticDatum", old_datum, gridReference.getGeodeticDatum());
      }
    }
  }

  private class ProjectionSelectionListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      // Same rules as the datum listener: only "selectedElement", and a null selection never
      // clears the projection.
      if ("selectedElement".equalsIgnoreCase(aEvent.getPropertyName()) && gridReference != null && projectionEditor.getSelectedElement() != null) {
        ILcdProjection old_projection = gridReference.getProjection();
        gridReference.setProjection((ILcdProjection) projectionEditor.getSelectedElement());
        firePropertyChange("Projection", old_projection, gridReference.getProjection());
      }
    }
  }
}
