package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.h;

/**
 * A GUI component that lets you edit instances of {@link com.luciad.geodesy.h ILcdGeodeticDatum}.
 */
class GeodeticDatumArrayEditor extends ModelReferenceEditor {

  private GeodeticDatumPanel ellipsoidEditor;

  public GeodeticDatumArrayEditor(com.luciad.lucy.ILcyLucyEnv alLucyEnv) {
    // No datums are set, and the panel receives a null ellipsoid array.
    this(null, null, alLucyEnv);
  }

  public GeodeticDatumArrayEditor(h[] aDatums, ILcdEllipsoid[] aEllipsoids, com.luciad.lucy.ILcyLucyEnv alLucyEnv) {
    super();
    setElementFactory(new DatumFactory());
    setCellRenderer3(new DatumCellRenderer());
    listModel.setComparator(new DatumComparator());
    ellipsoidEditor = new GeodeticDatumPanel(aEllipsoids, alLucyEnv);
    // Datums without a registered customizer fall back to the GeodeticDatumPanel.
    SwitchingCustomizerPanel datumCustomizer = new SwitchingCustomizerPanel(ellipsoidEditor);
    // Property changes from whichever customizer is showing reach this editor through
    // DatumRepaintListener.
    datumCustomizer.addPropertyChangeListener(new DatumRepaintListener(this));
    setCustomizer(datumCustomizer);

    if (aDatums != null) {
      setObject(aDatums);
    }
  }

  /**
   * Returns the datums in this editor. May be empty.
   *
   * @return the datums in this editor. May be empty.
   */
  public h[] getDatums() {
    return (h[]) getObject();
  }

  /**
   * Sets the datums which will be available in this editor.
   *
   * @param aDatums array of datums to set.
   */
  public void setDatums(h[] aDatums) {
    setObject(aDatums);
  }

  /**
   * The ellipsoids are held by the panel, not by this editor.
   */
  public ILcdEllipsoid[] getEllipsoids() {
    return ellipsoidEditor.getEllipsoids();
  }

  public void setEllipsoids(ILcdEllipsoid[] aEllipsoids) {
    ellipsoidEditor.setEllipsoids(aEllipsoids);
  }

  @Override
  public void setObject(Object object) {
    // A null array is rejected here; the constructor skips setObject for null.
    if (object instanceof h[]) {
      super.setObject(object);
    } else {
      throw new IllegalArgumentException("Only accepts ILcdGeodeticDatum[]");
    }
  }
}
