/*
 * Hosts a multi-step wizard. showStep swaps the step's component into the content area, moves the
 * change listener to that step, refreshes the title, buttons and sidebar step list, and can repack
 * the window. Button clicks reach next, back, finish and cancel through WizardButtonListener, and
 * each move updates the wizardState property. Steps left by next are stacked in history, together
 * with context snapshots when keepHistory is on, so that back can restore both. setFirstStep, and
 * setContext if the steps need one, must be called before reset starts the run.
 */
package com.luciad.internal.lucy.luciadx.gui.swing.wizard.wizard;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Window;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * The Wizard displays the current step with an optional left sidebar that
 * shows the steps in this Wizard. For each of the steps a class
 * implementing WizardStep must be created, the easiest way by subclassing
 * WizardPage.
 */
public class Wizard extends javax.swing.JPanel {

  /**
   * Reports context clone failures and a missing parent window when packing.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(Wizard.class.getName());
  /**
   * Finished by clicking the finish button.
   */
  public static final int STATE_FINISHED = 0;

  /**
   * Cancelled by clicking the cancel button.
   */
  public static final int STATE_CANCELLED = 1;

  /**
   * The user can advance to the next step, handled automatically.
   */
  public static final int STATE_NEXT = 2;

  /**
   * The wizard has just started.
   */
  public static final int STATE_START = 3;

  /**
   * Both text colours are white, so a selected step label stands out only through its opaque
   * highlight background.
   */
  private static final Color textColor = Color.white;
  private static final Color highlightTextColor = Color.white;

  private static final Color highlightBackground =new Color(0x3E1885);

  /**
   * The title label holds the current step's title; the subtitle label below the separator holds
   * the step's description.
   */
  private JLabel titleLabel;
  private JLabel subtitleLabel;
  /**
   * Package visible so WizardButtonListener can tell the buttons apart by identity.
   */
  JButton nextButton = new JButton(TLcyLang.getString(" Next > "));
  JButton backButton = new JButton(TLcyLang.getString(" < Back "));
  JButton finishButton = new JButton(TLcyLang.getString("Finish"));
  JButton cancelButton = new JButton(TLcyLang.getString("Cancel"));
  JButton helpButton = new JButton(TLcyLang.getString("Help"));

  /**
   * The component currently in the centre of contentPanel. It is removed before the next step's
   * component is added, and it stays null when a step returns no component.
   */
  private Component currentStepComponent;

  /**
   * Handed to each step as that step is shown. With keepHistory on, back replaces it with the
   * snapshot stored when the restored step was left.
   */
  private WizardContext context;
  
  /**
   * Changed only through setState, so each change is announced as the wizardState property.
   */
  private int state = STATE_START;

  private boolean keepHistory = false;
  private boolean autoPack = true;
  /**
   * Read only by updateSidebar, so a change shows up at the next reset.
   */
  private boolean sidebarVisible = true;
  private boolean showHelp = true;
  private boolean cancelEnabled = true;
  private boolean backEnabled = true;

  /**
   * A single panel reused for the whole run; updateStepList clears and refills it, and each new
   * sidebar embeds it.
   */
  private JPanel stepListPanel = new JPanel();

  /**
   * Built by updateSidebar; it is null before the first reset and after the step list is hidden.
   */
  private JPanel sidebar;
  private JComponent sidebarFooter = null;

  private WizardStep startStep;
  /**
   * Holds the steps left by next(). With keepHistory on, each step is followed by a context
   * snapshot or null, so back() pops two entries.
   */
  private Stack history = new Stack();

  /**
   * Null until the first showStep, so updateButtons, next and back all need reset to have run
   * first.
   */
  WizardStep currentStep;
  private WizardStepChangeListener stepChangeListener = new WizardStepChangeListener(this);

  private JPanel contentPanel;

  /**
   * Read by BackdropPanel when it paints the sidebar.
   */
  final Image backdropImage;

