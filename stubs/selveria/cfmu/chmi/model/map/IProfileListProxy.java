package selveria.cfmu.chmi.model.map;

/**
 * Stand-in for the air-traffic host's IProfileListProxy: only the members the map plug-in calls.
 */
public interface IProfileListProxy {
    String getId();

    void add(BasicProfile profile);

    void remove(BasicProfile profile);

    int getProfileCount();

    BasicProfile getProfileAt(int index);

    void accept(IProfileVisitor profileVisitor);

    MonitorPaintProvider getPaintProvider();

    void setPaintProvider(MonitorPaintProvider paintProvider);

    boolean isPlottted();

    void setIsPlotted(boolean isPlotted);

    boolean isFlightList();
}
