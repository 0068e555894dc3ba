package kd.isc.iscb.util.connector;

/** Stand-in of the platform: the answer of a target data handler for one record. */
public class Response {

    private final String id;

    private final SaveDataType type;

    private final String message;

    public Response(String id, SaveDataType type, String message) {
        this.id = id;
        this.type = type;
        this.message = message;
    }

    public String getId() {
        return id;
    }

    public SaveDataType getType() {
        return type;
    }

    @Override
    public String toString() {
        return "Response{id=" + id + ", type=" + type + ", message=" + message + "}";
    }
}
