package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.modelreference.TLcyGeodeticReference;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.TLcdModelReferenceMetadata;
import com.luciad.reference.ALcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.util.ILcdFilter;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * List of geodetic references whose element customizer is a GeodeticReferenceEditor. The filter
 * accepts only TLcyGeodeticReference instances with isEditable() true.
 */
class GeodeticReferenceChooser extends FilterableList {

  /**
   * Resolved once, when the class loads. getDisplayName returns it for any object that has no
   * non-empty name.
   */
  static final String ANONYMOUS_NAME = TLcyLang.getString("Anonymous");

  private final GeodeticReferenceEditor geodeticReferenceEditor;

  /**
   * Creates a new {@code GeodeticReferenceChooser} without geodetic references or ellipsoids.
   *
   * @param aLucyEnv the Lucy environment.
   */
  public GeodeticReferenceChooser(ILcyLucyEnv aLucyEnv) {
    this(null, null, aLucyEnv);
  }

  /**
   * Creates a new {@code GeodeticReferenceChooser} with the specified geodetic references and ellipsoids.
   * Only editable geodetic references can be edited.
   *
   * @param aGeodeticReferences the geodetic references to display, may be {@code null}.
   * @param aEllipsoids the {@link ILcdEllipsoid} list passed to the editor, may be {@code null}.
   * @param aLucyEnv   the Lucy environment.
   */
  public GeodeticReferenceChooser(ILcdGeodeticReference[] aGeodeticReferences, ILcdEllipsoid[] aEllipsoids, ILcyLucyEnv aLucyEnv) {
    // Only editable TLcyGeodeticReference entries pass this filter. Other ILcdGeodeticReference
    // types always fail it.
    setFilter(new EditableGeodeticReferenceFilter());
    setListCellRenderer(new GeodeticReferenceRenderer());
    geodeticReferenceEditor = new GeodeticReferenceEditor(aEllipsoids, aLucyEnv);
    setElementCustomizer(geodeticReferenceEditor);

    // setObject rejects null, so a null array leaves the list empty instead of throwing.
    if (aGeodeticReferences != null) {
      setObject(aGeodeticReferences);
    }
  }

  /**
   * Returns the geodetic references currently displayed by this component.
   *
   * @return the geodetic references currently displayed by this component.
   */
  public ILcdGeodeticReference[] getGeodeticReferences() {
    return (ILcdGeodeticReference[]) super.getObject();
  }

  /**
   * Sets the geodetic references displayed by this component.
   *
   * @param aGeodeticReferences the geodetic references to display.
   */
  public void setGeodeticReferences(ILcdGeodeticReference[] aGeodeticReferences) {
    setObject(aGeodeticReferences);
  }

  /**
   * Gets the ellipsoids list of this chooser.
   *
   * @return the ellipsoids list used by this chooser.
   */
  public ILcdEllipsoid[] getEllipsoids() {
    return geodeticReferenceEditor.getEllipsoids();
  }

  /**
   * Sets the ellipsoid list to use with this chooser.
   *
   * @param aEllipsoids the {@link ILcdEllipsoid} list to use, may be {@code null}.
   */
  public void setEllipsoids(ILcdEllipsoid[] aEllipsoids) {
    geodeticReferenceEditor.setEllipsoids(aEllipsoids);
  }

  @Override
  public void setObject(Object aBean) {
    // Rejects null and arrays of any other type, such as ILcdGridReference[]. Through array
    // covariance, a TLcyGeodeticReference[] is accepted.
    if (!(aBean instanceof ILcdGeodeticReference[])) {
      throw new IllegalArgumentException("Only accepts ILcdGeodeticReference[]");
    }
    super.setObject(aBean);
  }

  @Override
  protected Component wrapWithLabel(Component aComboBox) {
    return null;
  }

  private static class GeodeticReferenceRenderer extends JLabel implements ListCellRenderer {
    /**
     * Constructs a <code>GeodeticReferenceRenderer</code>. Make this label opaque.
     */
    public GeodeticReferenceRenderer() {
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
        // The display name goes through TLcyLang, so a translation entry can replace it.
        setText(TLcyLang.getString(getDisplayName(aValue)));
      } else {
        setText("");
      }
      return this;
    }
  }

  @Override
  protected FilterableList.FilteredListModel createListModel() {
    return new GeodeticReferenceTextProvider();
  }

  private static class EditableGeodeticReferenceFilter implements ILcdFilter {

    @Override
    public boolean accept(Object aObject) {
      return aObject instanceof TLcyGeodeticReference && ((TLcyGeodeticReference) aObject).isEditable();
    }
  }

  private class GeodeticReferenceTextProvider extends FilteredListModel {
    private GeodeticReferenceTextProvider() {
      super();
    }

    @Override
    public String getSearchText(Object aObject) {
      if (aObject instanceof ILcdGeodeticReference) {
        // Search text and rendered text use the same display name, so a user finds entries by what
        // is shown.
        return getDisplayName(aObject);
      }
      return aObject.toString();
    }
  }

  /**
   * Returns the name of the given object as it will be displayed in this list.
   *
   * @param aReference an object whose display name is requested.
   *
   * @return the name of the given object as it will be displayed in this list.
   */
  public static String getDisplayName(Object aReference) {

    // Only ALcdGeoReference instances get a real name. Anything else, including null, gets
    // ANONYMOUS_NAME. For example, name "WGS 84" with authority "epsg" and code 4326 gives "WGS 84
    // (EPSG:4326)".
    if (aReference instanceof ALcdGeoReference) {
      ALcdGeoReference geoReference = (ALcdGeoReference) aReference;
      String name = geoReference.getName();

      // Add suffix for EPSG-references.
      TLcdModelReferenceMetadata metadata = geoReference.getModelReferenceMetadata();
      String epsgSuffix = "";

      if (metadata != null) {
        // The literal is the receiver, so a null authority name gives false instead of throwing.
        // The comparison ignores case, so "EPSG" also matches.
        if ("epsg".equalsIgnoreCase(metadata.getAuthorityName())) {
          epsgSuffix = " (EPSG:" + metadata.getAuthorityCode() + ")";
        }
      }

      // With a null or empty name, the EPSG suffix is dropped and ANONYMOUS_NAME is returned
      // instead.
      if (name != null && !name.isEmpty()) {
        return name + epsgSuffix;
      }
    }

    return ANONYMOUS_NAME;
  }
}
