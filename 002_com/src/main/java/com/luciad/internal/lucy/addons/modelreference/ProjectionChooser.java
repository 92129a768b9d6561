/*
 * Offers a combo box of projection types, built from a fixed set of default projection instances,
 * each paired with a translated display name at the same index. The constructor installs a
 * ProjectionCellRenderer, optionally wraps a supplied customizer in a CustomizerCardPanel, and
 * then hands the prototype array to setObject. setSelectedElement maps any projection onto a list
 * entry by its toString prefix, selects that entry with the chooser's own action listener
 * detached, and refreshes the customizer. The customizer's fields are then enabled or disabled
 * together with the combo box.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.lucy.util.language.Language;
import com.luciad.projection.Projection;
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

import java.awt.Container;
import java.awt.event.ActionListener;
import java.beans.Customizer;

import javax.swing.JComboBox;

class ProjectionChooser extends AbstractReferenceChooser {

  /**
   * These are prototype instances in display order. Each index must line up with projectionNames,
   * because the renderer reads both arrays by the same index, so adding or reordering an entry
   * needs the same change in both arrays.
   */
  final Projection[] projections = {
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
   * Each name is looked up through Language once, when the chooser is created, and belongs to the
   * projection prototype at the same index.
   */
  final String[] projectionNames = {
          Language.getString("Albers Equal Area Conic"), //$NON-NLS-1$
          Language.getString("Azimuthal Equidistant"), //$NON-NLS-1$
          Language.getString("Cassini"), //$NON-NLS-1$
          Language.getString("Dutch Stereographic"), //$NON-NLS-1$
          Language.getString("Eckert IV"), //$NON-NLS-1$
          Language.getString("Eckert VI"), //$NON-NLS-1$
          Language.getString("Equidistant Cylindrical"), //$NON-NLS-1$
          Language.getString("Ellipsoidal Equidistant Cylindrical"), //$NON-NLS-1$
          Language.getString("General Perspective"), //$NON-NLS-1$
          Language.getString("Geodetic"), //$NON-NLS-1$
          Language.getString("Gnomonic"), //$NON-NLS-1$
          Language.getString("Lambert Azimuthal Equal Area"), //$NON-NLS-1$
          Language.getString("Lambert Conformal"), //$NON-NLS-1$
          Language.getString("Mercator"), //$NON-NLS-1$
          Language.getString("Miller Cylindrical"), //$NON-NLS-1$
          Language.getString("Mollweide"), //$NON-NLS-1$
          Language.getString("Oblique Mercator"), //$NON-NLS-1$
          Language.getString("Orthographic"), //$NON-NLS-1$
          Language.getString("Perspective Projection"), //$NON-NLS-1$
          Language.getString("Polar Stereographic"), //$NON-NLS-1$
          Language.getString("Polyconic"), //$NON-NLS-1$
          Language.getString("Pseudo Mercator"), //$NON-NLS-1$
          Language.getString("Stereographic"), //$NON-NLS-1$
          Language.getString("Swiss Oblique Mercator"), //$NON-NLS-1$
          Language.getString("Transverse Mercator"), //$NON-NLS-1$
          Language.getString("Vertical Perspective"), //$NON-NLS-1$
  };

  public ProjectionChooser() {
    this( null );
  }

  public ProjectionChooser( Customizer aCustomizer ) {
    super();
    setCellRenderer2( new ProjectionCellRenderer( this ) );
    // A non-null aCustomizer must be a Component. CustomizerCardPanel registers a listener on it and
    // adds it as a card. Without one, setObject asks createCustomizer for one from the first projection.
    if ( aCustomizer != null ) {
      setCustomizer( new CustomizerCardPanel( aCustomizer ) );
    }
    setObject( projections );
  }

  @Override
  public void setSelectedElement( Object aElement ) {
    // The element is stored even when no list entry matches, so selectedElement can hold a
    // projection that the combo box does not show.
    selectedElement = aElement;

    JComboBox box = (JComboBox) contentComponent;
    // With the listener detached, the index changes below do not trigger the chooser's action
    // handling while the selection is set in code; the listener is added back as the last step.
    box.removeActionListener( (ActionListener) listener );

    //Deselect the old selection, so when the same element is selected it will trigger repainting.
    //Also necessary for leaving the previous selection when no new selection has been found.
    box.setSelectedIndex( -1 );

    // The lookup matches by name prefix, not by equality, so a projection whose parameters differ
    // from a list entry still finds the entry of its type.
    Projection projection = findProjectionByName( (Projection) aElement );
    if ( projection != null ) {
      // The caller's own object is offered as the selected item first, and then the index of the
      // matched list entry is selected, so the box ends on that list entry.
      box.setSelectedItem( aElement );
      box.setSelectedIndex( indexOfProjection( projection ) );
    }
    // The customizer is refreshed whether or not a matching entry was found.
    refreshCustomizer();

    box.addActionListener( (ActionListener) listener );
  }

  @Override
  public void refreshCustomizer() {
    // After the base refresh, the combo box's enabled state is passed to
    // ComponentLabels.setEnabledRecursiveExcept, with FormattedFields.LABEL_CLASSES as the
    // exceptions. A disabled chooser therefore also disables its customizer's fields.
    super.refreshCustomizer();
    Customizer c = getCustomizer();
    // Customizers that are not Containers, null included, are skipped.
    if ( c instanceof Container ) {
      ComponentLabels.setEnabledRecursiveExcept( (Container) c, contentComponent.isEnabled(), FormattedFields.LABEL_CLASSES );
    }
  }

  /**
   * Returns the first list element whose toString contains the part of the given projection's
   * toString before the first underscore. For example, a toString of "Foo_a_b" is searched as
   * "Foo". Because this is a substring test, list order decides which entry wins when several
   * contain the search text. The result is null for a null projection or when nothing matches.
   */
  private Projection findProjectionByName( Projection projection ) {
    if ( projection != null ) {
      //take whole name up to the first '_'
      String searchString = projection.toString().split( "_" )[0];

      for ( int i = 0; i < listModel.elements.size(); i++ ) {
        if ( listModel.elements.get( i ).toString().indexOf( searchString ) > -1 ) {
          return (Projection) listModel.elements.get( i );
        }
      }
    }
    return null;
  }

  /**
   * Performs a linear search by equals and returns -1 when the element is absent. Here it is only
   * called with an element taken from the same list, so it finds a match.
   */
  private int indexOfProjection( Projection findMe ) {
    for ( int i = 0; i < listModel.elements.size(); i++ ) {
      if ( findMe.equals( listModel.elements.get( i ) ) ) {
        return i;
      }
    }
    return -1;
  }
}
