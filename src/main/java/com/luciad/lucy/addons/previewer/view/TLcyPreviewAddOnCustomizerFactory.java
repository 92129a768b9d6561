package com.luciad.lucy.addons.previewer.view;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.previewer.view.CompositePreviewPanel;
import com.luciad.internal.lucy.gui.ActionBinder;
import com.luciad.internal.samples.common.ComponentSizes;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.beans.Customizer;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * <p>
 * A factory that creates a customizer that looks like a vcr for the
 * {@link com.luciad.lucy.addons.previewer.TLcyPreviewAddOn}.
 * </p>
 * <p>
 * This factory can be extended to customize the view for the particular needs of your application:
 * override the createComponent, insertComponent, createAction and insertAction methods to your liking.
 * </p>
 */

public class TLcyPreviewAddOnCustomizerFactory extends ALcyPreviewAddOnCustomizerFactory {

  private static final Insets titledPanelInsets = new Insets(0, 5, 5, 5);

  // Components
  /**
   * @deprecated This component is no longer created.
   */
  @Deprecated
  public static final int MAP_COMBO_BOX_COMPONENT = 0;
  /**
   * @deprecated This component is no longer created.
   */
  @Deprecated
  public static final int MODEL_LIST_COMPONENT = 1;

  // Actions
  public static final int SET_RANGE_BEGIN_TIME_ACTION = 2;
  public static final int SET_CURRENT_TIME_ACTION = 3;
  /**
   * Shares the value 15 with TIME_RANGE_PICKER_COMPONENT; createAction and createComponent are
   * separate switches, so both resolve.
   */
  public static final int SET_CURRENT_TIME_NAMED_ACTION = 15;
  public static final int SET_RANGE_END_TIME_ACTION = 4;

  // Components
  public static final int PLAYBACK_COMPONENT = 5;
  public static final int TIME_SEEK_COMPONENT = 6;
  public static final int STATUS_LABEL_COMPONENT = 7;
  public static final int CPU_USAGE_COMPONENT = 8;
  public static final int TIME_FACTOR_COMPONENT = 9;
  public static final int TIME_SLIDER_COMPONENT = 10;
  public static final int CURRENT_TIME_LABEL_COMPONENT = 11;
  public static final int TIME_RANGE_SLIDER_COMPONENT = 12;
  /**
   * TIME_RANGE_PICKER_COMPONENT and SET_CURRENT_TIME_NAMED_ACTION have the same value.
   */
  public static final int TIME_RANGE_PICKER_COMPONENT = 15;
  public static final int BEGIN_TIME_LABEL_COMPONENT = 13;
  public static final int END_TIME_LABEL_COMPONENT = 14;
  /**
   * These panels are created lazily by the addTo* helpers and cleared in finalizeCreation, so each
   * customizer gets fresh panels.
   */
  private JPanel playbackPanel;
  private JPanel timeControlPanel;
  private JPanel timeControlInnerPanel;
  private JPanel timeRangePanel;
  private JPanel rangeSliderPanel;
  private JPanel rangePickerPanel;
  private JPanel timeRangeLabelPanel;

  /**
   * Constructs a new customizer factory for {@link TLcyPreviewAddOn TLcyPreviewAddOn} instances.
   */
  public TLcyPreviewAddOnCustomizerFactory() {
  }

  /**
   * Constructs a new customizer factory for {@link TLcyPreviewAddOn TLcyPreviewAddOn} instances.
   *
   * @param aPreviewAddOn the preview add-on that will be associated with the customizer factory.
   * @param aLucyEnv      a Lucy environment.
   */
  public TLcyPreviewAddOnCustomizerFactory(TLcyPreviewAddOn aPreviewAddOn, ILcyLucyEnv aLucyEnv) {
    fPreviewAddOn = aPreviewAddOn;
    fLucyEnv = aLucyEnv;
  }

