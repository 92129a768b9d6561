/*
 * Builds a composite customizer for the preview add-on by walking a fixed list of integer ids. For
 * each id it creates a component or action and places it in one of three titled sections:
 * playback, time control and time range. createComponent and createAction produce the objects and
 * register any Customizer with the composite. insertComponent and insertAction route them to
 * section helpers, which create their panels on first use. The section panels live in fields only
 * during one creation and are cleared at the end, so each call starts fresh sections.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.customizer.CompositeCustomizer;
import com.luciad.internal.lucy.gui.ActionBinder;
import com.luciad.internal.samples.common.SampleButtons;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.lucy.gui.SectionFactory;
import com.luciad.lucy.util.language.Language;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.beans.Customizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * To create customizers which contain the different customizers of the
 * preview add-on.
 */
public class TLcyPreviewAddOnCustomizerFactory extends AbstractSymbolAdapter {

  /**
   * Shared padding for every titled section: no gap on top and 5 pixels on the other three sides.
   */
  private static final java.awt.Insets SECTION_INSETS = new java.awt.Insets(0, 5, 5, 5);

  // customizer components
  /**
   * @deprecated This component is not being used by this factory anymore.
   */
  @Deprecated
  public static final int MAP_COMBO_BOX_COMPONENT = 0;
  /**
   * @deprecated This component is not being used by this factory anymore.
   */
  @Deprecated
  public static final int MODEL_LIST_COMPONENT = 1;

  // action buttons
  /** Icon for setting begin date. */
  public static final int SET_RANGE_BEGIN_TIME_ACTION = 2;
  /** Icon for setting current time. */
  public static final int SET_CURRENT_TIME_ACTION = 3;
  /** Icon for setting current time (named variant) */
  public static final int SET_CURRENT_TIME_NAMED_ACTION = 15;
  /** Icon for setting end date. */
  public static final int SET_RANGE_END_TIME_ACTION = 4;

  // playback
  public static final int PLAYBACK_COMPONENT = 5;
  public static final int TIME_SEEK_COMPONENT = 6;
  public static final int STATUS_LABEL_COMPONENT = 7;
  public static final int CPU_USAGE_COMPONENT = 8;
  public static final int TIME_FACTOR_COMPONENT = 9;

  // time control
  public static final int TIME_SLIDER_COMPONENT = 10;
  public static final int CURRENT_TIME_LABEL_COMPONENT = 11;

  // time range
  public static final int TIME_RANGE_SLIDER_COMPONENT = 12;
  /**
   * Shares the value 15 with SET_CURRENT_TIME_NAMED_ACTION; component ids and action ids are
   * resolved by separate methods, so the two never meet in one switch.
   */
  public static final int TIME_RANGE_PICKER_COMPONENT = 15;
  public static final int BEGIN_TIME_LABEL_COMPONENT = 13;
  public static final int END_TIME_LABEL_COMPONENT = 14;

  /**
   * These hold the section panels of the customizer being built; each one is created on first use
   * by its helper and reset by finalizeCreation.
   */
  private JPanel playbackPanel;
  private JPanel timeControlPanel;
  private JPanel timeControlCenterPanel;
  private JPanel timeRangePanel;
  private JPanel timeRangeCenterPanel;
  private JPanel timeRangeWestPanel;
  private JPanel timeRangeEastPanel;

  public TLcyPreviewAddOnCustomizerFactory() {
  }

  /**
   * Stores the add-on and the Lucy environment in inherited fields; the no-argument constructor
   * leaves them as the superclass sets them.
   */
  public TLcyPreviewAddOnCustomizerFactory(TLcyPreviewAddOn pAddOn, ILcyLucyEnv pLucyEnv) {
    this.fPreviewAddOn = pAddOn;
    this.fLucyEnv = pLucyEnv;
  }

