/*
 * Table model for the ATFCM legend, with four traffic-volume kinds as rows. Column 0 holds the row
 * name, and columns 1 to 3 are headed by the A, D and G reference location categories. The
 * constructor builds AtfcmPainterSettings from the map's period of interest and the application
 * settings, and registers a paint provider for the DELAY state. It then creates the aerodrome and
 * point icon sets from those settings, and getValueAt returns the last icon of the set matching
 * each cell. Cells that have no icon show "?".
 */
package selveria.cfmu.map.view.legend.table;

import com.luciad.gui.ILcdIcon;

import selveria.cfmu.airspace.iem.PointType;
import selveria.cfmu.chmi.domain.env.ReferenceLocationCategoryHelper;
import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.cua.domain.env.AerodromeType;
import selveria.cfmu.cua.domain.env.ReferenceLocationCategory;
import selveria.cfmu.map.model.monitor.DefaultStatePaintProvider;
import selveria.cfmu.map.settings.MapContext;
import selveria.cfmu.map.settings.MapProperties;
import selveria.cfmu.map.settings.TApplicationSettings;
import selveria.cfmu.map.view.gxyview.painter.atfcm.AtfcmAerodromeIcons;
import selveria.cfmu.map.view.gxyview.painter.atfcm.AtfcmPainterSettings;
import selveria.cfmu.map.view.gxyview.painter.atfcm.AtfcmSigPointIcons;

import javax.swing.Icon;

public class ATFCMTableModel extends AbstractTypeTableModel {

    private static final long serialVersionUID = -7924664101333740532L;

    private static final String[] ROW_NAMES = new String[] { "Aerodrome", "Airspace", "Set Of Aerodrome", "Significant Point" };
    /**
     * COLUMN_NAMES sets only the column count, which is 4. The header text itself comes from
     * getColumnName.
     */
    private static final String[] COLUMN_NAMES = new String[] { "Traffic Volume", ReferenceLocationCategory.A.toString(),
            ReferenceLocationCategory.D.toString(), ReferenceLocationCategory.G.toString() };

    private AtfcmAerodromeIcons fAerodromeIcons;
    private AtfcmSigPointIcons fPointIcons;

    public ATFCMTableModel(MapProperties mapProperties) {
        super(mapProperties);

        MapContext mapContext = new MapContext(mapProperties.getPeriodOfInterest());
        AtfcmPainterSettings settings = new AtfcmPainterSettings(mapContext, TApplicationSettings.getApplicationSettings());
        // Maps the DELAY state to a DefaultStatePaintProvider built with UNKNOWN. This is done
        // before the icon sets below are created from these settings.
        settings.getPaintProvider().addStatePaintProvider(StateType.DELAY, new DefaultStatePaintProvider(StateType.UNKNOWN));

        // Aerodrome icons are built for the DELAY state, and point icons for the UNKNOWN state.
        fAerodromeIcons = new AtfcmAerodromeIcons(StateType.DELAY, settings);
        fPointIcons = new AtfcmSigPointIcons(StateType.UNKNOWN, settings);
    }

    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    public int getRowCount() {
        return ROW_NAMES.length;
    }

    public Object getValueAt(final int aRow, final int aColumn) {
        if (aColumn == 0) {
            return ROW_NAMES[aRow];
        }

        ILcdIcon[] icons;
        int lListSize;
        ILcdIcon lImage;

        // Rows 0 and 2 (Aerodrome and Set Of Aerodrome) both take the AerodromeType.AD icon in
        // every category column. Column n maps to ReferenceLocationCategory.values()[n - 1], so
        // column 1 uses values()[0].
        if (aRow == 0 || aRow == 2) {
            // Airport icon
            icons = fAerodromeIcons.getIconArray(AerodromeType.AD, ReferenceLocationCategory.values()[aColumn - 1]);

            lListSize = icons.length;
            // Takes the last entry of the icon array, which therefore must not be empty.
            lImage = icons[lListSize - 1];

            return new LegendIconWrapper(lImage);
        } else if (aRow == 3 && aColumn - 1 == ReferenceLocationCategory.G.ordinal()) {
            // point icon
            icons = fPointIcons.getIconArray(PointType.PWP, ReferenceLocationCategory.values()[aColumn - 1]);

            lListSize = icons.length;
            lImage = icons[lListSize - 1];

            return new LegendIconPointWrapper(lImage);
        } else if(aRow == 1 && aColumn -1 == ReferenceLocationCategory.G.ordinal()) {
            // airspace icon
            return new LegendIconPointWrapper(new AtfcmAirspaceLegendIcon());
        }

        // Reached by every remaining cell, for example the Airspace row under any column other
        // than the G column.
        return "?";
    }

    @Override
    public Class<?> getColumnClass(final int columnIndex) {
        // Column 0 reports Enum.class so that Legend's Enum renderer draws the row names.
        if (columnIndex == 0) {
            return Enum.class;
        }

        return Icon.class;
    }

    @Override
    public String getColumnName(final int columnIndex) {
        // The index is shifted down by one, so columns 1 to 3 get the descriptions for A, D and G.
        // Column 0 and any other index fall through to "Traffic Volume".
        switch (columnIndex - 1) {
        case 0:
            return ReferenceLocationCategoryHelper.getDescription(ReferenceLocationCategory.A);
        case 1:
            return ReferenceLocationCategoryHelper.getDescription(ReferenceLocationCategory.D);
        case 2:
            return ReferenceLocationCategoryHelper.getDescription(ReferenceLocationCategory.G);
        default:
            break;
        }

        return "Traffic Volume";
    }
}
