/*
 * Customizer for a TLcyGeodeticReference that edits only its geodetic datum. It delegates to a
 * GeodeticDatumPanel shown in a titled panel on the west side. setObject unwraps the reference to
 * its datum, and the ellipsoid accessors pass straight through to the datum panel.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.modelreference.TLcyGeodeticReference;
import com.luciad.lucy.gui.LabeledPanels;
import com.luciad.lucy.util.language.Language;

import java.awt.BorderLayout;
import java.beans.Customizer;

import javax.swing.JPanel;

/**
 * Panel to edit an instance of <code>TLcyGeodeticReference</code>.
 */
class GeodeticReferencePanel extends JPanel implements Customizer {

  private GeodeticDatumPanel datumPanel;

  public GeodeticReferencePanel(ILcyLucyEnv aLucyEnv) {
    // Builds the datum panel with a null ellipsoid array.
    this(null, aLucyEnv);
  }

  public GeodeticReferencePanel(Ellipsoid[] ellipsoids, ILcyLucyEnv aLucyEnv) {
    super(new BorderLayout());

    datumPanel = new GeodeticDatumPanel(ellipsoids, aLucyEnv);

    add(LabeledPanels.getInstance().createTitledPanel(Language.getString("Geodetic Datum"), datumPanel), BorderLayout.WEST);
  }

  public Ellipsoid[] getEllipsoids() {
    return datumPanel.getEllipsoids();
  }

  public void setEllipsoids(Ellipsoid[] aEllipsoids) {
    datumPanel.setEllipsoids(aEllipsoids);
  }

  @Override
  public void setObject(Object object) {
    // null is allowed and clears the datum panel. Any other non-TLcyGeodeticReference throws with
    // the object in the message.
    if (object != null && !(object instanceof TLcyGeodeticReference)) {
      throw new IllegalArgumentException("Only accepts TLcyGeodeticReference, not " + object);
    }
    // The reference itself is not kept; only its datum is handed on.
    datumPanel.setObject(object != null ? ((TLcyGeodeticReference) object).getGeodeticDatum() : null);
  }
}