  @Override
  public Customizer createPreviewAddOnCustomizer() {

    // With PAGE_AXIS the sections stack top to bottom, in the order in which each section receives
    // its first item below.
    CompositeCustomizer result = new CompositeCustomizer();
    result.setLayout(new BoxLayout(result, BoxLayout.PAGE_AXIS));

    // set up the map combobox and model list
    insertComponent(MAP_COMBO_BOX_COMPONENT, createComponent(MAP_COMBO_BOX_COMPONENT, result), result);
    // Neither this id nor MAP_COMBO_BOX_COMPONENT has a case in createComponent, so both yield
    // null and insertComponent adds nothing for them.
    insertComponent(MODEL_LIST_COMPONENT, createComponent(MODEL_LIST_COMPONENT, result), result);

    // playback section
    addComponent(PLAYBACK_COMPONENT, result);
    // Playback items appear left to right in the order added here, each followed by the spacing
    // chosen in addPlaybackComponent.
    addComponent(TIME_SEEK_COMPONENT, result);
    addComponent(STATUS_LABEL_COMPONENT, result);
    addComponent(CPU_USAGE_COMPONENT, result);
    addComponent(TIME_FACTOR_COMPONENT, result);

    // time control section
    addComponent(TIME_SLIDER_COMPONENT, result);
    // Time control items take BorderLayout regions picked in addTimeControlComponent, so their
    // order here decides only which call creates the section.
    addAction(SET_RANGE_BEGIN_TIME_ACTION, result);
    addComponent(CURRENT_TIME_LABEL_COMPONENT, result);
    addAction(SET_CURRENT_TIME_ACTION, result);
    // insertAction has no case for this id, so this action is created but gets no button.
    addAction(SET_CURRENT_TIME_NAMED_ACTION, result);
    addAction(SET_RANGE_END_TIME_ACTION, result);

    // time range section
    addComponent(TIME_RANGE_SLIDER_COMPONENT, result);
    // The picker sits left of the range slider in the first row of the time range grid.
    addComponent(TIME_RANGE_PICKER_COMPONENT,result);
    // The first of these two labels creates the second grid row, which holds both labels.
    addComponent(BEGIN_TIME_LABEL_COMPONENT, result);
    addComponent(END_TIME_LABEL_COMPONENT, result);

    // The add-on is passed only after every component has been registered through addToCustomizer.
    result.setObject(getPreviewAddOn());
    finalizeCreation(result);
    return result;
  }

  private void addAction(int pAction, Container pContainer) {
    // A null action from createAction is tolerated, because insertAction skips it.
    insertAction(pAction, createAction(pAction, pContainer), pContainer);
  }

  private void addComponent(int pComponent, Container pContainer) {
    // A null component from createComponent is tolerated, because insertComponent skips it.
    insertComponent(pComponent, createComponent(pComponent, pContainer), pContainer);
  }

  /**
   * Called by this factory after it finishes adding actions and components
   * to the customizer. This implementation sets all the internal components to null.
   *
   * @param pContainer the generated customizer
   */
  protected void finalizeCreation(Container pContainer) {
    // Without these resets, a second customizer built by the same factory would put its components
    // into the panels of the first one.
    playbackPanel = null;
    timeControlPanel = null;
    timeControlCenterPanel = null;
    timeRangePanel = null;
    timeRangeCenterPanel = null;
    timeRangeWestPanel = null;
    timeRangeEastPanel = null;
  }

  // action components

  /**
   * Returns the action that corresponds to the given action identifier.
   *
   * @param pAction       an action identifier
   * @param pContainer    the customizer to which the action will be added
   * @return the action that corresponds to the given action identifier.
   */
  protected ILcdAction createAction(int pAction, Container pContainer) {
    // Every action gets the factory's add-on; unknown ids, including all component ids, give null.
    switch (pAction) {
      case SET_RANGE_BEGIN_TIME_ACTION:
        SetRangeBeginTimeAction a1 = new SetRangeBeginTimeAction(getLucyEnv());
        a1.setPreviewAddOn(getPreviewAddOn());
        return a1;
      case SET_CURRENT_TIME_ACTION:
        SetCurrentTimeAction a2 = new SetCurrentTimeAction(getLucyEnv());
        a2.setPreviewAddOn(getPreviewAddOn());
        return a2;
      case SET_CURRENT_TIME_NAMED_ACTION:
        SetCurrentTimeAction a3 = new SetCurrentTimeAction(getLucyEnv());
        // The only difference from SET_CURRENT_TIME_ACTION is the named flag.
        a3.setNamed(true);
        a3.setPreviewAddOn(getPreviewAddOn());
        return a3;
      case SET_RANGE_END_TIME_ACTION:
        SetRangeEndTimeAction a4 = new SetRangeEndTimeAction(getLucyEnv());
        a4.setPreviewAddOn(getPreviewAddOn());
        return a4;
      default:
        return null;
    }
  }

