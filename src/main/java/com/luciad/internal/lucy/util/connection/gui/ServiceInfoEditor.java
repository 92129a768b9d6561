/*
 * Shows a ServiceConnectionHandler.ServiceInfo's title and description as read-only HTML, and lets
 * the user edit its image type, transparent background, area-of-interest limiting and feature-info
 * options, which item listeners write straight back into that info. The constructor builds a
 * FormLayout panel that holds only the option rows its three flags ask for, then blanks every
 * widget because no info is set yet. setServiceInfo moves one forwarding listener from the old
 * info to the new one and refreshes the widgets. Every option listener writes only while its
 * widget is enabled, so refreshing disabled widgets never writes into the info.
 */
package com.luciad.internal.lucy.util.connection.gui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ILcdChangeSource;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdChangeSupport;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

final class ServiceInfoEditor implements ILcdChangeSource {

  private final TLcdChangeSupport changeSupport = new TLcdChangeSupport();
  /**
   * Re-fires every change of the current info as an event whose source is this editor. It is one
   * fixed instance so that setServiceInfo can remove exactly what it added.
   */
  private final ILcdChangeListener changeForwarder = e -> changeSupport.fireChangeEvent(new TLcdChangeEvent(this));
  /**
   * Null until setServiceInfo is given a non-null value. The listeners below dereference it only
   * while their widget is enabled, and the combo and option widgets are enabled only in the
   * non-null branch of updateFromServiceInfo.
   */
  private ServiceConnectionHandler.ServiceInfo serviceInfo;

  final JEditorPane titleEditor = createHtmlPane();
  final JEditorPane descriptionEditor = createHtmlPane();

  final JCheckBox transparentCheckBox;
  final JComboBox<ServiceConnectionHandler.ImageType> imageTypeCombo;
  final JRadioButton aoiCurrentViewRadio;
  final JRadioButton aoiInterestRadio;
  final JCheckBox featureInfoCheckBox;
  private final JComponent component;

