/*
 * Abstract Swing helper that holds a tooltip panel and an edit/close button panel for one view
 * context and controller. Subclasses supply the layer collections, build and refresh the content,
 * and apply the two sets that LayerSetAssigner computes. show() may first recompute the sets, then
 * either hands baseView to the view context or prepares content, hooks the shared
 * LayerChangeListener onto every layer and the controller, and shows the tooltip. dispose()
 * removes those listeners, the attached panel and the tooltip.
 */
package com.luciad.internal.samples.common.layerset;

import com.luciad.gui.S;
import com.luciad.gui.U;
import com.luciad.gui.r;
import com.luciad.gui.swing.O;
import com.luciad.gui.swing.af;
import com.luciad.internal.samples.common.HaloLabel;
import com.luciad.internal.samples.common.SwingUtil;
import com.luciad.internal.samples.common.gui.ColoredBorder;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.view.lightspeed.c.e_2;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.layer.p;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class offers a basic GUI, that shows two buttons.
 * Use the "Edit" button to recalculate all layer sets.
 * Use the "close" button to restore the base view.
 */
abstract class LayerSetPanel<T extends e_2> {

  /**
   * Labels built with truncation on are cut past this length, so a 20-character text becomes its
   * first 17 characters plus "...", 20 characters in all.
   */
  private static final int MAX_LABEL_LENGTH = 17;
  private static final ColoredBorder PANEL_BORDER = new ColoredBorder(new Color(0.3f, 0.3f, 0.3f, .5f), 10);

  /**
   * One listener instance goes to the view context, the controller and each layer, so dispose can
   * remove exactly the instance that was added.
   */
  private final LayerChangeListener layerListener = new LayerChangeListener(this);

  private JPanel attachedPanel;
  /**
   * Layers that got layerListener in show(); LayerChangeListener checks event layers against it,
   * and dispose() empties it. Being a list, it keeps a layer once per collection it appears in.
   */
  final List<p> registeredLayers = new ArrayList<>();

  final T controller;
  final e_2 baseView;
  final ILspAWTView viewContext;

  private final JPanel tooltipPanel;
  private ILcdStringTranslator translator;

  private boolean enabled = true;

  private JPanel buttonPanel;

  public JPanel getButtonPanel() {
    return buttonPanel;
  }

  /**
   * aTranslator must be non-null, since it translates the initial message before it is stored;
   * layerListener is handed to the view context only after every field is set.
   */
  protected LayerSetPanel(ILspAWTView viewContext, T controller, e_2 baseView, String anInitialMessage, ILcdStringTranslator aTranslator) {
    this.viewContext = viewContext;
    this.controller = controller;
    this.baseView = baseView;

    tooltipPanel = new JPanel(new BorderLayout());
    tooltipPanel.setName("tooltip");
    tooltipPanel.setBorder(PANEL_BORDER);
    // Passing false disables truncation, so the initial message is shown in full however long it
    // is.
    tooltipPanel.add(createLabel(aTranslator.translate(anInitialMessage), false));
    makeTransparent(tooltipPanel);

    buttonPanel = createButtonPanel();
    translator = aTranslator;

    this.viewContext.a(layerListener);
  }

  //region Button panel

  private JPanel createButtonPanel() {
    JButton editButton = createButton(S.b("edit", U.kAD, S.aXH()));
    editButton.addActionListener(new EditActionListener(this));

    JButton closeButton = createButton(S.b("close", U.kAD, S.aXH()));
    closeButton.addActionListener(new CloseActionListener(this));

    JPanel result = new JPanel();
    // Horizontal row: edit button, a 5-pixel gap, then the close button.
    result.setLayout(new BoxLayout(result, BoxLayout.X_AXIS));
    result.add(editButton);
    result.add(Box.createRigidArea(new Dimension(5, 0)));
    result.add(closeButton);

    // make content pane transparent for the buttons
    makeTransparent(result);
    return result;
  }

  private JButton createButton(com.luciad.gui.j named) {
    JButton button = new JButton();
    // These four calls remove the border, fill, focus ring and opaque background so only the icon
    // is drawn.
    button.setBorderPainted(false);
    button.setContentAreaFilled(false);
    button.setFocusPainted(false);
    button.setOpaque(false);
    button.setIcon(new af(named));
    SwingUtil.makeSquare(button);
    return button;
  }

  //endregion