  /**
   * Inserts the given action in the customizer.
   *
   * @param pAction       an action identifier
   * @param pActionObj    the action to be inserted (may be <code>null</code>)
   * @param pContainer    the customizer to which the action will be added
   */
  protected void insertAction(int pAction, ILcdAction pActionObj, Container pContainer) {
    // A null action produces no button and no section.
    if (pActionObj != null) {
      switch (pAction) {
        case SET_RANGE_BEGIN_TIME_ACTION:
          JButton b1 = new JButton();
          new ActionBinder(b1, pActionObj);
          addTimeControlComponent(pAction, b1, pContainer);
          break;
        case SET_CURRENT_TIME_ACTION:
          JButton b2 = new JButton();
          // Only the current-time button is made square; the begin and end buttons keep their
          // default shape.
          SampleButtons.makeSquare(b2);
          new ActionBinder(b2, pActionObj);
          addTimeControlComponent(pAction, b2, pContainer);
          break;
        case SET_RANGE_END_TIME_ACTION:
          JButton b4 = new JButton();
          new ActionBinder(b4, pActionObj);
          addTimeControlComponent(pAction, b4, pContainer);
          break;
      }
    }
  }

  // customizer components

  /**
   * Returns the customizer component that corresponds to the given component identifier.
   *
   * @param pComponent    a component identifier
   * @param pContainer    the customizer to which the component will be added
   * @return the customizer component that corresponds to the given component identifier.
   */
  protected Component createComponent(int pComponent, Container pContainer) {
    // Each case also registers the new component with the composite when it is a Customizer; ids
    // without a case, such as the two deprecated ones, return null.
    switch (pComponent) {
      case PLAYBACK_COMPONENT:
        PlaybackComponent comp1 = new PlaybackComponent();
        addToCustomizer(pContainer, comp1);
        return comp1;
      case TIME_SEEK_COMPONENT:
        TimeSeekComponent comp2 = new TimeSeekComponent(getLucyEnv());
        addToCustomizer(pContainer, comp2);
        return comp2;
      case STATUS_LABEL_COMPONENT:
        StatusLabelComponent comp3 = new StatusLabelComponent();
        addToCustomizer(pContainer, comp3);
        return comp3;
      case CPU_USAGE_COMPONENT:
        CpuUsageComponent comp4 = new CpuUsageComponent(getLucyEnv());
        addToCustomizer(pContainer, comp4);
        return comp4;
      case TIME_FACTOR_COMPONENT:
        TimeFactorComponent comp5 = new TimeFactorComponent(getLucyEnv());
        addToCustomizer(pContainer, comp5);
        return comp5;
      case TIME_SLIDER_COMPONENT:
        TimeSliderComponent comp6 = new TimeSliderComponent();
        addToCustomizer(pContainer, comp6);
        return comp6;
      case CURRENT_TIME_LABEL_COMPONENT:
        CurrentTimeLabelComponent comp7 = new CurrentTimeLabelComponent();
        addToCustomizer(pContainer, comp7);
        return comp7;
      case BEGIN_TIME_LABEL_COMPONENT:
        BeginTimeLabelComponent comp8 = new BeginTimeLabelComponent();
        addToCustomizer(pContainer, comp8);
        return comp8;
      case END_TIME_LABEL_COMPONENT:
        EndTimeLabelComponent comp9 = new EndTimeLabelComponent();
        addToCustomizer(pContainer, comp9);
        return comp9;
      case TIME_RANGE_SLIDER_COMPONENT:
        TimeRangeSliderComponent comp10 = new TimeRangeSliderComponent();
        addToCustomizer(pContainer, comp10);
        return comp10;
      case TIME_RANGE_PICKER_COMPONENT:
        // Its constructor builds the menu with no add-on, so the panel starts with an empty action
        // bar until setObject supplies an add-on.
        PreviewAddOnPanel previewRangePanel = new PreviewAddOnPanel(getLucyEnv().getMapManager());
        addToCustomizer(pContainer, previewRangePanel);
        return previewRangePanel;
    }
    return null;
  }

