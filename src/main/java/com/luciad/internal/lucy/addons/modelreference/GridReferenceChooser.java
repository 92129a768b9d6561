package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.modelreference.TLcyGridReference;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.reference.ILcdGridReference;
import com.luciad.util.ILcdFilter;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * List of grid references. Its element customizer is a CustomizerDispatcher around a
 * GridReferenceEditor, with an extra factory for UTM grids. Only editable TLcyGridReference
 * entries pass the filter.
 */
class GridReferenceChooser extends FilterableList {

  private GridReferenceEditor gridReferenceEditor;

  public GridReferenceChooser(ILcyLucyEnv aLucyEnv) {
    this(null, null, null, aLucyEnv);
  }

  /**
   * Creates a new {@code GridReferenceChooser} with the specified grid references, geodetic datum and ellipsoids.
   *
   * @param aLucyEnv the Lucy environment
   */
  public GridReferenceChooser(ILcdGridReference[] aGridReferences, ILcdGeodeticDatum[] aGeodeticDatums, ILcdEllipsoid[] aEllipsoids, ILcyLucyEnv aLucyEnv) {
    setFilter(new EditableGridReferenceFilter());
    setListCellRenderer(new GridReferenceRenderer());
    gridReferenceEditor = new GridReferenceEditor(aGeodeticDatums, aEllipsoids, aLucyEnv);
    // The dispatcher receives the same editor instance that the UTM factory gets, so both work on
    // one editor.
    CustomizerDispatcher customizer = new CustomizerDispatcher(gridReferenceEditor);
    customizer.addCustomizerFactory(new UtmGridCustomizerFactory(gridReferenceEditor, aLucyEnv));
    // Any property change from the dispatcher repaints the whole chooser, so cells are redrawn
    // after an edit.
    customizer.addPropertyChangeListener(new GridRepaintListener());
    setElementCustomizer(customizer);

    // setObject rejects null, so a null array leaves the list empty.
    if (aGridReferences != null) {
      setObject(aGridReferences);
    }
  }

  /**
   * Returns the grid references currently displayed by this component.
   *
   * @return the grid references currently displayed by this component.
   */
  public ILcdGridReference[] getGridReferences() {
    return (ILcdGridReference[]) super.getObject();
  }

  /**
   * Sets the grid references displayed by this component.
   *
   * @param aGridReferences the grid references to display.
   */
  public void setGridReferences(ILcdGridReference[] aGridReferences) {
    setObject(aGridReferences);
  }

  /**
   * Gets the geodetic datums list of this chooser.
   *
   * @return the geodetic datums list used by this chooser.
   */
  public ILcdGeodeticDatum[] getGeodeticDatums() {
    return gridReferenceEditor.getGeodeticDatums();
  }

  /**
   * Sets the geodetic datum list to use with this chooser.
   *
   * @param aGeodeticDatums the {@link ILcdGeodeticDatum} list to use, may be {@code null}.
   */
  public void setGeodeticDatums(ILcdGeodeticDatum[] aGeodeticDatums) {
    gridReferenceEditor.setGeodeticDatums(aGeodeticDatums);
  }

  /**
   * Gets the ellipsoids list of this chooser.
   *
   * @return the ellipsoids list used by this chooser.
   */
  public ILcdEllipsoid[] getEllipsoids() {
    return gridReferenceEditor.getEllipsoids();
  }

  /**
   * Sets the ellipsoid list to use with this chooser.
   *
   * @param aEllipsoids the {@link ILcdEllipsoid} list to use, may be {@code null}.
   */
  public void setEllipsoids(ILcdEllipsoid[] aEllipsoids) {
    gridReferenceEditor.setEllipsoids(aEllipsoids);
  }

  @Override
  public void setObject(Object aBean) {
    // Rejects null and non-grid arrays. TLcyGridReference[] is accepted through array covariance.
    if (!(aBean instanceof ILcdGridReference[])) {
      throw new IllegalArgumentException("Only accepts ILcdGridReference[]");
    }
    super.setObject(aBean);
  }

  @Override
  protected Component wrapWithLabel(Component aComboBox) {
    return null;
  }

  private static class GridReferenceRenderer extends JLabel implements ListCellRenderer {
    /**
     * Constructs a <code>GridReferenceRenderer</code>. Make this label opaque.
     */
    public GridReferenceRenderer() {
      setOpaque(true);
    }

    @Override
    public Component getListCellRendererComponent(JList aList, Object aValue, int aIndex,
                                                  boolean aIsSelected, boolean aCellHasFocus) {
      if (aIsSelected) {
        setBackground(aList.getSelectionBackground());
        setForeground(aList.getSelectionForeground());
      } else {
        setBackground(aList.getBackground());
        setForeground(aList.getForeground());
      }
      if (aValue != null) {
        // Uses the geodetic chooser's naming, so grid names match the keys used by
        // ModelReferenceComparator.
        setText(TLcyLang.getString(GeodeticReferenceChooser.getDisplayName(aValue)));
      } else {
        setText("");
      }
      return this;
    }
  }

  @Override
  protected FilterableList.FilteredListModel createListModel() {
    return new GridReferenceTextProvider();
  }

  private static class EditableGridReferenceFilter implements ILcdFilter {

    @Override
    public boolean accept(Object aObject) {
      // Only editable TLcyGridReference entries pass. Other ILcdGridReference types never do.
      return aObject instanceof TLcyGridReference && ((TLcyGridReference) aObject).isEditable();
    }
  }

  private class GridRepaintListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      GridReferenceChooser.this.repaint();
    }
  }

  private class GridReferenceTextProvider extends FilteredListModel {
    private GridReferenceTextProvider() {
      super();
    }

    @Override
    public String getSearchText(Object aObject) {
      if (aObject instanceof ILcdGridReference) {
        return GeodeticReferenceChooser.getDisplayName(aObject);
      }
      return aObject.toString();
    }
  }
}
