/*
 * Adapts a Featured object to a two-column name/value table, either over all its features or over
 * a chosen subset of feature indices. Each row goes through the features array to a feature index.
 * Column 0 shows that feature's name followed by ": ". Column 1 formats dates with a fixed pattern
 * and bounds as their location's longitude/latitude plus width and height, and returns other
 * values unchanged.
 */
package selveria.cfmu.map.view.dossier;

import com.luciad.shape.ILcdBounds;

import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.map.model.Featured;
import selveria.cfmu.map.util.LonLatParser;

import java.util.Date;

import javax.swing.table.AbstractTableModel;

class FeaturedTableModel extends AbstractTableModel {
	
	private static final long serialVersionUID = -5371076649520787639L;

	private Featured featuredObject;
	/**
	 * Feature indices in row order; null gives an empty table.
	 */
	private int[] features;
	private DateTimeFormat dateFormat = new DateTimeFormat("yyyy/MM/dd HH:mm:ss");
	
	
	public FeaturedTableModel() {
	}
	
	public void setFeatured(Featured featuredObject, int[] features) {
		this.featuredObject = featuredObject;
		this.features = features;
	}

	public void setFeatured(Featured featuredObject) {
		this.featuredObject = featuredObject;
		// Selects every feature in order: a count of 3 gives {0, 1, 2}. The count is read once, so
		// a later change to the feature count needs another call.
		int[] newFeatures = new int[featuredObject.getFeatureCount()];
		for (int i = 0; i < newFeatures.length; i++)
			newFeatures[i] = i;
		this.features = newFeatures;
	}
	
	public int getColumnCount() {
		return 2;
	}

	
	public int getRowCount() {
		return features != null ? features.length : 0;
	}

	
	public String getColumnName(int columnIndex) {
		return "";
	}
	
	public Object getValueAt(int row, int column) {
		if (column == 0)
			return (featuredObject != null ? featuredObject.getFeatureName(features[row]) : Integer.toString(row)) + ": ";
		else if (column == 1) {
			if (featuredObject.getFeatureClass(features[row]) == Date.class)
				return dateFormat.format(featuredObject.getFeature(features[row]));
			else if (featuredObject.getFeatureClass(features[row]) == ILcdBounds.class) {
				ILcdBounds bounds = (ILcdBounds) featuredObject.getFeature(features[row]);
				return "Point (" 
					+ LonLatParser.formatLon(bounds.getLocation().getX())
					+ ", "
					+ LonLatParser.formatLat(bounds.getLocation().getY())
					+ ") W "
					+ bounds.getWidth()
					+ " H "
					+ bounds.getHeight()
					+ "";
			}
			else
				return featuredObject.getFeature(features[row]);
		}
		else
			return "?";
	}

}