  /**
   * Creates a new customizer for {@link TLcyPreviewAddOn TLcyPreviewAddOn} instances.
   *
   * @return a new customizer for {@link TLcyPreviewAddOn TLcyPreviewAddOn} instances.
   */
  @Override
  public Customizer createPreviewAddOnCustomizer() {
    CompositePreviewPanel composite_customizer = new CompositePreviewPanel();
    composite_customizer.setLayout(new BoxLayout(composite_customizer, BoxLayout.PAGE_AXIS));

    // Both deprecated ids are still passed through createComponent and insertComponent so a
    // subclass can supply these components; by default createComponent returns null and nothing is
    // added.
    Component map_combo_component = createComponent(MAP_COMBO_BOX_COMPONENT, composite_customizer);
    insertComponent(MAP_COMBO_BOX_COMPONENT, map_combo_component, composite_customizer);

    Component model_list_component = createComponent(MODEL_LIST_COMPONENT, composite_customizer);
    insertComponent(MODEL_LIST_COMPONENT, model_list_component, composite_customizer);

    // The call order sets the layout: each group panel is appended to the page-axis container the
    // first time one of its ids is added, giving playback, then time control, then time range.
    addComponent(PLAYBACK_COMPONENT, composite_customizer);
    addComponent(TIME_SEEK_COMPONENT, composite_customizer);
    addComponent(STATUS_LABEL_COMPONENT, composite_customizer);
    addComponent(CPU_USAGE_COMPONENT, composite_customizer);
    addComponent(TIME_FACTOR_COMPONENT, composite_customizer);
    addComponent(TIME_SLIDER_COMPONENT, composite_customizer);
    addAction(SET_RANGE_BEGIN_TIME_ACTION, composite_customizer);
    addComponent(CURRENT_TIME_LABEL_COMPONENT, composite_customizer);
    addAction(SET_CURRENT_TIME_ACTION, composite_customizer);
    // The named action is created but insertAction places no button for it by default; a subclass
    // may place it.
    addAction(SET_CURRENT_TIME_NAMED_ACTION, composite_customizer);
    addAction(SET_RANGE_END_TIME_ACTION, composite_customizer);
    addComponent(TIME_RANGE_SLIDER_COMPONENT, composite_customizer);
    addComponent(TIME_RANGE_PICKER_COMPONENT, composite_customizer);
    addComponent(BEGIN_TIME_LABEL_COMPONENT, composite_customizer);
    addComponent(END_TIME_LABEL_COMPONENT, composite_customizer);

    // Set after all child customizers are attached, so the composite can hand the add-on to each
    // of them.
    composite_customizer.setObject(getPreviewAddOn());

    // Clears the panel fields so a later call to createPreviewAddOnCustomizer builds new panels
    // instead of adding to this customizer's.
    finalizeCreation(composite_customizer);

    return composite_customizer;
  }

  /**
   * Creates and adds a new action to the given preview container. This method
   * calls the createAction and insertAction methods.
   *
   * @param aID               the id of the action.
   * @param aPreviewContainer the container this action should be added to.
   */
  private void addAction(int aID, Container aPreviewContainer) {
    ILcdAction action = createAction(aID, aPreviewContainer);
    insertAction(aID, action, aPreviewContainer);
  }

  /**
   * Creates and adds a new component to the given preview container. This method
   * calls the createComponent and insertComponent methods.
   *
   * @param aID               the id of the component.
   * @param aPreviewContainer the container this component should be added to.
   */
  private void addComponent(int aID, Container aPreviewContainer) {
    Component component = createComponent(aID, aPreviewContainer);
    insertComponent(aID, component, aPreviewContainer);
  }

  /**
   * Called after all components and actions have been created and inserted. By default this
   * releases the panels that were used while building the customizer.
   *
   * @param aPreviewContainer the container holding all of the preview's components
   */
  protected void finalizeCreation(Container aPreviewContainer) {
    // playback panel
    playbackPanel = null;
    // time control panel
    timeControlPanel = null;
    timeControlInnerPanel = null;
    // time range panel
    timeRangePanel = null;
    rangeSliderPanel = null;
    rangePickerPanel = null;
    timeRangeLabelPanel = null;
  }

  /**
   * Creates and returns a new action with the given id.
   *
   * @param aID               the id of the action.
   * @param aPreviewContainer the panel which will contain all of the preview's action components.
   * @return a new action with the given id.
   */
  protected ILcdAction createAction(int aID, Container aPreviewContainer) {
    // Unknown ids return null, which insertAction ignores.
    ILcdAction action = null;
    switch (aID) {
      case SET_RANGE_BEGIN_TIME_ACTION:
        SetRangeBeginTimeAction set_start_action = new SetRangeBeginTimeAction(getLucyEnv());
        set_start_action.setPreviewAddOn(getPreviewAddOn());
        action = set_start_action;
        break;
      case SET_CURRENT_TIME_ACTION:
        SetCurrentTimeAction set_current_action = new SetCurrentTimeAction(getLucyEnv());
        set_current_action.setPreviewAddOn(getPreviewAddOn());
        action = set_current_action;
        break;
      case SET_CURRENT_TIME_NAMED_ACTION:
        SetCurrentTimeAction set_named_action = new SetCurrentTimeAction(getLucyEnv());
        set_named_action.setNamed(true);
        set_named_action.setPreviewAddOn(getPreviewAddOn());
        action = set_named_action;
        break;
      case SET_RANGE_END_TIME_ACTION:
        SetRangeEndTimeAction set_end_action = new SetRangeEndTimeAction(getLucyEnv());
        set_end_action.setPreviewAddOn(getPreviewAddOn());
        action = set_end_action;
        break;
      default:
        break;
    }
    return action;
  }

