/*
 * Gives tool bar buttons and separators stretched background skins. The constructor derives eight
 * background icons (plain, selected, greyed disabled, and rollover and pressed versions with more
 * contrast). It wraps the Swing tool bar's layout so that each layout pass stretches the children
 * across the bar's cross axis. It also listens for added children so it can swap in custom UI
 * delegates. Those delegates call paintBackground, which picks an icon from the button model's
 * state and paints it at the button's size before the standard painting. Icons that are not
 * resizeable are wrapped in ScaledIcon, which keeps a scaled image until its requested size
 * changes.
 */
package com.luciad.lucy.gui;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdResizeableIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdContrastIcon;
import com.luciad.gui.swing.TLcdGreyIcon;
import com.luciad.internal.samples.common.ComponentSizes;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicSeparatorUI;
import javax.swing.plaf.basic.BasicToggleButtonUI;

/**
 * <p>Lucy tool bar class which enables you to use skins on toolbar buttons.</p>
 *
 * @see TLcyToolBar
 */
public class TLcySkinnedToolBar extends TLcyToolBar {

  /**
   * Passed to ComponentSizes.makeSquare for each skinned button and toggle button.
   */
  private static final Insets squareInsets = new Insets(8, 8, 8, 8);

  /**
   * Eight skins that paintBackground chooses from according to the button model. All are
   * resizeable so they can be stretched to the component's size at paint time. A skin may be
   * shared by many buttons.
   */
  private final ILcdResizeableIcon background;
  private final ILcdResizeableIcon selectedBackground;
  private final ILcdResizeableIcon disabledBackground;
  private final ILcdResizeableIcon disabledSelectedBackground;
  /**
   * The rollover skins add contrast once over their base skin, and the pressed skins add it again
   * over the rollover ones, so pressing looks stronger than hovering.
   */
  private final ILcdResizeableIcon rolloverBackground;
  private final ILcdResizeableIcon selectedRolloverBackground;
  private final ILcdResizeableIcon pressedBackground;
  private final ILcdResizeableIcon selectedPressedBackground;

  /**
   * Creates a new tool bar instance.
   * The squared toolbar buttons will be created with default background icons.
   *
   * @see #TLcySkinnedToolBar(JToolBar, ILcdIcon, ILcdIcon)
   */
  public TLcySkinnedToolBar() {
    // The default tool bar has no border and cannot float, and it gets the named default skins.
    this(createDefaultToolBar());
  }

  /**
   * Creates a new tool bar instance from a JToolBar.
   *
   * @param aToolBar the Swing tool bar that holds the buttons.
   *
   * @see #TLcySkinnedToolBar(JToolBar, ILcdIcon, ILcdIcon)
   */
  public TLcySkinnedToolBar(JToolBar aToolBar) {
    // The default skins are looked up by name through TLcdIconFactory.
    this(aToolBar,
         TLcdIconFactory.create("button"),
         TLcdIconFactory.create("button_selected"));
  }

  /**
   * Creates a new tool bar instance.
   * <p/>
   * The created squared toolbar buttons will get the given background icons.
   * If the provided icons are not <code>ILcdResizeableIcon</code> instances, they will get
   * wrapped in a scaling wrapper icon. That means that these icons can be of any size. They will automatically
   * scale so that they fit the button size.
   *
   * @param aBackground         background image for a toolbar button.
   * @param aSelectedBackground selected background image for a toolbar button. Typically a button with a selection.
   */
  public TLcySkinnedToolBar(ILcdIcon aBackground,
                            ILcdIcon aSelectedBackground) {
    this(createDefaultToolBar(), aBackground, aSelectedBackground);
  }

  /**
   * Creates a new tool bar instance from a JToolBar using the given background icons.
   *
   * @param aToolBar            the Swing tool bar that holds the buttons.
   * @param aBackground         background image for a toolbar button.
   * @param aSelectedBackground selected background image for a toolbar button. Typically a button with a selection.
   */
  public TLcySkinnedToolBar(JToolBar aToolBar,
                            ILcdIcon aBackground,
                            ILcdIcon aSelectedBackground) {
    // The disabled skins are greyed versions of the given icons. They are wrapped separately, so
    // they scale independently of the enabled skins.
    this(aToolBar,
         aBackground,
         aSelectedBackground,
         new TLcdGreyIcon(aBackground),
         new TLcdGreyIcon(aSelectedBackground)
    );
  }

