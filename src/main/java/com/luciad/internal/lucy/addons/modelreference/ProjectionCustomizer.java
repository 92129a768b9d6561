/*
 * Presents a fixed catalogue of projections as a combo-box list, shows each entry by a localized
 * name, and edits the selected entry through an optional element customizer. The constructor
 * installs a cell renderer, wraps any supplied customizer in a card panel that blanks itself for a
 * null element, and hands the projection array to the inherited list panel. Selecting an element
 * from outside matches it against the listed entries by the text before the first underscore of
 * its toString. During that programmatic selection the combo box's action listener is detached.
 * The renderer maps entries to names by array position, so the two arrays must stay in step.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.projection.ILcdProjection;
import com.luciad.projection.TLcdAlbersEqualAreaConic;
import com.luciad.projection.TLcdAzimuthalEquidistant;
import com.luciad.projection.TLcdCassini;
import com.luciad.projection.TLcdDutchStereographic;
import com.luciad.projection.TLcdEckertIV;
import com.luciad.projection.TLcdEckertVI;
import com.luciad.projection.TLcdEllipsoidalEquidistantCylindrical;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.projection.TLcdGeneralPerspective;
import com.luciad.projection.TLcdGeodetic;
import com.luciad.projection.TLcdGnomonic;
import com.luciad.projection.TLcdLambertAzimuthalEqualArea;
import com.luciad.projection.TLcdLambertConformal;
import com.luciad.projection.TLcdMercator;
import com.luciad.projection.TLcdMillerCylindrical;
import com.luciad.projection.TLcdMollweide;
import com.luciad.projection.TLcdObliqueMercator;
import com.luciad.projection.TLcdOrthographic;
import com.luciad.projection.TLcdPerspectiveProjection;
import com.luciad.projection.TLcdPolarStereographic;
import com.luciad.projection.TLcdPolyconic;
import com.luciad.projection.TLcdPseudoMercator;
import com.luciad.projection.TLcdStereographic;
import com.luciad.projection.TLcdSwissObliqueMercator;
import com.luciad.projection.TLcdTransverseMercator;
import com.luciad.projection.TLcdVerticalPerspective;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

/**
 * Customizer for projection array.
 */
class ProjectionCustomizer extends ListCustomizerPanel {

  /**
   * One default instance per projection type; index i pairs with projectionNames[i], and the
   * renderer relies on that pairing.
   */
  final ILcdProjection[] projections = new ILcdProjection[]{
      new TLcdAlbersEqualAreaConic(),
      new TLcdAzimuthalEquidistant(),
      new TLcdCassini(),
      new TLcdDutchStereographic(),
      new TLcdEckertIV(),
      new TLcdEckertVI(),
      new TLcdEquidistantCylindrical(),
      new TLcdEllipsoidalEquidistantCylindrical(),
      new TLcdGeneralPerspective(),
      new TLcdGeodetic(),
      new TLcdGnomonic(),
      new TLcdLambertAzimuthalEqualArea(),
      new TLcdLambertConformal(),
      new TLcdMercator(),
      new TLcdMillerCylindrical(),
      new TLcdMollweide(),
      new TLcdObliqueMercator(),
      new TLcdOrthographic(),
      new TLcdPerspectiveProjection(),
      new TLcdPolarStereographic(),
      new TLcdPolyconic(),
      new TLcdPseudoMercator(),
      new TLcdStereographic(),
      new TLcdSwissObliqueMercator(),
      new TLcdTransverseMercator(),
      new TLcdVerticalPerspective(),
  };

