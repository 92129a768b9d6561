package selveria.cfmu.chmi.preference;

import java.awt.Color;

/**
 * Stand-in for the air-traffic host's map preference keys (the keys the map plug-in reads, with plain default values): only the members the map plug-in calls.
 */
public final class MapPreferences {
    public static final PreferenceKey<Boolean> AerodromeInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.aerodromeinpopup", Boolean.class);
    public static final PreferenceKey<Double> AerodromeMinScale = new PreferenceKey<>("chmi.map.zoom.aerodromeminscale", Double.class);
    public static final PreferenceKey<Boolean> AerodromeWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.aerodromewhenzoom", Boolean.class);
    public static final PreferenceKey<Boolean> AirblockInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.airblockinpopup", Boolean.class);
    public static final PreferenceKey<Double> AirblockMinScale = new PreferenceKey<>("chmi.map.zoom.airblockminscale", Double.class);
    public static final PreferenceKey<Boolean> AirblockWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.airblockwhenzoom", Boolean.class);
    public static final PreferenceKey<Boolean> AirspaceInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.airspaceinpopup", Boolean.class);
    public static final PreferenceKey<Double> AirspaceMinScale = new PreferenceKey<>("chmi.map.zoom.airspaceminscale", Double.class);
    public static final PreferenceKey<Boolean> AirspaceWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.airspacewhenzoom", Boolean.class);
    public static final PreferenceKey<Boolean> AllowHighZoom = new PreferenceKey<>("chmi.map.general.allowhighzoom", Boolean.class);
    public static final PreferenceKey<Integer> AltitudeDeltaAboveHighestFlightLevel = new PreferenceKey<>("chmi.map.altitude.altitudedeltaabovehighestflightlevel", Integer.class);
    public static final PreferenceKey<Integer> AltitudeDeltaBelowHighestFlightLevel = new PreferenceKey<>("chmi.map.altitude.altitudedeltabelowhighestflightlevel", Integer.class);
    public static final PreferenceKey<Boolean> AltitudeFiltering = new PreferenceKey<>("chmi.map.altitude.altitudefiltering", Boolean.class);
    public static final PreferenceKey<Integer> AltitudeMaxFL = new PreferenceKey<>("chmi.map.altitude.altitudemaxfl", Integer.class);
    public static final PreferenceKey<Integer> AltitudeMinFL = new PreferenceKey<>("chmi.map.altitude.altitudeminfl", Integer.class);
    public static final PreferenceKey<Boolean> AltitudeRangeDisplay = new PreferenceKey<>("chmi.map.altitude.altituderangedisplay", Boolean.class);
    public static final PreferenceKey<Boolean> AoiInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.aoiinpopup", Boolean.class);
    public static final PreferenceKey<Double> AoiMaxLat = new PreferenceKey<>("chmi.map.general.aoimaxlat", Double.class);
    public static final PreferenceKey<Double> AoiMaxLon = new PreferenceKey<>("chmi.map.general.aoimaxlon", Double.class);
    public static final PreferenceKey<Double> AoiMinLat = new PreferenceKey<>("chmi.map.general.aoiminlat", Double.class);
    public static final PreferenceKey<Double> AoiMinLon = new PreferenceKey<>("chmi.map.general.aoiminlon", Double.class);
    public static final PreferenceKey<Boolean> AoiWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.aoiwhenzoom", Boolean.class);
    public static final PreferenceKey<Boolean> AopInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.aopinpopup", Boolean.class);
    public static final PreferenceKey<Boolean> AopWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.aopwhenzoom", Boolean.class);
    public static final PreferenceKey<Boolean> ArInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.arinpopup", Boolean.class);
    public static final PreferenceKey<Boolean> ArWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.arwhenzoom", Boolean.class);
    public static final PreferenceKey<Boolean> AreaInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.areainpopup", Boolean.class);
    public static final PreferenceKey<Boolean> AreaWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.areawhenzoom", Boolean.class);
    public static final PreferenceKey<Boolean> AuaInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.auainpopup", Boolean.class);
    public static final PreferenceKey<Boolean> AuaWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.auawhenzoom", Boolean.class);
    public static final PreferenceKey<Boolean> AuagInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.auaginpopup", Boolean.class);
    public static final PreferenceKey<Boolean> AuagWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.auagwhenzoom", Boolean.class);
    public static final PreferenceKey<Double> AupRouteArrowMaxScale = new PreferenceKey<>("chmi.map.layers.auproutearrowmaxscale", Double.class);
    public static final PreferenceKey<Double> AupRouteArrowMinScale = new PreferenceKey<>("chmi.map.zoom.auproutearrowminscale", Double.class);
    public static final PreferenceKey<Boolean> AupRouteArrowPainting = new PreferenceKey<>("chmi.map.layers.auproutearrowpainting", Boolean.class);
    public static final PreferenceKey<Boolean> AupRouteLabeled = new PreferenceKey<>("chmi.map.layers.auproutelabeled", Boolean.class);
    public static final PreferenceKey<Boolean> AupRouteSegmentsLabelRotate = new PreferenceKey<>("chmi.map.layers.auproutesegmentslabelrotate", Boolean.class);
    public static final PreferenceKey<Boolean> AupRouteSignificantPointLabeled = new PreferenceKey<>("chmi.map.layers.auproutesignificantpointlabeled", Boolean.class);
    public static final PreferenceKey<Boolean> AupRouteSignificantPointWithIcon = new PreferenceKey<>("chmi.map.layers.auproutesignificantpointwithicon", Boolean.class);
    public static final PreferenceKey<Boolean> AupRouteTryOpeningGapBetweenArrows = new PreferenceKey<>("chmi.map.layers.auproutetryopeninggapbetweenarrows", Boolean.class);
    public static final PreferenceKey<Boolean> AutoClearBeforeFlightPlot = new PreferenceKey<>("chmi.map.general.autoclearbeforeflightplot", Boolean.class);
    public static final PreferenceKey<Boolean> AzimuthFiltering = new PreferenceKey<>("chmi.map.general.azimuthfiltering", Boolean.class);
    public static final PreferenceKey<Double> AzimuthRange = new PreferenceKey<>("chmi.map.general.azimuthrange", Double.class);
    public static final PreferenceKey<Color> BackgroundColor = new PreferenceKey<>("chmi.map.painting.backgroundcolor", Color.class);
    public static final PreferenceKey<Color> BackgroundPrintColor = new PreferenceKey<>("chmi.map.painting.backgroundprintcolor", Color.class);
    public static final PreferenceKey<Boolean> BdyInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.bdyinpopup", Boolean.class);
    public static final PreferenceKey<Boolean> BdyWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.bdywhenzoom", Boolean.class);
    public static final PreferenceKey<Boolean> CiamLabeled = new PreferenceKey<>("chmi.map.layers.ciamlabeled", Boolean.class);
    public static final PreferenceKey<Boolean> ClusterInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.clusterinpopup", Boolean.class);
    public static final PreferenceKey<Boolean> ClusterWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.clusterwhenzoom", Boolean.class);
    public static final PreferenceKey<Color> CountryDefaultColor = new PreferenceKey<>("chmi.map.layers.countrydefaultcolor", Color.class);
    public static final PreferenceKey<Color> CountryFillColor = new PreferenceKey<>("chmi.map.layers.countryfillcolor", Color.class);
    public static final PreferenceKey<Color> CountryFillPrintColor = new PreferenceKey<>("chmi.map.layers.countryfillprintcolor", Color.class);
    public static final PreferenceKey<Boolean> CountryLabeled = new PreferenceKey<>("chmi.map.layers.countrylabeled", Boolean.class);
    public static final PreferenceKey<String> CountryLayerName = new PreferenceKey<>("chmi.map.layers.countrylayername", String.class);
    public static final PreferenceKey<Color> CountrySelectionColor = new PreferenceKey<>("chmi.map.layers.countryselectioncolor", Color.class);
    public static final PreferenceKey<Boolean> CrasInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.crasinpopup", Boolean.class);
    public static final PreferenceKey<Boolean> CrasWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.craswhenzoom", Boolean.class);
    public static final PreferenceKey<Boolean> DossierAOEstimatedFlightLabeled = new PreferenceKey<>("chmi.map.layers.dossieraoestimatedflightlabeled", Boolean.class);
    public static final PreferenceKey<Boolean> DossierActualFlightLabeled = new PreferenceKey<>("chmi.map.layers.dossieractualflightlabeled", Boolean.class);
    public static final PreferenceKey<Boolean> DossierAerodromeLabeled = new PreferenceKey<>("chmi.map.layers.dossieraerodromelabeled", Boolean.class);
    public static final PreferenceKey<Boolean> DossierAirblockLabeled = new PreferenceKey<>("chmi.map.layers.dossierairblocklabeled", Boolean.class);
    public static final PreferenceKey<Integer> DossierAirspaceDecompositionLevel = new PreferenceKey<>("chmi.map.layers.dossierairspacedecompositionlevel", Integer.class);
    public static final PreferenceKey<Boolean> DossierAirspaceLabeled = new PreferenceKey<>("chmi.map.layers.dossierairspacelabeled", Boolean.class);
    public static final PreferenceKey<Boolean> DossierAlternateRouteLabeled = new PreferenceKey<>("chmi.map.layers.dossieralternateroutelabeled", Boolean.class);
    public static final PreferenceKey<Boolean> DossierCalculatedFlightLabeled = new PreferenceKey<>("chmi.map.layers.dossiercalculatedflightlabeled", Boolean.class);
    public static final PreferenceKey<Boolean> DossierEstimatedFlightLabeled = new PreferenceKey<>("chmi.map.layers.dossierestimatedflightlabeled", Boolean.class);
    public static final PreferenceKey<Boolean> DossierFlightArrowPainting = new PreferenceKey<>("chmi.map.layers.dossierflightarrowpainting", Boolean.class);
    public static final PreferenceKey<Boolean> DossierFlightLabeled = new PreferenceKey<>("chmi.map.layers.dossierflightlabeled", Boolean.class);
    public static final PreferenceKey<Boolean> DossierFlightRegulationLabelPainting = new PreferenceKey<>("chmi.map.layers.dossierflightregulationlabelpainting", Boolean.class);
    public static final PreferenceKey<Boolean> DossierFlightRegulationPainting = new PreferenceKey<>("chmi.map.layers.dossierflightregulationpainting", Boolean.class);
    public static final PreferenceKey<Boolean> DossierFlightRestrictionEntryExitIcon = new PreferenceKey<>("chmi.map.layers.dossierflightrestrictionentryexiticon", Boolean.class);
    public static final PreferenceKey<Boolean> DossierFlightShowProjectedAoProfile = new PreferenceKey<>("chmi.map.layers.dossierflightshowprojectedaoprofile", Boolean.class);
    public static final PreferenceKey<Boolean> DossierFlightShowSystemGeneratedAOProfile = new PreferenceKey<>("chmi.map.layers.dossierflightshowsystemgeneratedaoprofile", Boolean.class);
    public static final PreferenceKey<Boolean> DossierFlightSignificantPointLabeled = new PreferenceKey<>("chmi.map.layers.dossierflightsignificantpointlabeled", Boolean.class);
    public static final PreferenceKey<Boolean> DossierFlightSignificantPointWithIcon = new PreferenceKey<>("chmi.map.layers.dossierflightsignificantpointwithicon", Boolean.class);
    public static final PreferenceKey<Boolean> DossierLatestFlightLabeled = new PreferenceKey<>("chmi.map.layers.dossierlatestflightlabeled", Boolean.class);
    public static final PreferenceKey<Boolean> DossierNMEstimatedFlightLabeled = new PreferenceKey<>("chmi.map.layers.dossiernmestimatedflightlabeled", Boolean.class);
    public static final PreferenceKey<Boolean> DossierPointLabeled = new PreferenceKey<>("chmi.map.layers.dossierpointlabeled", Boolean.class);
    public static final PreferenceKey<Boolean> DossierProposedFlightLabeled = new PreferenceKey<>("chmi.map.layers.dossierproposedflightlabeled", Boolean.class);
    public static final PreferenceKey<Boolean> DossierRestrictionArrowPainting = new PreferenceKey<>("chmi.map.layers.dossierrestrictionarrowpainting", Boolean.class);
    public static final PreferenceKey<Integer> DossierRestrictionDefaultDecompositionMode = new PreferenceKey<>("chmi.map.layers.dossierrestrictiondefaultdecompositionmode", Integer.class);
    public static final PreferenceKey<Boolean> DossierRestrictionLabeled = new PreferenceKey<>("chmi.map.layers.dossierrestrictionlabeled", Boolean.class);
    public static final PreferenceKey<Boolean> DossierRestrictionSignificantPointLabeled = new PreferenceKey<>("chmi.map.layers.dossierrestrictionsignificantpointlabeled", Boolean.class);
    public static final PreferenceKey<Boolean> DossierRestrictionSignificantPointWithIcon = new PreferenceKey<>("chmi.map.layers.dossierrestrictionsignificantpointwithicon", Boolean.class);
    public static final PreferenceKey<Double> DossierRouteArrowMaxScale = new PreferenceKey<>("chmi.map.layers.dossierroutearrowmaxscale", Double.class);
    public static final PreferenceKey<Double> DossierRouteArrowMinScale = new PreferenceKey<>("chmi.map.zoom.dossierroutearrowminscale", Double.class);
    public static final PreferenceKey<Boolean> DossierRouteArrowPainting = new PreferenceKey<>("chmi.map.layers.dossierroutearrowpainting", Boolean.class);
    public static final PreferenceKey<Boolean> DossierRouteCatalogLabeled = new PreferenceKey<>("chmi.map.layers.dossierroutecataloglabeled", Boolean.class);
    public static final PreferenceKey<Boolean> DossierRouteLabeled = new PreferenceKey<>("chmi.map.layers.dossierroutelabeled", Boolean.class);
    public static final PreferenceKey<Boolean> DossierRouteSegmentsLabelRotate = new PreferenceKey<>("chmi.map.layers.dossierroutesegmentslabelrotate", Boolean.class);
    public static final PreferenceKey<Boolean> DossierRouteSignificantPointLabeled = new PreferenceKey<>("chmi.map.layers.dossierroutesignificantpointlabeled", Boolean.class);
    public static final PreferenceKey<Boolean> DossierRouteSignificantPointWithIcon = new PreferenceKey<>("chmi.map.layers.dossierroutesignificantpointwithicon", Boolean.class);
    public static final PreferenceKey<Boolean> DossierRouteTryOpeningGapBetweenArrows = new PreferenceKey<>("chmi.map.layers.dossierroutetryopeninggapbetweenarrows", Boolean.class);
    public static final PreferenceKey<Boolean> DossierSetOfAerodromeLabeled = new PreferenceKey<>("chmi.map.layers.dossiersetofaerodromelabeled", Boolean.class);
    public static final PreferenceKey<Boolean> DossierShowComposingAirspaceLabels = new PreferenceKey<>("chmi.map.layers.dossiershowcomposingairspacelabels", Boolean.class);
    public static final PreferenceKey<Boolean> DossierShowConfigurableAirspaceAsConfig = new PreferenceKey<>("chmi.map.layers.dossiershowconfigurableairspaceasconfig", Boolean.class);
    public static final PreferenceKey<Boolean> DrawLabelFilled = new PreferenceKey<>("chmi.map.painting.drawlabelfilled", Boolean.class);
    public static final PreferenceKey<Boolean> DrawPointIconCircle = new PreferenceKey<>("chmi.map.painting.drawpointiconcircle", Boolean.class);
    public static final PreferenceKey<Boolean> DrawShortLabel = new PreferenceKey<>("chmi.map.painting.drawshortlabel", Boolean.class);
    public static final PreferenceKey<Boolean> ErasInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.erasinpopup", Boolean.class);
    public static final PreferenceKey<Boolean> ErasWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.eraswhenzoom", Boolean.class);
    public static final PreferenceKey<Double> FlightMinScale = new PreferenceKey<>("chmi.map.zoom.flightminscale", Double.class);
    public static final PreferenceKey<Integer> FlightTimeMode = new PreferenceKey<>("chmi.map.general.flighttimemode", Integer.class);
    public static final PreferenceKey<String> GeneralBoundsAndStates = new PreferenceKey<>("chmi.map.general.generalboundsandstates", String.class);
    public static final PreferenceKey<Boolean> GeoInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.geoinpopup", Boolean.class);
    public static final PreferenceKey<Boolean> GeoWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.geowhenzoom", Boolean.class);
    public static final PreferenceKey<Boolean> GeodesicLineMode = new PreferenceKey<>("chmi.map.painting.geodesiclinemode", Boolean.class);
    public static final PreferenceKey<Boolean> GeometryTabVisible = new PreferenceKey<>("chmi.map.general.geometrytabvisible", Boolean.class);
    public static final PreferenceKey<Boolean> GridLabeled = new PreferenceKey<>("chmi.map.layers.gridlabeled", Boolean.class);
    public static final PreferenceKey<Boolean> GridVisible = new PreferenceKey<>("chmi.map.layers.gridvisible", Boolean.class);
    public static final PreferenceKey<Boolean> IcpInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.icpinpopup", Boolean.class);
    public static final PreferenceKey<Boolean> IcpWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.icpwhenzoom", Boolean.class);
    public static final PreferenceKey<Boolean> IfpzLabeled = new PreferenceKey<>("chmi.map.layers.ifpzlabeled", Boolean.class);
    public static final PreferenceKey<Integer> InitialBoundsMaxLat = new PreferenceKey<>("chmi.map.general.initialboundsmaxlat", Integer.class);
    public static final PreferenceKey<Integer> InitialBoundsMaxLon = new PreferenceKey<>("chmi.map.general.initialboundsmaxlon", Integer.class);
    public static final PreferenceKey<Integer> InitialBoundsMinLat = new PreferenceKey<>("chmi.map.general.initialboundsminlat", Integer.class);
    public static final PreferenceKey<Integer> InitialBoundsMinLon = new PreferenceKey<>("chmi.map.general.initialboundsminlon", Integer.class);
    public static final PreferenceKey<Boolean> IrInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.irinpopup", Boolean.class);
    public static final PreferenceKey<Boolean> IrWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.irwhenzoom", Boolean.class);
    public static final PreferenceKey<Boolean> KeepTimeAfterFlightPlot = new PreferenceKey<>("chmi.map.general.keeptimeafterflightplot", Boolean.class);
    public static final PreferenceKey<Boolean> KeepTimeAfterMonitorPlot = new PreferenceKey<>("chmi.map.general.keeptimeaftermonitorplot", Boolean.class);
    public static final PreferenceKey<Boolean> LabelDeconfliction = new PreferenceKey<>("chmi.map.painting.labeldeconfliction", Boolean.class);
    public static final PreferenceKey<Color> LabelFillColor = new PreferenceKey<>("chmi.map.painting.labelfillcolor", Color.class);
    public static final PreferenceKey<Boolean> LoadLabeled = new PreferenceKey<>("chmi.map.layers.loadlabeled", Boolean.class);
    public static final PreferenceKey<Boolean> MainFlightLengthIconEnabled = new PreferenceKey<>("chmi.map.general.mainflightlengthiconenabled", Boolean.class);
    public static final PreferenceKey<Double> MaximumBoundsMaxLat = new PreferenceKey<>("chmi.map.general.maximumboundsmaxlat", Double.class);
    public static final PreferenceKey<Double> MaximumBoundsMaxLon = new PreferenceKey<>("chmi.map.general.maximumboundsmaxlon", Double.class);
    public static final PreferenceKey<Double> MaximumBoundsMinLat = new PreferenceKey<>("chmi.map.general.maximumboundsminlat", Double.class);
    public static final PreferenceKey<Double> MaximumBoundsMinLon = new PreferenceKey<>("chmi.map.general.maximumboundsminlon", Double.class);
    public static final PreferenceKey<Boolean> MaximumZoomEnabled = new PreferenceKey<>("chmi.map.general.maximumzoomenabled", Boolean.class);
    public static final PreferenceKey<Boolean> NasInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.nasinpopup", Boolean.class);
    public static final PreferenceKey<Boolean> NasWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.naswhenzoom", Boolean.class);
    public static final PreferenceKey<Boolean> NvaInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.nvainpopup", Boolean.class);
    public static final PreferenceKey<Boolean> NvaWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.nvawhenzoom", Boolean.class);
    public static final PreferenceKey<Boolean> OnlyShowVisibleAupPartsInTab = new PreferenceKey<>("chmi.map.general.onlyshowvisibleauppartsintab", Boolean.class);
    public static final PreferenceKey<Boolean> OtsInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.otsinpopup", Boolean.class);
    public static final PreferenceKey<Boolean> OtsWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.otswhenzoom", Boolean.class);
    public static final PreferenceKey<Boolean> OverviewVisible = new PreferenceKey<>("chmi.map.general.overviewvisible", Boolean.class);
    public static final PreferenceKey<Boolean> PaintIAF = new PreferenceKey<>("chmi.map.painting.paintiaf", Boolean.class);
    public static final PreferenceKey<Boolean> PaintPointIcon = new PreferenceKey<>("chmi.map.painting.paintpointicon", Boolean.class);
    public static final PreferenceKey<Boolean> PaintPointLabel = new PreferenceKey<>("chmi.map.painting.paintpointlabel", Boolean.class);
    public static final PreferenceKey<Boolean> PlotAerodromeWithFlight = new PreferenceKey<>("chmi.map.general.plotaerodromewithflight", Boolean.class);
    public static final PreferenceKey<Boolean> PlotComplyingRestrictionWithFlight = new PreferenceKey<>("chmi.map.general.plotcomplyingrestrictionwithflight", Boolean.class);
    public static final PreferenceKey<Boolean> PlotPointWithFlight = new PreferenceKey<>("chmi.map.general.plotpointwithflight", Boolean.class);
    public static final PreferenceKey<Boolean> PlotRouteWithFlight = new PreferenceKey<>("chmi.map.general.plotroutewithflight", Boolean.class);
    public static final PreferenceKey<Boolean> PlotSidStarWithFlight = new PreferenceKey<>("chmi.map.general.plotsidstarwithflight", Boolean.class);
    public static final PreferenceKey<Boolean> PlotViolatedRestrictionWithFlight = new PreferenceKey<>("chmi.map.general.plotviolatedrestrictionwithflight", Boolean.class);
    public static final PreferenceKey<Boolean> PointInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.pointinpopup", Boolean.class);
    public static final PreferenceKey<Double> PointMinScale = new PreferenceKey<>("chmi.map.zoom.pointminscale", Double.class);
    public static final PreferenceKey<Boolean> PointWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.pointwhenzoom", Boolean.class);
    public static final PreferenceKey<Boolean> PreviewAerodromeLabeled = new PreferenceKey<>("chmi.map.layers.previewaerodromelabeled", Boolean.class);
    public static final PreferenceKey<Boolean> PreviewAirblockLabeled = new PreferenceKey<>("chmi.map.layers.previewairblocklabeled", Boolean.class);
    public static final PreferenceKey<Integer> PreviewAirspaceDecompositionLevel = new PreferenceKey<>("chmi.map.layers.previewairspacedecompositionlevel", Integer.class);
    public static final PreferenceKey<Boolean> PreviewAirspaceLabeled = new PreferenceKey<>("chmi.map.layers.previewairspacelabeled", Boolean.class);
    public static final PreferenceKey<Boolean> PreviewPointLabeled = new PreferenceKey<>("chmi.map.layers.previewpointlabeled", Boolean.class);
    public static final PreferenceKey<Boolean> PreviewRestrictionArrowPainting = new PreferenceKey<>("chmi.map.layers.previewrestrictionarrowpainting", Boolean.class);
    public static final PreferenceKey<Integer> PreviewRestrictionDefaultDecompositionMode = new PreferenceKey<>("chmi.map.layers.previewrestrictiondefaultdecompositionmode", Integer.class);
    public static final PreferenceKey<Boolean> PreviewRestrictionLabeled = new PreferenceKey<>("chmi.map.layers.previewrestrictionlabeled", Boolean.class);
    public static final PreferenceKey<Boolean> PreviewRestrictionSignificantPointLabeled = new PreferenceKey<>("chmi.map.layers.previewrestrictionsignificantpointlabeled", Boolean.class);
    public static final PreferenceKey<Boolean> PreviewRestrictionSignificantPointWithIcon = new PreferenceKey<>("chmi.map.layers.previewrestrictionsignificantpointwithicon", Boolean.class);
    public static final PreferenceKey<Double> PreviewRouteArrowMaxScale = new PreferenceKey<>("chmi.map.layers.previewroutearrowmaxscale", Double.class);
    public static final PreferenceKey<Double> PreviewRouteArrowMinScale = new PreferenceKey<>("chmi.map.zoom.previewroutearrowminscale", Double.class);
    public static final PreferenceKey<Boolean> PreviewRouteArrowPainting = new PreferenceKey<>("chmi.map.layers.previewroutearrowpainting", Boolean.class);
    public static final PreferenceKey<Boolean> PreviewRouteLabeled = new PreferenceKey<>("chmi.map.layers.previewroutelabeled", Boolean.class);
    public static final PreferenceKey<Boolean> PreviewRouteSegmentsLabelRotate = new PreferenceKey<>("chmi.map.layers.previewroutesegmentslabelrotate", Boolean.class);
    public static final PreferenceKey<Boolean> PreviewRouteSignificantPointLabeled = new PreferenceKey<>("chmi.map.layers.previewroutesignificantpointlabeled", Boolean.class);
    public static final PreferenceKey<Boolean> PreviewRouteSignificantPointWithIcon = new PreferenceKey<>("chmi.map.layers.previewroutesignificantpointwithicon", Boolean.class);
    public static final PreferenceKey<Boolean> PreviewRouteTryOpeningGapBetweenArrows = new PreferenceKey<>("chmi.map.layers.previewroutetryopeninggapbetweenarrows", Boolean.class);
    public static final PreferenceKey<Boolean> PreviewSetOfAerodromeLabeled = new PreferenceKey<>("chmi.map.layers.previewsetofaerodromelabeled", Boolean.class);
    public static final PreferenceKey<Boolean> PreviewShowComposingAirspaceLabels = new PreferenceKey<>("chmi.map.layers.previewshowcomposingairspacelabels", Boolean.class);
    public static final PreferenceKey<String> Projection = new PreferenceKey<>("chmi.map.general.projection", String.class);
    public static final PreferenceKey<Boolean> PtsInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.ptsinpopup", Boolean.class);
    public static final PreferenceKey<Boolean> PtsWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.ptswhenzoom", Boolean.class);
    public static final PreferenceKey<Boolean> PwpInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.pwpinpopup", Boolean.class);
    public static final PreferenceKey<Boolean> PwpWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.pwpwhenzoom", Boolean.class);
    public static final PreferenceKey<Integer> QueryInterval = new PreferenceKey<>("chmi.map.general.queryinterval", Integer.class);
    public static final PreferenceKey<Boolean> QueryOnTimeInterval = new PreferenceKey<>("chmi.map.general.queryontimeinterval.queryontimeinterval", Boolean.class);
    public static final PreferenceKey<Boolean> RadInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.radinpopup", Boolean.class);
    public static final PreferenceKey<Boolean> RadWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.radwhenzoom", Boolean.class);
    public static final PreferenceKey<Boolean> ReferenceAerodromeLabeled = new PreferenceKey<>("chmi.map.layers.referenceaerodromelabeled", Boolean.class);
    public static final PreferenceKey<Boolean> ReferenceAirblockLabeled = new PreferenceKey<>("chmi.map.layers.referenceairblocklabeled", Boolean.class);
    public static final PreferenceKey<Integer> ReferenceAirspaceDecompositionLevel = new PreferenceKey<>("chmi.map.layers.referenceairspacedecompositionlevel", Integer.class);
    public static final PreferenceKey<Boolean> ReferenceAirspaceLabeled = new PreferenceKey<>("chmi.map.layers.referenceairspacelabeled", Boolean.class);
    public static final PreferenceKey<Boolean> ReferencePointLabeled = new PreferenceKey<>("chmi.map.layers.referencepointlabeled", Boolean.class);
    public static final PreferenceKey<Boolean> ReferenceRestrictionArrowPainting = new PreferenceKey<>("chmi.map.layers.referencerestrictionarrowpainting", Boolean.class);
    public static final PreferenceKey<Boolean> ReferenceRestrictionLabeled = new PreferenceKey<>("chmi.map.layers.referencerestrictionlabeled", Boolean.class);
    public static final PreferenceKey<Boolean> ReferenceRestrictionSignificantPointLabeled = new PreferenceKey<>("chmi.map.layers.referencerestrictionsignificantpointlabeled", Boolean.class);
    public static final PreferenceKey<Boolean> ReferenceRestrictionSignificantPointWithIcon = new PreferenceKey<>("chmi.map.layers.referencerestrictionsignificantpointwithicon", Boolean.class);
    public static final PreferenceKey<Double> ReferenceRouteArrowMaxScale = new PreferenceKey<>("chmi.map.layers.referenceroutearrowmaxscale", Double.class);
    public static final PreferenceKey<Double> ReferenceRouteArrowMinScale = new PreferenceKey<>("chmi.map.zoom.referenceroutearrowminscale", Double.class);
    public static final PreferenceKey<Boolean> ReferenceRouteArrowPainting = new PreferenceKey<>("chmi.map.layers.referenceroutearrowpainting", Boolean.class);
    public static final PreferenceKey<Boolean> ReferenceRouteLabeled = new PreferenceKey<>("chmi.map.layers.referenceroutelabeled", Boolean.class);
    public static final PreferenceKey<Integer> ReferenceRoutePaintingMode = new PreferenceKey<>("chmi.map.layers.referenceroutepaintingmode", Integer.class);
    public static final PreferenceKey<Boolean> ReferenceRouteSegmentsLabelRotate = new PreferenceKey<>("chmi.map.layers.referenceroutesegmentslabelrotate", Boolean.class);
    public static final PreferenceKey<Boolean> ReferenceRouteSignificantPointLabeled = new PreferenceKey<>("chmi.map.layers.referenceroutesignificantpointlabeled", Boolean.class);
    public static final PreferenceKey<Boolean> ReferenceRouteSignificantPointWithIcon = new PreferenceKey<>("chmi.map.layers.referenceroutesignificantpointwithicon", Boolean.class);
    public static final PreferenceKey<Boolean> ReferenceRouteTryOpeningGapBetweenArrows = new PreferenceKey<>("chmi.map.layers.referenceroutetryopeninggapbetweenarrows", Boolean.class);
    public static final PreferenceKey<Boolean> ReferenceSetOfAerodromeLabeled = new PreferenceKey<>("chmi.map.layers.referencesetofaerodromelabeled", Boolean.class);
    public static final PreferenceKey<Boolean> ReferenceShowComposingAirspaceLabels = new PreferenceKey<>("chmi.map.layers.referenceshowcomposingairspacelabels", Boolean.class);
    public static final PreferenceKey<Boolean> ReferenceShowConfigurableAirspaceAsConfig = new PreferenceKey<>("chmi.map.layers.referenceshowconfigurableairspaceasconfig", Boolean.class);
    public static final PreferenceKey<Boolean> RegionInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.regioninpopup", Boolean.class);
    public static final PreferenceKey<Boolean> RegionWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.regionwhenzoom", Boolean.class);
    public static final PreferenceKey<Boolean> RegulationLabeled = new PreferenceKey<>("chmi.map.layers.regulationlabeled", Boolean.class);
    public static final PreferenceKey<Boolean> Resizeable = new PreferenceKey<>("chmi.map.general.resizeable", Boolean.class);
    public static final PreferenceKey<Boolean> RestrictionAFInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.restrictionafinpopup", Boolean.class);
    public static final PreferenceKey<Boolean> RestrictionAFWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.restrictionafwhenzoom", Boolean.class);
    public static final PreferenceKey<Boolean> RestrictionDInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.restrictiondinpopup", Boolean.class);
    public static final PreferenceKey<Boolean> RestrictionDWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.restrictiondwhenzoom", Boolean.class);
    public static final PreferenceKey<Boolean> RestrictionFInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.restrictionfinpopup", Boolean.class);
    public static final PreferenceKey<Boolean> RestrictionFWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.restrictionfwhenzoom", Boolean.class);
    public static final PreferenceKey<Boolean> RestrictionHSInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.restrictionhsinpopup", Boolean.class);
    public static final PreferenceKey<Boolean> RestrictionHSWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.restrictionhswhenzoom", Boolean.class);
    public static final PreferenceKey<Boolean> RestrictionInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.restrictioninpopup", Boolean.class);
    public static final PreferenceKey<Double> RestrictionMinScale = new PreferenceKey<>("chmi.map.zoom.restrictionminscale", Double.class);
    public static final PreferenceKey<Boolean> RestrictionPTInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.restrictionptinpopup", Boolean.class);
    public static final PreferenceKey<Boolean> RestrictionPTWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.restrictionptwhenzoom", Boolean.class);
    public static final PreferenceKey<Boolean> RestrictionSCInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.restrictionscinpopup", Boolean.class);
    public static final PreferenceKey<Boolean> RestrictionSCWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.restrictionscwhenzoom", Boolean.class);
    public static final PreferenceKey<Boolean> RestrictionTInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.restrictiontinpopup", Boolean.class);
    public static final PreferenceKey<Boolean> RestrictionTWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.restrictiontwhenzoom", Boolean.class);
    public static final PreferenceKey<Boolean> RestrictionWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.restrictionwhenzoom", Boolean.class);
    public static final PreferenceKey<Boolean> RfpInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.rfpinpopup", Boolean.class);
    public static final PreferenceKey<Boolean> RfpWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.rfpwhenzoom", Boolean.class);
    public static final PreferenceKey<Boolean> RouteInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.routeinpopup", Boolean.class);
    public static final PreferenceKey<Double> RouteMinScale = new PreferenceKey<>("chmi.map.zoom.routeminscale", Double.class);
    public static final PreferenceKey<Boolean> RouteWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.routewhenzoom", Boolean.class);
    public static final PreferenceKey<Boolean> RsaGInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.rsaginpopup", Boolean.class);
    public static final PreferenceKey<Boolean> RsaGWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.rsagwhenzoom", Boolean.class);
    public static final PreferenceKey<Boolean> RsaInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.rsainpopup", Boolean.class);
    public static final PreferenceKey<Boolean> RsaWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.rsawhenzoom", Boolean.class);
    public static final PreferenceKey<Boolean> SectorCsInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.sectorcsinpopup", Boolean.class);
    public static final PreferenceKey<Boolean> SectorCsWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.sectorcswhenzoom", Boolean.class);
    public static final PreferenceKey<Boolean> SectorEsInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.sectoresinpopup", Boolean.class);
    public static final PreferenceKey<Boolean> SectorEsWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.sectoreswhenzoom", Boolean.class);
    public static final PreferenceKey<Boolean> SetAltitudeWhenPlottingFlight = new PreferenceKey<>("chmi.map.general.setaltitudewhenplottingflight", Boolean.class);
    public static final PreferenceKey<Boolean> SetAzimuthWhenPlottingFlight = new PreferenceKey<>("chmi.map.general.setazimuthwhenplottingflight", Boolean.class);
    public static final PreferenceKey<Boolean> SetCurrentTimeButtonVisible = new PreferenceKey<>("chmi.map.general.setcurrenttimebuttonvisible", Boolean.class);
    public static final PreferenceKey<Boolean> SetOfAerodromeInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.setofaerodromeinpopup", Boolean.class);
    public static final PreferenceKey<Double> SetOfAerodromeMinScale = new PreferenceKey<>("chmi.map.zoom.setofaerodromeminscale", Double.class);
    public static final PreferenceKey<Boolean> SetOfAerodromeWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.setofaerodromewhenzoom", Boolean.class);
    public static final PreferenceKey<Boolean> ShowCDRU = new PreferenceKey<>("chmi.map.painting.showcdru", Boolean.class);
    public static final PreferenceKey<Boolean> ShowDisabled = new PreferenceKey<>("chmi.map.painting.showdisabled", Boolean.class);
    public static final PreferenceKey<Boolean> ShowFeaturesWithFlight = new PreferenceKey<>("chmi.map.painting.showfeatureswithflight", Boolean.class);
    public static final PreferenceKey<Boolean> SidInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.sidinpopup", Boolean.class);
    public static final PreferenceKey<Boolean> SidWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.sidwhenzoom", Boolean.class);
    public static final PreferenceKey<Boolean> SmallAdPtIcon = new PreferenceKey<>("chmi.map.painting.smalladpticon", Boolean.class);
    public static final PreferenceKey<Boolean> StarInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.starinpopup", Boolean.class);
    public static final PreferenceKey<Boolean> StarWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.starwhenzoom", Boolean.class);
    public static final PreferenceKey<Double> StartAzimuth = new PreferenceKey<>("chmi.map.general.startazimuth", Double.class);
    public static final PreferenceKey<Boolean> TerInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.terinpopup", Boolean.class);
    public static final PreferenceKey<Boolean> TerWhenZoom = new PreferenceKey<>("chmi.map.typevisibility.whenzoom.terwhenzoom", Boolean.class);
    public static final PreferenceKey<Boolean> TimeAltitudeFilterIconEnabled = new PreferenceKey<>("chmi.map.general.timealtitudefiltericonenabled", Boolean.class);
    public static final PreferenceKey<Integer> TimeSimulatorRefreshRate = new PreferenceKey<>("chmi.map.general.timesimulatorrefreshrate", Integer.class);
    public static final PreferenceKey<Boolean> TimeSimulatorVisible = new PreferenceKey<>("chmi.map.general.timesimulatorvisible", Boolean.class);
    public static final PreferenceKey<Boolean> TooltipFlight = new PreferenceKey<>("chmi.map.painting.tooltipflight", Boolean.class);
    public static final PreferenceKey<Boolean> TrafficVolumeInPopup = new PreferenceKey<>("chmi.map.typevisibility.inpopup.trafficvolumeinpopup", Boolean.class);
    public static final PreferenceKey<Double> TrafficVolumeMinScale = new PreferenceKey<>("chmi.map.zoom.trafficvolumeminscale", Double.class);
    public static final PreferenceKey<String> VerticalBoundsAndStates = new PreferenceKey<>("chmi.map.layers.verticalboundsandstates", String.class);
    public static final PreferenceKey<Boolean> VerticalShowProjectedAoProfile = new PreferenceKey<>("chmi.map.layers.verticalshowprojectedaoprofile", Boolean.class);
    public static final PreferenceKey<Boolean> ZoomAfterClear = new PreferenceKey<>("chmi.map.general.zoomafterclear", Boolean.class);
    public static final PreferenceKey<Integer> ZoomAfterPlot = new PreferenceKey<>("chmi.map.general.zoomafterplot", Integer.class);
    public static final PreferenceKey<Double> ZoomBoundsIncrease = new PreferenceKey<>("chmi.map.general.zoomboundsincrease", Double.class);

