package co.id.evdavel.dedriver;

public final class Manifest {
  public static final class permission {
    /**
     * Permission that enables the app to receive Google Maps Android API data
     */
    public static final String MAPS_RECEIVE = "co.id.evdavel..MAPS_RECEIVE";
    /**
     * Permission to process our GCM messages.
     */
    public static final String C2D_MESSAGE = "co.id.evdavel.dedriver.permission.C2D_MESSAGE";
  }
}
