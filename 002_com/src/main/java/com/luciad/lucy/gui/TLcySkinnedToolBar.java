/*
 * Wraps a JToolBar and gives its buttons, toggle buttons and separators skin UIs that paint a
 * background chosen from eight painters by button state. The constructors all funnel into the
 * private one, which builds those painters from two icons, replaces the bar's layout with a
 * wrapper around the original, and adds a ToolBarChildListener to the bar. skinComponent installs
 * the skin UI and reinstalls it whenever the component's UI is replaced, and both UI classes call
 * back into skinButton and paintButton. layoutComponents stretches every child across the bar's
 * cross axis.
 */
package com.luciad.lucy.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.LookAndFeel;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.SkinPainter;
import com.luciad.gui.swing.IconScaler;
import com.luciad.gui.swing.IconWrapper;
import com.luciad.internal.samples.common.SampleButtons;

/**
 * <p/>
 * Wraps a <code>JToolBar</code> and paints its buttons and toggle buttons with skin icons. Different
 * icons are used for the normal, selected, rollover, pressed and disabled states. <br> </p>
 */

public class TLcySkinnedToolBar extends ToolBarHost {

  /**
   * Passed to SampleButtons.makeSquare for every skinned button and toggle button.
   */
  private static final Insets BUTTON_INSETS = new Insets( 8, 8, 8, 8 );

  /**
   * One painter per combination of enabled, selected, pressed and rollover state; paintButton
   * picks one of them for each paint, and all buttons of the bar share them.
   */
  final SkinPainter normalPainter;
  private final SkinPainter selectedPainter;
  private final SkinPainter disabledPainter;
  private final SkinPainter disabledSelectedPainter;
  private final SkinPainter rolloverPainter;
  private final SkinPainter rolloverSelectedPainter;
  private final SkinPainter pressedPainter;
  private final SkinPainter pressedSelectedPainter;

  /**
   * Creates a new instance with the default icon set.
   */
  public TLcySkinnedToolBar() {
    this( createToolBar() );
  }

  /**
   * Creates a wrapper around the given toolbar, using the default icon set.
   *
   * @param aBar the{@link JToolBar} to wrap.
   */
  public TLcySkinnedToolBar( JToolBar aBar ) {
    // The default icons are looked up by name in TLcdIconFactory.
    this( aBar, TLcdIconFactory.create( "button" ), TLcdIconFactory.create( "button_selected" ) );
  }

  /**
   * Creates a new instance with the given icon set.
   *
   * @param aNormalIcon   The regular <code>SmallIcon</code>.
   * @param aSelectedIcon The <code>SmallIcon</code> for selected buttons.
   */
  public TLcySkinnedToolBar( ILcdIcon aNormalIcon, ILcdIcon aSelectedIcon ) {
    this( createToolBar(), aNormalIcon, aSelectedIcon );
  }

  /**
   * Creates a wrapper around the given toolbar, using the given icon set.
   *
   * @param aBar         the{@link JToolBar} to wrap.
   * @param aNormalIcon   The regular <code>SmallIcon</code>.
   * @param aSelectedIcon The <code>SmallIcon</code> for selected buttons.
   */
  public TLcySkinnedToolBar( JToolBar aBar, ILcdIcon aNormalIcon, ILcdIcon aSelectedIcon ) {
    // The disabled painters are built from IconWrapper wrappers around the same two icons rather
    // than from separate icons.
    this( aBar, aNormalIcon, aSelectedIcon, new IconWrapper( aNormalIcon ), new IconWrapper( aSelectedIcon ) );
  }

  private TLcySkinnedToolBar( JToolBar aBar, ILcdIcon aNormalIcon, ILcdIcon aSelectedIcon, ILcdIcon aUnselectableIcon, ILcdIcon aUnselectedIcon ) {
    super( aBar );
    this.normalPainter = toPainter( aNormalIcon );
    this.selectedPainter = toPainter( aSelectedIcon );
    this.disabledPainter = toPainter( aUnselectableIcon );
    this.disabledSelectedPainter = toPainter( aUnselectedIcon );
    // Rollover painters scale the normal and selected painters through IconScaler; the pressed
    // painters apply the same scaling once more on top of the rollover ones, so pressed is derived
    // from rollover, not from normal.
    this.rolloverPainter = createScaledPainter( normalPainter );
    this.rolloverSelectedPainter = createScaledPainter( selectedPainter );
    this.pressedPainter = createScaledPainter( rolloverPainter );
    this.pressedSelectedPainter = createScaledPainter( rolloverSelectedPainter );

    // The wrapper is chosen by whether the original layout implements LayoutManager2, so the
    // wrapper matches the interface the original offers.
    LayoutManager layout = aBar.getLayout();
    if ( layout instanceof LayoutManager2 ) {
      aBar.setLayout( new ToolBarLayout2Wrapper(aBar,(LayoutManager2) layout ) );
    }
    else {
      aBar.setLayout( new ToolBarLayoutWrapper(aBar, layout ) );
    }
    // JToolBar.setLayout unregisters a layout that listens for property changes, so register it
    // again to keep it informed of orientation changes.
    if ( layout instanceof PropertyChangeListener ) {
      aBar.addPropertyChangeListener( (PropertyChangeListener) layout );
    }
    aBar.addContainerListener( new ToolBarChildListener( this ) );
  }