    private static final Preference<?>[] PREFERENCES = {
        new Preference<>(AerodromeInPopup, Boolean.TRUE, "Aerodrome In Popup", "Aerodrome In Popup", true, false, false, true, false),
        new Preference<>(AerodromeMinScale, Double.valueOf(0.0), "Aerodrome Min Scale", "Aerodrome Min Scale", true, false, false, true, false),
        new Preference<>(AerodromeWhenZoom, Boolean.TRUE, "Aerodrome When Zoom", "Aerodrome When Zoom", true, false, false, true, false),
        new Preference<>(AirblockInPopup, Boolean.TRUE, "Airblock In Popup", "Airblock In Popup", true, false, false, true, false),
        new Preference<>(AirblockMinScale, Double.valueOf(0.0), "Airblock Min Scale", "Airblock Min Scale", true, false, false, true, false),
        new Preference<>(AirblockWhenZoom, Boolean.TRUE, "Airblock When Zoom", "Airblock When Zoom", true, false, false, true, false),
        new Preference<>(AirspaceInPopup, Boolean.TRUE, "Airspace In Popup", "Airspace In Popup", true, false, false, true, false),
        new Preference<>(AirspaceMinScale, Double.valueOf(0.0), "Airspace Min Scale", "Airspace Min Scale", true, false, false, true, false),
        new Preference<>(AirspaceWhenZoom, Boolean.TRUE, "Airspace When Zoom", "Airspace When Zoom", true, false, false, true, false),
        new Preference<>(AllowHighZoom, Boolean.TRUE, "Allow High Zoom", "Allow High Zoom", true, false, false, true, false),
        new Preference<>(AltitudeDeltaAboveHighestFlightLevel, Integer.valueOf(50), "Altitude Delta Above Highest Flight Level", "Altitude Delta Above Highest Flight Level", true, false, false, true, false),
        new Preference<>(AltitudeDeltaBelowHighestFlightLevel, Integer.valueOf(50), "Altitude Delta Below Highest Flight Level", "Altitude Delta Below Highest Flight Level", true, false, false, true, false),
        new Preference<>(AltitudeFiltering, Boolean.FALSE, "Altitude Filtering", "Altitude Filtering", true, false, false, true, false),
        new Preference<>(AltitudeMaxFL, Integer.valueOf(999), "Altitude Max FL", "Altitude Max FL", true, false, false, true, false),
        new Preference<>(AltitudeMinFL, Integer.valueOf(0), "Altitude Min FL", "Altitude Min FL", true, false, false, true, false),
        new Preference<>(AltitudeRangeDisplay, Boolean.FALSE, "Altitude Range Display", "Altitude Range Display", true, false, false, true, false),
        new Preference<>(AoiInPopup, Boolean.TRUE, "Aoi In Popup", "Aoi In Popup", true, false, false, true, false),
        new Preference<>(AoiMaxLat, Double.valueOf(90.0), "Aoi Max Lat", "Aoi Max Lat", true, false, false, true, false),
        new Preference<>(AoiMaxLon, Double.valueOf(180.0), "Aoi Max Lon", "Aoi Max Lon", true, false, false, true, false),
        new Preference<>(AoiMinLat, Double.valueOf(-90.0), "Aoi Min Lat", "Aoi Min Lat", true, false, false, true, false),
        new Preference<>(AoiMinLon, Double.valueOf(-180.0), "Aoi Min Lon", "Aoi Min Lon", true, false, false, true, false),
        new Preference<>(AoiWhenZoom, Boolean.TRUE, "Aoi When Zoom", "Aoi When Zoom", true, false, false, true, false),
        new Preference<>(AopInPopup, Boolean.TRUE, "Aop In Popup", "Aop In Popup", true, false, false, true, false),
        new Preference<>(AopWhenZoom, Boolean.TRUE, "Aop When Zoom", "Aop When Zoom", true, false, false, true, false),
        new Preference<>(ArInPopup, Boolean.TRUE, "Ar In Popup", "Ar In Popup", true, false, false, true, false),
        new Preference<>(ArWhenZoom, Boolean.TRUE, "Ar When Zoom", "Ar When Zoom", true, false, false, true, false),
        new Preference<>(AreaInPopup, Boolean.TRUE, "Area In Popup", "Area In Popup", true, false, false, true, false),
        new Preference<>(AreaWhenZoom, Boolean.TRUE, "Area When Zoom", "Area When Zoom", true, false, false, true, false),
        new Preference<>(AuaInPopup, Boolean.TRUE, "Aua In Popup", "Aua In Popup", true, false, false, true, false),
        new Preference<>(AuaWhenZoom, Boolean.TRUE, "Aua When Zoom", "Aua When Zoom", true, false, false, true, false),
        new Preference<>(AuagInPopup, Boolean.TRUE, "Auag In Popup", "Auag In Popup", true, false, false, true, false),
        new Preference<>(AuagWhenZoom, Boolean.TRUE, "Auag When Zoom", "Auag When Zoom", true, false, false, true, false),
        new Preference<>(AupRouteArrowMaxScale, Double.valueOf(Double.MAX_VALUE), "Aup Route Arrow Max Scale", "Aup Route Arrow Max Scale", true, false, false, true, false),
        new Preference<>(AupRouteArrowMinScale, Double.valueOf(0.0), "Aup Route Arrow Min Scale", "Aup Route Arrow Min Scale", true, false, false, true, false),
        new Preference<>(AupRouteArrowPainting, Boolean.TRUE, "Aup Route Arrow Painting", "Aup Route Arrow Painting", true, false, false, true, false),
        new Preference<>(AupRouteLabeled, Boolean.TRUE, "Aup Route Labeled", "Aup Route Labeled", true, false, false, true, false),
        new Preference<>(AupRouteSegmentsLabelRotate, Boolean.FALSE, "Aup Route Segments Label Rotate", "Aup Route Segments Label Rotate", true, false, false, true, false),
        new Preference<>(AupRouteSignificantPointLabeled, Boolean.TRUE, "Aup Route Significant Point Labeled", "Aup Route Significant Point Labeled", true, false, false, true, false),
        new Preference<>(AupRouteSignificantPointWithIcon, Boolean.TRUE, "Aup Route Significant Point With Icon", "Aup Route Significant Point With Icon", true, false, false, true, false),
        new Preference<>(AupRouteTryOpeningGapBetweenArrows, Boolean.FALSE, "Aup Route Try Opening Gap Between Arrows", "Aup Route Try Opening Gap Between Arrows", true, false, false, true, false),
        new Preference<>(AutoClearBeforeFlightPlot, Boolean.FALSE, "Auto Clear Before Flight Plot", "Auto Clear Before Flight Plot", true, false, false, true, false),
        new Preference<>(AzimuthFiltering, Boolean.FALSE, "Azimuth Filtering", "Azimuth Filtering", true, false, false, true, false),
        new Preference<>(AzimuthRange, Double.valueOf(360.0), "Azimuth Range", "Azimuth Range", true, false, false, true, false),
        new Preference<>(BackgroundColor, Color.WHITE, "Background Color", "Background Color", true, false, false, true, false),
        new Preference<>(BackgroundPrintColor, Color.WHITE, "Background Print Color", "Background Print Color", true, false, false, true, false),
        new Preference<>(BdyInPopup, Boolean.TRUE, "Bdy In Popup", "Bdy In Popup", true, false, false, true, false),
        new Preference<>(BdyWhenZoom, Boolean.TRUE, "Bdy When Zoom", "Bdy When Zoom", true, false, false, true, false),
        new Preference<>(CiamLabeled, Boolean.TRUE, "Ciam Labeled", "Ciam Labeled", true, false, false, true, false),
        new Preference<>(ClusterInPopup, Boolean.TRUE, "Cluster In Popup", "Cluster In Popup", true, false, false, true, false),
        new Preference<>(ClusterWhenZoom, Boolean.TRUE, "Cluster When Zoom", "Cluster When Zoom", true, false, false, true, false),
        new Preference<>(CountryDefaultColor, Color.GRAY, "Country Default Color", "Country Default Color", true, false, false, true, false),
        new Preference<>(CountryFillColor, Color.LIGHT_GRAY, "Country Fill Color", "Country Fill Color", true, false, false, true, false),
        new Preference<>(CountryFillPrintColor, Color.WHITE, "Country Fill Print Color", "Country Fill Print Color", true, false, false, true, false),
        new Preference<>(CountryLabeled, Boolean.TRUE, "Country Labeled", "Country Labeled", true, false, false, true, false),
        new Preference<>(CountryLayerName, "Countries", "Country Layer Name", "Country Layer Name", true, false, false, true, false),
        new Preference<>(CountrySelectionColor, Color.YELLOW, "Country Selection Color", "Country Selection Color", true, false, false, true, false),
        new Preference<>(CrasInPopup, Boolean.TRUE, "Cras In Popup", "Cras In Popup", true, false, false, true, false),
        new Preference<>(CrasWhenZoom, Boolean.TRUE, "Cras When Zoom", "Cras When Zoom", true, false, false, true, false),
        new Preference<>(DossierAOEstimatedFlightLabeled, Boolean.TRUE, "Dossier AOEstimated Flight Labeled", "Dossier AOEstimated Flight Labeled", true, false, false, true, false),
        new Preference<>(DossierActualFlightLabeled, Boolean.TRUE, "Dossier Actual Flight Labeled", "Dossier Actual Flight Labeled", true, false, false, true, false),
        new Preference<>(DossierAerodromeLabeled, Boolean.TRUE, "Dossier Aerodrome Labeled", "Dossier Aerodrome Labeled", true, false, false, true, false),
        new Preference<>(DossierAirblockLabeled, Boolean.TRUE, "Dossier Airblock Labeled", "Dossier Airblock Labeled", true, false, false, true, false),
        new Preference<>(DossierAirspaceDecompositionLevel, Integer.valueOf(0), "Dossier Airspace Decomposition Level", "Dossier Airspace Decomposition Level", true, false, false, true, false),
        new Preference<>(DossierAirspaceLabeled, Boolean.TRUE, "Dossier Airspace Labeled", "Dossier Airspace Labeled", true, false, false, true, false),
        new Preference<>(DossierAlternateRouteLabeled, Boolean.TRUE, "Dossier Alternate Route Labeled", "Dossier Alternate Route Labeled", true, false, false, true, false),
        new Preference<>(DossierCalculatedFlightLabeled, Boolean.TRUE, "Dossier Calculated Flight Labeled", "Dossier Calculated Flight Labeled", true, false, false, true, false),
        new Preference<>(DossierEstimatedFlightLabeled, Boolean.TRUE, "Dossier Estimated Flight Labeled", "Dossier Estimated Flight Labeled", true, false, false, true, false),
        new Preference<>(DossierFlightArrowPainting, Boolean.TRUE, "Dossier Flight Arrow Painting", "Dossier Flight Arrow Painting", true, false, false, true, false),
        new Preference<>(DossierFlightLabeled, Boolean.TRUE, "Dossier Flight Labeled", "Dossier Flight Labeled", true, false, false, true, false),
        new Preference<>(DossierFlightRegulationLabelPainting, Boolean.FALSE, "Dossier Flight Regulation Label Painting", "Dossier Flight Regulation Label Painting", true, false, false, true, false),
        new Preference<>(DossierFlightRegulationPainting, Boolean.FALSE, "Dossier Flight Regulation Painting", "Dossier Flight Regulation Painting", true, false, false, true, false),
        new Preference<>(DossierFlightRestrictionEntryExitIcon, Boolean.FALSE, "Dossier Flight Restriction Entry Exit Icon", "Dossier Flight Restriction Entry Exit Icon", true, false, false, true, false),
        new Preference<>(DossierFlightShowProjectedAoProfile, Boolean.FALSE, "Dossier Flight Show Projected Ao Profile", "Dossier Flight Show Projected Ao Profile", true, false, false, true, false),
        new Preference<>(DossierFlightShowSystemGeneratedAOProfile, Boolean.FALSE, "Dossier Flight Show System Generated AOProfile", "Dossier Flight Show System Generated AOProfile", true, false, false, true, false),
        new Preference<>(DossierFlightSignificantPointLabeled, Boolean.TRUE, "Dossier Flight Significant Point Labeled", "Dossier Flight Significant Point Labeled", true, false, false, true, false),
        new Preference<>(DossierFlightSignificantPointWithIcon, Boolean.TRUE, "Dossier Flight Significant Point With Icon", "Dossier Flight Significant Point With Icon", true, false, false, true, false),
        new Preference<>(DossierLatestFlightLabeled, Boolean.TRUE, "Dossier Latest Flight Labeled", "Dossier Latest Flight Labeled", true, false, false, true, false),
        new Preference<>(DossierNMEstimatedFlightLabeled, Boolean.TRUE, "Dossier NMEstimated Flight Labeled", "Dossier NMEstimated Flight Labeled", true, false, false, true, false),
        new Preference<>(DossierPointLabeled, Boolean.TRUE, "Dossier Point Labeled", "Dossier Point Labeled", true, false, false, true, false),
        new Preference<>(DossierProposedFlightLabeled, Boolean.TRUE, "Dossier Proposed Flight Labeled", "Dossier Proposed Flight Labeled", true, false, false, true, false),
        new Preference<>(DossierRestrictionArrowPainting, Boolean.TRUE, "Dossier Restriction Arrow Painting", "Dossier Restriction Arrow Painting", true, false, false, true, false),
        new Preference<>(DossierRestrictionDefaultDecompositionMode, Integer.valueOf(0), "Dossier Restriction Default Decomposition Mode", "Dossier Restriction Default Decomposition Mode", true, false, false, true, false),
        new Preference<>(DossierRestrictionLabeled, Boolean.TRUE, "Dossier Restriction Labeled", "Dossier Restriction Labeled", true, false, false, true, false),
        new Preference<>(DossierRestrictionSignificantPointLabeled, Boolean.TRUE, "Dossier Restriction Significant Point Labeled", "Dossier Restriction Significant Point Labeled", true, false, false, true, false),
        new Preference<>(DossierRestrictionSignificantPointWithIcon, Boolean.TRUE, "Dossier Restriction Significant Point With Icon", "Dossier Restriction Significant Point With Icon", true, false, false, true, false),
        new Preference<>(DossierRouteArrowMaxScale, Double.valueOf(Double.MAX_VALUE), "Dossier Route Arrow Max Scale", "Dossier Route Arrow Max Scale", true, false, false, true, false),
        new Preference<>(DossierRouteArrowMinScale, Double.valueOf(0.0), "Dossier Route Arrow Min Scale", "Dossier Route Arrow Min Scale", true, false, false, true, false),
        new Preference<>(DossierRouteArrowPainting, Boolean.TRUE, "Dossier Route Arrow Painting", "Dossier Route Arrow Painting", true, false, false, true, false),
        new Preference<>(DossierRouteCatalogLabeled, Boolean.TRUE, "Dossier Route Catalog Labeled", "Dossier Route Catalog Labeled", true, false, false, true, false),
        new Preference<>(DossierRouteLabeled, Boolean.TRUE, "Dossier Route Labeled", "Dossier Route Labeled", true, false, false, true, false),
        new Preference<>(DossierRouteSegmentsLabelRotate, Boolean.FALSE, "Dossier Route Segments Label Rotate", "Dossier Route Segments Label Rotate", true, false, false, true, false),
        new Preference<>(DossierRouteSignificantPointLabeled, Boolean.TRUE, "Dossier Route Significant Point Labeled", "Dossier Route Significant Point Labeled", true, false, false, true, false),
        new Preference<>(DossierRouteSignificantPointWithIcon, Boolean.TRUE, "Dossier Route Significant Point With Icon", "Dossier Route Significant Point With Icon", true, false, false, true, false),
        new Preference<>(DossierRouteTryOpeningGapBetweenArrows, Boolean.FALSE, "Dossier Route Try Opening Gap Between Arrows", "Dossier Route Try Opening Gap Between Arrows", true, false, false, true, false),
        new Preference<>(DossierSetOfAerodromeLabeled, Boolean.TRUE, "Dossier Set Of Aerodrome Labeled", "Dossier Set Of Aerodrome Labeled", true, false, false, true, false),
        new Preference<>(DossierShowComposingAirspaceLabels, Boolean.FALSE, "Dossier Show Composing Airspace Labels", "Dossier Show Composing Airspace Labels", true, false, false, true, false),
        new Preference<>(DossierShowConfigurableAirspaceAsConfig, Boolean.FALSE, "Dossier Show Configurable Airspace As Config", "Dossier Show Configurable Airspace As Config", true, false, false, true, false),
        new Preference<>(DrawLabelFilled, Boolean.FALSE, "Draw Label Filled", "Draw Label Filled", true, false, false, true, false),
        new Preference<>(DrawPointIconCircle, Boolean.FALSE, "Draw Point Icon Circle", "Draw Point Icon Circle", true, false, false, true, false),
        new Preference<>(DrawShortLabel, Boolean.FALSE, "Draw Short Label", "Draw Short Label", true, false, false, true, false),
        new Preference<>(ErasInPopup, Boolean.TRUE, "Eras In Popup", "Eras In Popup", true, false, false, true, false),
        new Preference<>(ErasWhenZoom, Boolean.TRUE, "Eras When Zoom", "Eras When Zoom", true, false, false, true, false),
        new Preference<>(FlightMinScale, Double.valueOf(0.0), "Flight Min Scale", "Flight Min Scale", true, false, false, true, false),
        new Preference<>(FlightTimeMode, Integer.valueOf(0), "Flight Time Mode", "Flight Time Mode", true, false, false, true, false),
        new Preference<>(GeneralBoundsAndStates, "", "General Bounds And States", "General Bounds And States", true, false, false, true, false),
        new Preference<>(GeoInPopup, Boolean.TRUE, "Geo In Popup", "Geo In Popup", true, false, false, true, false),
        new Preference<>(GeoWhenZoom, Boolean.TRUE, "Geo When Zoom", "Geo When Zoom", true, false, false, true, false),
        new Preference<>(GeodesicLineMode, Boolean.TRUE, "Geodesic Line Mode", "Geodesic Line Mode", true, false, false, true, false),
        new Preference<>(GeometryTabVisible, Boolean.TRUE, "Geometry Tab Visible", "Geometry Tab Visible", true, false, false, true, false),
        new Preference<>(GridLabeled, Boolean.TRUE, "Grid Labeled", "Grid Labeled", true, false, false, true, false),
        new Preference<>(GridVisible, Boolean.TRUE, "Grid Visible", "Grid Visible", true, false, false, true, false),
        new Preference<>(IcpInPopup, Boolean.TRUE, "Icp In Popup", "Icp In Popup", true, false, false, true, false),
        new Preference<>(IcpWhenZoom, Boolean.TRUE, "Icp When Zoom", "Icp When Zoom", true, false, false, true, false),
        new Preference<>(IfpzLabeled, Boolean.TRUE, "Ifpz Labeled", "Ifpz Labeled", true, false, false, true, false),
        new Preference<>(InitialBoundsMaxLat, Integer.valueOf(70), "Initial Bounds Max Lat", "Initial Bounds Max Lat", true, false, false, true, false),
        new Preference<>(InitialBoundsMaxLon, Integer.valueOf(40), "Initial Bounds Max Lon", "Initial Bounds Max Lon", true, false, false, true, false),
        new Preference<>(InitialBoundsMinLat, Integer.valueOf(30), "Initial Bounds Min Lat", "Initial Bounds Min Lat", true, false, false, true, false),
        new Preference<>(InitialBoundsMinLon, Integer.valueOf(-20), "Initial Bounds Min Lon", "Initial Bounds Min Lon", true, false, false, true, false),
        new Preference<>(IrInPopup, Boolean.TRUE, "Ir In Popup", "Ir In Popup", true, false, false, true, false),
        new Preference<>(IrWhenZoom, Boolean.TRUE, "Ir When Zoom", "Ir When Zoom", true, false, false, true, false),
        new Preference<>(KeepTimeAfterFlightPlot, Boolean.TRUE, "Keep Time After Flight Plot", "Keep Time After Flight Plot", true, false, false, true, false),
        new Preference<>(KeepTimeAfterMonitorPlot, Boolean.TRUE, "Keep Time After Monitor Plot", "Keep Time After Monitor Plot", true, false, false, true, false),
        new Preference<>(LabelDeconfliction, Boolean.TRUE, "Label Deconfliction", "Label Deconfliction", true, false, false, true, false),
        new Preference<>(LabelFillColor, Color.WHITE, "Label Fill Color", "Label Fill Color", true, false, false, true, false),
        new Preference<>(LoadLabeled, Boolean.TRUE, "Load Labeled", "Load Labeled", true, false, false, true, false),
        new Preference<>(MainFlightLengthIconEnabled, Boolean.FALSE, "Main Flight Length Icon Enabled", "Main Flight Length Icon Enabled", true, false, false, true, false),
        new Preference<>(MaximumBoundsMaxLat, Double.valueOf(90.0), "Maximum Bounds Max Lat", "Maximum Bounds Max Lat", true, false, false, true, false),
        new Preference<>(MaximumBoundsMaxLon, Double.valueOf(180.0), "Maximum Bounds Max Lon", "Maximum Bounds Max Lon", true, false, false, true, false),
        new Preference<>(MaximumBoundsMinLat, Double.valueOf(-90.0), "Maximum Bounds Min Lat", "Maximum Bounds Min Lat", true, false, false, true, false),
        new Preference<>(MaximumBoundsMinLon, Double.valueOf(-180.0), "Maximum Bounds Min Lon", "Maximum Bounds Min Lon", true, false, false, true, false),
        new Preference<>(MaximumZoomEnabled, Boolean.FALSE, "Maximum Zoom Enabled", "Maximum Zoom Enabled", true, false, false, true, false),
        new Preference<>(NasInPopup, Boolean.TRUE, "Nas In Popup", "Nas In Popup", true, false, false, true, false),
        new Preference<>(NasWhenZoom, Boolean.TRUE, "Nas When Zoom", "Nas When Zoom", true, false, false, true, false),
        new Preference<>(NvaInPopup, Boolean.TRUE, "Nva In Popup", "Nva In Popup", true, false, false, true, false),
        new Preference<>(NvaWhenZoom, Boolean.TRUE, "Nva When Zoom", "Nva When Zoom", true, false, false, true, false),
        new Preference<>(OnlyShowVisibleAupPartsInTab, Boolean.FALSE, "Only Show Visible Aup Parts In Tab", "Only Show Visible Aup Parts In Tab", true, false, false, true, false),
        new Preference<>(OtsInPopup, Boolean.TRUE, "Ots In Popup", "Ots In Popup", true, false, false, true, false),
        new Preference<>(OtsWhenZoom, Boolean.TRUE, "Ots When Zoom", "Ots When Zoom", true, false, false, true, false),
        new Preference<>(OverviewVisible, Boolean.TRUE, "Overview Visible", "Overview Visible", true, false, false, true, false),
        new Preference<>(PaintIAF, Boolean.FALSE, "Paint IAF", "Paint IAF", true, false, false, true, false),
        new Preference<>(PaintPointIcon, Boolean.TRUE, "Paint Point Icon", "Paint Point Icon", true, false, false, true, false),
        new Preference<>(PaintPointLabel, Boolean.TRUE, "Paint Point Label", "Paint Point Label", true, false, false, true, false),
        new Preference<>(PlotAerodromeWithFlight, Boolean.FALSE, "Plot Aerodrome With Flight", "Plot Aerodrome With Flight", true, false, false, true, false),
        new Preference<>(PlotComplyingRestrictionWithFlight, Boolean.FALSE, "Plot Complying Restriction With Flight", "Plot Complying Restriction With Flight", true, false, false, true, false),
        new Preference<>(PlotPointWithFlight, Boolean.FALSE, "Plot Point With Flight", "Plot Point With Flight", true, false, false, true, false),
        new Preference<>(PlotRouteWithFlight, Boolean.FALSE, "Plot Route With Flight", "Plot Route With Flight", true, false, false, true, false),
        new Preference<>(PlotSidStarWithFlight, Boolean.FALSE, "Plot Sid Star With Flight", "Plot Sid Star With Flight", true, false, false, true, false),
        new Preference<>(PlotViolatedRestrictionWithFlight, Boolean.FALSE, "Plot Violated Restriction With Flight", "Plot Violated Restriction With Flight", true, false, false, true, false),
        new Preference<>(PointInPopup, Boolean.TRUE, "Point In Popup", "Point In Popup", true, false, false, true, false),
        new Preference<>(PointMinScale, Double.valueOf(0.0), "Point Min Scale", "Point Min Scale", true, false, false, true, false),
        new Preference<>(PointWhenZoom, Boolean.TRUE, "Point When Zoom", "Point When Zoom", true, false, false, true, false),
        new Preference<>(PreviewAerodromeLabeled, Boolean.TRUE, "Preview Aerodrome Labeled", "Preview Aerodrome Labeled", true, false, false, true, false),
        new Preference<>(PreviewAirblockLabeled, Boolean.TRUE, "Preview Airblock Labeled", "Preview Airblock Labeled", true, false, false, true, false),
        new Preference<>(PreviewAirspaceDecompositionLevel, Integer.valueOf(0), "Preview Airspace Decomposition Level", "Preview Airspace Decomposition Level", true, false, false, true, false),
        new Preference<>(PreviewAirspaceLabeled, Boolean.TRUE, "Preview Airspace Labeled", "Preview Airspace Labeled", true, false, false, true, false),
        new Preference<>(PreviewPointLabeled, Boolean.TRUE, "Preview Point Labeled", "Preview Point Labeled", true, false, false, true, false),
        new Preference<>(PreviewRestrictionArrowPainting, Boolean.TRUE, "Preview Restriction Arrow Painting", "Preview Restriction Arrow Painting", true, false, false, true, false),
        new Preference<>(PreviewRestrictionDefaultDecompositionMode, Integer.valueOf(0), "Preview Restriction Default Decomposition Mode", "Preview Restriction Default Decomposition Mode", true, false, false, true, false),
        new Preference<>(PreviewRestrictionLabeled, Boolean.TRUE, "Preview Restriction Labeled", "Preview Restriction Labeled", true, false, false, true, false),
        new Preference<>(PreviewRestrictionSignificantPointLabeled, Boolean.TRUE, "Preview Restriction Significant Point Labeled", "Preview Restriction Significant Point Labeled", true, false, false, true, false),
        new Preference<>(PreviewRestrictionSignificantPointWithIcon, Boolean.TRUE, "Preview Restriction Significant Point With Icon", "Preview Restriction Significant Point With Icon", true, false, false, true, false),
        new Preference<>(PreviewRouteArrowMaxScale, Double.valueOf(Double.MAX_VALUE), "Preview Route Arrow Max Scale", "Preview Route Arrow Max Scale", true, false, false, true, false),
        new Preference<>(PreviewRouteArrowMinScale, Double.valueOf(0.0), "Preview Route Arrow Min Scale", "Preview Route Arrow Min Scale", true, false, false, true, false),
        new Preference<>(PreviewRouteArrowPainting, Boolean.TRUE, "Preview Route Arrow Painting", "Preview Route Arrow Painting", true, false, false, true, false),
        new Preference<>(PreviewRouteLabeled, Boolean.TRUE, "Preview Route Labeled", "Preview Route Labeled", true, false, false, true, false),
        new Preference<>(PreviewRouteSegmentsLabelRotate, Boolean.FALSE, "Preview Route Segments Label Rotate", "Preview Route Segments Label Rotate", true, false, false, true, false),
        new Preference<>(PreviewRouteSignificantPointLabeled, Boolean.TRUE, "Preview Route Significant Point Labeled", "Preview Route Significant Point Labeled", true, false, false, true, false),
        new Preference<>(PreviewRouteSignificantPointWithIcon, Boolean.TRUE, "Preview Route Significant Point With Icon", "Preview Route Significant Point With Icon", true, false, false, true, false),
        new Preference<>(PreviewRouteTryOpeningGapBetweenArrows, Boolean.FALSE, "Preview Route Try Opening Gap Between Arrows", "Preview Route Try Opening Gap Between Arrows", true, false, false, true, false),
        new Preference<>(PreviewSetOfAerodromeLabeled, Boolean.TRUE, "Preview Set Of Aerodrome Labeled", "Preview Set Of Aerodrome Labeled", true, false, false, true, false),
        new Preference<>(PreviewShowComposingAirspaceLabels, Boolean.FALSE, "Preview Show Composing Airspace Labels", "Preview Show Composing Airspace Labels", true, false, false, true, false),
        new Preference<>(Projection, ProjectionFormat.EQUIDISTANT_CYLINDRICAL, "Projection", "Projection", true, false, false, true, false),
        new Preference<>(PtsInPopup, Boolean.TRUE, "Pts In Popup", "Pts In Popup", true, false, false, true, false),
        new Preference<>(PtsWhenZoom, Boolean.TRUE, "Pts When Zoom", "Pts When Zoom", true, false, false, true, false),
        new Preference<>(PwpInPopup, Boolean.TRUE, "Pwp In Popup", "Pwp In Popup", true, false, false, true, false),
        new Preference<>(PwpWhenZoom, Boolean.TRUE, "Pwp When Zoom", "Pwp When Zoom", true, false, false, true, false),
        new Preference<>(QueryInterval, Integer.valueOf(60), "Query Interval", "Query Interval", true, false, false, true, false),
        new Preference<>(QueryOnTimeInterval, Boolean.FALSE, "Query On Time Interval", "Query On Time Interval", true, false, false, true, false),
        new Preference<>(RadInPopup, Boolean.TRUE, "Rad In Popup", "Rad In Popup", true, false, false, true, false),
        new Preference<>(RadWhenZoom, Boolean.TRUE, "Rad When Zoom", "Rad When Zoom", true, false, false, true, false),
        new Preference<>(ReferenceAerodromeLabeled, Boolean.TRUE, "Reference Aerodrome Labeled", "Reference Aerodrome Labeled", true, false, false, true, false),
        new Preference<>(ReferenceAirblockLabeled, Boolean.TRUE, "Reference Airblock Labeled", "Reference Airblock Labeled", true, false, false, true, false),
        new Preference<>(ReferenceAirspaceDecompositionLevel, Integer.valueOf(0), "Reference Airspace Decomposition Level", "Reference Airspace Decomposition Level", true, false, false, true, false),
        new Preference<>(ReferenceAirspaceLabeled, Boolean.TRUE, "Reference Airspace Labeled", "Reference Airspace Labeled", true, false, false, true, false),
        new Preference<>(ReferencePointLabeled, Boolean.TRUE, "Reference Point Labeled", "Reference Point Labeled", true, false, false, true, false),
        new Preference<>(ReferenceRestrictionArrowPainting, Boolean.TRUE, "Reference Restriction Arrow Painting", "Reference Restriction Arrow Painting", true, false, false, true, false),
        new Preference<>(ReferenceRestrictionLabeled, Boolean.TRUE, "Reference Restriction Labeled", "Reference Restriction Labeled", true, false, false, true, false),
        new Preference<>(ReferenceRestrictionSignificantPointLabeled, Boolean.TRUE, "Reference Restriction Significant Point Labeled", "Reference Restriction Significant Point Labeled", true, false, false, true, false),
        new Preference<>(ReferenceRestrictionSignificantPointWithIcon, Boolean.TRUE, "Reference Restriction Significant Point With Icon", "Reference Restriction Significant Point With Icon", true, false, false, true, false),
        new Preference<>(ReferenceRouteArrowMaxScale, Double.valueOf(Double.MAX_VALUE), "Reference Route Arrow Max Scale", "Reference Route Arrow Max Scale", true, false, false, true, false),
        new Preference<>(ReferenceRouteArrowMinScale, Double.valueOf(0.0), "Reference Route Arrow Min Scale", "Reference Route Arrow Min Scale", true, false, false, true, false),
        new Preference<>(ReferenceRouteArrowPainting, Boolean.TRUE, "Reference Route Arrow Painting", "Reference Route Arrow Painting", true, false, false, true, false),
        new Preference<>(ReferenceRouteLabeled, Boolean.TRUE, "Reference Route Labeled", "Reference Route Labeled", true, false, false, true, false),
        new Preference<>(ReferenceRoutePaintingMode, Integer.valueOf(0), "Reference Route Painting Mode", "Reference Route Painting Mode", true, false, false, true, false),
        new Preference<>(ReferenceRouteSegmentsLabelRotate, Boolean.FALSE, "Reference Route Segments Label Rotate", "Reference Route Segments Label Rotate", true, false, false, true, false),
        new Preference<>(ReferenceRouteSignificantPointLabeled, Boolean.TRUE, "Reference Route Significant Point Labeled", "Reference Route Significant Point Labeled", true, false, false, true, false),
        new Preference<>(ReferenceRouteSignificantPointWithIcon, Boolean.TRUE, "Reference Route Significant Point With Icon", "Reference Route Significant Point With Icon", true, false, false, true, false),
        new Preference<>(ReferenceRouteTryOpeningGapBetweenArrows, Boolean.FALSE, "Reference Route Try Opening Gap Between Arrows", "Reference Route Try Opening Gap Between Arrows", true, false, false, true, false),
        new Preference<>(ReferenceSetOfAerodromeLabeled, Boolean.TRUE, "Reference Set Of Aerodrome Labeled", "Reference Set Of Aerodrome Labeled", true, false, false, true, false),
        new Preference<>(ReferenceShowComposingAirspaceLabels, Boolean.FALSE, "Reference Show Composing Airspace Labels", "Reference Show Composing Airspace Labels", true, false, false, true, false),
        new Preference<>(ReferenceShowConfigurableAirspaceAsConfig, Boolean.FALSE, "Reference Show Configurable Airspace As Config", "Reference Show Configurable Airspace As Config", true, false, false, true, false),
        new Preference<>(RegionInPopup, Boolean.TRUE, "Region In Popup", "Region In Popup", true, false, false, true, false),
        new Preference<>(RegionWhenZoom, Boolean.TRUE, "Region When Zoom", "Region When Zoom", true, false, false, true, false),
        new Preference<>(RegulationLabeled, Boolean.TRUE, "Regulation Labeled", "Regulation Labeled", true, false, false, true, false),
        new Preference<>(Resizeable, Boolean.TRUE, "Resizeable", "Resizeable", true, false, false, true, false),
        new Preference<>(RestrictionAFInPopup, Boolean.TRUE, "Restriction AFIn Popup", "Restriction AFIn Popup", true, false, false, true, false),
        new Preference<>(RestrictionAFWhenZoom, Boolean.TRUE, "Restriction AFWhen Zoom", "Restriction AFWhen Zoom", true, false, false, true, false),
        new Preference<>(RestrictionDInPopup, Boolean.TRUE, "Restriction DIn Popup", "Restriction DIn Popup", true, false, false, true, false),
        new Preference<>(RestrictionDWhenZoom, Boolean.TRUE, "Restriction DWhen Zoom", "Restriction DWhen Zoom", true, false, false, true, false),
        new Preference<>(RestrictionFInPopup, Boolean.TRUE, "Restriction FIn Popup", "Restriction FIn Popup", true, false, false, true, false),
        new Preference<>(RestrictionFWhenZoom, Boolean.TRUE, "Restriction FWhen Zoom", "Restriction FWhen Zoom", true, false, false, true, false),
        new Preference<>(RestrictionHSInPopup, Boolean.TRUE, "Restriction HSIn Popup", "Restriction HSIn Popup", true, false, false, true, false),
        new Preference<>(RestrictionHSWhenZoom, Boolean.TRUE, "Restriction HSWhen Zoom", "Restriction HSWhen Zoom", true, false, false, true, false),
        new Preference<>(RestrictionInPopup, Boolean.TRUE, "Restriction In Popup", "Restriction In Popup", true, false, false, true, false),
        new Preference<>(RestrictionMinScale, Double.valueOf(0.0), "Restriction Min Scale", "Restriction Min Scale", true, false, false, true, false),
        new Preference<>(RestrictionPTInPopup, Boolean.TRUE, "Restriction PTIn Popup", "Restriction PTIn Popup", true, false, false, true, false),
        new Preference<>(RestrictionPTWhenZoom, Boolean.TRUE, "Restriction PTWhen Zoom", "Restriction PTWhen Zoom", true, false, false, true, false),
        new Preference<>(RestrictionSCInPopup, Boolean.TRUE, "Restriction SCIn Popup", "Restriction SCIn Popup", true, false, false, true, false),
        new Preference<>(RestrictionSCWhenZoom, Boolean.TRUE, "Restriction SCWhen Zoom", "Restriction SCWhen Zoom", true, false, false, true, false),
        new Preference<>(RestrictionTInPopup, Boolean.TRUE, "Restriction TIn Popup", "Restriction TIn Popup", true, false, false, true, false),
        new Preference<>(RestrictionTWhenZoom, Boolean.TRUE, "Restriction TWhen Zoom", "Restriction TWhen Zoom", true, false, false, true, false),
        new Preference<>(RestrictionWhenZoom, Boolean.TRUE, "Restriction When Zoom", "Restriction When Zoom", true, false, false, true, false),
        new Preference<>(RfpInPopup, Boolean.TRUE, "Rfp In Popup", "Rfp In Popup", true, false, false, true, false),
        new Preference<>(RfpWhenZoom, Boolean.TRUE, "Rfp When Zoom", "Rfp When Zoom", true, false, false, true, false),
        new Preference<>(RouteInPopup, Boolean.TRUE, "Route In Popup", "Route In Popup", true, false, false, true, false),
        new Preference<>(RouteMinScale, Double.valueOf(0.0), "Route Min Scale", "Route Min Scale", true, false, false, true, false),
        new Preference<>(RouteWhenZoom, Boolean.TRUE, "Route When Zoom", "Route When Zoom", true, false, false, true, false),
        new Preference<>(RsaGInPopup, Boolean.TRUE, "Rsa GIn Popup", "Rsa GIn Popup", true, false, false, true, false),
        new Preference<>(RsaGWhenZoom, Boolean.TRUE, "Rsa GWhen Zoom", "Rsa GWhen Zoom", true, false, false, true, false),
        new Preference<>(RsaInPopup, Boolean.TRUE, "Rsa In Popup", "Rsa In Popup", true, false, false, true, false),
        new Preference<>(RsaWhenZoom, Boolean.TRUE, "Rsa When Zoom", "Rsa When Zoom", true, false, false, true, false),
        new Preference<>(SectorCsInPopup, Boolean.TRUE, "Sector Cs In Popup", "Sector Cs In Popup", true, false, false, true, false),
        new Preference<>(SectorCsWhenZoom, Boolean.TRUE, "Sector Cs When Zoom", "Sector Cs When Zoom", true, false, false, true, false),
        new Preference<>(SectorEsInPopup, Boolean.TRUE, "Sector Es In Popup", "Sector Es In Popup", true, false, false, true, false),
        new Preference<>(SectorEsWhenZoom, Boolean.TRUE, "Sector Es When Zoom", "Sector Es When Zoom", true, false, false, true, false),
        new Preference<>(SetAltitudeWhenPlottingFlight, Boolean.FALSE, "Set Altitude When Plotting Flight", "Set Altitude When Plotting Flight", true, false, false, true, false),
        new Preference<>(SetAzimuthWhenPlottingFlight, Boolean.FALSE, "Set Azimuth When Plotting Flight", "Set Azimuth When Plotting Flight", true, false, false, true, false),
        new Preference<>(SetCurrentTimeButtonVisible, Boolean.TRUE, "Set Current Time Button Visible", "Set Current Time Button Visible", true, false, false, true, false),
        new Preference<>(SetOfAerodromeInPopup, Boolean.TRUE, "Set Of Aerodrome In Popup", "Set Of Aerodrome In Popup", true, false, false, true, false),
        new Preference<>(SetOfAerodromeMinScale, Double.valueOf(0.0), "Set Of Aerodrome Min Scale", "Set Of Aerodrome Min Scale", true, false, false, true, false),
        new Preference<>(SetOfAerodromeWhenZoom, Boolean.TRUE, "Set Of Aerodrome When Zoom", "Set Of Aerodrome When Zoom", true, false, false, true, false),
        new Preference<>(ShowCDRU, Boolean.FALSE, "Show CDRU", "Show CDRU", true, false, false, true, false),
        new Preference<>(ShowDisabled, Boolean.FALSE, "Show Disabled", "Show Disabled", true, false, false, true, false),
        new Preference<>(ShowFeaturesWithFlight, Boolean.FALSE, "Show Features With Flight", "Show Features With Flight", true, false, false, true, false),
        new Preference<>(SidInPopup, Boolean.TRUE, "Sid In Popup", "Sid In Popup", true, false, false, true, false),
        new Preference<>(SidWhenZoom, Boolean.TRUE, "Sid When Zoom", "Sid When Zoom", true, false, false, true, false),
        new Preference<>(SmallAdPtIcon, Boolean.FALSE, "Small Ad Pt Icon", "Small Ad Pt Icon", true, false, false, true, false),
        new Preference<>(StarInPopup, Boolean.TRUE, "Star In Popup", "Star In Popup", true, false, false, true, false),
        new Preference<>(StarWhenZoom, Boolean.TRUE, "Star When Zoom", "Star When Zoom", true, false, false, true, false),
        new Preference<>(StartAzimuth, Double.valueOf(0.0), "Start Azimuth", "Start Azimuth", true, false, false, true, false),
        new Preference<>(TerInPopup, Boolean.TRUE, "Ter In Popup", "Ter In Popup", true, false, false, true, false),
        new Preference<>(TerWhenZoom, Boolean.TRUE, "Ter When Zoom", "Ter When Zoom", true, false, false, true, false),
        new Preference<>(TimeAltitudeFilterIconEnabled, Boolean.FALSE, "Time Altitude Filter Icon Enabled", "Time Altitude Filter Icon Enabled", true, false, false, true, false),
        new Preference<>(TimeSimulatorRefreshRate, Integer.valueOf(2), "Time Simulator Refresh Rate", "Time Simulator Refresh Rate", true, false, false, true, false),
        new Preference<>(TimeSimulatorVisible, Boolean.FALSE, "Time Simulator Visible", "Time Simulator Visible", true, false, false, true, false),
        new Preference<>(TooltipFlight, Boolean.TRUE, "Tooltip Flight", "Tooltip Flight", true, false, false, true, false),
        new Preference<>(TrafficVolumeInPopup, Boolean.TRUE, "Traffic Volume In Popup", "Traffic Volume In Popup", true, false, false, true, false),
        new Preference<>(TrafficVolumeMinScale, Double.valueOf(0.0), "Traffic Volume Min Scale", "Traffic Volume Min Scale", true, false, false, true, false),
        new Preference<>(VerticalBoundsAndStates, "", "Vertical Bounds And States", "Vertical Bounds And States", true, false, false, true, false),
        new Preference<>(VerticalShowProjectedAoProfile, Boolean.FALSE, "Vertical Show Projected Ao Profile", "Vertical Show Projected Ao Profile", true, false, false, true, false),
        new Preference<>(ZoomAfterClear, Boolean.TRUE, "Zoom After Clear", "Zoom After Clear", true, false, false, true, false),
        new Preference<>(ZoomAfterPlot, Integer.valueOf(1), "Zoom After Plot", "Zoom After Plot", true, false, false, true, false),
        new Preference<>(ZoomBoundsIncrease, Double.valueOf(0.1), "Zoom Bounds Increase", "Zoom Bounds Increase", true, false, false, true, false),
    };

    private MapPreferences() {
    }

    /** The map's preferences with their default values, for registration with PreferenceService. */
    public static Preference<?>[] getPreferences() {
        return PREFERENCES.clone();
    }
}
