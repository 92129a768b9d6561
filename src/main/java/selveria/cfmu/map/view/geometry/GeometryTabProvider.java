package selveria.cfmu.map.view.geometry;

import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceListener;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.settings.TPreferencePropertyListenerManager;

import javax.swing.JTabbedPane;

/**
 * Contains the code which adds the Geometry tab to the TabbedPane and registers a
 * change listener for the preferences.
 * 
 */
public class GeometryTabProvider
{
    
    /**
     * Creates the geometry editing panel.
     * The panel is added or removed from tabbedpane depending on the visibility preferences
     * 
     * @param oPreferencePropertyListenerManager used to register the preference listener
     *        that shows or hides the tab
     * 
     */
    public GeometryCreationPanel createGeometryTab( ILcdGXYView aView,
                                                    JTabbedPane tabbedPane,
                                                    TPreferencePropertyListenerManager oPreferencePropertyListenerManager,
                                                    boolean allowAirblockAction)
    {

        // One panel is made per call and shared by the listener and the first add below, so
        // showing and hiding move the same instance.
        final GeometryCreationPanel geometryPanel = new GeometryCreationPanel(aView, allowAirblockAction);

        final String geometryName = "Geometry";

        final JTabbedPane finalTabbedPane = tabbedPane;

        oPreferencePropertyListenerManager.registerPreferencePropertyListener(new PreferenceListener()
        {

            @Override
            public <T> void preferenceChanged( PreferenceKey<T> id,
                                               T old,
                                               T newValue )
            {

                // The id is matched by prefix, and the new value is ignored; the current value is
                // read back from PreferenceService instead.
                if (id.getId().startsWith("chmi.map.general.geometrytabvisible"))
                {
                    // The preference value is cast to Boolean, so a null value throws here when
                    // unboxed.
                    if (PreferenceService.getValue(MapPreferences.GeometryTabVisible))
                    {
                        finalTabbedPane.add(geometryName,
                                            geometryPanel);

                        // The tab is selected only when it is shown by a preference change, not
                        // when it is added at creation below.
                        finalTabbedPane.setSelectedComponent(geometryPanel);

                    } else
                    {
                        // Clear the geometry layer when its tab is not visible
                        geometryPanel.clearLayer();
                        finalTabbedPane.remove(geometryPanel);
                    }
                }
            }

        });

        // The listener only reacts to later changes, so the starting visibility is applied here
        // once.
        if (PreferenceService.getValue(MapPreferences.GeometryTabVisible))
        {
            tabbedPane.add(geometryName,
                           geometryPanel);
        } else
        {
            // Removing a panel that was never added leaves the tabbed pane unchanged.
            tabbedPane.remove(geometryPanel);
        }

        return geometryPanel;
    }

}
