/*
 * Lists an array of geodetic datums and edits the selected one in a CustomizerDispatcher whose
 * default customizer is a GeodeticDatumPanel. The parent list panel is given an
 * EditableDatumFilter, a renderer that shows datum names and a DatumComparator for ordering. Every
 * property change from the element editor repaints this panel, so edits show at once. Ellipsoid
 * get and set calls pass through to the datum panel.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A customizer panel that edits an array of {@link ILcdGeodeticDatum}s.
 */
class GeodeticDatumCustomizer extends ListCustomizerPanel {

  private GeodeticDatumPanel ellipsoidCustomizer;

  public GeodeticDatumCustomizer(ILcyLucyEnv aLucyEnv) {
    // With null datums the constructor skips setObject, which would throw on null.
    this(null, null, aLucyEnv);
  }

  public GeodeticDatumCustomizer(ILcdGeodeticDatum[] aGeodeticDatums, ILcdEllipsoid[] aEllipsoids, ILcyLucyEnv aLucyEnv) {
    setFilter(new EditableDatumFilter());
    setListCellRenderer(new DatumListCellRenderer());
    // listModel belongs to the parent panel; DatumComparator sorts its entries by name.
    listModel.setComparator(new DatumComparator());

    ellipsoidCustomizer = new GeodeticDatumPanel(aEllipsoids, aLucyEnv);
    CustomizerDispatcher customizer = new CustomizerDispatcher(ellipsoidCustomizer);
    // The dispatcher forwards events from whichever customizer it currently shows, so this repaint
    // covers edits made in any of them.
    customizer.addPropertyChangeListener(new RepaintListener());
    setElementCustomizer(customizer);

    if (aGeodeticDatums != null) {
      setObject(aGeodeticDatums);
    }
  }

  public ILcdGeodeticDatum[] getGeodeticDatums() {
    return (ILcdGeodeticDatum[]) getObject();
  }

  public void setGeodeticDatums(ILcdGeodeticDatum[] aGeodeticDatums) {
    setObject(aGeodeticDatums);
  }

  public ILcdEllipsoid[] getEllipsoids() {
    return ellipsoidCustomizer.getEllipsoids();
  }

  public void setEllipsoids(ILcdEllipsoid[] aEllipsoids) {
    ellipsoidCustomizer.setEllipsoids(aEllipsoids);
  }

  public void setObject(Object aBean) {
    // Null fails this instanceof test as well and is rejected, so callers must pass an array, even
    // an empty one.
    if (!(aBean instanceof ILcdGeodeticDatum[])) {
      throw new IllegalArgumentException("Only accepts ILcdGeodeticDatum[]");
    }
    super.setObject(aBean);
  }

  private static class DatumListCellRenderer extends JLabel implements ListCellRenderer {
    public DatumListCellRenderer() {
      setOpaque(true);
    }

    public Component getListCellRendererComponent(JList aList, Object aValue, int aIndex, boolean aIsSelected, boolean aCellHasFocus) {

      if (aIsSelected) {
        setBackground(aList.getSelectionBackground());
        setForeground(aList.getSelectionForeground());
      } else {
        setBackground(aList.getBackground());
        setForeground(aList.getForeground());
      }
      if (aValue != null) {
        // The name goes through TLcyLang, so a datum name that has a translation is shown
        // translated.
        setText(TLcyLang.getString(((ILcdGeodeticDatum) aValue).getName()));
      } else {
        setText("");
      }
      return this;
    }
  }

  private static class EditableDatumFilter implements ILcdFilter {
    public boolean accept(Object aObject) {
      // Only ModelGeodeticDatum instances with their editable flag set pass; a TLcdGeodeticDatum
      // never does.
      return aObject instanceof ModelGeodeticDatum && ((ModelGeodeticDatum) aObject).isEditable();
    }
  }

  private class RepaintListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent evt) {
      repaint();
    }
  }
}