  public Wizard() {
    backdropImage = TLcdImageIcon.getImage("lucy/wizard_backdrop.png");
    setLayout(new BorderLayout(8, 0));
    contentPanel = new JPanel(new BorderLayout());
    titleLabel = new JLabel("<Set title on WizardStep>");
    titleLabel.setFont(new Font("Dialog", Font.BOLD, 15));
    titleLabel.setForeground(Color.black);

    subtitleLabel = new JLabel("<Set subtitle on WizardStep>");
    subtitleLabel.setFont(new Font("Dialog", Font.ITALIC, 14));
    subtitleLabel.setForeground(Color.black);

    WizardButtonListener listener = new WizardButtonListener(this);
    // All buttons stay disabled until the first showStep calls updateButtons.
    nextButton.setEnabled(false);
    nextButton.addActionListener(listener);
    backButton.setEnabled(false);
    backButton.addActionListener(listener);
    cancelButton.setEnabled(false);
    cancelButton.addActionListener(listener);
    finishButton.setEnabled(false);
    finishButton.addActionListener(listener);
    // Help is hidden rather than disabled; updateButtons shows it only for steps that have a help
    // topic.
    helpButton.setVisible(false);
    helpButton.addActionListener(listener);

    JPanel buttonPanel = new JPanel();

    int gap = 8;
    buttonPanel.setBorder(
                         BorderFactory.createEmptyBorder(gap, gap, gap, gap));
    // Help sits alone at the left, and the glue pushes Back, Next, Finish and Cancel to the right.
    // Back and Next are separated by a smaller gap than the one before Finish and Cancel.
    ButtonBarBuilder builder = new ButtonBarBuilder(buttonPanel);
    builder.addButton(helpButton);
    builder.addGlue();
    builder.addButton(backButton);
    builder.addRelatedGap();
    builder.addButton(nextButton);
    builder.addUnrelatedGap();
    builder.addButton(finishButton);
    builder.addUnrelatedGap();
    builder.addButton(cancelButton);

    Box box = new Box(BoxLayout.Y_AXIS);
    box.add(titleLabel);
    box.add(new JSeparator());
    subtitleLabel.setBorder(new EmptyBorder(3, 3, 16, 0));
    box.add(subtitleLabel);
    contentPanel.add(box, BorderLayout.NORTH);

    JPanel lowerPanel = new JPanel(new BorderLayout(0, 0));
    lowerPanel.add(new JSeparator(SwingConstants.HORIZONTAL), BorderLayout.NORTH);
    lowerPanel.add(buttonPanel, BorderLayout.CENTER);

    add(lowerPanel, BorderLayout.SOUTH);

    contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    add(contentPanel, BorderLayout.CENTER);
  }

  /**
   * startStep must be set first, because showStep throws on null and updateStepList reads the
   * start step.
   */
  public void reset() {
    // With the history empty, Back stays disabled on the first step even when that step allows
    // going back.
    history.removeAllElements();
    // The sidebar is rebuilt before the step is shown, so the list that showStep fills is already
    // inside it.
    updateSidebar();
    // onEnter runs for the start step, just as it does for any step reached by moving forward.
    showStep(startStep, true);
    // Calling reset after a finish or cancel restarts from the first step and returns the state to
    // STATE_START.
    setState(STATE_START);
  }

  private void updateSidebar() {
    if (isShowStepList()) {
      // A new sidebar is created on each call; it holds the shared step list and, if one is set,
      // the footer.
      sidebar = new BackdropPanel(this, new BorderLayout(0, 8));
      sidebar.setForeground(textColor);
      sidebar.add(stepListPanel, BorderLayout.CENTER);
      if (sidebarFooter != null) {
        sidebar.add(sidebarFooter, BorderLayout.SOUTH);
      }
      add(sidebar, BorderLayout.WEST);
    } else {
      // Hiding removes the sidebar from the layout; nothing happens when no sidebar was built.
      if (sidebar != null) {
        remove(sidebar);
        sidebar = null;
      }
    }
  }

  /**
   * Throws NullPointerException on a null step.
   */
  protected void showStep(WizardStep aStep, boolean aDoOnEnter) {
    if (aStep == null) {
      throw new NullPointerException("Trying to set null step!");
    }

    if (currentStepComponent != null) {
      contentPanel.remove(currentStepComponent);
    }
    // The listener is moved from the old step to the new one, so only the shown step's changes
    // refresh the buttons.
    if (currentStep != null) {
      currentStep.removePropertyChangeListener(stepChangeListener);
    }
    currentStep = aStep;
    currentStep.addPropertyChangeListener(stepChangeListener);
    // The context is set before onEnter so that onEnter can read it.
    currentStep.setContext(context);
    // Don't do this if we are just reshowing some step because of a back() operation!
    if (aDoOnEnter) {
      currentStep.onEnter();
    }
    // Read after onEnter, so a step may build its component there.
    currentStepComponent = aStep.getComponent();
    // A null component leaves the content area empty below the title box.
    if (currentStepComponent != null) {
      contentPanel.add(currentStepComponent, BorderLayout.CENTER);
    }
    // The title and description are also read after onEnter, so a step can set them there.
    setTitle(currentStep.getTitle());
    setDescription(currentStep.getDescription());
    // Set defaults after page's own onEnter!
    updateButtons();
    // Refilled on every step so that the highlight follows the current step.
    updateStepList();

    // Revalidated before pack so the window is sized to the new step's component.
    revalidate();

    if (autoPack) {
      Window window = TLcdAWTUtil.findParentWindow(this);
      // Without a parent window the step is still shown; only the pack is skipped, and the miss is
      // logged.
      if (window != null) {
        window.pack();
      } else {
        sLogger.error("Could not find parent window for Wizard.");
      }
    }

    // onShown is always called on the event dispatch thread
    if (EventQueue.isDispatchThread()) {
      currentStep.onShown();
    } else {
      // Runs later on the event dispatch thread and calls onShown on whatever step is current by
      // then.
      SwingUtilities.invokeLater(new StepTitleUpdater(this));
    }
    repaint();
  }

