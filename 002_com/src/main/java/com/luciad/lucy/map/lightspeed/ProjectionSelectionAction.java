/*
 * Action that shows a projection chooser. Each time it runs, or is asked for its toolbar
 * representation, it builds a new TransformationSelector from the projection properties under
 * projectionName. It then installs an action bar under ACTION_BAR_KEY owned by that selector and
 * returns the selector's component. actionPerformed shows this component in a dialog with a single
 * Close option, while in a toolbar the wrapped component replaces the default one.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ActionBarBuilder;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;
import com.luciad.lucy.gui.ComponentWrapper;
import com.luciad.lucy.gui.ToolBar;
import com.luciad.lucy.gui.TransformationSelector;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;

class ProjectionSelectionAction extends com.luciad.gui.ALcdAction implements ILcyCustomizableRepresentationAction {

  private final ILcyLucyEnv application;
  private final ALcyProperties projectionRepository;
  private final String projectionName;
  private MapComponent actionBar;

  static final String ACTION_BAR_KEY = "projectionActionBar";

  public ProjectionSelectionAction(ILcyLucyEnv aApplication, ALcyProperties aProjectionRepository, String aName, MapComponent aActionBar) {
    application = aApplication;
    projectionRepository = aProjectionRepository;
    projectionName = aName;
    actionBar = aActionBar;
  }

  @Override
  public void actionPerformed(ActionEvent e) {

    // The frame found from the event parents the dialog, and the dialog's return value is not
    // used.
    Frame frame = com.luciad.gui.TLcdAWTUtil.findParentFrame(e);
    FileDialogs.getInstance(application).showOptionDialog(frame, createProjectionPanel(),
                                                          Language.getString("Select projection"),
                                                          new String[]{Language.getString("Close")},
                                                          Language.getString("Close"));
  }

  private Component createProjectionPanel() {
    TransformationSelector transformationSelector = new TransformationSelector();
    transformationSelector.setProperties(projectionRepository.subset(projectionName));
    transformationSelector.setAutoHide(true);
    // Runs on every panel build, so each dialog or toolbar panel gets its own installed action bar
    // with its own selector as owner.
    ActionBarBuilder.forManager(application.getUserInterfaceManager().getActionBarManager())
      .actionBar(ACTION_BAR_KEY, actionBar)
      .owner(transformationSelector)
      .build()
      .install();

    return transformationSelector.getComponent();
  }

  @Override
  public Component customizeRepresentation(Component aComponent, com.luciad.gui.ILcdAction aMenuAction, ILcyActionBar aActionBar) {
    // Any other kind of action bar keeps the component it was given.
    if (aActionBar instanceof ToolBar) {
      return ComponentWrapper.wrap(createProjectionPanel());
    }
    return aComponent;
  }
}
