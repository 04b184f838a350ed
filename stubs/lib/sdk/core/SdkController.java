package lib.sdk.core;

/**
 * Stand-in for the app's SDK controller (session checks of the outside SDK): not rebuilt; every
 * call does nothing.
 */
public class SdkController {

    private static final SdkController INSTANCE = new SdkController();

    public static SdkController getInstance() {
        return INSTANCE;
    }

    public void onPause() {
    }

    public void checkS() {
    }
}