  public boolean show() {
    // When disabled, the existing layer assignment is kept and only the display steps below run.
    if (enabled) {
      processLayerSets();
    }

    // Only the outer list is checked: a list holding empty collections still counts as non-empty
    // and takes the display branch.
    if (getLayers().isEmpty()) {
      viewContext.a(baseView);
      return false;
    } else {
      prepareContent();

      // register listeners on all layers and the controller
      addLayerListeners(getLayers());
      // The controller gets the listener too, so its "layers" or "label" changes refresh content
      // while it is the view context's active controller.
      controller.addPropertyChangeListener(layerListener);

      // show tooltip
      showTooltip();

      return true;
    }
  }

  protected String getFirstSetName() {
    return "Set 1";
  }

  protected String getSecondSetName() {
    return "Set 2";
  }

  final void processLayerSets() {
    String name1 = getFirstSetName();
    String name2 = getSecondSetName();

    // Both set names must map to a set in the result, since the sizes are read without a null
    // check.
    Map<String, Set<p>> sets = LayerSetAssigner.assign(controller.getName(), name1, name2, viewContext,
                                                       getLayers(), translator);
    Set<p> layers1 = sets.get(name1);
    Set<p> layers2 = sets.get(name2);
    // Changes are applied only if at least one layer was assigned; sizes 0 and 3 apply, sizes 0
    // and 0 return early.
    if (layers1.size() + layers2.size() < 1) {
      return;
    }

    applySetChanges(layers1, layers2);
  }

  protected abstract List<Collection<p>> getLayers();

  protected abstract void applySetChanges(Set<p> layers1, Set<p> layers2);

  /**
   * Remove all listeners. If panel was registered to the view context, it is removed from there too.
   */
  public void dispose() {
    controller.removePropertyChangeListener(layerListener);
    // attachedPanel is only set by subclasses via setAttachedPanel; nulling it makes a repeated
    // dispose skip this removal.
    if (attachedPanel != null) {
      r.b(getViewContext().fsL(), attachedPanel);
      attachedPanel = null;
    }
    // Each registered layer loses the listener before the list is cleared, so a later show()
    // starts from an empty list.
    for (p layer : registeredLayers) {
      layer.removePropertyChangeListener(layerListener);
    }
    registeredLayers.clear();
    hideTooltip();
  }

  private void addLayerListeners(List<Collection<p>> layerSets) {
    for (int i = 0; i < layerSets.size(); i++) {
      Collection<p> set = layerSets.get(i);
      for (p layer : set) {
        layer.addPropertyChangeListener(layerListener);
        registeredLayers.add(layer);
      }
    }
  }

  protected ILspAWTView getViewContext() {
    return viewContext;
  }

  protected T getController() {
    return controller;
  }

  protected JPanel getAttachedPanel() {
    return attachedPanel;
  }

  protected void setAttachedPanel(JPanel panel) {
    attachedPanel = panel;
  }

  protected abstract void prepareContent();

  protected abstract void refreshContent();

  public void showTooltip() {
    r.a(getViewContext().fsL(), tooltipPanel, O.kMv);
  }

  public void hideTooltip() {
    r.b(getViewContext().fsL(), tooltipPanel);
  }

  void makeTransparent(JComponent component) {
    // A fully transparent color plus setOpaque(false) keeps Swing from painting any background
    // behind the component.
    component.setBackground(new Color(0f, 0f, 0f, 0f));
    component.setOpaque(false);
  }

  protected JPanel createContainerPanel() {
    // This local shadows the field; each call returns a new bordered, transparent horizontal panel
    // rather than the tooltip panel.
    JPanel tooltipPanel = new JPanel();
    tooltipPanel.setLayout(new BoxLayout(tooltipPanel, BoxLayout.X_AXIS));
    tooltipPanel.setBorder(PANEL_BORDER);
    makeTransparent(tooltipPanel);
    return tooltipPanel;
  }

  JLabel createLabel(String text, boolean showTooltipIfTruncated) {
    String original = text;
    // Truncation needs both an over-long text and the flag; a 17-character text is never cut.
    if (text.length() > MAX_LABEL_LENGTH && showTooltipIfTruncated) {
      text = text.substring(0, MAX_LABEL_LENGTH) + "...";
    }
    HaloLabel aLabel = new HaloLabel(text);
    aLabel.setTextColor(new Color(1, 1, 1, 0.9f));
    aLabel.setHaloColor(new Color(0.3f, 0.3f, 0.3f, 0.7f));
    // A tooltip carrying the full text is added only when the text was cut.
    if (!original.equals(text)) {
      aLabel.setToolTipText(original);
    }
    makeTransparent(aLabel);
    return aLabel;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public ILcdStringTranslator getStringTranslator(){
    return translator;
  }

  public void setEnabled(boolean enabled) {
    // Only read at the start of show(), so a change takes effect on the next show call.
    this.enabled = enabled;
  }
}
