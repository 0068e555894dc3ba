package kd.isc.iscb.util.connector.server;

import java.util.List;
import java.util.Map;

import kd.isc.iscb.util.connector.Response;

/** Stand-in of the platform: writes one incoming record into the target system. */
public interface TargetDataHandler {

    Response exec(ConnectorContext context, Map<String, Object> data, Map<String, List<String>> judgeFields,
            String proxyUser);
}
