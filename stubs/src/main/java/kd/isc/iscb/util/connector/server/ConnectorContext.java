package kd.isc.iscb.util.connector.server;

/** Stand-in of the platform: the integration connector a record comes through. */
public class ConnectorContext {
}
