package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.modelreference.TLcyGeodeticReference;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.BorderLayout;
import java.beans.Customizer;

import javax.swing.JPanel;

/**
 * Customizer that edits only the geodetic datum of a TLcyGeodeticReference, shown in one titled
 * panel.
 */
class GeodeticReferenceEditor extends JPanel implements Customizer {

  private GeodeticDatumPanel ellipsoidPanel;

  /**
   * Creates a new {@code GeodeticReferenceEditor}.
   */
  public GeodeticReferenceEditor(ILcyLucyEnv aLucyEnv) {
    this(null, aLucyEnv);
  }

  /**
   * Creates a new {@code GeodeticReferenceEditor} with a list of ellipsoids.
   *
   * @param aEllipsoids the {@link ILcdEllipsoid} list to use, may be {@code null}
   */
  public GeodeticReferenceEditor(ILcdEllipsoid[] aEllipsoids, ILcyLucyEnv aLucyEnv) {
    super(new BorderLayout());

    ellipsoidPanel = new GeodeticDatumPanel(aEllipsoids, aLucyEnv);
    this.add(TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(TLcyLang.getString("Geodetic Datum"), ellipsoidPanel), BorderLayout.WEST);
  }

  /**
   * Gets the ellipsoids list of this geodetic reference editor.
   *
   * @return the ellipsoids list used by this geodetic reference editor.
   */
  public ILcdEllipsoid[] getEllipsoids() {
    return ellipsoidPanel.getEllipsoids();
  }

  /**
   * Sets the ellipsoid list to use with this geodetic reference editor.
   *
   * @param aEllipsoids the {@link ILcdEllipsoid} list to use, may be {@code null}.
   */
  public void setEllipsoids(ILcdEllipsoid[] aEllipsoids) {
    ellipsoidPanel.setEllipsoids(aEllipsoids);
  }

  @Override
  public void setObject(Object aBean) {
    // Null is allowed and clears the datum panel. Any non-null bean that is not a
    // TLcyGeodeticReference is rejected.
    if ((aBean != null) && !(aBean instanceof TLcyGeodeticReference)) {
      throw new IllegalArgumentException("Only accepts TLcyGeodeticReference, not " + aBean);
    }
    ellipsoidPanel.setObject((aBean != null ? ((TLcyGeodeticReference) aBean).getGeodeticDatum() : null));
  }

}
