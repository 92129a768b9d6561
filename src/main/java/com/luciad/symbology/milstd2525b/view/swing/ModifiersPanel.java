package com.luciad.symbology.milstd2525b.view.swing;

import com.luciad.symbology.milstd2525b.model.ALcdMS2525bModifier;
import com.luciad.symbology.milstd2525b.model.TLcdMS2525bAffiliationModifier;
import com.luciad.symbology.milstd2525b.model.TLcdMS2525bCountryModifier;
import com.luciad.symbology.milstd2525b.model.TLcdMS2525bEchelonModifier;
import com.luciad.symbology.milstd2525b.model.TLcdMS2525bMobilityEquipmentModifier;
import com.luciad.symbology.milstd2525b.model.TLcdMS2525bOrderOfBattleModifier;
import com.luciad.symbology.milstd2525b.model.TLcdMS2525bStatusModifier;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyVetoException;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ModifiersPanel extends JPanel implements Scrollable {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ModifiersPanel.class.getName());

  private CodedUnitModel symbolId;
  private SymbolChangeListener modelListener = new SymbolChangeListener();

  private JComboBox orderOfBattleCombo;
  private ActionListener orderOfBattleListener = new OrderOfBattleListener();
  private Map orderOfBattleByCode = new Hashtable();
  private final static String OOB_DEFAULT_KEY = "\u0000";

  private JComboBox statusCombo;
  private ActionListener statusListener = new StatusListener();
  private Map statusByCode = new Hashtable();
  private final static String STATUS_DEFAULT_KEY = "\u0000";

  private JComboBox affiliationCombo;
  private ActionListener affiliationListener = new AffiliationListener();
  private Map affiliationByCode = new Hashtable();
  private final static String AFFILIATION_DEFAULT_KEY = "\u0000";

  private JComboBox countryCombo;
  private ActionListener countryListener = new CountryListener();
  private Map countryByCode = new Hashtable();
  private final static String COUNTRY_DEFAULT_KEY = "\u0000\u0000";

  private JRadioButton typeEchelonButton = new JRadioButton("Type/Echelon");
  private ModifierCheckBox headquartersBox = new ModifierCheckBox("HQ", 1);
  private ModifierCheckBox taskForceBox = new ModifierCheckBox("TF", 2);
  private ModifierCheckBox feintDummyBox = new ModifierCheckBox("FD", 4);
  private JRadioButton  installationButton = new JRadioButton("Installation");
  private JRadioButton  feintDummyInstallationButton = new JRadioButton("Feint Dummy Installation");
  private JRadioButton mobilityEquipmentButton = new JRadioButton("Mobility Equipment");
  private JComboBox mobilityEquipmentCombo;
  private JComboBox echelonCombo;
  private JRadioButton towedArrayShortButton = new JRadioButton("Towed Array Short");
  private JRadioButton towedArrayLongButton = new JRadioButton("Towed Array Long");

  private TowedArrayListener towedArrayShortListener = new TowedArrayListener(new char[] {'N', 'S'});
  private TowedArrayListener towedArrayLongListener = new TowedArrayListener(new char[] {'N', 'L'});
  private TowedArrayListener installationListener = new TowedArrayListener(new char[] {'H', OOB_DEFAULT_KEY.charAt(0)});
  private TowedArrayListener feintDummyListener = new TowedArrayListener(new char[] {'H', 'B'});
  private MobilityListener mobilityListener = new MobilityListener();
  private EquipmentListener mobilityEquipmentListener = new EquipmentListener();
  private RegularModifierListener headquartersListener = new RegularModifierListener();
  private RegularModifierListener taskForceListener = new RegularModifierListener();
  private RegularModifierListener feintDummyCheckListener = new RegularModifierListener();
  private char[] modifierCharTable = new char[] {'\u0000', 'A', 'E',
					       'B', 'F', 'C', 'G', 'D'};
  private TypeEchelonListener typeEchelonListener = new TypeEchelonListener();
  private EquipmentListener echelonListener = new EquipmentListener();
  
  public ModifiersPanel(CodedUnitModel aSymbolID) {
    if (aSymbolID == null)
      throw new IllegalArgumentException();
    symbolId = aSymbolID;
    symbolId.addChangeListener(modelListener);
    // add combo boxes
    affiliationCombo = new JComboBox();
    TLcdMS2525bAffiliationModifier [] affiliationTypes = TLcdMS2525bAffiliationModifier.getAffiliationModifiers();
    for (int affiliationNdx = 0; affiliationNdx < affiliationTypes.length; affiliationNdx++) {
      TLcdMS2525bAffiliationModifier affiliationType = affiliationTypes[affiliationNdx];
      affiliationCombo.addItem(affiliationType);
    }
    affiliationCombo.addActionListener(affiliationListener);
    int itemCount = affiliationCombo.getItemCount();
    for (int item = 0; item < itemCount; item++) {
      ALcdMS2525bModifier object = (ALcdMS2525bModifier) affiliationCombo.getItemAt(item);
      affiliationByCode.put(String.valueOf(object.getCharacters()), object);
    }
    
    statusCombo = new JComboBox();
    TLcdMS2525bStatusModifier [] statusModifiers = TLcdMS2525bStatusModifier.getStatusModifiers();
    for (int statusNdx = 0; statusNdx < statusModifiers.length; statusNdx++) {
      TLcdMS2525bStatusModifier statusModifier = statusModifiers[statusNdx];
      statusCombo.addItem(statusModifier);
    }
    statusCombo.addActionListener(statusListener);
    itemCount = statusCombo.getItemCount();
    for (int item = 0; item < itemCount; item++) {
      ALcdMS2525bModifier object = (ALcdMS2525bModifier) statusCombo.getItemAt(item);
      statusByCode.put(String.valueOf(object.getCharacters()),
		       object);
    }
    
    orderOfBattleCombo = new JComboBox();
    TLcdMS2525bOrderOfBattleModifier [] orderOfBattleModifiers = TLcdMS2525bOrderOfBattleModifier.getOrderOfBattleModifiers();
    for (int oobNdx = 0; oobNdx < orderOfBattleModifiers.length; oobNdx++) {
      TLcdMS2525bOrderOfBattleModifier orderOfBattleModifier = orderOfBattleModifiers[oobNdx];
      orderOfBattleCombo.addItem(orderOfBattleModifier);
    }
    orderOfBattleCombo.addActionListener(orderOfBattleListener);
    itemCount = orderOfBattleCombo.getItemCount();
    for (int item = 0; item < itemCount; item++) {
      ALcdMS2525bModifier object = (ALcdMS2525bModifier) orderOfBattleCombo.getItemAt(item);
      orderOfBattleByCode.put(String.valueOf(object.getCharacters()),
			      object);
    }

    countryCombo = new JComboBox();
    DefaultListCellRenderer defaultListCellRenderer = new DefaultListCellRenderer() {
	@Override
	public Dimension getPreferredSize() {
	  return new Dimension(65, 20);
	}
      };
    countryCombo.setRenderer(defaultListCellRenderer);
    TLcdMS2525bCountryModifier [] countryModifiers = TLcdMS2525bCountryModifier.getCountryModifiers();
    for (int countryNdx = 0; countryNdx < countryModifiers.length; countryNdx++) {
      TLcdMS2525bCountryModifier countryModifier = countryModifiers[countryNdx];
      countryCombo.addItem(countryModifier);
      countryByCode.put(countryModifier.getCountryCode(), countryModifier);
    }

    mobilityEquipmentCombo = new JComboBox();
    mobilityEquipmentCombo.setEnabled(false);
    TLcdMS2525bMobilityEquipmentModifier [] mobilityEquipmentModifiers = TLcdMS2525bMobilityEquipmentModifier.getMobilityEquipmentModifiers();
    for (int mobilityEqModNdx = 0; mobilityEqModNdx < mobilityEquipmentModifiers.length; mobilityEqModNdx++) {
      TLcdMS2525bMobilityEquipmentModifier mobilityEquipmentModifier = mobilityEquipmentModifiers[mobilityEqModNdx];
      mobilityEquipmentCombo.addItem(mobilityEquipmentModifier);
    }
    resetMobilityEquipment();

    echelonCombo = new JComboBox();
    echelonCombo.setEnabled(false);
    TLcdMS2525bEchelonModifier [] echelonModifiers = TLcdMS2525bEchelonModifier.getEchelonModifiers();
    for (int echelonModNdx = 0; echelonModNdx < echelonModifiers.length; echelonModNdx++) {
      TLcdMS2525bEchelonModifier echelonModifier = echelonModifiers[echelonModNdx];
      echelonCombo.addItem(echelonModifier);
    }
    resetEchelon();

    // connect listeners
    installationButton.addActionListener(installationListener);
    feintDummyInstallationButton.addActionListener(feintDummyListener);
    countryCombo.addActionListener(countryListener);
    towedArrayShortButton.addActionListener(towedArrayShortListener);
    towedArrayLongButton.addActionListener(towedArrayLongListener);
    mobilityEquipmentButton.addItemListener(mobilityListener);
    mobilityEquipmentCombo.addActionListener(mobilityEquipmentListener);
    echelonCombo.addActionListener(echelonListener);
    headquartersBox.addChangeListener(headquartersListener);
    taskForceBox.addChangeListener(taskForceListener);
    feintDummyBox.addChangeListener(feintDummyCheckListener);
    typeEchelonButton.addItemListener(typeEchelonListener);
    // disable type checkboxes
    headquartersBox.setEnabled(false);
    taskForceBox.setEnabled(false);
    feintDummyBox.setEnabled(false);

    // group radio buttons
    ButtonGroup btnGroup = new ButtonGroup();
    btnGroup.add(typeEchelonButton);
    btnGroup.add(installationButton);
    btnGroup.add(feintDummyInstallationButton);
    btnGroup.add(mobilityEquipmentButton);
    btnGroup.add(towedArrayShortButton);
    btnGroup.add(towedArrayLongButton);
    // add to sub-container
    JPanel regModPanel = new JPanel();
    regModPanel.setLayout(new BoxLayout(regModPanel, BoxLayout.X_AXIS));
    regModPanel.add(headquartersBox);
    regModPanel.add(taskForceBox);
    regModPanel.add(feintDummyBox);
    // create labels
    JLabel affiliationLabel = new JLabel("Affiliation");
    JLabel OOBLabel = new JLabel("Order of battle");
    JLabel statusLabel = new JLabel("Status");
    JLabel countryLabel = new JLabel("Country");
    // assemble panel
    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    // add child components
    add(affiliationLabel);
    affiliationLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
    add(affiliationCombo);
    affiliationCombo.setAlignmentX(Component.LEFT_ALIGNMENT);
    add(OOBLabel);
    OOBLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
    add(orderOfBattleCombo);
    orderOfBattleCombo.setAlignmentX(Component.LEFT_ALIGNMENT);
    add(statusLabel);
    statusLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
    add(statusCombo);
    statusCombo.setAlignmentX(Component.LEFT_ALIGNMENT);
    add(countryLabel);
    countryLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
    add(countryCombo);
    countryCombo.setAlignmentX(Component.LEFT_ALIGNMENT);

    add(typeEchelonButton);
    typeEchelonButton.setAlignmentX(Component.LEFT_ALIGNMENT);
    
    add(regModPanel);
    regModPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    add(echelonCombo);
    echelonCombo.setAlignmentX(.0f);
    
    add(mobilityEquipmentButton);
    mobilityEquipmentButton.setAlignmentX(Component.LEFT_ALIGNMENT);
    add(mobilityEquipmentCombo);
    mobilityEquipmentCombo.setAlignmentX(Component.LEFT_ALIGNMENT);
    
    add(installationButton);
    installationButton.setAlignmentX(Component.LEFT_ALIGNMENT);
    add(feintDummyInstallationButton);
    feintDummyInstallationButton.setAlignmentX(Component.LEFT_ALIGNMENT);
    
    
    add(towedArrayShortButton);
    towedArrayShortButton.setAlignmentX(Component.LEFT_ALIGNMENT);
    add(towedArrayLongButton);
    towedArrayLongButton.setAlignmentX(Component.LEFT_ALIGNMENT);

    add(Box.createVerticalGlue());
  }

  private char getRegularModifierChar() {
    return modifierCharTable[headquartersBox.getCode() | taskForceBox.getCode() | feintDummyBox.getCode()];
  }

  private void updateAffiliationSelection() {
    affiliationCombo.removeActionListener(affiliationListener);
    Object affiliationObject = affiliationByCode.get(String.valueOf(symbolId.getCharAt(1)));
    if (affiliationObject == null)
      affiliationObject = affiliationByCode.get(AFFILIATION_DEFAULT_KEY);
    affiliationCombo.setSelectedItem(affiliationObject);
    affiliationCombo.addActionListener(affiliationListener);
  }

  private void updateCountrySelection() {
    countryCombo.removeActionListener(countryListener);
    Object countryObject = countryByCode.get(String.valueOf(new char[] {symbolId.getCharAt(12),
									symbolId.getCharAt(13)}));
    if (countryObject == null)
      countryObject = countryByCode.get(COUNTRY_DEFAULT_KEY);
    countryCombo.setSelectedItem(countryObject);
    countryCombo.addActionListener(countryListener);
  }

  private void updateStatusSelection() {
    statusCombo.removeActionListener(statusListener);
    Object statusObject = statusByCode.get(String.valueOf(symbolId.getCharAt(3)));
    if (statusObject == null)
      statusObject = statusByCode.get(STATUS_DEFAULT_KEY);
    statusCombo.setSelectedItem(statusObject);
    statusCombo.addActionListener(statusListener);
  }

  private void resetMobilityEquipment() {
    mobilityEquipmentCombo.setSelectedItem(TLcdMS2525bMobilityEquipmentModifier.getMobilityEquipmentModifierForChar('\u0000'));
  }

  private void resetEchelon() {
    echelonCombo.setSelectedItem(TLcdMS2525bEchelonModifier.getEchelonModifierForChar('\u0000'));
  }

  private void updateOrderOfBattleSelection() {
    orderOfBattleCombo.removeActionListener(orderOfBattleListener);
    Object OOBObject = orderOfBattleByCode.get(String.valueOf(symbolId.getCharAt(14)));
    if (OOBObject == null)
      OOBObject = orderOfBattleByCode.get(OOB_DEFAULT_KEY);
    orderOfBattleCombo.setSelectedItem(OOBObject);
    orderOfBattleCombo.addActionListener(orderOfBattleListener);
  }

  private void updateTypeCheckBoxes() {
    headquartersBox.setSelected(false);
    taskForceBox.setSelected(false);
    feintDummyBox.setSelected(false);
    switch (symbolId.getCharAt(10)) {
      case 'A' :
        headquartersBox.setSelected(true);
        break;
      case 'B' :
        headquartersBox.setSelected(true);
        taskForceBox.setSelected(true);
        break;
      case 'C' :
        headquartersBox.setSelected(true);
        feintDummyBox.setSelected(true);
        break;
      case 'D' :
        headquartersBox.setSelected(true);
        feintDummyBox.setSelected(true);
        taskForceBox.setSelected(true);
        break;
      case 'E' :
        taskForceBox.setSelected(true);
        break;
      case 'F' :
        feintDummyBox.setSelected(true);
        break;
      case 'G' :
        feintDummyBox.setSelected(true);
        taskForceBox.setSelected(true);
        break;
      default :
    }
  }

  private void updateAllFromSymbol() {
    towedArrayLongButton.removeActionListener(towedArrayLongListener);
    towedArrayShortButton.removeActionListener(towedArrayShortListener);
    mobilityEquipmentButton.removeItemListener(mobilityListener);
    mobilityEquipmentCombo.removeActionListener(mobilityEquipmentListener);
    installationButton.removeActionListener(installationListener);
    feintDummyInstallationButton.removeActionListener(feintDummyListener);
    typeEchelonButton.removeItemListener(typeEchelonListener);
    headquartersListener.setEnabled(false);
    taskForceListener.setEnabled(false);
    feintDummyCheckListener.setEnabled(false);
    echelonCombo.removeActionListener(echelonListener);

    if (symbolId.getCharAt(10) == 'N') {
      switch (symbolId.getCharAt(11)) {
        case 'L' :
          towedArrayLongButton.doClick();
          break;
        case 'S' :
          towedArrayShortButton.doClick();
          break;
        default :
          sLogger.error("Towed array with unknow character [" + symbolId.toString() + "]");
      }
    } else if (symbolId.getCharAt(10) == 'M') {
      mobilityEquipmentButton.doClick();
      TLcdMS2525bMobilityEquipmentModifier mobilityEquipmentModifierForChar = TLcdMS2525bMobilityEquipmentModifier.getMobilityEquipmentModifierForChar(symbolId.getCharAt(11));
      mobilityEquipmentCombo.setSelectedItem(mobilityEquipmentModifierForChar);
    } else if (symbolId.getCharAt(10) == 'H') {
      if (symbolId.getCharAt(11) == 'B') {
        feintDummyInstallationButton.doClick();
      } else {
        installationButton.doClick();
      }
    } else 
      if (symbolId.getCharAt(10) == '\u0000'
         || symbolId.getCharAt(10) == 'A'
         || symbolId.getCharAt(10) == 'B'
         || symbolId.getCharAt(10) == 'C'
         || symbolId.getCharAt(10) == 'D'
         || symbolId.getCharAt(10) == 'E'
         || symbolId.getCharAt(10) == 'F'
         || symbolId.getCharAt(10) == 'G') {
      typeEchelonButton.doClick();
      // ascribe the echelon as well
      updateEchelonSelection();
      // set the type check boxes
      updateTypeCheckBoxes();
    }
    mobilityEquipmentCombo.setEnabled(mobilityEquipmentButton.isSelected());
    headquartersBox.setEnabled(typeEchelonButton.isSelected());
    taskForceBox.setEnabled(typeEchelonButton.isSelected());
    feintDummyBox.setEnabled(typeEchelonButton.isSelected());
    echelonCombo.setEnabled(typeEchelonButton.isSelected());
    echelonCombo.addActionListener(echelonListener);
    headquartersListener.setEnabled(true);
    taskForceListener.setEnabled(true);
    feintDummyCheckListener.setEnabled(true);
    typeEchelonButton.addItemListener(typeEchelonListener);
    feintDummyInstallationButton.addActionListener(feintDummyListener);
    installationButton.addActionListener(installationListener);
    mobilityEquipmentButton.addItemListener(mobilityListener);
    mobilityEquipmentCombo.addActionListener(mobilityEquipmentListener);
    towedArrayLongButton.addActionListener(towedArrayLongListener);
    towedArrayShortButton.addActionListener(towedArrayShortListener);
  }

  private void updateEchelonSelection() {
    TLcdMS2525bEchelonModifier echelonModifierForChar = TLcdMS2525bEchelonModifier.getEchelonModifierForChar(symbolId.getCharAt(11));
    echelonCombo.setSelectedItem(echelonModifierForChar);
  }

  //
  // Scrollable implementation
  
  @Override
  public Dimension getPreferredScrollableViewportSize() {
    return this.getPreferredSize();
  }
  
  @Override
  public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
    if (orientation == SwingConstants.VERTICAL)
      return visibleRect.height;
    else
      return visibleRect.width;
  }

  @Override
  public boolean getScrollableTracksViewportHeight() {
    return false;
  }

  @Override
  public boolean getScrollableTracksViewportWidth() {
    return true;
  }

  @Override
  public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
    return 1;
  }

  //
  // inner classes **************************************************************************************
  //
  private class OrderOfBattleListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
      symbolId.removeChangeListener(modelListener);
      try {
        symbolId.setCharAt(14, ((ALcdMS2525bModifier) ((JComboBox) e.getSource()).getSelectedItem()).getCharacters()[0]);
      } catch (PropertyVetoException e1) {
        updateOrderOfBattleSelection();
      }
      symbolId.addChangeListener(modelListener);
    }

  }

  private class SymbolChangeListener implements ChangeListener {

    @Override
    public void stateChanged(ChangeEvent e) {
      updateAffiliationSelection();
      updateOrderOfBattleSelection();
      updateStatusSelection();
      updateCountrySelection();
      updateAllFromSymbol();
    }
  }

  private class StatusListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
      symbolId.removeChangeListener(modelListener);
      try {
        symbolId.setCharAt(3, ((ALcdMS2525bModifier) ((JComboBox) e.getSource()).getSelectedItem()).getCharacters()[0]);
      } catch (PropertyVetoException e1) {
        updateStatusSelection();
      }
      symbolId.addChangeListener(modelListener);
    }
  }

  private class AffiliationListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
      symbolId.removeChangeListener(modelListener);
      try {
        symbolId.setCharAt(1, ((ALcdMS2525bModifier) ((JComboBox) e.getSource()).getSelectedItem()).getCharacters()[0]);
      } catch (PropertyVetoException e1) {
        updateAffiliationSelection();
      }
      symbolId.addChangeListener(modelListener);
    }
  }

  private class EquipmentListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
      symbolId.removeChangeListener(modelListener);
      try {
	symbolId.setCharAt(11, ((ALcdMS2525bModifier) ((JComboBox) e.getSource()).getSelectedItem()).getCharacters()[0]);
      } catch (PropertyVetoException e1) {
        updateAllFromSymbol();
      }
      symbolId.addChangeListener(modelListener);      
    }
  }

  private class CountryListener implements ActionListener {

      @Override
      public void actionPerformed(ActionEvent e) {
        symbolId.removeChangeListener(modelListener);
        char[] characters = ((ALcdMS2525bModifier) ((JComboBox) e.getSource()).getSelectedItem()).getCharacters();
        try {
          symbolId.setCharsAt(12, characters);
        } catch (PropertyVetoException e1) {
          updateCountrySelection();
        }
        symbolId.addChangeListener(modelListener);
      }
  }

  public static void main(String[] args) {
    JFrame frame = new JFrame();
    Container c1 = frame.getContentPane();
    c1.setLayout(new BorderLayout());
    c1.add(new ModifiersPanel(new CodedUnitModel()), BorderLayout.CENTER);
    frame.setVisible(true);
  }

  private class TowedArrayListener implements ActionListener {
    private char[] characters;

    public TowedArrayListener(char[] aChars) {
      characters = aChars;
    }

    @Override
    public void actionPerformed(ActionEvent e1) {
      symbolId.removeChangeListener(modelListener);
      try {
        symbolId.setCharAt(10, characters[0]);
        symbolId.setCharAt(11, characters[1]);
      } catch (PropertyVetoException e11) {
        updateAllFromSymbol();
      }
      symbolId.addChangeListener(modelListener);
    }
  }

  private void storeRegularModifierChar() {
    symbolId.removeChangeListener(modelListener);
    try {
      symbolId.setCharAt(10, getRegularModifierChar());
    } catch (PropertyVetoException e1) {
      updateAllFromSymbol();
    }
    symbolId.addChangeListener(modelListener);
  }

  private class RegularModifierListener implements ChangeListener {
    private boolean enabled = true;

    @Override
    public void stateChanged(ChangeEvent e) {
      if (!enabled)
        return;
      storeRegularModifierChar();
    }

    public boolean isEnabled() {
      return enabled;
    }

    public void setEnabled(boolean aEnabled) {
      enabled = aEnabled;
    }
  }

  private class MobilityListener implements ItemListener {

    @Override
    public void itemStateChanged(ItemEvent e) {
      resetMobilityEquipment();
      mobilityEquipmentCombo.setEnabled(mobilityEquipmentButton.isSelected());
      if (mobilityEquipmentButton.isSelected()) {
        symbolId.removeChangeListener(modelListener);
        try {
          symbolId.setCharAt(10, 'M');
        } catch (PropertyVetoException e1) {
          updateAllFromSymbol();
        }
        symbolId.addChangeListener(modelListener);
      }
    }
  }

  private static class ModifierCheckBox extends JCheckBox {
    private int code;

    public ModifierCheckBox(String text, int aCode) {
      super(text);
      code = aCode;
    }

    public int getCode() {
      if (isSelected()) 
        return code;
      else 
        return 0;
    }
  }

  private class TypeEchelonListener implements ItemListener {

    @Override
    public void itemStateChanged(ItemEvent e) {
      // enable / disable components
      headquartersBox.setEnabled(typeEchelonButton.isSelected());
      taskForceBox.setEnabled(typeEchelonButton.isSelected());
      feintDummyBox.setEnabled(typeEchelonButton.isSelected());
      echelonCombo.setEnabled(typeEchelonButton.isSelected());
      // clear all components
      resetEchelon();
      headquartersBox.setSelected(false);
      taskForceBox.setSelected(false);
      feintDummyBox.setSelected(false);
      
      if (typeEchelonButton.isSelected()) {
        storeRegularModifierChar();
        updateEchelonSelection();
        updateTypeCheckBoxes();
      }
    }
  }

}
