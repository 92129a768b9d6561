/*
 * Keeps a window menu in step with the internal frames of a FrameDesktopPane. A container listener
 * on the desktop calls addFrame and removeFrame as frames come and go, and the constructor also
 * registers the frames already present. Each frame gets a FrameActiveSettable, kept in
 * frameSettables and inserted into the action bar under FRAME_GROUP. Cascade and Tile actions sit
 * under ARRANGE_GROUP and are enabled only while the desktop holds at least one frame. Each
 * settable follows its frame's title and selection through listeners that destroy detaches again.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.Hashtable;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class DesktopWindowMenuManager {

  private static ILcdLogger sLogger =
      TLcdLoggerFactory.getLogger( DesktopWindowMenuManager.class.getName() );

  /**
   * ARRANGE_GROUP holds the Cascade and Tile actions, FRAME_GROUP holds one entry per frame, so
   * the two kinds of entries are grouped apart within the same menu.
   */
  public static final TLcyGroupDescriptor ARRANGE_GROUP = new TLcyGroupDescriptor();
  public static final TLcyGroupDescriptor FRAME_GROUP = new TLcyGroupDescriptor();

  private FrameDesktopPane desktop;
  private ILcyActionBar actionBar;

  private String[] subMenus;

  private ILcdAction cascadeAction;
  private ILcdAction tileAction;

  /**
   * Maps each JInternalFrame to its FrameActiveSettable, so removeFrame can find the exact
   * settable it must take back out of the action bar.
   */
  private Hashtable frameSettables = new Hashtable();

  public DesktopWindowMenuManager(FrameDesktopPane aDesktop, ILcyActionBar aActionBar) {
    // With no menu path given, every entry goes under a single "Window" menu.
    this(aDesktop, aActionBar, new String[]{"Window"} );
  }

  public DesktopWindowMenuManager(FrameDesktopPane aDesktop, ILcyActionBar aActionBar, String[] aSubMenus) {
    desktop = aDesktop;
    actionBar = aActionBar;
    // The same subMenus path is passed to every insert, so the arrange actions and the frame
    // entries all end up in one menu.
    subMenus = aSubMenus;

    // Add a container listener to listen for new frames, so they can be added
    // to the menu as well.
    desktop.addContainerListener(
        new ContainerListener() {
          public void componentAdded(ContainerEvent aEvent) {
            Component component = aEvent.getChild();
            if (component instanceof JInternalFrame) {
              addFrame((JInternalFrame) component);
            }
          }

          public void componentRemoved(ContainerEvent aEvent) {
            Component component = aEvent.getChild();
            if (component instanceof JInternalFrame) {
              removeFrame((JInternalFrame) component);
            }
          }
        }
    );

    // Initialize and insert the cascade action.
    cascadeAction = new ALcdAction( "Cascade" ) {
      public void actionPerformed(ActionEvent actionevent) {
        desktop.cascadeFrames();
      }
    };

    actionBar.insertAction(
        cascadeAction,
        ARRANGE_GROUP,
        subMenus,
        null
    );

    // Initialize and insert the tile action.
    tileAction = new ALcdAction( "Tile" ) {
      public void actionPerformed(ActionEvent actionevent) {
        desktop.tileFrames();
      }
    };

    actionBar.insertAction(
        tileAction,
        ARRANGE_GROUP,
        subMenus,
        null
    );

    // Add any frames that are already there when we arrive
    synchronized (desktop) {
      // Frames added before this manager existed raised no container event, so they are registered
      // here by hand.
      JInternalFrame[] all_frames = desktop.getAllFrames();
      for (int index = 0; index < all_frames.length; index++) {
        addFrame(all_frames[index]);
      }
    }
  }

  private void addFrame(JInternalFrame aInternalFrame) {
    FrameActiveSettable select_frame_active_settable = new FrameActiveSettable(aInternalFrame);
    frameSettables.put(aInternalFrame, select_frame_active_settable);
    actionBar.insertActiveSettable(
        select_frame_active_settable,
        FRAME_GROUP,
        subMenus,
        null,
        false
    );

    updateActionsEnabled();
  }

  private void removeFrame(JInternalFrame aInternalFrame) {
    FrameActiveSettable select_frame_active_settable = (FrameActiveSettable) frameSettables.get(aInternalFrame);
    // Null when the frame was never registered; enablement is still recomputed below.
    if (select_frame_active_settable != null) {
      actionBar.removeActiveSettable(select_frame_active_settable);
      frameSettables.remove(aInternalFrame);
      // Detaches the title and activation listeners so the removed frame no longer drives this
      // settable.
      select_frame_active_settable.destroy();
    }
    updateActionsEnabled();
  }

  private void updateActionsEnabled() {
    // Enable the cascade and tile menu items if there are any frames on the desktop.
    JInternalFrame[] all_frames = desktop.getAllFrames();
    // Enabled only when the desktop reports at least one frame; for example, the last frame
    // removed gives length 0 and greys out both actions.
    cascadeAction.setEnabled(all_frames.length > 0);
    tileAction.setEnabled(all_frames.length > 0);
  }

  /**
   * Menu entry for one frame, named after the frame's title; it is active only while its frame is
   * the desktop's selected frame.
   */
  private class FrameActiveSettable extends ALcyActiveSettable {

    private boolean active = false;
    private JInternalFrame frame;

    private PropertyChangeListener titleListener;
    private InternalFrameAdapter activationListener;

    public FrameActiveSettable(JInternalFrame aInternalFrame) {
      super(aInternalFrame.getTitle());
      frame = aInternalFrame;

      // Make sure to update the name of this menu item whenever the name of the frame changes
      titleListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent aEvent) {
          if (aEvent.getPropertyName().equalsIgnoreCase("title")) {
            setName(aEvent.getNewValue().toString());
          }
        }
      };
      frame.addPropertyChangeListener(titleListener);

      // Make sure to update this menu item's checked state whenever a frame is (de)activated
      activationListener = new InternalFrameAdapter() {
        // Activation and deactivation both recompute the state from the desktop rather than from
        // the event, so the entry losing selection and the one gaining it each settle correctly.
        public void internalFrameActivated(InternalFrameEvent aEvent) {
          updateActive();
        }

        public void internalFrameDeactivated(InternalFrameEvent aEvent) {
          updateActive();
        }
      };
      frame.addInternalFrameListener(activationListener);
    }

    public void destroy() {
      frame.removePropertyChangeListener(titleListener);
      frame.removeInternalFrameListener(activationListener);
    }

    private void updateActive() {
      boolean old_active = active;
      // Scans all desktop frames on each call instead of keeping a selection field.
      active = getSelectedFrame() == frame;
      if (active != old_active) {
        firePropertyChange("active", old_active, active);
      }
    }

    /**
     * Returns the first frame that reports itself selected, or null when none is.
     */
    private JInternalFrame getSelectedFrame() {
      JInternalFrame[] frames = desktop.getAllFrames();
      for (int index = 0; index < frames.length; index++) {
        JInternalFrame frame = frames[index];
        if (frame.isSelected()) {
          return frame;
        }
      }
      return null;
    }

    public boolean isActive() {
      return active;
    }

    /**
     * aActive is not read: any call brings the frame to the front and tries to select it, and
     * updateActive then reports the selection the desktop actually ended up with.
     */
    public void setActive(boolean aActive) {
      frame.moveToFront();
      try {
        // A vetoable listener may refuse the selection; the veto is only logged at debug level,
        // and active then stays as it was.
        frame.setSelected(true);
      } catch (PropertyVetoException e) {
        //ignore
        if ( sLogger.isDebugEnabled() ) {
          sLogger.debug( "Exception", e );
        }
      }
      updateActive();
    }
  }
}
