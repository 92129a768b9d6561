package com.luciad.internal.lucy.gui.customizer;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.properties.ClickablePropertyComponent;
import com.luciad.internal.lucy.gui.properties.ClickablePropertyWidget;
import com.luciad.internal.lucy.gui.properties.PropertyEditor2;
import com.luciad.internal.lucy.gui.properties.WidgetCustomizerPanel;
import com.luciad.internal.lucy.gui.properties.WrappingPropertyWidget;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanel;
import com.luciad.util.ILcdFunction;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

/**
 * Utility methods for building customizer panels.
 */
public class CustomizerPanelUtil {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(CustomizerPanelUtil.class.getName());

  private CustomizerPanelUtil() {
  }

  /**
   * Creates a customizer panel with the given factory and checks that it is valid.
   *
   * @param aFactory the factory to create the panel with
   * @param aObject  the domain object.
   * @return the customizer panel, never null.
   * @throws RuntimeException if the factory returns null, the panel is not a Component, or the panel does not accept
   *                          a null object.
   */
  public static ILcyCustomizerPanel createCustomizerPanel(ILcyCustomizerPanelFactory aFactory, Object aObject) {
    // The checks below fail fast so a bad factory is reported at creation time rather than later
    // when the panel is shown or reset.
    ILcyCustomizerPanel customizer_panel = aFactory.createCustomizerPanel(aObject);
    if (customizer_panel == null) {
      throw new RuntimeException("Factory [" + aFactory + "] states it can create a customizer panel, but returns null when asked to create one");
    }
    if (!(customizer_panel instanceof Component)) {
      sLogger.error("Edit panel " + customizer_panel + " does not extend java.awt.Component");
      throw new RuntimeException("ILcyCustomizerPanel implementations should extend java.awt.Component");
    }
    // Panels must accept null, since clearing a customizer sets its object to null.
    if (!customizer_panel.canSetObject(null)) {
      throw new RuntimeException("ILcyCustomizerPanel [" + customizer_panel + "] should always return true when canSetObject is called with null");
    }
    return customizer_panel;
  }

  /**
   * Adds a labeled row to the specified SFCT customizer panel.
   *
   * @param aPanelSFCT the panel to add the row to
   * @param aWidget    the widget to show in the row
   * @param aLabelName the string containing the text for the row's label
   * @return the label of the row
   */
  public static JLabel addLabeledWidget(TLcyCompositeCustomizerPanel aPanelSFCT, PropertyEditor2 aWidget, String aLabelName) {
    return addAlignedLabeledWidget(aPanelSFCT, aWidget, aLabelName, false);
  }

  /**
   * Adds a labeled row to the specified SFCT customizer panel, with the label first.
   *
   * @param aPanelSFCT         the panel to add the row to
   * @param aWidget            the widget to show in the row
   * @param aLabelName         the string containing the text for the row's label
   * @param aTopLabelAlignment true if the label should be top aligned to the row.
   * @return the label of the row
   */
  public static JLabel addAlignedLabeledWidget(TLcyCompositeCustomizerPanel aPanelSFCT, PropertyEditor2 aWidget, String aLabelName, boolean aTopLabelAlignment) {
    return addLabeledWidgetWithOptions(aPanelSFCT, aWidget, aLabelName, aTopLabelAlignment, true);
  }

  /**
   * Adds a labeled row to the specified SFCT customizer panel.
   *
   * @param aPanelSFCT           the panel to add the row to
   * @param aWidget              the widget to show in the row
   * @param aLabelName           the string containing the text for the row's label
   * @param aTopLabelAlignment   true if the label should be top aligned to the row.
   * @param aLabelFirst          True if the label must come first, false if the component must come first.
   * @return the label of the row
   */
  public static JLabel addLabeledWidgetWithOptions(TLcyCompositeCustomizerPanel aPanelSFCT, PropertyEditor2 aWidget, String aLabelName, boolean aTopLabelAlignment, boolean aLabelFirst) {
    ALcyCustomizerPanel panel = wrapWidget(aPanelSFCT, aWidget);
    JLabel label = ALinGUIUtil.addRow(aPanelSFCT, aLabelName, panel, aTopLabelAlignment, aLabelFirst);
    coupleLabel(aWidget, label);
    return label;
  }

  /**
   * A wrapping widget is coupled through its inner widget first, then through its own component
   * below, so the label ends up tied to both.
   */
  private static void coupleLabel(final PropertyEditor2 aPropertyWidget, JLabel aLabel) {
    if (aPropertyWidget instanceof WrappingPropertyWidget) {
      final WrappingPropertyWidget widget = (WrappingPropertyWidget) aPropertyWidget;
      coupleLabel(widget.getWrappedWidget(), aLabel);
    }

    final Component component = aPropertyWidget.getComponent();

    // Buttons come first, so a button component is coupled as a button even when the widget is
    // also clickable.
    if (component instanceof AbstractButton) {
      ALinGUIUtil.coupleLabelToButton((AbstractButton) component, aLabel);
    } else if (aPropertyWidget instanceof ClickablePropertyWidget) {
      ALinGUIUtil.coupleLabelToComponent(component, aLabel, new ILcdFunction() {
        public boolean applyOn(Object aObject) throws IllegalArgumentException {
          ((ClickablePropertyWidget) aPropertyWidget).doClick();
          return true;
        }
      });
    } else if (component instanceof ClickablePropertyComponent) {
      // Both the check and the cast are on the component.
      ALinGUIUtil.coupleLabelToComponent(component, aLabel, new ILcdFunction() {
        public boolean applyOn(Object aObject) throws IllegalArgumentException {
          ((ClickablePropertyComponent) component).doClick();
          return true;
        }
      });
    } else {
      // Other components get a coupling with no click action.
      ALinGUIUtil.coupleLabelToComponent(component, aLabel, null);
    }
  }

  /**
   * Adds a widget without label to the specified SFCT customizer panel. The widget is wrapped in a customizer panel
   * which is added to the given panel.
   *
   * @param aPanelSFCT     the panel to add the widget to
   * @param aWidget        the widget to add to the panel
   * @param aGrowVertically true if the widget should be grown vertically to fill the available space
   */
  public static void addWidget(TLcyCompositeCustomizerPanel aPanelSFCT, PropertyEditor2 aWidget, boolean aGrowVertically) {
    ALcyCustomizerPanel panel = wrapWidget(aPanelSFCT, aWidget);
    ALinGUIUtil.addComponent(aPanelSFCT, panel, aGrowVertically);
  }

  /**
   * The panel is added with false as the second argument, the same flag CollapsibleCustomizerPanel
   * passes when it stores a panel without laying it out; callers then place the returned panel
   * themselves.
   */
  public static WidgetCustomizerPanel wrapWidget(TLcyCompositeCustomizerPanel aPanelSFCT, PropertyEditor2 aWidget) {
    WidgetCustomizerPanel panel = new WidgetCustomizerPanel(aWidget);
    aPanelSFCT.addCustomizerPanel(panel, false);
    return panel;
  }


  /**
   * Adds a titled separator to the specified SFCT customizer panel.
   *
   * @param aPanelSFCT the panel to add the separator to.
   * @param aTitle     the title to show in the separator.
   */
  public static void addTitledSeparator(TLcyCompositeCustomizerPanel aPanelSFCT,
                                        String aTitle) {
    Component titledSeparator = TLcyCommonWidgetFactory.getSharedInstance().createTitledSeparator(aTitle);
    ALinGUIUtil.addComponent(aPanelSFCT, titledSeparator);
  }
}
