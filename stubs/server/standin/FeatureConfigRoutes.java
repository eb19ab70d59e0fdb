package standin;

import java.io.IOException;

/**
 * The backend's feature config ({@code GET api/featureconfig}), answered from
 * {@code stubs/data/web/featureconfig.json}.
 */
final class FeatureConfigRoutes {
    private FeatureConfigRoutes() {}

    static void install(StandInServer server) {
        server.route("GET", "/api/featureconfig", (request, path) -> featureConfig(server));
    }

    private static StandInServer.Response featureConfig(StandInServer server) throws IOException {
        return StandInServer.Response.json(200, server.readJson("web/featureconfig.json").toString());
    }
}
