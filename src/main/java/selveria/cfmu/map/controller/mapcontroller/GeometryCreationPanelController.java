/*
 * Turns a polygon drawn on the map into a new, not-yet-validated airblock and opens the airblock
 * creation GUI for it. The panel calls airblockCreated once the user finishes drawing. The work
 * runs as a task on the default task executor: it checks for a minor data release, asks the CUA
 * service for a proposed airblock id, and converts each vertex into a geographic point. It then
 * asks the service to order the points clockwise. Only after all of this does it hand the header
 * and airblock to the environment application, in a second task on the AWT task executor.
 */
package selveria.cfmu.map.controller.mapcontroller;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;

import selveria.cfmu.airspace.iem.AirblockHeader;
import selveria.cfmu.chmi.ChmiControllerAccess;
import selveria.cfmu.chmi.controller.MapContext;
import selveria.cfmu.chmi.log.LoggerAccess;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.cua.CuaClientService;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.cua.RemoteCUAException;
import selveria.cfmu.cua.domain.Coordinate;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.Latitude;
import selveria.cfmu.cua.domain.LatitudeHelper;
import selveria.cfmu.cua.domain.Longitude;
import selveria.cfmu.cua.domain.LongitudeHelper;
import selveria.cfmu.cua.domain.env.AirblockStatus;
import selveria.cfmu.cua.domain.env.ab.Airblock;
import selveria.cfmu.cua.domain.env.ab.AirblockPoint;
import selveria.cfmu.cua.domain.env.ab.AirblockState;
import selveria.cfmu.cua.domain.env.ab.GeoAirblockPoint;
import selveria.cfmu.cua.domain.env.process.DMRSignature;
import selveria.cfmu.map.util.LonLatParser;
import selveria.cfmu.map.util.MessageUtil;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;
import selveria.cfmu.map.view.geometry.GeometryCreationListener;
import selveria.cfmu.map.view.geometry.GeometryCreationPanel;

import java.text.ParseException;

import javax.swing.JOptionPane;

/**
 * Controller between the geometry creation JPanel and the rest of application
 *
 */
public class GeometryCreationPanelController implements GeometryCreationListener {

    /**
     * The controlled view
     */
    private GeometryCreationPanel geometryCreationPanel;

    /**
     * Constructor
     *
     * @param aGeometryCreationPanel the controlled view
     */
    public GeometryCreationPanelController(final GeometryCreationPanel aGeometryCreationPanel) {
        // The controller registers itself on the panel it receives, so that panel's geometry
        // events reach airblockCreated.
        geometryCreationPanel = aGeometryCreationPanel;
        geometryCreationPanel.addGeometryCreationPanelListener(this);
    }

