package com.luciad.internal.view.atmosphere;

import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspOpenGLProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

/**
 *
 * Allows to combine multiple OpenGL capabilities. The capabilities to combine
 * are represented by <code>TLspOpenGLProfile</code> objects.
 *
 */
public class CompositeCapability extends TLspOpenGLProfile {

  /**
   * A LinkedHashSet ignores duplicate components and keeps insertion order, so extensions are
   * merged in the order their components were added.
   */
  private LinkedHashSet<TLspOpenGLProfile> components = new LinkedHashSet<TLspOpenGLProfile>();

  /**
   * Adds a new <code>TLspOpenGLProfile</code> component to this capability.
   *
   * @param component The <code>TLspOpenGLProfile</code> to add to this capability.
   *
   */
  public void addComponent( TLspOpenGLProfile component ) {
    components.add( component );
    // The aggregate is recomputed after every change, so it always reflects the current set of
    // components.
    updateVersions();
  }

  /**
   * Removes a previously added component from this group.
   *
   * @param component The component to remove from this group.
   *
   */
  public void removeComponent( TLspOpenGLProfile component ) {
    components.remove( component );
    updateVersions();
  }

  /**
   * Removes all components from this group.
   */
  public void clear() {
    components.clear();
    updateVersions();
  }


  /**
   * Updates the OpenGL versions and extensions of this group to incorporate the requirements
   * of all current components.
   */
  private void updateVersions() {
    // Reset to -1 so that any component version, including 0, wins the first comparison; with no
    // components the result stays -1.-1 with no extensions.
    setMajorVersion( -1 );
    setMinorVersion( -1 );

    ArrayList<String> exts = new ArrayList<String>();

    for ( TLspOpenGLProfile component : components ) {
      // Versions compare as (major, minor) pairs: 3.3 and 4.1 give 4.1, and 4.0 and 4.2 give 4.2.
      // A higher major also takes its minor, even when that minor is lower.
      if ( component.getMajorVersion() > getMajorVersion() ) {
        setMajorVersion( component.getMajorVersion() );
        setMinorVersion( component.getMinorVersion() );
      } else if ( component.getMajorVersion() == getMajorVersion() ) {
        if ( component.getMinorVersion() > getMinorVersion() ) {
          setMinorVersion( component.getMinorVersion() );
        }
      }

      // A component without extensions contributes only its version.
      if ( component.getExtensions() != null ) {
        for ( String extension : Arrays.asList( component.getExtensions() ) ) {
          // Keeps the merged list free of duplicates while preserving first-seen order.
          if ( !exts.contains( extension ) ) {
            exts.add( extension );
          }
        }
      }
    }
    setExtensions( exts.toArray( new String[exts.size()] ) );
  }

  /**
   * Overridden to implement an AND-like behavior: This method will only return <code>true</code>
   * if <i>all</i> child components return <code>true</code> from {@link TLspOpenGLProfile#isSupported(PaintContext)}.
   *
   * @param aContext              The current paint context
   * @return              <code>true</code> if the child components can correctly run on the
   *                      OpenGL implementation.
   */
  @Override
  public boolean isCompatible( ILcdGLDrawable aContext ) {
    // An empty group is supported in any context.
    for ( TLspOpenGLProfile component : components ) {
      if ( !component.isCompatible( aContext ) ) {
        return false;
      }
    }
    return true;
  }
}
