package kd.bos.dataentity.entity;

/** Stand-in of the platform: the entity type of a data object, known by its name. */
public class DynamicObjectType {

    private final String name;

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