  private TLcySkinnedToolBar(JToolBar aToolBar,
                             ILcdIcon aBackground,
                             ILcdIcon aSelectedBackground,
                             ILcdIcon aDisabledBackground,
                             ILcdIcon aDisabledSelectedBackground) {
    // The superclass rejects a null tool bar with an IllegalArgumentException.
    super(aToolBar);
    background = asResizeableIcon(aBackground);
    selectedBackground = asResizeableIcon(aSelectedBackground);
    disabledBackground = asResizeableIcon(aDisabledBackground);
    disabledSelectedBackground = asResizeableIcon(aDisabledSelectedBackground);
    rolloverBackground = createContrastIcon(background);
    selectedRolloverBackground = createContrastIcon(selectedBackground);
    // Derived from the rollover skin rather than the plain one, so contrast is applied twice.
    pressedBackground = createContrastIcon(rolloverBackground);
    selectedPressedBackground = createContrastIcon(selectedRolloverBackground);

    LayoutManager layout = aToolBar.getLayout();
    // The wrapper is chosen to match the original layout's interface, so constraint-based adds,
    // maximum sizes and alignments still reach the original layout.
    if (layout instanceof LayoutManager2) {
      aToolBar.setLayout(new LayoutManager2Wrapper(aToolBar, (LayoutManager2) layout));
    } else {
      aToolBar.setLayout(new LayoutManagerWrapper(aToolBar, layout));
    }
    // JToolBar.setLayout unregisters a layout that listens for property changes, so register it
    // again to keep it informed of orientation changes.
    if (layout instanceof PropertyChangeListener) {
      aToolBar.addPropertyChangeListener((PropertyChangeListener) layout);
    }
    // Only children added after this point get the skinned UI. Components already in the tool bar
    // keep their current UI.
    aToolBar.addContainerListener(new ContainerAdapter() {
      @Override
      public void componentAdded(ContainerEvent e) {
        // Children are expected to be JComponents, as required by this cast.
        watchButtonUI((JComponent) e.getChild());
      }
    });
  }

  /**
   * Unlike the superclass default, this is a plain JToolBar, so the superclass's always-fit add
   * and remove paths are not used.
   */
  private static JToolBar createDefaultToolBar() {
    final JToolBar tb = new JToolBar();
    tb.setFloatable(false);
    // no visible border around the tool bar
    tb.setBorder(BorderFactory.createEmptyBorder());
    return tb;
  }


  /**
   * A resizeable icon is returned as is, so paintStretchedIcon resizes that same instance. Any
   * other icon gets a ScaledIcon wrapper.
   */
  private static ILcdResizeableIcon asResizeableIcon(ILcdIcon aIcon) {
    if (aIcon instanceof ILcdResizeableIcon) {
      return (ILcdResizeableIcon) aIcon;
    }
    return new ScaledIcon(aIcon);
  }

  private static ILcdResizeableIcon createContrastIcon(ILcdIcon aIcon) {
    return asResizeableIcon(new TLcdContrastIcon(aIcon, 1.2, 1D));
  }

