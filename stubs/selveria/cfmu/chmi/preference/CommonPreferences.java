package selveria.cfmu.chmi.preference;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the air-traffic host's common (application-wide) preference keys, with plain default values: only the members the map plug-in calls.
 */
public final class CommonPreferences {
    public static final PreferenceKey<Color> ATFM_ACTUAL_PROFILE_COLOR = new PreferenceKey<>("chmi.common.atfm_actual_profile_color", Color.class);
    public static final PreferenceKey<Color> ATFM_ALTERNATE_ROUTE_COLOR = new PreferenceKey<>("chmi.common.atfm_alternate_route_color", Color.class);
    public static final PreferenceKey<Color> ATFM_ESTIMATED_PROFILE_COLOR = new PreferenceKey<>("chmi.common.atfm_estimated_profile_color", Color.class);
    public static final PreferenceKey<Color> ATFM_MONITOR_DELAY_GREATER_EQUALTO_45_COLOR = new PreferenceKey<>("chmi.common.atfm_monitor_delay_greater_equalto_45_color", Color.class);
    public static final PreferenceKey<Color> ATFM_MONITOR_DELAY_LESS_THAN_15_COLOR = new PreferenceKey<>("chmi.common.atfm_monitor_delay_less_than_15_color", Color.class);
    public static final PreferenceKey<Color> ATFM_MONITOR_DELAY_LESS_THAN_30_COLOR = new PreferenceKey<>("chmi.common.atfm_monitor_delay_less_than_30_color", Color.class);
    public static final PreferenceKey<Color> ATFM_MONITOR_DELAY_LESS_THAN_45_COLOR = new PreferenceKey<>("chmi.common.atfm_monitor_delay_less_than_45_color", Color.class);
    public static final PreferenceKey<Color> ATFM_MONITOR_GRAPH_HIGH_THRESHOLD_COLOR = new PreferenceKey<>("chmi.common.atfm_monitor_graph_high_threshold_color", Color.class);
    public static final PreferenceKey<Color> ATFM_MONITOR_GRAPH_LOW_THRESHOLD_COLOR = new PreferenceKey<>("chmi.common.atfm_monitor_graph_low_threshold_color", Color.class);
    public static final PreferenceKey<Color> ATFM_MONITOR_GRAPH_NORMAL_COLOR = new PreferenceKey<>("chmi.common.atfm_monitor_graph_normal_color", Color.class);
    public static final PreferenceKey<Color> ATFM_MONITOR_GRAPH_OVERLOADED_COLOR = new PreferenceKey<>("chmi.common.atfm_monitor_graph_overloaded_color", Color.class);
    public static final PreferenceKey<Color> ATFM_MONITOR_GRAPH_UNDEFINED_COLOR = new PreferenceKey<>("chmi.common.atfm_monitor_graph_undefined_color", Color.class);
    public static final PreferenceKey<Integer> ATFM_MONITOR_MAP_DISPLAY_TIME_SHIFT = new PreferenceKey<>("chmi.common.atfm_monitor_map_display_time_shift", Integer.class);
    public static final PreferenceKey<Color> ATFM_REGULATED_PROFILE_COLOR = new PreferenceKey<>("chmi.common.atfm_regulated_profile_color", Color.class);
    public static final PreferenceKey<Color> ATFM_ROUTE_CATALOG_COLOR = new PreferenceKey<>("chmi.common.atfm_route_catalog_color", Color.class);
    public static final PreferenceKey<Color> IFPS_AO_PROFILE_COLOR = new PreferenceKey<>("chmi.common.ifps_ao_profile_color", Color.class);
    public static final PreferenceKey<Color> IFPS_AO_PROJECTED_POINT_COLOR = new PreferenceKey<>("chmi.common.ifps_ao_projected_point_color", Color.class);
    public static final PreferenceKey<Color> IFPS_NM_PROFILE_COLOR = new PreferenceKey<>("chmi.common.ifps_nm_profile_color", Color.class);
    public static final PreferenceKey<Color> IFPS_PROPOSED_LONGER_ROUTE_COLOR = new PreferenceKey<>("chmi.common.ifps_proposed_longer_route_color", Color.class);
    public static final PreferenceKey<Color> IFPS_PROPOSED_ROUTE_COLOR = new PreferenceKey<>("chmi.common.ifps_proposed_route_color", Color.class);
    public static final PreferenceKey<Color> IFPS_PROPOSED_SHORTER_ROUTE_COLOR = new PreferenceKey<>("chmi.common.ifps_proposed_shorter_route_color", Color.class);

    private static final Map<PreferenceKey<?>, Preference<?>> PREFERENCES = new LinkedHashMap<>();

