package com.luciad.lucy.gui;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.swing.TLcdSWIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.IdentityHashMap;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * <p/> This is a customized incarnation of a JToolBar that can display a drop-down menu when its space is exceeded.
 * <p/> The toolbar will only display the items it has space to display and will place the remaining items in a drop-down
 * menu accessible via a button.
 */
public class OverflowToolBar extends JToolBar {
  /**
   * Holds the items currently moved out of the toolbar into the popup. getItems lists the
   * toolbar's own children first, then these.
   */
  private OverflowItemManager itemManager = new OverflowItemManager(OverflowToolBar.this);
  private com.luciad.internal.samples.common.gui.DropDownButton overflowButton;
  private ILcdIcon icon;
  private JPanel dropDownPanel = new JPanel(new BorderLayout());

  //Listeners
  OverflowItemListener itemListener = new OverflowItemListener(OverflowToolBar.this);

  //Size caching
  private Dimension buttonSize;
  /**
   * Cached by relayoutOverflow. While null, for example before the first relayout with a parent,
   * the plain JToolBar sizes are reported.
   */
  private Dimension minimumSize;
  private Dimension preferredSize;
  private Dimension maximumSize;

  /**
   * Keyed by identity, so two components that compare equal are still tracked separately.
   */
  private final IdentityHashMap<Component, ComponentStateSnapshot> componentStates = new IdentityHashMap<Component, ComponentStateSnapshot>();
  private Insets insets = null;

  //State
  private boolean layoutDirty = true;
  /**
   * Set while the overflow code itself moves components. The invalidate calls caused by those adds
   * and removes then leave layoutDirty alone.
   */
  private boolean updating = false;

  public OverflowToolBar() {
    super();
    init();
  }

  public OverflowToolBar(int orientation) {
    super(orientation);
    init();
  }

  public OverflowToolBar(String name) {
    super(name);
    init();
  }

  public OverflowToolBar(String name, int orientation) {
    super(name, orientation);
    init();
  }

  private void init() {
    overflowButton = new OverflowDropDownButton(OverflowToolBar.this, dropDownPanel, getOrientation() == SwingConstants.VERTICAL, new OverflowPopupLocator(OverflowToolBar.this));
    overflowButton.setArrowIcon(null);
    overflowButton.setFocusPainted(false);
    setIcon(TLcdIconFactory.create("drop_down_area"));
  }

  final void updateOverflowMenu() {
    JComponent overflowBar = createOverflowBar(itemManager.getItems().toArray(new Component[itemManager.getItems().size()]));
    JComponent panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
    panel.add(overflowBar, BorderLayout.CENTER);
    panel.setFocusable(true);
    dropDownPanel.removeAll();
    dropDownPanel.add(panel);
  }

  @Override
  public void updateUI() {
    super.updateUI();
    // The JToolBar constructor calls updateUI before this class's fields are assigned, so both can
    // be null here. Overflow items are not children, so the superclass call does not reach them.
    if (overflowButton != null && itemManager != null) {
      SwingUtilities.updateComponentTreeUI(overflowButton);
      for (Component component : itemManager.getItems()) {
        SwingUtilities.updateComponentTreeUI(component);
      }
    }
  }

  public ILcdIcon getIcon() {
    return icon;
  }

  public void setIcon(ILcdIcon icon) {
    this.icon = icon;
    overflowButton.setIcon(new TLcdSWIcon(icon));
  }

  Dimension getButtonSize() {
    return buttonSize;
  }

  void setButtonSize(Dimension buttonSize) {
    this.buttonSize = buttonSize;
    if (this.buttonSize != null) {
      // Keeps the button's preferred width and forces only the height.
      this.overflowButton.setPreferredSize(new Dimension(overflowButton.getPreferredSize().width, this.buttonSize.height));
    } else {
      this.overflowButton.setPreferredSize(null);
    }
  }

  @Override
  public Dimension getMinimumSize() {
    return minimumSize != null ? minimumSize : super.getMinimumSize();
  }

  @Override
  public Dimension getPreferredSize() {
    return preferredSize != null ? preferredSize : super.getPreferredSize();
  }

