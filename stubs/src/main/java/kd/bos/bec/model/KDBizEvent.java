package kd.bos.bec.model;

/** Stand-in of the platform: a business event, its variables as JSON. */
public class KDBizEvent {

    private final String variables;

    public KDBizEvent(String variables) {
        this.variables = variables;
    }

    public String getVariables() {
        return variables;
    }
}
