/*
 * A check box that turns labels of one map layer on or off and stores the choice as a preference.
 * The constructor ticks the box from the layer's current label state. On each click the listener
 * first applies the new state to the layer. For an environment object layer with one of five
 * layered type codes and an IEnvironmentModel, it then picks the preference key from the model
 * type and the layered type code. Finally it checks the layer's display label against three fixed
 * names. Preference writes do not update the box.
 */
package selveria.cfmu.map.controller.layercontrol.nodecomponent;

import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.MapTemporalPreferences;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.profile.TrajectoryType;
import selveria.cfmu.map.view.gxyview.layer.EnvironmentObjectLayer;
import selveria.cfmu.map.view.gxyview.layered.Layered;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Check box visibility of the labels for a layer.
 */
class LayerLabelCheckBox extends JCheckBox {
	private static final long serialVersionUID = -8841003983429453029L;

	/**
	 * Captured by the listener; the box only acts on this one layer.
	 */
	private ILcdGXYLayer layer;

	/**
	 * Create a label checkbox for a layer.
	 * 
	 * @param aLayer a generic layer
	 * @param backgroundColor color to present the checkbox with
	 * @param treeColor tree background color, stored as the preferred color client property
	 */
	public LayerLabelCheckBox(ILcdGXYLayer aLayer, Color backgroundColor, Color treeColor) {
		super();
		this.layer = aLayer;
		// The box only reads the layer state at construction; later changes made elsewhere are not
		// reflected.
		this.setSelected(layer.isLabeled());
		this.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Read inside the listener, after Swing has already toggled the box, so this is
				// the new state.
				boolean labeled = isSelected();
				// The layer is updated before any preference lookup, so the change takes effect
				// even when no preference key matches.
				layer.setLabeled(labeled);
				// Only environment object layers carry a Layered; for any other layer this is null
				// and the preference mapping is skipped.
				Layered layered = layer instanceof EnvironmentObjectLayer ? ((EnvironmentObjectLayer) layer).getLayered() : null;
				if (layered != null) {
					int layeredType = layered.getType();
					// layered types whose label state is stored as a preference
					if (layeredType == 0 || layeredType == 1 || layeredType == 14 || layeredType == 15 || layeredType == 4) {
						// A model that is not an IEnvironmentModel gets no type-specific
						// preference, although the layer label state is already changed.
						ILcdModel model = layer.getModel();
						if (model instanceof IEnvironmentModel) {
							// The returned enum is compared by identity against both EnvObjectType
							// and TrajectoryType constants.
							Enum type = ((IEnvironmentModel) model).getType();
							if (type == EnvObjectType.POINT) {
								// For object types only codes 0, 1 and 4 select a key. With codes
								// 14 or 15 these branches write nothing; for example code 14 with
								// a POINT model stores no preference.
								if (layeredType == 0) {
									PreferenceService.setValue(MapPreferences.ReferencePointLabeled, labeled);
								} else if (layeredType == 1) {
									PreferenceService.setValue(MapPreferences.DossierPointLabeled, labeled);
								} else if (layeredType == 4) {
									PreferenceService.setValue(MapPreferences.PreviewPointLabeled, labeled);
								}
							} else if (type == EnvObjectType.AERODROME) {
								if (layeredType == 0) {
									PreferenceService.setValue(MapPreferences.ReferenceAerodromeLabeled, labeled);
								} else if (layeredType == 1) {
									PreferenceService.setValue(MapPreferences.DossierAerodromeLabeled, labeled);
								} else if (layeredType == 4) {
									PreferenceService.setValue(MapPreferences.PreviewAerodromeLabeled, labeled);
								}
							} else if (type == EnvObjectType.SETOFAERODROME) {
								if (layeredType == 0) {
									PreferenceService.setValue(MapPreferences.ReferenceSetOfAerodromeLabeled, labeled);
								} else if (layeredType == 1) {
									PreferenceService.setValue(MapPreferences.DossierSetOfAerodromeLabeled, labeled);
								} else if (layeredType == 4) {
									PreferenceService.setValue(MapPreferences.PreviewSetOfAerodromeLabeled, labeled);
								}
							} else if (type == EnvObjectType.ROUTE) {
								if (layeredType == 0) {
									PreferenceService.setValue(MapPreferences.ReferenceRouteLabeled, labeled);
								} else if (layeredType == 1) {
									PreferenceService.setValue(MapPreferences.DossierRouteLabeled, labeled);
								} else if (layeredType == 4) {
									PreferenceService.setValue(MapPreferences.PreviewRouteLabeled, labeled);
								}
							} else if (type == EnvObjectType.AIRBLOCK) {
								if (layeredType == 0) {
									PreferenceService.setValue(MapPreferences.ReferenceAirblockLabeled, labeled);
								} else if (layeredType == 1) {
									PreferenceService.setValue(MapPreferences.DossierAirblockLabeled, labeled);
								} else if (layeredType == 4) {
									PreferenceService.setValue(MapPreferences.PreviewAirblockLabeled, labeled);
								}
							} else if (type == EnvObjectType.AIRSPACE) {
								if (layeredType == 0) {
									PreferenceService.setValue(MapPreferences.ReferenceAirspaceLabeled, labeled);
								} else if (layeredType == 1) {
									PreferenceService.setValue(MapPreferences.DossierAirspaceLabeled, labeled);
								} else if (layeredType == 4) {
									PreferenceService.setValue(MapPreferences.PreviewAirspaceLabeled, labeled);
								}
							} else if (type == EnvObjectType.RESTRICTION) {
								if (layeredType == 0) {
									PreferenceService.setValue(MapPreferences.ReferenceRestrictionLabeled, labeled);
								} else if (layeredType == 1) {
									PreferenceService.setValue(MapPreferences.DossierRestrictionLabeled, labeled);
								} else if (layeredType == 4) {
									PreferenceService.setValue(MapPreferences.PreviewRestrictionLabeled, labeled);
								}
							} else if (type == TrajectoryType.ACTUAL) {
								// Trajectory types use a per-layered key from
								// MapTemporalPreferences only for code 14. Every other accepted
								// code uses the shared Dossier key; for example code 0 or 15 with
								// an ACTUAL model writes DossierActualFlightLabeled.
								if (layeredType == 14) {
									PreferenceService.setValue(MapTemporalPreferences.getActualFlightLabeledPreference(layered), labeled);
								} else {
									PreferenceService.setValue(MapPreferences.DossierActualFlightLabeled, labeled);
								}
							} else if (type == TrajectoryType.LATEST) {
								if (layeredType == 14) {
									PreferenceService.setValue(MapTemporalPreferences.getLatestFlightLabeledPreference(layered), labeled);
								} else {
									PreferenceService.setValue(MapPreferences.DossierLatestFlightLabeled, labeled);
								}
							} else if (type == TrajectoryType.ESTIMATED) {
								if (layeredType == 14) {
									PreferenceService.setValue(MapTemporalPreferences.getEstimatedFlightLabeledPreference(layered), labeled);
								} else {
									PreferenceService.setValue(MapPreferences.DossierEstimatedFlightLabeled, labeled);
								}
							} else if (type == TrajectoryType.CALCULATED) {
								if (layeredType == 14) {
									PreferenceService.setValue(MapTemporalPreferences.getCalculatedFlightLabeledPreference(layered), labeled);
								} else {
									PreferenceService.setValue(MapPreferences.DossierCalculatedFlightLabeled, labeled);
								}
							} else if (type == TrajectoryType.AO_ESTIMATED) {
								if (layeredType == 14) {
									PreferenceService.setValue(MapTemporalPreferences.getAOEstimatedFlightLabeledPreference(layered), labeled);
								} else {
									PreferenceService.setValue(MapPreferences.DossierAOEstimatedFlightLabeled, labeled);
								}
							} else if (type == TrajectoryType.NM_ESTIMATED) {
								if (layeredType == 14) {
									PreferenceService.setValue(MapTemporalPreferences.getNMEstimatedFlightLabeledPreference(layered), labeled);
								} else {
									PreferenceService.setValue(MapPreferences.DossierNMEstimatedFlightLabeled, labeled);
								}
							} else if (type == TrajectoryType.PROPOSED) {
								// These three trajectory types map to one Dossier key whatever the
								// layered type code is.
								PreferenceService.setValue(MapPreferences.DossierProposedFlightLabeled, labeled);
							} else if (type == TrajectoryType.ALTERNATE_ROUTE) {
								PreferenceService.setValue(MapPreferences.DossierAlternateRouteLabeled, labeled);
							} else if (type == TrajectoryType.ROUTE_CATALOG) {
								PreferenceService.setValue(MapPreferences.DossierRouteCatalogLabeled, labeled);
							}
						}
					}
				}
				
				// This check runs independently of the layered branch, so one click can write both
				// a type-specific and a named preference. The match is exact and case-sensitive on
				// the layer's display label.
				if (layer.getLabel().equals("Countries")) {
					PreferenceService.setValue(MapPreferences.CountryLabeled, labeled);
				} else if (layer.getLabel().equals("Grid")) {
					PreferenceService.setValue(MapPreferences.GridLabeled, labeled);
				} else if (layer.getLabel().equals("IFPZ AREA")) {
					PreferenceService.setValue(MapPreferences.IfpzLabeled, labeled);
				}
				
            }
		});
		// The styling and preferred-color property match the other check boxes in the layer
		// control.
		this.setBackground(backgroundColor);
		this.setHorizontalAlignment(JCheckBox.CENTER);
		this.putClientProperty("CHMI.preferredColor", treeColor);
	}
}