    @Override
    public void airblockCreated(ILcdPolygon aDrawedShape) {
        // Everything below runs inside this task, and its getDescription near the end supplies the
        // progress text.
        TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {

            public void execute() {
                UsageContext context = new UsageContext(MapContext.Plot);
                ChmiDataRelease dataRelease = ChmiControllerAccess.getChmiControllerImplInstance()
                        .getCurrentDataRelease();

                // The airblock needs a minor data release, so without one the user gets an error
                // and the task ends before anything is built.
                if (dataRelease.getMinorDRId() == null) {
                    MessageUtil.showMessageTask(geometryCreationPanel,
                            "No Minor Data Release is present", "Please create a Minor Data Release", "No Data Release",
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // The id stays " " if the service call fails, so creation still goes on and the
                // user types the id into the creation panel.
                String airblockId = " ";
                try {
                    // get the proposed airblock id from the cua service
                    CuaClientService client = CuaClientService.connect();
                    airblockId = client.getEnvAirblockService().getProposedCrisisBid(dataRelease.getCuaDataRelease(),
                            CuaClientService.createDefaultClientContext(context.toContextualString())).getResult();

                } catch (RemoteCUAException cuaException) {
                    MessageUtil.showMessageTask(geometryCreationPanel,
                            "Proposed airblock ID could not be retrieved. Please enter manually", cuaException.getMessage(),
                            "Error", JOptionPane.ERROR_MESSAGE);

                    LoggerAccess.getLogger().log(cuaException);

                }

                //create the airblock header
                final AirblockHeader header = new AirblockHeader();
                header.setBusinessId(airblockId);

                //create the airblock
                final Airblock object = new Airblock();
                object.setBid(airblockId);
                // The uid is the current time in milliseconds as a decimal string, for example
                // 1500 ms gives "1500".
                object.setUid(String.valueOf(System.currentTimeMillis()));

                AirblockState state = new AirblockState();
                state.setStatus(AirblockStatus.NOT_VALIDATED);
                // The state is valid from the release date of the data release's MDR, with no end
                // (ETERNITY).
                state.setPeriod(PeriodHelper.createPeriod(
                        DateHelper.createDateTime(dataRelease.getMdr().getReleaseId().getReleaseDate().getTime()),
                        DateHelper.ETERNITY));

                // Each polygon vertex gets exactly one AirblockPoint, kept in drawing order.
                AirblockPoint[] points = new AirblockPoint[aDrawedShape.getPointCount()];
                for (int i = 0; i < points.length; i++) {
                    ILcdPoint point = aDrawedShape.getPoint(i);

                    // convert the drawn point to geographic coordinates
                    String sLongitude = LonLatParser.formatLon(point.getX());
                    // Coordinates go through text: LonLatParser formats the map x/y, and the
                    // domain helpers parse that text back. The stored precision is therefore
                    // whatever the formatted string keeps.
                    String sLatitude = LonLatParser.formatLat(point.getY());
                    try {
                        Latitude latitude = LatitudeHelper.parse(sLatitude);
                        Longitude longitude = LongitudeHelper.parse(sLongitude);

                        GeoAirblockPoint geoPoint = new GeoAirblockPoint();
                        Coordinate coord = new Coordinate();
                        coord.setLat(latitude);
                        coord.setLon(longitude);
                        geoPoint.setCoordinate(coord);
                        points[i] = geoPoint;
                    } catch (ParseException parseException) {
                        MessageUtil.showMessageTask(geometryCreationPanel,
                                "Error parsing points", parseException.getMessage(), "Parse Error", JOptionPane.ERROR_MESSAGE);
                        LoggerAccess.getLogger().log(parseException);
                        // One vertex that cannot be parsed stops the whole creation, and the
                        // points already converted are dropped.
                        return;
                    }
                }

                //convert the points to clockwise
                try {
                    CuaClientService client = CuaClientService.connect();
                    // If this call fails, the array keeps its drawn order and creation goes on
                    // after the error message.
                    points = client.getEnvAirblockService().convertClockwise(points,
                            CuaClientService.createDefaultClientContext(context.toContextualString())).getResult();

                } catch (RemoteCUAException cuaException) {
                    MessageUtil.showMessageTask(geometryCreationPanel,
                            "Points could not be converted to clockwise. Please convert manually", cuaException.getMessage(),
                            "Error", JOptionPane.ERROR_MESSAGE);
                    LoggerAccess.getLogger().log(cuaException);

                }

                state.setPoints(points);
                // The airblock gets a single state that holds all the points.
                object.setStates(new AirblockState[]{state});

                // launch the gui
                TTaskExecutor.getAWTTaskExecutor().executeTask(new ITask() {
                    public void execute() throws InterruptedException {
                        // The current DMR is looked up at launch time, and its id is passed to
                        // launchCreation together with the header and airblock.
                        DMRSignature dmr = ChmiControllerAccess.getChmiControllerImplInstance().getEnvApplication().
                                getCurrentDmr(context);
                        ChmiControllerAccess.getChmiControllerImplInstance().getEnvApplication().
                                launchCreation(context, dataRelease, dmr.getDmrId(), header, object);
                    }

                    public String getDescription() {
                        return "Launching airblock creation panel...";
                    }

                });

            }

            // This text describes the whole background task, not only the id request.
            public String getDescription() {
                return "Retrieving proposed airblock name...";
            }

        });

    }

}
