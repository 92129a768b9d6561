package com.luciad.gui.swing.navigationcontrols;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * <p>This class can be used as a tag for a group of components that should be
 * treated as one unitary component when mouse events occur. When there is
 * a mouse over one of the components in the group, all the components in
 * the group will be enabled. Also, when a mouse press occurred on one of
 * the components, all the components will stay enabled until it has
 * finished.</p>
 */
public class TLcdMouseOverGroup {

  private List<Component> components = new ArrayList<>();
  private MouseOverListener mouseListener = new MouseOverListener();

  private boolean pressed;
  private boolean alwaysEnabled;
  private boolean overComponent;

  /**
   * Create a new tag with the given "always enabled" property.
   * @param aAlwaysEnabled whether the set of components should always be
   * kept enabled.
   */
  public TLcdMouseOverGroup( boolean aAlwaysEnabled ) {
    alwaysEnabled = aAlwaysEnabled;
  }

  /**
   * Add a component to the group for interactivity.
   * @param aComponent the component to add to the interactive group.
   */
  public void add( Component aComponent ) {
    // Duplicates are ignored, so the listener is attached only once per component.
    if ( !components.contains( aComponent ) ) {
      components.add( aComponent );

      // Enable if always enabled
      if ( alwaysEnabled ) {
        aComponent.setEnabled( true );
      } else {
        // Without alwaysEnabled, a new member starts disabled until the pointer enters a group
        // member.
        aComponent.setEnabled( false );
      }

      // Install listener
      aComponent.addMouseListener( mouseListener );
    }
  }

  /**
   * Remove the given component from interactivity.
   * @param aComponent the component to remove.
   */
  public void remove( Component aComponent ) {
    // The component's enabled state is left as it is.
    aComponent.removeMouseListener( mouseListener );
    components.remove( aComponent );
  }

  /**
   * Enable (<code>true</code>) or disable (<code>false</code>)
   * all components in the interactive group.
   * @param flag whether objects are enabled or not.
   */
  private void setEnabled( boolean flag ) {
    for ( Component c : components ) {
      c.setEnabled( flag );
    }
  }

  /**
   * Hit tester for any of the components
   * @param aE the mouse event that triggered
   * @return <code>true</code> when the location was over one of the group
   * components,
   * else <code>false</code>.
   */
  private boolean hitTest( MouseEvent aE ) {
    for ( Component c : components ) {
      // The release is delivered to the component where the press began, so the point is converted
      // into each member's coordinates before testing.
      Point point = SwingUtilities.convertPoint( (Component) aE.getSource(), aE.getPoint(), c );
      if ( c.contains( point ) ) {
        // overComponent is written only here, and hitTest runs only on release, so it reflects the
        // pointer position at the last release.
        overComponent = true;
        return true;
      }
    }
    overComponent = false;
    return false;
  }

  /**
   * Private class to intercept mouse events.
   */
  private class MouseOverListener
      extends MouseAdapter {

    @Override
    public void mouseEntered( MouseEvent e ) {
      if ( !alwaysEnabled && !pressed ) {
        setEnabled( true );
      }
    }

    @Override
    public void mouseExited( MouseEvent e ) {
      // While a button is held, the group stays enabled even after the pointer leaves.
      // mouseReleased decides instead.
      if ( !alwaysEnabled && !pressed ) {
        setEnabled( false );
      }
    }

    @Override
    public void mousePressed( MouseEvent e ) {
      // One flag covers the whole group and is set by a press of any mouse button on any member.
      pressed = true;
    }

    @Override
    public void mouseReleased( MouseEvent e ) {
      if ( !alwaysEnabled ) {
        if ( !hitTest( e ) ) {
          setEnabled( false );
        }
      }
      pressed = false;
    }
  }

  public boolean isAlwaysEnabled() {
    return alwaysEnabled;
  }

  public void setAlwaysEnabled( boolean aAlwaysEnabled ) {
    if ( !alwaysEnabled && aAlwaysEnabled ) {
      setEnabled( true );
    } else if ( alwaysEnabled && !aAlwaysEnabled ) {
      // Whether to disable depends on overComponent, which records the pointer position at the
      // last release.
      if ( !overComponent ) {
        setEnabled( false );
      }
    }
    alwaysEnabled = aAlwaysEnabled;
  }
}
