/*
 * Links a date-picking action to a preview add-on in both directions. Subclasses choose which
 * add-on date is shown, its limits and how a picked date is stored. setPreviewAddOn attaches
 * listeners so that add-on property changes and add-on events call refresh, while a property
 * listener on the action itself writes picked dates back through writeDate. refresh detaches that
 * listener while it loads a date, which keeps the two directions from feeding each other.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.previewer.ILcyPreviewAddOnListener;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOnEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

/**
 * A {@link DateAction} that shows one date of a preview add-on, limited to a range of the add-on's
 * dates, and writes the date picked in its popup back to the add-on. Like the other controls it is
 * disabled while the preview runs.
 */
abstract class PreviewDateAction extends DateAction {

  private TLcyPreviewAddOn fPreviewAddOn;
  private final PreviewPropertyListener propertyListener = new PreviewPropertyListener();
  private final PreviewAddOnListener previewAddOnListener = new PreviewAddOnListener();
  private final PickedDateListener pickedDateListener = new PickedDateListener();

  protected PreviewDateAction( ILcyLucyEnv aLucyEnv ) {
    super( aLucyEnv );
    // Stays disabled until an add-on is set, since there is nothing to read or write yet.
    setEnabled( false );
    // Listens to the action's own properties; only the "date" property is acted on.
    addPropertyChangeListener( pickedDateListener );
  }

  /**
   * Returns the date of the add-on that this action shows.
   */
  protected abstract Date readDate( TLcyPreviewAddOn aPreviewAddOn );

  /**
   * Returns the earliest date that may be picked.
   */
  protected abstract Date readBeginLimit( TLcyPreviewAddOn aPreviewAddOn );

  /**
   * Returns the latest date that may be picked.
   */
  protected abstract Date readEndLimit( TLcyPreviewAddOn aPreviewAddOn );

  /**
   * Writes a picked date to the add-on.
   */
  protected abstract void writeDate( TLcyPreviewAddOn aPreviewAddOn, Date aDate );

  public TLcyPreviewAddOn getPreviewAddOn() {
    return fPreviewAddOn;
  }

  public void setPreviewAddOn( TLcyPreviewAddOn aPreviewAddOn ) {
    // Listeners move from the old add-on to the new one, so only one add-on drives this action at
    // a time; null disconnects it and disables it.
    if ( fPreviewAddOn != null ) {
      fPreviewAddOn.removePropertyChangeListener( propertyListener );
      fPreviewAddOn.removePreviewAddOnListener( previewAddOnListener );
    }
    fPreviewAddOn = aPreviewAddOn;
    if ( fPreviewAddOn != null ) {
      setDateFormat( fPreviewAddOn.getDateFormat() );
      // Loads the current state at once, because the listeners attached below react only to later
      // changes.
      refresh();
      setEnabled( fPreviewAddOn.getStatus() != 1 );
      fPreviewAddOn.addPropertyChangeListener( propertyListener );
      fPreviewAddOn.addPreviewAddOnListener( previewAddOnListener );
    } else {
      setEnabled( false );
    }
  }

  /**
   * Reads the date and its limits from the add-on again.
   */
  protected void refresh() {
    // Requires an add-on; the listeners that call refresh are attached only while one is set. The
    // limits are always updated, but a null date leaves the shown date unchanged.
    setBeginDate( readBeginLimit( fPreviewAddOn ) );
    setEndDate( readEndLimit( fPreviewAddOn ) );
    Date date = readDate( fPreviewAddOn );
    if ( date != null ) {
      // Detached so a date read from the add-on is not written straight back to it.
      removePropertyChangeListener( pickedDateListener );
      setDate( date );
      addPropertyChangeListener( pickedDateListener );
    }
  }

  private class PickedDateListener implements PropertyChangeListener {
    public void propertyChange( PropertyChangeEvent aEvent ) {
      // Only the "date" property is forwarded, so changes to the action's format, limits or
      // enabled state are never written to the add-on.
      if ( fPreviewAddOn != null && "date".equals( aEvent.getPropertyName() ) ) {
        writeDate( fPreviewAddOn, getDate() );
      }
    }
  }

  private class PreviewPropertyListener implements PropertyChangeListener {
    public void propertyChange( PropertyChangeEvent aEvent ) {
      String propertyName = aEvent.getPropertyName();
      // Property names are matched ignoring case.
      if ( "dateFormat".equalsIgnoreCase( propertyName ) ) {
        setDateFormat( fPreviewAddOn.getDateFormat() );
      } else if ( "status".equalsIgnoreCase( propertyName ) ) {
        setEnabled( fPreviewAddOn.getStatus() != 1 );
      } else if ( "date".equalsIgnoreCase( propertyName )
                  || "beginDate".equalsIgnoreCase( propertyName ) || "endDate".equalsIgnoreCase( propertyName )
                  || "filterBeginDate".equalsIgnoreCase( propertyName ) || "filterEndDate".equalsIgnoreCase( propertyName ) ) {
        // Any change to the current, full or filter dates re-reads everything, since a subclass
        // may read its date and limits from any of them.
        refresh();
      }
    }
  }

  private class PreviewAddOnListener implements ILcyPreviewAddOnListener {
    public void previewAddOnChange( TLcyPreviewAddOnEvent aEvent ) {
      // Every add-on event, such as a simulator model being added or removed, also re-reads the
      // date and its limits.
      refresh();
    }
  }
}
