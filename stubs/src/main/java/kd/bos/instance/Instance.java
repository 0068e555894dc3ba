package kd.bos.instance;

/** Stand-in of the platform: the id of this running instance. */
public class Instance {

    public static String getInstanceId() {
        return "instance-" + ProcessHandle.current().pid();
    }
}