  @Override
  public Dimension getMaximumSize() {
    return maximumSize != null ? maximumSize : super.getMaximumSize();
  }

  public void addItem(Component item) {
    addItemAt(item, -1);
  }

  public void addItemAt(Component item, int index) {
    addItemInternal(item, null, index);
  }

  private void addItemInternal(Component item, Object constraints, int index) {
    // Restoring first makes index count over the full item order. The relayout then redistributes
    // the items.
    restoreItems();
    add(item, constraints, index);
    relayoutOverflow();
  }

  public void removeItemAt(int index) {
    // The index counts over getItems: visible items first, then overflow items.
    removeItem(getItem(index));
  }

  public void removeItem(Component component) {
    remove(component);
    // The item is either a toolbar child or an overflow item. Calling both removals covers either
    // case.
    itemManager.removeItem(component);
    relayoutOverflow();
  }

  public void removeAllItems() {
    // This also drops the overflow button. The relayout adds it back when it is needed.
    removeAll();
    itemManager.clearItems();
    relayoutOverflow();
  }

  public Component[] getItems() {
    ArrayList<Component> components = new ArrayList<Component>();
    for (int i = 0; i < getComponentCount(); i++) {
      Component component = getComponent(i);
      // The button is a child only while items overflow, and it is never reported as an item.
      if (component != overflowButton) {
        components.add(component);
      }
    }
    components.addAll(itemManager.getItems());
    return components.toArray(new Component[components.size()]);
  }

  public Component getItem(int index) {
    return getItems()[index];
  }

  public int getItemCount() {
    return getItems().length;
  }

  /**
   * Grows max in place to at least result on each axis. Result is left unchanged.
   */
  private void maxDimension(Dimension result, Dimension max) {
    max.width = Math.max(result.width, max.width);
    max.height = Math.max(result.height, max.height);
  }

  @Override
  public void invalidate() {
    super.invalidate();
    if (updating) {
      return;
    }
    // Only a real change in item state or insets marks the layout dirty. Revalidations that change
    // nothing do not redistribute the items.
    if (!layoutDirty)
      if (updateComponentStates())
        layoutDirty = true;
  }

  @Override
  public void setBounds(int x, int y, int width, int height) {
    boolean boundsChanged = false;
    Rectangle currentBounds = getBounds();
    if (currentBounds != null) {
      // Compared before super.setBounds. A new size can change how many items fit.
      boundsChanged = !currentBounds.equals(new Rectangle(x, y, width, height));
    }
    if (boundsChanged)
      layoutDirty = true;
    super.setBounds(x, y, width, height);
  }

  @Override
  public void doLayout() {
    if (layoutDirty) {
      layoutDirty = false;
      // The flag is cleared first. The adds and removes inside relayoutOverflow run with updating
      // set, so they cannot set it again.
      boolean resized = relayoutOverflow();
      // Snapshots are taken after the redistribution, so the next invalidate compares against the
      // current state.
      updateComponentStates();
      // Changed cached sizes mean the parent must lay out again. The revalidate is posted for
      // later because a layout pass is running now.
      if (resized)
        EventQueue.invokeLater(new RevalidateTask(OverflowToolBar.this));
    }
    super.doLayout();
  }


  boolean updateComponentStates() {
    // These fields are still null while the JToolBar constructor runs.
    if (componentStates == null || itemManager == null) {
      return false;
    }
    boolean stateChanged = false;
    // Clear removed components
    IdentityHashMap<Component, ComponentStateSnapshot> removed = new IdentityHashMap<Component, ComponentStateSnapshot>(componentStates);
    for (Component item : getItems()) {
      ComponentStateSnapshot oldState, state;
      state = new ComponentStateSnapshot(item);
      oldState = removed.remove(item);
      // Add new components or update changed components
      if (!state.equals(oldState)) {
        stateChanged = true;
      }
      componentStates.put(item, state);
    }
    if (!removed.isEmpty()) {
      stateChanged = true;
      for (Component component : removed.keySet()) {
        componentStates.remove(component);
      }
    }

    // Check changes to the borders
    Insets newInsets = getInsets();
    // insets starts null, so the first call always reports a change.
    if (!newInsets.equals(insets)) {
      insets = newInsets;
      stateChanged = true;
    }

    return stateChanged;
  }

