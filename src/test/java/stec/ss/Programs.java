/*
 * Helpers that run the programs from tests in two ways: as a child JVM working in a given folder,
 * or as servlets inside an embedded Jetty. The write and read methods set up input files and
 * inspect output files as UTF-8 text. The run method starts the child on the test's own class
 * path, feeds it stdin and returns its merged output. The start method returns a running server,
 * which get then queries for its port. Callers must stop that server themselves.
 */
package stec.ss;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jetty.server.NetworkConnector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Runs the programs as users do: a java child process in a folder, or the servlets in an embedded
 * Jetty.
 */
final class Programs
{
    static void write(File dir, String name, String text) throws Exception
    {
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static String read(File dir, String name) throws Exception
    {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Runs java with the given arguments in dir, stdin given, and returns stdout and stderr.
     */
    static String run(File dir, String stdin, String... args) throws Exception
    {
        List<String> command = new ArrayList<String>();
        // Using java.home runs the child on the same JVM as the tests, and copying java.class.path
        // lets it load the program classes and their jars.
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        // The arguments follow -cp directly, so JVM options such as -Dname=value must come before
        // the main class name.
        command.addAll(Arrays.asList(args));
        // Merging stderr into stdout puts error messages into the returned string, and setting the
        // working directory makes relative file names resolve inside dir.
        Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        OutputStream in = process.getOutputStream();
        if (stdin != null)
            in.write(stdin.getBytes(StandardCharsets.UTF_8));
        // stdin is closed even when nothing was written, so a child that reads input sees end of
        // stream instead of blocking.
        in.close();
        // All output is read before waitFor, because a child that fills the pipe buffer would
        // block and never exit.
        String out = readAll(process.getInputStream());
        process.waitFor();
        return out;
    }

    static String readAll(InputStream is) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = is.read(buffer)) != -1; )
            out.write(buffer, 0, n);
        is.close();
        return out.toString("UTF-8");
    }

    /**
     * Starts Jetty on a free port with sessions and both iScript servlets (basedir given).
     */
    static Server start(File basedir) throws Exception
    {
        // Port 0 lets the system pick a free port; get reads the real port back from the
        // connector.
        Server server = new Server(0);
        // SESSIONS gives the context an HttpSession manager, which scripts reach through
        // request().getsession().
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setInitParameter("greeting", "hello");
        context.setResourceBase(basedir.getPath());
        // Under servlet mapping rules "/" is the default servlet, so every path not matched by the
        // *.iss extension mapping below goes to iScriptServlet.
        ServletHolder holder = context.addServlet(iScriptServlet.class, "/");
        holder.setInitParameter("basedir", basedir.getPath());
        holder = context.addServlet(iScriptiServerServlet.class, "*.iss");
        holder.setInitParameter("basedir", basedir.getPath());
        server.setHandler(context);
        server.start();
        return server;
    }

    /**
     * Requests path with an optional Cookie header; returns the connection, already answered.
     */
    static HttpURLConnection get(Server server, String path, String cookie) throws Exception
    {
        return get(server, path, "Cookie", cookie);
    }

    static HttpURLConnection get(Server server, String path, String header, String value) throws Exception
    {
        // The first connector is the one created by new Server(0).
        int port = ((NetworkConnector) server.getConnectors()[0]).getLocalPort();
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        if (value != null)
            connection.setRequestProperty(header, value);
        // getResponseCode sends the request and waits for the status, so callers can read headers
        // and body without sending anything more.
        connection.getResponseCode();
        return connection;
    }

    static String body(HttpURLConnection connection) throws Exception
    {
        // For status 400 and above getInputStream throws, so the error stream is used instead; it
        // can be null when there is no body, which yields "".
        InputStream is = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        return is == null ? "" : readAll(is);
    }
}
