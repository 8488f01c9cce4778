package com.jalnoren.testing;

import com.jalnoren.stubs.ApiServer;
import com.jalnoren.utils.UrlUtil;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The stand-in API server on the data under stubs/server, for a test class: started on a free port
 * with the URL setting pointed at it, then stopped, the setting back at a closed port.
 */
public class StubServer extends ExternalResource {

    private ApiServer server;
    private String base;

    @Override
    protected void before() throws IOException {
        server = new ApiServer(new File("stubs/server"));
        base = server.start(0) + "/";
        System.setProperty(UrlUtil.URL_PROPERTY, base);
    }

    @Override
    protected void after() {
        server.stop();
        System.setProperty(UrlUtil.URL_PROPERTY, "http://127.0.0.1:9/");
    }

    /** The URL setting's value while it runs. */
    public String base() {
        return base;
    }

    public List<String> requests() {
        return server.requests();
    }
}