  private boolean relayoutOverflow() {
    // Without a parent there is no size to fit against, and the cached sizes stay as they were.
    if (getParent() == null) {
      return false;
    }

    Dimension oldMinimumSize = this.minimumSize;
    Dimension oldPreferredSize = this.preferredSize;
    Dimension oldMaximumSize = this.maximumSize;

    //We move the overflow items back into the toolbar to calculate our required size
    restoreItems();

    //Sizes of the toolbar holding all items
    preferredSize = super.getPreferredSize();
    // These are the sizes with every item shown.
    maximumSize = super.getMaximumSize();

    //The minimum size is that of the toolbar holding only the overflow button
    updating = true;
    Component[] allItems = getItems();
    removeAll();
    add(overflowButton);
    // The minimum is the preferred size with only the overflow button present.
    minimumSize = super.getPreferredSize();

    //Update our extreme boundaries
    maxDimension(minimumSize, preferredSize);
    maxDimension(preferredSize, maximumSize);

    //Remove all items and clear the overflow items
    removeAll();
    itemManager.clearItems();

    //Add as many items as fit in the toolbar
    int index = 0;
    // The fit is checked before each add, so the last item added may overflow. Items keep their
    // order, and the first misfit stops the loop.
    while (index < allItems.length) {
      if (!fitsInToolBar()) {
        break;
      }
      add(allItems[index++]);
    }
    //Add the overflow button and remove added items until the overflow button fits as well
    if (index < allItems.length || !fitsInToolBar()) {
      add(overflowButton);
      // Drops trailing items until the button fits. If even the button alone does not fit, the bar
      // can end up holding only the button.
      while (!fitsInToolBar() && index > 0) {
        index--;
        remove(allItems[index]);
      }
    }
    //Add the remaining items to the overflow bar
    while (index < allItems.length) {
      itemManager.addItem(allItems[index++]);
    }

    revalidate();
    updating = false;
    // The first call returns true, because the old sizes are null and equals(null) is false.
    return !minimumSize.equals(oldMinimumSize) || !preferredSize.equals(oldPreferredSize) || !maximumSize.equals(oldMaximumSize);
  }

  /**
   * Moves the overflow items back to the end in their order and removes the button, so the toolbar
   * holds every item.
   */
  private void restoreItems() {
    updating = true;
    remove(overflowButton);
    for (Component component : itemManager.getItems()) {
      add(component);
    }
    revalidate();
    itemManager.clearItems();
    updating = false;
  }

  private boolean fitsInToolBar() {
    Dimension minSize = super.getPreferredSize();
    Dimension size = getSize();
    // A bar that is 0x0 or smaller on both axes, so not laid out yet, counts as fitting
    // everything. If only one axis is zero, both axes are still checked.
    if (!(size.width <= 0 && size.height <= 0)) {
      if (!fitsAxis(minSize.width, size.width, true)) {
        return false;
      }
      if (!fitsAxis(minSize.height, size.height, false)) {
        return false;
      }
    }
    return true;
  }

  private boolean fitsAxis(int minSize, int size, boolean horizontal) {
    // The cross axis gets one pixel of slack. For example, a preferred height of 25 fits a
    // horizontal bar 24 high.
    if (getOrientation() == HORIZONTAL && !horizontal || getOrientation() == VERTICAL && horizontal) {
      size++;
    }
    return minSize <= size;
  }

  /**
   * Creates the toolbar that shows the overflow items
   */
  protected JComponent createOverflowBar(Component[] components) {
    JToolBar toolBar = new JToolBar();
    toolBar.setOrientation(getOrientation());
    toolBar.setComponentOrientation(this.getComponentOrientation());
    toolBar.setFloatable(false);
    for (Component component : components) {
      toolBar.add(component);
    }
    return toolBar;
  }

