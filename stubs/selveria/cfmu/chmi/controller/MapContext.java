package selveria.cfmu.chmi.controller;

/**
 * Stand-in for the air-traffic host's usage contexts of the map application: only the members the map plug-in calls.
 */
public enum MapContext {
    Map, Find, Plot, PlotConfiguration, PlotPreview, PlotPreviewSummary, ShowDetail, Unplot
}
