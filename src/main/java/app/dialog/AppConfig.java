/*
 * Holds fixed build constants for a release build. Debugging is off, the server type is RELEASE,
 * and bundled assets are enabled.
 */
package app.dialog;

import app.webbridge.ServerType;

public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calledor.ebridge";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.0.66";
  public static final int VERSION_CODE = 20661;
  public static final ServerType serverType = ServerType.RELEASE;
  public static final boolean debuggingMode = false;
  public static final boolean useAssets = true;
}