  protected void updateButtons() {
    // Next requires both a following step and the step's permission to advance.
    nextButton.setEnabled((currentStep.hasNextStep() && currentStep.canAdvance()));
    // Back also requires at least one entry in the history.
    backButton.setEnabled((backEnabled && currentStep.canGoBack() && !history.empty()));
    cancelButton.setEnabled(cancelEnabled && currentStep.canCancel());
    // Finish depends on the step alone, so it can be enabled at the same time as Next.
    finishButton.setEnabled(currentStep.canFinish());
    // The help button becomes visible only when the wizard switch is on and the step returns a
    // non-null help topic.
    helpButton.setVisible(showHelp && currentStep.getHelpTopic() != null);
  }

  public WizardStep getFirstStep() {
    return startStep;
  }

  public void setFirstStep(WizardStep aStep) {
    startStep = aStep;
  }

  final void next() {
    // A failed validation keeps the current step shown and skips onLeave and the history push.
    if (validateCurrentStep()) {
      // onLeave runs before getNextStep, so the step can move its data to the context before the
      // next step is chosen.
      currentStep.onLeave();
      // Pushed before the next step is shown, so the history is non-empty there and Back can be
      // enabled.
      history.push(currentStep);
      if (keepHistory) {
        if (context != null) {
          try {
            // A clone stores the context as it was before the next step changes it. back()
            // restores it.
            history.push(context.clone());
          } catch (CloneNotSupportedException ex) {
            sLogger.error(ex.getMessage(), ex);
          }
        } else {
          // null keeps each step paired with a context entry, so back() still pops two entries.
          history.push(null);
        }
      }
      WizardStep nextStep = currentStep.getNextStep();
      if (nextStep == null) {
        // The Next button is enabled only when hasNextStep is true, which normally keeps this
        // check from firing.
        throw new NullPointerException("nextStep is null for " + currentStep + "!");
      }
      showStep(nextStep, true);
      // The first move forward changes START to NEXT and fires an event. Later moves leave the
      // value at STATE_NEXT, so no further event is sent.
      setState(STATE_NEXT);
    }
  }

  /**
   * A non-null validation message marks the step as invalid. The message is shown in a modal error
   * dialog and false is returned, so a message such as "Name is missing" blocks both Next and
   * Finish.
   */
  private boolean validateCurrentStep() {
    boolean before = true;
    String returnMessage = currentStep.getValidationMessage();
    if (returnMessage != null) {
      JOptionPane.showMessageDialog(this, returnMessage, TLcyLang.getString("Error"), JOptionPane.ERROR_MESSAGE);
      before = false;
    }
    return before;
  }

  /**
   * The Back button is enabled only while the history is non-empty, so the pops below always find
   * a step. With keepHistory on, leaving step A pushes A and a copy of the context as it was after
   * A's onLeave. On step B, back sets the context to that copy and shows A again without onEnter.
   */
  final void back() {
    // keepHistory must not change between next() and back(), or the step and context entries fall
    // out of step.
    currentStep.onBack();
    if (keepHistory) {
      // The context was pushed after its step, so it is popped first. showStep then hands it to
      // the restored step.
      context = (WizardContext) history.pop();
    }
    // false skips onEnter for a step that is being shown again.
    showStep((WizardStep) history.pop(), false);
  }

  protected void cancel() {
    // Cancel calls the step's cancel without any validation.
    currentStep.cancel();
    setState(STATE_CANCELLED);
  }

  protected void finish() {
    if (validateCurrentStep()) {
      // finish runs only on a valid step, and the state becomes STATE_FINISHED after finish
      // returns.
      currentStep.finish();
      setState(STATE_FINISHED);
    }
  }

  protected void onHelp() {

  }

  private void setTitle(String aTitle) {
    titleLabel.setText(aTitle);
  }

  private String getTitle() {
    return titleLabel.getText();
  }

  private void setDescription(String aTitle) {
    subtitleLabel.setText(aTitle);
  }

  private String getDescription() {
    return subtitleLabel.getText();
  }

  public WizardContext getContext() {
    return context;
  }

  public void setContext(WizardContext aContext) {
    // Only stored here; each step receives it in showStep, so it must be set before reset for the
    // first step to get it.
    context = aContext;
  }

