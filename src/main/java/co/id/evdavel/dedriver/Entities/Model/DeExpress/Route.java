/*
 * Public-field route record: distance, duration, both ends and a path. Each end is stored as a
 * LatLng and as separate lat/lon values that nothing here keeps in step.
 */
package co.id.evdavel.dedriver.Entities.Model.DeExpress;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class Route {

    public Distance distance;
    public Duration duration;
    public String endAddress;
    public LatLng endLocation;
    public Double endLat;
    public Double endLon;
    public String startAddress;
    public LatLng startLocation;
    public Double startLat;
    public Double startLon;

    public List<LatLng> points;

}