  /**
   * Adds and initializes the given action to the given preview container.
   *
   * @param aID               the id of the action.
   * @param aAction           the action that will be added to the container.
   * @param aPreviewContainer the panel which will contain all of the preview's action components.
   */
  protected void insertAction(int aID, ILcdAction aAction, Container aPreviewContainer) {
    if (aAction != null) {
      switch (aID) {
        case SET_RANGE_BEGIN_TIME_ACTION:
          AbstractButton button = new JButton();
          // Binds the action to the button.
          new ActionBinder(button, aAction);
          addToTimeControlPanel(aID, button, aPreviewContainer);
          break;
        case SET_CURRENT_TIME_ACTION:
          AbstractButton button1 = new JButton();
          // Only the current-time button is made square.
          ComponentSizes.makeSquare(button1);
          // Binds the action to the button.
          new ActionBinder(button1, aAction);
          addToTimeControlPanel(aID, button1, aPreviewContainer);
          break;
        case SET_RANGE_END_TIME_ACTION:
          AbstractButton button2 = new JButton();
          new ActionBinder(button2, aAction);
          addToTimeControlPanel(aID, button2, aPreviewContainer);
          break;
        case SET_CURRENT_TIME_NAMED_ACTION:
          break;
        default:
          break;
      }
    }
  }

  /**
   * Creates and returns a new component with the given id.
   *
   * @param aID               the id of the component.
   * @param aPreviewContainer the panel which will contain all of the preview's super components.
   * @return a new component with the given id.
   */
  protected Component createComponent(int aID, Container aPreviewContainer) {
    Component component = null;
    switch (aID) {
      case MAP_COMBO_BOX_COMPONENT:
        break;
      case MODEL_LIST_COMPONENT:
        break;
      case PLAYBACK_COMPONENT:
        PlaybackComponent playback_component = new PlaybackComponent();
        attachCustomizer(aPreviewContainer, playback_component);
        component = playback_component;
        break;
      case TIME_SEEK_COMPONENT:
        TimeSeekPanel time_seek_component = new TimeSeekPanel(getLucyEnv());
        attachCustomizer(aPreviewContainer, time_seek_component);
        component = time_seek_component;
        break;
      case STATUS_LABEL_COMPONENT:
        StatusLabelComponent status_label = new StatusLabelComponent();
        attachCustomizer(aPreviewContainer, status_label);
        component = status_label;
        break;
      case CPU_USAGE_COMPONENT:
        CpuUsageComponent cpu_usage = new CpuUsageComponent(getLucyEnv());
        attachCustomizer(aPreviewContainer, cpu_usage);
        component = cpu_usage;
        break;
      case TIME_FACTOR_COMPONENT:
        TimeFactorComboBox time_factor_combo = new TimeFactorComboBox(getLucyEnv());
        attachCustomizer(aPreviewContainer, time_factor_combo);
        component = time_factor_combo;
        break;
      case TIME_SLIDER_COMPONENT:
        PreviewTimeSlider time_slider = new PreviewTimeSlider();
        attachCustomizer(aPreviewContainer, time_slider);
        component = time_slider;
        break;
      case CURRENT_TIME_LABEL_COMPONENT:
        CurrentTimeLabel lcd_time_label = new CurrentTimeLabel();
        attachCustomizer(aPreviewContainer, lcd_time_label);
        component = lcd_time_label;
        break;
      case TIME_RANGE_SLIDER_COMPONENT:
        TimeRangeSlider time_range_slider = new TimeRangeSlider();
        attachCustomizer(aPreviewContainer, time_range_slider);
        component = time_range_slider;
        break;
      case BEGIN_TIME_LABEL_COMPONENT:
        BeginTimeLabel begin_time_label = new BeginTimeLabel();
        attachCustomizer(aPreviewContainer, begin_time_label);
        component = begin_time_label;
        break;
      case END_TIME_LABEL_COMPONENT:
        EndTimeLabel end_time_label = new EndTimeLabel();
        attachCustomizer(aPreviewContainer, end_time_label);
        component = end_time_label;
        break;
      case TIME_RANGE_PICKER_COMPONENT:
        // Requires a Lucy environment; with none set this throws a NullPointerException.
        TimeRangePicker time_range_picker = new TimeRangePicker(getLucyEnv().getCombinedMapManager());
        attachCustomizer(aPreviewContainer, time_range_picker);
        component = time_range_picker;
        break;
      default:
        break;
    }
    return component;
  }

