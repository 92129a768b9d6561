/*
 * Asks the user to confirm a dossier's name and description before saving. The panel has three
 * label/field rows: a name field that upper-cases input and is capped at 50 characters, a
 * description field that keeps case, and a permanent check box. setMapDossier copies name and
 * description into the fields, and applyChanges writes both back, so edits reach the dossier only
 * through applyChanges. The check box is laid out and enabled but is never read or set here.
 */
package selveria.cfmu.map.view.dossier;

import selveria.cfmu.frame.controller.IServicesResource;
import selveria.cfmu.frame.view.ABasicPanelUI;
import selveria.cfmu.frame.view.IActionHolder;
import selveria.cfmu.frame.view.PopupCapable;
import selveria.cfmu.frame.view.PopupSupport;
import selveria.cfmu.frame.view.ViewControllerSupport;
import selveria.cfmu.map.model.dossier.MapDossier;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * This panels is made only to ask the user to confirm or not some name, and eventually the description.
 * We need basic information on the map dossier in the service (permanent/disappear).
 *
 */

public class SaveMapDossierPanel extends ABasicPanelUI {
	
	
	private static final long serialVersionUID = -7056936724834050537L;

	private MapDossier mapDossier;
	
	private InfoPanel infoPanel;
	
	public SaveMapDossierPanel(MapDossier mapDossier) {
		super(null, null, null);
		// infoPanel is assigned only in buildUI, so this call depends on the base class having
		// built the UI during construction.
		setMapDossier(mapDossier);
	}
	
	@Override
	public boolean canDispose() {
		return true;
	}

	@Override
	public void dispose() {
		// nothing to do
	}

	@Override
	public String getDisplayName() {
		return "Save Dossier";
	}
	
	protected JComponent buildUI() {
		
		infoPanel = new InfoPanel();
		infoPanel.setEditable(true);
		
		return infoPanel;
	}
	
	protected PopupSupport initPopupSupport(PopupCapable popupEnabledView, IActionHolder actionHolder) {
		return new PopupSupport(popupEnabledView.getComponent(), actionHolder);
	}
	
	protected void initUI() {
		super.initUI();
	}
	
	@Override
	protected ViewControllerSupport initViewControllerSupport(IServicesResource servicesResource) {
		// No controller support is created, so this panel registers no actions.
		return null;
	}
	
	public void applyChanges() {
		// The fields are read directly; the name text is already upper-case because its document
		// converts every insert.
		mapDossier.setName(infoPanel.nameField.getText());
		mapDossier.setDescription(infoPanel.descriptionField.getText());
	}
	
	public void setMapDossier(MapDossier mapDossier) {
		this.mapDossier = mapDossier;
		infoPanel.setMapDossier(mapDossier);
	}
	
	/** This panel displays main information: name and description of the map dossiers. */
	private static class InfoPanel extends JPanel {
		
		private static final long serialVersionUID = 391911374979059310L;
		private UpperCaseField nameField;
		private UpperCaseField descriptionField;
		
		private JCheckBox permanentCheckBox;

		public InfoPanel() {
			super(new BorderLayout());
			initUI();
		}
		
		public void setEditable(boolean editable) {
			nameField.setEditable(editable);
			descriptionField.setEditable(editable);
			permanentCheckBox.setEnabled(editable);
		}
		
		public void setMapDossier(MapDossier mapDossier) {
			// A null dossier leaves the fields' current text as it is.
			if (mapDossier != null) {
				nameField.setText(mapDossier.getName());
				descriptionField.setText(mapDossier.getDescription());
			}
		}
		
		private void initUI() {
			JLabel name = new JLabel("Name");
			// Name: upper-cased, at most 50 characters. Description: case kept, with a limit of
			// NO_MAX_LENGTH.
			nameField = new UpperCaseField(true, 50);
			JLabel description = new JLabel("Description");
			descriptionField = new UpperCaseField(false);
			permanentCheckBox = new JCheckBox();
			JLabel permanent = new JLabel("Permanent");			
			
			JPanel panel = new JPanel(new GridBagLayout());
			
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.anchor = GridBagConstraints.WEST;
			// RELATIVE places each add to the right of the previous one in the current row, so
			// every row reads label, 5-pixel strut, field.
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			
			// first row
			gbc.gridy = 0;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			panel.add(name, gbc);
			panel.add(Box.createHorizontalStrut(5), gbc);
			gbc.weightx = 1.0;
			panel.add(nameField, gbc);
			
			// skip a row
			gbc.gridy++;
			// Spacer rows span all three columns so they do not disturb column widths.
			gbc.gridwidth = 3;
			panel.add(Box.createVerticalStrut(5), gbc);
			gbc.gridwidth = 1;
			
			// next row
			gbc.gridy++;
			gbc.weightx = 0.0;
			panel.add(description, gbc);
			panel.add(Box.createHorizontalStrut(5), gbc);
			gbc.weightx = 1.0;
			panel.add(descriptionField, gbc);
			
			// skip a row
			gbc.gridy++;
			gbc.gridwidth = 3;
			panel.add(Box.createVerticalStrut(5), gbc);
			gbc.gridwidth = 1;
			
			// last row
			gbc.gridy++;		
			gbc.weightx = 0.0;
			panel.add(permanent, gbc);
			panel.add(Box.createHorizontalStrut(5), gbc);
			gbc.weightx = 1.0;
			// NONE keeps the check box at its natural size while its cell still takes the spare
			// width.
			gbc.fill = GridBagConstraints.NONE;
			panel.add(permanentCheckBox, gbc);
			
			// complete panel
			gbc.gridy++;
			gbc.gridwidth = 3;
			// The final glue row absorbs all extra height, keeping the rows packed at the top.
			gbc.weighty = 1.0;
			gbc.fill = GridBagConstraints.BOTH;
			panel.add(Box.createGlue(), gbc);
						
			add(panel, BorderLayout.CENTER);
		}
		
	}
	
	private static class UpperCaseField extends JTextField {
		private static final long serialVersionUID = -1340648696735872709L;

		public static final int NO_MAX_LENGTH = Integer.MAX_VALUE;
		
		boolean upper;
		int maxLength = NO_MAX_LENGTH;

		public UpperCaseField(boolean upper) {
			this.upper = upper;
			setColumns(30);
		}


		public UpperCaseField(boolean upper, int maxLength) {
			this.upper = upper;
			this.maxLength = maxLength;
			setColumns(30);
		}

		/**
		 * The document reads upper and maxLength from this field at each insert, so the values set
		 * in the constructors still take effect.
		 */
		protected Document createDefaultModel() {
			return new UpperCaseField.MyDocument();
		}


		class MyDocument extends PlainDocument {

			private static final long serialVersionUID = 5746962226506517795L;

			public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
				// An insert that would exceed maxLength is dropped whole, not truncated. With a
				// limit of 50 and 48 characters present, a 3-character paste inserts nothing.
				if (isValid(str)) {
					char[] upperCharArray = str.toCharArray();
					if (upper) {
						for (int i = 0; i < upperCharArray.length; i++) {
							// Character-by-character conversion keeps the length unchanged, so the
							// length check above still holds for the converted text.
							upperCharArray[i] = Character.toUpperCase(upperCharArray[i]);
						}
					}
					super.insertString(offs, new String(upperCharArray), a);
				}
			}


			private boolean isValid(String str) {
				// A null string is rejected along with over-long input.
				if (str == null || str.length() + getLength() > maxLength)
					return false;
				return true;
			}

		}

	}
	
}