  /**
   * Localized labels in the same order as projections; adding an entry to only one array shifts
   * every later name or makes the renderer index past the end.
   */
  private final String[] projectionNames = new String[]{
      TLcyLang.getString("Albers Equal Area Conic"),
      TLcyLang.getString("Azimuthal Equidistant"),
      TLcyLang.getString("Cassini"),
      TLcyLang.getString("Dutch Stereographic"),
      TLcyLang.getString("Eckert IV"),
      TLcyLang.getString("Eckert VI"),
      TLcyLang.getString("Equidistant Cylindrical"),
      TLcyLang.getString("Ellipsoidal Equidistant Cylindrical"),
      TLcyLang.getString("General Perspective"),
      TLcyLang.getString("Geodetic"),
      TLcyLang.getString("Gnomonic"),
      TLcyLang.getString("Lambert Azimuthal Equal Area"),
      TLcyLang.getString("Lambert Conformal"),
      TLcyLang.getString("Mercator"),
      TLcyLang.getString("Miller Cylindrical"),
      TLcyLang.getString("Mollweide"),
      TLcyLang.getString("Oblique Mercator"),
      TLcyLang.getString("Orthographic"),
      TLcyLang.getString("Perspective Projection"),
      TLcyLang.getString("Polar Stereographic"),
      TLcyLang.getString("Polyconic"),
      TLcyLang.getString("Pseudo Mercator"),
      TLcyLang.getString("Stereographic"),
      TLcyLang.getString("Swiss Oblique Mercator"),
      TLcyLang.getString("Transverse Mercator"),
      TLcyLang.getString("Vertical Perspective"),
  };

  public ProjectionCustomizer() {
    this( null );
  }

  /**
   * Create a new instance with the specified customizer for its
   * array elements.
   */
  public ProjectionCustomizer( Customizer aArrayElementCustomizer ) {
    setListCellRenderer(new ProjectionCellRenderer());
    if ( aArrayElementCustomizer != null ) {
      // A supplied customizer is wrapped so that a null element shows an empty card; the
      // customizer must also be a Component.
      DelegatingCustomizerPanel element_customizer_panel = new DelegatingCustomizerPanel(
          aArrayElementCustomizer);
      setElementCustomizer( element_customizer_panel );
    }
    setObject(projections);
  }

  @Override
  public void setSelectedElement( Object aObject ) {
    // Stored even when no listed entry matches, so the stored selection can differ from what the
    // combo box shows.
    selectedElement = aObject;

    // Detach the listener while the selection is updated programmatically:
    JComboBox combo_box = (JComboBox) listComponent;
    // listComponent must be a JComboBox and elementListener an ActionListener, or these casts
    // throw ClassCastException.
    combo_box.removeActionListener(
        (ActionListener) elementListener );
    // Clearing first leaves the combo box empty when no match is found, instead of keeping the
    // previous entry.
    combo_box.setSelectedIndex( -1 );

    // Matching is by name rather than equality, so a projection instance created elsewhere can
    // still select the listed entry of its kind.
    ILcdProjection projection = findMatchingProjection((ILcdProjection) aObject);

    if (projection != null) {
      combo_box.setSelectedItem(aObject);
      // This call overrides the setSelectedItem above, so the final selection is the listed entry
      // found by name, located here by equals.
      combo_box.setSelectedIndex(indexOfProjection(projection));
    }
    refreshSelectedElement();
    combo_box.addActionListener(
        (ActionListener) elementListener );
  }

  @Override
  public void refreshSelectedElement() {
    super.refreshSelectedElement();
    Customizer customizer = getElementCustomizer();
    // Only a Container customizer, such as DelegatingCustomizerPanel, can be switched here; its
    // whole component tree follows the combo box's enabled state.
    if ( customizer instanceof Container ) {
      ALinGUIUtil.updateComponentTreeEnabledState(
          (Container) customizer, listComponent.isEnabled(), FieldFactory.labelClasses);
    }
  }

  private ILcdProjection findMatchingProjection( ILcdProjection aProjection ) {
    if ( aProjection != null ) {
      // Keeps the text before the first underscore, or the whole string when it has none; for
      // example, "X_1" yields "X".
      String projection_name = aProjection.toString().split( "_" )[ 0 ];
      for ( int projection_index = 0; projection_index < listModel.elements.size(); projection_index++ ) {
        String temp_projection_name = listModel.elements.get( projection_index ).toString();
        // This is a substring test, so the first listed entry whose text contains the prefix wins,
        // and list order decides between several matches.
        if ( temp_projection_name.indexOf( projection_name ) > -1 ) {
          return (ILcdProjection) listModel.elements.get( projection_index );
        }
      }
    }
    return null;
  }

