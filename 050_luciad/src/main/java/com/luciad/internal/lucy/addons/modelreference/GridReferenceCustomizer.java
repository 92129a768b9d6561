package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.text.translation.TranslatorHolder;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.geodesy.Spheroid;
import com.luciad.internal.lucy.gui.FormLayoutUtil;
import com.luciad.lucy.ServiceLookup;
import com.luciad.lucy.addons.modelreference.TLcyGridReference;
import com.luciad.lucy.addons.modelreference.TLcyUTMGridReference;
import com.luciad.lucy.gui.ComponentFactory;
import com.luciad.lucy.util.language.Translator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.Customizer;

import javax.swing.JPanel;

/**
 * Customizer Panel for TLcyGridReference.
 */
class GridReferenceCustomizer extends JPanel implements Customizer {

  /**
   * The object being edited, or null. The datum and projection listeners write selections straight
   * into it.
   */
  TLcyGridReference gridReference;
  GeodeticDatumSelector datumSelector;
  ProjectionSelector projectionSelector;
  private GridReferenceEditor gridEditor;
  private Component datumPanel;
  private Component projectionPanel;
  private Component gridPanel;

  /**
   * Constructs a customizer without a specific list of geodetic datums and
   * spheroids. To specify a custom list use the other constructor.
   */
  public GridReferenceCustomizer(ServiceLookup aServiceLookup) {
    this(null, null, aServiceLookup);
  }

  /**
   * Creates a customizer with the given arrays of geodetic datums and spheroids.
   */
  public GridReferenceCustomizer(GeodeticDatum[] aDatums, Spheroid[] aSpheroids, ServiceLookup aServiceLookup) {
    datumSelector = new GeodeticDatumSelector(aDatums, aSpheroids, aServiceLookup);
    // The listener copies each non-null datum selection into gridReference and refires it as a
    // "GeodeticDatum" change.
    datumSelector.addPropertyChangeListener(new GeodeticDatumChangeListener(this));
    datumSelector.setAlignmentX(Component.LEFT_ALIGNMENT);

    // ProjectionSelector gets its own holder, wired to the string translator that Translator uses,
    // so projection names are translated the same way.
    TranslatorHolder holder = new TranslatorHolder();
    holder.setStringTranslator(Translator.getStringTranslator());
    projectionSelector = new ProjectionSelector(holder);
    projectionSelector.addPropertyChangeListener(new ProjectionChangeListener(this));
    projectionSelector.setPreferredSize(new Dimension(200, 110));
    projectionSelector.setAlignmentX(Component.LEFT_ALIGNMENT);

    gridEditor = new GridReferenceEditor(aServiceLookup);
    gridEditor.setAlignmentX(Component.LEFT_ALIGNMENT);

    datumPanel = ComponentFactory.getInstance().createTitledPanel(Translator.translate("Geodetic Datum"), datumSelector);
    projectionPanel = ComponentFactory.getInstance().createTitledPanel(Translator.translate("Projection"), projectionSelector);
    gridPanel = ComponentFactory.getInstance().createTitledPanel(Translator.translate("Grid"), gridEditor);

    // Runs last because initGUI reads the three titled panels created above.
    initGUI();
  }

  /**
   * Gets the geodetic datums to select from.
   *
   * @return The geodetic datums.
   */
  public GeodeticDatum[] getGeodeticDatums() {
    return datumSelector.getGeodeticDatums();
  }

  /**
   * Set the geodetic datums to select from.
   *
   * @param aDatums The geodetic datums.
   */
  public void setGeodeticDatums(GeodeticDatum[] aDatums) {
    datumSelector.setGeodeticDatums(aDatums);
  }

  /**
   * Gets the spheroids to select from.
   *
   * @return The spheroids.
   */
  public Spheroid[] getSpheroids() {
    return datumSelector.getSpheroids();
  }

  /**
   * Set the spheroids to select from.
   *
   * @param aSpheroids The spheroids.
   */
  public void setSpheroids(Spheroid[] aSpheroids) {
    datumSelector.setSpheroids(aSpheroids);
  }

  @Override
  public void setObject(Object bean) {
    // Null is allowed and clears the editor; any other non-grid object is rejected.
    if (bean != null && !(bean instanceof TLcyGridReference)) {
      throw new IllegalArgumentException("Only accepts TLcyGridReference, not " + bean);
    }

    gridReference = (TLcyGridReference) bean;

    if (gridReference != null) {
      FormLayoutUtil.setEditable(datumSelector, gridReference.isEditable(), GridFieldSupport.EDIT_STYLE);
      // A UTM reference keeps its projection and grid fields read-only even when the reference is
      // editable; only its datum can change.
      boolean projectionsEditable = !(gridReference instanceof TLcyUTMGridReference) && gridReference.isEditable();
      FormLayoutUtil.setEditable(projectionSelector, projectionsEditable, GridFieldSupport.EDIT_STYLE);
      FormLayoutUtil.setEditable(gridEditor, projectionsEditable, GridFieldSupport.EDIT_STYLE);
      // gridReference is assigned before the selectors are updated, so any selectedElement event
      // they fire writes into the new reference, not the previous one.
      datumSelector.setSelectedElement(gridReference.getGeodeticDatum());
      projectionSelector.setSelectedElement(gridReference.getProjection());
      gridEditor.setObject(gridReference);
    } else {
      // Without an object every part is read-only and shows an empty selection.
      FormLayoutUtil.setEditable(datumSelector, false, GridFieldSupport.EDIT_STYLE);
      FormLayoutUtil.setEditable(projectionSelector, false, GridFieldSupport.EDIT_STYLE);
      FormLayoutUtil.setEditable(gridEditor, false, GridFieldSupport.EDIT_STYLE);
      datumSelector.setSelectedElement(null);
      projectionSelector.setSelectedElement(null);
      gridEditor.setObject(null);
    }
  }

  /**
   * Datum above, projection in the centre, grid fields below, with 5-pixel gaps; the centre region
   * takes any extra height.
   */
  protected void initGUI() {
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout(5, 5));


    panel.add(getDatumComponent(), BorderLayout.NORTH);
    panel.add(getProjectionComponent(), BorderLayout.CENTER);
    panel.add(getGridComponent(), BorderLayout.SOUTH);

    ///assemble the GUI
    setLayout(new BorderLayout());
    add(panel, BorderLayout.CENTER);
  }

  /**
   * Returns a component to edit the geodetic datum.
   */
  public Component getDatumComponent() {
    return datumPanel;
  }

  /**
   * Returns a component to edit the projection.
   */
  public Component getProjectionComponent() {
    return projectionPanel;
  }

  /**
   * Returns a component to edit the grid fields.
   */
  public Component getGridComponent() {
    return gridPanel;
  }
}