  /**
   * Adds and initializes the given component to the given preview container.
   *
   * @param aID               the id of the component.
   * @param aComponent        the component that will be added to the container.
   * @param aPreviewContainer the container that will contain all of the preview's components.
   */
  protected void insertComponent(int aID, Component aComponent, Container aPreviewContainer) {
    // Null components, such as those of the deprecated ids, are skipped silently.
    if (aComponent != null) {
      if (aID == MAP_COMBO_BOX_COMPONENT) {
        // The BorderLayout constraints only take effect in a container using BorderLayout; the
        // default container uses BoxLayout.
        aPreviewContainer.add(aComponent, BorderLayout.NORTH);
      } else if (aID == MODEL_LIST_COMPONENT) {
        aPreviewContainer.add(
                TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(
                        "Models",
                        new JScrollPane(aComponent),
                        titledPanelInsets
                ),
                BorderLayout.CENTER
        );
      } else if (aID == PLAYBACK_COMPONENT
                 || aID == TIME_SEEK_COMPONENT || aID == STATUS_LABEL_COMPONENT
                 || aID == CPU_USAGE_COMPONENT || aID == TIME_FACTOR_COMPONENT) {
        addToPlaybackPanel(aID, aComponent, aPreviewContainer);
      } else if (aID == TIME_SLIDER_COMPONENT || aID == CURRENT_TIME_LABEL_COMPONENT) {
        addToTimeControlPanel(aID, aComponent, aPreviewContainer);
      } else if (aID == TIME_RANGE_SLIDER_COMPONENT || aID == TIME_RANGE_PICKER_COMPONENT
                 || aID == BEGIN_TIME_LABEL_COMPONENT || aID == END_TIME_LABEL_COMPONENT) {
        addToTimeRangePanel(aID, aComponent, aPreviewContainer);
      } else {
        aPreviewContainer.add(aComponent);
      }
    }
  }

  /**
   * The Playback panel is added to the container the first time any playback id is seen, which
   * fixes its position among the groups.
   */
  private void addToPlaybackPanel(int aID, Component aComponent, Container aPreviewPanel) {
    // create playback panel and add it to the customizer panel
    if (playbackPanel == null) {
      playbackPanel = new JPanel();
      playbackPanel.setLayout(new BoxLayout(playbackPanel, BoxLayout.X_AXIS));
      final Component titledPanel = TLcyCommonWidgetFactory.getSharedInstance()
              .createTitledPanel(TLcyLang.getString("Playback"), playbackPanel, titledPanelInsets);

      final JPanel panel = new PreferredHeightPanel(new BorderLayout());
      panel.add(titledPanel, BorderLayout.CENTER);
      aPreviewPanel.add(panel);
    }
    if (aID == PLAYBACK_COMPONENT || aID == TIME_SEEK_COMPONENT) {
      playbackPanel.add(aComponent);
      // Struts keep 10 pixels after the playback and seek controls; glue after the status label
      // pushes the CPU usage and time factor controls to the right.
      playbackPanel.add(Box.createHorizontalStrut(10));
    } else if (aID == STATUS_LABEL_COMPONENT) {
      playbackPanel.add(aComponent);
      playbackPanel.add(Box.createHorizontalGlue());
    } else if (aID == CPU_USAGE_COMPONENT) {
      playbackPanel.add(aComponent);
      playbackPanel.add(Box.createHorizontalStrut(2));
    } else {
      playbackPanel.add(aComponent);
    }
  }

  private void addToTimeControlPanel(int aID, Component aComponent, Container aPreviewPanel) {
    // create time control panel and add it to the customizer panel
    if (timeControlPanel == null) {
      timeControlPanel = new JPanel(new BorderLayout());
      PreferredHeightPanel panel = new PreferredHeightPanel(new BorderLayout());
      final Component titledPanel = TLcyCommonWidgetFactory.getSharedInstance()
              .createTitledPanel(TLcyLang.getString("Time control"), timeControlPanel, titledPanelInsets);
      panel.add(titledPanel, BorderLayout.CENTER);
      aPreviewPanel.add(panel);
    }
    // Slider on top, begin and end buttons left and right, and the current time label with its
    // button in the center inner panel.
    if (aID == TIME_SLIDER_COMPONENT) {
      timeControlPanel.add(aComponent, BorderLayout.NORTH);
    } else if (aID == SET_RANGE_BEGIN_TIME_ACTION) {
      timeControlPanel.add(aComponent, BorderLayout.WEST);
    } else if (aID == CURRENT_TIME_LABEL_COMPONENT) {
      ensureTimeControlInnerPanel();
      timeControlInnerPanel.add(aComponent, BorderLayout.CENTER);
    } else if (aID == SET_CURRENT_TIME_ACTION) {
      ensureTimeControlInnerPanel();
      timeControlInnerPanel.add(aComponent, BorderLayout.EAST);
    } else if (aID == SET_RANGE_END_TIME_ACTION) {
      timeControlPanel.add(aComponent, BorderLayout.EAST);
    }
  }