  ServiceInfoEditor(boolean aLimitToAOISupported, boolean aWMSGetFeatureInfoSupported, boolean aSupportsDifferentImageTypes) {
    transparentCheckBox = new JCheckBox(TLcyLang.getString("Transparent background"));
    // The enabled check keeps programmatic changes made while the box is disabled, such as on a
    // null or refreshing info, out of the info.
    transparentCheckBox.addItemListener(e -> {
      if (transparentCheckBox.isEnabled()) {
        serviceInfo.setTransparentBackground(e.getStateChange() == ItemEvent.SELECTED);
      }
    });

    // This PNG, JPEG, GIF list is also restored by updateFromServiceInfo whenever there is no info
    // or it lists no supported image types.
    imageTypeCombo = new JComboBox<>(new DefaultComboBoxModel(new ServiceConnectionHandler.ImageType[]{
        ServiceConnectionHandler.ImageType.PNG, ServiceConnectionHandler.ImageType.JPEG, ServiceConnectionHandler.ImageType.GIF}));
    imageTypeCombo.addItemListener(e -> {
      // Only SELECTED is handled, because a selection change also fires a DESELECTED event for the
      // previous item.
      if (imageTypeCombo.isEnabled() && e.getStateChange() == ItemEvent.SELECTED) {
        ServiceConnectionHandler.ImageType imageType = (ServiceConnectionHandler.ImageType) e.getItem();
        serviceInfo.setImageType(imageType);
        // Transparency depends on the image type
        transparentCheckBox.setEnabled(imageType.isTransparencySupported());
      }
    });

    featureInfoCheckBox = new JCheckBox(TLcyLang.getString("Feature info enabled"));
    featureInfoCheckBox.addItemListener(e -> {
      if (featureInfoCheckBox.isEnabled()) {
        serviceInfo.setWmsGetFeatureInfo(e.getStateChange() == ItemEvent.SELECTED);
      }
    });

    aoiCurrentViewRadio = new JRadioButton(TLcyLang.getString("that overlap with current view extent"));
    aoiInterestRadio = new JRadioButton(TLcyLang.getString("that overlap with area of interest"));
    ButtonGroup aoiGroup = new ButtonGroup();
    aoiGroup.add(aoiCurrentViewRadio);
    aoiGroup.add(aoiInterestRadio);
    // Both radios share one ButtonGroup, so each click yields exactly one SELECTED event; that
    // event sets limitToAoi to false here or to true in the listener below.
    aoiCurrentViewRadio.addItemListener(e -> {
      if (e.getStateChange() == ItemEvent.SELECTED && ((Component) e.getSource()).isEnabled()) {
        serviceInfo.setLimitToAoi(false);
      }
    });
    aoiInterestRadio.addItemListener(e -> {
      if (e.getStateChange() == ItemEvent.SELECTED && ((Component) e.getSource()).isEnabled()) {
        serviceInfo.setLimitToAoi(true);
      }
    });

    // Build the panel
    String rowSpec = "default, 2dlu, default, 2dlu, fill:max(150px;default)";
    // Each optional content row adds a gap plus a row. With all three flags the spec has 15 rows:
    // base rows 1-5, options separator at 7, image type at 9, transparency at 11, AOI at 13 and
    // feature info at 15. With only feature info it ends at row 9.
    if (aLimitToAOISupported || aWMSGetFeatureInfoSupported || aSupportsDifferentImageTypes) {
      rowSpec += ", 4dlu, default";
      if (aSupportsDifferentImageTypes) {
        rowSpec += ", 2dlu, default, 2dlu, default";
      }
      if (aLimitToAOISupported) {
        rowSpec += ", 2dlu, default";
      }
      if (aWMSGetFeatureInfoSupported) {
        rowSpec += ", 2dlu, default";
      }
    }

    JPanel component = new JPanel();
    // Column 1 holds right-aligned labels, column 3 holds the widgets, and column 5 grows for
    // hints. The xyw(3, row, 3) spans cover columns 3 to 5.
    FormLayout layout = new FormLayout("right:default:none, 4dlu, left:default, 10dlu, default:grow", rowSpec);
    component.setLayout(layout);

    CellConstraints cc = new CellConstraints();

    component.add(TLcyCommonWidgetFactory.getSharedInstance().createTitledSeparator(TLcyLang.getString("Service info")), cc.xyw(1, 1, 5));

    component.add(new JLabel(TLcyLang.getString("Title")), cc.xy(1, 3));
    component.add(titleEditor, cc.xyw(3, 3, 3));

    JPanel descriptionPanel = new JPanel(new BorderLayout());
    descriptionPanel.add(new JScrollPane(descriptionEditor));
    component.add(wrapWithVerticalGlue(new JLabel(TLcyLang.getString("Description"))), cc.xy(1, 5));
    component.add(descriptionPanel, cc.xyw(3, 5, 3));

    if (aLimitToAOISupported || aWMSGetFeatureInfoSupported || aSupportsDifferentImageTypes) {

      component.add(TLcyCommonWidgetFactory.getSharedInstance().createTitledSeparator(TLcyLang.getString("Options")), cc.xyw(1, 7, 5));

      // Must advance by 2 per row, in the same order in which the row spec was appended, or
      // widgets land in gap rows or past the last row.
      int rowCounter = 9;

      if (aSupportsDifferentImageTypes) {
        JLabel imageTypeLabel = new JLabel(TLcyLang.getString("Image type"));
        JLabel imageTypeHintLabel = ALinGUIUtil.createHintLabel(TLcyLang.getString("Pick JPG for opaque imagery to reduce bandwidth, use PNG for others."));
        component.add(imageTypeLabel, cc.xy(1, rowCounter));
        component.add(imageTypeCombo, cc.xy(3, rowCounter));
        component.add(imageTypeHintLabel, cc.xy(5, rowCounter));
        ALinGUIUtil.coupleLabelToComponent(imageTypeCombo, imageTypeLabel, null);
        ALinGUIUtil.coupleLabelToComponent(imageTypeCombo, imageTypeHintLabel, null);
        rowCounter += 2;
        component.add(transparentCheckBox, cc.xy(3, rowCounter));
        rowCounter += 2;
      }

      if (aLimitToAOISupported) {
        JPanel aoiButtonsPanel = new JPanel();
        aoiButtonsPanel.setLayout(new BoxLayout(aoiButtonsPanel, BoxLayout.PAGE_AXIS));
        aoiButtonsPanel.add(aoiCurrentViewRadio);
        aoiButtonsPanel.add(aoiInterestRadio);

        JLabel aoiLabel = new JLabel(TLcyLang.getString("Request features"));
        component.add(aoiLabel, cc.xy(1, rowCounter));
        component.add(aoiButtonsPanel, cc.xy(3, rowCounter));
        ALinGUIUtil.coupleLabelToComponent(aoiInterestRadio, aoiLabel, null);
        rowCounter += 2;
      }
      if (aWMSGetFeatureInfoSupported) {
        JLabel selectionLabel = new JLabel(TLcyLang.getString("Selection"));
        component.add(selectionLabel, cc.xy(1, rowCounter));
        component.add(featureInfoCheckBox, cc.xy(3, rowCounter));
        ALinGUIUtil.coupleLabelToComponent(featureInfoCheckBox, selectionLabel, null);
      }
    }


    this.component = component;
    // serviceInfo is still null here, so this call blanks the editors and disables every option
    // widget until setServiceInfo is called.
    updateFromServiceInfo(serviceInfo);
  }

  /**
   * Passing null detaches from the previous info and blanks the view. The listener is attached
   * before the refresh, so changes made during the refresh are forwarded as well.
   */
  public void setServiceInfo(ServiceConnectionHandler.ServiceInfo aServiceInfo) {
    if (serviceInfo != null) {
      serviceInfo.removeChangeListener(changeForwarder);
    }
    serviceInfo = aServiceInfo;
    if (serviceInfo != null) {
      serviceInfo.addChangeListener(changeForwarder);
    }
    updateFromServiceInfo(aServiceInfo);
  }