  private int indexOfProjection( ILcdProjection aProjection ) {
    // Equality search that returns -1 when the projection is absent, which setSelectedIndex treats
    // as clearing the selection.
    for ( int projection_index = 0; projection_index < listModel.elements.size(); projection_index++ ) {
      if ( aProjection.equals( listModel.elements.get( projection_index ) ) ) {
        return projection_index;
      }
    }
    return -1;
  }

  private class ProjectionCellRenderer extends JLabel implements ListCellRenderer {

    public ProjectionCellRenderer() {
      // One label is reused for every cell; it is opaque so that the backgrounds set below are
      // painted.
      setOpaque( true );
    }

    @Override
    public Component getListCellRendererComponent( JList aList, Object aValue, int aIndex, boolean aIsSelected, boolean aCellHasFocus ) {
      if ( aIsSelected ) {
        setBackground( aList.getSelectionBackground() );
        setForeground( aList.getSelectionForeground() );
      }
      else {
        setBackground( aList.getBackground() );
        setForeground( aList.getForeground() );
      }
      boolean found = false;
      // First pass looks for an equal listed projection; the found flag stops the loop at the
      // first hit.
      for ( int proj_index = 0;
            !found && proj_index < projections.length;
            proj_index++ ) {
        ILcdProjection projection = projections[ proj_index ];
        if ( projection.equals( aValue ) ) {
          setText( projectionNames[ proj_index ] );
          found = true;
        }
      }
      // fall back to matching on the projection class
      if ( !found && aValue != null) {
        // Matches by exact runtime class, so a projection of a listed type with different
        // parameters still gets that type's name; a subclass does not match.
        ILcdProjection projection = (ILcdProjection) aValue;
        for ( int proj_index = 0;
              !found && proj_index < projections.length;
              proj_index++ ) {
          ILcdProjection current_projection = projections[ proj_index ];
          if ( current_projection.getClass().equals( projection.getClass() ) ) {
            setText( projectionNames[ proj_index ] );
            found = true;
          } 

        }
      }
      // A null value or an unlisted type gets a blank label, which also clears text left over from
      // the previous cell.
      if ( !found ) {
        setText( "" );
      }
      return this;
    }
  }

  private static class DelegatingCustomizerPanel extends JPanel implements Customizer {

    private static final String CUSTOMIZER_CARD = "customizer";
    private static final String EMPTY_CARD = "emptypanel";

    private Customizer delegate = null;

    public DelegatingCustomizerPanel( Customizer aCustomizerDelegate ) {
      delegate = aCustomizerDelegate;
      // Re-fires each delegate change with the same name and values, so the panel's listeners see
      // it as coming from this panel.
      delegate.addPropertyChangeListener( new PropertyChangeListener() {
        @Override
        public void propertyChange( PropertyChangeEvent aEvent ) {
          firePropertyChange( aEvent.getPropertyName(),
                              aEvent.getOldValue(),
                              aEvent.getNewValue() );
        }
      } );
      JPanel empty_panel = new JPanel( new BorderLayout() );
      setLayout( new CardLayout() );
      // As the first card added, the delegate is shown until setObject picks a card.
      add( (Component) aCustomizerDelegate, CUSTOMIZER_CARD );
      add( new JScrollPane( empty_panel ), EMPTY_CARD );
    }

    @Override
    public void setObject( Object aBean ) {
      // A null bean shows the empty card without calling the delegate, which keeps the last object
      // it was given.
      if ( aBean == null ) {
        ( (CardLayout) getLayout() ).show( this, EMPTY_CARD );
      }
      else {
        ( (CardLayout) getLayout() ).show( this, CUSTOMIZER_CARD );
        delegate.setObject( aBean );
      }
    }
  }
}
