/*
 * Shows a dossier's name, description and a permanent check box, and turns check box changes into
 * expiration date updates on the dossier held by the owning MapDossierView. setMapDossier fills
 * the fields and keeps the dossier's expiration date. itemStateChanged later reuses that kept
 * date, so a dossier should be loaded before the box is toggled. Edited name and description are
 * not written back here; callers read them through getNameValue and getDescriptionValue.
 */
package selveria.cfmu.map.view.dossier;

import selveria.cfmu.chmi.view.StdTextField;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.dossier.MapDossier;
import selveria.cfmu.map.service.dossier.DossierCoder;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class DossierMainInfoPanel extends JPanel implements ItemListener {

	private static final long serialVersionUID = 77311727922744343L;
	
	private StdTextField nameField;
	private StdTextField descriptionField;
	private JCheckBox permanent;
	private DateTime expirationDate;
	
	private Properties properties;
	
	private MapDossierView mapDossierView;
	
	public DossierMainInfoPanel(Properties properties, MapDossierView mapDossierView) {
		super(new BorderLayout());
		this.properties = properties;
		this.mapDossierView = mapDossierView;
		initUI();
	}
	
	public void setEditable(boolean editable) {
		nameField.setEditable(editable);
		descriptionField.setEditable(editable);
		// The check box is only disabled, so a read-only panel still shows whether the dossier is
		// permanent.
		permanent.setEnabled(editable);
	}

	public String getNameValue() {
		return nameField.getText();
	}
	
	public String getDescriptionValue() {
		return descriptionField.getText();
	}
	
	
	public void setMapDossier(MapDossier mapDossier) {
		if (mapDossier != null) {
			nameField.setText(mapDossier.getName());
			descriptionField.setText(mapDossier.getDescription());
			// setSelected below fires an item event when the box changes state, so loading also
			// writes the same expiration or ETERNITY back through itemStateChanged. MapDossierView
			// assigns its dossier before calling this, so that write reaches the new dossier.
			expirationDate = mapDossier.getExpirationDate();
			// Permanence is decided by comparing getTime() values with DateHelper.ETERNITY, not by
			// object identity.
			if (expirationDate.getTime() == DateHelper.ETERNITY.getTime())
				permanent.setSelected(true);
			else
				permanent.setSelected(false);
		}		
	}

	
	public void itemStateChanged(ItemEvent itemEvent) {
		Object source = itemEvent.getItemSelectable();
		if (source == permanent)
			if (itemEvent.getStateChange() == ItemEvent.DESELECTED) {
				// no longer permanent: fall back to a real expiration date
				if (expirationDate.getTime() == DateHelper.ETERNITY.getTime())
					expirationDate = DossierCoder.getDefaultExpirationDate(properties);
				// Checking the box sets ETERNITY on the dossier but leaves the kept field
				// untouched. Unchecking again therefore restores the earlier real date; a default
				// date is computed only when the kept date was itself ETERNITY.
				mapDossierView.getMapDossier().setExpirationDate(expirationDate);
			}
			else {
				mapDossierView.getMapDossier().setExpirationDate(DateHelper.ETERNITY);
			}
	}
	
	private void initUI() {
		JPanel leftPanel;
		JPanel rightPanel;
		
		leftPanel = new JPanel(new GridLayout(3,1,2,2));
		rightPanel = new JPanel(new GridLayout(3,1,2,2));
		
		JLabel name = new JLabel("Name ");
		nameField = new StdTextField(50, 2);
		JLabel description = new JLabel("Description ");
		descriptionField = new StdTextField(Integer.MAX_VALUE);
		permanent = new JCheckBox("Permanent ");
		permanent.addItemListener(this);
		
		leftPanel.add(name);
		rightPanel.add(nameField);
		leftPanel.add(description);
		rightPanel.add(descriptionField);
		// The check box has no partner in the right-hand grid, so that grid's third cell stays
		// empty.
		leftPanel.add(permanent);
		
		add(leftPanel, BorderLayout.WEST);
		add(rightPanel, BorderLayout.CENTER);
		
	}
	
}
