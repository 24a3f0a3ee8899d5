package vlc;

/**
 * The camera being watched; its name is part of the capture and recording file names.
 */
public class CameraBean {
    private String devID;
    private String devName;

    public void setDevID(String devID) {
        this.devID = devID;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getDevName() {
        return devName;
    }
}