  public int getWizardState() {
    // Returns one of the STATE_ constants; the value starts at STATE_START.
    return state;
  }

  private void setState(int aState) {
    int oldValue = state;
    state = aState;
    // Goes through JComponent's int property change, which sends no event if the state does not
    // change.
    firePropertyChange("wizardState", oldValue, aState);
  }

  public boolean isKeepHistory() {
    return keepHistory;
  }

  public void setKeepHistory(boolean aKeepHistory) {
    keepHistory = aKeepHistory;
  }

  public boolean isAutoPack() {
    return autoPack;
  }

  public void setAutoPack(boolean aAutoPack) {
    // When true, every showStep packs the parent window to the new step's preferred size.
    autoPack = aAutoPack;
  }

  /**
   * Whether the wizard offers Cancel at all; each step still decides through canCancel.
   */
  public void setCancelEnabled(boolean aCancelEnabled) {
    cancelEnabled = aCancelEnabled;
  }

  /**
   * Whether the wizard offers Back at all; each step still decides through canGoBack.
   */
  public void setBackEnabled(boolean aBackEnabled) {
    backEnabled = aBackEnabled;
  }

  public boolean isShowHelp() {
    return showHelp;
  }

  /**
   * Whether the help button is shown for steps that have a help topic (shown by default).
   */
  public void setShowHelp(boolean aShowHelp) {
    showHelp = aShowHelp;
  }

  public boolean isShowStepList() {
    return sidebarVisible;
  }

  public void setShowStepList(boolean aSidebarVisible) {
    // Read by updateSidebar, so the change takes effect at the next reset.
    sidebarVisible = aSidebarVisible;
  }

  /**
   * Optional component to be set at the end of a sidebar.
   */
  public void setSidebarFooter(JComponent aComponent) {
    // Like the step list switch, the footer is used only when reset rebuilds the sidebar.
    sidebarFooter = aComponent;
  }

  /**
   * aNumber is 1-based. For example, 2 and "Options" give the label "2. Options".
   */
  private JLabel createStepLabel(String aLabel, int aNumber, boolean aSelected) {
    String labelText = aNumber + ". " + aLabel;
    JLabel pageLabel = new JLabel(labelText);
    pageLabel.setForeground(textColor);
    if (aSelected) {
      pageLabel.setForeground(highlightTextColor);
      pageLabel.setOpaque(true);
      pageLabel.setBackground(highlightBackground);
    }
    pageLabel.setHorizontalAlignment(SwingConstants.LEFT);
    return pageLabel;
  }

  /**
   * Updates the panel that lists all steps currently added.
   */
  final void updateStepList() {
    // Follows getNextStep from startStep while hasNextStep is true. startStep must be non-null and
    // the chain must end.
    WizardStep nextStep = null;
    nextStep = startStep;

    JComponent currentPanel = stepListPanel;

    currentPanel.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
    // The list is rebuilt from scratch on each call, so a step whose next step has changed is
    // shown correctly.
    currentPanel.removeAll();
    currentPanel.setLayout(new GridBagLayout());
    currentPanel.setForeground(textColor);
    currentPanel.setOpaque(false);

    // Add labels starting with startStep.
    GridBagConstraints gbc = new GridBagConstraints();
    // The panel has a single column; gridy is raised after each row, so the header, separator and
    // step labels stack downward.
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    JLabel label = new JLabel(TLcyLang.getString("Steps"));
    label.setForeground(textColor);
    label.setHorizontalAlignment(SwingConstants.LEFT);
    currentPanel.add(label, gbc);
    gbc.gridy++;
    currentPanel.add(new JSeparator(), gbc);
    gbc.gridy++;
    // counter is zero-based and each label shows counter + 1. For a chain A, B, C with B current,
    // the rows read "1. A", "2. B" (highlighted) and "3. C".
    int counter = 0;
    // Add the first one
    currentPanel.add(createStepLabel(nextStep.getShortTitle(), counter + 1, (nextStep == currentStep)), gbc);
    gbc.gridy++;
    // Add the rest if any
    while (nextStep != null && nextStep.hasNextStep()) {
      nextStep = nextStep.getNextStep();
      // A step that claims a next step but returns null ends the list at that point.
      if (nextStep != null) {
        counter++;
        currentPanel.add(createStepLabel(nextStep.getShortTitle(), counter + 1, (nextStep == currentStep)), gbc);
        gbc.gridy++;
      }
    }
    // Add a vertical glue to prevent vertical stretching..
    gbc.weighty = 1;
    gbc.fill = GridBagConstraints.BOTH;
    currentPanel.add(Box.createVerticalGlue(), gbc);
    currentPanel.revalidate();
  }
}
