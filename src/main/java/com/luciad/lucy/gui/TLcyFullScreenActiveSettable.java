package com.luciad.lucy.gui;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.samples.common.ComponentSizes;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.TLcyCombinedMapManager;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.TLcdSystemPropertiesUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * <p>A {@link ILcyActiveSettable} that gives one {@link Component} full screen real estate.
 * The state of the {@link ILcyActiveSettable} and its UI is adapted when going into or out of full screen.
 * The window containing the component is used as owner window and is hidden while in full screen.</p>
 *
 * @see #setActive(boolean)
 */
public final class TLcyFullScreenActiveSettable extends ALcyActiveSettable {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyFullScreenActiveSettable.class.getName());
  private static final String exitActionKey = "ExitFullScreenAction";
  private static final KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

  private final ILcyLucyEnv fLucyEnv;
  private final Component fullScreenComponent;
  private final Object componentLayoutConstraints;
  /**
   * Never assigned in this class, so the owner window is always looked up from the component's
   * parent hierarchy.
   */
  private Window configuredOwnerWindow;
  private JFrame fullScreenFrame;
  private Window ownerWindow;
  private Container originalContainer;
  private boolean active;

  /**
   * Added to the owner window while in full screen, so a close request on the hidden owner first
   * restores the normal layout.
   */
  private final WindowAdapter exitOnCloseListener = new WindowAdapter() {
    @Override
    public void windowClosing(WindowEvent e) {
      exitFullScreen();
    }
  };

  private final WindowAdapter ownerCloseListener = new WindowAdapter() {
    @Override
    public void windowClosing(WindowEvent e) {
      // Captured before exitFullScreen, which clears ownerWindow; without this copy the close
      // request below would have no target.
      Window usedOwnerWindow = ownerWindow;

      // First exit full screen
      exitFullScreen();

      // Request closing of owner window after exiting full screen
      if (usedOwnerWindow != null) {
        // Re-dispatching the close only after exiting means the owner is visible again and gets
        // its own close handling, such as a confirmation, in the normal state.
        usedOwnerWindow.dispatchEvent(new WindowEvent(usedOwnerWindow, WindowEvent.WINDOW_CLOSING));
      }
    }
  };

  /**
   * Creates a new {@code TLcyFullScreenActiveSettable} for the given full screen component and
   * layout constraints.
   *
   * @param aFullScreenComponent    the component that is shown in full screen
   * @param aComponentLayoutConstraints the layout constraints used when restoring the component
   *                                from full screen
   * @param aLucyEnv                the Lucy environment
   */
  public TLcyFullScreenActiveSettable(Component aFullScreenComponent, Object aComponentLayoutConstraints, ILcyLucyEnv aLucyEnv) {
    super(TLcyLang.getString("Full Screen"));
    // Only the component is checked here; a null Lucy environment fails later, when the full
    // screen frame gains focus.
    TLinCheck.checkNotNull(aFullScreenComponent, "Full screen component must not be null.");
    setIcon(TLcdIconFactory.create("full_screen"));
    putValue("SmallSelectedIcon", TLcdIconFactory.create("exit_full_screen"));
    setShortDescription(TLcyLang.getString("Shows the map full screen"));
    fullScreenComponent = aFullScreenComponent;
    fLucyEnv = aLucyEnv;
    componentLayoutConstraints = aComponentLayoutConstraints;
  }

  private JFrame createFullScreenFrame(Window aOwnerWindow) {
    String title = "";
    List<Image> icon = null;
    if (aOwnerWindow instanceof Frame) {
      Frame frame = (Frame) aOwnerWindow;
      title = frame.getTitle();
      icon = frame.getIconImages();
    }
    // Creating the frame with the owner's graphics configuration puts it on the same screen as the
    // owner window.
    JFrame frame = new JFrame(title, aOwnerWindow.getGraphicsConfiguration());
    // Stays null when the owner is not a Frame; the title then stays the empty string.
    frame.setIconImages(icon);
    frame.setUndecorated(true);
    // When this frame gains focus, make sure the map component in full screen mode is selected
    frame.addWindowFocusListener(new WindowAdapter() {
      @Override
      public void windowGainedFocus(WindowEvent e) {
        TLcyCombinedMapManager combinedMapManager = fLucyEnv.getCombinedMapManager();
        List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> mapComponents = combinedMapManager.getMapComponents();
        for (ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent : mapComponents) {
          Component component = mapComponent.getComponent();
          // The first map component whose Swing component sits inside the focused full screen
          // frame becomes the active map, so map actions target the map being shown.
          if (SwingUtilities.isDescendingFrom(component, e.getWindow())) {
            combinedMapManager.setActiveMapComponent(mapComponent);
            break;
          }
        }
      }
    });
    // Closing is handled by ownerCloseListener, so the frame is not hidden or disposed until
    // exitFullScreen restores the component.
    frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    return frame;
  }

  private void enterFullScreen() {
    Component full_screen_component = fullScreenComponent;

    // Find an owner window
    ownerWindow = configuredOwnerWindow;
    if (ownerWindow == null) {
      // If no window is found, nothing changes and the active state stays false.
      ownerWindow = TLcdAWTUtil.findParentWindow(full_screen_component);
    }
    if (ownerWindow == null) {
      sLogger.error("Could not find a owner window.  Make sure the component which needs to be set in full screen is contained in the Swing hierarchy of a window.");
      return;
    }
    ownerWindow.addWindowListener(exitOnCloseListener);

    // Extract component from parent container
    originalContainer = fullScreenComponent.getParent();
    if (originalContainer != null) {
      originalContainer.remove(fullScreenComponent);
    }

    // Create a new JFrame on the same screen as the owner window for full screen mode.
    fullScreenFrame = createFullScreenFrame(ownerWindow);
    fullScreenFrame.addWindowListener(ownerCloseListener);
    installExitKeyBindings(fullScreenFrame.getRootPane());

    // Add component to full screen panel
    fullScreenFrame.getContentPane().setLayout(new BorderLayout());
    fullScreenFrame.getContentPane().add(full_screen_component, BorderLayout.CENTER);

    // Uses the original container, taken before the component moved, to pick the screen; this may
    // be null if the component had no parent.
    GraphicsDevice screenDevice = ComponentSizes.getScreenDevice(originalContainer);
    if (TLcdSystemPropertiesUtil.isMacOS()) {
      // On macOS, use the exclusive full screen mode.
      screenDevice.setFullScreenWindow(fullScreenFrame);
    } else {
      // Outside macOS the frame is sized to the screen's bounds and placed at the screen
      // origin, e.g. a second monitor at x = 1920 with 1920x1080 bounds.
      Point location = screenDevice.getDefaultConfiguration().getBounds().getLocation();
      fullScreenFrame.setLocation(location);
      fullScreenFrame.setSize(screenDevice.getDefaultConfiguration().getBounds().getSize());
      fullScreenFrame.setVisible(true);
    }

    // Hide owner window
    ownerWindow.setVisible(false);

    // Give full screen window focus
    fullScreenFrame.requestFocusInWindow();

    // Update activation state of this activable.
    updateActiveState();
  }

  private void installExitKeyBindings(JComponent aComponent) {
    // WHEN_IN_FOCUSED_WINDOW lets Escape work whichever child of the frame has focus.
    InputMap input_map = aComponent.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    // Read at install time; an accelerator changed afterwards is not bound for the current full
    // screen session.
    KeyStroke accelerator = (KeyStroke) getValue(Action.ACCELERATOR_KEY);

    // bind escape key
    input_map.put(escapeKeyStroke, exitActionKey);

    // bind accelerator if any
    if (accelerator != null) {
      input_map.put(accelerator, exitActionKey);
    }
    // bind to action
    aComponent.getActionMap().put(exitActionKey, new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        exitFullScreen();
      }
    });
  }

  private void exitFullScreen() {
    Component full_screen_component = fullScreenComponent;
    // Guards against calls when not in full screen, for example a second close event; only
    // updateActiveState then runs.
    if (full_screen_component != null && fullScreenFrame != null) {
      // Leave exclusive full screen window, if applicable.
      GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
      // Entering may have used any device, so the one showing the full screen frame is reset.
      for (GraphicsDevice screenDevice : ge.getScreenDevices()) {
        if (screenDevice.getFullScreenWindow() == fullScreenFrame) {
          screenDevice.setFullScreenWindow(null);
        }
      }

      // Hide full screen window and make owner window visible again.
      fullScreenFrame.setVisible(false);
      ownerWindow.setVisible(true);

      // Remove full screen component from full screen frame.
      fullScreenFrame.getContentPane().remove(full_screen_component);

      // Remove window listeners
      fullScreenFrame.removeWindowListener(ownerCloseListener);
      ownerWindow.removeWindowListener(exitOnCloseListener);

      if (originalContainer != null) {
        // Add component to original parent container.
        originalContainer.add(fullScreenComponent, componentLayoutConstraints);
        originalContainer.revalidate();
        Window parent_window = TLcdAWTUtil.findParentWindow(originalContainer);
        if (parent_window != null) {
          parent_window.toFront();
        }
        fullScreenComponent.requestFocusInWindow();
      }

      // Restore this instance to its initial state.
      fullScreenFrame.dispose();
      // Clearing fullScreenFrame is what makes updateActiveState report inactive.
      fullScreenFrame = null;
      ownerWindow = null;
      originalContainer = null;
    }

    // Update activation state of this activable.
    updateActiveState();
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public void setActive(boolean aActive) {
    // Repeated calls with the current state do nothing, so setActive(true) twice does not create a
    // second frame.
    if (isActive() != aActive) {
      if (aActive) {
        enterFullScreen();
      } else {
        exitFullScreen();
      }
    }
  }

  private void updateActiveState() {
    // Active means a full screen frame exists; a failed enterFullScreen leaves it null and fires
    // no event.
    boolean active = fullScreenFrame != null;
    if (isActive() != active) {
      this.active = active;
      firePropertyChange("active", !active, active);
    }
  }
}
