// Stand-in for the app's server and for Qiniu's upload host, on 127.0.0.1 (JDK
// com.sun.net.httpserver). /teacher.php answers the app's API methods (RequestApi.apiUrl points
// here when the app runs with -Dixnolia.server=<url()>); / takes Qiniu-style uploads.
// Started by the tests and the start command, never by the app.
package com.ixnolia.server;

import com.ixnolia.server.methods.ChatMethods;
import com.ixnolia.server.methods.ClassMethods;
import com.ixnolia.server.methods.CourseMethods;
import com.ixnolia.server.methods.HomeworkMethods;
import com.ixnolia.server.methods.IndexMethods;
import com.ixnolia.server.methods.MaterialMethods;
import com.ixnolia.server.methods.MessageFindMethods;
import com.ixnolia.server.methods.ProfileMethods;
import com.ixnolia.server.methods.StudyMethods;
import com.ixnolia.server.methods.SystemMethods;
import com.ixnolia.server.methods.TweetMethods;
import com.ixnolia.server.methods.UserMethods;
import com.ixnolia.server.methods.WeeklyMethods;
import com.ixnolia.server.methods.WorkMethods;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class StandInServer {

    /** The system property the app reads at its start: the base url of this server. */
    public static final String SERVER_PROPERTY = "ixnolia.server";

    private final HttpServer server;
    private final ExecutorService executor;
    private final ServerState state;

    private StandInServer(HttpServer server, ExecutorService executor, ServerState state) {
        this.server = server;
        this.executor = executor;
        this.state = state;
    }

    /**
     * Starts a server on 127.0.0.1 with the seed of ServerState.load().
     *
     * @param port the port, or 0 for a free one
     */
    public static StandInServer start(int port) throws IOException {
        return start(port, ServerState.load());
    }

    public static StandInServer start(int port, ServerState state) throws IOException {
        Map<String, ApiMethod> methods = new HashMap<>();
        UserMethods.register(methods);
        ClassMethods.register(methods);
        IndexMethods.register(methods);
        StudyMethods.register(methods);
        ProfileMethods.register(methods, state);
        SystemMethods.register(methods);
        CourseMethods.register(methods);
        MessageFindMethods.register(methods);
        MaterialMethods.register(methods, state);
        HomeworkMethods.register(methods);
        WorkMethods.register(methods);
        WeeklyMethods.register(methods);
        TweetMethods.register(methods);
        ChatMethods.register(methods);

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/teacher.php", new ApiHandler(state, methods));
        server.createContext("/", new UploadHandler(state));
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "stand-in-server");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(executor);
        server.start();
        return new StandInServer(server, executor, state);
    }

    /** Base url, e.g. http://127.0.0.1:8080: the value for -Dixnolia.server. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public ServerState state() {
        return state;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** java com.ixnolia.server.StandInServer [port]: runs until the process is stopped. */
    public static void main(String[] args) throws Exception {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("-D" + SERVER_PROPERTY + "=" + server.url());
        Thread.currentThread().join();
    }
}