  /**
   * Installs the skinned UI now and again whenever the "UI" property changes, for example when the
   * look and feel is updated.
   */
  private void watchButtonUI(final JComponent aComponent) {
    installCustomUI(aComponent);
    // re-install the skinned UI whenever the look and feel replaces it
    aComponent.addPropertyChangeListener("UI", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        // setUI inside installCustomUI fires another "UI" change. Detaching this listener first
        // keeps it from re-entering itself without end.
        aComponent.removePropertyChangeListener("UI", this);
        installCustomUI(aComponent);
        aComponent.addPropertyChangeListener("UI", this);
      }
    });
  }

  /**
   * Only JButton, JToggleButton and JSeparator (which includes tool bar separators) get a skinned
   * UI. Other components are left unchanged.
   */
  private void installCustomUI(JComponent aComponent) {
    if (aComponent instanceof JButton) {
      JButton button = (JButton) aComponent;
      ComponentSizes.makeSquare(button, squareInsets);
      button.setUI(new MyButtonUI());
    } else if (aComponent instanceof JToggleButton) {
      JToggleButton button = (JToggleButton) aComponent;
      ComponentSizes.makeSquare(button, squareInsets);
      button.setUI(new MyToggleButtonUI());
    } else if (aComponent instanceof JSeparator) {
      ((JSeparator) aComponent).setUI(new MySeparatorUI());
    }
  }

  /**
   * Runs after the basic defaults so it replaces their border. installProperty leaves opacity
   * alone if the client has already set it explicitly.
   */
  private static void installSkinDefaults(AbstractButton b) {
    b.setBorder(new MarginBorder());
    // Make the button transparent, so that only the skin background
    // painted by paintBackground is visible.
    LookAndFeel.installProperty(b, "opaque", Boolean.FALSE);
  }

  /**
   * Selection picks the base skin, pressed wins over rollover, and a disabled button ignores both.
   * For example, an enabled, selected button that is pressed while hovered gets
   * selectedPressedBackground.
   */
  private void paintBackground(Graphics g, JComponent c) {
    AbstractButton button = (AbstractButton) c;
    final ButtonModel model = button.getModel();
    ILcdResizeableIcon icon;
    if (model.isEnabled()) {
      if (!model.isSelected()) {
        icon = background;
        if (model.isPressed()) {
          icon = pressedBackground;
        } else if (model.isRollover()) {
          icon = rolloverBackground;
        }
      } else {
        icon = selectedBackground;
        if (model.isPressed()) {
          icon = selectedPressedBackground;
        } else if (model.isRollover()) {
          icon = selectedRolloverBackground;
        }

      }
    } else {
      if (!model.isSelected()) {
        icon = disabledBackground;
      } else {
        icon = disabledSelectedBackground;
      }
    }
    paintStretchedIcon(g, button, icon);
  }

  /**
   * The icon's size is set on every paint. Because skins are shared, a ScaledIcon rebuilds its
   * image whenever buttons of different sizes are painted one after another.
   */
  private static void paintStretchedIcon(Graphics g, Component aButton, ILcdResizeableIcon aIcon) {
    aIcon.setIconWidth(aButton.getWidth());
    aIcon.setIconHeight(aButton.getHeight());
    aIcon.paintIcon(aButton, g, 0, 0);
  }


  /**
   * The background is painted first so that the basic painting of the icon, text and focus lands
   * on top of the skin.
   */
  private class MyToggleButtonUI extends BasicToggleButtonUI {
    public void installDefaults(AbstractButton b) {
      super.installDefaults(b);
      installSkinDefaults(b);
    }

    public void paint(Graphics g, JComponent c) {
      paintBackground(g, c);
      super.paint(g, c);
    }
  }

  /**
   * Same approach as the toggle button UI, applied to plain buttons.
   */
  private class MyButtonUI extends BasicButtonUI {

    public void installDefaults(AbstractButton b) {
      super.installDefaults(b);
      installSkinDefaults(b);
    }

    public void paint(Graphics g, JComponent c) {
      paintBackground(g, c);
      super.paint(g, c);
    }
  }

  /**
   * Paints only the plain background skin in place of the separator line. The superclass paint is
   * not called.
   */
  private class MySeparatorUI extends BasicSeparatorUI {
    public void paint(Graphics g, JComponent c) {
      paintStretchedIcon(g, c, background);
    }
  }

  /**
   * Reports the button's margin as its insets but draws nothing, so the margin only spaces the
   * content away from the skin's edges.
   */
  private static class MarginBorder implements Border {
    public Insets getBorderInsets(Component c) {
      return ((AbstractButton) c).getMargin();
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {

    }

    public boolean isBorderOpaque() {
      return false;
    }
  }

  /**
   * Forwards every call to the original layout. After each layout pass it also stretches the
   * children across the tool bar.
   */
  private static class LayoutManagerWrapper implements LayoutManager {

    private final JToolBar toolBar;
    private final LayoutManager layout;

    private LayoutManagerWrapper(JToolBar aToolBar,
                                 LayoutManager aLayout) {
      toolBar = aToolBar;
      layout = aLayout;
    }

    public void addLayoutComponent(String name, Component comp) {
      layout.addLayoutComponent(name, comp);
    }

    public void removeLayoutComponent(Component comp) {
      layout.removeLayoutComponent(comp);
    }

    public Dimension preferredLayoutSize(Container target) {
      return layout.preferredLayoutSize(target);
    }

    public Dimension minimumLayoutSize(Container target) {
      return layout.minimumLayoutSize(target);
    }

    /**
     * The original layout positions the children first. The stretch then overrides only the
     * cross-axis position and size, keeping the placement along the bar.
     */
    public void layoutContainer(Container parent) {
      layout.layoutContainer(parent);
      layoutToolBarComponents(toolBar);
    }
  }

  /**
   * Adds the LayoutManager2 calls by forwarding them to the same original layout.
   */
  private static class LayoutManager2Wrapper extends LayoutManagerWrapper implements LayoutManager2 {
    private final LayoutManager2 layout2;

    private LayoutManager2Wrapper(JToolBar aToolBar,
                                  LayoutManager2 aLayout) {
      super(aToolBar, aLayout);
      layout2 = aLayout;
    }

    public void invalidateLayout(Container target) {
      layout2.invalidateLayout(target);
    }

    public void addLayoutComponent(Component comp, Object constraints) {
      layout2.addLayoutComponent(comp, constraints);
    }

    public Dimension maximumLayoutSize(Container target) {
      return layout2.maximumLayoutSize(target);
    }

    public float getLayoutAlignmentX(Container target) {
      return layout2.getLayoutAlignmentX(target);
    }

    public float getLayoutAlignmentY(Container target) {
      return layout2.getLayoutAlignmentY(target);
    }

  }

  /**
   * Stretches all components across the full height (horizontal tool bar) or width (vertical tool bar).
   */
  private static void layoutToolBarComponents(JToolBar aToolBar) {
    // Example: a horizontal bar 40 high with insets of 2 at top and bottom gives each child y = 2
    // and height = 36, keeping its x and width. Any orientation other than these two leaves the
    // bounds unchanged.
    if (aToolBar.getOrientation() == SwingConstants.HORIZONTAL) {
      Insets insets = aToolBar.getInsets();
      int height = aToolBar.getHeight() - insets.top - insets.bottom;
      for (Component c : aToolBar.getComponents()) {
        Rectangle bounds = c.getBounds();
        bounds.y = insets.top;
        bounds.height = height;
        c.setBounds(bounds);
      }
    } else if (aToolBar.getOrientation() == SwingConstants.VERTICAL) {
      Insets insets = aToolBar.getInsets();
      int width = aToolBar.getWidth() - insets.left - insets.right;
      for (Component c : aToolBar.getComponents()) {
        Rectangle bounds = c.getBounds();
        bounds.x = insets.left;
        bounds.width = width;
        c.setBounds(bounds);
      }
    }
  }

  /**
   * Adapts a fixed-size icon to any size by painting the delegate scaled into a cached ARGB image.
   * The cache is cleared only when the width or height actually changes.
   */
  private static class ScaledIcon implements ILcdResizeableIcon {
    private ILcdIcon fDelegate;
    private int width;
    private int height;
    private Icon cachedIcon;

    /**
     * Starts at the delegate's natural size until a caller sets another size.
     */
    public ScaledIcon(ILcdIcon aDelegateIcon) {
      this.fDelegate = aDelegateIcon;
      width = aDelegateIcon.getIconWidth();
      height = aDelegateIcon.getIconHeight();
    }

    public int getIconWidth() {
      return width;
    }

    public void setIconWidth(int aIconWidth) {
      if (width != aIconWidth) {
        width = aIconWidth;
        cachedIcon = null;
      }
    }

    public int getIconHeight() {
      return height;
    }

    public void setIconHeight(int aIconHeight) {
      if (height != aIconHeight) {
        height = aIconHeight;
        cachedIcon = null;
      }
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
      if (cachedIcon == null) {
        BufferedImage tmp = new BufferedImage(getIconWidth(), getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = tmp.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        // Scales each axis on its own. For example, a 32x32 delegate drawn at 48x24 uses factors
        // of 1.5 and 0.75, so the aspect ratio is not kept.
        g2.scale(getIconWidth() / (double) fDelegate.getIconWidth(),
                 getIconHeight() / (double) fDelegate.getIconHeight());
        fDelegate.paintIcon(c, g2, 0, 0);
        g2.dispose();
        cachedIcon = new ImageIcon(tmp);
      }
      cachedIcon.paintIcon(c, g, x, y);
    }

    /**
     * Object.clone makes a shallow copy, so the copy shares the delegate and the current cached
     * image until its own size changes.
     */
    public Object clone() {
      try {
        return super.clone();
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException(e);
      }
    }
  }

}