  /**
   * Inserts the given component in the customizer.
   *
   * @param pComponent    a component identifier
   * @param pComponentObj the component to be inserted (may be <code>null</code>)
   * @param pContainer    the customizer to which the component will be added
   */
  protected void insertComponent(int pComponent, Component pComponentObj, Container pContainer) {
    // A null component adds nothing, not even an empty section.
    if (pComponentObj != null) {
      if (pComponent == MAP_COMBO_BOX_COMPONENT) {
        pContainer.add(pComponentObj, BorderLayout.NORTH);
      } else if (pComponent == MODEL_LIST_COMPONENT) {
        pContainer.add(SectionFactory.getInstance().createSection("Models",
                                                                       new JScrollPane(pComponentObj),
                                                                       SECTION_INSETS),
                       BorderLayout.CENTER);
      } else if (pComponent == PLAYBACK_COMPONENT ||
                               pComponent == TIME_SEEK_COMPONENT ||
                               pComponent == STATUS_LABEL_COMPONENT ||
                               pComponent == CPU_USAGE_COMPONENT ||
                               pComponent == TIME_FACTOR_COMPONENT) {
        addPlaybackComponent(pComponent, pComponentObj, pContainer);
      } else if (pComponent == TIME_SLIDER_COMPONENT ||
                               pComponent == CURRENT_TIME_LABEL_COMPONENT) {
        addTimeControlComponent(pComponent, pComponentObj, pContainer);
      } else if (pComponent == TIME_RANGE_SLIDER_COMPONENT || pComponent == TIME_RANGE_PICKER_COMPONENT ||
                 pComponent == BEGIN_TIME_LABEL_COMPONENT||
                 pComponent == END_TIME_LABEL_COMPONENT) {
        addTimeRangeComponent(pComponent, pComponentObj, pContainer);
      } else {
        // Any id outside every section list is added straight to the container, below the sections
        // already there.
        pContainer.add(pComponentObj);
      }
    }
  }

  private void addPlaybackComponent(int pComponent, Component pComponentObj, Container pContainer) {
    // The first playback item creates the section: a horizontal box inside a titled section,
    // wrapped and appended to the container.
    if (playbackPanel == null) {
      playbackPanel = new JPanel();
      playbackPanel.setLayout(new BoxLayout(playbackPanel, BoxLayout.X_AXIS));
      Component scrollController2 = SectionFactory.getInstance().createSection(Language.getString("Playback"), playbackPanel, SECTION_INSETS);

      JPanel playPanel = new DomainObjectWrapper(new BorderLayout());
      playPanel.add(scrollController2, BorderLayout.CENTER);
      pContainer.add(playPanel);
    }

    // special decoration
    if (pComponent == PLAYBACK_COMPONENT ||
        pComponent == TIME_SEEK_COMPONENT) {
      // A 10-pixel strut follows the playback and seek components.
      playbackPanel.add(pComponentObj);
      playbackPanel.add(Box.createHorizontalStrut(10));
    } else if (pComponent == STATUS_LABEL_COMPONENT) {
      playbackPanel.add(pComponentObj);
      // The glue after the status label pushes the CPU usage and time factor items to the right
      // edge.
      playbackPanel.add(Box.createHorizontalGlue());
    } else if (pComponent == CPU_USAGE_COMPONENT) {
      playbackPanel.add(pComponentObj);
      // A 2-pixel strut separates CPU usage from the time factor.
      playbackPanel.add(Box.createHorizontalStrut(2));
    } else {
      playbackPanel.add(pComponentObj);
    }
  }