    static {
        add(new Preference<>(ATFM_ACTUAL_PROFILE_COLOR, Color.BLUE, "Atfm actual profile color", "Atfm actual profile color", true, false, false, true, false));
        add(new Preference<>(ATFM_ALTERNATE_ROUTE_COLOR, Color.CYAN, "Atfm alternate route color", "Atfm alternate route color", true, false, false, true, false));
        add(new Preference<>(ATFM_ESTIMATED_PROFILE_COLOR, Color.MAGENTA, "Atfm estimated profile color", "Atfm estimated profile color", true, false, false, true, false));
        add(new Preference<>(ATFM_MONITOR_DELAY_GREATER_EQUALTO_45_COLOR, Color.RED, "Atfm monitor delay greater equalto 45 color", "Atfm monitor delay greater equalto 45 color", true, false, false, true, false));
        add(new Preference<>(ATFM_MONITOR_DELAY_LESS_THAN_15_COLOR, Color.GREEN, "Atfm monitor delay less than 15 color", "Atfm monitor delay less than 15 color", true, false, false, true, false));
        add(new Preference<>(ATFM_MONITOR_DELAY_LESS_THAN_30_COLOR, Color.YELLOW, "Atfm monitor delay less than 30 color", "Atfm monitor delay less than 30 color", true, false, false, true, false));
        add(new Preference<>(ATFM_MONITOR_DELAY_LESS_THAN_45_COLOR, Color.ORANGE, "Atfm monitor delay less than 45 color", "Atfm monitor delay less than 45 color", true, false, false, true, false));
        add(new Preference<>(ATFM_MONITOR_GRAPH_HIGH_THRESHOLD_COLOR, Color.ORANGE, "Atfm monitor graph high threshold color", "Atfm monitor graph high threshold color", true, false, false, true, false));
        add(new Preference<>(ATFM_MONITOR_GRAPH_LOW_THRESHOLD_COLOR, Color.GREEN, "Atfm monitor graph low threshold color", "Atfm monitor graph low threshold color", true, false, false, true, false));
        add(new Preference<>(ATFM_MONITOR_GRAPH_NORMAL_COLOR, Color.YELLOW, "Atfm monitor graph normal color", "Atfm monitor graph normal color", true, false, false, true, false));
        add(new Preference<>(ATFM_MONITOR_GRAPH_OVERLOADED_COLOR, Color.RED, "Atfm monitor graph overloaded color", "Atfm monitor graph overloaded color", true, false, false, true, false));
        add(new Preference<>(ATFM_MONITOR_GRAPH_UNDEFINED_COLOR, Color.GRAY, "Atfm monitor graph undefined color", "Atfm monitor graph undefined color", true, false, false, true, false));
        add(new Preference<>(ATFM_MONITOR_MAP_DISPLAY_TIME_SHIFT, Integer.valueOf(0), "Atfm monitor map display time shift", "Atfm monitor map display time shift", true, false, false, true, false));
        add(new Preference<>(ATFM_REGULATED_PROFILE_COLOR, Color.RED, "Atfm regulated profile color", "Atfm regulated profile color", true, false, false, true, false));
        add(new Preference<>(ATFM_ROUTE_CATALOG_COLOR, Color.DARK_GRAY, "Atfm route catalog color", "Atfm route catalog color", true, false, false, true, false));
        add(new Preference<>(IFPS_AO_PROFILE_COLOR, Color.BLUE, "Ifps ao profile color", "Ifps ao profile color", true, false, false, true, false));
        add(new Preference<>(IFPS_AO_PROJECTED_POINT_COLOR, Color.BLUE, "Ifps ao projected point color", "Ifps ao projected point color", true, false, false, true, false));
        add(new Preference<>(IFPS_NM_PROFILE_COLOR, Color.GREEN, "Ifps nm profile color", "Ifps nm profile color", true, false, false, true, false));
        add(new Preference<>(IFPS_PROPOSED_LONGER_ROUTE_COLOR, Color.ORANGE, "Ifps proposed longer route color", "Ifps proposed longer route color", true, false, false, true, false));
        add(new Preference<>(IFPS_PROPOSED_ROUTE_COLOR, Color.MAGENTA, "Ifps proposed route color", "Ifps proposed route color", true, false, false, true, false));
        add(new Preference<>(IFPS_PROPOSED_SHORTER_ROUTE_COLOR, Color.CYAN, "Ifps proposed shorter route color", "Ifps proposed shorter route color", true, false, false, true, false));
    }

    private CommonPreferences() {
    }

    private static void add(Preference<?> aPreference) {
        PREFERENCES.put(aPreference.getKey(), aPreference);
    }

    public static Preference<?>[] getPreferences() {
        return PREFERENCES.values().toArray(new Preference<?>[0]);
    }

    public static Preference<?> getPreferencesbyId(PreferenceKey<?> aKey) {
        return PREFERENCES.get(aKey);
    }
}
