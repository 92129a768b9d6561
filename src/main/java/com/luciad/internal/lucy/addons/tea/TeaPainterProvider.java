/*
 * Keeps a TEA back end configured from a properties object. The subclass's applyProperties runs
 * with the back end and the current properties each time properties are set, and each time a
 * watched property changes. The watched names are fetched once, in the constructor, from the
 * initial properties; setProperties does not refresh them.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.addons.tea.ALcyTEABackEnd;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

public abstract class TeaPainterProvider implements ILcdGXYPainterProvider {

  private ALcyTEABackEnd backEnd;
  private ALcyProperties properties;
  /**
   * One listener per provider, holding the provider weakly so the properties do not keep it
   * reachable.
   */
  private WeakPropertiesListener propertyListener = new WeakPropertiesListener( this );

  public TeaPainterProvider( ALcyTEABackEnd aTEABackEnd, ALcyProperties aProperties ) {
    backEnd = aTEABackEnd;
    updateProperties( aProperties );
    propertyListener.setWatchedNames( getWatchedPropertyNames( aProperties ) );
  }

  public void setProperties( ALcyProperties aProperties ) {
    updateProperties( aProperties );
  }

  @Override
  public Object clone() {
    try {
      // Object.clone copies fields shallowly, so a clone shares the back end, the properties and
      // this listener, whose target is still the original.
      return super.clone();
    } catch ( CloneNotSupportedException cloneNotSupportedException ) {
      throw new RuntimeException( "Unable to clone painter" );
    }
  }

  protected abstract void applyProperties( ALcyTEABackEnd aTEABackEnd, ALcyProperties aProperties );

  protected abstract String[] getWatchedPropertyNames( ALcyProperties aProperties );

  private void updateProperties( ALcyProperties aProperties ) {
    // Detaches from the previous properties. Null properties leave the back end as it is, with no
    // applyProperties call.
    if ( properties != null ) {
      properties.removePropertyChangeListener( propertyListener );
    }
    properties = aProperties;
    if ( properties != null ) {
      applyProperties( backEnd, properties );
      // Removing before adding avoids a second registration when the same object is set again.
      properties.removePropertyChangeListener( propertyListener );
      properties.addPropertyChangeListener( propertyListener );
    }
  }

  private static class WeakPropertiesListener implements PropertyChangeListener {

    private WeakReference target = null;
    private String[] watchedNames = null;

    public WeakPropertiesListener( TeaPainterProvider aObject ) {
      target = new WeakReference( aObject );
    }

    @Override
    public void propertyChange( PropertyChangeEvent aEvent ) {
      TeaPainterProvider object = (TeaPainterProvider) target.get();
      if ( object == null ) {
        ( (ALcyProperties) aEvent.getSource() ).removePropertyChangeListener( this );
      } else {
        if ( watchedNames != null ) {
          // The first matching name triggers one reapply. A null list means no change triggers
          // one.
          for ( int i = 0; i < watchedNames.length; i++ ) {
            if ( watchedNames[ i ].equals( aEvent.getPropertyName() ) ) {
              object.applyProperties( object.backEnd, object.properties );
              return;
            }
          }
        }
      }
    }

    public void setWatchedNames( String[] aPropertyNames ) {
      watchedNames = aPropertyNames;
    }
  }

}