  private void addTimeControlComponent(int pComponent, Component pComponentObj, Container pContainer) {
    // The first item of either kind, component or action button, creates the time control section.
    if (timeControlPanel == null) {
      timeControlPanel = new JPanel(new BorderLayout());
      DomainObjectWrapper panel = new DomainObjectWrapper(new BorderLayout());
      panel.add(SectionFactory.getInstance().createSection(Language.getString("Time control"),
                                                           timeControlPanel,
                                                           SECTION_INSETS),
                BorderLayout.CENTER);
      pContainer.add(panel);
    }

    // special decoration
    if (pComponent == TIME_SLIDER_COMPONENT) {
      // Layout: slider on top, begin button on the left, end button on the right, and the centre
      // split between the current time label and its button.
      timeControlPanel.add(pComponentObj, BorderLayout.NORTH);
    } else if (pComponent == SET_RANGE_BEGIN_TIME_ACTION) {
      timeControlPanel.add(pComponentObj, BorderLayout.WEST);
    } else if (pComponent == CURRENT_TIME_LABEL_COMPONENT) {
      // BorderLayout centre holds one component, so the label and the current-time button share a
      // nested panel.
      ensureTimeControlCenter();
      timeControlCenterPanel.add(pComponentObj, BorderLayout.CENTER);
    } else if (pComponent == SET_CURRENT_TIME_ACTION) {
      ensureTimeControlCenter();
      timeControlCenterPanel.add(pComponentObj, BorderLayout.EAST);
    } else if (pComponent == SET_RANGE_END_TIME_ACTION) {
      timeControlPanel.add(pComponentObj, BorderLayout.EAST);
    }
  }

  /**
   * Requires timeControlPanel to exist; it is called only after addTimeControlComponent has
   * created that panel.
   */
  private void ensureTimeControlCenter() {
    if (timeControlCenterPanel == null) {
      timeControlCenterPanel = new DomainObjectWrapper(new BorderLayout());
      timeControlPanel.add(timeControlCenterPanel, BorderLayout.CENTER);
    }
  }

  private void addTimeRangeComponent(int pComponent, Component pComponentObj, Container pContainer) {
    if (timeRangePanel == null) {
      // Two-row grid: the first row holds the slider and the picker, and ensureTimeRangeEnd adds
      // the label row as the second row.
      timeRangePanel = new JPanel(new GridLayout(2, 1));
      timeRangeCenterPanel = new JPanel(new BorderLayout());
      timeRangeWestPanel = new JPanel();
      timeRangeWestPanel.setLayout(new BoxLayout(timeRangeWestPanel, BoxLayout.X_AXIS));
      JPanel panel = new JPanel(new BorderLayout());
      panel.add(timeRangeCenterPanel, BorderLayout.CENTER);
      panel.add(timeRangeWestPanel, BorderLayout.WEST);
      // The slider and picker row is added first, so it stays the top row whatever order the items
      // arrive in.
      timeRangePanel.add(panel);
      Component scrollController1 = SectionFactory.getInstance().createSection(Language.getString("Time range"),
                                                                               timeRangePanel,
                                                                               SECTION_INSETS);
      DomainObjectWrapper panel2 = new DomainObjectWrapper(new BorderLayout());
      panel2.add(scrollController1, BorderLayout.CENTER);
      pContainer.add(panel2);
    }

    // special decoration
    if (pComponent == TIME_RANGE_SLIDER_COMPONENT) {
      timeRangeCenterPanel.add(pComponentObj);
    } else if (pComponent == TIME_RANGE_PICKER_COMPONENT) {
      timeRangeWestPanel.add(pComponentObj);
      // A 5-pixel gap separates the picker from the slider.
      timeRangeWestPanel.add(Box.createHorizontalStrut(5));
    } else if (pComponent == BEGIN_TIME_LABEL_COMPONENT) {
      ensureTimeRangeEnd();
      timeRangeEastPanel.add(pComponentObj, BorderLayout.WEST);
    } else if (pComponent == END_TIME_LABEL_COMPONENT) {
      ensureTimeRangeEnd();
      timeRangeEastPanel.add(pComponentObj, BorderLayout.EAST);
    } else {
      // Any other id would become a further cell of the grid.
      timeRangePanel.add(pComponentObj);
    }
  }

  /**
   * Requires timeRangePanel to exist; it is called only after addTimeRangeComponent has created
   * that panel.
   */
  private void ensureTimeRangeEnd() {
    if (timeRangeEastPanel == null) {
      timeRangeEastPanel = new JPanel(new BorderLayout());
      timeRangePanel.add(timeRangeEastPanel);
    }
  }

  private void addToCustomizer(Container pContainer, Component pComponent) {
    // Only registers, and only when the container is a CompositeCustomizer and the component is a
    // Customizer; placing the component in the layout is left to insertComponent.
    if (pContainer instanceof CompositeCustomizer && pComponent instanceof Customizer) {
      ((CompositeCustomizer) pContainer).addCustomizer((Customizer) pComponent);
    }
  }
}