  private static JToolBar createToolBar() {
    JToolBar bar = new JToolBar();
    bar.setFloatable( false );
    bar.setBorder( BorderFactory.createEmptyBorder() );
    return bar;
  }

  /**
   * A SkinPainter is used as is; any other icon is wrapped in ScaledIcon so paintPainter can set
   * its width and height.
   */
  private static SkinPainter toPainter( ILcdIcon aIcon ) {
    if ( aIcon instanceof SkinPainter ) {
      return (SkinPainter) aIcon;
    }
    return new ScaledIcon( aIcon );
  }

  private static SkinPainter createScaledPainter( ILcdIcon aIcon ) {
    return toPainter( new IconScaler( aIcon, 1.2, 1.0 ) );
  }

  /**
   * setUI fires a "UI" property change, so the listener lets the skin UI be reapplied after the
   * component's UI is replaced, for example by updateUI.
   */
  final void skinComponent( JComponent aComponent ) {
    applySkinUI( aComponent );
    aComponent.addPropertyChangeListener( "UI", new UiChangeReinstaller( this, aComponent ) );
  }

  /**
   * Only JButton, JToggleButton and JSeparator get a skin UI; subclasses such as JCheckBox match
   * the JToggleButton branch, and any other component is left unchanged.
   */
  final void applySkinUI( JComponent aComponent ) {
    if ( aComponent instanceof JButton ) {
      JButton button = (JButton) aComponent;
      SampleButtons.makeSquare( button, BUTTON_INSETS );
      button.setUI( new TLcySkinnedToolBar$MyButtonUI( this ) );
    }
    else if ( aComponent instanceof JToggleButton ) {
      JToggleButton jToggleButton = (JToggleButton) aComponent;
      SampleButtons.makeSquare( jToggleButton, BUTTON_INSETS );
      jToggleButton.setUI( new TLcySkinnedToolBar$MyToggleButtonUI( this ) );
    }
    else if ( aComponent instanceof JSeparator ) {
      ( (JSeparator) aComponent ).setUI( new TLcySkinnedToolBar$MySeparatorUI( this ) );
    }
  }

  /**
   * Called from installDefaults after super, so the skin border replaces the look-and-feel border;
   * installProperty sets opacity only if the client has not set it explicitly.
   */
  static void skinButton( AbstractButton button ) {
    button.setBorder( new SkinnedButtonBorder() );
    LookAndFeel.installProperty( button, "opaque", Boolean.FALSE );
  }

  /**
   * Disabled buttons ignore pressed and rollover and only distinguish selected; for enabled ones
   * pressed wins over rollover. Example: enabled, selected, rollover and not pressed gives
   * rolloverSelectedPainter.
   */
  final void paintButton( Graphics g, JComponent aComponent ) {
    AbstractButton btn = (AbstractButton) aComponent;
    ButtonModel model = btn.getModel();

    SkinPainter icon;
    if ( model.isEnabled() ) {
      if ( !model.isSelected() ) {
        icon = normalPainter;
        if ( model.isPressed() ) {
          icon = pressedPainter;
        }
        else if ( model.isRollover() ) {
          icon = rolloverPainter;
        }
      }
      else {
        icon = selectedPainter;
        if ( model.isPressed() ) {
          icon = pressedSelectedPainter;
        }
        else if ( model.isRollover() ) {
          icon = rolloverSelectedPainter;
        }
      }
    }
    else {
      if ( !model.isSelected() ) {
        icon = disabledPainter;
      }
      else {
        icon = disabledSelectedPainter;
      }
    }
    paintPainter( g, btn, icon );
  }

  /**
   * The painter is shared by all buttons of the bar, so its size is reset to the component's full
   * width and height on every paint, before painting at the origin.
   */
  private static void paintPainter( Graphics g, Component aComponent, SkinPainter icon ) {
    icon.setIconWidth( aComponent.getWidth() );
    icon.setIconHeight( aComponent.getHeight() );
    icon.paintIcon( aComponent, g, 0, 0 );
  }

  /**
   * Horizontal bars keep each child's x and width and set its y to the top inset and its height to
   * the inner height; vertical bars do the same across the width. Example: height 40 with top and
   * bottom insets of 2 gives every child y 2 and height 36. Any other orientation changes nothing.
   */
  static void layoutComponents(final JToolBar toolbar) {
    if (toolbar.getOrientation() == JToolBar.HORIZONTAL) {
      Insets insets = toolbar.getInsets();
      int componentSize = toolbar.getHeight() - insets.top - insets.bottom;

      Component[] comps = toolbar.getComponents();
      for (Component comp : comps) {
        Rectangle bounds = comp.getBounds();
        bounds.y = insets.top;
        bounds.height = componentSize;
        comp.setBounds( bounds );
      }
    }
    else if (toolbar.getOrientation() == JToolBar.VERTICAL) {
      Insets insets = toolbar.getInsets();
      int componentSize = toolbar.getWidth() - insets.left - insets.right;

      Component[] comps = toolbar.getComponents();
      for (Component comp : comps) {
        Rectangle bounds = comp.getBounds();
        bounds.x = insets.left;
        bounds.width = componentSize;
        comp.setBounds( bounds );
      }
    }
  }

}