  private void ensureTimeControlInnerPanel() {
    if (timeControlInnerPanel == null) {
      timeControlInnerPanel = new PreferredHeightPanel(new BorderLayout());
      // Relies on timeControlPanel already existing, which addToTimeControlPanel guarantees before
      // calling this.
      timeControlPanel.add(timeControlInnerPanel, BorderLayout.CENTER);
    }
  }

  private void addToTimeRangePanel(int aID, Component aComponent, Container aPreviewPanel) {
    // create time range panel and add it to the customizer panel
    if (timeRangePanel == null) {
      // Two rows: the slider with the picker on its left, then the begin and end labels, whose row
      // is created on first use.
      timeRangePanel = new JPanel(new GridLayout(2, 1));
      rangeSliderPanel = new JPanel(new BorderLayout());
      rangePickerPanel = new JPanel();
      rangePickerPanel.setLayout(new BoxLayout(rangePickerPanel, BoxLayout.X_AXIS));
      JPanel rangeSliderAndPick = new JPanel(new BorderLayout());
      rangeSliderAndPick.add(rangeSliderPanel, BorderLayout.CENTER);
      rangeSliderAndPick.add(rangePickerPanel, BorderLayout.WEST);
      timeRangePanel.add(rangeSliderAndPick);
      final Component titledPanel = TLcyCommonWidgetFactory.getSharedInstance()
              .createTitledPanel(TLcyLang.getString("Time range"), timeRangePanel, titledPanelInsets);

      final JPanel panel = new PreferredHeightPanel(new BorderLayout());
      panel.add(titledPanel, BorderLayout.CENTER);
      aPreviewPanel.add(panel);
    }
    if (aID == TIME_RANGE_SLIDER_COMPONENT) {
      rangeSliderPanel.add(aComponent);
    } else if (aID == TIME_RANGE_PICKER_COMPONENT) {
      rangePickerPanel.add(aComponent);
      rangePickerPanel.add(Box.createHorizontalStrut(5));
    } else if (aID == BEGIN_TIME_LABEL_COMPONENT) {
      ensureTimeRangeLabelPanel();
      timeRangeLabelPanel.add(aComponent, BorderLayout.WEST);
    } else if (aID == END_TIME_LABEL_COMPONENT) {
      ensureTimeRangeLabelPanel();
      timeRangeLabelPanel.add(aComponent, BorderLayout.EAST);
    } else {
      // Any other id would become an extra grid cell; with two fixed rows GridLayout then adds
      // columns instead.
      timeRangePanel.add(aComponent);
    }
  }

  private void ensureTimeRangeLabelPanel() {
    if (timeRangeLabelPanel == null) {
      timeRangeLabelPanel = new JPanel(new BorderLayout());
      timeRangePanel.add(timeRangeLabelPanel);
    }
  }

  /**
   * Helper method that will attach a child customizer to the given CompositePreviewPanel if
   * both are of the expected types.
   *
   * @param aPreviewPanel the composite preview panel
   * @param aComponent    the child customizer
   */
  private void attachCustomizer(Container aPreviewPanel, Component aComponent) {
    // Components that are not Customizers, or a container that is not a CompositePreviewPanel, are
    // added without linking to the add-on.
    if (aPreviewPanel instanceof CompositePreviewPanel) {
      if (aComponent instanceof Customizer) {
        ((CompositePreviewPanel) aPreviewPanel).addCustomizer(((Customizer) aComponent));
      }
    }
  }

  // Extension of JPanel whose minimum and maximum heights are its preferred height.
  private static class PreferredHeightPanel extends JPanel {
    public PreferredHeightPanel(LayoutManager aLayout) {
      super(aLayout);
    }

    @Override
    public Dimension getMaximumSize() {
      Dimension pref_size = getPreferredSize();
      return new Dimension(super.getMaximumSize().width, pref_size.height);
    }

    @Override
    public Dimension getMinimumSize() {
      Dimension pref_size = getPreferredSize();
      return new Dimension(super.getMinimumSize().width, pref_size.height);
    }
  }
}
