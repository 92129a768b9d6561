package com.luciad.lucy.gui;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.internal.samples.common.SampleButtons;
import com.luciad.internal.view.ViewTransformUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.PlatformUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * Toggles a component's full screen mode.
 * <p>
 * Activating the action brings up a full screen window containing the given component.
 * To exit full screen mode again, the user can either press the accelerator key
 * of the action or simply press the ESCAPE key.
 * The active state of the action is then switched to false.
 * </p>
 */
public final class FullScreenAction extends BaseAction {
  /**
   * FullScreenAction keeps one state rule: it is active exactly while fullScreenFrame is non-null.
   */
  private static final Logger logger = LoggerFactory.getLogger(FullScreenAction.class.getName());

  private static final String EXIT_ACTION_KEY = "ExitFullScreenAction";

  private static final KeyStroke ESCAPE_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

  private final WindowAdapter ownerCloseListener = new OwnerWindowCloseListener(this);
  private final WindowAdapter fullScreenCloseListener = new FullScreenWindowCloseListener(this);

  final ILcyLucyEnv lucyEnv;
  private final Component component;
  private final Object constraint;

  private Window preferredOwner;

  private JFrame fullScreenFrame;
  /**
   * Both owner and parent are set on entry and cleared on exit. They are non-null only while the
   * view is full screen.
   */
  Window owner; // the window that contained the component before going full screen
  private Container parent;

  private boolean active;

  /**
   * Creates a full screen action for the given component.
   * @param aComponent   the component which needs to be displayed full screen.
   * @param aConstraint  the constraints to use when a component is re-added to its parent.
   */
  public FullScreenAction(Component aComponent, Object aConstraint, ILcyLucyEnv aLucyEnv) {
    super(Language.getString("Full Screen"));
    Preconditions.checkNotNull(aComponent, "Full screen component must not be null.");
    setIcon(TLcdIconFactory.create("full_screen"));
    putValue("SmallSelectedIcon", TLcdIconFactory.create("exit_full_screen"));
    setShortDescription(Language.getString("Shows the map full screen"));
    component = aComponent;
    lucyEnv = aLucyEnv;
    constraint = aConstraint;
  }

  private JFrame createFullScreenFrame(Window aReferenceWindow) {
    String title = "";
    // A reference window that is not a Frame gives an empty title and null icons.
    List icons = null;
    if (aReferenceWindow instanceof Frame) {
      title = ((Frame) aReferenceWindow).getTitle();
      icons = ((Frame) aReferenceWindow).getIconImages();
    }

    JFrame frame = new JFrame(title, aReferenceWindow.getGraphicsConfiguration());
    frame.setIconImages(icons);
    frame.setUndecorated(true);
    frame.addWindowFocusListener(new ViewFocusListener(this));
    // Closing is left to FullScreenWindowCloseListener, so the component is restored before the
    // window goes away.
    frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    return frame;
  }

