package co.id.evdavel.dedriver;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "co.id.evdavel.dedriver";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "original";
  public static final int VERSION_CODE = 22;
  public static final String VERSION_NAME = "0.2.2";
  public static final String BASE_URL_DEBUG = "http://debug.company.example:3000";
  public static final String BASE_URL_RELEASE = "http://company.example:3000";
  public static final String URL = "http://company.example/";
  public static final String BASE_URL_PLACE = "http://company.example:3123";
  public static final String BASE_URL_API_WHATSAPP = "https://api.whatsapp.com/send?phone=62";
  public static final String URL_REGISTER_DRIVER = "http://company.example/Registrasi/driver";
  public static final String BUILD_VARIANT = "original";
}