  public ServiceConnectionHandler.ServiceInfo getServiceInfo() {
    return serviceInfo;
  }

  public JComponent getComponent() {
    return component;
  }

  /**
   * Null blanks the editors and disables every option widget. Note that the null branch disables
   * imageTypeCombo before resetting its model.
   */
  private void updateFromServiceInfo(ServiceConnectionHandler.ServiceInfo aServiceInfo) {
    if (aServiceInfo == null) {
      titleEditor.setText("");
      descriptionEditor.setText("");

      imageTypeCombo.setEnabled(false);
      imageTypeCombo.setModel(new DefaultComboBoxModel<>(new ServiceConnectionHandler.ImageType[]{
          ServiceConnectionHandler.ImageType.PNG, ServiceConnectionHandler.ImageType.JPEG, ServiceConnectionHandler.ImageType.GIF}));
      transparentCheckBox.setEnabled(false);

      aoiCurrentViewRadio.setEnabled(false);
      aoiInterestRadio.setEnabled(false);

      featureInfoCheckBox.setEnabled(false);
    } else {
      titleEditor.setText(aServiceInfo.getTitle());
      descriptionEditor.setText(aServiceInfo.getDescription());

      // The combo is enabled before its model is replaced. An empty supported-type list instead
      // keeps it disabled and shows the default three types.
      imageTypeCombo.setEnabled(!aServiceInfo.getSupportedImageTypes().isEmpty());
      if (imageTypeCombo.isEnabled()) {
        imageTypeCombo.setModel(new DefaultComboBoxModel<>(aServiceInfo.getSupportedImageTypes().toArray(new ServiceConnectionHandler.ImageType[0])));
      } else {
        imageTypeCombo.setModel(new DefaultComboBoxModel<>(new ServiceConnectionHandler.ImageType[]{
            ServiceConnectionHandler.ImageType.PNG, ServiceConnectionHandler.ImageType.JPEG, ServiceConnectionHandler.ImageType.GIF}));
      }
      // With a null image type, the combo selection and the transparency box's enabled state keep
      // whatever they were. Selecting a type fires the combo listener, which writes the same type
      // back.
      if (aServiceInfo.getImageType() != null) {
        ServiceConnectionHandler.ImageType imageType = aServiceInfo.getImageType();
        imageTypeCombo.setSelectedItem(imageType);
        transparentCheckBox.setEnabled(imageType.isTransparencySupported());
      }
      // setSelected fires an item event only when the state actually changes, and it writes back
      // only if the box is currently enabled.
      transparentCheckBox.setSelected(aServiceInfo.isTransparentBackground());

      aoiCurrentViewRadio.setSelected(!aServiceInfo.isLimitToAoi());
      aoiInterestRadio.setSelected(aServiceInfo.isLimitToAoi());

      featureInfoCheckBox.setSelected(aServiceInfo.isWmsGetFeatureInfo());

      // These widgets are enabled for any non-null info, whatever the constructor flags were; rows
      // that were never added simply stay invisible.
      aoiCurrentViewRadio.setEnabled(true);
      aoiInterestRadio.setEnabled(true);
      featureInfoCheckBox.setEnabled(true);
    }
  }

  @Override
  public void addChangeListener(ILcdChangeListener aListener) {
    changeSupport.addChangeListener(aListener);
  }

  @Override
  public void removeChangeListener(ILcdChangeListener aListener) {
    changeSupport.removeChangeListener(aListener);
  }

  private static JEditorPane createHtmlPane() {
    // Routing setText through toDisplayText covers every caller, including updateFromServiceInfo's
    // null and empty titles.
    JEditorPane editorPane = new JEditorPane() {
      @Override
      public void setText(String t) {
        super.setText(toDisplayText(t));
      }
    };
    editorPane.setContentType("text/html");
    editorPane.setEditable(false);

    editorPane.setEditorKit(new com.luciad.internal.samples.lucy.util.LucyHtmlEditorKit());
    editorPane.setFont(new JLabel().getFont());
    // A fully transparent background on a non-opaque pane lets the parent show through. The
    // text-field border makes the read-only pane look like an input field.
    editorPane.setBackground(new Color(255, 255, 255, 0));
    editorPane.setOpaque(false);
    editorPane.setBorder(new JTextField().getBorder());
    return editorPane;
  }

  /**
   * Null and empty text both become a single HTML non-breaking space, so the pane still renders
   * one line instead of nothing.
   */
  private static String toDisplayText(String aText) {
    if (aText == null || aText.isEmpty()) {
      return "&nbsp;";
    }
    return aText;
  }

  /**
   * The description row has fill height, so the glue takes up the extra space and keeps the label
   * at the top of the tall description area.
   */
  private static JComponent wrapWithVerticalGlue(JComponent aComponent) {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
    panel.add(aComponent);
    panel.add(Box.createVerticalGlue());
    panel.setOpaque(false);
    panel.setBackground(new Color(255, 255, 255, 0));
    return panel;
  }

}
