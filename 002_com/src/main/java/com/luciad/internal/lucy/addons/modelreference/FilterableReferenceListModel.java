package com.luciad.internal.lucy.addons.modelreference;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.TreeSet;

/**
 * Model for ReferenceLists: a JList containing ModelReferences,
 * ordered according to a given comparator, and filtered according to a text.
 */
public abstract class FilterableReferenceListModel extends ReferenceListModel {

  final AbstractReferenceListChooser owner;
  private final ArrayList filteredList = new ArrayList();
  /**
   * As a TreeSet, elements the comparator ranks equal are kept only once, so rebuildElements drops
   * such duplicates.
   */
  private TreeSet sortedSet = new TreeSet( new ReferenceComparator() );
  private String appliedFilter = null;

  protected FilterableReferenceListModel( AbstractReferenceListChooser owner ) {
    this.owner = owner;
  }

  /**
   * Applies a filter based on a String to this model.
   */
  public void applyFilter( String filter ) {
    // Skips work when the same text is already applied; appliedFilter starts null, so the first
    // call always filters. A null filter throws.
    if ( filter.equals( appliedFilter ) ) {
      return;
    }
    else {
      filterElements( filter );
    }
  }

  /**
   * Adds all elements of the supertype, to the current type
   * if they match the filter.
   *
   * @param filter The filter text to check all elements against
   */
  private void filterElements( String filter ) {
    filteredList.clear();
    appliedFilter = filter;
    // super reads the full sorted backing list; the overrides below read only the filtered list.
    for ( int i = 0; i < super.getSize(); i++ ) {
      Object model = super.getElementAt( i );
      String searchText = getSearchText( model );
      if ( matches( searchText, filter ) ) {
        filteredList.add( model );
      }
    }
    // refresh calls applyFilter again, which returns at once when the owner's text equals the
    // filter just applied.
    refresh();
  }

  /**
   * Verifies if a string matches a given filterstring.
   *
   * @param value  the value of which to verify if it contains the filter
   * @param filter the filter to check against
   *
   * @return true if the value matches the filter text
   */
  private boolean matches( String value, String filter ) {
    // Case-insensitive substring match: "utm" matches "UTM Grid", and an empty filter matches
    // everything.
    return value.toLowerCase().contains( filter.toLowerCase() );
  }

  @Override
  public int getSize() {
    return filteredList.size();
  }

  @Override
  public int indexOf( Object obj ) {
    return filteredList.indexOf( obj );
  }

  @Override
  public Object getElementAt( int index ) {
    return filteredList.get( index );
  }

  /**
   * Retrieves the String that will be used to compare each element against the filter text.
   */
  public abstract String getSearchText( Object currentElement );

  @Override
  protected void rebuildElements() {
    sortedSet.clear();
    for ( int i = 0; i < super.getSize(); i++ ) {
      Object model = super.getElementAt( i );
      sortedSet.add( model );
    }
    // backingList is the list given to setElements, so this reorders the caller's list in place.
    backingList.clear();
    backingList.addAll( sortedSet );
    filterElements( appliedFilter != null ? appliedFilter : "" );
  }

  @Override
  public void setComparator( Comparator comparator ) {
    // Takes effect on the next rebuildElements; the current order stays until then.
    sortedSet = new TreeSet( comparator );
  }

  @Override
  public void refresh() {
    applyFilter( owner.filterText );
    fireContentsChanged( this, 0, getSize() );
  }
}
