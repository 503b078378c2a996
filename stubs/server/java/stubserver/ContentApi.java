/*
 * Part of the stand-in server (see StubServer): collocations, goods, tags, topics, materials,
 * UGS sets, moments, feeds, search and the sys endpoints.
 */
package stubserver;

import java.util.Map;

final class ContentApi {

    private final Store st;
    private final Views v;

    ContentApi(Store st) {
        this.st = st;
        this.v = new Views(st);
    }

    void register(Map<String, StubServer.Route> r) {
    }
}