  /**
   * The usable bounds of the specified {@link java.awt.GraphicsConfiguration}. The bounds are smaller than the true bounds
   * of the device, unless the Toolkit's screen insets are (0, 0, 0, 0).
   *
   * @param gc the GraphicsConfiguration whose usable bounds are needed
   * @return A corrected usable bounds.
   *
   * @see Toolkit#getScreenInsets(GraphicsConfiguration)
   */
  private Rectangle getUsableScreenBounds(GraphicsConfiguration gc) {
    Rectangle bounds = gc.getBounds();
    Insets in = Toolkit.getDefaultToolkit().getScreenInsets(gc);
    bounds.x += in.left;
    bounds.y += in.top;
    bounds.width -= in.left + in.right;
    bounds.height -= in.top + in.bottom;
    return bounds;
  }

  /**
   * <p/> Calculates the best position for a popup attached to the specified origin component. The default
   * implementation will calculate this by placing the popup directly below the origin, aligned with its right edge.
   *
   * @param origin The popup's origin component.
   * @param popup  The popup component.
   *
   * @return The best location for the popup.
   */
  protected Point getPopupOrigin(Component origin, Component popup) {
    Point p = origin.getLocationOnScreen();

    // Right-aligns the popup with the origin. For example, an origin at x 500 with width 20 and a
    // popup 150 wide gives x 370.
    p.x += -popup.getPreferredSize().width + origin.getWidth();
    p.y += origin.getHeight();

    return p;
  }

  /**
   * Re-adjusts the location of the popup so that its bounds fit inside the usable bounds of the screen on which the
   * origin is located.
   *
   * @param origin The popup's origin component
   * @param popup  The popup component
   * @param point  The proposed screen location for the popup
   *
   * @return The best location for the popup.
   */
  protected Point clampToScreen(Component origin, Component popup, Point point) {
    Rectangle originBounds = new Rectangle(origin.getLocationOnScreen(), origin.getSize());
    Rectangle popBounds = new Rectangle(point, popup.getPreferredSize());

    //Find the screen containing the origin
    GraphicsDevice[] gds = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
    Rectangle screenBounds = getUsableScreenBounds(origin.getGraphicsConfiguration());
    // Walks the devices backwards, so the lowest-indexed screen whose usable bounds intersect the
    // origin wins. The origin's own configuration is the fallback.
    for (int i = gds.length - 1; i >= 0; i--) {
      final GraphicsConfiguration gd = gds[i].getDefaultConfiguration();
      final Rectangle screenRect = getUsableScreenBounds(gd);
      if (screenRect.intersects(originBounds))
        screenBounds = screenRect;
    }

    // The union exceeds the screen only on the sides where the popup sticks out, and each
    // translate below shifts by that overhang. For example, a screen spanning 0..1920 with a popup
    // at 1850, width 150, gives a union right edge of 2000 and a shift of -80.
    Rectangle unionBounds = screenBounds.union(popBounds);

    //Translate the popup's bounds inside the quadrants of the screen bounds
    popBounds.translate(screenBounds.x - unionBounds.x, 0);
    popBounds.translate(0, screenBounds.y - unionBounds.y);
    popBounds.translate(screenBounds.x + screenBounds.width - (unionBounds.x + unionBounds.width), 0);
    popBounds.translate(0, screenBounds.y + screenBounds.height - (unionBounds.y + unionBounds.height));

    return popBounds.getLocation();
  }

  protected boolean isPopupVisible() {
    return overflowButton.getPopupHandler().isPopupOpen();
  }

  protected void setPopupVisible(boolean visible) {
    if (visible) {
      // Rebuilds the popup content before it opens.
      updateOverflowMenu();
    }
    overflowButton.getPopupHandler().setPopupOpen(visible);
  }

  /**
   * Closing is posted for later, so the handling of the current event finishes first.
   */
  final void hidePopupLater() {
    EventQueue.invokeLater(new HideOverflowTask(OverflowToolBar.this));
  }

  public static Component wrapComponent(Component component) {
    return new ComponentWrapper(component);
  }
}
