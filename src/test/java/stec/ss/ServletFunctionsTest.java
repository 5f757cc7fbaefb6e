/*
 * Tests the objects that scripts reach from servlet pages: session, context, config, request
 * variables and the request dispatcher. Each test gets its own Jetty, started by start over the
 * temporary folder and stopped by stop. The page helper writes a script there and returns the body
 * of the response to a request for it.
 */
package stec.ss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stec.ss.Programs.body;
import static stec.ss.Programs.get;
import static stec.ss.Programs.write;

import java.io.File;
import java.net.HttpURLConnection;

import org.eclipse.jetty.server.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServletFunctionsTest
{
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * This is the root of the temporary folder and serves as the servlets' basedir, so files
     * written here are reachable as /name.
     */
    File base;
    Server server;

    @Before
    public void start() throws Exception
    {
        base = temp.getRoot();
        server = Programs.start(base);
    }

    @After
    public void stop() throws Exception
    {
        server.stop();
    }

    /**
     * The body is returned whatever the status, so a failing script shows its error text in the
     * assertion.
     */
    String page(String name, String text, String cookie) throws Exception
    {
        write(base, name, text);
        return body(get(server, "/" + name, cookie));
    }

    @Test
    public void sessionKeepsACountUntilInvalidated() throws Exception
    {
        // The script reads attribute n, starts it at 0 when it is null, adds one, stores it again
        // and prints the count followed by the session id.
        String count = "<% s = request().getsession()\nn = s.getattribute(\"n\")\nif n = null then\n  n = 0\nend\n"
            + "n = n + 1\ns.setattribute(\"n\", n)\n%><%= n %> <%= s.getid %>";
        write(base, "count.html", count);
        HttpURLConnection first = get(server, "/count.html", null);
        // The part before the first ';' is the NAME=value pair, here JSESSIONID=..., which is sent
        // back as the Cookie header.
        String cookie = first.getHeaderField("Set-Cookie").split(";")[0];
        String[] answer = body(first).split(" ");
        assertEquals("1", answer[0]);
        assertTrue(cookie + " " + answer[1], cookie.startsWith("JSESSIONID=" + answer[1]));
        assertEquals("2", body(get(server, "/count.html", cookie)).split(" ")[0]);
        page("end.html", "<% request().getsession().invalidate %>", cookie);
        // After the session is invalidated the old cookie finds no session, so the count starts
        // again at 1.
        assertEquals("1", body(get(server, "/count.html", cookie)).split(" ")[0]);
    }

    @Test
    public void contextAttributesParametersAndLog() throws Exception
    {
        page("set.html", "<% context().setattribute(\"a\", \"v\") %>", null);
        String out = page("get.html", "<% c = context()\nc.log(\"from a page\")\n%><%= c.getattribute(\"a\") %>"
            + " <%= c.getinitparameter(\"greeting\") %> <%= c.getmimetype(\"x.html\") %> <%= c.getrealpath(\"/get.html\") %>", null);
        // getrealpath("/get.html") must resolve to the canonical path of the file in base, and
        // greeting comes from the context init parameter set in Programs.start.
        assertEquals("v hello text/html " + new File(base, "get.html").getCanonicalPath(), out);
    }

    @Test
    public void configParameters() throws Exception
    {
        String out = page("config.html", "<%= config().getinitparameter(\"basedir\") %> <%= config().getservletname %>", null);
        // The expected text shows that the servlet name is the class name of iScriptServlet and
        // that basedir is the init parameter given in Programs.start.
        assertTrue(out, out.startsWith(base.getPath() + " stec.ss.iScriptServlet"));
    }

    @Test
    public void clientHeadersKeepTheirHttpName() throws Exception
    {
        // AUTH_USER is unset, so it prints "none", while the client header Auth-User shows up as
        // HTTP_AUTH_USER.
        write(base, "user.html", "<% r = request()\nv = r.servervariable(\"AUTH_USER\")\nif v = null then\n  v = \"none\"\nend %>"
            + "[<%= v %>|<%= r.servervariable(\"HTTP_AUTH_USER\") %>]");
        assertEquals("[none|someone]", body(get(server, "/user.html", "Auth-User", "someone")));
    }

    @Test
    public void dispatcherForwardsAndIncludes() throws Exception
    {
        write(base, "other.html", "other page");
        // forward replaces the calling page's output with the target's output.
        assertEquals("other page", page("forward.html", "<% context().getrequestdispatcher(\"/other.html\").forward %>", null));
        write(base, "b.html", "B<%= 1 + 1 %>");
        write(base, "d.iss", "D<%= 2 + 2 %>");
        assertEquals("A[B2]", page("a.html", "A[<% context().getrequestdispatcher(\"/b.html\").include %>]", null));
        // include inserts the target's output in place, whether the target is served by the same
        // servlet (b.html) or by the *.iss servlet (d.iss).
        assertEquals("C[D4]", page("c.html", "C[<% context().getrequestdispatcher(\"/d.iss\").include %>]", null));
    }
}
