/*
 * Supplies the header and body components of a print view: a centred header label, and a body
 * holding a clock label and a scale bar. The scale bar draws from a ScaleBarIcon bound to the view
 * passed to setGXYView. This panel repaints it whenever that view reports a scale change. The size
 * and gap values are fixed constants.
 */
package com.luciad.lucy.addons.print;

import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.gui.ClockLabel;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

class PrintPanel
    implements PrintViewProvider, PropertyChangeListener {

  JPanel bodyPanel;
  JLabel headerLabel;
  JLabel rulerLabel;
  ScaleBarIcon scaleModel;
  ILcdGXYView gxyView;
  final PrintActionManager owner;

  public PrintPanel(PrintActionManager aManager) {
    super();
    owner = aManager;
    bodyPanel = new JPanel();
    scaleModel = new ScaleBarIcon();
    rulerLabel = new JLabel();
    // The header text comes from the add-on context key DefaultTopLabelName when a context exists,
    // falling back to this default. Either way it is translated through Language.
    String defaultTopLabelName = "Powered by Acme Maps";
    if (owner.addOnContext != null)
      defaultTopLabelName = owner.addOnContext.getString("DefaultTopLabelName",
                                                         defaultTopLabelName);
    headerLabel = new JLabel(Language.getString(defaultTopLabelName));
    Font headerFont = headerLabel.getFont();
    // Keeps the label's font family but sets a plain style at size 20.
    Font font = new Font(headerFont.getName(), Font.PLAIN, 20);
    headerLabel.setFont(font);
    headerLabel.setHorizontalAlignment(SwingConstants.CENTER);
    bodyPanel.setBorder(new TitledBorder("LuciadLightspeed"));
    bodyPanel.setBackground(Color.white);
    bodyPanel.setLayout(new BorderLayout());
    headerLabel.setVerticalAlignment(SwingConstants.CENTER);
    rulerLabel.setIcon(new TLcdSWIcon(scaleModel));
    rulerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    // Show current date and time
    ClockLabel clockLabel = new ClockLabel();
    // The clock label refreshes on this interval and formats with the default SimpleDateFormat
    // pattern of the locale.
    clockLabel.setUpdateInterval(10000);
    clockLabel.setFormat(new SimpleDateFormat());
    bodyPanel.add(clockLabel,BorderLayout.CENTER);
    bodyPanel.add(rulerLabel, BorderLayout.EAST);
  }

  @Override
  public JComponent getHeaderComponent() {
    return headerLabel;
  }

  @Override
  public JComponent getBodyPanel() {
    return bodyPanel;
  }

  @Override
  public int getPreferredHeight(int gapHint) {
    // A fixed value; the hint is ignored, as it is in getPreferredWidth.
    return 25;
  }

  @Override
  public int getPreferredWidth(int heightHint) {
    return 60;
  }

  @Override
  public int getHorizontalGap() {
    return 5;
  }

  @Override
  public int getVerticalGap() {
    return 10;
  }

  @Override
  public void setGXYView(ILcdGXYView aGXYView) {
    // Only one view is listened to at a time: the previous one is detached before the new one is
    // attached.
    if (gxyView != null) {
      gxyView.removePropertyChangeListener(this);
    }
    scaleModel.setGXYView(aGXYView);
    aGXYView.addPropertyChangeListener(this);
    this.gxyView = aGXYView;
  }

  @Override
  public void setScale(double scale) {
    //not needed, scale comes from the gxyView property update
  }

  /**
   * Repaints the scale bar when the scale of the view changes.
   *
   * @param evt the property change
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Matches "Scale" in any case. The repaint redraws the icon, whose scaleModel was bound to the
    // view in setGXYView.
    if (evt.getPropertyName().equalsIgnoreCase("Scale")) {
      if (PrintActionManager.sLogger.isDebugEnabled()) {
        PrintActionManager.sLogger.debug("scale changed: " + evt.getNewValue());
      }
      rulerLabel.repaint();
    }
  }
}