  private void enterFullScreen() {
    Component comp = component;

    owner = preferredOwner;
    // An explicitly preferred owner takes priority over the component's own window.
    if (owner == null) {
      owner = TLcdAWTUtil.findParentWindow(comp);
    }

    if (owner == null) {
      logger.error("Could not find a owner window.  Make sure the component which needs to be set in full screen is contained in the Swing hierarchy of a window.");
      // If no owner is found, nothing changes and the action stays inactive.
      return;
    }
    owner.addWindowListener(ownerCloseListener);

    // remember where map component was added
    parent = component.getParent();
    if (parent != null) {
      // The component is detached here and re-added to this parent with the stored constraint on
      // exit.
      parent.remove(component);
    }

    fullScreenFrame = createFullScreenFrame(owner);
    fullScreenFrame.addWindowListener(fullScreenCloseListener);
    // Key bindings are installed per frame, so the accelerator in effect on entry is the one that
    // exits.
    installExitKeyBindings(fullScreenFrame.getRootPane());

    // Setup the full screen JFrame
    fullScreenFrame.getContentPane().setLayout(new BorderLayout());
    fullScreenFrame.getContentPane().add(comp, BorderLayout.CENTER);

    // Show full screen
    GraphicsDevice device = SampleButtons.getScreenDevice(parent);
    if (PlatformUtil.supportsExclusiveFullScreen()) {
      // Exclusive mode sizes and shows the window itself. The else branch has to position, size
      // and show the frame by hand.
      device.setFullScreenWindow(fullScreenFrame);
    } else {
      // use non-exclusive full screen window ...

      // ... with correct position and size for the current monitor
      Point point = (device.getDefaultConfiguration().getBounds().getLocation());
      fullScreenFrame.setLocation(point);

      if (PlatformUtil.usesScaledCoordinates()) {
        // Display modes are in device pixels. With scale 2 a 3840x2160 screen gives a 1920x1080
        // frame in logical units.
        double scale = ViewTransformUtil.getScale(device.getDefaultConfiguration().getDefaultTransform());
        fullScreenFrame.setSize((int) (device.getDisplayMode().getWidth() / scale), (int) (device.getDisplayMode().getHeight() / scale));
      } else {
        fullScreenFrame.setSize(device.getDisplayMode().getWidth(), device.getDisplayMode().getHeight());
      }
      fullScreenFrame.setVisible(true);
    }

    // The owner is hidden only after the full screen frame is up, so a window always stays
    // visible.
    owner.setVisible(false);

    // Bring focus to the map frame
    fullScreenFrame.requestFocusInWindow();

    // This runs last so "active" fires only once the frame exists.
    updateActiveState();
  }

  private void installExitKeyBindings(JComponent aComponent) {
    ActionMap actionMap = aComponent.getActionMap();
    // WHEN_IN_FOCUSED_WINDOW makes the keys work whichever child in the frame has focus.
    InputMap inputMap = aComponent.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    KeyStroke fullScreenKey = (KeyStroke) getValue(Action.ACCELERATOR_KEY);
    inputMap.put(ESCAPE_KEY, EXIT_ACTION_KEY);
    if (fullScreenKey != null) {
      inputMap.put(fullScreenKey, EXIT_ACTION_KEY);
    }
    actionMap.put(EXIT_ACTION_KEY, new ExitFullScreenAction(this));
  }


  final void exitFullScreen() {
    // Calling this when not in full screen only resyncs the active state.
    if (component != null && fullScreenFrame != null) {
      // Remove the map from the full screen JFrame
      for (GraphicsDevice screen : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
        if (screen.getFullScreenWindow() == fullScreenFrame) {
          screen.setFullScreenWindow(null); // cleanup
        }
      }
      fullScreenFrame.setVisible(false);
      // The owner is shown again before the component moves back, so the component is re-added to
      // a visible window.
      owner.setVisible(true);

      fullScreenFrame.getContentPane().remove(component);
      fullScreenFrame.removeWindowListener(fullScreenCloseListener);

      owner.removeWindowListener(ownerCloseListener);

      // re-add the map component to its orig parent
      if (parent != null) {
        parent.add(component, constraint);
        parent.revalidate();
        Window window = TLcdAWTUtil.findParentWindow(parent);
        if (window != null) {
          window.toFront();
        }

        component.requestFocusInWindow();
      }

      fullScreenFrame.dispose();
      fullScreenFrame = null;
      // These fields are cleared after use, so a repeated exit call does nothing.
      owner = null;
      parent = null;
    }
    updateActiveState();
  }

  /**
   * Returns true if the action is currently in full screen mode, false otherwise.
   */
  @Override
  public boolean isActive() {
    return active;
  }

  /**
   * If the new value is true, turns the associated map into full screen mode.
   */
  @Override
  public void setActive(boolean aActive) {
    // Setting the current value again is ignored, so a second enter cannot replace a live frame.
    if (isActive() != aActive) {
      if (aActive) {
        enterFullScreen();
      } else {
        exitFullScreen();
      }
    }
  }

  private void updateActiveState() {
    boolean newActiveValue = fullScreenFrame != null;
    if (isActive() != newActiveValue) {
      active = newActiveValue;
      // Listeners get the property change only when the value really flips.
      firePropertyChange("active", !newActiveValue, newActiveValue);
    }
  }

}
