package com.tormevex.sdk.server;

import com.tormevex.sdk.plugin.SdkConfig;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.util.resource.ResourceFactory;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the SDK server, an ad service that is not rebuilt here: Jetty's ResourceHandler
 * serves the files of one directory over HTTP on 127.0.0.1, Range requests included, on a free
 * port. writePlugin puts the plugin file there: the stand-in plugin's class file, since under
 * Robolectric the class loader takes the plugin class from the class path anyway.
 */
public class SdkServer {

    public static final String PLUGIN = "plugin";

    private final Server server = new Server(new InetSocketAddress("127.0.0.1", 0));

    public SdkServer(Path root) {
        this(root, new Handler.Wrapper());
    }

    /** front sees every request before the files are served, and may answer it itself. */
    public SdkServer(Path root, Handler.Wrapper front) {
        ResourceHandler files = new ResourceHandler();
        files.setBaseResource(ResourceFactory.of(files).newResource(root));
        front.setHandler(files);
        server.setHandler(front);
    }

    /** Starts serving and gives the base address, http://127.0.0.1:port */
    public String start() throws Exception {
        server.start();
        return "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    public void stop() throws Exception {
        server.stop();
    }

    public static void writePlugin(Path root) throws Exception {
        try (InputStream in = SdkConfig.class.getResourceAsStream("SdkConfig.class")) {
            Files.write(root.resolve(PLUGIN), in.readAllBytes());
        }
    }
}
