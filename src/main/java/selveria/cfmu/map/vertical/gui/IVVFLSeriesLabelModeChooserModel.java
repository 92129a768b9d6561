/*
 * Label-mode codes for flight-level series, with a getter and setter for the current mode.
 */
package selveria.cfmu.map.vertical.gui;

public interface IVVFLSeriesLabelModeChooserModel {

	public final static int NO_LABEL = 1;
	public final static int ALT_LABEL = 2;
	public final static int ID_ALT_LABEL = 4;

	public int getMode();

	public void setMode(int mode);

}
